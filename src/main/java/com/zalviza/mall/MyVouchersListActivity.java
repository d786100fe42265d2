/*
 * Shows a voucher list and loads it in pages of data type 1404. getList posts the request to the
 * application handler, and the reply comes back through onSearchFinished with a key for the cached
 * VoucherSheetAgent. The fail view's click and pull-to-refresh both reload page "1"; load-more
 * asks for the page number the list view reports. onSearchFinished checks the sheet's error code
 * before it builds or refreshes the list, and may open the login screen.
 */
package com.zalviza.mall;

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
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.VoucherSheetAgent;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.mall.model.VoucherSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class MyVouchersListActivity extends CommonListActivity {
	private static final String TAG = "MyVouchersListActivity"; 
	
    /**
     * Ties each request's MapKey to this activity instance; for example, a hash code of 12345
     * gives "12345@1404".
     */
    private int mKey = hashCode();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.my_vouchers));
		// Tapping the fail view shows the waiting view and then reloads from the first page.
		setFailView((ImageTextView)findViewById(R.id.failview), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				getList(handler, "1");
			}});	
	}
	@Override
	public void onListItemClick(Handler handler, Object obj) {
		
	}

	@Override
	public void onSearchFinished(final Handler handler,
			FrameLayout container, ImagesNotifyer imageNotifyer,
			PullRefreshListView mListView, MbListAdapter mListAdapter,
			int datatype, Object obj) {
		if(MbConstant.DEBUG) Log.d(TAG, "onSearchFinished datatype = " +datatype);
		switch (datatype) {
		// Only replies of type 1404, the type getList asks for, are handled; any other type passes
		// through the switch without effect.
		case 1404:
			// The reply object is the agent key, and the agent's current data is the sheet to
			// render.
			String key = (String) obj;
			DataProvider dp = DataProvider.getInstance(mContext);
			VoucherSheetAgent agent = dp.getVoucherSheetAgent(key);
			VoucherSheetInfo sheet = (VoucherSheetInfo) agent.getCurData();
			// The container is emptied on every reply, so each branch below either adds the list
			// view back or hides the container.
			container.removeAllViews();
			// A null sheet shows the network fail view. "200" shows the refresh fail view and
			// opens the login screen with Type 1.
			if(sheet == null){
				container.setVisibility(FrameLayout.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
			}else if("200".equals(sheet.getErrcode())){  
				container.setVisibility(FrameLayout.GONE);
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
	            Intent intent=new Intent(mContext, LoginActivity.class);
	            intent.putExtra("Type", 1);
	            startActivity(intent);
	        }else if("1".equals(sheet.getErrcode())){
				container.setVisibility(FrameLayout.GONE);
				showFailView(false, true, false, R.drawable.shoucang, sheet.getMessage());
	        }
			else if(!"0".equals(sheet.getErrcode())){
				container.setVisibility(FrameLayout.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
			}else if (sheet != null && sheet.size() > 0) {
				hideFailView();
				container.setVisibility(View.VISIBLE);
				// setPadding takes pixels, while the divider height is converted from 10 dp.
				container.setPadding(15, 0, 15, 0);
				// The view and adapter are set up only when the caller passes no list view. When
				// one is passed, placeholder insertion and adapter setup are skipped, and the view
				// only gets the new sheet through setData below.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 50,
							true, true);
					mListView.setFootMode(1);
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
					mListView.setVerticalScrollBarEnabled(false);
					mListView.setSelector(R.color.transparent);
					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext),
								handler, imageNotifyer,
								204, false, mContext);
					}
					List<VoucherInfo>  list = sheet.getDatas();
					/*****************************************************************
					 *	在第一张状态不为"1"的优惠券前插入一个状态为"0"的占位项。
					 *****************************************************************/ 
					for(int i=0; i<list.size(); i++ ) {
						if(!"1".equals(list.get(i).getStatus())) {
							VoucherInfo item_useless = new VoucherInfo();
							item_useless.setStatus("0");
							list.add(i, item_useless);
							break;
						}
					}										
					mListAdapter.setData(list);
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}

				// The listener is set again on every reply that reaches this branch.
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getList(handler, "1");
					}

					@Override
					public void onGetPageData() {
					}

					@Override
					public void onMore(int pagenum) {
						getList(handler, pagenum+"");
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				container.addView(mListView);
				mListView.setData(sheet);
				// The agent's error flag is passed only after the sheet has been set on the view.
				mListView.onComplete(agent.hasError());
			} else {
				// An empty sheet with code "0" shows its own message when Validator accepts it,
				// and the network-error text otherwise.
				String message = "";
				if (Validator.isEffective(sheet.getMessage())) {
					message = sheet.getMessage();
				} else {
					message = HardWare.getString(mContext, R.string.NetWorkException);
				}
				container.setVisibility(FrameLayout.GONE);
				showFailView(false, true, false, R.drawable.shoucang, message);
			}
			break;
		}
	}
	 
	@Override
	public void getList(final Handler target, String page) {
		if(MbConstant.DEBUG) Log.d(TAG, "GetVouchersList");
		MbMapCache margs = new MbMapCache();
    	margs.put("MapKey", mKey + "@" + 1404);
		margs.put("Callback", handler);
		margs.put("page", page);
		margs.put("DataType", 1404);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, margs);
	}
}
