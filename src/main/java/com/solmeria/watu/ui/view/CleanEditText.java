/*
 * Keeps the clear icon in a field of its own and shows or hides it by swapping the right compound
 * drawable, leaving the other three as they are. Touch handling only checks where an ACTION_UP
 * lands.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solmeria.watu.R;

/**
 * An EditText with a clear icon at its right end: a tap on the icon empties the text. The icon is
 * the layout's drawableRight, or img_search_clean.
 */
public class CleanEditText extends EditText {

	private Drawable clearDrawable;

	public CleanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, in the order left, top, right, bottom.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.img_search_clean);
		}
		// setCompoundDrawables draws with the bounds a drawable already has, so they are set here
		// to its intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// The icon shows only after a caller passes true.
		setClearDrawableVisible(false);
	}

	public void setClearDrawableVisible(boolean isVisible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], isVisible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon's area runs from the width minus the total right padding, which includes the
		// drawable, to the width minus the plain right padding. E.g. width 300, total 60 and
		// padding 10 give 240 < x < 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
