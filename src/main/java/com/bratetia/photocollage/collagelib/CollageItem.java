package com.bratetia.photocollage.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

import com.bratetia.photocollage.util.ScaleConfig;

/**
 * Represents a piece in photo collage, draws itself on canvas
 */
public class CollageItem {


    public int selectedIndex = 0;
    public float defaultZoom = 0.5f;
    /**
     * Multiplier applied to scaleAmount when scaleShape rebuilds a polygon outline.
     */
    public float baseScale = 1;

    /**
     * Bounds of the outline as it was in init, before any scaleShape call; it is the center used
     * for shrinking and the target of originalMatrix.
     */
    RectF originalBounds;
    /**
     * Current outline in canvas coordinates, with offsetX/offsetY already added to the relative
     * points.
     */
    Path outlinePath;
    /**
     * Offset of the cell on the canvas; points are relative to it, so buildPolygon subtracts it
     * before insetting and adds it back afterwards.
     */
    int offsetX, offsetY;
    private Bitmap sourceBitmap;
    Region clipRegion;
    int width;
    int height;
    /**
     * Bounds of the current outlinePath, recomputed by scaleShape; it is the area the photo is
     * fitted into and clamped against.
     */
    RectF boundsRect;
    Matrix scaleMatrix;
    /**
     * Besides loosening the scale limits and skipping edge clamping, the constructors pass this
     * flag to init as reanchor, choosing alignToCanvas over fitToBounds.
     */
    boolean fitMode;
    int shapeType;
    PointF[] points;
    /**
     * Copy of the outline taken in init; scaleShape derives shrunken image outlines from it, and
     * the clear step of the draw methods erases it.
     */
    Path originalPath;
    /**
     * Indices into points that buildPolygon insets six times as far horizontally; each must be a
     * valid index into points.
     */
    int[] pinnedIndices;
    /**
     * Maps source-bitmap pixels to canvas coordinates; every placement, edit and draw of the photo
     * goes through this matrix.
     */
    Matrix transform;
    /**
     * SRC_IN paint, so the photo drawn with it keeps only the pixels where the mask was already
     * painted in the layer.
     */
    Paint maskPaint;
    private Paint outlinePaint;
    /**
     * CLEAR paint used to erase the previous outline before a redraw.
     */
    private Paint clearPaint;

    /**
     * Shape bitmap for image-shaped cells; its pixels act as the mask instead of outlinePath.
     */
    private Bitmap imageBitmap = null;
    Paint filterPaint;
    /**
     * Fits imageBitmap into the current boundsRect, while originalMatrix fits it into
     * originalBounds for the clear step.
     */
    private Matrix bitmapMatrix = new Matrix();
    Matrix originalMatrix = new Matrix();
    /**
     * Size passed in as maxDimension; init derives the guide stroke width from it.
     */
    int sizeHint;

    RectF insetRect = new RectF();
    RectF layerBounds = new RectF();
    float minScale = 1.0f;
    float maxScale = 1.0f;
    /**
     * In non-fit mode minScale is the cover scale times this factor, so at 1.0 the photo cannot be
     * zoomed out below covering the cell.
     */
    float zoomFactor = 1.0f;
    RectF mappedBounds = new RectF();
    /**
     * Pivot stored by rotate and scaleXY; clampScale also scales about these coordinates, so its
     * pivot is whatever was stored last, initially (0,0).
     */
    float[] pivotPoints = new float[2];
    /**
     * Pan step in canvas pixels; performTransform sets it lazily to 1% of the bitmap size, e.g. 10
     * for a width of 1000.
     */
    float stepX = 0f;

    float stepY = 0f;
    float zoomOutFactor = 0.95f;
    float zoomInFactor = 1.05f;

