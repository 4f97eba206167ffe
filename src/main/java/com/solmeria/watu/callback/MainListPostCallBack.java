/*
 * Receives a response map and does nothing with it.
 */
package com.solmeria.watu.callback;

import com.solmeria.watu.net.CallBack;

import java.util.Map;

public class MainListPostCallBack extends CallBack {

	@Override
	public void doCallBack(Map<String, Object> data) {

	}

}
