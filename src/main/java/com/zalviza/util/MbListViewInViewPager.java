/*
 * Shows a set of pages side by side, each built from one ViewPagerInfo as an optional title and
 * subtitle above a ListView of that info's detail items. initViewPager builds an
 * ImageTextViewsAdapter, which keeps a pool of four ImageTextViewsPagerItem views and fills one
 * for each position. Each item owns an MbListAdapter built from the handler, image notifier and
 * holder type stored on this outer view. Those three fields must be set before the adapter is
 * built, so the longer initViewPager overload assigns them first. refresh tells every pooled list
 * to redraw.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ViewPagerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 将listview加入viewpager中
 */
public class MbListViewInViewPager extends MbViewPager {
	Context mcontext;

	List<ViewPagerInfo> listInfos;

	ImageTextViewsAdapter adapter;

	/**
	 * Read by each page item's constructor. Items that already exist keep the values they read
	 * when they were built, so changing these later only reaches items created afterwards.
	 */
	private ImagesNotifyer mImagesnotifyer;
	private int mHolderType;
	private Handler mHandler;
	
	String reportAction = null;
	String reportDirectObject = null;
	String reportIndirectObject = null;
	

	public MbListViewInViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a new adapter on every call, dropping the pooled views from any earlier call. Unless
	 * the longer overload ran first, the items read null handler and notifier and a holder type of
	 * 0.
	 */
	public void initViewPager(List<ViewPagerInfo> list, int currentpage,
			boolean showtitle, boolean showsubtitle, Context context) {
		
		listInfos = list;

		this.mcontext = context;

		adapter = new ImageTextViewsAdapter(context, showtitle, showsubtitle);

		// setData must come before setAdapter because getCount reads data with no null check.
		adapter.setData(list);
		setAdapter(adapter);
		this.setCurrentItem(currentpage);

		adapter.notifyDataSetChanged();
	}
	
	public void initViewPager(List<ViewPagerInfo> list, int currentpage,
			boolean showtitle, boolean showsubtitle, Context context,ImagesNotifyer notifyer,Handler hand,int holdertype) {
		
		
		mImagesnotifyer = notifyer;
		mHandler = hand;
		mHolderType = holdertype;
	
		// Assigned before delegating because the adapter built there constructs four page items
		// that read these fields at once.
		initViewPager(list, currentpage, showtitle, showsubtitle, context);
	}
	
	public void initReportData(Context context, String act, String dobj, String iobj){
		mcontext = context;
		reportAction = act;
		reportDirectObject = dobj;
		reportIndirectObject = iobj;
	}
	

	/**
	 * Does nothing before initViewPager has created the adapter.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.refreshAllListview();
		}
	}

	/**
	 * Pager adapter that hands out one of four pooled page views per position, chosen by
	 * position modulo 4 (rebuilt when still attached), and fills it with that position's ViewPagerInfo.
	 */
	public class ImageTextViewsAdapter extends PagerAdapter {
		final int viewConut = 4;

		private Context mContext;

		boolean showtitle;
		boolean showsubtitle;

		private List<ViewPagerInfo> data;

		/**
		 * Pool indexed by position % 4. instantiateItem may swap in a new item when the pooled one
		 * is still attached.
		 */
		List<ImageTextViewsPagerItem> Views;

		public ImageTextViewsAdapter(Context context, boolean isshowtitle,
				boolean isshowsubtitle) {
			mContext = context;

			showtitle = isshowtitle;
			showsubtitle = isshowsubtitle;

			// 固定4个页面视图循环复用
			Views = new ArrayList<MbListViewInViewPager.ImageTextViewsPagerItem>();
			for (int i = 0; i < 4; i++) {
				ImageTextViewsPagerItem item = new ImageTextViewsPagerItem(
						mContext, showtitle, showsubtitle);

				Views.add(item);

			}

		}

		public void setData(List<ViewPagerInfo> list) {
			data = list;
		}

