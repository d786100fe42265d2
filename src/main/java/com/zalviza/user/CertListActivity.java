/*
 * Shows a pull-to-refresh list of certificate types and returns the one the user taps to the
 * activity that started it. getList posts a data request to the application-wide handler, keyed by
 * this instance and data type 1443. When onSearchFinished is later called with that data type, it
 * reads the parsed sheet from the data provider's agent and either fills the list or shows the
 * failure view. Tapping a row sets an OK result carrying the row's id and name and closes the
 * screen.
 */
package com.zalviza.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.CertSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.user.model.CertSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class CertListActivity extends CommonListActivity {
	private final String TAG = "BankListActivity";
	private String mKey;
	private ImagesNotifyer imagesNotifyer;
	
	public CertListActivity(){
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The hash code as text, so each request's map key pairs this instance with its data type,
		// e.g. "<hash>@1443".
		mKey = hashCode() + "";
		
		titleBar.setTitle("选择证件类型");
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}



	/**
	 * The list is not returned from here: the bean is handed to the application handler, and the
	 * result comes back later through the handler placed under "Callback".
	 */
	public void getList(Handler target, String page) {
		MbMapCache bean = new MbMapCache();
		if(MbConstant.DEBUG){
			Log.d(TAG, "GetBillList");
		}
		// 1443: certificate type list
		bean.put("MapKey", mKey + "@" + 1443);
		bean.put("DataType", 1443);
		bean.put("Callback", handler);
		
		// 16711753: load data request
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);

	}


	public void onListItemClick(Handler target, Object t) {

	}


	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object param) {
		// Only the certificate type list is handled; any other data type is ignored.
		if(1443 == dataType){
			DataProvider data = DataProvider.getInstance(mContext);
			CertSheetAgent agent = data.getCertSheetAgent((String) param);
			CertSheetInfo bankSheet = (CertSheetInfo) agent.getCurData();
			// There are three outcomes: no sheet hides the content and shows the failure view, a
			// non-empty sheet fills the list, and an empty sheet shows the failure view with any
			// server message.
			if(bankSheet == null){
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			}else if(bankSheet != null && bankSheet.size() > 0){
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// The list view and adapter are built only when the caller passes none, and the
				// adapter gets the sheet's rows only at that point.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 10,
							true, true);
					mListView.setFootMode(1);
					mListView.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 5.0F));
					mListView.setVerticalScrollBarEnabled(false);
					if (mListAdapter == null) {
						// 218: certificate list item layout
						mListAdapter = new MbListAdapter(mListView, LayoutInflater
								.from(mContext), handler,
								imagesNotifyer, 218, true, mContext);
					}
					mListAdapter.setData(bankSheet.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
				final List<Object> list = mListAdapter.getData();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions are shifted by one before indexing, so position 1 selects row
						// 0; position 0 (index -1) and positions past the end return without
						// setting a result.
						if (arg2 - 1 < 0 || arg2 - 1 >= list.size()) {
							return;
						}
						CategoryInfo obj = (CategoryInfo) list.get(arg2 - 1);
						Intent intent = new Intent();
						intent.putExtra("ccid", obj.getId());
						intent.putExtra("name", obj.getName());
						// The chosen type goes back to the starting activity as "ccid" and "name"
						// extras with RESULT_OK.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
		
				});
				// Pulling down asks again for page "1"; loading more passes the next page number
				// as text.
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						getList(handler, "1");
					}
		
					public void onGetPageData() {
		
					}
		
					public void onMore(int nextPage) {
						getList(handler, nextPage + "");
					}
		
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
		
					}
		
				});
		
				contentLayout.addView(mListView);
				mListView.setData(bankSheet);
				mListView.onComplete(agent.hasError());
			}else{
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				String errMsg = null;
				// The server message is shown only when errcode is "0"; for any other code errMsg
				// stays null.
				if("0".equals(bankSheet.getErrcode())){
					errMsg = bankSheet.getMessage();
				}
				showFailViewNoToast(agent.hasError(), errMsg);
			}
		}
	}
}
