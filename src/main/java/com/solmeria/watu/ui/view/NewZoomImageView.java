/*
 * Keeps all placement in one Matrix. fit resets it to a centred fit whenever the bitmap or the
 * view size changes, the scale detector scales it about the fingers' focus, and one-finger moves
 * translate it. lastX also works as a flag: NaN means no drag is in progress.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture, first fitted to the view: two fingers zoom it about their middle and one
 * finger moves it.
 */
public class NewZoomImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float lastX = Float.NaN, lastY;

	public NewZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX the view draws its drawable through the image matrix; the other scale types
		// ignore it.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale adds to the existing matrix, so zoom builds up across gestures.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// There is nothing to fit before layout (width 0) or for a drawable with no intrinsic
		// size, such as a plain colour.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// The smaller ratio keeps the whole picture in view, e.g. a 1000x500 picture in a 500x800
		// view gives min(0.5, 1.6) = 0.5.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		// Centres the scaled picture: in that example it is 500x250, so it moves by 0 across and
		// (800 - 250) / 2 = 275 down.
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first, so pinches work while the switch below
		// tracks one-finger drags.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Moves only with a single finger and a known last point, applying the change since
			// the previous event.
			if (event.getPointerCount() == 1 && !Float.isNaN(lastX)) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// During a two-finger move lastX becomes NaN, so the first one-finger move afterwards
			// only records the point and does not jump.
			lastX = event.getPointerCount() == 1 ? event.getX() : Float.NaN;
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			// A finger more or less: the next move starts a new drag.
			lastX = Float.NaN;
			break;
		}
		return true;
	}
}
