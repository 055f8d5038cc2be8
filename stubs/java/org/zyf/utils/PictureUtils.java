// Stand-in for org.zyf.utils.PictureUtils (a small utility library that can't be had): decodes, rounds, compresses and saves pictures.
package org.zyf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

	private static final String TAG = "PictureUtils";

	/**
	 * Writes bmp as a JPEG to path, making the parent folders first.
	 */
	public static void savePictrueToSDCard(String path, Bitmap bmp) {
		saveBitmap(path, bmp, 100);
	}

	/**
	 * Decodes the picture at srcPath and writes it again as a JPEG of the given quality to dstPath.
	 */
	public static void saveReduceQuality2(String dstPath, String srcPath, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			LogUtil.e(TAG, "can't decode " + srcPath);
			return;
		}
		saveBitmap(dstPath, bitmap, quality);
		bitmap.recycle();
	}

	/**
	 * Decodes the file that a file:// uri names.
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri) {
		return BitmapFactory.decodeFile(uri.getPath());
	}

	/**
	 * A copy of bitmap with its corners rounded by half its shorter side, so a square picture
	 * becomes round.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private static void saveBitmap(String path, Bitmap bmp, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}
}
