/*
 * Builds the mall tab screen on top of the multi-column base fragment, in one of two modes chosen
 * by whether a CategoryJson argument is present. In category mode the sections are parsed locally
 * from that JSON. Otherwise they are requested asynchronously through the application handler,
 * with the base class's handler as callback. Each section becomes a MallSectionFragment whose
 * banner callback feeds this fragment's banner bar and the AdvertisementManager. When the base
 * class delivers a category sheet, its special categories fill a top scroll row whose items open
 * CommonFragmentActivity. Title bar badges are recomputed from DataProvider counters on view
 * creation, on hide/show and on return from the user center.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.listener.OnGetBannerFinished;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class MallFragment extends AbstractMoreColumnFragment {

    private String TAG = MallFragment.class.getSimpleName();
    /**
     * Instance hash, joined with the data type to form a MapKey specific to this fragment's
     * requests.
     */
    private int mKey = hashCode();
    
    private Context mContext;
    private String categoryJson;
    private String type;
    private String mcid;
	
	@Override
	public void onAttach(Activity activity) {
    	if(MbConstant.DEBUG )Log.d(TAG, "onAttach" );
		// Cached host activity, used for strings, intents and DataProvider calls, and cast to
		// Activity when the back button finishes it.
		mContext = getActivity();
		super.onAttach(activity);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, getArguments() returns null; the catch absorbs the resulting
        // exception and leaves categoryJson null. A null categoryJson selects request mode
        // everywhere else in the class.
        try {
        	categoryJson = getArguments().getString("CategoryJson");
		} catch (Exception e) {
			if(MbConstant.DEBUG )Log.d(TAG, "get categoryJson exception : " + e.toString());
		}
        if(MbConstant.DEBUG )Log.d(TAG, "categoryJson : " + categoryJson);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built without a parent; the fragment framework then skips onViewCreated,
        // which would otherwise touch mTitleBar.
        if (container == null) {
            return null;
        }
        Log.e(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base layout's drag view is hidden on this screen.
        dragView.setVisibility(View.GONE);
        return view;
    }
    

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        mTitleBar.setTitle(HardWare.getString(mContext, R.string.mbabyMall));
        // In category mode the left button closes the host activity. Otherwise it is an icon-only
        // button that opens the user center, and the same request code is caught in
        // onActivityResult to refresh the badges.
        if(Validator.isEffective(categoryJson)){
        	mTitleBar.setLeftOperation(HardWare.getString(mContext, R.string.back),  new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((Activity)mContext).finish();
				}
			}, R.drawable.icon_fanhui);
        }else{
    		mTitleBar.setLeftOperation("",  new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserCenterActivity.class);
					startActivityForResult(intent, 41273);
				}
			}, R.drawable.btn_user);
        }
        // Opening the cart also marks its counter as seen and hides the cart badge at once,
        // through updateRightReneweal.
        mTitleBar.setRightOperation(HardWare.getString(mContext, R.string.shopping_car),  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
				mContext.startActivity(intent);
				updateRightReneweal(mContext);
			}
		}, R.drawable.btn_car, false);
        // Badges are computed here only in request mode; in category mode they stay untouched
        // until onHiddenChanged.
        if(!Validator.isEffective(categoryJson)){
        	updateRenewael();
        }
    }

	@Override
	protected int getColumnType() {
		if(MbConstant.DEBUG )Log.d(TAG, "getColumnType");
		return 0;
	}
	
	/**
	 * Sent with the section request and copied into every section fragment's arguments, so it must
	 * be set before sections are requested or created.
	 */
	public void setType(String type){
		this.type = type;
	}
	
	/**
	 * Read in OnGetCategoryFinished; while set, every accepted category delivery opens the
	 * category with this id.
	 */
	public void setMcid(String mcid){
		this.mcid = mcid;
	}

	@Override
	protected void startGetSections(Handler target) {
		if(MbConstant.DEBUG )Log.d(TAG, "startGetSections categoryJson : " + categoryJson);
		// Category mode needs no request, and the target handler goes unused. A parsed category
		// with 3 subcategories yields a 3-section sheet, while one with none becomes the single
		// section itself.
		if(Validator.isEffective(categoryJson)){
			CategorySheetInfo sheet = new CategorySheetInfo();
			CategoryInfo info = new CategoryInfo();
			CategoryInfo.parser(categoryJson, info);
			List<CategoryInfo> list = info.getSubCategoryList();
			if(list != null && list.size() > 0){
				sheet.setObjects(info.getSubCategoryList());
			}else{
				sheet.addTail(info);
			}
			setData(sheet, "0", -1);
		}else{
			// Request mode: the MapKey becomes "<hash>@1105", and the answer is delivered to the
			// base class's handler target.
			MbMapCache mapArgs = new MbMapCache();
	        mapArgs.put("MapKey", new StringBuilder(String.valueOf(mKey)).append("@")
	        		.append(1105).toString());
	        mapArgs.put("Callback", target);
	        mapArgs.put("Type", type);
	        mapArgs.put("DataType", 1105);
			HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
	    // Badges are refreshed on both hide and show, but data is reloaded only when the fragment
	    // becomes visible again.
	    super.onHiddenChanged(hidden);
	    updateRenewael();
	    if(MbConstant.DEBUG )Log.e(TAG, "onHiddenChanged hidden: "+ hidden);
	    if(!hidden){
    		startGetData();
	    }
	}

	@Override
	protected Fragment createFragment(String sectionId) {
		if(MbConstant.DEBUG )Log.d(TAG, "createFragment sectionId="+ sectionId);
		Bundle args = new Bundle();
		// The listener is attached before the fragment is returned, so banner results from every
		// section page reach this parent.
		BaseFragment fragment = new MallSectionFragment();
		setListener(fragment);
		args.putString("SectionId", sectionId);
		args.putString("Type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void setListener(Fragment fragment){
		if(fragment != null){
			((BaseFragment)fragment).setOnBannerListener(new OnGetBannerFinished() {
				
				@Override
				public void onGetBannerFinished(BannerSheetInfo bannerSheet) {
					if(MbConstant.DEBUG )Log.d(TAG, "onGetBannerFinished : " + bannerSheet);
	                // Reconfigures the parent's shared banner bar, registers it under key 17 and
	                // passes the sheet to AdvertisementManager along with this fragment's handler.
	                MbBannerBar bannerBar = getBannerBar();
					bannerBar.init(true, true, false, true, true);
	                putBanner(17, bannerBar);
	                AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannerSheet);
				}
			});
		}
	}
	
	@Override
	protected void getSuggestWord(Handler handler, String searchText) {
		if(MbConstant.DEBUG )Log.d(TAG, "getSuggestWord");
	}

	@Override
	protected void onStartSearch(String searchText) {
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
		if(MbConstant.DEBUG )Log.d(TAG, "OnGetCategoryFinished");
		// A null sheet or an empty special-category list returns early, so neither the scroll row
		// nor the mcid jump happens.
		if(categorySheet == null){
			return ;
		}
	    List<CategoryInfo> categoryList = categorySheet.getSpecialCategoryList();
	    if(MbConstant.DEBUG ){
	    	Log.d(TAG, "categoryList : " + categoryList);
		    if(categoryList != null){
		    	Log.d(TAG, "categoryList size : " + categoryList.size());
		    }
	    }
	    if(categoryList == null || categoryList.size() <= 0)return ;
        
        // When the pager is absent, no scroll row is built, but the mcid jump below still runs.
        final MbViewPagerWithHTabBar viewPagerWithHTabBar = getViewPagerWithHTabBar();
        if(viewPagerWithHTabBar != null){
	        final MbListAdapter mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), 
	        		mHandler, imagesNotifyer, 93, true, mContext);
	        mListAdapter.setData(categoryList);
	        viewPagerWithHTabBar.initTopCategoryScrollView(mListAdapter, 1, 2, 10, new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The category is serialized back to JSON under the same CategoryJson key that
	                // onCreate reads, and its name is passed as the title.
	                CategoryInfo category = (CategoryInfo) mListAdapter.getItem(position);
	                Intent categoryIntent = new Intent(MallFragment.this.mContext, CommonFragmentActivity.class);
	                categoryIntent.putExtra("ColumnType", 16); // 分类入口
	                categoryIntent.putExtra("CategoryJson",
	                		 CategoryInfo.toJsonString(category));
	                categoryIntent.putExtra("Title", category.getName());
	                MallFragment.this.mContext.startActivity(categoryIntent);
				}
	        });
        }
        
        if(Validator.isEffective(mcid)){
        	// 跳转到对应mcid分类
        	Intent categoryIntent = new Intent(mContext, CommonFragmentActivity.class);
        	categoryIntent.putExtra("ColumnType", 16); // 分类入口
        	// Only the id is set on a fresh CategoryInfo, so the JSON carries just that id, and no
        	// Title extra is sent.
        	CategoryInfo category = new CategoryInfo();
        	category.setId(mcid);
        	categoryIntent.putExtra("CategoryJson",
       		 CategoryInfo.toJsonString(category));
        	mContext.startActivity(categoryIntent);
        }
	}
	
    /**
     * The left badge shows a dot when any of the six counters is 0 or more; a negative value
     * counts as nothing pending. The cart count decides the right badge: a negative count hides
     * it, 0 shows a bare dot, 7 shows "7", and 150 shows "99+".
     */
    private void updateRenewael() {
		
		 if(DataProvider.getReneweal(mContext, "show") >= 0 ||
           DataProvider.getReneweal(mContext, "friend") >= 0||
           DataProvider.getReneweal(mContext, "order") >= 0||
           DataProvider.getReneweal(mContext, "zhidao") >= 0||
           DataProvider.getReneweal(mContext, "collect") >= 0||
           DataProvider.getReneweal(mContext, "redenv") >= 0){
		   mTitleBar.setRenewalText(true, "");
		 }else{
		   mTitleBar.setRenewalText(false, "");
		 }
		 int result = DataProvider.getReneweal(mContext, "shoppingcart");
		 if(MbConstant.DEBUG)Log.e(TAG, "updateRenewael result="+result);
		 if(result < 0){
			    mTitleBar.setRightRenewalText(false, "");
		 }else if(result == 0){
			 mTitleBar.setRightRenewalText(true, "");
		 }else{
			 if(result>99){
				 mTitleBar.setRightRenewalText(true, "99+");
			 }else{
				 mTitleBar.setRightRenewalText(true, result+"");
			 }
		 }
	    
	}

	@Override
	protected void onOtherDataTypeSeachFinished(int dataType, Object data) {
	}

	@Override
	protected void onViewPageSelected(Fragment curFragment, int curIndex) {
	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, int lastIndex) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A return from the user center (matching request code) only refreshes the badges and is
	    // not passed to super; all other codes go to the base class.
	    if (requestCode == 41273) {
	        updateRenewael();
	    }else{
	      super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	private void updateRightReneweal(Context context){
		  // Marks the cart counter as seen in DataProvider and hides the badge directly instead of
		  // re-reading the counter.
		  DataProvider.updateReneweal(context, "shoppingcart");
		  mTitleBar.setRightRenewalText(false, "");
	}

}
