/*
 * Holds a Paint with bitmap filtering enabled and a Matrix as private fields.
 */
package com.bratetia.photocollage.utils;

import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapDrawHelper {
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Matrix mMatrix = new Matrix();

}
