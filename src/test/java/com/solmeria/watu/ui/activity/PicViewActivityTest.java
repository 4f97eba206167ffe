/*
 * Tests PicViewActivity, the full-screen pager of a post's pictures. A detail request first fills
 * the PicDetailInfoBean singleton through the server, and that singleton is handed in under the
 * extra mPicDetailInfo. Each page's drawable lands in the static PicViewPagerAdapter.sDrawables
 * array, so tests wait on it before toggling points; the toggle shows nothing over a picture that
 * has not loaded. point finds the marker in the pager's overlay layout, and tallPost publishes a
 * post with a known picture size and point position for checking where the marker sits.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.lang.reflect.Field;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.PicViewPagerAdapter;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.QuestionInfoCallBack;
import com.solmeria.watu.callback.PicDetailInfoPostCallBack;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetPicDetailInfoAsyncTask;
import com.solmeria.watu.net.GetPushSingleAsyncTask;
import com.solmeria.watu.net.SingleInfoAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.HackyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicViewActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Returns the first point marker among the layout's direct children, or null when none is
	 * shown, which is how tests tell shown from hidden.
	 */
	static AnimImageView point(ViewGroup rl) {
		for (int i = 0; i < rl.getChildCount(); i++) {
			if (rl.getChildAt(i) instanceof AnimImageView) return (AnimImageView) rl.getChildAt(i);
		}
		return null;
	}

	/** Publishes a post of one tall picture, 40x80, with a question point at (10, 72); returns it from the question list. */
	static MainSingleinfoListItemBean tallPost(TestServer s) throws Exception {
		String[] user = s.register("tall@mail.example");
		// the image loader's memory outlives a test, and upload paths start again with each server
		ReflectionHelpers.<LruCache<?, ?>>getStaticField(AsyncImageLoader.class, "memoryCache").evictAll();
		TestServer.draft(null);
		// A 40 by 80 picture, so the point's place on screen depends on how the tall picture is
		// scaled and offset into the page.
		CreatWatuInfoBean.getInstance().setInfo_img(TestServer.png(40, 80));
		// The draft's first point is replaced by a question point at (10, 72) in picture
		// coordinates.
		CreatWatuInfoBean.getInstance().getPointInfoList().set(0, TestServer.point(10, 72, "what lamp?", "2", null));
		// Publishes the draft under category 家居, then fetches the question list so the post comes
		// back as entry 0.
		s.run(new GetPushSingleAsyncTask(s.ctx, user[0], user[1], "家居"), h -> new GetPushInfoCallBack(s.ctx, h));
		s.run(new SingleInfoAsyncTask(s.ctx, "1", "10", 3), h -> new QuestionInfoCallBack(s.ctx, h, true));
		return MainQuestionListBean.getInstance().getMainQuestionList().get(0);
	}

	/** On a tall picture the point sits on its spot of the picture as the page shows it. */
	@Test
	public void pointSitsOnTallPicture() throws Exception {
		String id = tallPost(s).getId();
		// Fills the detail singleton with that post before the viewer opens.
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, id, "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class).putExtra("mPicDetailInfo", PicDetailInfoBean.getInstance());
		PicViewActivity a = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();
		TestServer.await(() -> PicViewPagerAdapter.sDrawables[0] != null);
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		// The point's spot in picture coordinates, mapped in place through the page image's matrix
		// into view coordinates.
		float[] spot = { 10, 72 };
		((ImageView) ((ViewGroup) a.findViewById(R.id.viewpager)).getChildAt(0)).getImageMatrix().mapPoints(spot);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) point(a.findViewById(R.id.pic_view_activity_viewpager_rl)).getLayoutParams();
		// The marker's centre, its margin plus half its size, must fall within 1.5 pixels of the
		// mapped spot on each axis.
		assertEquals(spot[0], lp.leftMargin + lp.width / 2f, 1.5f);
		assertEquals(spot[1], lp.topMargin + lp.height / 2f, 1.5f);
	}

	/** Until the page's picture has loaded (here it can't be had), the points toggle shows nothing. */
	@Test
	public void pointsToggleBeforeThePictureShowsNothing() {
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, "1", "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		// Appending -gone to the picture address leaves a picture that can't be loaded, so the
		// page never gets a drawable.
		PicDetailInfoBean.getInstance().getInfo().get(0).setInfo_img(PicDetailInfoBean.getInstance().getInfo().get(0).getInfo_img() + "-gone");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class).putExtra("mPicDetailInfo", PicDetailInfoBean.getInstance());
		PicViewActivity a = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();
		// There is no wait here: the toggle is pressed while the picture is still missing.
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		assertNull(point(a.findViewById(R.id.pic_view_activity_viewpager_rl)));
	}

	/** The pictures swipe with an n/N counter; points show and hide; a tap labels a point, or opens the dialog of a point with a picture; back. */
	@Test
	public void swipeShowPointsTapAndBack() {
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, "1", "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class).putExtra("position", 0)
				.putExtra("mPicDetailInfo", PicDetailInfoBean.getInstance());
		PicViewActivity a = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();
		TextView counter = a.findViewById(R.id.topbar_normal_right_textview);
		// The counter reads current page over page count, so it shows 1/2 on the first of two
		// pictures.
		assertEquals("1/2", counter.getText().toString());
		ViewGroup rl = a.findViewById(R.id.pic_view_activity_viewpager_rl);

		TestServer.await(() -> PicViewPagerAdapter.sDrawables[0] != null);
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		point(rl).performClick();
		assertEquals("登山鞋", ((TextView) rl.findViewById(R.id.point_textview_item_textview)).getText().toString());
		// The second toggle hides the points, leaving no marker at all.
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		assertNull(point(rl));

		((HackyViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Swiping to the second page updates the counter to 2/2.
		assertEquals("2/2", counter.getText().toString());
		TestServer.await(() -> PicViewPagerAdapter.sDrawables[1] != null);
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		// This page's point carries a picture, so the tap opens PointTextInfoDialog instead of
		// adding a label.
		point(rl).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PointTextInfoDialog);

		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		assertTrue(a.isFinishing());
	}

	/** A shown point turns on its own thread, which ends once the screen is closed. */
	@Test
	public void pointsStopTurningWhenTheScreenCloses() throws Exception {
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, "1", "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class).putExtra("position", 0)
				.putExtra("mPicDetailInfo", PicDetailInfoBean.getInstance());
		ActivityController<PicViewActivity> c = Robolectric.buildActivity(PicViewActivity.class, intent).setup();
		TestServer.await(() -> PicViewPagerAdapter.sDrawables[0] != null);
		c.get().findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		// The marker's private thread field is read by reflection, to watch the thread that turns
		// it.
		Field thread = AnimImageView.class.getDeclaredField("thread");
		thread.setAccessible(true);
		Thread turning = (Thread) thread.get(point(c.get().findViewById(R.id.pic_view_activity_viewpager_rl)));
		assertTrue(turning.isAlive());
		c.get().findViewById(R.id.topbar_normal_left_imageview).performClick();
		// Both the back button and the rest of the lifecycle run before the thread is checked.
		c.pause().stop().destroy();
		// join waits at most two seconds, so a thread that never ends fails the test instead of
		// hanging it.
		turning.join(2000);
		assertFalse(turning.isAlive());
	}
}
