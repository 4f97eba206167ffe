/*
 * Offers several share targets, but every target button leads to the same system chooser with the
 * title and link. Only the cancel button differs, and every tap closes the dialog.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeria.watu.R;

/**
 * The share dialog, opened with the extra "bundle" (webUrl, title, description, imgUrl). No share
 * SDK is in the app, so each target hands the title and link on as a system share.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// Read once here; onClick reads title and webUrl from it without a null check whenever a
		// target is tapped.
		bundle = getIntent().getBundleExtra("bundle");
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_sina_weibo).setOnClickListener(this);
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.share_qq_zone).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.share_cancel) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
			// The text is the title, a space and the URL, e.g. title "Spring" and webUrl "u" give
			// "Spring u"; description and imgUrl are not used.
			send.putExtra(Intent.EXTRA_TEXT, bundle.getString("title") + " " + bundle.getString("webUrl"));
			startActivity(Intent.createChooser(send, getString(R.string.share)));
		}
		// Runs for cancel and for the targets alike, so the dialog is already closing when the
		// chooser appears.
		finish();
	}
}