    float[] centerBuffer = new float[2];
    /**
     * getMappedCenter returns this same instance, so callers must copy it if they need it after
     * another call.
     */
    PointF centerPoint = new PointF();
    Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);


    /**
     * Shared by getMappedCenterArray and the touch tests; the array returned by
     * getMappedCenterArray is overwritten by the next touch test.
     */
    float[] tmpPoint = new float[2];
    Matrix inverseMatrix = new Matrix();
    /**
     * Frame margin in bitmap pixels; alignToCanvas sets it to 25/scale so it appears about 25
     * canvas pixels wide after the transform.
     */
    float padding = 25f;
    /**
     * Dashed center guides built in bitmap coordinates, reaching one fifth beyond each edge.
     */
    Path guideVertical;
    Path guideHorizontal;
    RectF destRect;

    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Border stroke in canvas pixels; borderWidth is this divided by the photo scale because the
     * border is drawn in bitmap space.
     */
    float baseBorderWidth = 4 * 2;
    float borderWidth = baseBorderWidth;
    float[] matrixValues = new float[9];


    /**
     * Tilt in degrees chosen by insetIndex in alignToCanvas, so insetIndex must lie within 0..8
     * when the photo is placed that way.
     */
    static final int[] rotateAngles = {13, -13, -7, -12, 11, 8, -9, 10, 9};

    /**
     * Builds an image-shaped cell. The reverseDirection, unused1 and unused2 arguments are not
     * read here, and init gets false for reverseDirection.
     */
    public CollageItem(PointF[] points, Bitmap bitmap, int[] pinnedIndices, int offsetX,
                       int offsetY, Bitmap imageBitmap, boolean fitMode, int insetIndex,
                       boolean reverseDirection, Bitmap unused1, Bitmap unused2,
                       int maxDimension) {
        // imageBitmap is set before init because fitToBounds calls fitBitmapMatrices, which reads
        // it.
        this.imageBitmap = imageBitmap;
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        sizeHint = maxDimension;
        this.fitMode = fitMode;
        buildPath();
        // Points are relative, so the outline is shifted to its canvas position before init
        // measures and copies it.
        outlinePath.offset(offsetX, offsetY);
        this.pinnedIndices = pinnedIndices;
        // The source bitmap and its size must be set before init: placement reads width/height and
        // bitmapPaint's shader is built from this bitmap.
        sourceBitmap = bitmap;
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        // Set before init because fitToBounds only refits the image-bitmap matrices when shapeType
        // is shape_img.
        shapeType = shape_img;
        init(fitMode, insetIndex, false, 0, 0);
    }

    final static int shape_poly = 1;
    final static int shape_rect = 2;
    final static int shape_img = 3;

    /**
     * Cover-fits the photo: it scales by the larger ratio and centers, so one axis overflows.
     * Example: boundsRect 200x100 at (10,20) with a 400x400 bitmap gives scale 0.5 and a 200x200
     * image, offsetX 10 and offsetY 20-(200-100)/2 = -30, i.e. 50 pixels cropped above and below.
     */
    private void fitToBounds() {
        float scale = computeFitScale();
        float offsetY = boundsRect.top - (height * scale - boundsRect.height()) / 2f;
        float offsetX = boundsRect.left - (width * scale - boundsRect.width()) / 2f;
        transform = new Matrix();
        transform.reset();
        transform.postScale(scale, scale);
        transform.postTranslate(offsetX, offsetY);
        if (shapeType == shape_img) {
            fitBitmapMatrices();
        }
        // The scale limits are re-derived from the new fit scale, so the previous zoom range is
        // discarded.
        updateScaleLimits(scale);
    }

    /**
     * Contain-fits imageBitmap twice, using the smaller ratio and centering: once into the current
     * boundsRect for drawing and once into originalBounds for erasing. Example: bounds 200x100
     * with a 100x100 bitmap gives scale 1 and offsetX left+50.
     */
    private void fitBitmapMatrices() {
        if (imageBitmap == null) {
            return;
        }
        int bitmapW = imageBitmap.getWidth();
        int bitmapH = imageBitmap.getHeight();
        float scaleX = boundsRect.width() / bitmapW;
        float scaleY = boundsRect.height() / bitmapH;
        float scale = scaleX > scaleY ? scaleY : scaleX;
        float offsetY = boundsRect.top - (bitmapH * scale - boundsRect.height()) / 2f;
        float offsetX = boundsRect.left - (bitmapW * scale - boundsRect.width()) / 2f;
        bitmapMatrix = new Matrix();
        bitmapMatrix.reset();
        bitmapMatrix.postScale(scale, scale);
        bitmapMatrix.postTranslate(offsetX, offsetY);
        float originalScaleX = originalBounds.width() / bitmapW;
        float originalScaleY = originalBounds.height() / bitmapH;
        float originalScale = originalScaleX > originalScaleY ? originalScaleY : originalScaleX;
        float originalOffsetY = originalBounds.top - (bitmapH * originalScale - originalBounds.height()) / 2f;
        float originalOffsetX = originalBounds.left - (bitmapW * originalScale - originalBounds.width()) / 2f;
        originalMatrix = new Matrix();
        originalMatrix.reset();
        originalMatrix.postScale(originalScale, originalScale);
        originalMatrix.postTranslate(originalOffsetX, originalOffsetY);
    }

    /**
     * Without reverseDirection, centers the image and tilts it by a preset angle.
     * Otherwise, if no corner of the image lies inside the canvas area, moves it
     * vertically so that the corner nearest to the canvas edge is 120px inside.
     */
    private void alignToCanvas(int insetIndex, boolean reverseDirection, int limit, int canvasHeight) {
        // Center-fits the photo and then sizes the border and padding by 1/scale, e.g. scale 0.25
        // gives borderWidth 32 and padding 100 bitmap pixels, which become 8 and 25 canvas pixels
        // once drawTransformed concatenates the transform.
        if (!reverseDirection) {
            transform = new Matrix();
            centerFit();
            float scale = getScale();
            updateScaleLimits(scale);
            float inverse = 1f / scale;
            borderWidth = baseBorderWidth * inverse;
            padding = inverse * 25f;
            // centerFit centers the photo in boundsRect, so rotating about the bounds center tilts
            // it about its own center.
            transform.postRotate(rotateAngles[insetIndex], boundsRect.left + boundsRect.width() / 2f, boundsRect.top + boundsRect.height() / 2f);
            // Frame rectangle in bitmap coordinates; its corners are the targets of isNearTopLeft
            // and isNearBottomRight.
            paddedBounds = new RectF(-padding, -padding, width + padding, height + padding);
            borderPaint.setColor(Color.BLUE);
            borderPaint.setFilterBitmap(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            selectionPaint.setColor(Color.WHITE);
            selectionPaint.setStyle(Paint.Style.STROKE);
            // handleStroke is a field initializer, so it already holds 6 here even though it is
            // declared further down.
            selectionPaint.setStrokeWidth(handleStroke);
            selectionPaint.setAntiAlias(true);
        } else {
            // This branch keeps the existing transform and only nudges it; the four bitmap corners
            // are mapped to canvas coordinates to see where the photo now lies.
            float[] corners = new float[8];
            corners[0] = 0f;
            corners[1] = 0f;
            corners[2] = width;
            corners[3] = 0f;
            corners[4] = width;
            corners[5] = height;
            corners[6] = 0f;
            corners[7] = height;
            transform.mapPoints(corners);
            RectF canvasRect = new RectF(offsetX, offsetY, offsetX + limit, offsetY + canvasHeight);
            // If any corner is inside the canvas rectangle, the photo is left where it is.
            if (canvasRect.contains(corners[0], corners[1])) return;
            if (canvasRect.contains(corners[2], corners[3])) return;
            if (canvasRect.contains(corners[4], corners[5])) return;
            if (canvasRect.contains(corners[6], corners[7])) return;
            PointF topLeft = new PointF(offsetX, offsetY);
            PointF topRight = new PointF(offsetX + limit, offsetY);
            PointF point = new PointF();
            // Only the first mapped corner decides the side: if it is above the top edge, the
            // photo is pulled down from the top, otherwise up from the bottom.
            if (corners[1] < offsetY) {
                point.set(corners[0], corners[1]);
                float dist0 = distanceToLine(topLeft, topRight, point);
                point.set(corners[2], corners[3]);
                float dist1 = distanceToLine(topLeft, topRight, point);
                point.set(corners[4], corners[5]);
                float dist2 = distanceToLine(topLeft, topRight, point);
                point.set(corners[6], corners[7]);
                float dist3 = distanceToLine(topLeft, topRight, point);
                float minDist = dist0;
                int bestCorner = 0;
                float[] distances = {dist0, dist1, dist2, dist3};
                for (int i = 1; i < 4; i++) {
                    if (distances[i] < minDist) {
                        minDist = distances[i];
                        bestCorner = i;
                    }
                }
                // Shifts vertically so the chosen corner lands 120 pixels below the top edge; e.g.
                // offsetY 0 and a corner at y=-300 gives a translation of 420.
                transform.postTranslate(0f, offsetY + 120 - corners[bestCorner * 2 + 1]);
                return;
            }
            PointF bottomLeft = new PointF(offsetX, offsetY + canvasHeight);
            PointF bottomRight = new PointF(offsetX + limit, offsetY + canvasHeight);
            point.set(corners[0], corners[1]);
            float dist0 = distanceToLine(bottomLeft, bottomRight, point);
            point.set(corners[2], corners[3]);
            float dist1 = distanceToLine(bottomLeft, bottomRight, point);
            point.set(corners[4], corners[5]);
            float dist2 = distanceToLine(bottomLeft, bottomRight, point);
            point.set(corners[6], corners[7]);
            float dist3 = distanceToLine(bottomLeft, bottomRight, point);
            float minDist = dist0;
            int bestCorner = 0;
            float[] distances = {dist0, dist1, dist2, dist3};
            for (int i = 1; i < 4; i++) {
                if (distances[i] < minDist) {
                    minDist = distances[i];
                    bestCorner = i;
                }
            }
            // Mirror case: with offsetY 0, canvasHeight 1000 and a corner at y=1300, the
            // translation is 880-1300 = -420, putting that corner 120 pixels above the bottom.
            transform.postTranslate(0f, offsetY + canvasHeight - 120 - corners[bestCorner * 2 + 1]);
        }
    }

    /**
     * Returns the larger ratio, which is the scale at which the photo covers the bounds on both
     * axes; 200x100 bounds with a 400x400 bitmap give max(0.5, 0.25) = 0.5.
     */
    private float computeFitScale() {
        float scaleX = boundsRect.width() / width;
        float scaleY = boundsRect.height() / height;
        if (scaleX < scaleY) {
            return scaleY;
        }
        return scaleX;
    }

    /**
     * Rebuilds the outline as a rectangle inset 15 pixels per unit of inset on every side, e.g.
     * inset 2 narrows it by 60 in each direction; rewind reuses the path's storage.
     */
    void makeRectPath(float inset) {
        float pad = inset * 15f;
        RectF bounds = outlineBounds;
        insetRect.set(bounds.left + pad, bounds.top + pad, bounds.right - pad, bounds.bottom - pad);
        outlinePath.rewind();
        outlinePath.addRect(insetRect, Path.Direction.CCW);
    }

    /**
     * Perpendicular distance from p to the infinite line through a and b, computed as |cross
     * product| / |ab|. Example: a(0,0), b(10,0), p(3,4) gives 40/10 = 4. a and b must differ, or
     * the divisor is zero.
     */
    public float distanceToLine(PointF a, PointF b, PointF p) {
        float cross = Math.abs((p.x - a.x) * (b.y - a.y) - (p.y - a.y) * (b.x - a.x));
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return cross / (float) Math.sqrt(dx * dx + dy * dy);
    }

    RectF outlineBounds;

    /**
     * Shrinks the outline by scaleAmount using a method that depends on the shape type, then
     * re-measures boundsRect. For image shapes, originalPath is scaled about its center so the
     * outline loses 6*scaleAmount pixels in total per axis; e.g. baseWidth 300 and scaleAmount 5
     * give scaleX 270/300 = 0.9. The photo transform is not refitted here.
     */
    public void scaleShape(float scaleAmount, float baseWidth, float baseHeight) {
        if (shapeType == shape_poly) {
            buildPolygon(points, outlinePath, baseScale * scaleAmount, originalBounds.centerX(), originalBounds.centerY());
        } else if (shapeType == shape_rect) {
            makeRectPath(scaleAmount);
        } else {
            float scaleValue = scaleAmount * 6f;
            scaleMatrix.reset();
            float scaleX = (baseWidth - scaleValue) / baseWidth;
            float scaleY = (baseHeight - scaleValue) / baseHeight;
            scaleMatrix.setScale(scaleX, scaleY, originalBounds.centerX(), originalBounds.centerY());
            originalPath.transform(scaleMatrix, outlinePath);
        }
        outlinePath.computeBounds(boundsRect, true);
        if (shapeType == shape_img) {
            fitBitmapMatrices();
        }
    }

    /**
     * With reanchor the current transform is kept and applied to the new bitmap's size; otherwise
     * the photo is cover-fitted afresh.
     */
    public void setBitmap(Bitmap bitmap, boolean reanchor) {
        sourceBitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (!reanchor) {
            fitToBounds();
        }
    }

    /**
     * Contain-fits and centers the photo, optionally shrunk by ScaleConfig.FIT_SCALE. The local
     * baseScale hides the field of the same name. Example: bounds 200x100 with a 400x400 bitmap
     * give 0.25, a 100x100 image and offsetX left+50.
     */
    void centerFit() {
        float baseScale = Math.min(boundsRect.width() / width, boundsRect.height() / height);
        if (fitMode) {
            baseScale *= ScaleConfig.FIT_SCALE;
        }
        float offsetY = boundsRect.top + (boundsRect.height() - height * baseScale) / 2f;
        float offsetX = boundsRect.left + (boundsRect.width() - width * baseScale) / 2f;
        transform.reset();
        transform.postScale(baseScale, baseScale);
        transform.postTranslate(offsetX, offsetY);
    }

    /**
     * fitMode allows half to twice the given scale; otherwise zoomFactor times it up to four times
     * it, e.g. 0.5 gives 0.5..2.0 at zoomFactor 1.
     */
    void updateScaleLimits(float currentScale) {
        if (fitMode) {
            minScale = currentScale / 2f;
        } else {
            minScale = currentScale * zoomFactor;
        }
        if (fitMode) {
            maxScale = currentScale * 2f;
        } else {
            maxScale = currentScale * 4f;
        }
    }

    /**
     * Same minimum rule as updateScaleLimits, leaving maxScale unchanged.
     */
    void applyMinScale(float currentScale) {
        if (fitMode) {
            minScale = currentScale / 2f;
        } else {
            minScale = currentScale * zoomFactor;
        }
    }


    /**
     * paddedBounds must already exist, and only the non-reverse branch of alignToCanvas creates
     * it.
     */
    public void setFrameDrawable(NinePatchDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
        paddedBounds.round(new Rect());
    }

    NinePatchDrawable frameDrawable;


    /**
     * Both paints are created in init, so this must run after construction; the clear step then
     * erases with the same rounded corners the outline is filled with.
     */
    public void setPathEffect(CornerPathEffect effect) {
        outlinePaint.setPathEffect(effect);
        clearPaint.setPathEffect(effect);
    }

    /**
     * Applies an edit operation to the image transform.
     * Returns 0 on success, or a non-zero code when the operation hit a limit
     * (1 max zoom, 2 min zoom, 3-6 an edge when moving left, right, up, down).
     */
    public int performTransform(int operation) {
        // The pan steps are filled in on first use; for a bitmap 50 pixels or smaller the step
        // stays at 0.5 or below and is recomputed on every call.
        if (stepX <= 0.5f) {
            stepX = width / 100f;
        }
        if (stepY <= 0.5f) {
            stepY = height / 100f;
        }
        // The center is captured before the edit, so rotations, flips and zooms pivot on the
        // photo's current canvas center.
        PointF center = getMappedCenter();
        if (operation == 0) {
            centerFit();
        } else if (operation == 1) {
            fitToBounds();
        } else if (operation == 3) {
            transform.postRotate(-90f, center.x, center.y);
        } else if (operation == 2) {
            transform.postRotate(90f, center.x, center.y);
        } else if (operation == 4) {
            transform.postScale(-1f, 1f, center.x, center.y);
        } else if (operation == 5) {
            transform.postScale(1f, -1f, center.x, center.y);
        } else if (operation == 6) {
            transform.postRotate(-10f, center.x, center.y);
        } else if (operation == 7) {
            transform.postRotate(10f, center.x, center.y);
        } else if (operation == 8) {
            // The limit is tested before scaling, so one step may overshoot maxScale; the
            // clampScale at the end pulls it back.
            if (getScale() >= maxScale) {
                return 1;
            }
            transform.postScale(zoomInFactor, zoomInFactor, center.x, center.y);
        } else if (operation == 9) {
            if (getScale() <= minScale) {
                return 2;
            }
            transform.postScale(zoomOutFactor, zoomOutFactor, center.x, center.y);
        } else if (operation == 10) {
            // Moving left is refused once the photo's right edge is already at or inside the
            // cell's right edge; in fitMode the photo may move freely.
            mappedBounds.set(0f, 0f, width, height);
            transform.mapRect(mappedBounds);
            if (mappedBounds.right <= boundsRect.right && !fitMode) {
                return 3;
            }
            transform.postTranslate(-stepX, 0f);
        } else if (operation == 11) {
            mappedBounds.set(0f, 0f, width, height);
            transform.mapRect(mappedBounds);
            if (mappedBounds.left >= boundsRect.left && !fitMode) {
                return 4;
            }
            transform.postTranslate(stepX, 0f);
        } else if (operation == 12) {
            mappedBounds.set(0f, 0f, width, height);
            transform.mapRect(mappedBounds);
            if (mappedBounds.bottom <= boundsRect.bottom && !fitMode) {
                return 5;
            }
            transform.postTranslate(0f, -stepY);
        } else if (operation == 13) {
            mappedBounds.set(0f, 0f, width, height);
            transform.mapRect(mappedBounds);
            if (mappedBounds.top >= boundsRect.top && !fitMode) {
                return 6;
            }
            transform.postTranslate(0f, stepY);
        }
        // Any operation, including an unknown code, ends with the scale clamp and, outside
        // fitMode, the edge clamp.
        clampScale();
        if (!fitMode) {
            clampToBounds();
        }
        return 0;
    }

    /**
     * Smallest Manhattan distance between any two points, starting from 1500; e.g. (0,0) and (3,4)
     * give 7. With fewer than two points, 1500 is returned.
     */
    public float minPointDistance() {
        float minDist = 1500f;
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                if (i != j) {
                    float dist = Math.abs(points[i].x - points[j].x) + Math.abs(points[i].y - points[j].y);
                    if (dist < minDist) {
                        minDist = dist;
                    }
                }
            }
        }
        return minDist;
    }


    /**
     * Rotates about the photo's mapped center; width/2 is integer division. The pivot is kept for
     * the next clampScale.
     */
    void rotate(float angle) {
        pivotPoints[0] = width / 2;
        pivotPoints[1] = height / 2;
        transform.mapPoints(pivotPoints);
        transform.postRotate(angle, pivotPoints[0], pivotPoints[1]);
    }

    /**
     * clampScale pivots on pivotPoints, not on the pivot passed in here.
     */
    void scale(float scaleX, float scaleY, float pivotX, float pivotY) {
        transform.postScale(scaleX, scaleY, pivotX, pivotY);
        clampScale();
    }

    /**
     * Scales about the photo's mapped center and stores it as the clamp pivot.
     */
    void scaleXY(float scaleX, float scaleY) {
        pivotPoints[0] = width / 2;
        pivotPoints[1] = height / 2;
        transform.mapPoints(pivotPoints);
        transform.postScale(scaleX, scaleY, pivotPoints[0], pivotPoints[1]);
        clampScale();
    }

    /**
     * Dragging is clamped so the photo keeps covering the cell, except in fitMode.
     */
    void translate(float dx, float dy) {
        transform.postTranslate(dx, dy);
        if (!fitMode) {
            clampToBounds();
        }
    }

    void getValues(float[] values) {
        transform.getValues(values);
    }

    /**
     * Moves value toward center by scaleFactor and leaves it unchanged when equal; e.g. 100 toward
     * 50 by 5 gives 95. A factor larger than the gap crosses the center.
     */
    float offsetCoord(float value, float scaleFactor, float center) {
        if (value > center) {
            return value - scaleFactor;
        }
        if (value < center) {
            return value + scaleFactor;
        }
        return value;
    }

    /**
     * Rebuilds the outline from new points and re-runs init with reverseDirection true. The
     * width/height parameters are the canvas size for alignToCanvas and do not change the bitmap
     * size fields. With reanchor the existing transform is only nudged back into view; otherwise
     * it is cover-fitted.
     */
    public void resetShape(PointF[] points, int[] pinnedIndices, int offsetX, int offsetY, boolean reanchor, int insetIndex, int width, int height) {
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        buildPath();
        outlinePath.offset(offsetX, offsetY);
        this.pinnedIndices = pinnedIndices;
        init(reanchor, insetIndex, true, width, height);
    }

    /**
     * Translates the mapped photo so no gap opens inside boundsRect. Example: a mapped left of 30
     * against a bounds left of 10 gives dx -20. The right and bottom checks run last, so they win
     * on an axis where the photo is smaller than the bounds.
     */
    public void clampToBounds() {
        mappedBounds.set(0f, 0f, width, height);
        transform.mapRect(mappedBounds);
        float dy = 0f;
        float dx = 0f;
        if (mappedBounds.left > boundsRect.left) {
            dx = boundsRect.left - mappedBounds.left;
        }
        if (mappedBounds.top > boundsRect.top) {
            dy = boundsRect.top - mappedBounds.top;
        }
        if (mappedBounds.right < boundsRect.right) {
            dx = boundsRect.right - mappedBounds.right;
        }
        if (mappedBounds.bottom < boundsRect.bottom) {
            dy = boundsRect.bottom - mappedBounds.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    /**
     * Rescales to exactly the violated limit, e.g. min 0.5 and current 0.4 give a factor of 1.25,
     * about the stored pivotPoints.
     */
    void clampScale() {
        float currentScale = getScale();
        if (currentScale < minScale) {
            float factor = minScale / currentScale;
            transform.postScale(factor, factor, pivotPoints[0], pivotPoints[1]);
        }
        if (currentScale > maxScale) {
            float factor = maxScale / currentScale;
            transform.postScale(factor, factor, pivotPoints[0], pivotPoints[1]);
        }
    }

    /**
     * Resets the minimum from the cover scale (halved in fitMode) and enlarges the photo if it is
     * now below that minimum.
     */
    public void zoomToFit() {
        applyMinScale(computeFitScale());
        clampScale();
    }

    /**
     * Requires at least one point. EVEN_ODD filling makes regions where the outline crosses itself
     * render as holes.
     */
    void buildPath() {
        outlinePath = new Path();
        outlinePath.setFillType(Path.FillType.EVEN_ODD);
        outlinePath.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            outlinePath.lineTo(points[i].x, points[i].y);
        }
        outlinePath.lineTo(points[0].x, points[0].y);
        outlinePath.close();
    }





    /**
     * Border and frame inset in bitmap pixels for drawTransformed, also used as the selection
     * stroke width.
     */
    int handleStroke = 6;

    /**
     * Optionally erases the previous outline with the CLEAR paint and restores the caller's
     * saveCount, then opens a layer over the photo's mapped bounds. The mask (the outline or
     * imageBitmap) is drawn into it and the photo is drawn with SRC_IN, so only masked pixels
     * survive when the layer is composited. strokeWidth, unused1, filterGPU and context are not
     * read.
     */
    public void drawWithLayer(boolean useMask, Canvas canvas, int strokeWidth, int unused1, int saveCount, boolean clearPath, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filterGPU, Context context) {
        if (clearPath) {
            if (shapeType != shape_img) {
                canvas.drawPath(originalPath, clearPaint);
            } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
                canvas.drawBitmap(imageBitmap, originalMatrix, clearPaint);
            }
            canvas.restoreToCount(saveCount);
        }
        layerBounds.set(0f, 0f, width, height);
        transform.mapRect(layerBounds);
        int saveLayer = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
        if (shapeType != shape_img) {
            if (!useMask) {
                canvas.drawPath(outlinePath, outlinePaint);
            } else {
                // Contain-fits the whole photo into the bounds for the shader-based draw; e.g.
                // 200x100 bounds with a 400x400 bitmap give scale 0.25 and a 50-pixel inset on the
                // left and right.
                float areaW = boundsRect.right - boundsRect.left;
                float areaH = boundsRect.bottom - boundsRect.top;
                float scale = Math.min(areaW / width, areaH / height);
                destRect = new RectF(boundsRect);
                float offsetX = (areaW - scale * width) / 2f;
                float offsetY = (areaH - scale * height) / 2f;
                destRect.left += offsetX;
                destRect.right -= offsetX;
                destRect.top += offsetY;
                destRect.bottom -= offsetY;
            }
        } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.drawBitmap(imageBitmap, bitmapMatrix, filterPaint);
        }
        if (!useMask) {
            canvas.drawBitmap(sourceBitmap, transform, maskPaint);
        } else {
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, width, height), destRect, bitmapPaint);
        }
        // Restoring the layer composites the masked result onto the canvas; skipping it would
        // leave the layer open.
        canvas.restoreToCount(saveLayer);
    }

    /**
     * Same steps as drawWithLayer, but allocates its own layer rectangle on each call instead of
     * reusing layerBounds.
     */
    public void drawWithLayerRect(boolean useMask, Canvas canvas, int strokeWidth, int unused1, int saveCount, boolean clearPath, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filterGPU, Context context) {
        if (clearPath) {
            if (shapeType != shape_img) {
                canvas.drawPath(originalPath, clearPaint);
            } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
                canvas.drawBitmap(imageBitmap, originalMatrix, clearPaint);
            }
            canvas.restoreToCount(saveCount);
        }
        RectF layerRect = new RectF(0f, 0f, width, height);
        transform.mapRect(layerRect);
        int saveLayer = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
        if (shapeType != shape_img) {
            if (!useMask) {
                canvas.drawPath(outlinePath, outlinePaint);
            } else {
                float areaW = boundsRect.right - boundsRect.left;
                float areaH = boundsRect.bottom - boundsRect.top;
                float scale = Math.min(areaW / width, areaH / height);
                destRect = new RectF(boundsRect);
                float offsetX = (areaW - scale * width) / 2f;
                float offsetY = (areaH - scale * height) / 2f;
                destRect.left += offsetX;
                destRect.right -= offsetX;
                destRect.top += offsetY;
                destRect.bottom -= offsetY;
            }
        } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.drawBitmap(imageBitmap, bitmapMatrix, filterPaint);
        }
        if (!useMask) {
            canvas.drawBitmap(sourceBitmap, transform, maskPaint);
        } else {
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, width, height), destRect, bitmapPaint);
        }
        canvas.restoreToCount(saveLayer);
    }


    int framePadding = 16;

    /**
     * Draws in bitmap space after concatenating the transform, so the frame, photo and border all
     * share its rotation and scale. The nine-patch extends framePadding+handleStroke beyond the
     * photo, and the border straddles its edges. frameDrawable must be set first.
     */
    public void drawTransformed(Canvas canvas, int strokeWidth, int saveCount, boolean selected, boolean unused, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filterGPU, Context context) {
        canvas.save();
        canvas.concat(transform);
        frameDrawable.setBounds(-framePadding - handleStroke, -framePadding - handleStroke, width + framePadding + handleStroke, height + framePadding + handleStroke);
        frameDrawable.draw(canvas);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, imagePaint);
        // handleStroke/2 is integer division, giving 3. A selected cell uses the blue borderPaint
        // and others the white selectionPaint.
        canvas.drawRect(-handleStroke / 2, -handleStroke / 2, width + handleStroke / 2, height + handleStroke / 2, selected ? borderPaint : selectionPaint);
        canvas.restore();
    }

    /**
     * Recycles the source photo; imageBitmap is only dereferenced, not recycled.
     */
    public void recycle() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap = null;
        }
    }


    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    /**
     * The lazy re-creation guards only matter if the shared fields were nulled elsewhere; the
     * mapped center uses exact float halves.
     */
    PointF getMappedCenter() {
        if (centerPoint == null) {
            centerPoint = new PointF();
        }
        if (centerBuffer == null) {
            centerBuffer = new float[2];
        }
        centerBuffer[0] = width / 2f;
        centerBuffer[1] = height / 2f;
        transform.mapPoints(centerBuffer);
        centerPoint.set(centerBuffer[0], centerBuffer[1]);
        return centerPoint;
    }

    /**
     * Uses integer halves, unlike getMappedCenter: a width of 101 gives 50 rather than 50.5.
     */
    float[] getMappedCenterArray() {
        tmpPoint[0] = width / 2;
        tmpPoint[1] = height / 2;
        transform.mapPoints(tmpPoint, tmpPoint);
        return tmpPoint;
    }

    /**
     * Length of the transformed x unit vector, which is unaffected by rotation and mirroring; e.g.
     * scale 0.5 rotated 90 degrees gives MSCALE_X 0, MSKEW_Y 0.5 and a result of 0.5. A zero
     * result becomes 1 because callers divide by it.
     */
    float getScale() {
        float scale;
        transform.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        if (scale <= 0) {
            scale = 1f;
        }
        return scale;
    }


    Paint guidePaint = new Paint();

    /**
     * Measures the current outline into a fresh boundsRect and snapshots it into
     * originalPath/originalBounds, which later shrinks and the clear step refer to. It then
     * creates the paints and places the photo. The clip region is the outline intersected with the
     * integer-truncated bounds.
     */
    public void init(boolean reanchor, int insetIndex, boolean reverseDirection, int limit, int canvasHeight) {
        boundsRect = new RectF();
        originalPath = new Path(outlinePath);
        outlinePath.computeBounds(boundsRect, true);
        originalBounds = new RectF(boundsRect);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setFilterBitmap(true);
        filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        filterPaint.setFilterBitmap(true);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFilterBitmap(true);
        if (reanchor) {
            alignToCanvas(insetIndex, reverseDirection, limit, canvasHeight);
        } else {
            fitToBounds();
        }
        outlinePaint.setPathEffect(new CornerPathEffect(3f));
        scaleMatrix = new Matrix();
        clipRegion = new Region();
        clipRegion.setPath(outlinePath, new Region((int) boundsRect.left, (int) boundsRect.top, (int) boundsRect.right, (int) boundsRect.bottom));
        if (reanchor) {
            guidePaint.setColor(Color.GRAY);
            guidePaint.setStyle(Paint.Style.STROKE);
            // The guide stroke scales with the size hint, e.g. 1200 gives 10, with dashes as long
            // as the stroke; a hint of zero or less falls back to 5.
            float strokeWidth = sizeHint / 120f;
            if (strokeWidth <= 0.0f) {
                strokeWidth = 5.0f;
            }
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeWidth}, 0.0f));
            guideVertical = new Path();
            // Integer arithmetic: a height of 500 runs the vertical guide from -100 to 600.
            guideVertical.moveTo(width / 2, (-height) / 5);
            guideVertical.lineTo(width / 2, (height * 6) / 5);
            guideHorizontal = new Path();
            guideHorizontal.moveTo((-width) / 5, height / 2);
            guideHorizontal.lineTo((width * 6) / 5, height / 2);
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        // CLAMP tiling repeats the edge pixels if the shader is sampled outside the bitmap.
        bitmapPaint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Touch radius in canvas pixels; while it is 0 the corner tests return false, since a squared
     * distance is never below zero.
     */
    float touchRadius = 0f;
    Paint bitmapPaint;
    RectF paddedBounds;

    public void setFrame(NinePatchDrawable drawable) {
        setFrameDrawable(drawable);
    }

    /**
     * Maps the touch into bitmap space and compares its squared distance to the frame's
     * bottom-right corner with (touchRadius/scale)², keeping the radius in canvas pixels; e.g.
     * radius 40 at scale 0.5 gives a threshold of 6400.
     */
    boolean isNearBottomRight(float x, float y) {
        tmpPoint[0] = x;
        tmpPoint[1] = y;
        transform.invert(inverseMatrix);
        inverseMatrix.mapPoints(tmpPoint, tmpPoint);
        float px = tmpPoint[0];
        float py = tmpPoint[1];
        float scale = getScale();
        float dx = px - paddedBounds.right;
        float dy = py - paddedBounds.bottom;
        float dist2 = dx * dx + dy * dy;
        float scaledThreshold = touchRadius * touchRadius / (scale * scale);
        return dist2 < scaledThreshold;
    }

    /**
     * Same test as isNearBottomRight, against the frame's top-left corner.
     */
    boolean isNearTopLeft(float x, float y) {
        tmpPoint[0] = x;
        tmpPoint[1] = y;
        transform.invert(inverseMatrix);
        inverseMatrix.mapPoints(tmpPoint, tmpPoint);
        float px = tmpPoint[0];
        float py = tmpPoint[1];
        float scale = getScale();
        float dx = px - paddedBounds.left;
        float dy = py - paddedBounds.top;
        float dist2 = dx * dx + dy * dy;
        float scaledThreshold = touchRadius * touchRadius / (scale * scale);
        return dist2 < scaledThreshold;
    }

    /**
     * Inverse-maps the touch into bitmap space, so rotated or mirrored photos are tested against
     * the plain rectangle [0,width]x[0,height], edges included.
     */
    public boolean contains(float x, float y) {
        tmpPoint[0] = x;
        tmpPoint[1] = y;
        inverseMatrix.reset();
        transform.invert(inverseMatrix);
        inverseMatrix.mapPoints(tmpPoint, tmpPoint);
        float px = tmpPoint[0];
        float py = tmpPoint[1];
        if (px < 0 || px > width) {
            return false;
        }
        if (py < 0 || py > height) {
            return false;
        }
        return true;
    }

    /**
     * Moves every vertex toward the base center by strokeScale on each axis, working in
     * point-relative coordinates, then shifts the result back to the canvas. Pinned vertices move
     * six times as far, but only horizontally. Example: center x 100, point x 150 and strokeScale
     * 2 give 148, or 138 when pinned.
     */
    void buildPolygon(PointF[] shape, Path result, float strokeScale, float baseX, float baseY) {
        int pointCount = shape.length;
        float centerX = baseX - this.offsetX;
        float centerY = baseY - this.offsetY;
        result.rewind();
        result.setFillType(Path.FillType.EVEN_ODD);
        float[] scales = new float[pointCount];
        for (int i = 0; i < pointCount; i++) {
            scales[i] = strokeScale;
        }
        if (pinnedIndices != null) {
            for (int i = 0; i < pinnedIndices.length; i++) {
                scales[pinnedIndices[i]] = strokeScale * 6f;
            }
        }
        result.moveTo(offsetCoord(shape[0].x, scales[0], centerX), offsetCoord(shape[0].y, strokeScale, centerY));
        for (int i = 1; i < pointCount; i++) {
            result.lineTo(offsetCoord(shape[i].x, scales[i], centerX), offsetCoord(shape[i].y, strokeScale, centerY));
        }
        result.lineTo(offsetCoord(shape[0].x, scales[0], centerX), offsetCoord(shape[0].y, strokeScale, centerY));
        result.close();
        result.offset(this.offsetX, this.offsetY);
    }


    /**
     * Builds a polygon cell with no image bitmap. The same order holds as in the other
     * constructor: outline, offset and bitmap before init. reverseDirection is not passed on.
     */
    public CollageItem(PointF[] points, Bitmap bitmap, int[] pinnedIndices, int offsetX, int offsetY, boolean fitMode, int insetIndex, boolean reverseDirection,
                       Bitmap unused1, Bitmap unused2, int maxDimension) {
        this.points = points;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        sizeHint = maxDimension;
        this.fitMode = fitMode;
        buildPath();
        outlinePath.offset(offsetX, offsetY);
        this.pinnedIndices = pinnedIndices;
        sourceBitmap = bitmap;
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        shapeType = shape_poly;
        init(fitMode, insetIndex, false, 0, 0);
    }
}
