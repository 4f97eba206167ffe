/*
 * Adds a header and a footer to a ListView; their size follows the finger. onTouchEvent turns
 * moves at the list's top into header padding and moves at its bottom into footer padding. On
 * release it decides whether to start a refresh or a load. The listener's onRefresh and onLoadMore
 * start the work, and the caller ends it with stopRefresh or stopLoadMore. The list is its own
 * scroll listener, which gives it the item count, and it passes every event on to the listener a
 * screen sets.
 */
package com.solmeria.watu.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeria.watu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with one header row (row 0) that is pulled down to refresh, and a footer that is
 * pulled up, or tapped, to load more. The OnScrollListener a screen sets still gets every scroll
 * event.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The finger moves this far for one pixel of header or footer. */
	private static final float DRAG_RATE = 1.8F;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;

	private View mHeader, mHeaderContent;
	private ImageView mArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Full measured height of the header; both header and footer pulls are compared with it.
	 */
	private int mHeaderHeight;
	/**
	 * Top padding is mHeaderVisible - mHeaderHeight, so 0 hides the header and more than its
	 * height stretches it.
	 */
	private int mHeaderVisible;

	private View mFooter, mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Extra bottom padding of the footer content during a pull up.
	 */
	private int mFooterPulled;

	private boolean mEnablePullRefresh = true, mEnablePullLoad;
	private boolean mPullRefreshing, mPullLoading;
	/**
	 * -1 means no touch is tracked; set on DOWN and reset on UP or CANCEL.
	 */
	private float mLastY = -1;
	/**
	 * Counts the header and footer rows too, since it comes from onScroll.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Registers with the superclass directly, because the overridden setOnScrollListener only
		// stores a screen's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// measure(0, 0) passes UNSPECIFIED specs, giving the header its natural height before it
		// is attached.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Must follow the measurement, since the hiding padding is computed from mHeaderHeight.
		setHeaderVisible(0);
		// Not selectable, so a tap on the header row gives no item click.
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		// Load more starts off, with the footer content GONE, until a screen calls
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling also ends a load in progress, so the footer goes back to its idle state.
			mPullLoading = false;
		}
		setFooterState();
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** True while a refresh runs: the replies then replace the list instead of adding to it. */
	public boolean getRefreshState() {
		return mPullRefreshing;
	}

	/** Shows the header as refreshing. The caller fetches the data itself. */
	public void startRefresh() {
		// The flag is set even when pull refresh is off, so getRefreshState and stopRefresh still
		// work; only the header stays hidden.
		mPullRefreshing = true;
		setHeaderState();
		if (mEnablePullRefresh) {
			setHeaderVisible(mHeaderHeight);
		}
	}

	public void stopRefresh() {
		// Calls made while no refresh runs do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisible(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState();
		}
	}

	public void setRefreshTime() {
		// Stamps the header with the current time in the device's default locale and time zone.
		setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Stops a second load while one runs, so a tap and a pull up together call onLoadMore only
		// once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderVisible(int height) {
		// Negative heights become 0. E.g. height 30 with mHeaderHeight 80 gives top padding -50,
		// so 30px of the header shows.
		mHeaderVisible = height < 0 ? 0 : height;
		mHeader.setPadding(0, mHeaderVisible - mHeaderHeight, 0, 0);
		setHeaderState();
	}

	private void setHeaderState() {
		mArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		// Past its full height the header is ready to refresh: the arrow turns 180 degrees and the
		// hint says release, e.g. 81 visible with a height of 80.
		boolean ready = mHeaderVisible > mHeaderHeight;
		mArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? R.string.pull_to_refresh_refreshing_label
				: ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	private void setFooterPulled(int pulled) {
		mFooterPulled = pulled < 0 ? 0 : pulled;
		mFooterContent.setPadding(0, 0, 0, mFooterPulled);
		setFooterState();
	}

	private void setFooterState() {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mPullLoading ? R.string.pull_to_refresh_from_bottom_refreshing_label
				: mFooterPulled > mHeaderHeight ? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// No DOWN was seen, so this move starts measuring from here with a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward move, or any move while the header shows, resizes the header
			// by delta / 1.8. E.g. a 90px finger move adds 50px. Returning true keeps the list
			// from scrolling at the same time.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisible(mHeaderVisible + (int) (deltaY / DRAG_RATE));
				return true;
			}
			// At the last row, an upward move, or any move while the footer is pulled, grows the
			// footer by -delta / 1.8. E.g. -36px of finger travel adds 20px.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterPulled > 0 || deltaY < 0)) {
				setFooterPulled(mFooterPulled - (int) (deltaY / DRAG_RATE));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up or cancel: a header pulled past its height starts a refresh, a footer pulled
			// as far starts loading more; the rest springs back.
			mLastY = -1;
			// A header pulled past its height stays at full height and refreshing until
			// stopRefresh is called.
			if (!mPullRefreshing && mHeaderVisible > mHeaderHeight) {
				startRefresh();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderVisible(0);
			}
			if (mFooterPulled > 0) {
				// Decided before the reset, since setFooterPulled(0) clears the pulled distance.
				boolean load = mFooterPulled > mHeaderHeight;
				setFooterPulled(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		// DOWN, UP and moves that pull nothing still reach ListView, so normal scrolling and item
		// clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached for the pull-up test in onTouchEvent, which compares it with
		// getLastVisiblePosition.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
