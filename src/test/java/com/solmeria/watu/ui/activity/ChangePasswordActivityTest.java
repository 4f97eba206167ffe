/*
 * Registers a user on a TestServer and keeps that login locally, then fills
 * ChangePasswordActivity's three fields and reads the toast that each attempt shows. The refusals
 * are checked in this order: old password empty, new password empty, wrong old password, bad
 * length or characters, the two new passwords differing, and the new password equal to the old
 * one. A successful change must finish the screen, update both LoginUserBean and the user_info
 * preferences, and let the new password log in on the server.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetLoginPostCallBack;
import com.solmeria.watu.callback.GetRegistCallBack;
import com.solmeria.watu.net.GetLoginAsyncTask;
import com.solmeria.watu.net.GetRegistAsyncTask;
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
public class ChangePasswordActivityTest {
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

	/**
	 * Sets all three fields, clicks change and returns the latest toast text; if a click shows no
	 * toast, the text of an earlier toast comes back.
	 */
	private static String change(ChangePasswordActivity a, String old, String pwd, String again) {
		((EditText) a.findViewById(R.id.change_password_activity_old_password_edittext)).setText(old);
		((EditText) a.findViewById(R.id.change_password_activity_new_password_edittext)).setText(pwd);
		((EditText) a.findViewById(R.id.change_password_activity_again_passwrod_edittext)).setText(again);
		a.findViewById(R.id.change_password_activity_change_button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Empty fields, a wrong old password, passwords that differ and an unchanged one are refused; the new one is stored. */
	@Test
	public void checksThenStoresTheNewPassword() {
		s.run(new GetRegistAsyncTask(s.ctx, "ann@mail.example", "ann", "secret1", "secret1"), h -> new GetRegistCallBack(s.ctx, h));
		LoginUserBean.getInstatnce().setPassword("secret1");
		new WaTuUtils().updataUserSP(s.ctx, 10);
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each refusal is read right after the click with no waiting, so none of these checks may
		// depend on a server reply.
		assertEquals("请输入原密码", change(a, "", "secret2", "secret2"));
		assertEquals("请输入新密码", change(a, "secret1", "", "secret2"));
		assertEquals("原密码错误", change(a, "secret9", "secret2", "secret2"));
		// "abc" is shorter than the lower bound named in this message.
		assertEquals("新密码应为6到16位字母、数字或符号", change(a, "secret1", "abc", "abc"));
		assertEquals("两次输入的密码不一致", change(a, "secret1", "secret2", "secret3"));
		assertEquals("新密码不能与原密码相同", change(a, "secret1", "secret1", "secret1"));

		change(a, "secret1", "secret2", "secret2");
		// The accepted change goes through the server, so the test waits for the screen to finish.
		TestServer.await(a::isFinishing);
		assertEquals("secret2", LoginUserBean.getInstatnce().getPassword());
		assertEquals("secret2", s.ctx.getSharedPreferences("user_info", 0).getString("password", ""));
		// Expects what 35 from the login callback, which this test takes as a login that succeeded
		// with the new password.
		assertEquals(35, s.run(new GetLoginAsyncTask(s.ctx, "ann@mail.example", "secret2"), h -> new GetLoginPostCallBack(s.ctx, h)).what);
	}
}
