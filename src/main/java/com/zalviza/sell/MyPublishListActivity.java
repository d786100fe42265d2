/*
 * Shows the user's published items in a pull-to-refresh list and handles two item actions, taking
 * an item down and refreshing it. Requests are MbMapCache argument sets posted to the application
 * handler as RequireData. Replies come back to onSearchFinished keyed by DataType: 1450 is the
 * list, 1455 is take-down and 1456 is refresh. Item button callbacks, registered in onCreate,
 * decide which of these requests is sent. A successful operation reloads the list from page one.
 */
package com.zalviza.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.PublishSheetAgent;
import com.zalviza.sell.model.PublishSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class MyPublishListActivity extends CommonListActivity {
	private static final String TAG = "MyPublishListActivity";
	/**
	 * This instance's hash, combined with a DataType, forms the MapKey of each request, such as
	 * "12345@1455".
	 */
	private int mKey = this.hashCode();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		// The item callback is matched on both the button and the operation: left button with
		// DownSell sends a take-down, right button with Fresh sends a refresh, and type 90016
		// reloads page one.
		setOtherCallBack(new CommonListActivity.OtherCallBack()
		{
			@Override
			public void onListOtherCallback(int Message, int type,
					int executeType, Object obj) {
				if (MessageConstant.NotifyDataSetChanged == Message)
				{
					if (MessageConstant.ItemOperateMsg.ClickLeftBtn == type)
					{
						if (MyOpsProductActiivity.OpsType.DownSell == executeType)
						{
							// obj is expected to be the item's spid; unlike MyOpsProductActiivity,
							// it is sent without a Validator check.
							String spid = (String) obj;
							downSell(spid);
						}
					}
					else if (MessageConstant.ItemOperateMsg.ClickRightBtn == type)
					{
						if (MyOpsProductActiivity.OpsType.Fresh == executeType)
						{
							String spid = (String) obj;
							fresh(spid);
						}
					
					}
					else if (90016 == type)
					{
						getList(handler, "1");
					}
					
				}
			}
		});
	}

	private void init()
	{
		titleBar.setTitle(HardWare.getString(mContext, R.string.my_publish));
		
		// Tapping the fail view shows the waiting view and reloads the first page.
		setFailView((ImageTextView) findViewById(R.id.failview),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showWaitingView(mContext);
                        getList(handler, "1");
                    }
                });
	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "onSearchFinished datatype = " + dataType);
		}
		// The branches are exclusive, so a reply is handled by at most one of the 1450, 1455 and
		// 1456 cases.
		if (1450 == dataType)
		{
		    PublishSheetAgent agent = DataProvider.getInstance(mContext)
		            .getPublishSheetAgent((String) result);
		    PublishSheetInfo sheet = (PublishSheetInfo) agent.getCurData();

		    // Cleared first so each outcome below starts from an empty content area.
		    contentLayout.removeAllViews();

		    // Besides the fail view, this code also opens LoginActivity with Type 1.
		    if ("200".equals(sheet.getErrcode())) 
		    {
		        contentLayout.setVisibility(View.GONE);

		        // 没有登录或者登录过期
		        showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));

		        /* 打开登陆框 */
		        Intent intent = new Intent(mContext, LoginActivity.class);
		        intent.putExtra("Type", 1);
		        startActivity(intent);
		    }
		    else if ("1".equals(sheet.getErrcode()))
		    {
		        // Code "1" shows the server message without a refresh action.
		        contentLayout.setVisibility(View.GONE);

		        showFailView(false, true, false, R.drawable.shoucang,sheet.getMessage());
		    } 
		    else
		    {
		        // Any code other than "200", "1" or "0" is reported as a network exception with a
		        // refresh action.
		        if (!"0".equals(sheet.getErrcode())) 
		        {
		            contentLayout.setVisibility(View.GONE);

		            showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
		        } 
		        else 
		        {
		            // 没有数据
		            if (sheet == null || sheet.size() <= 0)
		            {
		                String content;
		                // For an empty successful reply, the server message is preferred and the
		                // network exception text is the fallback; the icon is the same one as the
		                // code "1" case.
		                if (Validator.isEffective(sheet.getMessage()))
		                {
		                    content = sheet.getMessage();
		                }
		                else
		                {
		                    content = HardWare.getString(mContext, R.string.NetWorkException);
		                }

		                contentLayout.setVisibility(View.GONE);
		                showFailView(false, true, false, R.drawable.shoucang, content);
		            } 
		            else 
		            {
		                hideFailView();
		                contentLayout.setVisibility(View.VISIBLE);

		                // 没有初始化，需要初始化
		                if (mListView == null) 
		                {
		                    /* 初始化ListView和它的适配器 */
		                    mListView = new PullRefreshListView(mContext, 50, true, true);

		                    mListView
		                            .setFootMode(1);
		                    mListView.setDivider(null);
		                    mListView.setDividerHeight(HardWare.dip2px(mContext,
		                            10));

		                    mListView.setVerticalScrollBarEnabled(false);

		                    /* 初始化ListAdapter */
		                    if (mListAdapter == null) {
		                        // The 219 passed here sets up the adapter for the published list,
		                        // where MyOpsProductActiivity passes 220.
		                        mListAdapter = new MbListAdapter(mListView,
		                                LayoutInflater.from(mContext), handler,
		                                imagesNotifyer, 219,false,mContext);
		                    }

		                    mListAdapter.setData(sheet.getDatas());
		                    mListView.setAdapter(mListAdapter);
		                    mListAdapter.notifyDataSetChanged();
		                }

		                // Set again on each successful reply; a pull reloads page one, and onMore
		                // requests the given page, for example 2 as "2".
		                mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() 
		                        {
		                    @Override
		                    public void onRefresh() 
		                    {
		                        getList(handler, "1");
		                    }

		                    @Override
		                    public void onGetPageData() {
		                    }

		                    @Override
		                    public void onMore(int nextPageNum) 
		                    {
		                        getList(handler, nextPageNum + "");
		                    }

		                    @Override
		                    public void onScroll(int firstVisibleItem,
		                            int visibleItemCount, int totalItemCount) {

		                    }
		                });

		                // The list is attached again after the clear, given the sheet, and told
		                // whether the agent had an error so that it can end its loading state.
		                contentLayout.addView(mListView);
		                mListView.setData(sheet);
		                mListView.onComplete(agent.hasError());
		            }
		        }
		    }
		} 
		else if(1455 == dataType)
		{
			BaseInfo baseInfo = (BaseInfo) result;
			// On a take-down, errno "0" shows the success toast and reloads page one; any other
			// errno shows a generic retry toast.
			if ("0".equals(baseInfo.getErrno()))
			{
				HardWare.ToastShort(context, R.string.downsell_seccess);
				getList(handler, "1");
			}
			else
			{
				HardWare.ToastShort(context, R.string.fail_retry_please);
			}
		}
		else if(1456 == dataType)
		{
			BaseInfo baseInfo = (BaseInfo) result;
			// On a refresh, a failure toasts the server's message instead of a fixed string.
			if ("0".equals(baseInfo.getErrno()))
			{
				HardWare.ToastShort(context, R.string.fresh_seccess);
				getList(handler, "1");
			}
			else
			{
				HardWare.ToastShort(context, baseInfo.getMsg());
			}
		}
		
	}

	@Override
	public void onListItemClick(Handler target, Object info) {
		
	}

	@Override
	public void getList(Handler target, String page) {

		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "GetPublishList");
		}
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1450);
        mapArgs.put("Callback", handler);
        mapArgs.put("page", page);
        // Type "1" selects the published list; MyOpsProductActiivity uses "2" with the same
        // DataType 1450.
        mapArgs.put("type", "1");
        mapArgs.put("DataType", 1450);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
	}

	private void downSell(String spid)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "downSell");
		}
	    // Takes one item down; the reply is handled as dataType 1455 in onSearchFinished.
	    MbMapCache mapArgs = new MbMapCache();
	    mapArgs.put("MapKey", mKey + "@" + 1455);
	    mapArgs.put("Callback", handler);
	    mapArgs.put("spid", spid);
	    mapArgs.put("DataType", 1455);
	    HardWare.sendMessage(MbApplication.getHandler(),
	            MessageConstant.RequireData, mapArgs);
	}

	private void fresh(String spid)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "fresh");
		}
		// Refreshes one item; the reply is handled as dataType 1456 in onSearchFinished.
		MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1456);
        mapArgs.put("Callback", handler);
        mapArgs.put("spid", spid);
        mapArgs.put("DataType", 1456);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
	}
	
}
