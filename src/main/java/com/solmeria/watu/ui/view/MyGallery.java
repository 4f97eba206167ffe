/*
 * Lays out the adapter's views in a horizontal row and rebuilds the row from scratch on every
 * refresh.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The row of likers' heads under a post: one view per adapter item, left to right, each with a
 * 3dp margin on both sides.
 */
public class MyGallery extends LinearLayout {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		refresh(adapter);
	}

	/** Builds the heads again from the adapter's current list. */
	public void refresh(BaseAdapter adapter) {
		// 3dp in pixels for the current screen, e.g. 6px at density 2.
		int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
				.getDisplayMetrics());
		// Every refresh drops the old views first, so repeated calls never duplicate heads.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(space, 0, space, 0);
			// convertView is null, so the adapter builds a new view for every item.
			addView(adapter.getView(i, null, this), lp);
		}
	}
}
