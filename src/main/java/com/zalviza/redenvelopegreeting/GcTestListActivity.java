/*
 * A paged list screen built on GenListActivity, configured by overrides: 20 items per page,
 * pull-to-refresh and load-more on, a 10 dp divider and holder type 44. Each page request goes
 * getList to getPost, which posts a RequireData message to the application handler, carrying this
 * activity's mHandler as the callback. When a search of type 1046 or 1048 finishes,
 * onSearchFinised reads the agent's current data and hands it to showContents. Taps and long taps
 * only show a toast with the row's title. showBeyondListContent writes the sheet's error code into
 * the top view's button.
 */
package com.zalviza.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.PostSheetInfoAgent;
import com.zalviza.know.model.PostInfo;
import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

public class GcTestListActivity extends GenListActivity {

	@Override
	public int getHolderType() {
		return 44;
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
		return 10;
	}

	/**
	 * Toasts the "id" extra so the value passed in can be checked on screen.
	 */
	@Override
	protected void getIntentData(Intent intent) {
		HardWare.ToastShort(mContext, "getIntentData : "
				+ intent.getStringExtra("id"));
	}

	/**
	 * Set only in inflateTopView, so showBeyondListContent depends on the top view having been
	 * inflated first.
	 */
	Button btn_latest;

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View selltop = inflater.inflate(R.layout.sell_more_top, null);
		btn_latest = (Button) selltop.findViewById(R.id.btn_latest);
		return selltop;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		// The bottom view is a second, separate inflation of the same layout as the top view, so
		// btn_latest refers only to the top copy.
		return inflater.inflate(R.layout.sell_more_top, null);
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parentView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object holderInfo) {
		// The holder object is cast to PostInfo, so every row this list binds must carry a
		// PostInfo.
		PostInfo info = (PostInfo) holderInfo;
		HardWare.ToastShort(mContext, "onListItemClick : " + position
				+ " title : " + info.getTitle());
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object holderInfo) {
		PostInfo info = (PostInfo) holderInfo;
		HardWare.ToastShort(mContext, "onListItemLongClick : " + position
				+ " title : " + info.getTitle());
		// Returning true marks the long press as consumed.
		return true;
	}

	@Override
	public void getList(String PageNum) {
		// The id is always empty here, so only the page number varies between requests.
		getPost(PageNum, "");
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle("test");
	}

	/**
	 * Both dialog hooks return true for every message.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> PageAble) {
		// The page data must be a PostSheetInfo, or the cast throws.
		PostSheetInfo post = (PostSheetInfo) PageAble;
		btn_latest.setText("errcode : " + post.getErrcode());
	}

	@Override
	public void onListItemOperate(int operation, int code, Object value) {
	}

	@Override
	protected void onSearchFinised(int type, int result, Object value) {
		if (1046 == type
				|| 1048 == type) {
			// The value is used as the string key to look up the agent that holds the loaded
			// sheet.
			PostSheetInfoAgent agent = DataProvider.getInstance(mContext)
					.getPostSheetInfoAgent((String) value);
			boolean hasError = agent.hasError();
			ListPageAble info = (ListPageAble) agent.getCurData();
			showContents(info, hasError);
		}
	}

	private void getPost(String PageNum, String mId) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "PostList");

		MbMapCache valueMap = new MbMapCache();
		// The key joins mKey and the data type, so with mKey "abc" it becomes "abc@1046".
		valueMap.put("MapKey",
				mKey + "@" + 1046);
		valueMap.put("Callback", mHandler);
		valueMap.put("PageNum", PageNum);// 字符串
		valueMap.put("DataType", 1046);
		valueMap.put("Id", mId);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				valueMap);
	}

}
