/*
 * Runs one launch in a single method. It starts the server on a free port, routes HTTP through it,
 * opens the launcher activity and captures each guide page. It then builds the activity
 * LoadingActivity asked for, waits for the main lists to fill, and clicks and captures the four
 * bottom tabs. idle advances both the main looper and real time, so background threads and delayed
 * messages both make progress.
 */
package com.solmeria.watu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.ui.activity.LoadingActivity;
import com.solmeria.watu.ui.activity.MainFragmentActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.AppServer;

/**
 * Starts the app under Robolectric, its host here (not a test: it asserts nothing). It runs the
 * replacement server (stubs/server) with its seed data in this process, points the proxy setting
 * at it and starts the app as the launcher does: MyApplication, LoadingActivity with the four guide
 * pages swiped to the last, then MainFragmentActivity with the server's content. Each screen's text
 * is printed and its picture saved under target/. Run: see README, "Run the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

	@Test
	public void run() throws Exception {
		// Port 0 lets the server pick a free port, which port() reads back.
		AppServer server = new AppServer().start(0);
		// The proxy properties are JVM-wide, so the app's HTTP requests in this process reach the
		// local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
			ViewPager guide = loading.findViewById(R.id.loading_viewpager);
			for (int page = 0; page < 4; page++) {
				guide.setCurrentItem(page);
				idle(800);
				show(loading, "guide-" + (page + 1));
			}
			idle(1500);
			// Robolectric only records the start request, so the main activity is built by hand
			// from the intent LoadingActivity sent.
			Intent next = shadowOf(loading).getNextStartedActivity();
			MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
			// Waits up to 15 seconds of wall time for both singleton lists. After the limit it
			// carries on with whatever has loaded.
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end && (MainSpecialListBean.getInstance().getMainSpecialList().isEmpty()
					|| RecInfoBean.getInstance().getBigList().isEmpty())) {
				idle(50);
			}
			idle(1500); // pictures
			int[] pages = { R.id.main_fragment_1_radiobutton, R.id.main_fragment_2_radiobutton,
					R.id.main_fragment_3_radiobutton, R.id.main_fragment_4_radiobutton };
			for (int i = 0; i < pages.length; i++) {
				main.findViewById(pages[i]).performClick();
				idle(1000);
				show(main, "main-page-" + (i + 1));
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the app's threads and the main looper run for the given time. */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Advancing simulated time in 10 ms steps while sleeping 10 ms of real time lets
			// network threads deliver results that the looper then handles.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Prints the text the screen shows and saves its picture as target/NAME.png. */
	static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out. A zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// after drawing: a pager's scroll position is brought up to date as it draws
		StringBuilder text = new StringBuilder();
		collect(decor, text);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + text);
	}

	static void collect(View v, StringBuilder text) {
		// Hidden views and views with no on-screen area, such as pager pages scrolled away, are
		// skipped along with their whole subtrees.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			// The walk is depth-first, so text is printed in view-tree order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
		}
	}
}
