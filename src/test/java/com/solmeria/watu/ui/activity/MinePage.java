/*
 * A MineFragment whose refreshView only counts calls; install puts a new one into MineFragment's
 * static field fragment by reflection, and remove sets that field back to null.
 */
package com.solmeria.watu.ui.activity;

import com.solmeria.watu.fragment.MineFragment;

import java.lang.reflect.Field;

/**
 * The Mine page as MineFragment.newInstance(3) hands it out, standing in for the one the main screen
 * shows (its layout is the main screen's): it counts the refreshes the account screens ask for.
 */
class MinePage extends MineFragment {
	int refreshed;

	@Override
	public void refreshView() {
		refreshed++;
	}

	static MinePage install() throws Exception {
		MinePage page = new MinePage();
		set(page);
		return page;
	}

	static void remove() throws Exception {
		set(null);
	}

	private static void set(MineFragment page) throws Exception {
		Field f = MineFragment.class.getDeclaredField("fragment");
		f.setAccessible(true);
		// The target is null because the field is static.
		f.set(null, page);
	}
}
