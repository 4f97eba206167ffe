/*
 * Tests the screen that picks a post type and its picture. Each type opens a popup; the chosen
 * source (camera or gallery) is answered as the other app would, then the crop request is answered
 * with a bitmap, and the screen starts step 1 with a type extra. The results land in
 * CreatWatuTypeActivity's static photo and originalUri, which the tests read directly. A stub
 * media provider is registered first so the camera path finds a provider under MediaStore's
 * authority, and the close test advances the main looper so the exit animation can end.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import com.solmeria.watu.R;
import com.solmeria.watu.net.TestServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CreatWatuTypeActivityTest {
	TestServer s;
	CreatWatuTypeActivity activity;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		s.register("tia@mail.example");
		// Registers the stub under MediaStore.AUTHORITY; without it, calls the camera path makes
		// to the media provider would have no provider to reach.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(CreatWatuTypeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** The device's media provider as far as a camera request with a file output needs it: the file is scanned, no new Uri given. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Every operation is a no-op: call gives an empty Bundle, query and insert give null,
		 * delete and update report zero rows.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Answers the request the screen started last, as the other app would. */
	static Intent answer(Activity a, Intent data) {
		// getNextStartedActivityForResult returns and removes the oldest pending request, so two
		// calls answer first the camera or gallery request and then the crop request.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Sends the result back with the request's own intent, so the request code matches the one
		// the screen used.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
		// Returned so the caller can check which kind of request the screen made.
		return r.intent;
	}

	static Intent crop(Bitmap b) {
		// The crop result carries the bitmap under the "data" extra, where the screen reads it.
		return new Intent().putExtra("data", b);
	}

	/** A question post: the photo is taken, cropped square, and step 1 starts with type 2 and the picture. */
	@Test
	public void questionTakesPhotoCropsAndGoesToStepOne() {
		activity.findViewById(R.id.creat_watu_type_answer_layout).performClick();
		assertTrue(activity.uploadPicturePopupWindow.isShowing());
		activity.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_photo).performClick();
		assertFalse(activity.uploadPicturePopupWindow.isShowing());

		// The camera result carries no data, so the screen has to work from the file it asked the
		// camera to write.
		Intent camera = answer(activity, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		Intent chooser = answer(activity, crop(cropped));
		// The crop request is wrapped in a chooser, so the real crop intent is the chooser's
		// EXTRA_INTENT.
		Intent cut = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP", cut.getAction());
		// A file scheme shows the crop is given the captured file rather than a content Uri.
		assertEquals("file", cut.getData().getScheme());
		// A 320 output width, matching the 320 by 320 bitmap returned as the crop result.
		assertEquals(320, cut.getIntExtra("outputX", 0));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreatWatuFirstActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("type", 0));
		// assertSame: the exact bitmap the crop returned is the one kept.
		assertSame(cropped, CreatWatuTypeActivity.photo);
		assertEquals(cut.getData(), CreatWatuTypeActivity.originalUri);
	}

	/** A plain post from the gallery carries type 1 and the picked picture. */
	@Test
	public void plainPostPicksFromGallery() {
		activity.findViewById(R.id.creat_watu_type_wa_layout).performClick();
		activity.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_picture).performClick();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Answers the gallery request with the picked Uri and checks it was ACTION_GET_CONTENT;
		// the next answer goes to the crop request that follows.
		assertEquals(Intent.ACTION_GET_CONTENT, answer(activity, new Intent().setData(picked)).getAction());
		answer(activity, crop(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
		assertEquals(picked, CreatWatuTypeActivity.originalUri);
	}

	/** The X plays the closing animation and the screen finishes when it ends. */
	@Test
	public void closeFinishesAfterItsAnimation() {
		activity.findViewById(R.id.creat_watu_type_x_imageview).performClick();
		assertFalse(activity.isFinishing());
		// 1100 ms of main-looper time covers the close animation; the screen was still open just
		// before, which ties finishing to the animation's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(activity.isFinishing());
	}
}
