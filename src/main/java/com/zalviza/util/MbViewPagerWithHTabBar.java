/*
 * Builds a composite layout that joins a horizontally scrolling tab bar to a fragment pager. It
 * also holds two category grids inside horizontal scroll views, a middle frame slot and two banner
 * bars. Tab clicks move the pager through MyHScrollTabClickListener, and pager swipes call back
 * into the tab bar through ViewPagerChangeListener, so the two stay in step. Fragments and their
 * section ids live in the inner SectionsPagerAdapter; setData, addData and updateData replace,
 * append or merge them, then hand the tab names to the tab bar. When a tab is selected, its
 * fragment is asked to load data it has not yet requested.
 */
package com.zalviza.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalviza.BaseFragment;
import com.zalviza.R;
import com.zalviza.common.NColumnsFragment;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;

import java.util.ArrayList;
import java.util.List;

public class MbViewPagerWithHTabBar extends LinearLayout{

	private String TAG = "MbViewPagerWithHTabBar";
	
	public MbViewPager mViewPager;
	private HScrollTabBar mHTabBar;
	
	private MbBannerBar bb_banner;
	
	private MbBannerBar bb_banner_top;
	/**
	 * Picks bb_banner_top over bb_banner in getBannerBar, showBannerBar and hindBannerBar; false
	 * unless setUseTopBanner changes it.
	 */
	private boolean useTopBanner = false;
	
	/**
	 * Null until a setData call creates it; addData, updateData, clearData, getFragment and
	 * getSectionId skip the adapter while it is null.
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private MyHScrollTabClickListener mTabClickListener;
	
	/**
	 * Cast to Activity in both grid init methods to read the screen size, so those methods need an
	 * Activity context.
	 */
	private Context mContext;
	
	private OnViewPagerWithHTabBarListener mListener; 
	
	HorizontalScrollView horizontalScrollView_top;
	HorizontalScrollView horizontalScrollView_mid;
	GridView gridView_top,gridView_mid;
	
	private FrameLayout fl_mid;
	
	public MbViewPagerWithHTabBar(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		findViews(context);
	}

	private void findViews(Context context){
		// With attachToRoot true the returned view is this layout itself, which is why the later
		// findViewById calls without a view prefix find the same children.
		View view = LayoutInflater.from(context).inflate(R.layout.mbviewpagerwithhtabbar, this, true);
		
		mHTabBar = (HScrollTabBar)view.findViewById(R.id.htabbar);
		
		mViewPager = (MbViewPager)view.findViewById(R.id.viewpager);
		
		// The listener is bound to this tab bar instance because its superclass is an inner class
		// of HScrollTabBar.
		mTabClickListener = new MyHScrollTabClickListener(mHTabBar);

		bb_banner = (MbBannerBar)view.findViewById(R.id.bannerbar);
		
		bb_banner_top = (MbBannerBar)view.findViewById(R.id.bb_banner_top);
		
		horizontalScrollView_top = (HorizontalScrollView) findViewById(R.id.scrollView_top);
		gridView_top = (GridView) findViewById(R.id.gridView_top);
		// A transparent selector hides the default highlight behind pressed grid items.
		gridView_top.setSelector(new ColorDrawable(Color.TRANSPARENT));
		horizontalScrollView_top.setHorizontalScrollBarEnabled(false);
		
		horizontalScrollView_mid = (HorizontalScrollView) findViewById(R.id.scrollView_mid);
		gridView_mid = (GridView) findViewById(R.id.gridView_mid);
		gridView_mid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		fl_mid = (FrameLayout) view.findViewById(R.id.fl_mid);
		
		horizontalScrollView_mid.setHorizontalScrollBarEnabled(false);
	}
	
