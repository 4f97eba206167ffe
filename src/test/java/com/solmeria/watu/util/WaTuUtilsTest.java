/*
 * Checks WaTuUtils under Robolectric by its visible effects: what it writes to the "user_info"
 * preferences, how it formats and checks strings, how it copies files, and which Intent a point
 * label's click starts. LoginUserBean and the double-tap guard keep static state across tests, so
 * the login test ends logged out and the tap test waits before its first tap.
 */
package com.solmeria.watu.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.ui.activity.QuestionsAndAnswersActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaTuUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** What LoadingActivity and AutoLoginService read back, and logging out. */
	@Test
	public void userPrefsAreWrittenForAutoLoginAndClearedOnLogout() {
		// getInstatnce hands back the shared login bean that isLogin reads, so filling it here is
		// what makes isLogin true.
		LoginUserBean user = LoginUserBean.getInstatnce();
		user.setUserid("7");
		user.setUsermail("a@b.cn");
		user.setPassword("secret1");
		user.setToken("tok");
		assertTrue(WaTuUtils.isLogin());
		// The 11 passed here is stored as the int "type" that is read back below.
		new WaTuUtils().updataUserSP(context, 11);

		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("a@b.cn", sp.getString("usermail", ""));
		assertEquals("secret1", sp.getString("password", ""));
		assertEquals("tok", sp.getString("token", ""));
		assertEquals(11, sp.getInt("type", 0));

		user.clean();
		new WaTuUtils().cleanUserSP(context);
		assertFalse(WaTuUtils.isLogin());
		assertNull(user.getUserid());
		// After clean, the avatar reads as an empty string while userid is null, so the two need
		// different checks.
		assertTrue(user.getUseravatar().isEmpty());
		assertEquals("", sp.getString("usermail", ""));
		assertEquals(0, sp.getInt("type", 0));
	}

	@Test
	public void changeTimeCarriesMonthDayAtFiveToTen() {
		// The argument is taken as seconds: 1400000000 s is 1400000000000 ms. The hour depends on
		// the default time zone, so only the pattern and the MM-dd at characters 5 to 9, formatted
		// in that same zone, are compared.
		String time = new WaTuUtils().getChangeTime("1400000000");
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(new SimpleDateFormat("MM-dd", Locale.US).format(new Date(1400000000000L)), time.substring(5, 10));
		assertEquals("2014-05-13 10:00:00", new WaTuUtils().getChangeTime("2014-05-13 10:00:00"));
	}

	@Test
	public void mailAndPasswordChecks() {
		WaTuUtils u = new WaTuUtils();
		// A domain without a dot, or a mail without @, is refused.
		assertTrue(u.checkMail(context, "user.name@mail.example.cn"));
		assertFalse(u.checkMail(context, "user@mail"));
		assertFalse(u.checkMail(context, "no at sign.cn"));
		// Six characters pass; five, seventeen or a space inside fail.
		assertTrue(u.checkPassword(context, "abc123"));
		assertFalse(u.checkPassword(context, "abc12"));
		assertFalse(u.checkPassword(context, "abc 123"));
		assertFalse(u.checkPassword(context, "a234567890123456x"));
	}

	@Test
	public void secondTapWithinIntervalIsRefused() {
		// The sleep advances Robolectric's clock, so a tap from an earlier test falls outside the
		// interval; the last call shows that the interval is at most one second.
		SystemClock.sleep(1000);
		assertFalse(WaTuUtils.isFastDoubleClick());
		assertTrue(WaTuUtils.isFastDoubleClick());
		SystemClock.sleep(1000);
		assertFalse(WaTuUtils.isFastDoubleClick());
	}

	@Test
	public void linksGetAScheme() {
		assertEquals("http://www.example.com/a", WaTuUtils.stringToURL("www.example.com/a"));
		assertEquals("https://example.com", WaTuUtils.stringToURL("https://example.com"));
	}

	@Test
	public void copyfileOverwritesOnlyWhenAsked() throws Exception {
		File dir = Files.createTempDirectory("copy").toFile();
		File from = new File(dir, "tags.db");
		// The db folder does not exist yet, so the first copy shows that copyfile creates missing
		// parent folders.
		File to = new File(dir, "db/tags.db");
		Files.writeString(from.toPath(), "new");
		new WaTuUtils().copyfile(from, to, true);
		assertEquals("new", Files.readString(to.toPath()));
		Files.writeString(to.toPath(), "old");
		// With false, an existing target is left as it is.
		new WaTuUtils().copyfile(from, to, false);
		assertEquals("old", Files.readString(to.toPath()));
		new WaTuUtils().copyfile(from, to, true);
		assertEquals("new", Files.readString(to.toPath()));
	}

	/** A question point's label opens its Q&A screen; another point's label opens its link. */
	@Test
	public void pointLabelOpensQuestionOrLink() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		View item = View.inflate(screen, R.layout.point_textview_item, null);
		TextView text = item.findViewById(R.id.point_textview_item_textview);
		ImageView horn = item.findViewById(R.id.point_textview_item_horn_imageview);
		// With "1" as the first string after the four numbers, the label reads the text plus the
		// "5" in brackets, and a click opens the Q&A screen with "9" as pinfoid and "3" as
		// rinfoid.
		WaTuUtils.setupPointTextView(item, horn, screen, text, "", "Why?", 10, 10, 50, 50, "1", "3", "4", "9",
				"title", "2", "5", "t.png", "nick", "h.png");
		assertEquals("Why? (5)", text.getText().toString());
		item.performClick();
		// getNextStartedActivity removes the Intent it returns, so the later check sees only the
		// second click's Intent.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(QuestionsAndAnswersActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("9", started.getStringExtra("pinfoid"));
		assertEquals("3", started.getStringExtra("rinfoid"));

		// With "0" there and a link given, the click opens the link, with http added as
		// stringToURL does.
		WaTuUtils.setupPointTextView(item, horn, screen, text, "www.example.com", "Shop", 90, 90, 50, 50, "0", "3",
				"4", "", "title", "2", "0", "t.png", "nick", "h.png");
		item.performClick();
		started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.example.com", started.getDataString());
	}
}
