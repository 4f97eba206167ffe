/*
 * Runs the main screen end to end against the local test server: the home WebView and its script
 * bridge, the recommend, single and question lists with paging, pull to refresh and tag filters,
 * the two sliding menus, the avatar and new-post picture flows, the version check and the threads
 * that poll new-post counts. setUp empties the database tables and resets the list singletons and
 * the paging values in Constants, since all of these are static and would carry one test's data
 * into the next. Helpers act as a user would, with tab clicks, pull gestures and swipes, and idle
 * the main looper so rows are laid out before they are read. Server work is asynchronous, so
 * results are awaited rather than asserted straight after an action.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.MainAllListAdapter;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.DBManager;
import com.solmeria.watu.fragment.SingleFragmentTest;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.service.UpdateService;
import com.solmeria.watu.ui.component.TwoWaySlidingLayout;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.view.PullToRefreshWebView;
import com.solmeria.watu.webview.MainActWebViewInterface;
import com.solmeria.watu.webview.MyWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	TestServer s;
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		DBManager.getInstance().delSpecial(); // the store outlives a test
		DBManager.getInstance().delSingle();
		DBManager.getInstance().delQuestion();
		LoginUserBean.getInstatnce().clean();
		// Setting each instance to null drops the earlier bean with its lists and counts.
		MainSpecialListBean.instance = null;
		MainSingleinfoListBean.instance = null;
		MainNewNumBerBean.instance = null;
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		MainQuestionListBean.getInstance().getMainSearchQuestionList().clear();
		// Page numbers go back to 1 and page size to 10; tests that need several pages lower pz
		// before start.
		Constants.pg = Constants.allPg = Constants.questionPg = 1;
		Constants.pz = 10;
	}

	@After
	public void tearDown() {
		s.stop();
	}

	void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs pending main-looper tasks so posted layout and adapter updates are done before views
	 * are read.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	XListView list(int id) {
		return (XListView) a.findViewById(id);
	}

	/** The row view of data item pos (the list's first row is its header). */
	View row(XListView l, int pos) {
		// Rows exist only after layout; the child index adds one for the header and subtracts the
		// first visible position, so data item 2 with position 1 at the top is child 2.
		idle();
		return l.getChildAt(pos + 1 - l.getFirstVisiblePosition());
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void tab(int i) {
		((ViewGroup) a.findViewById(R.id.main_activity_tabs)).getChildAt(i).performClick();
		idle();
	}

	/**
	 * A downward drag: down at y 10, five moves of 120 px to y 610 at 20 ms steps, then up, about
	 * 600 px in 200 ms, long enough to pull the list past its top.
	 */
	void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + i * 120, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Registers the mail with the test server and sets the login type; the tests rely on this
	 * leaving that user in LoginUserBean, 10 being the mail type.
	 */
	void login(String mail, int type) {
		s.register(mail);
		LoginUserBean.getInstatnce().setLogintype(type);
	}

	/** The home page loads in the pull-to-refresh WebView; its AndroidMainJS calls open a post and list a tag. */
	@Test
	public void homePageOpensAPostAndListsATag() {
		start();
		WebView web = ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		assertEquals("https://www.content-home.example/z/app/andindex.shtml", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
		// The object registered under AndroidMainJS; calling it directly does what the page's
		// script would.
		MainActWebViewInterface js = (MainActWebViewInterface) shadowOf(web).getJavascriptInterface("AndroidMainJS");

		js.openPost("2");
		// Idling runs whatever the call posted before the started activity is read.
		idle();
		Intent post = next();
		assertEquals(PicNewDetailInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra("id"));

		js.openTag("美食");
		// The tag starts a search, and the test waits until its one special has arrived.
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 1);
		assertEquals("# 美食 #", text(R.id.main_tags_title_textview));
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_activity_tags_rl).getVisibility());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.main_activiyt_viewpager)).getCurrentItem());
	}

	/** Recommend tab: page one, more on the footer, then "no more"; a row opens its special. */
	@Test
	public void recommendListCountsLoadsMoreAndOpensASpecial() {
		// With a page size of 2 and three specials on the server, the first load gives 2, a load
		// more gives 3, and the next finds nothing and toasts no_more.
		Constants.pz = 2;
		start();
		XListView l = list(R.id.main_recommend_content_list);
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSpecialList().size() == 2);
		tab(1);
		l.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSpecialList().size() == 3);
		l.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> a.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));

		View added = row(l, 2); // the list lands on the first added row
		assertEquals("周末去哪儿", ((TextView) added.findViewById(R.id.main_recommend_list_item_img_textview)).getText().toString());
		ImageView img = (ImageView) added.findViewById(R.id.main_recommend_list_item_img_imageview);
		TestServer.await(img::hasOnClickListeners); // once its picture is in
		SystemClock.sleep(60000); // past any earlier tap: a fast second tap is refused
		img.performClick();
		Intent open = next();
		assertEquals(PicNewDetailInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		// pz travels with the intent and equals Constants.pz, set to 2 above.
		assertEquals(2, open.getIntExtra("pz", 0));
	}

	/** The single tab shows the count of new posts polled by newnumber; single and question tabs load on first view, a pull refreshes them, and a row opens the post's comments. */
	@Test
	public void singleAndQuestionListsRefreshAndOpenTheirPosts() throws Exception {
		String[] ann = s.register("ann@mail.example");
		String first = s.publishQuestion(ann).getId();
		// The question bean is cleared so the count and lists come from the screen's own loads.
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		start();
		TextView count = (TextView) ((ViewGroup) a.findViewById(R.id.main_activity_tabs)).getChildAt(2).findViewById(R.id.tab_item_num);
		// The badge on the third tab appears once the new-post count has been polled.
		TestServer.await(() -> count.getVisibility() == View.VISIBLE);
		// One post was published before start, so the count reads 1.
		assertEquals("1", count.getText().toString());

		tab(2);
		XListView singles = list(R.id.main_all_content_list);
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 1);
		// A second post after the single list has loaded; only the pull can bring it in.
		String second = s.publishQuestion(ann).getId();
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		pull(singles);
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 2);
		row(singles, 0).findViewById(R.id.main_all_list_item_review_textview).performClick();
		// Newest first: after the refresh, row 0 is the second post.
		assertEquals(second, next().getStringExtra("infoId"));

		tab(3);
		XListView questions = list(R.id.main_question_content_list);
		TestServer.await(() -> MainQuestionListBean.getInstance().getMainQuestionList().size() == 2);
		questions.setSelection(2); // the second post is below the first one's picture
		row(questions, 1).findViewById(R.id.main_all_list_item_review_textview).performClick();
		Intent review = next();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		// Row 1 of the question list is the older post, published first.
		assertEquals(first, review.getStringExtra("infoId"));
	}

	/** Single tab: a picture at the width-scaled height; a row recycled for another post drops the likes and points of the post it showed before. */
	@Test
	public void singleRowsScaleTheirPicturesAndDropWhatTheyShowedBefore() throws Exception {
		s.postsWithNoneOneAndTwoPointsTheLastLiked(s.register("ann@mail.example"));
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		start();
		tab(2);
		XListView singles = list(R.id.main_all_content_list);
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSingleList().size() == 3);
		MainSingleinfoListItemBean post = MainSingleinfoListBean.getInstance().getMainSingleList().get(0);
		ImageView img = (ImageView) row(singles, 0).findViewById(R.id.main_all_list_item_img_imageview);
		assertTrue(img.getHeight() > 0);
		// Expected height is width times imgHeight over imgWidth in integer division, with a delta
		// of 1 for rounding; a width of 320 and a 640 by 480 picture give 240.
		assertEquals(img.getWidth() * Integer.parseInt(post.getImgHeight()) / Integer.parseInt(post.getImgWidth()), img.getHeight(), 1);

		// The list wraps its adapter to add header and footer, so the row adapter is taken from
		// inside.
		MainAllListAdapter adapter = (MainAllListAdapter) ((HeaderViewListAdapter) singles.getAdapter()).getWrappedAdapter();
		adapter.setupPointShow(0, 2, true);
		View row = adapter.getView(0, null, singles);
		adapter.getView(0, row, singles); // a fresh row places its points on the next bind
		assertEquals(2, SingleFragmentTest.points(row).size());
		assertEquals(View.VISIBLE, row.findViewById(R.id.main_all_list_item_bottom_layout).getVisibility());
		adapter.getView(2, row, singles); // as the list recycles it, for the post with no points
		assertTrue(SingleFragmentTest.points(row).isEmpty());
		assertEquals(View.GONE, row.findViewById(R.id.main_all_list_item_bottom_layout).getVisibility());
		adapter.getView(0, row, singles);
		adapter.getView(0, row, singles);
		adapter.getView(1, row, singles); // for the post with one point
		assertTrue(SingleFragmentTest.points(row).size() <= 1); // no more than the post has
	}

	/** A tag from search (no questions under it: a text says so), then one from the left menu opened by a swipe, filters the lists; a pull refreshes them; clearing it brings the full lists back. */
	@Test
	public void tagFromSearchOrLeftMenuFiltersAndClears() throws Exception {
		s.publishQuestion(s.register("ann@mail.example"));
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		start();
		// All three specials are loaded before the search result replaces what the list shows.
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSpecialList().size() == 3);
		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		Intent search = next();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		MainLeftTagsListBean.getInstance().getList().clear(); // as SearchActivity does when it closes
		// Delivers tTag to the screen as if the search screen had closed with that choice.
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("tTag", "旅行"));
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 1);
		XListView l = list(R.id.main_recommend_content_list);
		assertEquals("周末去哪儿", ((TextView) row(l, 0).findViewById(R.id.main_recommend_list_item_img_textview)).getText().toString());
		// No question is tagged with this tag, so the info text appears once the question search
		// comes back empty.
		TestServer.await(() -> "还没有相关问题哦".equals(text(R.id.main_question_info_textview)));

		TwoWaySlidingLayout sliding = (TwoWaySlidingLayout) a.findViewById(R.id.bidir_sliding_layout);
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_activiyt_viewpager);
		swipe(200); // the pager turns back to the home page
		assertEquals(0, pager.getCurrentItem());
		assertFalse(sliding.isLeftLayoutVisible());
		swipe(200);
		assertTrue(sliding.isLeftLayoutVisible());
		ListView tags = (ListView) a.findViewById(R.id.main_activity_left_listview);
		assertEquals(5, tags.getAdapter().getCount());
		// The click is sent with the second child view, for item position 2.
		tags.performItemClick(row(tags), 2, 2);
		assertFalse(sliding.isLeftLayoutVisible());
		assertEquals("# 家居 #", text(R.id.main_tags_title_textview));
		// The new filter has been applied once the first special in the search list is id "3".
		TestServer.await(() -> "3".equals(MainSpecialListBean.getInstance().getMainSearchSpecialList().get(0).getId()));

		tab(2);
		TestServer.await(() -> MainSingleinfoListBean.getInstance().getMainSearchSingleList().size() == 1);
		pull(list(R.id.main_all_content_list));
		tab(3);
		pull(list(R.id.main_question_content_list));
		// Both refreshes are over once neither list is in refresh state.
		TestServer.await(() -> !list(R.id.main_all_content_list).getRefreshState() && !list(R.id.main_question_content_list).getRefreshState());
		// Still one item each after the pulls, so a refresh replaces the tag's lists rather than
		// adding to them.
		assertEquals(1, MainSingleinfoListBean.getInstance().getMainSearchSingleList().size());
		assertEquals(1, MainQuestionListBean.getInstance().getMainSearchQuestionList().size());

		a.findViewById(R.id.main_tags_clean_textview).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.main_activity_tags_rl).getVisibility());
		// The adapter count includes header and footer, so subtracting 2 leaves the three
		// unfiltered specials.
		assertEquals(3, l.getAdapter().getCount() - 2);
	}

	/** A tag's page of single posts that failed to load is the one the next load more asks for. */
	@Test
	public void tagLoadMoreAfterAFailureAsksForTheFailedPage() throws Exception {
		String[] ann = s.register("ann@mail.example");
		s.publishQuestion(ann);
		s.publishQuestion(ann);
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		Constants.pz = 1; // pages of one, so the two posts make two pages
		start();
		WebView web = ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		((MainActWebViewInterface) shadowOf(web).getJavascriptInterface("AndroidMainJS")).openTag("家居");
		tab(2);
		List<?> tagged = MainSingleinfoListBean.getInstance().getMainSearchSingleList();
		TestServer.await(() -> tagged.size() == 1 && MainQuestionListBean.getInstance().getMainSearchQuestionList().size() == 1);
		// Makes the next request to searchsing fail, so the first load more fails.
		s.failNext("searchsing");
		a.onLoadMore();
		// After the failure, the second load more must ask for the same page; if the page number
		// had moved on, it would find nothing and toast no_more.
		TestServer.await(() -> ShadowToast.showedToast("服务器繁忙"));
		a.onLoadMore();
		// Waits for either outcome, so asking for the wrong page fails on the assertion below
		// rather than by timing out.
		TestServer.await(() -> tagged.size() > 1 || ShadowToast.showedToast(a.getString(R.string.no_more)));
		assertEquals(2, tagged.size());
	}

	/** Paused and resumed, the screen polls the new-post counts in one loop: the earlier one ends when it wakes. Destroyed, the version thread ends. */
	@Test
	public void oneNewCountLoopAfterPauseAndResume() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		// After setup, exactly one thread is asleep waiting for the next poll.
		TestServer.await(() -> pollers().size() == 1);
		Thread first = pollers().get(0);
		// Pausing and resuming starts a second loop while the first is still asleep.
		c.pause().resume();
		TestServer.await(() -> pollers().size() == 2);
		first.interrupt(); // wakes it, as its fifteen minutes would
		// The woken thread ends instead of polling again, so only one loop is left.
		TestServer.await(() -> !first.isAlive());
		TestServer.await(() -> ShadowToast.showedToast("当前为最新版本")); // the version thread has done its part
		c.pause().stop().destroy();
		// After destroy, every thread still alive is a sleeping poller, so the version thread has
		// ended.
		TestServer.await(() -> threads().size() == pollers().size());
	}

	/** The live threads this screen started. */
	List<Thread> threads() {
		// Keeps threads whose class is nested in MainActivity and whose outer instance this$0 is
		// this screen, which leaves out threads from screens built in other tests.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getEnclosingClass() == MainActivity.class && ReflectionHelpers.getField(t, "this$0") == a)
				.collect(Collectors.toList());
	}

	/** Those waiting for the next poll of the new-post counts. */
	List<Thread> pollers() {
		// Pollers are the threads with a sleep frame in their stack.
		return threads().stream().filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().startsWith("sleep")))
				.collect(Collectors.toList());
	}

	/** A finger drawn across the middle of the screen, dx to the right. */
	void swipe(int dx) {
		View root = a.getWindow().getDecorView();
		// The drag is centred across the screen, from (width - dx) / 2 to (width + dx) / 2; a
		// width of 480 with dx 200 runs from 140 to 340.
		int x = (root.getWidth() - dx) / 2, y = root.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * dx / 5, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// One second of main-looper time lets the sliding layout and pager settle.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	View row(ListView tags) {
		idle();
		return tags.getChildAt(1);
	}

	/** The right menu: log in, then the user's screens and log off; logged out, "my posts" asks to log in first. */
	@Test
	public void rightMenuLogsInOpensTheUsersScreensAndLogsOff() {
		start();
		TwoWaySlidingLayout sliding = (TwoWaySlidingLayout) a.findViewById(R.id.bidir_sliding_layout);
		a.findViewById(R.id.topbar_normal_right_imageview).performClick();
		assertTrue(sliding.isRightLayoutVisible());
		// Logged out, the label shows the login_or_regist string.
		assertEquals(a.getString(R.string.login_or_regist), text(R.id.main_activity_right_login_or_regist_textview));
		a.findViewById(R.id.main_activity_right_send).performClick();
		// Logged out, "my posts" only shows the login_info dialog.
		assertEquals(a.getString(R.string.login_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		a.findViewById(R.id.main_activity_right_login_or_regist_textview).performClick();
		Intent loginIntent = next();
		assertEquals(LoginOrRegistActivity.class.getName(), loginIntent.getComponent().getClassName());
		login("cat@mail.example", 10);
		// Result code 1, as the login screen sets on success, with no data.
		shadowOf(a).receiveResult(loginIntent, 1, null);
		// The label now shows the logged-in user's name.
		assertEquals("cat", text(R.id.main_activity_right_login_or_regist_textview));
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_activity_right_change_password_tv).getVisibility());

		int[] items = { R.id.main_activity_right_change_password_tv, R.id.main_activity_right_send, R.id.main_activity_right_collect,
				R.id.main_activity_right_question_answer, R.id.main_activity_right_setup_rl };
		Class<?>[] screens = { ChangePasswordActivity.class, MySendActivity.class, MyCollectionActivity.class,
				MyAnswerAndQuestionActivity.class, SetupActivity.class };
		for (int i = 0; i < items.length; i++) {
			a.findViewById(items[i]).performClick();
			// next() takes each intent off the queue, so every item is checked against the screen
			// it started itself.
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}

		a.findViewById(R.id.main_activity_right_log_off_button).performClick();
		// Logging off clears the user id in the shared bean.
		assertNull(LoginUserBean.getInstatnce().getUserid());
		assertEquals(a.getString(R.string.login_or_regist), text(R.id.main_activity_right_login_or_regist_textview));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.main_activity_right_log_off_button).getVisibility());

		// touching the top bar shuts the menu
		View bar = a.findViewById(R.id.main_activity_topbar_layout);
		// A single down event on the top bar is enough to shut the menu.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 5, 0));
		assertFalse(sliding.isRightLayoutVisible());
	}

	PopupWindow choose(int item) {
		// The popup the last tap opened, read from the application shadow.
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
		return popup;
	}

	/** A mail user changes the avatar: picture, 256 crop, upload; a Sina user is told it can't be done. */
	@Test
	public void mailUserChangesTheAvatarOthersAreTold() {
		login("dan@mail.example", 10);
		// The old avatar is kept so the wait below can see it change.
		String before = LoginUserBean.getInstatnce().getUseravatar();
		start();
		a.findViewById(R.id.main_activity_right_head_imageview).performClick();
		choose(R.id.upload_picture_dialog_picture);
		shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop request comes wrapped in a chooser, as in the type screen.
		Intent crop = next().getParcelableExtra(Intent.EXTRA_INTENT);
		// The avatar crop asks for 256 pixels, matching the square bitmap returned below.
		assertEquals(256, crop.getIntExtra("outputX", 0));
		Bitmap square = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		TestServer.await(() -> !before.equals(LoginUserBean.getInstatnce().getUseravatar()));
		assertTrue(LoginUserBean.getInstatnce().getUseravatar().contains("/avatar/"));

		// Login type 11 makes the head tap show a toast instead of the picture popup.
		LoginUserBean.getInstatnce().setLogintype(11);
		a.findViewById(R.id.main_activity_right_head_imageview).performClick();
		assertEquals("新浪微博登录用户不能修改头像和密码哦！", ShadowToast.getTextOfLatestToast());
	}

	/** A new post from a gallery photo goes to CreatWatuFirstActivity as a normal watu with the photo handed over; logged out asks to log in. */
	@Test
	public void newPostFromAPhotoHandsItOverLoggedOutAsksToLogIn() throws Exception {
		start();
		a.findViewById(R.id.main_activity_bottom_creat_watu_textview).performClick();
		// Logged out, the new-post button only shows the login_info dialog.
		assertEquals(a.getString(R.string.login_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		login("eve@mail.example", 10);
		a.findViewById(R.id.main_activity_bottom_creat_watu_textview).performClick();
		choose(R.id.upload_picture_dialog_picture);
		Intent gallery = next();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A real PNG file, so the picked Uri can be decoded into a bitmap.
		File png = new File(a.getCacheDir(), "desk.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.fromFile(png);
		// Cleared first, so the non-null check shows this flow set photo.
		CreatWatuTypeActivity.photo = null;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		Intent create = next();
		assertEquals(CreatWatuFirstActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(1, create.getIntExtra("type", 0));
		assertEquals(uri, CreatWatuTypeActivity.originalUri);
		assertNotNull(CreatWatuTypeActivity.photo);
	}

	/** The version check: the same version gives a toast; a higher one offers the update, which UpdateService downloads. */
	@Test
	public void higherVersionOffersTheUpdate() {
		start();
		TestServer.await(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With the installed versionCode set to 0, the server's version is higher, so the second
		// start offers the update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 0;
		start();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本,是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The service starts after the dialog's click, so the test waits until one is queued.
		TestServer.await(() -> shadowOf(a).peekNextStartedService() != null);
		Intent update = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("挖图", update.getStringExtra("Key_App_Name"));
		assertTrue(update.getStringExtra("Key_Down_Url").endsWith("/watu-1.apk"));
	}

	/** The first back only warns. */
	@Test
	public void firstBackOnlyWarns() {
		start();
		// The key event goes straight to onKeyDown, the handler that decides between warning and
		// exiting.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击返回按钮退出挖图", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
