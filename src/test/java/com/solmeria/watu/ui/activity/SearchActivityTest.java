/*
 * Tests the tag search screen, which returns the chosen tag to its caller as the "tTag" result
 * extra. Tags come from the TestServer, whose data MainScreen.seed can replace. When the server
 * gives no tags or can't be reached, nine built-in tags are shown. Setup empties the
 * SearchInfoBean and MainLeftTagsListBean singleton lists so tags from another test don't show.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.SearchInfoBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.util.SharedPreferencesUtil;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		SearchInfoBean.getInstance().getList().clear();
		MainLeftTagsListBean.getInstance().getList().clear();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Builds a fresh row from the adapter, with no view to reuse, so the text read doesn't depend
	 * on which rows have been laid out.
	 */
	static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
	}

	/** Server tags and the newer tag database; typing filters by name or spelling; a pick or the sent text comes back as tTag. */
	@Test
	public void tagsFilterAndReturnTheChosenTag() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = a.findViewById(R.id.search_activity_lv);
		// The tag database name preference turning "tags1" marks that the server tags have been
		// stored; the list is read only after that.
		TestServer.await(() -> "tags1".equals(SharedPreferencesUtil.getStringSharedPreference(a, "tagDBname", "")));
		assertEquals("# 旅行 #", row(list, 0));

		EditText input = a.findViewById(R.id.search_activity_input_et);
		// Filtering runs as the text is set, so counts and rows are read right after: "mei"
		// matches by spelling and "数" by name.
		input.setText("mei");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("# 美食 #", row(list, 0));
		input.setText("数");
		assertEquals("# 数码 #", row(list, 0));
		input.setText("xyz");
		// A filter with no match shows the empty-result view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_activity_no_info).getVisibility());

		input.setText("mei");
		shadowOf(a).setCurrentFocus(input); // the typing field has the focus, as on a device
		// The click goes to the first filtered row, so the result is the tag it shows, not the
		// first unfiltered tag.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("美食", shadowOf(a).getResultIntent().getStringExtra("tTag"));
		assertTrue(a.isFinishing());

		// A second screen covers the path where the typed text itself is sent; the search button
		// shows once there is text.
		SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = b.findViewById(R.id.search_activity_input_et);
		text.setText("咖啡");
		shadowOf(b).setCurrentFocus(text);
		assertEquals(View.VISIBLE, b.findViewById(R.id.search_activity_search_bt).getVisibility());
		b.findViewById(R.id.search_activity_search_bt).performClick();
		assertEquals("咖啡", shadowOf(b).getResultIntent().getStringExtra("tTag"));
	}

	/** No tags on the server, or no server: the built-in tags are offered. */
	@Test
	public void noTagsOrNoServerOffersTheBuiltInTags() throws Exception {
		// The server's tags are replaced with an empty array before the screen is built, so its
		// first request sees none.
		MainScreen.seed(s).put("tags", new JSONArray());
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		ListView list = c.get().findViewById(R.id.search_activity_lv);
		// Nine rows is the full built-in list.
		TestServer.await(() -> list.getAdapter().getCount() == 9);
		assertEquals("# 酒店之王 #", row(list, 0));

		// unreachable: the built-in tags again
		c.destroy();
		// With the server stopped, the new screen's request fails and it must fall back on its
		// own.
		s.stop();
		SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView offline = b.findViewById(R.id.search_activity_lv);
		TestServer.await(() -> offline.getAdapter().getCount() == 9);
	}

	/** The user closes the spinner and types before the server answers with no tags: the built-in tags then show once each. */
	@Test
	public void typingBeforeAnEmptyTagReplyLeavesEachBuiltInTagOnce() throws Exception {
		MainScreen.seed(s).put("tags", new JSONArray());
		SearchActivity a;
		// The steps inside this block all happen before the empty tag reply is handled: the
		// spinner is dismissed with back and text is typed first.
		synchronized (s.server) {
			a = Robolectric.buildActivity(SearchActivity.class).setup().get();
			ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			((EditText) a.findViewById(R.id.search_activity_input_et)).setText("jiu");
		}
		ListView list = a.findViewById(R.id.search_activity_lv);
		// Waits until more than the one early row is shown, then expects exactly 9; if the
		// built-in tags were added twice, the count would be 18.
		TestServer.await(() -> list.getAdapter().getCount() > 1);
		assertEquals(9, list.getAdapter().getCount());
	}
}
