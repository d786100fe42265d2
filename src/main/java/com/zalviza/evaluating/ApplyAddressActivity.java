/*
 * Drives the submit screen for a trial application named by the "tpvid" extra, with an optional
 * address id taken from "uaid". On start it requests the form (DataType 1711); the reply fills the
 * product details, image, input hint and consignee block, or closes the screen on error. Tapping
 * the address row opens AddressListActivity for a result; a returned Uaid replaces uaid and
 * reloads the form. Submitting checks that an address is shown, disables the button and sends
 * DataType 1709. Success opens CommitApplySuccessActivity and finishes; failure enables the button
 * again and shows a toast.
 */
package com.zalviza.evaluating;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.evaluating.model.ApplyAddressInfo;
import com.zalviza.mall.AddressListActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请试用提交页面
 */
public class ApplyAddressActivity extends MbActivity {
	private static String TAG = "ApplyAddressAcivity";

	private Context mContext = this;
	private Handler handler;
	// ImageView
	private MbImageView img_product;
	// TextView applyers
	private TextView tv_name, tv_limited, tv_applicant, tv_data;
	// Button applyers
	private Button btn_Submit_applyers;
	// 试用申请提交
	private RelativeLayout rL_detailreceiverinfo;
	private TextView tv_input_hint_info;
	private LinearLayout lL_receivercontent;
	private TextView tv_receivername;
	private TextView tv_receiverphone;
	private TextView tv_receiveraddress;
	// 填写编辑框
	private EditText ed_write;
	private MbTitleBar titlebar;

	// 图片通知器
	private ImagesNotifyer imagesNotifyer;
	/**
	 * uaid starts from the intent. It is replaced by the consignee id in showContent or by the
	 * address-list result. key is the hash code as text and prefixes each MapKey.
	 */
	private String uaid, tpvid, key;
	/**
	 * Holds the latest 1711 reply; it stays null until that reply arrives.
	 */
	private ApplyAddressInfo info;

