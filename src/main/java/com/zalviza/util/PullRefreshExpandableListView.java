/*
 * Extends ExpandableListView with pull-down refresh through an inflated header and pull-up paging
 * through an inflated footer, both kept off screen by negative padding until dragged. onTouchEvent
 * turns vertical drag distance into one state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH,
 * REFRESHING, LOADMORE_FAILURE) that header and footer share, and the field which records the end
 * being dragged. Entering REFRESHING calls the OnRefreshListener: onRefresh from the header, or
 * onMore with the next remote page once pageNum passes maxPageNum. The caller is expected to
 * answer with an onComplete overload, which sets the state back to DONE, redraws both ends and
 * scrolls to the position kept in the ListPageAble given to setData.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;

import java.sql.Date;
import java.util.List;

/**
 * Registers itself as its own scroll listener in init, so onScroll keeps the visible-range fields
 * that the touch code reads.
 */
public class PullRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private static final String TAG = "PullRefreshExpandableListView";

	/**
	 * ArrowShow needs a FOOT_HEIGHT pull and then a release to load more. ClickAble starts loading
	 * after a third of that pull and, after a failed load, shows a tap-to-retry footer.
	 */
	public interface FootViewMode {
		int ArrowShow = 1;
		int ClickAble = 2;
	}

	int footMode = FootViewMode.ArrowShow;

	/**
	 * onRefresh comes from a header refresh, onMore receives the remote page number to fetch, and
	 * onScroll is forwarded from every list scroll.
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onMore(int page);

		public void onGetPageData();

		public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * Only tested for equality, so the numeric order of these states carries no meaning.
	 */
	private static final int REFRESHING = 1;
	private static final int RELEASE_To_REFRESH = 3;
	private static final int PULL_To_REFRESH = 2;
	private static final int DONE = 0;
	private static final int LOADMORE_FAILURE = 4;

	/**
	 * Item position that onComplete passes to scrollToPosition.
	 */
	private int lastPos = 0;
	private int firstItemIndex = 0;
	/**
	 * One past the last visible item, as firstVisibleItem + visibleItemCount.
	 */
	private int lastItemIndex = 0;
	/**
	 * Last non-zero totalItemCount, so a momentary empty scroll report does not reset it.
	 */
	private int sizeOfPage = 0;
	private int PAGE_SIZE = 30;
	/**
	 * One-based local page. It can rise above maxPageNum after the footer refreshes, and
	 * getPageNum clamps it when read.
	 */
	private int pageNum = 1;
	/**
	 * Page count that setDataSize derives. It stays at 5 only until setData or setDataSize runs.
	 */
	private int maxPageNum = 5;
	private int DATA_SIZE = 0;
	/**
	 * Values of which: 0 means no end is active, 1 is the header end and 2 is the footer end.
	 */
	private final int THIS_PAGE = 0;
	private final int LAST_PAGE = 1;
	private final int NEXT_PAGE = 2;

	/**
	 * Drag distances in pixels, compared against disY from MotionEvent.getY.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;

	private int state;
	private int which = 0;
	/**
	 * Set when entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays the
	 * reverse arrow animation once, after which it is cleared.
	 */
	private boolean isBack;

	public OnRefreshListener refreshListener;

	/**
	 * True once startY holds the origin of the current gesture.
	 */
	private boolean isRecorded;

	/**
	 * Measured in init and used as the hidden offset: the header keeps top padding of
	 * -headContentHeight and the footer bottom padding of -footContentHeight while at rest.
	 */
	private int headContentHeight;
	private int footContentHeight;

	private int startY;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private LinearLayout lLHeadArrow;
	private MbImageView headArrowMbImageView;
	private ProgressBar headProgressBar;
	private TextView headLastUpdatedTextView;
	private TextView headTipsTextview;

	private MbBannerBar bannerbar;

	private AdvViewPager advViewPager;

	private MbImageView footArrowMbImageView;
	private ProgressBar footProgressBar;
	private TextView footLastUpdatedTextView;
	private TextView footTipsTextview;

	private LayoutInflater inflater;

	private LinearLayout headViewGroup;
	private LinearLayout footViewGroup;

	/**
	 * needGetNewData allows pull-down refresh. needGetMoreData and noMoreData decide whether
	 * pulling up past the last local page is allowed.
	 */
	private boolean needGetNewData = false;
	private boolean needGetMoreData = false;
	private boolean noMoreData = false;

	private GestureDetector gestureDetector;

	private ListPageAble mList;
	private BaseExpandableListAdapter mAdapter;

	/**
	 * Adds neither header nor footer, so drags still drive the state machine but neither end is
	 * shown.
	 */
	public PullRefreshExpandableListView(Context context, int pageSize) {
		super(context);
		setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(false);
		PAGE_SIZE = pageSize;
		needGetNewData = false;
		needGetMoreData = false;
		noMoreData = false;
		init(context);
	}

	public PullRefreshExpandableListView(Context context, boolean hasfootview, int pageSize) {
		super(context);
		setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(false);
		PAGE_SIZE = pageSize;
		needGetNewData = false;
		needGetMoreData = false;
		noMoreData = false;
		init(context);
		if (hasfootview) {
			addFooterView(footViewGroup);
		}
	}

	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
	}

	/**
	 * The only constructor that adds the header, and the only one taking needGetNewData, which is
	 * needed before a pull-down refresh can start.
	 */
	public PullRefreshExpandableListView(Context context, int pageSize, boolean getNewData, boolean getMoreData) {
		super(context);
		setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(false);
		PAGE_SIZE = pageSize;
		needGetNewData = getNewData;
		needGetMoreData = getMoreData;
		noMoreData = false;
		init(context);
		addHeaderView(headViewGroup);
		addFooterView(footViewGroup);
	}

	public PullRefreshExpandableListView(Context context, int pageSize, boolean getMoreData) {
		super(context);
		setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(false);
		PAGE_SIZE = pageSize;
		needGetNewData = false;
		needGetMoreData = getMoreData;
		noMoreData = false;
		init(context);
		addFooterView(footViewGroup);
	}

	public MbBannerBar getBannerbar() {
		return bannerbar;
	}

	public void setBannerbarVisible(boolean display) {
		if (bannerbar != null) {
			if (display) {
				bannerbar.setVisibility(View.VISIBLE);
			} else {
				bannerbar.setVisibility(View.GONE);
			}
		}
	}

	public AdvViewPager getMyViewPager() {
		return advViewPager;
	}

	public void setMyViewPagerVisible(boolean visible) {
		if (advViewPager != null) {
			if (visible) {
				advViewPager.setVisibility(View.VISIBLE);
			} else {
				advViewPager.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The click listener is installed only in ClickAble mode. It acts only in LOADMORE_FAILURE,
	 * where it retries by running the footer REFRESHING path again.
	 */
	public void setFootMode(int mode) {
		footMode = mode;
		if (footMode == FootViewMode.ClickAble && footViewGroup != null) {
			footViewGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (state == LOADMORE_FAILURE) {// 加载失败-->重试
						state = REFRESHING;
						changeFooterViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由加载失败状态-->refreshing状态");
						}
					}
				}
			});
		}
	}

	/**
	 * Rounds up. Example with PAGE_SIZE 30: a size of 65 gives 2 with remainder 5, so maxPageNum
	 * is 3, and a size of 60 gives exactly 2. PAGE_SIZE must not be 0, or the division throws
	 * ArithmeticException.
	 */
	public void setDataSize(int size) {
		DATA_SIZE = size;
		int num = size / PAGE_SIZE;
		if (size % PAGE_SIZE != 0) {
			num++;
		}

		maxPageNum = num;
	}

	/**
	 * When maxPageNum is 0 (data size 0), the first clamp sets pageNum to 1 and the second lowers
	 * it to 0, so 0 is returned.
	 */
	public int getPageNum() {
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (pageNum > maxPageNum) {
			pageNum = maxPageNum;
		}
		return pageNum;
	}

	public void setPageSize(int len) {
		if (len >= 1) {
			PAGE_SIZE = len;
		}
	}

	public void setAdapter(BaseExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter;
	}

	/**
	 * The page size is applied before setDataSize so that maxPageNum is computed with the list's
	 * own page size.
	 */
	public boolean setData(ListPageAble list) {
		mList = list;
		if (mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setPageSize(mList.getPageSize());
			setDataSize(mList.getSize());
		}

		// The adapter must be an MbExpandableListAdapter. A failed cast, a null adapter or any
		// exception from setData is printed, and the method returns false.
		try {
			if (mList != null) {
				((MbExpandableListAdapter) mAdapter).setData(mList.getDatas());
			} else {
				((MbExpandableListAdapter) mAdapter).setData(null);
			}
			((MbExpandableListAdapter) mAdapter).notifyDataSetChanged();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public void setNoMoreData(boolean val) {
		if (MbConstant.DEBUG) {
			Log.v(TAG, "setNoMoreData=" + val);
		}
		noMoreData = val;
	}

	public void setNeedGetNew(boolean val) {
		if (MbConstant.DEBUG) {
			Log.v(TAG, "setNeedGetNew=" + val);
		}
		needGetNewData = val;
	}

	public void setNeedGetMore(boolean val) {
		if (MbConstant.DEBUG) {
			Log.v(TAG, "setNeedGetMore=" + val);
		}
		needGetMoreData = val;
	}

	/**
	 * Views have to be inflated and looked up before measureView runs, because the hidden offsets
	 * come from their measured heights.
	 */
	private void init(Context context) {
		gestureDetector = new GestureDetector(new YScrollDetector());
		inflater = LayoutInflater.from(context);
		headViewGroup = (LinearLayout) inflater.inflate(R.layout.listhead, null);
		footViewGroup = (LinearLayout) inflater.inflate(R.layout.listfoot, null);

		lLHeadArrow = (LinearLayout) headViewGroup.findViewById(R.id.lL_headarrow);
		headArrowMbImageView = (MbImageView) headViewGroup.findViewById(R.id.head_arrowImageView);
		headArrowMbImageView.setMinimumWidth(50);
		headArrowMbImageView.setMinimumHeight(50);
		headProgressBar = (ProgressBar) headViewGroup.findViewById(R.id.head_progressBar);
		headTipsTextview = (TextView) headViewGroup.findViewById(R.id.head_tipsTextView);
		headLastUpdatedTextView = (TextView) headViewGroup.findViewById(R.id.head_lastUpdatedTextView);
		headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());

		footArrowMbImageView = (MbImageView) footViewGroup.findViewById(R.id.foot_arrowImageView);
		footArrowMbImageView.setMinimumWidth(50);
		footArrowMbImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar) footViewGroup.findViewById(R.id.foot_progressBar);
		footTipsTextview = (TextView) footViewGroup.findViewById(R.id.foot_tipsTextView);
		footLastUpdatedTextView = (TextView) footViewGroup.findViewById(R.id.foot_lastUpdatedTextView);

		bannerbar = (MbBannerBar) headViewGroup.findViewById(R.id.bannerbar);
		advViewPager = (AdvViewPager) headViewGroup.findViewById(R.id.advViewPager);

		// Only the arrow section's height becomes the header offset, not the whole header's
		// height.
		measureView(headViewGroup);
		headContentHeight = lLHeadArrow.getMeasuredHeight();

		measureView(footViewGroup);
		footContentHeight = footViewGroup.getMeasuredHeight();

		// Negative padding shifts each end out of view. onTouchEvent later adds the drag distance
		// to this padding to reveal it.
		headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
		headViewGroup.invalidate();

		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();

		if (MbConstant.DEBUG) {
			Log.v(TAG, "head height:" + headContentHeight);
		}
		if (MbConstant.DEBUG) {
			Log.v(TAG, "foot height:" + footContentHeight);
		}
		state = DONE;
		setOnScrollListener(this);

		// Rotates the arrow 180 degrees about its center in 250 ms. Because fillAfter is set, the
		// flipped pose stays until reverseAnimation or clearAnimation.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);

		setCacheColorHint(getResources().getColor(R.color.transparent));
		setDivider(getResources().getDrawable(R.color.list_divider_color));
		setDividerHeight(1);
	}

	public static void syncFree(int firstVisibleItem, int visibleItemCount, int totalItemCount,
			List<Object> data) {
	}

	public void asyncFree(int firstVisibleItem, int visibleItemCount, int totalItemCount,
			List<Object> data) {
	}

	public void asyncFree(int firstVisibleItem, int visibleItemCount, int totalItemCount,
			List<Object> data, int nearbyCount, int totalCount) {
	}

	/**
	 * @param visibleItemCount
	 * 可见元素个数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		lastItemIndex = firstVisibleItem + visibleItemCount;
		if (mList != null) {
			// Stores firstVisibleItem - 1, so a list scrolled to the top stores -1, which
			// scrollToPosition then ignores.
			mList.setLastVisiblePos(firstItemIndex - 1);
		}

		if (totalItemCount > 0) {
			sizeOfPage = totalItemCount;
		}

		if (refreshListener != null) {
			refreshListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the ad pager is shown, the list intercepts only when its own check agrees and the
		// gesture is at least as vertical as it is horizontal, leaving horizontal swipes to the
		// pager.
		if (advViewPager != null && advViewPager.isShown() && gestureDetector != null) {
			return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY is set only once per gesture. It is cleared on ACTION_UP or ACTION_CANCEL, or in
			// refresh and more, so a MOVE that arrives without a DOWN sets it instead.
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (MbConstant.DEBUG) {
				Log.v(TAG, "ACTION_UP, state=" + state + ", which=" + which);
			}
			// On release, a drag that never reached the threshold snaps back to DONE. A drag past
			// it enters REFRESHING, and the change*ViewByState call then runs the listener.
			if (state != REFRESHING) {
				if (state == PULL_To_REFRESH && (which == LAST_PAGE || which == NEXT_PAGE)) {
					state = DONE;

					if (which == LAST_PAGE) {
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						changeFooterViewByState();
					}

					if (MbConstant.DEBUG) {
						Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
					}
				}

				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;

					if (which == LAST_PAGE) {
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						changeFooterViewByState();
					}

					if (MbConstant.DEBUG) {
						Log.v(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
					}
				}
			}

			isRecorded = false;
			isBack = false;
			break;

		// An interrupted drag is dropped without triggering a load. An ongoing REFRESHING is left
		// alone.
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
				state = DONE;
				if (which == LAST_PAGE) {
					changeHeaderViewByState();
				} else if (which == NEXT_PAGE) {
					changeFooterViewByState();
				}
			}
			isRecorded = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}

			// Positive disY means the finger moved down (pull on the header end) and negative
			// means up (footer end). When disY is 0, which keeps its previous value.
			int disY = tempY - startY;

			if (disY > 0) {
				which = LAST_PAGE;
			} else if (disY < 0) {
				which = NEXT_PAGE;
			}

			{
				// A drag that cannot pull an end is left to normal list scrolling: pull-down needs
				// the first item visible and needGetNewData, and pull-up needs the end of the list
				// plus a local page left or permitted remote loading.
				boolean scrollAction = false;
				if (which == 1) {
					if (firstItemIndex > 0 || needGetNewData == false) {
						scrollAction = true;
					}
				} else if (which == 2) {
					// Example with sizeOfPage 32: first 20 and visible 12 give lastItemIndex 32,
					// which is not below 31, so the footer may be pulled. The footer becomes
					// pullable one item before the true end.
					if (lastItemIndex < (sizeOfPage - 1)
							|| (pageNum >= maxPageNum && (!needGetMoreData || noMoreData))) {
						scrollAction = true;
					}
				}
				if (scrollAction) {
					break;
				}
			}

			if (state == REFRESHING) {
				break;
			}

			// In LOADMORE_FAILURE none of the state checks below match, so pulling has no effect
			// until the footer is tapped or onComplete runs.
			if (state == DONE) {
				if (which == LAST_PAGE) {
					state = PULL_To_REFRESH;
					changeHeaderViewByState();

					if (MbConstant.DEBUG) {
						Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
					}
				} else if (which == NEXT_PAGE) {
					state = PULL_To_REFRESH;
					changeFooterViewByState();

					if (MbConstant.DEBUG) {
						Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
					}
				}
			}

			if (state == RELEASE_To_REFRESH) {
				if (which == LAST_PAGE) {
					// Drag distances of 1 to 119 pixels on the header end drop back from release
					// to pull, so the user can cancel by moving back before letting go.
					if (disY < HEAD_HEIGHT && disY > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
						}
					}
				} else if (which == NEXT_PAGE) {
					if ((-disY) < FOOT_HEIGHT && (-disY) > 0) {
						state = PULL_To_REFRESH;
						changeFooterViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
						}
					}
				}
			}

			if (state == PULL_To_REFRESH) {
				if (which == LAST_PAGE) {
					if (disY >= HEAD_HEIGHT) {
						state = RELEASE_To_REFRESH;
						isBack = true;
						changeHeaderViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
						}
					}
				} else if (which == NEXT_PAGE) {
					if ((-disY) >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
						isBack = true;
						state = RELEASE_To_REFRESH;
						changeFooterViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
						}
					} else if ((-disY) >= (FOOT_HEIGHT / 3) && footMode == FootViewMode.ClickAble) {
						state = REFRESHING;
						changeFooterViewByState();

						if (MbConstant.DEBUG) {
							Log.v(TAG, "由PULL_To_REFRESH状态--->refreshing状态");
						}
					}
				}
			}

			// Padding follows the finger. Example with headContentHeight 80: a disY of 50 gives
			// top padding -30, still partly hidden, and a disY of 80 shows the whole arrow
			// section.
			if (state == PULL_To_REFRESH) {
				if (which == LAST_PAGE) {
					headViewGroup.setPadding(0, -1 * headContentHeight + (disY), 0, 0);
					headViewGroup.invalidate();
				} else if (which == NEXT_PAGE) {
					footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight + (-disY));
					footViewGroup.invalidate();
				}
			}

			if (state == RELEASE_To_REFRESH) {
				if (which == LAST_PAGE) {
					headViewGroup.setPadding(0, -1 * headContentHeight + (disY), 0, 0);
					headViewGroup.invalidate();
				} else if (which == NEXT_PAGE) {
					footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight + (-disY));
					footViewGroup.invalidate();
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Lets callers start a header refresh without a gesture. This calls onRefresh at once.
	 */
	public void changeHeaderViewToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	private void changeHeaderViewByState() {
		if (MbConstant.DEBUG) {
			Log.v(TAG, "changeHeaderViewByState，state=" + state);
		}
		switch (state) {
		case RELEASE_To_REFRESH:
			headArrowMbImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			headArrowMbImageView.clearAnimation();
			headArrowMbImageView.startAnimation(animation);

			headTipsTextview.setText("松开即可刷新");
			break;
		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowMbImageView.clearAnimation();
			headArrowMbImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				headArrowMbImageView.clearAnimation();
				headArrowMbImageView.startAnimation(reverseAnimation);
			}
			headTipsTextview.setText("下拉可以刷新");
			break;
		// The header is fully shown while refreshing. refresh() runs before pageNum is reset to 1,
		// so a listener that reads getPageNum synchronously still sees the old page.
		case REFRESHING:
			headViewGroup.setPadding(0, 0, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			headArrowMbImageView.clearAnimation();
			headArrowMbImageView.setVisibility(View.GONE);
			headTipsTextview.setText("正在刷新");
			refresh();
			pageNum = 1;
			break;
		case DONE:
			headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.GONE);
			headArrowMbImageView.clearAnimation();
			headArrowMbImageView.setImageResource(R.drawable.black_pull_to_refresh_arrow);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headTipsTextview.setText("下拉可以刷新");
			break;
		}
	}

	private void changeFooterViewByState() {
		if (MbConstant.DEBUG) {
			Log.v(TAG, "changeFooterViewByState，state=" + state);
		}
		switch (state) {
		case RELEASE_To_REFRESH:
			footArrowMbImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);

			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.startAnimation(animation);

			if (pageNum < maxPageNum) {
				footTipsTextview.setText("松开即可进入下一页");
			} else {
				footTipsTextview.setText("松开即可获取更多");
			}

			break;
		case PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);

			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				footArrowMbImageView.clearAnimation();
				footArrowMbImageView.startAnimation(reverseAnimation);
			}
			if (pageNum < maxPageNum) {
				footTipsTextview.setText("上拉可以进入下一页");
			} else {
				footTipsTextview.setText("上拉可以获取更多");
			}

			break;
		// Advances the page first. Example with maxPageNum 3: going from 2 to 3 calls
		// getPageData(3) and returns to DONE without calling onMore, while going from 3 to 4 calls
		// more().
		case REFRESHING:
			pageNum++;

			if (pageNum <= maxPageNum) {
				getPageData(pageNum);
				state = DONE;
				changeFooterViewByState();
				break;
			} else {
				more();
			}

			// In ArrowShow mode there is no break, so execution falls into the DONE case and hides
			// the footer again while the load runs.
			if (footMode == FootViewMode.ClickAble) {
				footArrowMbImageView.setVisibility(View.GONE);
				footProgressBar.setVisibility(View.VISIBLE);
				footTipsTextview.setVisibility(View.VISIBLE);
				footLastUpdatedTextView.setVisibility(View.GONE);

				footTipsTextview.setText("更多内容加载中...");

				footViewGroup.setPadding(0, 0, 0, 0);
				footViewGroup.invalidate();

				break;
			}

		case DONE:
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			footProgressBar.setVisibility(View.GONE);
			footArrowMbImageView.clearAnimation();
			footArrowMbImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			if (pageNum < maxPageNum) {
				footTipsTextview.setText("上拉可以进入下一页");
			} else {
				footTipsTextview.setText("上拉可以获取更多");
			}

			break;
		// Keeps the footer fully shown with the retry tip, which is the state the ClickAble click
		// listener looks for.
		case LOADMORE_FAILURE:
			footArrowMbImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);

			footTipsTextview.setText("加载失败,点击重试");

			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Resets both ends. When the list is on remote page 1 and its timestamp fails
	 * Validator.isEffective, the view returns to the top. Otherwise it returns to the position
	 * stored by onScroll.
	 */
	public void onComplete() {
		state = DONE;
		headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
		footLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
		changeFooterViewByState();
		if (mList != null) {
			if (mList.getCurRemotePage() == 1 && !Validator.isEffective(mList.getTimeStamp())) {
				lastPos = 0;
			} else {
				lastPos = mList.getLastVisiblePos();
			}
		} else {
			lastPos = 0;
		}

		scrollToPosition(lastPos);
	}

	public void onComplete(boolean FailLoadMore) {
		onComplete(FailLoadMore, true);
	}

	/**
	 * Runs the header reset before possibly switching to LOADMORE_FAILURE, so only the footer
	 * shows the failure. A failure is kept on screen only for ClickAble mode with needGetMoreData.
	 * In every other case a failure raises a toast and the footer is reset.
	 */
	public void onComplete(boolean FailLoadMore, boolean scroll) {
		state = DONE;
		String dateTime = null;
		if (mList != null) {
			// The list's timestamp is shown only when it passes isEffective and is not numeric.
			// Otherwise the current time is shown.
			if (Validator.isEffective(mList.getTimeStamp()) && !Validator.isNumber(mList.getTimeStamp())) {
				dateTime = mList.getTimeStamp();
			} else {
				dateTime = new Date(System.currentTimeMillis()).toLocaleString();
			}

		} else {
			dateTime = new Date(System.currentTimeMillis()).toLocaleString();
		}

		headLastUpdatedTextView.setText("最近更新:" + dateTime);
		footLastUpdatedTextView.setText("最近更新:" + dateTime);
		changeHeaderViewByState();
		if (footMode == FootViewMode.ClickAble && FailLoadMore && needGetMoreData) {
			state = LOADMORE_FAILURE;
		} else {
			if (FailLoadMore) {
				Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
			}
		}
		changeFooterViewByState();
		if (mList != null) {
			// The extra !FailLoadMore keeps the user's position after a failed load instead of
			// jumping to the top.
			if (mList.getCurRemotePage() == 1 && !Validator.isEffective(mList.getTimeStamp()) && !FailLoadMore) {
				lastPos = 0;
			} else {
				lastPos = mList.getLastVisiblePos();
			}
		} else {
			lastPos = 0;
		}

		if (scroll) {
			scrollToPosition(lastPos);
		}
	}

	/**
	 * Clears which and isRecorded so that the rest of the current gesture starts fresh before the
	 * listener runs.
	 */
	private void refresh() {
		which = THIS_PAGE;
		isRecorded = false;
		lastPos = 0;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void getPageData(int pageNum) {
	}

	/**
	 * Asks for the ListPageAble's next remote page, or page 1 when setData has not supplied a
	 * list.
	 */
	private void more() {
		which = THIS_PAGE;
		isRecorded = false;
		lastPos = DATA_SIZE;
		if (refreshListener != null) {
			int count = 0;
			while (isFreeing) {
				if (++count < 1000) {
					try {
						Thread.sleep(1);
					} catch (Exception e) {
					}
				} else {
					break;
				}
			}
			if (mList != null) {
				refreshListener.onMore(mList.getNextRemotePageNum());
			} else {
				refreshListener.onMore(1);
			}
		}
	}

	/**
	 * Measures a view that is not yet attached so that getMeasuredHeight is valid in init. The
	 * width spec comes from the layout params, and the height is either the exact height from the
	 * params or unspecified, which lets the content pick its height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * A value of -1, the top-of-list case stored by onScroll, leaves the scroll position
	 * unchanged. clearFocus keeps a focused child from pulling the selection elsewhere.
	 */
	public void scrollToPosition(int anItemPos) {
		if (anItemPos != -1) {
			setSelection(anItemPos);
			clearFocus();
		}
	}

	private boolean isFreeing = false;

	/**
	 * Reports a scroll as vertical when the Y distance is at least the X distance, so equal
	 * movement counts as vertical and lets the list intercept.
	 */
	private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

}
