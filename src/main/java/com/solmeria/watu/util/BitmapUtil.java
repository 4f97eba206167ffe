/*
 * Holds two bitmap helpers. One encodes a bitmap as JPEG at quality 80 and turns the bytes into
 * Base64 text. The other draws a bitmap through a rounded mask onto a new ARGB bitmap and leaves
 * the input untouched.
 */
package com.solmeria.watu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** JPEG 压缩后转为 Base64 文本 (上传用) */
	public String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP leaves out line breaks, so the result is a single line of text.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 圆角 (头像) */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		// The radius is half the shorter side. A square becomes a circle, and a 200×100 bitmap
		// becomes a pill with radius 50.
		float round = Math.min(w, h) / 2f;
		canvas.drawRoundRect(new RectF(rect), round, round, paint);
		// SRC_IN keeps the bitmap's pixels only where the anti-aliased rounded shape was already
		// drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
