/*
 * Stacks a header TextView above a WebView that it creates itself, and hides the header with a
 * negative top margin equal to its height. onInterceptTouchEvent takes the gesture from the
 * WebView only for a downward move while the page is at its top; onTouchEvent then grows the
 * margin with the finger. On release it either reloads the page and holds the header open, or
 * hides the header. refreshing stays true until a caller calls onRefreshComplete, and no new pull
 * is taken until then.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeria.watu.R;

/**
 * A WebView under a header: pulled down while the page is at its top, and let go past the
 * header's height, it reloads the page. onRefreshComplete hides the header again.
 */
public class PullToRefreshWebView extends LinearLayout {

	private WebView webView;
	private TextView header;
	private int headerHeight;
	private int pulled;
	private float lastY = -1;
	private boolean refreshing;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels. The header always has this height; a pull changes only how much of it
		// shows.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setPulled(0);
	}

	public WebView getRefreshableView() {
		return webView;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setPulled(0);
	}

	private void setPulled(int height) {
		pulled = height < 0 ? 0 : height;
		((LayoutParams) header.getLayoutParams()).topMargin = pulled - headerHeight;
		header.requestLayout();
		header.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: pulled > headerHeight ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && webView.getScrollY() == 0
				&& ev.getRawY() - lastY > 0) {
			// lastY is not updated here, so the first move that onTouchEvent handles counts the
			// distance from DOWN.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// Half the finger's travel since the last event; an upward move shrinks the pull,
				// down to 0.
				setPulled(pulled + (int) ((ev.getRawY() - lastY) / 2));
			}
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing && pulled > headerHeight) {
				refreshing = true;
				// Holds the header fully open with the refreshing label until onRefreshComplete;
				// the end of the reload is not watched here.
				setPulled(headerHeight);
				webView.reload();
			} else if (!refreshing) {
				setPulled(0);
			}
			break;
		default:
			break;
		}
		// Claims every event it gets, so the rest of the gesture stays with this layout.
		return true;
	}
}
