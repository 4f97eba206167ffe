/*
 * Returns a prebuilt view from a list shared with the screen instead of inflating one. position
 * and viewList are plain fields rather than Bundle arguments, so they are set only on fragments
 * made through newInstance.
 */
package com.solmeria.watu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager page that shows one of the views the screen built itself: view number position of the
 * list it is given.
 */
public class SuperAwesomeCardFragment extends Fragment {

	private int position;
	private List<View> viewList;

	public static SuperAwesomeCardFragment newInstance(int position, List<View> viewList) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();
		fragment.position = position;
		fragment.viewList = viewList;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// position must be a valid index of viewList.
		View view = viewList.get(position);
		// The same view comes back when the page is made again, so it leaves its old parent first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
