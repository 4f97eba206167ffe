/*
 * Runs the CreatWatuFirstActivityTest helpers against the variant screen
 * CreatWatuFirstTestActivity: points, drags, delete mode, completion, the narrow-picture tap and
 * the point-picture flow. setUp resets the draft and writes the picture file, then swaps the
 * in-memory photo for a tiny one so the first test can tell which source was read. This class has
 * no shared server: only the upload test starts one, and it stops it in a finally block.
 */
package com.solmeria.watu.ui.activity;

import static com.solmeria.watu.ui.activity.CreatWatuFirstActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.view.ZoomImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreatWatuFirstTestActivityTest {

	@Before
	public void setUp() throws Exception {
		CreatWatuInfoBean.getInstance().cleanAll();
		picture();
		// the variant ignores the crop: a 10x10 one shows it reads the 320x320 picture of the Uri
		CreatWatuTypeActivity.photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
	}

	/** The variant reads the picture from the Uri, marks the delete mode on the icon's background, and runs the same jobs. */
	@Test
	public void pictureFromUriPointsDragDeleteAndComplete() {
		Activity a = open(CreatWatuFirstTestActivity.class, 2);
		assertEquals(320f, ZoomImageView.currentBitmapWidth, 0.5f);
		save(tap(a, 100, 60), "这是什么?");
		assertEquals("2", points().get(0).question_type);

		View point = ((RelativeLayout) a.findViewById(R.id.creat_watu_first_activity_main_rl)).getChildAt(1);
		// Drags 50 px up inside the picture, in 5 steps.
		slowDrag(a, point, 0, -50);
		// Then 1000 px up in a single move; the point stops at the picture's top, so its top and
		// perY are both 0.
		touch(point, MotionEvent.ACTION_DOWN, 5, 5);
		touch(point, MotionEvent.ACTION_MOVE, 5, -995);
		touch(point, MotionEvent.ACTION_UP, 5, -995);
		assertEquals(0, point.getTop());
		assertEquals(0f, points().get(0).perY, 0.001f);

		ImageView mode = a.findViewById(R.id.topbar_normal_right_imageview);
		mode.performClick();
		// With a point present, the click switches the background to img_delete_open.
		assertEquals(R.drawable.img_delete_open, shadowOf(mode.getBackground()).getCreatedFromResId());
		touch(point, MotionEvent.ACTION_DOWN, 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(points().isEmpty());
		// Deleting the only point switches the background back.
		assertEquals(R.drawable.img_delete_close, shadowOf(mode.getBackground()).getCreatedFromResId());

		// A new point is needed because complete refuses to proceed without one.
		save(tap(a, 100, 60), "这是什么?");
		a.findViewById(R.id.create_watu_first_activity_complete_button).performClick();
		assertEquals(CreatWatuSecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** On a picture half as wide as the view, a tap is kept as a fraction of the picture. */
	@Test
	public void tapOnNarrowPictureKeepsFractionOfPicture() throws Exception {
		tapOnNarrowPicture(CreatWatuFirstTestActivity.class);
	}

	/** After a point is deleted, a later point's picture and text go to that point. */
	@Test
	public void pointPictureFromCameraAndTakenAway() throws Exception {
		// Only this test needs a server, for the registered user and the upload.
		TestServer s = new TestServer();
		try {
			s.register("fay@mail.example");
			// Registers the MediaScanner provider under the MediaStore authority, so media-store
			// calls made while a picture is taken resolve under Robolectric.
			Robolectric.setupContentProvider(CreatWatuTypeActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
			CreatWatuFirstTestActivity a = open(CreatWatuFirstTestActivity.class, 1);
			thirdPointPictureAfterDeletion(a, () -> a.uploadPicturePopupWindow);
		} finally {
			s.stop();
		}
	}
}
