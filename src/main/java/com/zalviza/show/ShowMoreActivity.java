/*
 * Shows a two-column, paged grid of pictures or birthday entries for the column named in the
 * launching intent, with sort buttons, keyword search and pull-to-refresh or load-more paging. No
 * fetch method loads data itself: each one packs its arguments into an MbMapCache and posts a
 * RequireData message to the application handler. Results come back to mHandler as SearchFinished
 * messages whose arg1 is the request's data type code; the handler reads the matching agent from
 * DataProvider and passes its sheet to showListView, which fills the grid. The fields columnType,
 * sortType, isSearch and keyWord decide which request a refresh or next page sends again. mHandler
 * is registered with HardWare in onCreate and unregistered under the same hashCode key in
 * onDestroy.
 */
package com.zalviza.show;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.BirthdayMoreSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.ShowMorePicSheetAgent;
import com.zalviza.datacenter.StartBabyPicSheetAgent;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.show.model.BirthdayMoreInfo;
import com.zalviza.show.model.BirthdayMoreSheetInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowMorePicSheetInfo;
import com.zalviza.show.model.StartPictureSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullToRefreshView;
import com.zalviza.util.Validator;

import java.util.List;

public class ShowMoreActivity extends MbActivity {
    private final String TAG = "ShowMoreActivity";
    private Context mContext;
    private Button btn_left,btn_praise,btn_hot,btn_right;
    private GridView gridview;
    private LinearLayout ll_subtitle;
    private MbTitleBar titleBar;
    private PullToRefreshView pullview;
    private MbListAdapter mListAdapter;
    /**
     * columnType picks the request, the layout of the sort bar and the adapter mode; 0 uses the
     * start list request (1013), 12 the birthday sheet, 30 a two-button sort bar. pictureType 1 to
     * 3 selects which show option the title bar's right button opens. sortType is sent as text
     * with each 1014 request.
     */
    int columnType,pictureType,sortType;
    String id;
    String title;
    String curPage;
    private ProgressDialog pDialog;
    /**
     * These remember the last search so that a refresh or a page load repeats it instead of the
     * plain list; every sort button clears isSearch.
     */
    boolean isSearch;
    String keyWord;
    /**
     * Static copy of the handler from the most recently created instance, exposed through
     * getHandler; it is null until the first onCreate.
     */
    private static Handler handler;
    private Handler mHandler;

    private MbBannerBar bannerbar;
    /**
     * Prefix of every request's MapKey, built as mKey, "@" and the data type code; with a hashCode
     * of 12345, getMoreList sends "12345@1014".
     */
    private String mKey;
    /**
     * Shared with the list adapter and refreshed with the image key carried by each ImageChanged
     * message.
     */
    private ImagesNotifyer imagesNotifyer;

    /**
     * isFromMWS is forwarded with each 1014 request. canShow starts from the intent but is
     * replaced by each ShowMorePicSheetInfo result, and it sets whether the right title operation
     * is visible.
     */
    boolean isFromMWS;
    boolean canShow;
    
    /**
     * Defaults only; onCreate replaces columnType and pictureType with intent extras, using the
     * same fallbacks.
     */
    public ShowMoreActivity() {
        mContext= this;
        columnType=-1;
        pictureType=1;
        sortType=3;
        curPage="1";
        isSearch=false;
        keyWord="";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MbConstant.DEBUG)
            Log.e(TAG, "onCreate");
        setContentView(R.layout.morelist);
        // mKey must be set before the first request at the end of onCreate, because every MapKey
        // is built from it.
        mKey=hashCode()+"";
        imagesNotifyer=new ImagesNotifyer();        
        Intent intent = getIntent();
        columnType = intent.getIntExtra("ColumnType",-1);
        pictureType = intent.getIntExtra("PictureType",1);
        
        id = intent.getStringExtra("Id");
        title = intent.getStringExtra("Title");
        canShow = intent.getBooleanExtra("CanShow",true);
        isFromMWS = intent.getBooleanExtra("FromMWS",false);

        // findViews reads title and columnType, so it must run after the intent extras are read.
        // setListeners uses the views that findViews looks up, so it must come second.
        findViews();
        setListeners();

