/*
 * Starts an asynchronous GET whose body the given file handler receives, with a new client per
 * call. With no system proxy host set, the request goes direct.
 */
package com.solmeria.watu.net;

import android.net.Proxy;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

/**
 * 文件下载 (标签库). 与 HttpUtil 一样, 有系统代理时经代理访问.
 */
public class MyHttpUtil {

	public static void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {
			client.setProxy(proxyHost, Proxy.getDefaultPort());
		}
		client.get(url, handler);
	}
}
