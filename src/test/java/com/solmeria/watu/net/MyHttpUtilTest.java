package com.solmeria.watu.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHttpUtilTest {

	@Test
	public void downloadsThroughTheProxySetting() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			File[] got = new File[1];
			boolean[] finished = new boolean[1];
			MyHttpUtil.downloadFile("http://app.example/db/tags2.db",
					new FileAsyncHttpResponseHandler(RuntimeEnvironment.getApplication()) {
						@Override
						public void onSuccess(File file) {
							got[0] = file;
						}

						@Override
						public void onFinish() {
							finished[0] = true;
						}
					});
			long deadline = System.currentTimeMillis() + 10000;
			while (!finished[0] && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertNotNull(got[0]);
			assertEquals("/db/tags2.db", Files.readString(got[0].toPath()));
		} finally {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
