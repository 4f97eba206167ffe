/*
 * Runs AsyncImageLoader against a local HttpServer set as the HTTP proxy, so every plain http url
 * reaches it. Only /a.png answers, with a 2 by 2 PNG, and every other path gets a 404. The
 * callback records each url, each bitmap, and whether every delivery ran on the main looper. The
 * static helpers let adapter tests drop a url from the loader's memory cache, wait for it to load
 * and be handed on, and check that a reused row keeps its picture when a late download lands.
 */
package com.solmeria.watu.imageloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.solmeria.watu.net.TestServer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

	private HttpServer server;
	private final List<String> delivered = new ArrayList<>();
	private final List<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Stays true only while every callback runs on the main looper.
	 */
	private boolean allOnMain = true;

	private final AsyncImageLoader.ImageCallback callback = (bitmap, url) -> {
		allOnMain &= Looper.myLooper() == Looper.getMainLooper();
		delivered.add(url);
		bitmaps.add(bitmap);
	};

	@Before
	public void serveOnePng() throws Exception {
		Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/a.png");
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// The proxy properties send HttpURLConnection's plain http requests to the local server,
		// so "images.example" never needs a real lookup; they are cleared after each test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static LruCache<String, Bitmap> memory() {
		// The memory cache is a private static field of the loader, reached by reflection.
		return ReflectionHelpers.getStaticField(AsyncImageLoader.class, "memoryCache");
	}

	/** For the adapters' tests: url is not loaded yet, so the next request for it is answered later, as in a fast scroll. */
	public static void forget(String url) {
		memory().remove(url);
	}

	/** Waits until url is loaded and handed to the callbacks that asked for it. */
	public static void awaitLoaded(String url) throws InterruptedException {
		TestServer.await(() -> memory().get(url) != null);
		Thread.sleep(100); // the loader hands the picture on right after keeping it
		ShadowLooper.idleMainLooper();
	}

	/** Reuses the row of item from, whose picture late is still on its way, for item to (whose picture own, if any, is loaded first): view id keeps what it shows once late arrives. */
	public static void assertReusedRowKeepsItsOwn(ListAdapter adapter, ViewGroup list, int to, String own, int from, String late, int id) throws InterruptedException {
		// The own picture is loaded first, so rebinding to item to is a memory hit and shows at
		// once.
		if (own != null) {
			adapter.getView(to, null, list);
			awaitLoaded(own);
		}
		// Dropping late from the cache makes the next request for it go to the network, so it
		// arrives after the rebind.
		forget(late);
		View row = adapter.getView(from, null, list);
		adapter.getView(to, row, list);
		ImageView image = row.findViewById(id);
		// The drawable is captured before the late picture arrives, so the assert below proves the
		// late delivery left it alone.
		Drawable shown = image.getDrawable();
		awaitLoaded(late);
		assertSame(shown, image.getDrawable());
	}

	private void waitFor(int count) throws InterruptedException {
		// The loop idles the main looper on every pass so that posted deliveries run, and gives up
		// after 10 s; the count check then reports the shortfall.
		long deadline = System.currentTimeMillis() + 10000;
		while (delivered.size() < count && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, delivered.size());
	}

	@Test
	public void deliversOnMainLooperWithRequestedUrlAndCaches() throws Exception {
		File dir = Files.createTempDirectory("img").toFile();
		AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
		loader.setCache2File(true);
		// The file cache is turned on into a fresh temp directory, so after one download it holds
		// exactly one file.
		loader.setCachedDir(dir.getPath());
		String url = "http://images.example/a.png";
		loader.downloadImage(url, true, callback);
		waitFor(1);
		assertNotNull(bitmaps.get(0));
		assertEquals(1, dir.list().length);

		// A memory hit is delivered at once: the adapters rebind in the callback, and a posted
		// delivery would bind, load and rebind again without end.
		loader.downloadImage(url, callback);
		assertEquals(2, delivered.size());
		assertSame(bitmaps.get(0), bitmaps.get(1));

		// A 404 still reaches the callback, with a null bitmap, and in the order requested.
		loader.downloadImage("http://images.example/missing.png", true, callback);
		waitFor(3);
		assertNull(bitmaps.get(2));
		assertEquals(List.of(url, url, "http://images.example/missing.png"), delivered);
		assertTrue(allOnMain);
	}
}
