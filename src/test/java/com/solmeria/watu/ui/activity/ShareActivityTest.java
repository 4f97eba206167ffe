/*
 * Opens the share screen with a "bundle" extra holding "webUrl" and "title". A share target must
 * start a chooser wrapping an ACTION_SEND whose text is the title, a space and the link, and then
 * finish. Cancel must finish without starting anything.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.solmeria.watu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private ShareActivity open() {
		Bundle b = new Bundle();
		b.putString("webUrl", "http://share.example/shareinfo?i=9");
		b.putString("title", "春天");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("bundle", b);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/** A target hands title and link on as a system share and closes; cancel only closes. */
	@Test
	public void targetSharesTitleAndLinkAndCancelOnlyCloses() {
		ShareActivity activity = open();
		activity.findViewById(R.id.share_sina_weibo).performClick();
		// The started intent is the chooser; the SEND intent is carried inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("春天 http://share.example/shareinfo?i=9", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(activity.isFinishing());

		// A fresh activity is opened so its started-activity queue holds nothing from the first
		// share.
		activity = open();
		activity.findViewById(R.id.share_cancel).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
