/*
 * Shows the detail screen for one media item, choosing its layout and player from the column code
 * and item id carried by the launching intent, then filling the views from a server reply. Each
 * server call builds an MbMapCache naming mHandler as callback and a DataType, and posts it to the
 * application handler. Replies return to mHandler as SearchFinished messages and are routed by
 * arg1. The detail reply is kept in starBaby for column 4 or in normalBaby otherwise. Most click
 * handlers read those two fields, so they do nothing until the first reply arrives. A like, gift
 * or vote that succeeds requests the detail again, and in the star column the guess dialogs lead
 * to a reveal request whose reply opens a web dialog.
 */
package com.zalviza.show;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.audio.VideoDownloadInfo;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.GiftSheetInfoAgent;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.listener.OnSeletedListener;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.AwardResultInfo;
import com.zalviza.show.model.BabyMediaInfo;
import com.zalviza.show.model.GiftInfo;
import com.zalviza.show.model.GiftSheetInfo;
import com.zalviza.show.model.GivingInfo;
import com.zalviza.show.model.GuessInfo;
import com.zalviza.show.model.MatchInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.OptionInfo;
import com.zalviza.show.model.ParentInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.show.model.ShowInfo;
import com.zalviza.show.model.StarBabyDetailInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.user.MyPostListActivity;
import com.zalviza.user.MyShowListActivity;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbHorizontalGallery;
import com.zalviza.util.MbHorizontalScrollListView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbShowPlayer;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PowerImageView;
import com.zalviza.util.ShowcaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 宝宝mm, 宝宝秀详情界面, 显示秀的详情和投票的详情.
 * 有两个播放器, 根据不同的type, 显示一个, 隐藏一个.
 */
public class ShowDetailActivity extends MbActivity {

    private final String TAG = "ShowDetailActivity";
    /**
     * Per-instance prefix for request keys, set in onCreate to the hash code as text. Each request
     * joins it with '@' and a name or number, so a hash of 12345 gives MapKeys such as
     * '12345@MediaDetail' or '12345@1200'.
     */
    private String mKey;
    /**
     * Column code from the 'ColumnType' extra, or -1 when the extra is absent. 4 selects the star
     * layout and star data, 2 the video player, 3 the audio path, and 12 the candle prompt with
     * the comment row hidden. Any other value gets the plain picture layout.
     */
    private int columnType;

    /**
     * Filled by showMediaDetail for every column except 4. It stays null until the first detail
     * reply, which is why the owner, like and intro handlers test it before use.
     */
    private BabyMediaInfo normalBaby;//普通宝宝详情
    /**
     * Filled instead of normalBaby when the column is 4. The guess, share and picture-selection
     * paths read it.
     */
    private StarBabyDetailInfo starBaby;//明星宝宝详情

    private MbTitleBar titleBar;
    private PullToRefreshScrollView scrollview;//宝宝秀
    private ImageView iv_arrow;
    private Context mContext = this;

    /**
     * Blocking wait dialog that the handler shows only for arg1 1025 or 1002. The cancel listener
     * below makes cancelling it close the whole screen.
     */
    private ProgressDialog pDialog;
    private Button btn_add_friend;//添加好友

    private LinearLayout ll_start;
    private RelativeLayout rl_base;//基本信息布局

    private ImageCircleView iv_user;//用户头像
    private TextView tv_nickName;//宝宝昵称
    private TextView tv_city;//宝宝城市
    private TextView tv_name;//宝宝年龄, 视频和音频的时间.
    private TextView tv_age;//视频和音频时显示媒体计数.
    private TextView tv_introduce;//宝宝简介.
    private FrameLayout fl_introduce;//宝宝简介.

    private MbListAdapter voteAdapter;//投票男女适配器
    private LinearLayout ll_vote;//投票布局
    private MbListView lv_vote;//投票列表

    private TextView tv_top;//显示宝宝标题, 明星宝宝, 也可根据播放位置显示明星宝宝的标题
    private TextView tv_goodNum;//赞数量

    private MbShowPlayer mp_show;//图片播放器
    private MbShowPlayer mp_video;//视频播放器

    private LinearLayout ll_ta;
    private LinearLayout ll_face;
    private LinearLayout ll_like;
    private MbGridView lv_fans;

    private LinearLayout ll_startnews;//明星宝宝布局
    private MbHorizontalScrollListView horizontal_scroll_listview;// 明星宝宝左滑列表
    private LinearLayout lL_horizontal_scroll;

    private MbListView lv_gif;//礼物列表
    private MbListAdapter gifAdapter;//礼物适配器

    private RelativeLayout rl_acclaim;//赞
    private RelativeLayout rl_sendFace;//赠送脸红
    private RelativeLayout rl_sendGift;//赠送礼物
    private RelativeLayout rl_share;//分享
    private MbListAdapter fansAdapter;//赞的粉丝头像
    private RelativeLayout rl_comment;//评论

    private Button btn_baby;//更多宝宝mm
    private Button btn_post;//ta的帖子

    private MbHorizontalGallery gl_medal;//可选礼物列表
    private ImagesNotifyer imagesNotifyer;//宝宝mm会话图片通知

    private String starNewsUrl;//明星宝宝超级揭秘
    /**
     * Item id from the 'PictureId' extra. It is sent with almost every request here and also keys
     * the stored guess-started flag in MbConfigure.
     */
    private String pictureId;

    /**
     * Static so other classes can reach it through getHandler(); each instance sets it in onCreate
     * and onResume, so the getter returns the most recently created or resumed screen's handler.
     */
    private static Handler handler;

    // This instance's own handler, used for its requests, adapters and registration.
    private Handler mHandler;

    /**
     * Set to true when a guess result dialog opens. The next reveal reply (1021) then opens the
     * reveal web dialog and clears it. Reveal replies fetched during ordinary detail reloads find
     * it false and only store the URL.
     */
    private boolean isExitStarResult = false;

