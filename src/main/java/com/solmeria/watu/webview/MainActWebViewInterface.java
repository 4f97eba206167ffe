/*
 * Bridges two page calls to the Handler. Each call becomes a Message whose obj is the id or tag
 * string. sendMessage queues the message, so the work runs on the handler's own thread.
 */
package com.solmeria.watu.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.solmeria.watu.common.Constants;

/**
 * The home page's JavaScript object "AndroidMainJS". Its calls come on the page's thread and are
 * handed to MainActivity's handler: what 2 opens a post by its id, what 25 lists a tag.
 */
public class MainActWebViewInterface {

	private Handler handler;

	public MainActWebViewInterface(Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void openPost(String id) {
		// The message goes through the handler's looper, so the activity handles it in order with
		// its other messages.
		handler.sendMessage(handler.obtainMessage(Constants.HandlerNum.MAIN_GET_DETAIL_BY_ID, id));
	}

	@JavascriptInterface
	public void openTag(String tag) {
		handler.sendMessage(handler.obtainMessage(Constants.HandlerNum.GET_INFO_BY_TAG, tag));
	}
}
