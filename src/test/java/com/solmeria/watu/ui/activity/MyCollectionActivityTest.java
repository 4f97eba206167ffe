/*
 * Checks the collection screen in two states. With nothing collected it shows the empty text. With
 * two post ids stored in the local collection table, it fills MyCollectionsListBean with both
 * posts from the server.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.TestServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** With nothing collected the empty text shows; the posts collected in the local database are listed. */
	@Test
	public void listsTheCollectedPosts() throws Exception {
		ActivityController<MyCollectionActivity> empty = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		TextView info = (TextView) empty.get().findViewById(R.id.my_collection_activity_info_textview);
		// Awaited because the load that decides the empty text runs in the background.
		TestServer.await(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("您尚未收藏任何图片", info.getText().toString());
		// The empty screen is destroyed before the second one is built, so only one screen is
		// alive.
		empty.destroy();

		String[] ann = s.register("ann@mail.example");
		String first = s.publishQuestion(ann).getId(), second = s.publishQuestion(ann).getId();
		// Both posts exist on the server before their ids are collected, because the rows are
		// matched by the ids the server returns.
		SQLiteDBManager.getInstance().addCollection(first, "1");
		SQLiteDBManager.getInstance().addCollection(second, "2");
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		List<MainSingleinfoListItemBean> list = MyCollectionsListBean.getInstance().getMainSingleList();
		TestServer.await(() -> list.size() == 2);
		// Order is not checked; each id only has to appear.
		assertTrue(list.stream().anyMatch(p -> p.getId().equals(first)));
		assertTrue(list.stream().anyMatch(p -> p.getId().equals(second)));
		// With rows shown, the empty text is made invisible rather than gone.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.my_collection_activity_info_textview).getVisibility());
		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		assertTrue(a.isFinishing());
	}
}
