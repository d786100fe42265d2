/*
 * Shows a grid of categories for the data type read from the launching intent, and sends keyword
 * searches and suggestion requests on to list screens. onCreate builds the views and then a
 * Handler. It registers that Handler with HardWare under this activity's hash code, then posts a
 * category request to the application handler with the Handler as callback. Replies arrive as
 * SearchFinished messages whose arg1 is the data type: 1045 and 1035 carry a key for a
 * CategorySheetAgent whose data fills the grid, while 1049 and 1040 carry keyword suggestions for
 * the title bar. onDestroy unregisters the Handler.
 */
package com.zalviza.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.book.BookListActivity;
import com.zalviza.datacenter.CategorySheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.know.KnowListActivity;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MbActivity {
    private final String TAG = "SearchActivity";

    protected Context mContext;

    protected Handler handler;

    public MbTitleBar titleBar;

    private FrameLayout contentLayout;

    private ProgressDialog pDialog;

    private ImagesNotifyer imagesNotifyer;

    private MbListAdapter mListAdapter;

    /**
     * Hash-code string set in the constructor, joined with a data type as key@type (for example
     * 12345@1045) to form each request's MapKey.
     */
    private String mKey;

    /**
     * Only 1045 and 1035 lead to suggestions, searches or grid navigation; any other value,
     * including the default 998, still sends the category request.
     */
    private int dataType;

    /**
     * Created on the first non-empty result and reused afterwards, so later results only replace
     * its adapter.
     */
    private MbGridView mGridView;

    public SearchActivity() {
        mKey = "" + hashCode();
        mContext = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "CommonListActivity onCreate");
        }
        // The layout must be set before findViews looks up the title bar and content frame in it,
        // and setListener needs the title bar that findViews found.
        setContentView(R.layout.commonfragment_with_title);
        imagesNotifyer = new ImagesNotifyer();
        getData();
        findViews();
        setListener();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(
                HardWare.getString(mContext, R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the wait dialog with back closes the whole activity; touches outside it are
        // ignored.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // Created in onCreate on the main thread, so replies and image updates handled here change
        // views on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.SHOW_DIALOG:
                            titleBar.showProgressBar();
                            break;
                        case MessageConstant.CLOSE_DIALOG:
                            titleBar.hideProgressBar();
                            break;
                        case MessageConstant.ImageChanged:
                            // The message object is an image key string; after the notifier
                            // updates views for it, the adapter field redraws when it is set.
                            imagesNotifyer.UpdateView((String) msg.obj);

                            if (null != mListAdapter) {
                                mListAdapter.notifyDataSetChanged();
                            }
                            break;
                        case MessageConstant.SearchFinished:
                            if (MbConstant.DEBUG) {
                                Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
                            }
                            // For the category types the message object is only a lookup key; the
                            // data and error flag come from the agent held by DataProvider.
                            if (1045 == msg.arg1 || 1035 == msg.arg1) {
                                CategorySheetAgent agent = DataProvider.getInstance(mContext)
                                        .getCategorySheetAgent((String) msg.obj);
                                CategorySheetInfo data = (CategorySheetInfo) agent.getCurData();

                                showContent(data, agent.hasError());
                            } else if (1049 == msg.arg1 || 1040 == msg.arg1) {
                                KeyWordInfo data = (KeyWordInfo) msg.obj;
                                // Suggestions reach the title bar only for errno "0" and a
                                // non-empty keyword list; otherwise the current ones stay.
                                if (data.getErrno().equals("0")
                                        && data.getKeyWords() != null
                                        && data.getKeyWords().size() > 0) {
                                    titleBar.setAutoCompletTextView(mContext, data.getKeyWords());
                                }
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
        // Registered under hashCode(), the same id onDestroy passes to UnRegisterHandler.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
        // Must run after handler is assigned, because getCategory stores handler as the Callback
        // and would otherwise store null.
        getCategory(dataType);
    }

    /**
     * Picks one of four outcomes: null data hides the content and shows the fail view; errcode
     * "200" shows the fail view; a non-empty sheet fills the grid; an empty sheet shows the fail
     * view and passes the error flag and an optional message to showFailViewNoToast.
     */
    private void showContent(CategorySheetInfo data, boolean hasError) {
        if (null == data) {
            contentLayout.setVisibility(View.GONE);
            showFailView(true);
        } else {
            if ("200".equals(data.getErrcode())) {
                showFailView(true);
            } else if (null != data && data.size() > 0) {
                hideFailView();
                contentLayout.removeAllViews();
                if (null == mGridView) {
                    mGridView = (MbGridView) LayoutInflater.from(mContext).inflate(
                            R.layout.common_grid, null);
                    mGridView.setInScrollView(false);
                    mGridView.setNumColumns(4);
                    mGridView.setHorizontalSpacing(HardWare.dip2px(mContext, 10));
                    mGridView.setVerticalSpacing(HardWare.dip2px(mContext, 15));

                    mGridView.setSelector(new ColorDrawable(0));
                }

                MbListAdapter mbListAdapter = new MbListAdapter(LayoutInflater.from(context),
                        handler, imagesNotifyer, 100, true, context);
                // Flattens every category's subcategory list into one list, in order; two
                // categories with 3 and 5 subcategories give 8 cells, which fill 2 rows at 4
                // columns.
                final List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                for (int i = 0; i < data.size(); i++) {
                    CategoryInfo cate = data.getItem(i);
                    list.addAll(cate.getSubCategoryList());
                }
                mbListAdapter.setData(list);
                // Overrides the 15dp set when the grid was created, so the shown grid always uses
                // 10dp vertical spacing.
                mGridView.setVerticalSpacing(HardWare.dip2px(context, 10));
                mGridView.setAdapter(mbListAdapter);
                mbListAdapter.notifyDataSetChanged();

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
                        // arg2 is the cell position in the flattened list; type 1045 opens
                        // KnowListActivity with 1046 and type 1035 opens BookListActivity with
                        // 1036, each passing the subcategory id as Id.
                        CategoryInfo category = list.get(arg2);
                        if (1045 == dataType) {
                            Intent intent = new Intent(mContext,
                                    KnowListActivity.class);
                            intent.putExtra("DataType", 1046);
                            intent.putExtra("Id", category.getId());
                            mContext.startActivity(intent);
                        } else if (1035 == dataType) {
                            Intent intent = new Intent(mContext,
                                    BookListActivity.class);
                            intent.putExtra("DataType", 1036);
                            intent.putExtra("Id", category.getId());
                            mContext.startActivity(intent);
                        }
                    }
                });

                contentLayout.addView(mGridView);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                showFailView(true);
                // The server message is passed on only when errcode is "0"; for any other code
                // content stays null.
                String content = null;
                if ("0".equals(data.getErrcode())) {
                    content = data.getMessage();
                }
                showFailViewNoToast(hasError, content);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }
    }

    private void getData() {
        dataType = Integer.valueOf(getIntent().getIntExtra(
                "DataType", 998));
    }

    private void findViews() {
        // contentLayout is still null on the call from onCreate, so this clear only takes effect
        // if findViews runs again.
        if (null != contentLayout) {
            contentLayout.removeAllViews();
        }

        titleBar = (MbTitleBar) findViewById(R.id.titlebar);// 最上面标题栏
        titleBar.setCurActivity(this);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        contentLayout.setVisibility(View.GONE);
    }

    private void setListener() {
        titleBar.showAndSetSearchBarListner(new OnEditButtonClickListener() {

            @Override
            public void onClick(View inpView) {

            }

            @Override
            public void onEditTextChange(View inputtext, CharSequence s, int start, int before,
                    int count) {
                String str_text = s.toString();
                // Each text change that Validator accepts sends a new suggestion request, 1049 for
                // type 1045 and 1040 for type 1035.
                if (Validator.isEffective(str_text)) {
                    if (1045 == dataType) {
                        getSuggestWord(1049, str_text);
                    } else if (1035 == dataType) {
                        getSuggestWord(1040, str_text);
                    }
                }
            }

            @Override
            public void onEditButtonClick(View v, View inputtext) {
                // Opens the matching list screen with the keyword as Id: 1048 for
                // KnowListActivity, 1039 for BookListActivity; text Validator rejects does
                // nothing.
                String keyword = ((EditText) inputtext).getText().toString();
                if (Validator.isEffective(keyword)) {
                    if (1045 == dataType) {
                        Intent intent = new Intent(mContext, KnowListActivity.class);
                        intent.putExtra("DataType", 1048);
                        intent.putExtra("Id", keyword);
                        mContext.startActivity(intent);
                    } else if (1035 == dataType) {
                        Intent intent = new Intent(mContext,
                                BookListActivity.class);
                        intent.putExtra("DataType",
                                1039);
                        intent.putExtra("Id", keyword);
                        mContext.startActivity(intent);
                    }
                }
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
    }

    /**
     * Posts MapKey (mKey@dataType), Callback and DataType as a RequireData message to the
     * application handler; the reply is handled in the SearchFinished case.
     */
    private void getCategory(int dataType) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "startGetSections");
        }
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", "" + mKey + "@" + dataType);
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", dataType);

        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }

    /**
     * The dataType parameter shadows the field, so MapKey and DataType carry the suggestion type,
     * for example 12345@1049, which differs from the category request's key.
     */
    private void getSuggestWord(final int dataType, String keyword) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "getSuggestWord");
        }
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", "" + mKey + "@" + dataType);
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", dataType);
        mapArgs.put("KeyWord", keyword);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);

    }

}
