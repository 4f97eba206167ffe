package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.PicViewPagerAdapter;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.callback.PicDetailInfoPostCallBack;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import com.solmeria.watu.net.GetPicDetailInfoAsyncTask;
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

	static AnimImageView point(ViewGroup rl) {
		for (int i = 0; i < rl.getChildCount(); i++) {
			if (rl.getChildAt(i) instanceof AnimImageView) return (AnimImageView) rl.getChildAt(i);
		}
		return null;
	}

	/** The pictures swipe with an n/N counter; points show and hide; a tap labels a point, or opens the dialog of a point with a picture; back. */
	@Test
	public void swipeShowPointsTapAndBack() {
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, "1", "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class).putExtra("position", 0)
				.putExtra("mPicDetailInfo", PicDetailInfoBean.getInstance());
		PicViewActivity a = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();
		TextView counter = a.findViewById(R.id.topbar_normal_right_textview);
		assertEquals("1/2", counter.getText().toString());
		ViewGroup rl = a.findViewById(R.id.pic_view_activity_viewpager_rl);

		TestServer.await(() -> PicViewPagerAdapter.sDrawables[0] != null);
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		point(rl).performClick();
		assertEquals("登山鞋", ((TextView) rl.findViewById(R.id.point_textview_item_textview)).getText().toString());
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
		assertNull(point(rl));

		((HackyViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("2/2", counter.getText().toString());
		TestServer.await(() -> PicViewPagerAdapter.sDrawables[1] != null);
		a.findViewById(R.id.pic_view_activity_show_point_imagevie).performClick();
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
		Field thread = AnimImageView.class.getDeclaredField("thread");
		thread.setAccessible(true);
		Thread turning = (Thread) thread.get(point(c.get().findViewById(R.id.pic_view_activity_viewpager_rl)));
		assertTrue(turning.isAlive());
		c.get().findViewById(R.id.topbar_normal_left_imageview).performClick();
		c.pause().stop().destroy();
		turning.join(2000);
		assertFalse(turning.isAlive());
	}
}
