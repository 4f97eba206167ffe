/*
 * Builds a full-width, focusable bottom window from the upload layout with a transparent
 * background. Its only logic is wiring clicks.
 */
package com.solmeria.watu.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.solmeria.watu.R;

/**
 * Take a photo or pick one from the gallery. Both choices go to the listener given, which
 * dismisses the window; cancel only closes it.
 */
public class UploadPicturePopupWindow extends PopupWindow {

	public UploadPicturePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.upload_picture_dialog, null);
		// Both choices share one listener, which tells them apart by view id.
		view.findViewById(R.id.upload_picture_dialog_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.upload_picture_dialog_picture).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.upload_picture_dialog_cancle).setOnClickListener(new View.OnClickListener() {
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
}
