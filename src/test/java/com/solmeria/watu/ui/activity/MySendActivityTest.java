/*
 * Checks the screen of the logged-in user's own posts. Eleven posts are pushed to the TestServer,
 * and the screen's pages are awaited in MyCollectionsListBean's single list, which this screen
 * fills as well.
 */
package com.solmeria.watu.ui.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.net.GetPushSingleAsyncTask;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.component.XListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySendActivityTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** My eleven posts: ten, then one more, also after a failed load more; refresh starts again; the row's more menu deletes a post. */
	@Test
	public void myPostsLoadMoreRefreshAndDelete() throws Exception {
		String[] ann = s.register("ann@mail.example");
		for (int i = 0; i < 11; i++) {
			TestServer.draft(null);
			// Each run pushes one post for ann, eleven in all: one more than the first page of
			// ten.
			s.run(new GetPushSingleAsyncTask(s.ctx, ann[0], ann[1], "家居"), h -> new GetPushInfoCallBack(s.ctx, h));
		}
		MySendActivity a = Robolectric.buildActivity(MySendActivity.class).setup().get();
		List<MainSingleinfoListItemBean> list = MyCollectionsListBean.getInstance().getMainSingleList();
		TestServer.await(() -> list.size() == 10);
		XListView listview = (XListView) a.findViewById(R.id.my_send_listview);
		s.failNext("getuserinfo"); // the first load more fails; the next asks for the same page
		listview.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> ShadowToast.showedToast("服务器繁忙"));
		listview.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(() -> list.size() == 11);
		// Refresh starts again from page 1, so the list drops from 11 back to 10.
		a.onRefresh();
		TestServer.await(() -> list.size() == 10);

		// Measuring and laying out the list makes it create row views; without this step
		// getChildAt has no rows to return.
		listview.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		listview.layout(0, 0, 480, 2000);
		String id = list.get(0).getId(); // the row at list position 1, after the header
		// Child indices count from the first visible row, so list position 1 is child 1 minus
		// getFirstVisiblePosition().
		listview.getChildAt(1 - listview.getFirstVisiblePosition()).findViewById(R.id.main_all_list_item_more_imageview).performClick();
		// In this menu the item with the report id deletes the post, once the confirm dialog below
		// is accepted.
		MyCollectionsListBean.getInstance().getPopupWindow().getContentView().findViewById(R.id.mifp_report_textview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deleted post leaves the list, so 10 becomes 9.
		TestServer.await(() -> list.size() == 9);
		assertFalse(list.stream().anyMatch(p -> p.getId().equals(id)));
	}
}
