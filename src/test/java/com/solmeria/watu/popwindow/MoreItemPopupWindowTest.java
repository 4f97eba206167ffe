/*
 * Shows a row's menu through WaTuUtils on a Robolectric activity, then checks that
 * MyCollectionsListBean holds the showing popup and that clicking collect records post "9" in
 * SQLiteDBManager and closes the menu.
 */
package com.solmeria.watu.popwindow;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.util.WaTuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreItemPopupWindowTest {

	/** The row menu is registered where the lists dismiss it, and collect stores the post. */
	@Test
	public void shownMenuIsRegisteredAndCollectStoresThePost() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// "9" is the post id the collect click must store; the handler is bound to the main looper
		// that Robolectric runs.
		WaTuUtils.showMoreItemPop(activity, "9", 2, new Handler(Looper.getMainLooper()));
		MoreItemPopupWindow popup = MyCollectionsListBean.getInstance().getPopupWindow();
		assertTrue(popup.isShowing());
		// performClick runs the listener at once, so the database and popup state can be checked
		// right after it.
		popup.getContentView().findViewById(R.id.mifp_collect_textview).performClick();
		assertTrue(SQLiteDBManager.getInstance().getCollectID("9"));
		assertFalse(popup.isShowing());
	}
}
