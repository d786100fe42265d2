/*
 * Shows promotion activity categories as tabs. onCreate installs a handler, shows the waiting view
 * and posts a data-type 1397 request to the application handler, with this activity's handler as
 * callback. On the response, errno "0" fills the tab pager with one MallPromActsFragment per
 * category. Errno "1" shows the fail view with the server message and no toast, and any other
 * errno toasts the message and shows the generic fail view. Tapping the fail view repeats the
 * request, and MyPageListener records the current and previous tab indexes that
 * setFillTabViewsDone receives.
 */
package com.zalviza.mall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalviza.BaseFragment;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.mall.model.PromCategoryInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class MallPromActsActivity extends MbActivity {

    private String TAG = MallPromActsActivity.class.getSimpleName();
    private Context mContext = this;
    /**
     * The pager starts on the first tab with no previous tab; MyPageListener overwrites both
     * indexes as the user switches pages.
     */
    private int mCurIndex = 0;
    private int mLastIndex = -1;
    private MbViewPagerWithHTabBar mViewPagerWithHTabBar;
    private Handler mHandler;
    private int mKey;
    private MbTitleBar titleBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonfragment_with_tabbar);
        // Instance hash used to build this activity's "<hash>@1397" MapKey.
        mKey = hashCode();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A wrong object type or a null result in msg.obj throws here; the exception is
                // printed and swallowed instead of crashing the UI thread.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            // Only responses for data type 1397 are handled; other SearchFinished
                            // messages fall through untouched.
                            if (1397 == msg.arg1) {
                                PromCategoryInfo cateinfo = (PromCategoryInfo)msg.obj;
                                if ("0".equals(cateinfo.getErrno())) {
                                    hideFailView();
                                    showTabContent(cateinfo.getCategorys());
                                } else if("1".equals(cateinfo.getErrno())){
                                    showFailViewNoToast(true, cateinfo.getMsg());
                                }else {
                                    HardWare.ToastShort(mContext, cateinfo.getMsg());
                                    showFailView(true);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // findViews must run first, since it registers the fail view that the response handler
        // later shows or hides.
        findViews();
        showWaitingView(mContext);
        startGetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        titleBar = (MbTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle(getResources().getString(R.string.acts));
        mViewPagerWithHTabBar = (MbViewPagerWithHTabBar) findViewById(R.id.tab_bar);
        // The pager stays hidden until the first successful response makes it visible in
        // showTabContent.
        mViewPagerWithHTabBar.setVisibility(View.GONE);

        setFailView((ImageTextView)findViewById(R.id.failview), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWaitingView(mContext);
                startGetData();
            }
        });

    }

    private void showTabContent(List<CategoryBaseInfo> categorys) {
        // 内容部分
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> sectionIds = new ArrayList<String>();
        List<String> tabNames = new ArrayList<String>();

        mViewPagerWithHTabBar.setHTabBarType(1);
        mViewPagerWithHTabBar.setHTabBarSelectedShowBottomLine(true);
        // Each tab is a fixed fraction of the screen: width / 3.5, so a 1080 px screen gives 308
        // px tabs and about three and a half tabs fit.
        mViewPagerWithHTabBar.initTabViewStyle(R.color.mb_color_1, R.color.mb_color_9,
                15, (int) (HardWare.getScreenWidth(context) / 3.5));
        mViewPagerWithHTabBar.hideHTabBarImgArrow();
        
        // One tab per category, in server order; the three lists stay index-aligned. An empty list
        // still makes the pager visible, with no tabs.
        for (CategoryBaseInfo info : categorys) {
            tabNames.add(info.getName());
            sectionIds.add(info.getScid());
            fragments.add(createFragment(info.getScid()));
        }
        mViewPagerWithHTabBar.setData(fragments,sectionIds, tabNames, getSupportFragmentManager(),
                new MyPageListener());
        // Passes the indexes recorded by MyPageListener, which are 0 and -1 on the first fill.
        mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
        mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
    }
    
	private BaseFragment createFragment(String scid) {
		if(MbConstant.DEBUG )Log.d(TAG, "createFragment scid="+ scid);
		BaseFragment fragment = new MallPromActsFragment();
		Bundle args = new Bundle();
		// MallPromActsFragment reads this "sectionId" key in its onCreate.
		args.putString("sectionId", scid);
		fragment.setArguments(args);
		return fragment;
	}
	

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
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Public entry point, also used by the fail view's retry. Each call posts a new request with
     * the same MapKey.
     */
    public void startGetData() {
        MbMapCache mapArgs = new MbMapCache();
        if(MbConstant.DEBUG ) Log.d(TAG, "startGetData");
        mapArgs.put("MapKey",
            new StringBuilder(String.valueOf(mKey)).append("@")
                .append(1397).toString());
        mapArgs.put("DataType", 1397);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    @Override
    protected void onDestroy() {
        if(MbConstant.DEBUG )Log.e(TAG, "  onDestroy");
        super.onDestroy();
		// The pager's data is cleared and the reference dropped once the activity is destroyed.
		if(mViewPagerWithHTabBar != null){
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
    }
}
