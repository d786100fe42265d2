/*
 * Shows a paged list of trial reports for the item named by the "tpid" intent extra, built on
 * GenListActivity. getList forwards a page number to getTryOutReport, which posts a data-type 1509
 * request to the application handler, carrying the page, mTpid and this activity's mHandler. When
 * a search finishes, onSearchFinised takes the string in callBackArg2 as the key for
 * DataProvider's report agent and passes its current sheet and error flag to showContents.
 */
package com.zalviza.evaluating;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.TryOutReportSheetAgent;
import com.zalviza.evaluating.model.TryOutReportSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

/**
 * 试用报告页面
 * 
 */
public class TryOutReportListActivity extends GenListActivity {
	/**
	 * Read once in getIntentData and sent with every page request; it stays null when there is no
	 * intent or no "tpid" extra.
	 */
	private String mTpid;
	@Override
	public int getHolderType() {
		return 301;
	}

	@Override
	public int getEachPageSize() {
		return 20;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	protected void getIntentData(Intent intent) {
		if(intent != null)
		{
			mTpid = intent.getStringExtra("tpid");
		}
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object curInfo) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object curInfo) {
		return true;
	}

	@Override
	public void getList(String pageCount) {
		getTryOutReport(pageCount);
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.tryout_report));
	}
	
	@Override
	protected void onSearchFinised(int callBackWhat, int callBackArg1,
			Object callBackArg2) {
		// Only the 1509 result that getTryOutReport asks for is handled, and any other callback
		// type is ignored; callBackArg2 is cast to the String key used to look up the agent.
		if(1509 == callBackWhat)
		{
			TryOutReportSheetAgent agent = DataProvider.getInstance(mContext).getTryOutReportSheetAgent((String)callBackArg2);
			TryOutReportSheetInfo info = (TryOutReportSheetInfo)agent.getCurData();
			// The error flag goes along with the sheet, so showContents also gets results from
			// failed requests.
			showContents(info, agent.hasError());
		}
	}
	@Override
	public void onListItemOperate(int callBackWhat, int callBackArg1,
			Object callBackArg2) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	
	/**
	 * 获取试用报告列表
	 * 
	 */
	private void getTryOutReport(String pageNum) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "getRedEnvelopeBill");
		// The key joins the instance key and the data type, so with mKey 42 it reads "42@1509".
		mapArgs.put("MapKey", mKey + "@" + 1509);
		mapArgs.put("DataType", 1509);
		// mHandler is passed as the callback, which makes this activity's handler the target for
		// the result.
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", pageNum);
		// Sent even when mTpid is null.
		mapArgs.put("tpid", mTpid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
