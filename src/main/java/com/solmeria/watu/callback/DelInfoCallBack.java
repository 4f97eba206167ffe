/*
 * Reports the result of deleting one item, identified by id and type, to a Handler and closes the
 * caller's progress dialog. On success it picks the message code from type and carries the id and
 * the server's "info" text in the message. Failures and timeouts show a toast and use
 * GET_DELINFO_FAIL.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelInfoCallBack extends CallBack
{
	private Context context;
	private MyProgressDialog myProgressDialog;
	private Handler handler;
	private Message msg;
	/**
	 * id is sent back as an int, so it must hold a decimal integer string.
	 */
	private String id;
	private int type;

	public DelInfoCallBack(Context context, Handler handler, String id, int type,
			MyProgressDialog myProgressDialog)
	{
		this.context = context;
		this.handler = handler;
		this.id = id;
		this.type = type;
		this.myProgressDialog = myProgressDialog;

		msg = new Message();
	}

	public void doCallBack(Map<String, Object> map)
	{
		if (map != null && !map.isEmpty())
		{
			String strResponse = (String) map.get("content");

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
							// type 5 is reported with its own message code
							if (type == 5)
							{
								msg.what = Constants.HandlerNum.GET_DELINFO_1;
							} else
							{
								msg.what = Constants.Handler.GET_DELINFO_SUCCESS;
							}

							// arg1 carries the deleted id, e.g. id "42" gives arg1 42, so the
							// receiver can tell which item went.
							msg.arg1 = Integer.parseInt(id);
							msg.obj = json.getString("info");
						} else
						{
							WaTuUtils.showToast(context, json.getString("info"));

							// On failure the toast is shown here, and the handler gets no text in
							// obj.
							msg.what = Constants.Handler.GET_DELINFO_FAIL;
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));

				msg.what = Constants.Handler.GET_DELINFO_FAIL;
			}
		}

		// The dialog is closed before the message goes out, on every path including an empty or
		// null map, so myProgressDialog must be non-null.
		if (myProgressDialog.isShowing())
		{
			myProgressDialog.cancelDialog();
		}

		if (handler != null)
		{
			handler.sendMessage(msg);
		}
	}
}
