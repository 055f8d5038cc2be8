/*
 * Lets a picture be fitted, pinch-zoomed, double-tap-zoomed and dragged by drawing it through one
 * matrix that the view owns. Every gesture changes mMatrix in place. fitImage rebuilds it from
 * scratch; zoom and the scroll handler add a scale or a translation to it. checkBounds then shifts
 * the result so the picture stays centred or edge to edge, and hands it to setImageMatrix.
 * mFitScale, set by fitImage, is the lowest allowed scale and the base for the double-tap and
 * maximum scales. canScrollHorizontally and onTouchEvent tell a parent pager when the image, not
 * the pager, should take a drag.
 */
package com.valsalix.blh.bigbitmap;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：两指缩放、双击放大/还原、放大后拖动，单击回调OnSingleTapListener
 */
public class MatrixImageView extends ImageView {

	// 双击放大倍数与最大倍数，相对于适应屏幕时的大小
	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	/**
	 * The only matrix the view draws with. Gestures change this one object, and fitImage or
	 * checkBounds passes it to setImageMatrix after every change.
	 */
	private Matrix mMatrix = new Matrix();
	// 适应屏幕时的缩放比例
	private float mFitScale = 1f;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * onSingleTapConfirmed calls this without a null check, so setOnSingleTapListener must run
	 * before the user can tap.
	 */
	private OnSingleTapListener mSingleTapListener;

	public MatrixImageView(Context context) {
		super(context);
		// MATRIX makes the view draw through setImageMatrix. Every method below depends on that.
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// GestureDetector confirms a single tap only after the double-tap timeout has
				// passed, so a double tap never also fires this callback.
				mSingleTapListener.onSingleTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 已放大时还原，否则以点击处为中心放大
				if (getScale() > mFitScale) {
					fitImage();
				} else {
					// Scale is at the fit scale here, because onScale never goes below it. A
					// factor of 2 about the tap point gives exactly twice the fit scale, which is
					// still under MAX_SCALE.
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll events that arrive during a pinch are dropped, so only the scale detector
				// moves the picture then.
				if (!mScaleDetector.isInProgress()) {
					// distanceX and distanceY are the previous position minus the current one, so
					// negating them moves the picture with the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					checkBounds();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is limited so the scale stays between fit and MAX_SCALE times fit.
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Take mFitScale = 1 as an example. At scale 1.0, factor 0.8 would give 0.8, so
				// the factor becomes 1.0 and nothing changes. At scale 3.8, factor 1.1 would give
				// 4.18, so the factor becomes 4 / 3.8 ≈ 1.053 and lands exactly on 4.
				if (scale * factor < mFitScale) {
					factor = mFitScale / scale;
				} else if (scale * factor > mFitScale * MAX_SCALE) {
					factor = mFitScale * MAX_SCALE / scale;
				}
				// Scaling about the pinch focus keeps the point between the fingers still.
				zoom(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
		this.mSingleTapListener = onSingleTapListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new picture is fitted at once. Before layout the view width is 0, so fitImage
		// returns, and onSizeChanged fits the picture later.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any size change throws away the current zoom and fits the picture again.
		fitImage();
	}

	/**
	 * 图片居中并完整显示。Does nothing until both the view size and the image size are known.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole picture fit. Example: a 1000×500 picture in a 500×500
		// view gives min(0.5, 1.0) = 0.5, so it shows at 500×250.
		mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		// Centres the scaled picture. In the example above the offsets are ((500-500)/2,
		// (500-250)/2) = (0, 125).
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float px, float py) {
		// Scaling about (px, py) keeps that point of the picture under the tap or the fingers.
		// checkBounds may then move it to close gaps.
		mMatrix.postScale(factor, factor, px, py);
		checkBounds();
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only MSCALE_X is read. This class posts only equal X and Y scales plus translations, so
		// the X scale is also the Y scale.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片在屏幕上的位置
	 */
	private RectF getImageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// mapRect turns the picture's own bounds into on-screen view coordinates. With no
			// drawable the rectangle stays empty at the origin.
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 比控件小的方向居中，比控件大的方向不留空白
	 */
	private void checkBounds() {
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			// A picture no wider than the view is centred. Example: view width 500, picture width
			// 300 at left 50 gives dx = (500 - 300) / 2 - 50 = 50, which moves it to left 100.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// The picture is wider than the view. A gap on the left is closed by moving left; a
			// gap on the right is closed by the next branch.
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		// If there is no gap and no centring is needed, dx and dy stay 0, and the matrix is
		// applied unchanged.
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/**
	 * ViewPager asks this before taking a horizontal drag, so a zoomed image is dragged until its
	 * edge is reached and only then the page turns.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getImageRect();
		if (direction > 0) {
			// The 1 px margin means an edge within one pixel of the view side counts as reached,
			// and the pager may then take the drag.
			return rect.right > getWidth() + 1;
		}
		return rect.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 两指缩放时不让ViewPager翻页
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector sees each event first, so isInProgress is already current when the
		// gesture detector's onScroll checks it.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	public interface OnSingleTapListener {
		public void onSingleTap();
	}
}