	/**
	 * 跳转code：地址跳转
	 */
	private final int REQUEST_CODE_ADDRESS = 1005;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.apply_address);
		key = hashCode() + "";
		tpvid = getIntent().getStringExtra("tpvid");
		uaid = getIntent().getStringExtra("uaid");

		imagesNotifyer = new ImagesNotifyer();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// A 1711 reply with a null obj is ignored, so the fields keep their
						// earlier values.
						if (1711 == msg.arg1) {
							info = (ApplyAddressInfo) msg.obj;
							if (info != null)
								showContent(info);
						} else if (1709 == msg.arg1) {
							CategoryInfo baseInfo = (CategoryInfo) msg.obj;
							// Success needs a reply with errno "0". The returned id travels as
							// "toid" together with tpvid, and 4005 is sent through HardWare before
							// this screen finishes.
							if (baseInfo != null && "0".equals(baseInfo.getErrno())) {
								Intent intent = new Intent();
								intent.putExtra("toid", baseInfo.getId());
								intent.putExtra("tpvid", tpvid);
								intent.setClass(mContext,
										CommitApplySuccessActivity.class);
								startActivity(intent);
								HardWare.getInstance(context).sendMessage(4005);
								finish();
							} else {
								// This undoes the disabling done in the submit click handler, so
								// the user can retry after a failed or empty reply.
								btn_Submit_applyers.setEnabled(true);
								if (baseInfo != null && Validator.isEffective(baseInfo.getMsg())) {
									HardWare.ToastShort(context, baseInfo);
								} else {
									HardWare.ToastShort(context,
											R.string.NetWorkException);
								}
							}
						}
						break;
					case MessageConstant.ImageChanged:
						String url = (String) msg.obj;
						imagesNotifyer.UpdateView(url);
						break;
					case MessageConstant.SHOW_DIALOG: {
						titlebar.showProgressBar();
						break;
					}
					case MessageConstant.CLOSE_DIALOG: {
						titlebar.hideProgressBar();
						break;
					}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		findViews();
		setListeners();
		// 获取申请信息
		getData();

	}

	// find all Views
	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		// ImageView
		img_product = (MbImageView) findViewById(R.id.img_product);
		// TextView
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_limited = (TextView) findViewById(R.id.tv_limited);
		tv_applicant = (TextView) findViewById(R.id.tv_applicant);
		tv_data = (TextView) findViewById(R.id.tv_data);
		// 申请信息
		rL_detailreceiverinfo = (RelativeLayout) findViewById(R.id.rL_detailreceiverinfo);
		tv_input_hint_info = (TextView) findViewById(R.id.tv_input_hint_info);
		lL_receivercontent = (LinearLayout) findViewById(R.id.lL_receivercontent);
		tv_receivername = (TextView) findViewById(R.id.tv_receivername);
		tv_receiverphone = (TextView) findViewById(R.id.tv_receiverphone);
		tv_receiveraddress = (TextView) findViewById(R.id.tv_receiveraddress);
		// In the starting state the hint is shown and the consignee block is hidden, so
		// validateOrder rejects a submit until an address has been filled in.
		tv_input_hint_info.setVisibility(View.VISIBLE);
		lL_receivercontent.setVisibility(View.GONE);
		ed_write = (EditText) findViewById(R.id.ed_write);
		// Button
		btn_Submit_applyers = (Button) findViewById(R.id.btn_Submit_applyers);
	}

	private boolean isRefreshData = false;

	/**
	 * 显示申请界面信息
	 */
	private void showContent(ApplyAddressInfo bean) {
		String errno = bean.getErrno();
		// Errno "0" is the only success; the view is updated only in that case.
		if ("0".equals(errno)) {// 返回错误，就不用刷写页面相关内容
			List<ImageAble> imgs = new ArrayList<ImageAble>();
			imgs.addAll(bean.getImgurls());
			tv_name.setText(bean.getName());
			tv_limited.setText(bean.getLimitedNum());
			// String.valueOf turns the count into text, for example 12 becomes "12".
			tv_applicant
					.setText(new StringBuilder(String.valueOf(bean.getOrder_count()))
					.toString());
			tv_data.setText(VeDate.getDay(bean.getEtime()));
			imagesNotifyer.loadShowImage(handler, bean, img_product, -1);
			ed_write.setHint(bean.getHint());
			UserInfo user = bean.getConsignee();
			// A consignee with an effective id overrides the uaid from the intent; without one,
			// the hint is shown again.
			if (user != null && Validator.isEffective(user.getUserId())) {
				uaid = user.getUserId();
				updateAddrview(user);
			} else {
				updateAddrview(null);
			}
		} else {
			// isRefreshData starts false, so an error reply shows the server message, or a fixed
			// fallback text, and closes the screen.
			if (isRefreshData)
				return;
			if (Validator.isEffective(bean.getMsg())) {
				HardWare.ToastShort(mContext, bean.getMsg());
			} else {
				HardWare.ToastShort(mContext, "获取信息失败!");
			}
			finish();
		}
	}

	/**
	 * 显示收货人信息
	 */
	private void updateAddrview(UserInfo user) {
		if (user == null) {
			lL_receivercontent.setVisibility(View.GONE);
			tv_input_hint_info.setVisibility(View.VISIBLE);
		} else {
			tv_input_hint_info.setVisibility(View.GONE);
			lL_receivercontent.setVisibility(View.VISIBLE);
			tv_receivername
					.setText(DataConverter.TrimLongerString(user.getName(), 8));
			tv_receiverphone.setText(user.getPhone());
			tv_receiveraddress.setText(new StringBuilder(String.valueOf(user.getCityName()))
					.append(user.getAddress()).toString());
		}
	}

	/**
	 * Returns an empty string when submitting may proceed. A non-empty message means the hint is
	 * still visible or uaid is not effective.
	 */
	private String validateOrder() {
		if (tv_input_hint_info.getVisibility() == View.VISIBLE
				|| !Validator.isEffective(uaid)) {
			return getResources().getString(R.string.input_receive_info);
		}
		return "";
	}

	private void setListeners() {
		titlebar.setTitle(HardWare.getString(mContext,
				R.string.submit_application));
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_Submit_applyers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = validateOrder();
				// The length test relies on validateOrder returning "" rather than null when the
				// input is valid.
				if (message.length() > 0) {
					HardWare.ToastShort(context, message);
				} else {
					String tes_content = ed_write.getText().toString();
					// The button is disabled before sending to stop duplicate submits; a failed
					// submit reply enables it again.
					btn_Submit_applyers.setEnabled(false);
					Submit(tes_content);
				}
			}
		});
		rL_detailreceiverinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressListActivity.class);
				// The current consignee id goes along as "Uaid" when one is known.
				intent.putExtra("forMallOrSell", true);
				// info is set only after the first 1711 reply, so a tap before that passes no
				// consignee.
				UserInfo user = info != null ? info.getConsignee() : null;
				if (user != null) {
					intent.putExtra("Uaid", user.getUserId());
				}
				startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			}
		});
	}

	/**
	 * 获取试用申请填写信息
	 */
	private void getData() {
		// Sends tpvid and uaid unchanged, even when either one is null; the reply arrives with
		// arg1 1711.
		if (MbConstant.DEBUG)
			Log.d(TAG, "getData");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1711);
		mapArgs.put("DataType", 1711);
		mapArgs.put("Callback", handler);
		mapArgs.put("tpvid", tpvid);
		mapArgs.put("uaid", uaid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交试用申请填写信息
	 */
	private void Submit(String tes_content) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getSubmit");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1709);
		mapArgs.put("DataType", 1709);
		mapArgs.put("Callback", handler);
		mapArgs.put("tpvid", tpvid);
		// Submitting from the button already requires an effective uaid, so on that path it is
		// always included.
		if (Validator.isEffective(uaid)) {
			mapArgs.put("uaid", uaid);
		}
		mapArgs.put("content", tes_content);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted result that carries data counts. The new Uaid may be null; getData then
		// reloads the form, and the consignee in the reply decides which address is shown.
		if (REQUEST_CODE_ADDRESS == requestCode && data != null
				&& RESULT_OK == resultCode) {
			uaid = data.getStringExtra("Uaid");
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
