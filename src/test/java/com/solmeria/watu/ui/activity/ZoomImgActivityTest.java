/*
 * Starts the zoom screen with an "imgUrl" extra naming a picture published on the TestServer. It
 * waits until the image view holds a drawable, then checks that the back button finishes the
 * screen.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;

import com.solmeria.watu.R;
import com.solmeria.watu.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImgActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** The picture at imgUrl shows in the zoom view; close. */
	@Test
	public void showsThePictureAndCloses() throws Exception {
		// Publishing a question yields a title image URL that the local server serves.
		String url = s.publishQuestion(s.register("ann@mail.example")).getTitleImg();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImgActivity.class).putExtra("imgUrl", url);
		ZoomImgActivity a = Robolectric.buildActivity(ZoomImgActivity.class, intent).setup().get();
		ImageView zoom = a.findViewById(R.id.zoom_img__imageview);
		// The image loads asynchronously, so the test polls until a drawable is set.
		TestServer.await(() -> zoom.getDrawable() != null);
		a.findViewById(R.id.zoom_img_back_imageview).performClick();
		assertTrue(a.isFinishing());
	}
}
