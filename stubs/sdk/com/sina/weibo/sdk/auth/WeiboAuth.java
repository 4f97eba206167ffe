/*
 * The arguments are dropped here; the Weibo SDK's WeiboAuth keeps the app key, redirect URL and
 * scope for authorizing.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Weibo sign-in SDK's app registration (app key, redirect URL, scope). */
public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
