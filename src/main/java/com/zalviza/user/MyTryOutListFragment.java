/*
 * Shows a pageable trial list for the section id passed in the fragment arguments, using one
 * Handler as the hub for data results, image updates, list actions and dialog toggling. A request
 * starts in getList, which forwards the page and section id to startGetData; that posts a
 * RequireData message to the application handler with this fragment's handler as callback. When a
 * SearchFinished message for 1508 arrives, the handler loads the sheet from the agent named in
 * msg.obj into the shared sheet field, and showcontent renders either the list or a fail view. The
 * handler is registered under hashCode() in onCreate and unregistered in onDestroy.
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
import com.zalviza.datacenter.MyTryOutSheetAgent;
import com.zalviza.evaluating.FillTrialReportActivity;
import com.zalviza.evaluating.model.MyTryOutInfo;
import com.zalviza.evaluating.model.MyTryOutSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

/**
 * @Description: 试用列表，通过参数中的SectionId来区分列表
 */
public class MyTryOutListFragment extends BaseFragment implements StartGetDataListener{
    private final String TAG="MyTryOutListFragment";
    
    /**
     * Set in onAttach, so it is available when onCreate builds the dialog and calls init.
     */
    private Context mContext;
    /**
     * The string form of hashCode(); it prefixes every request key as "hash@1508", so results can
     * be told apart from other screens' requests.
     */
    private String mKey;

    private Handler handler;
    private ImagesNotifyer imagesNotifyer;
    private MbListAdapter mListAdapter;
    private PullRefreshListView mListView;
    
    private ProgressDialog pDialog;
    
    /** 列表的id */
    private String mSectionId;

