/*
 * Lists posts through the list framework of CommonListActivity: getList builds each page request,
 * and onSearchFinished renders the reply. With an "Id" extra it requests type 1225 for that user,
 * otherwise type 1171. Tapping the title bar opens a dialog that picks one of three filters and
 * reloads page 1. A reply is routed by its errcode: "200" opens the login screen, "1" shows the
 * server message, anything else but "0" shows a network error, and "0" fills a pull-to-refresh
 * list that pages on demand.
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
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.PostSheetInfoAgent;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.know.model.PostInfo;
import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子列表
 */
public class MyPostListActivity extends CommonListActivity {

    private static final String TAG = "MyPostListActivity";
    /**
     * Identity hash of this activity, used as the MapKey prefix; a hash of 12345 with type 1225
     * gives "12345@1225".
     */
    private int mKey;

    /**
     * May be absent, and whether it is effective decides between data types 1225 and 1171.
     */
    private String furid; //用户ID

    /**
     * Index into filters, also sent as the "Filter" request value and used to restore the title.
     */
    private int filter = 0;

    List<String> filters;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so any request made while the base class is
        // created already carries the key and user id.
        mKey = this.hashCode();
        furid = getIntent().getStringExtra("Id");
        super.onCreate(savedInstanceState);
        init();
        setListener();
    }

    private void init() {
        // The list order defines the filter values: all is 0, sent is 1 and reply is 2.
        filters = new ArrayList<String>();
        filters.add(HardWare.getString(mContext, R.string.all));
        filters.add(HardWare.getString(mContext, R.string.post_send));
        filters.add(HardWare.getString(mContext, R.string.post_reply));

        titleBar.setTitle(HardWare.getString(mContext, R.string.all));
        titleBar.showThirdTitle(true);

        // The retry button shows the spinner and reloads from page 1.
        setFailView((ImageTextView) findViewById(R.id.failview),
                new View.OnClickListener() { //失败页按钮
                    @Override
                    public void onClick(View arg0) {
                        showWaitingView(mContext);
                        getList(handler, "1");
                    }
                });
    }

    private void setListener() {
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder showChoose = new AlertDialog.Builder(mContext);
                // The dialog is built before the item listener so the listener can dismiss it
                // after a choice.
                AlertDialog dialog = showChoose.create();
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The chosen position becomes the filter. Picking the second entry sends
                        // Filter "1", sets the title and reloads page 1.
                        filter = position;
                        titleBar.setTitle(filters.get(position));
                        getList(handler, "1");
                        dialog.dismiss();
                    }
                };
                HardWare.showListDialog(false,
                        dialog, null, filters, listener, null, null, null, null);
            }
        });
    }

    @Override
    public void getList(Handler target, String page) {
        int dataType;
        if (Validator.isEffective(furid)) {
            dataType = 1225;
        } else {
            dataType = 1171;
        }
        if (MbConstant.DEBUG)
            Log.d(TAG, "GetPostList : " + dataType);
        MbMapCache mapArgs = new MbMapCache();
        // Replies are posted back to this activity's own handler field.
        mapArgs.put("MapKey", mKey + "@" + dataType); // handler里取出用
        mapArgs.put("Callback", handler); //自己传自己的handler
        mapArgs.put("PageNum", page);
        mapArgs.put("Id", furid);
        mapArgs.put("Filter", "" + filter);
        mapArgs.put("DataType", dataType);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }

    @Override
    public void onListItemClick(Handler target, Object info) {
        // The item must be a PostInfo; its id is the only value passed to the detail screen.
        PostInfo post = (PostInfo) info;
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("Id", post.getId());
        mContext.startActivity(intent);
    }

    @Override
    public void onSearchFinished(Handler handler,
                                 FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,
                                 PullRefreshListView mListView, MbListAdapter mListAdapter, int dataType, Object result) {
        if (MbConstant.DEBUG)
            Log.d(TAG, "onSearchFinished datatype = " + dataType);
        // Only the two post-list data types are handled; other results are ignored here.
        if (1171 == dataType || 1225 == dataType) {
            PostSheetInfoAgent agent = DataProvider.getInstance(mContext).getPostSheetInfoAgent((String) result);
            final PostSheetInfo sheet = (PostSheetInfo) agent.getCurData();
            // The content area is emptied before every outcome, so a failed reload leaves no stale
            // list behind.
            contentLayout.removeAllViews();
            // Errcode "200" shows a refresh fail view and also opens LoginActivity with Type 1.
            if ("200".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("Type", 1);
                startActivity(intent);
            } else if ("1".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, false, R.drawable.tiezi, sheet.getMessage());
            } else if (!"0".equals(sheet.getErrcode())) {
                contentLayout.setVisibility(View.GONE);
                showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
            } else {
                if (sheet != null && sheet.size() > 0) {
                    titleBar.setTitle(filters.get(filter));
                    hideFailView();

                    contentLayout.setVisibility(View.VISIBLE);
                    // A list view and its adapter are created only when none was passed in; the
                    // adapter keeps this first page's data.
                    if (mListView == null) {
                        mListView = new PullRefreshListView(mContext, 50, true, true);
                        mListView.setFootMode(1);
                        mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
                        mListView.setDividerHeight(1);
                        mListView.setVerticalScrollBarEnabled(true);
                        if (mListAdapter == null) {
                            mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesNotifyer, 70, true, mContext);
                        }
                        mListAdapter.setData(sheet.getDatas());
                        mListView.setAdapter(mListAdapter);
                        mListAdapter.notifyDataSetChanged();
                    }

                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                                View arg1, int arg2, long arg3) {
                            // Positions are shifted by one: position 1 is the first post, and
                            // position 0 or any position past the last post is ignored.
                            if (arg2 - 1 < 0 || arg2 - 1 >= sheet.getDatas().size()) {
                                return;
                            }
                            Object info = sheet.getDatas().get(arg2 - 1);
                            onListItemClick(handler, info);
                        }
                    });
                    mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            // Pull-down reloads page 1, and onMore requests the page number the
                            // list reports as next.
                            getList(handler, "" + 1);
                        }

                        @Override
                        public void onMore(int nextPageNum) {
                            getList(handler, nextPageNum + "");
                        }

                        @Override
                        public void onScroll(int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void onGetPageData() {
                        }
                    });
                    // The list is re-added to the cleared layout and given the sheet, and
                    // onComplete receives the agent's error flag.
                    contentLayout.addView(mListView);
                    mListView.setData(sheet);
                    mListView.onComplete(agent.hasError());
                } else {
                    String content;
                    // An empty sheet shows the server's message when it is effective, otherwise
                    // the network-exception text.
                    if (Validator.isEffective(sheet.getMessage())) {
                        content = sheet.getMessage();
                    } else {
                        content = HardWare.getString(mContext, R.string.NetWorkException);
                    }
                    contentLayout.setVisibility(View.GONE);
                    showFailView(false, true, false, R.drawable.tiezi, content);
                }
            }
        }
    }
}
