/*
 * Adds a stretchable refresh header and a load-more footer to a ListView, using its own touch
 * handling. onTouchEvent measures raw finger movement, divides it by OFFSET_RADIO, and grows the
 * header's visible height at the top or the footer's bottom padding at the end. On release it may
 * start a refresh or a load. It then animates the pulled part back with one Scroller, which
 * computeScroll reads each frame; mScrollBack records which part is moving. The view keeps the
 * list's own scroll listener for itself and forwards each event to the listener the caller set.
 * stopRefresh and stopLoadMore end the busy states.
 */
package com.valsalix.blh.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.valsalix.blh.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 
 * The refresh header takes list position 0 only while pull-refresh is enabled:
 * setPullRefreshEnable(false) removes it, so item positions then equal adapter indices.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	/**
	 * Length in milliseconds of every spring-back animation.
	 */
	private final static int SCROLL_DURATION = 400;
	// 上拉超过此距离(px)松开即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拉动距离与手指移动距离之比
	private final static float OFFSET_RADIO = 1.8f;

	private final static int FOOTER_NORMAL = 0;
	private final static int FOOTER_READY = 1;
	private final static int FOOTER_LOADING = 2;

	/**
	 * -1 means no finger position has been recorded for the current gesture.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * SCROLLBACK_HEADER or SCROLLBACK_FOOTER. computeScroll applies the Scroller's current y to
	 * the part named here. A new startScroll replaces any animation still running.
	 */
	private int mScrollBack;
	// 使用者设置的滚动监听，XListView自己占用了父类的监听
	private OnScrollListener mScrollListener;
	/**
	 * onRefresh and onLoadMore are called without a null check. So this must be set before a pull
	 * or an idle scroll at the end can start one.
	 */
	private IXListViewListener mListViewListener;

	// 下拉头
	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * The full height of the header content, read once after the first layout and 0 until then. A
	 * pull past it arms the refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * While true, the header is held open at full height and no new refresh starts. stopRefresh
	 * clears it.
	 */
	private boolean mPullRefreshing = false;

	// 加载更多的尾部
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	/**
	 * While true, the footer shows loading and no new load starts. stopLoadMore and
	 * setPullLoadEnable(true) clear it.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// The list's own listener slot holds this view. The overridden setOnScrollListener stores
		// the caller's listener in mScrollListener instead.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The header is not selectable, so a tap on it does not reach onItemClick.
		addHeaderView(mHeaderView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Not selectable, so a tap on the footer does not reach onItemClick.
		addFooterView(mFooterView, null, false);
		// 默认不显示加载更多
		mFooterContent.setVisibility(View.GONE);

		// 布局完成后取得下拉头的完整高度
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself, so the height is read only from the first
						// layout.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**
	 * false removes the refresh header from the list; it is not added back by true.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			removeHeaderView(mHeaderView);
		}
	}

	/**
	 * 显示或隐藏加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any load in progress, so enabling again always shows the idle footer.
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a repeated call changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// mPullRefreshing is already false here, so resetHeaderHeight animates the header
			// fully closed.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		if (state == FOOTER_READY) {
			mFooterHintView.setText(R.string.pull_to_refresh_release_label);
		} else if (state == FOOTER_LOADING) {
			mFooterHintView.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			mFooterHintView.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The (int) cast drops the fraction of each step. A delta of 20.9 adds 20 px.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			// 拉过头部高度，松开即刷新
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Holds the list at its top while the header grows, so the header stays in view.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: fully closed, or to its full height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// There is nothing to animate when the header is already closed. During a refresh, a
		// header pulled no further than full height is left as it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Example: full height 100, pulled to 150. During a refresh it animates by -50 to 100;
		// otherwise by -150 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The y axis of the Scroller carries the height, not a scroll position. computeScroll
		// copies getCurrY into the header or footer.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw that invalidate causes makes the view call computeScroll, which starts the
		// animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The bottom padding is the footer's pull distance, and delta is added to it. Example:
		// padding 40 and delta 15 give 55, which is over 50, so the hint switches to the release
		// text.
		int height = mFooterView.getPaddingBottom() + (int) delta;
		if (!mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottom(height);
	}

	private void setFooterBottom(int height) {
		// A negative height is clamped to 0, so pushing back down never makes the padding
		// negative.
		mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(),
				mFooterView.getPaddingRight(), height < 0 ? 0 : height);
	}

	private void resetFooterHeight() {
		int bottom = mFooterView.getPaddingBottom();
		if (bottom > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		// The footer shows loading before the listener runs, so a listener that calls stopLoadMore
		// at once gets the idle footer back.
		mListViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A child can take ACTION_DOWN, so the first move may be the first event seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down the screen. Raw coordinates keep it
			// independent of the list's own scrolling.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled only at the top, when it is already open or the finger moves
			// down. An open header also lets an upward move shrink it. Example: a 36 px move down
			// adds 36 / 1.8 = 20 px of header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so that the next gesture starts from its own first event.
			mLastY = -1;
			// A release at the top always settles the header, even when nothing was pulled;
			// resetHeaderHeight ignores a closed header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				// Only a pull past the full height starts a refresh, and not while one is running.
				// The header then springs back to full height, not to 0.
				if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					mListViewListener.onRefresh();
				}
				resetHeaderHeight();
			}
			// The same rule at the end of the list. Bottom padding past PULL_LOAD_MORE_DELTA
			// starts a load, and the footer then springs back to 0.
			if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				if (!mPullLoading && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still receives every event, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw while the Scroller is active. postInvalidate asks for the next frame
		// until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				setFooterBottom(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在列表末尾时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and the footer, so this is when the footer row is
			// visible. A scroll that comes to rest there loads more with no pull at all.
			startLoadMore();
		}
		// The caller's listener gets every state change after the check above has run.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
