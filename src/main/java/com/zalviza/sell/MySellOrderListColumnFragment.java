/*
 * Presents sell orders as a multi-column pager using the AbstractMoreColumnFragment base. The base
 * fragment asks startGetSections for the section list, which is a request with DataType 1415 and
 * Type "1" posted to the application handler. It then calls createFragment once per section id to
 * build a MySellOrderListFragment page. The base title bar and drag view are hidden, and the
 * pager's touch listening is turned off. Search, category and page-selection hooks are present but
 * do nothing.
 */
package com.zalviza.sell;

import android.app.Activity;
import android.content.Context;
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

public class MySellOrderListColumnFragment extends AbstractMoreColumnFragment
{
    private String TAG = "MySellOrderListColumnFragment";
    /**
     * The instance hash, combined with 1415, forms the MapKey of the section request, such as
     * "12345@1415".
     */
    private int mKey = this.hashCode();
    private Context mContext;
    
    @Override
    public void onAttach(Activity activity)
    {
        if (MbConstant.DEBUG)
        {
            Log.d(TAG, "onAttach");
        }

        mContext = this.getActivity();
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View curView = null;

        // When there is no container, no view is built and null is returned, so the views below
        // are not touched.
        if (container == null)
        {
            // 没有父容器时不创建视图
        }
        else
        {
            if (MbConstant.DEBUG)
            {
                Log.e(TAG, "onCreateView");
            }
            
            // The base view must be created first, because it sets up mTitleBar, dragView and the
            // pager used below.
            curView = super.onCreateView(inflater, container, savedInstanceState);
            
            mTitleBar.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            
            // Both the pager holder and its pager are null-checked before touch listening is
            // turned off.
            if (getViewPagerWithHTabBar() != null)
            {
                MbViewPager v = getViewPagerWithHTabBar().getViewPager();
                if (v != null)
                {
                    v.setListenerTouch(false);
                }
            }
        }
        return curView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    protected int getColumnType()
    {
        if (MbConstant.DEBUG)
        {
            Log.d(TAG, "getColumnType");
        }
        
        // Always 0, whatever the state of the fragment.
        return 0;
    }

    @Override
    protected void startGetSections(Handler target)
    {
        
        if (MbConstant.DEBUG)
        {
            Log.d(TAG, "startGetSections");
        }
        
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1415);
        // The reply goes to the handler passed in by the base class, not to a handler of this
        // fragment.
        mapArgs.put("Callback", target);
        mapArgs.put("Type", "1");
        mapArgs.put("DataType", 1415);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    @Override
    protected Fragment createFragment(String sectionId)
    {
        if (MbConstant.DEBUG)
        {
            Log.d(TAG, "createFragment sectionId=" + sectionId);
        }
        
        // Each page gets its own MySellOrderListFragment, and the section id is passed as the
        // "SectionId" argument.
        Bundle curArgs = new Bundle();
        BaseFragment curFragment = (BaseFragment)new MySellOrderListFragment();
        curArgs.putString("SectionId", sectionId);
        curFragment.setArguments(curArgs);
        return curFragment;
    }

    @Override
    protected void onViewPageSelected(Fragment curFragment, int curIndex)
    {
        
    }

    @Override
    protected void onViewPageUnselected(Fragment lastFragment, int lastIndex)
    {
        
    }
    
    @Override
    protected void onStartSearch(String key)
    {
        
    }

    // 当搜索框中输入变化时，用于获取相应的提示关键字
    @Override
    protected void getSuggestWord(Handler target, String keyword)
    {
        if (MbConstant.DEBUG)
        {
            Log.d(TAG, "getSuggestWord");
        }
    }
    
    @Override
    protected void OnGetCategoryFinished(CategorySheetInfo categorySheet)
    {
        
    }

    /**
     * Replies with any other DataType are ignored.
     */
    @Override
    protected void onOtherDataTypeSeachFinished(int dataType, Object result)
    {
        
    }
    
}
