/*
 * Shows the agreement page bundled with the app in a WebView, with a back button that closes the
 * screen.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solmeria.watu.R;
import com.solmeria.watu.util.WaTuUtils;

/**
 * The user agreement, a page shipped with the app (assets/agreement.html).
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);
		((WebView) findViewById(R.id.agreement_activity_webview)).loadUrl("file:///android_asset/agreement.html");
		findViewById(R.id.agreement_activity_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The exit animation is applied right after finish(); the system back key finishes
				// without this call.
				WaTuUtils.ActivitySwitchAnimOut(AgreementActivity.this);
			}
		});
	}
}
