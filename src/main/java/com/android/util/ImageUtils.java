/*
 * Bitmap helpers for loading, saving, cropping, blurring, masking and scaling pictures. The
 * cropping methods build on each other: getRoundedBitmap squares the picture through
 * getSquareBitmap, which can round its corners through toRoundCorner, and small just forwards to
 * zoom.
 */
package com.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	// 读取本地图片，按最大内存（字节）缩小采样；文件不存在或无法解码时返回null
	public static Bitmap getBitmap(String path, int maxBytes) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The bounds-only decode above measured the picture without loading its pixels. The sample
		// size now doubles until width x height x 4 bytes fits, and maxBytes of zero or less means
		// full size. Example: 4000x3000 against 786,432 bytes tries 48,000,000, then 12,000,000,
		// then 3,000,000, and fits at sample 8 with 750,000.
		while (maxBytes > 0 && (long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > maxBytes) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			File file = new File(path);
			// A bare file name has no parent, so the exception it causes is caught below and false
			// is returned.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 居中裁剪为正方形
	public static Bitmap getSquareBitmap(Bitmap bitmap, int size, boolean isRadiu) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centred crop: a 400x300 bitmap gives side 300 taken from x 50, y 0. A size of zero or
		// less keeps that side length.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		if (size > 0) {
			square = Bitmap.createScaledBitmap(square, size, size, true);
		}
		return isRadiu ? toRoundCorner(square) : square;
	}

	// 盒式模糊
	public static Bitmap BoxBlurFilter(Bitmap bitmap, int iterations) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] out = new int[pixels.length];
		// Each pass reads the previous pass's pixels and writes into out, then copies out back.
		// Zero iterations return an unblurred copy.
		for (int n = 0; n < iterations; n++) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int a = 0, r = 0, g = 0, b = 0, count = 0;
					for (int dy = -1; dy <= 1; dy++) {
						for (int dx = -1; dx <= 1; dx++) {
							int xx = x + dx, yy = y + dy;
							if (xx >= 0 && xx < width && yy >= 0 && yy < height) {
								int c = pixels[yy * width + xx];
								a += Color.alpha(c);
								r += Color.red(c);
								g += Color.green(c);
								b += Color.blue(c);
								count++;
							}
						}
					}
					// Only in-bounds neighbours count, so corners average 4 pixels, edges 6 and
					// inner pixels 9.
					out[y * width + x] = Color.argb(a / count, r / count, g / count, b / count);
				}
			}
			System.arraycopy(out, 0, pixels, 0, pixels.length);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	// 圆形裁剪，可带白色描边
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int size, boolean isStroke) {
		Bitmap square = getSquareBitmap(bitmap, size, false);
		int side = square.getWidth();
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the picture only inside the drawn circle, and everything outside it becomes
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(square, 0, 0, paint);
		if (isStroke) {
			Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setColor(Color.WHITE);
			// The stroke sits inside the edge: side 160 gives width 6 and radius 77, so the outer
			// half of the stroke ends at 80.
			stroke.setStrokeWidth(side / 32f + 1);
			canvas.drawCircle(side / 2f, side / 2f, side / 2f - stroke.getStrokeWidth() / 2, stroke);
		}
		return output;
	}

	public static Bitmap zoom(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap small(Bitmap bitmap, float scale) {
		return zoom(bitmap, scale);
	}

	// 固定半径的圆角
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is a fixed 12 pixels, whatever the bitmap size.
		canvas.drawRoundRect(new RectF(rect), 12, 12, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
