/*
 * Signs the user in with email and password, with Sina Weibo SSO or with QQ, and reports success
 * back to the caller. Every network task and SDK listener is handed the single handler, which
 * receives the results as messages. Its cases update the LoginUserBean, SinaInfoBean and
 * QQInfoBean singletons and shared preferences, then either set a result and finish or open
 * OtherFirstLoginActivity for a first-time third-party account. For QQ, the handler's cases chain:
 * a token message starts QQLoginAsyncTask, a first-login message fetches the user profile, and any
 * failure logs the Tencent session out. onActivityResult forwards SSO results to whichever SDK
 * objects have been created.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.QQInfoBean;
import com.solmeria.watu.bean.SinaInfoBean;
import com.solmeria.watu.callback.GetLoginPostCallBack;
import com.solmeria.watu.callback.QQLoginCallBack;
import com.solmeria.watu.callback.SinaCreateCallBack;
import com.solmeria.watu.callback.SinaLoginCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.fragment.MineFragment;
import com.solmeria.watu.net.GetLoginAsyncTask;
import com.solmeria.watu.net.QQLoginAsyncTask;
import com.solmeria.watu.net.SinaCreateAsyncTask;
import com.solmeria.watu.net.SinaLoginAsyncTask;
import com.solmeria.watu.sina.listener.AuthListener;
import com.solmeria.watu.sina.listener.QQBaseUiListener;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginOrRegistActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity; it is used for the dialog, the toasts, the tasks and preference access.
	 */
	private Context context;

    /**
     * Created only by the Sina button; until then onActivityResult skips it.
     */
    SsoHandler mSsoHandler;
    
	private EditText userMailET;
	private EditText passwordET;

	/**
	 * Both are read when the login button is clicked; the LOGIN_SUCCESS case stores the password
	 * captured by that click.
	 */
	String usermail;
	String password;
	
	/**
	 * Shown before each network task; every handler message first cancels it, so cases that start
	 * another task show it again.
	 */
	private MyProgressDialog myProgressDialog;
	
	 /**
	  * Passed with REDIRECT_URL and SCOPE to WeiboAuth each time the Sina button is clicked.
	  */
	 public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

	    /**
	     * 授权回调页，OAuth2.0 授权完成之后用来接收回调信息（比如 code）。
	     */
	    public static final String REDIRECT_URL = "http://www.redirect.example";

	    /**
	     * Scope 信息，将要获取的用户信息
	     */
	    public static final String SCOPE = "email,"
	            + "follow_app_official_microblog";
	    
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_or_regist);
		// Paired with removeSinaActivity in onDestroy.
		MyApplication.getInstance().addSinaActivity(this);
		context = this;
		// Built after context is set, because the dialog needs it.
		myProgressDialog = new MyProgressDialog(context);
		setupView();
	}

	private void setupView() {
		userMailET = (EditText) findViewById(R.id.login_or_regist_username_edittext);
		passwordET = (EditText) findViewById(R.id.login_or_regist_password_edittext);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch(v.getId()){
		case R.id.login_or_regist_back_imageview:
			finish();
			break;
		case R.id.login_or_regist_login_button:
			usermail = userMailET.getText().toString();
			password = passwordET.getText().toString();
			// checkUserInfo shows its own toast on failure, so invalid input starts neither the
			// dialog nor the task.
			if (checkUserInfo(usermail, password)) {
				myProgressDialog.showDialog();

				new GetLoginAsyncTask(context, usermail, password)
						.execute(new GetLoginPostCallBack(context, handler));
			}
			break;
		case R.id.login_or_regist_sina_login_button:
			// A new WeiboAuth and SsoHandler replace the previous ones on each click; AuthListener
			// reports back through the handler.
			mWeiboAuth = new WeiboAuth(this, APP_KEY, REDIRECT_URL, SCOPE);
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener(this,handler));
			break;
		case R.id.login_or_regist_qq_login_button://qq登录
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			// If a session is already valid, the click does nothing further; the failure cases log
			// out so that the next click runs login again.
			if (!mTencent.isSessionValid()) {
				mTencent.login(LoginOrRegistActivity.this, "all", new QQBaseUiListener(handler));
			}
			break;
		case R.id.login_or_regist_regist_textview:
			Intent intent = new Intent(LoginOrRegistActivity.this, RegistFirstActivity.class);
			startActivity(intent);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;
		}

	}
	
	/**
	 * Created during construction on the main thread, so messages are handled there and the UI
	 * calls below are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.cancelDialog();
			}
			// Case labels come from both Constants.HandlerNum and Constants.Handler, so their
			// values must all be distinct for this switch to compile.
			switch (msg.what) {
			case Constants.HandlerNum.LOGIN_SUCCESS:// 登录成功
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_WATU);
				LoginUserBean.getInstatnce().setPassword(password);
				new WaTuUtils().updataUserSP(context, Constants.LOGIN_TYPE_WATU);
				setResult(Constants.ActivityNum.LOGIN_OR_REGIST_ACTIVITY);
				finish();
				// finish() only schedules teardown, so the refresh and the toast after it still
				// run.
				MineFragment.newInstance(3).refreshView();
				WaTuUtils.showToast(context, getResources().getString(R.string.login_success));
				break;
			case Constants.HandlerNum.SINA_LOGIN_FIRST_SUCCESS:// 新浪账号首次登录
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_SINA);
				// SinaCreateCallBack is given no handler, so this task sends nothing back here.
				new SinaCreateAsyncTask(context,
						"",
						SinaInfoBean.getInstance().getSinaToken(),
						"挖图APP",
						"")
						.execute(new SinaCreateCallBack());
				
				Intent intent = new Intent(LoginOrRegistActivity.this, OtherFirstLoginActivity.class);
				startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(LoginOrRegistActivity.this);
				break;
			case Constants.HandlerNum.SINA_LOGIN_OTHER_SUCCESS:// 新浪登录成功
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_SINA);
				new SinaCreateAsyncTask(context,
						"",
						SinaInfoBean.getInstance().getSinaToken(),
						"挖图APP",
						"")
						.execute(new SinaCreateCallBack());
				new WaTuUtils().updataUserSP(context, Constants.LOGIN_TYPE_SINA);
				setResult(Constants.ActivityNum.LOGIN_OR_REGIST_ACTIVITY);
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				WaTuUtils.showToast(context, getResources().getString(R.string.login_success));
				break;
			case Constants.HandlerNum.GET_SINA_WB_TOKEN:// 用保存的新浪授权重新登录
				// Restores the uid and token saved under "sina_uid" and "sina_token", defaulting
				// to "" when absent, before logging in again with them.
				SinaInfoBean.getInstance().setSinaUid(SharedPreferencesUtil.getStringSharedPreference(context, "sina_uid", ""));
				SinaInfoBean.getInstance().setSinaToken(SharedPreferencesUtil.getStringSharedPreference(context, "sina_token", ""));
				
				myProgressDialog.showDialog();
				new SinaLoginAsyncTask(context,SinaInfoBean.getInstance().getSinaUid(), SinaInfoBean.getInstance().getSinaToken())
				.execute(new SinaLoginCallBack(context, handler));
				
				break;
			case Constants.Handler.QQ_LOGIN_OTHER_SUCCESS:// QQ 登录成功
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_QQ);
				new WaTuUtils().updataUserSP(context, Constants.LOGIN_TYPE_QQ);
				setResult(Constants.ActivityNum.LOGIN_OR_REGIST_ACTIVITY);
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				WaTuUtils.showToast(context, getResources().getString(R.string.login_success));
				break;
			case Constants.Handler.QQ_GET_USER_INFO_SUCCESS:// QQ 账号首次登录
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_QQ);
				Intent Qqintent = new Intent(LoginOrRegistActivity.this, OtherFirstLoginActivity.class);
				startActivity(Qqintent);
				WaTuUtils.ActivitySwitchAnimIn(LoginOrRegistActivity.this);
				break;
			case Constants.Handler.QQ_LOGIN_SUCCESS:// 已获得 QQ token 和 openid
				myProgressDialog.showDialog();
				// The openid and token are saved to preferences and QQInfoBean before the login
				// task runs; the thread-pool executor runs it in parallel instead of on the serial
				// executor.
				SharedPreferencesUtil.saveStringSharedPreference(context, "qq_uid", mTencent.getOpenId());
				SharedPreferencesUtil.saveStringSharedPreference(context, "qq_token", mTencent.getAccessToken());
				QQInfoBean.getInstance().setQqUid(mTencent.getOpenId());
				QQInfoBean.getInstance().setQqToken(mTencent.getAccessToken());
				new QQLoginAsyncTask(context, mTencent.getAccessToken(),
						mTencent.getOpenId())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new QQLoginCallBack(context, handler));
				break;
			case Constants.Handler.QQ_LOGIN_FIRST_FAIL:
			case Constants.Handler.QQ_LOGIN_OTHER_FAIL:
			case Constants.Handler.QQ_LOGIN_FAIL:// 注销 QQ 会话
				// Clearing the session after any of the three failures lets the next QQ click pass
				// the isSessionValid check and log in again.
				mTencent.logout(context);
				break;
			case Constants.Handler.QQ_LOGIN_FIRST_SUCCESS:// 获取 QQ 用户信息
				myProgressDialog.showDialog();
				// The profile result comes back to this handler through QQBaseUiListener.
				getUserInfo();
				break;
			}
		};
	};

	/**
	 * Assigned only by the QQ button; onActivityResult checks it for null.
	 */
	Tencent mTencent;
	private UserInfo mInfo;

	WeiboAuth mWeiboAuth;
	
	/**
	 * Both SDKs receive every result; each is null-checked because it exists only after its button
	 * has been used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// SSO 授权回调
        if(mSsoHandler != null){
        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mTencent != null) {
        	mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Checks run in order: empty mail, empty password, mail format, password format. Only the
	 * first failure's toast shows; for example, an empty mail and an empty password give only
	 * mail_is_null. It returns true only when all four pass.
	 */
	private boolean checkUserInfo(String usermail, String password) {
		boolean result = false;
		if(usermail.isEmpty()){
			WaTuUtils.showToast(context, getResources().getString(R.string.mail_is_null));
		}else if(password.isEmpty()){
			WaTuUtils.showToast(context, getResources().getString(R.string.password_is_null));
		}else if(!new WaTuUtils().checkMail(context, usermail)){
			WaTuUtils.showToast(context, getResources().getString(R.string.mail_is_wrong));
		}else if(!new WaTuUtils().checkPassword(context, password)){
			WaTuUtils.showToast(context, getResources().getString(R.string.password_is_wrong));
		}else {
			result = true;
		}
		return result;
	}

	public void getUserInfo() {
		// Uses the QQ token of the current mTencent session, so it must follow a successful login.
		mInfo = new UserInfo(this, mTencent.getQQToken());
		mInfo.getUserInfo(new QQBaseUiListener(handler,
				"get_simple_userinfo"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeSinaActivity(this);
		// Clears the Sina data held in the singleton so that a later login starts empty.
		SinaInfoBean.getInstance().clean();
	}
}
