package com.solmeria.watu.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetLoginPostCallBack;
import com.solmeria.watu.callback.QQLoginCallBack;
import com.solmeria.watu.callback.SinaLoginCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.GetLoginAsyncTask;
import com.solmeria.watu.net.QQLoginAsyncTask;
import com.solmeria.watu.net.SinaLoginAsyncTask;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.SharedPreferencesUtil;

/**
 * Reads the stored login, repeats it in the background for the stored account type, and broadcasts
 * to the main activity once a login result arrives.
 */
@SuppressLint("NewApi")
public class AutoLoginService extends Service {
	Context context;
	CommandReceiver commandReceiver;
	String usermail;
	String password;
	String token;
	int type;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		context = this;
		commandReceiver = new CommandReceiver();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solmeria.watu.service.AutoLoginService");
		registerReceiver(commandReceiver, intentFilter);
		
		doJob();
		return super.onStartCommand(intent, flags, startId);
		
	}

	private void doJob() {
		// Missing keys read as "" and 0; type 0 matches no branch in case 15, so no login is sent.
		SharedPreferences userInfoSP = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		usermail = userInfoSP.getString("usermail", "");
		password = userInfoSP.getString("password", "");
		token = userInfoSP.getString("token", "");
		type =  userInfoSP.getInt("type", 0);
		
		new Thread(){
			public void run() {
				// handler was built with the service, so message 15 is handled on that thread's
				// looper, not this one.
				Looper.prepare();
				handler.sendEmptyMessage(Constants.HandlerNum.SEND_AUTO_LOGIN);
				// Nothing is posted to this thread's looper, so it quits at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();

	}

	

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HandlerNum.SEND_AUTO_LOGIN:
				if(type == 10){//邮箱用户
					LogUtil.e("", "watu login----->start");
					// From API 14 the task goes to the thread pool so it is not queued behind
					// other AsyncTasks on the serial default executor.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						new GetLoginAsyncTask(context, usermail, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								 new GetLoginPostCallBack(context,handler));
					} else {
						new GetLoginAsyncTask(context, usermail, password).execute( 
								 new GetLoginPostCallBack(context,handler));
					}
				}else if(type == 11){//新浪微博用户
					String sina_uid = SharedPreferencesUtil.getStringSharedPreference(context, "sina_uid", "");
					String sina_token = SharedPreferencesUtil.getStringSharedPreference(context, "sina_token", "");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						new SinaLoginAsyncTask(context, sina_uid,sina_token).execute( 
								 new SinaLoginCallBack(context,handler));
					} else {
						new SinaLoginAsyncTask(context, sina_uid,sina_token).execute( 
								 new SinaLoginCallBack(context,handler));
					}
				}else if(type == 12){//QQ用户
					String qq_uid = SharedPreferencesUtil.getStringSharedPreference(context, "qq_uid", "");
					String qq_token = SharedPreferencesUtil.getStringSharedPreference(context, "qq_token", "");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// QQLoginAsyncTask takes the token before the uid, the opposite order to
						// SinaLoginAsyncTask.
						new QQLoginAsyncTask(context, qq_token,qq_uid).execute( 
								 new QQLoginCallBack(context,handler));
					} else {
						new QQLoginAsyncTask(context, qq_token,qq_uid).execute( 
								 new QQLoginCallBack(context,handler));
					}
				}
				break;
			// Messages 35, 36/37 and 79/81 set login type 10, 11 and 12 respectively, matching the
			// branches of case 15.
			case Constants.HandlerNum.LOGIN_SUCCESS:
				LoginUserBean.getInstatnce().setPassword(password);
				LoginUserBean.getInstatnce().setLogintype(10);
				Intent intent = new Intent();
				intent.setAction("com.solmeria.watu.ui.activity.MainFragmentActivity");
				context.sendBroadcast(intent);
				break;
			case Constants.HandlerNum.SINA_LOGIN_OTHER_SUCCESS:
			case Constants.HandlerNum.SINA_LOGIN_FIRST_SUCCESS:
				LoginUserBean.getInstatnce().setLogintype(11);
				Intent sianIntent = new Intent();
				sianIntent.setAction("com.solmeria.watu.ui.activity.MainFragmentActivity");
				context.sendBroadcast(sianIntent);
				break;
			case Constants.Handler.QQ_LOGIN_OTHER_SUCCESS:
			case Constants.Handler.QQ_LOGIN_FIRST_SUCCESS:
				LoginUserBean.getInstatnce().setLogintype(12);
				Intent QQIntent = new Intent();
				QQIntent.setAction("com.solmeria.watu.ui.activity.MainFragmentActivity");
				context.sendBroadcast(QQIntent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		// 解注册
		unregisterReceiver(commandReceiver);
		stopSelf();
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private class CommandReceiver extends BroadcastReceiver {		
		public void onReceive(final Context context, final Intent intent) {
			// A missing "cmd" extra reads as -1; only 0 stops the service.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 0) { // 解绑通道

				AutoLoginService.this.stopSelf();
			} 
		}
	}
	
}
