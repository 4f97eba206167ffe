package com.solmeria.watu.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The main screen's content with a menu on each side. Its children are, in this order, the left
 * menu, the right menu and the content; the menus lie under the content, which slides aside to
 * show one of them.
 */
public class TwoWaySlidingLayout extends RelativeLayout {

	private boolean leftVisible, rightVisible;

	public TwoWaySlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);
		getChildAt(1).setVisibility(View.INVISIBLE);
	}

	/** Opens the left menu, or shuts it when it is open. */
	public void scrollLeftMenu() {
		slide(!leftVisible, false);
	}

	/** Opens the right menu, or shuts it when it is open. */
	public void scrollRightMenu() {
		slide(false, !rightVisible);
	}

	public boolean isLeftLayoutVisible() {
		return leftVisible;
	}

	public boolean isRightLayoutVisible() {
		return rightVisible;
	}

	private void slide(boolean left, boolean right) {
		View leftMenu = getChildAt(0), rightMenu = getChildAt(1);
		leftVisible = left;
		rightVisible = right;
		leftMenu.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		rightMenu.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
		float x = left ? leftMenu.getWidth() : right ? -rightMenu.getWidth() : 0;
		getChildAt(2).animate().translationX(x).setDuration(250);
	}
}
