/*
 * Shows the user's friends or pending new-friend requests in a pull-to-refresh list, switching
 * between the two with a pair of tab buttons in the title area. List loads, deletes and accepts
 * are each posted as a RequireData message to the application handler. Each message carries a map
 * whose MapKey joins this instance's hash code to a numeric data type. Results come back through
 * onSearchFinished, which branches on that data type. The type field is shared state: the tab
 * clicks set it before getList reads it, and the long-press branch reads it to decide whether
 * deleting is offered. A successful delete or accept reloads page one.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.FriendSheetInfoAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.user.model.FriendInfo;
import com.zalviza.user.model.FriendSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

/**
 * 我的好友
 * 
 */
public class MyFriendListActivity extends CommonListActivity {
    private final static String TAG = "MyFriendListActivity";
    private Button btn_friend;
    private Button btn_new;
    /**
     * Hash code of this activity instance, used as the prefix of every MapKey this class sends;
     * for example a hash of 12345 gives "12345@1215" for the list request.
     */
    private int mKey = hashCode();
    /**
     * Selects which list getList asks for and is sent as the "Type" string, "1" for MyFriend and
     * "0" for NewFriend; it starts on MyFriend to match the friends tab being selected in init.
     */
    int type = FriendType.MyFriend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Builds the tab bar from button_selected, wires the add, tab and retry clicks, and labels the
     * new-friend tab with its pending count.
     */
    private void init() {
        titleBar.setTitle(HardWare.getString(mContext, R.string.my_friends));
        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        View root = LayoutInflater.from(mContext).inflate( R.layout.button_selected, null);
        btn_friend = (Button) root.findViewById(R.id.btn_left);
        btn_new = (Button) root.findViewById(R.id.btn_right);
        // Must run after btn_new is assigned, because addRenewael writes the count into btn_new's
        // text and would otherwise hit a null button.
        addRenewael(mContext);
        // Registers the failview that sits inside the inflated tab layout, with no click handler.
        setFailView((ImageTextView) root.findViewById(R.id.failview), null);
        ll_title.addView(root);
        ll_title.setVisibility(View.VISIBLE);
        btn_friend.setSelected(true);
        titleBar.setRightOperation("添加", new View.OnClickListener() {

            @Override
            public void onClick(View v) {  
                
                Intent intent = new Intent(mContext, SearchFriendActivity.class);
                startActivity(intent);
                   
            }
        });
        btn_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Only the friends tab shows the waiting view; the new-friends tab reloads without
            	// it.
            	showWaitingView(mContext);
                type = FriendType.MyFriend;
                btn_friend.setSelected(true);
                btn_new.setSelected(false);
                // type is set first so the reload of page one carries the newly chosen list.
                getList(handler, "1");
            }
        });
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                type = FriendType.NewFriend;
                btn_friend.setSelected(false);
                btn_new.setSelected(true);
                getList(handler, "1");
                // Switching to new friends also clears the count shown on the tab and records that
                // through DataProvider.
                updateNewFriendReneweal(MyFriendListActivity.this);
            }
        });
        // The failview in the activity's own layout retries by reloading page one of whichever
        // list type is current.
        setFailView((ImageTextView) findViewById(R.id.failview),new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getList(handler, "1");

            }
        });
    }

    /**
     * Builds the request map for the current type and page and posts it to the application
     * handler; the 1215 branch of onSearchFinished receives the reply as a key string for the
     * FriendSheetInfoAgent.
     */
    @Override
    public void getList(Handler target, String pageNum) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetFriendList");
        }
        MbMapCache map = new MbMapCache();
        map.put("MapKey", this.mKey + "@" + 1215);
        map.put("Callback", handler);
        map.put("PageNum", pageNum);
        map.put("Type", type + "");
        map.put("DataType", 1215);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
    }

    /**
     * A friend with status 1 opens a chat, with the friend serialized to JSON and the name as
     * title; any other status opens the user centre for that user id.
     */
    @Override
    public void onListItemClick(Handler handler, Object data) {
        FriendInfo friend = (FriendInfo) data;
        if(friend.getStatus()!=1){
            Intent intent = new Intent(mContext, UserCenterActivity.class);
            intent.putExtra("Id", friend.getUserId());
            mContext.startActivity(intent);
        }else{
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("Type", 0);
            intent.putExtra("Title", friend.getName());
            intent.putExtra("UserJson", UserInfo.toJsonStr(friend));
            // Request code 41274 is matched in onActivityResult so that returning from chat
            // reloads page one.
            startActivityForResult(intent, 41274);
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // The reload happens whatever the result code is; any other request code is passed to the
        // superclass.
        if (41274 == requestCode) {   
            getList(handler, "1");   
        } else {  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    }  


    /**
     * Dispatches on dataType: 1215 is a list result, the ItemOperateMsg values are item gestures
     * from the adapter, and 1219 and 1218 are delete and accept replies.
     */
    @Override
    public void onSearchFinished(Handler handler, FrameLayout contentLayout,
            ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
            MbListAdapter mListAdapter, int dataType, Object data) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "onSearchFinished datatype = " + dataType);
        }
        if (1215 == dataType) {
            final FriendSheetInfoAgent agent = DataProvider.getInstance(
                    mContext).getFriendSheetInfoAgent((String) data);
            final FriendSheetInfo sheet = (FriendSheetInfo) agent.getCurData();
            // num starts at -1 and adds every positive count, so it stays -1 only when no entry
            // has a count above zero; counts of 2 and 3 give 4.
            int num = -1;
            for (int i = 0; i < sheet.getSize(); i++) {
                if(sheet.getDatas().get(i).getCount()>0){
                    num = num+sheet.getDatas().get(i).getCount();
                }
            }
            // The message badge is therefore updated only when no entry has a positive count, and
            // it is passed -1.
            if(-1 == num){
               updateMsgReneweal(MyFriendListActivity.this, num); 
            }
            // Old content is cleared before any of the outcomes below decides what to show.
            contentLayout.removeAllViews();
            // Errcode "200" hides the list, shows a refresh prompt and opens LoginActivity with
            // Type 1; "1" shows the add-friend image with the server's message and no retry; any
            // other code except "0" shows the network error with retry.
            if ("200".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(true, true, true,R.drawable.img_shuaxin, getString(R.string.click4refresh));
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("Type", 1);
                startActivity(intent);
            } else if ("1".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.jiahaoyou,sheet.getMessage());
            } else if (!"0".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, true, R.drawable.img_shuaxin,getString(R.string.NetWorkException));
            } else {
                // Errcode "0" with at least one entry builds the list; an empty result shows the
                // server message, or the network-error text when that message is not effective.
                if (null != sheet && sheet.size() > 0) {
                    hideFailView();
                    contentLayout.setVisibility(View.VISIBLE);
                    // mListView and mListAdapter are parameters, so the objects created here are
                    // held only by these locals for the rest of this call; adapter data is set
                    // only when the list view is built here.
                    if (null == mListView) {
                        mListView = new PullRefreshListView(mContext, 50, true,
                                true);
                        mListView.setFootMode(1);

                        mListView.setDivider(null);
                        mListView.setDividerHeight(0);
                        mListView.setVerticalScrollBarEnabled(false);
                        if (null == mListAdapter) {
                            mListAdapter = new MbListAdapter(mListView,
                                    LayoutInflater.from(mContext), handler,
                                    imagesNotifyer,
                                    78, true,
                                    mContext);
                        }
                        mListAdapter.setData(sheet.getDatas());
                        mListView.setAdapter(mListAdapter);
                        mListAdapter.notifyDataSetChanged();
                    }
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            // The clicked position is used directly as the index into the sheet's
                            // data.
                            Object data = sheet.getDatas().get(arg2);
                            onListItemClick(handler,data);
                        }
                    });
                    mListView
                            .setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                                @Override
                                public void onScroll(int firstVisibleItem,
                                        int visibleItemCount, int totalItemCount) {

                                }

                                @Override
                                public void onRefresh() {
                                    // Pull-to-refresh reloads page one; onMore requests whatever
                                    // page number the list view passes.
                                    getList(handler, "1");

                                }

                                @Override
                                public void onGetPageData() {
                                }

                                @Override
                                public void onMore(int pageNum) {
                                    getList(handler, pageNum + "");
                                }

                            });
                    contentLayout.addView(mListView);
                    // The sheet is handed to the list view as well as the adapter, and onComplete
                    // receives the agent's error flag.
                    mListView.setData(sheet);
                    mListView.onComplete(agent.hasError());
                } else {
                    String errmsg = Validator.isEffective(sheet.getMessage()) ? sheet
                            .getMessage() : HardWare.getString(mContext,
                            R.string.NetWorkException);
                    contentLayout.setVisibility(View.GONE);
                    showFailView(false, true, false, R.drawable.jiahaoyou, errmsg);
                }
            }
        } else if (MessageConstant.ItemOperateMsg.ClickLongItem == dataType) {
            if (MbConstant.DEBUG) {
                Log.d(TAG, "onItemLongClick : ");
            }
            // Deletion is offered only on the friends tab; a long press on the new-friends tab
            // does nothing.
            if (type != FriendType.NewFriend) {
                final FriendInfo info = (FriendInfo) data;
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Sends a 1219 request for this user; its reply comes back to the 1219
                        // branch below.
                        deleteFriend(info.getUserId());
                        dialog.dismiss();
                    }
                };

                View.OnClickListener deniedListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                };
                HardWare.showDialog(
                        dialog,
                        HardWare.getString(mContext, R.string.delete_friend),
                        null,
                        HardWare.getString(mContext, R.string.delete),
                        HardWare.getString(mContext, R.string.cancel),
                        confirmListener, deniedListener);
            }
        } else if (MessageConstant.ItemOperateMsg.ClickSubBtn == dataType) {
            // The sub-button on a request entry accepts it by sending a 1218 request.
            agreeFriend(((FriendInfo) data).getUserId());
        } else if(MessageConstant.ItemOperateMsg.ClickSubItem == dataType){
            FriendInfo friend = (FriendInfo) data;
            onListItemClick(handler, friend);
        }else if(1219 == dataType||1218 == dataType){
            // Errno "0" toasts the reply and reloads page one; otherwise the reply's message is
            // toasted if effective, else the network-error text.
            final BaseInfo base = (BaseInfo) data;
            if ("0".equals(base.getErrno())) {
                HardWare.ToastShort(mContext, base);
                getList(handler, "1");
            } else if (Validator.isEffective(base.getMsg())) {
                HardWare.ToastShort(context, base);
            } else {
                HardWare.ToastShort(context, R.string.NetWorkException);
            }  
        }
    }

  
    /**
     * Posts a 1219 request carrying the friend's id under "Id".
     */
    private void deleteFriend(String furid) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "DeleteFriend");
        }
        MbMapCache map = new MbMapCache();
        map.put("MapKey", mKey + "@" + 1219);
        map.put("Callback", handler);
        map.put("Id", furid);
        map.put("DataType", 1219);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, map);
    }

    /**
     * Posts a 1218 request carrying the requester's id under "Id".
     */
    private void agreeFriend(String furid) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "AgreeFriend");
        }
        MbMapCache map = new MbMapCache();
        map.put("MapKey", mKey + "@" + 1218);
        map.put("Callback", handler);
        map.put("Id", furid);
        map.put("DataType", 1218);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, map);
    }
    
    /**
     * Labels the new-friend tab with the stored "friend" count: 0 or less gives the plain label, 1
     * to 99 appends the number, more than 99 appends "(99+)"; for example 7 gives "(7)" and 150
     * gives "(99+)".
     */
    private void addRenewael(Context context){
        int result = DataProvider.getReneweal(
                context, "friend");
        if (result <= 0) {
            btn_new.setText(getResources().getString(R.string.new_friend));
        } else if (result > 99) {
            btn_new.setText(getResources().getString(R.string.new_friend)+"(99+)");
        } else {
        	btn_new.setText(getResources().getString(R.string.new_friend) + "(" + result +  ")");
        } 
             
    }
    
    /**
     * 新建好友更新角标
     * @param context
     */
    private void updateNewFriendReneweal(Context context){
    	// Resets the label to plain text before recording the update under the "friend" key.
    	btn_new.setText(getResources().getString(R.string.new_friend) );
        DataProvider.updateReneweal(context, "friend");
    }
    /**
     * 更新好友留言小红点
     * @param context
     */
    private void updateMsgReneweal(Context context,int num){
        // Stores num under the "message" key; it is called only with -1.
        DataProvider.updateReneweal(context, "message",num);
    }
    
    /**
     * 展示列表类型
     */
    private interface FriendType {
        /**
         * These values are sent as the "Type" string in getList and also decide in
         * onSearchFinished whether long-press deletion is offered.
         */
        final int NewFriend = 0;
        final int MyFriend = 1;
    }
}
