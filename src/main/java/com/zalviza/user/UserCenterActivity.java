/*
 * Builds the user-center screen, which shows either the signed-in user's own profile or another
 * user's profile, chosen by the "Id" extra. Lifecycle callbacks and click listeners do not fetch
 * data directly; they post request maps to the application handler. Each map carries a DataType
 * number and this activity's handler as its callback. The handler branches on msg.arg1 to fill the
 * header, medal grid and friend buttons, open follow-up screens or refresh the red-dot badges. The
 * furid and isCurUser checks decide the labels, the visible rows and the routing of each click.
 * Dot counts are read from DataProvider by string keys, and opening a row clears that row's key.
 */
package com.zalviza.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ClientNeedSetInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.RedPointInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.datacenter.db.RedPointDataHelper;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.diary.FriendDiaryDetailActivity;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.AddressListActivity;
import com.zalviza.mall.MyOrderListActivity;
import com.zalviza.mall.MyVouchersListActivity;
import com.zalviza.redenvelopegreeting.ReceivedRedEnvelopeListActivity;
import com.zalviza.sell.MyBuyOrderListActivity;
import com.zalviza.sell.MyOpsProductActiivity;
import com.zalviza.sell.MyPublishListActivity;
import com.zalviza.sell.MySellOrderListActivity;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything here runs on the main thread, because the handler is created in onCreate. Replies
 * from the application handler come back to it as messages, so UI fields are only touched from
 * that thread.
 */
public class UserCenterActivity extends MbActivity {

    private final String TAG = "UserCenterActivity";
    /**
     * Kept as the activity itself, so the dialogs, intents and the Activity cast in
     * initHorizontalGridview all use this window.
     */
    private Context mContext = this;

    private MbTitleBar titleBar;
    private RelativeLayout lay_title;
    private ImageCircleView icv_head;
    private TextView tv_add_info, tv_sign, tv_bind;
    private Button btn_level, btn_coin, btn_gift;
    TextView tv_dot_gift;
    private MbGridView gv_medal;

    LinearLayout lay_mybaby, lay_myshow, lay_myfriends, lay_myindiana, lay_mytryout;
    LinearLayout lay_mypost, lay_mycollect, lay_myorder, lay_myvouchers, lay_myaddress, lay_settings;
    TextView tv_dot_mybaby, tv_dot_myshow, tv_dot_myfriends, tv_dot_mytryout;
    TextView tv_dot_mypost, tv_dot_mycollect, tv_dot_myorder;

    private LinearLayout lay_mymessage;
    TextView tv_dot_mymessage;
    private LinearLayout lay_myredenv;
    TextView tv_dot_myredenv;
    private LinearLayout lay_mybill;
    private LinearLayout lay_mypublish;
    private View line_mypublish;

    private LinearLayout lay_mysellproduct;
    private View line_mysellproduct;

    private LinearLayout lay_opsproduct;
    private View line_opsproduct;

    private LinearLayout lay_mysellorder;

    private View line_myvouchers;

    LinearLayout lL_my_sell, lL_my_buy;

    private Button btn_add, btn_delete, btn_agree, btn_wait;

    /**
     * Profile id taken from the "Id" extra. getStringExtra returns null when the extra is absent,
     * and isCurUser treats null, or any value Validator rejects, as "view my own profile".
     */
    private String furid = "";

    private ProgressDialog pDialog;
    private Handler handler;
    /**
     * Set to true just before the logout flow calls getImUser. The IM reply branch reads it to
     * skip opening the message list, then clears it, so only IM replies asked for by a click open
     * the list.
     */
    private boolean isClickLogout = false;
    /**
     * Links image keys to the views waiting on them. showDetail registers the avatar and the
     * adapter gets it for medal images; ImageChanged messages then redraw by key, and onDestroy
     * clears it.
     */
    private ImagesNotifyer imagesNotifyer;
    /**
     * String form of hashCode(), used as the prefix of every request MapKey, e.g. "12345@1154".
     * getRedPoint builds the same text straight from hashCode().
     */
    private String mKey;

