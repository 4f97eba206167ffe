/*
 * Decides on each navigation. http and https links return false and load in the WebView. Any other
 * scheme is handed to an external activity and is not loaded here.
 */
package com.solmeria.watu.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * Keeps the page's web links in the WebView; other links (mail, phone, market) go to the app that
 * handles them.
 */
public class MyWebViewClient extends WebViewClient {

	private Context context;

	public MyWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The prefix check is case-sensitive, so "HTTP:" takes the external path.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// When no app handles the scheme, the stack trace is printed and the link is still
			// consumed.
			e.printStackTrace();
		}
		return true;
	}
}
