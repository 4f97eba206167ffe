/*
 * A full-width menu in which every option, cancel included, first closes the window. All options
 * but cancel then go to the caller's listener, which tells them apart by view id. The click
 * carries only the view, so the caller stores adoptType, index and imgUrl here before showing the
 * window and reads them back in that listener.
 */
package com.solmeria.watu.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;

/**
 * An answer's menu: adopt (type 0, for the question's creator) or agree (TYPE_AGREE), report, see
 * the big picture, open the link. Each choice closes the window and goes to the listener given.
 */
public class AdoptAndReportPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Any other value, 0 included, shows the adopt label.
	 */
	public static final int TYPE_AGREE = 1;

	private View.OnClickListener itemsOnClick;
	private TextView adoptTV;
	private TextView linkTV;
	private int adoptType;
	private int index;
	private String imgUrl;

	public AdoptAndReportPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.itemsOnClick = itemsOnClick;
		View view = LayoutInflater.from(context).inflate(R.layout.adopt_and_report_popup_window, null);
		adoptTV = (TextView) view.findViewById(R.id.aar_adopt_textview);
		linkTV = (TextView) view.findViewById(R.id.aar_link_textview);
		adoptTV.setOnClickListener(this);
		linkTV.setOnClickListener(this);
		view.findViewById(R.id.aar_report_textview).setOnClickListener(this);
		view.findViewById(R.id.aar_big_img_textview).setOnClickListener(this);
		view.findViewById(R.id.aar_cancel_button).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The transparent drawable gives the window no visible frame of its own, so only the
		// layout shows.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		// The window is dismissed before forwarding, so the listener runs with it already closed
		// and may reconfigure and show it again.
		dismiss();
		if (v.getId() != R.id.aar_cancel_button) {
			itemsOnClick.onClick(v);
		}
	}

	public int getAdoptType() {
		return adoptType;
	}

	public void setAdoptType(int adoptType) {
		this.adoptType = adoptType;
		if (adoptType == TYPE_AGREE) {
			// The agree label is a literal string, while the adopt label comes from resources.
			adoptTV.setText("同意");
		} else {
			adoptTV.setText(R.string.adopt);
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setTvLinkVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the row takes no space when there is no link.
		linkTV.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
