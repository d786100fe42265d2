/*
 * Collects a recipient name, phone, city and street address, pre-fills it from a server fetch, and
 * submits it through the application's central handler. onCreate builds the views and a Handler,
 * registers the handler with HardWare under this activity's hashCode, and then requests the saved
 * address. Replies come back as SearchFinished messages whose arg1 equals the DataType that was
 * sent: 1503 for the fetch and 1504 for the commit. The chosen city arrives through
 * onActivityResult into the shared address object. The OK button fills, validates and, after a
 * confirmation dialog, commits that object; a successful commit broadcasts NotifyDataSetChanged,
 * returns RESULT_OK and finishes.
 */
package com.zalviza.indiana;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class IndianaInputAddressActivity extends MbActivity {

	private final String TAG = "AddressEditActivity";
	private Context mContext = this;
	private EditText et_name;
	private EditText et_phone;
	private LinearLayout lay_area;
	private TextView tv_area;
	private EditText et_detail;
	private Button btn_ok;

	private AddressInfo address;
	private MbTitleBar titleBar;

	private String mKey;
	private Handler handler;

	/**
	 * Taken from the "ipvid" intent extra and sent only with the commit request.
	 */
	private String mIpvid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.address_edit);
		mKey = hashCode() + "";

		mIpvid = getIntent().getStringExtra("ipvid");

		// Creates the shared address object that the OK button and the city result write into
		// before any server reply arrives.
		if (address == null)
			address = new AddressInfo();
		findViews();
		setListeners();
		// Created in onCreate, so messages are handled on the main thread, where touching views is
		// allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// A 1503 reply replaces the whole address object, including its city id,
						// so a later submit carries the server's values unless the user changes
						// them.
						if (1503 == msg.arg1) {
							address = (AddressInfo) msg.obj;
							if (address.getErrno().equals("0"))
								showDetail(address);
						} else if (1504 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								// Tells other registered screens that data changed, then closes
								// this one with RESULT_OK.
								HardWare.getInstance(mContext).sendMessage(
										MessageConstant.NotifyDataSetChanged, 90000, 0);
								HardWare.ToastShort(mContext, base);
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// Shows the server's message if it has one; otherwise shows the
								// generic network error.
								if (Validator.isEffective(base.getMsg()))
									HardWare.ToastShort(mContext, base);
								else
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode; onDestroy removes the registration with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
		getMyIndianaAddress();

	}

	/**
	 * Only non-empty values overwrite the views, so blank server fields leave the layout's
	 * defaults.
	 */
	private void showDetail(AddressInfo address) {
		if (address != null) {
			if (Validator.isEffective(address.getName()))
				et_name.setText(address.getName());
			if (Validator.isEffective(address.getPhone()))
				et_phone.setText(address.getPhone());
			if (Validator.isEffective(address.getCityName()))
				tv_area.setText(address.getCityName());
			if (Validator.isEffective(address.getAddress()))
				et_detail.setText(address.getAddress());
		}
	}

	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.receiving_address));

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);

		// The area row reuses a generic layout: tv_icon holds the label and tv_title holds the
		// chosen city.
		lay_area = (LinearLayout) findViewById(R.id.lay_area);
		((TextView) lay_area.findViewById(R.id.tv_icon)).setText(HardWare
				.getString(mContext, R.string.receiving_area));
		((TextView) lay_area.findViewById(R.id.tv_icon)).setTextColor(getResources().getColor(R.color.mb_color_9));
		((TextView) lay_area.findViewById(R.id.tv_icon)).setTextSize(15);
		tv_area = (TextView) lay_area.findViewById(R.id.tv_title);
		tv_area.setGravity(Gravity.RIGHT);

		et_detail = (EditText) findViewById(R.id.et_detail);

		btn_ok = (Button) findViewById(R.id.btn_ok);

		// The default-address and invoice rows of the shared layout are hidden on this screen.
		LinearLayout lL_default = (LinearLayout) findViewById(R.id.lL_default);
		lL_default.setVisibility(View.GONE);

		LinearLayout lL_invoice_total = (LinearLayout) findViewById(R.id.lL_invoice_total);
		lL_invoice_total.setVisibility(View.GONE);
	}

	private void setListeners() {
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: name, phone present, city chosen, phone format, then street
				// address. The first failure shows a "please enter" toast and stops, so empty name
				// and empty phone report only the name.
				address.setName(et_name.getText().toString());
				address.setPhone(et_phone.getText().toString());
				if (!Validator.isEffective(address.getName())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.receiving_name));
				} else if (!Validator.isEffective(address.getPhone())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.phone_mobile_));
				} else if (!Validator.isEffective(address.getCityId())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.receiving_area));
				} else if (!Validator.IsHandset(et_phone.getText().toString())) {
					HardWare.ToastShort(mContext, "请输入正确的手机号码");
				} else {
					// The street address is read only after the earlier checks pass.
					address.setAddress(et_detail.getText().toString());
					if (!Validator.isEffective(address.getAddress())) {
						HardWare.ToastShort(mContext, "请输入" + getString(R.string.address_detail));
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						final AlertDialog dialog = builder.create();
						View.OnClickListener leftClick = new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Only the confirm button commits; the cancel button is given a
								// null listener.
								commitMyIndianaAddress(address);
								dialog.dismiss();
							}
						};
						HardWare.showDialog(dialog, "",
								HardWare.getString(mContext, R.string.indiana_address_tip),
								HardWare.getString(mContext, R.string.sure),
								HardWare.getString(mContext, R.string.cancel), leftClick, null);
					}
				}
			}
		});
		lay_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				// Request code 41267 is matched in onActivityResult.
				startActivityForResult(intent, 41267);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 41267) {
				// Stores the picked city's id and name; a submit is refused while the city id is
				// empty.
				String ctid = data.getStringExtra("Ctid");
				String ctname = data.getStringExtra("Address");
				address.setCityId(ctid);
				address.setCityName(ctname);

				tv_area.setText(ctname);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * Posts a RequireData request carrying this handler as the callback; the reply arrives in
	 * handleMessage with arg1 1503.
	 */
	private void getMyIndianaAddress() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "getMyIndianaAddress");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1503);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",
				1503);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Same request shape as the fetch, plus the filled address and ipvid, tagged 1504.
	 */
	private void commitMyIndianaAddress(AddressInfo address) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "commitMyIndianaAddress");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey",
				mKey + "@" + 1504);
		mapArgs.put("Callback", handler);
		mapArgs.put("addressinfo", address);
		mapArgs.put("ipvid", mIpvid);
		mapArgs.put("DataType",
				1504);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
