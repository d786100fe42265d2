/*
 * Adds a pull-up-to-load-more footer to the bottom of a ScrollView's single child. The footer is
 * inflated in init and hidden with a negative bottom padding. setOnScrollListener attaches it to
 * the child. onTouchEvent moves a small state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH,
 * REFRESHING), and changeFooterViewByState redraws the footer for each state. Entering REFRESHING
 * calls more(), which asks the listener for the next page. The caller must call onComplete when
 * the load ends, because only onComplete returns the view from REFRESHING to DONE.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;

import java.sql.Date;

/**
 * 上拉获取更多
 */
public class PullGetMoreScrollView extends ScrollView {
	private final String TAG = "PullGetMoreScrollView";
	
	// 判断是否反向旋转，以完成向上的箭头
	private boolean isBack;

	// 状态
	private int state = State.DONE;

	// 底部外层View
	private LinearLayout footViewGroup;
	private MbImageView footArrowMbImageView;
	
	private ProgressBar footProgressBar;
	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;

	// 底部视图内容高度
	private int footContentHeight;

	/**
	 * Turns the arrow from 0 to -180 degrees over 250 ms, and fillAfter keeps it flipped while in
	 * RELEASE_To_REFRESH; reverseAnimation turns it back when the drag falls back to
	 * PULL_To_REFRESH.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	// 是否记录了startY
	private boolean isRecorded;

	// 到没数据了是true，默认也是true
	private boolean noMoreData = true;
	
	// 可显示加载更多时是true，默认true
	private boolean getMoreAble = true;

	// 可操作最大头的高度
	private final int HEAD_HEIGHT = 120;
	// 可操作最大尾的高度
	private final int FOOT_HEIGHT = 120;
	
	// 那里的列表滑动了
	// 0 未记录动的哪里的列表
	// 1 头
	// 2 尾
	private int which = 0;

	// 列表分页数据
	private ListPageAble mList;

	// 开始时候按下的 y
	private int startY;

	// 所有的状态
	private interface State {
		//正常
		int DONE = 0;
		// 加载中
		int REFRESHING = 1;
		// 放开刷新
		int RELEASE_To_REFRESH = 3;
		// 上拉中
		int PULL_To_REFRESH = 2;
		// 上拉加载更多失败
		int LOADMORE_FAILURE = 4;
	}
	
	private interface Page {
		// 本页
		int THIS = 0;
		// 上一页
		int LAST = 1;
		// 下一页
		int NEXT = 2;
	}
	
	/**
	 * Receives onMore and onComputeScroll; setting it is also the step that attaches the footer to
	 * the content.
	 */
	private OnScrollListener mOnScrollListener;
	
	public interface OnScrollListener {
		// 加载更多，参数为要请求的页数
		public abstract void onMore(int page);
		
		/**
		 * Called from computeScroll after ScrollView updates its offsets, so it fires on every
		 * scroll computation, including flings.
		 */
		public abstract void onComputeScroll(int scrollX, int scrollY);
	}

	public PullGetMoreScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public PullGetMoreScrollView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullGetMoreScrollView(Context context) {
		super(context);
		init(context);
	}


