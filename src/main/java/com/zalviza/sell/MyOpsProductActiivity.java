/*
 * Shows the seller's products in a pull-to-refresh list and lets the user delete or republish each
 * one. Every server request is an MbMapCache of arguments that is posted to the application
 * handler as RequireData. Each request has a DataType, and the reply comes back to
 * onSearchFinished with that DataType: 1450 fills the list and 1451 reports a delete. List items
 * report their button taps through onListOtherCallback. A delete is confirmed in a dialog before
 * it is sent. A republish opens SellEditActivity, and a RESULT_OK from it reloads page one.
 */
package com.zalviza.sell;

import android.app.AlertDialog;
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

/**
 * Registers itself as the OtherCallBack so that item button operations reach onListOtherCallback.
 */
public class MyOpsProductActiivity extends CommonListActivity implements CommonListActivity.OtherCallBack{
    private static final String TAG = "MyOpsProductActiivity";
    /**
     * The identity hash of this instance, combined with a DataType to build each request's MapKey;
     * for example 12345 and 1450 give "12345@1450".
     */
    private int mKey = this.hashCode();
    
    /**
     * Operation codes compared against executeType in item callbacks; MyPublishListActivity also
     * reads DownSell and Fresh from here.
     */
    public interface OpsType
    {
    	int Delete = 0;
    	int Republish = 1;
    	int DownSell = 2;
    	int Fresh = 3;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaitingView(mContext);
		
