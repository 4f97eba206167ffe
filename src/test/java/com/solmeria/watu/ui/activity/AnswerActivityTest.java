/*
 * Runs AnswerActivity against a TestServer. Users are registered and a question is published on
 * the server, then the screen is opened on that question and its list, answer popup, paging and
 * adopt button are driven. AnswerInfoBean is a singleton that holds the loaded answers, so setUp
 * clears it, and each test polls it with TestServer.await until the asynchronous loads end. The
 * logged-in user lives in LoginUserBean and is switched with QuestionsAndAnswersActivityTest.as.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.AnswerInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.callback.GetUseravatarCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.imageloader.AsyncImageLoaderTest;
import com.solmeria.watu.net.GetUseravatarAsyncTask;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.component.XListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
	/**
	 * A fresh server for each test, stopped in tearDown.
	 */
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		// Clears answers left in the singleton by an earlier test; otherwise they could satisfy
		// the size checks too early.
		AnswerInfoBean.getInstance().clean();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** The question and its answers show; answering asks for a login, refuses empty text, posts; refresh, load more; the asker adopts from the row; back. */
	@Test
	public void answersRefreshLoadMoreAnswerAdoptAndBack() throws Exception {
		String[] bob = s.register("bob@mail.example");
		String[] ann = s.register("ann@mail.example");
		MainSingleinfoListItemBean item = s.publishQuestion(ann);
		// Starts logged out, so the first answer attempt is refused with the login prompt.
		LoginUserBean.getInstatnce().clean();
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class,
				QuestionsAndAnswersActivityTest.extras(AnswerActivity.class, item, ann[0])).setup().get();
		TextView info = a.findViewById(R.id.answer_activity_info_textview);
		// The info text becomes visible once the empty answer list has loaded.
		TestServer.await(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("该问题还没有人回答哦", info.getText().toString());
		assertEquals("what lamp?", ((TextView) a.findViewById(R.id.answer_activity_title_textview)).getText().toString());

		a.findViewById(R.id.answer_bottom_answer_button).performClick();
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "a lamp");
		assertEquals("您尚未登录，登录后才能回答问题", PicNewDetailInfoActivityTest.dialogMessage());
		// Switches the login to bob, then sends again from the same popup.
		QuestionsAndAnswersActivityTest.as(bob);
		// Empty text is refused before anything is posted.
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "");
		assertEquals("请输入回复内容", PicNewDetailInfoActivityTest.dialogMessage());
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "a lamp");
		// Waits until the single answer is in the bean and the progress dialog has closed.
		TestServer.await(() -> AnswerInfoBean.getInstance().getInfo().size() == 1 && !a.myProgressDialog.isShowing());

		// With only one answer there is no further page, so load more ends on the no_more text.
		a.onLoadMore();
		TestServer.await(() -> a.getString(R.string.no_more).equals(info.getText().toString()));
		// Refresh reloads from the first page, and the size staying at 1 shows that the answer is
		// not duplicated.
		a.onRefresh();
		TestServer.await(() -> !a.myProgressDialog.isShowing());
		assertEquals(1, AnswerInfoBean.getInstance().getInfo().size());

		// The adopt click is made as ann, the asker.
		QuestionsAndAnswersActivityTest.as(ann);
		XListView list = a.findViewById(R.id.answer_activity_xlistview);
		ListAdapter adapter = list.getAdapter();
		// Position 1 holds the only answer, so position 0 is a row placed ahead of the answers.
		View row = adapter.getView(1, null, list);
		assertEquals("a lamp", ((TextView) row.findViewById(R.id.answer_list_item_com_textview)).getText().toString());
		row.findViewById(R.id.answer_list_item_adopt_button).performClick();
		TestServer.await(() -> AnswerInfoBean.getInstance().isAnswer());
		// A newly built row at the same position shows the status image once the answer is
		// adopted.
		assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.answer_list_item_status_imageview).getVisibility());

		a.findViewById(R.id.topbar_normal_left_imageview).performClick();
		assertTrue(a.isFinishing());
	}

	/** A row reused while the avatar of its earlier answerer still loads keeps the avatar of the answer it now shows. */
	@Test
	public void aReusedRowKeepsItsOwnAnswerersAvatar() throws Exception {
		String[] bob = s.register("bob@mail.example");
		// Gives bob an uploaded avatar, so the two answerers' avatar URLs differ.
		s.run(new GetUseravatarAsyncTask(s.ctx, bob[0], bob[1], Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "jpg"), h -> new GetUseravatarCallBack(s.ctx, h));
		String[] ann = s.register("ann@mail.example");
		MainSingleinfoListItemBean item = s.publishQuestion(ann);
		// bob answers first and ann second; the lookups below take ann from index 0, so the list
		// is expected newest first.
		for (String[] u : new String[][] { bob, ann }) {
			s.run(new PushPointAnswerAsyncTask(s.ctx, u[0], u[1], item.getId(), "", item.getCoor().get(0).getQuestionId(), "a lamp"), h -> new PushPointAnswerCallBack(s.ctx, h));
		}
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class,
				QuestionsAndAnswersActivityTest.extras(AnswerActivity.class, item, ann[0])).setup().get();
		TestServer.await(() -> AnswerInfoBean.getInstance().getInfo().size() == 2);
		String annAvatar = AnswerInfoBean.getInstance().getInfo().get(0).userAvatar, bobAvatar = AnswerInfoBean.getInstance().getInfo().get(1).userAvatar;
		XListView list = a.findViewById(R.id.answer_activity_xlistview);
		ListAdapter adapter = list.getAdapter();
		// Rows 1 and 2 hold ann's and bob's answers; the helper checks that a row reused for the
		// other position shows the avatar of its new answer.
		AsyncImageLoaderTest.assertReusedRowKeepsItsOwn(adapter, list, 1, annAvatar, 2, bobAvatar, R.id.answer_list_item_head_imageview);
	}

	/** A page that failed to load is the one the next load more asks for; an answer given after load more reloads the answers from the first page. */
	@Test
	public void loadMoreAfterAFailureAndAnAnswerAfterLoadMore() throws Exception {
		String[] bob = s.register("bob@mail.example");
		String[] ann = s.register("ann@mail.example");
		MainSingleinfoListItemBean item = s.publishQuestion(ann);
		// Eleven answers: the first page holds ten, so exactly one is left for load more.
		for (int i = 0; i < 11; i++)
			s.run(new PushPointAnswerAsyncTask(s.ctx, bob[0], bob[1], item.getId(), "", item.getCoor().get(0).getQuestionId(), "lamp " + i),
					h -> new PushPointAnswerCallBack(s.ctx, h));
		QuestionsAndAnswersActivityTest.as(bob);
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class,
				QuestionsAndAnswersActivityTest.extras(AnswerActivity.class, item, ann[0])).setup().get();
		List<?> answers = AnswerInfoBean.getInstance().getInfo();
		TestServer.await(() -> answers.size() == 10);
		TextView info = a.findViewById(R.id.answer_activity_info_textview);
		// Makes the next getpointanswer request fail, so the first load more shows the server-busy
		// text and adds nothing.
		s.failNext("getpointanswer");
		a.onLoadMore();
		TestServer.await(() -> "服务器繁忙".contentEquals(info.getText()));
		// The retry has to ask for the same second page; if the failed page were skipped, no
		// answer would arrive and the size would stay 10.
		a.onLoadMore();
		// Waits for either outcome, so the assertion below reports the count instead of timing
		// out.
		TestServer.await(() -> answers.size() > 10 || a.getString(R.string.no_more).contentEquals(info.getText()));
		assertEquals(11, answers.size());

		// bob is still logged in from before the screen opened, so this answer is posted.
		a.findViewById(R.id.answer_bottom_answer_button).performClick();
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "a lamp");
		// Posting reloads from page one, so the list drops back to ten of the twelve answers now
		// on the server.
		TestServer.await(() -> answers.size() != 11);
		assertEquals(10, answers.size());
	}
}
