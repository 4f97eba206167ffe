/*
 * Fragment pager with four fixed titled pages. Page count and titles come from the TITLES array,
 * and each page is made by SuperAwesomeCardFragment.newInstance from its position and the shared
 * view list.
 */
package com.solmeria.watu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
	
	private final String[] TITLES = { "最IN", "热爱", "瞬间", "问答" };
	private List<View> viewList;
	SuperAwesomeCardFragment sac;
	
	public MainViewPagerAdapter(FragmentManager fm,List<View> viewList) {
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
		// sac only holds the most recently created page fragment.
		sac =  SuperAwesomeCardFragment.newInstance(position, viewList);
		return sac;
	}
}
