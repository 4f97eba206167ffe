/*
 * Starts a download service when an update-check response says so. The "content" string is parsed
 * as JSON, and when "success" equals "1", UpdateService is started with the app name from
 * resources and the "url" field as extras. A null body, a timed-out body or any other code ends
 * quietly, with no toast and no service.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.content.Intent;

import com.solmeria.watu.R;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.service.UpdateService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpaccessPostCallBack extends CallBack {
	
	private Context context;

	public GetUpaccessPostCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void doCallBack(Map<String, Object> data) {
		if (data != null && !data.isEmpty()) {
			String strResponse = (String) data.get("content");
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject json = new JSONObject(strResponse);
					// A missing "success" or "url" key throws JSONException before startService is
					// reached, and the catch below swallows it, so nothing starts.
					if (json.getString("success").equals("1")) {
						Intent intent = new Intent(context, UpdateService.class);
						intent.putExtra("Key_App_Name",
								context.getResources().getString(R.string.watu));
						intent.putExtra("Key_Down_Url", json.getString("url"));

						context.startService(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
