/*
 * Covers question posts: answering a point's question, adoption and agreement, the asker's answer
 * notice, the per-user question and answer lists, and a point's references. setUp registers two
 * users and publishes one post as the first user, keeping both the post id and the question id of
 * its first point, since the answer tasks need the two together. Callback message codes show
 * success or refusal, while NewAnswerInfoBean and MyAnswerAndQuestionBean hold the lists the
 * callbacks fill.
 */
package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyAnswerAndQuestionBean;
import com.solmeria.watu.bean.NewAnswerInfoBean;
import com.solmeria.watu.bean.ReferenceInfoBean;
import com.solmeria.watu.callback.AdoptionCallBack;
import com.solmeria.watu.callback.AnswerAgreeCallBack;
import com.solmeria.watu.callback.ComPushCallBack;
import com.solmeria.watu.callback.GetUserAnswerCallback;
import com.solmeria.watu.callback.NewPointAnswerCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.callback.ReferenceCallBack;
import com.solmeria.watu.callback.UserQuestionCallBack;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
	TestServer s;
	String[] ann, bob;
	String post, question;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		ann = s.register("ann@mail.example");
		bob = s.register("bob@mail.example");
		MainSingleinfoListItemBean item = s.publishQuestion(ann);
		post = item.getId();
		// The question id belongs to the point, not the post. draft adds the question point first,
		// so index 0 is that point.
		question = item.getCoor().get(0).getQuestionId();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	Message answers() {
		// Lists page 1, up to ten answers, for the setUp question.
		return s.run(new NewPointAnswerAsyncTask(s.ctx, "1", "10", post, "", question), h -> new NewPointAnswerCallBack(s.ctx, h, true));
	}

	Message answer(String[] user, String text) {
		return s.run(new PushPointAnswerAsyncTask(s.ctx, user[0], user[1], post, "", question, text), h -> new PushPointAnswerCallBack(s.ctx, h));
	}

	@Test
	public void theAskerAdoptsOneAnswerOnce() {
		assertEquals(45, answer(bob, "a brass lamp").what);
		assertEquals(57, answers().what);
		assertEquals(1, NewAnswerInfoBean.getInstance().getInfo().size());
		String id = NewAnswerInfoBean.getInstance().getInfo().get(0).answerId;

		// Only the asker may adopt: the answerer gets 0, the asker gets 46, and a second adoption
		// by the asker is refused with 0.
		assertEquals(0, s.run(new AdoptionAsyncTsk(s.ctx, bob[0], bob[1], id, post), h -> new AdoptionCallBack(s.ctx, h)).what);
		assertEquals(46, s.run(new AdoptionAsyncTsk(s.ctx, ann[0], ann[1], id, post), h -> new AdoptionCallBack(s.ctx, h)).what);
		assertEquals(0, s.run(new AdoptionAsyncTsk(s.ctx, ann[0], ann[1], id, post), h -> new AdoptionCallBack(s.ctx, h)).what);
		// Agreeing takes only the answer id, with no user or token.
		assertEquals(59, s.run(new AnswerAgreeAsyncTask(s.ctx, id), h -> new AnswerAgreeCallBack(s.ctx, h)).what);
		assertEquals(57, answers().what);
		// The adopted answer now appears in getAdoptInfo and carries the one agreement given
		// above.
		assertEquals(1, NewAnswerInfoBean.getInstance().getAdoptInfo().size());
		assertEquals("1", NewAnswerInfoBean.getInstance().getAdoptInfo().get(0).agreeNum);

		// the asker hears of the answer once
		assertEquals(9, s.run(new AnswerPushAsyncTask(s.ctx, ann[0]), h -> new ComPushCallBack(s.ctx, h)).what);
		assertEquals(0, s.run(new AnswerPushAsyncTask(s.ctx, ann[0]), h -> new ComPushCallBack(s.ctx, h)).what);
	}

	@Test
	public void myQuestionsAndMyAnswers() {
		// The first user asked the setUp question, so that list has one entry. The second user has
		// none and gets 52, with the message text in obj.
		assertEquals(47, s.run(new UserQuestionAsyncTask(s.ctx, ann[0], ann[1], "1", "10"), h -> new UserQuestionCallBack(s.ctx, h, true)).what);
		assertEquals(1, MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().size());
		Message none = s.run(new UserQuestionAsyncTask(s.ctx, bob[0], bob[1], "1", "10"), h -> new UserQuestionCallBack(s.ctx, h, true));
		assertEquals(52, none.what);
		assertEquals("没有您的提问记录", none.obj);

		answer(bob, "a brass lamp");
		// After one answer, the second user's list holds it, and page 2 lies beyond the end.
		assertEquals(48, s.run(new GetUserAnswerAsyncTask(s.ctx, bob[0], bob[1], "1", "10"), h -> new GetUserAnswerCallback(s.ctx, h, true)).what);
		assertEquals(1, MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().size());
		// past the last page
		assertEquals(53, s.run(new GetUserAnswerAsyncTask(s.ctx, bob[0], bob[1], "2", "10"), h -> new GetUserAnswerCallback(s.ctx, h, false)).what);
		// what carries a user id or token goes to https URLs; the question list is public
		assertEquals(Map.of("/reg", true, "/pushsingle", true, "/singleinfo", false, "/userquestion", true, "/pushpointanswer", true, "/useranswer", true), s.server.https);
	}

	@Test
	public void referencesOfAPoint() {
		// seed post 2: its picture is 3, its point's reference id 2
		assertEquals(54, s.run(new ReferenceAsyncTask(s.ctx, "2", "3", "2", "10", "1"), h -> new ReferenceCallBack(s.ctx, h, true)).what);
		// The seed point has two references, and the first one's link is checked.
		assertEquals(2, ReferenceInfoBean.getInstance().getInfo().size());
		assertEquals("http://shop.example/bowl", ReferenceInfoBean.getInstance().getInfo().get(0).rlink);
	}
}
