/*
 * Loads a list of reasons from a data request, shows them as rows, and hands the chosen one back
 * to the caller. onCreate reads the request kind (datatype), cause type, section id and code from
 * the launching Intent, builds a Handler, and sends a RequireData message carrying that Handler as
 * the callback. When SearchFinished comes back, the handler copies each item's title into a string
 * list for the adapter and keeps the full sheet in causeSheet. A row tap reads the matching sheet
 * item by position, sets it as the activity result, sends a NotifyDataSetChanged message and
 * finishes.
 */
package com.zalviza.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.mall.model.AfterSaleInfo;
import com.zalviza.mall.model.AfterSaleSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class ReturnProdCauseActivity extends MbActivity {

    private final String TAG = "ReturnProdCauseActivity";

    private Context mContext = this;

    private MbTitleBar titlebar;

    private Handler handler;

    private MbListView list_causes;

    private listCause_Adapter mListAdapter;

    /**
     * Last response from the data request; the item-click handler indexes it by row position, so
     * the adapter's rows must stay in the same order as this sheet's items.
     */
    private AfterSaleSheetInfo causeSheet;

    /**
     * Per-instance prefix for the request's MapKey, set in onCreate from this activity's hashCode.
     */
    private String mKey;

    /**
     * Selects which request is sent, which title is shown, which extra goes into the request and
     * which notify code is sent on selection; 1193 is the default both here and when the Intent
     * lacks "datatype".
     */
    private int mDatatype = 1193;

    private String mCauseType;

    /**
     * Passed back untouched as an argument of the NotifyDataSetChanged message when a reason is
     * picked.
     */
    private int mSectionId;

    private String mCode;

    interface CauseType {
        public static final String cancelorder = "1";

        public static final String returnProd = "2";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a hashCode of 12345 gives mKey "12345", so a request with datatype 1193
        // uses the MapKey "12345@1193".
        mKey = hashCode() + "";

        setContentView(R.layout.return_prod_cause);

        Intent intent = getIntent();
        mCauseType = intent.getStringExtra("causetype");
        mSectionId = intent.getIntExtra("sectionid", 0);
        mDatatype = intent.getIntExtra("datatype", 1193);
        mCode = intent.getStringExtra("code");

        // Created before findViews and startGetData because startGetData puts this handler into
        // the request as its Callback; any exception during handling is caught and only printed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            switch (msg.arg1) {
                                case 1193:
                                case 1419:
                                case 1425:
                                case 1434:
                                    // 接收获取售后申请页面数据的回调
                                    causeSheet = (AfterSaleSheetInfo) msg.obj;
                                    // Success needs a non-null sheet whose errcode is exactly "0";
                                    // anything else shows the retry view with the sheet's message.
                                    if (causeSheet != null && causeSheet.getErrcode().equals("0")) {
                                        hideFailView();

                                        // Titles are copied in sheet order, so row i of the list
                                        // shows causeSheet.getItem(i).
                                        List<String> keys = new ArrayList<String>();
                                        for (int i = 0; i < causeSheet.size(); i++) {
                                            AfterSaleInfo cause = causeSheet.getItem(i);
                                            String str = cause.getMsgTitle();
                                            keys.add(str);
                                        }
                                        showContent(keys);
                                    } else {
                                        showFailView(false, true, false, R.drawable.img_shuaxin,
                                                causeSheet.getMessage());
                                    }

                                    break;
                            }
                            break;
                        case MessageConstant.SHOW_DIALOG:// 显示进度条
                            titlebar.showProgressBar();
                            break;

                        case MessageConstant.CLOSE_DIALOG:// 隐藏进度条
                            titlebar.hideProgressBar();
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Order matters: views must exist before the request can trigger progress-bar messages on
        // the title bar, and list_causes must be found before onClickListeners attaches its
        // listener.
        findViews();
        showWaitingView(mContext);
        startGetData();
        onClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        titlebar = (MbTitleBar) findViewById(R.id.titlebar);
        // Picks the title from the datatype; 1193 and any value other than 1419, 1425 or 1434 fall
        // through to the return_cause string.
        if (1419 == mDatatype) {
            titlebar.setTitle(getResources().getString(R.string.close_cause));
        } else if (1425 == mDatatype) {
            titlebar.setTitle(getResources().getString(R.string.refuse_cause));
        } else if (1434 == mDatatype) {
            titlebar.setTitle(getResources().getString(R.string.apply_cause));
        } else {
            titlebar.setTitle(getResources().getString(R.string.return_cause));
        }

        titlebar.setCurActivity(this);

        list_causes = (MbListView) findViewById(R.id.listview);
        list_causes.setVisibility(View.GONE);

        ImageTextView view = (ImageTextView) findViewById(R.id.failview);
        // Tapping the fail view shows the waiting view again and repeats the same request with the
        // same arguments.
        setFailView(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingView(mContext);
                startGetData();
            }
        });
    }

    private void startGetData() {
        MbMapCache mapArgs = new MbMapCache();

        if (MbConstant.DEBUG) {
            Log.e(TAG, "startGetData--mDatatype=" + mDatatype);
        }
        // The MapKey joins mKey and the datatype with "@", so each request kind from this instance
        // has its own key.
        mapArgs.put("MapKey", mKey + "@" + mDatatype);
        mapArgs.put("DataType", mDatatype);
        mapArgs.put("Callback", handler);

        // Datatype 1193 sends the cause type from the Intent, while 1419, 1425 and 1434 send the
        // code instead; no other value adds either extra.
        if (mDatatype == 1193) {
            mapArgs.put("type", mCauseType);
        }
        if ((mDatatype == 1419)
                || (mDatatype == 1425)
                || (mDatatype == 1434)) {
            mapArgs.put("code", mCode);
        }
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void showContent(List<String> listDatas) {
        // A null or empty title list keeps the list hidden, so the screen shows neither rows nor
        // the fail view.
        if (listDatas != null && listDatas.size() > 0) {
            list_causes.setVisibility(View.VISIBLE);

            showListView(listDatas);

        } else {
            list_causes.setVisibility(View.GONE);
        }

    }

    private void showListView(List<String> listDatas) {
        if (listDatas == null) {
            return;
        }

        // The adapter is created and attached only once; later calls only swap its data and
        // refresh.
        if (mListAdapter == null) {
            mListAdapter = new listCause_Adapter();
            list_causes.setAdapter(mListAdapter);
        }
        mListAdapter.setData(listDatas);
        mListAdapter.notifyDataSetChanged();

    }

    private void onClickListeners() {
        list_causes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (MbConstant.DEBUG) {
                    Log.e(TAG, "position : " + position);
                }
                // Position maps straight to the sheet item because the rows were built from the
                // sheet in the same order.
                AfterSaleInfo afterSale = causeSheet.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("causeid", afterSale.getSamiid());
                intent.putExtra("causetitle", afterSale.getMsgTitle());
                intent.putExtra("tip", afterSale.getTip());
                // The result carries the item's samiid, title and tip, and is set before finish so
                // the caller receives it.
                setResult(RESULT_OK, intent);

                // Datatypes 1419, 1425 and 1434 notify with codes 90001, 90009 and 90013 and the
                // reason title; every other datatype notifies with 90001 but passes the samiid
                // instead of the title.
                if (mDatatype == 1419) {
                    // 关闭订单回调
                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,
                            90001, mSectionId, afterSale.getMsgTitle());
                } else if (mDatatype == 1425) {
                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,
                            90009, mSectionId, afterSale.getMsgTitle());
                } else if (mDatatype == 1434) {
                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,
                            90013, mSectionId, afterSale.getMsgTitle());
                } else {
                    // 记录选择结果
                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,
                            90001, mSectionId, afterSale.getSamiid());
                }

                ReturnProdCauseActivity.this.finish();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows one text row per reason title; getItem and getItemId return placeholder values, so the
     * click handler looks items up in causeSheet rather than through the adapter.
     */
    private class listCause_Adapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private ViewHolder viewHolder;

        private List<String> listdatas;

        public listCause_Adapter() {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setData(List<String> datas) {
            this.listdatas = datas;
        }

        @Override
        public int getCount() {
            return null == listdatas ? 0 : listdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (listdatas == null) {
                return null;
            }
            if (position < 0 || position >= listdatas.size()) {
                return null;
            }

            String name = listdatas.get(position);

            // A recycled row already carries its ViewHolder in its tag, so views are looked up
            // only when a new row is inflated.
            View v = convertView;
            if (convertView == null) {
                v = mInflater.inflate(R.layout.return_prod_cause_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_title);
                viewHolder.spilt_line = v.findViewById(R.id.spilt_line);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Hides the divider on the last row only; the else branch is needed because a recycled
            // row may still have it hidden from an earlier position.
            if (position == getCount() - 1){
                viewHolder.spilt_line.setVisibility(View.GONE);
            } else {
                viewHolder.spilt_line.setVisibility(View.VISIBLE);
            }
            
            viewHolder.tv_name.setText(name);

            return v;
        }

    }

    private class ViewHolder {
        public TextView tv_name;

        public View spilt_line;
    }

}
