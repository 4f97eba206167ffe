/*
 * Reports the result of a push request through a toast and a Handler message. The server's "info"
 * text is always toasted when "success" is present, and msg.what becomes GET_PUSH_COM only when
 * "success" is "1".
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComPushCallBack extends CallBack
{
	private Context context;
	private Handler handler;
	private Message msg;

	public ComPushCallBack(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;

		msg = new Message();
	}

	public void doCallBack(Map<String, Object> map)
	{
		if (map != null && !map.isEmpty())
		{
			String strResponse = (String) map.get("content");

			// A reply that contains "timed out" skips JSON parsing and shows net_timeout instead.
			if (strResponse != null && !strResponse.contains("timed out"))
			{
				try
				{
					JSONObject json = new JSONObject(strResponse);

					if (json.has("success"))
					{
						String success = json.getString("success");

						if ("1".equals(success))
						{
							msg.what = Constants.HandlerNum.GET_PUSH_COM;

							WaTuUtils.showToast(context, json.getString("info"));
						} else
						{
							WaTuUtils.showToast(context, json.getString("info"));
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}

		// Sending happens after every branch, so an empty map, a timeout or a JSONException all
		// reach the handler with what 0.
		if (handler != null)
		{
			handler.sendMessage(msg);
		}
	}
}