    /**
     * Inflates the layout, reads furid, wires the views and listeners, prepares the progress
     * dialog, creates the reply handler and registers it. findViews must come before setListeners,
     * because setListeners calls updateTitleButton and attaches listeners to the views findViews
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        setContentView(R.layout.user_main);
        // Computed once, so every request in this activity's lifetime shares one key prefix.
        mKey = new StringBuilder().append(hashCode()).toString();

        imagesNotifyer = new ImagesNotifyer();
        // Must be set before findViews and setListeners, because updateTitleButton, called from
        // setListeners, already consults isCurUser.
        furid = getIntent().getStringExtra("Id");

        findViews();
        setListeners();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(HardWare.getString(mContext,R.string.please_waiting));
        // Back can cancel the dialog, but a touch outside cannot. Cancelling it closes the whole
        // activity through the listener below.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                UserCenterActivity.this.finish();
            }
        });

        // Single entry point for replies and UI events. SearchFinished replies are told apart by
        // msg.arg1, which is compared with the same numbers the request methods below put under
        // DataType.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception, such as a ClassCastException from an unexpected msg.obj, is
                // caught and printed, so a bad reply does not crash the screen.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished: {
                            // 1154 is the DataType userIndex sends and 1216 the one
                            // getFriendDetail sends, so one branch serves both the own-profile and
                            // the other-profile load.
                            if (1154 == msg.arg1 || 1216 == msg.arg1) {
                                UserInfo info = (UserInfo) msg.obj;
                                if (MbConstant.DEBUG) {
                                    Log.d(TAG, "error : " + info.getErrno());
                                }
                                // Only errno "0" fills the screen. The title button is refreshed
                                // first so that it matches the login state current at this reply.
                                if ("0".equals(info.getErrno())) {
                                    if (MbConstant.DEBUG) {
                                        Log.d(TAG, "user info : " + info);
                                    }
                                    updateTitleButton();
                                    showDetail(info);
                                } else if ("254".equals(info.getErrno())) {
                                    HardWare.ToastShort(mContext, R.string.NetWorkException);
                                } else {
                                    if (Validator.isEffective(info.getMsg())) {
                                        HardWare.ToastShort(mContext, info);
                                    }
                                }
                            } else if (1156 == msg.arg1) {
                                // Reply to getMyLevelDetail. msg.obj is read as a URL string and
                                // opened in ActivityIntroduceActivity under the level title.
                                Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
                                intent.putExtra("title", HardWare.getString(mContext,R.string.level));
                                intent.putExtra("url", (String) msg.obj);
                                mContext.startActivity(intent);

                            } else if (1217 == msg.arg1 || 1218 == msg.arg1
                                    || 1219 == msg.arg1) {
                                // Replies to addFriend (1217), agreeFriend (1218) and deleteFriend
                                // (1219). On success the friend profile is fetched again, so
                                // showDetail picks the button for the new friend state.
                                BaseInfo info = (BaseInfo) msg.obj;
                                if ("0".equals(info.getErrno())) {
                                    getFriendDetail(furid);
                                    HardWare.ToastShort(mContext, info);
                                } else {
                                    if (Validator.isEffective(info.getMsg())) {
                                        HardWare.ToastShort(mContext, info);
                                    } else {
                                        // A failure without a usable message still gives the user
                                        // feedback through the generic network-error text.
                                        HardWare.ToastShort(mContext, R.string.NetWorkException);
                                    }
                                }
                            } else if (1255 == msg.arg1) {
                                // Logout reply from userLogout. On success the own profile is
                                // reloaded, the IM user is fetched with isClickLogout raised so no
                                // message list opens, the rows are re-shown for the logged-out
                                // state, and 4006 is sent through the HardWare instance.
                                BaseInfo info = (BaseInfo) msg.obj;
                                if ("0".equals(info.getErrno())) {
                                    userIndex();
                                    isClickLogout = true;
                                    getImUser();
                                    setItemVisibleOrNot();
                                    HardWare.getInstance(mContext).sendMessage(4006);
                                } else {
                                    HardWare.ToastShort(mContext, info);
                                }
                            } else if (1447 == msg.arg1) {
                                // IM user reply. It opens the message list only when the request
                                // came from the message row; the logout flow raised isClickLogout
                                // to block it. The flag is cleared in both cases, so the next
                                // click works normally.
                                ClientNeedSetInfo info = (ClientNeedSetInfo) msg.obj;
                                if (!isClickLogout) {
                                    if ("0".equals(info.getErrno())) {
                                        Intent intent = new Intent(mContext, MyMessageListActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        HardWare.ToastShort(mContext, info);
                                    }
                                }
                                isClickLogout = false;
                            } else if (1293 == msg.arg1) {
                                // Red-point reply. The raw string is parsed into a fresh
                                // RedPointInfo and saved, then addRenewael re-reads every badge
                                // count. Saving comes first so the badges are drawn from the
                                // stored data.
                                RedPointInfo info = new RedPointInfo();
                                RedPointInfo.parser((String) msg.obj, info);
                                // context here is the field inherited from MbActivity, not the
                                // mContext field declared above.
                                RedPointDataHelper.getInstance(UserCenterActivity.this.context).saveRedPoint(info);
                                addRenewael(mContext);
                                if (MbConstant.DEBUG) {
                                    Log.e(TAG, "DataType.GetRedPoint == msg.arg1");
                                }
                            }
                            break;
                        }
                        // SHOW_DIALOG and CLOSE_DIALOG drive the title bar's progress indicator,
                        // not pDialog.
                        case MessageConstant.SHOW_DIALOG: {
                            titleBar.showProgressBar();
                            break;
                        }
                        case MessageConstant.CLOSE_DIALOG: {
                            titleBar.hideProgressBar();
                            break;
                        }
                        case MessageConstant.ImageChanged: {
                            // msg.obj is the key passed to imagesNotifyer.putTag in showDetail
                            // (info.toString()). The avatar view is made visible once its bitmap
                            // arrives.
                            imagesNotifyer.UpdateView((String) msg.obj);
                            icv_head.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered under hashCode(), the same id onDestroy passes to UnRegisterHandler. The two
        // must stay paired, or the HardWare instance keeps a handler for a finished activity.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
    }

    /**
     * Reloads the profile on every start, not only the first. When returning from the info editor
     * or the login screen, the header is rebuilt from fresh data: the friend's detail when furid
     * names someone else, otherwise the own index.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onStart");
        }
        if (!isCurUser()) {
            getFriendDetail(furid);
        } else {
            userIndex();
        }
    }

    /**
     * Runs on every return to the screen. It refreshes the unread chat count, applies row
     * visibility for the current login state, and asks for red points, whose reply redraws the
     * badges.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }
        ChatDataHelperV4_0.getInstance(context).updateChatUnReadedNum();
        setItemVisibleOrNot();
        getRedPoint();
    }

    /**
     * Looks up each view and fills the shared row layout. Every row is the same include with
     * tv_icon, tv_title and tv_renew children, so each row sets its own icon and title and keeps
     * its tv_renew as that row's dot.
     */
    private void findViews() {
        titleBar = (MbTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setBgColor(mContext.getResources().getColor(R.color.mb_color_11));
        titleBar.setTitleColor(mContext.getResources().getColor(R.color.mb_color_49));
        titleBar.setRightTextColor(mContext.getResources().getColor(R.color.mb_color_49));
        titleBar.setLeftOperationImageResource(R.drawable.icon_fanhui_hui);

        lay_title = (RelativeLayout) findViewById(R.id.lay_title);
        icv_head = (ImageCircleView) findViewById(R.id.icv_head);
        tv_add_info = (TextView) findViewById(R.id.tv_add_info);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        // Hidden here, and no shown code makes it visible again; its click listener is still
        // attached in setListeners.
        tv_bind.setVisibility(View.GONE);
        btn_level = (Button) findViewById(R.id.btn_level);
        btn_coin = (Button) findViewById(R.id.btn_point);
        btn_gift = (Button) findViewById(R.id.btn_gift);
        // The gift counter's dot has the id tv_renew at activity level, which resolves to
        // whichever tv_renew the activity-level search finds.
        tv_dot_gift = (TextView) findViewById(R.id.tv_renew);
        gv_medal = (MbGridView) findViewById(R.id.gv_medal);
        gv_medal.setSelector(new ColorDrawable(0));// 消除
        // Flags the grid as living inside a scroll view; initHorizontalGridview later sizes it
        // explicitly.
        gv_medal.setInScrollView(true);

        lay_mybaby = (LinearLayout) findViewById(R.id.lay_mybaby);
        lay_mybaby.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_wodebao);
        ((TextView) lay_mybaby.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_babys));
        tv_dot_mybaby = (TextView) lay_mybaby.findViewById(R.id.tv_renew);

