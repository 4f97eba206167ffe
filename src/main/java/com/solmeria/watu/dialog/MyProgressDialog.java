/*
 * Wraps a ProgressDialog in a spinner-style "please wait" box. The box cannot be cancelled, yet
 * the back key still dismisses it through onKey.
 */
package com.solmeria.watu.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class MyProgressDialog implements DialogInterface.OnKeyListener {
	private ProgressDialog progressDialog;

	public MyProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setOnKeyListener(this);
	}

	public void showDialog() {
		// Configures and shows only when the box is not already visible, so repeated calls do not
		// show it twice.
		if (progressDialog.isShowing() == false) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void cancelDialog() {
		progressDialog.cancel();
	}

	public void dismisDialog() {
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	public boolean isShowing() {
		return progressDialog.isShowing();
	}

	/**
	 * 监听Dialog按键事件
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
				// Dismisses directly, bypassing setCancelable(false).
				dialog.dismiss();
			}

			break;
		}
		// Returning false leaves the key event unconsumed, so normal dialog handling still sees
		// it.
		return false;
	}
}
