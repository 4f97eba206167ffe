package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.QuestionInfoCallBack;
import com.solmeria.watu.callback.UploadImageCallBack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {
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
	public void pointPictureAndQuestionPointMakeAQuestionPost() throws Exception {
		String[] ann = s.register("ann@mail.example");
		TestServer.draft(null);
		Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		assertEquals(32, s.run(new UploadImageAsyncTask(s.ctx, ann[0], ann[1], "1", photo), h -> new UploadImageCallBack(s.ctx, h, 0)).what);
		String path = CreatWatuInfoBean.getInstance().getPointInfoList().get(0).picUrl;
		assertTrue(path, path.startsWith("/upload/"));

		assertEquals(9, s.run(new GetPushSingleAsyncTask(s.ctx, ann[0], ann[1], "家居"), h -> new GetPushInfoCallBack(s.ctx, h)).what);
		assertEquals(66, s.run(new SingleInfoAsyncTask(s.ctx, "1", "10", 3), h -> new QuestionInfoCallBack(s.ctx, h, true)).what);
		assertEquals(1, MainQuestionListBean.getInstance().getMainQuestionList().size());
		MainSingleinfoListItemBean post = MainQuestionListBean.getInstance().getMainQuestionList().get(0);
		assertEquals(ann[0], post.getCreatorId());
		assertEquals("64", post.getImgWidth());
		assertEquals("1", post.getQuestionNum());
		PointInfoBean q = post.getCoor().get(0), label = post.getCoor().get(1);
		assertEquals("0.5", q.getPerZbx());
		assertEquals("0.25", q.getPerZby());
		assertEquals("http://images.example" + path, q.getPicUrl());
		assertEquals("1", q.getQuestionType());
		assertTrue(q.getQuestionId().length() > 0);
		assertEquals("0", label.getQuestionType());
		assertEquals("0.75", label.getPerZby());
	}
}
