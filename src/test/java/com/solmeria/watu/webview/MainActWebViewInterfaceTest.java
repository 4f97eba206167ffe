/*
 * Checks that openPost and openTag, the calls the page makes, each send the Handler one message,
 * with what 2 or 25 and the argument as obj, in call order. The handler runs on the main looper,
 * which stays paused until idle() runs the queued messages.
 */
package com.solmeria.watu.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActWebViewInterfaceTest {

	@Test
	public void thePagesCallsReachTheHandlerAsPostAndTagMessages() {
		final List<String> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.obj);
			}
		};
		MainActWebViewInterface js = new MainActWebViewInterface(handler);
		js.openPost("42");
		js.openTag("travel");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("2:42", "25:travel"), got);
	}
}
