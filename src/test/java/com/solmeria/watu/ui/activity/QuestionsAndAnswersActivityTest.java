/*
 * Tests the question-and-answer screen for one question point. setUp registers two users,
 * publishes a question as one of them, then logs out; extras builds the same intent
 * PointTextInfoDialog would send. as logs a user in by setting the login singleton's id and token
 * directly, without the server, so a test can switch between answerer and asker mid-screen.
 * Answers show as rows of a TableLayout and land in the NewAnswerInfoBean singleton newest first.
 * open waits until the screen's progress dialog has closed after the first page loads.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.NewAnswerInfoBean;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionsAndAnswersActivityTest {
	TestServer s;
	/**
	 * Each array holds a user's id at index 0 and token at index 1, as returned by register.
	 */
	String[] ann, bob;
	MainSingleinfoListItemBean item;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		bob = s.register("bob@mail.example");
		ann = s.register("ann@mail.example");
		item = s.publishQuestion(ann);
		// Cleaning here makes each test start logged out, whatever register and publishQuestion
		// left behind.
		LoginUserBean.getInstatnce().clean();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	static void as(String[] user) {
		LoginUserBean.getInstatnce().setUserid(user[0]);
		LoginUserBean.getInstatnce().setToken(user[1]);
	}

	/** The extras PointTextInfoDialog sends for a question point. */
	static Intent extras(Class<?> screen, MainSingleinfoListItemBean item, String owner) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("rinfoid", item.getId()).putExtra("linfoid", "")
				.putExtra("pinfoid", item.getCoor().get(0).getQuestionId()).putExtra("title", "what lamp?").putExtra("creatUser", owner)
				.putExtra("titleImg", item.getTitleImg()).putExtra("creatNick", "ann").putExtra("creatHeadUrl", item.getCreatorImg());
	}

	QuestionsAndAnswersActivity open() {
		// The user passed as creatUser is the question's publisher, so that user is the asker.
		QuestionsAndAnswersActivity a = Robolectric.buildActivity(QuestionsAndAnswersActivity.class, extras(QuestionsAndAnswersActivity.class, item, ann[0])).setup().get();
		TestServer.await(() -> !a.myProgressDialog.isShowing());
		return a;
	}

	static TableLayout table(Activity a) {
		return a.findViewById(R.id.table_layout);
	}

	/** The asker and question show; answering asks for a login, refuses empty text, posts text (own on the right), a cropped photo, text again, each without the one before; the next page and back. */
	@Test
	public void questionAnswerByTextAndPhoto() {
		QuestionsAndAnswersActivity a = open();
		assertEquals("ann", ((TextView) a.findViewById(R.id.question_and_answer_user_nick_textview)).getText().toString());
		assertEquals("what lamp?", ((TextView) a.findViewById(R.id.question_and_answer_info_textview)).getText().toString());
		a.findViewById(R.id.question_and_answer_input_textview).performClick();
		// While logged out, opening the input raises the login dialog instead.
		assertEquals("您尚未登录，登录后才能回答问题", PicNewDetailInfoActivityTest.dialogMessage());

		as(bob);
		a.findViewById(R.id.question_and_answer_input_textview).performClick();
		// The answer popup is a ReviewInputPopupWindow, so the detail screen test's send drives
		// it.
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "");
		assertEquals("请输入回复内容", PicNewDetailInfoActivityTest.dialogMessage());
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "a brass lamp");
		TestServer.await(() -> table(a).getChildCount() == 1);
		View bubble = ((ViewGroup) table(a).getChildAt(0)).getChildAt(0);
		// The head image is the bubble's second child, after the content, which is how the user's
		// own answer sits on the right.
		assertEquals(R.id.bubble_green_head_iamgeview, ((ViewGroup) bubble).getChildAt(1).getId());
		assertEquals("a brass lamp", ((TextView) bubble.findViewById(R.id.bubble_green_content_textview)).getText().toString());

		a.findViewById(R.id.question_and_answer_photo_imageview).performClick();
		a.uploadPicturePopupWindow.getContentView().findViewById(R.id.upload_picture_dialog_picture).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result carries a content address; the screen answers by starting a crop.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop's bitmap, in the data extra, is uploaded and posted as a photo answer.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
		TestServer.await(() -> table(a).getChildCount() == 2);
		// The newest answer is index 0: a .jpg picture and empty text.
		assertTrue(NewAnswerInfoBean.getInstance().getInfo().get(0).answerImg.endsWith(".jpg"));
		assertEquals("", NewAnswerInfoBean.getInstance().getInfo().get(0).answer);
		a.findViewById(R.id.question_and_answer_input_textview).performClick();
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "an iron lamp");
		TestServer.await(() -> table(a).getChildCount() == 3);
		// The text answer after it has an empty picture, so the photo did not carry over.
		assertEquals("", NewAnswerInfoBean.getInstance().getInfo().get(0).answerImg);

		// onTurn asks for the next page; with only three answers, nothing is added.
		a.onTurn();
		TestServer.await(() -> !a.myProgressDialog.isShowing());
		assertEquals(3, table(a).getChildCount());
		a.findViewById(R.id.question_and_answer_back_imagview).performClick();
		assertTrue(a.isFinishing());
	}

	/** The next page of answers goes above the shown ones: the table runs from the oldest answer down to the newest. */
	@Test
	public void nextPageOfAnswersGoesAboveTheShownOnes() {
		for (int i = 0; i < 12; i++) {
			String text = "a" + i;
			// Twelve answers, a0 to a11, posted in order by the other user.
			s.run(new PushPointAnswerAsyncTask(s.ctx, bob[0], bob[1], item.getId(), "", item.getCoor().get(0).getQuestionId(), text, null),
					h -> new PushPointAnswerCallBack(s.ctx, h));
		}
		QuestionsAndAnswersActivity a = open();
		assertEquals(10, table(a).getChildCount());
		a.onTurn();
		// The next page adds the two oldest answers above the first page, so row k reads ak: a0
		// and a1 on top, then a2 to a11 as first shown.
		TestServer.await(() -> table(a).getChildCount() == 12);
		for (int k = 0; k < 12; k++) {
			View bubble = ((ViewGroup) table(a).getChildAt(k)).getChildAt(0);
			assertEquals("a" + k, ((TextView) bubble.findViewById(R.id.bubble_green_content_textview)).getText().toString());
		}
	}

	/** The asker adopts once (a second adopt is refused); others agree and report; an answer's picture, its link and the title picture open. */
	@Test
	public void adoptOnceAgreeReportPictureLinkAndZoom() {
		as(bob);
		QuestionsAndAnswersActivity a = open();
		a.findViewById(R.id.question_and_answer_input_textview).performClick();
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "a lamp");
		TestServer.await(() -> table(a).getChildCount() == 1);
		a.findViewById(R.id.question_and_answer_input_textview).performClick();
		PicNewDetailInfoActivityTest.send(a.answerInputPopupWindow, "see http://shop.example/lamp");
		TestServer.await(() -> table(a).getChildCount() == 2);
		// Tag 0 marks the content view of the newest answer, the one with the link.
		View content = table(a).findViewWithTag(0);
		content.performClick();
		// The popup view is taken once and used for every later tap, since each tap on an answer
		// shows the same window.
		View popup = a.adoptAndReportPopupWindow.getContentView();
		// Adopt pressed by someone other than the asker counts as agreeing, which the agree count
		// appearing shows.
		popup.findViewById(R.id.aar_adopt_textview).performClick();
		TestServer.await(() -> table(a).findViewWithTag(0) != null && ((View) table(a).findViewWithTag(0).getParent())
				.findViewById(R.id.bubble_green_agree_num_textview).getVisibility() == View.VISIBLE);
		popup.findViewById(R.id.aar_report_textview).performClick();
		TestServer.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		popup.findViewById(R.id.aar_link_textview).performClick();
		assertEquals("http://shop.example/lamp", shadowOf(a).getNextStartedActivity().getDataString());

		// Now as the asker, adopt takes effect and the adopted answer shows in the adopt layout.
		as(ann);
		table(a).findViewWithTag(0).performClick();
		popup.findViewById(R.id.aar_adopt_textview).performClick();
		TestServer.await(() -> a.findViewById(R.id.question_and_answer_adopt_layout).getVisibility() == View.VISIBLE);
		assertEquals("see http://shop.example/lamp", ((TextView) a.findViewById(R.id.question_and_answer_adopt_content_textview)).getText().toString());
		// findViewById returns the first content layout in the table, the older answer; adopting
		// it is refused with a toast because an answer is already adopted.
		table(a).findViewById(R.id.bubble_green_content_layout).performClick();
		popup.findViewById(R.id.aar_adopt_textview).performClick();
		assertEquals("该问题已被采纳", ShadowToast.getTextOfLatestToast());

		popup.findViewById(R.id.aar_big_img_textview).performClick();
		assertEquals(ZoomImgActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The magnifier appears once the title picture has loaded, and it opens the zoom on the
		// title image's address.
		TestServer.await(() -> a.findViewById(R.id.question_and_answer_magnifier_imageview).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.question_and_answer_magnifier_imageview).performClick();
		assertEquals(item.getTitleImg(), shadowOf(a).getNextStartedActivity().getStringExtra("imgUrl"));
	}
}
