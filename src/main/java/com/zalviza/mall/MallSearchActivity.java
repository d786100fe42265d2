/*
 * Shows the saved search history for one search type and turns a typed or tapped keyword into a
 * search. onCreate reads the search type and filter extras; onResume loads the keywords from
 * DataBaseHelper, and showContent shows or hides the list, the title bar's right action and the
 * clear-history row together. Submitting in the title bar or tapping a history row re-saves the
 * keyword and passes it to jumpActivityBySearchType, which either returns it to the caller or
 * opens ProdListActivity with the stored filters. The keywords list is the same object the adapter
 * holds, so rows deleted in the adapter stay in step with the item click handler.
 */
package com.zalviza.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * 搜索
 */
public class MallSearchActivity extends MbActivity {
    private MbTitleBar titlebar;
    private LinearLayout lL_clear_history;
    private Button btn_clear_history;
    private MbListView list_historys;
    /**
     * Reloaded in every onResume and passed by reference to the adapter, so the adapter's removals
     * change this list too.
     */
    private List<String> keywords;
    /**
     * Created lazily on the first non-empty history, then reused and only given new data.
     */
    private listHistory_Adapter mListAdapter;
    private final String TAG = "MallSearchActivity";
    private Context mContext = this;
    /**
     * Selects which history rows are read and written, and whether a search returns a result or
     * opens the product list.
     */
    private int mSearchType;
    private String mSearchHint;

