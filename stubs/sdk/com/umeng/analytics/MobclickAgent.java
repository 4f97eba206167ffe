/*
 * Stand-in for the Umeng analytics SDK, which can't be had here. The app only reports screen
 * resumes and pauses to it; this stand-in records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
