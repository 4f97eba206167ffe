/*
 * Posts the outcome of a feedback submission to a Handler. On "success" "1" it sets GET_FEED_BACK
 * and passes the "info" text in obj without a toast, leaving display to the receiver. Otherwise it
 * toasts "info" or net_timeout, and the message goes out with what 0.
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

public class FeedbackPostCallBack extends CallBack
{
	private Context context;
	private Handler handler;
	private Message msg;

	public FeedbackPostCallBack(Context context, Handler handler)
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

			// Any reply containing "timed out" is treated as a network timeout rather than parsed.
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
							msg.what = Constants.HandlerNum.GET_FEED_BACK;

							msg.obj = json.getString("info");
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

		if (handler != null)
		{
			handler.sendMessage(msg);
		}
	}
}
