/*
 * Clips the image's own drawing to a circle, then strokes two rings around it, all sized from the
 * smaller half of the view.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmeria.watu.R;

/**
 * A round avatar: the picture cut to a circle inside two rings, border_inside_color next to the
 * picture and border_outside_color around it, each border_thickness wide.
 */
public class RoundImageView extends ImageView {

	private float thickness;
	private int insideColor, outsideColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		// All three default to 0: no border width and fully transparent colours.
		thickness = a.getDimension(R.styleable.roundedimageview_border_thickness, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		// Styled attributes must be recycled once read.
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// E.g. a 100x80 view gives radius 40.
		float radius = Math.min(cx, cy);
		path.reset();
		// The picture's circle leaves room for both rings: radius minus twice the thickness.
		path.addCircle(cx, cy, radius - 2 * thickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restored before the rings, so the circle path does not clip them.
		canvas.restore();
		if (thickness > 0) {
			paint.setColor(insideColor);
			// A stroke is centred on its circle, so the inner ring at radius - 1.5t covers radius
			// - 2t to radius - t, and the outer ring at radius - t/2 covers radius - t to radius.
			// E.g. radius 50 and t 4 give 42 to 46 and 46 to 50.
			canvas.drawCircle(cx, cy, radius - thickness * 1.5f, paint);
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, radius - thickness / 2, paint);
		}
	}
}
