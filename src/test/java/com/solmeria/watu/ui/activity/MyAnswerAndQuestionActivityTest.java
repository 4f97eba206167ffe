/*
 * Checks the screen that lists the logged-in user's questions and answers against a TestServer,
 * with ann and bob registered anew before each test. Questions and answers are made on the server
 * directly through s.run. ann then logs in, and the screen's loads are awaited in the shared
 * MyAnswerAndQuestionBean.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyAnswerAndQuestionBean;
import com.solmeria.watu.callback.GetLoginPostCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.net.GetLoginAsyncTask;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.component.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAnswerAndQuestionActivityTest {
	TestServer s;
	String[] ann, bob;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		ann = s.register("ann@mail.example");
		bob = s.register("bob@mail.example");
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * bob publishes a question and ann answers its first coordinate's question, which adds one
	 * answer for ann.
	 */
	private void annAnswers() throws Exception {
		MainSingleinfoListItemBean q = s.publishQuestion(bob);
		s.run(new PushPointAnswerAsyncTask(s.ctx, ann[0], ann[1], q.getId(), "", q.getCoor().get(0).getQuestionId(), "黄铜台灯"),
				h -> new PushPointAnswerCallBack(s.ctx, h));
	}

	/** My questions and my answers on two tabs: load more, also after a failed one, refresh of the shown tab, a row opening its post and the post's change reloading. */
	@Test
	public void myQuestionsAndAnswers() throws Exception {
		String newest = null;
		// Eleven questions are one more than the first page of ten, which leaves one for load
		// more; the last one published is the newest and is expected in the first row.
		for (int i = 0; i < 11; i++) newest = s.publishQuestion(ann).getId();
		annAnswers();
		// Logs ann in through the login task, which fills LoginUserBean.
		s.run(new GetLoginAsyncTask(s.ctx, "ann@mail.example", "pw"), h -> new GetLoginPostCallBack(s.ctx, h));
		ann[1] = LoginUserBean.getInstatnce().getToken(); // a login gives a new token
		MyAnswerAndQuestionActivity a = Robolectric.buildActivity(MyAnswerAndQuestionActivity.class).setup().get();
		MyAnswerAndQuestionBean bean = MyAnswerAndQuestionBean.getInstance();
		TestServer.await(() -> bean.getMyQuestionInfo().size() == 10 && bean.getMyAnswerInfo().size() == 1);

		XListView questions = (XListView) a.findViewById(R.id.my_question_xlistview);
		s.failNext("userquestion"); // the first load more fails; the next asks for the same page
		// Clicking the list footer asks for the next page.
		questions.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> ShadowToast.showedToast("服务器繁忙"));
		questions.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> bean.getMyQuestionInfo().size() == 11);

		((ViewPager) a.findViewById(R.id.my_aq_viewpager)).setCurrentItem(1);
		annAnswers();
		// Refresh reloads only the shown answers tab, so the question count stays at 11.
		a.onRefresh();
		TestServer.await(() -> bean.getMyAnswerInfo().size() == 2);
		assertEquals(11, bean.getMyQuestionInfo().size());

		// Position 1 is used because the list header takes position 0, so this row is the newest
		// question.
		questions.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PicNewDetailInfoActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(newest, open.intent.getStringExtra("id"));
		assertEquals(3, open.intent.getIntExtra("from", 0));
		// The post opens with from 3 and request code 10012; the screen handles that result below.
		assertEquals(10012, open.requestCode);

		shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null); // the post changed: my questions again from page 1
		// Reloading from page 1 brings the count back from 11 to the first page's 10.
		TestServer.await(() -> bean.getMyQuestionInfo().size() != 11);
		assertEquals(10, bean.getMyQuestionInfo().size());
	}
}