        // The modal dialog is shown only for search requests (arg1 1024); every other request only
        // shows the title bar spinner.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        handler = mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message whose obj has an unexpected type throws here, and the outer catch just
                // prints the stack trace, so one bad message cannot stop the handler.
                try {
                    switch (msg.what) {
                    case MessageConstant.SearchFinished: {
                        // arg1 is the data type code the request put in its map, so each case
                        // reads the agent that served that request.
                        switch (msg.arg1) {
                        // Result of getStartBabyMoreList; msg.obj is the String key used to look
                        // the agent up.
                        case 1013: {
                            StartBabyPicSheetAgent agent=DataProvider.getInstance(mContext).getStartMoreSheetAgent((String) msg.obj);
                            StartPictureSheetInfo sheet=(StartPictureSheetInfo) agent.getCurData();
                            showListView(sheet,agent.hasError());
                            break;
                        }
                        case 1014:
                            // The same 1014 code returns different sheet types:
                            // BirthdayMoreSheetInfo when columnType is 12, otherwise
                            // ShowMorePicSheetInfo, and showListView branches on that type.
                            if(columnType==12){
                                BirthdayMoreSheetAgent agent1=DataProvider.getInstance(mContext).getBirthdayMoreAgent((String) msg.obj);
                                BirthdayMoreSheetInfo sheet1=(BirthdayMoreSheetInfo) agent1.getCurData();
                                showListView(sheet1,agent1.hasError());
                            } else {
                                ShowMorePicSheetAgent agent1=DataProvider.getInstance(mContext).getBabyMoreAgent((String) msg.obj);
                                ShowMorePicSheetInfo sheet1=(ShowMorePicSheetInfo)agent1.getCurData();
                                showListView(sheet1,agent1.hasError());
                            }
                            break;
                        // Search results are read through the same agent kind as non-birthday
                        // lists, so they render with the same adapter.
                        case 1024: {
                            ShowMorePicSheetAgent agent1 = DataProvider.getInstance(mContext).getBabyMoreAgent((String) msg.obj);
                            ShowMorePicSheetInfo sheet1 = (ShowMorePicSheetInfo) agent1.getCurData();
                            showListView(sheet1,agent1.hasError());
                            break;
                        }
                        // The play count response's BaseInfo is only shown as a toast.
                        case 1026: {
                            BaseInfo base=(BaseInfo)msg.obj;                            
                            HardWare.ToastShort(mContext, base);
                            break;
                        }
                        default:
                            break;
                        }
                        break;
                    }
                    case MessageConstant.SHOW_DIALOG: {
                        // The isShowing check stops a second show call when a search is started
                        // while one is already running; the spinner is shown for every request
                        // code.
                        if (msg.arg1 == 1024 && !pDialog.isShowing()) {
                            pDialog.show();
                        }
                        titleBar.showProgressBar();
                        break;
                    }
                    case MessageConstant.CLOSE_DIALOG: {
                        if (msg.arg1 == 1024) {
                            pDialog.dismiss();
                        }
                        titleBar.hideProgressBar();
                        break;
                    }
                    case MessageConstant.ItemOperateMsg.ClickSubItem: {
                        // report a play for the picture carried in the message
                        try {
                            PictureInfo pic = (PictureInfo) msg.obj;
                            String mediaId = pic.getMediaId();
                            commitPlayCount(mediaId);
                        }catch(Exception e){}
                        break;
                    }
                    case MessageConstant.ImageChanged:
                        imagesNotifyer.UpdateView((String) msg.obj);
                        break;
                    // msg.obj must be an Integer position; it is passed to setAdverts.
                    case 41265:
                        int pos=(Integer)msg.obj;
                        if(MbConstant.DEBUG) Log.d(TAG,"AdvReady : "+pos);
                        setAdverts(pos);
                        break;
                    // This message code closes the activity.
                    case 16720684:
                        finish();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The key hashCode() must match the one passed to UnRegisterHandler in onDestroy.
        HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());

        // Loads the first page: column 0 uses the start list request and every other column the
        // 1014 list with the current sortType.
        if(columnType==0)
            getStartBabyMoreList("1");
        else
            getMoreList(id,"1");
        isSearch=false;
    }
    
