/*
 * Compares the version code reported by the server with the installed one and tells the user the
 * result. A newer server version opens a yes/no dialog whose yes button calls
 * WaTuUtils.getUpaccess. An equal or older one shows a long toast. Nothing is sent to a Handler,
 * and a null, empty or timed-out result does nothing at all.
 */
package com.solmeria.watu.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersionPostCallBack extends CallBack
{
	private Context context;

	public GetAppVersionPostCallBack(Context context)
	{
		this.context = context;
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
					// getString throws JSONException when "success" is absent, which lands in the
					// catch below.
					if (!json.getString("success").equals("1"))
					{

						Toast.makeText(this.context, "error", Toast.LENGTH_SHORT).show();
					} else
					{
						String ver = json.getString("version");
						// "version" must be a plain integer string. A non-numeric value throws
						// NumberFormatException, caught by the outer catch (Exception).
						int newVer = Integer.parseInt(ver);

						int oldVer = new WaTuUtils().getVersionCode(context);
						try
						{

							// Example: server "12" and installed 11 give 11 >= 12 false, so the
							// update dialog opens. An installed 12 shows the toast instead.
							if (oldVer >= newVer)
							{
								Toast.makeText(context.getApplicationContext(), "当前为最新版本",
										Toast.LENGTH_LONG).show();
							} else
							{
								// The dialog is built with the given context, not the application
								// context, so that context must be able to host a dialog.
								new AlertDialog.Builder(context)
										.setTitle("当前有新版本")
										.setMessage("检测到新版本,是否更新?")
										.setPositiveButton("是",
												new DialogInterface.OnClickListener()
												{
													public void onClick(
															DialogInterface dialog, int which)
													{
														new WaTuUtils().getUpaccess(context);
													}
												}).setNegativeButton("否", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.cancel();
											}
										}).show();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
