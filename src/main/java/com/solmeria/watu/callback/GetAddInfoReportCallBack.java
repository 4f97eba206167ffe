/*
 * Handles the reply to an add-info report request, closing the caller's progress dialog and then
 * messaging the Handler. Success sends GET_ADD_INFO_REPORT_SUCCESS with the "info" text in obj. A
 * failure reply or a timeout sends GET_ADD_INFO_REPORT_FAIL with a toast. A null or empty map, bad
 * JSON or a reply without "success" leaves what at 0.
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

public class GetAddInfoReportCallBack extends CallBack
{
	private Context context;
	private MyProgressDialog myProgressDialog;
	private Handler handler;
	private Message msg;

	public GetAddInfoReportCallBack(Context context, Handler handler,
			MyProgressDialog myProgressDialog)
	{
		this.context = context;
		this.handler = handler;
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
							msg.what = Constants.Handler.GET_ADD_INFO_REPORT_SUCCESS;

							msg.obj = json.getString("info");
						} else
						{
							msg.what = Constants.Handler.GET_ADD_INFO_REPORT_FAIL;

							WaTuUtils.showToast(context, json.getString("info"));
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				// The fail code is set before the toast so the receiver sees the same code as for
				// a server-side failure.
				msg.what = Constants.Handler.GET_ADD_INFO_REPORT_FAIL;

				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		
		// Runs on every path, so myProgressDialog must be non-null when the callback fires.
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
