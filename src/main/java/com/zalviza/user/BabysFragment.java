/*
 * Shows the user's babies as tabbed pages of BabysSectionFragment, loading data through requests
 * posted to the application handler. The base class calls startGetSections and reports the reply
 * to OnGetCategoryFinished. An empty reply opens BabyCenterActivity to add a baby; otherwise
 * getBabys asks for the baby list, whose reply arrives at mHandler. Each baby record is pushed to
 * the section page that is shown, first on load and again whenever a page is selected. The commit
 * button and edited image paths are likewise forwarded to the current section page.
 */
package com.zalviza.user;

import android.app.Activity;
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

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

public class BabysFragment extends AbstractMoreColumnFragment {

    private Context mContext;
    private String TAG = "BabysFragment";
    
    private Handler mHandler;
    
    /**
     * Identity hash of this fragment, joined with the data type to build each request MapKey; for
     * a hash of 12345 the baby list request uses "12345@1186".
     */
    private int mKey = hashCode();
    
    /**
     * Last baby list reply; it stays null until the first 1186 reply arrives, and
     * onViewPageSelected forwards nothing before then.
     */
    UserSheetInfo babySheet;
    private int curIndex;
    
    @Override
    public void onAttach(Activity activity) {
	
	if (MbConstant.DEBUG) {
	    Log.d(TAG, "onAttach");
	}
	mContext = getActivity();
	super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// getArguments is dereferenced directly, so this fragment must be created with arguments, as
	// BabyCenterActivity does.
	curIndex = getArguments().getInt("CurIndex", 0);
	
	mHandler  = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		try{
		    switch (msg.what) {
		    case MessageConstant.SearchFinished:
			switch(msg.arg1){
			case 1186:
			    
			    // Stored before the error check, so a reply with a non-zero error code still
			    // replaces the sheet used by later page selections.
			    babySheet = (UserSheetInfo)msg.obj;
			    if(null != babySheet){
				if(MbConstant.DEBUG){
				    Log.d(TAG, "error : "+babySheet.getErrcode()+" sheet size : "+babySheet.getSize());
				}
				if("0".equals(babySheet.getErrcode())){
				    // Sends the list size as arg2 and the first record as obj to the current page,
				    // then marks the tab views filled at curIndex.
				    HardWare.sendMessage(((BabysSectionFragment)getCurFragment()).getHandler(), MessageConstant.SearchFinished, 1186, babySheet.size(), babySheet.getItem(0));
				    MbViewPagerWithHTabBar viewPager = getViewPagerWithHTabBar();
				    if(MbConstant.DEBUG){
					Log.d(TAG, "curIndex : "+curIndex);
				    }
				    viewPager.setFillTabViewsDone(curIndex, 0);
				}
			    }
			    break;
			default:
			    break;
			}
			break;
		    case MessageConstant.ImageChanged:
			imagesNotifyer.UpdateView((String)msg.obj);
			break;
		    default:
			break;
		    }
		}
		catch(Exception e){
		    e.printStackTrace();
		}
	    }
	};
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View result = null;

	// With no container no view is built and null is returned, so the title bar setup below is
	// skipped.
	if (null == container) {
	    return result;
	}

	if (MbConstant.DEBUG) {
	    Log.e(TAG, "onCreateView");
	}

	result = super.onCreateView(inflater, container, savedInstanceState);
	
	dragView.setVisibility(View.GONE);
	mTitleBar.setVisibility(View.VISIBLE);
	mTitleBar.setTitle(HardWare.getString(mContext, R.string.my_babys));
	mTitleBar.setCurActivity((Activity)mContext);
	
	return result;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getColumnType() {
	if(MbConstant.DEBUG){
	    Log.d(TAG, "getColumnType");
	}
	return 0;
    }

    @Override
    protected void startGetSections(Handler callbackHandler) {
	if (MbConstant.DEBUG) {
	    Log.d(TAG, "SectionsMyBabys");
	}
	MbMapCache params = new MbMapCache();

	// The sections request is answered on the handler passed in by the base class, not on
	// mHandler.
	params.put("MapKey", mKey+"@"+1185);
	params.put("Callback", callbackHandler);
	params.put("DataType",
		1185);

	HardWare.sendMessage(MbApplication.getHandler(),
		MessageConstant.RequireData, params);
    }

    @Override
    protected Fragment createFragment(String sectionId) {
	if (MbConstant.DEBUG) {
	    Log.d(TAG, "createFragment sectionId="
		    + sectionId);
	}
	Bundle args = new Bundle();
	BaseFragment fragment = new BabysSectionFragment();

	args.putString("SectionId", sectionId);
	fragment.setArguments(args);

	return fragment;
    }

    public void setMakeImagePath(String imagePath){
	
	Fragment fragment = getCurFragment();
	if(null != fragment && fragment instanceof BabysSectionFragment){
	    // The path reaches the page as message 41269; nothing is sent when no section page is
	    // current.
	    HardWare.sendMessage(((BabysSectionFragment)fragment).getHandler(),
		    41269, imagePath);
	}
    }
    
    @Override
    protected void setListeners() {
	mTitleBar.setRightOperation(
		HardWare.getString(mContext, R.string.commit), new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {

			// A missing page or a page of another type ends in an exception, which is turned into
			// a short toast asking the user to add a baby first.
			try {

			    ((BabysSectionFragment) getCurFragment())
			    		.commitBaby();
			}catch (Exception e) {
			    HardWare.ToastShort(mContext, "您还未添加宝宝，请先添加宝宝！");
			}
		    }
		});
    }

    @Override
    protected void getSuggestWord(Handler callbackHandler, String keyword) {
	if (MbConstant.DEBUG) {
	    Log.d(TAG, "getSuggestWord");
	}
    }

    @Override
    protected void onStartSearch(String keyword) {
    }

    @Override
    protected void OnGetCategoryFinished(CategorySheetInfo sheet) {
	// A null sheet is ignored; an empty one opens the add-baby screen with ColumnType 23 for a
	// result, and a non-empty one starts the baby list request.
	if(null != sheet){
	    if(sheet.size() <= 0){
		// no babies yet: open the add-baby screen
		Intent mybaby = new Intent(mContext, BabyCenterActivity.class);
		mybaby.putExtra("ColumnType", 23);
		((Activity)mContext).startActivityForResult(mybaby, 41278);
	    }
	    else{
		getBabys();
	    }
	}
    }

    @Override
    protected void onOtherDataTypeSeachFinished(int dataType, Object result) {
    }
    
    private void getBabys(){
	
	MbMapCache params = new MbMapCache();
	if (MbConstant.DEBUG) {
	    Log.d(TAG, "GetMyBabys");
	}
	params.put("MapKey", mKey+"@1186");
	params.put("DataType",
		1186);
	params.put("Callback", mHandler);
	HardWare.sendMessage(MbApplication.getHandler(),
		MessageConstant.RequireData, params);
    }

    @Override
    protected void onViewPageSelected(Fragment fragment, int index) {
	if(MbConstant.DEBUG){
	    Log.d(TAG, "babySheet : "+babySheet);
	}
	if(null != babySheet){
	    // The page index selects the record, so page 2 receives babySheet.getItem(2); pages and
	    // records must stay in the same order.
	    HardWare.sendMessage(((BabysSectionFragment)fragment).getHandler(), MessageConstant.SearchFinished, 1186, babySheet.size(), babySheet.getItem(index));
	}
    }

    @Override
    protected void onViewPageUnselected(Fragment deselected,
	    int deselectedPosition) {
	
    }
}
