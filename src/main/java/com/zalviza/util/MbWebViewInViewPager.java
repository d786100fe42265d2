/*
 * Shows a list of ViewPagerInfo entries as swipeable pages. Each page is a vertical panel with an
 * optional title and subtitle above a WebView that loads the entry's HTML address. initViewPager
 * must run before the pager is shown: it hands the list to a WebViewAdapter, attaches the adapter
 * and moves to the requested page. The adapter builds four ViewPagerItemView panels up front and
 * reuses them by position modulo four. Each panel is tagged with the position it currently shows,
 * so a late destroy call for an older position leaves the reused panel attached.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ViewPagerInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * WebView的ViewPager容器
 */
public class MbWebViewInViewPager extends MbViewPager {
	/**
	 * Same list object the adapter reads, so changes made to it reach the pager only after
	 * notifyDataSetChanged on the adapter.
	 */
	List<ViewPagerInfo> listInfos;
	WebViewAdapter adapter;

	Context mcontext;
	private String TAG = "WccWebViewInViewPager";
	String reportAction = null;
	String reportDirectObject = null;
	String reportIndirectObject = null;

	public MbWebViewInViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViewPager(List<ViewPagerInfo> list,
			int currentpage, boolean showtitle, boolean showsubtitle,
			Context context) {
		listInfos = list;
		mcontext = context;

		adapter = new WebViewAdapter(context, showtitle, showsubtitle);
		// The data is set before the adapter is attached, so any getCount call the pager makes
		// while attaching finds a list instead of null.
		adapter.setData(listInfos);
		setAdapter(adapter);
		// Called after setAdapter so the pager already has pages to move to.
		setCurrentItem(currentpage);
		setOnPageChangeListener(new WebViewPageChangeListener());
		adapter.notifyDataSetChanged();

	}

	public void initReportData(Context context, String act, String dobj,
			String iobj) {
		mcontext = context;
		reportAction = act;
		reportDirectObject = dobj;
		reportIndirectObject = iobj;
	}

	public class WebViewAdapter extends PagerAdapter {
		private Context mContext;
		boolean showtitle, showsubtitle;
		/**
		 * Pool size used by instantiateItem. The constructor's loop builds the same number with a
		 * literal 4, so both must change together. Position p and p+4 share one panel, so paging
		 * works only while no more than four pages are alive at once.
		 */
		final int viewConut = 4;
		List<ViewPagerItemView> Views;

		private List<ViewPagerInfo> data;

		public WebViewAdapter(Context context, boolean isshowtitle,
					boolean isshowsubtitle) {
			mContext = context;
			showtitle = isshowtitle;
			showsubtitle = isshowsubtitle;

			Views = new ArrayList<ViewPagerItemView>();
			for (int i = 0; i < 4; i++) {
				ViewPagerItemView item = new ViewPagerItemView(mContext,
						showtitle, showsubtitle);
				Views.add(item);
			}


		}