    /**
     * Reads the intent, finds the views, attaches listeners, builds the reply handler, registers
     * it, and only then sends the first detail request. Doing it in this order ensures every view
     * and the handler exist before any reply can arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        setContentView(R.layout.show_detail);
        // Turns the hash code into text, so 12345 becomes '12345'. The same hashCode is the id
        // that HardWare registers mHandler under below and unregisters in onDestroy.
        mKey = hashCode() + "";
        imagesNotifyer = new ImagesNotifyer();
        Intent intent = getIntent();

        // Must be read before findViews runs, because findViews chooses the player and shows or
        // hides whole blocks by this value.
        columnType = intent.getIntExtra("ColumnType", -1);
        if (MbConstant.DEBUG) {
            Log.d(TAG, "columnType : " + columnType);
        }
        pictureId = intent.getStringExtra("PictureId");

        // Listeners attach to the views that findViews has just looked up. gl_medal must also
        // exist before it receives the handler further down.
        findViews();
        setListeners();
        //加载
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
        // The back key can cancel the dialog but a touch outside it cannot. The cancel listener
        // finishes the activity rather than just hiding the dialog.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

        // One handler object becomes both the shared static handler and this instance's callback.
        // It is created in onCreate, so it runs on the main looper and may update views directly.
        handler = mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An exception thrown while handling one message, such as a failed cast of
                // msg.obj, is caught and printed. The handler then keeps processing later
                // messages.
                try {
                    BaseInfo info;
                    switch (msg.what) {
                        // Replies to this screen's requests. arg1 carries the same number each
                        // request put under 'DataType', e.g. 1022 for a like.
                        case MessageConstant.SearchFinished:

                            // Detail reply. Errno '0' fills the views and any other value is
                            // toasted. The pull-to-refresh animation is ended in both cases.
                            if (1005 == msg.arg1) {
                                info = ((BaseInfo) msg.obj);
                                if (!"0".equals(info.getErrno())) {//如果为0, 成功.
                                    HardWare.ToastShort(mContext, info);
                                } else {
                                    // A baby's birthday page (column 12) offers the candle on its first load.
                                    if (12 == columnType && normalBaby == null) {
                                        showBlowCandle();
                                    }
                                    // showMediaDetail stores the reply in starBaby or normalBaby
                                    // before any click handler can read them.
                                    showMediaDetail(columnType, info);
                                }
                                scrollview.onRefreshComplete();
                                //如果这个通告已经参与过明星宝宝, 直接获取明星宝宝消息.
                                if (MbConfigure.hasGuessStart(mContext, pictureId)) {
                                    // Once this item's guess flag is stored, every detail reply
                                    // requests the reveal again. With isExitStarResult false, that
                                    // reveal reply only sets this text and stores the URL.
                                    tv_introduce.setText(getString(R.string.show_starnews));
                                    getSuprice(pictureId);
                                }

                            } else if (1021 == msg.arg1) {//明星宝宝超级揭秘
                                // Reveal reply: obj is the URL string, kept in starNewsUrl for
                                // later taps through clickMainView. The web dialog opens right
                                // away only when a guess result dialog has just been shown.
                                tv_introduce.setText(getString(R.string.show_starnews));
                                starNewsUrl = (String) msg.obj;
                                if (MbConstant.DEBUG) {
                                    Log.d(TAG, "url : " + starNewsUrl);
                                }
                                if (isExitStarResult) {
                                    showStarNewsDlg(starNewsUrl);
                                    isExitStarResult = false;
                                }
                            } else if (1022 == msg.arg1) {//赞
                                // Like reply. Errno '254' gets the generic network text. '0'
                                // toasts and then reloads the detail, so the like count and the
                                // button's selected state refresh. Any other value shows the
                                // server message.
                                info = (BaseInfo) msg.obj;
                                if (info.getErrno().equals("254")) {
                                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));

                                } else if (info.getErrno().equals("0")) {
                                    HardWare.ToastShort(mContext, info);
                                    getShowDetail(columnType, pictureId);
                                } else {
                                    HardWare.ToastShort(mContext, info);
                                }
                            } else if (1023 == msg.arg1) {//分享
                                // Share reply. The share dialog opens only when errno is '0' and
                                // detail data is present, and in column 4 the star show list must
                                // also be non-empty. On failure the server message is toasted if
                                // it has one, otherwise a network error.
                                ShareInfo share = (ShareInfo) msg.obj;
                                if (MbConstant.DEBUG) {
                                    Log.d(TAG, "share link : " + share.getLink());
                                }

                                if (share.getErrno().equals("0")) {
                                    if (4 == columnType) {
                                        if (starBaby != null) {
                                            List<ShowInfo> list = starBaby.getShowList();
                                            if (list != null && list.size() > 0) {
                                                HardWare.showShareDialog(mContext, null, share, 2, null);
                                            }
                                        }
                                    } else {
                                        if (normalBaby != null) {
                                            HardWare.showShareDialog(mContext, null, share, 2, null);
                                        }
                                    }
                                } else if (Validator.isEffective(share.getMsg())) {
                                    HardWare.ToastShort(mContext, share);
                                } else {
                                    HardWare.ToastShort(mContext, R.string.NetWorkException);
                                }
                            } else if (1210 == msg.arg1) {
                                // Favorite reply. Only errno '254' is replaced by the generic
                                // network text; success and other errors both toast the server's
                                // own message.
                                info = (BaseInfo) msg.obj;
                                if (info.getErrno().equals("254")) {
                                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));

                                } else {
                                    HardWare.ToastShort(mContext, info);
                                }
                            } else if (1025 == msg.arg1) {//赠送礼物.
                                // Gift reply. Success reloads the detail so the received-gift list
                                // updates, and hides the gift picker panel.
                                info = (BaseInfo) msg.obj;
                                if (info.getErrno().equals("254")) {
                                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
                                } else if (info.getErrno().equals("0")) {
                                    HardWare.ToastShort(mContext, info);
                                    getShowDetail(columnType, pictureId);
                                    ll_face.setVisibility(View.GONE);
                                } else {
                                    HardWare.ToastShort(mContext, info);
                                }
                            } else if (1031 == msg.arg1) {
                                // Candle reply. A null result gets the network text; otherwise the
                                // result's own message is toasted.
                                AwardResultInfo result = (AwardResultInfo) msg.obj;
                                if (result == null) {
                                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
                                } else if (!result.getErrno().equals("0")) {
                                    HardWare.ToastShort(mContext, result);
                                } else {
                                    HardWare.ToastShort(mContext, result);
                                }
                            } else if (1200 == msg.arg1) {
                                // Gift sheet reply: obj is only a key string. The sheet is read
                                // from DataProvider's agent for that key, not from the message
                                // itself.
                                DataProvider instance = DataProvider.getInstance(mContext);
                                GiftSheetInfoAgent agent = instance.getGiftSheetInfoAgent((String) msg.obj);
                                final GiftSheetInfo info1 = (GiftSheetInfo) agent.getCurData();
                                if (info1.getErrcode().equals("0")) {
                                    // The gift items are wrapped in a ShowcaseInfo so the gallery
                                    // can load their images. A tap at position n sends the gift at
                                    // index n of the same list, so both must keep one order.
                                    ShowcaseInfo showcaseInfo = new ShowcaseInfo();
                                    List<ImageAble> info_imgs = new ArrayList<>();
                                    info_imgs.addAll(info1.getDatas());
                                    showcaseInfo.setPearls(info_imgs);
                                    gl_medal.init(null, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                            GiftInfo gift = info1.getDatas().get(arg2);
                                            //发送选中的礼物
                                            sendGift(pictureId, gift.getId());
                                        }
                                    }, HardWare.dip2px(mContext, 20f));
                                    gl_medal.setContents(showcaseInfo, 1, false);
                                    // The picker becomes visible only here, after the sheet
                                    // arrives. This is why the gift button requests the list
                                    // instead of showing ll_face itself.
                                    ll_face.setVisibility(View.VISIBLE);
                                } else {
                                    if (Validator.isEffective(info1.getMessage())) {
                                        HardWare.ToastShort(mContext, info1.getMessage());
                                    } else {
                                        HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
                                    }
                                }
                                scrollview.scrollTo(0, 0);
                            } else if (1280 == msg.arg1) {
                                // Vote reply. Success requests the detail again so the vote list
                                // is rebuilt, and the server message is toasted in every case.
                                BaseInfo baseInfo = (BaseInfo) msg.obj;
                                // 成功
                                if ("0".equals(baseInfo.getErrno())) {
                                    // 重新获取数据
                                    getShowDetail(columnType, pictureId);
                                }

                                HardWare.ToastShort(mContext, baseInfo);
                            } else if (1281 == msg.arg1) {
                                // Match intro reply: obj is a URL, passed to
                                // ActivityIntroduceActivity as the 'url' extra.
                                Intent intent = new Intent(context, ActivityIntroduceActivity.class);
                                intent.putExtra("url", (String) msg.obj);
                                context.startActivity(intent);
                            } else if (1217 == msg.arg1) {
                                // Add-friend reply. Errno '200' toasts and then opens
                                // LoginActivity with Type 1; every other code only toasts.
                                info = (BaseInfo) msg.obj;
                                if ("0".equals(info.getErrno())) {
                                    HardWare.ToastShort(mContext, info);
                                } else if ("200".equals(info.getErrno())) {
                                    HardWare.ToastShort(mContext, info);
                                    Intent i = new Intent(mContext, LoginActivity.class);
                                    i.putExtra("Type", 1);
                                    startActivity(i);
                                } else {
                                    HardWare.ToastShort(mContext, info);
                                }


                            }

                            break;

                        // The blocking dialog opens only for arg1 1025 or 1002, and only if it is
                        // not already showing. The title-bar spinner starts for every SHOW_DIALOG
                        // message.
                        case MessageConstant.SHOW_DIALOG://显示加载
                            pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
                            if ((1025 == msg.arg1 || 1002 == msg.arg1) && !pDialog.isShowing()) {//发送礼物
                                pDialog.show();
                            }
                            titleBar.showProgressBar();
                            break;

                        // Audio-load completion shares this close path, so the spinner started
                        // before media setup stops when loading ends. The blocking dialog is
                        // dismissed only for arg1 1025 or 1003.
                        case MessageConstant.CLOSE_DIALOG://隐藏加载
                        case MessageConstant.AudioMsg.AudioLoadFinished:
                            if (1025 == msg.arg1 || 1003 == msg.arg1) {//发送礼物
                                pDialog.dismiss();
                            }
                            titleBar.hideProgressBar();
                            break;
                        // A MatchInfo posted by a list adapter built with this handler. Tapping
                        // the item asks for that match's introduction, whose 1281 reply opens a
                        // page.
                        case MessageConstant.ItemOperateMsg.ClickSubItem:
                            MatchInfo info_selected = (MatchInfo) msg.obj;
                            //请求赛事简介
                            getMatchIntro(info_selected.getId());
                            break;
                        // The item's button submits a vote for this picture in that match instead,
                        // answered by the 1280 reply.
                        case MessageConstant.ItemOperateMsg.ClickSubBtn:
                            final MatchInfo info_unselected = (MatchInfo) msg.obj;
                            //提交投票
                            commitVote(pictureId, info_unselected.getId());
                            break;
                        // obj is the key that showMediaDetail registered in imagesNotifyer, the
                        // owner's toString, so the avatar view tied to that key redraws.
                        case MessageConstant.ImageChanged:
                            String key = (String) msg.obj;
                            imagesNotifyer.UpdateView(key);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The gift gallery and HardWare both receive this handler. HardWare keys it by hashCode,
        // the same id that onDestroy unregisters.
        gl_medal.setNotifyHandler(mHandler);
        HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());

        // First detail request. The views stay at their layout defaults until its 1005 reply
        // arrives.
        getShowDetail(columnType, pictureId);

        // Column 12 hides the comment row, so the comment list cannot be opened from this screen.
        if (12 == columnType) {
            rl_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null before any instance sets the handler, and after the screen that last set it is
     * destroyed, until another screen resumes.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the shared handler back whenever this screen returns to the front, e.g. after a
        // second detail screen opened on top of it has been destroyed and cleared the handler.
        handler = mHandler;
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }
    }

    /**
     * Looks up every view and applies the layout that depends on the column. It reads columnType,
     * so onCreate must set that field first.
     */
    private void findViews() {

        titleBar = (MbTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle(HardWare.getString(mContext, R.string.myZalviZa));

        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        scrollview.setId(10010);
        // Only pulling down from the top starts a refresh.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mp_show = (MbShowPlayer) findViewById(R.id.mp_show);
        mp_video = (MbShowPlayer) findViewById(R.id.mp_video);
        // Column 2 hides the picture player and uses the video player in mode 2. Column 3 keeps
        // the picture player in mode 1, and all other columns use it in mode 0. The same codes
        // decide what data the players get later and which one onPause stops.
        switch (columnType) {
            case 2:
                mp_show.setVisibility(View.GONE);
                mp_video.setVisibility(View.VISIBLE);
                mp_video.initView(2);
                break;
            case 3:
                mp_show.initView(1);
                break;
            default:
                mp_show.initView(0);
        }

        //左上角开始
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        // 粗体导航条
        tv_top = (TextView) findViewById(R.id.tv_intoduce_top);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow_right);
        //信息.
        rl_base = (RelativeLayout) findViewById(R.id.rl_base_info);
        //头像
        iv_user = (ImageCircleView) findViewById(R.id.iv_head);
        //宝宝昵称
        tv_nickName = (TextView) findViewById(R.id.tv_nickname);
        //城市
        tv_city = (TextView) findViewById(R.id.tv_address);
        //宝宝姓名
        tv_name = (TextView) findViewById(R.id.tv_name);
        //年龄
        tv_age = (TextView) findViewById(R.id.tv_age);
        //明星宝宝视图
        ll_startnews = (LinearLayout) findViewById(R.id.ll_startnews);

        PowerImageView pv_gif = (PowerImageView) findViewById(R.id.image_view);
        // setLayerType exists only from API 11, so older devices skip switching this view to
        // software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pv_gif.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //底部简介
        fl_introduce = (FrameLayout) findViewById(R.id.fl_introduce_bottom);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        // In the star column, the owner info and bottom intro give way to the star block. Every
        // other column hides the bold top title instead.
        if (4 == columnType) {
            rl_base.setVisibility(View.GONE);
            fl_introduce.setVisibility(View.GONE);
            ll_startnews.setVisibility(View.VISIBLE);//显示明星宝宝
        } else {
            tv_top.setVisibility(View.GONE);
        }
        btn_add_friend = (Button) findViewById(R.id.btn_add_friend);

        ll_ta = (LinearLayout) findViewById(R.id.ll_ta);
        // 明星宝宝时, 不显示他的主人
        if (4 != columnType) {
            // Add-friend and the owner links appear only outside the star column, because only
            // normalBaby carries an owner user.
            btn_add_friend.setVisibility(View.VISIBLE);
            ll_ta.setVisibility(View.VISIBLE);
        }
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
        lv_vote = (MbListView) findViewById(R.id.lv_vote);

        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_goodNum = (TextView) findViewById(R.id.tv_good);
        lv_fans = (MbGridView) findViewById(R.id.gv_hlist);
        // Liker avatars are shown through horizontal_scroll_listview rather than this grid, which
        // stays hidden.
        lv_fans.setVisibility(View.GONE);
        lL_horizontal_scroll = (LinearLayout) findViewById(R.id.lL_horizontal_scroll);
        lL_horizontal_scroll.setVisibility(View.VISIBLE);
        horizontal_scroll_listview = (MbHorizontalScrollListView) findViewById(R.id.horizontal_scroll_listview);

        lv_gif = (MbListView) findViewById(R.id.lv_ver_list);
        lv_gif.setInScrollView(true);
        gl_medal = (MbHorizontalGallery) findViewById(R.id.gl_gift);
        gl_medal.setImagesNotifyer(imagesNotifyer);
        // 42 dp converted with dip2px is used as both the width and the height of each gallery
        // image.
        int spacing = HardWare.dip2px(mContext, 42f);
        gl_medal.setImageViewSize(spacing, spacing);

        rl_acclaim = (RelativeLayout) findViewById(R.id.rl_zan);
        rl_sendFace = (RelativeLayout) findViewById(R.id.rl_face);
        rl_sendGift = (RelativeLayout) findViewById(R.id.rl_gif);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        ll_face = (LinearLayout) findViewById(R.id.ll_face);

        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        btn_baby = (Button) findViewById(R.id.btn_babys);
        btn_post = (Button) findViewById(R.id.btn_post);
    }

