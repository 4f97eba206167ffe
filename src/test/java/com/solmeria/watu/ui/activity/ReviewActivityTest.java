/*
 * Tests the comment screen for post "1". Comments are first posted to the TestServer through the
 * app's own GetPushcomAsyncTask and callback. The activity is then opened with "infoId" and "from"
 * extras, and each case polls the count text until it shows the expected total. Input and
 * long-press helpers come from PicNewDetailInfoActivityTest. The cases cover paging in pages of
 * 10, posting, replying, copying, liking, row reuse while avatars load, the empty state, and the
 * back path when opened from a notice.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.ReviewInfoListBean;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.GetUseravatarCallBack;
import com.solmeria.watu.imageloader.AsyncImageLoaderTest;
import com.solmeria.watu.net.GetPushcomAsyncTask;
import com.solmeria.watu.net.GetUseravatarAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.component.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
		// The screen fills this singleton list, and the list outlives each test, so it is emptied
		// before the size checks count from zero.
		ReviewInfoListBean.getInstance().getReviewInfoList().clear();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Passes "from" through unchanged; the tests open with 0, and with 1 for the notice path,
	 * where back reopens the detail.
	 */
	static ReviewActivity open(int from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("infoId", "1").putExtra("from", from);
		return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
	}

	/**
	 * The count text changes only after the server replies, so tests poll this value rather than
	 * reading it once.
	 */
	static String num(ReviewActivity a) {
		return ((TextView) a.findViewById(R.id.review_activity_review_num_textview)).getText().toString();
	}

	/** Comments show with their count and the post's title; load more keeps the place; comment asks for a login, refuses empty text, posts; a tap replies, a long press copies; like counts. */
	@Test
	public void commentsLoadMoreCommentReplyCopyAndLike() {
		String[] ann = s.register("ann@mail.example");
		// Twelve comments is more than one page of 10, so the first load shows 10 and load more
		// has exactly 2 left to fetch.
		for (int i = 1; i <= 12; i++) {
			int n = i;
			s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "1", "c" + n, ""), h -> new GetPushInfoCallBack(s.ctx, h));
		}
		// The login is cleared so the screen starts logged out, which the first send below relies
		// on to meet the login prompt.
		LoginUserBean.getInstatnce().clean();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ReviewActivity a = open(0);
		TestServer.await(() -> num(a).equals("12条跟帖"));
		assertEquals("周末去哪儿", ((TextView) a.findViewById(R.id.review_activity_review_title_textview)).getText().toString());
		assertEquals(10, ReviewInfoListBean.getInstance().getReviewInfoList().size());
		XListView list = a.findViewById(R.id.review_activity_xlistview);
		a.onLoadMore();
		TestServer.await(() -> ReviewInfoListBean.getInstance().getReviewInfoList().size() == 12);
		// After load more, the list keeps the reader's place instead of jumping back to the top.
		TestServer.await(() -> list.getFirstVisiblePosition() > 0);
		// Refresh reloads only the first page and replaces the list, so the size drops from 12
		// back to 10.
		a.onRefresh();
		TestServer.await(() -> ReviewInfoListBean.getInstance().getReviewInfoList().size() == 10);

		a.findViewById(R.id.review_bottom_rl).performClick();
		PicNewDetailInfoActivityTest.send(a.reviewInputPopupWindow, "好看");
		// While logged out, sending only shows this dialog and posts nothing.
		assertEquals("您尚未登录，登录后才能发表评论", PicNewDetailInfoActivityTest.dialogMessage());
		// Logging in here means putting the registered id and token on the singleton.
		LoginUserBean.getInstatnce().setUserid(ann[0]);
		LoginUserBean.getInstatnce().setToken(ann[1]);
		PicNewDetailInfoActivityTest.send(a.reviewInputPopupWindow, "");
		assertEquals("请输入评论", PicNewDetailInfoActivityTest.dialogMessage());
		// The list is scrolled away from the top so the jump back after posting can be observed;
		// idling applies the selection.
		list.setSelection(6);
		ShadowLooper.idleMainLooper();
		PicNewDetailInfoActivityTest.send(a.reviewInputPopupWindow, "好看");
		TestServer.await(() -> num(a).equals("13条跟帖"));
		ShadowLooper.idleMainLooper();
		// After a new comment the list returns to the top, where the newest comment sits.
		assertEquals(0, list.getFirstVisiblePosition());

		// Position 2 is the first comment row, which is now the newest comment, floor 13 (12
		// seeded plus 1). A reply to it records "13" as its parent floor.
		list.performItemClick(null, 2, 0);
		PicNewDetailInfoActivityTest.send(a.reviewInputPopupWindow, "同意");
		TestServer.await(() -> num(a).equals("14条跟帖"));
		assertEquals("13", ReviewInfoListBean.getInstance().getReviewInfoList().get(0).getParentFloor());

		// Position 2 now holds the reply "同意", so copying the first dialog item puts that text on
		// the clipboard.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("同意", cm.getPrimaryClip().getItemAt(0).getText().toString());

		a.findViewById(R.id.review_bottom_parise_imageview).performClick();
		TestServer.await(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Each row gives its own comment; a row reused while the avatar of its earlier commenter still loads keeps the avatar of the comment it now shows. */
	@Test
	public void rowsGiveAndShowTheirOwnComment() throws Exception {
		// Bob uploads an avatar and comments first; Ann comments later without one. Newest first,
		// Ann's "c2" takes position 2 and Bob's "c1" position 3.
		String[] bob = s.register("bob@mail.example");
		s.run(new GetUseravatarAsyncTask(s.ctx, bob[0], bob[1], Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "jpg"), h -> new GetUseravatarCallBack(s.ctx, h));
		s.run(new GetPushcomAsyncTask(s.ctx, bob[0], bob[1], "1", "c1", ""), h -> new GetPushInfoCallBack(s.ctx, h));
		String[] ann = s.register("ann@mail.example");
		s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "1", "c2", ""), h -> new GetPushInfoCallBack(s.ctx, h));
		ReviewActivity a = open(0);
		TestServer.await(() -> num(a).equals("2条跟帖"));
		XListView list = a.findViewById(R.id.review_activity_xlistview);
		assertEquals("c2", ((ReviewInfoListItem) list.getItemAtPosition(2)).getCom());
		assertEquals("c1", ((ReviewInfoListItem) list.getItemAtPosition(3)).getCom());

		// Index 0 of the list is Ann's comment and index 1 is Bob's, matching positions 2 and 3.
		String annAvatar = ReviewInfoListBean.getInstance().getReviewInfoList().get(0).getCreatorUrl();
		String bobAvatar = ReviewInfoListBean.getInstance().getReviewInfoList().get(1).getCreatorUrl();
		ListAdapter adapter = list.getAdapter();
		// Rows at positions 2 and 3 must end up showing the avatars of their own comments, even
		// when a row is reused during a load.
		AsyncImageLoaderTest.assertReusedRowKeepsItsOwn(adapter, list, 2, annAvatar, 3, bobAvatar, R.id.review_list_item_head_imageview);
	}

	/** A long press on a comment offers to copy it and opens no reply. */
	@Test
	public void longPressOnACommentCopiesWithoutReplying() {
		String[] ann = s.register("ann@mail.example");
		s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "1", "好看", ""), h -> new GetPushInfoCallBack(s.ctx, h));
		ReviewActivity a = open(0);
		TestServer.await(() -> num(a).equals("1条跟帖"));
		PicNewDetailInfoActivityTest.longPress(a.findViewById(R.id.review_activity_xlistview), 2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No reply popup was ever created by the long press.
		assertNull(a.reviewInputPopupWindow);
	}

	/** A post without comments says so; back from a notice opens the post's detail again. */
	@Test
	public void noCommentsYetAndBackFromNoticeReopensTheDetail() {
		// Nothing is posted, so the server returns no comments for post "1".
		ReviewActivity a = open(1);
		TestServer.await(() -> num(a).equals("0条跟帖"));
		assertEquals("此帖暂时没有评论", ((TextView) a.findViewById(R.id.review_info_textview)).getText().toString());
		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		// The detail is reopened with the same post id and with "from" set to 1.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PicNewDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals(1, detail.getIntExtra("from", 0));
		assertTrue(a.isFinishing());
	}
}
