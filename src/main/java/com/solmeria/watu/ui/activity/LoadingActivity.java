/*
 * Start screen. On the first launch, tracked by the "firstFlag" key in the "firstIn" preferences,
 * it shows a four-page ViewPager guide. On later launches it sends IN_TO_MAIN_ACTIVITY to
 * MyHandler after 1000 ms. During the guide, that same message is sent 1500 ms after the last page
 * is selected. Both paths then call isStartService. It starts AutoLoginService when a user mail is
 * stored, and PushService unless the "push" preference is true.
 */
package com.solmeria.watu.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;

import com.solmeria.watu.R;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.handler.MyHandler;
import com.solmeria.watu.service.AutoLoginService;
import com.solmeria.watu.service.PushService;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity {
	
	/**
	 * The four guide page views. The adapter hands out these same objects, so instantiateItem
	 * returns the view itself, which matches the identity check in isViewFromObject.
	 */
	List<View> list;
	
	MyHandler myHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		
		myHandler = new MyHandler(this, true);
		
		if (checkFirstIn()) {
			setupView();
		} else {
			// Returning users skip the guide; the handler gets the message after one second.
			myHandler.sendEmptyMessageDelayed(Constants.ActivityNum.IN_TO_MAIN_ACTIVITY, 1000);	
		}
		
		// Called on both paths, so the services start whether or not the guide is shown.
		isStartService();
	}
	
	private void setupView() {
		
		list = new ArrayList<View>();
		list.add(getLayoutInflater().inflate(R.layout.loading_viewpager_1, null));
		list.add(getLayoutInflater().inflate(R.layout.loading_viewpager_2, null));
		list.add(getLayoutInflater().inflate(R.layout.loading_viewpager_3, null));
		list.add(getLayoutInflater().inflate(R.layout.loading_viewpager_4, null));
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.loading_viewpager);
		
		viewPager.setVisibility(View.VISIBLE);
		
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is inflated only once, in setupView, and is added back at index 0
				// whenever the pager asks for it.
				container.addView(list.get(position), 0);
				return list.get(position);
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(list.get(position));
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return (view == object);
			}
		});
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// With four pages this fires when index 3 is selected, and again on each later
				// selection of that page.
				if (position == list.size() - 1) {
					myHandler.sendEmptyMessageDelayed(Constants.ActivityNum.IN_TO_MAIN_ACTIVITY,
							1500);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void isStartService() {

		// The empty default stands for no saved mail. The service starts only when stringIsNull
		// reports false for the stored value.
		String userMail = getSharedPreferences("user_info",MODE_PRIVATE).getString("usermail", "");
		
		if (!WaTuUtils.stringIsNull(userMail)) {
			Intent userServiceIntent = new Intent(this,AutoLoginService.class);
			startService(userServiceIntent);
		}

		
		// The default of false means PushService starts unless "push" has been saved as true.
		if (!SharedPreferencesUtil.getBooleanSharedPreference(this, "push", false)) {
			Intent pushServiceIntent = new Intent(this,PushService.class);
			startService(pushServiceIntent);
		}
		
	}
	
	/**
	 * Returns true only when "firstFlag" is absent or true. It writes false at once with a
	 * synchronous commit, so every later launch skips the guide, even if this one was left before
	 * the last page.
	 */
	private boolean checkFirstIn() {
		
		SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);

		boolean isFirstIn = preferences.getBoolean("firstFlag", true);
		
		if(isFirstIn) {
            Editor editor = preferences.edit();
            editor.putBoolean("firstFlag", false);
            editor.commit();     
        } else {
        	isFirstIn = false;
        }
		
		return isFirstIn;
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