		public void setData(List<ViewPagerInfo> list) {
			data = list;
		}
				
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPagerItemView itemView = (ViewPagerItemView) object;
			// A pooled panel may already have been handed to a newer position before the pager
			// destroys the old one. For example, position 5 reuses position 1's panel because 5 %
			// 4 == 1. The tag then reads 5, so the panel stays attached for the page it now shows.
			if (!Integer.valueOf(position).equals(itemView.getTag())) {
				return;
			}
			itemView.recycle();
			((ViewPager) container).removeView(itemView);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public int getCount() {
			// Throws a NullPointerException if no list has been supplied through setData yet.
			return data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Position 6, for example, takes Views[2].
			ViewPagerItemView itemView = Views.get(position % viewConut);
			// A failure while reading or loading the entry is printed and swallowed. The panel is
			// still added and keeps whatever it showed before the failing step.
			try {
				ViewPagerInfo info = data.get(position);
				itemView.setData(info, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A reused panel may still be attached from its earlier position, and addView throws
			// on a view that already has a parent. Removal is asked of this container, which
			// assumes the old parent is this same pager.
			if (itemView.getParent() != null) {
				((ViewPager) container).removeView(itemView);
			}
			// destroyItem compares against this tag to decide whether the panel still belongs to
			// the position being destroyed.
			itemView.setTag(position);
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the panel itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {

		}

	}
	

	public class ViewPagerItemView extends LinearLayout {
		ViewPagerInfo info;
		Context context;

		WebView webView;
		TextView tvtitle, tvsubtitle;
		/**
		 * Only the boolean constructor changes these, so panels built from XML attributes show
		 * both lines whenever text is present.
		 */
		boolean showtitle = true;
		boolean showsubtitle = true;

		public ViewPagerItemView(Context ctx, AttributeSet attrs) {
			super(ctx, attrs);

			context = ctx;
			setupViews();
		}

		public ViewPagerItemView(Context ctx, boolean showTitle,
				boolean showSubTitle) {
			super(ctx);
			context = ctx;
			showtitle = showTitle;
			showsubtitle = showSubTitle;
			setupViews();
		}

		private void setupViews() {
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			;
			setLayoutParams(layoutparam);
			layoutparam.gravity = Gravity.CENTER;
			setBackgroundResource(R.color.white);

			LinearLayout.LayoutParams webviewparam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webviewparam.gravity = Gravity.CENTER;
			webView = new WebView(context);
			webView.setLayoutParams(webviewparam);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(
					WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setHorizontalScrollBarEnabled(true);
			webView.setVerticalScrollBarEnabled(true);

			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

			// 设置默认显示比例，百分比,全局设置
			float scale = webView.getScale();
			if (MbConstant.DEBUG) {
				Log.e(TAG, "scale:" + scale);
			}
			// The initial scale is the inverse of the fresh WebView's reported scale, in percent
			// and truncated: a scale of 2.0 gives 50, and 1.5 gives 66.
			webView.setInitialScale((int) (100 / scale));

			tvtitle = new TextView(context);
			LinearLayout.LayoutParams textviewparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewparam.gravity = Gravity.CENTER;
			tvtitle.setLayoutParams(textviewparam);
			tvtitle.setTextSize(20);
			tvtitle.setTextColor(Color.BLACK);

			tvsubtitle = new TextView(context);
			// This shares the title's LayoutParams object, so a later edit to textviewparam
			// affects both lines.
			tvsubtitle.setLayoutParams(textviewparam);
			tvsubtitle.setTextSize(15);
			tvsubtitle.setTextColor(Color.BLACK);

			LinearLayout layoutTop = new LinearLayout(context);
			layoutTop.setOrientation(LinearLayout.VERTICAL);
			layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			int dp10 = HardWare.dip2px(context, 10);
			int dp15 = HardWare.dip2px(context, 15);

			layoutTop.setPadding(dp15, dp10, dp15, dp10);

			layoutTop.addView(tvtitle);
			layoutTop.addView(tvsubtitle);

			// The divider is inflated without a parent, so the layout's own size attributes are
			// not applied. The full-width, 1-pixel-high params passed to addView set its size.
			View divideLine = LayoutInflater.from(context).inflate(
					R.layout.common_divide_line_horizontal, null);
			LayoutParams divideLineParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, 1);

			// Child order fixes the layout: the title block first, then the divider, then the
			// WebView.
			addView(layoutTop);
			addView(divideLine, divideLineParam);
			addView(webView);
		}

		public void setData(ViewPagerInfo data, int position) {
			info = data;

			webView.clearView();
			try {
				// Passes true for even positions (0, 2, 4) and false for odd ones.
				webView.loadUrl(data.getHtmlUri(position % 2 == 0));
				// Each line is shown only when its text passes Validator.isEffective and that line
				// is enabled. Otherwise it is GONE and takes no space in the top block.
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
			} catch (Exception e) {
				// Any exception skips the remaining steps, so a reused panel can keep the title or
				// subtitle of its previous position.
				e.printStackTrace();
			}
		}

		public void recycle() {
		
		}

	}

	private class WebViewPageChangeListener implements OnPageChangeListener {
		// VIEWPAGER滑动状态改变后的响应
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// VIEWPAGER滑动过程中的响应
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// VIEWPAGER防止的PAGE改变后的响应
		@Override
		public void onPageSelected(int arg0) {

		}
	}

}
