/*
 * Exercises comments, likes, deletion and reports on one question post that the first user
 * publishes in setUp, with a second user acting on it. The comment and detail tasks share
 * PicDetailInfoBean: a detail fetch must run before a reply so the reply can take the parent
 * comment's id from the review list. The tests check the callbacks' message codes, the floor
 * numbering of replies, the one-time comment notice to the owner, the single like per user, and
 * that only the owner can delete.
 */
package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.callback.ComPushCallBack;
import com.solmeria.watu.callback.DelInfoCallBack;
import com.solmeria.watu.callback.GetAddInfoReportCallBack;
import com.solmeria.watu.callback.GetLikeinfoCallBack;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.LikeSingleCallBack;
import com.solmeria.watu.callback.PicDetailInfoPostCallBack;
import com.solmeria.watu.dialog.MyProgressDialog;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndLikesTest {
	TestServer s;
	String[] ann, bob;
	String post;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		ann = s.register("ann@mail.example");
		bob = s.register("bob@mail.example");
		post = s.publishQuestion(ann).getId();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Posts a comment on the setUp post. A pid of "" makes it top level; otherwise pid names the
	 * comment being replied to.
	 */
	Message comment(String[] user, String text, String pid) {
		return s.run(new GetPushcomAsyncTask(s.ctx, user[0], user[1], post, text, pid), h -> new GetPushInfoCallBack(s.ctx, h));
	}

	@Test
	public void repliesGetFloorsAndTheOwnerOneNoticeEach() {
		// A token that does not match the user id is refused with what 0.
		assertEquals(0, comment(new String[] { bob[0], "not-the-token" }, "nice", "").what);
		assertEquals(9, comment(bob, "nice", "").what);
		s.run(new GetPicDetailInfoAsyncTask(s.ctx, post, "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		// Index 0 is the only comment so far, the second user's, so this reply hangs under it.
		assertEquals(9, comment(ann, "thanks", PicDetailInfoBean.getInstance().getReviewList().get(0).getId()).what);

		s.run(new GetPicDetailInfoAsyncTask(s.ctx, post, "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h));
		List<ReviewInfoListItem> l = PicDetailInfoBean.getInstance().getReviewList();
		// The list comes newest first. The reply is floor 2 with parent floor 1, the first
		// comment's floor, while parent floor "0" marks the top-level comment.
		assertEquals("2", PicDetailInfoBean.getInstance().getComTotal());
		assertEquals("thanks", l.get(0).getCom());
		assertEquals("2", l.get(0).getFloor());
		assertEquals("1", l.get(0).getParentFloor());
		assertEquals("0", l.get(1).getParentFloor());

		// bob's comment is noticed to ann once; her own reply is not
		assertEquals(9, s.run(new ComPushAsyncTask(s.ctx, ann[0]), h -> new ComPushCallBack(s.ctx, h)).what);
		assertEquals(0, s.run(new ComPushAsyncTask(s.ctx, ann[0]), h -> new ComPushCallBack(s.ctx, h)).what);
	}

	@Test
	public void likesCountAndAUserLikesOnce() {
		// The 4 handed to the callback comes back as arg1 of its reply.
		Message m = s.run(new GetLikeinfoAsyncTask(s.ctx, "1"), h -> new GetLikeinfoCallBack(s.ctx, h, "1", 4));
		assertEquals(7, m.what);
		assertEquals(4, m.arg1);
		assertEquals(55, s.run(new LikeSingleAsyncTask(s.ctx, post, bob[0], bob[1]), h -> new LikeSingleCallBack(s.ctx, h, post, 0)).what);
		// Liking the same post again as the same user answers 56 instead of 55.
		assertEquals(56, s.run(new LikeSingleAsyncTask(s.ctx, post, bob[0], bob[1]), h -> new LikeSingleCallBack(s.ctx, h, post, 0)).what);
		// These are setUp's registrations and publishing plus this test's own calls; the two
		// listing paths are the only ones over plain http.
		assertEquals(Map.of("/reg", true, "/pushsingle", true, "/singleinfo", false, "/likeinfo", false, "/likesingle", true), s.server.https);
	}

	@Test
	public void onlyTheOwnerDeletesAndAnyoneReports() {
		MyProgressDialog dialog = new MyProgressDialog(s.ctx);
		// Reporting takes no user, so any caller gets 74.
		assertEquals(74, s.run(new GetAddInfoReportAsyncTask(s.ctx, post), h -> new GetAddInfoReportCallBack(s.ctx, h, dialog)).what);
		// The second user does not own the post, so deletion is refused with 77 and the post
		// stays.
		assertEquals(77, s.run(new DelInfoAsyncTask(s.ctx, post, bob[0], bob[1]), h -> new DelInfoCallBack(s.ctx, h, post, 3, dialog)).what);
		Message m = s.run(new DelInfoAsyncTask(s.ctx, post, ann[0], ann[1]), h -> new DelInfoCallBack(s.ctx, h, post, 3, dialog));
		assertEquals(76, m.what);
		// On success, arg1 carries the deleted post's id parsed as a number.
		assertEquals(Integer.parseInt(post), m.arg1);
		// Once the post is deleted, a detail fetch for it fails with what 0.
		assertEquals(0, s.run(new GetPicDetailInfoAsyncTask(s.ctx, post, "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h)).what);
	}
}
