/*
 * Plans a two-segment leader line that runs from a point to a spot beside it, based on which
 * quadrant the point lies in relative to a center. init sets the bend point, the end point and a
 * text anchor. run then moves a tip (xx, yy) one pixel per tick every 30 ms: first along both axes
 * until it passes the bend, then only horizontally, until it passes the end, and it asks for a
 * redraw after each step. The getters expose the text anchor as ints.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.solmeria.watu.application.MyApplication;

public class DrawLineAndWindows extends View implements Runnable {
	public RelativeLayout rl;

	public float x = 0;
	public float y = 0;
	public boolean flag = true;
	private Paint p;


	/**
	 * These defaults are overwritten by init for any non-NaN point, since its four branches cover
	 * every quadrant.
	 */
	public float toFirstX = 400;
	public float toFirstY = 400;
	public float toSecondX = 400;
	public float toSecondY = 400;
	private float deflectionX, deflectionY;
	private float translation;
	 boolean showLine;
	public float centerX, centerY;

	 private final int TYPE_SECOND_LINE = 1;

	/**
	 * These are the pixel steps per tick on each axis.
	 */
	float tx = 1;
	float ty = 1;
	float xx, yy;
	int type = 0;
	float textviewX, textviewY;

	public DrawLineAndWindows(Context context, float x, float y, float centerX, float centerY) {
		super(context);
		showLine = true;
		this.x = x;
		this.y = y;
		// The tip starts from x and y before init adds 30 to them.
		xx = MyApplication.getPointWidth() / 2 +  x;
		yy = MyApplication.getPointWidth() / 2 +  y;
		this.centerX = centerX;
		this.centerY = centerY;

		init();

		p = new Paint();
		p.setStrokeWidth(3);
		p.setColor(Color.GRAY);
		p.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}


	public void run() {
		// The loop ends only when a branch clears showLine.
		while (showLine){
			if (showLine) {
				//判断点相对于中心的位置
				if (x >= centerX && y <= centerY) {
					// The bend counts as reached only once both coordinates have passed it.
					// Because deflectionX and deflectionY differ, the first axis to arrive keeps
					// moving until the second one does too.
					if (xx <= toFirstX && yy >= toFirstY) {
						xx = xx - tx;
						type = TYPE_SECOND_LINE;
					} else {
						xx = xx - tx;
						yy = yy + ty;
					}

					// This stop test runs in the same tick as the step, so the tip halts on the
					// first tick at or past the end on both axes.
					if (xx <= toSecondX && yy >= toSecondY) {
						showLine = false;
					}
				} else if (x >= centerX && y >= centerY) {
					if (xx <= toFirstX && yy <= toFirstY) {
						xx = xx - tx;
						type = TYPE_SECOND_LINE;
					} else {
						xx = xx - tx;
						yy = yy - ty;
					}
					if (xx <= toSecondX && yy <= toSecondY) {
						showLine = false;
					}
				} else if (x <= centerX && y <= centerY) {
					if (xx >= toFirstX && yy >= toFirstY) {
						xx = xx + tx;
						type = TYPE_SECOND_LINE;
					} else {
						xx = xx + tx;
						yy = yy + ty;
					}
					if (xx >= toSecondX && yy >= toSecondY) {
						showLine = false;
					}
				} else if (x <= centerX && y >= centerY) {
					if (xx >= toFirstX && yy <= toFirstY) {
						xx = xx + tx;
						type = TYPE_SECOND_LINE;
					} else {
						xx = xx + tx;
						yy = yy - ty;
					}
					if (xx >= toSecondX && yy <= toSecondY) {
						showLine = false;
					}
				}
				// One repaint is requested per step, and each step waits 30 ms.
				postInvalidate();
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Example: on a 1080×1920 screen with the center at (540, 960) and a point at (700, 300), the
	 * first branch shifts the point to (730, 330), sets the bend at (676, 426), sets the end at
	 * (316, 426) and puts the text at (316, 431).
	 */
	private void init() {
		deflectionX = MyApplication.getScreenWidth() / 20;
		deflectionY = MyApplication.getScreenHeight() / 20;
		translation = MyApplication.getScreenWidth() / 3;

		// Points on a center line match more than one test, so the first matching branch in this
		// order wins.
		if (x >= centerX && y <= centerY) {
			x = x + 30;
			y = y + 30;

			toFirstX = x - deflectionX;
			toFirstY = y + deflectionY;

			toSecondX = toFirstX - translation;
			toSecondY = toFirstY;

			textviewX = toSecondX;
			// In the two upper quadrants the text sits 5 pixels below the line. In the lower ones
			// it sits on the line.
			textviewY = toSecondY + 5;
		} else if (x >= centerX && y >= centerY) {
			x = x + 30;
			y = y + 30;

			toFirstX = x - deflectionX;
			toFirstY = y - deflectionY;

			toSecondX = toFirstX - translation;
			toSecondY = toFirstY;

			textviewX = toSecondX;
			textviewY = toSecondY;

		} else if (x <= centerX && y <= centerY) {
			x = x + 30;
			y = y + 30;

			toFirstX = x + deflectionX;
			toFirstY = y + deflectionY;

			toSecondX = toFirstX + translation;
			toSecondY = toFirstY;

			textviewX = toFirstX;
			textviewY = toSecondY + 5;
		} else if (x <= centerX && y >= centerY) {
			x = x + 30;
			y = y + 30;

			toFirstX = x + deflectionX;
			toFirstY = y - deflectionY;

			toSecondX = toFirstX + translation;
			toSecondY = toFirstY;

			textviewX = toFirstX;
			textviewY = toSecondY;
		}
	}

	public int getTextViewX(){
		return (int)textviewX;
	}

	public int getTextViewY(){
		return (int)textviewY;
	}


}
