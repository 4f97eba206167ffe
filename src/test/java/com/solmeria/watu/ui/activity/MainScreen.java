/*
 * Resets everything the main screen keeps in static singletons, then builds and sets up a new
 * MainFragmentActivity. seed exposes the test server's seed data so a test can change what the
 * server returns.
 */
package com.solmeria.watu.ui.activity;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.db.DBManager;
import com.solmeria.watu.fragment.MineFragment;
import com.solmeria.watu.fragment.QuestionAndAnswerFragment;
import com.solmeria.watu.fragment.RecommendFragment;
import com.solmeria.watu.fragment.SingleFragment;
import com.solmeria.watu.net.TestServer;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainFragmentActivity afresh: its pages, lists, cached rows and user are singletons that outlive a test. */
public final class MainScreen {
	public static ActivityController<MainFragmentActivity> start() {
		// Nulling each page fragment's static field makes the new activity create fresh fragments
		// instead of reusing those attached to an earlier activity.
		for (Class<?> c : new Class<?>[] { RecommendFragment.class, QuestionAndAnswerFragment.class, SingleFragment.class, MineFragment.class })
			ReflectionHelpers.setStaticField(c, "fragment", null);
		// Clears the logged-in user and every normal and search list, so a test starts logged out
		// with no rows.
		LoginUserBean.getInstatnce().clean();
		MainSpecialListBean.getInstance().getMainSpecialList().clear();
		MainSpecialListBean.getInstance().getMainSearchSpecialList().clear();
		MainSingleinfoListBean.getInstance().getMainSingleList().clear();
		MainSingleinfoListBean.getInstance().getMainSearchSingleList().clear();
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		MainQuestionListBean.getInstance().getMainSearchQuestionList().clear();
		RecInfoBean.getInstance().getBigList().clear();
		RecInfoBean.getInstance().getSmallList().clear();
		// Cached rows are deleted as well, so rows from an earlier test cannot show before the
		// server's reply.
		DBManager.getInstance().delSpecial();
		DBManager.getInstance().delSingle();
		DBManager.getInstance().delQuestion();
		return Robolectric.buildActivity(MainFragmentActivity.class).setup();
	}

	/** The replacement server's seed data, to change what it serves. */
	public static JSONObject seed(TestServer s) {
		// Returns the server's own seed object, read by reflection, so edits to it change what
		// later requests get.
		return ReflectionHelpers.getField(s.server, "seed");
	}
}
