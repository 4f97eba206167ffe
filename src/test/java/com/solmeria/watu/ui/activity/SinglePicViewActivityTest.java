/*
 * Tests the single picture viewer, started with a MainSingleinfoListItemBean under "singlePicInfo"
 * that was published on the TestServer. The show-point button toggles point views inside
 * single_pic_view_img_rl; PicViewActivityTest.point returns the point view found there, or null.
 * The test polls the activity's bitmapp field until the picture has loaded, since points are
 * placed against the loaded picture.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.view.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SinglePicViewActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Until the picture has loaded (here it can't be had), the points toggle shows nothing. */
	@Test
	public void pointsToggleBeforeThePictureShowsNothing() throws Exception {
		MainSingleinfoListItemBean item = s.publishQuestion(s.register("ann@mail.example"));
		// Appending "-gone" points the image at a URL the server doesn't serve, so no bitmap ever
		// loads.
		item.setTitleImg(item.getTitleImg() + "-gone");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePicViewActivity.class).putExtra("singlePicInfo", item);
		SinglePicViewActivity a = Robolectric.buildActivity(SinglePicViewActivity.class, intent).setup().get();
		a.findViewById(R.id.single_pic_view_show_point).performClick();
		assertNull(PicViewActivityTest.point(a.findViewById(R.id.single_pic_view_img_rl)));
	}

	/** On a tall picture the point sits on its spot of the picture as the view draws it. */
	@Test
	public void pointSitsOnTallPicture() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePicViewActivity.class).putExtra("singlePicInfo", PicViewActivityTest.tallPost(s));
		SinglePicViewActivity a = Robolectric.buildActivity(SinglePicViewActivity.class, intent).setup().get();
		View picture = a.findViewById(R.id.single_pic_view_img_imageview);
		// The point is placed only against the loaded bitmap, so the test waits for it and then
		// idles so layout is done.
		TestServer.await(() -> a.bitmapp != null);
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.single_pic_view_show_point).performClick();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) PicViewActivityTest.point(a.findViewById(R.id.single_pic_view_img_rl)).getLayoutParams();
		// The drawn bitmap size is read from ZoomImageView's static fields, since a tall picture
		// is scaled to fit and centred with empty bands.
		float w = ZoomImageView.currentBitmapWidth, h = ZoomImageView.currentBitmapHeight;
		// The expected centre is the left band plus 25% of the drawn width: for a view 480 wide
		// and a drawn width of 300, that is 90 + 75 = 165. The tolerance of 1.5 px allows for
		// whole-pixel margins.
		assertEquals((picture.getWidth() - w) / 2 + w * 0.25f, lp.leftMargin + lp.width / 2f, 1.5f);
		// The vertical check works the same way, with the top band plus 90% of the drawn height.
		assertEquals((picture.getHeight() - h) / 2 + h * 0.9f, lp.topMargin + lp.height / 2f, 1.5f);
	}

	/** The picture shows; its points show, a tap labels one and a second tap closes it, a point with a picture opens its dialog; hide; back. */
	@Test
	public void pictureWithPointsLabelDialogAndBack() throws Exception {
		MainSingleinfoListItemBean item = s.publishQuestion(s.register("ann@mail.example"));
		// Giving the second point a picture URL makes a tap on it open a dialog instead of a
		// label.
		item.getCoor().get(1).setPicUrl(item.getTitleImg());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePicViewActivity.class).putExtra("singlePicInfo", item);
		SinglePicViewActivity a = Robolectric.buildActivity(SinglePicViewActivity.class, intent).setup().get();
		TestServer.await(() -> a.bitmapp != null);

		ViewGroup rl = a.findViewById(R.id.single_pic_view_img_rl);
		a.findViewById(R.id.single_pic_view_show_point).performClick();
		PicViewActivityTest.point(rl).performClick();
		TextView label = rl.findViewById(R.id.point_textview_item_textview);
		// The label may end with a count such as " (3)"; the regex strips it before comparing with
		// the first point's ico.
		assertEquals(item.getCoor().get(0).getIco(), label.getText().toString().replaceAll(" \\(\\d+\\)$", ""));
		PicViewActivityTest.point(rl).performClick();
		assertNull(rl.findViewById(R.id.point_textview_item_textview));
		// The view with id 1 is expected to be the second point, the one given a picture above.
		rl.findViewById(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PointTextInfoDialog);

		// A second press of the toggle removes the points.
		a.findViewById(R.id.single_pic_view_show_point).performClick();
		assertNull(PicViewActivityTest.point(rl));
		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		assertTrue(a.isFinishing());
	}
}
