/*
 * Runs the app's account tasks against the in-process server from TestServer and checks the
 * message codes their callbacks send. A password change is refused with the wrong token, and after
 * a successful change the user can log in with the new password. Weibo and QQ logins answer with
 * one code before registration and another after it. Each test starts from a new server and an
 * emptied LoginUserBean, because that singleton keeps the logged-in user between tests. The https
 * assertions require the map to hold exactly the listed paths, so any extra request would fail
 * them.
 */
package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetLoginPostCallBack;
import com.solmeria.watu.callback.GetUpuserpwdCallBack;
import com.solmeria.watu.callback.QQLoginCallBack;
import com.solmeria.watu.callback.QQRegCallBack;
import com.solmeria.watu.callback.SinaLoginCallBack;
import com.solmeria.watu.callback.SinaRegCallBack;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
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

	@Test
	public void passwordChangeNeedsTheToken() {
		String[] ann = s.register("ann@mail.example");
		// The arguments are user id, token, old password ("pw", as register sets it), new password
		// and its repeat. A wrong token gives arg1 0 and the right one gives arg1 10.
		assertEquals(0, s.run(new GetUpUserPwdAsyncTask(s.ctx, ann[0], "not-the-token", "pw", "new", "new"), h -> new GetUpuserpwdCallBack(s.ctx, h)).arg1);
		assertEquals(10, s.run(new GetUpUserPwdAsyncTask(s.ctx, ann[0], ann[1], "pw", "new", "new"), h -> new GetUpuserpwdCallBack(s.ctx, h)).arg1);
		// This login with "new" can only succeed (what 35) if the change above took effect.
		assertEquals(35, s.run(new GetLoginAsyncTask(s.ctx, "ann@mail.example", "new"), h -> new GetLoginPostCallBack(s.ctx, h)).what);
		// passwords, tokens and user ids go to https URLs only
		assertEquals(Map.of("/reg", true, "/upuserpwd", true, "/login", true), s.server.https);
	}

	@Test
	public void weiboAndQqAccountsAreMadeOnFirstLogin() {
		// An unknown Weibo id first answers 36. After registering with a name, the same login
		// answers 37 and fills the user name given at registration.
		assertEquals(36, s.run(new SinaLoginAsyncTask(s.ctx, "w1", "wt"), h -> new SinaLoginCallBack(s.ctx, h)).what);
		assertEquals(39, s.run(new SinaRegAsyncTask(s.ctx, "w1", "wt", "Wei"), h -> new SinaRegCallBack(s.ctx, h)).what);
		// Clearing the singleton makes the username check below come from the second login and not
		// from the registration reply.
		LoginUserBean.getInstatnce().clean();
		assertEquals(37, s.run(new SinaLoginAsyncTask(s.ctx, "w1", "wt"), h -> new SinaLoginCallBack(s.ctx, h)).what);
		assertEquals("Wei", LoginUserBean.getInstatnce().getUsername());

		// QQ follows the same pattern with its own codes: 79 before registration, 84 for the
		// registration and 81 afterwards.
		assertEquals(79, s.run(new QQLoginAsyncTask(s.ctx, "qt", "q1"), h -> new QQLoginCallBack(s.ctx, h)).what);
		assertEquals(84, s.run(new QQRegAsyncTask(s.ctx, "qt", "q1", "Qin", ""), h -> new QQRegCallBack(s.ctx, h)).what);
		LoginUserBean.getInstatnce().clean();
		assertEquals(81, s.run(new QQLoginAsyncTask(s.ctx, "qt", "q1"), h -> new QQLoginCallBack(s.ctx, h)).what);
		assertEquals("Qin", LoginUserBean.getInstatnce().getUsername());
		assertEquals(Map.of("/sinalogin", true, "/sinareg", true, "/qqlogin", true, "/qqreg", true), s.server.https);
	}
}
