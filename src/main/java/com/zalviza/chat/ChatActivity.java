/*
 * Android chat screen for either a one-to-one XMPP conversation or a group room chat. onCreate
 * reads the peer or room and the own user from the intent, builds the views, then creates a
 * main-thread Handler that every other part talks to: the login threads, the input bar, the photo
 * callback and the data layer all post messages to it. A worker thread logs in; in single mode
 * LOGIN_SUCCESS leads to createChat, while the room thread joins the room itself. sendChatMessage
 * pushes each message through XmppServiceManager, and on success the handler stores it locally and
 * requests the history list (data type 1272), whose SearchFinished reply redraws the list. The
 * fields hasChat and myChat are shared by the worker threads and the main thread, and sends before
 * they are set only show a network-error toast.
 */
package com.zalviza.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.ChatMessageSheetInfo;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.datacenter.ChatMessageSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.show.model.EditInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.InfomationInputBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.io.File;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.MessageEventNotificationListener;

/**
 * Helpers such as setOnPhotoEditCallback, showFailView, hideFailView, MakeTakePictureIntent and
 * MakeLoadFileIntent are not defined here, so they come from the superclass chain.
 */
public class ChatActivity extends MbActivity {

    private final String TAG = "ChatActivity";

    /**
     * Values for the type field, read from the "Type" extra with XMPP as the default; only XMPP
     * and GroupChat start a connection in baseconnect.
     */
    public interface ChatActivityType {
        /**
         * 基于XMPP协议的聊天
         */
        public int XMPP = 0;
        /**
         * 基于接口的聊天
         */
        public int Interface = 1;
        public int GroupChat = 2;
    }

    /**
     * The activity itself, captured so that the anonymous threads and the handler can reach
     * singletons and show toasts.
     */
    protected Context mContext = this;

    /**
     * Assigned in onCreate only after getData, findViews and setListeners have run, so no callback
     * that posts to it may fire before that point.
     */
    protected Handler handler;

    private ProgressDialog pDialog;

    /**
     * 聊天类型，见ChatActivityType
     */
    private int type;

    // 标题
    private String title;
    // 对方的个人信息
    private String userJson;
    /**
     * In single mode this is parsed from the "UserJson" extra. In group mode it stays null until
     * the first received message, and after that it is replaced by the sender of each incoming
     * message.
     */
    private UserInfo friend;
    private UserInfo me;
    /**
     * Set only in group mode; in the other modes it stays null and is passed unchanged to each
     * message through setRoom.
     */
    private RoomInfo roomInfo;

    /**
     * Repaints views whose images finish loading; the ImageChanged case forwards the image key to
     * it.
     */
    private ImagesNotifyer imagesNotifyer;
    /**
     * String form of this instance's hashCode, used as the prefix of every request MapKey (for
     * example "12345@1272"), so that cached results are kept apart for each screen instance.
     */
    private String mKey;

    private String mDefaultUrl;
    private String mDefaultImagePath;

    /**
     * Built lazily the first time a non-empty sheet arrives and reused after that; the adapter is
     * created together with it.
     */
    private PullRefreshListView mListView;
    // 消息列表的适配器
    private MbListAdapter mListAdapter;

    /**
     * Becomes true only when createChat or connectMucThread gets a non-null chat object;
     * sendChatMessage refuses to send until then.
     */
    private Boolean hasChat = false;
    /**
     * An opaque handle returned by XmppServiceManager and handed back to it on every send.
     */
    private Object myChat;

    public MbTitleBar titleBar;

    // 内容布局框
    private FrameLayout contentLayout;
    private InfomationInputBar infomationinputbar;

