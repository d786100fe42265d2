/*
 * Base fragment that asks a subclass to load a category sheet, then shows it as a tab pager with
 * one child fragment per category, a banner bar and an optional sub-category picker. onCreate
 * builds a Handler. onCreateView inflates the layout, wires the views, and on first creation calls
 * startGetSections with that handler. Results come back as messages: the listed category data
 * types are looked up through DataProvider and passed to setData, two keyword types fill the
 * search box's autocomplete, and all other types go to onOtherDataTypeSeachFinished. setData
 * either shows the fail view or builds the pager. mCurIndex and mLastIndex track the selected tab
 * and survive instance-state saving.
 */
package com.zalviza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.zalviza.BaseFragment;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.CategorySheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.listener.OnMbItemClickListener;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbDragView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbViewPager;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMoreColumnFragment extends BaseFragment {
    /**
     * Used only in debug logs; being protected and non-final, a subclass may overwrite it.
     */
    protected String      TAG = "AbstractMoreColumnFragment";

    /**
     * Holds the last sheet given to setData, so a re-created view can be rebuilt from it without a
     * new request; onDestroy clears its contents.
     */
    private CategorySheetInfo mCategorysheet;                  //一级目录  相当于指定栏目的二级栏目
    private MbViewPagerWithHTabBar mViewPagerWithHTabBar;
    protected MbTitleBar         mTitleBar;
    /**
     * Index of the selected tab; it starts at 0 and is updated by the pager's selected callback.
     */
    private int           mCurIndex = 0;
    /**
     * Index of the tab most recently unselected; -1 means none yet. Both indexes go to
     * setFillTabViewsDone.
     */
    private int           mLastIndex = -1;
    protected Context     mContext;
    protected boolean     isShowTopBanner;                   //是否显示顶部图片/视频
    protected ImagesNotifyer imagesNotifyer;                  //施行图片加载动作的 通知类
    protected Handler         mHandler;

    /**
     * Stays true until the first onCreateView that gets a container; after that, views are rebuilt
     * from cached data instead of refetched.
     */
    private boolean       isFirstOnCreate = true;
    /**
     * Kept alongside mCategorysheet so a rebuilt view calls setData with the same code.
     */
    private String        errorType;                          //服务器返回错误类型
    private String        backName = "";                         //back键的名称
    /**
     * The arg1 of the last category result; it is set before setData so the tab loop can read it.
     */
    private int           dataType;                       //数据类型
    /**
     * Holds one of the CategoryShowType values; the default hides the drag button once data
     * arrives.
     */
    private int           categoryShowType = CategoryShowType.NoCategory;
    
    protected MbDragView dragView;                            //点击后展示左侧二级列表的按钮

    @Override
    public void onAttach(Activity activity) {
        if (MbConstant.DEBUG) Log.e(TAG,
                "onAttach -- ColumnType = " + getColumnType());
        super.onAttach(activity);
        // Set from an Activity, so the later cast in findViews holds; onDestroy sets it back to
        // null.
        mContext = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MbConstant.DEBUG) Log.e(TAG,
                "onCreate -- ColumnType = " + getColumnType());
        super.onCreate(savedInstanceState);
        // Selection is restored only when re-created from saved state; the keys match those in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurIndex = savedInstanceState.getInt("curIndex");
            mLastIndex = savedInstanceState.getInt("lastIndex");
        }
        
        

        imagesNotifyer = new ImagesNotifyer();
        // The no-argument Handler binds to the Looper of the thread running onCreate, so posted
        // results are handled on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception in a case, such as a bad cast of msg.obj, is printed and
                // swallowed, so one malformed message cannot crash the fragment.
                try {
                    switch (msg.what) {
                        case 41265: //广告就绪
                            // For this message msg.obj must be an Integer index.
                            int index = (Integer) msg.obj;
                            if (MbConstant.DEBUG) Log.d(TAG, "AdvReady : " + index);
                            setAdverts(index);
                            break;

                        case MessageConstant.SHOW_DIALOG: //显示进度条
                            if(mTitleBar!=null)
                                mTitleBar.showProgressBar();
                            break;

                        case MessageConstant.CLOSE_DIALOG: //隐藏进度条
                            if(mTitleBar!=null)
                                mTitleBar.hideProgressBar();
                            break;

                        // Here msg.obj is a String key. The message then also runs the data-type
                        // checks below, with the same arg1 and obj.
                        case MessageConstant.ImageChanged: //图片已加载
                            imagesNotifyer.UpdateView((String) msg.obj);
                            //不 break，继续按数据类型处理
                        case MessageConstant.SearchFinished: //数据返回
                            // For these data types msg.obj is a String key naming a
                            // CategorySheetAgent; the agent's current data is the parsed sheet.
                            if (1035 == msg.arg1
                                    || 1045 == msg.arg1
                                    || 1093 == msg.arg1 
                                    || 1105 == msg.arg1
                                    || 1185 == msg.arg1 
                                    || 1290 == msg.arg1  
                                    || 1178 == msg.arg1 
                                    || 1415 == msg.arg1
                                    || 139 == msg.arg1 
                                    || 1500 == msg.arg1
                                    || 1507 == msg.arg1  ){
                                CategorySheetAgent categorySheetAgent = DataProvider
                                        .getInstance(mContext)
                                        .getCategorySheetAgent((String)msg.obj);
                                CategorySheetInfo _categorysheet = (CategorySheetInfo) categorySheetAgent
                                        .getCurData();
                                dataType = msg.arg1;
                                if (_categorysheet != null) {
                                    errorType = _categorysheet.getErrcode();
                                    // Only type 1185 passes a specific fail image; -1 makes
                                    // setData use the fail view without an image argument.
                                    if (1185 == msg.arg1) {
                                        setData(_categorysheet, errorType,
                                                R.drawable.shoucang);
                                    } else {
                                        setData(_categorysheet, errorType, -1 );
                                    }
                                } else {
                                    // A missing sheet is passed on as code "0" with no data. For
                                    // example, setData(null, "0", -1) finds no sections, hides the
                                    // pager, shows the fail view with the default message, and
                                    // returns.
                                    if (1185 == msg.arg1) {
                                        setData(null, "0", R.drawable.shoucang);
                                    } else {
                                        setData(null, "0", -1);
                                    }
                                }
                            }else if(1040 == msg.arg1
                                    || 1049 == msg.arg1){
                                // For these two types msg.obj is a KeyWordInfo; autocomplete is
                                // filled only when errno is "0" and the list is non-empty.
                                KeyWordInfo keyWordInfo = (KeyWordInfo)msg.obj;
                                if(keyWordInfo.getErrno().equals("0")
                                        &&keyWordInfo.getKeyWords() != null && keyWordInfo.getKeyWords().size() > 0)
                                    mTitleBar.setAutoCompletTextView(mContext,keyWordInfo.getKeyWords());
                            }else {
                                // Data types not named above are left to the subclass.
                                onOtherDataTypeSeachFinished(msg.arg1,msg.obj);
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

        getArgumentsData();
    }

    
    public int getCategoryShowType() {
        return categoryShowType;
    }

    public void setCategoryShowType(int categoryShowType) {
        this.categoryShowType = categoryShowType;
    }

    //从fragment arguments中获取数据
    private void getArgumentsData() {
        // backName stays "" when there are no arguments; Bundle.getString returns null if the key
        // is absent.
        Bundle bundle = getArguments();

        if (null != bundle) {
            backName = bundle.getString("backName");
        }
    }

    protected abstract void onOtherDataTypeSeachFinished(int arg1, Object object);

    //设置预加载页面数
    public void setOffscreenPageLimit(int num) {
        // Does nothing before findViews has run or after onDestroy has cleared the pager.
        if (mViewPagerWithHTabBar != null) {
            MbViewPager viewpager = mViewPagerWithHTabBar.getViewPager();
            if (viewpager != null) {
                viewpager.setOffscreenPageLimit(num);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // No view is built, and isFirstOnCreate stays true, so a later call still starts the first
        // fetch.
        if (container == null) {
            return null;
        }
        if (MbConstant.DEBUG) Log.e(TAG,
                "onCreateView -- container.childCount=" + container.getChildCount());

        View view = inflater.inflate(R.layout.indefinite_column, container, false);

        findViews(view);
        // isShowTopBanner is read only here, so it must be set before the view is created.
        mViewPagerWithHTabBar.setUseTopBanner(isShowTopBanner);
        setListeners();

        ImageTextView failView = (ImageTextView) view.findViewById(R.id.failview);
        // A tap on the fail view shows the waiting view and requests sections again; the result
        // again arrives through mHandler.
        setFailView(failView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWaitingView(mContext);
                startGetSections(mHandler);
            }
        });

        // The first creation fetches data. Later creations rebuild from mCategorysheet and
        // errorType with fail image -1, even if the first result used a specific image.
        if (isFirstOnCreate) {
            showWaitingView(mContext);
            startGetSections(mHandler);
        } else {
            setData(mCategorysheet, errorType,-1 );
        }
        isFirstOnCreate = false;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void findViews(View view) {
        mTitleBar = (MbTitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setCurActivity( (Activity) mContext );
        mViewPagerWithHTabBar = (MbViewPagerWithHTabBar) view.findViewById(R.id.tab_bar);
        mViewPagerWithHTabBar.setHTabBarSelectedShowBottomLine(true);
        // Initial tab width is the screen width divided by 3.5, for example 1080 / 3.5 = 308 px;
        // setData re-styles the tabs with 4.5.
        mViewPagerWithHTabBar.initTabViewStyle(R.color.mb_color_1, R.color.mb_color_9, 15,
                (int)( HardWare.getScreenWidth(mContext) / 3.5));
        mViewPagerWithHTabBar.hideHTabBarImgArrow();
        mTitleBar.setRightOperationVisibility(View.GONE);
        dragView = (MbDragView)view.findViewById( R.id.dragView );
        //设置最大高度
        dragView.setMaxBottom(HardWare.getScreenHeight(mContext) - HardWare.dip2px(mContext, 100));
        dragView.setMoveCallback( new MbDragView.MoveViewCallback(){
            @Override
            public void positionChange(int left, int top, int right, int bottom) {
                // On each move the button is re-anchored to the parent's top-left: -1
                // (RelativeLayout.TRUE) sets ALIGN_PARENT_TOP and 0 clears ALIGN_PARENT_RIGHT, so
                // the left and top margins give its position.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
                params.addRule( RelativeLayout.ALIGN_PARENT_TOP, -1 );
                params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.setMargins(left, top, 0, 0);
                dragView.setLayoutParams( params );
            }
        });
    }

    /**
     * When set, clicks in the horizontal category strip go to this listener instead of starting a
     * load in the current child fragment.
     */
    private OnMbItemClickListener horizontalItemClickListener;
    protected void setListeners() {
        //设置顶部栏 左侧"用户信息"的点击事件
        mTitleBar.setLeftOperation("", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                mContext.startActivity(intent);
            }
        }, R.drawable.btn_user);

        //设置顶部栏用于搜索的 EditText的监听事件
        mTitleBar.showAndSetSearchBarListner(new OnEditButtonClickListener() {
            @Override
            public void onEditButtonClick(View v, View inputtext) {
                // The input view is cast to AutoCompleteTextView; a key that Validator rejects
                // shows a toast instead of starting a search.
                String key = ((AutoCompleteTextView) inputtext).getText().toString();
                if (!Validator.isEffective(key)) {
                    HardWare.ToastShort(mContext,
                            HardWare.getString(mContext, R.string.input_null_alert));
                } else {
                    onStartSearch(key);
                }
            }

            @Override
            public void onEditTextChange(View inputtext, CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Every text change with an effective keyword asks the subclass for suggestions,
                // passing mHandler for its reply.
                if(Validator.isEffective(keyword)){
                    getSuggestWord(mHandler,keyword);
                }
            }

            @Override
            public void onClick(View inpView) {

            }

        }, true);
    }

    /**
     * Receives the same handler whose keyword branch fills the autocomplete list.
     */
    protected abstract void getSuggestWord(Handler mHandler, String keyword);

    public CategorySheetInfo getCategroySheet(){
        return mCategorysheet;
    }

    /**
     * 返回 bannerbar
     * */
    public MbBannerBar getBannerBar(){
        return mViewPagerWithHTabBar == null ? null :mViewPagerWithHTabBar.getBannerBar();
    }

    /**
     * 返回 当前选中的 Fragment
     * */
    public Fragment getCurFragment(){
        // Uses the index last reported by the selected callback, restored from saved state, or 0.
        return mViewPagerWithHTabBar.getFragment(mCurIndex);
    }

    /**
     * 返回 viewpagerwith tabbar
     * */
    public MbViewPagerWithHTabBar getViewPagerWithHTabBar(){
        return mViewPagerWithHTabBar;
    }

    /**
     * Both selection hooks are called from the listener given to the pager in setData, with the
     * fragment at that tab index.
     */
    protected abstract void onViewPageSelected(Fragment fragment, int index);
    protected abstract void onViewPageUnselected(Fragment fragment, int index);
    /**
     * Called once per section while building tabs. Its fragments are cast to StartGetDataListener
     * when a sub-category is picked.
     */
    protected abstract Fragment createFragment(String sectionId);
    /**
     * The handler passed here is the one whose SearchFinished case calls setData.
     */
    protected abstract void startGetSections(Handler mHandler);
    protected abstract void onStartSearch(String key);
    //获取 该Fragment 代表的栏目ID
    protected abstract int getColumnType();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MbConstant.DEBUG) Log.e(TAG, "onDestroyView -- ");
    }

    @Override
    public void onDestroy() {
        if (MbConstant.DEBUG) Log.e(TAG, "onDestroy -- ");
        super.onDestroy();
        // Views, context and handler are released and the pager's data cleared; mCategorysheet
        // keeps its reference but its contents are cleared.
        mContext = null;
        mTitleBar = null;
        if (null != mViewPagerWithHTabBar) {
            mViewPagerWithHTabBar.clearData();
            mViewPagerWithHTabBar = null;
        }

        mHandler = null;
        if (null != mCategorysheet) {
            mCategorysheet.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(MbConstant.DEBUG) Log.e(TAG, "onDetach");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (MbConstant.DEBUG) Log.e(TAG, "onSaveInstanceState -- ");
        super.onSaveInstanceState(outState);
        // Same keys as those read back in onCreate.
        outState.putInt("curIndex", mCurIndex);
        outState.putInt("lastIndex", mLastIndex);
    }

    /**
     * Called at the start of every setData, even with a null sheet and before the error code is
     * checked.
     */
    protected abstract void OnGetCategoryFinished(CategorySheetInfo sheetInfo);

    /**
     * Code "0" with sections builds the tabs. Code "0" with no sections, and every other code
     * (including null), hides the pager and shows the fail view. A failImgRes above 0 selects the
     * fail view variant with an image.
     */
    public void setData(CategorySheetInfo categorysheet, String errorCode, int failImgRes) {
        if (MbConstant.DEBUG) Log.e(TAG, "setData -- ");
        mCategorysheet = categorysheet;
        OnGetCategoryFinished(mCategorysheet);
        List<CategoryInfo> sections = categorysheet != null ? categorysheet.getDatas() : null;
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> ids = new ArrayList<String>();
        List<String> tabNames = new ArrayList<String>();
        String msg = "";
        // The sheet's own message is used when effective; otherwise a string resource is used.
        // Only the fail view shows it.
        if (categorysheet != null && Validator.isEffective(categorysheet.getMessage())) {
            msg = categorysheet.getMessage();
        } else {
            msg = HardWare.getString(mContext, R.string.Stay_tuned_for);
        }
        if ("1".equals(errorCode)) {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            if (failImgRes > 0) {
                showFailView(true, failImgRes, msg);
            } else {
                showFailView(true, msg);
            }
        } else if("0".equals(errorCode)){
            if (null == categorysheet || categorysheet.size() <= 0) {
                mViewPagerWithHTabBar.setVisibility(View.GONE);
                if (failImgRes > 0) {
                    showFailView(true, failImgRes, msg);
                } else {
                    showFailView(true, msg);
                }
                return;
            } else {
                hideFailView();
            }
            //设置 二级目录
            double tabViewNum = 4.5;
            mViewPagerWithHTabBar.initTabViewStyle(
                    -1, -1 ,                                   //-1表示使用 默认样式
                    15,                                         //小tab里文字大小
                    (int)( HardWare.getScreenWidth(mContext) / tabViewNum));      //控制初始大Tab显示的横向tab数

            for (CategoryInfo section : sections) {
                tabNames.add(section.getName());
                ids.add(section.getId());
                Fragment f = createFragment(section.getId());
                fragments.add(f);
                
                // For data types 1045 and 1035 the loop stops after the first section, so just one
                // tab and one fragment are built.
                if(1045 == dataType || 1035 == dataType){
                    break;
                }
            }

            mViewPagerWithHTabBar.setCriticalTabNum( (int) tabViewNum);
            // The three lists are parallel by index. The child fragment manager makes the tab
            // fragments children of this fragment.
            mViewPagerWithHTabBar.setData( fragments, ids, tabNames, getChildFragmentManager(),
                    new OnViewPagerWithHTabBarListener(){
                        @Override
                        public void unSelected(int Index) {
                            // The index is stored before the hook runs, so the hook and later
                            // rebuilds see it.
                            mLastIndex = Index;
                            onViewPageUnselected(mViewPagerWithHTabBar.getFragment(mLastIndex), mLastIndex);
                        }

                        @Override
                        public void selected(int Index) {
                            mCurIndex = Index;
                            onViewPageSelected(getCurFragment(),
                                    mCurIndex);
                        }
                    });
            mViewPagerWithHTabBar.showBannerBar();
            MbBannerBar mHomePage = mViewPagerWithHTabBar.getBannerBar();
            mHomePage.init(true, true, false, true, true);
            // Here mCategorysheet equals categorysheet and is non-null; banners are optional, and
            // a default image is given for loading.
            BannerSheetInfo tempbannerSheetInfo = mCategorysheet.getBanners();
            if (tempbannerSheetInfo != null) {
                mHomePage.setMediaList(tempbannerSheetInfo.getDatas());
                mHomePage.setFixBottomContentVisibility(View.GONE);
                mHomePage.loadBannerWithDefaultResId(R.drawable.img_morentupian);
            }
            // Passes the current and last indexes so a rebuilt pager reselects the tab that was
            // selected before.
            mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
            mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
            
            if(CategoryShowType.NoCategory == categoryShowType){
                dragView.setVisibility( View.GONE );
            }
            if (CategoryShowType.FloatButton == categoryShowType ) {
                dragView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Entry 0 is "all" and loads the current category's own id; entry n loads
                        // sub-category n-1. For example, with sub-categories A and B the keys are
                        // [all, A, B], and position 2 loads B's id.
                        ArrayList<String> keys = new ArrayList<String>();
                        keys.add( HardWare.getString(mContext,R.string.all) );

                        // mCurIndex is read at click time, and the category and fragment at that
                        // index are used.
                        final CategoryInfo category = mCategorysheet.getDatas().get(mCurIndex);
                        final List<CategoryInfo> subCategory = category.getSubCategoryList();
                        for(int i =0; i<subCategory.size(); i++){
                            keys.add( subCategory.get(i).getName() );
                        }

                        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                if(position == 0){
                                    ((StartGetDataListener) fragments.get(mCurIndex)).startGetData(1,
                                            category.getId() );                                
                                }else{
                                    String bcid = subCategory.get( position - 1 ).getId();//position为0时，代表“全部”
                                    ((StartGetDataListener) fragments.get(mCurIndex)).startGetData(1,
                                            bcid);
                                }
                                dialog.dismiss();
                            }
                        };
                        HardWare.showListDialog(false, dialog, null, keys, listener, null, null, null, null);
                    }
                });
                dragView.setVisibility( View.VISIBLE );
            }else if(CategoryShowType.HorizontalScrollView == categoryShowType){
                // Flattens the sub-categories of every top category into one list, which the
                // strip's positions index. For example, categories with 3 and 2 subs give 5 items,
                // and position 3 is the second category's first sub.
                List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
                for (int i = 0; i < mCategorysheet.getSize(); i++ ) {
                    CategoryInfo category = mCategorysheet.getItem(i);
                    categoryList.addAll(category.getSubCategoryList());
                }
                if (MbConstant.DEBUG) Log.d(TAG, "size : " + categoryList.size());
                MbListAdapter mListAdapter = new MbListAdapter(LayoutInflater.from(mContext),mHandler,
                		imagesNotifyer,91,true,mContext);
                mListAdapter.setData(categoryList);
                mViewPagerWithHTabBar.initMidCategoryScrollView( mListAdapter, 2, 4, 5, new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        // Uses the flattened list built above, so the position maps straight to a
                        // sub-category.
                        CategoryInfo category = categoryList.get(position);
                        if (horizontalItemClickListener != null) {
                            horizontalItemClickListener.onitemClick(view, position, category);
                        }else {
                            ((StartGetDataListener) fragments.get(mCurIndex)).startGetData( 
                                    1, category.getId());
                        }
                    }
                } );
            }
        }else{
            // Reached for any code other than "0" and "1", including null, and handled like "1".
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            if (failImgRes > 0) {
                showFailView(true, failImgRes, msg);
            } else {
                showFailView(true, msg);
            }
        }
    }

    public void setHorizontalItemClickListener(
            OnMbItemClickListener horizontalItemClickListener) {
        this.horizontalItemClickListener = horizontalItemClickListener;
    }

    /**
     * 一二级目录显示的未知
     */
    public interface CategoryShowType {
        public static final int NoCategory = 0;
        public static final int FloatButton = 1;
        public static final int HorizontalScrollView = 2;
    }

}
