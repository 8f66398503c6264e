/*
 * Draws a background limited to a centred rectangle whose aspect ratio is ratioX:ratioY, leaving
 * equal margins on the two sides that don't fit. onSizeChanged derives the four clip edges from
 * the view size and ratios, and onDraw clips to them before filling with either the solid colour
 * or the paint. Ratio setters only take effect at the next size change, and no setter here
 * requests a redraw.
 */
package com.bratetia.photocollage.scrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScrapContainer extends RelativeLayout {

	/*
	 * The x-axis ratio of the container.
	 */
	private float ratioX = 1f;

	/*
	 * The y-axis ratio of the container.
	 */
	private float ratioY = 1f;

	/*
	 * The top edge of the clip area.
	 */
	private float clipTop;

	/*
	 * The left edge of the clip area.
	 */
	private float clipLeft;

	/*
	 * The right edge of the clip area.
	 */
	private float clipRight;

	/*
	 * The bottom edge of the clip area.
	 */
	private float clipBottom;

	/*
	 * The Paint used when the background is not solid.
	 */
	private Paint paint;

	private int color;

	private boolean bgSolid;

	public ScrapContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}
	
	/**
	 * Defaults give a 1:1 ratio and a solid white fill; setWillNotDraw(false) is needed because a
	 * layout otherwise skips its own onDraw.
	 */
	private void initDefaults() {
        ratioX = 1.0f;
        ratioY = 1.0f;

        paint = new Paint();
        color = Color.WHITE;
        bgSolid = true;
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        setWillNotDraw(false);
    }

	public final float getClipBottom() {
		return clipBottom;
	}

	public final float getClipLeft() {
		return clipLeft;
	}

	public final float getClipRight() {
		return clipRight;
	}

	public final float getClipTop() {
		return clipTop;
	}

	public final int getColor() {
		return color;
	}

	public final Paint getPaint() {
		return paint;
	}

	public final float getRatioX() {
		return ratioX;
	}

	public final float getRatioY() {
		return ratioY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Clipping first confines drawColor, which would otherwise fill the whole canvas, to the
		// computed rectangle.
		if(canvas != null) {
			canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
		}
		
		if(bgSolid){
			 if(canvas != null) {
				 canvas.drawColor(color);
			 }
		}else {
			 if(canvas != null) {
				 canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, paint);
			 }
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// ratio1 and ratio2 count how many ratio units fit across and down; the smaller one limits
		// the rectangle, so the other axis gets the margins.
		float ratio1 = w * 1f / ratioX;
		float ratio2 = h * 1f / ratioY;
		float left = 0f;
		float top = 0f;
		// E.g. 1000x500 at 1:1 gives ratio1 1000 and ratio2 500, so left = (1000 - 500) / 2 = 250
		// and the clip spans x 250..750 at full height.
		if (!(ratio1 < ratio2)) {
			left = (w - h / ratioY * ratioX) / 2f;
		}
		// E.g. 400x800 with ratioX 4 and ratioY 3 gives ratio1 100 < ratio2 266.7, so top = (800 -
		// 300) / 2 = 250 and the clip spans y 250..550.
		if (ratio1 < ratio2) {
			top = (h - w / ratioX * ratioY) / 2f;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = w - clipLeft;
		clipBottom = h - clipTop;
		invalidate();
	}

	public final void setBgSolid(boolean bgSolid) {
		this.bgSolid = bgSolid;
	}

	public final void setClipBottom(float clipBottom) {
		this.clipBottom = clipBottom;
	}

	public final void setClipLeft(float clipLeft) {
		this.clipLeft = clipLeft;
	}

	public final void setClipRight(float clipRight) {
		this.clipRight = clipRight;
	}

	public final void setClipTop(float clipTop) {
		this.clipTop = clipTop;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setPaint(Paint paint) {
		this.paint = paint;
	}

	public final void setRatioX(float ratioX) {
		this.ratioX = ratioX;
	}

	public final void setRatioY(float ratioY) {
		this.ratioY = ratioY;
	}
}
