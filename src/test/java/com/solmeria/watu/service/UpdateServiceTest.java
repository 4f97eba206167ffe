/*
 * Checks that UpdateService, started with an app name and a download URL, fetches the file over
 * HTTP and then starts an ACTION_VIEW intent that hands the saved file to the package installer. A
 * local HttpServer on a free port serves a fixed 50000-byte body. The result arrives
 * asynchronously, so the test polls the main looper until the installer intent shows up, then
 * compares the saved file's name and bytes with what was served.
 */
package com.solmeria.watu.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	/** The new version is saved under the app's name and handed to the package installer. */
	@Test
	public void downloadsThenOpensTheInstaller() throws Exception {
		byte[] apk = new byte[50000];
		apk[0] = 'P';
		// Port 0 lets the system pick a free port; the URL below reads it back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The length is announced before the body is written, so the client reads exactly
			// apk.length bytes.
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent start = new Intent(app, UpdateService.class).putExtra("Key_App_Name", "挖图")
					.putExtra("Key_Down_Url", "http://127.0.0.1:" + server.getAddress().getPort() + "/watu.apk");
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			Intent install = null;
			// Polls every 20 ms for up to 10 seconds, idling the main looper each pass so
			// callbacks posted by the service run.
			for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File file = new File(install.getData().getPath());
			assertEquals("挖图.apk", file.getName());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			// stop(0) shuts the server down at once, and the finally block runs it even when an
			// assertion failed.
			server.stop(0);
		}
	}
}
