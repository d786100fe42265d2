/*
 * Shows one mall section's products in a pull-to-refresh list inside a frame, and lets the user
 * add an item to the cart or buy it now. startGetData posts a request map (DataType 1401, MapKey
 * mKey@1401, callback mHandler) to the application handler. A SearchFinished reply with arg1 1401
 * makes the handler fetch the ProductSheetAgent named by the message and pass its sheet to
 * showContent, which shows either the list or a fail view. ClickLeftBtn or ClickRightBtn messages
 * open a FilterDialog, whose choice leads to an add-to-cart request (1109) or the buy-now screen.
 * A Timer posts TimerCount every second so the adapter redraws. mHandler and mKey tie requests and
 * replies together.
 */
package com.zalviza.mall;

import android.app.Activity;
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
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.ProductSheetAgent;
import com.zalviza.found.FilterDialog;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.mall.model.ProductSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements StartGetDataListener so a host can start the first load and ask, through
 * isRequestedData, whether it has happened.
 */
public class MallSectionFragment extends BaseFragment implements StartGetDataListener {
    private String TAG ="MallSectionFragment";

    private FrameLayout fL_contents;
    private PullRefreshListView pull_refresh_listview;

    private MbListAdapter listAdapter;
    
    /**
     * Read from the "SectionId" argument; sent as both "scid" and "Id" in every product request,
     * and null when no arguments were given.
     */
    private String mSectionId;
    private String type;
    
    private MbImageView img_anim;
    
    /**
     * At most one dialog exists at a time; the dismiss listener sets this back to null so the next
     * click builds a fresh dialog for the clicked product.
     */
    private FilterDialog filterDialog;

    private Context mContext;
    
    /**
     * Created in onCreate, before onCreateView sends any request or starts the timer, so both
     * always have a callback to target.
     */
    private Handler mHandler;
    
    /**
     * Set only by the no-argument startGetData, which onCreateView calls on the first view
     * creation.
     */
    private boolean isRequestedData = false;
    
    private Timer timer;
    
    /**
     * Set from toString() so each instance gets its own prefix for request keys; onDestroy hands
     * it to DataProvider.freeAgent.
     */
    private String mKey;
    
    private ImagesNotifyer imagesNotifyer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity serves as the context for intents, DataProvider lookups and resource
        // strings, and commitProduct casts it to CommonFragmentActivity.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        
        // init must run first so mKey and imagesNotifyer exist before any message can reach the
        // handler.
        init();
        
