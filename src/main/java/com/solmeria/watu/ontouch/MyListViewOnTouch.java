/*
 * Records the raw Y where a gesture starts and measures each move against it. Once a drag passes
 * the system touch slop, MainFragmentActivity.setTopbarVisible acts on its direction. That call's
 * return value becomes the new start point.
 */
package com.solmeria.watu.ontouch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solmeria.watu.ui.activity.MainFragmentActivity;

/**
 * Set on the lists of MainFragmentActivity's pages: dragging the list up hides the top bar,
 * dragging it down shows it again. It returns false, so the list still gets every touch.
 */
public class MyListViewOnTouch implements View.OnTouchListener {

	private float downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used so the distance isn't disturbed by the list
			// scrolling under the finger.
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// setTopbarVisible gives 0 once the bar has changed; the drag then counts from here.
			if (downY == 0) {
				downY = event.getRawY();
			}
			float dy = event.getRawY() - downY;
			// Example: with a 16-pixel slop, a move 20 pixels below downY gives dy 20, so true is
			// passed. A 10-pixel move changes nothing.
			if (Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				downY = MainFragmentActivity.setTopbarVisible(dy > 0, downY);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
