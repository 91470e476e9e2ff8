/*
 * Converts between encoded image bytes and Bitmap objects, and shrinks encoded images to a size
 * limit given in megabytes.
 */
package com.dorsario.social.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	public static Bitmap byteToBitmap(byte[] b) {
		if (b == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] imageBytes = baos.toByteArray();
				// The input bitmap is recycled after encoding, so callers must not draw or reuse
				// it afterwards.
				bitmap.recycle();
				baos.close();
				return imageBytes;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 压缩图片
	 *
	 * @param maxBitesSize 压缩后的图片大小 单位：M
	 *
	 */
	public static byte[] scaleImage(byte[] bytes, double maxBitesSize) {
		if (bytes == null) {
			return null;
		}

		// A zero or negative limit means no scaling, so the input is returned untouched.
		if (maxBitesSize <= 0) {
			return bytes;
		}

		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		int bitmapSize = bitmap.getByteCount();
		maxBitesSize = maxBitesSize * 1024 * 1024;

		// For example, a limit of 0.5 becomes 524288 bytes, and input already under that is
		// returned as is.
		if (bytes.length < maxBitesSize) {
			return bytes;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		int value = 100;
		// Re-encodes as JPEG at quality 100, then 90, and so on until the output fits. The loop
		// stops once value reaches 10, so 20 is the lowest quality tried and the result may still
		// exceed the limit.
		while (baos.toByteArray().length > maxBitesSize && value != 10) { // 极限情况，图片质量降到10%就不再继续压缩
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, value, baos);
			value -= 10;
		}

		return baos.toByteArray();
	}
}