        lay_myshow = (LinearLayout) findViewById(R.id.lay_myshow);
        lay_myshow.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_wodexiu);
        ((TextView) lay_myshow.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_baby_show));
        tv_dot_myshow = (TextView) lay_myshow.findViewById(R.id.tv_renew);

        lay_myfriends = (LinearLayout) findViewById(R.id.lay_myfrinds);
        lay_myfriends.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_haoyou);
        ((TextView) lay_myfriends.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_friends));
        tv_dot_myfriends = (TextView) lay_myfriends.findViewById(R.id.tv_renew);
        // The friends dot starts hidden and is shown only by addRenewael when a message or friend
        // count is above zero.
        tv_dot_myfriends.setVisibility(View.GONE);

        lay_myindiana = (LinearLayout) findViewById(R.id.lay_myindiana);
        lay_myindiana.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_wodeduobao);
        ((TextView) lay_myindiana.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_indiana));

        // Uses the same icon as the indiana row.
        lay_mytryout = (LinearLayout) findViewById(R.id.lay_mytryout);
        lay_mytryout.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_wodeduobao);
        ((TextView) lay_mytryout.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_tryout));
        tv_dot_mytryout = (TextView) lay_mytryout.findViewById(R.id.tv_renew);

        lay_mypost = (LinearLayout) findViewById(R.id.lay_mypost);
        lay_mypost.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_tiezi);
        ((TextView) lay_mypost.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_post));
        tv_dot_mypost = (TextView) lay_mypost.findViewById(R.id.tv_renew);

        lay_mycollect = (LinearLayout) findViewById(R.id.lay_mycollect);
        lay_mycollect.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_shoucang_da);
        ((TextView) lay_mycollect.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_collect));
        tv_dot_mycollect = (TextView) lay_mycollect.findViewById(R.id.tv_renew);

        lay_myorder = (LinearLayout) findViewById(R.id.lay_myorder);
        lay_myorder.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_dingdan);
        ((TextView) lay_myorder.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_order));
        tv_dot_myorder = (TextView) lay_myorder.findViewById(R.id.tv_renew);

        lay_myvouchers = (LinearLayout) findViewById(R.id.lay_myvouchers);
        lay_myvouchers.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_daijinquan1);
        ((TextView) lay_myvouchers.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_vouchers));

        lay_myaddress = (LinearLayout) findViewById(R.id.lay_myaddress);
        lay_myaddress.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_shouhuodizhi);
        ((TextView) lay_myaddress.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.receiving_address));

        lay_settings = (LinearLayout) findViewById(R.id.lay_settings);
        lay_settings.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_shezhi_da);
        ((TextView) lay_settings.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.system_settings));

        // Divider lines are kept separately, so setItemVisibleOrNot can hide each divider together
        // with its row.
        line_myvouchers = findViewById(R.id.line_myvouchers);

        lay_mymessage = (LinearLayout) findViewById(R.id.lay_mymessage);
        lay_mymessage.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_xiaoxi1);
        ((TextView) lay_mymessage.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_message));
        tv_dot_mymessage = (TextView) lay_mymessage.findViewById(R.id.tv_renew);

        lay_myredenv = (LinearLayout) findViewById(R.id.lay_myredenv);
        lay_myredenv.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_wohongbao);
        ((TextView) lay_myredenv.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_red_envelop));
        tv_dot_myredenv = (TextView) lay_myredenv.findViewById(R.id.tv_renew);

        lay_mybill = (LinearLayout) findViewById(R.id.lay_mybill);
        lay_mybill.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_shouzhi);
        ((TextView) lay_mybill.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_bill));

        lay_mypublish = (LinearLayout) findViewById(R.id.lay_mypublish);
        lay_mypublish.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_fabushangpin);
        ((TextView) lay_mypublish.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_publish_product));
        line_mypublish = findViewById(R.id.line_mypublish);

        lay_mysellproduct = (LinearLayout) findViewById(R.id.lay_mysellproduct);
        lay_mysellproduct.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_maichushangpin);
        ((TextView) lay_mysellproduct.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_sell_order));
        line_mysellproduct = findViewById(R.id.line_mysellproduct);

        lay_opsproduct = (LinearLayout) findViewById(R.id.lay_opsproduct);
        lay_opsproduct.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_xiajia);
        ((TextView) lay_opsproduct.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.ops_product));
        line_opsproduct = findViewById(R.id.line_opsproduct);

        lay_mysellorder = (LinearLayout) findViewById(R.id.lay_mysellorder);
        lay_mysellorder.findViewById(R.id.tv_icon).setBackgroundResource(R.drawable.icon_xiandingdan);
        ((TextView) lay_mysellorder.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_buy_order));


        // Containers for the sell and buy sections, hidden as a whole when another user's profile
        // is shown.
        lL_my_sell = (LinearLayout) findViewById(R.id.lL_my_sell);
        lL_my_buy = (LinearLayout) findViewById(R.id.lL_my_buy);

        // Friend action buttons. showDetail makes exactly one visible for friend types 0 to 3 when
        // viewing another user.
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_wait = (Button) findViewById(R.id.btn_wait);
    }

    /**
     * True when furid is missing or rejected by Validator, or when it equals the stored user id.
     * Because of the short-circuit, furid.equals runs only after Validator has accepted furid, so
     * a null furid never reaches it. Opening your own id therefore behaves like opening the own
     * profile.
     */
    private boolean isCurUser() {
        return !Validator.isEffective(furid) || furid.equals(MbConfigure.getUserId(mContext));
    }

    /**
     * Lays the medal grid out as a single row, with one column per adapter item, and fixes the
     * grid width to fit them all.
     */
    public void initHorizontalGridview(MbListAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {

        int screenwidth = HardWare.getScreenWidth(mContext); // 屏幕的宽度
        int ceil = HardWare.dip2px(mContext, 20.0F);// 间隙
        // These metrics are filled but not read afterwards; the width comes from
        // HardWare.getScreenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // With zero medals, the column count and the grid width both come out as zero.
        int size = adapter.getCount(); // 总共数量
        int totalRowNum = size;

        // Integer arithmetic. A 1080 px screen gives 1080*25/320 = 84 (27000/320 truncated), plus
        // the gap. If ceil is 40, the column is 124 px.
        int columnWidth = screenwidth * 25 / 320 + ceil;// 宽度

        gv_medal.setNumColumns(totalRowNum); // 每行数量
        gv_medal.setColumnWidth(columnWidth); // 设置列表项宽
        // Width is one gap per column more than the columns need. With ceil 40, column 124 and 5
        // medals: (124+40)*5 = 820 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((columnWidth + ceil) * totalRowNum, LinearLayout.LayoutParams.WRAP_CONTENT);
        gv_medal.setLayoutParams(params); // 设置布局
        gv_medal.setHorizontalSpacing(ceil);
        gv_medal.setAdapter(adapter);
        gv_medal.setOnItemClickListener(onItemClickListener);
        // NO_STRETCH keeps the columns at the computed width instead of spreading them over the
        // grid.
        gv_medal.setStretchMode(GridView.NO_STRETCH);
        gv_medal.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches all click handlers once. Handlers that depend on whose profile is shown call
     * isCurUser when clicked, not when attached.
     */
    private void setListeners() {
        // Sets the title bar's right action for the current login state; the success branch for
        // 1154/1216 calls it again after each load.
        updateTitleButton();

        tv_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, UserInfomationActivity.class);
                startActivity(intent);
            }
        });
        // Header clicks open the info editor. setItemVisibleOrNot disables this header on another
        // user's profile, so only the own profile reaches it.
        lay_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, UserInfomationActivity.class);
                startActivity(intent);
            }
        });
        btn_level.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getMyLevelDetail();
            }
        });
        btn_coin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MPointHistoryActivity.class);
                startActivity(intent);
            }
        });
        // Gift list type 0 is passed as an extra. The gift dot is cleared after the list is
        // launched, through the same helper the rows use.
        btn_gift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyGiftListActivity.class);
                int type = 0;
                intent.putExtra("GiftListType", type);
                startActivity(intent);
                // Hides the dot at once and records the "gift" key through
                // DataProvider.updateReneweal; addRenewael reads the same key.
                updateTvReneweal(mContext, tv_dot_gift, "gift");
            }
        });

        lay_mybaby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For another user, the baby row opens that user's diary detail by id. For the own
                // profile, it opens the baby center with column type 18.
                if (!isCurUser()) {
                    Intent intent = new Intent(mContext, FriendDiaryDetailActivity.class);
                    intent.putExtra("Id", furid);
                    startActivity(intent);
                } else {
                    Intent mybaby = new Intent(context, BabyCenterActivity.class);
                    mybaby.putExtra("ColumnType", 18);
                    context.startActivity(mybaby);
                }
            }
        });
        lay_myshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyShowListActivity.class);
                // The list gets the friend's id only when viewing someone else. Without the extra,
                // the list is opened with no id.
                if (!isCurUser()) {
                    intent.putExtra("Id", furid);
                }
                mContext.startActivity(intent);
                // Each row clears its own dot key here. The keys "show", "zhidao", "collect",
                // "order" and "trial" must match those read in addRenewael, or a dot would
                // reappear after being cleared.
                updateTvReneweal(mContext, tv_dot_myshow, "show");
            }
        });
        lay_myfriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logged-in users get the friend list with request code 41275, so onActivityResult
                // can refresh the badges on return. Logged-out users are sent to login type 1.
                if (MbConfigure.isLogined(mContext)) {
                    Intent intent = new Intent(mContext, MyFriendListActivity.class);
                    startActivityForResult(intent, 41275);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                }
            }
        });
        lay_mytryout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyTryOutListActivity.class);
                mContext.startActivity(intent);
                updateTvReneweal(mContext, tv_dot_mytryout, "trial");
            }
        });
        lay_myindiana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyIndianaListActivity.class);
                mContext.startActivity(intent);
            }
        });
        lay_mypost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyPostListActivity.class);
                if (!isCurUser()) {
                    intent.putExtra("Id", furid);
                }
                mContext.startActivity(intent);
                // The post row's dot key is "zhidao", the second-to-last badge key in
                // addRenewael's array.
                updateTvReneweal(mContext, tv_dot_mypost, "zhidao");
            }
        });
        lay_mycollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyFavListActivity.class);
                mContext.startActivity(intent);
                updateTvReneweal(mContext, tv_dot_mycollect, "collect");
            }
        });
        lay_myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                mContext.startActivity(intent);
                updateTvReneweal(mContext, tv_dot_myorder, "order");
            }
        });

        lay_myvouchers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyVouchersListActivity.class);
                startActivity(intent);
            }
        });
        lay_myaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddressListActivity.class);
                startActivity(intent);
            }
        });
        lay_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // The three friend actions send the same furid that the screen was opened with. Their
        // replies share one branch in the handler.
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addFriend(furid);
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend(furid);
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                agreeFriend(furid);
            }
        });

        // Opens the message list only when both IM credentials are stored. Otherwise it asks for
        // the IM user, and the 1447 reply opens the list on success, since isClickLogout is false
        // on this path.
        lay_mymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = MbConfigure.getImAccount(mContext);
                String pwd = MbConfigure.getImPassword(mContext);
                if (!Validator.isEffective(account) || !Validator.isEffective(pwd)) {// 如果不存在，那么重新获取一次IM用户信息
                    getImUser();
                } else {
                    Intent intent = new Intent(mContext, MyMessageListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // The red-envelope row clears no dot; its dot depends only on the "redenv" value read in
        // addRenewael.
        lay_myredenv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReceivedRedEnvelopeListActivity.class);
                startActivity(intent);
            }
        });

        lay_mybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyBillListActivity.class);
                startActivity(intent);
            }
        });

        // The publish, sold-product and ops-product rows share one pattern. Logged in opens the
        // list; logged out shows an alert with cancel and log-in-now buttons. Only the log-in-now
        // button gets a listener, which opens the login screen and dismisses the dialog.
        lay_mypublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MbConfigure.isLogined(mContext)) {
                    Intent intent = new Intent(mContext, MyPublishListActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Created before the listener, so the final reference can be captured and
                    // dismissed from inside it.
                    final AlertDialog dialog = builder.create();
                    View.OnClickListener login = new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("Type", 1);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    };
                    HardWare.showDialog(dialog, getString(R.string.alert),
                            getString(R.string.alert_user_myfriend),
                            getString(R.string.cancel),
                            getString(R.string.login_now), null, login);
                }
            }
        });


        // Opens MySellOrderListActivity, although the row title is R.string.my_sell_order; the
        // buy-order row below opens the buy list.
        lay_mysellproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MbConfigure.isLogined(mContext)) {
                    Intent intent = new Intent(mContext, MySellOrderListActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final AlertDialog dialog = builder.create();
                    View.OnClickListener login = new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("Type", 1);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    };
                    HardWare.showDialog(dialog, getString(R.string.alert),
                            getString(R.string.alert_user_myfriend),
                            getString(R.string.cancel),
                            getString(R.string.login_now), null, login);
                }
            }
        });

        lay_opsproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MbConfigure.isLogined(mContext)) {
                    Intent intent = new Intent(mContext, MyOpsProductActiivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final AlertDialog dialog = builder.create();
                    View.OnClickListener login = new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("Type", 1);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    };
                    HardWare.showDialog(dialog, getString(R.string.alert),
                            getString(R.string.alert_user_myfriend),
                            getString(R.string.cancel),
                            getString(R.string.login_now), null, login);
                }
            }
        });

        // No login check here; the whole buy section is shown only on the own profile.
        lay_mysellorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyBuyOrderListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sets the title bar's right action only on the own profile: log out when logged in, log in or
     * register when not. On another user's profile it does nothing, so the title bar keeps
     * whatever right action it already had.
     */
    private void updateTitleButton() {
        if (isCurUser()) {
            if (MbConfigure.isLogined(mContext)) {
                // Log out is confirmed through an alert first; only its confirm button calls
                // userLogout, whose reply is handled by the 1255 branch.
                titleBar.setRightOperation(getString(R.string.loginout), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        final AlertDialog dialog = builder.create();
                        View.OnClickListener logout = new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                userLogout();
                                dialog.dismiss();
                            }
                        };
                        HardWare.showDialog(dialog, getString(R.string.alert),
                                getString(R.string.alert_logout_commit),
                                getString(R.string.cancel),
                                getString(R.string.loginout), null, logout);
                    }
                }, -1, false);
            } else {
                // The -1 and false arguments are the same in both branches, so the two states
                // differ only in label and click action.
                titleBar.setRightOperation(getString(R.string.login_or_regist), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("Type", 1);
                        startActivity(intent);
                    }
                }, -1, false);
            }
        }
    }

    /**
     * Fills the screen from a loaded UserInfo. A null info or errno "100" shows the fail view.
     * Otherwise the avatar, name, signature, counters, medal grid and, for other users, the friend
     * button are set. info is captured by the listeners below, so it must not be reassigned.
     */
    private void showDetail(UserInfo info) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "user : " + info);
        }
        if (info == null) {
            showFailView(true);
        } else {
            // Stored as the current user only when this is the own profile, so viewing a friend
            // never overwrites the signed-in user's data.
            if (isCurUser()) {
                DataProvider.updateCurUser(mContext, info);
            }
            // DEBUG
            if (MbConstant.DEBUG && !Validator.isEffective(furid)) {
                // Debug-only dump of every stored user row, run only when no furid was given.
                List<UserInfo> list = new ArrayList<UserInfo>();
                UserDataHelper.getInstance(mContext).getDatas(list);
                for (int i = 0; i < list.size(); i++) {
                    Log.d(TAG, list.get(i).toStringLog());
                }
            }

            // Checked after updateCurUser, so a "100" reply from the own index is still passed to
            // DataProvider first.
            if ("100".equals(info.getErrno())) {
                showFailView(true);
            } else {
                hideFailView();
                // The key is info.toString(), and the image callback sends that same string back.
                // A toString result that changes between these calls would leave the avatar
                // unrefreshed.
                imagesNotifyer.putTag(info.toString(), info, icv_head);
                // The bitmap loads asynchronously. The listener only posts ImageChanged to the
                // handler, so the view update runs on the main thread.
                info.LoadBitmap(new OnImageUpdateListener() {
                    @Override
                    public void OnImageUpdate() {
                        HardWare.sendMessage(handler, MessageConstant.ImageChanged, -1, -1, info.toString());
                    }
                });
                // With a usable name, the text shows the name and the view's click listener is
                // cleared. Otherwise it shows the add-info prompt.
                if (Validator.isEffective(info.getName())) {
                    tv_add_info.setText(info.getName());
                    tv_add_info.setOnClickListener(null);
                } else {
                    tv_add_info.setText(HardWare.getString(mContext, R.string.add_user_info));
                }
                tv_sign.setText(info.getSigh());

                // Two-line labels: value, newline, caption. Level 3 gives "LV3" over the level
                // caption; points and gifts have no prefix.
                btn_level.setText("LV" + info.getLevel() + "\n" + HardWare.getString(mContext, R.string.level));
                btn_coin.setText(info.getPoint() + "\n" + HardWare.getString(mContext, R.string.m_coin));
                btn_gift.setText(info.getGift() + "\n" + HardWare.getString(mContext, R.string.gift));
                // A new adapter is built on every load. It gets the handler and imagesNotifyer, so
                // medal images go through the same ImageChanged path as the avatar.
                MbListAdapter mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
                        94, true, mContext);
                mListAdapter.setData(info.getMedalList());
                initHorizontalGridview(mListAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        final AlertDialog dialog = builder.create();
                        // position indexes info.getMedalList(), the same list given to the
                        // adapter, so the dialog shows the tapped medal.
                        HardWare.showImageTextDialog(dialog, mContext, imagesNotifyer, info.getMedalList().get(position));
                    }
                });
                // Friend buttons are driven by getFriendType only on another user's profile. Types
                // 0 to 3 show add, delete, wait or agree; any other value leaves the buttons as
                // they were.
                if (!isCurUser()) {
                    switch (info.getFriendType()) {
                        case 0:
                            btn_add.setVisibility(View.VISIBLE);
                            btn_delete.setVisibility(View.GONE);
                            btn_agree.setVisibility(View.GONE);
                            btn_wait.setVisibility(View.GONE);
                            break;
                        case 1:
                            btn_add.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.VISIBLE);
                            btn_agree.setVisibility(View.GONE);
                            btn_wait.setVisibility(View.GONE);
                            break;
                        case 2:
                            btn_add.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.GONE);
                            btn_agree.setVisibility(View.GONE);
                            btn_wait.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            btn_add.setVisibility(View.GONE);
                            btn_delete.setVisibility(View.GONE);
                            btn_agree.setVisibility(View.VISIBLE);
                            btn_wait.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Refreshes the unread chat count after any child activity returns. Badges are redrawn only
     * for 41275, the request code the friends row uses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "requestCode : " + requestCode + "  resultCode : " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        ChatDataHelperV4_0.getInstance(context).updateChatUnReadedNum();
        if (requestCode == 41275)
            addRenewael(mContext);
    }

    /**
     * Redraws every badge from DataProvider.getReneweal counts. A negative count hides a dot. Zero
     * shows it without changing its text. A positive count shows the number, capped at "99+".
     */
    private void addRenewael(Context context) {
        // tv and txt are parallel arrays, so index i pairs a dot with its key. Adding a row means
        // adding to both at the same position; a longer txt would run past tv.
        TextView[] tv = new TextView[]{tv_dot_mybaby, tv_dot_myshow, tv_dot_mypost, tv_dot_mycollect, tv_dot_myorder,tv_dot_mytryout};
        String[] txt = new String[]{"mybaby", "show", "zhidao", "collect", "order","trial"};
        for (int i = 0; i < txt.length; i++) {
            int result = DataProvider.getReneweal(context, txt[i]);
            // E.g. 7 shows "7", 150 shows "99+", 0 shows the dot with whatever text it already
            // had, and -1 hides it.
            if (result < 0) {
                tv[i].setVisibility(View.GONE);
            } else if (result == 0) {
                tv[i].setVisibility(View.VISIBLE);
            } else {
                tv[i].setVisibility(View.VISIBLE);
                if (result > 99) {
                    tv[i].setText("99+");
                } else {
                    tv[i].setText(new StringBuilder().append(result).toString());
                }
            }
        }

        // The friends dot has no count; it is shown when either the message or the friend count is
        // above zero.
        if (DataProvider.getReneweal(context, "message") > 0 || DataProvider.getReneweal(context, "friend") > 0) {
            tv_dot_myfriends.setVisibility(View.VISIBLE);
        } else {
            tv_dot_myfriends.setVisibility(View.GONE);
        }

        if (DataProvider.getReneweal(context, "message") > 0) {
            tv_dot_mymessage.setVisibility(View.VISIBLE);
        } else {
            tv_dot_mymessage.setVisibility(View.GONE);
        }

        // Unlike the others, the red-envelope dot is shown at zero too; only a negative value
        // hides it.
        if (DataProvider.getReneweal(context, "redenv") >= 0) {
            tv_dot_myredenv.setVisibility(View.VISIBLE);
        } else {
            tv_dot_myredenv.setVisibility(View.GONE);
        }

        // The gift dot follows the same three-way rule as the rows above, but outside the arrays
        // because it sits on the gift button.
        int result = DataProvider.getReneweal(context, "gift");
        if (result < 0) {
            tv_dot_gift.setVisibility(View.GONE);
        } else if (result == 0) {
            tv_dot_gift.setVisibility(View.VISIBLE);
        } else {
            tv_dot_gift.setVisibility(View.VISIBLE);
            if (result > 99) {
                tv_dot_gift.setText("99+");
            } else {
                tv_dot_gift.setText(new StringBuilder().append(result).toString());
            }
        }
    }

    /**
     * Called right after a row or button starts its target screen. It hides the dot at once and
     * records the key as seen. A null view skips both steps, so the key is not updated either.
     */
    private void updateTvReneweal(Context context, TextView view, String text) {
        if (view != null) {
            view.setVisibility(View.GONE);
            DataProvider.updateReneweal(context, text);
        }
    }

    /**
     * The current user sees all personal rows, and the buy, sell and voucher rows depend on login.
     * Another user's profile hides them but the baby row, switches the titles to the "ta" strings
     * and disables the header and counter buttons.
     */
    private void setItemVisibleOrNot() {
        // Titles are reset to the "my" strings on every call, because the other-profile branch may
        // have switched them.
        if (isCurUser()) {
            titleBar.setTitle(HardWare.getString(mContext,R.string.me));
            ((TextView) lay_mybaby.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_babys));
            ((TextView) lay_myshow.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_baby_show));
            ((TextView) lay_mypost.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.my_post));

            // The own profile always shows the personal rows and enables the header and counter
            // buttons. The show, post and order rows are not touched by either branch.
            lL_my_sell.setVisibility(View.VISIBLE);
            lL_my_buy.setVisibility(View.VISIBLE);
            lay_mybaby.setVisibility(View.VISIBLE);
            lay_myfriends.setVisibility(View.VISIBLE);
            lay_mycollect.setVisibility(View.VISIBLE);

            lay_mymessage.setVisibility(View.VISIBLE);
            lay_myredenv.setVisibility(View.VISIBLE);
            lay_settings.setVisibility(View.VISIBLE);

            lay_mytryout.setVisibility(View.VISIBLE);
            lay_myindiana.setVisibility(View.VISIBLE);
            lay_title.setEnabled(true);
            btn_level.setEnabled(true);
            btn_coin.setEnabled(true);
            btn_gift.setEnabled(true);

            // The voucher, publish, sold-product and ops-product rows and their dividers follow
            // login state, so logging out through the 1255 branch hides them at once.
            if (MbConfigure.isLogined(mContext)) {
                line_myvouchers.setVisibility(View.VISIBLE);
                lay_myvouchers.setVisibility(View.VISIBLE);

                line_mypublish.setVisibility(View.VISIBLE);
                lay_mypublish.setVisibility(View.VISIBLE);

                line_mysellproduct.setVisibility(View.VISIBLE);
                lay_mysellproduct.setVisibility(View.VISIBLE);

                line_opsproduct.setVisibility(View.VISIBLE);
                lay_opsproduct.setVisibility(View.VISIBLE);
            } else {
                line_myvouchers.setVisibility(View.GONE);
                lay_myvouchers.setVisibility(View.GONE);

                line_mypublish.setVisibility(View.GONE);
                lay_mypublish.setVisibility(View.GONE);

                line_mysellproduct.setVisibility(View.GONE);
                lay_mysellproduct.setVisibility(View.GONE);

                line_opsproduct.setVisibility(View.GONE);
                lay_opsproduct.setVisibility(View.GONE);

            }
        } else {
            // Title set from a literal, not a string resource.
            titleBar.setTitle("Ta");

            lL_my_sell.setVisibility(View.GONE);
            lL_my_buy.setVisibility(View.GONE);
            // The baby row stays visible for other users; its click handler then opens the
            // friend's diary.
            lay_mybaby.setVisibility(View.VISIBLE);
            lay_myfriends.setVisibility(View.GONE);
            lay_mycollect.setVisibility(View.GONE);
            lay_mymessage.setVisibility(View.GONE);
            lay_myredenv.setVisibility(View.GONE);
            lay_settings.setVisibility(View.GONE);
            lay_mytryout.setVisibility(View.GONE);
            lay_myindiana.setVisibility(View.GONE);

            ((TextView) lay_mybaby.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.ta_babys));
            ((TextView) lay_myshow.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.ta_baby_show));
            ((TextView) lay_mypost.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,R.string.ta_post));

            // Disabled, so the info editor, level page, point history and gift list cannot be
            // opened from someone else's profile.
            lay_title.setEnabled(false);
            btn_level.setEnabled(false);
            btn_coin.setEnabled(false);
            btn_gift.setEnabled(false);
        }
    }

    /**
     * Releases images and unregisters the handler so replies still in flight are not delivered to
     * this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagesNotifyer != null) {
            imagesNotifyer.Clear();
        }
        // Uses the same hashCode() id that onCreate registered under.
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
    }
    //==================================================网络请求=========================================================

    /**
     * 获取个人详细信息
     */
    private void userIndex() {
        // Each request method builds a map with MapKey "mKey@type", this handler as Callback and
        // the DataType, then posts it as RequireData to the application handler. The reply comes
        // back to the handler above with arg1 compared against that type.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "UserIndex");
        }
        MbMapCache mapArgs = new MbMapCache();
        // MapKey combines this activity's key with the type, so the same request type from two
        // screens gets two keys.
        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1154).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1154);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 获取好友详细信息
     */
    private void getFriendDetail(String furid) {
        // Asks for another user's profile by id; the reply goes through the same branch as
        // userIndex and ends in showDetail.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetFriendDetail");
        }
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1216).toString());
        mapArgs.put("Callback", handler);
        // The id is the parameter, which shadows the field; every caller passes the field furid.
        mapArgs.put("Id", furid);
        mapArgs.put("DataType", 1216);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 获取等级信息
     */
    private void getMyLevelDetail() {
        // The level reply is expected to carry a URL string, which the handler opens in a web
        // introduction screen.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "MyLevelDetail");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1156).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1156);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
    }

    /**
     * 加好友
     */
    private void addFriend(String furid) {
        // The add, delete and agree requests differ only in DataType and in the action of the same
        // handler branch.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "AddFriend");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1217).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("Id", furid);
        mapArgs.put("DataType", 1217);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

    /**
     * 删除好友
     */
    private void deleteFriend(String furid) {
        // Type 1219 is checked together with 1217 and 1218 in the handler.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "DeleteFriend");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1219).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("Id", furid);
        mapArgs.put("DataType", 1219);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

    /**
     * 同意好友
     */
    private void agreeFriend(String furid) {
        // Sends agree with type 1218, kept apart from delete's 1219.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "AgreeFriend");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1218).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("Id", furid);
        mapArgs.put("DataType", 1218);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

    /**
     * 获取IM用户信息
     */
    private void getImUser() {
        // Called from the message row and after logout. What the 1447 reply does depends on
        // isClickLogout.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "getImUser");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1447).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1447);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

    /**
     * 用户登出
     */
    private void userLogout() {
        // Sent only from the confirm button of the logout dialog built in updateTitleButton.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "UserLogout");
        }
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1255).toString());
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1255);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

    /**
     * 获取小红点
     */
    private void getRedPoint() {
        // Called from onResume. Its reply is parsed, saved and used to redraw all badges.
        MbMapCache mapArgs = new MbMapCache();
        // Built from hashCode() directly; the text is the same as mKey, so the key follows the
        // same "key@type" form as the other requests.
        mapArgs.put("MapKey", new StringBuilder().append(hashCode()).append("@").append(1293).toString());
        mapArgs.put("DataType", 1293);
        mapArgs.put("Callback", handler);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,  mapArgs);
    }

}
