/*
 * Reports whether a mail check succeeded by putting Constants.HttpNum.HTTP_SUCCESS in msg.arg1,
 * not in msg.what. Any other outcome toasts the server's "info" text or net_timeout, and the
 * message still goes out with arg1 0. The receiver therefore has to test arg1 to tell success from
 * failure.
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

public class GetCheckMailCallBack extends CallBack
{
	private Context context;
	private Handler handler;
	private Message msg;

	public GetCheckMailCallBack(Context context, Handler handler)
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

			// Replies containing "timed out" are reported as a timeout without being parsed.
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
							msg.arg1 = Constants.HttpNum.HTTP_SUCCESS;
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
