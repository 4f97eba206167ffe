/*
 * Watches touches at the top of the scroll. While the view is not scrolled, a downward drag adds
 * height to the header instead of scrolling, and the release resets the header and may call the
 * listener. The header's size at the first stretch is kept so its original layout height can be
 * restored.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose header stretches when the view is pulled down at its top. Let go after a pull
 * of a fifth of the view's height or more, it turns: the OnTurnListener is called.
 */
public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	private View header;
	/**
	 * -1 until the first stretch records the header's measured height and layout height.
	 */
	private int headerHeight = -1, headerLayoutHeight;
	private OnTurnListener turnListener;
	private float downY = -1;
	private int pulled;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View view) {
		header = view;
	}

	public void setOnTurnListener(OnTurnListener listener) {
		turnListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// While the content is scrolled, the start point follows the finger, so a pull is
			// measured from where the top was reached.
			if (downY == -1 || getScrollY() > 0) {
				downY = ev.getRawY();
			}
			// Half the finger's travel, e.g. 120px down stretches the header by 60px.
			int dy = (int) (ev.getRawY() - downY) / 2;
			if (header != null && getScrollY() == 0 && (dy > 0 || pulled > 0)) {
				stretch(dy);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (pulled > 0) {
				// E.g. a view 1000px tall needs a pull of 200px, which is 400px of finger travel.
				boolean turn = pulled >= getHeight() / 5;
				stretch(0);
				if (turn && turnListener != null) {
					turnListener.onTurn();
				}
				// The ScrollView does not get this release.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void stretch(int dy) {
		if (headerHeight == -1) {
			headerHeight = header.getHeight();
			headerLayoutHeight = header.getLayoutParams().height;
		}
		pulled = dy < 0 ? 0 : dy;
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// At 0 the header gets back its original layout height, which may be a constant such as
		// wrap_content, not the measured height.
		lp.height = pulled == 0 ? headerLayoutHeight : headerHeight + pulled;
		header.setLayoutParams(lp);
	}
}
