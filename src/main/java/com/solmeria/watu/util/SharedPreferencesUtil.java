/*
 * Reads and writes string and boolean values in one private preferences file. Every call fetches
 * the file through the Context it is given. Saves use commit, which writes synchronously, so the
 * value is on disk when the call returns.
 */
package com.solmeria.watu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置 (push, sina_uid, sina_token, qq_uid, qq_token, push_id, 标签库名) 的读写.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "watu_settings";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringSharedPreference(Context context, String key, String defValue) {
		// A key that was never saved gives defValue.
		return get(context).getString(key, defValue);
	}

	public static void saveStringSharedPreference(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanSharedPreference(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
