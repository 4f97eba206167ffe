package com.solmeria.watu.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.AnswerPushAsyncTask;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.net.ComPushAsyncTask;
import com.solmeria.watu.net.PushAsyncTask;
import com.solmeria.watu.ui.activity.PicNewDetailInfoActivity;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls for pushes on a timer and shows a status bar notification for each new item.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PushProcess {
	/**
	 * Push Handle
	 */
	public static final int TYPE_TOPLEVEL_WIN_NORMAL  = 1;
	public static final int TYPE_TOPLEVEL_WIN_MODAL = 2;
	private Context mContext 				= null;
	public static  int NOTIFY_ID 			= 1;
	/**
	 * Static, so all instances share one timer; release() cancels whatever the last init()
	 * started.
	 */
	private static Timer mTimer				= null;
	private static TimerTask mTimerTask 	= null;
	private final int PUSH_SPECIAL 			= 3;
	private final int PUSH_COM 				= 4;
	private final int ANSWER_PUSH			= 5;		/*答題*/	
	
	
	/**
	 * constructor
	 * @param context
	 */
	public PushProcess(Context context){
		mContext = context;
	}
	
	/**
	 * Send Notify
	 * @param title
	 * @param contents
	 * @param idInfo
	 * @param pushType push type, also used as the notification id
	 */
	private void sendNotification(String title,String contents,String idInfo,int pushType) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);//NotificationManager指的是状态栏通知的管理类
		int icon = R.drawable.logo;//通知栏显示的icon
		CharSequence tickerText = contents;//通知时在状态栏显示的内容
		long when = System.currentTimeMillis();//通知的时间
		Notification notification = new Notification(icon, tickerText, when);//构造状态栏通知的实例，这里需要三个参数，通知的icon,通知时在状态栏显示的内容，通知的时间
		Intent intent = new Intent();
		if( pushType == PUSH_SPECIAL){
			intent.setClass(mContext, PicNewDetailInfoActivity.class);
			intent.putExtra("id", idInfo);
			intent.putExtra("from", 1);
		}else if( pushType == PUSH_COM ){
			intent.setClass(mContext, ReviewActivity.class);
			intent.putExtra("infoId", idInfo);
			intent.putExtra("from", 1);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
		// PendingIntent, and each call replaces its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);//下面需设置PendingIntent的时候就需要这里的pendingIntent
		notification.setLatestEventInfo(mContext.getApplicationContext(), title, contents, pendingIntent);//当点击消息通知条时，在通知条上面显示的信息
		// Removed from the status bar when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;//设置通知的默认参数，震动，声音和LED灯
		// The push type is the notification id, so a new push of the same type replaces the one
		// shown.
		notificationManager.notify(pushType , notification);
		
		notification.setLatestEventInfo(mContext, title, contents, pendingIntent);
		Constants.INFO_ID = "0";
	}
	
	/**
	 * Init 
	 */
	public void init(){
		// Daemon timer: its thread does not keep the process alive.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				task();
			}
		};
		// First poll runs at once. The period is read only here, so later changes to
		// TIMER_SWEEP_SPACING apply only after the next init().
		mTimer.schedule(mTimerTask, 0, Constants.TIMER_SWEEP_SPACING);
	}
	
	/**
	 * Release
	 */
	public void release(){
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Task 
	 */
	private void task(){
		// Runs on the timer thread. The work is posted to handler so the AsyncTasks start on the
		// thread that created this object.
		handler.sendEmptyMessage(0);
	}
	/**
	 * Handler 
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		// "0" is sent when no push has been stored yet.
    		String push_id = SharedPreferencesUtil.getStringSharedPreference(mContext, "push_id", "0");
			PushAsyncTask my_task = new
			PushAsyncTask(mContext,push_id);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				my_task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new PushPostCallBack());
			} else {
				my_task.execute(new PushPostCallBack());
			}
			// Comment and answer pushes are polled only for a logged-in user. Both use
			// ComPushCallBack, so answer pushes also show as PUSH_COM and open ReviewActivity.
			if(WaTuUtils.isLogin()){
			ComPushAsyncTask com_push_task = new
			ComPushAsyncTask(mContext,LoginUserBean.getInstatnce().getUserid());
			com_push_task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new ComPushCallBack());
			
			AnswerPushAsyncTask answer_push_task = new
			AnswerPushAsyncTask(mContext,LoginUserBean.getInstatnce().getUserid());
			answer_push_task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new ComPushCallBack());
			}
            
        }
    };
    
    
    /**专业推送callback**/
	class PushPostCallBack extends CallBack {
		@Override
		public void doCallBack(Map<String, Object> map) {
			if (map == null || map.isEmpty()) {  
                return;  
            }			
			String strResponse = (String) map.get("content"); 
			// A null body, or one containing "timed out", counts as a failed poll.
			if (strResponse != null && !strResponse.contains("timed out")) {
				// 300000 ms is 5 minutes after a reply; a failed poll sets 15000 ms, which is 15
				// seconds.
				Constants.TIMER_SWEEP_SPACING = 300000L;
				try {
					JSONObject json 	 = new JSONObject(strResponse);
					String success 		 = json.getString("success").toString();
					// success is compared as the string "1"; any other value shows nothing.
					if( success.toString().equals("1") ){
						JSONObject objectInfo  = new JSONObject(json.getString("info").toString());
						String info_id = objectInfo.getString("info_id").toString();
						// The stored id is sent with the next poll.
						SharedPreferencesUtil.saveStringSharedPreference(mContext, "push_id", objectInfo.getString("id").toString());
		            	sendNotification(mContext.getResources().getString(R.string.watu),objectInfo.getString("con").toString(),info_id,PUSH_SPECIAL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Constants.TIMER_SWEEP_SPACING = 15000L;
			}

		}
	}
    
    /**点评推送callbackb**/
 	class ComPushCallBack extends CallBack {
 		@Override
 		public void doCallBack(Map<String, Object> map) {
 			if (map == null || map.isEmpty()) {  
                 return;  
             }			
 			String strResponse = (String) map.get("content"); 
 			if (strResponse != null && !strResponse.contains("timed out")) {
 				// Failure spacing here is 20000 ms, 20 seconds. No id is stored, unlike
 				// PushPostCallBack.
 				Constants.TIMER_SWEEP_SPACING = 300000L;
 				try {
 					JSONObject json 	 = new JSONObject(strResponse);
 					String success 		 = json.getString("success").toString();
 					if( success.toString().equals("1") ){
 						JSONObject objectInfo  = new JSONObject(json.getString("info").toString());
 						String info_id = objectInfo.getString("info_id").toString();
 		            	sendNotification(mContext.getResources().getString(R.string.watu),objectInfo.getString("con").toString(),info_id,PUSH_COM);
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 			}else{
 				Constants.TIMER_SWEEP_SPACING = 20000L;
 			}

 		}
 	}
    
    /**答题推送callbackb**/
 	class AnswerPushCallBack extends CallBack {
 		@Override
 		public void doCallBack(Map<String, Object> map) {
 			if (map == null || map.isEmpty()) {  
                 return;  
             }			
 			String strResponse = (String) map.get("content"); 
 			if (strResponse != null && !strResponse.contains("timed out")) {
 				Constants.TIMER_SWEEP_SPACING = 300000L;
 				try {
 					JSONObject json 	 = new JSONObject(strResponse);
 					String success 		 = json.getString("success").toString();
 					if( success.toString().equals("1") ){
 						JSONObject objectInfo  = new JSONObject(json.getString("info").toString());
 						String info_id = objectInfo.getString("info_id").toString();
 						sendNotification(mContext.getResources().getString(R.string.watu),objectInfo.getString("con").toString(),info_id,PUSH_COM);
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 			}else{
 				Constants.TIMER_SWEEP_SPACING = 20000L;
 			}

 		}
 	}
    
    
    
}