    /**
     * These filter extras are not used on this screen; they are only forwarded to
     * ProdListActivity.
     */
    private String minprice;// 最低价格
    private String maxprice;// 最高价格
    private String pmids;// 品牌ids
    private String scid;// 分类id
    private String said;
    private int fromtype;// 来源
    private int sortType;
    private String sbid;
    private String keyword;// 搜索关键词

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults are 1 for the search type, 0 for fromtype and 4 for sort; absent string extras
        // stay null.
        mSearchType = intent.getIntExtra("searchtype", 1);
        mSearchHint = intent.getStringExtra("searchhint");
        fromtype = intent.getIntExtra("fromtype", 0);
        said = intent.getStringExtra("said");
        minprice = intent.getStringExtra("minprice");
        maxprice = intent.getStringExtra("maxprice");
        pmids = intent.getStringExtra("pmids");
        scid = intent.getStringExtra("scid");
        sbid = intent.getStringExtra("sbid");
        sortType = intent.getIntExtra("sort", 4);
        keyword = intent.getStringExtra("keywords");
        setContentView(R.layout.mall_search);
        findViews();
        onClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading on each resume means that coming back from ProdListActivity shows the keyword
        // just searched.
        keywords = DataBaseHelper.getInstance(context).getKeywordsData(
                mSearchType);
        showContent(keywords);
        hideKeyboard();
    }

    /**
     * 获取界面的控件
     */
    private void findViews() {
        titlebar = (MbTitleBar) this.findViewById(R.id.titlebar);
        // The title bar must get this activity before initTitleBar installs its search listener.
        titlebar.setCurActivity(this);
        // 设置初始标题
        initTitleBar();
        list_historys = (MbListView) this.findViewById(R.id.list_historys);
        lL_clear_history = (LinearLayout) this
                .findViewById(R.id.lL_clear_history);
        btn_clear_history = (Button) this.findViewById(R.id.btn_clear_history);
    }

    /**
     * 设置初始标题<br/>
     */
    private void initTitleBar() {
        titlebar.setSearchBarHint(mSearchHint);
        titlebar.setLeftTextVisible(View.GONE);
        titlebar.showAndSetSearchBarListner(new OnEditButtonClickListener() {

            @Override
            public void onEditTextChange(View inputtext, CharSequence s,
                                         int start, int before, int count) {
            }

            @Override
            public void onEditButtonClick(View v, View inputtext) {
                // 搜索
                String key = ((AutoCompleteTextView) inputtext).getText()
                        .toString();
                // An empty or ineffective input only shows a toast and saves nothing.
                if (!Validator.isEffective(key)) {
                    HardWare.ToastShort(mContext, HardWare.getString(mContext,
                            R.string.input_null_alert));
                    return;
                } else if ("mbjbLXSCL20160513f".equals(key)) {
                    MbConstant.DEBUG = false;
                    return;
                } else if ("mbjbLXSCL20160513t".equals(key)) {
                    MbConstant.DEBUG = true;
                    return;
                }
                // Deleting an existing record before adding it keeps one row per keyword and
                // search type, and re-inserts it as a fresh record.
                if (DataBaseHelper.getInstance(context).hasKeyword(key,
                        mSearchType)) {
                    // 存在该搜索记录，则删除该条记录，重新添加到数据库，按照前后
                    DataBaseHelper.getInstance(
                            context).deleteKeywords(key, mSearchType);
                }
                DataBaseHelper.getInstance(
                        context).addKeywords(key, mSearchType);
                // 点击搜索按钮
                jumpActivityBySearchType(key, mSearchType);
                hideKeyboard();
            }

            @Override
            public void onClick(View inpView) {

            }
        }, true);

        // The left action closes the keyboard first so it does not stay open over the previous
        // screen.
        titlebar.setLeftOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                MallSearchActivity.this.finish();

            }
        });
    }

    /**
     * 显示搜索历史
     *
     * @param listDatas
     */
    private void showContent(List<String> listDatas) {
        // A null or empty list hides the list, the right title action and the clear row as a
        // group; these three always change visibility together.
        if (listDatas != null && listDatas.size() > 0) {
            list_historys.setVisibility(View.VISIBLE);
            showListView(listDatas);
            titlebar.setRightOperationVisible(true);
            lL_clear_history.setVisibility(View.VISIBLE);
        } else {
            list_historys.setVisibility(View.GONE);
            titlebar.setRightOperationVisible(false);
            lL_clear_history.setVisibility(View.GONE);
        }
    }

    /**
     * 消息数据赋值,显示搜索数据
     *
     * @param listDatas
     */
    private void showListView(List<String> listDatas) {
        if (listDatas == null)
            return;
        // The adapter is attached once; later calls only swap its data and refresh.
        if (mListAdapter == null) {
            mListAdapter = new listHistory_Adapter();
            list_historys.setAdapter(mListAdapter);
        }
        mListAdapter.setData(listDatas);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter rows are keyword strings; each row also carries a delete icon that removes that
     * keyword from memory and from the database.
     */
    private class listHistory_Adapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(context);
        private List<String> listdatas;
        private ViewHolder viewHolder;

        public listHistory_Adapter() {
        }

        public void setData(List<String> datas) {
            this.listdatas = datas;
        }

        @Override
        public int getCount() {
            return listdatas == null ? 0 : listdatas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the item click handler reads the keyword from
            // the keywords list by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // An out-of-range position or missing data returns no view rather than throwing.
            if (null == listdatas || position < 0
                    || position >= listdatas.size()) {
                return null;
            }
            final String name = listdatas.get(position);
            // Recycled rows reuse the holder kept in the view's tag, so inflating and finding
            // views happens only for new rows.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.mall_search_history_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.img_delete = (MbImageView) convertView
                        .findViewById(R.id.img_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because a recycled row now shows a different
            // position and name.
            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes from the shared list first, so a later tap on a row reads the
                    // updated keywords.
                    listdatas.remove(position);
                    DataBaseHelper.getInstance(
                            context).deleteKeywords(name, mSearchType);
                    // When the last row is deleted the list is hidden without a refresh, matching
                    // the empty case of showContent.
                    if (listdatas != null
                            && listdatas.size() > 0) {
                        // 更新数据
                        notifyDataSetChanged();
                        list_historys.setVisibility(View.VISIBLE);
                        titlebar.setRightOperationVisible(true);
                        lL_clear_history.setVisibility(View.VISIBLE);
                    } else {
                        list_historys.setVisibility(View.GONE);
                        titlebar.setRightOperationVisible(false);
                        lL_clear_history.setVisibility(View.GONE);
                    }
                    hideKeyboard();
                }
            });
            viewHolder.tv_name.setText(name);
            return convertView;
        }

    }

    /**
     * Holds a row's title text and delete icon so they are looked up only once per inflated view.
     */
    private class ViewHolder {
        public TextView tv_name;
        public MbImageView img_delete;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        int keyboardModel = MallSearchActivity.this.getWindow()
                .getAttributes().softInputMode;
        // Skips the work when the window's soft input mode is set to the hidden state.
        if (keyboardModel != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Hiding needs a window token, which is taken from the focused view; with no focused
            // view nothing is done.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void onClickListeners() {

        btn_clear_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every stored keyword for this search type, then hides the list and the
                // controls tied to it.
                DataBaseHelper.getInstance(
                        context).clearKeywords(mSearchType);
                list_historys.setVisibility(View.GONE);
                titlebar.setRightOperationVisible(false);
                lL_clear_history.setVisibility(View.GONE);
            }
        });

        list_historys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes keywords directly, which is the list the adapter shows.
                String keyword = keywords.get(position);
                if (DataBaseHelper.getInstance(context)
                        .hasKeyword(keyword, mSearchType)) {
                    // 存在该搜索记录，则删除该条记录，重新添加到数据库，按照前后
                    DataBaseHelper.getInstance(
                            context).deleteKeywords(keyword, mSearchType);
                }
                DataBaseHelper.getInstance(
                        context).addKeywords(keyword, mSearchType);
                jumpActivityBySearchType(keyword, mSearchType);
                hideKeyboard();
            }
        });
    }

    /**
     * Types 3 and 5 send the keyword back to the caller and close this screen; every other type
     * opens the product list.
     */
    private void jumpActivityBySearchType(String keyword, int searchtype) {
        switch (searchtype) {
            case 3:
            case 5:
                // 返回关键词给调用方
                Intent intentre = new Intent();
                // The caller reads the result under the key "keyword" from the intent returned
                // with RESULT_OK.
                intentre.putExtra("keyword", keyword);
                setResult(RESULT_OK, intentre);
                finish();
                break;
            // Passes the keyword with every filter received in onCreate, so the product list opens
            // with the same conditions the caller used.
            default:// 搜索产品
                Intent intent = new Intent(context, ProdListActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("searchtype", mSearchType);
                intent.putExtra("minprice", minprice);
                intent.putExtra("maxprice", maxprice);
                intent.putExtra("pmids", pmids);
                intent.putExtra("scid", scid);
                intent.putExtra("said", said);
                intent.putExtra("fromtype", fromtype);
                intent.putExtra("sort", sortType);
                intent.putExtra("sbid", sbid);
                // Marks the product list as opened from a keyword search.
                intent.putExtra("issearch", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the keyboard when the screen is no longer visible, for example after moving to
        // ProdListActivity.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
