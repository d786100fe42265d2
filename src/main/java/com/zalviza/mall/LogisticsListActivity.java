/*
 * Shows shipment tracking for one code: a consignee block, date, logistics company, tracking
 * number and a list of trace entries. The request type defaults to 1196 but the caller may set
 * another through the "datatype" extra; getList sends that type with the code. onSearchFinished
 * accepts answers of type 1196, 1417, 1502 or 1511, parses the raw string through DataProvider and
 * rebuilds the detail layout. For type 1502 the date label changes, and a missing tracking number
 * hides the list behind a wait hint. Pull-to-refresh and load-more both call getList again.
 */
package com.zalviza.mall;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.LogisticsSheetInfoAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.LogisticsSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class LogisticsListActivity extends CommonListActivity {

	private final String TAG = "LogisticsListActivity";
	private String mKey;
	private String code;
	/**
	 * Replaced in onCreate by the "datatype" extra; it picks the request type and, when 1502, the
	 * date label and wait hint.
	 */
	private int mDatatype = 1196;
	private LogisticsSheetInfo sheet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Prefixed to each MapKey, so hash 12345 and type 1196 give "12345@1196".
		mKey = "" + hashCode();
		code = getIntent().getStringExtra("Code");
		// The caller may choose which logistics request type to use
		mDatatype = getIntent().getIntExtra("datatype",
				1196);
		// code and mDatatype are set before super.onCreate so they hold values for anything the
		// base class runs during its creation.
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.trace_message));

	}

	@Override
	public void getList(Handler target, String page) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetLogisticsList");
		}
		mapArgs.put("MapKey", mKey + "@" + mDatatype);
		mapArgs.put("DataType", mDatatype);
		// Replies go to the target handler passed in by the caller.
		mapArgs.put("Callback", target);
		// Prefixing "" turns a null code into the text "null" rather than a null value.
		mapArgs.put("Code", "" + code);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	@Override
	public void onListItemClick(Handler target, Object info) {

	}

	@Override
	public void onSearchFinished(Handler handler, final FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {
		// All four types are handled alike; the arriving type is not compared with mDatatype.
		if (dataType == 1196
				|| dataType == 1417
				|| dataType == 1502
				|| dataType == 1511) {
			// result is the raw response string; when the agent reports an error only the network
			// toast is shown.
			LogisticsSheetInfoAgent agent = DataProvider.getInstance(mContext)
					.getLogisticsSheetInfoAgent((String) result);
			if (agent.hasError()) {
				HardWare.ToastShort(mContext, R.string.NetWorkException);
			} else {
				sheet = (LogisticsSheetInfo) agent.getCurData();
				// Errcode "0" builds the detail; any other value toasts the sheet's message, or
				// the network error text when it is not effective.
				if (sheet.getErrcode().equals("0")) {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					LinearLayout ll_detail = (LinearLayout) inflater.inflate(
							R.layout.logistics_detail, null);
					LinearLayout lL_user = (LinearLayout) ll_detail
							.findViewById(R.id.lL_user);
					TextView tv_name = (TextView) ll_detail
							.findViewById(R.id.tv_name);
					TextView tv_phone = (TextView) ll_detail
							.findViewById(R.id.tv_phone);
					TextView tv_address = (TextView) ll_detail
							.findViewById(R.id.tv_address);
					View line_trace = ll_detail.findViewById(R.id.line_trace);
					View lL_trace_title = ll_detail
							.findViewById(R.id.lL_trace_title);
					TextView tv_date = (TextView) ll_detail
							.findViewById(R.id.tv_date);
					TextView tv_comapy = (TextView) ll_detail
							.findViewById(R.id.tv_comapy);
					TextView tv_code = (TextView) ll_detail
							.findViewById(R.id.tv_code);
					FrameLayout fl_list = (FrameLayout) ll_detail
							.findViewById(R.id.fl_list);
					UserInfo user = sheet.getConsignee();
					// Without a consignee the user block is hidden; otherwise the address is
					// region then address with no separator, so "CityA" and "Street 5" give
					// "CityAStreet 5".
					if (user != null) {
						lL_user.setVisibility(View.VISIBLE);
						tv_name.setText(user.getName());
						tv_phone.setText(user.getPhone());
						tv_address.setText(user.getRegion()
								+ user.getAddress());
					} else {
						lL_user.setVisibility(View.GONE);
					}
					// Type 1502 labels the time as a send date, every other type as an order date.
					if (1502 == mDatatype) {
						tv_date.setText(HardWare.getString(mContext,
								R.string.send_date_) + sheet.getTime());
					} else {
						tv_date.setText(HardWare.getString(mContext,
								R.string.order_date_) + sheet.getTime());
					}

					tv_comapy.setText(HardWare.getString(mContext,
							R.string.logistics_company_) + sheet.getCompany());
					tv_code.setText(HardWare.getString(mContext,
							R.string.logistics_code_) + sheet.getEcode());
					// The trace title and its divider show when any of time, company or tracking
					// number is effective, and hide only when none is.
					if (Validator.isEffective(sheet.getTime())
							|| Validator.isEffective(sheet.getCompany())
							|| Validator.isEffective(sheet.getEcode())) {
						lL_trace_title.setVisibility(View.VISIBLE);
						line_trace.setVisibility(View.VISIBLE);
					} else {
						lL_trace_title.setVisibility(View.GONE);
						line_trace.setVisibility(View.GONE);
					}
					fl_list.setVisibility(View.VISIBLE);
					
					// Clears any earlier fail view before deciding whether this answer needs one.
					hideFailView();
					// Not shipped yet: show a waiting hint instead of the trace list
					if(1502 == mDatatype && !Validator.isEffective(sheet.getEcode())){
						// Registers this layout's fail view with the base class, shows the sheet's
						// message if effective or else the wait-for-send text, and hides the list
						// frame.
						ImageTextView failView = (ImageTextView) ll_detail.findViewById(R.id.failview);
						setFailView(failView, null);
						String content = HardWare.getString(mContext, R.string.wait_for_send);
						if (Validator.isEffective(sheet.getMessage())) {
							content = sheet.getMessage();
						}
						showFailView(false, true, false, R.drawable.shoucang, content);
						fl_list.setVisibility(View.GONE);
					}
					

					// The mListView argument is replaced by a new list placed in this layout's
					// list frame.
					mListView = new PullRefreshListView(mContext, 30, true,
							true);
					// Removing old views first means a refresh replaces the detail instead of
					// adding a second copy.
					contentLayout.removeAllViews();
					contentLayout.addView(ll_detail);

					// The adapter is created only when the base class passed none.
					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(
								LayoutInflater.from(mContext), handler,
								imagesNotifyer, 74, true, mContext);
					}
					mListView.setAdapter(mListAdapter);
					mListView.setDivider(null);
					mListView.setDividerHeight(0);
					fl_list.addView(mListView);
					// Refresh asks for page "1" and load-more for nextPageNum as text; the other
					// two callbacks do nothing.
					mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							getList(handler, "1");
						}

						@Override
						public void onMore(int nextPageNum) {
							getList(handler, "" + nextPageNum);
						}

						@Override
						public void onGetPageData() { }

						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
						    
						}
					});
					// The sheet goes to the list view and its items to the adapter, which is then
					// told to redraw.
					mListView.setData(sheet);
					mListAdapter.setData(sheet.getDatas());
					mListAdapter.notifyDataSetChanged();

					contentLayout.setVisibility(View.VISIBLE);

				} else {
					if (Validator.isEffective(sheet.getMessage())) {
						HardWare.ToastShort(mContext, sheet.getMessage());
					} else {
						HardWare.ToastShort(mContext, R.string.NetWorkException);
					}
				}
			}

		}
	}

}