    private FrameLayout contentLayout;
    

    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG)
            Log.e(TAG, "onCreate");
        
        // Uses the same hashCode() that the handler is registered under at the end of onCreate.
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
        
        
        // Must run before any request, since getList sends mSectionId, which stays null when there
        // are no arguments.
        init();
        
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception in a branch, for example a wrong msg.obj type or a null sheet, is
                // caught and printed, so one bad message does not end the handler.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            switch (msg.arg1) {//模块
                                case 1508:
                                    // msg.obj carries the string key under which DataProvider
                                    // keeps the agent; the current page data replaces the shared
                                    // sheet that the 90023 branch later reads.
                                    MyTryOutSheetAgent agent = DataProvider
                                            .getInstance(mContext)
                                            .getMyTryOutSheetAgent((String) msg.obj);
                                    sheet = (MyTryOutSheetInfo) agent.getCurData();
                                    showcontent();
                                    break;
                            }
                            break;
                        case MessageConstant.ImageChanged:
                        	imagesNotifyer.UpdateView((String)msg.obj);
                            if (MbConstant.DEBUG)
                                Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
                            break;
                        case MessageConstant.NotifyDataSetChanged:
                            switch (msg.arg1) {
                                case 90000:
                                    // Reloads from page 1, discarding the current page position.
                                    getList(1);
                                    break;
                                case 90023:
                                	// msg.obj is the tapped item. The min_char, min_img and hint
                                	// extras come from the sheet held in the field, so a 1508
                                	// result must already have been received; otherwise the
                                	// dereference throws and the catch below swallows it.
                                	MyTryOutInfo info = (MyTryOutInfo)msg.obj;
                                	String tpvid = info.getTpvid();
                                	String tpid = info.getId();
                                	Intent intent = new Intent(mContext,FillTrialReportActivity.class);
                                	intent.putExtra("tpid", tpid);
                                	intent.putExtra("tpvid", tpvid);
                                	intent.putExtra("min_char", sheet.getMin_char());
                                	intent.putExtra("min_img", sheet.getMin_img());
                                	intent.putExtra("hint", sheet.getInput_hint());
                                	
                                	
                                	startActivity(intent);
                                	if(MbConstant.DEBUG)
                                	Log.e(TAG, "min_char=" + sheet.getMin_char()
                                			+ "  sheet.getMin_img()="+sheet.getMin_img()
                                			+ "  sheet.getInput_hint()="+sheet.getInput_hint());
                                    break;
                            }
                            break;
                        // SHOW_DIALOG and CLOSE_DIALOG check isShowing first, so duplicate
                        // messages neither stack the dialog nor dismiss an already closed one.
                        case MessageConstant.SHOW_DIALOG:
                            if (pDialog != null && !pDialog.isShowing()) {
                                pDialog.show();
                            }
                            break;
                        case MessageConstant.CLOSE_DIALOG:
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
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // With no parent container, no view is built and no first request is sent.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.column_fragment, container, false);

        contentLayout = (FrameLayout) rootView.findViewById((R.id.fl_content));
        ImageTextView failview = (ImageTextView) rootView.findViewById(R.id.failview);
        setFailView(failview, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button on the fail view restarts from page 1.
                getList(1);
            }
        });
        // 第一次刷新
        getList(1);
        return rootView;
    }

    private void init() {
        if (getArguments() != null) {
            mSectionId = getArguments().getString("SectionId");
        }

    }
      /**
       * Shared between the handler, which fills it, and showcontent and the 90023 branch, which
       * read it; stays null until the first result arrives.
       */
      MyTryOutSheetInfo sheet;
      /**
       * Chooses one outcome by errcode. "200" shows a refresh fail view and opens the login
       * screen. "1" shows the server message. Any other value except "0" shows the network error
       * text. "0" with items shows the list. "0" with no items shows the message, or the network
       * error text if the message is not effective.
       */
      public void showcontent() {
      if (sheet != null) {
    	  // Cleared first so each result replaces, rather than adds to, the previously shown list.
    	  contentLayout.removeAllViews();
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
          } else if (sheet != null && sheet.size() > 0) {
              // A new list view is built for every result, but the adapter is created once and
              // reused, so adapter state carries across pages and reloads.
              mListView = new PullRefreshListView(mContext, 30, true, true);
              if (mListAdapter == null)
                  mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
                          300, true, mContext);

              mListView.setAdapter(mListAdapter);
              mListView.setDivider(null);
              mListView.setDividerHeight(HardWare.dip2px(mContext, 10.0f));
              contentLayout.addView(mListView);
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                  @Override
                  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                          long arg3) {
                  }
              });

              mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                  @Override
                  public void onScroll(int firstVisibleItem, int visibleItemCount,
                          int totalItemCount) {

                  }

                  @Override
                  public void onRefresh() {
                      // Pull-down reloads page 1. onMore requests whatever page number the list
                      // view passes, for example 2 after the first page.
                      getList(1);
                  }

                  @Override
                  public void onMore(int nextpagenum) {

                      getList(nextpagenum);
                  }

                  @Override
                  public void onGetPageData() {
                      
                  }
              });

              // setData is called before onComplete and notifyDataSetChanged, so the adapter
              // redraws with this sheet already attached.
              mListView.setData(sheet);
              mListView.onComplete();
              mListAdapter.notifyDataSetChanged();
              contentLayout.setVisibility(View.VISIBLE);

          } else {
              String content;
              if (Validator.isEffective(sheet.getMessage())) {
                  content = sheet.getMessage();
              } else {
                  content = HardWare.getString(mContext, R.string.NetWorkException);
              }
              contentLayout.setVisibility(View.GONE);
              showFailView(false, true, false, R.drawable.shoucang, content);
          }
      }
      }
    @Override
    public void onResume() {
        super.onResume();
    }


    

    @Override
    public void startGetData(int pageNum, String id) {
        // Each request shows the waiting view before the message is sent.
        showWaitingView(mContext);
        
        MbMapCache mapArgs = new MbMapCache();
        
        if (MbConstant.DEBUG)
            Log.d(TAG, "UserSellOrderListSell");
        // For example, a hashCode of 12345 gives the key "12345@1508".
        String mapKey = mKey + "@" + 1508;
        mapArgs.put("MapKey", mapKey);
        mapArgs.put("DataType", 1508);
        // handler is passed as the callback; its SearchFinished case for 1508 is where the loaded
        // sheet is read.
        mapArgs.put("Callback", handler);
        mapArgs.put("PageNum", pageNum + "");
        // The section id from the arguments is sent as "twid" and may be null.
        mapArgs.put("twid", id);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    public void getList(int pageNow){
        startGetData(pageNow, mSectionId);
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration key used in onCreate; otherwise the handler stays registered
        // after the fragment is gone.
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
    }
    

}