	/**
	 * 初始化相关参数
	 */
	private void init(Context context) {
		
		// Inflated with a null parent, so the footer has no layout params yet and measureView
		// falls back to match-parent width and wrap-content height.
		footViewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listfoot, null);
		footArrowMbImageView = (MbImageView) footViewGroup.findViewById(R.id.foot_arrowImageView);
		footArrowMbImageView.setMinimumWidth(50);
		footArrowMbImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar) footViewGroup.findViewById(R.id.foot_progressBar);
		footTipsTextview = (TextView) footViewGroup.findViewById(R.id.foot_tipsTextView);
		footLastUpdatedTextView = (TextView) footViewGroup.findViewById(R.id.foot_lastUpdatedTextView);
		// 将底部视图隐藏掉
		measureView(footViewGroup);
		footContentHeight = footViewGroup.getMeasuredHeight();
		// A bottom padding of minus the measured height collapses the footer out of sight; the
		// DONE branch of changeFooterViewByState restores this same value.
		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();
		
		// 设置动画
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// 匀速动画
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);

	}

	/**
	 * 添加FooterView
	 */
	private void addFooterView(View view) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "addFooterView :: getChildCount = " + getChildCount());
		// The footer goes inside the scroll view's one child, not the scroll view itself. Nothing
		// happens if there is no child yet or the child is not a ViewGroup, so the listener must
		// be set after the content is in place. Removing first keeps a repeated call from adding
		// it twice and keeps it last.
		if (getChildCount() != 0) {
			View child = getChildAt(0);
			if (child instanceof ViewGroup) {
				((ViewGroup) child).removeView(view);
				((ViewGroup) child).addView(view);
			}
		}
	}

	/**
	 * 实现ScrollView的 onTouchEvent，对移动到的长度参数进行分析
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (MbConstant.DEBUG)
				Log.d(TAG, "onTouchEvent ACTION_DOWN :: state = " + state);

			// startY is kept from the first DOWN or MOVE of a gesture until UP, CANCEL or more()
			// clears isRecorded, so disY always measures from the gesture's start.
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (MbConstant.DEBUG)
				Log.d(TAG, "onTouchEvent ACTION_UP :: state = " + state);

			// Releasing during a running load changes nothing, so a load in progress is not
			// started again.
			if (state != State.REFRESHING) {
				// A release before the threshold only collapses the footer; which must be 1 or 2,
				// so a drag that never reached the bottom zone is left alone.
				if (state == State.PULL_To_REFRESH && (which == 1 || which == 2)) {
					state = State.DONE;
					if (which == 1) {
						changeHeaderViewByState(state);						
					} else if (which == 2) {
						changeFooterViewByState(state);
					}
					if (MbConstant.DEBUG)
						Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
				}
				// A release past the threshold starts the load;
				// changeFooterViewByState(REFRESHING) is what calls more().
				if (state == State.RELEASE_To_REFRESH) {
					state = State.REFRESHING;
					if (which == 1) {
						changeHeaderViewByState(state);						
					} else if (which == 2) {
						changeFooterViewByState(state);
					}
					if (MbConstant.DEBUG)
						Log.v(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
				}
			}
			// Clearing these lets the next gesture record a fresh startY and a fresh arrow
			// direction.
			isRecorded = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			if (MbConstant.DEBUG)
				Log.d(TAG, "onTouchEvent ACTION_CANCEL :: state = " + state);

			// A cancelled drag goes back to DONE without starting a load.
			if (state == State.PULL_To_REFRESH || state == State.RELEASE_To_REFRESH) {
				state = State.DONE;
				if (which == 1) {
					changeHeaderViewByState(state);
				} else if (which == 2) {
					changeFooterViewByState(state);
				}
			}
			isRecorded = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (MbConstant.DEBUG)
				Log.d(TAG, "onTouchEvent ACTION_MOVE :: state = " + state);
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}

			// noMoreData starts as true, so no pull is tracked until setData or
			// setNoMoreData(false) says more pages exist.
			if (getMoreAble && !noMoreData && getChildCount() != 0) {
				View child = getChildAt(0);
				if (MbConstant.DEBUG)
					Log.i(TAG, "ACTION_MOVE, getScrollY = "
							+ getScrollY() + ", getHeight = " + getHeight()
							+ ", child.getHeight() = " + child.getHeight()
							+ ", footContentHeight=" + footContentHeight);

				// Tracks only while the viewport bottom is at or past the child's bottom but less
				// than footContentHeight beyond it. For example, with child height 2000, view
				// height 800 and footContentHeight 100, scrollY must be 1200 to 1299.
				if ((getHeight() + getScrollY()) >= child.getHeight()
						&& ((getHeight() + getScrollY()) < child.getHeight()
								+ footContentHeight)) {

					int tempY = (int) event.getY();
					// A positive disY means the finger moved down (which 1, the header side, which
					// has no view here). A negative disY means it moved up (which 2, the footer).
					// A zero disY keeps the previous which.
					int disY = tempY - startY;
					if (disY > 0) {
						which = 1;
					} else if (disY < 0) {
						which = 2;
					}

					if (MbConstant.DEBUG) {
						Log.i(TAG, "ACTION_MOVE, which = " + which);
					}

					// Moves during a load are passed to ScrollView but do not change the footer.
					if (state != State.REFRESHING) {
						if (state == State.DONE) {
							if (which == 1) {
								state = State.PULL_To_REFRESH;
								changeHeaderViewByState(state);
								if (MbConstant.DEBUG)
									Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
							} else if (which == 2) {
								state = State.PULL_To_REFRESH;
								changeFooterViewByState(state);
								if (MbConstant.DEBUG)
									Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
							}
						}
						if (state == State.RELEASE_To_REFRESH) {
							if (which == 1) {
								if (((disY < HEAD_HEIGHT) && (disY > 0))) {
									state = State.PULL_To_REFRESH;
									changeHeaderViewByState(state);
									if (MbConstant.DEBUG)
										Log.v(TAG,
												"由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
								}
							} else if (which == 2) {
								// The drag drops back to PULL_To_REFRESH when the upward travel
								// falls between 1 and 119 px.
								if (((-disY < FOOT_HEIGHT) && (-disY > 0))) {
									state = State.PULL_To_REFRESH;
									changeFooterViewByState(state);
									if (MbConstant.DEBUG)
										Log.v(TAG,
												"由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
								}
							}
						}
						if (state == State.PULL_To_REFRESH) {
							if (which == 1) {
								if (disY >= HEAD_HEIGHT) {
									state = State.RELEASE_To_REFRESH;
									isBack = true;
									changeHeaderViewByState(state);
									if (MbConstant.DEBUG)
										Log.v(TAG,
												"由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
								}
							} else if (which == 2) {
								// An upward travel of 120 px or more arms the load. isBack marks
								// it so that a later fall back to PULL_To_REFRESH plays the
								// reverse arrow animation.
								if (-disY >= FOOT_HEIGHT) {
									isBack = true;
									state = State.RELEASE_To_REFRESH;
									changeFooterViewByState(state);
									if (MbConstant.DEBUG)
										Log.v(TAG,
												"由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
								}
							}
						}
						if ((state == State.PULL_To_REFRESH || state == State.RELEASE_To_REFRESH)) {
							if (which == 2) {
								if (MbConstant.DEBUG)
									Log.w(TAG,
											"onTouchEvent ACTION_MOVE :: setPadding = disY = "
													+ disY
													+ ", footContentHeight = "
													+ footContentHeight);
								// The footer's bottom padding follows the finger as -disY -
								// footContentHeight. With footContentHeight 80, disY -50 gives
								// -30, so 30 px are still hidden. disY -120 gives 40, so the
								// footer is fully shown with 40 px of extra space.
								footViewGroup
										.setPadding(0, 0, 0, -disY
														- footContentHeight);
								footViewGroup.invalidate();
							}
						}
					}
				}
			}

			break;
		}
		// Every event still reaches ScrollView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(event);
	}

	
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	
	
	/**
	 * 当ScrollView决定自己滚动到某个表面的时候，实现这个方法
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops ScrollView from scrolling by itself to bring a focused or requested
		// child rectangle on screen.
		return 0;
	}
	
	
	/**
	 * The listener is called after super so it sees the offsets for this frame.
	 */
	public void computeScroll() {
		super.computeScroll();
		if (mOnScrollListener != null) {
			mOnScrollListener.onComputeScroll(getScrollX(), getScrollY());
		}
	}

	

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
		
		addFooterView(footViewGroup);
	}
	
	
	/**
	 * 顶部状态抉择，没有头部视图，不做处理
	 */
	private void changeHeaderViewByState(int state) {
	}
	
	/**
	 * Redraws the footer for a state. The REFRESHING case also fires the load, so any path into
	 * REFRESHING calls onMore.
	 */
	private void changeFooterViewByState(int state) {
		switch (state) {
		case State.DONE:
			if (MbConstant.DEBUG)
				Log.w(TAG, "changeFooterViewByState :: state = DONE");
			
			// Collapses the footer back to its hidden padding, as in init.
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			
			footProgressBar.setVisibility(View.GONE);
			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footTipsTextview.setText("上拉可以获取更多");
			break;
		case State.PULL_To_REFRESH:
			if (MbConstant.DEBUG)
				Log.w(TAG, "changeFooterViewByState :: state = PULL_To_REFRESH");
			
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				// Reached only when coming down from RELEASE_To_REFRESH; clearing the flag makes
				// the reverse turn play once.
				isBack = false;
				footArrowMbImageView.clearAnimation();
				footArrowMbImageView.startAnimation(reverseAnimation);
			}
			footTipsTextview.setText("上拉可以获取更多");
			break;
		case State.RELEASE_To_REFRESH:
			if (MbConstant.DEBUG)
				Log.w(TAG, "changeFooterViewByState :: state = RELEASE_To_REFRESH");
			
			footArrowMbImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.startAnimation(animation);
			footTipsTextview.setText("松开即可获取更多");
			break;
		case State.REFRESHING:
			if (MbConstant.DEBUG)
				Log.w(TAG, "changeFooterViewByState :: state = REFRESHING");
			
			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);
			footTipsTextview.setText("更多内容加载中...");
			footTipsTextview.setVisibility(View.VISIBLE);
			// Zero padding shows the footer at its natural height during the load, however far it
			// was pulled.
			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			// 当其刷新时，触发回调接口
			more();
			break;
		// This state changes no views.
		case State.LOADMORE_FAILURE:
			if (MbConstant.DEBUG)
				Log.w(TAG, "changeFooterViewByState :: state = LOADMORE_FAILURE");
			break;
		}
	}
	
	
	/**
	 * Resets the gesture tracking and requests the page given by mList, or page 1 when no data was
	 * set. Without a listener nothing is requested, yet the state stays REFRESHING until
	 * onComplete.
	 */
	private void more() {
		which = 0;
		isRecorded = false;
		if (mOnScrollListener != null) {
			if (mList != null) {
				mOnScrollListener.onMore(mList.getNextRemotePageNum());
			} else {
				mOnScrollListener.onMore(1);
			}
		}
	}
		
	
	/**
	 * 设置列表数据及是否还有更多数据
	 */
	public void setData(ListPageAble list) {
		this.mList = list;
		if (mList != null) {
			// A null list leaves the previous noMoreData value in place.
			setNoMoreData(mList.isNoMoreDatas());
		}
	}
	
	/**
	 * 设置是否有更多的数据
	 */
	public void setNoMoreData(boolean val) {
		if (MbConstant.DEBUG)
			Log.v(TAG, "setNoMoreData = " + val);
		noMoreData = val;
	}
	
	/**
	 * 是否显示上拉获取更多
	 * @param getMoreAble 是否显示
	 */
	public void setGetMoreAble(boolean getMoreAble) {
		this.getMoreAble = getMoreAble;
	}
	
	
	/**
	 * 数据加载成功
	 */
	public void onComplete() {
		// This is the only shown way out of REFRESHING; until it runs, pulls are ignored.
		state = State.DONE;
		footLastUpdatedTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState(state);
		changeFooterViewByState(state);
		scrollToSuitablePosition();
	}
	
	
	private void scrollToSuitablePosition() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "scrollToSuitablePosition :: ");
		if (getChildCount() != 0) {
			final View child = getChildAt(0);
			// Target offset that puts the viewport bottom just above the footer. For example,
			// child 2000, view 800 and footer 100 give 1100.
			final int yToScroll = child.getHeight() - getHeight() - footContentHeight;
			if (MbConstant.DEBUG) {
				Log.i(TAG, "scrollToSuitablePosition :: yToScroll = "
						+ yToScroll + ", getScrollY() = " + getScrollY());
			}
			// Scrolls back only when the view sits below the target and the target is not
			// negative, that is, when the content is taller than the viewport plus the footer.
			if (yToScroll < getScrollY() && yToScroll >= 0) {
					// new Handler() binds to the calling thread's Looper, so onComplete must run
					// on a thread that has one; the 500 ms delay lets the collapsed footer lay out
					// first.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							scrollTo(0, yToScroll);
						}
					}, 500);
			}
		}
	}
	

	/**
	 * 测量视图的宽高
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED mode, so the width is not bound to any real parent
		// size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly. Otherwise the height is unspecified, so
		// getMeasuredHeight reports the footer's natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
