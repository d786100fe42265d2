/*
 * Shows the detail page of one mall product, chosen by the "Spid" Intent extra, and from it lets
 * the user pick a variant, add to the cart, buy now, chat with customer service, dial a phone
 * number, share a screenshot or open recommended products, activities and articles. onCreate
 * builds a main-thread Handler and then fires asynchronous requests by posting MbMapCache argument
 * maps to the application handler. Each map names this Handler as its Callback, and replies come
 * back as SearchFinished messages whose arg1 uses the same number as the request's DataType.
 * showDetail fills the views from the detail reply and stores the product, which the click
 * handlers check for null before they act. A one-second Timer posts TimerCount so the seckill
 * countdown is redrawn on the UI thread, and onDestroy unregisters the Handler and cancels that
 * timer.
 */
package com.zalviza.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.animation.ArcMoveable;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.found.FilterDialog;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.found.model.FilterInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.ActInfo;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.OtherInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.ProductDetaiInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.mall.model.PromInfo;
import com.zalviza.mall.model.SeckillInfo;
import com.zalviza.mall.model.WaiterInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbBannerBar.BannerBarCallback;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbScreenShots;
import com.zalviza.util.MbScrollView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI listeners, Handler callbacks and dialog callbacks all run on the main thread and share the
 * fields below. The TimerTask is the only code on another thread, and it only posts a message, so
 * the fields need no locking.
 */
public class ProductDetailActivity extends MbActivity {
	private final String TAG = "ProductDetailActivity";
	/**
	 * This initializer runs when the activity is constructed, so it is always this activity.
	 * Helpers that want a Context or an Activity receive it.
	 */
	private Context mContext = this;
	/**
	 * Filled from the Intent before any request is sent. The detail, customer-service and guide
	 * requests and the chat default URL all use it, so a missing extra sends null in each.
	 */
	private String spid;
	/**
	 * Set in onCreate to this instance's hashCode as text. It is the prefix of every request
	 * MapKey, which keeps the keys of two open detail pages apart.
	 */
	private String mKey;
	/**
	 * Stays null until onCreate builds it, so the request helpers, which put it in the map as
	 * Callback, must only run after that point.
	 */
	private Handler handler = null;
	MbScrollView scrollview;
	MbBannerBar bb_show;
	FrameLayout fL_sold_out;
	LinearLayout ll_timer;
	TextView tv_timer;
	/**
	 * Assigned only by showDetail from a successful detail reply. It is null until then, which is
	 * why every button handler checks it first.
	 */
	ProductInfo product;
	/**
	 * onDestroy calls Release on it when it is non-null.
	 */
	ProductDetaiInfo mProductDetaiInfo;
	TextView tv_name, tv_price_title, tv_price_now, tv_old_title,
			tv_price_old, tv_discount, tv_dutyfree;
	LinearLayout ll_comparative, ll_comment, ll_introduce;
	private LinearLayout lL_act_where;
	TextView tv_comparative, tv_comment, tv_score, tv_intro,tv_hint,
			tv_have_sold, tv_inventory;
	private TextView tv_act_where;
	private LinearLayout lL_phone;
	private TextView tv_phone;
	LinearLayout ll_choose,lL_number_picker;

	private TextView tv_ptype;
	Button btn_customer, btn_car, btn_buy,
			btn_minus, btn_plus;
	private LinearLayout fl_acts,ll_acts_delivery_reduce;
	
	/**
	 * Taken from the detail reply's other info; the "where" row click reads it, and does nothing
	 * while it is null.
	 */
	ActInfo actinfo;
	Timer timer;
	private LinearLayout lL_back,lL_cart,lL_more;

	RelativeLayout rL_title;

	/**
	 * Maps image keys to the views that show them. ImageChanged messages pass a key to UpdateView
	 * so only the matching view is redrawn.
	 */
	private ImagesNotifyer imagesNotifyer;

	private MbGridView gv_rcmdprod;
	private LinearLayout lL_rcmdact;
	private LinearLayout lL_rcmd_article;
	private LinearLayout lL_article_list;

