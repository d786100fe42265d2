/*
 * Shows the red envelope bill as a list with 20 rows per page, pull-to-refresh and load-more, and
 * no header, footer or extra view. Each page load sends a data type 1506 request with the page
 * number to the application handler and uses mHandler as the callback. onSearchFinised receives a
 * key string, looks up the BillSheetAgent with it, and passes the agent's current data and error
 * flag to showContents.
 */
package com.zalviza.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.BillSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

/**
 * 红包账单
 */
public class RedEnvelopeBillActivity extends GenListActivity{

	@Override
	public int getHolderType() {
		return 216;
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
	public void onListItemClick(AdapterView<?> parent, View view, int position,long id, Object info) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,long id, Object info) {
		return true;
	}


    @Override
    public void getList(String pagenum) {
        getRedEnvelopeBill(pagenum);
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(HardWare.getString(mContext, R.string.red_envelope_bill));
        tb_titlebar.setBgColor(getResources().getColor(R.color.mb_color_44));
    }

    @Override
    protected void onSearchFinised(int dataType, int extra, Object result) {
        // The result for this type is a key string used to look up the agent in DataProvider, not
        // the list data itself.
        if (1506 == dataType) {
            BillSheetAgent agent = DataProvider.getInstance(mContext).getBillSheetAgent((String) result);
            showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
        }
    }

    @Override
    public void onListItemOperate(int operateType, int extra, Object result) {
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
     * 获取账单详情
     */
    private void getRedEnvelopeBill(String pagenum) {

        MbMapCache mapArgs = new MbMapCache();

        // Only logs in debug builds.
        if (MbConstant.DEBUG) {
            Log.d(TAG, "getRedEnvelopeBill");
        }

        // MapKey joins mKey with the data type, and Callback sends the reply back through mHandler
        // to onSearchFinised.
        mapArgs.put("MapKey", mKey + "@" + 1506);
        mapArgs.put("DataType", 1506);
        mapArgs.put("Callback", mHandler);
        // The page number goes under the "PageNum" key as the string that getList received.
        mapArgs.put("PageNum", pagenum);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

}