    /**
     * Attaches every click handler. Most of them read normalBaby or starBaby and return quietly
     * while those are still null.
     */
    private void setListeners() {
        // 下拉刷新
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down re-requests the detail; the 1005 reply ends the refresh animation.
                getShowDetail(columnType, pictureId);
            }
        });

        mp_show.setOnPictureSelected(new OnSeletedListener() {

            @Override
            public void seleted(View view, int position) {
                // In the star column, the selected picture's title comes from the show list at the
                // same position. The list order must therefore match the images given to mp_show.
                if (columnType == 4) {
                    List<ShowInfo> list = starBaby.getShowList();
                    ShowInfo info = list.get(position);
                    tv_top.setText(info.getTitle());
                }
            }
        });
        // 明星宝宝左上角猜一猜你是谁
        ll_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns the guess options into a map from option text to correct flag, opens the
                // guess dialog, and records a click report for this picture.
                if (4 == columnType) {
                    if (starBaby != null) {
                        GuessInfo guess = starBaby.getGuess();
                        if (guess != null) {// 有竞猜信息时显示竞猜对话框
                            List<OptionInfo> option = guess.getOptions();
                            // Options with identical text collapse into one entry, with the later
                            // flag winning. HashMap iteration, not the option order, decides the
                            // order the choices are listed in.
                            Map<String, String> map = new HashMap<String, String>();
                            int size = option.size();
                            for (int i = 0; i < size; i++) {
                                map.put(option.get(i).getContent(), option.get(i).getRight());
                            }
                            showGuessDialog(map);
                            MbReportManager.getInstance(mContext).addReport(mContext, "click.guess", "show.starbaby", pictureId);
                        }
                    }
                }
            }
        });
        // 基本信息
        rl_base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the owner's user center only when the detail and its owner user are both
                // present.
                if (normalBaby != null) {
                    UserInfo user = normalBaby.getUser();
                    if (user != null) {
                        Intent intent = new Intent(mContext, UserCenterActivity.class);
                        intent.putExtra("Id", user.getUserId());
                        startActivity(intent);
                    }
                }
            }
        });
        //点击加为好友, 请求
        btn_add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (normalBaby != null) {
                    UserInfo friend = normalBaby.getUser();
                    if (friend != null) {
                        addFriend(friend.getUserId());
                    }
                }
            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the like list only when the detail has at least one liker. With no data,
                // no acclaim info or zero likers, the tap does nothing.
                AcclaimInfo info = null;
                if (columnType == 4) {
                    if (starBaby == null) {
                        return;
                    }
                    info = starBaby.getAccliam();
                } else {
                    if (normalBaby == null) {
                        return;
                    }
                    info = normalBaby.getAcclaim();
                }
                if (info == null) {
                    return;
                } else {
                    List<UserInfo> list = info.getAcclaimList();
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                }

                Intent intent = new Intent(mContext, LikeUserListActivity.class);
                intent.putExtra("ColumnType", columnType);
                intent.putExtra("PictureId", pictureId);
                startActivity(intent);
            }
        });
        // 礼物点击事件
        lv_gif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position arg2 indexes gifAdapter's current data, which is the received-gift list
                // set by the last detail reply. The chosen gift is shown in an image and text
                // dialog.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
                AlertDialog alertDialog = alertBuilder.create();

                GivingInfo giv = (GivingInfo) gifAdapter.getData().get(arg2);
                if (giv != null) {
                    GiftInfo gift = giv.getGift();
                    HardWare.showImageTextDialog(alertDialog, mContext, imagesNotifyer, gift);
                }
            }
        });
        //赞.
        rl_acclaim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                commitAcclaim(pictureId);
            }
        });


        tv_goodNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the count behaves exactly like tapping the like button.
                rl_acclaim.performClick();
            }
        });
        //显示赠送脸红礼物
        rl_sendFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles ll_face without sending any request, so the panel shows whatever it
                // already holds.
                if (ll_face.getVisibility() == View.VISIBLE) {
                    ll_face.setVisibility(View.GONE);
                } else {
                    ll_face.setVisibility(View.VISIBLE);
                }
            }
        });

        //显示赠送礼物列表
        rl_sendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap while the picker is open hides it. Otherwise it requests page 1 of the
                // gifts, and the picker opens when the 1200 reply arrives.
                if (ll_face.getVisibility() == View.VISIBLE) {
                    ll_face.setVisibility(View.GONE);
                } else {
                    getUserGiftList(1);
                }

            }
        });
        //赠送脸红, 请求, 默认送脸红
        ll_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the panel itself hides it and sends gift id '1' for this picture. The
                // 1025 reply then reloads the detail.
                ll_face.setVisibility(View.GONE);
                sendGift(pictureId, "1");
            }
        });
        //收藏
        findViewById(R.id.rl_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                favorite(pictureId);
            }
        });
        //分享
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commitShare(pictureId);
            }
        });
        //评论
        rl_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps the column for the comment list: 4 and 12 pass through unchanged, and every
                // other column is sent as 22.
                Intent intent = new Intent(mContext, CommentListActivity.class);
                if (4 == columnType) {
                    intent.putExtra("ColumnType", 4);
                } else if (12 == columnType) {
                    intent.putExtra("ColumnType", 12);
                } else {
                    intent.putExtra("ColumnType", 22);
                }

                intent.putExtra("Id", pictureId);
                mContext.startActivity(intent);
            }
        });
        //明星宝宝简介.
        ll_startnews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The star block and the intro text share one action, so both react the same way
                // to a tap.
                clickMainView();
            }
        });
        //明星宝宝
        tv_introduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickMainView();
            }
        });
        //更多宝宝mm.
        btn_baby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both owner buttons open a list for the owner's user id, and do nothing before
                // the detail and its owner are present.
                if (normalBaby == null) {
                    return;
                }
                UserInfo info = normalBaby.getUser();
                if (info != null) {

                    Intent intent = new Intent(mContext, MyShowListActivity.class);
                    intent.putExtra("Id", info.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });
        //ta的帖子
        btn_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (normalBaby == null) {
                    return;
                }
                UserInfo info = normalBaby.getUser();
                if (info != null) {

                    Intent intent = new Intent(mContext, MyPostListActivity.class);
                    intent.putExtra("Id", info.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Outside the star column, shows the intro in a dialog when it is not empty. In the star
     * column, a stored guess flag for this picture opens the reveal web dialog with the URL from
     * the latest 1021 reply. Otherwise the guess dialog opens if the star data has a guess.
     */
    private void clickMainView() {
        if (4 != columnType) {
            if (normalBaby != null) {
                String brief = normalBaby.getIntro();
                if (Validator.isEffective(brief)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertDialog dialog = builder.create();
                    HardWare.showDialog(dialog, true, "", normalBaby.getIntro(), HardWare.getString(mContext, R.string.back), "", null, null);
                }
            }
        } else {//进入宝宝秀, 明星宝宝, 如果已经参与过猜你是谁, 这个通告直接显示超强揭秘
            if (MbConfigure.hasGuessStart(mContext, pictureId)) {
                showStarNewsDlg(starNewsUrl);
            } else {
                if (starBaby != null) {
                    GuessInfo guess = starBaby.getGuess();
                    if (guess != null) {// 有竞猜信息时显示竞猜对话框
                        List<OptionInfo> option = guess.getOptions();
                        Map<String, String> map = new HashMap<String, String>();
                        int size = option.size();
                        for (int i = 0; i < size; i++) {
                            map.put(option.get(i).getContent(), option.get(i).getRight());
                        }
                        showGuessDialog(map);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Only the active player is paused: the video player for column 2 and the picture player
        // for column 3. Other columns pause nothing.
        switch (columnType) {
            case 2:
                mp_video.pausePlayer();
                break;
            case 3:
                mp_show.pausePlayer();
                break;
            default:
                break;
        }
        super.onPause();
    }

    /**
     * 显示宝宝详情(包括头像, 昵称, 简介等)
     *
     * @param info
     */
    private void showMediaDetail(int column, BaseInfo info) {
        // The cast follows the column, so a column-4 reply must be a StarBabyDetailInfo and any
        // other a BabyMediaInfo. A ClassCastException here is caught by the handler's try block.
        if (column == 4) {
            starBaby = (StarBabyDetailInfo) info;
        } else {
            normalBaby = (BabyMediaInfo) info;
        }

        // A non-'0' errno only toasts, leaving the views as they were before.
        if (info != null && !info.getErrno().equals("0")) {
            HardWare.ToastShort(mContext, info);
        } else {
            List<ImageAble> imgs = new ArrayList<>();
            if (columnType == 4) {
                // Each show item also serves as an image source, so the show list is copied into
                // imgs for the picture player.
                List<ShowInfo> list = starBaby.getShowList();

                for (int i = 0; i < list.size(); i++) {
                    imgs.add((ImageAble) list.get(i));
                }

                tv_introduce.setText(HardWare.getString(mContext, R.string.moreSuperice));
                AcclaimInfo accliam = starBaby.getAccliam();
                tv_goodNum.setText(mContext.getResources().getString(R.string.zan) + " " + accliam.getCount());
                if (fansAdapter == null) {
                    fansAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 7, true, mContext);
                }
                horizontal_scroll_listview.setAdapter(fansAdapter);
                List<UserInfo> fans = accliam.getAcclaimList();
                // At most six liker avatars are shown. With 10 likers num stays 6; with 3 it drops
                // to 3 and subList takes indices 0 to 2; with 0 nothing is resized.
                int num = 6;
                if (fans != null) {
                    if (fans.size() < num) {
                        num = fans.size();
                    }
                    List<UserInfo> showFans = fans.subList(0, num);
                    fansAdapter.setData(showFans);
                    if (num > 0) {
                        // The list is sized to hold exactly num items. With 3 avatars the width is
                        // 3 × (first value from HardWare.getScale + 10 dp in pixels), and the
                        // height is the second value.
                        int[] scale = HardWare.getScale(0.090625, 1.00);
                        int spacing = HardWare.dip2px(mContext, 10f);
                        int horizontal_scroll_listview_width = (scale[0] + spacing) * num;
                        int horizontal_scroll_listview_height = scale[1];
                        horizontal_scroll_listview.getLayoutParams().width = horizontal_scroll_listview_width;
                        horizontal_scroll_listview.getLayoutParams().height = horizontal_scroll_listview_height;
                    }

                }

                // The like button is drawn as selected when the reply marks the current user as
                // having already liked the item.
                rl_acclaim.setSelected(accliam.isIsacclaim());
                if (gifAdapter == null) {
                    gifAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 6, true, mContext);
                }
                lv_gif.setAdapter(gifAdapter);
                gifAdapter.setData(starBaby.getGivfList());
                // The player is filled only while it has not finished downloading, so reloads
                // after a like or gift do not restart it.
                if (!mp_show.isDownloaded()) {
                    mp_show.initPlayerData(0, imgs, null);
                }
            } else {
                // Non-star path: the image list comes straight from normalBaby and is used by the
                // picture player below.
                imgs = normalBaby.getImgs();
                //用户头像
                final UserInfo owner = normalBaby.getUser();
                if (owner != null) {
                    if (imagesNotifyer != null) {
                        // The owner's toString keys the avatar view in imagesNotifyer. When the
                        // bitmap loads, the callback posts ImageChanged with the same key, so the
                        // handler redraws iv_user on the main thread.
                        imagesNotifyer.putTag(owner.toString(), owner, iv_user);
                        owner.LoadBitmap(new OnImageUpdateListener() {
                            @Override
                            public void OnImageUpdate() {
                                HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, owner.toString());
                            }
                        });
                    }

                    // 用户所在的城市
                    tv_city.setText(owner.getCityName());
                }
                UserInfo user = normalBaby.getUser();
                if (user != null) {
                    //宝宝昵称
                    tv_nickName.setText(user.getName());
                    //宝宝年龄
                    List<UserInfo> babys = normalBaby.getBabys();
                    if (babys != null && babys.size() > 0) {
                        // Age is taken from the first listed baby only; with no babies the field
                        // keeps its previous text.
                        tv_name.setText(babys.get(0).getAge());
                    }
                }
                //简介
                tv_introduce.setText(normalBaby.getIntro());
                //赞列表
                AcclaimInfo acclaim = normalBaby.getAcclaim();
                tv_goodNum.setText(HardWare.getString(mContext, R.string.zan) + acclaim.getCount());
                //投票列表
                List<MatchInfo> matchList = normalBaby.getMatchList();
                // The vote block is shown only when there is at least one match. Its adapter is
                // created once and reused on later reloads.
                if (matchList != null && matchList.size() > 0) {
                    if (voteAdapter == null) {
                        voteAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 92, true, mContext);
                    }
                    voteAdapter.setData(matchList);
                    lv_vote.setAdapter(voteAdapter);
                    ll_vote.setVisibility(View.VISIBLE);
                } else {
                    ll_vote.setVisibility(View.GONE);
                }

                //赠送脸红的和赞的用户的头像列表
                if (fansAdapter == null) {
                    fansAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 7, true, mContext);
                }
                horizontal_scroll_listview.setAdapter(fansAdapter);
                List<UserInfo> fans = acclaim.getAcclaimList();
                int num = 6;
                if (fans != null) {
                    if (fans.size() < num) {
                        num = fans.size();
                    }
                    List<UserInfo> showFans = fans.subList(0, num);
                    fansAdapter.setData(showFans);
                    if (num > 0) {
                        int[] scale = HardWare.getScale(0.090625, 1.00);
                        int spacing = HardWare.dip2px(mContext, 10f);
                        int horizontal_scroll_listview_width = (scale[0] + spacing) * num;
                        int horizontal_scroll_listview_height = scale[1];
                        horizontal_scroll_listview.getLayoutParams().width = horizontal_scroll_listview_width;
                        horizontal_scroll_listview.getLayoutParams().height = horizontal_scroll_listview_height;
                    }

                }

                rl_acclaim.setSelected(acclaim.isIsacclaim());
                //礼物列表
                if (gifAdapter == null) {
                    gifAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 6, true, mContext);
                }
                lv_gif.setAdapter(gifAdapter);
                gifAdapter.setData(normalBaby.getGivs());
                //获取媒体数据
                if (3 == columnType || 2 == columnType) {//语音或视频
                    // Starts the title-bar spinner for media loading. An AudioLoadFinished or
                    // CLOSE_DIALOG message later stops it.
                    HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);//显示加载
                    //用户头像
                    if (owner != null) {
                        if (imagesNotifyer != null) {
                            // Registers the avatar key again and redraws it at once from whatever
                            // bitmap the owner already holds.
                            imagesNotifyer.putTag(owner.toString(), owner, iv_user);
                            imagesNotifyer.UpdateView(owner.toString());
                        }

                        // 用户所在的城市
                        tv_city.setText(owner.getCityName());
                    }

                    MbMediaInfo media = normalBaby.getMedia();
                    if (media != null) {
                        //宝宝姓名(显示时间)
                        tv_name.setText(media.getTime());

                        //年龄
                        tv_age.setText(media.getCount());
                    }
                    if (3 == columnType) {
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "init audioPlayer");
                        }
                        if (!mp_show.isDownloaded()) {
                            // The local file name is the media URL passed through
                            // DataConverter.FilterFileChar. The player keeps it alongside the URL
                            // itself.
                            String fileName = DataConverter.FilterFileChar(media.getMediaUrl());
                            AudioInfo audioPlayer = new AudioInfo(fileName, media.getMediaUrl());
                            // Audio mode 1 plays over the picture list, while the video branch
                            // below uses mode 2 with no images.
                            mp_show.initPlayerData(1, imgs, audioPlayer);
                        }
                    } else {
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "init videoPlayer");
                        }
                        if (!mp_video.isDownloaded()) {
                            String fileName = DataConverter.FilterFileChar(media.getMediaUrl());
                            VideoDownloadInfo videoDownloader = new VideoDownloadInfo(fileName, media.getMediaUrl());
                            mp_video.initPlayerData(2, null, videoDownloader);
                        }
                    }
                } else {
                    // Plain picture columns use mode 0 with the image list, again only while the
                    // player has not finished downloading.
                    if (!mp_show.isDownloaded()) {
                        imgs = normalBaby.getImgs();
                        mp_show.initPlayerData(0, imgs, null);
                    }
                }
            }
            //重置滚动位置
            scrollview.scrollTo(0, 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same hashCode used when registering in onCreate.
        HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
        // Clears the shared handler only if it still points to this screen, so a newer screen that
        // took it over keeps it.
        if (handler == mHandler) {
            handler = null;
        }
        // Both players are released before the temporary audio and video files are deleted.
        mp_show.release();
        mp_video.release();
        FileManager.deleteTmpAudios();
        FileManager.deleteTmpVideos();
    }

    /**
     * The map keys are copied into a list, so a row position maps back to an option's text and
     * then to its flag.
     */
    private void showGuessDialog(final Map<String, String> map) {
        final ArrayList<String> keys = new ArrayList<String>();
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            keys.add(key);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //使用builder创建出对话框对象
        final AlertDialog dialog = builder.create();
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag string '1' counts as a correct guess; any other value counts as wrong.
                String result = map.get(keys.get(position));
                dialog.dismiss();
                boolean isRight = false;
                if (result.equals("1")) {
                    isRight = true;
                } else {
                    isRight = false;
                }
                showGuessResult(isRight);
            }
        };
        if (MbConstant.DEBUG) {
            Log.d(TAG, "show dialog");
        }
        HardWare.showListDialog(true, dialog, HardWare.getString(mContext, R.string.guess_who_is_my_parents), keys, onItemClickListener, null, null, HardWare.getString(mContext, R.string.idont_guess), null);
    }

    /**
     * Shows the parents from the star data together with a right or wrong result. Dismissing the
     * dialog requests the reveal and stores the guess flag for this picture, so later taps open
     * the reveal directly.
     */
    private void showGuessResult(final boolean isRight) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //使用builder创建出对话框对象
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // 获取超级揭秘
                getSuprice(pictureId);
                // 更新数据到被参加活动列表
                MbConfigure.setHasGuessStart(mContext, pictureId);
            }
        });
        List<ParentInfo> parent = starBaby.getGuess().getParents();
        HardWare.showGuessResultDialog(dialog, mContext, imagesNotifyer, isRight, parent);
        // Set before the reveal reply can come back, so that reply opens the web dialog instead of
        // only storing the URL.
        isExitStarResult = true;
    }

    /**
     * Opens the given reveal URL in a web view dialog.
     */
    private void showStarNewsDlg(String url) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                dialog.dismiss();
            }
        });
        HardWare.showWebViewDialog(dialog, mContext, true, true, "", url);
    }

    /**
     * Closing this dialog in any way sends the candle request, and its 1031 reply is toasted.
     */
    private void showBlowCandle() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //使用builder创建出对话框对象
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                commitBlowCandle(pictureId);

            }
        });

        HardWare.showDialog(dialog, "吹蜡烛", "吹蜡烛效果", null, null, null, null);
    }

    /**
     * 获取宝宝秀详细信息
     *
     * @param columnType
     * @param pictureId
     */
    private void getShowDetail(int columnType, String pictureId) {
        // Detail request with DataType 1005 and MapKey '<hash>@MediaDetail'. The parameters shadow
        // the fields of the same names, and every caller passes those fields.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "getShowDetail");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + "MediaDetail");
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1005);

        // 专栏类型
        mapArgs.put("ColumnType", columnType);
        // 图片ID
        mapArgs.put("PictureId", pictureId);
        // Every request goes to the application's handler as RequireData; the result comes back to
        // mHandler.
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 获取超级揭秘
     *
     * @param sgid
     */
    private void getSuprice(String sgid) {
        // Reveal request, DataType 1021, sending only the picture id.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetSuperice");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + "GetSuperice");
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1021);

        // 图片ID
        mapArgs.put("PictureId", sgid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 赞
     *
     * @param sgid
     */
    private void commitAcclaim(String sgid) {
        // Like request, DataType 1022, with the column and picture id. On success the reply
        // triggers a detail reload.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "CommitAcclaim");
        }
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + "CommitAcclaim");
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 1022);

        mapArgs.put("ColumnType", columnType);
        mapArgs.put("PictureId", sgid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 分享
     *
     * @param sgid
     */
    private void commitShare(String sgid) {
        // Share request, DataType 1023. The picture id travels under 'Id' rather than 'PictureId'.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "CommitShare");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + "CommitShare");
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1023);
        // 专栏类型
        mapArgs.put("ColumnType", columnType);
        // 图片ID
        mapArgs.put("Id", sgid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 发送礼物
     *
     * @param sgid
     * @param gfid
     */
    private void sendGift(String sgid, String gfid) {
        // Gift request, DataType 1025. The handler's dialog branches also test for 1025 when
        // showing and hiding the blocking dialog.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "SendGift");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + "SendGift");
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1025);
        // 专栏类型
        mapArgs.put("ColumnType", columnType);
        // 图片ID
        mapArgs.put("PictureId", sgid);
        mapArgs.put("GivId", gfid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 发送吹灯
     *
     * @param ubid
     */
    private void commitBlowCandle(String ubid) {
        // Candle request, DataType 1031, sending only the picture id.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "BlowCandle");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + "BlowCandle");
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1031);
        // 图片ID
        mapArgs.put("PictureId", ubid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 获取用户礼物列表
     *
     * @param page 页码
     */
    private void getUserGiftList(int page) {
        // MapKey here is '<hash>@1200'. The gift Type is fixed at '1', and the page is sent as
        // text, so page 1 becomes '1'.
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetUserGiftList : 1212");
        }
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + 1200);
        // 回调类型
        mapArgs.put("DataType", 1200);
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 礼物类型
        mapArgs.put("Type", "1");
        // 页码
        mapArgs.put("PageNum", page + "");
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 收藏
     *
     * @param id
     */
    private void favorite(String id) {
        // Favorite request, DataType 1210, sending the id under 'Id' together with the column.
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "FavoritePost");
        }
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + 1210);
        // 回调类型
        mapArgs.put("DataType", 1210);
        // 通知的handler
        mapArgs.put("Callback", mHandler);

        mapArgs.put("Id", id);
        mapArgs.put("ColumnType", columnType);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 投票
     *
     * @param shid
     * @param smid 赛事ID
     */
    private void commitVote(String shid, String smid) {
        // Vote request, DataType 1280. shid goes under 'Id' and the match id under 'Smid', with
        // the column.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "CommitVote");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + 1280);
        // 通知的handler
        mapArgs.put("Callback", mHandler);
        // 回调类型
        mapArgs.put("DataType", 1280);

        mapArgs.put("Id", shid);
        mapArgs.put("Smid", smid);
        mapArgs.put("ColumnType", columnType);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 赛事简介
     *
     * @param smid 赛事Id
     */
    private void getMatchIntro(String smid) {
        // Match intro request, DataType 1281. Its reply carries a URL that opens
        // ActivityIntroduceActivity.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetMatchIntro");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + 1281);
        // 回调类型
        mapArgs.put("DataType", 1281);
        // 通知的handler
        mapArgs.put("Callback", mHandler);

        mapArgs.put("Id", smid);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }

    /**
     * 添加好友
     *
     * @param furid 好友Id
     */
    private void addFriend(String furid) {
        // Add-friend request, DataType 1217. A reply with errno '200' sends the user to the login
        // screen.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "AddFriend");
        }
        MbMapCache mapArgs = new MbMapCache();
        // 访问服务器请求，使用的Key
        mapArgs.put("MapKey", mKey + "@" + 1217);
        // 通知的handler
        mapArgs.put("Callback", mHandler);

        mapArgs.put("Id", furid);
        // 回调类型
        mapArgs.put("DataType", 1217);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

}