    /**
     * Returns the static handler from the most recent onCreate, or null before any has run.
     */
    public static Handler getHandler(){
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MbConstant.DEBUG)
            Log.e(TAG, "onResume");
    }
    
    private void findViews(){
        titleBar=(MbTitleBar)findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle(title);
        
        ll_subtitle=(LinearLayout)findViewById(R.id.ll_subtitle);
        
        bannerbar=(MbBannerBar)findViewById(R.id.bb_introduce);
        bannerbar.init(true, true, false, true, true);
        
        btn_left=(Button)findViewById(R.id.btn_new);
        btn_praise=(Button)findViewById(R.id.btn_praise);
        btn_hot=(Button)findViewById(R.id.btn_hot);
        btn_right=(Button)findViewById(R.id.btn_view);
        // Column 30 keeps only two sort buttons, relabelled, and its first load uses sortType 1
        // instead of the constructor's 3.
        if(30==columnType){
            sortType=1;
            btn_left.setSelected(true);
            btn_praise.setVisibility(View.GONE);
            btn_hot.setVisibility(View.GONE);
            btn_right.setSelected(false);
            btn_left.setText(getString(R.string.vote_count));
            btn_right.setText(getString(R.string.newwork));
        } else {
            btn_left.setSelected(true);
        }
        
        // The sort bar is hidden for columns 0, 12 and 11, which therefore keep their initial
        // sortType.
        if(0==columnType
                || 12==columnType
                || 11==columnType){
            ll_subtitle.setVisibility(View.GONE);
        }
        
        pullview=(PullToRefreshView)findViewById(R.id.pullview_more);
        // Turns on both pull-to-refresh and load-more; their callbacks are wired in showListView
        // after the first successful page.
        pullview.setNeedGetMoreData(true);
        pullview.setNeedGetNewData(true);
        gridview=(GridView)findViewById(R.id.more_detail_gridview);
    }
    
    private void setListeners() {
        // Opens ShowDetailActivity for the tapped item, looked up by position in the adapter.
        // Column 0 is sent on as column 4. For column 12 the item is a BirthdayMoreInfo and its
        // user id goes in PictureId; any other column passes the media id of an MbMediaInfo.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                if (mListAdapter != null) {
                    if(MbConstant.DEBUG) Log.d(TAG,"ColumnType : "+columnType);
                    Intent intent = new Intent(context, ShowDetailActivity.class);
                    if(columnType==0){
                        intent.putExtra("ColumnType", 4);
                    } else {
                        intent.putExtra("ColumnType", columnType);
                    }
                    
                    String pictureId;
                    if(12==columnType){
                        BirthdayMoreInfo media=(BirthdayMoreInfo)mListAdapter.getItem(arg2);
                        pictureId=media.getUserId();
                        intent.putExtra("PictureId", pictureId);
                    } else {
                        MbMediaInfo media=(MbMediaInfo)mListAdapter.getItem(arg2);
                        pictureId=media.getMediaId();
                        intent.putExtra("PictureId", pictureId);                        
                    }
                    context.startActivity(intent);
                }
            }
        });
        
        // For column 30 the choice comes from pictureType (reported by the last sheet), otherwise
        // from columnType itself; values 1, 2 and 3 map to selections 0, 1 and 2, and any other
        // value does nothing. For example, column 30 with pictureType 2 opens selection 1.
        titleBar.setRightOperation(HardWare.getString(mContext, R.string.iWantSHow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int showType=columnType;
                if(30==columnType)
                    showType=pictureType;                
                switch(showType){
                case 1:      showIWantShowSelection(mContext, 0);break;
                case 2:      showIWantShowSelection(mContext, 1);break;
                case 3:      showIWantShowSelection(mContext, 2);break;
                default:break;
                }
            }
        });        
        // Hidden for columns 0 and 12 or when the intent forbids showing; showListView may toggle
        // it again from the server's canShow flag.
        if(0==columnType
                || 12==columnType
                || !canShow){
            titleBar.setRightOperationVisibility(View.GONE);
        } else {
            titleBar.setRightOperationVisibility(View.VISIBLE);
        }
        
        // Search is offered on every column except 0 and 30.
        if(0!=columnType
                && 30!=columnType){
            titleBar.setSearchBarHint(HardWare.getString(mContext, R.string.input_name_phone));
            titleBar.showAndSetSearchBarListner(new OnEditButtonClickListener()
            {
                @Override
                public void onClick(View inpView)
                {    
                }
                @Override
                public void onEditButtonClick(View v,View edittext)
                {
                    AutoCompleteTextView et=(AutoCompleteTextView)edittext;                    
                    String kw=et.getText().toString();
                    // Only a keyword accepted by Validator starts a search; it switches into
                    // search mode so refresh and paging repeat it, starting again from page 1.
                    if(Validator.isEffective(kw)){
                        isSearch=true;
                        keyWord=kw;
                        search(id,et.getText().toString(),"1");
                    }
                }
                @Override
                public void onEditTextChange(View inputtext, CharSequence s,int start, int before, int count)
                {
                }}, true);
        } 
        
        if(12==columnType)
            titleBar.setTitle(getString(R.string.birthday_everyday));
        
        // Each sort button selects itself, clears the other three, sets sortType, leaves search
        // mode and reloads page 1: praise sends 7 and hot sends 1, left sends 3 (7 on column 30)
        // and right sends 5 (3 on column 30).
        btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_praise.setSelected(true);
                btn_hot.setSelected(false);
                btn_left.setSelected(false);
                btn_right.setSelected(false);
                sortType=7;
                isSearch=false;
                getMoreList(id,"1");
            }
        });
        
        btn_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_hot.setSelected(true);
                btn_left.setSelected(false);
                btn_praise.setSelected(false);
                btn_right.setSelected(false);
                sortType=1;
                isSearch=false;
                getMoreList(id,"1");
            }
        });
        
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_hot.setSelected(false);
                btn_praise.setSelected(false);
                btn_left.setSelected(true);
                btn_right.setSelected(false);
                if(30==columnType)
                    sortType=7;
                else
                    sortType=3;
                isSearch=false;
                getMoreList(id,"1");
            }
        });
        
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_hot.setSelected(false);
                btn_praise.setSelected(false);
                btn_left.setSelected(false);
                btn_right.setSelected(true);
                if(30==columnType)
                    sortType=3;
                else
                    sortType=5;
                isSearch=false;
                getMoreList(id,"1");
            }
        });
    }
    
    /**
     * Does nothing for a null sheet. An object of none of the three sheet types keeps resultCode
     * "255", so it falls into the error branch and never reaches the grid.
     */
    private void showListView(Object sheetInfo,boolean failure){
        if(sheetInfo!=null){
            String resultCode="255";
            String resultMsg="";
            int size=0;
            BannerSheetInfo bannerInfo=null;
            String reCallTitle="";
            List list=null;
            
            if(sheetInfo instanceof StartPictureSheetInfo){
                StartPictureSheetInfo starSheet=(StartPictureSheetInfo)sheetInfo;
                resultCode=starSheet.getErrcode();
                resultMsg=starSheet.getMessage();
                size=starSheet.getSize();
                bannerInfo=starSheet.getBanners();
                list=starSheet.getDatas();
            } else if(sheetInfo instanceof BirthdayMoreSheetInfo){
                BirthdayMoreSheetInfo birthdaySheet=(BirthdayMoreSheetInfo)sheetInfo;
                resultCode=birthdaySheet.getErrcode();
                resultMsg=birthdaySheet.getMessage();
                size=birthdaySheet.getSize();
                bannerInfo=birthdaySheet.getBanners();
                list=birthdaySheet.getDatas();
            } else if(sheetInfo instanceof ShowMorePicSheetInfo) {
                ShowMorePicSheetInfo babySheet=(ShowMorePicSheetInfo)sheetInfo;
                resultCode=babySheet.getErrcode();
                resultMsg=babySheet.getMessage();
                size=babySheet.getSize();
                bannerInfo=babySheet.getBanners();
                reCallTitle=babySheet.getName();  
                list=babySheet.getDatas(); 
                
                // Only this sheet type updates canShow, the right title operation and pictureType,
                // which the right button reads for column 30.
                canShow=babySheet.isCanShow();
                if(canShow){
                    titleBar.setRightOperationVisibility(View.VISIBLE);
                } else {
                    titleBar.setRightOperationVisibility(View.GONE);
                }
                pictureType=babySheet.getType();
            }
                
            // Column 12 always shows a fixed 60dp header image; other columns show the banner only
            // when the sheet carries at least one, and they also hand those banners to
            // AdvertisementManager.
            if(12==columnType){
                bannerbar.setBackgroundResource(R.drawable.img_shouxingtou);
                bannerbar.getLayoutParams().height=HardWare.dip2px(mContext, 60f);
                bannerbar.setVisibility(View.VISIBLE);
            } else if(bannerInfo!=null && bannerInfo.getSize()>0){
                putBanner(10, bannerbar);
                AdvertisementManager.getInstance(mContext).addAdvertises(bannerInfo);
            }
            
            // "254" is reported as a network error, any other code except "0" shows the server
            // message or a generic error, and only "0" goes on to fill the grid.
            if("254".equals(resultCode)){
                HardWare.ToastShort(mContext, R.string.NetWorkException);
            } else if(!"0".equals(resultCode)){
                if(Validator.isEffective(resultMsg)){
                    HardWare.ToastShort(mContext, resultMsg);
                } else {
                    HardWare.ToastShort(mContext, R.string.unknow_error);
                }
            } else {
                // An empty page hides the whole pull view.
                if(size<=0){
                    if(!Validator.isEffective(resultMsg))
                        HardWare.getString(mContext, R.string.unknow_error);
                    pullview.setVisibility(View.GONE);
                } else {
                    pullview.setAdapter(mListAdapter);
                    pullview.setFootMode(2);
                    pullview.setOnScrollListener();
                    if (Validator.isEffective(reCallTitle)) {
                        if (columnType == 30)
                            titleBar.setTitle(reCallTitle, true);
                        else
                            titleBar.setTitle(reCallTitle, false);
                    }
                    gridview.setSelector(R.color.transparent);
                    gridview.setNumColumns(2);
                    // The adapter is created once, with a mode code chosen by column (42 for 30,
                    // 41 for 12, 36 otherwise); later results reuse it and setData replaces its
                    // list.
                    if (mListAdapter == null) {
                        if (columnType == 30)
                            mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler,imagesNotifyer,
                                    42, true,mContext);
                        else if(12==columnType)
                            mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler,imagesNotifyer,
                                    41, true,mContext);
                        else
                            mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler,imagesNotifyer,
                                    36, true,mContext);
                    }
                    mListAdapter.setData(list);
                    pullview.setAdapter(mListAdapter);
                    // Registered again after each successful page. Refresh always asks for page 1,
                    // and load-more sends the page number as text; for example, onMore(3) during a
                    // search calls search(id, keyWord, "3").
                    pullview.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

                        @Override
                        public void onScroll(AbsListView view,
                                int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
                        }

                        @Override
                        public void onRefresh() {
                            // Both column branches search the same way; they differ only in which
                            // plain list request they send.
                            if(columnType==0){
                                if (isSearch)
                                    search(id, keyWord, "1");
                                else
                                    getStartBabyMoreList("1");
                            } else {
                                if (isSearch)
                                    search(id, keyWord, "1");
                                else
                                    getMoreList(id, "1");
                            }
                        }

                        @Override
                        public void onMore(int pageNum) {
                            if(columnType==0){
                                if (isSearch)
                                    search(id, keyWord, ""+pageNum);
                                else
                                    getStartBabyMoreList(""+pageNum);
                            } else {
                                if (isSearch)
                                    search(id, keyWord, ""+pageNum);
                                else
                                    getMoreList(id, ""+pageNum);
                            }
                        }

                        @Override
                        public void onGetPageData() {
                        }
                    });
                    // The casts assume each sheet type implements ListPageAble; if one did not,
                    // the ClassCastException would end up in the handler's catch.
                    if(MbConstant.DEBUG) Log.d(TAG,"size : "+((ListPageAble)sheetInfo).size());
                    pullview.setVisibility(View.VISIBLE);
                    pullview.setData((ListPageAble)sheetInfo);
                    // onComplete receives the agent's error flag, so the pull view can end its
                    // refresh or load-more state whether or not the request failed.
                    pullview.onComplete(failure);
                }
            }
        }
    }
    
    /**
     * Closes the banner and unregisters the handler under the same hashCode key used in onCreate;
     * results that arrive later no longer reach this handler through HardWare.
     */
    @Override    
    protected void onDestroy(){        
        super.onDestroy();        
        if(bannerbar!=null)
            bannerbar.close();
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());        
        gridview=null;       
    }

    /**
     * Start list request (1013): it carries only the page number, with no id, sort or column.
     */
    private void getStartBabyMoreList(String pageNum) {
        if(MbConstant.DEBUG) Log.d(TAG, "GetStartBabyList");
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey+"@"+1013);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 1013);
        mapArgs.put("PageNum", pageNum);        
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * List request (1014) with the current column, sort and source flags; id+"" turns a null id
     * into the text "null".
     */
    private void getMoreList(String id,String pageNum) {
        if(MbConstant.DEBUG) Log.d(TAG, "GetMoreList columnType : "+columnType);
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey+"@"+1014);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 1014);
        mapArgs.put("ColumnType", columnType);
        mapArgs.put("FromMWS", isFromMWS);
        mapArgs.put("Id", id+"");
        mapArgs.put("SortType", sortType+"");        
        mapArgs.put("PageNum", pageNum);        
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }

    /**
     * Search request (1024): it carries the column, page, id and keyword but no sortType, so the
     * sort buttons do not affect search results.
     */
    private void search(String id, String keyword, String pageNum) {
        if(MbConstant.DEBUG) Log.d(TAG, "Search");
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey+"@"+1024);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 1024);
        mapArgs.put("ColumnType", columnType);
        mapArgs.put("PageNum", pageNum);
        mapArgs.put("Id", id);
        mapArgs.put("Key", keyword);             
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * Reports a play of one media item (1026); the reply comes back as a BaseInfo that the handler
     * shows as a toast.
     */
    private void commitPlayCount(final String id) {
        if(MbConstant.DEBUG) Log.d(TAG, "CommitPlay");
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey+"@"+1026);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("MediaId", id);
        mapArgs.put("DataType", 1026);
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
}
