/*
 * Turns a string into a QR code Bitmap: zxing encodes it into a BitMatrix, each module becomes a
 * black or white ARGB pixel, and the pixel array is copied into a new bitmap in one setPixels
 * call.
 */
package com.ixrerix.tv.cinema.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a black-on-white QR code bitmap (zxing).
 */
public class QRCodeUtil {

	public QRCodeUtil() {
	}

	/**
	 * QR code of contents at width x height pixels; null for empty contents.
	 */
	public Bitmap encodeAsBitmap(String contents, int width, int height) throws WriterException {
		// Empty or null text gives null without calling zxing; other failures of encode surface to
		// the caller as WriterException.
		if (contents == null || contents.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		// Sizes are read back from the matrix rather than taken from the width and height asked
		// for.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
