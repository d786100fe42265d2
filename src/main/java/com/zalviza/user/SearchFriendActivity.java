/*
 * Searches friends by phone number through a search bar and lists the matches, building on the
 * list screen and handler supplied by CommonListActivity. A search stores the typed phone in
 * mPhone and requests page 1 through searchFriendList, which posts a RequireData message keyed
 * "hash@1226" to the application handler. onSearchFinished then handles a 1226 result by reading
 * the friend sheet from the agent named by the result object, and shows a fail view or the list.
 * Tapping an item, or a ClickSubItem message, opens the user center for that friend's user id.
 */
package com.zalviza.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.FriendSheetInfoAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.user.model.FriendInfo;
import com.zalviza.user.model.FriendSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

public class SearchFriendActivity extends CommonListActivity{
    private static final String TAG = "SearchFriendActivity";
    
    private int mKey;
    private String mPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any request started during the base class's creation
        // already carries this key.
        mKey = hashCode();
        super.onCreate(savedInstanceState);
        setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The retry button repeats the last phone search from page 1.
                getList(handler, "1");
            }
        });
        init();
    }
    
    private void init(){
        titleBar.setSearchBarHint("请输入好友手机号");
        titleBar.showAndSetSearchBarListner(new OnEditButtonClickListener() {
            
            @Override
            public void onEditTextChange(View arg0, CharSequence arg1, int arg2, int arg3, int arg4) {
            }
            
            /**
             * 搜索
             */
            @Override
            public void onEditButtonClick(View arg0, View etv) {
                // The typed text is stored first, because getList reads mPhone rather than taking
                // the phone as an argument.
                mPhone = ((EditText)etv).getText().toString();
                getList(handler, "1");
                // The dialog is dismissed again when a 1226 result reaches onSearchFinished.
                if (pDialog != null && !pDialog.isShowing()) {
                    pDialog.show();
                }
            }
            
            @Override
            public void onClick(View arg0) {
            }
        }, true);
    }
    
    @Override
    public void getList(Handler handler, String key) {
        // The handler argument is ignored, and key is used as the page number. Filter is always
        // "1" and age is always empty; mPhone is null until the first search.
        searchFriendList("1", mPhone, "", key);
    }

    @Override
    public void onListItemClick(Handler handler, Object item) {
        FriendInfo info = (FriendInfo) item;
        Intent intent = new Intent(mContext, UserCenterActivity.class);
        intent.putExtra("Id", info.getUserId());
        mContext.startActivity(intent);
    }

    @Override
    public void onSearchFinished(final Handler handler, FrameLayout contentLayout,
            ImagesNotifyer imagesNotifyer, PullRefreshListView mListView, MbListAdapter mListAdapter,
            int dataType, Object object) {
        if(MbConstant.DEBUG)Log.d(TAG, "onSearchFinished datatype = " + dataType);
        // The waiting dialog is closed before the sheet is checked, so it closes for errors and
        // empty results as well as for success.
        if(1226 == dataType){
            if(pDialog != null)pDialog.dismiss();
            FriendSheetInfoAgent agent = DataProvider
                    .getInstance(mContext).getFriendSheetInfoAgent((String) object);
            final FriendSheetInfo sheet = (FriendSheetInfo) agent.getCurData();
            if (MbConstant.DEBUG)
                Log.d(TAG, "size : " + sheet.size());
            contentLayout.removeAllViews();
            String message = sheet.getMessage();
            //Exception
            if (!"0".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.jiahaoyou, message);
            } else {
                if (sheet.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    showFailView(false, true, false, R.drawable.jiahaoyou,message);
                    return;
                }
                hideFailView();
                // The list view and adapter are built only when none was passed in; the listeners
                // and data are set on every result.
                if(mListView == null){
                    mListView = new PullRefreshListView(mContext, 12, true, true);
                    mListView.setDivider(null);
                    mListView.setDividerHeight(0);
                    mListView.setVerticalScrollBarEnabled(true);
                    if (mListAdapter == null)
                        mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext),
                                handler, imagesNotifyer, 78, true, mContext);
                    mListView.setAdapter(mListAdapter);
                }
                
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
                        // arg2 is used directly as the index into the sheet's data, which ties the
                        // tap position to the position in the data list.
                        Object item = sheet.getDatas().get(arg2);
                        onListItemClick(handler, item);
                    }
                });
                
                mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
                    
                    @Override
                    public void onRefresh() {
                        getList(handler, "1");
                    }
                    
                    @Override
                    public void onGetPageData() {
                        
                    }
                    
                    @Override
                    public void onMore(int nextpagenum) {
                        // The page number is sent as a string, for example nextpagenum 3 becomes
                        // "3".
                        getList(handler, "" + nextpagenum);
                    }
                    
                    @Override
                    public void onScroll(int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                    }
                });
                mListView.setData(sheet);
                mListAdapter.notifyDataSetChanged();
                // hasError is passed on so the list view can finish its refresh or load-more state
                // for a failed load too.
                mListView.onComplete(agent.hasError());
                // Added after removeAllViews above, so the container holds only this list.
                contentLayout.addView(mListView);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }else if(dataType == MessageConstant.ItemOperateMsg.ClickSubItem){
            FriendInfo info = (FriendInfo) object;
            onListItemClick(handler, info);
        }
    }
    
    private void searchFriendList(String Filter, String phone, String age, String PageNum) {
        if(MbConstant.DEBUG)Log.d(TAG, "SearchFriendList");
        MbMapCache mapArgs = new MbMapCache();
        // For example, a hashCode of 777 gives the key "777@1226", matching the 1226 type that
        // onSearchFinished checks.
        mapArgs.put("MapKey", mKey+"@"+1226);
        mapArgs.put("Callback", handler);
        mapArgs.put("PageNum", PageNum);
        mapArgs.put("Filter", Filter);
        mapArgs.put("Phone", phone);
        mapArgs.put("Age", age);
        mapArgs.put("DataType", 1226);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }


    
}
