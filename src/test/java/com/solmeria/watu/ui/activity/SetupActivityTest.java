/*
 * Tests the settings screen: the push toggle, cache size and clearing, the feedback and about
 * links, and logging off. Setup installs a MinePage whose refreshed counter records refreshes, and
 * teardown removes it. open registers package stats with a 5 MB cache for the app's own package
 * before building the activity, then idles the main looper so the size reaches the view.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.service.PushService;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	MinePage mine;

	@Before
	public void setUp() throws Exception {
		mine = MinePage.install();
	}

	@After
	public void tearDown() throws Exception {
		MinePage.remove();
	}

	private SetupActivity open() throws Exception {
		PackageStats stats = new PackageStats(app.getPackageName());
		// 5 * 1024 * 1024 bytes is shown as "5.00 MB", with two decimals.
		stats.cacheSize = 5 * 1024 * 1024;
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// The stats must be on the package manager before the activity is built, because the size
		// is queried while the screen starts.
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// The size result is delivered through the main looper; without idling, the hint would
		// still be empty.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static String text(SetupActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Push off stops the push service and on starts it; the cache size shows and clears; feedback and about open. */
	@Test
	public void pushCacheFeedbackAndAbout() throws Exception {
		SetupActivity a = open();
		assertEquals("开", text(a, R.id.setup_activity_push_hint_textview));
		// After the first click the "push" preference reads true and PushService is stopped; the
		// second click starts the service again.
		a.findViewById(R.id.setup_activity_push_textview).performClick();
		assertEquals("关", text(a, R.id.setup_activity_push_hint_textview));
		assertTrue(SharedPreferencesUtil.getBooleanSharedPreference(app, "push", false));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		a.findViewById(R.id.setup_activity_push_textview).performClick();
		assertEquals("开", text(a, R.id.setup_activity_push_hint_textview));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		assertEquals("5.00 MB", text(a, R.id.setup_activity_trash_hint_textview));
		// Clearing resets the shown size to zero and announces it with a toast.
		a.findViewById(R.id.setup_activity_trash_textview).performClick();
		assertEquals("0.00 MB", text(a, R.id.setup_activity_trash_hint_textview));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.setup_activity_feedback_textview).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.setup_activity_about_textview).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logging off a QQ user clears the user and "user_info", refreshes the Mine page and closes. */
	@Test
	public void logOffClearsTheUser() throws Exception {
		LoginUserBean user = LoginUserBean.getInstatnce();
		// A logged-in user is built with id "7", an empty mail and login type 12. updataUserSP
		// writes the user to preferences, so log off has something to clear.
		user.setUserid("7");
		user.setUsermail("");
		user.setLogintype(12);
		new WaTuUtils().updataUserSP(app, 12);
		SetupActivity a = open();
		a.findViewById(R.id.setup_activity_login_off_textview).performClick();
		assertFalse(WaTuUtils.isLogin());
		assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());
		// The Mine page is refreshed exactly once by log off.
		assertEquals(1, mine.refreshed);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
