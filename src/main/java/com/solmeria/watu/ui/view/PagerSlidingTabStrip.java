/*
 * Builds the tabs from the pager's adapter in setViewPager. From then on it follows the pager
 * through its own listener: scroll events move the bar drawn in onDraw, page selection restyles
 * the tabs, and each event is also passed to the listener a screen sets. Call setType before
 * setViewPager, because setViewPager already styles the tabs and fills in the counts by type. The
 * counts come from the shared MainNewNumBerBean; a screen calls notifyDataSetChangedTextView to
 * show new values.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainNewNumBerBean;

/**
 * One tab per page of a ViewPager (layout tab_item), with a bar under the current one that follows
 * the swipe. Type 1 is MainActivity's strip: its tabs carry icons and the counts of new items;
 * type 2 (my Q&A) shows the titles only.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	/**
	 * Indexed by tab position; tabs past the end of these arrays get no icon.
	 */
	private static final int[] ICONS_SELECTED = { R.drawable.img_index_selected, R.drawable.img_special_selected,
			R.drawable.img_all_selected, R.drawable.img_question_selected };
	private static final int[] ICONS_UNSELECTED = { R.drawable.img_index_unselected,
			R.drawable.img_special_unselected, R.drawable.img_all_unselected, R.drawable.img_question_unselected };
	private static final int COLOR_SELECTED = 0xFFFF9008, COLOR_NORMAL = 0xFF666666;

	private int type = 1;
	private ViewPager pager;
	/**
	 * Gets each pager event after this strip has handled it; it may be set before or after
	 * setViewPager.
	 */
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * The page on the left of the current scroll; currentOffset, from 0 to 1, is how far the pager
	 * has moved toward the next page.
	 */
	private int currentPosition;
	private float currentOffset;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the bar would not be drawn.
		setWillNotDraw(false);
		indicatorPaint.setColor(COLOR_SELECTED);
		// 3dp in pixels, e.g. 9px at density 3.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/** 1: MainActivity's strip, 2: my Q&A. */
	public void setType(int type) {
		this.type = type;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Replaces any listener the pager had, so a screen gets page events only through
		// setOnPageChangeListener here.
		pager.setOnPageChangeListener(new PageListener());
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The pager must already have its adapter. Each tab gets an equal share of the width
		// (width 0, weight 1).
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View tab = inflater.inflate(R.layout.tab_item, this, false);
			((TextView) tab.findViewById(R.id.tab_item_textview)).setText(pager.getAdapter().getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Places the bar and the selected look on the pager's current page before any scroll event
		// arrives.
		currentPosition = pager.getCurrentItem();
		setTabDrawable(currentPosition);
		notifyDataSetChangedTextView();
	}

	/** Marks tab page as the current one: its icon (type 1) and title turn to the selected look. */
	public void setTabDrawable(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i).findViewById(R.id.tab_item_textview);
			title.setTextColor(i == page ? COLOR_SELECTED : COLOR_NORMAL);
			if (type == 1 && i < ICONS_SELECTED.length) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, i == page ? ICONS_SELECTED[i] : ICONS_UNSELECTED[i],
						0, 0);
			}
		}
	}

	/**
	 * Type 1: shows the counts of new specials (tab 1), singles (tab 2) and questions (tab 3), each
	 * only when it is not "0" and no tag is being listed.
	 */
	public void notifyDataSetChangedTextView() {
		if (type != 1) {
			return;
		}
		MainNewNumBerBean bean = MainNewNumBerBean.getInstance();
		// Slot 0 is a fixed "0", so the first tab never shows a count; slots 1 to 3 match tabs 1
		// to 3.
		String[] nums = { "0", bean.getzNum(), bean.getdNum(), bean.getqNum() };
		for (int i = 0; i < getChildCount() && i < nums.length; i++) {
			TextView num = (TextView) getChildAt(i).findViewById(R.id.tab_item_num);
			// A null count is also hidden, though its text is still set.
			boolean show = !bean.isTag() && nums[i] != null && !"0".equals(nums[i]);
			num.setText(nums[i]);
			num.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt gives null before setViewPager or past the last tab, and then no bar is
		// drawn.
		View tab = getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		// The bar is one tab wide and slides by the fraction swiped. E.g. a tab at 200 that is 200
		// wide, with offset 0.25, gives a bar from 250 to 450.
		float left = tab.getLeft() + currentOffset * tab.getWidth();
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The selection can arrive before the swipe ends; the tabs restyle then, while the bar
			// keeps following the scroll.
			setTabDrawable(position);
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}
