/*
 * Drives a Weibo SSO authorization through AuthListener and checks what reaches the handler. The
 * weibo.uid and weibo.token system properties are set before authorize and cleared afterwards. The
 * assertions expect those values back as the stored uid and token, and exactly one message with
 * what 34.
 */
package com.solmeria.watu.sina.listener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solmeria.watu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthListenerTest {

	/** Weibo sign-in as LoginOrRegistActivity starts it: the account is saved, then 34 asks for the server login. */
	@Test
	public void authorizeSavesUidAndTokenThenSends34() {
		System.setProperty("weibo.uid", "5566");
		System.setProperty("weibo.token", "tok-5566");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> what = new ArrayList<>();
		// The checks run inside handleMessage, so they see the preferences at the moment the
		// message arrives; this proves the save happens before the send.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what LoginOrRegistActivity's case 34 reads back
				assertEquals("5566", SharedPreferencesUtil.getStringSharedPreference(activity, "sina_uid", ""));
				assertEquals("tok-5566", SharedPreferencesUtil.getStringSharedPreference(activity, "sina_token", ""));
				what.add(msg.what);
			}
		};
		new SsoHandler(activity, new WeiboAuth(activity, "key", "http://r.example", "email"))
				.authorize(new AuthListener(activity, handler));
		// Delivers the queued message; without idling, the list would stay empty.
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("weibo.uid");
		System.clearProperty("weibo.token");
		// Comparing with List.of(34) also fails if the message came twice or with another code.
		assertEquals(List.of(34), what);
	}
}
