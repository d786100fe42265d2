/*
 * Wraps one AdapterView or ScrollView in a vertical LinearLayout and adds pull-down-to-refresh and
 * pull-up-to-load-more. The header is inflated in init and hidden by a negative top margin. The
 * footer is added after XML inflation with zero height. onInterceptTouchEvent claims
 * mostly-vertical drags when isRefreshViewScroll finds the content at the matching edge.
 * onTouchEvent then moves one shared `state` through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING and LOADMORE_FAILURE, with `which` naming the header or footer end. Entering
 * REFRESHING calls the OnRefreshListener's onRefresh or onMore, and the caller returns the view to
 * DONE with onComplete or a refresh-complete method, pushing results through setData.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;

import java.sql.Date;
import java.util.List;

public class PullToRefreshView extends LinearLayout {	
	
    private static final String TAG = "PullToRefreshView";
	
	/**
	 * Drag states held by the single `state` field for whichever end `which` names, so header and
	 * footer share one state at a time.
	 */
	private static final int DONE = 0;
	private static final int REFRESHING = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int LOADMORE_FAILURE = 4;
	/**
	 * ArrowShow makes the footer act like the header (pull past FOOT_HEIGHT, then release).
	 * ClickAble starts loading after a 40-pixel upward pull and lets a tap or touch retry after a
	 * failure.
	 */
	public interface FootViewMode {
		int ArrowShow = 1;  
		int ClickAble = 2;
	}
	public GridView gridView;
	private boolean isRecored;
	int footMode = FootViewMode.ClickAble;
	private int lastPos = 0;  //上次列表所在的item
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	/**
	 * Last nonzero totalItemCount reported by onScroll, used by onTouchEvent to decide whether the
	 * list bottom is visible.
	 */
	private int sizeOfPage = 0;
	private int pageNum = 0;

	/**
	 * Item count of the current ListPageAble. more() stores it in lastPos as the item to return to
	 * after a load.
	 */
	private int DATA_SIZE = 0;

	/**
	 * Values for `which`: LAST_PAGE marks a downward drag (header), NEXT_PAGE an upward drag
	 * (footer), and refresh() and more() set THIS_PAGE once loading starts, so later up or cancel
	 * events change neither end.
	 */
	private final int THIS_PAGE = 0;
	private final int LAST_PAGE = 1;
	private final int NEXT_PAGE = 2;

	/**
	 * Raw pixel drag distances. A header pull of at least HEAD_HEIGHT arms release-to-refresh, and
	 * so does a footer pull of FOOT_HEIGHT in ArrowShow mode.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	
	/**
	 * Set when entering RELEASE_TO_REFRESH, so that dropping back to PULL_TO_REFRESH plays the
	 * reverse arrow flip once and then clears it.
	 */
	private boolean isBack;

	private View mHeaderView;
	private View mFooterView;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	
	private int mHeaderViewHeight; // headerView height
	private int mFooterViewHeight; // footerView height

	/**
	 * Read only by isRefreshViewScroll, where REFRESHING blocks interception. The complete methods
	 * set them to PULL_TO_REFRESH.
	 */
	private int mHeaderState;
	private int mFooterState;
    private int which = 0;
    private int state = DONE;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private LayoutInflater mInflater;

	private MbImageView mHeaderMbImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;

	private MbImageView mFooterMbImageView;
	private TextView mFooterTextView;
	private TextView mFooterUpdateTextView;
	private ProgressBar mFooterProgressBar;

	private ListAdapter mAdapter;
	private ListPageAble mList;

	private int startY;
	private int startX;

	/**
	 * Pull-down is blocked until setNeedGetNewData(true). Pull-up is allowed by default but
	 * blocked once noMoreData is set, either directly or through setData.
	 */
	private boolean needGetNewData = false;
	private boolean needGetMoreData = true;
	private boolean noMoreData = false;
	
	/**
	 * Both constructors run init, which adds the header as child 0 before any XML children are
	 * attached.
	 */
	public PullToRefreshView(Context context) {
		super(context);
		init();
		if(MbConstant.DEBUG) {
			Log.e(TAG, "PullToRefreshView construction 0");
		}
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		if(MbConstant.DEBUG) {
			Log.e(TAG, "PullToRefreshView construction 1");
		}
	}

	/**
	 * In ClickAble mode a footer tap while in LOADMORE_FAILURE moves to REFRESHING, which calls
	 * more(). The listener is attached only if the footer already exists (after onFinishInflate);
	 * called earlier, only the mode is stored.
	 */
	public void setFootMode(int footMode) {
		this.footMode = footMode;
		if(footMode == FootViewMode.ClickAble) {
			if (mFooterView != null) {
	        	mFooterView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	if (state == LOADMORE_FAILURE) {
				    		state = REFRESHING;
							changeFooterViewByState();
				    		if(MbConstant.DEBUG) {
				    			Log.v(TAG, "由加载失败状态-->refreshing状态");
				    		}
				    	}
					}
				});
	        }
		}
	}

	/**
	 * Stores the adapter and passes it to the content view found at inflation. With a ScrollView
	 * content, the adapter is only stored.
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapterView instanceof ListView) {
			((ListView) mAdapterView).setAdapter(adapter);
		} else if (mAdapterView instanceof GridView) {
			((GridView) mAdapterView).setAdapter(adapter);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}	

	/**
	 * Copies the no-more flag and size from the list, then hands its data to the adapter cast to
	 * MbListAdapter and notifies it. A null list clears the adapter data but keeps the previous
	 * flag and size. Any exception, such as a null adapter or one of another type, is printed and
	 * returns false.
	 */
	public boolean setData(ListPageAble list) {
		mList = list;			
		if(mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setDataSize(mList.getSize());
		}
		try {
			if(mList != null) {
				((MbListAdapter)mAdapter).setData(mList.getDatas());
			}  else {
				((MbListAdapter)mAdapter).setData(null);
			}
			((MbListAdapter)mAdapter).notifyDataSetChanged();

			if(MbConstant.DEBUG) {
				Log.e(TAG, "setData, mAdapter="+mAdapter+", mList="+mList);
			}
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	public ListPageAble getData() {
	    return mList;
	}
	
	public void setNeedGetNewData(boolean need) {
		needGetNewData = need;
	}
	
	public void setNeedGetMoreData(boolean need) {
		needGetMoreData = need;		
	}

	public void setNoMoreData(boolean val) {
		noMoreData = val;
	}
	
	public void setDataSize(int size) {
		this.DATA_SIZE = size;
	}
	
	/**
	 * Must be called after inflation so mAdapterView is set. Example: firstVisibleItem 10 and
	 * visibleItemCount 8 give lastItemIndex 18, which onTouchEvent compares against sizeOfPage -
	 * 1.
	 */
	public void setOnScrollListener() {
		if (mAdapterView != null) {
			if (mAdapterView instanceof AbsListView) {
				((AbsListView) mAdapterView).setOnScrollListener(new AbsListView.OnScrollListener() {

                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						firstItemIndex = firstVisibleItem;
						lastItemIndex = firstItemIndex + visibleItemCount;
						if (mList != null) {
							// Stores one before the first visible item. At the top this is -1,
							// which onComplete passes to scrollToPosition, where it means no
							// scroll.
							mList.setLastVisiblePos(firstItemIndex-1);
						}
						// A report of 0 items keeps the previous page size.
						if (totalItemCount > 0) {
							sizeOfPage = totalItemCount;
						}
						if(refreshListener != null) {
							refreshListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Static helper that forwards the visible range and data unchanged to
	 * PullRefreshListView.syncFree.
	 */
	public static void free(int firstVisibleItem, int visibleItemCount, int totalItemCount, List<Object> data) {
	
		PullRefreshListView.syncFree(firstVisibleItem, visibleItemCount, totalItemCount, data);
    
	}

	/**
	 * Builds two 250 ms linear rotations about the arrow's centre, 0 to -180 degrees and back.
	 * setFillAfter keeps the arrow at the end angle between animations. The header must exist
	 * before the timestamp text is set.
	 */
	private void init() {
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = LayoutInflater.from(getContext());
		
		addHeaderView();
		
		mHeaderUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
	}

	/**
	 * The footer is added after the XML children, so it is the last child. Lookup errors are
	 * printed and swallowed, leaving both content fields null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
		try {
			initContentAdapterView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The header is measured up front to learn its height. It is then added at that fixed height
	 * with an equal negative top margin, which places it just above the top. Example: height 80
	 * gives margin -80, and a 50-pixel pull sets it to -30.
	 */
	private void addHeaderView() {
		mHeaderView = mInflater.inflate(R.layout.listhead, this, false);

		mHeaderMbImageView = (MbImageView) mHeaderView
				.findViewById(R.id.head_arrowImageView);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.head_tipsTextView);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.head_lastUpdatedTextView);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.head_progressBar);

		mHeaderMbImageView.setMinimumWidth(50);
		mHeaderMbImageView.setMinimumHeight(50);

		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, mHeaderViewHeight);

		addView(mHeaderView, params);
		setHeaderTopMargin(-mHeaderViewHeight);
		if (MbConstant.DEBUG)
			Log.e(TAG, "addHeaderView, mHeaderViewHeight=" + mHeaderViewHeight);
	}

	/**
	 * The footer starts GONE with height 0 and weight 1. setFooterBottomHeight later gives it a
	 * height and visibility together.
	 */
	private void addFooterView() {
		mFooterView = mInflater.inflate(R.layout.listfoot, this, false);

		mFooterMbImageView = (MbImageView) mFooterView
				.findViewById(R.id.foot_arrowImageView);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.foot_tipsTextView);
		mFooterUpdateTextView = (TextView) mFooterView
				.findViewById(R.id.foot_lastUpdatedTextView);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.foot_progressBar);

		mFooterMbImageView.setMinimumWidth(50);
		mFooterMbImageView.setMinimumHeight(50);

		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();

		mFooterView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		addView(mFooterView, params);

		if (MbConstant.DEBUG)
			Log.e(TAG, "addFooterView, mFooterViewHeight=" + mFooterViewHeight);
	}

	/**
	 * Expects header, content and footer, so fewer than three children throws. The loop skips the
	 * last child (the footer). If several children match, the last one found is kept.
	 */
	private void initContentAdapterView() throws IllegalArgumentException {
		int count = getChildCount();
		if (MbConstant.DEBUG)
			Log.e(TAG, "child count is ::" + count);
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView "
							+ "must in the second position!");
		}

		for (int i = 0; i < count - 1; ++i) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
		if (mAdapterView == null && mScrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * Measures a view before it has a parent. A positive layout height is measured exactly, and
	 * any other height is unspecified, so the header takes its natural height. Only the measured
	 * height is read by callers.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Records the raw down point. On a move it takes over the gesture when vertical travel exceeds
	 * horizontal travel and the content sits at the edge being pulled. Raw screen coordinates are
	 * unaffected by header margin changes. Example: down at y 300, move to y 340 with x drift 5
	 * gives deltaY 40 and a check of the top edge.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		int x = (int) e.getRawX();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onInterceptTouchEvent y: " + y);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			startX = x;
			if (MbConstant.DEBUG) {
				Log.e(TAG, "onInterceptTouchEvent MotionEvent.ACTION_DOWN y: "
						+ y);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (MbConstant.DEBUG) {
				Log.e(TAG, "onInterceptTouchEvent, MotionEvent.ACTION_MOVE, y="
						+ y + ", startY=" + startY);
			}
			int deltaY = y - startY;
			int deltaX = x - startX;
			if (MbConstant.DEBUG) {
				Log.e(TAG, "onInterceptTouchEvent MotionEvent.ACTION_MOVE y: "
						+ y + ";deltaY: " + deltaY);
			}
			if (Math.abs(deltaX) < Math.abs(deltaY)
					&& isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
//		Down 事件：开始计算移动的距离，重置各种标志位
//		Move 事件：根据移动距离是否超过Header大小，修改Header上的文字及图标，并重新计算Header大小
//		Up 事件：如果Header控件大小达到限值，唤醒刷新程序，否则隐藏Header
		case MotionEvent.ACTION_DOWN:
			// Marking the gesture as recorded makes the next move reuse the startY captured in
			// onInterceptTouchEvent instead of resetting it.
			if (MbConstant.DEBUG)
				Log.e(TAG, "onTouchEvent   MotionEvent.ACTION_DOWN");
			if (!isRecored) {
				isRecored = true;
			}
			// A touch on the view after a failed load starts the retry at once.
			if (state == LOADMORE_FAILURE) {
				state = REFRESHING;
				changeFooterViewByState();
	    		if(MbConstant.DEBUG) {
	    			Log.v(TAG, "LOADMORE_FAILURE状态转变到REFRESHING");
	    		}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (MbConstant.DEBUG) {
				Log.e(TAG, "onTouchEvent, ACTION_UP, state=" + state);
			}
			// Released past the threshold starts the load through the change method. Released
			// short of it snaps back to DONE. A load already in progress is left running.
			if (state != REFRESHING) {
				if (RELEASE_TO_REFRESH == state) {
					state = REFRESHING;
					if (which == LAST_PAGE) {
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						changeFooterViewByState();
					}
					if(MbConstant.DEBUG) {
						Log.v(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
					}
				}
				if (PULL_TO_REFRESH == state) {
					if (which == LAST_PAGE || which == NEXT_PAGE) {
						state = DONE;
						if (which == LAST_PAGE) {
							changeHeaderViewByState();
						} else if (which == NEXT_PAGE) {
							changeFooterViewByState();
						}
						if(MbConstant.DEBUG) {
							Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
						}
					}
				}
			}

			isRecored = false;
			isBack = false;

			break;
		// A cancelled gesture drops any pull in progress without loading.
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				state = DONE;
				if (which == LAST_PAGE) {
					changeHeaderViewByState();
				} else if (which == NEXT_PAGE) {
					changeFooterViewByState();
				}
			}
			isRecored = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Fallback start point when the down event did not reach this method.
			if (!isRecored) {
				startY = (int) event.getRawY();
				if (MbConstant.DEBUG)
					Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE startY: "
							+ startY);
				isRecored = true;
			}
			int tempY = (int) event.getRawY();
			int disY = tempY - startY;

			if (MbConstant.DEBUG) {
				Log.e(TAG,
						"onTouchEvent MotionEvent.ACTION_MOVE disY: " + disY);
				Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE which: "
						+ which);
				Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE state: "
						+ state);
			}
		    // A zero distance keeps the previous direction.
		    if(disY > 0){
				which = LAST_PAGE;
			} else if(disY < 0) {
				which = NEXT_PAGE;
		    }
		    
		    if (MbConstant.DEBUG) {	       
                 Log.e(TAG, "PAGE State=" + which +", firstItemIndex=" + firstItemIndex + 
                 ", lastItemIndex=" + lastItemIndex + ", sizeOfPage=" + sizeOfPage +
                 ", needGetNewData=" + needGetNewData + ", needGetMoreData="
                 + needGetMoreData + ", noMoreData=" + noMoreData + ", pageNum=" + pageNum);
            }
		    
			//头部无数据状态或底部无数据状态不需要滚动
		    //当前位置 > 0 或 needGetNewData为false时，下拉不可滑动。
		    //未到最后一条、needGetMoreData为false或已无更多数据时，上拉不可滑动。
            if (!(which == LAST_PAGE && (firstItemIndex > 0 || !needGetNewData))
                            && !(which == NEXT_PAGE && (lastItemIndex < sizeOfPage - 1 || !needGetMoreData || noMoreData))) {
				
				 // The edge gate above has passed. Example: pulling up with lastItemIndex 19 and
				 // sizeOfPage 20 passes because 19 is not below 19, while 18 would block.
				 if(MbConstant.DEBUG) {
					 Log.i(TAG, "PAGE_State="+which +", state="+state);
				 }
				// The checks run in sequence within one event, so a first large move can go from
				// DONE to PULL_TO_REFRESH and then straight on to a threshold state.
				if (state != REFRESHING) {
					if (state == DONE) {
						if (which == LAST_PAGE) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
							if(MbConstant.DEBUG) {
								Log.v(TAG, "DONE状态转变到PULL_TO_REFRESH");
							}
						} else if (which == NEXT_PAGE) {
							state = PULL_TO_REFRESH;
							changeFooterViewByState();
							if(MbConstant.DEBUG) {
								Log.v(TAG, "DONE状态转变到PULL_TO_REFRESH");
							}
						}
					}
					
					// Dragging up again after a failure retries the load.
					if (state == LOADMORE_FAILURE && which == NEXT_PAGE) {
						state = REFRESHING;
						changeFooterViewByState();
			    		if(MbConstant.DEBUG) {
			    			Log.v(TAG, "LOADMORE_FAILURE状态转变到REFRESHING");
			    		}
					}

					// Moving back under the threshold disarms the release. Crossing back past the
					// start point returns the view to DONE.
					if (state == RELEASE_TO_REFRESH) {
						if (which == LAST_PAGE) {
							if (disY < HEAD_HEIGHT && (disY > 0)) {
								state = PULL_TO_REFRESH;
								changeHeaderViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到PULL_TO_REFRESH状态");
								}
							} else if ((disY <= 0)) {
								state = DONE;
								changeHeaderViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到done状态");
								}
							}
						} else if (which == NEXT_PAGE) {
							if (-disY < FOOT_HEIGHT && (disY < 0)) {
								state = PULL_TO_REFRESH;
								changeFooterViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到PULL_TO_REFRESH状态");
								}
							} else if ((-disY <= 0)) {
								state = DONE;
								changeFooterViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "由RELEASE_TO_REFRESH状态转变到done状态");
								}
							}
						}

					}

					// Example: in ClickAble mode an upward pull of 40 pixels goes straight to
					// REFRESHING without waiting for release, while ArrowShow needs FOOT_HEIGHT
					// and then release.
					if (state == PULL_TO_REFRESH) {
						if (which == LAST_PAGE) {
							if (disY >= HEAD_HEIGHT) {
								state = RELEASE_TO_REFRESH;
								isBack = true;
								changeHeaderViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "PULL_TO_REFRESH状态转变到RELEASE_TO_REFRESH");					
								}
							} else if ((disY <= 0)) {
								state = DONE;
								changeHeaderViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "PULL_TO_REFRESH状态转变到done状态");
								}
							}
						} else if (which == NEXT_PAGE) {
							if ((-disY) >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
								isBack = true;
								state = RELEASE_TO_REFRESH;
								changeFooterViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "PULL_TO_REFRESH状态转变到RELEASE_TO_REFRESH");					
								}
							} else if ((-disY) >= 40 && footMode == FootViewMode.ClickAble) {
								state = REFRESHING;
								changeFooterViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "PULL_TO_REFRESH状态--->refreshing状态");					
								}
							} else if ((-disY) <= 0) {
								state = DONE;
								changeFooterViewByState();
								if(MbConstant.DEBUG) {
									Log.v(TAG, "PULL_TO_REFRESH状态转变到done状态");
								}
							}

						}
					}
					if(MbConstant.DEBUG) {
						Log.e(TAG, "state="+state+", disY="+disY+", PAGE State="+which);
					}
					// The header margin follows the finger (disY 50 with height 80 gives -30), and
					// the footer height equals the upward distance.
					if (state == PULL_TO_REFRESH) {
						if (which == LAST_PAGE) {
							setHeaderTopMargin(disY - mHeaderViewHeight);
						} else if (which == NEXT_PAGE) {
							setFooterBottomHeight( -disY );
						}
					}

					if (state == RELEASE_TO_REFRESH) {
						if (which == LAST_PAGE) {
							setHeaderTopMargin(disY - mHeaderViewHeight);
						} else if (which == NEXT_PAGE) {
							setFooterBottomHeight(-disY);
						}
					}
				}
			}
			break;		
		}

		return super.onTouchEvent(event);

	}

	/**
	 * Applies `state` to the header views. REFRESHING pins the header fully visible, calls
	 * refresh() and resets pageNum to 1. DONE hides the header again and restores the arrow image.
	 */
	private void changeHeaderViewByState() {
		if(MbConstant.DEBUG) {
			Log.e(TAG, "changeHeaderViewByState, state="+state );
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHeaderMbImageView.setVisibility(VISIBLE);
			mHeaderProgressBar.setVisibility(GONE);
			mHeaderTextView.setVisibility(VISIBLE);
			mHeaderUpdateTextView.setVisibility(VISIBLE);

			mHeaderMbImageView.clearAnimation();
			mHeaderMbImageView.startAnimation(mFlipAnimation);

			mHeaderTextView.setText("松开即可刷新");
			break;
		case PULL_TO_REFRESH:
			mHeaderProgressBar.setVisibility(GONE);
			mHeaderTextView.setVisibility(VISIBLE);
			mHeaderUpdateTextView.setVisibility(VISIBLE);
			mHeaderMbImageView.clearAnimation();
			mHeaderMbImageView.setVisibility(VISIBLE);
			if (isBack) {
				isBack = false;
				mHeaderMbImageView.clearAnimation();
				mHeaderMbImageView.startAnimation(mReverseFlipAnimation);

				mHeaderTextView.setText("下拉可以刷新");
			} else {
				mHeaderTextView.setText("下拉可以刷新");
			}
			break;

		case REFRESHING:
			setHeaderTopMargin(0);

			mHeaderProgressBar.setVisibility(VISIBLE);
			mHeaderTextView.setVisibility(VISIBLE);
			mHeaderUpdateTextView.setVisibility(VISIBLE);

			mHeaderMbImageView.clearAnimation();
			mHeaderMbImageView.setVisibility(GONE);
			mHeaderTextView.setText("正在刷新");
			refresh();
			
			pageNum = 1;
			break;
		case DONE:
			setHeaderTopMargin(-mHeaderViewHeight);

			mHeaderProgressBar.setVisibility(GONE);
			mHeaderMbImageView.clearAnimation();
			mHeaderMbImageView.setImageResource(R.drawable.black_pull_to_refresh_arrow);
			mHeaderUpdateTextView.setVisibility(VISIBLE);
			mHeaderTextView.setText("下拉可以刷新");
				break;

		default:
			break;
		}
	}

	/**
	 * Applies `state` to the footer. REFRESHING increments pageNum and calls more() before
	 * updating the views. ClickAble then shows progress at full height, while other modes fall
	 * through to DONE and collapse the footer to 0.
	 */
	private void changeFooterViewByState() {
		if(MbConstant.DEBUG) {
			Log.v(TAG, "changeFooterViewByState, state="+state);
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
				mFooterMbImageView.setVisibility(VISIBLE);
				mFooterProgressBar.setVisibility(GONE);
				mFooterTextView.setVisibility(VISIBLE);
				mFooterUpdateTextView.setVisibility(VISIBLE);

				mFooterMbImageView.clearAnimation();
				mFooterMbImageView.startAnimation(mFlipAnimation);

			mFooterTextView.setText("松开即可获取更多");
			break;
		case PULL_TO_REFRESH:
				mFooterProgressBar.setVisibility(GONE);
				mFooterTextView.setVisibility(VISIBLE);
				mFooterUpdateTextView.setVisibility(VISIBLE);
				mFooterMbImageView.clearAnimation();
				mFooterMbImageView.setVisibility(VISIBLE);
				if (isBack) {
					isBack = false;
					mFooterMbImageView.clearAnimation();
					mFooterMbImageView.startAnimation(mReverseFlipAnimation);

					mFooterTextView.setText("上拉可以获取更多");
				} else {
					mFooterTextView.setText("上拉可以获取更多");
				}
			break;

		case REFRESHING:
			pageNum++;
			more();
			if (footMode == FootViewMode.ClickAble) {
				mFooterMbImageView.setVisibility(GONE);
				mFooterProgressBar.setVisibility(VISIBLE);
				mFooterTextView.setVisibility(VISIBLE);
				mFooterUpdateTextView.setVisibility(GONE);
				mFooterTextView.setText("更多内容加载中...");
				setFooterBottomHeight(mFooterViewHeight);
				break;
			}
			// other foot modes go on to reset the footer as in DONE
		case DONE:
				mFooterProgressBar.setVisibility(GONE);
				mFooterMbImageView.clearAnimation();
				mFooterMbImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				mFooterUpdateTextView.setVisibility(VISIBLE);
				mFooterTextView.setText("上拉可以获取更多");
				setFooterBottomHeight(0);
			break;

		// Shows the retry message at full footer height. A tap, touch or upward drag moves on to
		// REFRESHING.
		case LOADMORE_FAILURE:
				mFooterMbImageView.setVisibility(GONE);
				mFooterProgressBar.setVisibility(GONE);
				mFooterTextView.setVisibility(VISIBLE);
				mFooterUpdateTextView.setVisibility(GONE);
				mFooterTextView.setText("加载失败,点击重试");
				setFooterBottomHeight(mFooterViewHeight);
			break;
		default:
			break;
		}
	}

	/**
	 * Reports whether the content is at the edge for this drag direction. Adapter views need more
	 * than 10 pixels of travel. Pulling down needs no children, or item 0 at top 0 or within 8
	 * pixels of the top padding (top 5, padding 0 passes). Pulling up needs the last item visible
	 * with its bottom inside this layout.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if(MbConstant.DEBUG)
			Log.e(TAG, "isRefreshViewScroll deltaY:::" + deltaY);
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}

		if (mAdapterView != null) {
			if(MbConstant.DEBUG)
				Log.e(TAG, "zalviza_atm----i对于ListView和GridView:::" + deltaY + "\\"
						+ Math.abs(deltaY));
			if(deltaY > 0 && Math.abs(deltaY) > 10) {
				View child = mAdapterView.getChildAt(0);
				if (child == null) {
					if(MbConstant.DEBUG) {
						Log.e(TAG, "zalviza_atm----i对于ListView和GridView1:::" + deltaY
								+ "\\" + Math.abs(deltaY));
					}
					return true;
				}
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {
					if(MbConstant.DEBUG) {
						Log.e(TAG, "zalviza_atm----i对于ListView和GridView2:::" + deltaY
								+ "\\" + Math.abs(deltaY));
					}
					return true;
				}
				int top = child.getTop();
				int padding = mAdapterView.getPaddingTop();
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					if(MbConstant.DEBUG) {
						Log.e(TAG, "zalviza_atm----i对于ListView和GridView3:::" + deltaY
								+ "\\" + Math.abs(deltaY));
					}
					return true;
				}
			} else {
				if (deltaY >= 0 || Math.abs(deltaY) <= 10) {
					return false;
				}
				View lastChild = mAdapterView.getChildAt(mAdapterView
						.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView
								.getCount() - 1) {
					return true;
				}
			}
		}
		// Reached also when the adapter checks fail. Example for pulling up: child height 1500,
		// view height 1000 and scrollY 500 gives 1500 <= 1500, so the bottom is reached.
		if (mScrollView != null) {
			if(MbConstant.DEBUG)
				Log.e(TAG, "zalviza_atm----mScrollView:::" + deltaY);

			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				return true;
			} else if (deltaY < 0
					&& child.getMeasuredHeight() <= getHeight()
							+ mScrollView.getScrollY()) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Reapplying the params makes the parent lay out again with the new margin.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView
				.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * Height and visibility change together: any positive height shows the footer, and 0 or less
	 * hides it.
	 */
	private void setFooterBottomHeight(int bottomHeight) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFooterView
				.getLayoutParams();
		params.height = bottomHeight;
		mFooterView.setLayoutParams(params);
		if(bottomHeight > 0) {
			mFooterView.setVisibility(VISIBLE);
		} else {
			mFooterView.setVisibility(GONE);
		}
		mFooterView.invalidate();
	}

	/**
	 * Ends a header refresh: stamps the update time and hides the header through DONE.
	 */
	public void onHeaderRefreshComplete() {
		if(MbConstant.DEBUG)
			Log.e(TAG, "zalviza_atm----onHeaderRefreshComplete:state::" + state);
		mHeaderState = PULL_TO_REFRESH;
		state = DONE;
		mHeaderUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
	}

	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		state = DONE;
		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeFooterViewByState();
	}
	
	/**
	 * Returns both ends to DONE and stamps both times. In ClickAble mode a failure leaves the
	 * footer showing retry, while ArrowShow shows a toast instead. It then restores the list to
	 * the last visible position saved in the ListPageAble, or to 0 without one.
	 */
	public void onComplete(boolean FailLoadMore) {
		state = DONE;
		if (MbConstant.DEBUG)
			Log.e(TAG, "onComplete, FailLoadMore="+FailLoadMore);
		mHeaderUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();


		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		if (footMode == FootViewMode.ClickAble && FailLoadMore) {
			state = LOADMORE_FAILURE;
		} else if(FailLoadMore) {
			Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		changeFooterViewByState();
		
		if (mList != null) {
			lastPos = mList.getLastVisiblePos();
		} else {
			lastPos = 0;
		}
		
		scrollToPosition(lastPos);
		
	}

	/**
	 * A null value hides the header's update line rather than clearing it.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(GONE);
		}
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * onRefresh is called from the header's REFRESHING step, onMore with the next page number from
	 * the footer's, and onScroll for each list scroll event.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
		
		public void onMore(int nextPage);

		public void onGetPageData();
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public OnRefreshListener refreshListener;
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	
	/**
	 * Resets direction and the gesture record so the next touch starts fresh. Also sets the return
	 * position to the top.
	 */
	private void refresh() {
		which = THIS_PAGE;
		isRecored = false;
		lastPos = 0;
		if(MbConstant.DEBUG)
			Log.e(TAG, "PullRefresh refresh");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Sets the return position to the current data size, so the list lands at the first newly
	 * loaded item. Asks for page 1 when no list has been set.
	 */
	private void more() {
		if(MbConstant.DEBUG)
			Log.e(TAG, "PullRefresh more");
		which = THIS_PAGE;
		isRecored = false;
		lastPos = DATA_SIZE;
		if (refreshListener != null) {
			if (mList != null) {
				refreshListener.onMore(mList.getNextRemotePageNum());
			} else {
				refreshListener.onMore(1);
			}
		}
	}
	
	/**
	 * -1 means no position to restore. Clearing focus after setSelection stops the selected row
	 * from keeping focus.
	 */
	public void scrollToPosition(int anItemPos) {
		if(anItemPos == -1)
			return;
		if(mAdapterView instanceof GridView) {
			GridView gridview = (GridView) mAdapterView;
			gridview.setSelection(anItemPos);
			gridview.clearFocus();
		} else if(mAdapterView instanceof ListView) {
			ListView listview = (ListView) mAdapterView;
			listview.setSelection(anItemPos);
			listview.clearFocus();
		}
	}

}
