/*
 * Drives the main screen under Robolectric, with every test starting it through MainScreen.start
 * so that singletons left by earlier tests are reset. Its network calls are answered by a
 * TestServer that is made before each test and stopped after it. A test acts on views by clicks,
 * pager moves, activity results or raw touch events. It then polls with TestServer.await until the
 * background replies reach the list beans, views, toasts or dialogs. The server must exist before
 * the screen starts, because creating the screen already sends the version check and the first
 * list loads.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.service.AutoLoginService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		// Runs after every test, failing ones too, so each server is stopped before the next test
		// makes its own.
		s.stop();
	}

	/** The radio buttons turn the pages and a swipe checks the page's button. */
	@Test
	public void pagesByRadioButtonAndBySwipeStayInStep() {
		MainFragmentActivity a = MainScreen.start().get();
		ViewPager pager = a.findViewById(R.id.main_fragment_m_viewpager);
		a.findViewById(R.id.main_fragment_3_radiobutton).performClick();
		// Buttons and pages count differently: the third button shows page index 2, because the
		// pager counts from 0.
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) a.findViewById(R.id.main_fragment_2_radiobutton)).isChecked());
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) a.findViewById(R.id.main_fragment_4_radiobutton)).isChecked());
	}

	/** A tag from SearchActivity filters the lists (page 3 jumps to 0); the tag bar clears it. */
	@Test
	public void searchedTagFiltersTheListsAndTheBarClearsIt() {
		MainFragmentActivity a = MainScreen.start().get();
		// The seed serves three specials, and waiting for them lets the unfiltered first load
		// finish before the tag search begins.
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSpecialList().size() == 3);
		ViewPager pager = a.findViewById(R.id.main_fragment_m_viewpager);
		pager.setCurrentItem(3);
		a.findViewById(R.id.topbar_left_imageview).performClick();
		Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

		// Hands the activity the result SearchActivity would return, with the tag under the extra
		// "tTag".
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("tTag", "美食"));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_activity_tags_rl).getVisibility());
		assertEquals("# 美食 #", ((TextView) a.findViewById(R.id.main_tags_title_textview)).getText().toString());
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 1);
		assertEquals("一碗好面", MainSpecialListBean.getInstance().getMainSearchSpecialList().get(0).getTitle());
		// no single post carries the tag: said on the single page (SEARCH_SINGLE_FAIL)
		TextView singleInfo = a.findViewById(R.id.main_single_info_textview);
		TestServer.await(() -> singleInfo.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.no_more), singleInfo.getText().toString());

		// One click hides both the tag bar and the single page's notice, with no wait needed.
		a.findViewById(R.id.main_tags_clean_textview).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.main_activity_tags_rl).getVisibility());
		assertEquals(View.GONE, singleInfo.getVisibility());
	}

	/** Logged out the create button asks for a login; logged in it opens CreatWatuTypeActivity. */
	@Test
	public void createAsksForALoginThenOpensTheTypeScreen() {
		MainFragmentActivity a = MainScreen.start().get();
		a.findViewById(R.id.main_fragment_creat_watu_imageview).performClick();
		// start() cleared the logged-in user, so the button only raises the login dialog and
		// starts nothing.
		assertEquals(a.getString(R.string.login_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());

		// register leaves the new account logged in, so pressing the same button again, without
		// restarting the screen, now opens the type screen.
		s.register("ann@mail.example");
		a.findViewById(R.id.main_fragment_creat_watu_imageview).performClick();
		assertEquals(CreatWatuTypeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The version check at start: the same version is said to be current, a higher one offers the update. */
	@Test
	public void versionCheckOffersAHigherVersion() throws Exception {
		MainScreen.start();
		TestServer.await(() -> ShadowToast.showedToast("当前为最新版本"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the seed's version code to "2" makes the second start's check find a higher
		// version.
		MainScreen.seed(s).getJSONObject("version").put("code", "2");
		MainScreen.start();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前有新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** The version check's thread ends with the screen. */
	@Test
	public void versionThreadEndsWithTheScreen() {
		ActivityController<MainFragmentActivity> c = MainScreen.start();
		TestServer.await(() -> ShadowToast.showedToast("当前为最新版本"));
		c.pause().stop().destroy();
		// Waits until no thread remains whose class is nested in MainFragmentActivity and whose
		// enclosing instance, read from its field this$0, is this activity.
		TestServer.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == MainFragmentActivity.class && ReflectionHelpers.getField(t, "this$0") == c.get()));
	}

	/** The auto-login's broadcast shows the user on the Mine page and stops AutoLoginService. */
	@Test
	public void autoLoginRefreshesMinePageAndStopsTheService() {
		MainFragmentActivity a = MainScreen.start().get();
		s.register("bo@mail.example");
		// register logged the account in; clearing the user puts the Mine page back to its
		// logged-out text.
		LoginUserBean.getInstatnce().clean();
		SharedPreferences sp = a.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// These are the values the service logs in with; commit writes them before the service
		// starts.
		sp.edit().putString("usermail", "bo@mail.example").putString("password", "pw").putInt("type", 10).commit();
		TextView nick = a.findViewById(R.id.mine_layout_nick_textview);
		assertEquals(a.getString(R.string.login_or_regist), nick.getText().toString());

		ServiceController<AutoLoginService> service = Robolectric.buildService(AutoLoginService.class).create().startCommand(0, 1);
		TestServer.await(() -> "bo".contentEquals(nick.getText()));
		assertEquals(10, LoginUserBean.getInstatnce().getLogintype());
		TestServer.await(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** Dragging a list up hides the top bar, dragging it down shows it again. */
	@Test
	public void topBarHidesAndShowsAsAListIsDragged() {
		MainFragmentActivity a = MainScreen.start().get();
		View list = a.findViewById(R.id.main_recommend_content_list);
		View bar = a.findViewById(R.id.main_fragment_topbar);
		// as on a device, the list takes the moves once they pass the touch slop
		for (float y : new float[] { 400, 380, 300, 100 }) drag(list, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		// The gesture is a down at y 400 and moves to 380, 300 and 100, a 300 pixel drag upward.
		assertEquals(View.GONE, bar.getVisibility());
		// Continues the same gesture with no new down: going from 100 to 300 is a 200 pixel drag
		// downward.
		for (float y : new float[] { 100, 300 }) drag(list, MotionEvent.ACTION_MOVE, y);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	/**
	 * Sends one touch event straight to the view at x 100, so only y changes between calls.
	 */
	static void drag(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}
}