		// Tapping the fail view shows the waiting view again and reloads page one.
		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showWaitingView(mContext);
                getList(handler,"1");
            }
        });
		
		titleBar.setTitle("已下架的商品");
		setOtherCallBack(MyOpsProductActiivity.this);
	}

	@Override
	public void getList(Handler target, String page) {
	    if (MbConstant.DEBUG)
	    {
	        Log.d(TAG, "GetPublishList");
	    }
        // Requests one page of the list; the reply is delivered to onSearchFinished with dataType
        // 1450 through the activity's handler field.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1450);
        mapArgs.put("Callback", handler);
        mapArgs.put("page", page);
        // Type "2" selects this screen's product list; MyPublishListActivity sends "1" with the
        // same DataType.
        mapArgs.put("type", "2");
        mapArgs.put("DataType", 1450);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler target, Object info) {

	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {
	    if (MbConstant.DEBUG)
	    {
	        Log.d(TAG, "onSearchFinished datatype = " + dataType);
	    }
        // A list reply; result is a key that DataProvider resolves to the agent that holds the
        // parsed sheet.
        if (1450 == dataType)
        {
            PublishSheetAgent agent = DataProvider.getInstance(mContext)
                    .getPublishSheetAgent((String) result);
            PublishSheetInfo sheet = (PublishSheetInfo) agent.getCurData();
            // The old views are cleared first so every outcome below starts from an empty content
            // area.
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
                // Code "1" shows the server's own message, and the fail view gets no refresh
                // action here, unlike the "200" and other-error cases.
                contentLayout.setVisibility(View.GONE);

                showFailView(false, true, false, R.drawable.shoucang,sheet.getMessage());
            }
            else
            {
                // Any code other than "200", "1" or "0" is shown as a network exception with a
                // refresh action.
                if (!"0".equals(sheet.getErrcode())) {
                    contentLayout.setVisibility(View.GONE);
                    
                    showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
                } else {
                    // 没有数据
                    if (sheet == null || sheet.size() <= 0)
                    {
                        String content;
                        // For an empty but successful reply, the server message is used if
                        // Validator accepts it; otherwise the network exception text is shown.
                        if (Validator.isEffective(sheet.getMessage()))
                        {
                            content = sheet.getMessage();
                        }
                        else
                        {
                            content = HardWare.getString(mContext, R.string.NetWorkException);
                        }

                        contentLayout.setVisibility(View.GONE);
                        showFailView(false, true, false, R.drawable.img_shuaxin,content);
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

                            mListView.setFootMode(1);
                            mListView.setDivider(null);
                            mListView.setDividerHeight(HardWare.dip2px(mContext, 10));

                            mListView.setVerticalScrollBarEnabled(false);

                            /* 初始化ListAdapter */
                            if (mListAdapter == null) {
                                // The 220 passed here sets the adapter up for this screen;
                                // MyPublishListActivity passes 219 instead.
                                mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext),
                                        handler, imagesNotifyer,220,false,mContext);
                            }

                            mListAdapter.setData(sheet.getDatas());
                            mListView.setAdapter(mListAdapter);
                            mListAdapter.notifyDataSetChanged();
                        }

                        // The listener is set again on every successful reply; a pull reloads page
                        // one, and onMore asks for the given page, so page 3 is sent as "3".
                        mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
                        {
                            @Override
                            public void onRefresh() 
                            {
                            	getList(handler,"1");
                            }

                            @Override
                            public void onGetPageData() {}

                            @Override
                            public void onMore(int nextPageNum) 
                            {
                            	getList(handler,nextPageNum + "");
                            }

                            @Override
                            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            }
                        });

                        // The list is attached again after removeAllViews, given the new sheet,
                        // and told whether the agent reported an error, which ends the refresh or
                        // load-more state.
                        contentLayout.addView(mListView);
                        mListView.setData(sheet);
                        mListView.onComplete(agent.hasError());
                    }
                }
            }
        }
        
        // A delete reply; the list is reloaded from page one only when errno is "0", but the
        // server message is toasted in either case.
        if (1451 == dataType)
        {
            BaseInfo baseInfo = (BaseInfo) result;
            
            if (baseInfo != null)
            {
                if (baseInfo.getErrno().equals("0"))
                {
                	getList(handler,"1");
                }
                
                HardWare.ToastShort(mContext, baseInfo.getMsg());
            }
        }
        
	}
	
    /**
     * 删除商品
     * @param spid
     */
    private void deleteProduct(String spid)
    {
        if (MbConstant.DEBUG) {
            Log.e("jb", "deleteProduct");
        }

        // Sends a delete request for one product; the reply comes back to onSearchFinished with
        // dataType 1451.
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", mKey + "@" + 1451);
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1451);
        mapArgs.put("spid", spid);

        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // Only RESULT_OK with request code 41285, the code used when a republish opens
        // SellEditActivity, reloads the list from page one.
        if(resultCode == RESULT_OK)
        {
        	switch (requestCode) 
        	{
        		case 41285:
        		{
        			getList(handler, "1");
        		}
        		break;

        		default:
        		break;
        	}
        }
    	
    }

	@Override
	public void onListOtherCallback(int Message, int type, int executeType,
			Object obj) {
		// Only NotifyDataSetChanged messages are handled, and for these obj carries the product's
		// spid as a String.
		if (MessageConstant.NotifyDataSetChanged == Message)
		{
			if (executeType == OpsType.Delete)
			{
                final String spid = (String) obj;
                // A spid that Validator rejects ends the operation without a dialog or request.
                if (!Validator.isEffective(spid))
                {
                    return;
                }

                AlertDialog.Builder   builder   = new AlertDialog.Builder(mContext);
                // The dialog is created before the listeners so that both can capture it and
                // dismiss it.
                final AlertDialog dialog = builder.create();

                // The delete is sent only after the user confirms, and the dialog then closes;
                // cancel just closes it.
                View.OnClickListener del = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteProduct(spid);
                        dialog.dismiss();
                    }
                };
                
                View.OnClickListener cancel = new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                };

                HardWare.showDialog(dialog, getString(R.string.operate_please), null,
                        HardWare.getString(mContext, R.string.delete),
                        HardWare.getString(mContext, R.string.cancel),
                        del,
                        cancel);
			}
			
			if (OpsType.Republish == executeType)
			{
			    if (MbConstant.DEBUG)
			    {
			        Log.e("jb", "重新发布");
			    }
			    String spid = (String) obj;
			    
			    if (!Validator.isEffective(spid))
			    {
			        return;
			    }
			    
			    Intent intent = new Intent();
			    intent.setClass(context, SellEditActivity.class);
			    intent.putExtra("spid", spid);
			    // Request code 41285 is matched in onActivityResult so that a saved edit reloads
			    // the list.
			    startActivityForResult(intent, 41285);
			}
		}
	}
	
}
