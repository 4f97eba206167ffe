/*
 * Lets a logged-in user change their password. onCreate finds the three fields and starts loading
 * the stored avatar. When the change button is pressed, the trimmed inputs go through
 * checkChangeInfo. Only if every check passes is a progress dialog shown and a background task
 * started, whose callback reports to handler. On HTTP success, the handler stores the new password
 * in LoginUserBean, updates the saved user preferences and closes the screen.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetUpuserpwdCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetUpUserPwdAsyncTask;
import com.solmeria.watu.ui.view.RoundedImageView;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private MyProgressDialog myProgressDialog;
	private Context context;
	private EditText oldPasswordET, newPasswordET, againPasswordET;
	/**
	 * Trimmed copies of the inputs, kept as fields because handler reads newPassword after the
	 * request returns.
	 */
	String oldPassword, newPassword, againPassword;
	AsyncImageLoader mIamgeloader;
	private RoundedImageView headIV;	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		context = this;
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_activity_back_imageview:// 返回
			finish();
			
			break;
		case R.id.change_password_activity_change_button:// 修改密码
			oldPassword = oldPasswordET.getText().toString().trim();
			newPassword = newPasswordET.getText().toString().trim();
			againPassword = againPasswordET.getText().toString().trim();
			if (checkChangeInfo(oldPassword, newPassword, againPassword)) {

				// The dialog is created only here, just before the request, and handler cancels
				// it. Its messages come from the callback it is given here.
				myProgressDialog = new MyProgressDialog(context);
				myProgressDialog.showDialog();
				new GetUpUserPwdAsyncTask(context, LoginUserBean.getInstatnce().getUserid(), LoginUserBean
						.getInstatnce().getToken(), oldPassword, newPassword, againPassword)
						.execute(new GetUpuserpwdCallBack(context, handler));
			}
			break;
		}

	}

	// 初始化View
	private void setupView() {
		oldPasswordET = (EditText) findViewById(R.id.change_password_activity_old_password_edittext);
		newPasswordET = (EditText) findViewById(R.id.change_password_activity_new_password_edittext);
		againPasswordET = (EditText) findViewById(R.id.change_password_activity_again_passwrod_edittext);
		setupHeadIV();
	}
	// 初始化头像
	private void setupHeadIV() {
		String url = LoginUserBean.getInstatnce().getUseravatar();
		// With no avatar URL, the rounded image view is never looked up and keeps its layout
		// default.
		if (WaTuUtils.stringIsNotNull(url)) {
			headIV = (RoundedImageView) findViewById(R.id.change_password_activity_head_imageview);
			// The loader is created once and caches downloaded images as files in the app cache
			// directory.
			if (mIamgeloader == null) {
				mIamgeloader = new AsyncImageLoader(this);
				mIamgeloader.setCache2File(true);
				mIamgeloader.setCachedDir(this.getCacheDir().getAbsolutePath());
			}
			mIamgeloader.downloadImage(LoginUserBean.getInstatnce().getUseravatar(), new AsyncImageLoader.ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// A null bitmap leaves the current image untouched.
					if (bitmap != null) {
						headIV.setImageBitmap(bitmap);
					}

				}
			});
		}
	}

	// 检查修改文本
	private boolean checkChangeInfo(String oldPassword, String newPassword, String againPassword) {
		// Checks run in this order and stop at the first failure, showing one toast. First come
		// empty fields, then whether the old password passes checkPassword and matches the stored
		// login password. Next come checkPassword on the new and repeated passwords, then whether
		// they match, and last whether the new one differs from the old. For example, new abc123
		// with repeat abc124 fails at the mismatch if both pass checkPassword.
		if (oldPassword.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.input_old_password_is_null));
			return false;
		} else if (newPassword.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.input_new_password_is_null));
			return false;
		} else if (againPassword.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.again_password_is_null));
			return false;
		} else if (!new WaTuUtils().checkPassword(context, oldPassword) ||!oldPassword.equals(LoginUserBean.getInstatnce().getPassword())) {
			WaTuUtils.showToast(context, getResources().getString(R.string.old_password_is_wrong));
			return false;
		} else if (!new WaTuUtils().checkPassword(context, newPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.new_password_is_wrong));
			return false;

		} else if (!new WaTuUtils().checkPassword(context, againPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.again_password_is_wrong));
			return false;

		} else if (!newPassword.equals(againPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.password_twice_inconsistent));
			return false;

		} else if (oldPassword.equals(newPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.old_and_new_password_is_same));
			return false;

		} else {
			return true;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for any reply. On failure, the screen stays open and nothing
			// more happens here.
			myProgressDialog.cancelDialog();
			if (msg.arg1 == Constants.HttpNum.HTTP_SUCCESS) {
				// Updating the stored password means a later change is checked against the new one
				// in checkChangeInfo.
				LoginUserBean.getInstatnce().setPassword(newPassword);
				new WaTuUtils().updataUserSP(context, msg.arg1);
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
			}

		};
	};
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