	private TextView tv_cart_num;
	private MbImageView img_anim;
	private ProgressDialog pDialog;
	/**
	 * Stays false until showDetail runs checkSingleType. When true, cart and buy go straight to
	 * commitProduct. When false, they open the variant FilterDialog first.
	 */
	private boolean isSingleType = false;
	private FilterDialog filterDialog;
	
	
	private RelativeLayout rL_rcmdprod_text;
	private RelativeLayout rL_rcmdact_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG){
			Log.e(TAG,"onCreate");
		}
		setContentView(R.layout.product_detail);
		// This must be set before any request below, because each MapKey is built from it.
		mKey = hashCode() + "";
		// Created before the Handler and the first request so that putTag and UpdateView always
		// have a target.
		imagesNotifyer = new ImagesNotifyer();
		// spid has to be read here, before the three requests at the end of onCreate use it.
		getIntentData();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog with Back closes the whole page, not just the dialog.
		pDialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// The no-argument Handler binds to the looper of the thread that creates it, which here is
		// the main thread. That is why the Timer thread can post TimerCount and still have views
		// changed safely.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each reply is cast without a check. Any ClassCastException or null access is
				// printed and dropped, so one bad reply cannot crash the page.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: { // remote data arrived
						if (1107 == msg.arg1) { // product detail
							BaseInfo base = (BaseInfo) msg.obj;
							// errno "0" means success. Otherwise the server's own message is
							// toasted when it is usable, else a generic network-error string.
							if (!base.getErrno().equals("0")) {
								if (Validator.isEffective(base.getMsg())) {
									HardWare.ToastShort(mContext, base);
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							} else
								showDetail((ProductDetaiInfo) base);
						} else if (1109 == msg.arg1) { // added to shopping cart
							BaseInfo base = (BaseInfo) msg.obj;
							// mAddNum was set by add2ShoppingCart from the amount in this request.
							// Example: a badge of 3 plus an add of 2 gives 5, which is broadcast.
							// The badge is redrawn and the reply's message toasted on success and
							// on failure alike.
							if("0".equals(base.getErrno())){
								mCartnum+=mAddNum;
								HardWare.getInstance(context).sendMessage(MessageConstant.UpdateShoppingCartNum, mCartnum);
							}
							showTitleRightRenewalNum(mCartnum);
							HardWare.ToastShort(mContext, base);
						} else if(1104 == msg.arg1){ // shopping guide url
							// For this reply, msg.obj is the guide URL string itself, and it is
							// opened in ActivityIntroduceActivity.
							Intent intent = new Intent(mContext,ActivityIntroduceActivity.class);
							intent.putExtra("url",(String)msg.obj);
							intent.putExtra("title", getString(R.string.shoping_introduce));
							startActivity(intent);
						}else if(1270 == msg.arg1){ // customer service info
							waiter = (WaiterInfo)msg.obj;
							// A failed reply is not kept, so a later tap asks again.
							if(!"0".equals(waiter.getErrno())){
								waiter = null;
							}
							// The request from onCreate leaves isFirstRequestChat true, so its
							// reply only caches waiter. A tap made while waiter was null clears
							// that flag and asks again. The new reply then replays the tap, and
							// that opens chat when show is 1.
							if(waiter != null && 1 == waiter.getShow() && !isFirstRequestChat){
								btn_customer.performClick();
							}
						}else if(1392 == msg.arg1){ // shopping cart count
							BaseInfo baseinfo = (BaseInfo)msg.obj;
							// The reply's number replaces the local count outright; it is not
							// added to it.
							mCartnum = baseinfo.getNumber();
							showTitleRightRenewalNum(baseinfo.getNumber());
						}
						break;
					}
					case MessageConstant.ImageChanged: { // image loaded
						// The key is the toString of the image owner, sent by ImageListener. It
						// matches the key given to imagesNotifyer.putTag when the view was bound.
						String key = (String) msg.obj;
						imagesNotifyer.UpdateView(key);
						break;
					}
					case MessageConstant.CommitOrderSuccess:{ // refresh page
						// After an order is placed, both the cart badge and the whole detail are
						// fetched again, so stock, price and buttons reflect the new state.
						startGetCartNum();
						getProductDetail(spid);
						break;
					}
					case MessageConstant.UpdateShoppingCartNum:{ // shopping cart count changed
						// The count already arrived by broadcast, so the flag is cleared and
						// onResume does not send another cart-count request.
						needReGetCartNum = false;
						Integer num = (Integer)msg.obj;
						mCartnum = num;
						showTitleRightRenewalNum(mCartnum);
						break;
					}
					case MessageConstant.TimerCount: { // seckill timer tick
						// The displayed inventory is the first entry marked isSel in the selected
						// list, or the first inventory when that list is null or empty. If the
						// selected list has entries but none is marked, inventory stays null and
						// the countdown is hidden.
						if(product != null){
							List<InventoryInfo> list = product.getSelectedInventory();
							InventoryInfo inventory = null;
							if(list!=null&&list.size()>0){
								for(int i=0;i<list.size();i++){
									if(list.get(i).isSel()){
										inventory = list.get(i);
										break;
									}
								}
							}else if(product.getInventoryList()!=null&&product.getInventoryList().size()>0){
								inventory = product.getInventoryList().get(0);
							}
							if(inventory!=null && inventory.isSeckill()){
								SeckillInfo seckill = inventory.getSeckillInfo();
								if(seckill!=null){
									// The countdown text is taken fresh from the seckill info on
									// each tick. If the seckill info is null, the row keeps its
									// current visibility.
									tv_timer.setText(seckill.getTimer());
									ll_timer.setVisibility(View.VISIBLE);
								}
							}else{
								ll_timer.setVisibility(View.GONE);
							}
						}
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registration is keyed by hashCode, the same key onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// These three requests are sent back to back and their replies may arrive in any order.
		// Each handler branch stands alone, so the order does not matter.
		getProductDetail(spid);
		getMoreWaiter();
		startGetCartNum();
		if (timer == null) 
			timer = new Timer();
		// java.util.Timer counts in milliseconds: the first tick is immediate, then one every 1000
		// ms. run() executes on the timer's own thread and only posts a message.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(handler,MessageConstant.TimerCount);
			}
		}, 0, 1 * 1000);
	}
	
	private void getIntentData(){
		// This gives null when the Intent has no "Spid" extra.
		spid = getIntent().getStringExtra("Spid");
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(MbConstant.DEBUG){
			Log.e(TAG,"onStart");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG){
			Log.e(TAG,"onResume");
		}
		// The flag is set when the cart screen is opened from here. On return, the count is
		// fetched once unless a broadcast has already cleared the flag.
		if(needReGetCartNum){
			startGetCartNum();
			needReGetCartNum = false;
		}
		
	}

	/**
	 * Binds every view once, in onCreate before any reply can call showDetail, and sets the
	 * starting state of a few rows. The choose row stays hidden until the detail shows whether the
	 * product has several variants.
	 */
	private void findViews() {
		rL_title = (RelativeLayout) findViewById(R.id.rL_title);
		tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
		scrollview = (MbScrollView) findViewById(R.id.scrollview);
		bb_show = (MbBannerBar) findViewById(R.id.bb_show);
		bb_show.init(true, true, false, true, false);
		bb_show.setCallback(callback);
		fL_sold_out = (FrameLayout) findViewById(R.id.fL_sold_out);
		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price_title = (TextView) findViewById(R.id.tv_price_title);
		tv_price_now = (TextView) findViewById(R.id.tv_price_now);
		tv_old_title = (TextView) findViewById(R.id.tv_old_title);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_dutyfree = (TextView) findViewById(R.id.tv_dutyfree);
		ll_comparative = (LinearLayout) findViewById(R.id.ll_comparative);
		tv_comparative = (TextView) findViewById(R.id.tv_comparative);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_score = (TextView) findViewById(R.id.tv_score);
		lL_number_picker = (LinearLayout) findViewById(R.id.lL_number_picker);
		ll_choose = (LinearLayout) findViewById(R.id.lay_choose);
		ll_choose.setVisibility(View.GONE);
		// The choose row and the shopping-guide row reuse one row layout with tv_icon and
		// tv_title. The icon is hidden and the title set in each.
		TextView tv1 = (TextView)ll_choose.findViewById(R.id.tv_icon);
		tv1.setVisibility(View.GONE);
		tv_ptype = (TextView) ll_choose.findViewById(R.id.tv_title);
		tv_ptype.setText(HardWare.getString(mContext,R.string.choose_product_type_please));
		ll_introduce = (LinearLayout) findViewById(R.id.lay_shopping_intro);
		tv1 = (TextView)ll_introduce.findViewById(R.id.tv_icon);
		tv1.setVisibility(View.GONE);
		tv1 = (TextView)ll_introduce.findViewById(R.id.tv_title);
		tv1.setText(HardWare.getString(mContext,R.string.shoping_introduce));
		lL_act_where = (LinearLayout) findViewById(R.id.lL_act_where);
		tv_act_where = (TextView) findViewById(R.id.tv_act_where);
		lL_phone = (LinearLayout) findViewById(R.id.lL_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_minus = (Button) findViewById(R.id.btn_minus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_have_sold = (TextView) findViewById(R.id.tv_have_sold);
		tv_inventory = (TextView) findViewById(R.id.tv_inventory);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		htv_intro = (HtmlTextView) findViewById(R.id.htv_intro);
		fl_acts = (LinearLayout) findViewById(R.id.fl_acts);
		ll_acts_delivery_reduce = (LinearLayout)findViewById(R.id.ll_acts_delivery_reduce);
		tv_delivery_icon = (TextView)findViewById(R.id.tv_delivery_icon);
		tv_delivery_str = (TextView)findViewById(R.id.tv_delivery_str);
		tv_reduce_icon = (TextView)findViewById(R.id.tv_reduce_icon);
		tv_reduce_str = (TextView)findViewById(R.id.tv_reduce_str);
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		lL_back = (LinearLayout) findViewById(R.id.lL_back);
		lL_cart = (LinearLayout)findViewById(R.id.lL_cart);
		lL_more = (LinearLayout) findViewById(R.id.lL_more);
		rL_rcmdprod_text = (RelativeLayout)findViewById(R.id.rL_rcmdprod_text);
		gv_rcmdprod = (MbGridView) findViewById(R.id.gv_rcmdprod);
		rL_rcmdact_text = (RelativeLayout)findViewById(R.id.rL_rcmdact_text);
		lL_rcmdact = (LinearLayout) findViewById(R.id.lL_rcmdact);
		lL_rcmd_article = (LinearLayout) findViewById(R.id.lL_rcmd_article);
		lL_article_list = (LinearLayout) findViewById(R.id.lL_article_list);
		btn_customer = (Button) findViewById(R.id.btn_cus_server);
		btn_car = (Button) findViewById(R.id.btn_car);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		img_anim = (MbImageView) findViewById(R.id.btn_imganim);
		View btn_commit = findViewById(R.id.btn_commit);
		// The commit button in this layout is hidden; buying goes through btn_buy.
		btn_commit.setVisibility(View.GONE);
	}
	
	private TextView tv_delivery_str; 
	private TextView tv_reduce_str; 
	private TextView tv_delivery_icon; 
	private TextView tv_reduce_icon;
	/**
	 * Holds the buy quantity as text. The minus and plus handlers parse it on each tap and copy it
	 * into the product's buy count.
	 */
	TextView tv_count;
	TextView tv_freight;
	
	HtmlTextView htv_intro;
	
	
	/**
	 * This is the amount of the most recent add-to-cart request, kept so the success reply can add
	 * it to mCartnum. Each new add overwrites it.
	 */
	private int mAddNum = 0;

	@SuppressLint("ClickableViewAccessibility")
	private void setListeners() {
		lL_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lL_cart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ShoppingCartListActivity.class);
				mContext.startActivity(intent);
				// Marks the badge as stale, so onResume asks for the count when the user comes
				// back from the cart.
				needReGetCartNum = true;
			}
		});
		
		lL_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitBitmapShare();
			}
		});

		ll_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(product!=null){
					// The comment list opens only when the count is above zero. Otherwise a toast
					// says there are no comments.
					if(product.getComments()>0){
						Intent intent = new Intent(mContext,CommentListActivity.class);
						intent.putExtra("ColumnType", 17);
						intent.putExtra("Id", product.getId());
						mContext.startActivity(intent);
					}else{
						HardWare.ToastShort(mContext, R.string.no_comment4product);
					}
				}
			}
		});
		
		ll_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(product!=null){
					// Only multi-variant products open the dialog from this row, using the
					// middle-button mode. For a single variant the row is hidden and disabled
					// anyway.
					if(!isSingleType){
						showFilterDialog(product,MessageConstant.ItemOperateMsg.ClickMiddleBtn);
					}else{
						if(MbConstant.DEBUG){
							Log.d(TAG, "single type!");
						}
					}
				}
				
			}
		});

		btn_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(product!=null){
					// The count may only drop while it is above both 0 and min. Example with min
					// 1: a count of 3 becomes 2. At a count of 1 the button is disabled and the
					// minimum-purchase toast is shown.
					int min = product.getMinnum();
					int max = product.getMaxnum();
					int count = Integer.parseInt(tv_count.getText().toString());
					if(count>0 && count>min){
						btn_minus.setEnabled(true);
					}else{
						btn_minus.setEnabled(false);
					}
					if(!btn_minus.isEnabled()){
						HardWare.ToastShort(mContext, HardWare.getString(mContext,R.string.min_buy_tip) + min + HardWare.getString(mContext,R.string.piece));
					}
					else{
						tv_count.setText(""+(--count));
						// After a decrement, plus is enabled again whenever the new count is below
						// max.
						if(count<max){
							btn_plus.setEnabled(true);
						}else{
							btn_plus.setEnabled(false);
						}
						try {
							// The product's buy count is kept equal to the label, because
							// commitProduct, startBuynow and add2ShoppingCart read the product,
							// not the view.
							product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
						} catch (Exception e) {
						}
					}
				}
			}
		});
		
		ll_introduce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends spid as the Id. The reply, with arg1 1104, opens the returned URL.
				getShoppingGuide(spid);
			}
		});

		btn_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(product!=null){
					int min = product.getMinnum();
					int max = product.getMaxnum();
					int count = Integer.parseInt(tv_count.getText().toString());
					// The check runs before the increment. Example with max 5: a count of 4
					// becomes 5 and plus stays enabled. The next tap finds 5, disables plus and
					// shows the maximum-purchase toast.
					if(count<max){
						btn_plus.setEnabled(true);
					}else{
						btn_plus.setEnabled(false);
					}
					if(!btn_plus.isEnabled()){
						HardWare.ToastShort(mContext, HardWare.getString(mContext,R.string.max_buy_tip) + max + HardWare.getString(mContext,R.string.piece));
					}else{
						tv_count.setText(""+(++count));
						// After an increment, minus is enabled only while the count is above min.
						if(count>min){
							btn_minus.setEnabled(true);
						}else{
							btn_minus.setEnabled(false);
						}
						try {
							product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
						} catch (Exception e) {
						}
					}
				}

			}
		});
		
		btn_customer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no usable customer-service reply, this asks again. Clearing
				// isFirstRequestChat lets that reply replay this tap.
				if(waiter == null){
					isFirstRequestChat = false;
					getMoreWaiter();
				}
				else{
					int type = waiter.getShow();
					// Chat opens only when show is 1. For any other value the tap does nothing.
					if(1 == type){
						Intent intent = new Intent(mContext,ChatActivity.class);
						intent.putExtra("Type", 0);
						intent.putExtra("Title", "乐童客服");
						UserInfo user = new UserInfo();
						user.setImageUrl(waiter.getImageUrl(),1,false);
						user.setUserId(waiter.getUrid());
						user.setName("乐童客服");
						// The chat gets this product's web detail URL as its default link. The
						// customer-service user is passed as JSON built from the reply's image and
						// urid.
						String defaulturl = RemoteServer.getShoppingWebdetail(spid);
						intent.putExtra("defaulturl", defaulturl);
						intent.putExtra("UserJson", UserInfo.toJsonStr(user));
						startActivityForResult(intent,41274);
					}
				}
				
				
			}
		});
		
		btn_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(product!=null){
					// The click is reported before any branching, so it is counted even when the
					// later steps stop.
					MbReportManager.getInstance(mContext).addReport(mContext, "click.add2cart", "mall.detail", product.getId());
					if(isSingleType){
						commitProduct(product, MessageConstant.ItemOperateMsg.ClickLeftBtn);
					}else{
						showFilterDialog(product, MessageConstant.ItemOperateMsg.ClickLeftBtn);
					}
				}
			}
		});

		btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(product!=null){
					MbReportManager.getInstance(mContext).addReport(mContext, "click.buy", "mall.detail", product.getId());
					// Single-variant products skip the dialog and buy the first inventory
					// directly. Otherwise the dialog in right-button mode chooses the inventory
					// first.
					if(isSingleType){
						commitProduct(product, MessageConstant.ItemOperateMsg.ClickRightBtn);
					}else{
						showFilterDialog(product, MessageConstant.ItemOperateMsg.ClickRightBtn);
					}
				}
			}
		});
		
		lL_act_where.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// This opens the product list in the same mode as a tapped recommended activity,
				// keyed by the activity's said.
				if(actinfo!=null){
					Intent intent = new Intent(mContext, ProdListActivity.class);
					intent.putExtra("fromtype", 1);
					intent.putExtra("said", actinfo.getSaid());
					mContext.startActivity(intent);
				}
			}
		});
		lL_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The number dialled comes from the customer-service reply. If that reply has
					// not arrived, the null access is caught and the tap does nothing.
					String phone = waiter.getPhone();
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
					context.startActivity(intent); 
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Banner callbacks: only the click does any work, opening the full-screen viewer. The
	 * selection and flip-end callbacks are empty.
	 */
	protected BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {
		
		@Override
		public void onSelected(MbBannerBar bannerBar, View v, int index) {
			
		}
		
		@Override
		public int getFlipTime(MbBannerBar bannerBar, int index) {
			return 5;
		}
		
		@Override
		public void onFlipEnd(MbBannerBar bannerBar) {
			
		}
		
		@Override
		public void onClick(MbBannerBar bannerBar, View v, int index) {
			Intent intent = new Intent(mContext,ShowBigImageActivity.class);
			// The whole image list is passed, with the tapped index as the start position, so the
			// viewer can swipe through all images.
			intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) bb_show.getImageList());
			intent.putExtra("cur_pos", index);
			startActivity(intent);
		}
	};

	/**
	 * The inner loop sets result for each filter until one is selected, and that status carries
	 * across groups. The result is therefore that of the last non-empty group. Example: [A
	 * selected] then [B none] gives false. An empty or null list gives false.
	 */
	private boolean checkHasChoose(List<FilterGroupInfo> filters){
		boolean result = false;
		if(filters!=null&&filters.size()>0){
			for(int i=0;i<filters.size();i++){
				FilterGroupInfo group = filters.get(i);
				List<FilterInfo> list = group.getFilterList();
				for(int j=0;j<list.size();j++){
					FilterInfo filter = list.get(j);
					if(filter.isSel()){
						result = true;
						break;
					}else{
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * This joins each group's attribute with the name of its first filter. Example: color with red
	 * and size with M give "color:red; size:M; ". It is used only for single-variant products,
	 * where each group has at most one filter.
	 */
	private String getPtype(ProductInfo product){
		List<FilterGroupInfo> filters = product.getFilterGroupList();
		String typeString = "";
		for(int i = 0;i<filters.size();i++){
			typeString = typeString + filters.get(i).getAttribute() + ":" + (filters.get(i).getFilterList().get(0)).getName();
			typeString = typeString + "; ";
		}
		return typeString;
	}

	/**
	 * Fills the page from one detail reply. It runs again after an order is placed, so lists it
	 * fills are cleared first. Price, stock and sold-out come from the first inventory, while
	 * buttons and the comparative text prefer the first selected inventory. A null otherinfo
	 * leaves the promotion, intro, hint, freight, phone and detail views as they were.
	 */
	private void showDetail(ProductDetaiInfo info) {
		if (info != null) {
			product = info.getProduct();
			OtherInfo otherinfo = info.getOtherinfo();
			List<ActInfo> rcmdactlist = info.getRcmdactlist();
			List<ProductInfo> rcmdprodlist = info.getRcmdprodlist();
			List<EvaluatingArticleInfo> evaluatelist = info.getEvaluate_list();
			
			// This must run after product is assigned, since checkSingleType reads the field.
			isSingleType = checkSingleType();
			if(isSingleType){
				ll_choose.setEnabled(false);
				MbImageView iv = (MbImageView)ll_choose.findViewById(R.id.iv_arrow);
				iv.setVisibility(View.GONE);
				product.getFilterGroupList();
				// For a single variant, the picker starts at the minimum purchase and the variant
				// label is filled right away, because there is no dialog to choose it.
				tv_count.setText(""+product.getMinnum());
				tv_ptype.setText(getPtype(product));
				product.setpType(getPtype(product));
				ll_choose.setVisibility(View.GONE);
				lL_number_picker.setVisibility(View.VISIBLE);
			}else{
				ll_choose.setVisibility(View.VISIBLE);
				lL_number_picker.setVisibility(View.GONE);
			}

			// Images from every inventory are joined in list order for the banner. With no
			// inventories the banner gets an empty list.
			List<ImageAble> imgs = new ArrayList<ImageAble>();
			List<InventoryInfo> invents = product.getInventoryList();
			if(MbConstant.DEBUG){
				Log.d(TAG, "invents : " + invents + "size : " + invents.size());
			}
			if (product.isdutyfree())
				tv_dutyfree.setVisibility(View.VISIBLE);
			else
				tv_dutyfree.setVisibility(View.GONE);
			
			InventoryInfo inventory = null;
			if (invents != null && invents.size() > 0) {
				for(int i=0;i<invents.size();i++){
					imgs.addAll(invents.get(i).getImgs());
				}
				InventoryInfo invent = invents.get(0);
				inventory = invent;
				// A stock of zero or less on the first inventory shows the sold-out overlay.
				if(invent.getInventory()>0){
					fL_sold_out.setVisibility(View.GONE);
				}else{
					fL_sold_out.setVisibility(View.VISIBLE);
				}
				PriceInfo now = invent.getNowPrice();
				if (now != null) {
					tv_price_title.setText(now.getTitle());
					tv_price_now.setText(now.getPrice());
					tv_price_title.setVisibility(View.VISIBLE);
					tv_price_now.setVisibility(View.VISIBLE);
				} else {
					tv_price_title.setVisibility(View.GONE);
					tv_price_now.setVisibility(View.GONE);
				}
				PriceInfo old = invent.getOldPrice();
				if (old != null) {
					// setFlags replaces all paint flags with strike-through plus anti-aliasing,
					// which is what crosses out the old price.
					tv_old_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
					tv_old_title.setText(old.getTitle());
					tv_price_old.setText(old.getPrice());
					tv_price_old.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					tv_old_title.setVisibility(View.VISIBLE);
					tv_price_old.setVisibility(View.VISIBLE);
				} else {
					tv_old_title.setVisibility(View.GONE);
					tv_price_old.setVisibility(View.GONE);
				}
				if (Validator.isEffective(invent.getDisc())) {
					tv_discount.setText(invent.getDisc());
					tv_discount.setVisibility(View.VISIBLE);
				} else {
					tv_discount.setVisibility(View.GONE);
				}
			}else{
				// With no inventory the page shows sold out. The price labels keep whatever they
				// showed before.
				fL_sold_out.setVisibility(View.VISIBLE);
			}

			setFlipperImage(false, imgs);
			tv_comment.setText(HardWare.getString(mContext,R.string.product_comment) + "（" + product.getComments() + "）");
			// The score is scaled by 20 and printed as a double. Example: 4.5 shows "90.0%".
			tv_score.setText(product.getScore() * 20.0 + "%");
			tv_name.setText(product.getName());
			List<InventoryInfo> list = product.getSelectedInventory();
			if(list!=null&&list.size()>0)
				inventory = list.get(0);
			if(inventory!=null){
				if (Validator.isEffective(inventory.getComparative())) {
					ll_comparative.setVisibility(View.VISIBLE);
					tv_comparative.setText(inventory.getComparative());
				} else {
					ll_comparative.setVisibility(View.GONE);
				}
				// Cart and buy are enabled only when stock is above zero and the inventory is
				// either not a seckill or has seckill status 1. If the seckill info is missing,
				// the buttons keep their current state.
				if(inventory.getInventory()>0){
					if(inventory.isSeckill()){
						SeckillInfo seckillInfo = inventory.getSeckillInfo();
						if(seckillInfo!=null)
							if(seckillInfo.getStatus()==1){
								btn_buy.setEnabled(true);
								btn_car.setEnabled(true);
							}else{
								btn_buy.setEnabled(false);
								btn_car.setEnabled(false);
							}
					}else{
						btn_buy.setEnabled(true);
						btn_car.setEnabled(true);
					}
				}else{
					btn_buy.setEnabled(false);
					btn_car.setEnabled(false);
				}
				
				tv_have_sold.setText(product.getSold());
				tv_inventory.setText(""+inventory.getInventory());
			}else{
				// Without any inventory, nothing can be bought or added.
				ll_comparative.setVisibility(View.GONE);
				btn_buy.setEnabled(false);
				btn_car.setEnabled(false);
			}
			
			if (otherinfo != null) {
				if (Validator.isEffective(otherinfo.getIntro())) {
					tv_intro.setText(otherinfo.getIntro());
					tv_intro.setVisibility(View.VISIBLE);
				} else {
					tv_intro.setVisibility(View.GONE);
				}
				if (Validator.isEffective(otherinfo.getHint())) {
					tv_hint.setText(otherinfo.getHint());
					tv_hint.setVisibility(View.VISIBLE);
				} else {
					tv_hint.setVisibility(View.GONE);
				}
				tv_freight.setText(otherinfo.getFreight());
				tv_freight.setText(otherinfo.getFreight());
				
				if(Validator.isEffective(otherinfo.getPhone())){
					lL_phone.setVisibility(View.VISIBLE);
					tv_phone.setText(otherinfo.getPhone());
				}else{
					lL_phone.setVisibility(View.GONE);
				}
				
				// The detail content goes to the HTML view, which renders it itself.
				htv_intro.loadContent(otherinfo.getDetail());

				actinfo = otherinfo.getActInfo();
				if (actinfo != null) {
					if (Validator.isEffective(actinfo.getName())) {
						lL_act_where.setVisibility(View.VISIBLE);
						tv_act_where.setText(actinfo.getName());
					} else {
						lL_act_where.setVisibility(View.GONE);
					}
					
					List<PromInfo> promlist = actinfo.getPromlist();
					if (promlist != null && promlist.size() > 0) {
						// The list is cleared first so that reloading after an order does not add
						// duplicate promotion rows.
						fl_acts.removeAllViews();
						int i = 0;
						for (final PromInfo pinfo : promlist) {
							// Type 1 fills the fixed delivery row and type 2 the fixed reduction
							// row. Every other type gets its own inflated row in fl_acts.
							if (pinfo.getType() == 1) {
								ll_acts_delivery_reduce.setVisibility(View.VISIBLE);
								tv_delivery_icon.setVisibility(View.VISIBLE);
								tv_delivery_str.setVisibility(View.VISIBLE);
								tv_delivery_str.setText(pinfo.getContent());
							} else if (pinfo.getType() == 2) {
								ll_acts_delivery_reduce.setVisibility(View.VISIBLE);
								tv_reduce_icon.setVisibility(View.VISIBLE);
								tv_reduce_str.setVisibility(View.VISIBLE);
								tv_reduce_str.setText(pinfo.getContent());
							} else {
								fl_acts.setVisibility(View.VISIBLE);
								View view = LayoutInflater.from(
										context).inflate(
										R.layout.act_prom_item, null);
								
								TextView tv_prom_title = (TextView) view
										.findViewById(R.id.tv_prom_title);
								TextView tv_prom_content = (TextView) view
										.findViewById(R.id.tv_prom_content);
								MbImageView img_prom = (MbImageView) view
										.findViewById(R.id.img_prom);
								View line = view.findViewById(R.id.line);
								// Only the first inflated row gets a top divider. It gets one only
								// if the delivery/reduction row is already visible when that first
								// row is built.
								if(0==i && View.VISIBLE == ll_acts_delivery_reduce.getVisibility())
									line.setVisibility(View.VISIBLE);
								else
									line.setVisibility(View.GONE);
								i++;
								// Types 3 and 4 use fixed local titles; any other type uses the
								// title sent by the server.
								if (pinfo.getType() == 3){
									tv_prom_title.setText(HardWare.getString(mContext,R.string.limit));
								}
								else if (pinfo.getType() == 4){
									tv_prom_title.setText(HardWare.getString(mContext,R.string.present));
								}else{
									tv_prom_title.setText(pinfo.getTitle());
								}

								tv_prom_content.setText(pinfo.getContent());
								
								if(Validator.isEffective(pinfo.getImageUrl())){
									HardWare.setViewLayoutParams(img_prom,0.09375, 1.0);
									// The key is pinfo.toString(), the same string ImageListener
									// sends, so the loaded bitmap finds this view.
									imagesNotifyer.putTag(pinfo.toString(), pinfo,img_prom);
									Bitmap pbmp = pinfo.LoadBitmap(new ImageListener(pinfo));
									img_prom.setVisibility(View.VISIBLE);
									// A cached bitmap that has not been recycled is shown at once.
									// Otherwise a placeholder is shown until ImageChanged triggers
									// a redraw.
									if (pbmp != null && !pbmp.isRecycled())
										img_prom.setImageBitmap(pbmp);
									else
										img_prom.setImageResource(R.drawable.img_default_small);
									// Only rows that have an image are clickable. A tap opens the
									// gift web page for this product id in a dialog.
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
											final AlertDialog dialog = builder.create();
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface arg0) {
													dialog.dismiss();
												}
											});

											String urlcons = MbConstant.Mb_URL + "/shopping/gift?spid=" + product.getId();

											HardWare.showWebViewDialogNew(dialog, mContext, urlcons);
										}
									});
								}
								fl_acts.addView(view);
							}
						}
					} else {
						fl_acts.setVisibility(View.GONE);
					}
				} else {
					fl_acts.setVisibility(View.GONE);
					lL_act_where.setVisibility(View.GONE);
				}
			}

			if (rcmdprodlist != null && rcmdprodlist.size() > 0) {
				
				rL_rcmdprod_text.setVisibility(View.VISIBLE);
				gv_rcmdprod.setVisibility(View.VISIBLE);
				// The grid is told it sits inside a scroll view and is laid out in two columns,
				// with dp spacing converted to pixels for the screen.
				gv_rcmdprod.setInScrollView(true);
				gv_rcmdprod.setNumColumns(2);
				gv_rcmdprod.setHorizontalSpacing(HardWare.dip2px(mContext, 4));
				gv_rcmdprod.setVerticalSpacing(HardWare.dip2px(mContext, 5));
				
				gv_rcmdprod.setSelector(new ColorDrawable(Color.TRANSPARENT));
				final MbListAdapter adapter = new MbListAdapter(LayoutInflater.from(mContext),
						handler, imagesNotifyer, 201,true,mContext);
				gv_rcmdprod.setAdapter(adapter);
				adapter.setData(rcmdprodlist);
				adapter.notifyDataSetChanged();
				
				
				// A tapped recommendation opens a new instance of this same activity with that
				// product's id as Spid.
				gv_rcmdprod.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							List<Object> list = adapter.getData();
							if(list!=null){
								ProductInfo info = (ProductInfo) list.get(position);
								Intent intent = new Intent(mContext,ProductDetailActivity.class);
								intent.putExtra("Spid", info.getId());
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}else{
				rL_rcmdprod_text.setVisibility(View.GONE);
				gv_rcmdprod.setVisibility(View.GONE);
			}

			if (rcmdactlist != null && rcmdactlist.size() > 0) {
				rL_rcmdact_text.setVisibility(View.VISIBLE);
				lL_rcmdact.setVisibility(View.VISIBLE);
				// Cleared first for the same reason as the promotion list: a reload would
				// otherwise add rows twice.
				lL_rcmdact.removeAllViews();
				for (final ActInfo ainfo : rcmdactlist) {
					View view = LayoutInflater.from(context).inflate(R.layout.commonlist_item, null);
					
					MbImageView imgact = (MbImageView) view.findViewById(R.id.imageview);
					imgact.setVisibility(View.GONE);
					TextView tv_maintitle = (TextView) view.findViewById(R.id.tv_maintitle);
					TextView tv_sub2content = (TextView) view.findViewById(R.id.tv_sub2content);
					MbImageView img_arrow = (MbImageView) view.findViewById(R.id.img_arrow);
					View lL_mid = view.findViewById(R.id.lL_mid);
					lL_mid.setPadding(0, 0, 0, 0);
					tv_sub2content.setVisibility(View.VISIBLE);
					img_arrow.setVisibility(View.VISIBLE);
					tv_maintitle.setText(ainfo.getName());
					tv_maintitle.setTextColor(getResources().getColor(R.color.mb_color_50));
					tv_maintitle.setTextSize(14);
					tv_maintitle.getPaint().setFakeBoldText(true);
					tv_sub2content.setTextColor(getResources().getColor(R.color.mb_color_7));
					tv_sub2content.setTextSize(12);
					tv_sub2content.setText(ainfo.getIntro());
					
					View divideLine = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal, null);
					LayoutParams divideLineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					// Each row is preceded by a one-pixel divider and a last one is added after
					// the loop, so n activities produce n+1 dividers.
					lL_rcmdact.addView(divideLine,divideLineParam);
					lL_rcmdact.addView(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ProdListActivity.class);
							intent.putExtra("fromtype", 1);
							intent.putExtra("said", ainfo.getSaid());
							mContext.startActivity(intent);
						}
					});
				}
				View lastLine = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal, null);
				LayoutParams lastLineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				lL_rcmdact.addView(lastLine,lastLineParam);

			}else{
				rL_rcmdact_text.setVisibility(View.GONE);
				lL_rcmdact.setVisibility(View.GONE);
			}

			if (evaluatelist != null && evaluatelist.size() > 0) {
				lL_rcmd_article.setVisibility(View.VISIBLE);
				lL_article_list.setVisibility(View.VISIBLE);
				// The article rows are rebuilt from scratch on every detail reply.
				lL_article_list.removeAllViews();
				for (final EvaluatingArticleInfo evaluate : evaluatelist) {
					View view = LayoutInflater.from(context).inflate(R.layout.text2_arrow, null);
					view.setPadding(0, HardWare.dip2px(mContext, 15), HardWare.dip2px(mContext, 10), 0);
					TextView tv_icon = (TextView) view.findViewById(R.id.tv_icon);
					view.setBackgroundColor(getResources().getColor(R.color.mb_color_11));
					tv_icon.setVisibility(View.GONE);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					tv_title.setText(evaluate.getTitle());
					tv_title.setSingleLine(true);
					tv_title.setEllipsize(TruncateAt.END);
					lL_article_list.addView(view);

					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The article is opened by its eeid, with its title passed along for
							// the next screen.
							Intent intent = new Intent();
							intent.setClass(context,EvaluatingArticleDetailActivity.class);
							intent.putExtra("eeid", evaluate.getEeid());
							intent.putExtra("title", evaluate.getTitle());
							context.startActivity(intent);
						}
					});
				}

			}else{
				lL_rcmd_article.setVisibility(View.GONE);
				lL_article_list.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Resets the banner to a square, screen-width side, center-cropped images, and a default
	 * drawable while images load. The showDefaultImage argument is not read.
	 */
	private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics) {
		bb_show.clear();
		bb_show.setFlipperWidth(HardWare.getScreenWidth(mContext));
		bb_show.setFlipperHeight(HardWare.getScreenWidth(mContext));
		bb_show.setScaleType(ScaleType.CENTER_CROP);
		bb_show.setImageList(pics);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}
	
	/**
	 * Opens a variant picker for the product. Dialog type 5 is used for the choose row and 4 for
	 * cart or buy. The finish callback acts on the chosen inventory, and the unfinished callback
	 * previews the price and stock of a partial choice.
	 */
	private void showFilterDialog(ProductInfo info,final int dataType){
		List<FilterGroupInfo> filters = info.getFilterGroupList();
		int dialogType = 4;
		if(dataType==MessageConstant.ItemOperateMsg.ClickMiddleBtn){
			dialogType = 5;
		}
		filterDialog = new FilterDialog(mContext,R.style.Dialog_Fullscreen,dialogType,filters,info);
		
		filterDialog.setSeletedCallback(new FilterDialog.OnSelectedFinish() {
			@Override
			public void onSelectedFinish(Object result) {
				if(MbConstant.DEBUG)
					Log.d(TAG, "onSelectedFinish : " + dataType);
				try {
					int buytype = -1;
					ProductInfo info = new ProductInfo();
					// In middle-button mode the result is a list: a buy type (0 means cart, 1
					// means buy) and then the product. The other modes return the product alone.
					if(dataType == MessageConstant.ItemOperateMsg.ClickMiddleBtn){
						// result holds the chosen buy type and the product
						List<Object> infos = (List<Object>) result;
						buytype = (Integer)infos.get(0);
						info = (ProductInfo)infos.get(1);
					}else{
						info = (ProductInfo)result;
					}
					List<InventoryInfo> list = info.getInventoryList();
					if(MbConstant.DEBUG){
						Log.d(TAG, "list : " + list + " size : " + list.size());
					}
							
					// Only the first inventory marked isSel is used, then the loop stops. buytype
					// stays -1 outside middle mode, so there the button alone decides between cart
					// and buy.
					if(list!=null){
						for(int i=0;i<list.size();i++){
							InventoryInfo Inv = list.get(i);
							if(MbConstant.DEBUG)
								Log.d(TAG, "issel : " + Inv.isSel());
							if(Inv.isSel()){
								if(dataType == MessageConstant.ItemOperateMsg.ClickLeftBtn || buytype == 0){
									startAnimation(info);
									add2ShoppingCart(info, Inv.getId());
								}
								else if(dataType == MessageConstant.ItemOperateMsg.ClickRightBtn || buytype == 1)
									startBuynow(info, Inv.getId());
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		filterDialog.setSeletedUnFinishCallback(new FilterDialog.OnSelectedUnFinish() {
			
			@Override
			public void OnSelectedUnFinish(Object result) {
				try {
					// The dialog passes the inventory chosen so far, so the price, discount and
					// stock labels follow each partial choice before the user confirms.
					InventoryInfo invent = ( InventoryInfo)result;
					if(invent!=null){
						PriceInfo now = invent.getNowPrice();
						if (now != null) {
							tv_price_title.setText(now.getTitle());
							tv_price_now.setText(now.getPrice());
							tv_price_title.setVisibility(View.VISIBLE);
							tv_price_now.setVisibility(View.VISIBLE);
						} else {
							tv_price_title.setVisibility(View.GONE);
							tv_price_now.setVisibility(View.GONE);
						}
						PriceInfo old = invent.getOldPrice();
						if (old != null) {
							tv_old_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
							tv_old_title.setText(old.getTitle());
							tv_price_old.setText(old.getPrice());
							tv_price_old.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							tv_old_title.setVisibility(View.VISIBLE);
							tv_price_old.setVisibility(View.VISIBLE);
						} else {
							tv_old_title.setVisibility(View.GONE);
							tv_price_old.setVisibility(View.GONE);
						}
						if (Validator.isEffective(invent.getDisc())) {
							tv_discount.setText(invent.getDisc());
							tv_discount.setVisibility(View.VISIBLE);
						} else {
							tv_discount.setVisibility(View.GONE);
						}
						tv_inventory.setText(""+invent.getInventory());
					}
				} catch (Exception e) {
				}
				
			}
		});
		// The dialog is shown only if it is not already showing.
		if(filterDialog!=null&&!filterDialog.isShowing()){
			filterDialog.show();
		}
	}
	
	/**
	 * Used when the product has a single variant, so the first inventory is taken without asking.
	 * Left-button mode animates and adds to the cart; any other mode buys now.
	 */
	private void commitProduct(ProductInfo info,int datatType){
		if(MbConstant.DEBUG){
			Log.d(TAG, "commitProduct : " + datatType);
		}
		if(datatType==MessageConstant.ItemOperateMsg.ClickLeftBtn){
			List<InventoryInfo> list = info.getInventoryList();
			if(list!=null&&list.size()>0){
				InventoryInfo invent = list.get(0);
				if(MbConstant.DEBUG){
					Log.d(TAG, "invent id : " + invent.getId());
				}
				startAnimation(info);
				add2ShoppingCart(info, invent.getId());
			}
		}else{
			startBuynow(info);
		}
	}

	/**
	 * Order data is a JSON array with one object whose fields are both strings. Example: siid s1
	 * with a buy count of 2 gives [{"siid":"s1","number":"2"}]. Nothing starts when the product
	 * has no inventories.
	 */
	private void startBuynow(ProductInfo product,String siid) {
		Intent intent = new Intent(mContext, MallShoppingOrderConfirmActivity.class);
		if(product.getInventoryList()!= null && product.getInventoryList().size() != 0){
			String json = null;
			try {
				JSONArray dataArray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("siid", siid);
				obj.put("number", product.getBuyCount() + "");
				dataArray.put(obj);
				json = dataArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(MbConstant.DEBUG)
				Log.d(TAG, "jsonInventory : " + json);
			intent.putExtra("from",1);
			intent.putExtra("data", json);
			startActivity(intent);
		}
	}

	/**
	 * Same as the two-argument overload, but always orders the first inventory.
	 */
	private void startBuynow(ProductInfo product) {
		Intent intent = new Intent(mContext, MallShoppingOrderConfirmActivity.class);
		if(product.getInventoryList()!= null && product.getInventoryList().size() != 0){
			InventoryInfo Inv = product.getInventoryList().get(0);
			String json = null;
			try {
				JSONArray dataArray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("siid", Inv.getId());
				obj.put("number", product.getBuyCount() + "");
				dataArray.put(obj);
				json = dataArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(MbConstant.DEBUG)
				Log.d(TAG, "jsonInventory : " + json);
			intent.putExtra("from",1);
			intent.putExtra("data", json);
			startActivity(intent);
		}
		
	}

	/**
	 * Flies the product image in an arc from the screen center toward the title bar. Example: a
	 * screen 1080 px wide at density 3, with lL_more 120 px wide, gives endx 1080-90-120 = 870.
	 * endy is half the title bar's measured height.
	 */
	private void startAnimation(ProductInfo info) {
		ArcMoveable moveable = new ArcMoveable();
		moveable.setOriPoint(HardWare.getScreenWidth(mContext)/2, HardWare.getScreenHeight(mContext)/2);
		int titleBarHeight = rL_title.getMeasuredHeight();
		int endy = titleBarHeight / 2;
		if(MbConstant.DEBUG)
			Log.i(TAG, "lL_more.getLayoutParams().width" + lL_more.getWidth());
		int endx = HardWare.getScreenWidth(mContext) - HardWare.dip2px(mContext, 15*2) - lL_more.getWidth();
		if(MbConstant.DEBUG)
			Log.i(TAG, "startAnimation endx=" + endx + ",endy=" + endy);
		moveable.setStartPoint(HardWare.getScreenWidth(mContext)/2, HardWare.getScreenHeight(mContext)/2);
		moveable.setEndPoint(endx, endy);
		moveable.setTotalDuration(500);
		moveable.setAnimationListener(new MoveAnimationListener());
		// The product bitmap is used only when one is loaded; otherwise the view keeps its current
		// image.
		if(info!=null&&info.getBitmap()!=null)
			img_anim.setImageBitmap(info.getBitmap());
		img_anim.setAnimation(moveable.getAnimation());
		try {
			img_anim.getAnimation().startNow();
			img_anim.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			if(MbConstant.DEBUG)
				Log.e(TAG, "startAnimation error");
		}
	}
	
	/**
	 * Returns true when every filter group has at most one filter, including when there are no
	 * groups. A null product gives false, so the dialog path is taken.
	 */
	private boolean checkSingleType(){
		boolean result = true;
		if(product!=null){
			List<FilterGroupInfo> filters = product.getFilterGroupList();
			for(int i=0;i<filters.size();i++){
				if(filters.get(i).getFilterList().size()>1){
					if(MbConstant.DEBUG)
						Log.d(TAG, "product value:" + filters.get(i).getFilterList().get(0).getName() + "/" + filters.get(i).getFilterList().get(1).getName());
					result = false;
					break;
				}
			}
		}else{
			if(MbConstant.DEBUG)
				Log.d(TAG, "product is null ,checkSingleType failed");
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * The cart count shown on the badge. Cart-count replies, broadcasts and successful adds all
	 * update it.
	 */
	private int mCartnum = 0;
	private void showTitleRightRenewalNum(int num) {
		// Counts above 99 show "99+", counts from 1 to 99 show the number, and zero or less hides
		// the badge.
		if(num>99){
			tv_cart_num.setText("9" + "9" + "+");
			tv_cart_num.setVisibility(View.VISIBLE);
		}else if(num > 0) {
			tv_cart_num.setText(num+"");
			tv_cart_num.setVisibility(View.VISIBLE);
		}else {
			tv_cart_num.setVisibility(View.GONE);
		}
		
	}
	
	private void commitBitmapShare(){
		if(MbConstant.DEBUG){
			Log.d(TAG, "commitBitmapShare");
		}
		// show progress
		HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
		
		// The screenshot is taken on the UI thread before the share dialog opens, so it captures
		// the page as it is shown.
		final String path = MbScreenShots.takeScreenShotAndSave((Activity) mContext);
		ShareInfo info = new ShareInfo();
		info.setType(1);
		info.setLocalImagePath(path,23,true);
		// Before the detail has loaded there is no product name, and no SMS text is set.
		if(product != null){
			String smssharestr = "我觉得乐童商城的"+product.getName()+"不错，点击www.letong.example下载【乐童】~萌萌哒！";
			info.setSmscontent(smssharestr);
		}
		// hide progress
		HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
		HardWare.showShareDialog(mContext,handler,info,2,null);
	}

	class MoveAnimationListener implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			if(MbConstant.DEBUG)
				Log.d(TAG, "onAnimationStart --");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(MbConstant.DEBUG)
				Log.d(TAG, "onAnimationEnd --");
			// The flying image is hidden once it lands, so it does not remain over the title bar.
			img_anim.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same hashCode used in onCreate. Cancelling the timer stops
		// TimerCount posts once the page is gone.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if(timer!=null)
			timer.cancel();
		timer = null;
		if (mProductDetaiInfo != null) {
			mProductDetaiInfo.Release();
		}
	}

	/**
	 * Passed to an image owner's LoadBitmap. When the image arrives, it posts ImageChanged with
	 * the owner's toString, the key used with putTag.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler,MessageConstant.ImageChanged, info.toString());
		}
	}

	/**
	 * Asks for the product detail. The reply comes back to this Handler with arg1 1107 and goes to
	 * showDetail.
	 */
	public void getProductDetail(String spid) {
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG){
			Log.d(TAG, "GetProductDetail");
		}
		// MapKey is the instance key plus the data type. Example: a hashCode of 12345 gives
		// "12345@1107".
		mapArgs.put("MapKey", mKey + "@" + 1107);
		mapArgs.put("DataType", 1107);
		mapArgs.put("Callback", handler);
		mapArgs.put("spid", spid);
		// remote data request
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	public void getShoppingGuide(String mpid) {
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG){
			Log.d(TAG, "getShoppingGuide");
		}
		mapArgs.put("MapKey", mKey + "@" + 1104);
		mapArgs.put("DataType", 1104);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", mpid);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}

	private void add2ShoppingCart(ProductInfo info,String id) {
		// The count is saved before sending so the success reply can add exactly this amount to
		// the badge.
		mAddNum = info.getBuyCount();
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG){
			Log.d(TAG, "Add2ShoppingCart");
		}
		mapArgs.put("MapKey", mKey + "@" + 1109);
		mapArgs.put("DataType", 1109);
		mapArgs.put("Callback", handler);
		mapArgs.put("number",info.getBuyCount()+"");
		mapArgs.put("siid",id);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Asks for customer-service info for this product. The reply is cached in waiter, or dropped
	 * on error.
	 */
	private void getMoreWaiter() {
		if(MbConstant.DEBUG){
			Log.d(TAG, "GetMoreWaiter");
		}
		
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1270);
		mapArgs.put("Callback", handler);
		mapArgs.put("spid", spid);
		mapArgs.put("DataType", 1270);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * This request has no product argument; the reply with arg1 1392 sets mCartnum.
	 */
	private void startGetCartNum(){
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1392);
		mapArgs.put("DataType", 1392);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	/**
	 * Set true when the cart screen is opened. It is cleared by onResume after a refresh, or by an
	 * UpdateShoppingCartNum broadcast.
	 */
	private boolean needReGetCartNum = false;
	/**
	 * This stays true for the request from onCreate. Tapping the service button with no reply
	 * cached sets it to false, which lets the next reply start chat automatically.
	 */
	private boolean isFirstRequestChat = true;
	/**
	 * The last customer-service reply with errno "0", or null. The chat button and the phone row
	 * read it.
	 */
	WaiterInfo waiter;

}
