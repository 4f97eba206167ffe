/*
 * Loads bitmaps from URLs off the UI thread on a shared pool of four threads. It checks a
 * process-wide memory cache first, then an optional file named by the url's MD5, then the network.
 * A downloaded bitmap goes into the memory cache, and the file copy is written only after the
 * bytes decode. Set cache2File and cachedDir before calling downloadImage, because the background
 * task reads them when it runs.
 */
package com.solmeria.watu.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.solmeria.watu.common.Constants;
import com.solmeria.watu.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片: 内存缓存 (所有实例共用), 可选文件缓存. 结果总是在 UI 线程回调,
 * 带上请求时的 URL; 内存中已有的图片在 downloadImage 中直接回调.
 */
public class AsyncImageLoader {

	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	/**
	 * The size is in bytes: one eighth of the heap limit, clamped to int. Through sizeOf, a 1000
	 * by 500 ARGB_8888 bitmap weighs 4000 × 500 = 2,000,000.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Row bytes times height is the bitmap's pixel buffer. Without this override each
			// entry would count as 1, and the limit would become a count of images.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * The four threads are shared by all loaders, capping concurrent loads at four. They are
	 * daemon threads, so they never keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Bound to the main looper, so deliver runs callbacks on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cache2File = false;
	private String cachedDir;

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * The context argument is not kept.
	 */
	public AsyncImageLoader(Context context) {
	}

	/** 是否同时缓存到文件 (目录由 setCachedDir 指定) */
	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	public void downloadImage(String url, ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	/**
	 * @param useCache
	 *            为 true 时先用缓存中的图片; 为 false 时总是重新下载
	 */
	public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
		// A null url is checked before the lookup, because LruCache.get rejects a null key.
		// useCache false skips the memory hit altogether.
		final Bitmap cached = url == null || !useCache ? null : memoryCache.get(url);
		if (cached != null) {
			// A memory hit calls back at once, on the caller's thread, before downloadImage
			// returns. Every other path reaches the callback through the handler.
			callback.onImageLoaded(cached, url);
			return;
		}
		// A null or empty url is never queued. The callback is posted with a null bitmap.
		if (url == null || url.length() == 0) {
			deliver(callback, cached, url);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// With useCache false, load also skips the file copy. The fresh bitmap still
				// replaces the memory entry.
				Bitmap bitmap = load(url, useCache);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				deliver(callback, bitmap, url);
			}
		});
	}

	private void deliver(final ImageCallback callback, final Bitmap bitmap, final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onImageLoaded(bitmap, url);
			}
		});
	}

	private Bitmap load(String url, boolean useCache) {
		// Example: every url maps to one file in cachedDir, named by its 32 hex digits of MD5.
		// With cache2File off or no directory set, file stays null and only the network is used.
		File file = cache2File && cachedDir != null ? new File(cachedDir, md5(url)) : null;
		try {
			// A file that fails to decode falls through to the network, and a good download then
			// overwrites it.
			if (file != null && useCache && file.isFile()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constants.NETTIMEOUT);
			conn.setReadTimeout(Constants.NETTIMEOUT);
			byte[] data;
			try {
				// Any status other than 200, such as 404 or 304, returns null without reading a
				// body. The finally still disconnects.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				data = out.toByteArray();
			} finally {
				conn.disconnect();
			}
			// The raw bytes are kept for the file copy, so the cached file holds the server's
			// encoded image rather than a re-encoded bitmap.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && file != null) {
				// Creates the cache folder on first write. The result is ignored; if creation
				// fails, the FileOutputStream below throws.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.e(TAG, url + " " + e);
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, url + " " + e);
		}
		return null;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// %032x pads the unsigned BigInteger with leading zeros, so a digest whose first byte
			// is zero still gives a 32-character name.
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the decimal hashCode, which
			// different urls can share.
			return String.valueOf(s.hashCode());
		}
	}

	/** 放大到屏幕宽度 (保持宽高比), 供尚无尺寸的视图显示 */
	public static Bitmap big(Bitmap bitmap) {
		int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		if (bitmap == null || screenWidth <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		// Example: a 400 by 300 bitmap on a 1080-pixel-wide screen gives scale 2.7 and a 1080 by
		// 810 result. The height is kept at least 1 for very flat images.
		float scale = (float) screenWidth / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, screenWidth,
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
