/*
 * Shows the found tab: a title bar with user-center and shopping-cart buttons, a banner, and a
 * list built from data type 1090 results. Each request goes out as a RequireData message to the
 * application handler, carrying a MapKey made of this fragment's hash code plus a type suffix.
 * Replies come back to the single Handler built in onCreate, which dispatches on what and arg1 to
 * the list, the share dialog or the cart badge. That handler is registered with HardWare under the
 * same hash code in onCreate and unregistered in onDestroy. The cart count is fetched when the
 * view is created, and again on resume only after the cart screen was opened.
 */
package com.zalviza.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MallSheetAgent;
import com.zalviza.found.model.FoundSheetInfo;
import com.zalviza.mall.ShoppingCartListActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class BabyFoundFragment extends BaseFragment {
	private String TAG = "BabyFoundFragment";
	private MbTitleBar mTitleBar;
	private MbBannerBar bannerbar;
	private Handler handler;
	private String key;
	/**
	 * Passed to every list adapter built here, so ImageChanged messages can update the rows that
	 * show that image.
	 */
	ImagesNotifyer imagesnotifyer;
	private FrameLayout contentLayout;
	private Context mContext;
	
	/**
	 * Set when the cart screen is opened so onResume knows to refetch the count; cleared after a
	 * refetch or when an UpdateShoppingCartNum message arrives.
	 */
	private boolean needReGetCartNum = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(5);
		
		mContext = getActivity();
		// Hash code as a string; it prefixes every request MapKey and is sent with RequireCancel
		// in beforeExit, so all requests from this instance share one key.
		key = hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// Message 41265 carries an Integer tag in obj, which is passed straight to
					// setAdverts.
					case 41265:
						int tag = (Integer) msg.obj;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "AdvReady : " + tag);
						}
						setAdverts(tag);
						break;
					case MessageConstant.SearchFinished:
						if (MbConstant.DEBUG) {
							Log.d(TAG, "get message showResult");
						}
						// arg1 tells which request answered. For 1090, obj is the map key, and the
						// result is read from the MallSheetAgent stored under it.
						if (msg.arg1 == 1090) {
							MallSheetAgent adap = DataProvider.getInstance(
									mContext).getMallSheetAgent((String) msg.obj);
							showListViewContent((FoundSheetInfo) adap.getCurData(),adap.hasError());
						} else if (1023 == msg.arg1) {
							ShareInfo share = (ShareInfo) msg.obj;
							// The share dialog opens only when errno is "0"; any other value drops
							// the reply with no feedback.
							if (share.getErrno().equals("0")) {
								HardWare.showShareDialog(mContext, null, share,
										2, null);
							}
						} else if (1392 == msg.arg1) {
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							showTitleRightRenewalNum(baseinfo.getNumber());
						} 
						break;
					case MessageConstant.ImageChanged:
						if (MbConstant.DEBUG) {
							Log.d(TAG,
									"activity ImageChaged : " + (String) msg.obj);
						}
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						mTitleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						mTitleBar.hideProgressBar();
						break;
					case 16720681:
						try {
							// This local key shadows the fragment's key field inside the try
							// block.
							String key = (String) msg.obj;
							if ("AccountLoginOut".equals(key)) {
								if (MbConstant.DEBUG) {
									Log.d(TAG, "get message AccountLoginOut");
								}
								// Both the logout case and the next case switch the main activity
								// to tab 5 before tearing this fragment down.
								HardWare.sendMessage(MainActivity.getHandler(),
										MessageConstant.TabChanged,
										5, 0, null);
								beforeExit();
							}
						} catch (Exception e) {
						}
						break;
					case 16720684:
						if (MbConstant.DEBUG) {
							Log.d(TAG,
									"MessageConstant.ClostAccountActivity");
						}
						HardWare.sendMessage(MainActivity.getHandler(),
								MessageConstant.TabChanged,
								5, 0, null);
						beforeExit();
						finish();
						break;
					case MessageConstant.ItemOperateMsg.ClickShareApp:
						commitShare("-1");
						break;
					case MessageConstant.UpdateShoppingCartNum:
						needReGetCartNum = false;
						Integer cartNum = (Integer)msg.obj;
						showTitleRightRenewalNum(cartNum);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		
		// Registered under this.hashCode(), the same number used for key, and onDestroy
		// unregisters with that value.
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
		// The first data request is sent from onCreate; onHiddenChanged repeats it each time the
		// fragment becomes visible.
		startGetData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(MbConstant.DEBUG){
			Log.d(TAG, "onCreateView");
		}
		View v;
		if (container == null) {
            // No container to hold the view, so there is nothing to show.
            return null;
        }
		v = inflater.inflate(R.layout.commonfragment_with_title, container,
				false);
		findViews(v);
		setListeners();
		//初始化title bar
		updateRenewael();
		// The cart count is requested on every view creation; the reply arrives on the arg1 1392
		// branch.
		startGetCartNum();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(MbConstant.DEBUG){
			Log.d(TAG, "onResume");
		}
		// The count is refetched only after the cart screen was opened, not on every resume.
		if(needReGetCartNum){
			startGetCartNum();
			needReGetCartNum = false;
		}
		if(!isVisible()){
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The renewal marker is recomputed on both hide and show, but data is refetched only when
		// the fragment is shown.
		updateRenewael();
		if(MbConstant.DEBUG){
			Log.e(TAG, "onHiddenChanged hidden: "+hidden);
		}
		if(!hidden){
			startGetData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(MbConstant.DEBUG){
			Log.d(TAG, "onPause");
		}
	}
	
	private void findViews(View v) {
		mTitleBar = (MbTitleBar)v.findViewById(R.id.titlebar);
		mTitleBar.setTitle(HardWare.getString(mContext, R.string.found));
		bannerbar = (MbBannerBar) v.findViewById(R.id.bannerbar);
		bannerbar.init(true, true, false, true, true);
		putBanner(16,bannerbar);
		contentLayout = (FrameLayout) v.findViewById(R.id.fl_content);
	}


	private void setListeners() {
		mTitleBar.setLeftOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				// Request code 41273 is matched in onActivityResult so returning from the user
				// center refreshes the renewal marker.
				startActivityForResult(intent, 41273);
			}
		},R.drawable.btn_user);
		mTitleBar.setRightOperation(HardWare.getString(mContext,R.string.shopping_car), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 needReGetCartNum = true;
				 Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
				 mContext.startActivity(intent);
			}
		},R.drawable.btn_car ,false);
	}

	/**
	 * Chooses among four outcomes: null sheet hides the content and shows the fail view; errcode
	 * "100" triggers the login-exception flow; a non-empty sheet builds a fresh list with adapter
	 * type 57 and registers its banners; an empty sheet shows a fail view without a toast.
	 */
	private void showListViewContent(final FoundSheetInfo sheet, boolean haserror) {

		contentLayout.removeAllViews();
		if (sheet == null) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		} else if ("100".equals(sheet.getErrcode())) {
			MainActivity.loginException(getActivity(), false, true, false, false);
			showFailView(true);
		}  else if (sheet != null && sheet.size() > 0) {
			hideFailView();
			contentLayout.removeAllViews();
			MbListView lv_mall = (MbListView) LayoutInflater.from(mContext)
					.inflate(R.layout.common_list, null);
			lv_mall.setInScrollView(false);
			lv_mall.setDivider(null);
			lv_mall.setDividerHeight(HardWare.dip2px(mContext, 10));
			
			MbListAdapter mallAdapter = new MbListAdapter(lv_mall,
					LayoutInflater.from(mContext), handler, imagesnotifyer,
					57, true, mContext);
			mallAdapter.setData(sheet.getDatas());
			lv_mall.setAdapter(mallAdapter);
			mallAdapter.notifyDataSetChanged();
			
			contentLayout.addView(lv_mall);
			contentLayout.setVisibility(View.VISIBLE);
			
			// The sheet's banners are handed to AdvertisementManager with this fragment's handler
			// as the callback.
			AdvertisementManager.getInstance(getActivity()).addAdvertises(handler, sheet.getBanners());
		} else {
			showFailView(true);
            contentLayout.setVisibility(View.GONE);
            String content = null;
            // With errcode "0" and no items, the server message becomes the fail text and haserror
            // stays as passed in; with any other errcode, the text is null and haserror is forced
            // to true.
            if("0".equals(sheet.getErrcode())){
            	content = sheet.getMessage();
            }else{
            	haserror = true;
            }
            showFailViewNoToast(haserror,content);
		}
	}
	
	/**
	 * Sends RequireCancel with this fragment's key, ignoring any failure, then finishes.
	 */
	private void beforeExit() {
		
		try {
			HardWare.sendMessage(MbApplication.getHandler(),
					MessageConstant.RequireCancel,key);
		} catch (Exception e) {
		}
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(MbConstant.DEBUG){
			Log.d(TAG, "  onDestroy");
		}
		// The handler is cleared before unregistering, so replies still in flight find no callback
		// field here.
		handler = null;
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	@Override
	public void startGetData() {
		MbMapCache mapArgs = new MbMapCache();
		// For a hash code of 12345, the key is "12345@1090", the same form that comes back in
		// msg.obj on the arg1 1090 branch.
		mapArgs.put("MapKey", key + "@" + 1090);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1090);
		if (MbConstant.DEBUG) {
			Log.d(TAG, "MessageConstant.RequireData");
		}
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void commitShare(String sgid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}
		MbMapCache mapArgs = new MbMapCache();
		// The share request uses the literal suffix "CommitShare" and data type 1023, matching the
		// arg1 1023 branch, which expects a ShareInfo.
		mapArgs.put("MapKey", key + "@" + "CommitShare");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 19);
		mapArgs.put("Id", sgid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void startGetCartNum(){
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1392);
		mapArgs.put("DataType", 1392);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Caps the badge text, so 150 shows "99+" and 7 shows "7"; zero or a negative count hides the
	 * badge.
	 */
	private void showTitleRightRenewalNum(int cartNum){
		if(cartNum > 99){
			mTitleBar.setRightRenewalText(true,"99+");
		}else if(cartNum > 0){
			mTitleBar.setRightRenewalText(true,cartNum+"");
		}else{
			mTitleBar.setRightRenewalText(false,"");
		}
	}
	
	private void updateRenewael(){
		// The marker shows if any of the six counters is 0 or more, so 0 counts as present; only
		// all six below zero hide it.
		if (DataProvider.getReneweal(mContext,"show") >= 0
				||DataProvider.getReneweal(mContext,"friend") >= 0
				||DataProvider.getReneweal(mContext,"order") >= 0
				||DataProvider.getReneweal(mContext,"zhidao") >= 0
				||DataProvider.getReneweal(mContext,"collect") >= 0
				||DataProvider.getReneweal(mContext,"redenv") >= 0 ) {
			mTitleBar.setRenewalText(true, "");
		} else {
			mTitleBar.setRenewalText(false, "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the user-center result is handled here; every other request code goes to the base
		// class.
		if (requestCode == 41273) {
			updateRenewael();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
