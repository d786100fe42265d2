/*
 * Hosts a pager of order-list sections with its title bar and drag view hidden, as a subclass of
 * AbstractMoreColumnFragment. startGetSections asks the application handler for the section list
 * (data type 1500) and hands it the caller's Handler for the reply. createFragment builds one
 * MyIndianaListFragment per section id and passes the id in its arguments. The search, suggestion,
 * category and page-selection hooks are left empty.
 */
package com.zalviza.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPager;
import com.zalviza.util.MessageConstant;

public class MyIndianaListColumnFragment extends AbstractMoreColumnFragment {

    /**
     * Set once from this instance's hashCode in the constructor and used as the prefix of the
     * request MapKey.
     */
    private int mKey;

    private String TAG = MyIndianaListColumnFragment.class.getSimpleName();

    public MyIndianaListColumnFragment() {
        mKey = this.hashCode();
    }

    @Override
    public void onAttach(Activity activity) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "onAttach");
        }
        mContext = getActivity();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreateView");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);
        if (getViewPagerWithHTabBar() != null) {
            MbViewPager mbViewPager = getViewPagerWithHTabBar().getViewPager();
            // Asks the pager to keep up to five pages on each side of the current one alive.
            mbViewPager.setOffscreenPageLimit(5);
            if (mbViewPager != null) {
                mbViewPager.setListenerTouch(false);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getColumnType() {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "getColumnType");
        }

        return 0;
    }

    @Override
    protected void startGetSections(Handler callback) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "startGetSections");
        }

        // The MapKey joins the instance key and the data type; for mKey 12345 it is "12345@1500".
        // The reply goes to the Handler passed in, not to this fragment.
        MbMapCache param = new MbMapCache();
        param.put("MapKey", mKey + "@" + 1500);
        param.put("Callback", callback);
        param.put("DataType", 1500);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, param);
    }

    @Override
    protected Fragment createFragment(String sectionId) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "createFragment sectionId=" + sectionId);
        }

        // The section id is stored under "SectionId", the key MyIndianaListFragment.init reads
        // back in onCreate.
        Bundle args = new Bundle();
        BaseFragment baseFragment = new MyIndianaListFragment();
        args.putString("SectionId", sectionId);
        baseFragment.setArguments(args);

        return baseFragment;
    }

    /**
     * Only logs; no suggestion request is sent.
     */
    @Override
    protected void getSuggestWord(Handler callback, String keyword) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "getSuggestWord");
        }

    }

    @Override
    protected void onViewPageSelected(Fragment fragment, int position) {

    }

    @Override
    protected void onViewPageUnselected(Fragment fragment, int position) {

    }

    @Override
    protected void OnGetCategoryFinished(CategorySheetInfo sheetInfo) {

    }

    @Override
    protected void onOtherDataTypeSeachFinished(int dataType, Object obj) {

    }

    @Override
    protected void onStartSearch(String word) {

    }
}
