/*
 * Extends ListView with a pull-down header that triggers a refresh and a pull-up footer that loads
 * more rows. A ListPageAble given through setData or addData supplies the rows, which are pushed
 * into the adapter; pageNum, maxPageNum, PAGE_SIZE and DATA_SIZE track paging. onTouchEvent
 * measures the vertical drag and moves state from DONE to PULL_To_REFRESH to RELEASE_To_REFRESH,
 * and to REFRESHING on release. changeHeaderViewByState and changeFooterViewByState draw each
 * state, and on REFRESHING they start refresh(), getPageData or more(). The owner answers the
 * listener's onRefresh or onMore by calling onComplete, which returns state to DONE and restores
 * the scroll position.
 */
package com.zenvitor.library.commom.pullview;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.sql.Date;
import java.util.List;

/**
 * Registers itself as its own scroll listener in init, so onScroll keeps firstItemIndex,
 * lastItemIndex and sizeOfPage current for the drag gate in onTouchEvent.
 */
public class GcPullRefreshListView extends ListView implements 
	AbsListView.OnScrollListener{

    private static final String TAG = "PullRefreshListView";
    /**完成*/
    private static final int DONE = 0;
    /**拉动刷新开始OR加载更多*/
    private static final int PULL_To_REFRESH = 2;
    /**松开刷新OR加载更多*/
    private static final int RELEASE_To_REFRESH = 3;
	
	private LinearLayout headViewGroup;
	private LinearLayout footViewGroup;
	
	private ProgressBar footProgressBar;
	private ProgressBar headProgressBar;
	private LayoutInflater inflater;
	
    private LinearLayout lLHeadArrow;
    private FrameLayout fl_failview_main;
	private ImageTextView gitv_failview;       //错误界面

	private FrameLayout fl_headlayout;   	   //放置头部布局
	/**
	 * Set from onScroll; the header row counts as position 0, so this stays 0 only while the
	 * header is at the top.
	 */
	private int firstItemIndex = 0;     //当前list 视图显示的 第一条项目 索引
	/**
	 * One past the last visible position (first plus visible count), so it is an exclusive end
	 * index.
	 */
	private int lastItemIndex = 0;      //当前list 视图显示的 最后条项目 索引
	/**
	 * Last nonzero totalItemCount from onScroll, header and footer rows included; a count of 0
	 * does not overwrite it.
	 */
	private int sizeOfPage = 0;
	
	//头部
	private MbImageView headArrowGenImageView;
		
	private TextView headTipsTextview;
	private TextView headLastUpdatedTextView;

    /**分页大小*/
    private int PAGE_SIZE = 30;
	/**
	 * ArrowShow requires a pull past FOOT_HEIGHT and then a release; ClickAble fires after a
	 * shorter pull and allows a retry by tapping.
	 */
	int footMode = GcPullRefreshListView.FootViewMode.ArrowShow;
    /**当前页码*/
    private int pageNum = 1;
    /**最大页码*/
    private int maxPageNum = 5;
    /**数据总数*/
    private int DATA_SIZE = 0;
    
    /**
     * 当前显示的页
     */
    private final int THIS_PAGE = 0;
    private final int LAST_PAGE = 1;
    private final int NEXT_PAGE = 2;
    /**
     *刷新数据
     */
    private static final int REFRESHING = 1;
    /**
     * 加载更多失败
     */
    private static final int LOADMORE_FAILURE = 4;
	
    /**
     * 上次位置
     */
    private int lastPos = 0;

    /**
     * Drag threshold in touch pixels (difference of MotionEvent.getY values) for switching the
     * header to RELEASE_To_REFRESH; the footer uses the same value.
     */
    private final int HEAD_HEIGHT = 120;
    private final int FOOT_HEIGHT = HEAD_HEIGHT;
    /**
     * Measured in init and used as a negative padding that keeps the header arrow block and the
     * whole footer off screen while in DONE.
     */
    private int headContentHeight;    private int footContentHeight;
	private MbImageView footArrowGenImageView;
	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;
	
    /**
	 * 头部分割线
	 */
	private View split_line;
	
	/**
     * 标记当前拉动的是头部 还是 底部， 
     * 0 == 无，
     * 1 == 头部，
     * 2 == 底部
     */
	private int which = 0;
        
    /**
     * Flips the arrow to show "release now"; reverseAnimation turns it back when the drag returns
     * below the threshold.
     */
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    /**
     * True once startY has been captured for the current gesture; refresh(), more(), getPageData
     * and ACTION_UP/CANCEL clear it so the next gesture gets a new start point.
     */
    private boolean isRecorded;
    /**是否需要发新请求*/
    private boolean needGetNewData = false;
    /**是否需要发更多请求*/
    private boolean needGetMoreData = false;
    
    private int startY;
    /**
     * Set when entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays
     * reverseAnimation once; the render methods clear it after use.
     */
    private boolean isBack;
    
    /** 2：拉动刷新开始OR加载更多 ; 3：松开刷新OR加载更多;1：刷新   ;  0：完成; 4：加载更多失败*/
    private int state;

    /** 是否没有更多数据*/
    private boolean noMoreData = false;
	private ListPageAble mList;
	public PullRefreshListView.OnRefreshListener refreshListener;
	
	private ListAdapter mAdapter;
    private Context mContext;
    private GestureDetector gestureDetector;
    
    /**
     * more() waits while this flag is true, sleeping 1 ms per check for at most 999 checks, before
     * it calls onMore.
     */
    private boolean isFreeing = false;
    
    /**
     * init must run before addHeaderView and addFooterView because it inflates both views;
     * pagesize is stored unchecked and later used as a divisor in setDataSize.
     */
    public GcPullRefreshListView(Context context, int pagesize, boolean givenewreq, boolean getmorereq) {
        super(context);
        this.mContext = context;
        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(true);
        
        PAGE_SIZE = pagesize;
		needGetNewData = givenewreq;
		needGetMoreData = getmorereq;
		noMoreData = false;
        
        init(context);
        addHeaderView(headViewGroup);
        addFooterView(footViewGroup);
    }
    String tag;
    
    public void settag(String tag)
    {
    	this.tag = tag;
    }
    
    public void addFooterView(View foot)
    {
    	
    	super.addFooterView(foot);
    }
    
    /**
     * In ClickAble mode, tapping the footer after a failed load-more sets REFRESHING and redraws
     * the footer, which again reads a local page or calls more(); the listener stays attached if
     * the mode changes later and acts only in LOADMORE_FAILURE.
     */
    public void setFootMode(int val)
    {
    	footMode = val;
    	if(footMode == GcPullRefreshListView.FootViewMode.ClickAble&&footViewGroup!=null)
    	{
    		footViewGroup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if(state == LOADMORE_FAILURE)
					{
		            	state = REFRESHING; 
		            	changeFooterViewByState();
		        		if(MbConstant.DEBUG)
		        		Log.e(TAG,"\u7531\u52a0\u8f7d\u5931\u8d25\u72b6\u6001-->refreshing\u72b6\u6001");
					}
				}
			});
    	}
    }
    
    /**
     * 设置数据总数并计算最大页码
     * @param i
     */
    public void setDataSize(int i)
    {
    	DATA_SIZE = i;
    	// Ceiling division of item count by page size: 65 items with PAGE_SIZE 30 gives 2, and the
    	// remainder 5 raises it to 3; 0 items gives maxPageNum 0. PAGE_SIZE 0 would throw
    	// ArithmeticException here.
    	int num = i/PAGE_SIZE ;
    	if (i%PAGE_SIZE != 0)num++;
    	maxPageNum = num;
    }
    
    /**获取页码，限定在1到maxPageNum之间*/
    public int getPageNum()
    {
    	// Clamps pageNum and writes the result back. With maxPageNum 0, pageNum is first raised to
    	// 1 and then cut to 0, so 0 is returned.
    	if(pageNum<1)	pageNum = 1;
    	if(pageNum>maxPageNum)	pageNum = maxPageNum;
    	return pageNum;
    }
    
    public void setPageSize(int val) {
		// Values below 1 are ignored, so setDataSize always divides by a positive number once a
		// valid size has been set.
		if (val >= 1)
			PAGE_SIZE = val;
		
	}
    
    public void setAdapter(ListAdapter adapter)
    {
    	super.setAdapter(adapter);
    	// Kept for the casts to MbListAdapter in setData, addData and getPageData; any other
    	// adapter type makes those methods fail inside their catch blocks.
    	mAdapter = adapter;
    }

	/**
	 *  完全刷新
	 * @param list
	 */
    public boolean setData(ListPageAble list){	
    	// Replaces the whole list. The page size is set before setDataSize so maxPageNum is
    	// computed with the list's own page size.
    	mList = list;
    	if(mList!=null)
    	{
    		setNoMoreData(mList.isNoMoreDatas());
    		setPageSize(mList.getPageSize());
    		setDataSize(mList.getSize());
    		// pageNum comes from the list's remote page count. If this is called from inside
    		// onRefresh, changeHeaderViewByState then overwrites pageNum with 1 after refresh()
    		// returns.
    		pageNum = list.getRemoteTotalPageNum();
    	}
    	try{
    		if(mList!=null)
    		{
    			((MbListAdapter)mAdapter).setData(mList.getDatas());
    		}
    		else
    		{
    			((MbListAdapter)mAdapter).setData(null);
    		}
			((MbListAdapter)mAdapter).notifyDataSetChanged();
			return true;
		}catch(Exception e){
			// A null adapter or a non-MbListAdapter ends here and the method returns false, but
			// the paging fields above have already been updated.
			e.printStackTrace();
		}
		return false;
	}

    /**
     * The pageNum parameter shadows the field, so the stored page number is unchanged. setDataSize
     * uses the current PAGE_SIZE, not this pageSize argument.
     */
    public boolean addData(ListPageAble list,int pageNum,int pageSize){
    	mList = list;
    	
    	if(mList!=null)
    	{
    		setNoMoreData(mList.isNoMoreDatas());
    		setDataSize(mList.getSize());
    	}
    	
    	try{
    		if(mList!=null)
    		{
    			// Page 1 clears the adapter first, so a first page replaces the rows and any later
    			// page is appended after them.
    			if(pageNum == 1)
    			{
    				((MbListAdapter)mAdapter).clearData();
    			}
    			((MbListAdapter)mAdapter).addData(mList.getThePage(pageNum,pageSize));
    		}
    		else
    		{
    			((MbListAdapter)mAdapter).setData(null);
    		}
			((MbListAdapter)mAdapter).notifyDataSetChanged();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

    public void setNoMoreData(boolean val)
    {
    	if(MbConstant.DEBUG)
			Log.e(TAG,"setNoMoreData="+val);
		// When true and pageNum has reached maxPageNum, footer drags are stopped by the gate in
		// onTouchEvent.
		noMoreData = val;
    }
    
    /**设置是否需要发新请求开关*/
    public void setNeedGetNew(boolean needed)
    {
    	if(MbConstant.DEBUG)
			Log.e(TAG,"setNeedGetNew="+needed);
    	// When false, header drags are stopped by the gate in onTouchEvent, so pull-to-refresh is
    	// off.
    	needGetNewData = needed;
    }
    
    /**设置是否需要发更多请求开关*/
    public void setNeedGetMore(boolean needed)
    {
    	// ACTION_MOVE handling runs only while this is true, so false turns off both header and
    	// footer pulling.
    	needGetMoreData = needed;
    }
    
    /**添加view到list头布局*/
    public void addView2Head(View v)
    {
    	// The header slot holds at most one view, because the previous one is removed first.
    	fl_headlayout.removeAllViews();
    	fl_headlayout.addView(v);
    }

	/**获得错误界面*/
	public View getFailView(){
		return gitv_failview;
	}

    private void init(Context context) {
    	// The listener makes onScroll true when vertical motion is at least as large as horizontal
    	// motion.
    	gestureDetector=new GestureDetector(new YScrollDetector());
    	
    	inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the views have no layout params until measureView fills
        // in defaults.
        headViewGroup = (LinearLayout)inflater.inflate(R.layout.general_pullrefresh_head, null);
        footViewGroup = (LinearLayout)inflater.inflate(R.layout.general_pullrefresh_foot, null);
        fl_headlayout = (FrameLayout) headViewGroup.findViewById(R.id.pullrefresh_fl_headlayout);
        gitv_failview = (ImageTextView) headViewGroup.findViewById(R.id.pullrefresh_itv_failview);
        fl_failview_main = (FrameLayout) headViewGroup.findViewById(R.id.fl_failview_main);
        
		lLHeadArrow = (LinearLayout)headViewGroup.findViewById(R.id.pullrefresh_lL_headarrow);
		
		headArrowGenImageView = (MbImageView) headViewGroup.findViewById(R.id.pullrefresh_head_arrowImageView);
		split_line = headViewGroup.findViewById(R.id.split_line);
		
		headArrowGenImageView.setMinimumWidth(50);
		headArrowGenImageView.setMinimumHeight(50);
    	headProgressBar = (ProgressBar)headViewGroup.findViewById(R.id.pullrefresh_head_progressBar);
        headTipsTextview = (TextView)headViewGroup.findViewById(R.id.pullrefresh_head_tipsTextView);
		headLastUpdatedTextView = (TextView)headViewGroup.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);

		headLastUpdatedTextView.setText(HardWare.getString(context,R.string.last_refresh)+new Date(System.currentTimeMillis()).toLocaleString());
		
		footArrowGenImageView = (MbImageView)footViewGroup.findViewById(R.id.pullrefresh_foot_arrowImageView);
		footArrowGenImageView.setMinimumWidth(50);
		footArrowGenImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar)footViewGroup.findViewById(R.id.pullrefresh_foot_progressBar);
		footTipsTextview = (TextView)footViewGroup.findViewById(R.id.pullrefresh_foot_tipsTextView);
		footLastUpdatedTextView = (TextView)footViewGroup.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);
		
        // The views must be measured before the padding below can be computed. For the header,
        // only the arrow block's height is used, so only that much of the header is pulled above
        // the list's top edge.
        measureView(headViewGroup);
        headContentHeight = lLHeadArrow.getMeasuredHeight();
        measureView(footViewGroup);
        footContentHeight = footViewGroup.getMeasuredHeight();

		headViewGroup.setPadding(0,  headContentHeight*-1, 0, 0);
		headViewGroup.invalidate();
		
		// Negative bottom padding equal to the footer's full measured height keeps the footer
		// collapsed until a pull.
		footViewGroup.setPadding(0,  0, 0, footContentHeight*-1);
		footViewGroup.invalidate();
        if(MbConstant.DEBUG)
        Log.e(TAG,"head height:"+headContentHeight);
        if(MbConstant.DEBUG)
        Log.e(TAG,"foot height:"+footContentHeight);
        
        // Every drag starts from DONE. onScroll events arrive only after the listener is set on
        // the next line.
        state = DONE;
        setOnScrollListener(this);
        
        // Rotates from 0 to -180 degrees about the view's centre in 250 ms; setFillAfter keeps the
        // arrow flipped after the animation ends.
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
        
        //增加分割线
        setDivider(getResources().getDrawable(R.drawable.bg_c11_c4));
        setDividerHeight(1);
    }

    /**
     * @param color 背景颜色
     */
    public void setFailViewBackground(int color){
    	if(fl_failview_main !=null)
    		fl_failview_main.setBackgroundColor(color);
    }
    
    /**
     * @param v 头部分割线的可见性
     */
    public void setHeadSplitLineVisiable(int v){

    	// v is one of the View visibility constants, passed straight to the split line.
    	split_line.setVisibility(v);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    	firstItemIndex = firstVisibleItem;
    	lastItemIndex = firstVisibleItem+visibleItemCount;
    	// Subtracts one because the header occupies position 0, so this gives a data index; with
    	// the header at the top the value is -1, which scrollToPosition skips.
    	if(mList!=null)mList.setLastVisiblePos(firstItemIndex-1);
    	if(totalItemCount>0)sizeOfPage = totalItemCount;
		if (refreshListener != null)
			refreshListener.onScroll(firstVisibleItem,
					visibleItemCount, totalItemCount);
	
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always returns the superclass result, so normal list scrolling continues while a pull is
     * tracked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Captures the start point only once per gesture; ACTION_MOVE also captures it if the
            // DOWN was consumed elsewhere.
            if (!isRecorded) {
                isRecorded = true;
                startY = (int) event.getY();
            }
            break;

        case MotionEvent.ACTION_UP:
            if (MbConstant.DEBUG)
			Log.e(TAG,"ACTION_UP, state=" + state + ", which=" + which );
        	//从 下拉 刷新开始（PULL_To_REFRESH） 
        	//到 松开刷新（RELEASE_To_REFRESH） 
            //或取消
            //如果是在刷新则不理他
            if (state == REFRESHING){
            	
            }else{
            	// Releasing before the threshold cancels the pull. If which is 0, state is left
            	// unchanged.
            	if(state == PULL_To_REFRESH){//下拉未达到能刷新的距离，进入完成状态
                	if(which == 1 || which == 2){
						state = DONE;
                    	if(which == 1)
                    	changeHeaderViewByState();
                    	else if(which == 2)
                    	changeFooterViewByState();
                		if(MbConstant.DEBUG)
                		Log.e(TAG,"\u7531PULL_To_REFRESH\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
                	}
                }
            	
                // Releasing past the threshold sets REFRESHING, and the render call that follows
                // starts refresh(), getPageData or more().
                if (state == RELEASE_To_REFRESH) {
                	//松开立即开始刷新
                		state = REFRESHING;
                		if(which == 1)
                		changeHeaderViewByState();
                		else if(which == 2)
                		changeFooterViewByState();
                		if(MbConstant.DEBUG)
                		Log.e(TAG,"\u7531RELEASE_To_REFRESH\u72b6\u6001\uff0c\u5230refreshing\u72b6\u6001");
                }
            }
            isRecorded = false;
            isBack = false;

            break;

        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture drops any pending pull without loading anything.
            if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
                state = DONE;
                if (which == 1)
                changeHeaderViewByState();
                else if (which == 2)
                changeFooterViewByState();
            }
            isRecorded = false;
            isBack = false;
            break;

        case MotionEvent.ACTION_MOVE:
        	if(needGetMoreData)
        	{
        		if (!isRecorded) {
        			isRecorded = true;
        			startY = (int) event.getY();
        		}

        		int tempY = (int) event.getY();

        		// Positive when the finger has moved down since startY (header pull) and negative
        		// when it has moved up (footer pull).
        		int disY = tempY - startY;

        		if ( disY > 0) {

        			// A downward drag is taken as a header pull only while the header is at or
        			// below the list's top edge. Otherwise which keeps its previous value.
        			if(headViewGroup.getY() >= 0)
        			{
        				which = 1;
        			}
        		}
        		else if( disY < 0)
        		{
        			which = 2;
        		}

        		// Stops the move handling when the pull does not apply. For the header, the list
        		// must be at the very top and refresh enabled. For the footer, with sizeOfPage 32
        		// (30 rows, header and footer), first 25 and visible 6, lastItemIndex is 31, which
        		// is not below 31, so the pull proceeds; at the last page with noMoreData set it
        		// stops.
        		if(((which == 1)?firstItemIndex > 0 || !needGetNewData:(( which == 2)?
        				lastItemIndex < sizeOfPage-1 || (pageNum >= maxPageNum && (!needGetMoreData || noMoreData)):false)))
        		{
        			break;
        		}

        			//如果正在刷新则直接跳出
        			if (state != REFRESHING )
        			{
        				if (state == DONE )
        				{
        					if (which == 1)
        					{
        						state = PULL_To_REFRESH;
        						changeHeaderViewByState();
        						if(MbConstant.DEBUG)
        						Log.e(TAG,"\u7531DONE\u72b6\u6001\uff0c\u5230PULL_To_REFRESH\u72b6\u6001");
        					}
        					else if (which == 2)
        					{
        						state = PULL_To_REFRESH;
        						changeFooterViewByState();
        						if(MbConstant.DEBUG)
        						Log.e(TAG,"\u7531DONE\u72b6\u6001\uff0c\u5230PULL_To_REFRESH\u72b6\u6001");
        					}
        				}
        				if (state == RELEASE_To_REFRESH )
        				{
        					if (which == 1)
        					{
        						// Moving back up below HEAD_HEIGHT while still pulling down leaves
        						// the release state. isBack, set on entry, makes the redraw play
        						// the reverse arrow animation.
        						if ((disY < HEAD_HEIGHT) && (disY > 0))
        						{
        							state = PULL_To_REFRESH;
        							changeHeaderViewByState();
        							if(MbConstant.DEBUG)
        							Log.e(TAG,"\u7531RELEASE_To_REFRESH\u72b6\u6001--->PULL_To_REFRESH\u72b6\u6001");
        						}
        					}
        					else if (which == 2)
        					{
        						if ((-disY < FOOT_HEIGHT) && (-disY > 0))
        						{
        							state = PULL_To_REFRESH;
        							changeFooterViewByState();
        							if(MbConstant.DEBUG)
        							Log.e(TAG,"\u7531RELEASE_To_REFRESH\u72b6\u6001--->PULL_To_REFRESH\u72b6\u6001");
        						}
        					}
        				}
        				if (state == PULL_To_REFRESH )
        				{
        					if (which == 1)
        					{
        						if ((disY >= HEAD_HEIGHT))
        						{
        							state = RELEASE_To_REFRESH;
        							isBack = true;
        							changeHeaderViewByState();
        							if(MbConstant.DEBUG)
        							Log.e(TAG,"\u7531PULL_To_REFRESH\u72b6\u6001--->RELEASE_To_REFRESH");
        						}
        					}
        					else if (which == 2) {
        						// ArrowShow needs a pull of FOOT_HEIGHT and a release. ClickAble
        						// needs only 40 px upward and goes straight to REFRESHING during
        						// the move, with no release.
        						if ((-disY >= FOOT_HEIGHT) && (footMode == GcPullRefreshListView.FootViewMode.ArrowShow)) {
        							isBack = true;
        							state = RELEASE_To_REFRESH;
        							changeFooterViewByState();
        							if(MbConstant.DEBUG)
        							Log.e(TAG,"\u7531PULL_To_REFRESH\u72b6\u6001--->RELEASE_To_REFRESH");
        						} else if ((-disY >= 40) && (footMode == GcPullRefreshListView.FootViewMode.ClickAble)) {
        							state = REFRESHING;
        							changeFooterViewByState();
        							
        							if(MbConstant.DEBUG)
        							Log.e(TAG,"\u7531PULL_To_REFRESH\u72b6\u6001--->refreshing\u72b6\u6001");
        						}
        					}
        				}
        				if(state == PULL_To_REFRESH)
        				{
        					if(which == 1)
        					{
        						// The header follows the finger: with headContentHeight 80 and
        						// disY 50 the top padding is -30, and at disY 80 the header block
        						// is fully shown.
        						headViewGroup.setPadding(0, disY-headContentHeight, 0, 0);
        						headViewGroup.invalidate();
        					}
        					else if (which == 2) {
        						// disY is negative here, so with disY -50 and footContentHeight 80
        						// the bottom padding is 50-80 = -30.
        						footViewGroup.setPadding(0, 0,0, -disY-footContentHeight);
        						footViewGroup.invalidate();
							}
        				}
        				if(state == RELEASE_To_REFRESH)
        				{
        					if(which == 1)
        					{
        						headViewGroup.setPadding(0, disY-headContentHeight, 0, 0);
        						headViewGroup.invalidate();
        					}
        					else if (which == 2) {
        						footViewGroup.setPadding(0, 0,0, -disY-footContentHeight);
        						footViewGroup.invalidate();
							}
        				}
        			}
        	}
            break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Starts a refresh from code; drawing REFRESHING immediately calls refresh() and so the
     * listener's onRefresh.
     */
    public void changeHeaderViewToRefresh()
    {
    	state = REFRESHING;
    	changeHeaderViewByState();
    }
    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {
    	if (MbConstant.DEBUG)Log.e(TAG,"changeHeaderViewByState\uff0cstate="+state);
        // Each case sets the visibility of every header widget it uses, so the result does not
        // depend on the previous state.
        switch (state) {
        case RELEASE_To_REFRESH:// 松开刷新
        	headArrowGenImageView.setVisibility(View.VISIBLE);
        	headProgressBar.setVisibility(View.GONE);
        	headTipsTextview.setVisibility(View.VISIBLE);
        	headLastUpdatedTextView.setVisibility(View.VISIBLE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.startAnimation(animation);
        	headTipsTextview.setText(HardWare.getString(mContext,R.string.release_4_refresh));
            break;
        case PULL_To_REFRESH:// 下拉刷新
        	headProgressBar.setVisibility(View.GONE);
        	headTipsTextview.setVisibility(View.VISIBLE);
        	headLastUpdatedTextView.setVisibility(View.VISIBLE);
        	headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setVisibility(View.VISIBLE);
            // 是由RELEASE_To_REFRESH状态转变来的
            if (isBack) {
                isBack = false;
                headArrowGenImageView.clearAnimation();
                headArrowGenImageView.startAnimation(reverseAnimation);
            }
        	if(pageNum > 1)
            headTipsTextview.setText(HardWare.getString(mContext,R.string.release_4_refresh));
        	else
            headTipsTextview.setText(HardWare.getString(mContext,R.string.could_pulldown2refresh));
        	
            break;

        case REFRESHING:

    		// Zero padding shows the whole header while the refresh runs.
    		headViewGroup.setPadding(0, 0, 0, 0);
    		headViewGroup.invalidate();
        	
        	headProgressBar.setVisibility(View.VISIBLE);
        	headTipsTextview.setVisibility(View.VISIBLE);
        	headLastUpdatedTextView.setVisibility(View.VISIBLE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setVisibility(View.GONE);
        	headTipsTextview.setText("\u8bf7\u7a0d\u5019...");
        	refresh();
			// Reset after refresh() returns, so a page number stored during onRefresh is replaced
			// by 1.
			pageNum = 1;
            break;
        case DONE:
    		// Hides the header block again and restores the down-arrow image, undoing any rotation
    		// left by setFillAfter.
    		headViewGroup.setPadding(0,  headContentHeight*-1, 0, 0);
    		headViewGroup.invalidate();
            headProgressBar.setVisibility(View.GONE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setImageResource(R.drawable.icon_jiantou_down);
        	headLastUpdatedTextView.setVisibility(View.VISIBLE);
        	if(pageNum > 1)
        	headTipsTextview.setText(HardWare.getString(mContext,R.string.release_4_refresh));
        	else
        	headTipsTextview.setText(HardWare.getString(mContext,R.string.could_pulldown2refresh));
            break;
        }
    }

    private void changeFooterViewByState() {
    	if (MbConstant.DEBUG)Log.e(TAG,"changeFooterViewByState\uff0cstate="+state);
        // REFRESHING is the only case that loads data; the others only change widgets and padding.
        switch (state) {
        case RELEASE_To_REFRESH:// 刷新
        	footArrowGenImageView.setVisibility(View.VISIBLE);
        	footProgressBar.setVisibility(View.GONE);
        	footTipsTextview.setVisibility(View.VISIBLE);
        	footLastUpdatedTextView.setVisibility(View.VISIBLE);
        	footArrowGenImageView.clearAnimation();
        	footArrowGenImageView.startAnimation(animation);
        	if(pageNum < maxPageNum)
        	footTipsTextview.setText(HardWare.getString(mContext,R.string.release_4_refresh));
        	else
            footTipsTextview.setText(HardWare.getString(mContext,R.string.release_4_refresh));
            break;
        case PULL_To_REFRESH:

        	footProgressBar.setVisibility(View.GONE);
        	footTipsTextview.setVisibility(View.VISIBLE);
        	footLastUpdatedTextView.setVisibility(View.VISIBLE);
        	footArrowGenImageView.clearAnimation();
            footArrowGenImageView.setVisibility(View.VISIBLE);
            
        	if(pageNum < maxPageNum)
            footTipsTextview.setText(HardWare.getString(mContext,R.string.could_pullup2refresh));
        	else
            footTipsTextview.setText(HardWare.getString(mContext,R.string.could_pullup2refresh));
        	
            // 是由RELEASE_To_REFRESH状态转变来的
            if (isBack) {
                isBack = false;
                footArrowGenImageView.clearAnimation();
                footArrowGenImageView.startAnimation(reverseAnimation);
            }
            break;

        case REFRESHING:

        	if(MbConstant.DEBUG)
			Log.d(TAG,"pageNum : " + pageNum + " maxPageNum : " + maxPageNum );
        	// While pageNum is below maxPageNum the next page is read from the local list and the
        	// foot closes at once; only past the last local page is a remote request made through
        	// more().
        	if (pageNum < maxPageNum )
        	{
        		
        		// Increments the field before loading, then draws DONE through a recursive call,
        		// so the footer closes in the same call.
        		getPageData(++pageNum);  
        		state = DONE;
        		changeFooterViewByState();
        		break;
        	}
        	else
        	{
        		// In ArrowShow mode the case falls through to DONE below, so the footer collapses
        		// while state stays REFRESHING and further drags are ignored until onComplete.
        		more();
        		if(footMode == GcPullRefreshListView.FootViewMode.ClickAble)
            	{
            		footArrowGenImageView.setVisibility(View.GONE);
                	footProgressBar.setVisibility(View.VISIBLE);
                	footTipsTextview.setVisibility(View.VISIBLE);
                	footLastUpdatedTextView.setVisibility(View.GONE);
                	
                	footTipsTextview.setText("\u66f4\u591a\u5185\u5bb9\u52a0\u8f7d\u4e2d...");
                	footViewGroup.setPadding(0, 0, 0, 0);
            		footViewGroup.invalidate();
            		break;
            	}
        	}
        	// 非点击模式时继续执行完成状态，收起底部
        case DONE:

    		footViewGroup.setPadding(0,  0, 0, footContentHeight*-1);
    		footViewGroup.invalidate();
        	footProgressBar.setVisibility(View.GONE);
        	footArrowGenImageView.clearAnimation();
        	footArrowGenImageView.setImageResource(R.drawable.icon_jiantou_up);
        	footLastUpdatedTextView.setVisibility(View.VISIBLE);
        	if(pageNum < maxPageNum)
            footTipsTextview.setText(HardWare.getString(mContext,R.string.could_pullup2refresh));
        	else
            footTipsTextview.setText(HardWare.getString(mContext,R.string.could_pullup2refresh));
            break;
            
        // Entered only from onComplete(boolean, boolean); the footer is opened fully to show the
        // retry text, and a tap in ClickAble mode leaves this state.
        case LOADMORE_FAILURE:

        	footArrowGenImageView.setVisibility(View.GONE);
        	footProgressBar.setVisibility(View.GONE);
        	footTipsTextview.setVisibility(View.VISIBLE);
        	footLastUpdatedTextView.setVisibility(View.GONE);
            footTipsTextview.setText(HardWare.getString(mContext,R.string.fail_retry));
    		footViewGroup.setPadding(0,  0,0,0);
    		footViewGroup.invalidate();
            break;
        }
    }

    public void setOnRefreshListener(PullRefreshListView.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Sets DONE and redraws header and footer. The scroll target is the top for a first remote
     * page with no valid timestamp, and the list's saved visible position otherwise.
     */
    public void onComplete() {
        state = DONE;
        headLastUpdatedTextView.setText("\u6700\u8fd1\u66f4\u65b0:" + new Date(System.currentTimeMillis()).toLocaleString());
        footLastUpdatedTextView.setText("\u6700\u8fd1\u66f4\u65b0:" + new Date(System.currentTimeMillis()).toLocaleString());
        changeHeaderViewByState();
        changeFooterViewByState();
        
        // The else two lines below belongs to the inner if; the final else handles a null list and
        // also scrolls to 0.
        if(mList!=null)
        if((mList.getCurRemotePage()==1) && !Validator.isEffective(mList.getTimeStamp()))
        {
    		lastPos = 0;
        }
        else
        {
    		lastPos =  mList.getLastVisiblePos();
        }
        else
        lastPos = 0;
        scrollToPosition(lastPos);
    }
    
    public void onComplete(boolean failLoadMore)
    {
    	onComplete(failLoadMore, true);
    }

    /**
     * Like onComplete() but can show the footer's failure state, and can skip scrolling when
     * scroll is false.
     */
    public void onComplete(boolean failLoadMore,boolean scroll) {
        state = DONE;
        String lastupdate = new Date(System.currentTimeMillis()).toLocaleString();
        // The label uses the list's timestamp only when it is valid and not numeric; otherwise it
        // uses the current local time.
        if(mList!=null&&Validator.isEffective(mList.getTimeStamp()))
        if(!Validator.isNumber(mList.getTimeStamp()))
        {
        	lastupdate = mList.getTimeStamp();
        }
        
        headLastUpdatedTextView.setText("\u6700\u8fd1\u66f4\u65b0:" + lastupdate);
        footLastUpdatedTextView.setText("\u6700\u8fd1\u66f4\u65b0:" + lastupdate);
        // The header is drawn while state is still DONE, so only the footer shows
        // LOADMORE_FAILURE.
        changeHeaderViewByState();
        // Failure is shown only in ClickAble mode with load-more enabled; otherwise the footer
        // simply collapses.
        if(footMode == GcPullRefreshListView.FootViewMode.ClickAble && failLoadMore && needGetMoreData)
        {
    		state = LOADMORE_FAILURE;
        }
    	changeFooterViewByState();
    	
        if(mList!=null)
        if((mList.getCurRemotePage()==1) && !Validator.isEffective(mList.getTimeStamp()) && !failLoadMore)
        {
    		lastPos = 0;
        }
        else
        {
    		lastPos =  mList.getLastVisiblePos();
        }
        else
        lastPos = 0;
        if(scroll)
        scrollToPosition(lastPos);
    }
    
    public void onUnSelected()
    {
    	// Drops a half-finished pull when the list is no longer selected; only the header is
    	// redrawn, and REFRESHING is left unchanged.
    	if(RELEASE_To_REFRESH == state || PULL_To_REFRESH == state)
    	{
    		state = DONE;
    		changeHeaderViewByState();
    	}
    }
    
    
    /**
     * Clears the gesture bookkeeping so the next drag recaptures startY; lastPos 0 makes the
     * reload start from the top.
     */
    private void refresh() {
        which = 0;
        isRecorded = false;
        lastPos = 0;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 从本地数据中加载指定页
     */
    private void getPageData(int pageNum) {
        which = 0;
        isRecorded = false;
    	lastPos =  ((pageNum-1 ) * PAGE_SIZE) ;
    	
    	try{
    		if(mList!=null)
    		{
    			// Page 1 clears the adapter; later pages are appended to the rows already shown.
    			if(pageNum == 1)
    			{
    				((MbListAdapter)mAdapter).clearData();
    			}
    			((MbListAdapter)mAdapter).addData(mList.getThePage(pageNum, mList.getPageSize()));
    		}
    		else
    		{
    			((MbListAdapter)mAdapter).setData(null);
    		}
			((MbListAdapter)mAdapter).notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     *加载更多
     */
    private void more() {
        which = 0;
        isRecorded = false;
    	// After the load, the position is at the end of the current data, so appended rows follow
    	// it.
    	lastPos =  (DATA_SIZE) ;//当加载到最后一页的时候
    	
        if (refreshListener != null) {
        	
        	//等待free完成
        	int count=0;
			// The wait runs on the calling thread, which here is the touch handling path, for
			// about one second at most.
			while(isFreeing&&(++count)<1000)
			{
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					
				}
			}
			
        	// Asks for the list's next remote page, or page 1 when no list has been set.
        	if(mList!=null)
        		refreshListener.onMore(mList.getNextRemotePageNum());
        	else
        		refreshListener.onMore(1);
        }
    }
    
    /**
     * 手动计算控件高度以及宽度
     * @param child
     */
    private void measureView(View child) {
        // Views inflated with a null parent have no params, so full width and wrap-content height
        // are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Asks for the size the view wants with no parent size: getChildMeasureSpec with a size of
        // 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed height is honoured exactly; wrap or match heights are measured UNSPECIFIED so
        // they report their natural content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    
	/**
	 * 滚动到指定行
	 * @param anItemPos   指定的行下标，从0开始
	 */
	public void scrollToPosition(int anItemPos) {
		
		// -1 is skipped; positions count the header as 0. clearFocus afterwards stops a focused
		// row from pulling the selection back.
		if (anItemPos != -1) {
			if(MbConstant.DEBUG)
			Log.d(TAG, "scrollToPosition anItemPos : " + anItemPos);
			setSelection(anItemPos);
			clearFocus();
		}
	}

    public static void syncFree(int firstVisibleItem,
                                final int visibleItemCount,
                                final int totalItemCount,
                                List<Object> ads){
    }
    
    public void asyncFree(int firstVisibleItem,
                          final int visibleItemCount,
                          final int totalItemCount,
                          List<Object> ads){
    }
    
    public void asyncFree(final int firstVisibleItem,
                          final int visibleItemCount,
                          final int totalItemCount,
                          final List<Object> ads,
                          final int nearbyCount,
					      final int totalCount){
    }
    
    /**
     * Only these two values are compared in setFootMode, onTouchEvent, changeFooterViewByState and
     * onComplete.
     */
    public interface FootViewMode
    {
    	int ArrowShow = 1;
    	int ClickAble = 2;
    }
	private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
    	// Equal horizontal and vertical distances count as vertical.
    	return Math.abs(distanceY) >= Math.abs(distanceX);
    	} }
}
