/*
 * Robolectric tests of the point dialog built through WaTuUtils.setupPointTextView. Each test gets
 * a fresh TestServer and a bare Activity. show builds the dialog from fixed values plus five
 * varying ones, then takes it back as the latest dialog. Links are checked through the intent the
 * activity was asked to start. References loaded from the server are awaited through the
 * ReferenceInfoBean singleton.
 */
package com.solmeria.watu.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.ReferenceInfoBean;
import com.solmeria.watu.imageloader.AsyncImageLoaderTest;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.activity.MainScreen;
import com.solmeria.watu.ui.activity.QuestionsAndAnswersActivity;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PointTextInfoDialogTest {
	TestServer s;
	Activity a;

	@Before
	public void setUp() throws Exception {
		// A new server is created before each test and stopped in tearDown, so tests never share
		// one.
		s = new TestServer();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	PointTextInfoDialog show(String ili, String gli, String questionType, String isRef, String refId) {
		// The fixed arguments are rinfoid "1", linfoid "5", creatUser "0" and type 1. pinfoid is
		// "9" unless isRef is "1", when it is null. ili, gli, questionType, isRef and refId choose
		// the case under test.
		new WaTuUtils().setupPointTextView(a, ili, "登山鞋", "http://files.example/item.png", questionType, "1", "5", "1".equals(isRef) ? null : "9", "周末去哪儿", "0",
				gli, isRef, refId, 1, "http://files.example/green.png", "编辑", "http://files.example/head.png");
		// setupPointTextView shows the dialog itself, so the latest dialog is the one just built.
		return (PointTextInfoDialog) ShadowDialog.getLatestDialog();
	}

	/** The point's text opens its link, or the official site; a question point opens the Q&A screen with its eight extras. */
	@Test
	public void linkOfficialSiteAndQuestion() {
		PointTextInfoDialog d = show("shop.example/shoes", "", "0", "0", "");
		assertEquals(View.VISIBLE, d.findViewById(R.id.point_text_info_img).getVisibility());
		d.findViewById(R.id.point_text_info_info).performClick();
		assertEquals("http://shop.example/shoes", shadowOf(a).getNextStartedActivity().getDataString());

		// With no ili but a gli, the arrow is expected to read 去官网 and to open gli as given.
		d = show("", "http://shop.example", "0", "0", "");
		TextView arrow = d.findViewById(R.id.point_text_info_arrow);
		assertEquals("去官网", arrow.getText().toString());
		arrow.performClick();
		assertEquals("http://shop.example", shadowOf(a).getNextStartedActivity().getDataString());

		d = show("", "", "1", "0", "");
		d.findViewById(R.id.point_text_info_info).performClick();
		Intent qa = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionsAndAnswersActivity.class.getName(), qa.getComponent().getClassName());
		// The extras must number exactly eight, and pinfoid "9" comes from show's non-reference
		// branch.
		assertEquals(8, qa.getExtras().size());
		assertEquals("9", qa.getStringExtra("pinfoid"));
	}

	/** A point with references flips to their list and back; a reference opens its shop link. */
	@Test
	public void referencesFlipOpenAShopAndFlipBack() {
		PointTextInfoDialog d = show("http://shop.example/shoes", "", "0", "1", "1");
		d.findViewById(R.id.point_text_info_other_urls_button).performClick();
		// Runs a second of delayed main-thread work so the flip has finished before visibility is
		// checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, d.findViewById(R.id.point_text_info_layout_2).getVisibility());
		// References arrive from the server off the main thread. The test waits on the singleton,
		// then idles so the list sees the data.
		TestServer.await(() -> ReferenceInfoBean.getInstance().getInfo().size() == 1);
		XListView list = d.findViewById(R.id.point_text_info_layout2_listview);
		ShadowLooper.idleMainLooper();
		// Clicks list position 1 and expects the one reference's shop link.
		list.performItemClick(null, 1, 0);
		assertEquals("http://shop.example/shoes", shadowOf(a).getNextStartedActivity().getDataString());

		d.findViewById(R.id.point_text_info_back_imageview).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, d.findViewById(R.id.point_text_info_layout_1).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.point_text_info_layout_2).getVisibility());
	}

	/** A reference row reused while the picture of its earlier reference still loads keeps the picture of the one it now shows. */
	@Test
	public void aReusedReferenceRowKeepsItsOwnPicture() throws Exception {
		// Clears the picture of the first entry in the seed's reference set "2" before the dialog
		// opens with refId "2".
		MainScreen.seed(s).getJSONObject("references").getJSONArray("2").getJSONObject(0).put("rimg", "");
		PointTextInfoDialog d = show("http://shop.example/bowl", "", "0", "1", "2");
		d.findViewById(R.id.point_text_info_other_urls_button).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestServer.await(() -> ReferenceInfoBean.getInstance().getInfo().size() == 2);
		// Read after loading, so this is the server's picture for the entry at index 1.
		String picture = ReferenceInfoBean.getInstance().getInfo().get(1).rimg;
		XListView list = d.findViewById(R.id.point_text_info_layout2_listview);
		ListAdapter adapter = list.getAdapter();
		AsyncImageLoaderTest.assertReusedRowKeepsItsOwn(adapter, list, 1, null, 2, picture, R.id.dialog_list_item_img); // the lamp's picture is on its way as the row is reused for the bowl, which has none
	}
}
