/*
 * Shows a static About screen. onCreate inflates the layout, and setupView fills the top bar and a
 * version line built from WaTuUtils.getVersionName. A click on the back arrow's id finishes the
 * activity with an exit animation. onResume and onPause forward to the analytics agent so that
 * time on this screen is recorded.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener {
	private ImageView backIV;
	private TextView titleTV;
	private TextView versionTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			// Runs after finish() so this exit animation replaces the default transition when the
			// activity leaves.
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;

		default:
			break;
		}

	}

	// 初始化view
	private void setupView() {
		backIV = (ImageView) this.findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) this.findViewById(R.id.topbar_normal_title_textview);
		versionTV = (TextView) this.findViewById(R.id.about_version_textview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		versionTV.setText("挖图 beta V " + new WaTuUtils().getVersionName(this) + " 版本");
		titleTV.setText(getResources().getString(R.string.about));

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
