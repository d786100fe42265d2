/*
 * Shows the signed-in user's chat conversations as a list and keeps it current while the activity
 * lives. onResume either requests the list at once or first logs in to XMPP on a background
 * thread. Every result, login outcome and progress change comes back as a message to one
 * main-thread Handler. Data requests go to the application handler with that Handler as the
 * callback, and a 1446 result carries the key of a sheet agent whose data is rendered. Incoming
 * chat messages trigger a delayed reload, and tapping a row opens a chat with the other party of
 * that message.
 */
package com.zalviza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.chat.XmppServiceManager;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.ChatMessageSheetInfo;
import com.zalviza.datacenter.ChatMessageSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Presence;

/**
 * 我的消息列表
 */
public class MyMessageListActivity extends MbActivity {
    private final String TAG = "MyMessageListActivity";
    private Context mContext = this;
    private Handler handler;
    /**
     * Identity hash of this activity, used as the prefix of every request's MapKey; a hash of
     * 12345 gives "12345@1446".
     */
    private int mKey;
    private MbTitleBar titlebar;
    private View view_space;
    private View spilt_line_top;
    private View spilt_line_bottom;
    private MbListView list_messages;
    /**
     * Built on the first non-empty result and reused afterwards, so later loads only swap its
     * data.
     */
    private MbListAdapter mListAdapter;
    /**
     * Shared with the list adapter; ImageChanged messages refresh views through it.
     */
    private ImagesNotifyer imagesNotifyer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = this.hashCode();
        imagesNotifyer = new ImagesNotifyer();
        setContentView(R.layout.common_wcclistview_failview);
        // Created on the main thread, so UI work requested from the login thread and the data
        // layer is applied here in arrival order.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            // Only data type 1446 is handled; msg.obj holds the key used to look
                            // up the sheet agent.
                            if(1446==msg.arg1){
                                String key = (String) msg.obj;
                                ChatMessageSheetAgent agent = DataProvider.getInstance(mContext).getChatMessageSheetAgent(key);
                                ChatMessageSheetInfo sheet = (ChatMessageSheetInfo)agent.getCurData();
                                showListView(sheet);
                                // The unread count is recomputed after each render, so it follows
                                // the freshest list.
                                ChatDataHelperV4_0
                                .getInstance(context)
                                .updateChatUnReadedNum();
                            }
                            break;
                        case MessageConstant.ImageChanged:
                            imagesNotifyer.UpdateView((String) msg.obj);
                            break;
                        case MessageConstant.SHOW_DIALOG:
                            titlebar.showProgressBar();
                            break;

                        case MessageConstant.CLOSE_DIALOG:
                            titlebar.hideProgressBar();
                            break;
                        // After login the chat listener is created with an empty user, presence is
                        // set to available, and only then is the list requested; a null chat is
                        // treated like a failed login and closes the screen.
                        case MessageConstant.MbChat.LOGIN_SUCCESS:// 登录并验证成功
                            Chat myChat = XmppServiceManager.getInstance(mContext).createChatAndListener(mContext, "", MessageConstant.MbChat.RECEIVED_MSG);
                            if (myChat != null) {
                                XmppServiceManager.getInstance(mContext)
                                        .setPresence(Presence.Type.available, Presence.Mode.available, "");
                                startGetData();
                            } else {
                                HardWare.ToastShort(mContext, "链接失败，请重试！");
                                finish();
                            }
                            break;
                        case MessageConstant.MbChat.LOGIN_FAILED:
                            HardWare.ToastShort(mContext, "链接失败，请重试！");
                            finish();
                            break;


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        findViews();
        // The retry button shows the spinner again and repeats the request.
        setFailView((ImageTextView) findViewById(R.id.failview),
                new View.OnClickListener() { //失败页按钮
                    @Override
                    public void onClick(View v) {
                        showWaitingView(mContext);
                        startGetData();
                    }
                });