        // Created on the thread running onCreate, so every message, including the timer's, is
        // handled there. Any exception is caught and printed, so one bad message does not end the
        // app.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                    // image data ready
                    case MessageConstant.ImageChanged: {
                        // msg.obj is a string passed to the notifier to update views for that
                        // image.
                        imagesNotifyer.UpdateView((String) msg.obj);
                        break;
                    }
                    // filter selection requested
                    case MessageConstant.ItemOperateMsg.ClickLeftBtn:
                    case MessageConstant.ItemOperateMsg.ClickRightBtn:
                        // arg1 and arg2 travel as the start x and y coordinates for the dialog
                        // call.
                        showFilterDialog((ProductInfo)msg.obj,msg.what,msg.arg1,msg.arg2);
                        break;
                    // the section's products (startGetData)
                    case MessageConstant.SearchFinished:
                        // Only product-list replies are rendered; SearchFinished messages with any
                        // other arg1 are ignored here.
                        if (1401 == msg.arg1) {
                            // msg.obj carries the agent key, and hasError is passed on so the list
                            // can finish its refresh or load-more state.
                            ProductSheetAgent agent = DataProvider.getInstance(mContext).getProductSheetAgent((String) msg.obj);
                            showContent((ProductSheetInfo) agent.getCurData(), agent.hasError());
                        }
                        break;
                    // periodic list refresh
                    case MessageConstant.TimerCount:
                        // The adapter exists only after the first non-empty sheet, and onDestroy
                        // clears it, so ticks before then do nothing.
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }
    
    private void init() {
        mKey = toString();
        imagesNotifyer = new ImagesNotifyer();
        // Without arguments both mSectionId and type stay null and are sent as such.
        if (getArguments() != null) {
            mSectionId=getArguments().getString("SectionId");
            type=getArguments().getString("Type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        // With no container no view is built, so no request is sent and no timer starts.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.column_fragment, container, false);
        
        findViews(view);
        setListener();
        // The retry click shows the waiting view and reloads page 1 of this section.
        setFailView((ImageTextView) view.findViewById(R.id.failview),
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						showWaitingView(mContext);
						startGetData(1, mSectionId);
					}
				});
        showWaitingView(mContext);
        // The first view creation triggers the initial load; a view rebuilt later requests
        // page 1 again so that its content is filled in.
        if (!isRequestedData) {
            startGetData();
        } else {
            startGetData(1, mSectionId);
        }
        // onDestroyView cancels and clears the timer, so a rebuilt view gets a new Timer here; a
        // cancelled Timer cannot schedule again.
        if (timer == null) {
            timer = new Timer();
        }
        // refresh the list once a second
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
            }
        }, 0, 1000);
        return view;
    }

    private void findViews(View v) {
        fL_contents = (FrameLayout) v.findViewById(R.id.fl_content);
        img_anim = (MbImageView) v.findViewById(R.id.btn_imganim);
    }

    private void setListener() {

    }

    /**
     * Chooses the view from the sheet's errcode: null gives a retry prompt; "200" gives a retry
     * prompt and opens login with Type 1; "1" shows the server message; any other code except "0"
     * shows the message or a network-error text; "0" shows the list, or a fail view when the sheet
     * is empty.
     */
    private void showContent(final ProductSheetInfo sheet,boolean hasError) {
        // Clearing first makes each reply replace the previous list or fail view instead of
        // stacking on it.
        fL_contents.removeAllViews();
        if(MbConstant.DEBUG && sheet!=null){
            Log.d(TAG, "error : " + sheet.getErrcode());
        }
        if (sheet == null) {
            fL_contents.setVisibility(View.GONE);
            showFailView(true,getString(R.string.click4refresh));
        } else if ("200".equals(sheet.getErrcode())) {
            // login required
            fL_contents.setVisibility(View.GONE);
            showFailView(true,getString(R.string.click4refresh));
            Intent loginIntent = new Intent(mContext,
            		LoginActivity.class);
            loginIntent.putExtra("Type", 1);
            startActivity(loginIntent);
        } else if ("1".equals(sheet.getErrcode())) {
            fL_contents.setVisibility(View.GONE);
            showFailView(false,sheet.getMessage());
        } else if (!"0".equals(sheet.getErrcode())) {
            fL_contents.setVisibility(View.GONE);
            String content = null;
            if(Validator.isEffective(sheet.getMessage())){
                content = sheet.getMessage();
            }else{
                content = HardWare.getString(mContext, R.string.NetWorkException);
            }
            showFailView(false,content);
        } else {

            if(MbConstant.DEBUG){
                Log.d(TAG, "sheet : " + sheet);
            }
            if(MbConstant.DEBUG && sheet!=null){
                Log.d(TAG, "sheet size : " + sheet.size());
            }
            if (sheet != null && sheet.size() > 0) {
                // A new list view is built for each non-empty result, while the adapter is created
                // once and reused until onDestroy.
                pull_refresh_listview = new PullRefreshListView(mContext,
                        30, true, true);
                if (listAdapter == null) {
                    listAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler,imagesNotifyer, 65, true,mContext);
                }
                pull_refresh_listview.setAdapter(listAdapter);
                pull_refresh_listview.setDivider(null);
                pull_refresh_listview.setDividerHeight(HardWare.dip2px(mContext, 10.0F));
                pull_refresh_listview
                        .setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

                            @Override
                            public void onScroll(int firstVisibleItem,
                                    int visibleItemCount, int totalItemCount) {
                            }

                            @Override
                            public void onRefresh() {
                                // Pull-to-refresh reloads page 1 and load-more asks for the page
                                // the list supplies; both replies come back through SearchFinished
                                // into this method.
                                startGetData(1,mSectionId);
                            }

                            @Override
                            public void onMore(int nextPageNum) {
                                startGetData(nextPageNum,mSectionId);
                            }

                            @Override
                            public void onGetPageData() {
                            }
                        });
                listAdapter.notifyDataSetChanged();
                pull_refresh_listview.setData(sheet);
                pull_refresh_listview.onComplete(hasError);
                fL_contents.addView(pull_refresh_listview);
                // bannerListener is not declared in this class; when it is set it receives the
                // banners of every non-empty sheet, including later pages.
                if (bannerListener != null) {
                    bannerListener.onGetBannerFinished(sheet.getBanners());
                }
                fL_contents.setVisibility(View.VISIBLE);
            } else {
                // An empty "0" sheet with a usable message shows that message; without one
                // hasError is forced to true before the fail view is shown.
                String content = "";
                if(Validator.isEffective(sheet.getMessage())){
                    content = sheet.getMessage();
                }else{
                    hasError =true ;
                }
                showFailViewNoToast(hasError,content);
            }
        }
    }
    
    /**
     * Builds the dialog only when none exists, from the clicked product's filter groups. If one is
     * already open, the new product is not used and the open dialog stays.
     */
    private void showFilterDialog(final ProductInfo info,final int datatType,int startx,int starty){
        List<FilterGroupInfo> filters = info.getFilterGroupList();
        if(MbConstant.DEBUG){
            Log.d(TAG, "filterDialgo : " + filterDialog);
        }
        if(filterDialog==null){
            filterDialog = new FilterDialog(mContext,R.style.Dialog_Fullscreen,3,filters,info);
            filterDialog.setSeletedCallback(new FilterDialog.OnSelectedFinish() {
                
                @SuppressWarnings("unchecked")
                @Override
                public void onSelectedFinish(Object result) {
                    
                    // The result list holds an Integer action code at index 0 and the chosen
                    // ProductInfo at index 1.
                    List<Object> obj = (List<Object>) result;
                    final ProductInfo info = (ProductInfo)obj.get(1);
                    if(MbConstant.DEBUG){
                        Log.d(TAG, "onSelectedFinish : " + datatType);
                    }
                    // 0: add to cart, otherwise buy now
                    if((Integer)obj.get(0)==0){
                        List<InventoryInfo> list = info.getInventoryList();
                        if(MbConstant.DEBUG){
                            Log.d(TAG, "list : " + list + " size : " + list.size());
                        }
                        if(list!=null){
                            // Only the first selected inventory entry is added to the cart, and
                            // the callback returns after it; with none selected nothing is sent.
                            for (int i = 0; i < list.size(); i++) {
                                InventoryInfo invent = list.get(i);
                                if(MbConstant.DEBUG){
                                    Log.d(TAG, "issel : " + invent.isSel());
                                }
                                if(invent.isSel()){
                                    add2ShoppingCart(info,invent.getId());
                                    return;
                                }
                            }
                        }
                    }else{
                        if(MbConstant.DEBUG){
                            Log.d(TAG, "before pType : " + info.getpType());
                        }
                        // Buy-now uses the default mall address id from MbConfigure.
                        startShoppingCartList4Buynow(MbConfigure.getDefaultMallAddressId(mContext), info);
                    }
                }
            });
            
            filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Clearing the field here is what lets the next click build a new dialog.
                    filterDialog = null;
                }
            });
        }
        if(filterDialog!=null && !filterDialog.isShowing()){
            filterDialog.show();
        }
    }
    /**
     * The left button takes the first inventory entry, which requires a non-empty list, and the
     * context must be a CommonFragmentActivity for the cast. It posts the cart animation from
     * (startx, starty) to that activity's handler, then sends the add request. Any other button
     * starts buy-now.
     */
    private void commitProduct(ProductInfo info,int datatType,int startx,int starty){
        if(MbConstant.DEBUG){
            Log.d(TAG, "commitProduct : " + datatType);
        }
        if(datatType==MessageConstant.ItemOperateMsg.ClickLeftBtn){
            List<InventoryInfo> list = info.getInventoryList();
            if(list!=null){
                InventoryInfo invent = list.get(0);
                if(MbConstant.DEBUG){
                    Log.d(TAG, "invent id : " + invent.getId());
                }
                CommonFragmentActivity mContext = (CommonFragmentActivity) this.mContext;
                // cart animation from the given start point
                HardWare.sendMessage(CommonFragmentActivity.getHandler(), MessageConstant.ItemOperateMsg.Add2CarAnim, startx, starty, info);
                add2ShoppingCart(info,invent.getId());
            }
        }else{
            startShoppingCartList4Buynow(MbConfigure.getDefaultMallAddressId(this.mContext), info);
        }
    }
    
    /**
     * Returns true when every filter group has at most one option, and false for a null product.
     * Example: groups color [red] and size [S, M] give false at size. It also fills pType with
     * getPtype when the product has none.
     */
    private boolean checkSingleType(ProductInfo product){
        if(product!=null){
            boolean result = true;
            List<FilterGroupInfo> filters = product.getFilterGroupList();
            for (int i = 0; i < filters.size(); i++) {
                if(filters.get(i).getFilterList().size()>1){
                    result =false;
                    if(MbConstant.DEBUG){
                        Log.d(TAG, "product value:" + filters.get(i).getFilterList().get(0).getName() + "/" + filters.get(i).getFilterList().get(1).getName());
                    }
                    break;
                }
            }
            if(!Validator.isEffective(product.getpType())){
                product.setpType(getPtype(product));
            }
            return result;
        }else{
            if(MbConstant.DEBUG){
                Log.d(TAG, "product is null ,checkSingleType failed");
            }            
        }
        return false;
    }
    
    /**
     * Joins each group's attribute with its first option name, each followed by "; ". Example:
     * color [red] and size [S] give "color:red; size:S; ". Every group needs at least one option,
     * or get(0) throws.
     */
    private String getPtype(ProductInfo product){
        List<FilterGroupInfo> filters = product.getFilterGroupList();
        String typeString = "";
        for (int i = 0; i < filters.size(); i++) {
            typeString += filters.get(i).getAttribute() + ":" + filters.get(i).getFilterList().get(0).getName();
            typeString += "; ";
        }
        return typeString;
    }

    /**
     * Builds the product JSON (mpid, name, flag, thumbnail, score, inventory array, ptype) and
     * starts ShoppingCartListActivity with BuyType 1, the JSON and the address id.
     */
    private void startShoppingCartList4Buynow(String uaid,ProductInfo product) {
        Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
        JSONObject obj = new JSONObject();
        obj.put("mpid", product.getId());
        obj.put("name", product.getName());
        obj.put("flag", product.getFlag());
        obj.put("thumbnail", product.getImageUrl());
        obj.put("score",product.getScore());
        List<InventoryInfo> list = product.getInventoryList();
        if(list!=null){
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                InventoryInfo inv;
                // For a product whose filter groups each have at most one option, only the first
                // inventory entry is sent, once; otherwise only selected entries are sent.
                if(checkSingleType(product)){
                    if(i>0){
                        break;
                    }
                    inv = list.get(0);
                }else{
                    inv = list.get(i);
                    if(!inv.isSel()){
                        continue;
                    }
                }
                JSONObject jInven = new JSONObject();
                jInven.put("miid", inv.getId());
                JSONArray imgs = new JSONArray();
                List<ImageAble> is = inv.getImgs();
                if(is!=null){
                    for (int j = 0; j < is.size(); j++) {
                        imgs.add(is.get(j).getImageUrl());
                    }
                }
                jInven.put("imgs", imgs);
                PriceInfo  op=inv.getOldPrice();
                if(op!=null){
                    JSONObject oprice = new JSONObject();
                    oprice.put("title", op.getTitle());
                    oprice.put("price", op.getPrice());
                    jInven.put("oprice", oprice);  
                }
                PriceInfo  np=inv.getNowPrice();
                if(np!=null){
                    JSONObject dprice = new JSONObject();
                    dprice.put("title", np.getTitle());
                    dprice.put("price", np.getPrice());
                    jInven.put("dprice", dprice);  
                }
                jInven.put("sold", inv.getSold());
                jInven.put("inventory", inv.getInventory());
                jInven.put("minnum", inv.getMinnum());
                jInven.put("maxnum", inv.getMaxnum());
                jInven.put("seckill", inv.getSeckillInfo());
                // Every entry sent is marked selected, including the single-type case where the
                // user picked nothing.
                jInven.put("issel", "1");
                array.add(jInven);
            }
            // "inventory" and "ptype" are added only when the product has an inventory list.
            obj.put("inventory", array);
            if(MbConstant.DEBUG){
                Log.d(TAG, "startShoppingCartList4Buynow pType : " + product.getpType());
            }
            obj.put("ptype", product.getpType());
        }
        if(MbConstant.DEBUG){
            Log.d(TAG, "jsonInventory : " + obj.toJSONString());
        }

        intent.putExtra("BuyType", 1);
        intent.putExtra("ProductJson", obj.toJSONString());
        intent.putExtra("Uaid", uaid);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops TimerCount ticks once the view is gone.
        if(timer!=null){
            timer.cancel();
        }
        timer = null;
    }
    
    @Override
    public void onDestroy() {
        // Passes mKey, the prefix of every MapKey this fragment sends, so DataProvider can free
        // what it holds for this instance.
        DataProvider.getInstance(mContext).freeAgent(mKey);
        super.onDestroy();
        if(imagesNotifyer!=null){
            imagesNotifyer.Clear();
        }
        // Dropping these lets the next successful result build a fresh adapter.
        listAdapter = null;
        pull_refresh_listview = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void startGetData(int pageNum,String id) {
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "GetProductList");
        }
        // product list request
        // 1106 has no request of its own: the section's products are the product list of its category
        mapArgs.put("MapKey", mKey + "@" + 1401);
        mapArgs.put("DataType", 1401);
        mapArgs.put("scid", id);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("Id", id);
        mapArgs.put("Type",type );
        mapArgs.put("PageNum", "" + pageNum);        
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
                mapArgs);
    }

    @Override
    public void startGetData() {
            // Loads page 1 of this section and marks the first load as done.
            startGetData(1,mSectionId);
        isRequestedData = true;
    }

    @Override
    public boolean isRequestedData() {
        return isRequestedData;
    }
    
    /**
     * Sends DataType 1109 with the product's buy count as the "number" string and the inventory id
     * as "siid", keyed "mKey@1109"; the handler renders only 1401 replies.
     */
    private void add2ShoppingCart(ProductInfo info,String id){
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "Add2ShoppingCart");
        }
        // add-to-cart request
        mapArgs.put("MapKey", mKey + "@" + 1109);
        mapArgs.put("DataType", 1109);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("number", info.getBuyCount() + "");
        mapArgs.put("siid", id);        
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
                mapArgs);
    }

}
