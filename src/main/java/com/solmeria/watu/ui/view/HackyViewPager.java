/*
 * Guards only the pager's intercept check; onTouchEvent is ViewPager's own.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the pointer index errors a zoomed page's two-finger touches can raise
 * while the pager looks at the touch.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Declining the intercept leaves this event to the page's own view.
			return false;
		}
	}
}
