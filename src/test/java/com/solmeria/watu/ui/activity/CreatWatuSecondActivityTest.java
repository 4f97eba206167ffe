/*
 * Drives the second step of creating a post under Robolectric against a local test server. setUp
 * registers a user, empties the shared draft and single-post singletons, runs step 1 with one
 * saved point and builds step 2 from the intent step 1 started. Each test then acts on step 2 and
 * checks both screens' finishing state and the draft's point list; after publishing it also reads
 * what the server returns. The singletons outlive a test, so clearing them first keeps counts such
 * as the one saved point exact.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.callback.SingleInfoCallBack;
import com.solmeria.watu.net.SingleInfoAsyncTask;
import com.solmeria.watu.net.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatWatuSecondActivityTest {
	/**
	 * Local server for this test; tearDown stops it so the next test starts with a new one.
	 */
	TestServer s;
	/**
	 * Account from register; its index 0 is compared with the published post's creator id.
	 */
	String[] user;
	Activity first;
	CreatWatuSecondActivity second;

	/** Step 1 with one saved point, completed: step 2 opens on its intent. */
	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		user = s.register("sam@mail.example");
		// Both beans are process-wide singletons, so without these two clears a previous test's
		// points or posts would shift the size checks and get(0).
		CreatWatuInfoBean.getInstance().cleanAll();
		MainSingleinfoListBean.getInstance().getMainSingleList().clear();
		// Step 1 is prepared with the same static helpers CreatWatuFirstActivityTest uses, so the
		// draft is built the same way in both tests.
		CreatWatuFirstActivityTest.picture();
		first = CreatWatuFirstActivityTest.open(CreatWatuFirstActivity.class, 1);
		CreatWatuFirstActivityTest.save(CreatWatuFirstActivityTest.tap(first, 100, 60), "台灯");
		first.findViewById(R.id.create_watu_first_activity_complete_button).performClick();
		// Step 2 is built from the intent step 1 really started, so it gets whatever extras step 1
		// passed; getNextStartedActivity also takes it off the queue.
		Intent next = shadowOf(first).getNextStartedActivity();
		second = Robolectric.buildActivity(CreatWatuSecondActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Types the description and keyword and presses the top bar's right button; both the checks
	 * and the upload start from that click.
	 */
	void fill(String description, String key) {
		((EditText) second.findViewById(R.id.creat_watu_second_activity_description_edittext)).setText(description);
		((EditText) second.findViewById(R.id.creat_watu_second_activity_key_edittext)).setText(key);
		second.findViewById(R.id.t_right_button).performClick();
	}

	/** Publish makes the post on the server; the create screens close, the draft is cleared, the post is in the single list. */
	@Test
	public void publishShowsPostInSingleList() {
		fill("我的书桌", "家居");
		// Publishing is asynchronous, so the test polls until step 2 finishes instead of asserting
		// straight after the click.
		TestServer.await(() -> second.isFinishing());
		assertTrue(first.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CreatWatuInfoBean.getInstance().getPointInfoList().isEmpty());

		// Fetches page 1 with page size 10 through the real task and callback; the callback fills
		// MainSingleinfoListBean, emptied in setUp, so get(0) below is the new post.
		assertEquals(64, s.run(new SingleInfoAsyncTask(s.ctx, "1", "10"), h -> new SingleInfoCallBack(s.ctx, h, true)).what);
		MainSingleinfoListItemBean post = MainSingleinfoListBean.getInstance().getMainSingleList().get(0);
		assertEquals(user[0], post.getCreatorId());
		assertEquals("我的书桌", post.getTitle());
		assertEquals("台灯", post.getCoor().get(0).getIco());
		assertEquals("320", post.getImgWidth());
	}

	/** A keyword under two characters is refused and nothing is sent. */
	@Test
	public void shortKeywordIsRefused() {
		fill("我的书桌", "家");
		assertEquals("关键字至少2个字或更长", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(second.isFinishing());
		// The point is still in the draft, so a refused publish leaves the draft untouched.
		assertEquals(1, CreatWatuInfoBean.getInstance().getPointInfoList().size());
	}

	/** Back returns to step 1 with the draft kept; cancel closes both steps and drops it. */
	@Test
	public void backKeepsDraftCancelDropsIt() {
		second.findViewById(R.id.t_left_button).performClick();
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		assertEquals("台灯", CreatWatuInfoBean.getInstance().getPointInfoList().get(0).ico);

		// Built without an intent; only the cancel button is used, and first is still open from
		// setUp, so the check covers both screens.
		second = Robolectric.buildActivity(CreatWatuSecondActivity.class).setup().get();
		second.findViewById(R.id.topbar_normal_left_textview).performClick();
		assertTrue(second.isFinishing());
		assertTrue(first.isFinishing());
		assertTrue(CreatWatuInfoBean.getInstance().getPointInfoList().isEmpty());
	}
}
