/*
 * Shows a gift list in a pull-to-refresh view, choosing its source from the "GiftListType" intent
 * extra. Requests go as RequireData messages to the application handler, and onSearchFinished
 * branches on the returned data type. List results rebuild the list view, a sub-item click fetches
 * gift detail (1213), which is shown in a dialog, and a buy button sends a purchase (1214) whose
 * success reloads page one. The sheet field holds the latest list result.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.GiftSheetInfoAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.GiftInfo;
import com.zalviza.show.model.GiftSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class MyGiftListActivity extends CommonListActivity {
    private final String TAG = "MyGiftListActivity";
    /**
     * Hash code of this instance as a string, used as the prefix of every MapKey sent here.
     */
    private String mKey;
    private int giftListType = GiftListType.All;
    private GiftSheetInfo sheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mKey and giftListType are assigned before super.onCreate runs.
        mKey = hashCode() + "";
        // A missing extra defaults to All, which selects data type 1212.
        giftListType = getIntent().getIntExtra("GiftListType", GiftListType.All);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        titleBar.setTitle(HardWare.getString(mContext, R.string.gift));
    }

    @Override
    public void getList(Handler handler, String pageNum) {
        MbMapCache map = new MbMapCache();
        // Own (1) requests 1200; All (0) or any other value keeps 1212.
        int dataType = 1212;
        if (GiftListType.Own == giftListType) {
            dataType = 1200;
        }
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetUserGiftList : " + dataType);
        }
        map.put("MapKey", this.mKey + "@" + dataType);
        map.put("DataType", dataType);
        map.put("Callback", handler);
        // Type is always "1", whichever list is requested.
        map.put("Type", "1");
        map.put("PageNum", pageNum + "");
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
    }

    /**
     * Item clicks only log in debug builds; gift actions come through the sub-item and buy-button
     * branches of onSearchFinished instead.
     */
    @Override
    public void onListItemClick(Handler handler, Object data) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "onListItemClick");
        }
    }

    @Override
    public void onSearchFinished(final Handler handler, final FrameLayout contentLayout,
            ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
            MbListAdapter mListAdapter, int dataType, Object data) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "onSearchFinished datatype : " + dataType);
        }
        // The single | evaluates both comparisons, but the result matches ||: true for either 1212
        // or 1200.
        if (1212 == dataType | 1200 == dataType) {
            final GiftSheetInfoAgent agent = DataProvider.getInstance(
                    mContext).getGiftSheetInfoAgent((String) data);
            sheet = (GiftSheetInfo) agent.getCurData();
            // A new list view is built for every result and replaces the old one after
            // removeAllViews.
            final PullRefreshListView giftListView = new PullRefreshListView(mContext, 30, true, true);
            contentLayout.removeAllViews();
            if (null == mListAdapter) {
                mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
                        77, true, mContext);
            }
            giftListView.setAdapter(mListAdapter);
            giftListView.setDivider(null);
            giftListView.setDividerHeight(0);
            contentLayout.addView(giftListView);
            final List<Object> list = mListAdapter.getData();
            giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Positions are shifted down by one and bounds-checked against the adapter's
                    // list, so position 0 gives -1 and is ignored, and position 1 maps to the
                    // first gift.
                    if (arg2 - 1 < 0 || arg2 - 1 >= list.size()) {
                        return;
                    }
                    onListItemClick(handler, list.get(arg2 - 1));
                }
            });
            giftListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                @Override
                public void onScroll(int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }

                @Override
                public void onRefresh() {
                    getList(handler, "1");
                }

                @Override
                public void onMore(int pageNum) {
                    getList(handler, pageNum + "");
                }

                @Override
                public void onGetPageData() {
                }
            });
            // The sheet goes to the list view, its data to the adapter, and the adapter is told to
            // redraw.
            giftListView.setData(sheet);
            mListAdapter.setData(sheet.getDatas());
            mListAdapter.notifyDataSetChanged();
            contentLayout.setVisibility(View.VISIBLE);
        }
        else if (MessageConstant.ItemOperateMsg.ClickSubItem == dataType) {
            // A sub-item click requests detail for that gift; the reply arrives as 1213.
            GiftInfo gift = (GiftInfo) data;
            getGiftDetail(gift.getId());
        } else if (MessageConstant.ItemOperateMsg.ClickBuyNowBtn == dataType) {
            GiftInfo gift = (GiftInfo) data;
            commitBuyGift(gift.getId());
        } else if (1213 == dataType) {
            // Gift detail is shown in an image-text dialog built from a fresh AlertDialog.
            final GiftInfo gift = (GiftInfo) data;
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            HardWare.showImageTextDialog(dialog, mContext, imagesNotifyer, gift);
        } else if (1214 == dataType) {
            final BaseInfo base = (BaseInfo) data;
            // Errno "0" toasts and reloads page one; otherwise the reply's message is toasted if
            // effective, else the network-error text.
            if (base.getErrno().equals("0")) {
                HardWare.ToastShort(mContext, base);
                // 刷新
                getList(handler, "1");
            } else if (Validator.isEffective(base.getMsg())) {
                HardWare.ToastShort(mContext, base);
            } else {
                HardWare.ToastShort(mContext, R.string.NetWorkException);
            }
        }
    }

    /**
     * Posts a 1213 request carrying the gift id under "Id".
     */
    private void getGiftDetail(String gfid) {
        MbMapCache map = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GiftDetail");
        }
        map.put("MapKey", mKey + "@" + 1213);
        map.put("DataType", 1213);
        map.put("Callback", handler);
        map.put("Id", gfid);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, map);
    }

    /**
     * Posts a 1214 purchase request carrying the gift id under "Id".
     */
    private void commitBuyGift(String gfid) {
        MbMapCache map = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "BuyGift");
        }
        map.put("MapKey", mKey + "@" + 1214);
        map.put("DataType", 1214);
        map.put("Callback", handler);
        map.put("Id", gfid);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, map);
    }

    /**
     * Values read from the "GiftListType" intent extra; Own selects data type 1200 and All selects
     * 1212.
     */
    public interface GiftListType {
        static final int Own = 1;
        static final int All = 0;
    };
}
