/*
 * Checks the feedback screen's send button: blank text gives a toast, an accepted send shows a
 * thank-you dialog, and another send within ten minutes of the last accepted one is refused with a
 * toast. FeedbackActivity keeps the last send time and a flag in static fields, so setUp resets
 * them and the test moves time by editing that field.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		// Static fields outlive a test, so both are reset to the values the first send is checked
		// against.
		FeedbackActivity.time = 0;
		FeedbackActivity.flag = true;
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Shown dialogs accumulate, so counting those with the thank-you text rises by one per
	 * accepted send.
	 */
	private static long thanks() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && "感谢您的反馈".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	/** Empty text is refused; one send goes through in ten minutes, counted from the last accepted one. */
	@Test
	public void emptyTextIsRefusedAndOneSendPassesInTenMinutes() {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = (EditText) a.findViewById(R.id.idea_content);
		text.setText("  ");
		a.findViewById(R.id.t_right_button).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		text.setText("很好用");
		a.findViewById(R.id.t_right_button).performClick();
		// The send goes to the server, so the test waits for the first thank-you dialog.
		TestServer.await(() -> thanks() == 1);
		a.findViewById(R.id.t_right_button).performClick();
		assertEquals("10分钟内不能重复提交", ShadowToast.getTextOfLatestToast());

		// Subtracting 601 s puts the stored time more than 600 s in the past, so the next send
		// passes the ten-minute check.
		FeedbackActivity.time -= 601 * 1000; // ten minutes later
		a.findViewById(R.id.t_right_button).performClick();
		TestServer.await(() -> thanks() == 2);
		// Clearing toasts proves the refusal toast below comes from this click, not from the
		// earlier one with the same text.
		ShadowToast.reset();
		a.findViewById(R.id.t_right_button).performClick();
		assertEquals("10分钟内不能重复提交", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.t_left_button).performClick();
		assertTrue(a.isFinishing());
	}
}
