/*
 * Drives the second registration step against the TestServer, with RegistInfoBean preloaded as
 * step one leaves it. An empty nickname is refused locally; a filled one registers on the server
 * and logs in. The test then checks the LoginUserBean singleton, the "user_info" preferences and
 * that the registration data was emptied.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.RegistInfoBean;
import com.solmeria.watu.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistSecondActivityTest {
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

	/** With step one's mail and password, a nickname registers and logs in as a mail user. */
	@Test
	public void nicknameRegistersAndLogsIn() {
		// These are set before the activity is built, in the state step one leaves them.
		RegistInfoBean.getInstance().setUsermail("bob@mail.example");
		RegistInfoBean.getInstance().setPwd("secret1");
		RegistInfoBean.getInstance().setRpwd("secret1");
		RegistSecondActivity a = Robolectric.buildActivity(RegistSecondActivity.class).setup().get();
		a.findViewById(R.id.regist_second_activity_complete_button).performClick();
		// No request is made for an empty nickname, so the toast can be read right away.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.regist_second_activity_nickname_edittext)).setText("Bob");
		a.findViewById(R.id.regist_second_activity_complete_button).performClick();
		// Finishing is the sign that the server reply arrived and was handled.
		TestServer.await(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		LoginUserBean u = LoginUserBean.getInstatnce();
		assertEquals("Bob", u.getUsername());
		// Only the stored login type value is pinned here; this path sets 10.
		assertEquals(10, u.getLogintype());
		SharedPreferences saved = s.ctx.getSharedPreferences("user_info", 0);
		assertEquals("bob@mail.example", saved.getString("usermail", ""));
		assertEquals("secret1", saved.getString("password", ""));
		// The registration singleton is emptied after success, so a later registration starts
		// blank.
		assertNull(RegistInfoBean.getInstance().getUsermail());
	}
}
