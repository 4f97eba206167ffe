/*
 * Hosts the main screen: a ViewPager of fragment pages kept in step with four radio buttons, a top
 * bar, and a tag filter bar. A tag returned from SearchActivity is pushed into the recommend,
 * single and question fragments, and clearing it resets them. The isTag flag set by those two
 * paths decides whether the tag bar is shown as pages change. On creation, a helper thread posts a
 * message so that the handler starts the app-version check. From onResumeFragments, a broadcast
 * receiver is registered once; it refreshes the mine fragment and broadcasts a stop command.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.MainFragmentPageAdapter;
import com.solmeria.watu.callback.GetAppVersionPostCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.fragment.MineFragment;
import com.solmeria.watu.fragment.QuestionAndAnswerFragment;
import com.solmeria.watu.fragment.RecommendFragment;
import com.solmeria.watu.fragment.SingleFragment;
import com.solmeria.watu.net.GetAppVersionAsyncTask;
import com.solmeria.watu.util.WaTuUtils;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {

	private ViewPager mainVP;
	private RadioButton fragment1RB;
	private RadioButton fragment2RB;
	private RadioButton fragment3RB;
	private RadioButton fragment4RB;

	private FrameLayout tagsRL;
	private TextView tagsTitle;
	private TextView tagsClean;
	
	/**
	 * Set by refreshTags and cleared by cleanTags; setTagsRLVisible acts only while it is true.
	 */
	private boolean isTag = false;//是否处于标签状态
	/**
	 * Holds the last tag returned from search.
	 */
	String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_act);
		initView();
		getAppVersionNum();
	}

	private void initView() {
		setupTopBar();
		setupViewPager();
		setupRadioButton();
		setupTagLayout();
	}
	
	/**
	 * Static so that the static setTopbarVisible can reach it; each setupTopBar call reassigns it.
	 */
	private static RelativeLayout topbarLayout;
	private void setupTopBar() {
		topbarLayout = (RelativeLayout)findViewById(R.id.main_fragment_topbar);
		
		ImageView searchIV = (ImageView)findViewById(R.id.topbar_left_imageview);
		searchIV.setVisibility(View.VISIBLE);
		searchIV.setImageResource(R.drawable.img_magnifier_white);
		
		ImageView titleIV = (ImageView)findViewById(R.id.topbar_mid_imageview);
		titleIV.setVisibility(View.VISIBLE);
		titleIV.setImageResource(R.drawable.img_title_logo);
	}
	
	private void setupViewPager() {
		mainVP = (ViewPager) findViewById(R.id.main_fragment_m_viewpager);
		FragmentManager fm = getSupportFragmentManager();
		mAdapter = new MainFragmentPageAdapter(fm);
		// ViewPager keeps up to this many pages alive on each side of the current page instead of
		// destroying them.
		mainVP.setOffscreenPageLimit(4);
		mainVP.setAdapter(mAdapter);
		mainVP.setOnPageChangeListener(this);
	}
	
	private void setupRadioButton() {
		fragment1RB = (RadioButton) findViewById(R.id.main_fragment_1_radiobutton);
		fragment2RB = (RadioButton) findViewById(R.id.main_fragment_2_radiobutton);
		fragment3RB = (RadioButton) findViewById(R.id.main_fragment_3_radiobutton);
		fragment4RB = (RadioButton) findViewById(R.id.main_fragment_4_radiobutton);
		// Checked to match the pager's initial page 0.
		fragment1RB.setChecked(true);
	}

	private void setupTagLayout() {
		tagsRL=(FrameLayout)findViewById(R.id.main_activity_tags_rl);
		tagsTitle=(TextView)findViewById(R.id.main_tags_title_textview);
		tagsClean=(TextView)findViewById(R.id.main_tags_clean_textview);
		tagsClean.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Radio button n selects page n-1; onPageSelected syncs the buttons back when the user
		// swipes.
		switch (v.getId()) {
		case R.id.main_fragment_1_radiobutton:
			mainVP.setCurrentItem(0);
			break;
		case R.id.main_fragment_2_radiobutton:
			mainVP.setCurrentItem(1);
			break;
		case R.id.main_fragment_3_radiobutton:
			mainVP.setCurrentItem(2);
			break;
		case R.id.main_fragment_4_radiobutton:
			mainVP.setCurrentItem(3);
			break;
		case R.id.main_fragment_creat_watu_imageview:
			// Creating content requires login; otherwise a login dialog is shown instead.
			if (WaTuUtils.isLogin()) {
				Intent intent = new Intent(MainFragmentActivity.this,
						CreatWatuTypeActivity.class);
				startActivity(intent);
			} else {
				new WaTuUtils().showLoginDialog(MainFragmentActivity.this);
			}
			break;
		case R.id.main_tags_clean_textview:
			cleanTags();
			break;
		case R.id.topbar_left_imageview:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			// The tag chosen in search returns through onActivityResult under this request code.
			startActivityForResult(searchIntent, Constants.ActivityNum.OUT_TO_MAIN_ACTIVITY);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the search request with non-null data is applied.
		if (requestCode == Constants.ActivityNum.OUT_TO_MAIN_ACTIVITY && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String tTag = data.getStringExtra("tTag");
				tag = tTag;
				// Page 3 hides the tag bar, so the pager is moved to page 0, where the tag bar is
				// shown.
				if(mainVP.getCurrentItem() == 3){
					mainVP.setCurrentItem(0);
				}
				refreshTags(tTag);
			}
		}
	}
	
	/**
	 * For the title "cats", the bar reads "# cats #", and the same title is passed to all three
	 * list fragments.
	 */
	public void refreshTags(String title) {
		isTag = true;
		tagsRL.setVisibility(View.VISIBLE);
		tagsTitle.setText("# " + title + " #");
		initMainRecommendList(title);
		initMainSingleList(title);
		initMainQuestionList(title);
	}
	
	private void initMainRecommendList(String title) {
		RecommendFragment.newInstance(0).refreshList(title);
	}
	private void initMainSingleList(String title) {
		SingleFragment.newInstance(2).refreshList(title);
	}
	private void initMainQuestionList(String title) {
		QuestionAndAnswerFragment.newInstance(1).refreshList(title);
	}
	
	/**
	 * Reverses refreshTags: it hides and empties the bar and resets the three lists.
	 */
	private void cleanTags() {
		isTag = false;
		tagsRL.setVisibility(View.GONE);
		tagsTitle.setText(null);
		cleanMainRecommendList();
		cleanMainSingleList();
		cleanMainQuestionList();
	}
	
	private void cleanMainRecommendList() {
		RecommendFragment.newInstance(0).cleanList();
	}
	private void cleanMainSingleList() {
		SingleFragment.newInstance(2).cleanList();
	}
	private void cleanMainQuestionList() {
		QuestionAndAnswerFragment.newInstance(1).cleanList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The only message code the handler acts on.
	 */
	private static final int MSG_WHAT_NETWORK_GETAPPVERSION_FINISHED = 0x11;
	/**
	 * The looper of the version thread, quit in onDestroy so the thread ends with the activity.
	 */
	private volatile Looper versionLooper;
	/**
	 * The thread prepares a looper, publishes it for onDestroy, posts one message to the
	 * main-thread handler, then loops until the looper quits. The field is volatile so the main
	 * thread sees the value written by this thread.
	 */
	private void getAppVersionNum() {
		new Thread() {
			public void run() {
				Looper.prepare();
				versionLooper = Looper.myLooper();
				handler.sendEmptyMessage(MSG_WHAT_NETWORK_GETAPPVERSION_FINISHED);
				Looper.loop();
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_NETWORK_GETAPPVERSION_FINISHED:
				// Runs on the main thread because the handler was created there; the thread-pool
				// executor lets the version task run in parallel with other tasks.
				new GetAppVersionAsyncTask(MainFragmentActivity.this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetAppVersionPostCallBack(MainFragmentActivity.this));
				break;
			}
		};
	};
	
 
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors page index to radio button: page 0 checks button 1, up to page 3 checking button
		// 4.
		switch (arg0) {
		case 0:
			fragment1RB.setChecked(true);
			break;
		case 1:
			fragment2RB.setChecked(true);
			break;
		case 2:
			fragment3RB.setChecked(true);
			break;
		case 3:
			fragment4RB.setChecked(true);
			break;
		}
		setTagsRLVisible(arg0);
	}
	
	/**
	 * Only while a tag is active: page 3 hides the bar, and pages 0 to 2 show it. With no tag,
	 * visibility is left as cleanTags or the layout set it.
	 */
	private void setTagsRLVisible(int index) {
		if(isTag){
			if(index == 3){
				tagsRL.setVisibility(View.GONE);
			}else {
				tagsRL.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns 0 when it changes the bar's visibility, or the given downY otherwise. For example,
	 * hiding a visible bar returns 0, while hiding an already gone bar returns downY unchanged.
	 * With no top bar yet, it always returns downY.
	 */
	public static float setTopbarVisible(boolean isVisible,float downY) {
		if(topbarLayout != null){
			if(isVisible){
				if(topbarLayout.getVisibility() == View.GONE || topbarLayout.getVisibility() == View.INVISIBLE){
					topbarLayout.setVisibility(View.VISIBLE);
					downY=0;
				}
			}else {
				if(topbarLayout.getVisibility() == View.VISIBLE){
					topbarLayout.setVisibility(View.GONE);
					downY=0;
				}
			}
		}
		return downY;
	}

	MainFragmentPageAdapter mAdapter;
	
	/**
	 * The null check matters because onResumeFragments runs on every resume.
	 */
	private void registBroadcast(){
		// 只注册一次，onDestroy 时注销
		if (dataReceiver != null) {
			return;
		}
		dataReceiver=new DataReceiver();
		IntentFilter filter=new IntentFilter();
		// The receiver matches only broadcasts with this action.
		filter.addAction("com.solmeria.watu.ui.activity.MainFragmentActivity");
		registerReceiver(dataReceiver, filter);
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		registBroadcast();
	}
	
	DataReceiver dataReceiver;
	/**
	 * Sent as the "cmd" extra in the stop broadcast.
	 */
	public final static int CMD_STOP_SERVICE = 0;
	
	private class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast refreshes the mine view, then asks the listener on the
			// AutoLoginService action to stop.
			MineFragment.newInstance(3).refreshView();
			Intent stopServiceIntent = new Intent();
    		stopServiceIntent.setAction("com.solmeria.watu.service.AutoLoginService");
    		stopServiceIntent.putExtra("cmd", CMD_STOP_SERVICE);
    		sendBroadcast(stopServiceIntent);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws for a receiver that was never registered; that exception
			// is swallowed here.
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
		}
		if (versionLooper != null) {
			// Quitting ends Looper.loop(), so the version thread's run() returns.
			versionLooper.quit();
		}
		super.onDestroy();
	}
}
