/*
 * Checks that AutoLoginService logs the saved user in again when started. The test registers
 * through the app task, saves that user with login type 10 through WaTuUtils, and clears the
 * singleton. The service must then restore the id, type and password and send the broadcast whose
 * action is MAIN. A broadcast with the service's own action and cmd 0 must then stop the service.
 */
package com.solmeria.watu.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetRegistCallBack;
import com.solmeria.watu.net.GetRegistAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.util.WaTuUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginServiceTest {
	static final String MAIN = "com.solmeria.watu.ui.activity.MainFragmentActivity";
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Started as LoadingActivity starts it, the stored mail user logs in again; the main screen is told, and its command stops the service. */
	@Test
	public void storedUserLogsInAgainAndTellsTheMainScreen() {
		s.run(new GetRegistAsyncTask(s.ctx, "ann@mail.example", "ann", "secret1", "secret1"), h -> new GetRegistCallBack(s.ctx, h));
		// The password is set by hand before saving, so the saved record holds it for the
		// service's login.
		LoginUserBean.getInstatnce().setPassword("secret1");
		new WaTuUtils().updataUserSP(s.ctx, 10);
		String userid = LoginUserBean.getInstatnce().getUserid();
		// After clearing, only the saved preferences remain, so any user data found later came
		// from the service.
		LoginUserBean.getInstatnce().clean();

		Application app = (Application) s.ctx;
		// create followed by startCommand with flags 0 and start id 1 brings the service up the
		// way a normal start does.
		AutoLoginService service = Robolectric.buildService(AutoLoginService.class, new Intent(app, AutoLoginService.class))
				.create().startCommand(0, 1).get();
		TestServer.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MAIN.equals(i.getAction())));
		LoginUserBean u = LoginUserBean.getInstatnce();
		assertEquals(userid, u.getUserid());
		assertEquals(10, u.getLogintype());
		assertEquals("secret1", u.getPassword());

		app.sendBroadcast(new Intent("com.solmeria.watu.service.AutoLoginService").putExtra("cmd", 0));
		// Idling delivers the broadcast to the service's receiver before the stop check.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
