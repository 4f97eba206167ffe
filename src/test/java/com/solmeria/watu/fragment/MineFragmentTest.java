/*
 * Drives the page of MineFragment.newInstance(3) inside the started main screen, against a
 * TestServer that is created before each test and stopped after it. The first test clicks the
 * logged-out header to reach the login screen, registers a mail account, sends back a result of 1,
 * and then checks that each entry starts its own screen. The second test sends both avatar
 * sources, gallery and camera, through a square crop chooser to an upload, and checks that the
 * rounded picture replaces the shown one when the upload answers.
 */
package com.solmeria.watu.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.activity.ChangePasswordActivity;
import com.solmeria.watu.ui.activity.CreatWatuTypeActivityTest;
import com.solmeria.watu.ui.activity.LoginOrRegistActivity;
import com.solmeria.watu.ui.activity.MainFragmentActivity;
import com.solmeria.watu.ui.activity.MainScreen;
import com.solmeria.watu.ui.activity.MyAnswerAndQuestionActivity;
import com.solmeria.watu.ui.activity.MyCollectionActivity;
import com.solmeria.watu.ui.activity.MySendActivity;
import com.solmeria.watu.ui.activity.SetupActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * A new server is made for every test, so an account registered in one test never exists in
	 * the next.
	 */
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Logged out the header leads to login; back from a login the page shows the user and its entries lead on. */
	@Test
	public void headerLeadsToLoginThenPageShowsTheUserAndItsEntries() {
		// The controller is kept so the activity can be paused and resumed around the login
		// result.
		ActivityController<MainFragmentActivity> c = MainScreen.start();
		MainFragmentActivity a = c.get();
		// The page's view is already laid out by the time start returns, so the ids below resolve
		// right away.
		View page = MineFragment.newInstance(3).getView();
		TextView nick = page.findViewById(R.id.mine_layout_nick_textview);
		assertEquals(a.getString(R.string.login_or_regist), nick.getText().toString());
		// Before a login, an entry that needs an account shows a dialog with the login_info
		// message and starts no screen.
		page.findViewById(R.id.mine_layout_release).performClick();
		assertEquals(a.getString(R.string.login_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		nick.performClick();
		// Login is started for a result, so it is read from the for-result queue and not from the
		// plain started-activity queue.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginOrRegistActivity.class.getName(), login.intent.getComponent().getClassName());
		// the login screen logs in (mail account) and finishes with result 1
		c.pause();
		s.register("ann@mail.example");
		LoginUserBean.getInstatnce().setLogintype(10);
		shadowOf(a).receiveResult(login.intent, 1, null);
		c.resume();
		assertEquals("ann", nick.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mine_layout_change_pwd_imageview).getVisibility());

		// ids and screens are parallel arrays: the i-th click must start the i-th activity, and
		// each start is taken off the queue in order.
		int[] ids = { R.id.mine_layout_change_pwd_imageview, R.id.mine_layout_collect, R.id.mine_layout_release, R.id.mine_layout_qaa,
				R.id.mine_layout_setup };
		Class<?>[] screens = { ChangePasswordActivity.class, MyCollectionActivity.class, MySendActivity.class,
				MyAnswerAndQuestionActivity.class, SetupActivity.class };
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A mail user takes a photo (or picks one), crops it square and uploads it; the new picture shows. */
	@Test
	public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() {
		MainFragmentActivity a = MainScreen.start().get();
		s.register("ann@mail.example");
		LoginUserBean.getInstatnce().setLogintype(10);
		// Kept so the end of the test can prove that the upload changed the stored avatar.
		String before = LoginUserBean.getInstatnce().getUseravatar();
		MineFragment f = MineFragment.newInstance(3);
		ImageView head = f.getView().findViewById(R.id.mine_layout_head_imageview);

		head.performClick();
		f.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_picture).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The crop is wrapped in a chooser, so the crop itself is the chooser's EXTRA_INTENT; on
		// the gallery path it crops the picked uri.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://media/1"), crop.getData());

		// a camera intent with a file output is scanned into the media store first (target SDK 19)
		Robolectric.setupContentProvider(CreatWatuTypeActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		head.performClick();
		f.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data intent; the picture is the file output it was given.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		crop = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// aspectX and aspectY of 1 each give a square crop.
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));

		Bitmap photo = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		// The crop answers with the bitmap in the "data" extra, and that starts the upload.
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// the rounded copy replaces the avatar once the upload answers (what 3)
		Bitmap rounded = ReflectionHelpers.getField(f, "head");
		// The check is by identity, so the drawable must wrap exactly the bitmap held in the
		// fragment's head field; await polls until the upload's answer has been handled.
		TestServer.await(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == rounded);
		assertNotEquals(before, LoginUserBean.getInstatnce().getUseravatar());
	}
}