        // The waiting view stays until the first SearchFinished result replaces it.
        showWaitingView(mContext);
        onClickListeners();
        XmppServiceManager.getInstance(mContext).setOnMessageListener(new XmppServiceManager.OnMessageListener() {
            @Override
            public void onReceiveMessage(ChatMessageInfo paramChatMessageInfo) {
                if (MbConstant.DEBUG) Log.d(TAG, "onReceiveMessage");
                // Each received message schedules its own reload 1000 ms later, so three messages
                // in one second cause three reloads.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGetData();
                    }
                }, 1000);
            }
        });


    }




    @Override
    protected void onResume() {
        super.onResume();
        // When connected the list is fetched now; otherwise connectToXmpp logs in and the
        // LOGIN_SUCCESS case fetches it, so each resume causes one fetch either way.
        if(XmppServiceManager.getInstance(mContext).isConnected()){
            startGetData();
        }
        if (!XmppServiceManager.getInstance(mContext).isConnected()) {
            connectToXmpp();
        }
        // The chatting flag and target user are cleared each time this list becomes visible again.
        XmppServiceManager.getInstance(mContext).setIsChatting(false);
        XmppServiceManager.getInstance(mContext).setTargetUser(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The shared XMPP connection is closed before the activity is torn down.
        XmppServiceManager.getInstance(mContext).closeConnection();
        super.onDestroy();
    }

    /**
     * login returns its result synchronously, so it runs on a new thread. The thread posts
     * SHOW_DIALOG, then LOGIN_SUCCESS or LOGIN_FAILED, then CLOSE_DIALOG.
     */
    private void connectToXmpp() {
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
                String account = MbConfigure.getImAccount(mContext);
                String pwd = MbConfigure.getImPassword(mContext);
                if (MbConstant.DEBUG)
                    Log.d(TAG, "account : " + account);
                if (XmppServiceManager.getInstance(mContext).login(account, pwd)) {
                    HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_SUCCESS);
                    HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
                } else {
                    HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_FAILED);
                    HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
                    if (MbConstant.DEBUG)
                        Log.e(TAG, "LOGIN_FAILED");
                }
            }
        });
        connectThread.start();
    }

    private void findViews() {
        titlebar = (MbTitleBar) findViewById(R.id.titlebar);
        titlebar.setCurActivity(this);
        titlebar.setTitle(getString(R.string.my_message));
        view_space = findViewById(R.id.view_space);
        spilt_line_top = findViewById(R.id.spilt_line_top);
        spilt_line_bottom = findViewById(R.id.spilt_line_bottom);
        view_space.setVisibility(View.VISIBLE);
        list_messages = (MbListView)findViewById(R.id.listview);
    }

    /**
     * Builds a request map and posts it to the application handler as RequireData; the result
     * returns to this activity's handler as SearchFinished, keyed by mKey and type 1446.
     */
    public void startGetData(){
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG)
            Log.d(TAG, "startGetData");
        mapArgs.put("MapKey", mKey + "@" + 1446); // handler里取出用
        mapArgs.put("DataType", 1446); // handler里取出用
        mapArgs.put("Callback", handler); // 必传，用于处理网络回调消息,自己传自己的handler
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
    }

    private void showListView(ChatMessageSheetInfo sheet) {
        // A null or empty sheet hides the list and both divider lines and shows the no-content
        // fail view instead.
        if (null == sheet || 0 == sheet.size()){
            list_messages.setVisibility(View.GONE);
            spilt_line_top.setVisibility(View.GONE);
            spilt_line_bottom.setVisibility(View.GONE);
            showFailView(false,true,false,R.drawable.shoucang,getString(R.string.no_content));
        }else {
            hideFailView();
            spilt_line_top.setVisibility(View.VISIBLE);
            spilt_line_bottom.setVisibility(View.VISIBLE);
            list_messages.setVisibility(View.VISIBLE);
            // The adapter is made once and attached to the list; later results only replace its
            // data and notify it.
            if(mListAdapter == null){
                mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, 209, true, mContext);
                list_messages.setAdapter(mListAdapter);
            }
            mListAdapter.setData(sheet.getDatas());
            mListAdapter.notifyDataSetChanged();
        }
    }
    private void onClickListeners() {
        list_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter directly.
                ChatMessageInfo info = (ChatMessageInfo)mListAdapter.getItem(position);
                UserInfo user = info.getFrom();
                if (user!=null){
                    // When the message sender is the user's own IM account, the counterpart is the
                    // recipient. If the account is "a" and From is "a", the chat opens with To.
                    if(MbConfigure.getImAccount(context).equals(user.getUserId())){
                        user = info.getTo();
                    }
                    if(user!=null){
                        Intent intent = new Intent(mContext,ChatActivity.class);
                        intent.putExtra("Type", 0);
                        intent.putExtra("Title", user.getName());
                        intent.putExtra("UserJson", UserInfo.toJsonStr(user));
                        // Opens the chat with request code 41274, then marks that user's messages
                        // as read.
                        startActivityForResult(intent, 41274);
                        ChatDataHelperV4_0.getInstance(mContext).setMessageHasReaded(user.getUserId());
                    }
                }
            }
        });
    }
}
