/*
 * Reports the result of a like request for one item to a Handler. On "success" equal to "1", the
 * message carries LIKE_SINGLE_SUCCESS, the position in arg1 and the id in obj, so the receiver can
 * find the affected row. Any other code or a timeout sets LIKE_SINGLE_FAIL. The server's "info"
 * text is toasted on both success and failure.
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

public class LikeSingleCallBack extends CallBack {

	private Context context;

	private Handler handler;

	private Message msg;
	
	/**
	 * Echoed back unchanged in msg.obj on success, together with position in arg1, so the handler
	 * knows which item the result belongs to.
	 */
	private String id;
	
	private int position;

	public LikeSingleCallBack(Context context, Handler handler, String id,
			int position) {

		this.context = context;
		this.handler = handler;
		this.id = id;
		this.position = position;
		this.msg = new Message();

	}

	@Override
	public void doCallBack(Map<String, Object> data) {

		if (null != data && !data.isEmpty()) {

			String strResponse = (String) data.get("content");

			if (null != strResponse && !strResponse.contains("timed out")) {

				try {

					JSONObject json = new JSONObject(strResponse);

					// A body without "success", or one that fails to parse, leaves what at 0 and
					// shows no toast, yet the message is still sent.
					if (json.has("success")) {

						String code = json.getString("success");

						if ("1".equals(code)) {
							
							msg.what = Constants.HandlerNum.LIKE_SINGLE_SUCCESS;
							msg.arg1 = position;
							msg.obj = id;
							WaTuUtils.showToast(context,
									json.getString("info"));

						} else {
							
							msg.what = Constants.HandlerNum.LIKE_SINGLE_FAIL;

							WaTuUtils.showToast(context,
									json.getString("info"));
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {

				WaTuUtils.showToast(context, context.getResources().getString(
						R.string.net_timeout));
				
				msg.what = Constants.HandlerNum.LIKE_SINGLE_FAIL;

			}

		}

		if (null != handler) {

			handler.sendMessage(msg);
		}
	}
}
