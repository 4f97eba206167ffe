/*
 * Shows a first-login screen for a Sina or QQ login, where the user confirms a nickname before
 * registration. setupView reads the login type from LoginUserBean and prefills the nickname and
 * avatar from the matching info singleton. Confirming writes the edited name back into that
 * singleton and starts a registration task, whose callback reports to handler. On success, handler
 * saves the user to preferences and closes the activities registered with MyApplication. onDestroy
 * clears the singleton that matches the login type.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.QQInfoBean;
import com.solmeria.watu.bean.SinaInfoBean;
import com.solmeria.watu.callback.QQRegCallBack;
import com.solmeria.watu.callback.SinaRegCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.QQRegAsyncTask;
import com.solmeria.watu.net.SinaRegAsyncTask;
import com.solmeria.watu.ui.view.RoundedImageView;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明：新浪/QQ 第一次登录填写昵称
 */
public class OtherFirstLoginActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Prefilled from the info singleton and read back when the user confirms.
	 */
	private EditText nickNameET;
	private RoundedImageView headIV;
	
	/**
	 * A new loader is created on each loadHeadImg call.
	 */
	AsyncImageLoader mIamgeloader;
	MyProgressDialog progressDialog;
	/**
	 * This activity, kept for the handler and the QQ task, which need a Context.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_first_login_activity);
		// Registered so that exitSinaActivity can close this screen with the others after success;
		// onDestroy removes it.
		MyApplication.getInstance().addSinaActivity(this);
		progressDialog = new MyProgressDialog(this);
		context = this;
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_first_login_back_imageview:
			finish();
			break;
		case R.id.other_first_lgin_confirm_button:
			// Only the handler's cancelDialog hides this dialog, and that runs when a callback
			// posts a message.
			progressDialog.showDialog();
			if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_SINA){
				// The name is stored first because the task arguments read it back through
				// getSinaName.
				SinaInfoBean.getInstance().setSinaName(nickNameET.getText().toString());
				new SinaRegAsyncTask(this, SinaInfoBean.getInstance().getSinaUid(),
						SinaInfoBean.getInstance().getSinaToken(), 
						SinaInfoBean.getInstance().getSinaName()).execute(new SinaRegCallBack(this,handler));;	
			}else if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_QQ){
				QQInfoBean.getInstance().setQqName(nickNameET.getText().toString());
				QQRegAsyncTask task = new QQRegAsyncTask(context,  QQInfoBean.getInstance().getQqToken(), 
						QQInfoBean.getInstance().getQqUid(), 
						QQInfoBean.getInstance().getQqName(), 
						QQInfoBean.getInstance().getQqAvatar());
				// Runs on the shared thread pool rather than the default serial AsyncTask queue.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new QQRegCallBack(context,handler));
			}
			break;

		default:
			break;
		}
	}
	
	private void setupView(){
		nickNameET = (EditText) findViewById(R.id.other_first_login_nick_name_edittext);
		headIV = (RoundedImageView) findViewById(R.id.other_first_login_head_imageview);
		
		// These empty defaults remain when the login type is neither Sina nor QQ.
		String name = "";
		String url = "";
		
		if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_SINA){
			name =  SinaInfoBean.getInstance().getSinaName();
			url =  SinaInfoBean.getInstance().getSinaAvatar();
		}else if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_QQ){
			name =  QQInfoBean.getInstance().getQqName();
			url =  QQInfoBean.getInstance().getQqAvatar();
		}
		
		nickNameET.setText(name);
		loadHeadImg(url);
		
	}
	
	private void loadHeadImg(String url){
		mIamgeloader = new AsyncImageLoader(OtherFirstLoginActivity.this);
		// Downloaded images are also cached as files under the app's cache directory.
		mIamgeloader.setCache2File(true);
		mIamgeloader.setCachedDir(getCacheDir().getAbsolutePath());
		mIamgeloader.downloadImage(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							// If setting the bitmap throws OutOfMemoryError, the bitmap is
							// recycled to free its pixels.
							try {
								headIV.setImageBitmap(bitmap);
							} catch (java.lang.OutOfMemoryError e) {
								bitmap.recycle();
							}
						}
					}
				});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeSinaActivity(this);
		
		// The login type is checked again here, so the singleton that is cleaned is the one for
		// the current type.
		if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_SINA){
			SinaInfoBean.getInstance().clean();
			
		}else if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_QQ){
			QQInfoBean.getInstance().clean();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Built while the activity is constructed, so messages are handled on the main thread. Every
	 * message, including unknown codes, hides the progress dialog first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.cancelDialog();
			switch (msg.what) {
			case Constants.HandlerNum.SINA_REG_SUCCESS:
				
				new WaTuUtils().updataUserSP(context, Constants.LOGIN_TYPE_SINA);
				
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				
				// Finishes every activity registered through addSinaActivity, which includes this
				// one.
				MyApplication.getInstance().exitSinaActivity();
				WaTuUtils.showToast(context, "登录成功");
				break;
			case Constants.Handler.QQ_REG_SUCCESS:
				
				new WaTuUtils().updataUserSP(context, Constants.LOGIN_TYPE_QQ);
				
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				
				MyApplication.getInstance().exitSinaActivity();
				WaTuUtils.showToast(context, "登录成功");
				break;

			default:
				break;
			}
		}
	};

}
