/*
 * Loads a list of sell categories (data type 1405) and shows one tab per category in a view pager,
 * each tab a SellOtherFragment given that category's stid. onCreate registers the handler under
 * hashCode(), and onCreateView then sends the request, so a callback exists before any reply. The
 * fail view's retry calls startGetData again. MyPageListener stores the selected and unselected
 * tab indexes, and showTabContent passes them to setFillTabViewsDone whenever tabs are built.
 */
package com.zalviza.sell;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.sell.model.SellCategoryInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbViewPager;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class SellFragment extends BaseFragment {
	private String TAG = "SellFragment";
	private Context mContext;
	private MbViewPagerWithHTabBar mViewPagerWithHTabBar;
	private MbTitleBar mTitleBar;
	private Handler handler;
	private String mKey;
	/**
	 * Start values 0 and -1 are what setFillTabViewsDone receives if tabs are built before any
	 * page event.
	 */
	private int mCurIndex = 0;
	private int mLastIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mKey = hashCode() + "";
		// Created in onCreate, which runs before onCreateView sends the request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
						case MessageConstant.SearchFinished :
							if (1405 == msg.arg1) {
								// Unlike SellActivity, msg.obj carries the parsed result itself.
								// Errno "0" builds tabs, "1" shows the empty view without a toast,
								// and anything else toasts the message and shows a retry view.
								SellCategoryInfo cateinfo = (SellCategoryInfo) msg.obj;
								if ("0".equals(cateinfo.getErrno())) {
									hideFailView();
									showTabContent(cateinfo.getCategorys());
								} else if ("1".equals(cateinfo.getErrno())) {
									showFailViewNoToast(true, cateinfo.getMsg()); // 首页无内容
								} else {
									HardWare.ToastShort(mContext, cateinfo.getMsg());
									showFailView(true);// 点击重试
								}
							}
							break;
						default :
							break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.commonfragment_with_tabbar, container, false);
		findViews(root);
		showWaitingView(mContext);
		startGetData();
		return root;
	}

	private void findViews(View root) {
		mTitleBar = (MbTitleBar) root.findViewById(R.id.titlebar);
		mTitleBar.setVisibility(View.GONE);
		mViewPagerWithHTabBar = (MbViewPagerWithHTabBar) root.findViewById(R.id.tab_bar);
		// The tab bar stays hidden until showTabContent has data for it.
		mViewPagerWithHTabBar.setVisibility(View.GONE);
		ImageTextView failView = (ImageTextView) root.findViewById(R.id.failview);
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData();
			}
		});
	}

	private void showTabContent(List<CategoryBaseInfo> categorys) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabs = new ArrayList<String>();
		mViewPagerWithHTabBar.setHTabBarType(1);
		mViewPagerWithHTabBar.setHTabBarSelectedShowBottomLine(true);
		// Tab width is screen width / 3.5 truncated to int, e.g. 1080 px gives 308 px, so about
		// three and a half tabs fit across.
		mViewPagerWithHTabBar.initTabViewStyle(R.color.mb_color_1, Color.WHITE, 15, (int) (HardWare.getScreenWidth(mContext) / 3.5));
		// All three lists are filled in one loop, so position i in each refers to the same
		// category; an empty list gives no tabs.
		for (CategoryBaseInfo c : categorys) {
			tabs.add(c.getName());
			sectionIds.add(c.getStid());
			fragments.add(createFragment(c));
		}
		if (mViewPagerWithHTabBar != null) {
			MbViewPager mbViewPager = mViewPagerWithHTabBar.getViewPager();
			if (mbViewPager != null) {
				mbViewPager.setOffscreenPageLimit(10);
			}
		}
		// The child fragment manager is used because the tab fragments are nested inside this
		// fragment.
		mViewPagerWithHTabBar.setData(fragments, sectionIds, tabs, getChildFragmentManager(), new MyPageListener());
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}

	private BaseFragment createFragment(CategoryBaseInfo c) {
		BaseFragment fragment = new SellOtherFragment();
		Bundle args = new Bundle();
		// SellOtherFragment receives the category id under the "stid" argument key.
		args.putString("stid", c.getStid());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void startGetData() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetData");
		}
		MbMapCache map = new MbMapCache();
		// Same request shape as SellActivity but type 1405, e.g. hashCode 12345 gives MapKey
		// "12345@1405".
		map.put("MapKey", mKey + "@" + 1405);
		map.put("DataType", 1405);
		map.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the pager's data and drops the reference so nothing holds the tab fragments after
		// destroy.
		if (mViewPagerWithHTabBar != null) {
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * Records page events only; the stored indexes are used the next time showTabContent runs.
	 */
	class MyPageListener implements OnViewPagerWithHTabBarListener {
		@Override
		public void selected(int Index) {
			mCurIndex = Index;
		}

		@Override
		public void unSelected(int Index) {
			mLastIndex = Index;
		}
	}
}
