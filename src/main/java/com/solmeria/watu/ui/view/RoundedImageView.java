/*
 * Clips the ImageView's drawing to a rounded rectangle or an oval, then strokes the same outline
 * as a border. The constructor reads the four styled attributes once. onDraw rebuilds the shape
 * from the current size on every draw, so the outline follows layout changes with no extra hooks.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmeria.watu.R;

/**
 * An ImageView drawn with rounded corners (corner_radius), or as an oval (oval), inside an optional
 * border (border_width, border_color).
 */
public class RoundedImageView extends ImageView {

	/**
	 * Both values are pixels from getDimension. A zero radius gives square corners, and a zero
	 * width draws no border.
	 */
	private float cornerRadius, borderWidth;
	private boolean oval;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect is inset by half the stroke so that the stroke, which is centred on the path,
		// stays inside the view. With width 4 on a 100×100 view the rect runs 2..98, and the
		// stroke covers 0..100.
		rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Save and restore limit the clip to the picture. The border drawn afterwards is then not
		// cut down to half its width.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawPath(path, borderPaint);
		}
	}
}
