package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicNewDetailInfoActivityTest {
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

	static PicNewDetailInfoActivity open(String id, int from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicNewDetailInfoActivity.class).putExtra("id", id).putExtra("from", from);
		PicNewDetailInfoActivity a = Robolectric.buildActivity(PicNewDetailInfoActivity.class, intent).setup().get();
		TestServer.await(() -> PicDetailInfoBean.getInstance().getInfo().size() > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void send(ReviewInputPopupWindow popup, String text) {
		((EditText) popup.getContentView().findViewById(R.id.review_dialog_input_edittext)).setText(text);
		popup.getContentView().findViewById(R.id.review_dialog_send).performClick();
	}

	/** The header and pictures show; a like is counted; commenting asks for a login, refuses empty text, then posts; a tap replies, a long press copies. */
	@Test
	public void showsPostAndCommentsRepliesLikesAndCopies() {
		PicNewDetailInfoActivity a = open("1", 0);
		assertEquals("周末去哪儿", ((TextView) a.findViewById(R.id.listview_head_title_textview)).getText().toString());
		assertEquals(2, PicDetailInfoBean.getInstance().getInfo().size());

		a.findViewById(R.id.review_bottom_parise_imageview).performClick();
		TestServer.await(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.review_bottom_rl).performClick();
		send(a.reviewInputPopupWindow, "好看");
		assertEquals("您尚未登录，登录后才能发表评论", dialogMessage());

		s.register("ann@mail.example");
		send(a.reviewInputPopupWindow, "");
		assertEquals("请输入评论", dialogMessage());
		send(a.reviewInputPopupWindow, "好看");
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 1);
		assertFalse(a.reviewInputPopupWindow.isShowing());

		ListView list = a.findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		int first = 1 + 2 + 1;
		list.performItemClick(null, first, 0);
		send(a.reviewInputPopupWindow1, "同意");
		TestServer.await(() -> PicDetailInfoBean.getInstance().getReviewList().size() == 2);
		assertEquals("1", PicDetailInfoBean.getInstance().getReviewList().get(0).getParentFloor());

		list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(copy).clickOnItem(0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("同意", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