		public void refreshAllListview() {
			if (Views != null) {
				for (ImageTextViewsPagerItem item : Views) {
					item.refreshListview();
				}
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page object is the view itself. recycle empties its list before it is detached,
			// so a later reuse of this slot never shows the old page's rows.
			ImageTextViewsPagerItem itemView = (ImageTextViewsPagerItem) object;
			itemView.recycle();
			((ViewPager) container).removeView(itemView);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// With an empty list the pager has zero pages.
			return data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Position 5 reuses the same view as position 1; if that view is still attached, a
			// fresh view takes its slot so two positions never share one view.
			ImageTextViewsPagerItem itemView = Views.get(position % 4);
			if (itemView.getParent() != null) {
				itemView = new ImageTextViewsPagerItem(mContext, showtitle, showsubtitle);
				Views.set(position % 4, itemView);
			}
			// A bad or missing entry only prints a stack trace. The view is still added and
			// returned, showing whatever it last held or was cleared to.
			try {
				ViewPagerInfo info = data.get(position);

				itemView.setData(info, position);

			} catch (Exception e) {
				e.printStackTrace();
			}

			((ViewPager) container).addView(itemView);

			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved, and restoreState ignores whatever it
			// receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * One page, stacked vertically: a padded title block, a divider, the list and a closing
	 * divider. Non-static so setupViews can read the outer view's handler, notifier and holder
	 * type.
	 */
	public class ImageTextViewsPagerItem extends LinearLayout {
		ViewPagerInfo info;

		/**
		 * Both default to true for the XML constructor, which takes no flags.
		 */
		boolean showtitle = true;
		boolean showsubtitle = true;

		TextView tvtitle;
		TextView tvsubtitle;
		ListView listview;
		LinearLayout content;
		Context context;

		MbListAdapter listAdapter;

		public ImageTextViewsPagerItem(Context con, AttributeSet attrs) {
			super(con, attrs);
			context = con;
			setupViews();
		}

		public ImageTextViewsPagerItem(Context con, boolean showt,
				boolean showsubt) {
			super(con);
			context = con;
			showtitle = showt;
			showsubtitle = showsubt;

			setupViews();

		}

		private void setupViews() {
			setOrientation(VERTICAL);
			LayoutParams layoutparam = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(layoutparam);

			layoutparam.gravity = Gravity.CENTER;

			tvtitle = new TextView(context);
			LayoutParams tvTitleLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleLp.gravity = Gravity.CENTER;
			tvtitle.setLayoutParams(tvTitleLp);
			tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tvtitle.setTextColor(getResources().getColor(R.color.black));

			LayoutParams tvSubTitleLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The gap between title and subtitle, converted from 6 dp by HardWare.dip2px.
			tvSubTitleLp.topMargin = HardWare.dip2px(context, 6);
			tvsubtitle = new TextView(context);
			tvsubtitle.setLayoutParams(tvSubTitleLp);
			tvsubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tvsubtitle.setTextColor(getResources()
					.getColor(R.color.mb_color_10));

			LinearLayout layoutTitle = new LinearLayout(context);
			layoutTitle.setOrientation(LinearLayout.VERTICAL);
			int dp15 = HardWare.dip2px(context, 15);
			int dp11 = HardWare.dip2px(context, 11);
			layoutTitle.setPadding(dp15, dp11, dp15, dp11);
			layoutTitle.addView(tvtitle);
			layoutTitle.addView(tvsubtitle);

			listview = new ListView(context);

			listview.setCacheColorHint(R.color.transparent);
			listview.setDivider(getResources().getDrawable(
					R.color.list_divider_color));
			// 将listview的分隔条去掉
			listview.setDivider(null);
			listview.setDividerHeight(0);
			listview.setScrollingCacheEnabled(false);
			listview.setFadingEdgeLength(0); // 去除上下特效
			listview.setCacheColorHint(R.color.transparent);
			listview.setSelector(R.color.transparent);
			listview.setClickable(false);
			listview.setBackgroundResource(R.color.white);
			
			if (listAdapter == null) {
				listAdapter = new MbListAdapter(LayoutInflater.from(context),mHandler,mImagesnotifyer,mHolderType,true,context);
				listview.setAdapter(listAdapter);
			}

			// The order of these addView calls fixes the vertical order: title, divider, list,
			// divider.
			addView(layoutTitle);
			View divideLine = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal,null);
			// Height 1 is in pixels, not dp.
			LinearLayout.LayoutParams divideLineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			addView(divideLine, divideLineParam);
			addView(listview);
			
			View divideLine2 = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal,null);
			LinearLayout.LayoutParams divideLineParam2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			addView(divideLine2, divideLineParam2);
		}

		public void refreshListview() {
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}

		public void setData(ViewPagerInfo data, int position) {
			info = data;

			// A null info throws at the first getter, and the catch leaves every view as it was. A
			// title or subtitle shows only when its flag is set and Validator.isEffective accepts
			// the text; otherwise it is GONE and takes no space.
			try {
				if (Validator.isEffective(data.getTitle()) && showtitle) {
					tvtitle.setVisibility(View.VISIBLE);
					tvtitle.setText(data.getTitle());
				} else {
					tvtitle.setVisibility(View.GONE);
				}

				if (Validator.isEffective(data.getSubTitle()) && showsubtitle) {
					tvsubtitle.setVisibility(View.VISIBLE);
					tvsubtitle.setText(data.getSubTitle());
				} else {
					tvsubtitle.setVisibility(View.GONE);
				}

				listAdapter.setData(data.getDetailList());
				listAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void recycle() {
			if (listAdapter != null) {
				// 清除数据并通知listview
				listAdapter.clearData();
				listAdapter.notifyDataSetChanged();
			}
		}
	}

}
