/*
 * Lets the user pick a voucher from a list passed in by the caller, or type a code and have it
 * checked by a data request, and returns the chosen VoucherInfo as the activity result. onCreate
 * reads the vouchers, the selected voucher id, inventory and type from the Intent, then
 * showContent appends a "no voucher" entry and marks the one whose id matches the selected id. A
 * row tap returns that list entry directly. The confirm button sends a check request with datatype
 * 1117, and the Handler either returns the checked voucher or shows its error message as a toast.
 */
package com.zalviza.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class SelectVoucherActivity extends MbActivity {

    private final String TAG = "SelectVoucherActivity";

    private Context mContext = this;

    private MbTitleBar titlebar;

    private Handler handler;

    private ListView list_vouchers;

    private listvoucher_Adapter mListAdapter;

    private View view_spilt;

    private View line_spilt;

    /**
     * The same list object is given to the adapter and read by the click listener, so an adapter
     * position is also an index into this list, including the appended "no voucher" entry.
     */
    private List<VoucherInfo> list_voucher_datas;

    /**
     * Id of the voucher to show as checked; compared with each entry's svlId, where "0" matches
     * the appended "no voucher" entry.
     */
    private String mSelectedVoucherId;

    private String mInventory;

    // 输入代金券
    private EditText edit_input_voucher;

    private Button btn_confirm;

    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        list_voucher_datas = intent.getParcelableArrayListExtra("vouchers");
        mSelectedVoucherId = intent.getStringExtra("slvid");
        mInventory = intent.getStringExtra("inventory");
        // Sent unchanged with inventory in the check request built by checkVoucher.
        type = intent.getStringExtra("type");

        setContentView(R.layout.mall_voucher_list);

        // Only a SearchFinished message for datatype 1117 is handled; errno "0" returns the
        // checked voucher and closes the screen, any other errno shows the voucher's message as a
        // short toast, and exceptions are printed only when DEBUG is on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            switch (msg.arg1) {
                                case 1117:
                                    // 接收验证代金券回调
                                    VoucherInfo voucherinfo = (VoucherInfo) msg.obj;
                                    if ("0".equals(voucherinfo.getErrno())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("voucher", voucherinfo);
                                        setResult(RESULT_OK, intent);
                                        SelectVoucherActivity.this.finish();
                                    } else {
                                        HardWare.ToastShort(context, voucherinfo.getMsg());
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (MbConstant.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        };

        findViews();

        // Runs before setOnListener, so the list is filled and its extra entry added before any
        // tap can read it.
        showContent(list_voucher_datas);

        setOnListener();
    }

    private void setOnListener() {
        list_vouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoucherInfo voucher = list_voucher_datas.get(position);
                // The tapped entry is marked and the list refreshed just before the result is set
                // and the screen finishes.
                voucher.setSelected(true);
                mListAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("voucher", voucher);
                setResult(RESULT_OK, intent);

                SelectVoucherActivity.this.finish();

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String content = edit_input_voucher.getText().toString();

                // Only input that passes Validator.isEffective is sent for checking; otherwise a
                // toast asks the user to enter a voucher and nothing is sent.
                if (Validator.isEffective(content)) {
                    checkVoucher(content);
                } else {
                    HardWare.ToastShort(mContext, getString(R.string.input_voucher_please));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        titlebar = (MbTitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle(getResources().getString(R.string.select_voucher));

        titlebar.setCurActivity(this);

        list_vouchers = (ListView) findViewById(R.id.list_vouchers);

        view_spilt = findViewById(R.id.view_spilt);

        line_spilt = findViewById(R.id.line_spilt);

        edit_input_voucher = (EditText) findViewById(R.id.edit_input_voucher);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * Adds the entry to the end of the passed list itself, so the caller's list grows by one; it
     * has a tip and svlId "0" but no code.
     */
    private void formVoucherListData(List<VoucherInfo> listDatas) {
        VoucherInfo voucherinfo = new VoucherInfo();
        voucherinfo.setTip(HardWare.getString(mContext, R.string.not_select_voucher));
        voucherinfo.setSvlId("0");
        listDatas.add(voucherinfo);

        // With slvid "0", only the appended entry ends up selected; with an id that matches
        // nothing, every entry is cleared; with no usable id, all are cleared without comparing.
        if (Validator.isEffective(mSelectedVoucherId)) {
            for (VoucherInfo voucher : listDatas) {
                if (mSelectedVoucherId.equals(voucher.getSvlId())) {
                    voucher.setSelected(true);
                } else {
                    voucher.setSelected(false);
                }
            }
        } else {
            for (VoucherInfo voucher : listDatas) {
                voucher.setSelected(false);
            }
        }
    }

    private void showContent(List<VoucherInfo> listDatas) {
        // The "no voucher" entry is added only when the passed list has at least one voucher; a
        // null or empty list hides the list and both divider views, leaving only manual entry.
        if (listDatas != null && listDatas.size() > 0) {
            list_vouchers.setVisibility(View.VISIBLE);
            view_spilt.setVisibility(View.VISIBLE);
            line_spilt.setVisibility(View.VISIBLE);

            formVoucherListData(listDatas);

            // The adapter is created and attached only on the first call; later calls only reset
            // its data and refresh.
            if (mListAdapter == null) {
                mListAdapter = new listvoucher_Adapter();
                list_vouchers.setAdapter(mListAdapter);
            }
            mListAdapter.setData(listDatas);
            mListAdapter.notifyDataSetChanged();

        } else {
            view_spilt.setVisibility(View.GONE);
            line_spilt.setVisibility(View.GONE);
            list_vouchers.setVisibility(View.GONE);
        }

    }

    private void checkVoucher(String voucher) {
        MbMapCache mapArgs = new MbMapCache();

        // Uses a fixed MapKey rather than one tied to this instance, and the handler as the
        // callback that receives the 1117 result.
        mapArgs.put("MapKey", "checkvoucher");
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1117);// 调用接口

        mapArgs.put("inventory", mInventory);// 商品inventory
        mapArgs.put("voucher", voucher);// 代金券代码
        mapArgs.put("type", type);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders each voucher row from the shared list; getItem and getItemId return placeholders, so
     * clicks read list_voucher_datas by position instead.
     */
    private class listvoucher_Adapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private ViewHolder viewHolder;

        private List<VoucherInfo> listdatas;

        public listvoucher_Adapter() {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setData(List<VoucherInfo> datas) {
            this.listdatas = datas;
        }

        @Override
        public int getCount() {
            return null == listdatas ? 0 : listdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (listdatas == null) {
                return null;
            }
            if (position < 0 || position >= listdatas.size()) {
                return null;
            }

            VoucherInfo voucher = listdatas.get(position);

            View v = convertView;
            // A new row is inflated and its views cached in the tag; a recycled row reuses the
            // cached holder.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.mall_voucher_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_tip = (TextView) v.findViewById(R.id.tv_tip);
                viewHolder.tv_voucher_code = (TextView) v.findViewById(R.id.tv_voucher_code);
                viewHolder.img_select = (MbImageView) v.findViewById(R.id.img_select);
                viewHolder.line_spilt = v.findViewById(R.id.line_spilt);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The tip line and the code line are each hidden when empty, so the appended entry
            // shows only its tip; the code line adds the voucher_number string before the code.
            if (Validator.isEffective(voucher.getTip())) {
                viewHolder.tv_tip.setVisibility(View.VISIBLE);
                viewHolder.tv_tip.setText(voucher.getTip());
            } else {
                viewHolder.tv_tip.setVisibility(View.GONE);
            }

            if (Validator.isEffective(voucher.getCode())) {
                viewHolder.tv_voucher_code.setVisibility(View.VISIBLE);
                viewHolder.tv_voucher_code.setText(HardWare.getString(context, R.string.voucher_number)
                        + voucher.getCode());
            } else {
                viewHolder.tv_voucher_code.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the check image's space in the layout, so selected
            // and unselected rows lay out the same way.
            if (voucher.isSelected()) {
                viewHolder.img_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_select.setVisibility(View.INVISIBLE);
            }
            
            // Only the last row drops its divider; the else branch restores it on recycled rows.
            if (position == listdatas.size() - 1){
                viewHolder.line_spilt.setVisibility(View.GONE);
            } else {
                viewHolder.line_spilt.setVisibility(View.VISIBLE);
            }

            return v;
        }
    }

    private class ViewHolder {
        public TextView tv_tip;

        public TextView tv_voucher_code;

        public MbImageView img_select;

        public View line_spilt;
    }
}
