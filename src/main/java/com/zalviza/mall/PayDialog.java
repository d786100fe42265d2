/*
 * Shows a payment dialog for one order: the total, item count, consignee, invoice, first delivery
 * method and voucher state. It also shows a button for each payment method the order offers. A
 * payment button passes a method code (1 cash, 2 union, 3 zhifubao, 4 weixin) and the order to the
 * OnCommitFinish callback, then closes the dialog. The voucher button passes the typed code to
 * OnVoucherClickListener. Both callbacks are optional and are skipped when unset, and the owning
 * activity receives the address-picker result.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.diary.NameMapUtil;
import com.zalviza.mall.model.DeliveryInfo;
import com.zalviza.mall.model.InvoiceInfo;
import com.zalviza.mall.model.OrderInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.Validator;

import java.util.List;

public class PayDialog extends Dialog{
	private static final String TAG = "PayDialog";
	private Context mContext;
	private TextView tv_message,tv_name,tv_phone,tv_address, tv_invoice, tv_delivery;
	private Handler handler;
	OrderInfo order;
	OnCommitFinish callback;
	OnVoucherClickListener voucherCallbace;
	private MbImageView iv_all;
	private Button btn_close,btn_voucher,btn_zhifubao,btn_weixin, btn_union, btn_cash;
	
	private TextView tv_money, tv_num;
	private LinearLayout ll_edit;
	private EditText et_voucher;
	/**
	 * The context must be an Activity: the cast here fails for any other context, and the address
	 * picker starts through it. A null order leaves every view as the layout defines it.
	 */
	public PayDialog(Context context, int theme, OrderInfo orderinfo) {
		super(context, theme);
		this.setOwnerActivity((Activity)context);
		if (MbConstant.DEBUG)Log.d(TAG, "PayDialog");
		this.mContext=context;
		this.order = orderinfo; 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_dialog);
		if (MbConstant.DEBUG)Log.d(TAG,"onCreate");
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// findView has to run first, because setListener and init dereference the view fields it
		// assigns.
		findView();
		setListener();
		init();
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode()); 
	}
	private void init() {
		if (order != null) {
			// An applied and valid voucher hides the message line, and its text is added to the
			// total below instead. Otherwise a non-empty voucher message is shown.
			if(order.isUserVoucherAndValidator()){
				tv_message.setVisibility(View.GONE);
			} else if(Validator.isEffective(order.getVoucherMsg())){
				tv_message.setText(order.getVoucherMsg());
				tv_message.setVisibility(View.VISIBLE);
			}
			et_voucher.setText(order.getVoucherCode());
			// Once a voucher has been applied, the voucher button is disabled, so the code
			// prefilled above cannot be sent again.
			btn_voucher.setEnabled(!order.isUserVoucherAndValidator());
			String strMonty = order.getTitle();
			if(Validator.isEffective(order.getVoucherMsg()) && order.isUserVoucherAndValidator()){
				// For example, title "99.00" and voucher message "-10.00" give "99.00\n-10.00"
				// across two lines.
				strMonty += "\n" + order.getVoucherMsg();
			}
			
			int count = order.getCount();
			tv_money.setText(strMonty);
			// The count sits between the "total" and "piece" strings.
			tv_num.setText(HardWare.getString(mContext, R.string.total)+count+HardWare.getString(mContext, R.string.piece));
			UserInfo user = order.getConsignee();
			if(user!=null){
				tv_name.setText(user.getName());
				tv_phone.setText(user.getPhone());
				tv_address.setText(user.getCityName()+user.getAddress());
				InvoiceInfo invoice = user.getInvoice();
				if(invoice!=null){
					// Appends to the label text from the layout; this is safe here because init
					// runs once per onCreate.
					tv_invoice.setText(tv_invoice.getText().toString()
							+ "(" + invoice.getTypeCn() + ")" + invoice.getTitle());
				}
			}
			List<DeliveryInfo> delivery = order.getSendmethod();
			if(delivery!=null && delivery.size()>0){
				// Only the first delivery option is shown, and its type string is parsed to an int
				// before the name lookup.
				DeliveryInfo del = delivery.get(0);
				tv_delivery.setText(tv_delivery.getText().toString() 
						+ NameMapUtil.getInstanse(mContext).getValue(3, DataConverter.parseInt(del.getType())));
			}
			
			List<PayMethodInfo> pays = order.getPaymethod();
			// getPaymethod must not return null, because size() is called on it. An empty list
			// makes no payment button visible here. The GONE call runs after the type checks on
			// every pass, so the WeChat button ends up hidden even when a type 4 entry exists.
			for(int i=0;i<pays.size();i++){
				PayMethodInfo pay = pays.get(i);
				if(pay.getType()==1){
					btn_cash.setVisibility(View.VISIBLE);
				}else if(pay.getType()==2){
					btn_union.setVisibility(View.VISIBLE);
				}else if(pay.getType()==3){
					btn_zhifubao.setVisibility(View.VISIBLE);
				}else if(pay.getType()==4){
					btn_weixin.setVisibility(View.VISIBLE);
				}
				//不用做微信支付
				btn_weixin.setVisibility(View.GONE);
			}
		}
	}
	private void findView() {
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_num = (TextView)findViewById(R.id.tv_count);
		iv_all = (MbImageView)findViewById(R.id.iv_all);
		btn_close = (Button)findViewById(R.id.btn_close);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		et_voucher = (EditText)findViewById(R.id.et_voucher);
		btn_voucher = (Button) findViewById(R.id.btn_voucher);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoice = (TextView)findViewById(R.id.tv_invoice);
		tv_delivery = (TextView)findViewById(R.id.tv_delivery);
		btn_zhifubao = (Button) findViewById(R.id.btn_zhifubao);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_union = (Button) findViewById(R.id.btn_unionpay);
		btn_cash = (Button) findViewById(R.id.btn_cash);
	}
	
	private void setListener(){
		
		iv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ll_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the address list for result under request code 41271. The consignee's user
				// id is passed only when a consignee exists, and the result goes to the owning
				// activity, not to this dialog.
				Intent intent = new Intent(mContext,AddressListActivity.class);
				intent.putExtra("forMallOrSell", true);
				UserInfo user = order.getConsignee();
				if(user!=null){
					intent.putExtra("Uaid", user.getUserId());
				}
				
				((Activity)mContext).startActivityForResult(intent,41271);
			}
		});
		btn_voucher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blank input shows a toast. Otherwise the EditText and its raw text go to the
				// voucher listener, if one has been set.
				String voucher = et_voucher.getText().toString();
				if(Validator.isEffective(voucher)) {
					if(null != voucherCallbace)
						voucherCallbace.onVoucherClick(et_voucher, voucher);
				} else {
					HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.input_voucher_please));
				}
			}
		});
		// The callback runs before dismiss, and the dialog closes even when no callback was set.
		btn_zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onCommitFinish(3, order);
				}
				dismiss();
			}
		});
		btn_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onCommitFinish(4, order);
				}
				dismiss();
			}
		});
		btn_union.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onCommitFinish(2, order);
				}
				dismiss();
			}
		});
		btn_cash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onCommitFinish(1, order);
				}
				dismiss();
			}
		});
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Holds one callback only; a later call replaces the earlier one.
	 */
	public void setCommitCallback(OnCommitFinish callback) {
		this.callback = callback;
	}
	public void setVoucherClickListener(OnVoucherClickListener callback) {
		this.voucherCallbace = callback;
	}
	/**
	 * The code is the payment method picked (1 cash, 2 union, 3 zhifubao, 4 weixin), and data is
	 * the dialog's order.
	 */
	public static interface OnCommitFinish {
		void onCommitFinish(int code,Object data);
	}
	/**
	 * Receives the voucher EditText and the code as typed, without trimming.
	 */
	public static interface OnVoucherClickListener {
		void onVoucherClick(View view, String code);
	}
	
}
