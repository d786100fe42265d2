/*
 * Runs the order-confirmation screen of the mall: it asks the shared application handler for a
 * pre-order, then fills in the receiver address, ID-card entry, voucher and payment rows and the
 * total. Server replies come back through a static Handler, which the request map names as its
 * Callback and tags with a DataType that reappears in the reply's arg1. Submitting checks the
 * form, sends a create-order request and hands the returned payment data to the UnionPay, Alipay
 * or WeChat SDK. The field orderAmount is kept equal to the server total minus the chosen
 * voucher's price, and it decides whether payment rows are enabled at all. Address and voucher
 * changes come back through onActivityResult.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.alipay.PayResult;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.MerchantInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.mall.model.ShoppingOrder;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.wxapi.WXShare;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class MallShoppingOrderConfirmActivity extends BaseFragmentActivity {
	private final String TAG = "MallShoppingOrderConfirmActivity";
	/**
	 * Static, so a newer instance's onCreate replaces it. getHandler exposes it to AlipayUtil,
	 * whose result arrives here as AlipaySdk.
	 */
	private static Handler handler = null;
	private Context context = this;
	
	private TextView tv_total_price;
	
	
	private LinearLayout lL_receivercontent;
	private TextView tv_receiver_name, tv_receiver_phone, tv_receiver_address;
	private TextView tv_input_hint_info;
	
	private LinearLayout ll_id_card;
	private EditText et_card;
	private TextView tv_choose;
	private TextView tv_card_intro;
	
	private MbListView list_idcards;
	private List<String> mIdCardList;
    private String mIdcardNum;
    private listIdCards_Adapter mListIdCardsAdapter;
	
	private LinearLayout ll_voucher;
	private LinearLayout ll_selected_voucher;
	private TextView tv_voucher_tip;
	private TextView tv_voucher_code;
	private TextView tv_input_voucher;
	
	private LinearLayout ll_alipay;
	private TextView tv_alipay;
	private View view_alipay;
	
	private LinearLayout ll_union_pay;
	private TextView tv_union_pay;
	private View view_union_pay;
	
	private LinearLayout ll_weixin_pay;
	private TextView tv_weixin_pay;
	private View view_weixin_pay;
	
	private LinearLayout ll_redenv_pay;
	private TextView tv_redenv_pay;
	private TextView tv_redenv_money;
	private View view_redenv_pay;
	
	private MbImageView img_alipay;
	private MbImageView img_union_pay;
	private MbImageView img_weixin_pay;
	private MbImageView img_redenv_pay;
	
	
	private Button btn_submit_order;
	
	
	private MbTitleBar titlebar;
	
	private RelativeLayout rLReceiverInfo;
				
	private FrameLayout fL_drawer;
	private MallShoppingOrderExpandableFragment expandCommodityFragment;
	
	private ShoppingOrder mShoppingOrder;
	private String mUaid;
	
	/**
	 * Server order total minus the selected voucher's price. For example, 100 with a 10 voucher
	 * gives 90.
	 */
	private double orderAmount;
	private boolean hasDutyFree;
	
	private final int REQUEST_CODE_ADDR = 1001;
	private final int REQUEST_SELECT_VOUCHER = 1002;
	
	private List<VoucherInfo> list_voucher_datas;//优惠券信息列表
	

	
	private List<MerchantInfo> storeList;
	
	private String jsonData;
	private int buyType;
	
	private VoucherInfo selectedVoucher;
	/**
	 * Rows set 3 for Alipay, 2 for UnionPay, 4 for WeChat and 5 for red-envelope balance;
	 * updateTotalPrice sets 0 when nothing is payable.
	 */
	private int mPayType = 3;//默认选择支付宝支付
	
	public static final int SetSoftInputModeAdjustPan = 1003;
	public static final int SetSoftInputModeAdjustResize = 1004;
	
	private ImagesNotifyer imagesnotifyer;//图片通知更改
	
	/**
	 * When true, a failed pre-order reply leaves the screen open instead of toasting and
	 * finishing.
	 */
	private boolean isRefreshData = false;
	
	private IWXAPI api;
	/**
	 * Toggle read by tv_choose: true means the next tap shows the saved ID-card list, false means
	 * it hides it.
	 */
	private boolean needShowHistoryIdCards = true;//是否需要展示历史身份证列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.mall_order_confirm);
		
		init();
		
		// Built after init but before startGetPreOrder, because the request map carries this
		// handler as its Callback.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
                    case MessageConstant.SearchFinished://网络数据返回
                        // arg1 holds the DataType tag of the request: 1114 for the pre-order, 1115
                        // for order creation.
                        if (1114 == msg.arg1) {
                            mShoppingOrder = (ShoppingOrder) msg.obj;
                            if (mShoppingOrder != null) {
                                showContent(mShoppingOrder);
                            }
                        } else if (1115 == msg.arg1) {
                            PayMethodInfo payinfo = (PayMethodInfo) msg.obj;
                            creatOrderResult(payinfo);
                        }
                        break;
                    case MessageConstant.NotifyDataSetChanged:
                        /**
                         * 用户如果从登录界面登录成功
                         */
                        startGetPreOrder();
                        // Marks later loads as refreshes, so a failed reply after login does not
                        // close the screen.
                        isRefreshData = true;
                        break;
                   case MessageConstant.ImageChanged://图片更新
                        String pre = (String) msg.obj;
                        imagesnotifyer.UpdateView(pre);
                        break;
                    case MessageConstant.ACTIVITY_CLOSE:
                        finish();
                        break;
                    case MessageConstant.CommitOrderSuccess:
                        finish();
                        break;
                    case MessageConstant.AlipaySdk://支付宝支付结果
                        if (msg.what == MessageConstant.AlipaySdk) {
                            // Runs for every status, so the order list opens and this activity
                            // finishes before the toast below is shown.
                            gotoMyOrderlist();

                            PayResult payResult = new PayResult((String) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            if (MbConstant.DEBUG) {
                                Log.e("jb","resultStatus____"+resultStatus);
                            }
                            // 判断resultStatus 为“9000”则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                HardWare.ToastLong(context, "支付成功");
                                finish();
                            } else {
                                // “8000”代表支付结果还在等待确认
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    HardWare.ToastLong(context, "支付结果确认中");
                                } else {
                                    // 其他值就可以判断为支付失败
                                    HardWare.ToastLong(context, "支付失败");
                                }
                            }
                        }
                        break;
					
                    }
				} catch (Exception e) {
					if (MbConstant.DEBUG) {
						e.printStackTrace();
					}
				}
			}

		};
		
		// Views must be bound before the request, since showContent writes into them when the
		// reply arrives.
		findViews();
		showWaitingView(context);
		
		startGetPreOrder();

		setListeners();
	}

	private void init() {
		imagesnotifyer = new ImagesNotifyer();
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		list_voucher_datas = new ArrayList<VoucherInfo>();
		Intent intent = getIntent();
		// This JSON is sent as "inventory" in both requests and to the voucher screen. buyType is
		// sent as the "quick" flag and defaults to 0.
		jsonData = intent.getStringExtra("data");
		buyType = intent.getIntExtra("from", 0);
		if (MbConstant.DEBUG) {
            Log.e(TAG, "init() jsonData = " + jsonData);
        }
	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(getResources().getString(R.string.order_confirm));
		titlebar.setCurActivity(this);
		
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
		
		
		rLReceiverInfo = (RelativeLayout) findViewById(R.id.rL_detailreceiverinfo);
		tv_input_hint_info = (TextView) findViewById(R.id.tv_input_hint_info);
		lL_receivercontent = (LinearLayout) findViewById(R.id.lL_receivercontent);
		tv_receiver_name = (TextView) findViewById(R.id.tv_receivername);
		tv_receiver_phone = (TextView) findViewById(R.id.tv_receiverphone);
		tv_receiver_address = (TextView) findViewById(R.id.tv_receiveraddress);
		
		// The hint stays visible until a consignee arrives; validateOrder treats a visible hint as
		// "no address".
		lL_receivercontent.setVisibility(View.GONE);
		tv_input_hint_info.setVisibility(View.VISIBLE);
		
		ll_id_card = (LinearLayout) findViewById(R.id.ll_id_card);
		et_card = (EditText) findViewById(R.id.et_card);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		list_idcards = (MbListView) findViewById(R.id.list_idcards);
        tv_card_intro = (TextView) findViewById(R.id.tv_card_intro);
		
		fL_drawer = (FrameLayout) findViewById(R.id.fL_drawer);
		
		ll_voucher = (LinearLayout) findViewById(R.id.ll_voucher);
		ll_selected_voucher = (LinearLayout) findViewById(R.id.ll_selected_voucher);
		tv_voucher_tip = (TextView) findViewById(R.id.tv_voucher_tip);
		tv_voucher_code = (TextView) findViewById(R.id.tv_voucher_code);
		tv_input_voucher = (TextView) findViewById(R.id.tv_input_voucher);
				
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		view_alipay = findViewById(R.id.view_alipay);
		
		ll_union_pay = (LinearLayout) findViewById(R.id.ll_union_pay);
		tv_union_pay = (TextView) findViewById(R.id.tv_union_pay);
		view_union_pay = findViewById(R.id.view_union_pay);
		
		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
		view_weixin_pay = findViewById(R.id.view_weixin_pay);
		
		ll_redenv_pay = (LinearLayout) findViewById(R.id.ll_redenv_pay);
		tv_redenv_pay = (TextView) findViewById(R.id.tv_redenv_pay);
		tv_redenv_money = (TextView) findViewById(R.id.tv_redenv_money);
		view_redenv_pay = findViewById(R.id.view_redenv_pay);
		
		img_alipay = (MbImageView) findViewById(R.id.img_alipay);
		img_union_pay = (MbImageView) findViewById(R.id.img_union_pay);
		img_weixin_pay = (MbImageView) findViewById(R.id.img_weixin_pay);
		img_redenv_pay = (MbImageView) findViewById(R.id.img_redenv_pay);
		
		
		// Matches the default mPayType of 3.
		view_alipay.setSelected(true);
		
		ImageTextView failview = (ImageTextView) findViewById(R.id.failview);
		// The retry clears isRefreshData, so a second failure closes the screen as on the first
		// load.
		setFailView(failview, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				isRefreshData = false;
				startGetPreOrder();
			}
		});
	}

	private void setListeners() {
		et_card.addTextChangedListener(new TextWatcher() {
			CharSequence temp; // 监听前的文本
			int editStart; // 光标开始位置
			int editEnd; // 光标结束位置

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_card.getSelectionStart();
				editEnd = et_card.getSelectionEnd();

				// Past 18 characters, the character before the cursor is removed. For example, a
				// 19th character typed at the end gives delete(18, 19). setText then runs this
				// watcher again with the trimmed text, and the cursor is restored.
				if (temp.length() > 18) {
					HardWare.ToastShort(context, "最多只能输入18个字");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mIdcardNum = s.toString();
					et_card.setText(s);
					et_card.setSelection(tempSelection);
				} else {
					mIdcardNum = s.toString();
				}
			}
		});
		tv_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag flips even when showIdCardsListView shows nothing because the saved
				// list is empty.
				if (needShowHistoryIdCards) {
					showIdCardsListView();
					needShowHistoryIdCards = false;
				} else {
					needShowHistoryIdCards = true;
					list_idcards.setVisibility(View.GONE);
				}
			}
		});
		list_idcards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a saved number fills the field and closes the list, so the next tap on
				// tv_choose opens it again.
				mIdcardNum = mIdCardList.get(position);
				et_card.setText(mIdcardNum);
				list_idcards.setVisibility(View.GONE);
				needShowHistoryIdCards = true;
			}
		});
		btn_submit_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validateOrder returns an empty string when the form is complete, otherwise the
				// first problem to toast.
				String msg = validateOrder();
				if (msg.length() > 0) {
					HardWare.ToastShort(context, msg);
				} else {
					//检查是否安装了微信客户端，没有安装是不能进行微信支付的
					boolean isInstalled = WXShare.getInstance(context).isWXAppInstalled();
					// WeChat pay (type 4) needs the WeChat client installed; the other pay types
					// skip this check.
					if (!isInstalled && mPayType == 4) {//如果没有安装微信客户端
						HardWare.ToastShort(context, HardWare.getString(context, R.string.wx_not_install));
					} else if (mPayType == 5 && orderAmount > mShoppingOrder.getRedenv()) {//余额不足
					    HardWare.ToastShort(context, HardWare.getString(context, R.string.redenvelope_money_not_enough));
					} else {
					    // Disabled to block a second submit. creatOrderResult enables it again
					    // only on the error branches.
					    btn_submit_order.setEnabled(false);
	                    startCommitOrder();
					}
				}
			}
		});
		
		rLReceiverInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, AddressListActivity.class);
				//添加标记
				intent.putExtra("forMallOrSell", true);
				//添加uaid
				UserInfo user = mShoppingOrder.getConsignee();
				if (user != null) {
					intent.putExtra("Uaid", user.getUserId());
				}
				
				startActivityForResult(intent, REQUEST_CODE_ADDR);
			}
		});
		
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row sets its pay type, marks only its own indicator as selected and
				// restores the enabled look of all rows.
				mPayType = 3;
				view_alipay.setSelected(true);
				view_union_pay.setSelected(false);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(false);
				
				setAllPayState(true);
			}
		});
		
