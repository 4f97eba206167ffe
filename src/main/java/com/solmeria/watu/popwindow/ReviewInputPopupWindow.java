/*
 * A full-width input window. The caller sets title, hint and pid, shows it, and reads getEditText
 * and getPid in its own send listener. Only cancel closes the window here, so that listener must
 * dismiss it.
 */
package com.solmeria.watu.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;

/**
 * Input of a comment or an answer. The send button goes to the listener given; pid is the id of
 * the comment replied to, "" for a top-level comment.
 */
public class ReviewInputPopupWindow extends PopupWindow {

	private EditText inputET;
	private TextView titleTV;
	/**
	 * Never reset here, so a window reused for a top-level comment must have pid set back to ""
	 * first.
	 */
	private String pid = "";

	public ReviewInputPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.review_dialog, null);
		inputET = (EditText) view.findViewById(R.id.review_dialog_input_edittext);
		titleTV = (TextView) view.findViewById(R.id.review_dialog_title);
		// Send goes straight to the caller's listener, with no dismiss.
		view.findViewById(R.id.review_dialog_send).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.review_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public String getEditText() {
		// Returns the raw text, untrimmed, which may be "".
		return inputET.getText().toString();
	}

	public void setInputHint(String hint) {
		inputET.setHint(hint);
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
