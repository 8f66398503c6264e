/*
 * Bundles placement data for one collage item: index, layer, source, target and padding rectangles
 * and matrices, plus float bounds mirrored as a rounded integer Rect. The bounds RectF is kept by
 * reference, so setBounds copies values into that same object; anyone changing it through
 * getBounds() must call updateRect to keep getRect in step.
 */
package com.bratetia.photocollage.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class ItemTransform {
    public int index;
    private Rect rect;
    private RectF bounds;
    public RectF sourceRect;
    public RectF targetRect;
    public Matrix matrix;
    public Matrix startMatrix;
    public Matrix endMatrix;
    public int layer;
    public RectF boundsRect;
    public RectF cropRect;
    public RectF paddingRect;

    public ItemTransform(int index, RectF bounds, RectF sourceRect, RectF targetRect, Matrix matrix, int layer, RectF paddingRect) {
        this.index = index;
        this.bounds = bounds;
        // rect is created once and refilled by rounding, so getRect always returns the same
        // instance.
        this.rect = new Rect();
        this.bounds.round(rect);
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.matrix = matrix;
        this.layer = layer;
        this.paddingRect = paddingRect;
    }

    public Rect getRect() {
        return rect;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF rectF) {
        this.bounds.set(rectF);
        updateRect();
    }

    public void updateRect() {
        this.bounds.round(rect);
    }

    /**
     * Fuller form that also sets boundsRect, cropRect, startMatrix and endMatrix, which the
     * shorter constructor leaves null.
     */
    public ItemTransform(int index, RectF bounds, RectF sourceRect, RectF targetRect,
                         RectF boundsRect, RectF cropRect, Matrix matrix, Matrix startMatrix, Matrix endMatrix, int layer, RectF paddingRect) {
        this.index = index;
        this.bounds = bounds;
        this.rect = new Rect();
        this.bounds.round(rect);
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.boundsRect = boundsRect;
        this.cropRect = cropRect;
        this.matrix = matrix;
        this.startMatrix = startMatrix;
        this.endMatrix = endMatrix;
        this.layer = layer;
        this.paddingRect = paddingRect;
    }
}
