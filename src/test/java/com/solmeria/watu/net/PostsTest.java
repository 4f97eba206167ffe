/*
 * Checks the public browsing tasks against the server's seed content: the special list page by
 * page, the special search, the new-count figures, and the picks that open into a post's detail.
 * Each callback fills a singleton bean, and the test reads that bean as soon as run returns the
 * callback's first message. The boolean given to the special callbacks decides whether a page
 * starts the list or is added to it.
 */
package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;

import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.callback.GetNewNumBerCallback;
import com.solmeria.watu.callback.NSearchSpecialCallBack;
import com.solmeria.watu.callback.PicDetailInfoPostCallBack;
import com.solmeria.watu.callback.RecInfoCallBack;
import com.solmeria.watu.callback.SpecialCallBack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void specialsComeNewestFirstPageByPage() {
		// Page 1 with size 2 returns ids 3 then 2, so the newest special comes first.
		assertEquals(60, s.run(new SpecialAsyncTask(s.ctx, "1", "2"), h -> new SpecialCallBack(s.ctx, h, true)).what);
		assertEquals("3", MainSpecialListBean.getInstance().getMainSpecialList().get(0).getId());
		assertEquals("2", MainSpecialListBean.getInstance().getMainSpecialList().get(1).getId());
		// With false, the second page is appended: index 2 can only exist if the two earlier
		// entries stayed in the list.
		assertEquals(60, s.run(new SpecialAsyncTask(s.ctx, "2", "2"), h -> new SpecialCallBack(s.ctx, h, false)).what);
		assertEquals("2", MainSpecialListBean.getInstance().getMainSpecialList().get(2).getImgNum());
		// past the last page
		assertEquals(61, s.run(new SpecialAsyncTask(s.ctx, "3", "2"), h -> new SpecialCallBack(s.ctx, h, false)).what);

		// The search fills a separate list, getMainSearchSpecialList, leaving the browsing list as
		// it was.
		assertEquals(68, s.run(new SearchSpecialAsyncTask(s.ctx, "1", "10", "美食"), h -> new NSearchSpecialCallBack(s.ctx, h, true)).what);
		assertEquals(1, MainSpecialListBean.getInstance().getMainSearchSpecialList().size());
		assertEquals(16, s.run(new GetNewNumBerAsyncTask(s.ctx, "1", "0"), h -> new GetNewNumBerCallback(s.ctx, h)).what);
		assertEquals("2", MainNewNumBerBean.getInstance().getzNum());
	}

	@Test
	public void picksOpenAsPostsWithPicturesAndPoints() {
		assertEquals(62, s.run(new RecInfoAsyncTask(s.ctx), h -> new RecInfoCallBack(s.ctx, h, true)).what);
		assertEquals(2, RecInfoBean.getInstance().getSmallList().size());
		// The id of the first big pick is opened below as an ordinary post.
		String id = RecInfoBean.getInstance().getBigList().get(0).id;

		// Page "1" with size "40" returns both pictures of the post, each with its point
		// coordinates.
		assertEquals(10, s.run(new GetPicDetailInfoAsyncTask(s.ctx, id, "1", "40"), h -> new PicDetailInfoPostCallBack(s.ctx, h)).what);
		PicDetailInfoBean d = PicDetailInfoBean.getInstance();
		assertEquals("周末去哪儿", d.getTitle());
		// Each detail fetch counts a read, so the first fetch shows 1 and the second shows 2.
		assertEquals("1", d.getReadnum());
		assertEquals(2, d.getInfo().size());
		assertEquals("48", d.getInfo().get(0).getImg_width());
		assertEquals("0.3", d.getInfo().get(0).getCoor().get(0).getPer_zbx());
		assertEquals("1", d.getInfo().get(0).getCoor().get(0).getRefid());
		// d still refers to the singleton, which the second fetch refills. With size "1", only one
		// picture entry comes back.
		assertEquals(10, s.run(new GetPicDetailInfoAsyncTask(s.ctx, id, "1", "1"), h -> new PicDetailInfoPostCallBack(s.ctx, h)).what);
		assertEquals("2", d.getReadnum());
		assertEquals(1, d.getInfo().size());
	}
}
