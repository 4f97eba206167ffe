/*
 * Fragment pager with two fixed titled pages. Count and titles come from TITLES, and each page is
 * built by SuperAwesomeCardFragment.newInstance from its position and the shared view list.
 */
package com.solmeria.watu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class MyAQAdapter extends FragmentPagerAdapter {

	private final String[] TITLES = { "我的提问", "我的回答" };
	private List<View> viewList;
	SuperAwesomeCardFragment sac;

	public MyAQAdapter(FragmentManager fm, List<View> viewList) {
		super(fm);
		this.viewList = viewList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// sac only keeps the most recently created page fragment.
		sac = SuperAwesomeCardFragment.newInstance(position, viewList);
		return sac;
	}
}
