/*
 * Tests XListView on its own, inside a plain activity, with a two-item adapter and a listener that
 * records each callback in calls. Setup measures and lays out the list at 480x800, so touch events
 * and scroll callbacks work with real geometry. drag sends one down, five evenly spaced moves and
 * one up.
 */
package com.solmeria.watu.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.solmeria.watu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView list;
	/**
	 * Holds the listener's callbacks in call order, so tests can check both the count and the
	 * sequence.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Without measure and layout the list has no children and no size, so drags and footer
		// clicks would have nothing to act on.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * For drag(100, 400), the moves land at 160, 220, 280, 340 and 400, 20 ms apart, and the up
	 * comes at 200 ms.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullingDownRefreshesUntilStopped() {
		// A 300 px pull passes the refresh threshold and calls onRefresh once; the 30 px pull
		// below does not.
		drag(100, 400);
		assertEquals(List.of("refresh"), calls);
		assertTrue(list.getRefreshState());
		list.stopRefresh();
		assertFalse(list.getRefreshState());
	}

	@Test
	public void aShortPullSpringsBackWithoutRefreshing() {
		drag(100, 130);
		assertTrue(calls.isEmpty());
		assertFalse(list.getRefreshState());
	}

	@Test
	public void startRefreshMarksTheStateWithoutCallingBack() {
		// screens call startRefresh from their own onRefresh
		list.startRefresh();
		assertTrue(list.getRefreshState());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void loadMoreRunsOnceUntilStoppedAndOnlyWhenEnabled() {
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// Load more is off by default, so this click calls nothing.
		footer.performClick();
		assertTrue(calls.isEmpty());
		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click arrives while a load is still running and is ignored, so there is only
		// one "more".
		footer.performClick();
		assertEquals(List.of("more"), calls);
		// Loading more leaves the refresh state false.
		assertFalse(list.getRefreshState());
		list.stopLoadMore();
		// After stopLoadMore, the footer works again.
		footer.performClick();
		assertEquals(List.of("more", "more"), calls);
	}

	@Test
	public void scrollEventsReachTheScreensListener() {
		final int[] seen = { -1, -1 };
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				seen[0] = first;
				seen[1] = total;
			}
		});
		// The list is laid out again after the scroll listener is set, so onScroll is delivered to
		// it.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// two rows between the header row and the footer
		assertEquals(4, seen[1]);
		// Nothing is scrolled, so the first visible position is the header at 0.
		assertEquals(0, seen[0]);
	}
}
