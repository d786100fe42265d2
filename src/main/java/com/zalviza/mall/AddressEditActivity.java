/*
 * Form screen that builds an AddressInfo from name, phone, city, detail text, a default flag and
 * an invoice choice, then submits it. onCreate reads the Type and Id extras. In edit mode it
 * requests the address list as data type 1201 and fills the form from the entry whose id matches;
 * otherwise it shows defaults at once. The OK button validates the fields and posts a 1202 (add)
 * or 1203 (edit) request through the application handler. Replies return to this screen's handler
 * as SearchFinished, told apart by arg1, and on success the screen sets RESULT_OK and finishes.
 * That handler is registered under this.hashCode() in onCreate and unregistered under the same key
 * in onDestroy.
 */
package com.zalviza.mall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.AddressSheetInfo;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.mall.model.InvoiceInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;

public class AddressEditActivity extends MbActivity {
	private final String TAG = "AddressEditActivity";
	/**
	 * Local message code, handled in the same switch as the MessageConstant codes, that opens the
	 * company-title dialog; it must not equal any of those codes.
	 */
	private final int INVOICE_INPUT = 10001;
	private MbTitleBar titleBar;

	private Context mContext = this;
	/**
	 * Set from hashCode() in onCreate and used as the request MapKey prefix "<key>@<type>", e.g.
	 * "12345@1201".
	 */
	private String mKey;

	private Handler handler;
	/**
	 * AddressEditType.Add (0, also the fallback when the "Type" extra is missing) or
	 * AddressEditType.Edit (1).
	 */
	private int mType;
	/**
	 * Id from the "Id" extra; the 1201 reply is searched for the list entry with this id.
	 */
	private String uaid;
	private LinearLayout lay_area;
	private LinearLayout lay_default;
	private TextView tv_area;
	private TextView tv_default_switch;
	private TextView tv_companyname;
	private TextView tv_invoice;
	private LinearLayout lay_invoice;
	private Button btn_ok;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_detail;
	/**
	 * Working address that the form writes into on OK; in edit mode it is replaced by the matching
	 * list entry.
	 */
	private AddressInfo address;
	/**
	 * Invoice type chosen in the dialogs: 1 for no invoice, 3 for personal, 2 for company (set
	 * only once a title is confirmed).
	 */
	private int invoice_type = 0;
	/**
	 * Filled by showDetail from the address or created there as type 1; the OK handler writes the
	 * type and title into it before attaching it to the address.
	 */
	private InvoiceInfo invoiceInfo;
	/**
	 * Company invoice title; while it is empty, showInvoiceInput opens with no default text.
	 */
	private String companyname = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		this.setContentView(R.layout.address_edit);

		// The same hashCode() value is the key used to register and unregister the handler below.
		mKey = String.valueOf(this.hashCode());
		mType = getIntent().getIntExtra("Type", 0);
		uaid = getIntent().getStringExtra("Id");
		// Start with an empty address; in edit mode the 1201 reply replaces it once a matching id
		// is found.
		if (address == null) {
			address = new AddressInfo();
		}
		// findViews must run after mType is read, because it picks the title from mType, and
		// before setListeners, which attaches to the views it assigns.
		findViews();
		setListeners();

		// Handles progress show and hide, data replies and INVOICE_INPUT. Any exception in a case,
		// such as a failed cast of msg.obj, is printed and dropped.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {

					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:

						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:

