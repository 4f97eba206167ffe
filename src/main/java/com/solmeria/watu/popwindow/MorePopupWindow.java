/*
 * A drop-down menu whose rows and actions come entirely from MoreAdapter, built from the id, type
 * and handler passed in. The short constructor passes null for both id and handler, for menus tied
 * to no item.
 */
package com.solmeria.watu.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.MoreAdapter;

/**
 * MoreAdapter's menu, dropped under a top bar. Its width is set in pixels, as callers place it by
 * getWidth().
 */
public class MorePopupWindow extends PopupWindow {

	public MorePopupWindow(Context context, int type) {
		this(context, null, type, null);
	}

	public MorePopupWindow(Context context, String id, int type, Handler infoHandler) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.more, null);
		((ListView) view.findViewById(R.id.more_list)).setAdapter(new MoreAdapter(context, id, type, infoHandler));
		setContentView(view);
		// Example: 140 dp is 280 pixels at density 2.0. The cast drops fractions, so density 1.33
		// gives 186.
		setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
				context.getResources().getDisplayMetrics()));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
