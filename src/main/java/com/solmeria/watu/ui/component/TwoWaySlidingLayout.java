/*
 * Tracks which side menu is open in two flags and moves the content child with a translation
 * animation. Every open and shut goes through slide, from a drag or from the public toggles, and
 * slide sets both flags, both menus' visibility and the content's offset together. Touches reach
 * drag from both onInterceptTouchEvent and onTouchEvent. The gesture is claimed only after a
 * sideways move past the touch slop has opened or shut a menu. The layout needs at least three
 * children, in the order the existing comment gives.
 */
package com.solmeria.watu.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The main screen's content with a menu on each side. Its children are, in this order, the left
 * menu, the right menu and the content; the menus lie under the content, which slides aside to
 * show one of them. A sideways drag slides it: to the right it opens the left menu, to the left the
 * right one, and back it shuts the open one.
 */
public class TwoWaySlidingLayout extends RelativeLayout {

	/**
	 * At most one is true, because every call to slide passes at least one false.
	 */
	private boolean leftVisible, rightVisible;

	/**
	 * Distance a finger must travel before a move counts as a drag, scaled for screen density.
	 */
	private final int touchSlop;

	private float downX, downY;

	/** Set once the current drag has opened or shut a menu; the rest of it is this layout's. */
	private boolean dragged;

	public TwoWaySlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Taps and other touches go on to the children until a drag slides a menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns true even when no menu moved, so once touches reach this method the layout keeps
		// getting the rest of the gesture.
		drag(ev);
		return true;
	}

	/**
	 * A menu opens only where the view under the finger can't itself scroll that way (the pager on
	 * its first or last page).
	 */
	private boolean drag(MotionEvent ev) {
		// Measured from the DOWN point, not from the last move, so a slow drag adds up until it
		// passes the slop.
		float dx = ev.getX() - downX;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragged = false;
		} else if (!dragged && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(dx) > touchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			if (leftVisible || rightVisible) {
				// With a menu open, only a drag toward shutting it counts: left open needs dx < 0,
				// right open needs dx > 0. E.g. left open and dx = 40 gives true != true, which is
				// false, so nothing happens.
				dragged = leftVisible != (dx > 0);
				if (dragged) {
					slide(false, false);
				}
			} else if (!canScroll(this, (int) -dx, (int) downX, (int) downY)) {
				// canScroll gets -dx because a finger moving right (dx > 0) asks for content
				// toward the start, a negative horizontal direction. The menu opens only when
				// nothing under the finger can move that way.
				dragged = true;
				// dx > 0 opens the left menu and dx < 0 the right one; dx cannot be 0 here, since
				// its size passed the slop.
				slide(dx > 0, dx < 0);
			}
		}
		return dragged;
	}

	/** Whether v or a view of it under x, y (in v's coordinates) scrolls sideways in direction. */
	private boolean canScroll(View v, int direction, int x, int y) {
		if (v.canScrollHorizontally(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Moves the point into the child's coordinates: add this group's scroll, subtract
				// the child's position. E.g. x 100, scrollX 0 and child left 30 give 70.
				int cx = x + v.getScrollX() - child.getLeft(), cy = y + v.getScrollY() - child.getTop();
				if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both menus start hidden; slide makes visible only the menu being opened.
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
		// The content moves right by the left menu's width or left by the right menu's width, e.g.
		// a 240px left menu gives translationX 240. With both flags false it returns to 0.
		float x = left ? leftMenu.getWidth() : right ? -rightMenu.getWidth() : 0;
		// The menus change visibility at once, while the content animates over 250 ms.
		getChildAt(2).animate().translationX(x).setDuration(250);
	}
}
