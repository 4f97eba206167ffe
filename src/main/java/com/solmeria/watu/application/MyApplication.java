/*
 * Holds process-wide state: a static Context set in onCreate, a database manager built on first
 * start, two lists of activities that can be finished as a group, and screen-size lookups.
 * onCreate must run before getScreenWidth, getScreenHeight or getPointWidth, because
 * getScreenDimens reaches the WindowManager through the static context.
 */
package com.solmeria.watu.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.solmeria.watu.db.DBManager;
import com.solmeria.watu.db.SQLiteDBManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 功能：应用基类
 * 
 */

public class MyApplication extends Application {
	/**
	 * Set to the Application itself in onCreate; it is null until then, and getScreenDimens
	 * depends on it.
	 */
	public static Context context;
	/**
	 * Assigned only by getInstance, not by onCreate.
	 */
	private static MyApplication instance;
	private static int screenWidth = 0; // 获取屏幕宽度
	private static int screenHeight = 0; // 获取屏幕高度
	/**
	 * Index values passed to getScreenDimens to pick the x or the y side of the display size.
	 */
	private static final int SCREEN_WIDTH = 0;
	private static final int SCREEN_HEIGHT = 1;
	
	/**
	 * Builds an object with new on the first call and returns that same object afterwards; the
	 * activity lists belong to whichever object this returns.
	 */
	public static MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}
     
	private List<Activity> creatWatuActivityList = new LinkedList<Activity>();
	private List<Activity> sinaLoginActivityList = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Builds the SQLite-backed manager only when DBManager reports none, so a repeated
		// onCreate does not construct a second one.
		if (DBManager.getInstance()==null) {
			new SQLiteDBManager(context); //实例化DBManager
		}
	}

	/**
	 * Activities are kept in the order they were added until they are destroyed, and
	 * exitCreatWatuActivity finishes each one.
	 */
	public void addCreatWatuActivity(Activity activity){
		creatWatuActivityList.add(activity);
	}

	public void removeCreatWatuActivity(Activity activity){
		creatWatuActivityList.remove(activity);
	}
	
	/**
	 * Calls finish on each tracked activity but leaves the list unchanged; entries leave only
	 * through removeCreatWatuActivity.
	 */
	public void exitCreatWatuActivity(){
		for (Activity activity : creatWatuActivityList) {
			activity.finish();
		}
	}
	
	public void addSinaActivity(Activity activity){
		sinaLoginActivityList.add(activity);
	}

	public void removeSinaActivity(Activity activity){
		sinaLoginActivityList.remove(activity);
	}
	
	/**
	 * Same as exitCreatWatuActivity for the Sina list; entries stay until removeSinaActivity is
	 * called.
	 */
	public void exitSinaActivity(){
		for (Activity activity : sinaLoginActivityList) {
			activity.finish();
		}
	}

	/**
	 * 获取屏幕宽度
	 * @return
	 */
	public static int getScreenWidth() {
		// A positive cached value wins; this class does not assign screenWidth beyond its initial
		// 0, so the display is queried on each call.
		return screenWidth > 0 ? screenWidth : getScreenDimens(SCREEN_WIDTH);
	}
	
	/**
	 * 获取屏幕高度
	 * @return
	 */
	public static int getScreenHeight() {
		return screenHeight > 0 ? screenHeight : getScreenDimens(SCREEN_HEIGHT);
	}
	
	/**
	 * 获取红点宽度
	 * @return
	 */
	public static float getPointWidth() {
		// One tenth of the screen width; for example, 1080 px gives 108.0.
		return getScreenWidth() * 0.1f;
	}
	
	/**
	 * Reads the current display size through the static context, and returns 0 when the index
	 * matches neither side or that side's cached value is already positive.
	 */
	private static int getScreenDimens(int index) {
		if (index == SCREEN_WIDTH && screenWidth <= 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} else if (index == SCREEN_HEIGHT && screenHeight <= 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.y;
		}
		return 0;
	}
	
}
