/*
 * Extends ListView with a pull-down header that asks a listener to reload, and a pull-up footer
 * that either shows the next page of the data it already holds or asks the listener for more from
 * the remote source. onTouchEvent turns finger travel into a small state machine (DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING, LOADMORE_FAILURE). The state lives in the
 * shared state field, and which says whether the header or the footer is being dragged.
 * changeHeaderViewByState and changeFooterViewByState redraw the chosen view and, on REFRESHING,
 * start the work: refresh() calls onRefresh, while the footer pages locally through getPageData or
 * calls more() for onMore. Paging counters come from setData, setDataSize and setPageSize, and the
 * caller must call an onComplete method when loading ends to return to DONE, stamp the update time
 * and scroll back to a remembered position.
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;

import java.sql.Date;
import java.util.List;

/**
 * Registers itself as its own OnScrollListener in init. Installing another scroll listener
 * replaces it and stops the index tracking the pull checks rely on, so outside code should use
 * OnRefreshListener.onScroll instead.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * May be null, and every callback site checks for null, so without a listener the pulls still
     * animate but load nothing.
     */
    public OnRefreshListener refreshListener;
    private final static String TAG = "PullRefreshListView";

    /**
     * Defaults to arrow mode. In ClickAble mode a short pull starts loading at once, and a failed
     * load can leave a tap-to-retry footer.
     */
    int footMode = FootViewMode.ArrowShow;

    public interface FootViewMode {
        final static int ArrowShow = 1;
        final static int ClickAble = 2;
    }

    // 状态
    private final static int PULL_To_REFRESH = 2;
    /**
     * States shared by header and footer; which decides which view a transition redraws.
     * LOADMORE_FAILURE is only entered from onComplete(boolean, boolean), and only the footer
     * draws it.
     */
    private final static int RELEASE_To_REFRESH = 3;
    private final static int LOADMORE_FAILURE = 4;
    private final static int REFRESHING = 1;
    private final static int DONE = 0;
    String tag;

    private LayoutInflater inflater;
    private GestureDetector gestureDetector;
    private LinearLayout headViewGroup, footViewGroup;
    private LinearLayout lLHeadArrow;
    private MbImageView headArrowMbImageView, footArrowMbImageView;
    private ProgressBar headProgressBar, footProgressBar;
    private TextView headLastUpdatedTextView, footLastUpdatedTextView;
    private TextView headTipsTextview, footTipsTextview;
    /**
     * Y of the first event seen in the current gesture. isRecorded keeps later events from moving
     * this origin, and it is cleared on ACTION_UP, on ACTION_CANCEL and whenever a load starts.
     */
    private int startY;
    private boolean isRecorded, isFreeing;
    /**
     * Offsets used to hide the views: the header uses the measured height of its arrow row, not of
     * the whole header, while the footer uses the height of the whole footer.
     */
    private int headContentHeight, footContentHeight;

    // 现在是第几页!
    private int pageNum = 1;

    // 最大页数
    private int maxPageNum = 5;

    /**
     * Current step of the pull state machine, DONE after init. Only the transitions in
     * onTouchEvent, the change methods, onComplete and onUnSelected change it.
     */
    private int state;
    /**
     * Set on entering RELEASE_To_REFRESH and consumed when dropping back to PULL_To_REFRESH, so
     * the reverse arrow animation plays only after the arrow was actually flipped.
     */
    private boolean isBack;
    /**
     * Item index that onComplete scrolls back to through scrollToPosition, which ignores -1.
     */
    private int lastPos = 0;

    // 用于记录现在正在哪一个view上滑动(上下滑动)
    /**
     * 0
     * <p/>
     * 1 head
     * <p/>
     * 2 foot
     */
    private int which = 0;
    /**
     * Filled by onScroll. lastItemIndex is one past the last visible item: first 10 with 8 visible
     * gives 18. It is compared with sizeOfPage to decide whether the footer may be pulled.
     */
    private int firstItemIndex = 0, lastItemIndex = 0;
    /**
     * Gate the header and footer pulls. noMoreData and needGetMoreData only block footer pulls
     * once pageNum has reached maxPageNum.
     */
    private boolean needGetNewData = false;
    private boolean needGetMoreData = false;
    private boolean noMoreData = false;

    /**
     * sizeOfPage holds the item count from the latest non-empty onScroll, which includes header
     * and footer views. DATA_SIZE is the size of the ListPageAble data, and PAGE_SIZE is the
     * number of items per local page.
     */
    private int sizeOfPage = 0;
    private int DATA_SIZE = 0;
    private int PAGE_SIZE = 30;

    private AdvViewPager advViewPager;
    private MbBannerBar bannerbar;

    private final int THIS_PAGE = 0, LAST_PAGE = 1, NEXT_PAGE = 2;

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    /**
     * Finger travel, in raw pixels, needed to arm a release; it is not scaled by screen density.
     */
    private final int HEAD_HEIGHT = 120;
    private final int FOOT_HEIGHT = 120;

    /**
     * setData, addData and getPageData cast this to MbListAdapter. Any other adapter makes the
     * cast throw inside their try blocks, so nothing is shown.
     */
    private ListAdapter mAdapter;
    private ListPageAble mList;

    /**
     * Attaches neither view. Header pulls are off because needGetNewData is false, and footer
     * pulls only page through local data.
     */
    public PullRefreshListView(Context context, int pageSize) {
        super(context);

        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(false);

        PAGE_SIZE = pageSize;
        needGetNewData = false;
        needGetMoreData = false;
        noMoreData = false;

        init(context);
    }

    /**
     * Attaches only the footer. Header pulls stay off, and footer pulls past the last local page
     * depend on getMoreData.
     */
    public PullRefreshListView(Context context, int pageSize, boolean getMoreData) {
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

    /**
     * Attaches both views here, so they are in place before any setAdapter call the caller makes.
     */
    public PullRefreshListView(Context context, int pageSize, boolean getNewData, boolean getMoreData) {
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

    /**
     * Remote loading is off, so when the footer is attached its pulls only page through local
     * data.
     */
    public PullRefreshListView(Context context, boolean hasfootview, int pageSize) {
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

    public void settag(String tag) {
        this.tag = tag;
    }

    public void addFooterView(View v) {
        super.addFooterView(v);
    }

    /**
     * bannerbar and advViewPager are looked up inside the header layout in init and may be null;
     * the visibility setters ignore null.
     */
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
                advViewPager.setVisibility(VISIBLE);
            } else {
                advViewPager.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置底部view模式
     *
     * @param mode 1、箭头
     *             2、可点击的view，用于重新加载
     */
    public void setFootMode(int mode) {
        // Only ClickAble installs a click listener, and a later switch back to ArrowShow leaves it
        // in place. A tap acts only in LOADMORE_FAILURE, entering REFRESHING so the footer
        // advances pageNum and loads again.
        this.footMode = mode;
        if (footMode == FootViewMode.ClickAble && footViewGroup != null) {
            footViewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == LOADMORE_FAILURE) {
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

    public void setDataSize(int size) {
        this.DATA_SIZE = size;

        // maxPageNum is the ceiling of size / PAGE_SIZE. For example, 65 items at 30 per page
        // gives 2 remainder 5, so 3 pages, and 0 items gives 0 pages. PAGE_SIZE must be nonzero
        // here.
        int num = size / PAGE_SIZE;
        if (size % PAGE_SIZE != 0) {
            num = num + 1;
        }

        maxPageNum = num;
    }

    /**
     * Clamps the stored page into 1..maxPageNum and writes the clamped value back. With maxPageNum
     * 0 the second check wins and 0 is returned.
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
            this.PAGE_SIZE = len;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    /**
     * Replaces the adapter content with all of the list's data and copies its paging info. Passing
     * null clears the adapter.
     */
    public boolean setData(ListPageAble list) {
        mList = list;
        if (mList != null) {
            setNoMoreData(mList.isNoMoreDatas());
            setPageSize(mList.getPageSize());
            setDataSize(mList.getSize());
            // pageNum takes the remote total page count. The footer's next pull compares pageNum +
            // 1 with maxPageNum to choose local paging or onMore.
            pageNum = list.getRemoteTotalPageNum();
        }

        try {
            if (mList != null) {
                ((MbListAdapter) mAdapter).setData(mList.getDatas());
            } else {
                ((MbListAdapter) mAdapter).setData(null);
            }

            ((MbListAdapter) mAdapter).notifyDataSetChanged();
            // Returns false when the adapter is not an MbListAdapter or a data call throws.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike setData, shows one page only. The pageNum here is the parameter; the field keeps its
     * value.
     */
    public boolean addData(ListPageAble list, int pageNum, int pageSize) {
        mList = list;
        if (mList != null) {
            setNoMoreData(mList.isNoMoreDatas());
            setDataSize(mList.getSize());
        }

        try {
            if (mList != null) {
                // Page 1 replaces the adapter content; later pages are appended after what is
                // shown.
                if (pageNum == 1) {
                    ((MbListAdapter) mAdapter).clearData();
                }
                ((MbListAdapter) mAdapter).addData(mList.getThePage(pageNum, pageSize));
            } else {
                ((MbListAdapter) mAdapter).setData(null);
            }

            ((MbListAdapter) mAdapter).notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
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
     * Must run before any state change, because both change methods draw into the views found
     * here.
     */
    private void init(Context context) {
        // Used only by onInterceptTouchEvent, and only while the ad pager is shown.
        gestureDetector = new GestureDetector(new YScrollDetector());

        inflater = LayoutInflater.from(context);

        headViewGroup = (LinearLayout) inflater.inflate(R.layout.listhead, null);
        footViewGroup = (LinearLayout) inflater.inflate(R.layout.listfoot,
                null);

        lLHeadArrow = (LinearLayout) headViewGroup
                .findViewById(R.id.lL_headarrow);
        headArrowMbImageView = (MbImageView) headViewGroup
                .findViewById(R.id.head_arrowImageView);
        headArrowMbImageView.setMinimumWidth(50);
        headArrowMbImageView.setMinimumHeight(50);
        headProgressBar = (ProgressBar) headViewGroup
                .findViewById(R.id.head_progressBar);
        headTipsTextview = (TextView) headViewGroup
                .findViewById(R.id.head_tipsTextView);
        headLastUpdatedTextView = (TextView) headViewGroup
                .findViewById(R.id.head_lastUpdatedTextView);
        headLastUpdatedTextView.setText("最近更新:"
                + new Date(System.currentTimeMillis()).toLocaleString());

        footArrowMbImageView = (MbImageView) footViewGroup
                .findViewById(R.id.foot_arrowImageView);
        footArrowMbImageView.setMinimumWidth(50);
        footArrowMbImageView.setMinimumHeight(50);
        footProgressBar = (ProgressBar) footViewGroup
                .findViewById(R.id.foot_progressBar);
        footTipsTextview = (TextView) footViewGroup
                .findViewById(R.id.foot_tipsTextView);
        footLastUpdatedTextView = (TextView) footViewGroup
                .findViewById(R.id.foot_lastUpdatedTextView);

        bannerbar = (MbBannerBar) headViewGroup.findViewById(R.id.bannerbar);
        advViewPager = (AdvViewPager) headViewGroup.findViewById(R.id.advViewPager);

        // Views inflated without a parent must be measured by hand, otherwise their measured
        // heights would still be 0 here.
        measureView(headViewGroup);
        headContentHeight = lLHeadArrow.getMeasuredHeight();

        measureView(footViewGroup);
        footContentHeight = footViewGroup.getMeasuredHeight();

        // Hides the views by pushing their content out with negative padding. With
        // headContentHeight 80 the top padding is -80, and onTouchEvent later sets it to disY - 80
        // so the header follows the finger.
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

        // Flips the arrow 180 degrees about its centre in 250 ms, and fillAfter keeps it flipped;
        // reverseAnimation turns it back the same way.
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);

        setCacheColorHint(getResources().getColor(R.color.transparent));

        setDivider(getResources().getDrawable(R.color.list_divider_color));

        setDividerHeight(1);
    }

    public static void syncFree(int firstVisibleItem, int visibleItemCount,
                                int totalItemCount, List<Object> data) {
    }

    public void asyncFree(int firstVisibleItem, int visibleItemCount,
                          int totalItemCount, List<Object> data) {
    }

    public void asyncFree(final int firstVisibleItem,
                          final int visibleItemCount, final int totalItemCount, final List<Object> data,
                          final int watchNearby, final int future) {
    }

    /**
     * onRefresh, onMore and onScroll are called from this view. onMore receives the ListPageAble's
     * next remote page number, or 1 when no data is set.
     */
    public interface OnRefreshListener {
        public void onRefresh();

        public void onMore(int page);

        public void onScroll(int firstVisibleItem, int visibleItemCount,
                             int totalItemCount);

        public void onGetPageData();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        lastItemIndex = firstVisibleItem + visibleItemCount;

        if (mList != null) {
            // Stores one less than the first visible index, so with the first row visible it
            // records -1, which scrollToPosition later ignores. onComplete reads this value back
            // as the restore position.
            mList.setLastVisiblePos(firstItemIndex - 1);
        }

        // An empty list keeps the previous count instead of storing 0.
        if (totalItemCount > 0) {
            sizeOfPage = totalItemCount;
        }

        if (refreshListener != null) {
            refreshListener.onScroll(firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * While the ad pager is on screen, the list intercepts only when ListView wants to and the
     * detector sees a mostly vertical scroll, leaving horizontal swipes to the pager. Because &&
     * short-circuits, the detector only sees events that ListView would intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.advViewPager != null && this.advViewPager.isShown() && this.gestureDetector != null) {
            return super.onInterceptTouchEvent(ev) && this.gestureDetector.onTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Always passes the event on to ListView afterwards, so normal scrolling keeps working; each
     * break below only ends this switch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first DOWN of a gesture sets the origin.
                if (!isRecorded) {
                    isRecorded = true;
                    startY = (int) event.getY();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull collapses the view it was on, while a load already running
                // keeps REFRESHING.
                if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
                    state = DONE;
                    if (which == 1) {
                        changeHeaderViewByState();
                    } else if (which == 2) {
                        changeFooterViewByState();
                    }
                }
                isRecorded = false;
                isBack = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // If no DOWN was recorded, the first MOVE becomes the origin and gives disY 0.
                if (!isRecorded) {
                    isRecorded = true;
                    startY = (int) event.getY();
                }

                int tempY = (int) event.getY();
                int disY = tempY - startY;

                // Positive travel pulls the header down and negative travel pulls the footer up.
                // At exactly 0 the previous which is kept.
                if (disY > 0) {
                    which = 1;
                } else if (disY < 0) {
                    which = 2;
                }

                if (which == 1) {
                    // Header pulls need the first row in view and needGetNewData set.
                    if (firstItemIndex > 0 || (!needGetNewData)) {
                        break;
                    }
                } else if (which == 2) {
                    // Footer pulls need the list at its end: with sizeOfPage 40, lastItemIndex
                    // must be at least 39. On the last local page they are also refused unless
                    // remote loading is on and more data exists.
                    if (lastItemIndex < (sizeOfPage - 1) || (pageNum >= maxPageNum && (!needGetMoreData || noMoreData))) {
                        break;
                    }
                }

                // A load in progress ignores further travel until onComplete resets the state.
                if (state == REFRESHING) {
                    break;
                }

                // The checks below run in sequence, so a single MOVE of 120 px or more can go from
                // DONE to PULL_To_REFRESH and on to RELEASE_To_REFRESH.
                if (state == DONE) {
                    if (which == 1) {
                        state = PULL_To_REFRESH;
                        changeHeaderViewByState();

                        if (MbConstant.DEBUG) {
                            Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
                        }
                    } else if (which == 2) {
                        state = PULL_To_REFRESH;
                        changeFooterViewByState();

                        if (MbConstant.DEBUG) {
                            Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
                        }
                    }
                }

                if (state == RELEASE_To_REFRESH) {
                    if (which == 1) {
                        // Falling back under 120 px while still pulling disarms the release, and
                        // isBack then lets the redraw play the reverse arrow animation.
                        if (disY < HEAD_HEIGHT && disY > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
                            }
                        }
                    } else if (which == 2) {
                        if (-disY < FOOT_HEIGHT && -disY > 0) {
                            state = PULL_To_REFRESH;
                            changeFooterViewByState();

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
                            }
                        }
                    }
                }

                if (state == PULL_To_REFRESH) {
                    if (which == 1) {
                        if (disY >= HEAD_HEIGHT) {
                            state = RELEASE_To_REFRESH;
                            isBack = true;
                            changeHeaderViewByState();

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
                            }
                        }
                    } else if (which == 2) {
                        // Arrow mode arms a release at 120 px. ClickAble mode starts loading at a
                        // third of that, 40 px, without waiting for the finger to lift.
                        if (-disY >= FOOT_HEIGHT && this.footMode == FootViewMode.ArrowShow) {
                            isBack = true;
                            state = RELEASE_To_REFRESH;
                            changeFooterViewByState();

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
                            }
                        } else if (-disY >= FOOT_HEIGHT / 3 && this.footMode == FootViewMode.ClickAble) {
                            state = REFRESHING;
                            changeFooterViewByState();

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由PULL_To_REFRESH状态--->refreshing状态");
                            }
                        }
                    }
                }

                // Padding follows the finger. With footContentHeight 80 and disY -50 the bottom
                // padding is 50 - 80 = -30, so 50 px of footer show; the header does the same from
                // the top.
                if (state == PULL_To_REFRESH) {
                    if (which == 1) {
                        headViewGroup.setPadding(0, disY - headContentHeight,
                                0, 0);
                        headViewGroup.invalidate();
                    } else if (which == 2) {
                        footViewGroup.setPadding(0, 0, 0, -disY
                                - footContentHeight);
                        footViewGroup.invalidate();
                    }
                }

                if (state == RELEASE_To_REFRESH) {
                    if (which == 1) {
                        headViewGroup.setPadding(0, disY - headContentHeight,
                                0, 0);
                        headViewGroup.invalidate();
                    } else if (which == 2) {
                        footViewGroup.setPadding(0, 0, 0, -disY
                                - footContentHeight);
                        footViewGroup.invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (MbConstant.DEBUG) {
                    Log.v(TAG, "ACTION_UP, state=" + state + ", which=" + which);
                }

                // On release, an unarmed pull collapses and an armed one starts loading. A
                // REFRESHING state already set during MOVE in ClickAble mode is left alone.
                if (state != REFRESHING) {
                    if (state == PULL_To_REFRESH) {
                        if (which == 1 || which == 2) {

                            state = DONE;

                            if (which == 1) {
                                changeHeaderViewByState();
                            } else if (which == 2) {
                                changeFooterViewByState();
                            }

                            if (MbConstant.DEBUG) {
                                Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
                            }
                        }
                    }

                    if (state == RELEASE_To_REFRESH) {
                        state = REFRESHING;

                        if (which == 1) {
                            changeHeaderViewByState();
                        } else if (which == 2) {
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
        }
        return super.onTouchEvent(event);
    }

    /**
     * Enters REFRESHING from code, which fires onRefresh and resets pageNum just as a released
     * pull does.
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
                // Plays the turn-back only when the arrow was flipped by an earlier
                // RELEASE_To_REFRESH.
                if (isBack) {
                    isBack = false;
                    headArrowMbImageView.clearAnimation();
                    headArrowMbImageView.startAnimation(reverseAnimation);
                }

                headTipsTextview.setText("下拉可以刷新");
                break;

            case REFRESHING:

                // Zero padding shows the whole header while loading. refresh() calls onRefresh
                // before pageNum goes back to 1, so the listener still sees the old page number.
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
                // Collapses the header and restores the arrow image hidden during the load.
                headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
                headViewGroup.invalidate();

                headProgressBar.setVisibility(View.GONE);
                headArrowMbImageView.clearAnimation();
                headArrowMbImageView
                        .setImageResource(R.drawable.black_pull_to_refresh_arrow);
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
            case REFRESHING:
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "pageNum : " + pageNum + " maxPageNum : " + maxPageNum);
                }
                // Pre-increments pageNum. While it stays within maxPageNum the next local page is
                // appended and the DONE branch collapses the footer at once: pageNum 2 of 3
                // becomes 3 and page 3 is shown. Page 3 of 3 becomes 4, and more() asks the
                // listener instead, leaving pageNum above maxPageNum.
                if (++pageNum <= maxPageNum) {
                    getPageData(pageNum);
                    state = DONE;
                    changeFooterViewByState();
                    break;
                }

                more();

                // ClickAble mode keeps the footer open with a spinner until onComplete. Arrow mode
                // falls into DONE, and the footer hides at once.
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
                // 箭头模式下继续执行DONE的处理
            case DONE:
                footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
                footViewGroup.invalidate();

                footProgressBar.setVisibility(View.GONE);
                footArrowMbImageView.clearAnimation();
                footArrowMbImageView
                        .setImageResource(R.drawable.ic_pulltorefresh_arrow);
                footLastUpdatedTextView.setVisibility(View.VISIBLE);

                // The tip offers the next page while local pages remain and more data otherwise.
                if (pageNum < maxPageNum) {
                    footTipsTextview.setText("上拉可以进入下一页");
                } else {
                    footTipsTextview.setText("上拉可以获取更多");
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

            // Shown after a failed remote load in ClickAble mode; the click listener from
            // setFootMode retries from here.
            case LOADMORE_FAILURE:
                footArrowMbImageView.setVisibility(View.GONE);
                footProgressBar.setVisibility(View.GONE);
                footTipsTextview.setVisibility(View.VISIBLE);
                footLastUpdatedTextView.setVisibility(View.GONE);
                footTipsTextview.setText("加载失败,点击重试");

                footViewGroup.setPadding(0, 0, 0, 0);
                footViewGroup.invalidate();
                break;

            default:
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Ends any load by stamping the current time, collapsing both views and scrolling back. It
     * uses 0 on a first remote page with no effective timestamp, otherwise the position onScroll
     * last recorded.
     */
    public void onComplete() {
        state = DONE;
        headLastUpdatedTextView.setText("最近更新:"
                + new Date(System.currentTimeMillis()).toLocaleString());

        footLastUpdatedTextView.setText("最近更新:"
                + new Date(System.currentTimeMillis()).toLocaleString());

        changeHeaderViewByState();
        changeFooterViewByState();

        if (mList != null) {
            if (mList.getCurRemotePage() == 1
                    && (!Validator.isEffective(mList.getTimeStamp()))) {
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
     * The time shown is the list's timestamp when that is effective and not a plain number,
     * otherwise the current time.
     */
    public void onComplete(boolean FailLoadMore, boolean scroll) {
        state = DONE;

        String dateTime = null;
        if (mList != null && Validator.isEffective(mList.getTimeStamp()) && !Validator.isNumber(mList.getTimeStamp())) {
            dateTime = mList.getTimeStamp();
        } else {
            dateTime = new Date(System.currentTimeMillis()).toLocaleString();
        }

        headLastUpdatedTextView.setText("最近更新:" + dateTime);
        footLastUpdatedTextView.setText("最近更新:" + dateTime);

        // The header is redrawn while the state is still DONE, so only the footer can then switch
        // to LOADMORE_FAILURE. That needs ClickAble mode and needGetMoreData; other failures just
        // show a toast and collapse.
        changeHeaderViewByState();

        if (this.footMode == FootViewMode.ClickAble && FailLoadMore && needGetMoreData) {
            state = LOADMORE_FAILURE;
        } else if (FailLoadMore) {
            Toast.makeText(this.getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
        }
        changeFooterViewByState();

        if (mList != null) {
            if (mList.getCurRemotePage() == 1
                    && (!Validator.isEffective(mList.getTimeStamp()))) {
                // A failed first-page load keeps the current position instead of jumping to the
                // top.
                if (!FailLoadMore) {
                    lastPos = 0;
                } else {
                    lastPos = mList.getLastVisiblePos();
                }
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
     * Drops an unfinished pull when the list loses selection. Running loads are untouched, and
     * only the header is redrawn.
     */
    public void onUnSelected() {
        if (RELEASE_To_REFRESH == state || PULL_To_REFRESH == state) {
            state = DONE;
            changeHeaderViewByState();
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resets gesture tracking so the next touch records a fresh origin.
        which = 0;
        isRecorded = false;
        lastPos = 0;

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 从本地列表取出指定页的数据
     */
    private void getPageData(int pageNum) {
        which = 0;
        isRecorded = false;
        // The first index of the requested page: page 3 with PAGE_SIZE 30 gives 60. The page
        // itself is cut with the list's own page size.
        lastPos = (pageNum - 1) * PAGE_SIZE;

        try {
            if (mList != null) {
                // Page 1 replaces the adapter content; later pages are appended.
                if (pageNum == 1) {
                    ((MbListAdapter) mAdapter).clearData();
                }
                ((MbListAdapter) mAdapter).addData(mList.getThePage(pageNum, mList.getPageSize()));
            } else {
                ((MbListAdapter) mAdapter).setData(null);
            }
            ((MbListAdapter) mAdapter).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取更多
     */
    private void more() {
        which = 0;
        isRecorded = false;
        // Points just past the current data.
        lastPos = DATA_SIZE;

        if (refreshListener != null) {
            int count = 0;

            // Waits while isFreeing is set, polling every 1 ms for at most 999 rounds. The sleep
            // blocks the calling thread before onMore is called.
            while (isFreeing && (++count < 1000)) {
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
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
     * 测量view的高度
     *
     * @param child
     */
    private void measureView(View child) {
        // A view inflated without a parent has no layout params, so match-parent width and
        // wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so width is unconstrained unless the
        // params give an exact width. Height is exact only for a positive fixed value; otherwise
        // it is UNSPECIFIED, and the view reports its full natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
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
     * 移动到对应某一 条目
     *
     * @param anItemPos 对应条目所在的索引值
     */
    public void scrollToPosition(int anItemPos) {
        // -1 is what onScroll records while the first row is visible, so for that value the list
        // stays where it is.
        if (anItemPos != -1) {
            if (MbConstant.DEBUG) {
                Log.d(TAG, "scrollToPosition anItemPos : " + anItemPos);
            }
            setSelection(anItemPos);
            clearFocus();
        }
    }

    /**
     * Tells onInterceptTouchEvent whether a scroll is vertical; equal distances count as vertical.
     */
    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }

    }
}
