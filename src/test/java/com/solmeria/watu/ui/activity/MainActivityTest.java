package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.view.PullToRefreshWebView;
import com.solmeria.watu.webview.MainActWebViewInterface;
import com.solmeria.watu.webview.MyWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	TestServer s;
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
		MainSpecialListBean.instance = null;
		MainSingleinfoListBean.instance = null;
		MainNewNumBerBean.instance = null;
		MainQuestionListBean.getInstance().getMainQuestionList().clear();
		MainQuestionListBean.getInstance().getMainSearchQuestionList().clear();
		Constants.pg = Constants.allPg = Constants.questionPg = 1;
	}

	@After
	public void tearDown() {
		s.stop();
	}

	MainActivity start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		return a;
	}

	XListView list(int id) {
		return (XListView) a.findViewById(id);
	}

	/** The home page loads in the pull-to-refresh WebView; its AndroidMainJS calls open a post and list a tag. */
	@Test
	public void homePageOpensAPostAndListsATag() {
		start();
		WebView web = ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		assertEquals("https://www.content-home.example/z/app/andindex.shtml", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
		MainActWebViewInterface js = (MainActWebViewInterface) shadowOf(web).getJavascriptInterface("AndroidMainJS");

		js.openPost("2");
		shadowOf(Looper.getMainLooper()).idle();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(PicNewDetailInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra("id"));

		js.openTag("美食");
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 1);
		assertEquals("# 美食 #", ((TextView) a.findViewById(R.id.main_tags_title_textview)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_activity_tags_rl).getVisibility());
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.main_activiyt_viewpager)).getCurrentItem());
	}
}
