/*
 * Shows one page of promotion activities inside the tab pager, as a pull-to-refresh list loaded
 * page by page with data-type 1396 requests. A response carries an agent key in msg.obj. The
 * handler uses it to fetch the ActSheetInfoAgent from DataProvider and passes the agent's current
 * data to showContent, which chooses between the fail view and the list. ImageChanged messages go
 * through the shared ImagesNotifyer, which the list adapter was created with. isRequestedData is
 * true from startGetData() until a response arrives, and onCreateView skips its initial load while
 * it is set.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.ActSheetInfoAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.mall.model.ActSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

public class MallPromActsFragment extends BaseFragment {

    private String TAG = MallPromActsFragment.class.getSimpleName();
    private FrameLayout fl_content;
    private PullRefreshListView mListView;
    private String mSacid;
    private Handler mHandler;
    private int mKey;
    private ImagesNotifyer imagesNotifyer;
    private MbListAdapter mListAdapter;
    private Context mContext;
    /**
     * Set by the no-argument startGetData() and cleared on each 1396 response; read by
     * onCreateView and exposed to the pager through isRequestedData().
     */
    private boolean isRequestedData = false;
    
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mContext = getActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = hashCode();
        imagesNotifyer = new ImagesNotifyer();
        // Without arguments, mSacid stays null and every request carries a null sacid.
        if(getArguments() != null){
        	mSacid = getArguments().getString("sectionId");
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            if (1396 == msg.arg1) {
                                // The flag is cleared before the response is processed, so an
                                // exception further down still leaves the page free to request
                                // again.
                                isRequestedData = false;
                                // msg.obj holds the key of the agent that DataProvider filled for
                                // this request.
                                ActSheetInfoAgent agent = DataProvider.getInstance(mContext).getActSheetInfoAgent((String)msg.obj);
                                ActSheetInfo sheet = (ActSheetInfo)agent.getCurData();
                                showContent(sheet, agent.hasError());
                            }
                            break;
                        case MessageConstant.ImageChanged: {
                            // Forwards the changed image's string key so the notifyer can update
                            // the views registered for it.
                            imagesNotifyer.UpdateView((String)msg.obj);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_only_framelayout, container, false);
        // fl_content must be assigned first, because initPullRefreshListView adds the list into
        // it.
        fl_content = (FrameLayout)root.findViewById(R.id.fl_content);
        initPullRefreshListView();
        setFailView((ImageTextView)root.findViewById(R.id.failview), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWaitingView(mContext);
                startGetData(mSacid, "1");
            }
        });
        showWaitingView(mContext);
        // When the pager already called startGetData() and no response has arrived, rebuilding the
        // view does not send a duplicate request.
        if(!isRequestedData)startGetData();
        return root;
    }
    
    @Override
    public boolean isRequestedData() {
    	return isRequestedData;
    }
    
    @Override
    public void startGetData() {
    	showWaitingView(mContext);
    	// Always page "1", so this is a fresh first-page load.
    	startGetData(mSacid, "1");
    	isRequestedData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Shared by the first load, pull-to-refresh, load-more and the fail view's retry. Unlike
     * startGetData(), it does not set isRequestedData. Pages are passed as strings, for example
     * "3" from onMore(3).
     */
    public void startGetData(String sacid, String pagnum) {
        MbMapCache mapArgs = new MbMapCache();
        if(MbConstant.DEBUG ) Log.d(TAG, "startGetData");
        mapArgs.put("MapKey",
            new StringBuilder(String.valueOf(mKey)).append("@").append(1396)
                .toString());
        mapArgs.put("DataType", 1396);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("sacid", sacid);
        mapArgs.put("PageNum", pagnum);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    private void initPullRefreshListView() {
        mListView = new PullRefreshListView(mContext, 20, true, true);
        // The adapter is created only once per fragment instance and reused when the view is
        // rebuilt. It is built with mHandler, so onCreate must already have run.
        if (mListAdapter == null) {
        	 mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer,
        			 199, true, mContext);
        }
        
        mListView.setDividerHeight(0);
        mListView.setFootMode(2);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

            @Override
            public void onRefresh() {
            	// A refresh always reloads page 1, while onMore asks for the page number the list
            	// reports.
            	startGetData(mSacid, "1");
            }

            @Override
            public void onMore(int pages) {
            	startGetData(mSacid, String.valueOf(pages));
            }

			@Override
			public void onGetPageData() {
				
			}
        });
        mListView.setAdapter(mListAdapter);
        fl_content.addView(mListView);
    }

    /**
     * A null sheet shows the generic fail view. Errcode "1" shows the server message without a
     * toast. An empty sheet shows the fail view, with the message only when errcode is "0" and the
     * error flag forced true otherwise. A non-empty sheet is handed to the list, and onComplete
     * receives the agent's error flag.
     */
    private void showContent(ActSheetInfo sheet, boolean hasError) {
        if (sheet == null) {
            fl_content.setVisibility(View.GONE);
            showFailView(true);
        } else {
        	if("1".equals(sheet.getErrcode())){
        		fl_content.setVisibility(View.GONE);
                showFailViewNoToast(true, sheet.getMessage());
        	}else{
        		if(MbConstant.DEBUG )Log.d(TAG, "sheet size : " + sheet.getSize());
                if (sheet.size() <= 0) {
                    showFailView(true);
                    fl_content.setVisibility(View.GONE);
                    String message = null;
                    if("0".equals(sheet.getErrcode())){
                    	message = sheet.getMessage();
                    }else{  
                    	hasError = true;
                    }
                    showFailViewNoToast(hasError, message);
                } else {
                    hideFailView();
                    fl_content.setVisibility(View.VISIBLE);
                    mListView.setData(sheet);
                    mListView.onComplete(hasError);
                }
        	}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
