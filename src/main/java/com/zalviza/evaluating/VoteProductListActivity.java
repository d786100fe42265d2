/*
 * Lists products open for voting page by page, with a hint header and a footer submit button, and
 * lets the user toggle a vote on a listed item. Page requests use data type 1810, and their
 * results set the hint and show or hide the header and footer by error code before showContents
 * runs. A button click on an item stores it in voteProduct and sends a 1811 request with its ehid.
 * A successful reply flips that item's vote flag, adjusts its count locally and refreshes the
 * adapter. The footer button opens VoteSubmitActivity.
 */
package com.zalviza.evaluating;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.VoteProductSheetInfoAgent;
import com.zalviza.evaluating.model.VoteProductInfo;
import com.zalviza.evaluating.model.VoteProductSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

/**
 * 要投票页面
 * 
 */
public class VoteProductListActivity extends GenListActivity {
	/**
	 * Created in inflateTopView; onSearchFinised reads it and tv_information, so the top view must
	 * be inflated before the first 1810 result arrives.
	 */
	private View v_top;
	private TextView tv_information;
	/**
	 * The item whose vote request is in flight: set in onListItemOperate just before commitVote
	 * and updated when the 1811 reply comes, so a second click before that reply redirects the
	 * update to the newer item.
	 */
	private VoteProductInfo voteProduct;

	private View v_bottom;
	private Button btn_submit;
	@Override
	public int getHolderType() {
		return 603;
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
		
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		v_top = inflater.inflate(R.layout.vote_product_list_top, null);
		tv_information = (TextView) v_top.findViewById(R.id.tv_information);
		return v_top;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		v_bottom = inflater.inflate(R.layout.vote_product_list_bottom, null);
		btn_submit = (Button) v_bottom.findViewById(R.id.btn_submit);
		return v_bottom;
	}

	@Override
	public void setListener() {
		super.setListener();
		// btn_submit is assigned in inflateBottomView, so this relies on that method having run
		// before setListener.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, VoteSubmitActivity.class);
				startActivity(intent);
			}
		});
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
		getVoteProductList(pageCount);
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.to_vote));
	}
	
	@Override
	protected void onSearchFinised(int callBackWhat, int callBackArg1,
			Object callBackArg2) {
		if(1810 == callBackWhat)
		{
			VoteProductSheetInfoAgent agent = DataProvider.getInstance(mContext).getVoteProductSheetInfoAgent((String)callBackArg2);
			VoteProductSheetInfo info = (VoteProductSheetInfo)agent.getCurData();
			// The hint is applied whatever the error code is.
			tv_information.setText(info.getHint());
			// Error code "0" shows the header and footer. Any other value, including null, hides
			// them, because equals is called on the literal.
			if("0".equals(info.getErrcode())){
				v_top.setVisibility(View.VISIBLE);
				v_bottom.setVisibility(View.VISIBLE);
			}else{
				v_top.setVisibility(View.GONE);
				v_bottom.setVisibility(View.GONE);
			}
			showContents(info, agent.hasError());
		}else if(1811 == callBackWhat)
		{
			// Unlike 1810, the 1811 callback object is the reply itself rather than a lookup key.
			BaseInfo info = (BaseInfo)callBackArg2;
			HardWare.ToastShort(mContext, info);
			// The reply is toasted either way, but local state changes only on errno "0".
			if("0".equals(info.getErrno()))
			{
				voteProduct.setHasVote(!voteProduct.isHasVote());
				int count = voteProduct.getVoteCount();
				// The count moves in the direction of the new flag, since the flip happens first:
				// hasVote false with count 7 becomes true and 8, and a second success returns it
				// to false and 7.
				count = voteProduct.isHasVote() ? (count + 1) : (count - 1);
				voteProduct.setVoteCount(count);
				// Only the cached item object is changed, so the adapter must be told to redraw
				// the row.
				mListAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onListItemOperate(int callBackWhat, int callBackArg1,
			Object callBackArg2) {
		switch (callBackWhat) {
			case MessageConstant.ItemOperateMsg.ClickBtn:
				// The click payload is the row's item, kept for the 1811 reply handler.
				voteProduct = (VoteProductInfo)callBackArg2;
				commitVote(voteProduct.getEhid());
				break;

			default:
				break;
		}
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
	
	private void getVoteProductList(String currentPage) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "getRedEnvelopeBill");
		// With mKey 42 this key reads "42@1810".
		mapArgs.put("MapKey", mKey + "@" + 1810);
		mapArgs.put("DataType", 1810);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", currentPage);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void commitVote(String ehid) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "commitContent");
		mapArgs.put("MapKey", mKey + "@" + 1811);
		mapArgs.put("DataType", 1811);
		mapArgs.put("Callback", mHandler);
		// Only the product's ehid is sent; the vote direction is not part of the request.
		mapArgs.put("ehid", ehid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
