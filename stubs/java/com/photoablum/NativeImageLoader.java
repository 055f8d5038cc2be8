// Stand-in for com.photoablum.NativeImageLoader (a photo-album helper that can't be had): loads local pictures, scaled down, off the main thread.
package com.photoablum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local pictures on a small pool, keeps them in a memory cache and hands them back on the
 * main thread.
 */
public class NativeImageLoader {

	private static final NativeImageLoader mInstance = new NativeImageLoader();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mImageThreadPool;

	private NativeImageLoader() {
		// A quarter of the memory the app may use, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * Returns the cached picture at path, or null and then decodes it in the background, down-sampled
	 * to no less than mPoint's size, and passes it to mCallBack on the main thread (the bitmap is null
	 * if the file can't be decoded).
	 */
	public Bitmap loadNativeImage(final String path, Point mPoint, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap == null) {
			// The point is read now, as the caller may change it later.
			final int width = mPoint.x;
			final int height = mPoint.y;
			if (mImageThreadPool == null) {
				mImageThreadPool = Executors.newFixedThreadPool(2);
			}
			mImageThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					final Bitmap mBitmap = decodeThumbBitmapForFile(path, width, height);
					if (mBitmap != null) {
						mMemoryCache.put(path, mBitmap);
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mCallBack.onImageLoader(mBitmap, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	/**
	 * Drops the pending work and callbacks. The next loadNativeImage starts a new pool.
	 */
	public void closeNativeImageLoader() {
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest power of two that keeps the picture at least viewWidth x viewHeight.
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		while (options.outWidth / (inSampleSize * 2) >= viewWidth
				&& options.outHeight / (inSampleSize * 2) >= viewHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
