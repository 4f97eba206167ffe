/*
 * Handles the results of an SDK API request through IRequestListener. A completed request has its
 * JSON response written to the log. Each failure callback, from timeouts and HTTP status errors to
 * JSON and unknown exceptions, has an empty body, so a failure produces no log entry and no other
 * effect.
 */
package com.solmeria.watu.sina.listener;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.solmeria.watu.util.LogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQBaseApiListener implements IRequestListener {

	@Override
	public void onComplete(JSONObject response) {
		// Logs at error level with an empty tag, and nothing else reads the response.
		LogUtil.e("", "response : " + response.toString());
		
	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e) {
		
	}

	@Override
	public void onHttpStatusException(HttpUtils.HttpStatusException e) {
		
	}

	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onJSONException(JSONException e) {
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		
	}

	@Override
	public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
		
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e) {
		
	}

	@Override
	public void onUnknowException(Exception e) {
		
	}

}
