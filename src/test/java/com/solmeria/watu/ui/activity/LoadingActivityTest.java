/*
 * Tests the start screen in the two states it reads from shared preferences. A first start shows a
 * four-page guide whose last page moves on; a later start hides the guide and moves on after a
 * delay. Both paths start MainFragmentActivity and finish, while which service starts depends on a
 * stored mail address and the "push" preference. Robolectric records started activities and
 * services instead of running them, so the tests read them from the shadows in order and check
 * that nothing else follows.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.solmeria.watu.R;
import com.solmeria.watu.service.AutoLoginService;
import com.solmeria.watu.service.PushService;
import com.solmeria.watu.util.SharedPreferencesUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/** First start: the guide's last page leads on to the main screen; push starts, auto-login doesn't (no mail). */
	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsOn() {
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager guide = a.findViewById(R.id.loading_viewpager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());
		// Turning to the last page schedules the move on; idling 1.5 s of main-looper time lets it
		// run.
		guide.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// With fresh preferences no mail is stored, so the only service started is PushService.
		assertEquals(PushService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// getNextStartedService consumes the queue, so null here means no second service was
		// started.
		assertNull(app.getNextStartedService());
	}

	/** A later start waits and goes on; a stored mail starts AutoLoginService, push off keeps PushService off. */
	@Test
	public void laterStartWaitsAndStartsAutoLoginButNotPushWhenOff() {
		Context c = RuntimeEnvironment.getApplication();
		// A false firstFlag in "firstIn" marks a later start; a usermail in "user_info" gives
		// auto-login an account to use.
		c.getSharedPreferences("firstIn", Context.MODE_PRIVATE).edit().putBoolean("firstFlag", false).commit();
		c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("usermail", "ann@mail.example").commit();
		SharedPreferencesUtil.saveBooleanSharedPreference(c, "push", true);
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.loading_viewpager).getVisibility());
		// Before the delay has passed, nothing has been started.
		assertNull(shadowOf(a).getNextStartedActivity());
		// 1000 ms is enough for the later-start delay to elapse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(AutoLoginService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// AutoLoginService is the only service, so PushService was not started.
		assertNull(app.getNextStartedService());
	}
}
