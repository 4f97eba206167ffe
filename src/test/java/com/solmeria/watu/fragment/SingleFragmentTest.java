/*
 * Tests the lists of SingleFragment.newInstance(2) and QuestionAndAnswerFragment.newInstance(1)
 * against a TestServer on which posts are published or pushed before the main screen starts. Both
 * lists read from singleton beans, MainSingleinfoListBean and MainQuestionListBean, so the tests
 * poll those lists while loads answer. The tests cover the empty message, refresh, load more, tag
 * filters, and asking again for a page after a failure on all three paged lists. Through one
 * FragmentSingleListAdapter row they also cover hotspot points, likes, comments, share, the more
 * menu, the picture view, point dialogs, and clearing when rows are recycled.
 */
package com.solmeria.watu.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import com.solmeria.watu.net.GetPushSingleAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.activity.MainFragmentActivity;
import com.solmeria.watu.ui.activity.MainScreen;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.ui.activity.SinglePicViewActivity;
import com.solmeria.watu.ui.view.AnimImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SingleFragment and QuestionAndAnswerFragment with their FragmentSingleListAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class SingleFragmentTest {
	/**
	 * A new server is made for every test, so posts and accounts do not carry over.
	 */
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** With no posts on the server the empty single list says so. */
	@Test
	public void emptyListSaysWhy() {
		MainFragmentActivity a = MainScreen.start().get();
		TextView info = a.findViewById(R.id.main_single_info_textview);
		// The empty message appears only after the first load answers, so the test waits for it to
		// become visible.
		TestServer.await(() -> info.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.no_more), info.getText().toString());
	}

	/** Refresh, load more and a tag on both lists; a question post shows on both. */
	@Test
	public void listsRefreshLoadMoreAndFilterByTag() throws Exception {
		// One question post by ann exists before start, so the first loads of both lists find it.
		s.publishQuestion(s.register("ann@mail.example"));
		MainScreen.start();
		List<MainSingleinfoListItemBean> single = MainSingleinfoListBean.getInstance().getMainSingleList();
		List<MainSingleinfoListItemBean> questions = MainQuestionListBean.getInstance().getMainQuestionList();
		TestServer.await(() -> single.size() == 1 && questions.size() == 1);
		assertEquals("my desk", single.get(0).getTitle());

		SingleFragment f = SingleFragment.newInstance(2);
		f.onLoadMore(); // no second page: the shown row stays, nothing is said
		// startRefresh puts the list into the refreshing state, so the wait below ends only after
		// the refresh answer has cleared that state.
		f.singleListView.startRefresh(); // as the pulled header does
		f.onRefresh();
		TestServer.await(() -> !f.singleListView.getRefreshState());
		assertEquals(1, single.size());
		// A refresh that finds rows keeps the info text hidden.
		assertEquals(View.GONE, SingleFragment.newInstance(2).singleInfoTV.getVisibility());

		SingleFragment.newInstance(2).refreshList("家居");
		QuestionAndAnswerFragment.newInstance(1).refreshList("家居");
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSearchSingleList().size() == 1
				&& MainQuestionListBean.getInstance().getMainSearchQuestionList().size() == 1);
		assertEquals(1, SingleFragment.newInstance(2).singleListView.getAdapter().getCount() - 2); // header and footer
		QuestionAndAnswerFragment.newInstance(1).cleanList();
		// cleanList puts the question adapter back on the unfiltered list, which is checked by
		// identity with the first question.
		assertSame(questions.get(0), QuestionAndAnswerFragment.newInstance(1).questionListAdapter.getItem(0));
	}

	/** A page that failed to load is the one the next load more asks for: questions, single posts and a tag's questions. */
	@Test
	public void loadMoreAfterAFailureAsksForTheFailedPage() throws Exception {
		String[] ann = s.register("ann@mail.example");
		// Eleven tagged posts are one more than the first page of ten, so every list has exactly
		// one item on its second page.
		for (int i = 0; i < 11; i++) {
			TestServer.draft(null);
			s.run(new GetPushSingleAsyncTask(s.ctx, ann[0], ann[1], "家居"), h -> new GetPushInfoCallBack(s.ctx, h));
		}
		MainScreen.start();
		List<MainSingleinfoListItemBean> questions = MainQuestionListBean.getInstance().getMainQuestionList();
		List<MainSingleinfoListItemBean> single = MainSingleinfoListBean.getInstance().getMainSingleList();
		// The first load of each list holds a page of ten.
		TestServer.await(() -> questions.size() == 10 && single.size() == 10);
		QuestionAndAnswerFragment q = QuestionAndAnswerFragment.newInstance(1);
		// The question list and the single list both page through "singleinfo", while the tagged
		// questions page through "searchsing".
		loadMoreAfterAFailure(q.questionListView, "singleinfo", questions);
		loadMoreAfterAFailure(SingleFragment.newInstance(2).singleListView, "singleinfo", single);
		q.refreshList("家居");
		List<MainSingleinfoListItemBean> tagged = MainQuestionListBean.getInstance().getMainSearchQuestionList();
		TestServer.await(() -> tagged.size() == 10);
		loadMoreAfterAFailure(q.questionListView, "searchsing", tagged);
	}

	/**
	 * Clicking the list's footer is a load more; the first attempt is made to fail and the second
	 * must bring the eleventh item.
	 */
	void loadMoreAfterAFailure(View list, String path, List<?> items) {
		View more = list.findViewById(R.id.xlistview_footer_content);
		// Toasts are reset so that a busy toast from an earlier call cannot end the first wait at
		// once.
		ShadowToast.reset();
		s.failNext(path);
		more.performClick();
		TestServer.await(() -> ShadowToast.showedToast("服务器繁忙"));
		more.performClick();
		// The wait also stops on the no_more toast, so a wrong page fails on the assert below
		// instead of timing out.
		TestServer.await(() -> items.size() > 10 || ShadowToast.showedToast(s.ctx.getString(R.string.no_more)));
		assertEquals(11, items.size());
	}

	/** A row: hotspots on scroll stop, the picture toggles them, a point shows its label; like, comments, share, more menu, picture view. */
	@Test
	public void rowShowsPointsAndLeadsOn() throws Exception {
		s.publishQuestion(s.register("ann@mail.example"));
		MainFragmentActivity a = MainScreen.start().get();
		a.findViewById(R.id.main_fragment_3_radiobutton).performClick();
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 1);
		MainSingleinfoListItemBean post = MainSingleinfoListBean.getInstance().getMainSingleList().get(0);
		SingleFragment f = SingleFragment.newInstance(2);
		View row = f.getView();
		TestServer.await(() -> row.findViewById(R.id.main_all_list_item_img_rl) != null);
		// Idling runs layout, so the image views have real widths and heights for the check below.
		shadowOf(Looper.getMainLooper()).idle();
		for (View page : new View[] { row, QuestionAndAnswerFragment.newInstance(1).getView() }) { // pictures at the width-scaled height
			ImageView img = page.findViewById(R.id.main_all_list_item_img_imageview);
			// Height is width * imgHeight / imgWidth in integer math, allowed off by one: a
			// 480-wide view with a 600 by 800 picture gives 480 * 800 / 600 = 640.
			assertEquals(img.getWidth() * Integer.parseInt(post.getImgHeight()) / Integer.parseInt(post.getImgWidth()), img.getHeight(), 1);
			assertTrue(img.getHeight() > 0);
		}

		// Points are placed once scrolling stops; idling 500 ms lets any placement posted with a
		// delay run before the wait.
		f.onScrollStateChanged(f.singleListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestServer.await(() -> points(row).size() == 2);
		List<AnimImageView> points = points(row);
		// A click on a point shows the label view with that point's ico text.
		points.get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView label = row.findViewById(R.id.point_textview_item_textview);
		assertEquals(post.getCoor().get(1).getIco(), label.getText().toString());
		// A click on the picture turns the points off: every AnimImageView is removed and
		// isShowPoint is cleared on the data.
		row.findViewById(R.id.main_all_list_item_img_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(points(row).isEmpty());
		assertFalse(post.getCoor().get(0).isShowPoint());

		// After bo is registered, the like is recorded under bo's id, me[0].
		String[] me = s.register("bo@mail.example");
		row.findViewById(R.id.main_all_list_item_parise_textview).performClick();
		TestServer.await(() -> "1".equals(post.getLikeNum()));
		assertEquals(me[0], post.getLikeUser().get(0).creatUser);

		row.findViewById(R.id.main_all_list_item_review_textview).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(post.getId(), review.getStringExtra("infoId"));
		row.findViewById(R.id.main_all_list_item_share_textview).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("my desk", share.getBundleExtra("bundle").getString("title"));

		row.findViewById(R.id.main_all_list_item_more_imageview).performClick();
		// The more menu's popup is kept in the MyCollectionsListBean singleton, which is how the
		// test reaches its entries.
		MyCollectionsListBean.getInstance().getPopupWindow().getContentView().findViewById(R.id.mifp_collect_textview).performClick();
		assertEquals(a.getString(R.string.favorite_success), ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.main_all_list_item_more_imageview).performClick();
		MyCollectionsListBean.getInstance().getPopupWindow().getContentView().findViewById(R.id.mifp_report_textview).performClick();
		// The report answers with an alert dialog instead of a toast, so the test polls the latest
		// dialog's message.
		TestServer.await(() -> "举报成功，我们会尽快处理".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		// The show-point image gets its click listener only on a later bind, so the test waits for
		// it before clicking.
		TestServer.await(() -> row.findViewById(R.id.main_all_list_item_show_point_imageview).hasOnClickListeners());
		row.findViewById(R.id.main_all_list_item_show_point_imageview).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(SinglePicViewActivity.class.getName(), view.getComponent().getClassName());
		// The picture view is given the whole post as a serializable extra.
		assertEquals(post.getId(), ((MainSingleinfoListItemBean) view.getSerializableExtra("singlePicInfo")).getId());
	}

	/** A point with a picture of its own opens its point dialog instead of a label. */
	@Test
	public void pointWithAPictureOpensItsDialog() throws Exception {
		String[] ann = s.register("ann@mail.example");
		// The draft's point carries a picture url, which sends its click to a dialog instead of a
		// label.
		TestServer.draft("http://images.example/lamp.png");
		s.run(new GetPushSingleAsyncTask(s.ctx, ann[0], ann[1], "家居"), h -> new GetPushInfoCallBack(s.ctx, h));
		MainScreen.start().get().findViewById(R.id.main_fragment_3_radiobutton).performClick();
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 1);
		SingleFragment f = SingleFragment.newInstance(2);
		View row = f.getView();
		TestServer.await(() -> row.findViewById(R.id.main_all_list_item_img_rl) != null);
		f.onScrollStateChanged(f.singleListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestServer.await(() -> points(row).size() == 2);
		points(row).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PointTextInfoDialog d = (PointTextInfoDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog shows the question text that the drafted point carries.
		assertEquals("what lamp?", ((TextView) d.findViewById(R.id.point_text_info_info)).getText().toString());
	}

	/** A row recycled for another post drops the likes and points of the post it showed before. */
	@Test
	public void recycledRowDropsTheLikesAndPointsItShowedBefore() throws Exception {
		// The list shows the three posts newest first: position 0 has two points and the like,
		// position 1 has one point, and position 2 has none.
		s.postsWithNoneOneAndTwoPointsTheLastLiked(s.register("ann@mail.example"));
		MainScreen.start().get().findViewById(R.id.main_fragment_3_radiobutton).performClick();
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 3);
		SingleFragment f = SingleFragment.newInstance(2);
		// Point showing is turned on for position 0 before any row exists, so its binds place
		// points.
		f.singleListAdapter.setupPointShow(0, 2, true);
		View row = f.singleListAdapter.getView(0, null, f.singleListView);
		f.singleListAdapter.getView(0, row, f.singleListView); // a fresh row places its points on the next bind
		assertEquals(2, points(row).size());
		// The bottom layout shows because this post has a like.
		assertEquals(View.VISIBLE, row.findViewById(R.id.main_all_list_item_bottom_layout).getVisibility());

		f.singleListAdapter.getView(2, row, f.singleListView); // as the list recycles it, for the post with no points
		// Rebinding to a post with no points removes the earlier post's points and hides its like
		// bar.
		assertTrue(points(row).isEmpty());
		assertEquals(View.GONE, row.findViewById(R.id.main_all_list_item_bottom_layout).getVisibility());
		f.singleListAdapter.getView(0, row, f.singleListView);
		f.singleListAdapter.getView(0, row, f.singleListView);
		// Position 0 is bound twice more and then position 1, which checks that points left over
		// from the two-point post are not carried into the one-point post.
		f.singleListAdapter.getView(1, row, f.singleListView); // for the post with one point
		assertTrue(points(row).size() <= 1); // no more than the post has
	}

	/**
	 * Walks the view tree depth first and collects every AnimImageView, which is how the tests
	 * count placed points.
	 */
	public static List<AnimImageView> points(View v) {
		List<AnimImageView> out = new ArrayList<>();
		if (v instanceof AnimImageView) out.add((AnimImageView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(points(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
