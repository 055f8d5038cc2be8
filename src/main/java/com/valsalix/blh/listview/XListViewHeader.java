/*
 * Pull-down header for a list that shows an arrow, a hint text and a progress spinner, with a
 * visible height set by the caller. It starts collapsed at height zero. As the user drags, the
 * caller grows it with setVisiableHeight and moves it between normal, ready and refreshing with
 * setState. setState swaps the arrow for the spinner and changes the hint text.
 */
package com.valsalix.blh.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalix.blh.R;

/**
 * 下拉头
 * 
 */
public class XListViewHeader extends LinearLayout {
	public Context context;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Starts as STATE_NORMAL, so a first setState(STATE_NORMAL) returns at once and leaves the
	 * hint at its layout default.
	 */
	private int mState = STATE_NORMAL;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Only this inflated container changes height; the outer layout wraps it, so the header
		// grows and shrinks with it.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the content pinned to the lower edge, so a drag shows the bottom of
		// the header first.
		setGravity(Gravity.BOTTOM);

		// findViewById searches all descendants, so these ids resolve inside the container added
		// just above.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		
		// 使用自定义的加载动画作为进度条
        Drawable drawable = getResources().getDrawable(R.anim.header_loading); 
        mProgressBar.setIndeterminateDrawable(drawable);
	}

	public void setState(int state) {
		// Repeated calls with the same state during a drag return here, so the text and views are
		// not reset on every move.
		if (state == mState)
			return;

		// The arrow's animation is cleared before hiding it, so an arrow rotation still running
		// does not continue behind the spinner.
		if (state == STATE_REFRESHING) {
			// 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			// 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(context
					.getString(R.string.pull_to_refresh_from_bottom_pull_label));
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView
						.setText(context
								.getString(R.string.pull_to_refresh_from_bottom_release_label));
			}
			break;
		case STATE_REFRESHING:
			mHintTextView
					.setText(context
							.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			break;
		default:
		}

		// Updated last, so the checks above compare against the previous state.
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// A negative height from overscroll maths is clamped, so -12 becomes 0 and the header
		// collapses instead of failing.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the height last given to setVisiableHeight, 0 after construction, not the
		// measured height on screen.
		return mContainer.getLayoutParams().height;
	}

	private final int ROTATE_ANIM_DURATION = 180;

}
