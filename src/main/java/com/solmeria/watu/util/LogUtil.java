/*
 * Passes messages to the Android log at error or info level, in debug builds only. String.valueOf
 * turns a null message into the text "null".
 */
package com.solmeria.watu.util;

import android.util.Log;

import com.solmeria.watu.BuildConfig;

/**
 * 日志工具: 只在调试版输出 (请求参数与返回内容里有密码和 token).
 */
public class LogUtil {

	private static final boolean ENABLED = BuildConfig.DEBUG;

	public static void e(String tag, String msg) {
		if (ENABLED) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (ENABLED) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
