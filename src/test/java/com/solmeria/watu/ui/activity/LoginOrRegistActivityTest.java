/*
 * Tests the login screen against the local test server for mail, Weibo and QQ sign-in, plus its
 * registration link and back arrow. setUp clears the logged-in user singleton and the stored user
 * preferences and installs MinePage, whose refresh count the mail test checks; tearDown removes it
 * and clears the system properties the third-party tests set. Those properties supply the
 * third-party identities, and an account is made known to the server by running the registration
 * task and callback directly. A successful login finishes with result code 1 and stores the user
 * in "user_info", including a login type: 10 for mail, 11 for Weibo, 12 for QQ.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.QQInfoBean;
import com.solmeria.watu.callback.GetRegistCallBack;
import com.solmeria.watu.callback.QQRegCallBack;
import com.solmeria.watu.callback.SinaRegCallBack;
import com.solmeria.watu.net.GetRegistAsyncTask;
import com.solmeria.watu.net.QQRegAsyncTask;
import com.solmeria.watu.net.SinaRegAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.util.WaTuUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegistActivityTest {
	TestServer s;
	MinePage mine;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		mine = MinePage.install();
		// The user bean and the user preferences outlive a test, so both are cleared before any
		// screen opens.
		LoginUserBean.getInstatnce().clean();
		new WaTuUtils().cleanUserSP(s.ctx);
	}

	@After
	public void tearDown() throws Exception {
		s.stop();
		MinePage.remove();
		// Clearing the properties keeps the next test from seeing a third-party identity left by
		// this one.
		for (String p : new String[] { "weibo.uid", "weibo.token", "qq.openid", "qq.token", "qq.nickname" }) System.clearProperty(p);
	}

	static LoginOrRegistActivity open() {
		return Robolectric.buildActivity(LoginOrRegistActivity.class).setup().get();
	}

	/**
	 * The preferences file the screen stores the logged-in user in.
	 */
	private SharedPreferences saved() {
		return s.ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the latest toast, so input checks, which show their toast during the click, can be
	 * asserted at once; answers from the server need await instead.
	 */
	private static String login(LoginOrRegistActivity a, String mail, String pwd) {
		((EditText) a.findViewById(R.id.login_or_regist_username_edittext)).setText(mail);
		((EditText) a.findViewById(R.id.login_or_regist_password_edittext)).setText(pwd);
		a.findViewById(R.id.login_or_regist_login_button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Empty and badly formed fields and a refused password are said; a login ends with result 1, the user stored, Mine refreshed. */
	@Test
	public void mailLogin() {
		// Registers the mail account through the real task and callback; the user bean is cleared
		// again after, so the screen opens logged out.
		s.run(new GetRegistAsyncTask(s.ctx, "ann@mail.example", "ann", "secret1", "secret1"), h -> new GetRegistCallBack(s.ctx, h));
		LoginUserBean.getInstatnce().clean();
		LoginOrRegistActivity a = open();
		assertEquals("请输入邮箱", login(a, "", "secret1"));
		assertEquals("请输入密码", login(a, "ann@mail.example", ""));
		// Each case fails one check: empty mail, empty password, mail without an @, and a
		// three-character password that is too short.
		assertEquals("邮箱格式不正确", login(a, "ann.mail.example", "secret1"));
		assertEquals("密码应为6到16位字母、数字或符号", login(a, "ann@mail.example", "abc"));
		// A well-formed but wrong password reaches the server, and the refusal toast arrives
		// asynchronously.
		login(a, "ann@mail.example", "secret2");
		TestServer.await(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		login(a, "ann@mail.example", "secret1");
		TestServer.await(a::isFinishing);
		// Result code 1 is what the calling screen receives on success.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("ann@mail.example", saved().getString("usermail", ""));
		assertEquals("secret1", saved().getString("password", ""));
		assertEquals(10, saved().getInt("type", 0));
		assertEquals(1, mine.refreshed);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	/** Weibo: a first login goes on to the nickname screen; a known account logs in. */
	@Test
	public void weiboLogin() {
		System.setProperty("weibo.uid", "w1");
		System.setProperty("weibo.token", "wt1");
		LoginOrRegistActivity a = open();
		a.findViewById(R.id.login_or_regist_sina_login_button).performClick();
		// peekNextStartedActivity checks without consuming, so getNextStartedActivity below still
		// finds the intent.
		TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OtherFirstLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Login type 11 is already set on the first Weibo login, before any nickname is chosen.
		assertEquals(11, LoginUserBean.getInstatnce().getLogintype());

		// Registering the w1 identity with nickname Wei turns the second attempt into a known
		// account.
		s.run(new SinaRegAsyncTask(s.ctx, "w1", "wt1", "Wei"), h -> new SinaRegCallBack(s.ctx, h));
		// Cleared so the second screen starts logged out and the name below comes from this login.
		LoginUserBean.getInstatnce().clean();
		LoginOrRegistActivity b = open();
		b.findViewById(R.id.login_or_regist_sina_login_button).performClick();
		TestServer.await(b::isFinishing);
		assertEquals(1, shadowOf(b).getResultCode());
		assertEquals("Wei", LoginUserBean.getInstatnce().getUsername());
		assertEquals(11, saved().getInt("type", 0));
	}

	/** QQ: a first login fetches the QQ nickname and goes on to the nickname screen; a known account logs in. */
	@Test
	public void qqLogin() {
		System.setProperty("qq.openid", "q1");
		System.setProperty("qq.token", "qt1");
		System.setProperty("qq.nickname", "小青");
		LoginOrRegistActivity a = open();
		a.findViewById(R.id.login_or_regist_qq_login_button).performClick();
		TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OtherFirstLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The QQ nickname from the system property is fetched into QQInfoBean before the nickname
		// screen opens.
		assertEquals("小青", QQInfoBean.getInstance().getQqName());
		assertEquals(12, LoginUserBean.getInstatnce().getLogintype());

		// Registers the same openid and token, so the next QQ login finds a known account.
		s.run(new QQRegAsyncTask(s.ctx, "qt1", "q1", "小青", ""), h -> new QQRegCallBack(s.ctx, h));
		LoginUserBean.getInstatnce().clean();
		LoginOrRegistActivity b = open();
		b.findViewById(R.id.login_or_regist_qq_login_button).performClick();
		TestServer.await(b::isFinishing);
		assertEquals(1, shadowOf(b).getResultCode());
		assertEquals("小青", LoginUserBean.getInstatnce().getUsername());
		assertEquals(12, saved().getInt("type", 0));
	}

	/** The link opens registration; the arrow goes back. */
	@Test
	public void registrationAndBack() {
		LoginOrRegistActivity a = open();
		a.findViewById(R.id.login_or_regist_regist_textview).performClick();
		assertEquals(RegistFirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.login_or_regist_back_imageview).performClick();
		assertTrue(a.isFinishing());
	}
}
