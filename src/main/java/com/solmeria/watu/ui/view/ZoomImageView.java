/*
 * Draws a bitmap through a matrix that scales it evenly and centres it in the view. A scale of
 * zero means no scale has been chosen yet. setImageBitmap and onSizeChanged reset it to zero, and
 * update then replaces it with the fit scale. A two-finger pinch sets the scale relative to the
 * scale and finger distance captured when the second finger went down. Each change runs update,
 * which rebuilds the matrix and rewrites the public statics.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a picture centred in the view, first fitted to it; two fingers zoom it about the centre.
 * The statics give the screens that place points on the picture the view's size and the size the
 * picture is drawn at now.
 */
public class ZoomImageView extends View {

	/**
	 * These are written by every update, even when no bitmap is set, so readers always see the
	 * last measured size.
	 */
	public static int width, height;
	public static float currentBitmapWidth, currentBitmapHeight;

	private Bitmap bitmap;
	private float scale, fitScale, startScale, startDistance;
	private Matrix matrix = new Matrix();

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		scale = 0;
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scale = 0;
		update();
	}

	private void update() {
		width = getWidth();
		height = getHeight();
		if (bitmap == null || width == 0 || height == 0) {
			return;
		}
		// The fit scale keeps the whole picture visible. A 2000×1000 bitmap in a 1000×1000 view
		// gets min(0.5, 1.0) = 0.5, so it is drawn 1000×500.
		fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale == 0) {
			scale = fitScale;
		}
		currentBitmapWidth = bitmap.getWidth() * scale;
		currentBitmapHeight = bitmap.getHeight() * scale;
		matrix.setScale(scale, scale);
		// The offsets centre the picture: in the example above it moves 250 down. When zoomed
		// larger than the view the offsets go negative, and the picture overflows equally on both
		// sides.
		matrix.postTranslate((width - currentBitmapWidth) / 2, (height - currentBitmapHeight) / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// This is captured whenever any extra finger lands. distance reads pointers 0 and 1
			// only.
			startDistance = distance(event);
			startScale = scale;
			break;
		case MotionEvent.ACTION_MOVE:
			// The startDistance > 0 check blocks moves before a second finger lands or after one
			// lifts, and it prevents a divide by zero. Example: fit 0.5 and fingers spreading from
			// 100 to 200 px give 1.0, which is inside the 0.25..1.5 range.
			if (event.getPointerCount() == 2 && startDistance > 0 && bitmap != null) {
				// From half the fitted size to three times it.
				scale = Math.max(fitScale / 2, Math.min(fitScale * 3, startScale * distance(event) / startDistance));
				update();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startDistance = 0;
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the later pointer events
		// coming to this view.
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
