/*
 * Shows one section's list in a pull-to-refresh list and handles the actions its rows send back.
 * onAttach stores the context that onCreate needs for the progress dialog. onCreate builds a
 * Handler and registers it with HardWare under this fragment's hashCode, and onDestroy unregisters
 * it under the same key. Page requests go to the application handler as data type 1501; their
 * replies arrive on the Handler, which builds the list view in showcontent. The same Handler
 * receives row actions from MbListAdapter as arg1 codes with a PeriodInfo, and either opens a
 * screen or sends a share request whose reply (type 1023) comes back the same way.
 */
package com.zalviza.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MyIndianaSheetAgent;
import com.zalviza.indiana.IndianaInputAddressActivity;
import com.zalviza.indiana.IndianaShareOrderPublishActivity;
import com.zalviza.indiana.model.MyIndianaSheetInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.mall.LogisticsListActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class MyIndianaListFragment extends BaseFragment implements StartGetDataListener {
    private final String TAG = "MyIndianaListFragment";
    private FrameLayout contentLayout;

    private PullRefreshListView mListView;
    private ProgressDialog pDialog;
    private Handler handler;
    /**
     * String form of hashCode, used as the prefix of every MapKey this fragment sends.
     */
    private String mKey;
    private MbListAdapter mListAdapter;
    private final static int MSG_IMAGE_CHANGE = MessageConstant.ImageChanged;
    private final static int MSG_FINISH_ACTIVITY = MessageConstant.NotifyDataSetChanged;
    private final static int MSG_SHOW_DIALOG = MessageConstant.SHOW_DIALOG;
    private final static int MSG_DISMISS_DIALOG = MessageConstant.CLOSE_DIALOG;

    private ImagesNotifyer imagesNotifyer;

    private Context mContext;
    private String mSectionId;

    /**
     * The latest page result; showcontent reads its error code, message and size.
     */
    MyIndianaSheetInfo sheet;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreate, which needs it for the ProgressDialog and the DataProvider
        // lookups.
        mContext = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        // Uses the same hashCode that registers the Handler, so this key and the registration key
        // describe the same instance.
        mKey = hashCode() + "";
        imagesNotifyer = new ImagesNotifyer();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Reads the section id here, before onCreateView's first getList(1) sends it.
        init();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception in handling one message is printed and swallowed, so one bad reply
                // does not stop later messages.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished: {

                            // arg1 carries the reply's data type. For 1501 the obj string selects
                            // the agent from DataProvider whose current data becomes the new
                            // sheet.
                            if (1501 == msg.arg1) {
                                MyIndianaSheetAgent sheetAgent = DataProvider.getInstance(mContext)
                                        .getMyIndianaSheetAgent((String) msg.obj);
                                sheet = (MyIndianaSheetInfo) sheetAgent.getCurData();
                                showcontent();
                            } else if (1023 == msg.arg1) {
                                ShareInfo share = (ShareInfo) msg.obj;
                                // Errno "0" opens the share dialog. Any other errno shows the
                                // server's message, or the network-error text when that message is
                                // not effective.
                                if ("0".equals(share.getErrno())) {
                                    HardWare.showShareDialog(mContext,null,share,2,null);
                                } else {
                                    if (Validator.isEffective(share.getMsg())) {
                                        HardWare.ToastShort(mContext, share);
                                    } else {
                                        HardWare.ToastShort(mContext, R.string.NetWorkException);
                                    }
                                }
                            }


                            break;
                        }
                        // Passes the obj string to imagesNotifyer.UpdateView, which the list
                        // adapter was also given.
                        case MSG_IMAGE_CHANGE:
                            imagesNotifyer.UpdateView((String) msg.obj);
                            if (MbConstant.DEBUG) {
                                Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
                            }
                            break;
                        // Row actions arrive as arg1 codes. 90000 reloads page 1; the others take
                        // the PeriodInfo in obj and use its id.
                        case MSG_FINISH_ACTIVITY: {
                            // 刷新
                            if (90000 == msg.arg1) {
                                getList(1);

                                //填写地址 分享
                            } else if (90018 == msg.arg1) {
                                PeriodInfo period = (PeriodInfo) msg.obj;
                                Intent intent = new Intent(mContext, IndianaInputAddressActivity.class);
                                intent.putExtra("ipvid", period.getId());
                                startActivity(intent);

                            } else if (90019 == msg.arg1) {
                                PeriodInfo period = (PeriodInfo) msg.obj;
                                Intent intent = new Intent(mContext, IndianaShareOrderPublishActivity.class);
                                intent.putExtra("ipvid", period.getId());
                                startActivity(intent);

                            } else if (90020 == msg.arg1) {
                                PeriodInfo period = (PeriodInfo) msg.obj;
                                commitShare(period.getId());
                            } else if (90021 == msg.arg1) {
                                PeriodInfo period = (PeriodInfo) msg.obj;
                                Intent intent = new Intent(mContext, LogisticsListActivity.class);
                                intent.putExtra("Code", period.getId());
                                // The logistics screen receives the period id as "Code" and 1502
                                // as "datatype".
                                intent.putExtra("datatype",1502);
                                startActivity(intent);

                            }

                            break;
                        }
                        case MSG_SHOW_DIALOG:
                            // The isShowing checks make repeated show or dismiss messages
                            // harmless.
                            if (pDialog != null && !pDialog.isShowing()) {
                                pDialog.show();
                            }
                            break;
                        case MSG_DISMISS_DIALOG:
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered under hashCode(); onDestroy must unregister with the same value.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.column_fragment, container, false);
        contentLayout = (FrameLayout) v.findViewById(R.id.fl_content);
        // Clears the list view kept from an earlier view so showcontent builds a new one for this
        // layout.
        mListView = null;
        ImageTextView failView = (ImageTextView) v.findViewById(R.id.failview);
        // Tapping the fail view retries page 1.
        setFailView(failView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList(1);
            }
        });

        // First load; onResume skips its first call because of this request.
        getList(1);

        return v;
    }

    private void init() {
        // Without arguments mSectionId stays null and is sent as the "icid" parameter as it is.
        if (getArguments() != null) {
            mSectionId = getArguments().getString("SectionId");
        }
    }

    public void showcontent() {
        if (sheet != null) {
            // Clears the layout first because the kept list view may already be attached from an
            // earlier load, and a view cannot be added to a second parent.
            contentLayout.removeAllViews();
            // Error code "200" shows a refresh fail view and opens LoginActivity with Type 1.
            if ("200".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("Type", 1);
                startActivity(intent);
            } else if ("1".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.shoucang, sheet.getMessage());
            } else if (!"0".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
            } else if (sheet == null || (sheet != null && sheet.size() <= 0)) {
                String message = "";
                if (Validator.isEffective(sheet.getMessage())) {
                    message = sheet.getMessage();
                } else {
                    message = HardWare.getString(mContext, R.string.NetWorkException);
                }
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.shoucang, message);
            } else {
                // The list view is made once per content view, and the adapter is kept and
                // reused across loads.
                if (mListView == null) {
                mListView = new PullRefreshListView(mContext, 30, true, true);
                if (mListAdapter == null) {
                    // Receives the fragment's Handler, which is how row actions reach the
                    // MSG_FINISH_ACTIVITY branch.
                    mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, 221, true, mContext);
                }
                mListView.setAdapter(mListAdapter);
                mListView.setDivider(null);
                mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
                }

                contentLayout.addView(mListView);
                // Row taps do nothing; row actions reach the fragment only through the adapter's
                // messages.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {

                    }
                });

                mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
                    @Override
                    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }

                    @Override
                    public void onRefresh() {
                        // Pull-down refresh reloads from page 1.
                        getList(1);

                    }

                    @Override
                    public void onMore(int pageNum) {
                        // Load-more requests the page number the list view supplies.
                        getList(pageNum);
                    }

                    @Override
                    public void onGetPageData() {

                    }
                });

                // The sheet goes to the list view, onComplete is called, and then the adapter is
                // notified to redraw.
                mListView.setData(sheet);
                mListView.onComplete();
                mListAdapter.notifyDataSetChanged();
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    int mTimes = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes with the first load from onCreateView. Every later resume,
        // usually a return from a screen opened here, reloads page 1.
        mTimes++;
        // First resume: mTimes becomes 1, no request. Second resume: mTimes is 2, page 1 is
        // reloaded.
        if (mTimes >= 2) {
            getList(1);
        }
    }

    @Override
    public void startGetData(int pageNum, String clientOrderId) {

        // The waiting view is shown before the request is sent.
        showWaitingView(mContext);

        MbMapCache param = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "UserSellOrderListSell");
        }
        // For mKey "12345" the MapKey is "12345@1501". PageNum goes as a string, and "icid"
        // carries the section id that getList passes in.
        param.put("MapKey", mKey + "@" + 1501);
        param.put("DataType", 1501);
        param.put("Callback", handler);
        param.put("PageNum", pageNum + "");
        param.put("icid", clientOrderId);

        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, param);
    }

    private void commitShare(String clientOrderId) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "CommitShare");
        }
        MbMapCache param = new MbMapCache();
        // The MapKey uses the suffix "CommitShare" instead of a number. The DataType 1023 matches
        // the handler branch that reads the ShareInfo reply.
        param.put("MapKey", mKey + "@" + "CommitShare");
        param.put("Callback", handler);
        param.put("DataType", 1023);
        param.put("ColumnType", 27);
        param.put("Id", clientOrderId);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, param);
    }


    /**
     * 获取列表
     */
    public void getList(int pageNum) {
        // Every load in this fragment goes through here with the section id from the arguments.
        startGetData(pageNum, mSectionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same hashCode key as the registration in onCreate.
        HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
    }
}
