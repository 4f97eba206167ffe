/*
 * Settings screen that lets the user log out, open the about and feedback screens, switch the push
 * service and view or clear the app cache. onCreate finds the views, sets the push label from the
 * stored "push" flag and starts a cache-size query whose answer arrives later on a binder thread.
 * The push flag in SharedPreferences is the state shared across methods: onClick flips it and
 * starts or stops PushService, and setupPushLayout reads it back for the label. Cache size and
 * cache clearing go through hidden PackageManager methods reached by reflection.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.fragment.MineFragment;
import com.solmeria.watu.service.PushService;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backIV;
	private TextView titleTV;
	/**
	 * Set to this activity in onCreate and used for preferences, toasts and service intents.
	 */
	private Context context;
	private TextView pushHintTV;
	private TextView trashHintTV;
	/**
	 * Only created during a QQ logout.
	 */
	Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		// Must be set before setupPushLayout, which reads preferences through it.
		context = this;
		setupView();
		// Needs pushHintTV, so it runs after setupView.
		setupPushLayout();
		getCacheSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;
		case R.id.setup_activity_about_textview:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			WaTuUtils.ActivitySwitchAnimIn(this);
			break;
		case R.id.setup_activity_login_off_textview:
			// login type 12 is a QQ (Tencent) login
			if(LoginUserBean.getInstatnce().getLogintype()==Constants.LOGIN_TYPE_QQ){
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				mTencent.logout(this);
			}
			// Local logout clears the in-memory user, then the stored user preferences, then asks
			// the mine tab to redraw as logged out.
			LoginUserBean.getInstatnce().clean();
			new WaTuUtils().cleanUserSP(context);
			MineFragment.newInstance(3).refreshView();
			WaTuUtils.showToast(context, "已退出登录");
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;
		case R.id.setup_activity_feedback_textview:
			Intent feedBackIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedBackIntent);
			WaTuUtils.ActivitySwitchAnimIn(this);
			break;
		case R.id.setup_activity_push_textview:
			// A stored false means push is on, so the tap stores true and stops PushService. A
			// stored true is switched back to false and the service is restarted.
			if (!SharedPreferencesUtil.getBooleanSharedPreference(context, "push", false)) {
				SharedPreferencesUtil.saveBooleanSharedPreference(context, "push", true);
				Intent intent = new Intent(context, PushService.class);
				stopService(intent);
			} else {
				SharedPreferencesUtil.saveBooleanSharedPreference(context, "push", false);
				Intent intent = new Intent(context, PushService.class);
				startService(intent);
			}
			setupPushLayout();
			break;
		case R.id.setup_activity_trash_textview:
			cleanCacheSize();
			// Set at once rather than from the system callback, which is ignored.
			trashHintTV.setText("0.00 MB");
			WaTuUtils.showToast(this, "缓存已清除");
			break;
		default:
			break;
		}
	}

	private void setupPushLayout() {
		// An absent or false flag shows the first label, which matches the service state that
		// onClick keeps.
		if (!SharedPreferencesUtil.getBooleanSharedPreference(context, "push", false)) {
			pushHintTV.setText("开");
		} else {
			pushHintTV.setText("关");
		}
	}

	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText(getResources().getString(R.string.setup));
		backIV.setOnClickListener(this);
		pushHintTV = (TextView) findViewById(R.id.setup_activity_push_hint_textview);
		trashHintTV = (TextView) findViewById(R.id.setup_activity_trash_hint_textview);

	}

	private void getCacheSize() {
		try {
			PackageManager pm = getPackageManager();
			// getPackageSizeInfo is not public API, so it is looked up by reflection. If the
			// lookup or the call fails, the stack trace is printed and the label keeps its layout
			// text.
			Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
			method.invoke(pm, new Object[] { getPackageName(), new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					// cacheSize is in bytes, so two divisions by 1024 give MB, which is then
					// rounded half up to two places. For example, 3,670,016 bytes becomes 3.5 and
					// is shown as "3.50 MB".
					float size = pStats.cacheSize / 1024.0F;
					size = size / 1024.0F;
					BigDecimal bd = new BigDecimal(size);
					bd = bd.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
					// The stats come on a binder thread, so the label is set on the UI thread.
					final String sizeText = bd + " MB";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							trashHintTV.setText(sizeText);
						}
					});
				}
			} });

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void cleanCacheSize() {
		try {
			PackageManager pm = getPackageManager();
			Method method = pm.getClass().getMethod("freeStorageAndNotify", new Class[] { long.class, IPackageDataObserver.class });
			// Asks for free space equal to the whole data partition less one byte, an amount the
			// free space cannot reach.
			long freeSpace = getEnvironmentSize() - 1;
			method.invoke(pm, new Object[] { freeSpace, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

				}
			} });
		} catch (Exception e) {
			// Any failure, including one from the reflective call, is only printed.
			e.printStackTrace();
		}
	}

	private static long getEnvironmentSize() {
		File root = Environment.getDataDirectory();
		String path = root.getPath();
		StatFs stat = new StatFs(path);
		// The cast to long comes before the multiply so large partitions don't overflow int. For
		// example, 4096-byte blocks × 3,000,000 blocks is 12,288,000,000, which is beyond int
		// range.
		long size = (long) stat.getBlockSize() * stat.getBlockCount();
		return size;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
