/*
 * Blurs a bitmap with a sliding box average, run over every row and then every column, three
 * times. The passes alternate between two int arrays: rows go from pix into tmp, and columns go
 * from tmp back into pix. After each pair of passes the result is back in pix, ready for
 * setPixels.
 */
package com.solmeria.watu.util;

import android.graphics.Bitmap;

/**
 * 模糊: 横向与纵向的盒式模糊各做三遍, 近似高斯模糊.
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// The input is reused only when the caller allows it and it is mutable. Otherwise the
		// caller's bitmap is left as it was, and a mutable copy is blurred.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1 || bitmap == null) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Three box passes of radius r stand in for the requested radius: 10 gives r = 3, and 1 or
		// 2 still give r = 1.
		int r = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, r, 1, w);
			boxBlur(tmp, pix, h, w, r, w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs every line of src into dst. A line has len pixels spaced step apart; lines start
	 * lineStep apart, count of them.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int count, int r, int step, int lineStep) {
		int div = 2 * r + 1;
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			// This primes the window for pixel 0. Indices -r..r clamp to 0..r, so with r = 1 the
			// samples are pixels 0, 0 and 1.
			for (int i = -r; i <= r; i++) {
				// Edge pixels are repeated, so the window always holds 2r+1 samples and the divide
				// by div stays correct.
				int c = src[base + clamp(i, len) * step];
				a += c >>> 24;
				red += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Each step writes the current window's average, then slides the window one pixel
				// by adding the entering pixel and removing the leaving one. The unsigned shift
				// keeps the alpha sum positive.
				dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
				int in = src[base + clamp(i + r + 1, len) * step];
				int out = src[base + clamp(i - r, len) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
