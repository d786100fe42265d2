/*
 * Shows the user's receiving addresses in a pull-to-refresh list and lets the user add, edit,
 * delete or mark one as default. Each server request is posted as a RequireData message to the
 * application handler. Its map carries a data type (1201 list, 1204 delete, 1205 default), a key
 * built from this instance's hash code, and the activity's handler as callback. Replies come back
 * through onSearchFinished, which branches on the data type. Add and edit open the editor with
 * request code 0xa137, and a successful return reloads the list; with forMallOrSell set, tapping
 * an address instead returns its id to the caller.
 */
package com.zalviza.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.AddressSheetInfo;
import com.zalviza.sell.SellOrderConfirmActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class AddressListActivity extends CommonListActivity{
	private static final String TAG = "AddressListActivity";
	/**
	 * Prefix for request map keys, so a list request is keyed like "12345@1201" and each instance
	 * and data type gets its own key.
	 */
	private int mKey = hashCode();
	/**
	 * When true, tapping an address picks it and returns to the caller; when false, the tap opens
	 * the editor.
	 */
	private boolean forMallOrSell = false;
	private String uaid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Both extras are read before super.onCreate, so they are already in place when the base
		// class's setup runs.
		forMallOrSell = getIntent().getBooleanExtra("forMallOrSell", false);
		// getStringExtra gives null when the extra is absent, so this replaces the empty default
		// with null.
		uaid = getIntent().getStringExtra("Uaid");
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		titleBar.setTitle(HardWare.getString(mContext, R.string.receiving_address));
		titleBar.setRightOperation(HardWare.getString(mContext, R.string.add), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Type 0 opens the editor in add mode; the edit path in onSearchFinished passes
				// Type 1 together with the address Id.
				Intent intent = new Intent(context, AddressEditActivity.class);
				intent.putExtra("Type", 0);
				startActivityForResult(intent, 0xa137);//新增地址
			}
		});
	}
	
	public boolean isForMallOrSell(){
		return forMallOrSell;
	}
	
	public String getMallUaid(){
		return uaid;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the add/edit request code reloads the list from page 1; any other
		// result goes to the base class.
		if(resultCode==RESULT_OK){
			if(requestCode==0xa137)
				getList(handler, "1");
			else super.onActivityResult(requestCode, resultCode, data);
		}else super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override	
	public void getList(Handler target, String page) {
		// 获取收货通讯信息
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetAddressList");
		}
		// The target and page arguments are not read here: the request always asks for the whole
		// list as data type 1201, with the inherited handler as callback.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1201);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1201);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	
	@Override
	public void onListItemClick(Handler target, Object info) {}

	@Override
	public void onSearchFinished(final Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {
		if(MbConstant.DEBUG){
			Log.d(TAG, "onSearchFinished datatype = "+dataType);
		}
		// A null sheet or errcode 100 shows the fail view and stops; any other reply refreshes the
		// order screens, then fills the list or shows the fail view when it is empty.
		if(1201==dataType){
			AddressSheetInfo sheetInfo = (AddressSheetInfo) result;
			contentLayout.removeAllViews();
			if (sheetInfo == null) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
				return ;
			}
			// Errcode 100 shows the fail view; the content layout has already been emptied but
			// keeps its visibility.
			boolean timeOut = "100"
					.equals(sheetInfo.getErrcode());

			if (timeOut) {
				showFailView(true);
				return;
			}
			// 通知收获地址刷新
			HardWare.sendMessage(MallShoppingOrderConfirmActivity.getHandler(), MessageConstant.NotifyDataSetChanged);
			HardWare.sendMessage(SellOrderConfirmActivity.getHandler(), MessageConstant.NotifyDataSetChanged);
			if (null != sheetInfo && sheetInfo.size() > 0) {
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// The list view, adapter and refresh listener are built only when the caller
				// passes no list view, and the adapter gets the sheet's data only in that case.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 50, true, false);
					mListView.setFootMode(1);
					mListView.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					mListView.setDividerHeight(0);
					mListView.setVerticalScrollBarEnabled(true);
					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(mListView, LayoutInflater
								.from(mContext), handler, imagesNotifyer,
								76, true, mContext);

					}
					
					mListView
							.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

								@Override
								public void onRefresh() {
									// Pull-down refresh reloads from page 1; the paging and scroll
									// callbacks do nothing.
									getList(handler,"1");
								}

								@Override
								public void onGetPageData() {

								}

								@Override
								public void onMore(int currentPageNum) {
								}

								@Override
								public void onScroll(int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
								}
							});
					
					mListAdapter.setData(sheetInfo.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
				contentLayout.addView(mListView);
				mListView.setData(sheetInfo);
			} else {
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				if("0".equals(sheetInfo.getErrcode()))
					return;
			}
		}else if(1204==dataType||1205==dataType){
			BaseInfo baseInfo = (BaseInfo) result;
			if (baseInfo.getErrno().equals("0")) {
				getList(handler, "1");
			}else{
				if(Validator.isEffective(baseInfo.getMsg()))
					HardWare.ToastShort(mContext, baseInfo);
				else HardWare.ToastShort(mContext, R.string.NetWorkException);
			}
			
		}else if(MessageConstant.ItemOperateMsg.ClickSubItem==dataType){
			AddressInfo addressInfo = (AddressInfo) result;
			// In pick mode the tapped address id goes back as Uaid and the activity closes;
			// otherwise the editor opens in edit mode with request code 0xa137, so a save reloads
			// the list.
			if(forMallOrSell){
				Intent intent = new Intent();
				intent.putExtra("Uaid", addressInfo.getId());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(context, AddressEditActivity.class);
				intent.putExtra("Id", addressInfo.getId());
				intent.putExtra("Type", 1);
				startActivityForResult(intent, 0xa137);//编辑地址
			}  
		}else if(MessageConstant.ItemOperateMsg.ClickLongItem==dataType){
			if(MbConstant.DEBUG)
				Log.d(TAG, "onItemLongClick : "+result);
			final AddressInfo addressInfo = (AddressInfo) result;
			if(MbConstant.DEBUG)
				Log.d(TAG, "uaid : "+addressInfo.getId());
			// Long press offers two actions: the left button deletes and the right sets the
			// default. Each posts its request and dismisses the dialog, and the reply arrives as
			// data type 1204 or 1205.
			AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			View.OnClickListener left = new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					deleteAddress(addressInfo.getId());
					dialog.dismiss();
				}
			};
			View.OnClickListener right = new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setDefaultAddress(addressInfo.getId());
					dialog.dismiss();
				}
			};
			HardWare.showDialog(dialog, getString(R.string.operate_please), null, HardWare.getString(mContext, R.string.delete), 
					HardWare.getString(mContext, R.string.set_default_address), left, right);
		}
	}
	
	/**
	 * Posts a delete request of data type 1204 with the address id; the key is unique per instance
	 * and type, e.g. "12345@1204".
	 */
	private void deleteAddress(String uaid){
		if(MbConstant.DEBUG)
			Log.d(TAG, "DeleteAddress");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1204);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", uaid);
		mapArgs.put("DataType", 1204);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Same message shape as deleteAddress, but with data type 1205 to mark the address as default.
	 */
	private void setDefaultAddress(String uaid){
		if(MbConstant.DEBUG)
			Log.d(TAG, "DefaultAddress");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1205);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", uaid);
		mapArgs.put("DataType", 1205);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}

}
