/*
 * A tab strip that builds its scroll container lazily, sizes tabs and keeps one selected tab with
 * a matching scroll position. Callers add tabs and then call setFillTabViewsDone, which lays the
 * tabs out and performs a click on the chosen tab. Each click goes through
 * HScrollTabClickListener.onClick, which finds the clicked child's index, fires the unselect and
 * select callbacks, and calls updateView to swap the visible text and underline views and scroll.
 * The selected index is kept in mCurIndex, shared by every listener instance, and -1 means no tab
 * is selected.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;

import java.util.List;

public class HScrollTabBar extends LinearLayout {
	/**
	 * Outer bar: a vertical LinearLayout holding the inflated scroll view and a one-pixel divider
	 * beneath it.
	 */
	private String TAG="HScrollTabBar";
	private static final int Height=40;//dp
	private MbHorizontalScrollView mHScrollView;
	private LinearLayout mLinearLayout;
	/**
	 * -1 means nothing is selected, so onClick skips unSelected and updateView skips restoring a
	 * previous tab.
	 */
	private int mCurIndex=-1;//从0开始
	/**
	 * Stays -1 unless initTabViewStyle gets another value; updateUI uses it as the pixel width
	 * once the tab count passes mCriticalTabNum, and the EqualWidth math in scrollTabTo divides by
	 * it.
	 */
	private int mTabWidth=-1;//tab数量不超过mCriticalTabNum时均分显示（设置宽度无效）
	/**
	 * Compared with the tab count in updateUI: a count at or below this splits mScreenWidth
	 * equally, and a higher count uses mTabWidth.
	 */
	private int mCriticalTabNum=5;//不超过这个个数时均分屏幕宽度，超过时使用固定宽度
	private int mTextColorSelResId=-1;
	private int mTextColorNorResId=-1;
	private int mTextSize=-1;
	private int mTextPadding=-1;
	private boolean showBottomLine=false;
	private int mScreenWidth;
	private View imgArrowLeft;
	private View imgArrowRight;
	private boolean hideImgArrow=false;
	private Context mContext;
	/**
	 * EqualDistance centres the selected tab by measuring its position on screen, while EqualWidth
	 * derives the scroll from tab-width arithmetic; setFillTabViewsDone forces EqualWidth when
	 * there are two tabs or fewer.
	 */
	private int mType=TabType.EqualWidth;//1滚动到中心，另外均分
	private int selectedBacdgroundRes=-1;
	private ColorStateList selectedTextColorRes=null;
	private HScrollTabClickListener mListener;

	public interface TabType{
		public static final int EqualDistance=1;
		public static final int EqualWidth=2;
	}
	/**
	 * Inner, non-static class so onClick can read and update the bar's mCurIndex, curTag and child
	 * views; its tag is copied onto each tab view by addTabView, so performClick(String) can find
	 * the tab.
	 */
	public abstract class HScrollTabClickListener implements OnClickListener {
		String tag;
		public HScrollTabClickListener() {
			tag="";
		}
		public HScrollTabClickListener(String TAG) {
			tag=TAG;
			if(tag == null){
				tag = "";
			}
		}
		public String getTag(){
			return tag;
		}
		public abstract void selected(int position);
		public abstract void unSelected(int position);
		public void selectedTag(String Tag){
		};
		public void unSelectedTag(String Tag){
		};
		public boolean couldSelect(String Tag){
			return true;
		}
		@Override
		public final void onClick(View v) {
			// If couldSelect returns false for this listener's tag, the click changes nothing,
			// including curTag.
			if (mLinearLayout != null && v!=null) {
				int tabs = getTabSize();
				if(couldSelect(tag)){
					for (int i = 0; i < tabs; i++) {
						View item = mLinearLayout.getChildAt(i);
						if(v.equals(item)){
							// A click on the already selected tab fires no callbacks;
							// performClick(String) clears mCurIndex first to force a reselect.
							if(mCurIndex != i){
								// curTag is still null before the first accepted click, so the
								// first unSelectedTag call receives null.
								unSelectedTag(curTag);
								if(mCurIndex != -1){
									unSelected(mCurIndex);
								}
								// Runs before mCurIndex is reassigned so updateView receives the
								// old index to restore.
								HScrollTabBar.this.updateView(mCurIndex, i);
								mCurIndex = i;
								selected(mCurIndex);
								selectedTag(tag);
							}
							break;
						}
					}
					// Set after every accepted click, even when no child matched v.
					curTag=tag;
				}
			}
		}
	}

	/**
	 * Tag from the last accepted click; it lives on the bar, so all listener instances share it.
	 */
	String curTag;

	public HScrollTabBar(Context context) {
		super(context);
		mContext = context;
		// The screen width is cached once and drives both the equal split in updateUI and the
		// EqualWidth scroll math.
		mScreenWidth=HardWare.getScreenWidth(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public HScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mContext = context;
		mScreenWidth=HardWare.getScreenWidth(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 
	 * @param textSelColor R.color.gray_xx 
	 * @param textNormalColor
	 * @param textSize
	 * @param tabWidth
	 * @param listener
	 */
	public void initTabViewStyle(int textSelColor,int textNormalColor,int textSize,int tabWidth,HScrollTabClickListener listener){
		// Passing -1 keeps the current tab width; the other values are always overwritten.
		if(tabWidth!=-1){
			mTabWidth=tabWidth;
		}
		mTextColorSelResId=textSelColor;
		mTextColorNorResId=textNormalColor;
		mTextSize=textSize;
		mListener=listener;
	}

	public void setType(int type) {
		mType = type;
	}
	/**
	 * 设置是否显示底部底线
	 * @param show 
	 */
	public void setShowBottomLine(boolean show) {
		this.showBottomLine = show;
	}
	
	public void setTextPading(int padding){
		mTextPadding=padding;
	}
	
	@Override
	public void addView(View child) {
		if (MbConstant.DEBUG) {
			Log.i(TAG, "addView :: child = " + child + ", mLinearLayout = " + mLinearLayout);
		}
		if(child!=null){
			if (mLinearLayout == null) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.hscroll_tab_bar, null);
				mHScrollView = (MbHorizontalScrollView) view
						.findViewById(R.id.hscrollview);
				mLinearLayout = (LinearLayout) view
						.findViewById(R.id.layout_tab_container);
				
				imgArrowLeft = view.findViewById(R.id.img_arrow_left);
				imgArrowRight = view.findViewById(R.id.img_arrow_right);
				
				mHScrollView.setOnComputeScrollListener(new MbHorizontalScrollView.OnComputeScrollListener() {
					@Override
					public void onComputeScroll(int l, int t) {
						updateArrow();
					}
				});
				// The scroll view and both arrows get the fixed 40 dp height converted to pixels.
				int pix = HardWare.dip2px(getContext(), Height);
				mHScrollView.getLayoutParams().height = pix;
				imgArrowLeft.getLayoutParams().height = pix;
				imgArrowRight.getLayoutParams().height = pix;
				super.addView(view);
				View divideLine = new View(getContext());
				divideLine.setBackgroundColor(getResources().getColor(R.color.gray_white));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				// The two-argument addView is not overridden here, so the divider goes straight
				// into this bar under the scroll view and does not become a tab.
				addView(divideLine, lp);
			}
			
			// Reached for the first child too, after the container is built.
			mLinearLayout.addView(child);
		}
	}
	
	/**
	 * 根据选项卡名字创建选项卡视图
	 * @param names
	 */
	public void addTabViews(List<String> names){
		if (MbConstant.DEBUG) {
			Log.i(TAG, "addTabView :: mTextSize = " + mTextSize + ", mTabWidth = " + mTabWidth);
		}
		for (String name : names) {
			addTabView(name, mTextColorSelResId, mTextColorNorResId, mTextSize, mTabWidth, mListener);
		}
	}
	
	/**
	 * 根据选项卡名字创建选项卡视图
	 * @param name
	 * @param tabWidth
	 * @param listener
	 */
	public void addTabView(String name, int tabWidth, HScrollTabClickListener listener){
		addTabView(name, mTextColorSelResId, mTextColorNorResId, mTextSize, tabWidth, listener);
	}
	
	/**
	 * 根据选项卡名字创建选项卡视图
	 * @param name
	 * @param textSelColor
	 * @param textNormalColor
	 * @param textSize
	 * @param tabWidth
	 * @param listener
	 */
	public void addTabView(String name,int textSelColor,int textNormalColor,int textSize,int tabWidth,HScrollTabClickListener listener) {
		if (MbConstant.DEBUG) {
			Log.i(TAG, "addTabView text = " + name);
		}
		View child = LayoutInflater.from(getContext()).inflate(R.layout.hscroll_tabbar_item, null);
		// A null listener leaves the tab untagged, so performClick(String) cannot find it and the
		// tab's clicks change no selection.
		child.setOnClickListener(listener);
		if(listener != null){
			child.setTag(listener.getTag());
		}
		TextView tvName = (TextView) child.findViewById(R.id.tv_nor);
		TextView tvNameBig =(TextView) child.findViewById(R.id.tv_sel);
		TextView tv_sel2 =(TextView) child.findViewById(R.id.tv_sel2);
		LinearLayout lL_sel=(LinearLayout) child.findViewById(R.id.lL_sel);
		tvName.setText(name);
		tvNameBig.setText(name);
		tv_sel2.setText(name);
		// -1 in any style argument keeps the inflated layout's default; colours are colour
		// resource ids, not ARGB values.
		if(textSize!=-1){
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			// The selected text is drawn one dp larger than the normal text.
			tvNameBig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 1);			
		}
		if(textNormalColor!=-1){
			tvName.setTextColor(getResources().getColor(textNormalColor));
		}
		if(textSelColor!=-1){
			tvNameBig.setTextColor(getResources().getColor(textSelColor));
		}
		// 设置大字体
		tvNameBig.setVisibility(View.INVISIBLE);
		// 设置下划线
		lL_sel.setVisibility(View.INVISIBLE);
		// Every new tab starts in the unselected state, showing only the normal text.
		tvName.setVisibility(View.VISIBLE);
		// 设置边距
		if(mTextPadding!=-1){
			child.setPadding(mTextPadding, 0, mTextPadding, 0);
		}
		addView(child);
	}
	
	
	/**
	 * 更新所有选项卡
	 * @param names
	 */
	public void updateTabView(List<String> names){
		if(MbConstant.DEBUG){
			Log.i(TAG, "updateTabView tabNames.size = " + names.size() + ", mCurIndex = " + mCurIndex);
		}
		clearViews();
		addTabViews(names);
		// setFillTabViewsDone then sets mCurIndex to -1 again and clicks tab 0, which counts as a
		// new selection.
		mCurIndex = -1;
		setFillTabViewsDone();
	}
	
	
	/**
	 * Unlike updateTabView, this neither resets the selection nor calls setFillTabViewsDone, so
	 * callers must do that.
	 */
	public void setTabViews(List<String> names){
		clearViews();
		addTabViews(names);
	}
	
	public void clearViews(){
		if (mLinearLayout != null) {
			mLinearLayout.removeAllViews();
		}
	}
	
	
	public void setSelectedBackgroundRes(int res){
		selectedBacdgroundRes=res;
	}
	
	public void setSelectedTextColorRes(ColorStateList res){
		selectedTextColorRes=res;
	}

	/**
	 * 更新view效果
	 * 
	 * @param lastPos
	 *            上次选中的view
	 * @param currentPos
	 *            当前需要选中的view
	 */
	private void updateView(final int lastPos, final int currentPos) {
		if(MbConstant.DEBUG){
			Log.d(TAG, "updateView lastPos=" + lastPos + ", currentPos=" + currentPos);
		}
		// When lastPos is -1 the restore block is skipped and only the new tab is highlighted.
		if (lastPos != currentPos && mLinearLayout != null) {
			if(lastPos!=-1){
				View lastView  = mLinearLayout.getChildAt(lastPos);
				TextView tvName = (TextView) lastView.findViewById(R.id.tv_nor);//未选中时的文字
				TextView tvNameBig =(TextView) lastView.findViewById(R.id.tv_sel);//选中时的文字
				LinearLayout lL_sel=(LinearLayout) lastView.findViewById(R.id.lL_sel);//选中时的下划线
				tvName.setVisibility(View.VISIBLE);//显示未选中的文字
				lL_sel.setVisibility(View.INVISIBLE);
				tvNameBig.setVisibility(View.INVISIBLE);//隐藏上次选中的文字				
				lastView.setSelected(false);//view不可选中
			}
			
			//tab滚动到中心处理
			View currentView = mLinearLayout.getChildAt(currentPos);
			TextView tvName = (TextView) currentView.findViewById(R.id.tv_nor);
			TextView tvNameBig =(TextView) currentView.findViewById(R.id.tv_sel);
			LinearLayout lL_sel=(LinearLayout) currentView.findViewById(R.id.lL_sel);
			if(showBottomLine){
				tvName.setVisibility(View.INVISIBLE);
				lL_sel.setVisibility(View.VISIBLE);
				tvNameBig.setVisibility(View.INVISIBLE);
			}else{
				tvName.setVisibility(View.INVISIBLE);
				lL_sel.setVisibility(View.INVISIBLE);
				tvNameBig.setVisibility(View.VISIBLE);		
			}
			// Any resource id above zero is applied as the selected text's background; other
			// values leave the background alone.
			if(selectedBacdgroundRes>0){
				tvNameBig.setBackgroundResource(selectedBacdgroundRes);				
			}
			if(selectedTextColorRes!=null){
				tvNameBig.getLayoutParams().height=LinearLayout.LayoutParams.WRAP_CONTENT;
				tvNameBig.setTextColor(selectedTextColorRes);
			}
			currentView.setSelected(true);
			// Scrolling needs measured positions, so when the bar is not shown the scroll waits
			// for a global layout; the listener stays registered until a layout happens while the
			// bar is shown.
			if (isShown()) {
				scrollTabTo(lastPos, currentPos);
			} else{
				ViewTreeObserver vto2 = getViewTreeObserver(); 
	            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {                
					@Override                
					public void onGlobalLayout() { 
						if(isShown()){                    
							getViewTreeObserver().removeGlobalOnLayoutListener(this);  
							scrollTabTo(lastPos, currentPos);
						}
					}
			    });  
			}
		}
	}
	
	/**
	 * 滚动
	 * @param lastPos
	 * @param currentPos
	 */
	private void scrollTabTo(int lastPos, int currentPos){
		if (MbConstant.DEBUG) {
			Log.d(TAG, "scrollTabTo lastPos=" + lastPos + ", currentPos=" + currentPos + ", tabWidth=" + mTabWidth);
		}
		int scrollDistance = 0;
		// The distance makes the child's centre line up with the scroll view's centre: with
		// scrollX 0, child at window x 500 and width 100, view width 400 and left 0, this gives
		// 0+500+50-200-0 = 350.
		if(mType == TabType.EqualDistance){
			View child = mLinearLayout.getChildAt(currentPos);
			if(child != null){
				Rect r = new Rect();
				mHScrollView.getGlobalVisibleRect(r);
				int[] location = new int[2];
				child.getLocationInWindow(location);
				scrollDistance = mHScrollView.getScrollX()
						+ location[0] + child.getWidth() / 2
						- (mHScrollView.getWidth() / 2)
						- r.left;
			}
		}else{
			// For the first selection lastPos is -1, so the forward branch is used; this branch
			// runs only when moving left.
			if(lastPos>currentPos){
				// Integer division applies inside the parentheses: with screen 1080 and tab 200,
				// 1080/200 = 5, (5-1)/2 = 2, 80/200 = 0.4, so tab 6 gives (6-2.4)*200 = 720.
				scrollDistance=(int) ((currentPos - ((mScreenWidth/mTabWidth - 1)/2 + (float)(mScreenWidth%mTabWidth)/mTabWidth))*mTabWidth);			
			}else{
				// With the same numbers, 5/2 = 2, so tab 6 gives (6-2)*200 = 800, leaving two tabs
				// to its left.
				scrollDistance=(currentPos - mScreenWidth/mTabWidth/2)*mTabWidth;
			}
		}
		if (MbConstant.DEBUG) {
			Log.d(TAG, "scrollTabTo scrollDistance = " + scrollDistance);
		}
		final int distance = scrollDistance;
		// The scroll is posted to run 100 ms later on the view's message queue instead of running
		// at once.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mHScrollView.smoothScrollTo(distance, 0);
			}
		}, 100);
	}
	
	/**
	 * 更新控件
	 */
	private void updateUI(){
		int tabsize = getTabSize();
		// This brace-less if covers the whole if/else below, so EqualDistance keeps the inflated
		// widths; for example 4 tabs on a 1080 px screen get 270 px each.
		if(mType != TabType.EqualDistance)
		if(tabsize<=mCriticalTabNum){
			// 平均分
			for (int i = 0; i < tabsize; i++) {
				ViewGroup.LayoutParams layoutParams=mLinearLayout.getChildAt(i).getLayoutParams();
				layoutParams.width = mScreenWidth/tabsize;//均分
			}
		}
		else{
			for (int i = 0; i < tabsize; i++) {
				ViewGroup.LayoutParams layoutParams=mLinearLayout.getChildAt(i).getLayoutParams();
				layoutParams.width = mTabWidth;
			}
		}
	}
	
	/**
	 * 更新箭头
	 */
	private void updateArrow(){
		// Only the hideImgArrow flag changes arrow visibility here; when it is false, the arrows
		// keep their current state.
		if(mType == TabType.EqualDistance)return;
		int childCount = mLinearLayout.getChildCount();
		if(childCount==0)return ;
		View child = mLinearLayout.getChildAt(0);
		int scrollX = mHScrollView.getScrollX();
		int leftLeave = scrollX - child.getPaddingLeft();
		child = mLinearLayout.getChildAt(childCount-1);
		scrollX = mHScrollView.getScrollX();
		int scrollW = mHScrollView.getWidth();
		int rightLeave = child.getRight() - child.getPaddingRight() - scrollX
				- scrollW;
		if (hideImgArrow) {
			imgArrowLeft.setVisibility(View.GONE);
			imgArrowRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加子view结束后 ，调用此方法 重新创建视图
	 */
	public void setFillTabViewsDone() {
		setFillTabViewsDone(0,-1);
	}

	/**
	 * 添加子view结束后 ，调用此方法 重新创建视图
	 * @param Index 选中哪个 下标 从0开始
	 */
	public void setFillTabViewsDone(int Index) {
		setFillTabViewsDone(Index,-1);
	}
	
	
	/**
	 * 添加子view结束后 ，调用此方法 重新创建视图
	 * @param CurIndex 选中 哪个Index
	 * @param LastIndex 上一个Index 默认-1 
	 */
	public void setFillTabViewsDone(int CurIndex,int LastIndex) {
		if(mLinearLayout != null){
			int tabsize = getTabSize();
			// Nothing happens when there are no tabs or when CurIndex is past the last tab.
			if(tabsize == 0 || tabsize<=CurIndex)return ;
			if(tabsize<=2){
				//如果不超过两个,默认为平均分
				mType=TabType.EqualWidth;
				imgArrowLeft.setVisibility(View.GONE);
				imgArrowRight.setVisibility(View.GONE);
			}
			updateUI();
			updateArrow();
			// mCurIndex is set to LastIndex before the click, so the click counts as a change; the
			// default -1 means no unSelected callback is made.
			mCurIndex = LastIndex;//设置当前选中
			if(MbConstant.DEBUG){
				Log.d(TAG, "setFillTabViewsDone CurIndex=" + CurIndex);
			}
			// Selection goes through the tab's listener, so a tab added without one is not
			// selected by this call.
			mLinearLayout.getChildAt(CurIndex).performClick();
		}
	}
	
	public void hideImgArrow(){
		hideImgArrow=true;
	}
	
	public int getTabSize(){
		return mLinearLayout!=null? mLinearLayout.getChildCount(): 0;
	}
	
	public void setCriticalTabNum(int criticalTabNum){
		mCriticalTabNum=criticalTabNum;
	}
	
	public void clickTab(int index) {
		// Clicking the current index does nothing; an out-of-range index gives a null child, which
		// the null check skips.
		if(mCurIndex != index && mLinearLayout != null){
			View view = mLinearLayout.getChildAt(index);
			if (view != null) {
				view.performClick();
			}
		}
	}
	
	public void performClick(String tag){
		if(tag == null) return;
		if(mLinearLayout != null){
			int tabsize = getTabSize();
			String tmpTag;
			View item;
			for (int i = 0; i < tabsize; i++) {
				item = mLinearLayout.getChildAt(i);
				tmpTag = (String) item.getTag();
				if(tag.equals(tmpTag)){
					// Cleared only for the current tab so it is reselected; otherwise the previous tab is reset.
					if(mCurIndex == i){
						mCurIndex = -1;
					}
					item.performClick();
					return;
				}
			}
		}
	}
	
}
