/*
 * Checks what PushService turns into notifications while it runs. The first user posts and the
 * second comments, then the logged-in id is set back to the poster before the service polls.
 * Notification id 3 carries the editorial push, and id 4 carries the comment or answer notice.
 * Each notice's content intent is read back to see which screen and post it opens. A second
 * service run after an answer checks that the stored push_id moves the editorial push on and that
 * ids 3 and 4 are replaced.
 */
package com.solmeria.watu.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.net.GetPushcomAsyncTask;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.activity.PicNewDetailInfoActivity;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	TestServer s;
	ShadowNotificationManager notices;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		LoginUserBean.getInstatnce().clean();
		notices = shadowOf((NotificationManager) s.ctx.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Returns the Intent saved inside the notification's PendingIntent.
	 */
	Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** While PushService runs: the editorial push opens its post and push_id keeps it; a logged-in owner's comment and answer notices open the comments. */
	@Test
	public void pushesBecomeNoticesThatOpenThePostOrItsComments() throws Exception {
		String[] ann = s.register("ann@mail.example");
		MainSingleinfoListItemBean item = s.publishQuestion(ann);
		String post = item.getId();
		// Registering the second user makes that user the logged-in one, which is why the id is
		// set back below.
		String[] bob = s.register("bob@mail.example");
		s.run(new GetPushcomAsyncTask(s.ctx, bob[0], bob[1], post, "nice", ""), h -> new GetPushInfoCallBack(s.ctx, h));
		// Only the poster's id is set, so the owner's notices are the ones that come in.
		LoginUserBean.getInstatnce().setUserid(ann[0]);

		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		// Waits until both ids have been posted.
		TestServer.await(() -> notices.getNotification(3) != null && notices.getNotification(4) != null);
		// Destroying the service ends its polling before the checks.
		push.destroy();

		Notification special = notices.getNotification(3);
		assertEquals("新专题：一碗好面", special.tickerText.toString());
		assertEquals(PicNewDetailInfoActivity.class.getName(), opens(special).getComponent().getClassName());
		assertEquals("2", opens(special).getStringExtra("id"));
		assertEquals(1, opens(special).getIntExtra("from", 0));
		// The editorial push's own id, "1", is saved as push_id, while the post it opens is "2".
		assertEquals("1", SharedPreferencesUtil.getStringSharedPreference(s.ctx, "push_id", "0"));

		Notification comment = notices.getNotification(4);
		assertEquals("bob 评论了你的图片", comment.tickerText.toString());
		assertEquals(ReviewActivity.class.getName(), opens(comment).getComponent().getClassName());
		assertEquals(post, opens(comment).getStringExtra("infoId"));

		// the next poll sends push_id: the next editorial push comes, and an answer notice opens the comments too
		s.run(new PushPointAnswerAsyncTask(s.ctx, bob[0], bob[1], post, "", item.getCoor().get(0).getQuestionId(), "a brass lamp"),
				h -> new PushPointAnswerCallBack(s.ctx, h));
		// A new service instance does the next poll and sends the saved push_id.
		push = Robolectric.buildService(PushService.class).create();
		// No null check is needed here: the first round already posted ids 3 and 4, and new
		// notices with the same ids replace them.
		TestServer.await(() -> notices.getNotification(3).tickerText.toString().equals("新专题：小屋一角")
				&& notices.getNotification(4).tickerText.toString().startsWith("bob 回答了你的问题"));
		push.destroy();
		// The second editorial push opens post "3".
		assertEquals("3", opens(notices.getNotification(3)).getStringExtra("id"));
		assertEquals(post, opens(notices.getNotification(4)).getStringExtra("infoId"));
	}
}