    /**
     * Set by connectMucThread after its three-second wait; until then, messages received in group
     * mode do not trigger a history reload.
     */
    private boolean getHistoryEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "CommonListActivity onCreate");
        }
        // Must come before findViews, because the view lookups need this layout.
        setContentView(R.layout.chatting_main);

        imagesNotifyer = new ImagesNotifyer();
        mKey = "" + hashCode();

        // 获取activity的数据.
        getData();

        // 查找UI对象
        findViews();
        // 设置监听器
        setListeners();

        // Cancelling the dialog closes the whole screen; touching outside it is ignored, so only
        // the back key cancels it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);// 不允许点击外部取消,只能点击返回取消
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // Created on the main thread inside onCreate, so every message from the worker threads is
        // handled on the UI thread. Each case runs inside one try/catch, so an exception in one
        // message is printed and does not stop the messages that follow.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                    case MessageConstant.SearchFinished:
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
                        }
                        switch (msg.arg1) {
                        // 1272 is the data type that getChatHistoryList requests. msg.obj carries
                        // the key used to fetch the agent holding the loaded sheet, and the
                        // agent's error flag is passed on for the refresh footer.
                        case 1272:
                            ChatMessageSheetAgent agent = DataProvider.getInstance(
                                    mContext).getChatMessageSheetAgent((String) msg.obj);
                            ChatMessageSheetInfo sheet = (ChatMessageSheetInfo) agent
                                    .getCurData();
                            showListViewContent(sheet, agent.hasError());
                            break;
                        default:
                            break;
                        }
                        break;

                    case MessageConstant.ImageChanged:
                        imagesNotifyer.UpdateView((String) msg.obj);
                        break;

                    case MessageConstant.SHOW_DIALOG:
                        titleBar.showProgressBar();
                        break;
                    case MessageConstant.CLOSE_DIALOG:
                        titleBar.hideProgressBar();
                        break;

                    // Only single XMPP mode creates the chat here; in group mode the same message
                    // is posted by connectMucThread, which joins the room itself, so it is ignored
                    // here.
                    case MessageConstant.MbChat.LOGIN_SUCCESS:
                        if (type == ChatActivityType.XMPP) {
                            // 处于登录状态，创建聊天.
                            createChat();
                        }
                        break;
                    // Also posted directly by onCreate when no network is available, so the
                    // failure view appears without any login attempt.
                    case MessageConstant.MbChat.LOGIN_FAILED:
                        contentLayout.setVisibility(View.GONE);
                        showFailView(true, true, true, R.drawable.img_shuaxin,
                                getString(R.string.NetWorkException));
                        break;
                    // In single mode the sender details are only logged. In group mode the sender
                    // is remembered in friend. Either way page 1 of the history is reloaded so the
                    // new message shows, but in group mode only once the initial history load has
                    // happened.
                    case MessageConstant.MbChat.RECEIVED_MSG:
                        ChatMessageInfo recieved = (ChatMessageInfo) msg.obj;
                        // 即单人聊天 才需要处理此问题
                        if (ChatActivityType.GroupChat != type) {
                            String curFriend = friend.getAccountId();
                            UserInfo fromUser = recieved.getFrom();
                            if (MbConstant.DEBUG) {
                                Log.d(TAG, "curFriend account : " + curFriend);
                                Log.d(TAG, "friend : " + fromUser);
                                if (null != fromUser) {
                                    Log.d(TAG, "friend account : " + fromUser.getAccountId());
                                }
                            }
                        } else {
                            UserInfo fromUser = recieved.getFrom();
                            String curFriend = "";
                            if (null != fromUser) {
                                curFriend = fromUser.getAccountId();
                            }
                            // 记录消息发送者的信息
                            friend = recieved.getFrom();
                        }
                        if (ChatActivityType.GroupChat != type) {
                            getChatHistoryList("1");
                        } else {
                            if(getHistoryEnd){
                                getChatHistoryList("1");
                            }
                        }
                        break;
                    // The message is stored under the configured user id, the own account and the
                    // peer account. In group mode the peer account is left empty because friend
                    // may be null. Page 1 is then reloaded so the sent message appears in the
                    // list.
                    case MessageConstant.MbChat.SENDMSG_SUCCESS:
                        ChatMessageInfo message = (ChatMessageInfo) msg.obj;
                        String friendAccound = "";
                        if (ChatActivityType.GroupChat != type) {
                            friendAccound = friend.getAccountId();
                        }
                        message.setHasRedDot(false);
                        ChatDataHelperV4_0.getInstance(mContext).insertChatMessage(
                                MbConfigure.getUserId(mContext), me.getAccountId(),
                                friendAccound, message);
                        if (ChatActivityType.GroupChat != type) {
                            getChatHistoryList("1");
                        } else {
                            getChatHistoryList("1");
                        }
                        break;

                    case MessageConstant.MbChat.SENDMSG_FAILED:
                        HardWare.ToastShort(mContext, "发送失败");
                        break;
                    // The recording is moved into the outgoing-audio folder under a name made from
                    // the current date-time plus ".aac". The old AudioInfo is released, and a
                    // fresh AudioInfo that points at the new path is sent as message type "3".
                    case MessageConstant.MbChat.RECORD_DATA_READY:
                        AudioInfo audio = (AudioInfo) msg.obj;
                        String oldPath = audio.getFilePath();// 原先的录音路径
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "oldPath filePath = " + oldPath);
                        }
                        String newPath = FileManager.getChatSendAudioEx() + VeDate.getCurDateTime()
                                + ".aac";
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "newPath filePath = " + newPath);
                        }
                        FileManager.moveFile(oldPath, newPath);
                        audio.Release();
                        AudioInfo newAudio = new AudioInfo(newPath, null);

                        ChatMessageInfo audioMessage = new ChatMessageInfo();
                        audioMessage.setmType("3");
                        audioMessage.setAudio(newAudio);
                        sendChatMessage(audioMessage);
                        break;
                    // Typed text is sent as message type "1"; type "2" is used for images
                    // elsewhere in this class.
                    case MessageConstant.MbChat.INPUT_DATA_READY:
                        EditInfo editinfo = (EditInfo) msg.obj;
                        ChatMessageInfo textMessage = new ChatMessageInfo();
                        textMessage.setmType("1");
                        textMessage.setContent(editinfo.getContent());
                        sendChatMessage(textMessage);
                        break;

                    case MessageConstant.MbChat.TAKE_PHOTO:
                        // 进入拍照界面
                        Intent intentPicture = MakeTakePictureIntent(mContext);
                        startActivityForResult(intentPicture, 42160);

                        break;
                    case MessageConstant.MbChat.SELECT_PHOTOS:
                        Intent intent = MakeLoadFileIntent(mContext, 1);
                        startActivityForResult(intent, 42164);
                        break;
                    // Recomputes the bottom margin and scrolls to the end, so the newest messages
                    // are not hidden behind the input bar.
                    case MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED:
                        // 信息输入框高度有变化,这里需要将主要内容布局相对往上顶; 或者输入框收起时,将主要内容布局相对往下移
                        UpdateListViewMarginBottom();
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 设置为标准回调模板.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

        // Gives the input bar this handler so that its events reach the cases above.
        infomationinputbar.addCallback(handler);
        infomationinputbar.setVisibility(View.VISIBLE);
        // 根据输入框高度设置内容布局的底部边距
        HardWare.sendMessage(handler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);

        XmppServiceManager.getInstance(mContext).setIsChatting(true);

        // 如果无网络,提示无网络
        if (!HardWare.isNetworkAvailable(mContext)) {
            HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_FAILED);
        } else {
            baseconnect();
        }

        // Shows the title-bar spinner; the CLOSE_DIALOG message posted by the login threads hides
        // it again.
        HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);

    }

    /**
     * A Thread object can be started only once, so this must run at most once per activity;
     * onCreate is its only caller. In XMPP mode page 1 of the history is requested at once,
     * without waiting for login. In group mode the room thread loads the history itself after
     * joining.
     */
    private void baseconnect() {
        if (type == ChatActivityType.XMPP) {
            connectThread.start();
            if (ChatActivityType.GroupChat != type) {
                getChatHistoryList("1");
            } else {
                getChatHistoryList("1");
            }
        }else if(ChatActivityType.GroupChat == type) {
            connectMucThread.start();
        }
    }

    /**
     * Reads the extras "Type", "Title", "UserJson", "defaulturl" and "defaultimagepath", plus
     * "RoomName", "RoomSuffix" and "RoomShowName" in group mode, where the room's show name
     * replaces the title. In the other modes the peer is parsed from JSON and registered as the
     * service's target user. The own user always gets the IM account as its id and the configured
     * head image URL as its avatar.
     */
    private void getData() {
        // 获取activity的数据.
        Intent intent = getIntent();
        type = intent.getIntExtra("Type", ChatActivityType.XMPP);
        title = intent.getStringExtra("Title");
        userJson = intent.getStringExtra("UserJson");
        mDefaultUrl = intent.getStringExtra("defaulturl");
        mDefaultImagePath = intent.getStringExtra("defaultimagepath");
        if (ChatActivityType.GroupChat == type) {
            if (null == roomInfo) {
                roomInfo = new RoomInfo();
            }
            roomInfo.setName(intent.getStringExtra("RoomName"));
            roomInfo.setSuffix(intent.getStringExtra("RoomSuffix"));
            roomInfo.setShowName(intent.getStringExtra("RoomShowName"));
            title = roomInfo.getShowName();
        } else {
            if (null == friend) {
                friend = new UserInfo();
            }
            UserInfo.parser(userJson, friend);
            // 设置目标对象
            XmppServiceManager.getInstance(mContext).setTargetUser(friend);
        }
        if (null == me) {
            me = new UserInfo();
        }
        // 设置用户信息
        me.setUserId(MbConfigure.getImAccount(mContext));
        ImageAble avatar = new ImageAble();
        avatar.setImageUrl(MbConfigure.getUserHeadImageUrl(mContext),
                1, true);
        if (MbConstant.DEBUG) {
            Log.d(TAG, "me avatar : " + avatar.getImageUrl());
        }
        me.setAvatar(avatar);
    }

    /**
     * 
     * <b>function :</b>查找UI对象
     */
    private void findViews() {
        // The content layout starts hidden and is shown only by showListViewContent once a
        // non-empty sheet arrives.
        titleBar = (MbTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle(title);

        // 添加默认的内容布局，可以为加载数据的缓冲布局区域
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        contentLayout.setVisibility(View.GONE);

        infomationinputbar = (InfomationInputBar) findViewById(R.id.infomationinputbar);
        infomationinputbar.clearFocus();
    }

    private void setListeners() {
        // After a photo is edited, the image is re-encoded on a separate thread so that bitmap
        // decoding stays off the UI thread. The bottom margin is refreshed at once.
        setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {

            @Override
            public boolean onEditFinished(Bitmap thumbNail, final String path) {
                HardWare.sendMessage(handler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
                Thread retweetWaiBoThread = null;
                try {
                    retweetWaiBoThread = new Thread(new Runnable() {
                        public void run() {
                            // Each image gets a new file in the outgoing-images folder, named by
                            // the current date-time. The edited source file is deleted after
                            // compression, and the compressed copy is sent as message type "2".
                            String newPath = FileManager.getChatSendImagetsEx()
                                    + VeDate.getCurDateTime() + ".jpg";
                            File myTipoffImageFile = new File(newPath);
                            ImagesManager.CompressBitmap(BitmapFactory.decodeFile(path),
                                    myTipoffImageFile, 512);
                            FileManager.deleteFile(path);
                            // 发送消息
                            ChatMessageInfo imgMessage = new ChatMessageInfo();
                            imgMessage.setmType("2");
                            ImageAble img = new ImageAble();
                            img.setLocalImagePath(newPath, 1, true);
                            imgMessage.setImg(img);
                            sendChatMessage(imgMessage); 
                        }
                    });
                    retweetWaiBoThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onEditCancel() {
                return false;
            }
        });

    }

    // 获取接口到的消息内容并且显示
    private void showListViewContent(ChatMessageSheetInfo sheet, boolean haserror) {
        // 移除布局底下所有的元素
        contentLayout.removeAllViews();

        // 如果该类型数据尚未加载成功，显示加载失败界面
        if (sheet == null) {
            contentLayout.setVisibility(View.GONE);
            showFailView(true);
        } else if (!"0".equals(sheet.getErrcode())) {
            HardWare.ToastShort(mContext, sheet.getMessage());
            contentLayout.setVisibility(View.GONE);
            showFailView(true);
        } else if (null != sheet && sheet.size() > 0) {
            hideFailView();
            if (mListView == null) {
                mListView = new PullRefreshListView(mContext, 50, false, false);
                // 加载更多
                mListView.setFootMode(2);
                // 去掉分割线
                mListView.setDivider(null);
                mListView.setDividerHeight(HardWare.dip2px(mContext, 5));
                mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler,
                        imagesNotifyer, 90, true, mContext);
                mListView.setAdapter(mListAdapter);
            }
            contentLayout.addView(mListView);
            mListView.setData(sheet);
            mListView.onComplete(haserror);
            UpdateListViewMarginBottom();
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // 如果消息列表为空,显示加载失败界面
            showFailView(true);
            contentLayout.setVisibility(View.GONE);
            String content = null;
            // This branch runs only when the error code is "0" and the sheet is empty, so content
            // is always the sheet's message and haserror keeps the value passed in.
            if ("0".equals(sheet.getErrcode())) {
                content = sheet.getMessage();
            } else {
                haserror = true;
            }
            showFailViewNoToast(haserror, content);
        }
    }

    /**
     * XMPP-->创建聊天
     */
    private void createChat() {
        // Does nothing unless the peer's account passes Validator.isEffective, and the hasChat
        // guard means a repeated LOGIN_SUCCESS does not create a second chat. On success it marks
        // presence as available, attaches the event listener, shows a toast and sends any default
        // content. If no chat object comes back, hasChat stays false and later sends only show an
        // error toast.
        String account = friend.getAccountId();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "target account : " + account);
        }
        if (Validator.isEffective(account)) {

            if (!hasChat) {

                myChat = XmppServiceManager.getInstance(mContext).createChatAndListener(mContext,
                        account, MessageConstant.MbChat.RECEIVED_MSG);
                if (null != myChat) {
                    hasChat = true;

                    XmppServiceManager.getInstance(mContext).setPresence(Presence.Type.available, Presence.Mode.available,"");
                    // 设置消息状态监听器.
                    XMPPMessageEventNotificationListener xmppMessageEventNotificationListener = new XMPPMessageEventNotificationListener();
                    XmppServiceManager.getInstance(mContext).setMessageEventNotificationListener(
                            xmppMessageEventNotificationListener);

                    HardWare.ToastShort(mContext, "已连接，可以聊天啦");

                    sendDefaultMessage();

                } else {
                    hasChat = false;
                }
            }
        }
    }

    /**
     * 发送默认消息
     */
    private void sendDefaultMessage() {
        // Called right after hasChat becomes true, so both sends go through. The URL text is sent
        // at once on the main thread, while the image is compressed and sent from a worker thread,
        // so the image message follows the text.
        if (Validator.isEffective(mDefaultUrl)) {
            ChatMessageInfo textMessage = new ChatMessageInfo();
            textMessage.setmType("1");
            textMessage.setContent(mDefaultUrl);
            sendChatMessage(textMessage);
        }
        if (Validator.isEffective(mDefaultImagePath)) {
            HardWare.sendMessage(handler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
            Thread retweetWaiBoThread = null;
            try {
                retweetWaiBoThread = new Thread(new Runnable() {
                    public void run() {
                        String newPath = FileManager.getChatSendImagetsEx()
                                + VeDate.getCurDateTime() + ".jpg";
                        File myTipoffImageFile = new File(newPath);
                        ImagesManager.CompressBitmap(BitmapFactory.decodeFile(mDefaultImagePath),
                                myTipoffImageFile, 512);
                        FileManager.deleteFile(mDefaultImagePath);
                        // 发送消息
                        ChatMessageInfo imgMessage = new ChatMessageInfo();
                        imgMessage.setmType("2");
                        ImageAble img = new ImageAble();
                        img.setLocalImagePath(newPath, 1, true);
                        imgMessage.setImg(img);
                        sendChatMessage(imgMessage);
                    }
                });
                retweetWaiBoThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * XMPP-->发送聊天内容
     */
    public void sendChatMessage(ChatMessageInfo chatmessageinfo) {
        // Called from both the main thread and the worker threads; the results are posted to the
        // handler, which does the storing and list refresh on the UI thread. Each message is
        // stamped with sender, receiver, current time and room. After a successful send its status
        // is set to 7; if the service throws, the status is set to 8 and SENDMSG_FAILED is posted
        // instead.
        if (hasChat && chatmessageinfo != null) {
            try {
                chatmessageinfo.setFrom(me);
                chatmessageinfo.setTo(friend);
                chatmessageinfo.setDate(VeDate.getCurDayTime());
                chatmessageinfo.setRoom(roomInfo);
                chatmessageinfo.setHasRedDot(false);
                XmppServiceManager.getInstance(mContext).sendChatMessage(myChat,
                        chatmessageinfo);
                chatmessageinfo.setStatus(7);
                HardWare.sendMessage(handler, MessageConstant.MbChat.SENDMSG_SUCCESS, chatmessageinfo);
            } catch (Exception e) {
                chatmessageinfo.setStatus(8);
                HardWare.sendMessage(handler, MessageConstant.MbChat.SENDMSG_FAILED, chatmessageinfo);
            }
        } else {
            HardWare.ToastShort(mContext, R.string.NetWorkException);
        }
    }

    /**
     * <b>function :</b>根据输入框高度调整内容布局的底部边距,并滚动到列表末尾
     */
    private void UpdateListViewMarginBottom() {
        // The bottom margin equals the input bar's bottom layout height while the bar is visible,
        // and 0 otherwise; for example, a height of 120 gives margins (0, 0, 0, 120). The cast
        // needs the content layout's parent to supply margin layout params.
        int bottom = 0;
        if (infomationinputbar.getVisibility() == View.VISIBLE) {
            bottom = infomationinputbar.getButtomLayoutHeight();
        }

        if (MbConstant.DEBUG) {
            Log.e(TAG, "UpdateListViewMarginBottom , bottom=" + bottom);
        }

        if (null != contentLayout) {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, bottom);
            contentLayout.setLayoutParams(params);
        }

        if (null != mListView) {
            // Scrolling to the adapter's count moves the list past its last item, so the newest
            // message is in view.
            mListView.scrollToPosition(mListAdapter.getCount());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler under the same hashCode key used at registration and closes the
        // XMPP connection. For a room it then requests deletion of that room's history, keyed as
        // "name@suffix".
        super.onDestroy();
        // 注销handler
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
        // XMPP
        XmppServiceManager.getInstance(mContext).closeConnection();

        // 判断是否是单人或是多人聊天，如果是房间聊天 删除消息记录
        if (ChatActivityType.GroupChat == type && null != roomInfo) {
            deleteChatGroupHistory(roomInfo.getName() + "@" + roomInfo.getSuffix());
        }

    }

    /**
     * Created together with the activity but started only from baseconnect in XMPP mode. The
     * blocking login runs here with the stored IM account and password. LOGIN_SUCCESS or
     * LOGIN_FAILED is posted first and CLOSE_DIALOG second, and the handler processes them in that
     * order.
     */
    Thread connectThread = new Thread(new Runnable() {

        public void run() {
            HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
            String account = MbConfigure.getImAccount(mContext);
            String pwd = MbConfigure.getImPassword(mContext);
            if (MbConstant.DEBUG) {
                Log.d(TAG, "account : " + account);
            }
            XmppServiceManager instance = XmppServiceManager.getInstance(mContext);
            if (instance.login(account, pwd)) {
                HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_SUCCESS);
                HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
            } else {
                HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_FAILED);
                HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "LOGIN_FAILED");
                }
            }

        }
    });
    
    
    
    /**
     * Logs in and, only if roomInfo is set, joins the room; hasChat is set here on the worker
     * thread. Whatever the outcome, it then waits three seconds, sets getHistoryEnd and requests
     * page 1 of the history, so the list loads even after a failed login.
     */
    Thread connectMucThread = new Thread(new Runnable() {

        public void run() {
            String account = MbConfigure.getImAccount(mContext);
            String pwd = MbConfigure.getImPassword(mContext);
            if (MbConstant.DEBUG) {
                Log.d(TAG, "account : " + account);
            }
            XmppServiceManager instance = XmppServiceManager.getInstance(mContext);
            if (instance.login(account, pwd) && null != roomInfo) {
                HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_SUCCESS);
                myChat = XmppServiceManager.getInstance(mContext).joinGroup(mContext,
                        account, pwd, roomInfo, MessageConstant.MbChat.RECEIVED_MSG);
                if (null != myChat) {
                    hasChat = true;
                } 
            } else {
                HardWare.sendMessage(handler, MessageConstant.MbChat.LOGIN_FAILED);
                HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "LOGIN_FAILED");
                }
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getHistoryEnd = true;
            getChatHistoryList("1");
        }
    });

    /**
     * <b>Description</b> 获取最近的聊天记录
     *
     * @param page
     *            请求的页数（起始页为1） <br/>
     */
    private void getChatHistoryList(String page) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "ChatHistoryList ");
        }

        // 参数列表.
        MbMapCache mapArgs = new MbMapCache();
        // The MapKey becomes mKey plus "@1272". The SearchFinished case looks up the loaded sheet
        // through the key string it receives in msg.obj.
        mapArgs.put("MapKey", mKey + "@" + 1272);// 缓存数据,以便分页加载,每个页面一个KEY
        // 回调句柄.
        mapArgs.put("Callback", handler);
        // 请求的页数
        mapArgs.put("PageNum", page);
        
        // Request arguments depend on the mode: non-group modes add the peer as "Friend", XMPP
        // also adds its account as "Target", and group mode adds "RoomInfo" instead.
        mapArgs.put("ChatType", type);
        
        if(ChatActivityType.GroupChat != type){
            mapArgs.put("Friend", friend);
        }

        mapArgs.put("Account", MbConfigure.getImAccount(mContext));
        if (type == ChatActivityType.XMPP) {
            mapArgs.put("Target", friend.getAccountId());
        } else if (ChatActivityType.GroupChat == type) {
            mapArgs.put("RoomInfo", roomInfo);
        }
        mapArgs.put("DataType", 1272);

        // The request goes to the application-wide handler as RequireData; the reply comes back
        // through the "Callback" handler given above. Every caller in this class asks for page
        // "1".
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 房间聊天时，退出后 清除历史记录
     */
    private void deleteChatGroupHistory(String group) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "DeleteChatGroupHistory");
        }

        // 参数列表.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1302);// 缓存数据,以便分页加载,每个页面一个KEY
        // 回调句柄.
        mapArgs.put("Callback", handler);

        mapArgs.put("GroupName", group);

        mapArgs.put("DataType", 1302);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * <b>Description</b> 获取当前聊天人列表
     * @param userJsonArray
     *            聊天人信息的JSON数组
     */
    private void getChatUserList(String userJsonArray) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetChatUserList");
        }
        // 参数列表.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1301);// 缓存数据,以便分页加载,每个页面一个KEY
        // 回调句柄.
        mapArgs.put("Callback", handler);

        mapArgs.put("UserJsonArray", userJsonArray);

        mapArgs.put("DataType", 1301);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * XMPP-->消息状态监听器
     */
    public class XMPPMessageEventNotificationListener implements MessageEventNotificationListener {

        @Override
        public void cancelledNotification(String from, String packetID) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "The message's receiver cancelled composing a reply (" + from + ", "
                        + packetID + ")");
            }
        }

        @Override
        public void composingNotification(String from, String packetID) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "The message's receiver is composing a reply (" + from + ", " + packetID
                        + ")");
            }
        }

        @Override
        public void deliveredNotification(String from, String packetID) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "The message has been delivered (" + from + ", " + packetID + ")");
            }
        }

        @Override
        public void displayedNotification(String from, String packetID) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "The message has been displayed (" + from + ", " + packetID + ")");
            }
        }

        @Override
        public void offlineNotification(String from, String packetID) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "The message's receiver is offline (" + from + ", " + packetID + ")");
            }
        }
    }

}
