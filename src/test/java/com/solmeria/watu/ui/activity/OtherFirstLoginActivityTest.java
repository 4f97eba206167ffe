/*
 * Checks the first-login screen that follows a QQ login, with the QQ identity given through the
 * qq.* system properties.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.QQLoginCallBack;
import com.solmeria.watu.net.QQLoginAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.util.WaTuUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherFirstLoginActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
	}

	@After
	public void tearDown() {
		s.stop();
		// System properties are shared by the whole JVM, so they are cleared here to keep the QQ
		// identity out of later tests.
		for (String p : new String[] { "qq.openid", "qq.token", "qq.nickname", "qq.avatar" }) System.clearProperty(p);
	}

	/** After a first QQ login the QQ nickname and avatar show; the edited nickname makes the account and logs in. */
	@Test
	public void qqNicknameIsShownEditedAndConfirmed() {
		// The registered account only lends its avatar to the QQ identity; the account is logged
		// out right after.
		s.register("x@mail.example");
		System.setProperty("qq.avatar", LoginUserBean.getInstatnce().getUseravatar());
		LoginUserBean.getInstatnce().clean();
		System.setProperty("qq.openid", "q2");
		System.setProperty("qq.token", "qt2");
		System.setProperty("qq.nickname", "小青");
		LoginOrRegistActivity login = LoginOrRegistActivityTest.open();
		login.findViewById(R.id.login_or_regist_qq_login_button).performClick();
		// The QQ login runs in the background, so the start of the next screen is awaited.
		TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();

		// The first-login screen is built from the exact intent the login screen started.
		OtherFirstLoginActivity a = Robolectric.buildActivity(OtherFirstLoginActivity.class, next).setup().get();
		EditText nick = (EditText) a.findViewById(R.id.other_first_login_nick_name_edittext);
		assertEquals("小青", nick.getText().toString());
		ImageView head = (ImageView) a.findViewById(R.id.other_first_login_head_imageview);
		// The avatar has loaded once the image is no longer the default head.
		TestServer.await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.img_default_head);

		nick.setText("青青");
		a.findViewById(R.id.other_first_lgin_confirm_button).performClick();
		// Confirming makes the account and logs in, and both this screen and the login screen
		// finish.
		TestServer.await(a::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(12, s.ctx.getSharedPreferences("user_info", 0).getInt("type", 0));
		LoginUserBean.getInstatnce().clean();
		// After logging out, a second QQ login with the same token and openid must answer with
		// what 81 and the edited nickname rather than the QQ one.
		assertEquals(81, s.run(new QQLoginAsyncTask(s.ctx, "qt2", "q2"), h -> new QQLoginCallBack(s.ctx, h)).what);
		assertEquals("青青", LoginUserBean.getInstatnce().getUsername());
		assertTrue(WaTuUtils.isLogin());
	}
}
