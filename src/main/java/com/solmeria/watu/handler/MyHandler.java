/*
 * A Handler that turns a message code into an activity switch. The code picks the target activity
 * class, switchActIn starts it, finishes the current activity when the handler was built with
 * isFinish, and plays the switch-in animation.
 */
package com.solmeria.watu.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.common.Constants;
import com.solmeria.watu.ui.activity.MainFragmentActivity;
import com.solmeria.watu.ui.activity.SearchActivity;
import com.solmeria.watu.util.WaTuUtils;

public class MyHandler extends Handler {
	private Context context;
	Intent intent;
	private boolean isFinish;

	public MyHandler(Context context, boolean isFinish) {
		this.context = context;
		// One Intent is reused for every message; each message only changes its target class.
		this.intent = new Intent();
		this.isFinish = isFinish;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (intent == null) {
			intent = new Intent();
		}
		switch (msg.what) {
			case Constants.ActivityNum.IN_TO_MAIN_ACTIVITY:
				intent.setClass(context, MainFragmentActivity.class);
				break;
			case Constants.ActivityNum.IN_TO_SEARCH_ACTIVITY:
				intent.setClass(context, SearchActivity.class);
				break;
			// An unknown code leaves the reused intent as it was, and switchActIn still runs with
			// that intent.
			default:
				break;
		}
		switchActIn(intent, context);
	}

	/**
	 * Starts the target activity, finishes the current one if requested and
	 * plays the switch-in animation.
	 */
	private void switchActIn(Intent intent, Context context) {
		context.startActivity(intent);
		if (isFinish) {
			((Activity) context).finish();
		}
		WaTuUtils.ActivitySwitchAnimIn(context);
	}

}
