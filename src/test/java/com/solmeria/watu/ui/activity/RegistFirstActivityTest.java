/*
 * Checks the first registration screen against a local TestServer: each case fills the mail and
 * both password fields, clicks register and reads the newest toast. Setup empties the
 * LoginUserBean and RegistInfoBean singletons so values from an earlier test can't leak in, and
 * teardown stops the server. Local form checks answer at once, so their toasts are read right
 * after the click. The taken-mail and success paths wait on the server's reply, so the test polls
 * for them.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistFirstActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		// The server is started before any activity is built, because the screen's requests go to
		// it.
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
		RegistInfoBean.getInstance().clean();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Sets all three fields on every call, so each case fully replaces the previous input. The
	 * returned toast is only meaningful for local checks; after a server round trip it may still
	 * be the previous toast, which is why those callers poll instead.
	 */
	private static String regist(RegistFirstActivity a, String mail, String pwd, String again) {
		((EditText) a.findViewById(R.id.regist_first_activity_mail_edittext)).setText(mail);
		((EditText) a.findViewById(R.id.regist_first_activity_password_edittext)).setText(pwd);
		((EditText) a.findViewById(R.id.regist_first_activity_again_password_edittext)).setText(again);
		a.findViewById(R.id.regist_first_activity_regist_button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Empty and badly formed fields, passwords that differ and a mail already taken stop here; a good form goes on. */
	@Test
	public void formIsCheckedThenHandedOn() {
		s.register("taken@mail.example");
		RegistFirstActivity a = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
		// Each call has exactly one field wrong, so each message pins down one check; all of them
		// fail before any request is sent.
		assertEquals("请输入邮箱", regist(a, "", "secret1", "secret1"));
		assertEquals("请再次输入密码", regist(a, "bob@mail.example", "secret1", ""));
		assertEquals("邮箱格式不正确", regist(a, "bob@mail", "secret1", "secret1"));
		assertEquals("密码应为6到16位字母、数字或符号", regist(a, "bob@mail.example", "abc", "abc"));
		assertEquals("两次输入的密码不一致", regist(a, "bob@mail.example", "secret1", "secret2"));
		// This mail passes every local check and is refused only by the server, which registered
		// it at the start of the test.
		regist(a, "taken@mail.example", "secret1", "secret1");
		TestServer.await(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal must not start the next step.
		assertNull(shadowOf(a).getNextStartedActivity());

		regist(a, "bob@mail.example", "secret1", "secret1");
		// The activity finishes only after the server accepts, so finishing marks the asynchronous
		// success.
		TestServer.await(a::isFinishing);
		assertEquals(RegistSecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The accepted mail and password are handed to step two through the RegistInfoBean
		// singleton.
		assertEquals("bob@mail.example", RegistInfoBean.getInstance().getUsermail());
		assertEquals("secret1", RegistInfoBean.getInstance().getPwd());
	}

	/** The agreement opens, and the "agree" mark says it must be agreed to; back leaves the form. */
	@Test
	public void agreementAndBack() {
		RegistFirstActivity a = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
		a.findViewById(R.id.regist_first_activity_agree_textview).performClick();
		assertEquals(AgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping the agree mark shows an alert with the message below rather than changing any
		// state the test can see.
		a.findViewById(R.id.regist_first_activity_agree_imageview).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册须同意挖图用户协议", shadowOf(d).getMessage().toString());
		a.findViewById(R.id.regist_first_activity_back_imageview).performClick();
		assertTrue(a.isFinishing());
	}
}