	/**
	 * 初始化顶部Category滚动列表  
	 * @param adapter:adapter，行数，列数
	 */
	public void initTopCategoryScrollView(MbListAdapter adapter,int row ,int col,int tableHSpacing,AdapterView.OnItemClickListener listener){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView_top.setOnItemClickListener(listener);
		
		int pading = HardWare.dip2px(mContext, 5);
		gridView_top.setPadding(pading, pading, pading, pading);
		// The grid is laid out as a horizontal strip of `row` rows, so the number of columns is
		// totalCount divided by row, rounded up; 10 items in 2 rows give 5 columns.
		int totalCount = adapter.getCount();
		//列数
		int itemColumnCount = (totalCount % row == 0)?(totalCount / row): ((totalCount / row) + 1);
		
		// Item width fits `col` items plus col+1 gaps across the screen; at 1080 px wide, a 30 px
		// gap and col 4, each item is (1080 - 150) / 4 = 232 px.
		int space = HardWare.dip2px(mContext, tableHSpacing);
		//item长度
		int itemWidth = (dm.widthPixels - space*(col+1))/col;
		
		gridView_top.setNumColumns(itemColumnCount);
		gridView_top.setColumnWidth(itemWidth);
		// The grid is made wide enough for every column plus 10 dp, e.g. (232 + 30) * 5 + 30 =
		// 1340 px, so the surrounding HorizontalScrollView scrolls instead of wrapping.
		LayoutParams params = new LayoutParams((itemWidth + space) * itemColumnCount + HardWare.dip2px(mContext, 10), LayoutParams.WRAP_CONTENT);
		gridView_top.setLayoutParams(params);
		gridView_top.setHorizontalSpacing(space);
		// Vertical spacing only matters between rows, so a single-row grid keeps its default.
		if(row > 1){
			gridView_top.setVerticalSpacing(space);
		}
		gridView_top.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		 
		// NO_STRETCH keeps each column at itemWidth, so the computed layout width stays accurate.
		gridView_top.setStretchMode(GridView.NO_STRETCH);
		horizontalScrollView_top.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same layout as the top grid, but item width is the plain screen width divided by col (1080 /
	 * 4 = 270 px), the grid gets 20 dp extra width, no padding, and fixed 10 dp vertical spacing.
	 */
	public void initMidCategoryScrollView(MbListAdapter adapter,int row ,int col,int tableHSpacing,AdapterView.OnItemClickListener listener){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView_mid.setOnItemClickListener(listener);
		
		int totalCount = adapter.getCount();
		//列数
		int itemColumnCount = (totalCount % row == 0)?(totalCount / row): ((totalCount / row) + 1);
		//item长度
		int itemWidth = dm.widthPixels/col;
		int space = HardWare.dip2px(mContext, tableHSpacing);
		
		gridView_mid.setNumColumns(itemColumnCount);
		gridView_mid.setColumnWidth(itemWidth);
		LayoutParams params = new LayoutParams((itemWidth + space) * itemColumnCount + HardWare.dip2px(mContext, 20), LayoutParams.WRAP_CONTENT);
		gridView_mid.setLayoutParams(params);
		gridView_mid.setHorizontalSpacing(space);
		gridView_mid.setVerticalSpacing(HardWare.dip2px(mContext, 10));
		gridView_mid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		 
		gridView_mid.setStretchMode(GridView.NO_STRETCH);
		horizontalScrollView_mid.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The only shown place that hands mTabClickListener to the tab bar, so tab clicks reach the
	 * pager only after this call.
	 */
	public void initTabViewStyle(int textColorSelResId,int textColorNorResId,int textSize,int tabWeight){
		mHTabBar.initTabViewStyle(textColorSelResId, textColorNorResId, textSize, tabWeight, mTabClickListener);
	}
	
	public void setTabViewPadding(int padding){
		mHTabBar.setTextPading(padding);
	}
	
	/**
	 * 设置TabBar是否可见  View.VISIBLE , View.GONE
	 * @param visible
	 */
	public void setHTabBarVisible(int visible){
		mHTabBar.setVisibility(visible);
	}
	
	/**
	 * 隐藏TabBar的箭头
	 */
	public void hideHTabBarImgArrow(){
		mHTabBar.hideImgArrow();
	}
	
	public void setHTabBarSelectedColor(int backgroundRes,ColorStateList textcolorRes){
		mHTabBar.setSelectedBackgroundRes(backgroundRes);
		mHTabBar.setSelectedTextColorRes(textcolorRes);
	}
	
	/**
	 * Makes a new adapter on every call and stores no section ids, so getItemId falls back to the
	 * position; tab names are not touched here.
	 */
	public void setData(List<Fragment> fragments,FragmentManager fm,OnViewPagerWithHTabBarListener listener){
		mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
		mSectionsPagerAdapter.setData(fragments);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		mListener = listener;
	}
	
	public void setData(List<Fragment> fragments,List<String> sectionIds,List<String> tabViewNames,FragmentManager fm,OnViewPagerWithHTabBarListener listener){
		// The adapter and page listener are created only on the first call; later calls reuse
		// them.
		if(mSectionsPagerAdapter == null){
			mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		}
		
		// Fragments from the previous list are detached and removed from the FragmentManager
		// before the new list replaces them, so the pager rebuilds its pages from the new
		// fragments.
		if( mSectionsPagerAdapter != null && mSectionsPagerAdapter.getCount() > 0 ){
			mSectionsPagerAdapter.removeFragments();
		}
		// The adapter keeps its old lists if either argument is null or there are more fragments
		// than ids.
		mSectionsPagerAdapter.setData(fragments,sectionIds);
		mSectionsPagerAdapter.notifyDataSetChanged();
		
		mListener = listener;
		mHTabBar.setTabViews(tabViewNames);
	}
	
	/**
	 * Appends pages and tabs; without an adapter only the tab names are added.
	 */
	public void addData(List<Fragment> fragments,List<String> sectionIds, List<String> tabViewNames){
		if(mSectionsPagerAdapter != null){
			mSectionsPagerAdapter.addData(fragments,sectionIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}
		mHTabBar.addTabViews(tabViewNames);
	}
	
	/**
	 * Merges by section id so pages whose id survives keep their existing fragment; see
	 * SectionsPagerAdapter.updateData.
	 */
	public void updateData(List<Fragment> fragments,List<String> sectionIds, List<String> tabViewNames) {
		if(mSectionsPagerAdapter != null){
			mSectionsPagerAdapter.updateData(fragments,sectionIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}
		mHTabBar.updateTabView(tabViewNames);
		if(MbConstant.DEBUG) Log.i(TAG,"updateData :: currentItem = "+mViewPager.getCurrentItem());
	}
	
	/**
	 * 设置性能关键点
	 * @param criticalTabNum
	 */
	public void setCriticalTabNum(int criticalTabNum){
		mHTabBar.setCriticalTabNum(criticalTabNum);
	}
	
	/**
	 * After filling, a bar with one tab or none is hidden.
	 */
	public void setFillTabViewsDone(int CurIndex,int LastIndex){
		mHTabBar.setFillTabViewsDone(CurIndex,LastIndex);
		
		if(mHTabBar.getTabSize() <= 1){
			mHTabBar.setVisibility(GONE);
		}
	}
	
	/**
	 * Empties the adapter's lists in place, which are the caller's own list objects; no fragment
	 * is removed and the pager is not notified.
	 */
	public void clearData(){
		if(mSectionsPagerAdapter != null){
			mSectionsPagerAdapter.clearData();
		}
	}
	/**
	 * 当点击TabBar时获取数据（尚未请求过时）
	 * @param Index
	 */
	private void getData(final int Index){
		// Only a fragment that has not yet requested data is told to start, so revisiting a tab
		// does not reload it.
		BaseFragment ft = (BaseFragment)(mSectionsPagerAdapter.getItem(Index));
		if(ft != null){
			if(MbConstant.DEBUG)Log.d(TAG, "getData :: onPageSelected :: position = "+Index+", isRequestedData()="+ft.isRequestedData());
			if(!ft.isRequestedData()) {
				ft.startGetData();
			}
		}
	}
	
	/**
	 * Holds index-aligned fragment and section id lists, where position i's fragment belongs to
	 * section id i, and answers the pager's page queries from them.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> mData;
		private List<String> mSectionIds;
		private FragmentManager mFm;
		
		public SectionsPagerAdapter(FragmentManager fm){
			super(fm);
			mFm = fm;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// A fragment still in mData keeps its page at its current index; any other is reported
			// as POSITION_NONE, so the pager drops its page after notifyDataSetChanged. The fragment
			// lists can then be swapped without stale pages.
			int index = mData.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}
		
		@Override
		public long getItemId(int position) {
			// Pages are tagged by section id when one exists, so a moved fragment keeps its tag.
			return mSectionIds != null && position < mSectionIds.size() ? mSectionIds.get(position).hashCode() : position;
		}
				
		@Override
		public Fragment getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return mData != null && position < mData.size() ? mData.get(position) : null;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public void setData(List<Fragment> data){
			mData = data;
		}
		
		public void setData(List<Fragment> data,List<String> sectionIds){
			// Both lists are stored by reference, and only when there is a section id for every
			// fragment.
			if(data != null && sectionIds != null && data.size() <= sectionIds.size()){
				mData = data;
				mSectionIds = sectionIds;
			}
		}
		
		public void addData(List<Fragment> data,List<String> sectionIds){
			if(data != null && sectionIds != null && data.size() <= sectionIds.size()){
				// The first call adopts the given lists; later calls append into those same lists.
				if(mData == null){
					mData = data;
					mSectionIds = sectionIds;
				}else{
					mData.addAll(data);
					mSectionIds.addAll(sectionIds);
				}
			}
		}
		
		/**
		 * Keeps an old fragment wherever its id is still present. Example: old ids [a,b,c] with
		 * fragments [A,B,C], new ids [a,c,d] with [A2,C2,D2]: index 0 matches a, keeps A; index 1
		 * finds c at old index 2, keeps C; d is new, takes D2; b is gone, so B is removed. Result
		 * [A,C,D2].
		 */
		public void updateData(List<Fragment> data,List<String> sectionIds){
			if(data != null && sectionIds != null && data.size() <= sectionIds.size()){
				if(data == null){
					return;
				}else{
					List<Fragment> tempData = new ArrayList<Fragment>();
					for(int i=0;i<data.size();i++){
						String sectionId = sectionIds.get(i);
						if(mData.size()>i){
							String mSectionId = mSectionIds.get(i);
							if(mSectionId.equals(sectionId)){
								tempData.add((NColumnsFragment)mData.get(i));
								if(MbConstant.DEBUG)Log.i(TAG,"updateData equals SectionId = "+mSectionId);
								continue;
							}
						}
						if(mSectionIds.contains(sectionId)){
							NColumnsFragment fg = (NColumnsFragment)mData.get(mSectionIds.indexOf(sectionId));
							tempData.add(fg);
							if(MbConstant.DEBUG)Log.i(TAG,"updateData equals containsKey = "+sectionId);
						}else{
							tempData.add((NColumnsFragment)data.get(i));
							if(MbConstant.DEBUG)Log.i(TAG,"updateData equals hasnot = "+sectionId);
						}
					}
					
					// Collects the fragments whose ids are absent from the new list so they can
					// leave the FragmentManager.
					List<Fragment> clears = new ArrayList<Fragment>();
					for(String sectionId :mSectionIds){
						if(!sectionIds.contains(sectionId)){
							clears.add(mData.get(mSectionIds.indexOf(sectionId)));
						}
					}
					// remove unused fragment!
					removeFragments(clears);
					
					// From here the adapter holds the caller's sectionIds list directly.
					mData = tempData;
					mSectionIds = sectionIds;
					if(MbConstant.DEBUG)Log.i(TAG,"updateData :: mData.size = "+mData.size()+", SectionIds.size = "+mSectionIds.size());
				}
			}
		}
		
		private String getSectionId(int index){
			// Returns an empty string when there are no ids or index is out of range.
			return mSectionIds != null && mSectionIds.size() > index? mSectionIds.get(index) : "";
		}
		
		public void removeFragments(List<Fragment> fragments){
			if(MbConstant.DEBUG) Log.d(TAG,"removeFragments :: ");
			// Detach and remove run in one transaction; commitAllowingStateLoss lets it commit
			// after the host saved its state, and executePendingTransactions applies it at once,
			// before the caller's notifyDataSetChanged. Exceptions are printed and ignored.
			try{
				if(fragments != null){
					// remove unused fragments
					FragmentTransaction ft = mFm.beginTransaction();
					for(Fragment f:fragments){
						if(MbConstant.DEBUG) Log.i("Milo", TAG+" :: removeFragments :: fragment = "+f);
						ft.detach(f);
						ft.remove(f);
					}
					ft.commitAllowingStateLoss();
					mFm.executePendingTransactions();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		public void removeFragments(){
			// Removes every current fragment from the FragmentManager but leaves mData and
			// mSectionIds as they are.
			removeFragments(mData);
		}
		
		public void clearData(){
			if(mData != null){
				mData.clear();
			}
			if(mSectionIds != null){
				mSectionIds.clear();
			}
		}
	}
	
	class MyHScrollTabClickListener extends HScrollTabBar.HScrollTabClickListener{

		protected MyHScrollTabClickListener(HScrollTabBar view) {
			// Qualified superclass constructor call that binds the inner superclass to the given
			// tab bar instance.
			view.super();
		}

		@Override
		public void selected(final int Index) {
			if(MbConstant.DEBUG)Log.e(TAG, "selected Index = "+Index);
			
			// Moves the pager first, then notifies the outside listener with the same index.
			mViewPager.setCurrentItem(Index);
			if(mListener != null){
				mListener.selected(Index);
			}
			// getData runs about 100 ms later on the looper of the thread that handled the click.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getData(Index);
				}
			}, 100);
		}

		@Override
		public void unSelected(int Index) {
			if(MbConstant.DEBUG)Log.e(TAG, "unSelected Index = "+Index);
			if(mListener != null){
				mListener.unSelected(Index);
			}
		}
		
	}
	
	/**
	 * Mirrors pager swipes into the tab bar by clicking the matching tab.
	 */
	class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener{
		
		@Override
		public void onPageSelected(int position) {
			if(MbConstant.DEBUG) Log.d(TAG, "mViewPager :: onPageSelected :: position = "+position);
			mHTabBar.clickTab(position);
		}
	}
	
	public Fragment getFragment(int Index){
		// Null when no adapter exists or Index is past the last page.
		Fragment ft = null;
		if(mSectionsPagerAdapter != null){
			ft = mSectionsPagerAdapter.getItem(Index);
		}
		return ft;
	}
	
	public int getTabSize(){
		return mHTabBar == null ? 0 : mHTabBar.getTabSize();
	}
	
	public int getTabHeight(){
		// Height is 0 until the tab bar has been laid out.
		return mHTabBar == null ? 0 : mHTabBar.getHeight();
	}
	
	public MbViewPager getViewPager(){
		return mViewPager;
	}

	public String getSectionId(int index) {
		return mSectionsPagerAdapter != null ? mSectionsPagerAdapter.getSectionId(index):"";
	}
	
	/**
	 * 设置HTabBar样式
	 * @param type 样式类型
	 */
	public void setHTabBarType(int type){
		mHTabBar.setType(type);
	}
	public void setHTabBarSelectedShowBottomLine(boolean isShow){
		mHTabBar.setShowBottomLine(isShow);
	}
	
	public void addView2MidFrameLayout(View view){
		// A null view hides the frame but leaves its earlier child in place; a non-null view
		// replaces all children.
		if(view == null){
			fl_mid.setVisibility(View.GONE);
		}else{
			fl_mid.removeAllViews();
			fl_mid.addView(view);
			fl_mid.setVisibility(View.VISIBLE);
		}
	}
	

	public MbBannerBar getBannerBar() {
		return useTopBanner ? bb_banner_top : bb_banner;
	}

	public void showBannerBar() {
		if(useTopBanner){
			// Visibility is set only if it differs, avoiding a redundant change.
			if(bb_banner_top.getVisibility()!=View.VISIBLE){
				bb_banner_top.setVisibility(View.VISIBLE);
			}
		}else{
			if(bb_banner.getVisibility()!=View.VISIBLE){
				bb_banner.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hindBannerBar() {
		if(useTopBanner){
			// Hides whichever banner useTopBanner currently selects.
			bb_banner_top.setVisibility(View.GONE);
		}else{
			bb_banner.setVisibility(View.GONE);
		}
	}

	public boolean isUseTopBanner() {
		return useTopBanner;
	}

	/**
	 * Changes neither bar's visibility; show or hide after switching to act on the new bar.
	 */
	public void setUseTopBanner(boolean useTopBanner) {
		this.useTopBanner = useTopBanner;
	}
}
