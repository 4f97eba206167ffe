/*
 * Opens AboutActivity, checks the version label's text, and checks that clicking the top-bar left
 * arrow finishes the screen.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.solmeria.watu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/** The version of the manifest is shown; the arrow goes back. */
	@Test
	public void showsTheVersionAndGoesBack() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("挖图 beta V 1.0 版本", ((TextView) a.findViewById(R.id.about_version_textview)).getText().toString());
		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		// isFinishing turns true as soon as finish() is called, before the activity is destroyed.
		assertTrue(a.isFinishing());
	}
}
