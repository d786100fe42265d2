/*
 * Shows a grid of items for one category id taken from the "stid" argument, with a header holding
 * a banner and three sort tabs. It loads pages of data by posting requests to the application
 * handler. Each request carries this fragment's handler, and the reply names an agent in
 * DataProvider whose current sheet showContent turns into either the grid or a message panel.
 * findview must run before addPullviewTop adds the header, and both must run before init and
 * setListeners use the header's views; onViewCreated then issues the first request for page 1. The
 * hash code is both the handler registration id and the prefix of the request and cancel keys.
 */
package com.zalviza.sell;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.HotSaleSheetAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.sell.model.HotSaleProductInfo;
import com.zalviza.sell.model.HotSaleSheetInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.HeaderGridView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullToRefreshView;

public class SellOtherFragment extends BaseFragment {
  private static String TAG = "SellOtherFragment";
  private ImagesNotifyer imagesnotifyer;
  private Handler handler;
  /**
   * The category id, read from the arguments in init. It is sent with each request, is part of the
   * MapKey, and offsets the banner type.
   */
  private String hcid;//分类ID
  /**
   * The number of grid positions taken by header rows, recomputed by getTopViewPosition whenever
   * the grid has an adapter.
   */
  private int numHeadersAndPlaceholders = 0;
  private ProgressDialog  pDialog;
  private String key;
  private Context mContext; //上下文

  /**
   * The current sort order, one of the SortType values. It is sent with every request and changed
   * by the tab listeners.
   */
  private int sort = 1;
  public interface SortType{
    int SortAll = 1;
    int Sortlow = 2;
    int SortHigh = 3;

  };

  private PullToRefreshView pullview;
  private HeaderGridView gridview;
  private MbImageView iv_no_msg;
  private TextView tv_msg;
  private TextView tv_all,tv_price_high,tv_price_low;
  private MbBannerBar banner_sell;

