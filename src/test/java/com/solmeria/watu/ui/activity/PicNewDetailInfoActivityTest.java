/*
 * Drives the post detail screen, PicNewDetailInfoActivity, under Robolectric against a TestServer
 * made fresh for each test, with the login singleton cleared so every test starts logged out. open
 * builds the screen from an id and a from extra, then blocks until the shared PicDetailInfoBean
 * singleton holds pictures or a toast has appeared. The tests then read that singleton, the list's
 * rows, the latest alert dialog or toast, and the activity's next started intent. send and
 * dialogMessage are also called from QuestionsAndAnswersActivityTest, so changing them changes
 * those tests too.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import java.util.concurrent.TimeUnit;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.ui.view.AnimImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import com.solmeria.watu.adapter.PicDetailInfoAdapter;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.imageloader.AsyncImageLoaderTest;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.fragment.RecommendFragment;
import com.solmeria.watu.fragment.SingleFragmentTest;
import com.solmeria.watu.net.GetPushcomAsyncTask;
import com.solmeria.watu.util.WaTuUtils;
import com.solmeria.watu.bean.ReferenceInfoBean;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PicNewDetailInfoActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		// Without this, a login left over from an earlier test would let the first comment through
		// instead of raising the login dialog.
		LoginUserBean.getInstatnce().clean();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * The wait also accepts a toast because a missing post, as with id 999, gives a toast and no
	 * pictures, so waiting on pictures alone would never end. The singleton is shared, so a second
	 * open in the same test returns at once with the earlier post still in it. Callers that open
	 * another post therefore wait for its id themselves.
	 */
	static PicNewDetailInfoActivity open(String id, int from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicNewDetailInfoActivity.class).putExtra("id", id).putExtra("from", from);
		PicNewDetailInfoActivity a = Robolectric.buildActivity(PicNewDetailInfoActivity.class, intent).setup().get();
		TestServer.await(() -> PicDetailInfoBean.getInstance().getInfo().size() > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	static String dialogMessage() {
		// Reads the most recently shown alert dialog, so it must follow the action that raised the
		// dialog in question; otherwise an earlier dialog's message comes back.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Fills the input before tapping send, so the click sees the text; an empty string is how
	 * tests reach the refusal message.
	 */
	static void send(ReviewInputPopupWindow popup, String text) {
		((EditText) popup.getContentView().findViewById(R.id.review_dialog_input_edittext)).setText(text);
		popup.getContentView().findViewById(R.id.review_dialog_send).performClick();
	}

	/** The header and pictures show; a like is counted; commenting asks for a login, refuses empty text, then posts; a tap replies, a long press copies. */
	@Test
	public void showsPostAndCommentsRepliesLikesAndCopies() {
		// Post 1 has two pictures, held as two entries in the singleton, and its title sits in the
		// list's header.
		PicNewDetailInfoActivity a = open("1", 0);
		assertEquals("周末去哪儿", ((TextView) a.findViewById(R.id.listview_head_title_textview)).getText().toString());
		assertEquals(2, PicDetailInfoBean.getInstance().getInfo().size());

		a.findViewById(R.id.review_bottom_parise_imageview).performClick();
		TestServer.await(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));

		// Tapping the bottom bar opens reviewInputPopupWindow, which the sends below use.
		a.findViewById(R.id.review_bottom_rl).performClick();
		send(a.reviewInputPopupWindow, "好看");
		assertEquals("您尚未登录，登录后才能发表评论", dialogMessage());

		// register leaves the new user logged in, so the same popup now gets past the login check.
		s.register("ann@mail.example");
		send(a.reviewInputPopupWindow, "");
		assertEquals("请输入评论", dialogMessage());
		send(a.reviewInputPopupWindow, "好看");
		// Waits on the singleton's review list, since the posted comment comes back
		// asynchronously.
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 1);
		assertFalse(a.reviewInputPopupWindow.isShowing());

		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		// List position of the first comment: one header row, the two picture rows, then one more
		// row before the comments, giving 4.
		int first = 1 + 2 + 1;
		// A tap on a comment opens the reply popup, reviewInputPopupWindow1, rather than the plain
		// comment popup.
		list.performItemClick(null, first, 0);
		send(a.reviewInputPopupWindow1, "同意");
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 2);
		// Comments come newest first, so index 0 is the reply, and its parent floor is 1, the
		// comment it answered.
		assertEquals("1", PicDetailInfoBean.getInstance().getReviewList().get(0).getParentFloor());

		// Position 4 now holds the reply, which heads the comments, so the copy gives 同意 and not
		// 好看.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(copy).clickOnItem(0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("同意", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** A finger held on the list's row at position until the long press fires, then lifted. */
	static void longPress(ListView list, int position) {
		// setSelection scrolls the row into view and the idle lets the list lay it out, so
		// getChildAt below finds a real child.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		// Children are numbered from the first visible row, so the position is offset by
		// getFirstVisiblePosition.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling for twice the long-press timeout lets the list's delayed long-press check run
		// while the finger is still down; a shorter hold ends as a tap.
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		// The up event keeps the down time t, so the two events form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A long press on a comment offers to copy it and opens no reply. */
	@Test
	public void longPressOnACommentCopiesWithoutReplying() {
		String[] ann = s.register("ann@mail.example");
		// Three comments are posted to post 3 through the server, as the registered user, before
		// the screen opens.
		for (int i = 1; i <= 3; i++) s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "3", "c" + i, ""), h -> new GetPushInfoCallBack(s.ctx, h));
		// Set before open, so the screen's window starts in touch mode as on a phone.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		PicNewDetailInfoActivity a = open("3", 0);
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 3);
		// Position 3 is the first comment: the header, one picture row, then one more row.
		longPress(a.findViewById(R.id.pic_new_detail_info_activity_pic_listview), 1 + 1 + 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A null reply popup shows the long press did not also open a reply.
		assertNull(a.reviewInputPopupWindow1);
	}

	/**
	 * Builds the More menu's row afresh from the menu's adapter, with no view to reuse, and
	 * returns its text view. Clicking that detached view works only because the handler sits on
	 * the text view itself, not on the list's item click.
	 */
	static View row(PicNewDetailInfoActivity a, int menuRow) {
		ListView menu = a.morePopupWindow.getContentView().findViewById(R.id.more_list);
		Adapter adapter = menu.getAdapter();
		return adapter.getView(menuRow, null, menu).findViewById(R.id.more_item_textview);
	}

	/** A visitor's More menu opens the comments and reports; the owner's collects, uncollects and deletes, closing with RESULT_OK. */
	@Test
	public void moreMenuCommentsReportsCollectsAndDeletes() throws Exception {
		// As a logged-out visitor on post 1, row 0 opens the comments and row 1 reports.
		PicNewDetailInfoActivity a = open("1", 0);
		a.findViewById(R.id.topbar_normal_right_imageview).performClick();
		row(a, 0).performClick();
		ShadowLooper.idleMainLooper();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("1", review.getStringExtra("infoId"));
		row(a, 1).performClick();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals("举报成功，我们会尽快处理"));

		// Publishing as a newly registered user, who is then logged in, makes that user the owner,
		// so the menu offers collect and delete.
		String id = s.publishQuestion(s.register("ann@mail.example")).getId();
		a = open(id, 0);
		// open's own wait passes at once because post 1 is still in the singleton, so this waits
		// until the singleton holds the new post.
		TestServer.await(() -> id.equals(PicDetailInfoBean.getInstance().getInfo().get(0).getInfo_id()));
		a.findViewById(R.id.topbar_normal_right_imageview).performClick();
		row(a, 0).performClick();
		// Row 0 toggles the collect state kept in the local database: the first click sets it, the
		// second clears it.
		assertTrue(SQLiteDBManager.getInstance().getCollectID(id));
		row(a, 0).performClick();
		assertFalse(SQLiteDBManager.getInstance().getCollectID(id));
		row(a, 1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An effectively final copy of a for the lambda, since a is reassigned above.
		PicNewDetailInfoActivity owner = a;
		TestServer.await(owner::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Points show on the pictures and a tap labels one; the marker opens the picture viewer; share hands the post on; back from a notice opens the main screen. */
	@Test
	public void pointsViewerShareAndBackFromNotice() {
		// With from set to 1, the back button opens the main screen instead of only closing.
		PicNewDetailInfoActivity a = open("1", 1);
		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Child 1 is the first picture row, after the header.
		ViewGroup pic = (ViewGroup) list.getChildAt(1).findViewById(R.id.RelativeLayout_image);
		// The point marker is appended as the picture's last child once the picture and its points
		// are in; the tap then adds a label as the new last child.
		TestServer.await(() -> pic.getChildAt(pic.getChildCount() - 1) instanceof AnimImageView);
		pic.getChildAt(pic.getChildCount() - 1).performClick();
		TestServer.await(() -> ((TextView) pic.getChildAt(pic.getChildCount() - 1).findViewById(R.id.point_textview_item_textview)) != null);
		assertEquals("登山鞋", ((TextView) pic.findViewById(R.id.point_textview_item_textview)).getText().toString());

		// The marker on the picture row opens the picture viewer at that picture, index 0.
		pic.findViewById(R.id.pic_list_item_show_point_imageview).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(PicViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(0, viewer.getIntExtra("position", -1));

		a.findViewById(R.id.review_bottom_share_imageview).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("周末去哪儿", share.getBundleExtra("bundle").getString("title"));

		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** A point with a picture, an official site and references opens its dialog: 去官网 opens the site, 更多购买链接 the references. */
	@Test
	public void pointDialogOfficialSiteAndReferences() {
		PicNewDetailInfoActivity a = open("2", 0);
		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// SingleFragmentTest's points helper collects the point views in the list; post 2 has
		// exactly one.
		TestServer.await(() -> SingleFragmentTest.points(list).size() == 1);
		SingleFragmentTest.points(list).get(0).performClick();
		ShadowLooper.idleMainLooper();
		PointTextInfoDialog d = (PointTextInfoDialog) ShadowDialog.getLatestDialog();
		TextView site = d.findViewById(R.id.point_text_info_arrow);
		assertEquals("去官网", site.getText().toString());
		site.performClick();
		assertEquals("http://shop.example", shadowOf(a).getNextStartedActivity().getDataString());
		// The other-links button reveals the second layout and loads two references into
		// ReferenceInfoBean.
		d.findViewById(R.id.point_text_info_other_urls_button).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, d.findViewById(R.id.point_text_info_layout_2).getVisibility());
		TestServer.await(() -> ReferenceInfoBean.getInstance().getInfo().size() == 2);
	}

	/** From the recommend page under native graphics, a special's picture opens its detail with pictures, points and comments every time; its comment count opens it at the first comment. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensFromTheRecommendPageEveryTime() {
		String[] ann = s.register("ann@mail.example");
		// Ten comments on post 3, so the count text reads 10 and the third opening has a first
		// comment to land on.
		for (int i = 1; i <= 10; i++) s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "3", "c" + i, ""), h -> new GetPushInfoCallBack(s.ctx, h));
		MainFragmentActivity main = MainScreen.start().get();
		RecommendFragment f = RecommendFragment.newInstance(0);
		TestServer.await(() -> f.getView().findViewById(R.id.recommend_list_item_type3_img_imageview) != null);
		for (int n = 0; n < 3; n++) {
			// lastClickTime is reset before every click, so the time of the click before cannot
			// bear on this one.
			ReflectionHelpers.setStaticField(WaTuUtils.class, "lastClickTime", -500L);
			f.getView().findViewById(n < 2 ? R.id.recommend_list_item_type3_img_imageview : R.id.main_recommend_list_item_type3_review_testview).performClick();
			// The detail screen is built from the intent the main screen started, as the system
			// would.
			ActivityController<PicNewDetailInfoActivity> c = Robolectric.buildActivity(PicNewDetailInfoActivity.class, shadowOf(main).getNextStartedActivity());
			if (n < 2) {
				c.setup(); // the server may answer before the first layout
			} else synchronized (s.server) { // as on a phone, the screen is laid out before the server answers
				c.setup();
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			}
			ListView list = c.get().findViewById(R.id.pic_new_detail_info_activity_pic_listview);
			TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 10);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			if (n < 2) {
				assertNotNull(((ImageView) list.findViewById(R.id.image_001)).getDrawable());
				assertEquals(1, SingleFragmentTest.points(list).size());
				assertEquals("全部评论(10)", ((TextView) list.findViewById(R.id.review_list_num_all_num_textview)).getText().toString());
			} else {
				// Opened from the comment count, the list starts at the first comment, position 3,
				// and its top child holds the newest comment, c10.
				assertEquals(1 + 1 + 1, list.getFirstVisiblePosition());
				assertEquals("c10", ((TextView) list.getChildAt(0).findViewById(R.id.review_list_item_com_textview)).getText().toString());
			}
			// Each pass tears its screen down fully, so the next pass opens a fresh one.
			c.pause().stop().destroy();
		}
	}

	/** Rows give their own comment; a picture or comment row reused while the picture of its earlier row still loads shows only its own picture and reply label. */
	@Test
	public void rowsGiveAndShowTheirOwnPictureAndComment() throws Exception {
		String[] ann = s.register("ann@mail.example");
		// One comment on post 1 is posted before opening, so the reply below has a floor to
		// answer.
		s.run(new GetPushcomAsyncTask(s.ctx, ann[0], ann[1], "1", "好看", ""), h -> new GetPushInfoCallBack(s.ctx, h));
		PicNewDetailInfoActivity a = open("1", 0);
		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		list.performItemClick(null, 1 + 2 + 1, 0);
		send(a.reviewInputPopupWindow1, "同意");
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 2);
		assertEquals("同意", ((ReviewInfoListItem) list.getItemAtPosition(4)).getCom());
		assertEquals("好看", ((ReviewInfoListItem) list.getItemAtPosition(5)).getCom());

		ListAdapter adapter = list.getAdapter();
		// A fresh row for the reply shows the reply label for floor 1.
		View comment = adapter.getView(4, null, list);
		TextView parentFloor = comment.findViewById(R.id.review_list_item_parent_floor_textview);
		assertEquals("回复1楼", parentFloor.getText().toString());
		// The same view is bound again to the older comment, which answers no floor; the label
		// must be cleared rather than keep 回复1楼.
		adapter.getView(5, comment, list);
		assertEquals("", parentFloor.getText().toString());

		String green = PicDetailInfoBean.getInstance().getInfo().get(0).getInfo_img(), blue = PicDetailInfoBean.getInstance().getInfo().get(1).getInfo_img();
		AsyncImageLoaderTest.assertReusedRowKeepsItsOwn(adapter, list, 1, green, 2, blue, R.id.image_001);
	}

	/** Two point texts shown at once stay one each however often the picture row binds again. */
	@Test
	public void pointTextsStayOneEachThroughRebinding() throws Exception {
		String id = s.publishQuestion(s.register("ann@mail.example")).getId();
		PicNewDetailInfoActivity a = open(id, 0);
		TestServer.await(() -> id.equals(PicDetailInfoBean.getInstance().getInfo().get(0).getInfo_id()));
		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		// The list wraps the adapter for its header, so the detail adapter is unwrapped to call
		// setupText.
		PicDetailInfoAdapter adapter = (PicDetailInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		adapter.setupText(0, 1, true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The rebind comes after both texts are shown; the count must still be two, with no label
		// added twice or lost.
		adapter.notifyDataSetChanged();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewGroup pic = (ViewGroup) list.getChildAt(1).findViewById(R.id.RelativeLayout_image);
		int texts = 0;
		for (int i = 0; i < pic.getChildCount(); i++) {
			if (pic.getChildAt(i).findViewById(R.id.point_textview_item_textview) != null) texts++;
		}
		assertEquals(2, texts);
	}

	/** A post that is gone shows the server's word and no pictures. */
	@Test
	public void aPostThatIsGoneShowsTheServerMessage() {
		// Post 999 is unknown to the server, so open returns on its toast.
		open("999", 0);
		assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PicDetailInfoBean.getInstance().getInfo().size());
	}
}