ll_union_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPayType = 2;
				view_alipay.setSelected(false);
				view_union_pay.setSelected(true);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(false);
				
				setAllPayState(true);
			}
		});

ll_weixin_pay.setOnClickListener(new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
        mPayType = 4;
        view_alipay.setSelected(false);
        view_union_pay.setSelected(false);
        view_weixin_pay.setSelected(true);
        view_redenv_pay.setSelected(false);
        
        setAllPayState(true);
    }
});

ll_redenv_pay.setOnClickListener(new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
        mPayType = 5;
        view_alipay.setSelected(false);
        view_union_pay.setSelected(false);
        view_weixin_pay.setSelected(false);
        view_redenv_pay.setSelected(true);
        
        setAllPayState(true);
    }
});
		
		ll_voucher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectVoucherActivity.class);
				// Passes the current vouchers, the selected voucher id and the inventory, so the
				// chooser can show and mark them.
				intent.putParcelableArrayListExtra("vouchers", (ArrayList) list_voucher_datas);
				
				if (selectedVoucher != null) {
					intent.putExtra("slvid", selectedVoucher.getSvlId());
				}
				
				intent.putExtra("type", "1");
				intent.putExtra("inventory", jsonData);
				
				startActivityForResult(intent, REQUEST_SELECT_VOUCHER);
			}
		});
	}
	
	/**
	 * 获取确认订单信息
	 */
	private void startGetPreOrder() {
		if (MbConstant.DEBUG)
            Log.e(TAG, "startGetPreOrder() jsonData = " + jsonData);
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", "order");
		cache.put("Callback", handler);
		cache.put("DataType", 1114);
		
		cache.put("inventory", jsonData);
		// uaid is added only once an address id is known, from the first reply or from the address
		// screen.
		if (Validator.isEffective(mUaid)) {
			cache.put("uaid", mUaid);
		}
		cache.put("quick", buyType + "");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	/**
	 * 提交订单
	 */
	private void startCommitOrder() {
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", "creatorder");
		cache.put("Callback", handler);
		cache.put("DataType", 1115);
		
		cache.put("inventory", jsonData);
		if (Validator.isEffective(mUaid)) {
			cache.put("uaid", mUaid);
		}
		cache.put("idcard", mIdcardNum);
		cache.put("quick", buyType + "");
		cache.put("paytype", mPayType + "");
		// Shop messages and the voucher code go as JSON array strings; either builder can return
		// null.
		cache.put("message", makeStoreMessageJsonArray());
		cache.put("vouchers", makeVouchersJsonArray());
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	/**
	 * true gives the normal colour and icons on all four rows, false the greyed-out variants. It
	 * changes only looks, not clickability.
	 */
	private void setAllPayState(boolean flag) {
		if (flag) {
			tv_alipay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_union_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_weixin_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_money.setTextColor(getResources().getColor(R.color.mb_color_9));
			img_alipay.setImageResource(R.drawable.icon_zhifubao1);
			img_union_pay.setImageResource(R.drawable.icon_yinlian1);
			img_weixin_pay.setImageResource(R.drawable.icon_weixin1);
			img_redenv_pay.setImageResource(R.drawable.icon_hongbao1);
		} else {
			tv_alipay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_union_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_weixin_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_redenv_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_redenv_money.setTextColor(getResources().getColor(R.color.mb_color_4));
			img_alipay.setImageResource(R.drawable.icon_zhifubao1_dis);
			img_union_pay.setImageResource(R.drawable.icon_yinlian1_dis);
			img_weixin_pay.setImageResource(R.drawable.icon_weixin1_dis);
			img_redenv_pay.setImageResource(R.drawable.icon_hongbao1_dis);
		}
	}
	private void showContent(ShoppingOrder orderinfo) {
        hideFailView();
        String errno = orderinfo.getErrno();
        // Only errno "0" fills the screen. Any other value shows the server message or a default,
        // and finishes unless this was a refresh.
        if ("0".equals(errno)) {
            orderAmount = orderinfo.getOrderAmount();
            updateTotalPrice(orderAmount);
            
            hasDutyFree = orderinfo.isHasDutyFree();
            // Without duty-free items the ID-card block is hidden, and validateOrder skips the ID
            // check.
            mIdCardList = orderinfo.getIdCardList();
            if (hasDutyFree) {//需要输入身份证号
                ll_id_card.setVisibility(View.VISIBLE);
                tv_card_intro.setText(Html.fromHtml(orderinfo.getIdCardIntro()));
                if (mIdCardList != null && mIdCardList.size() > 0) {//获取到身份证列表
                    // The first saved number is filled in ahead of time; the user can still type
                    // over it or pick another.
                    mIdcardNum = mIdCardList.get(0);
                    et_card.setText(mIdcardNum);
                    tv_choose.setVisibility(View.VISIBLE);
                } else {//第一次输入身份证号
                    tv_choose.setVisibility(View.GONE);
                }
            } else {//不需要身份证号
                ll_id_card.setVisibility(View.GONE);
                tv_choose.setVisibility(View.GONE);
            }
            
            UserInfo consignee = orderinfo.getConsignee();
            if (consignee != null) {
                // This address id is kept for the submit request and is also what validateOrder
                // requires.
                mUaid = consignee.getUserId();
                updateAddrview(consignee);
            } else {
                updateAddrview(null);
            }
            
            storeList = orderinfo.getStoreList();
            addExpandCommodityView();
            
            // The first voucher in the reply is applied on each load. For example, a total of 100
            // with a first voucher of 15 shows 85.
            list_voucher_datas = orderinfo.getVoucherList();
            if (list_voucher_datas != null && list_voucher_datas.size() > 0) {
                selectedVoucher = list_voucher_datas.get(0);
                orderAmount -= selectedVoucher.getPrice();
            } else {
                selectedVoucher = null;
            }
            showSelectedVoucher(selectedVoucher);
            
            updateTotalPrice(orderAmount);
            // The balance is shown next to the red-envelope row; the submit check compares it with
            // orderAmount.
            tv_redenv_money.setText("(余额" + orderinfo.getRedenv() + "元)");
            
        } else {
            if (!isRefreshData) {
                if (Validator.isEffective(orderinfo.getMsg())) {
                    HardWare.ToastShort(context, orderinfo.getMsg());
                } else {
                    HardWare.ToastShort(context, "获取信息失败!");
                }
                finish();
            }
        }
    }

	private void showSelectedVoucher(VoucherInfo voucherinfo) {
		if (voucherinfo != null) {
			// An svlId of "0" marks the "use no voucher" choice and is shown like having no
			// voucher.
			if ("0".equals(voucherinfo.getSvlId())) {//不使用优惠券
				ll_selected_voucher.setVisibility(View.GONE);
				tv_input_voucher.setVisibility(View.VISIBLE);
			} else {
				ll_selected_voucher.setVisibility(View.VISIBLE);
				tv_input_voucher.setVisibility(View.GONE);
				tv_voucher_tip.setText(voucherinfo.getTip());
				tv_voucher_code.setText(HardWare.getString(context, R.string.voucher_number) + voucherinfo.getCode());
			}
		} else {//没有可以使用的优惠券
			ll_selected_voucher.setVisibility(View.GONE);
			tv_input_voucher.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A fresh adapter is set each time; it reads mIdCardList directly, so it shows the latest
	 * reply's list.
	 */
	private void showIdCardsListView() {
		if (mIdCardList != null && mIdCardList.size() > 0) {
			mListIdCardsAdapter = new listIdCards_Adapter();
			list_idcards.setAdapter(mListIdCardsAdapter);
			list_idcards.setVisibility(View.VISIBLE);
			mListIdCardsAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateTotalPrice(double price) {
	    // The parameter only picks the branch; the text shows the orderAmount field, which every
	    // caller passes anyway.
	    if (price > 0) {
	        ll_alipay.setEnabled(true);
	        ll_union_pay.setEnabled(true);
	        ll_weixin_pay.setEnabled(true);
	        ll_redenv_pay.setEnabled(true);
	        
	        setAllPayState(true);
	        
	        tv_total_price.setText(getResources().getString(R.string.RMB) + DataConverter.PriceDecimalRemoveZeroAndDot(orderAmount + ""));
	    } else {
	        // Nothing is payable, so every row is disabled. mPayType stays 0 until a row is
	        // tapped, and validateOrder accepts 0 only while orderAmount is not positive.
	        mPayType = 0;//如果订单金额为0，则不进行任何支付
	        ll_alipay.setEnabled(false);
	        ll_union_pay.setEnabled(false);
	        ll_weixin_pay.setEnabled(false);
	        ll_redenv_pay.setEnabled(false);
	        
	        view_alipay.setSelected(false);
	        view_alipay.setEnabled(false);
	        view_union_pay.setEnabled(false);
	        view_weixin_pay.setEnabled(false);
	        view_redenv_pay.setEnabled(false);
	        
	        setAllPayState(false);
	        
	        tv_total_price.setText(getResources().getString(R.string.RMB) + "0");
	    }
	}
	
	private void updateAddrview(UserInfo contactinfo) {
		if (contactinfo == null) {
			lL_receivercontent.setVisibility(View.GONE);
			tv_input_hint_info.setVisibility(View.VISIBLE);
		} else {
			tv_input_hint_info.setVisibility(View.GONE);
			lL_receivercontent.setVisibility(View.VISIBLE);
			// The name is trimmed by DataConverter to 8; city and address are joined without a
			// separator.
			tv_receiver_name.setText(DataConverter.TrimLongerString(
					contactinfo.getName(), 8));
			tv_receiver_phone.setText(contactinfo.getPhone());
			tv_receiver_address.setText(contactinfo.getCityName() + contactinfo.getAddress());
		}
	}

	private void addExpandCommodityView() {
		// Each successful load replaces the fragment with a new one. The fragment is expected to
		// read the shops through getStoreList.
		expandCommodityFragment = new MallShoppingOrderExpandableFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fL_drawer, expandCommodityFragment);
		// Panning rather than resizing keeps the layout fixed when the keyboard opens over the
		// product fragment.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			// commitAllowingStateLoss lets a reply that arrives after onSaveInstanceState still
			// swap in the fragment; any exception is ignored.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	private class listIdCards_Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewIdCardHolder viewHolder;

		public listIdCards_Adapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count is 0 when no list has arrived, so an adapter with no data shows no rows.
			return mIdCardList == null ? 0 : mIdCardList.size();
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
			View temp = null;
			if (mIdCardList != null) {
				// An out-of-range position returns null rather than throwing.
				if (position < 0 || position >= mIdCardList.size()) {
					return null;
				}
				String cardNum = mIdCardList.get(position);

				// Rows are inflated once and reused through the tag holder, so only the text and
				// divider change per position.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.common_textview_bottom_line, null);
					viewHolder = new ViewIdCardHolder();
					viewHolder.tv_card_num = (TextView) convertView
							.findViewById(R.id.tv_name);
					viewHolder.line_spilt = convertView
							.findViewById(R.id.line_spilt);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewIdCardHolder) convertView.getTag();
				}
				viewHolder.tv_card_num.setText(cardNum);
				
				// The last row hides its divider line, so the list ends without a trailing rule.
				if (getCount() - 1 == position) {
					viewHolder.line_spilt.setVisibility(View.GONE);
				} else {
					viewHolder.line_spilt.setVisibility(View.VISIBLE);
				}

				temp = convertView;
			}
			return temp;
		}
	}

	private class ViewIdCardHolder {
		public TextView tv_card_num;
		public View line_spilt;
	}
	
	private String makeVouchersJsonArray() {
		String jsonArray = null;
		try {
			JSONArray dataArray = new JSONArray();
			// Only the selected voucher's code is sent, as a one-element array. With no voucher
			// selected the call throws, the catch prints it, and null is returned.
			dataArray.add(selectedVoucher.getCode());
			jsonArray = dataArray.toString();
			return jsonArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	private String makeStoreMessageJsonArray() {
		String jsonArray = null;
		// Without a shop list the result is null; with shops but no messages it is an empty JSON
		// array.
		if (storeList == null) {
			return jsonArray;
		}
		
		try {
			JSONArray dataArray = new JSONArray();
			for (MerchantInfo store : storeList) {
				// Only shops with a message are sent; each message is URL-encoded and keyed by the
				// shop's smid.
				if (Validator.isEffective(store.getMessage())) {
					JSONObject obj = new JSONObject();
					obj.put("smid", store.getSmid());
					obj.put("msg", DataConverter.urlEncode(store.getMessage()));
					dataArray.put(obj);
				}
			}
			jsonArray = dataArray.toString();
			return jsonArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are checked only when data is non-null; a cancelled address pick leaves
		// everything as it was.
		if (REQUEST_CODE_ADDR == requestCode && data != null) {
			if (RESULT_OK == resultCode) {
				mUaid = data.getStringExtra("Uaid");
				startGetPreOrder();
			}
		} else if (REQUEST_SELECT_VOUCHER == requestCode && data != null) {
			if (RESULT_OK == resultCode) {
				// The old voucher's price is added back before the new one is subtracted. For
				// example, 90 after a 10 voucher, then choosing 20, gives 90 + 10 − 20 = 80.
				double lastPrice = 0;
				if (selectedVoucher != null) {
					lastPrice = selectedVoucher.getPrice();
				}
				
				selectedVoucher = data.getParcelableExtra("voucher");
				if (selectedVoucher != null) {
					if (!"0".equals(selectedVoucher.getSvlId())) {//使用优惠券
						if (lastPrice > 0) {
							orderAmount += lastPrice;
						}
						orderAmount -= selectedVoucher.getPrice();
						updateTotalPrice(orderAmount);
						
						/**
						 * 检查是否是重复的优惠券
						 */
						boolean canAdd = true;
						// A voucher chosen on the next screen joins the local list unless one with
						// the same svlId is already there, so it is offered again later.
						if (list_voucher_datas == null) {
							list_voucher_datas = new ArrayList<VoucherInfo>();
						}
						for (VoucherInfo voucher : list_voucher_datas) {
							if (voucher.getSvlId().equals(selectedVoucher.getSvlId())) {
								canAdd = false;
								break;
							}
						}
						if (canAdd) {
							list_voucher_datas.add(selectedVoucher);
						}
					} else {
						// Choosing "no voucher" only adds back the previous discount. For example,
						// 80 after a 20 voucher returns to 100.
						if (lastPrice > 0) {
							orderAmount += lastPrice;
							updateTotalPrice(orderAmount);
						}
					}
				}
				showSelectedVoucher(selectedVoucher);
			}
		} else if (10 == requestCode) {//银联支付结束
			Intent intent = new Intent(context, MyOrderListActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 获取商铺列表
	 */
	public List<MerchantInfo> getStoreList() {
		return storeList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the drawer views and the image notifier and releases the loaded order when the
		// activity goes away.
		if (fL_drawer != null) {
			fL_drawer.removeAllViews();
		}
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		if (mShoppingOrder != null) {
			mShoppingOrder.Release();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// The keyboard is hidden only when the window is not already in the hidden state and some
		// view holds focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int softInputMode = getWindow().getAttributes().softInputMode;
		if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private String validateOrder() {
		String msg = "";
		// Order of checks: address, then ID card for duty-free orders, then pay method. The first
		// failure is returned.
		if (tv_input_hint_info.getVisibility() == View.VISIBLE
				|| Validator.isEffective(mUaid) == false) {
			return getResources().getString(R.string.input_receive_info);
		}
		if (hasDutyFree && !Validator.isEffective(mIdcardNum)) {
			return getResources().getString(R.string.input_idcard);
		}
		// Pay type 0 is allowed only for a free order, where updateTotalPrice set it.
		if (mPayType == 0 && orderAmount > 0) {
			return getResources().getString(R.string.select_pay_method);
		}
		
		return msg;
	}
	
	/**
     * 进入订单列表界面
     */
    private void gotoMyOrderlist() {
        HardWare.getInstance(context).sendMessage(MessageConstant.CommitOrderSuccess);

        //进入订单列表
        Intent intent = new Intent(context, MyOrderListActivity.class);
        startActivity(intent);
        finish();
    }
    
	private void creatOrderResult(PayMethodInfo payinfo) {
		String errno = payinfo.getErrno();
		int paytype = payinfo.getType();

		//零元钱买卖交易直接进入订单列表
		if (orderAmount <= 0 && "0".equals(errno)) {
			gotoMyOrderlist();
		} else if ("0".equals(errno)) {
			btn_submit_order.setEnabled(false);
			// The reply's type picks the SDK, and its name carries that SDK's payment data. Type 6
			// is handled as Alipay, whose result comes back as AlipaySdk.
			if (2 == paytype) {//银联支付
				String mMode = "00";
				UPPayAssistEx.startPayByJAR((Activity) context,
						PayActivity.class, null, null, payinfo.getName(), mMode);
			} else if (6 == paytype) {//支付宝支付
				if (Validator.isEffective(payinfo.getName())) {//支付宝支付信息
					AlipayUtil payUtil = new AlipayUtil(context, getHandler(),
							payinfo.getName());
					payUtil.pay();
				}
			} else if (4 == paytype) {//微信支付
			    // The WeChat request is sent and this screen finishes at once; the order type is
			    // stored for whatever screen handles the WeChat result.
			    sendPayReq(payinfo.getName());
			    MbConfigure.setOrderTypeForWxPay(context, 5001);
			    
			    finish();
			}
        } else if ("254".equals(errno)) {//网络异常
        	btn_submit_order.setEnabled(true);
        	HardWare.ToastShort(context, "网络服务异常,操作失败!");
        } else {
        	btn_submit_order.setEnabled(true);
        	String content = "提交订单失败!";
        	if (Validator.isEffective(payinfo.getMsg())) {
        		content = payinfo.getMsg();
        	}
        	// Other errors show the server message, or a default, in a dialog; confirming or
        	// cancelling it closes the screen.
        	final AlertDialog dialog = new AlertDialog.Builder(context).create();
        	View.OnClickListener positive_listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			};
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialog.dismiss();
					finish();
				}
			};
			dialog.setOnCancelListener(cancelListener);
        	HardWare.showDialog(dialog, "提示", content, "好的", null, positive_listener, null);
        }
	}
	
	/** 根据服务端返回的json发起微信支付请求 */
	private void sendPayReq(String jsonObject) {
	    if (MbConstant.DEBUG) {
	        Log.d(TAG, "sendPayReq payJsonObject : " + jsonObject);
	    }
	    if (Validator.isEffective(jsonObject)) {
	        JSONObject payJsonObject = JSONObject.parseObject(jsonObject);
	        PayReq req = new PayReq();
	        req.appId = payJsonObject.getString("appid");
	        req.partnerId = payJsonObject.getString("partnerid");
	        req.prepayId = payJsonObject.getString("prepayid");
	        req.nonceStr = payJsonObject.getString("noncestr");
	        req.timeStamp = payJsonObject.getString("timestamp");
	        req.packageValue = payJsonObject.getString("package");
	        req.sign = payJsonObject.getString("sign");
	        if (MbConstant.DEBUG) {
	            Log.d(TAG, "sign : " + req.sign);
	        }
	        // sendReq returns whether the request was handed over; the flag is only logged in
	        // debug builds.
	        boolean flag = api.sendReq(req);
	        if (MbConstant.DEBUG) {
	            Log.d(TAG, "flag : " + flag);
	        }
	    }
	}
}