  private MbListAdapter mListAdapter;
  @Override
  public void onAttach(Activity activity) {
    if (MbConstant.DEBUG) {
      Log.e(TAG, "onAttach -- ");
    }
    super.onAttach(activity);
    // Stored here because the other methods use it as the context; onAttach runs before onCreate,
    // so it is already set when initDialog needs it.
    mContext = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (MbConstant.DEBUG) {
      Log.e("jb", "onCreate -- ");
    }
    super.onCreate(savedInstanceState);
    // The key is the hash code as text. It prefixes each request's MapKey and is what the dialog's
    // cancel message sends.
    key=""+hashCode();
    imagesnotifyer = new ImagesNotifyer();
    initDialog();
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
          switch (msg.what) {
            case MessageConstant.SearchFinished://接收到完整数据包  
              // 1440 is the DataType used in getHotSaleList. The message object is a string naming
              // an agent, and that agent's current data and error flag are passed to showContent.
              if (1440 == msg.arg1) {
                HotSaleSheetAgent agent = DataProvider.getInstance(mContext).getHotSaleAgent((String)msg.obj);
                HotSaleSheetInfo sheet = (HotSaleSheetInfo) agent.getCurData();
                showContent(sheet, agent.hasError());
              }
              break;
            // Message 41265 carries an Integer type, which is passed to setAdverts.
            case 41265: {
              int type=(Integer)msg.obj;
              if (MbConstant.DEBUG) {
                Log.e("jb", "AdvReady : " + type);
              }
              setAdverts(type);
              break;
            }
            // The notifier refreshes the views registered under the string id carried in msg.obj.
            case MessageConstant.ImageChanged://图片返回通知包  
              imagesnotifyer.UpdateView((String)msg.obj);
              break;
            case MessageConstant.SHOW_DIALOG:
              // Only the dialog for this fragment's request type is shown; the close case ignores
              // arg1.
              if ((pDialog!=null)&&(!pDialog.isShowing()) &&(msg.arg1==1440)) {
                pDialog.show();
              }
              break;
            case MessageConstant.CLOSE_DIALOG:
              if ((pDialog!=null)&&(pDialog.isShowing())) {
                pDialog.dismiss();
              }
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // Registered under hashCode(); onDestroy unregisters with the same value.
    HardWare.getInstance(mContext).RegisterHandler(handler,hashCode());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.sell_other_fragment, container, false);  
    findview(root);
    // Must run after findview, because it adds the header to gridview, and before init, which
    // selects the header's tabs and sets up its banner.
    addPullviewTop(inflater);
    init();
    setListeners();
    return root;
  }
  private void initDialog(){
    pDialog = new ProgressDialog(mContext);
    pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
    pDialog.setCancelable(true);
    pDialog.setCanceledOnTouchOutside(false);
    pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);

      }
    });
  }
  private void findview(View v) {
    pullview = (PullToRefreshView) v.findViewById(R.id.pullview_more);
    // Both pull-down refresh and load-more are enabled; the listener set in showListView responds
    // to them.
    pullview.setNeedGetMoreData(true);
    pullview.setNeedGetNewData(true);
    gridview = (HeaderGridView) v
      .findViewById(R.id.hotsale_gridview);
    iv_no_msg = (MbImageView)v.findViewById(R.id.iv_no_msg);
    tv_msg = (TextView)v.findViewById(R.id.tv_msg);    
  }


  private void init() {
    if((getArguments()!=null)){
      hcid = getArguments().getString("stid");
    }
	tv_price_high.setSelected(false);
	tv_price_low.setSelected(false);
	tv_all.setSelected(true);
    banner_sell.init(true, true, false,
      true, true);
    // The banner type is the category number plus 20, e.g. hcid "3" gives 23. The same value is
    // set on the banners in showListView.
    putBanner(DataConverter.parseInt(hcid)+20, banner_sell);

  }

  private void addPullviewTop(LayoutInflater inflater ){
    View v_top = inflater.inflate(R.layout.sell_other_top, null);
    tv_all = (TextView)v_top.findViewById(R.id.tv_all);
    tv_price_high = (TextView)v_top.findViewById(R.id.tv_price_high);
    tv_price_low = (TextView)v_top.findViewById(R.id.tv_price_low);
    banner_sell = (MbBannerBar)v_top.findViewById(R.id.banner_sell);
    HardWare.setViewLayoutParams(banner_sell, 1.0, 0.28125);
    gridview.addHeaderView(v_top);

  }

  private int getTopViewPosition(){
    HeaderGridView.HeaderViewGridAdapter adapter = ((HeaderGridView.HeaderViewGridAdapter) gridview.getAdapter());
    if (adapter != null) {
      // Header count times column count, e.g. one header in a two-column grid fills positions 0
      // and 1, so 2 is returned. With no adapter, the last computed value is kept (initially 0).
      numHeadersAndPlaceholders = adapter.getHeadersCount() * adapter.getmNumColumns();
      if (MbConstant.DEBUG)
        Log.e(TAG, "adapter.getHeadersCount() =" + adapter.getHeadersCount() + "adapter.getmNumColumns()=" + adapter.getmNumColumns());
    }
    return numHeadersAndPlaceholders;

  }

  private void setListeners() {
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


      @Override
      public void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {

        // Converts the grid position to an index in mListAdapter by subtracting the header cells.
        // A null item opens nothing.
        int i =  position-getTopViewPosition();
        if (MbConstant.DEBUG)
          Log.e(TAG, "setOnItemClickListener position =" + i);
        HotSaleProductInfo  mHotsaleInfo = (HotSaleProductInfo )mListAdapter.getItem(i);
        if (mHotsaleInfo!=null) {
          Intent mIntent = new Intent(mContext,HotSaleProductDetailActivity.class);
          mIntent.putExtra("hpid", mHotsaleInfo.getHpid());
          startActivity(mIntent);
        }

      }

    });
    tv_all.setOnClickListener(new View.OnClickListener() {
	  
	  @Override
	  public void onClick(View v) {
		// Each tab acts only when it is not already selected: it selects itself, clears the other
		// two, sets sort and reloads page 1.
		if (!tv_all.isSelected()) {
		  tv_all.setSelected(true);
		  tv_price_high.setSelected(false);
		  tv_price_low.setSelected(false);
		  sort = SortType.SortAll;
		  getHotSaleList("1");
		}
	  }
	});
    tv_price_low.setOnClickListener(new View.OnClickListener() {
	  
	  @Override
	  public void onClick(View v) {
		if (!tv_price_low.isSelected()) {
		  tv_all.setSelected(false);
		  tv_price_high.setSelected(false);
		  tv_price_low.setSelected(true);
		  sort = SortType.Sortlow;
		  getHotSaleList("1");
		}
	  }
	});
    tv_price_high.setOnClickListener(new View.OnClickListener() {
	  
	  @Override
	  public void onClick(View v) {
		if (!tv_price_high.isSelected()) {
		  tv_all.setSelected(false);
		  tv_price_high.setSelected(true);
		  tv_price_low.setSelected(false);
		  sort = SortType.SortHigh;
		  getHotSaleList("1");
		}
	  }
	});
    // Tapping the empty or error image retries page 1 with the current sort.
    iv_no_msg.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        getHotSaleList("1");
      }
    });

  }

  /**
   * 显示内容
   * @param sheet
   * @param error 是否有错误
   */
  private void showContent(HotSaleSheetInfo sheet, boolean error) {
    // Error code "1" shows the server's message. Any other code except "0" shows the
    // network-exception text with the refresh image. Code "0" with at least one item shows the
    // grid, and "0" with no items falls back to the network-exception panel.
    if (sheet.getErrcode().equals("1")) {
      pullview.setVisibility(View.GONE);
      gridview.setVisibility(View.GONE);
      iv_no_msg.setVisibility(View.VISIBLE);
      tv_msg.setVisibility(View.VISIBLE);
      tv_msg.setText(sheet.getMessage());
    }else if (!sheet.getErrcode().equals("0")) {
      //无网络
      pullview.setVisibility(View.GONE);
      gridview.setVisibility(View.GONE);
      iv_no_msg.setVisibility(View.VISIBLE);
      tv_msg.setVisibility(View.VISIBLE);
      tv_msg.setText(getString(R.string.NetWorkException));
      iv_no_msg.setImageResource(R.drawable.img_shuaxin);
    }else if (sheet != null && sheet.size() > 0) {
      pullview.setVisibility(View.VISIBLE);
      gridview.setVisibility(View.VISIBLE);
      iv_no_msg.setVisibility(View.GONE);
      tv_msg.setVisibility(View.GONE);
      //showData
      showListView(sheet,error);
    } else {
      iv_no_msg.setVisibility(View.VISIBLE);
      tv_msg.setVisibility(View.VISIBLE);
      pullview.setVisibility(View.GONE);
      gridview.setVisibility(View.GONE);
      tv_msg.setText(getString(R.string.NetWorkException));
      iv_no_msg.setImageResource(R.drawable.img_shuaxin);
    }
  }

  /**
   * 显示listView
   */
  private void showListView(final HotSaleSheetInfo sheet,final boolean error) {
    // 显示广告
    BannerSheetInfo banners = sheet.banners;
    sheet.getDatas();// 获取二手货物数据
    // Banners are shown only when present and non-empty. They get the same category-plus-20 type
    // used in init before being handed to AdvertisementManager.
    if (banners != null && banners.getSize() > 0) {
      banners.setType(DataConverter.parseInt(hcid)+20);
      banner_sell.setVisibility(View.VISIBLE);
      AdvertisementManager.getInstance(mContext).addAdvertises(banners);
    } else {
      banner_sell.setVisibility(View.GONE);
    }
    // The adapter is created once and reused for later pages, while the refresh listener below is
    // replaced on every call.
    if (mListAdapter == null) {
      mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesnotifyer,215,true,mContext);
      pullview.setAdapter(mListAdapter);
    }
    pullview.setOnRefreshListener(new PullToRefreshView.OnRefreshListener(){

      @Override
      public void onRefresh() {
        // Pull-down refresh always reloads page 1; load-more asks for the page number that
        // PullToRefreshView supplies.
        getHotSaleList("1");
      }

      @Override
      public void onGetPageData() {
      }

      @Override
      public void onMore(int pageNum) {
        getHotSaleList(String.valueOf(pageNum));
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {

      }
    });
    // The data and the completion state with the error flag are applied 500 ms later through the
    // fragment's handler.
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        pullview.setVisibility(View.VISIBLE);
        pullview.setData(sheet);
        pullview.onComplete(error);
      }
    }, 500);

  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // hcid is set at this point because onCreateView already ran init, so the first request uses
    // the right category.
    showWaitingView(mContext);
    getHotSaleList("1");
  }
  @Override
  public void onResume() {
    if (MbConstant.DEBUG) {
      Log.e(TAG, "onResume");
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    if (MbConstant.DEBUG) {
      Log.e(TAG, "onDestroy --");
    }
    super.onDestroy();
    HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

  }
  //===============================数据打包==================================//
  public void getHotSaleList(String page) {
    if(MbConstant.DEBUG){Log.d(TAG,"addSellProduct");}
    MbMapCache mapArgs=new MbMapCache();
    // MapKey joins the key, the type and the category, e.g. key "12345" and hcid "7" give
    // "12345@14407", so requests for different categories get different keys.
    mapArgs.put("MapKey", key+"@"+1440+hcid);
    mapArgs.put("Callback", handler);
    mapArgs.put("DataType", 1440);
    mapArgs.put("hcid", hcid);
    mapArgs.put("sort", sort);
    // The page is sent as a string; "1" restarts the list and larger values come from load-more.
    mapArgs.put("PageNum", page);
    HardWare.sendMessage(MbApplication.getHandler(),
      MessageConstant.RequireData,
      mapArgs);

  }
}
