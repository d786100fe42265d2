/*
 * Lists shows: another user's published shows when an "Id" extra was passed, otherwise the user's
 * own drafts together with their published shows. For another user, getList sends a 1224 request
 * at once. For the user's own list, it first sends a 1274 request for drafts; that reply stores
 * editSheet and then sends a 1170 request for the page saved in mSavePageNo. Every reply comes
 * back through onSearchFinished, keyed by data type, where 1170 and 1224 build the pull-refresh
 * list and 1271 reports a deletion and reloads page 1. A tap on a draft opens the editor and a tap
 * on a published show opens its detail page; a long press deletes either kind.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ShowPictureSheetAgent;
import com.zalviza.show.ShowDetailActivity;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.user.model.MyShowPictureSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class MyShowListActivity extends CommonListActivity {

    private static final String TAG = "MyShowListActivity";
    private ShowEditSheetInfo editSheet;
    private String furid;
    /**
     * Ties this instance's requests together: each MapKey is mKey, "@" and the data type, so a
     * hash of 12345 asking for drafts gives "12345@1274".
     */
    private int mKey = hashCode();
    /**
     * Page asked for by the last getSaveShowList call, kept so the 1274 reply can ask for the same
     * page of 1170; it starts at "1" for the first load.
     */
    private String mSavePageNo = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so furid is already set if the base class's setup calls
        // getList; when Validator.isEffective rejects it, the list is the user's own.
        furid = getIntent().getStringExtra("Id");
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        if (Validator.isEffective(furid)) {
            titleBar.setTitle(HardWare
                    .getString(mContext, R.string.ta_baby_show));
        } else {
            titleBar.setTitle(HardWare
                    .getString(mContext, R.string.my_baby_show));
        }

        // Tapping the fail view shows the waiting view and reloads from page 1, taking the same
        // route as a pull-to-refresh.
        setFailView((ImageTextView) findViewById(R.id.failview),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showWaitingView(mContext);
                        getList(handler, "1");
                    }

                });
    }

    /**
     * Own lists go through the drafts request first, since the published-show request for them
     * needs the drafts from its reply.
     */
    @Override
    public void getList(Handler handler, String pageno) {
        if (Validator.isEffective(furid)) {
            // Another user's list asks for the page number that was passed in.
            getShowList(1224, pageno);
        } else {
            getSaveShowList(pageno);
        }
    }

    /**
     * Drafts reopen in ShowEditorActivity, found by their timestamp, while published shows open
     * ShowDetailActivity by media id.
     */
    @Override
    public void onListItemClick(Handler handler, Object o) {
        PictureInfo picinfo = (PictureInfo) o;
        int type = picinfo.getType();

        if (MbConstant.DEBUG) {
            Log.d(TAG, "type : " + type);
        }

        if (picinfo.isFromDraft()) {
            Intent upshowIntent = new Intent(context, ShowEditorActivity.class);

            // Only types 1, 2 and 3 are forwarded; any other type leaves the "type" extra unset.
            switch (type) {
                case 1:
                    upshowIntent.putExtra("type", 1);
                    break;
                case 2:
                    upshowIntent.putExtra("type", 2);
                    break;
                case 3:
                    upshowIntent.putExtra("type", 3);
                    break;
            }

            upshowIntent.putExtra("IsDraft", true);
            upshowIntent.putExtra("DraftTimeStamp", picinfo.getTimeStamp());
            mContext.startActivity(upshowIntent);

        } else {
            Intent showIntent = new Intent(mContext, ShowDetailActivity.class);
            showIntent.putExtra("PictureId", picinfo.getMediaId());
            // As for drafts, any type other than 1, 2 or 3 leaves "ColumnType" unset.
            switch (type) {
                case 1:
                    showIntent.putExtra("ColumnType", 1);
                    break;
                case 2:
                    showIntent.putExtra("ColumnType", 2);
                    break;
                case 3:
                    showIntent.putExtra("ColumnType", 3);
                    break;
            }
            mContext.startActivity(showIntent);
        }
    }

    /**
     * Handles every reply for this screen; replies of any other data type are ignored.
     */
    @Override
    public void onSearchFinished(final Handler handler,
                                 final FrameLayout layout_content,
                                 ImagesNotifyer imagesNotifyer,
                                 PullRefreshListView listView,
                                 MbListAdapter mListAdapter, int dataType,
                                 Object data) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "onSearchFinished datatype = " + dataType);
        }

        if (1170 == dataType
                || 1224 == dataType) {

            // For list replies, data is the key that finds the agent holding the parsed sheet.
            ShowPictureSheetAgent agent = DataProvider.getInstance(mContext)
                    .getMyShowPictureSheetAgent((String) data);

            MyShowPictureSheetInfo sheetInfo = (MyShowPictureSheetInfo) agent
                    .getCurData();

            // The old list is removed before any outcome, so an error reply also leaves no stale
            // rows behind.
            layout_content.removeAllViews();

            // Any errcode other than "0" shows a fail view and returns before the list is built:
            // "200" also opens LoginActivity with Type 1, "1" shows the sheet's own message, and
            // anything else shows the network-exception text.
            if (!"0".equals(sheetInfo.getErrcode())) {
                if ("200".equals(sheetInfo.getErrcode())) {

                    layout_content.setVisibility(View.GONE);
                    showFailView(true, true, true,
                                 R.drawable.img_shuaxin,
                                 getString(R.string.click4refresh));

                    Intent loginIntent = new Intent(mContext,
                            LoginActivity.class);
                    loginIntent.putExtra("Type", 1);
                    startActivity(loginIntent);
                } else {
                    if ("1".equals(sheetInfo.getErrcode())) {
                        layout_content.setVisibility(View.GONE);
                        showFailView(false, true, false,
                                     R.drawable.mengbaoxiu, sheetInfo.getMessage());
                    } else {
                        layout_content.setVisibility(View.GONE);
                        showFailView(false, true, true,
                                     R.drawable.img_shuaxin,
                                     getString(R.string.NetWorkException));
                    }
                }

                return;

            }

            if (sheetInfo != null && sheetInfo.size() > 0) {

                hideFailView();
                layout_content.setVisibility(View.VISIBLE);

                // The list view and its adapter are built only when none is passed in; a list view
                // that is passed in keeps the adapter it already has.
                if (listView == null) {
                    listView = new PullRefreshListView(mContext, 50, true,
                            true);
                    listView.setFootMode(1);
                    listView.setDivider(getResources().getDrawable(
                            R.color.list_divider_color));
                    listView.setDivider(null);
                    listView.setDividerHeight(HardWare.dip2px(mContext, 10.0F));
                    listView.setVerticalScrollBarEnabled(false);

                    if (mListAdapter == null) {
                        mListAdapter = new MbListAdapter(listView,
                                LayoutInflater.from(mContext), handler,
                                imagesNotifyer,
                                69, true, mContext);
                    }

                    mListAdapter.setData(sheetInfo.getDatas());
                    listView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                }

                // The listeners below read rows from this list, the one the adapter holds right
                // now.
                final List<Object> list = mListAdapter.getData();

                // positions are shifted by one for the pull-refresh header
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Object o = list.get(position - 1);
                        onListItemClick(handler, o);
                    }
                });

                // A long press asks to confirm deletion; returning true consumes the press so the
                // tap handler does not also fire.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        final PictureInfo info = (PictureInfo) list.get(position - 1);
                        final AlertDialog dialog = new AlertDialog.Builder(
                                mContext).create();

                        View.OnClickListener laterListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // A draft is deleted locally and the list reloads at once, while a
                                // published show waits for the 1271 reply before reloading.
                                if (info.isFromDraft()) {
                                    DataProvider
                                            .getInstance(mContext)
                                            .deleteShowEdit(info.getTimeStamp());
                                    getList(handler, "1");
                                } else {
                                    deleteMyShow(info.getMediaId());
                                }
                                dialog.dismiss();
                            }
                        };

                        // Only the confirm button gets a listener; cancel is passed null.
                        HardWare.showDialog(dialog,
                                getString(R.string.delete), "",
                                getString(R.string.sure),
                                getString(R.string.cancel), laterListener, null);

                        return true;
                    }
                });

                listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                    public void onRefresh() {
                        getList(handler, "1");
                    }

                    // onMore passes the next page number as a string to the request for either
                    // list.
                    public void onMore(int nextPageNum) {
                        getList(handler, nextPageNum + "");
                    }

                    public void onScroll(int firstVisiblePosition,
                                         int visabaleCount, int totalCount) {
                    }

                    @Override
                    public void onGetPageData() {
                    }

                });
                // Added to layout_content, which was emptied above, so only one list is shown.
                layout_content.addView(listView);
                listView.setData(sheetInfo);
                // Lets the list end its refresh or load-more state and tells it whether the agent
                // reported an error.
                listView.onComplete(agent.hasError());
            } else {
                // An empty sheet shows its message or, when it has none, the network-exception
                // text, with the same image and flags as the errcode "1" case.
                String failMsg = "";

                if (Validator.isEffective(sheetInfo.getMessage())) {
                    failMsg = sheetInfo.getMessage();
                } else {
                    failMsg = HardWare.getString(mContext,
                            R.string.NetWorkException);
                }
                layout_content.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.mengbaoxiu, failMsg);
            }
        } else if (1271 == dataType) {
            // Reply to deleteMyShow: errno "0" shows the result, or the success string when it has
            // no message, and reloads page 1; any other errno only shows the result.
            BaseInfo result = (BaseInfo) data;

            if ("0".equals(result.getErrno())) {

                if (Validator.isEffective(result.getMsg())) {
                    HardWare.ToastShort(mContext,
                            result);
                } else {
                    HardWare.ToastShort(mContext,
                            R.string.seccess);
                }

                getList(handler, "1");
            } else {
                HardWare.ToastShort(mContext,
                        result);
            }

        } else if (1274 == dataType) {
            // Keeps the drafts so getShowList can send them along with the published-show request;
            // later pages get none, as the drafts already head page 1.
            editSheet = "1".equals(mSavePageNo) ? (ShowEditSheetInfo) data : new ShowEditSheetInfo();
            // Sends the published-show request only after the drafts have arrived, so editSheet is
            // set for page 1 by the time the request is built.
            getShowList(1170, mSavePageNo);
        }
    }

    /**
     * Builds one request for the application handler, with handler as the reply target and the
     * data type in both the MapKey and DataType. For another user's list, editSheet stays null
     * unless a 1274 reply has set it.
     */
    private void getShowList(int datatype, String pageno) {
        MbMapCache msg = new MbMapCache();

        if (MbConstant.DEBUG) {
            Log.d(TAG, "getShowList dataType : " + datatype);
        }
        msg.put("MapKey", mKey + "@" + datatype);
        msg.put("Callback", handler);
        msg.put("PageNum", pageno);
        msg.put("Id", furid);
        msg.put("ShowEditSheetInfo",editSheet);// 如果有草稿把草稿一并发出
        msg.put("DataType", datatype);

        // request is handed to the application handler
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, msg);
    }

    /**
     * Saves pageno first, because the 1274 reply reads mSavePageNo to choose the 1170 page; the
     * request carries no Id.
     */
    private void getSaveShowList(String pageno) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "getSaveShowList");
        }
        mSavePageNo = pageno;

        MbMapCache msg = new MbMapCache();
        msg.put("MapKey", mKey + "@" + 1274);
        msg.put("Callback", handler);
        msg.put("PageNum", pageno);

        msg.put("DataType", 1274);

        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, msg);

    }

    /**
     * Sends the media id under 1271; the list reloads only when the reply reports errno "0".
     */
    private void deleteMyShow(String pictureId) {

        if (MbConstant.DEBUG) {
            Log.d(TAG, "DeleteMyshow");
        }

        MbMapCache msg = new MbMapCache();
        msg.put("MapKey", mKey + "@" + 1271);
        msg.put("Callback", handler);
        msg.put("Id", pictureId);
        msg.put("DataType", 1271);
        HardWare.sendMessage(
                MbApplication.getHandler(),
                MessageConstant.RequireData,
                msg);
    }

}
