/*
 * Supplies a pager with a fixed four pages, and maps each position to a fragment factory that
 * receives the same index. FragmentPagerAdapter calls getItem only when its FragmentManager holds
 * no fragment for that position yet.
 */
package com.solmeria.watu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solmeria.watu.fragment.MineFragment;
import com.solmeria.watu.fragment.QuestionAndAnswerFragment;
import com.solmeria.watu.fragment.RecommendFragment;
import com.solmeria.watu.fragment.SingleFragment;

/**
 * MainFragmentActivity's four pages. Each is its fragment's newInstance singleton, the same object
 * the activity later refreshes.
 */
public class MainFragmentPageAdapter extends FragmentPagerAdapter {

	public MainFragmentPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// Keep this count in step with the switch below. Positions 0 to 2 have their own case and
		// everything else falls to default, so a larger count without new cases would repeat
		// MineFragment.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return RecommendFragment.newInstance(0);
		case 1:
			return QuestionAndAnswerFragment.newInstance(1);
		case 2:
			return SingleFragment.newInstance(2);
		default:
			return MineFragment.newInstance(3);
		}
	}
}