						titleBar.hideProgressBar();
						break;
					case MessageConstant.SearchFinished:
						// 1201: 地址列表, 1202: 新增地址, 1203: 编辑地址
						if (1201 == msg.arg1) {

							// For 1201 the reply object is an AddressSheetInfo.
							AddressSheetInfo sheet = (AddressSheetInfo) msg.obj;

							// Only a reply with errcode "0" is searched. The loop stops at the
							// first id match; with no match the form stays empty.
							if (sheet.getErrcode().equals("0")) {
								for (int i = 0; i < sheet.size(); i++) {
									if (uaid.equals(sheet.getItem(i).getId())) {
										address = sheet.getItem(i);
										showDetail(address);
										break;
									}
								}
							}
						} else if (1202 == msg.arg1 || 1203 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							// For add and edit, errno "0" means success: show the server message,
							// update the stored default, return RESULT_OK and close.
							if (base.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, base);
								// When the saved address is flagged default, its id is stored as
								// the default mall address id.
								if (address != null) {
									if (address.isDefault()) {
										MbConfigure.setDefaultMallAddressId(mContext, address.getId());
									} else {
										if (Validator.isEffective(MbConfigure.getDefaultMallAddressId(mContext))) {
											MbConfigure.setDefaultMallAddressId(mContext, address.getId());
										}
									}
								}
								// The caller receives RESULT_OK with an intent that has no extras.
								Intent intent = new Intent();

								setResult(RESULT_OK, intent);
								finish();
							} else {
								// On failure, show the server message if there is one, otherwise
								// the generic network-exception text.
								if (!Validator.isEffective(base.getMsg())) {
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								} else {
									HardWare.ToastShort(mContext, base);
								}
							}
						}

						break;
					// Posted from the invoice list click, so this dialog opens after that click
					// handler has dismissed the list dialog and returned.
					case INVOICE_INPUT:
						if (msg.arg1 == 2) {
							showInvoiceInput();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());

		// Edit mode fills the form only when the list reply arrives. Add mode calls showDetail on
		// the empty address, which sets the invoice to type 1.
		if (mType == AddressEditType.Edit) {
			getAddressList();
		} else {
			showDetail(address);
		}
	}

	/**
	 * Copies only the non-empty name, phone and detail into the inputs, but always sets the city
	 * name and the default switch. The company title row is shown only for invoice type 2. When
	 * the address has no invoice, a type 1 InvoiceInfo is created, so invoiceInfo is non-null
	 * after any call with a non-null info.
	 */
	private void showDetail(AddressInfo info) {
		if (info != null) {

			if (Validator.isEffective(info.getName())) {
				et_name.setText(info.getName());
			}
			if (Validator.isEffective(info.getPhone())) {
				et_phone.setText(info.getPhone());
			}
			tv_area.setText(info.getCityName());
			if (Validator.isEffective(info.getAddress())) {
				et_detail.setText(info.getAddress());
			}
			tv_default_switch.setSelected(info.isDefault());
			invoiceInfo = info.getInvoice();
			if (invoiceInfo != null) {
				tv_invoice.setText(invoiceInfo.getTypeCn(mContext));
				invoice_type = invoiceInfo.getType();
				if (invoice_type == 2) {
					companyname = invoiceInfo.getTitle();
					tv_companyname.setText(companyname);
					tv_companyname.setVisibility(View.VISIBLE);
				}
			} else {
				invoiceInfo = new InvoiceInfo();
				invoiceInfo.setType(1);
				invoice_type = 1;
				tv_invoice.setText(new InvoiceInfo().getTypeCn(mContext));
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onStart");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");

		}

	}

	/**
	 * The area, default and invoice rows share the child ids tv_icon, tv_title and tv_btn, so each
	 * child is looked up inside its own row container.
	 */
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		if (AddressEditType.Edit == mType) {
			titleBar.setTitle(HardWare.getString(mContext, R.string.edit_address));
		} else {
			titleBar.setTitle(HardWare.getString(mContext, R.string.add_address));
		}
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		lay_area = (LinearLayout) findViewById(R.id.lay_area);
		((TextView) lay_area.findViewById(R.id.tv_icon)).setText(HardWare.getString(mContext, R.string.receiving_area));
		((TextView) lay_area.findViewById(R.id.tv_icon)).setTextColor(getResources().getColor(R.color.mb_color_9));
		((TextView) lay_area.findViewById(R.id.tv_icon)).setTextSize(15);
		tv_area = (TextView) lay_area.findViewById(R.id.tv_title);
		tv_area.setGravity(Gravity.RIGHT);
		et_detail = (EditText) findViewById(R.id.et_detail);
		lay_default = (LinearLayout) findViewById(R.id.lay_default);
		((TextView) lay_default.findViewById(R.id.tv_title)).setText(HardWare.getString(mContext,
				R.string.set_default_address));
		((TextView) lay_default.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.mb_color_9));
		((TextView) lay_default.findViewById(R.id.tv_title)).setTextSize(15);
		tv_default_switch = (TextView) lay_default.findViewById(R.id.tv_btn);
		tv_default_switch.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.lL_invoice_total)).setVisibility(View.GONE);
		lay_invoice = (LinearLayout) findViewById(R.id.lay_invoice);
		((TextView) lay_invoice.findViewById(R.id.tv_icon)).setText(HardWare.getString(mContext, R.string.invoice_info));
		((TextView) lay_invoice.findViewById(R.id.tv_icon)).setTextColor(getResources().getColor(R.color.mb_color_9));
		((TextView) lay_invoice.findViewById(R.id.tv_icon)).setTextSize(15);
		tv_invoice = (TextView) lay_invoice.findViewById(R.id.tv_title);
		tv_invoice.setGravity(Gravity.RIGHT);
		tv_companyname = (TextView) findViewById(R.id.tv_companyname);

	}

	private void setListeners() {

		// 确定按钮监听器
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: name present, phone present, city chosen, phone
				// format, detail present. The first failure shows a toast and returns before any
				// request is sent.
				address.setName(et_name.getText().toString());
				address.setPhone(et_phone.getText().toString());
				if (!Validator.isEffective(address.getName())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.receiving_name));
					return;
				}
				if (!Validator.isEffective(address.getPhone())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.phone_mobile_));
					return;
				}
				if (!Validator.isEffective(address.getCityId())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.receiving_area));
					return;
				}
				// The format check runs after the emptiness check, so an empty phone gets the
				// "please enter" message instead of the format message.
				if (!Validator.IsHandset(et_phone.getText().toString())) {
					HardWare.ToastShort(mContext, "请输入正确的手机号码");
					return;
				}
				address.setAddress(et_detail.getText().toString());
				if (!Validator.isEffective(address.getAddress())) {
					HardWare.ToastShort(mContext, "请输入" + getString(R.string.address_detail));
					return;
				}
				// A company title is written only for type 2.
				invoiceInfo.setType(invoice_type);
				if (invoice_type == 2) {
					invoiceInfo.setTitle(companyname);
				}
				address.setInvoice(invoiceInfo);
				if (address != null) {
					if (mType == AddressEditType.Add) {
						addAddress(address);
					} else {
						editAddress(address);
					}
				}
			}
		});

		// 区域控件监听器
		lay_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 41267 is the request code that onActivityResult matches to read the chosen city.
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				startActivityForResult(intent, 41267);

			}
		});

		// 置默认控件监听器
		lay_default.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag on the address itself; the switch's selected state mirrors it.
				if (address != null) {
					address.setDefault(!address.isDefault());
					tv_default_switch.setSelected(address.isDefault());
				}
			}
		});

		lay_invoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// List order fixes the positions used below: 0 no invoice, 1 personal, 2 company.
				ArrayList<String> keys = new ArrayList<String>();
				keys.add(HardWare.getString(mContext, R.string.not_need_invoice));
				keys.add(HardWare.getString(mContext, R.string.persional));
				keys.add(HardWare.getString(mContext, R.string.company));

				AlertDialog.Builder showChoose = new AlertDialog.Builder(mContext);

				final AlertDialog dialog = showChoose.create();

				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Position 2 leaves invoice_type unchanged here. It becomes 2 only in the
						// title dialog's onEditButtonClick, after text is confirmed.
						if (position == 0) {
							invoice_type = 1;
							tv_invoice.setText(getString(R.string.not_need_invoice));
						} else if (position == 1) {
							invoice_type = 3;
							tv_invoice.setText(getString(R.string.persional));
						} else if (position == 2) {
							HardWare.sendMessage(handler, INVOICE_INPUT, 2, 0);
							dialog.dismiss();
							return;
						}
						// Options 0 and 1 hide the company title row.
						tv_companyname.setVisibility(View.GONE);
						dialog.dismiss();

					}
				};

				HardWare.showListDialog(false, dialog, null, keys, listener, null, null, null, null);
			}
		});
		// Tapping the shown company title reopens the dialog so the title can be changed.
		tv_companyname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInvoiceInput();
			}
		});
	}

	/**
	 * The confirm callback sets type 2, stores the entered text (which may be empty) as
	 * companyname, updates both labels and dismisses the dialog. The other two callbacks do
	 * nothing.
	 */
	private void showInvoiceInput() {

		final Dialog alertDialog = new Dialog(mContext);

		OnEditButtonClickListener rightListener = new OnEditButtonClickListener() {

			@Override
			public void onEditButtonClick(View v, View inputtext) {
				invoice_type = 2;
				companyname = ((EditText) inputtext).getText().toString();
				tv_invoice.setText(getString(R.string.company));
				tv_companyname.setText(companyname);
				tv_companyname.setVisibility(View.VISIBLE);
				alertDialog.dismiss();
			}

			@Override
			public void onClick(View v) {

			}

			@Override
			public void onEditTextChange(View v, CharSequence s, int start, int before, int count) {

			}
		};
		// Prefill the field with the current title only when one has been entered.
		String defValue = "";
		if (invoiceInfo != null && !"".equals(companyname)) {
			defValue = companyname;
		}
		HardWare.showEditDialog(mContext, alertDialog, "请输入发票抬头", "", "", defValue, "", HardWare.getString(
				mContext, R.string.cancel), HardWare.getString(mContext, R.string.sure), null, rightListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK with request code 41267 is handled here. The city id and name come from
		// the "Ctid" and "Address" extras and are stored on the address and shown; every other
		// result goes to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 41267:
				String ctid = data.getStringExtra("Ctid");
				String ctname = data.getStringExtra("Address");
				address.setCityId(ctid);
				address.setCityName(ctname);
				tv_area.setText(ctname);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode() key that onCreate used to register the handler.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetAddressList");
		}
		// The request carries MapKey "<mKey>@1201", this screen's handler as Callback and DataType
		// 1201. It is posted as RequireData to the application handler, and the reply is handled
		// under arg1 1201.
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + 1201);
		cache.put("Callback", handler);
		cache.put("DataType", 1201);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * 编辑地址
	 */
	private void editAddress(AddressInfo address) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "EditAddress");
		}
		// Same request shape as the list request, plus the AddressInfo to save, under type 1203.
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + 1203);
		cache.put("Callback", handler);
		cache.put("AddressInfo", address);
		cache.put("DataType", 1203);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * 新增地址
	 */
	private void addAddress(AddressInfo address) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "AddAddress");
		}
		// Same request shape as the edit request, under type 1202.
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + 1202);
		cache.put("Callback", handler);
		cache.put("AddressInfo", address);
		cache.put("DataType", 1202);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * Values of the "Type" extra. Any value other than 1 gets the add title and skips the list
	 * fetch, but OK sends an add only for 0. For example, Type 5 shows the add screen yet submits
	 * a 1203 edit.
	 */
	public interface AddressEditType {
		public static final int Add = 0;
		public static final int Edit = 1;
	}
}
