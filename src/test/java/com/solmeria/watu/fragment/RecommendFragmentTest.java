/*
 * Exercises RecommendFragment.newInstance(0) against the seeded TestServer, which serves one big
 * pick, two small picks and three specials; the adapter counts them as 3 + 2 rows. The pick and
 * special lists live in singleton beans, so references taken once keep seeing every later load,
 * refresh and filter. The tests cover refresh, load more, a tag filter and its clearing, retrying
 * a page that failed, where picks and specials lead, fewer small picks, and a recycled row that
 * must keep its own picture when a late download arrives.
 */
package com.solmeria.watu.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.TestServer;
import com.solmeria.watu.ui.activity.MainFragmentActivity;
import com.solmeria.watu.ui.activity.MainScreen;
import com.solmeria.watu.ui.activity.PicNewDetailInfoActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.util.WaTuUtils;
import java.time.Duration;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
		// lastClickTime is static in WaTuUtils and outlives each test; setting it to -500 puts the
		// last click far in the past, so early clicks in a test are not measured against one from
		// an earlier test.
		ReflectionHelpers.setStaticField(WaTuUtils.class, "lastClickTime", -500L);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Picks (one big, two small) and specials are drawn; refresh, load more, a tag and its clearing. */
	@Test
	public void picksAndSpecialsRefreshLoadMoreAndFilter() {
		MainScreen.start();
		// The live list inside the singleton, not a copy, which is what lets the waits below poll
		// its size.
		List<MainSpecialListItenmBean> specials = MainSpecialListBean.getInstance().getMainSpecialList();
		RecommendFragment f = RecommendFragment.newInstance(0);
		// Both loads answer on their own, so the test waits for the three specials and the two
		// small picks together.
		TestServer.await(() -> specials.size() == 3 && RecInfoBean.getInstance().getSmallList().size() == 2);
		// the picks' rows are drawn (62 tells the list)
		TestServer.await(() -> f.getView().findViewById(R.id.recommend_list_item_type2_left_imageview) != null);
		assertEquals(3 + 2, f.recommendListAdapter.getCount());

		f.onLoadMore(); // the seed has one page: nothing more, the list stays
		f.onRefresh();
		TestServer.await(() -> !RecInfoBean.getInstance().getBigList().isEmpty());
		// Still three and not six, so the refresh replaced the specials instead of adding the
		// seed's page again.
		assertEquals(3, specials.size());
		assertEquals(1, RecInfoBean.getInstance().getBigList().size());

		// The tag moves the adapter to the search list, and one of the seed's specials matches it.
		f.refreshList("旅行");
		TestServer.await(() -> MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 1);
		assertEquals("周末去哪儿", ((MainSpecialListItenmBean) f.recommendListAdapter.getItem(0)).getTitle());
		f.cleanList();
		// cleanList puts the adapter back on the unfiltered list, which is checked by identity
		// with the first special.
		assertSame(specials.get(0), f.recommendListAdapter.getItem(0));
	}

	/** A page of specials that failed to load is the one the next load more asks for. */
	@Test
	public void loadMoreAfterAFailureAsksForTheFailedPage() {
		MainScreen.start();
		List<MainSpecialListItenmBean> specials = MainSpecialListBean.getInstance().getMainSpecialList();
		RecommendFragment f = RecommendFragment.newInstance(0);
		TestServer.await(() -> specials.size() == 3);
		String second = specials.get(1).getTitle();
		ReflectionHelpers.setField(f, "pz", 1); // pages of one, so the seed's three specials make three pages
		f.onRefresh();
		// With pz set to 1, the refresh keeps only the first page: one special.
		TestServer.await(() -> specials.size() == 1);
		// Only the next "special" request fails, so the first load more of page two gets the busy
		// toast and the second one goes through.
		s.failNext("special");
		f.onLoadMore();
		TestServer.await(() -> ShadowToast.showedToast("服务器繁忙"));
		f.onLoadMore();
		TestServer.await(() -> specials.size() == 2);
		// The second special's title proves that page two was asked for again, and that page three
		// was not skipped to.
		assertEquals(second, specials.get(1).getTitle());
	}

	/** A pick or a special opens the detail; like, comments and share. */
	@Test
	public void picksAndSpecialsLeadOn() {
		MainFragmentActivity a = MainScreen.start().get();
		List<MainSpecialListItenmBean> specials = MainSpecialListBean.getInstance().getMainSpecialList();
		RecommendFragment f = RecommendFragment.newInstance(0);
		// The wait covers both a special row and the small-picks row, since both are clicked
		// below.
		TestServer.await(() -> f.getView().findViewById(R.id.main_recommend_list_item_type3_praise_testview) != null
				&& f.getView().findViewById(R.id.recommend_list_item_type2_left_imageview) != null);

		f.getView().findViewById(R.id.recommend_list_item_type1_imageview).performClick();
		assertDetail(a, RecInfoBean.getInstance().getBigList().get(0).id);
		f.getView().findViewById(R.id.recommend_list_item_type2_right_imageview).performClick();
		// The right image of the small-picks row is the second small pick, at index 1.
		assertDetail(a, RecInfoBean.getInstance().getSmallList().get(1).id);

		MainSpecialListItenmBean first = specials.get(0);
		f.getView().findViewById(R.id.recommend_list_item_type3_img_imageview).performClick();
		Intent open = assertDetail(a, first.getId());
		// A special's detail also carries pz, which is its image count parsed from getImgNum.
		assertEquals(Integer.parseInt(first.getImgNum()), open.getIntExtra("pz", 0));

		f.getView().findViewById(R.id.main_recommend_list_item_type3_praise_testview).performClick();
		// The like is sent to the server, and the special's likeNum becomes "1" only when the
		// answer is handled, so the test polls for it.
		TestServer.await(() -> "1".equals(first.getLikeNum()));

		f.getView().findViewById(R.id.main_recommend_list_item_type3_review_testview).performClick();
		// The comments entry opens the same detail, with recommend set to true.
		assertTrue(assertDetail(a, first.getId()).getBooleanExtra("recommend", false));

		f.getView().findViewById(R.id.main_recommend_list_item_type3_share_testview).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Share passes the special's title inside the "bundle" extra.
		assertEquals(first.getTitle(), share.getBundleExtra("bundle").getString("title"));
	}

	/** Picks with one small, then none: the one small pick shows alone, every special is still listed. */
	@Test
	public void fewSmallPicksKeepEverySpecial() throws Exception {
		MainScreen.start();
		RecommendFragment f = RecommendFragment.newInstance(0);
		TestServer.await(() -> f.getView().findViewById(R.id.recommend_list_item_type2_right_imageview) != null);
		// Editing the seed's picks.small changes what the server serves on the next refresh.
		MainScreen.seed(s).getJSONObject("picks").put("small", new JSONArray().put("2"));
		f.onRefresh();
		TestServer.await(() -> RecInfoBean.getInstance().getSmallList().size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the picks' row is drawn again
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.recommend_list_item_type2_left_imageview).getVisibility());
		// With one small pick, the left image shows and the right one is hidden.
		assertEquals(View.GONE, f.getView().findViewById(R.id.recommend_list_item_type2_right_imageview).getVisibility());

		MainScreen.seed(s).getJSONObject("picks").put("small", new JSONArray());
		f.onRefresh();
		TestServer.await(() -> RecInfoBean.getInstance().getSmallList().isEmpty());
		// With no small picks the count is still 3 + 2, so no special is dropped.
		assertEquals(3 + 2, f.recommendListAdapter.getCount());
	}

	/** A special's row recycled for another keeps the other's picture when the first one's comes late. */
	@Test
	public void recycledRowKeepsItsOwnPicture() throws Exception {
		MainScreen.start();
		List<MainSpecialListItenmBean> specials = MainSpecialListBean.getInstance().getMainSpecialList();
		RecommendFragment f = RecommendFragment.newInstance(0);
		TestServer.await(() -> specials.size() == 3);
		ViewGroup list = f.getView().findViewById(R.id.main_recommend_content_list);
		View own = f.recommendListAdapter.getView(3, null, list); // the second special
		TestServer.await(() -> picture(own) != null);
		String late = specials.get(0).getImgUrl() + "?" + System.nanoTime(); // not loaded yet
		specials.get(0).setImgUrl(late);
		// A row is built for position 2, the first special, which starts loading the late url; the
		// row is rebound to position 3 before that load ends.
		View row = f.recommendListAdapter.getView(2, null, list);
		f.recommendListAdapter.getView(3, row, list); // as the list recycles it
		LruCache<String, Bitmap> loaded = ReflectionHelpers.getStaticField(AsyncImageLoader.class, "memoryCache");
		// The load is waited for in the loader's memory cache, and then the looper is idled so its
		// delivery runs.
		TestServer.await(() -> loaded.get(late) != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Identity with the fresh row's bitmap shows that the late picture of the first special
		// did not overwrite the recycled row.
		assertSame(picture(own), picture(row));
	}

	/**
	 * Returns null while the row's image has no drawable; otherwise it expects a BitmapDrawable.
	 */
	static Bitmap picture(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.recommend_list_item_type3_img_imageview)).getDrawable();
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	/**
	 * Takes the next started activity off the queue, checks that it is the detail for id, and
	 * returns it for further checks on its extras.
	 */
	static Intent assertDetail(MainFragmentActivity a, String id) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PicNewDetailInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
		return i;
	}
}
