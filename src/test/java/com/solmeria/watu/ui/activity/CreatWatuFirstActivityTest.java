/*
 * Exercises CreatWatuFirstActivity, the first step of making a post. The user taps a prepared
 * picture to drop up to five points, edits each point's text, link or picture in a dialog, drags
 * and deletes points, and completes to CreatWatuSecondActivity. The draft lives in the
 * CreatWatuInfoBean singleton and the picture in static fields of CreatWatuTypeActivity, so setUp
 * resets the draft and fills those fields before each test. The static helpers are shared with
 * CreatWatuFirstTestActivityTest, and each of them idles the main looper so posted work is done
 * before the next assertion.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.CreatWatuInfoBean.PointInfo;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.ZoomImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatWatuFirstActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		// A registered user is needed by the tests that upload a point picture.
		s.register("fay@mail.example");
		// Registers the MediaScanner provider under the MediaStore authority, so media-store calls
		// made while a picture is taken resolve under Robolectric.
		Robolectric.setupContentProvider(CreatWatuTypeActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		// Drops points left by an earlier test from the singleton draft.
		CreatWatuInfoBean.getInstance().cleanAll();
		picture();
	}

	/** What CreatWatuTypeActivity leaves: the square crop and the Uri of the picture taken. */
	static void picture() throws Exception {
		picture(320, 320);
	}

	/**
	 * Writes a w by h bitmap to external storage as a JPEG and sets both the in-memory photo and
	 * the file's Uri, because a screen may read either one.
	 */
	static void picture(int w, int h) throws Exception {
		CreatWatuTypeActivity.photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		File shot = new File(Environment.getExternalStorageDirectory(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			CreatWatuTypeActivity.photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		CreatWatuTypeActivity.originalUri = Uri.fromFile(shot);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * The type extra picks the kind of post: 1 gives points with text and an optional link, 2
	 * gives question points, as the tests below assert.
	 */
	static <T extends Activity> T open(Class<T> screen, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type);
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		// The down time and the event time are the same instant; the final 0 is the meta state.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool once it has been dispatched.
		e.recycle();
		idle();
	}

	/** A tap on the picture: a new point and its editor. */
	static Dialog tap(Activity a, float x, float y) {
		View picture = a.findViewById(R.id.creat_watu_first_activity_main_imageview);
		// A down and an up at the same spot with no move in between make a tap.
		touch(picture, MotionEvent.ACTION_DOWN, x, y);
		touch(picture, MotionEvent.ACTION_UP, x, y);
		// Returns the dialog that opened last: the point editor, or the alert when the tap is
		// refused.
		return ShadowDialog.getLatestDialog();
	}

	/** Types the point's text in its editor and saves it. */
	static void save(Dialog d, String text) {
		((EditText) d.findViewById(R.id.dialog_edittext1)).setText(text);
		d.findViewById(R.id.t_right_button).performClick();
		idle();
	}

	static List<PointInfo> points() {
		return CreatWatuInfoBean.getInstance().getPointInfoList();
	}

	static String alert() {
		// Reads the message of the most recent AlertDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A tap on a plain post's picture makes a point; its text and the link behind the arrow are saved. */
	@Test
	public void tapAddsPointWithTextAndLink() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		Dialog d = tap(a, 100, 60);
		RelativeLayout picture = a.findViewById(R.id.creat_watu_first_activity_main_rl);
		// Child 0 of the layout is the picture, so the first point view is child 1.
		assertTrue(picture.getChildAt(1) instanceof AnimImageView);
		assertTrue(d.isShowing());
		View link = d.findViewById(R.id.dialog_edittext2);
		// The link field stays hidden until the more icon is clicked.
		assertEquals(View.GONE, link.getVisibility());
		d.findViewById(R.id.dialog_more_item_imageview).performClick();
		assertEquals(View.VISIBLE, link.getVisibility());
		((EditText) link).setText("http://shop.example/lamp");
		save(d, "台灯");
		assertFalse(d.isShowing());
		PointInfo p = points().get(0);
		assertEquals("台灯", p.ico);
		assertEquals("http://shop.example/lamp", p.ili);
		assertEquals("1", p.question_type);
		// The point keeps the tap in view coordinates: on the 320 by 320 picture, a tap at (100,
		// 60) stores zbx 100 and zby 60.
		assertEquals(100f, p.zbx, 0.5f);
		assertEquals(60f, p.zby, 0.5f);
	}

	/** On a picture half as wide as the view, a tap is kept as a fraction of the picture, as the point's place on it. */
	static void tapOnNarrowPicture(Class<? extends Activity> screen) throws Exception {
		// The expected zbx of 20 is 100 minus the 80 px margin to the left of a 160-wide picture
		// centred in 320, so zbx is measured from the picture's edge, not the view's.
		picture(160, 320);
		Activity a = open(screen, 1);
		tap(a, 100, 60);
		PointInfo p = points().get(0);
		assertEquals(20f, p.zbx, 0.5f);
		// perX and perY are the point's place divided by the shown picture's size, which is read
		// from ZoomImageView's static fields.
		assertEquals(p.zbx / ZoomImageView.currentBitmapWidth, p.perX, 0.001f);
		assertEquals(p.zby / ZoomImageView.currentBitmapHeight, p.perY, 0.001f);
	}

	@Test
	public void tapOnNarrowPictureKeepsFractionOfPicture() throws Exception {
		tapOnNarrowPicture(CreatWatuFirstActivity.class);
	}

	/** A question post's point takes a question and has no link. */
	@Test
	public void questionPointTakesQuestionWithoutLink() {
		Activity a = open(CreatWatuFirstActivity.class, 2);
		Dialog d = tap(a, 100, 60);
		assertEquals(View.GONE, d.findViewById(R.id.dialog_edittext2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.dialog_more_item_imageview).getVisibility());
		assertEquals(a.getString(R.string.to_question), ((EditText) d.findViewById(R.id.dialog_edittext1)).getHint().toString());
		save(d, "这是什么灯?");
		assertEquals("这是什么灯?", points().get(0).ico);
		assertEquals("2", points().get(0).question_type);
	}

	/** An empty text is refused and the editor stays; going back from a point with no text drops it. */
	@Test
	public void emptyPointTextIsRefusedAndBackDropsThePoint() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		Dialog d = tap(a, 100, 60);
		// Text made only of spaces counts as empty.
		save(d, "  ");
		assertEquals(a.getString(R.string.input_point_info), alert());
		assertTrue(d.isShowing());
		// The left button closes the editor; because the point has no text yet, it is removed from
		// both the draft and the layout.
		d.findViewById(R.id.t_left_button).performClick();
		idle();
		assertTrue(points().isEmpty());
		assertEquals(1, ((RelativeLayout) a.findViewById(R.id.creat_watu_first_activity_main_rl)).getChildCount());
	}

	/** Five points at most: the sixth tap is refused. */
	@Test
	public void sixthPointIsRefused() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		// Five taps 50 px apart along y 100, each saved with its own text.
		for (int i = 0; i < 5; i++) save(tap(a, 40 + 50 * i, 100), "点" + i);
		// The sixth tap opens an AlertDialog instead of an editor and adds no view, so the layout
		// holds the picture plus five points.
		assertTrue(tap(a, 100, 250) instanceof AlertDialog);
		assertEquals("您最多只能挖5个点", alert());
		assertEquals(5, points().size());
		assertEquals(6, ((RelativeLayout) a.findViewById(R.id.creat_watu_first_activity_main_rl)).getChildCount());
	}

	/** A finger on the screen drags the point slowly, 10 px a step, inside the picture: the point follows, no editor opens. */
	static void slowDrag(Activity a, View point, int dx, int dy) {
		View window = a.getWindow().getDecorView();
		int[] at = new int[2], to = new int[2];
		point.getLocationInWindow(at);
		// One step per 10 px, so 100 px gives 10 moves and 50 px gives 5; each move lands at dx *
		// i / steps, and the last one reaches the full offset.
		int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 10;
		// Touches go to the window's decor view, not to the point, 5 px inside the point's
		// top-left corner.
		touch(window, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		for (int i = 1; i <= steps; i++) touch(window, MotionEvent.ACTION_MOVE, at[0] + 5 + dx * i / steps, at[1] + 5 + dy * i / steps);
		touch(window, MotionEvent.ACTION_UP, at[0] + 5 + dx, at[1] + 5 + dy);
		point.getLocationInWindow(to);
		assertArrayEquals(new int[] { at[0] + dx, at[1] + dy }, to);
		// Needs some dialog to have been shown before, such as the editor opened when the point
		// was created.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A dragged point stays on the picture and keeps its place in the draft; a slow drag opens no editor; a tap reopens it. */
	@Test
	public void dragKeepsPointOnPicture() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		save(tap(a, 100, 60), "台灯");
		View point = ((RelativeLayout) a.findViewById(R.id.creat_watu_first_activity_main_rl)).getChildAt(1);
		slowDrag(a, point, 100, 0);
		// A second drag, fast and far: 1000 px right in a single move, well past the picture's
		// edge.
		touch(point, MotionEvent.ACTION_DOWN, 5, 5);
		touch(point, MotionEvent.ACTION_MOVE, 1005, 5);
		touch(point, MotionEvent.ACTION_UP, 1005, 5);
		int side = point.getWidth();
		// The drag is clamped so the point's right edge meets the picture's, giving a left margin
		// of 320 minus the point's width.
		assertEquals(320 - side, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);
		assertEquals(320 - side, point.getLeft());
		PointInfo p = points().get(0);
		// screenX is the point's left edge, perX is that edge over 320, and zbx is the point's
		// centre, the left edge plus half its width.
		assertEquals(320 - side, p.screenX, 0.01f);
		assertEquals((320f - side) / 320, p.perX, 0.001f);
		assertEquals(320 - side / 2f, p.zbx, 0.01f);

		// A down and an up on the point with no move count as a tap, which reopens its editor with
		// the saved text.
		touch(point, MotionEvent.ACTION_DOWN, 5, 5);
		touch(point, MotionEvent.ACTION_UP, 5, 5);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("台灯", ((EditText) d.findViewById(R.id.dialog_edittext1)).getText().toString());
	}

	/** In delete mode a touched point is deleted once confirmed; with none left the screen goes back to adding. */
	@Test
	public void deleteModeDeletesPoint() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		ImageView mode = a.findViewById(R.id.topbar_normal_right_imageview);
		// With no point yet, the click leaves the icon on img_delete_close; once a point exists,
		// the next click switches it to img_delete_open.
		mode.performClick();
		assertEquals(R.drawable.img_delete_close, shadowOf(mode.getDrawable()).getCreatedFromResId());
		save(tap(a, 100, 60), "台灯");
		mode.performClick();
		assertEquals(R.drawable.img_delete_open, shadowOf(mode.getDrawable()).getCreatedFromResId());
		RelativeLayout picture = a.findViewById(R.id.creat_watu_first_activity_main_rl);
		// In delete mode, a down on the point is enough to ask for confirmation.
		touch(picture.getChildAt(1), MotionEvent.ACTION_DOWN, 5, 5);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否确认删除该点？", alert());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(points().isEmpty());
		assertEquals(1, picture.getChildCount());
		// Deleting the last point switches the icon back.
		assertEquals(R.drawable.img_delete_close, shadowOf(mode.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Three points, the first deleted: the third gets a picture from the camera, cropped and uploaded, which can be
	 * taken away again, and a new text; the second keeps neither.
	 */
	static void thirdPointPictureAfterDeletion(Activity a, Supplier<PopupWindow> upload) {
		// Points at x 40, 140 and 240.
		for (int i = 0; i < 3; i++) save(tap(a, 40 + 100 * i, 60), "点" + i);
		RelativeLayout picture = a.findViewById(R.id.creat_watu_first_activity_main_rl);
		View mode = a.findViewById(R.id.topbar_normal_right_imageview);
		mode.performClick();
		// Deletes the first point, so the third one becomes child 2 of the layout and index 1 of
		// the draft.
		touch(picture.getChildAt(1), MotionEvent.ACTION_DOWN, 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Turns delete mode off before the third point is tapped.
		mode.performClick();
		touch(picture.getChildAt(2), MotionEvent.ACTION_DOWN, 5, 5);
		touch(picture.getChildAt(2), MotionEvent.ACTION_UP, 5, 5);
		Dialog d = ShadowDialog.getLatestDialog();
		// The more icon shows the add-picture entry.
		d.findViewById(R.id.dialog_more_item_imageview).performClick();
		d.findViewById(R.id.dialog_add_pic_textview).performClick();
		idle();
		upload.get().getContentView().findViewById(R.id.upload_picture_dialog_photo).performClick();
		// The first answer goes to the camera capture and carries no data; the second one carries
		// the cropped bitmap, and the intent it returns wraps the crop request.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, CreatWatuTypeActivityTest.answer(a, null).getAction());
		Bitmap crop = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Intent cut = CreatWatuTypeActivityTest.answer(a, CreatWatuTypeActivityTest.crop(crop)).getParcelableExtra(Intent.EXTRA_INTENT);
		// The crop request asks for an output 256 px wide.
		assertEquals(256, cut.getIntExtra("outputX", 0));
		// The upload runs asynchronously; picMap is set once it has succeeded.
		TestServer.await(() -> points().get(1).picMap != null);
		assertTrue(points().get(1).picUrl.startsWith("/upload/"));
		assertSame(crop, points().get(1).picMap);
		// The point now at draft index 0 got nothing: the picture went to the point that was
		// tapped, not to that point's old index.
		assertNull(points().get(0).picUrl);
		assertNull(points().get(0).picMap);
		assertFalse(upload.get().isShowing());
		View delete = d.findViewById(R.id.dialog_del_pic_imageview);
		assertEquals(View.VISIBLE, delete.getVisibility());

		// Taking the picture away leaves picUrl as an empty string, not null.
		delete.performClick();
		idle();
		assertEquals("", points().get(1).picUrl);
		assertNull(points().get(1).picMap);
		assertEquals(View.GONE, delete.getVisibility());
		save(d, "落地灯");
		assertEquals("落地灯", points().get(1).ico);
		assertEquals("点1", points().get(0).ico);
	}

	/** After a point is deleted, a later point's picture and text go to that point. */
	@Test
	public void pointPictureFromCameraAndTakenAway() {
		CreatWatuFirstActivity a = open(CreatWatuFirstActivity.class, 1);
		// The supplier reads the popup field when it is called, after the add-picture click, not
		// when the test starts.
		thirdPointPictureAfterDeletion(a, () -> a.uploadPicturePopupWindow);
	}

	/** A point picture the server refuses (the login has expired meanwhile): its reason shows and the spinner closes. */
	@Test
	public void refusedPointPictureClosesTheSpinner() {
		CreatWatuFirstActivity a = open(CreatWatuFirstActivity.class, 1);
		Dialog d = tap(a, 100, 60);
		d.findViewById(R.id.dialog_more_item_imageview).performClick();
		d.findViewById(R.id.dialog_add_pic_textview).performClick();
		idle();
		a.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_photo).performClick();
		CreatWatuTypeActivityTest.answer(a, null);
		// Spoils the token after the camera step and before the crop result, so the upload is the
		// call the server refuses.
		LoginUserBean.getInstatnce().setToken("expired");
		CreatWatuTypeActivityTest.answer(a, CreatWatuTypeActivityTest.crop(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
		TestServer.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the posted work that closes the spinner after the toast.
		idle();
		assertFalse(a.myProgressDialog.isShowing());
		assertNull(points().get(0).picMap);
	}

	/** Complete needs a point; with one it goes to step 2 with the picture. */
	@Test
	public void completeNeedsAPointThenGoesToStepTwo() {
		Activity a = open(CreatWatuFirstActivity.class, 1);
		// With no point, complete only shows an alert and starts no screen.
		a.findViewById(R.id.create_watu_first_activity_complete_button).performClick();
		assertEquals("请至少标注一个亮点，然后再点击完成按钮", alert());
		assertNull(shadowOf(a).getNextStartedActivity());

		save(tap(a, 100, 60), "台灯");
		a.findViewById(R.id.create_watu_first_activity_complete_button).performClick();
		assertEquals(CreatWatuSecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Completing stores the picture in the draft as info_img.
		assertTrue(CreatWatuInfoBean.getInstance().getInfo_img().length() > 0);
	}

	/** Cancel (top bar) and back both close the screen and clear the draft. */
	@Test
	public void cancelAndBackClearTheDraft() {
		// Runs the flow once for each button, on a new screen each time, and the draft must be
		// empty after each run.
		for (int id : new int[] { R.id.topbar_normal_left_textview, R.id.create_watu_first_activity_back_button }) {
			Activity a = open(CreatWatuFirstActivity.class, 1);
			save(tap(a, 100, 60), "台灯");
			a.findViewById(id).performClick();
			assertTrue(a.isFinishing());
			assertTrue(points().isEmpty());
		}
	}

	/** A cancelled creation screen, once destroyed, is no longer held by the application. */
	@Test
	public void cancelledScreenIsLetGoOnceDestroyed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatWatuFirstActivity.class).putExtra("type", 1);
		ActivityController<CreatWatuFirstActivity> c = Robolectric.buildActivity(CreatWatuFirstActivity.class, intent).setup();
		c.get().findViewById(R.id.topbar_normal_left_textview).performClick();
		// Drives the lifecycle to destroy so the activity's own teardown runs.
		c.pause().stop().destroy();
		// creatWatuActivityList is private in MyApplication, so the test reads it through
		// reflection.
		Field held = MyApplication.class.getDeclaredField("creatWatuActivityList");
		held.setAccessible(true);
		assertFalse(((List<?>) held.get(MyApplication.getInstance())).contains(c.get()));
	}
}
