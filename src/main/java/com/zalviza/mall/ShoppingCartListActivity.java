/*
 * Shows the shopping cart as an expandable list grouped by merchant, with a bottom bar for
 * select-all, total amount and checkout. Data is requested by posting a map of MapKey, DataType
 * and Callback to the application handler, and results are expected back on this activity's
 * handler as SearchFinished, with arg1 1111 for a cart load and 1113 for a delete. The cart is
 * reloaded on every onResume. Edits made in the list come back as NotifyDataSetChanged messages
 * and set needUploadNum, so onPause uploads all inventory quantities with a 1110 request. The
 * handler is registered with HardWare under hashCode() in onCreate and removed under the same key
 * in onDestroy.
 */
package com.zalviza.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.MerchantInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.mall.model.ShoppingCart;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbExpandableListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshExpandableListView;

import java.util.List;

/**
 * 
 * @ClassName: ShoppingCartListActivity
 * @Description: 展开购物车列表
 * 
 */
public class ShoppingCartListActivity extends MbActivity {

	private final String TAG = "ShoppingCartListActivity";

	protected Context mContext = this;
	protected Handler handler;
	private MbExpandableListAdapter mAdapter;
	private PullRefreshExpandableListView mListview;
	protected ProgressDialog pDialog;

	private ImagesNotifyer imagesNotifyer;

	private String mKey;
	
	private ImageTextView failview;
	private FrameLayout contentLayout;
	
	private MbTitleBar titleBar;
	private LinearLayout lL_shoppinglist_info;
	private LinearLayout lL_checkbox;
	private LinearLayout lL_shoppingempty;
	private TextView tv_selected;
	private TextView tv_amount;
	private TextView tv_freight_tip;
	private Button btn_goto;
	
	private ShoppingCart mMallShoppingCart = null;
	private List<MerchantInfo> merchantlist;

	private boolean needUploadNum = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key is this instance's hash code, and every request appends its data type to it, for
		// example "12345@1111", so each request is keyed per activity instance and per request
		// type.
		mKey = hashCode() + "";
		
		needUploadNum = false;

		setContentView(R.layout.shopping_expandable_list);

		imagesNotifyer = new ImagesNotifyer();

		// 消息提醒
		pDialog = new ProgressDialog(this);
		// 设置ProgressDialog 显示
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		// Back cancels the dialog and the cancel listener finishes the activity, while a touch
		// outside is ignored.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ShoppingCartListActivity.this.finish();
			}
		});

		findViews();
		
		setlistener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: // 查询结束
						if (MbConstant.DEBUG)
							Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
						// 1111 answers getData with the whole cart, and 1113 answers
						// deleteShoppingCart with a BaseInfo; a null cart leaves the screen as it
						// was.
						if (1111 == msg.arg1) {
							mMallShoppingCart = (ShoppingCart) msg.obj;
							if (null != mMallShoppingCart) {
								showcontent();
							}
						} else if (1113 == msg.arg1) {
							BaseInfo baseinfo = (BaseInfo)msg.obj;
							if(null != baseinfo){
								HardWare.ToastShort(mContext, baseinfo);
								// Only on errno "0" is the new cart count broadcast and the cart
								// reloaded, so the list shows the server's state after the delete.
								if("0".equals(baseinfo.getErrno())){
									HardWare.getInstance(context).sendMessage(
											MessageConstant.UpdateShoppingCartNum, Integer.valueOf(baseinfo.getNumber()));
									getData();
								}
							}
						}
						break;
					case MessageConstant.ImageChanged: // 图片下载结束
						// A finished image download refreshes any views waiting on that image key,
						// then redraws the list.
						imagesNotifyer.UpdateView((String) msg.obj);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.NotifyDataSetChanged: // 列表数据变化
						if(MbConstant.DEBUG)
							Log.e(TAG, "NotifyDataSetChanged---msg.arg1=" + msg.arg1);
						// Any change reported by the list marks quantities as dirty, so they are
						// uploaded at the next onPause.
						needUploadNum = true;
						// Quantity changes skip the adapter refresh, while select and delete
						// changes redraw the list.
						if(msg.arg1 != NotifyChangedType.PlusOrMinus)
							mAdapter.notifyDataSetChanged();
						// Only the first inventory entry's id is sent for deletion; the server's
						// answer comes back as a 1113 message.
						if(msg.arg1 == NotifyChangedType.Delete){
							ProductInfo goods = (ProductInfo)msg.obj;
							if(null != goods){
								List<InventoryInfo> inv = goods.getInventoryList();
								if(inv != null && inv.size() > 0)
									deleteShoppingCart(inv.get(0).getId());
							}
						}
						updateTitleBottomBar();
						break;
					case MessageConstant.SHOW_DIALOG: // 显示加载进度
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG: // 隐藏加载进度
						titleBar.hideProgressBar();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The same hashCode() key is used in onDestroy to unregister, so the two calls must stay
		// paired.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		lL_shoppinglist_info = (LinearLayout) findViewById(R.id.lL_shoppinglist_info);
		lL_checkbox = (LinearLayout) findViewById(R.id.lL_checkbox);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_freight_tip = (TextView) findViewById(R.id.tv_freight_tip);
		btn_goto = (Button) findViewById(R.id.btn_goto);
		lL_shoppingempty = (LinearLayout) findViewById(R.id.lL_shoppingempty);
		failview = (ImageTextView) findViewById(R.id.failview);

		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.shopping_car));

		contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
		// Content stays hidden until the first cart load reaches showcontent.
		contentLayout.setVisibility(View.GONE);
		
		// Tapping the fail view retries the cart load.
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	void setlistener() {

		lL_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping anywhere in the checkbox row behaves like tapping the select-all text.
				tv_selected.performClick();
			}
		});
		tv_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(null != mMallShoppingCart){
					// This is a toggle: if every item is selected, all are cleared, otherwise all
					// are selected.
					mMallShoppingCart.selectAll(!mMallShoppingCart.isAllSelected());
					tv_selected.setSelected(mMallShoppingCart.isAllSelected());
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					needUploadNum = true;
				}
				updateTitleBottomBar();
			}
		});
		btn_goto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checkout opens only when the cart has a non-zero buy count, passing the selected
				// inventory as JSON under "data".
				if (null != mMallShoppingCart && 0 != mMallShoppingCart.getBuyCount()) {
					Intent intent = new Intent(mContext, MallShoppingOrderConfirmActivity.class);
					intent.putExtra("data", mMallShoppingCart.getSelectedInventoryJson());
					startActivity(intent);
					
				}
			}
		});
	}

	// 刷新底部栏
	private void updateTitleBottomBar() {
		// merchantlist is set only in showcontent for a non-empty cart with errno "0", so the bar
		// also stays hidden before the first successful load.
		if (null == mMallShoppingCart || mMallShoppingCart.isEmpty() || null ==merchantlist || 0 == merchantlist.size()) {
			lL_shoppinglist_info.setVisibility(View.GONE);
			titleBar.setTitle(HardWare.getString(mContext, R.string.shopping_car));
		} else {
			lL_shoppinglist_info.setVisibility(View.VISIBLE);
			tv_selected.setSelected(mMallShoppingCart.isAllSelected());
			// The title shows getCanBuyCount, while the button shows getBuyCount, the count that
			// gates checkout.
			tv_amount.setText(HardWare.getString(mContext, R.string.RMB) + DataConverter.PriceDecimalRemoveZeroAndDot(mMallShoppingCart.getAmount()+""));
			btn_goto.setText(HardWare.getString(mContext, R.string.close_account) + "(" + mMallShoppingCart.getBuyCount() + ")");
			titleBar.setTitle(HardWare.getString(mContext, R.string.shopping_car) + "(" + mMallShoppingCart.getCanBuyCount() + ")");

			
		}
	}

	/**
	 * 
	 * @Function: showcontent
	 * @Description: 刷新界面
	 */
	private void showcontent() {		
		
		hideFailView();
		if (mListview == null) {
			// The list and adapter are built once on the first load and reused on every later
			// refresh.
			mListview = new PullRefreshExpandableListView(mContext, 1000, true, false);
			mListview.setCacheColorHint(R.color.transparent);
			mListview.setDivider(getResources().getDrawable(R.color.list_divider_color));
			mListview.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
			mListview.setDividerHeight(1);
			mListview.setFadingEdgeLength(0);
			
			mListview.setOnRefreshListener(new PullRefreshExpandableListView.OnRefreshListener() {
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onRefresh() {
					// Pull-to-refresh reloads the whole cart; paging callbacks are left empty.
					getData();
				}

				@Override
				public void onMore(int nextPageNum) {
				}

				@Override
				public void onGetPageData() {

				}
			});

			mAdapter = new MbExpandableListAdapter(mListview, LayoutInflater.from(mContext), 
					handler, imagesNotifyer, 
					1, true, false, mContext);
			mListview.setAdapter(mAdapter);
		}

		contentLayout.setVisibility(View.VISIBLE);
		// The reused list view is removed before it is added again, since Android refuses to add a
		// view that already has a parent.
		contentLayout.removeAllViews();
		contentLayout.addView(mListview);

		if (mMallShoppingCart != null) {

			String errno = mMallShoppingCart.getErrno();
			// errno "0" shows the cart or the empty view, "200" opens login, "1" shows the empty
			// view, and any other value shows the tap-to-refresh fail view.
			if ("0".equals(errno)) {
				if (!mMallShoppingCart.isEmpty()) {
					contentLayout.setVisibility(View.VISIBLE);
					lL_shoppingempty.setVisibility(View.GONE);
					merchantlist = mMallShoppingCart.getMerchantlist();
					ListPageAble<ExpandableInfo> listExpandableInfos = new ListPageAble<ExpandableInfo>();
					// Each merchant becomes one group, and its products become the children.
					for (MerchantInfo sheet : merchantlist) {
						listExpandableInfos.addTail(sheet);
					}
					mListview.setData(listExpandableInfos);
					mListview.onComplete(false);
					mAdapter.notifyDataSetChanged();
					// Groups are expanded after the data is set so that every merchant's items are
					// visible at once.
					expandAll();
				} else {
					lL_shoppingempty.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				}
			} else if ("200".equals(errno)) {
				// Login is opened with Type 1; because onResume calls getData, the cart reloads
				// when the user returns.
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			}else if("1".equals(errno)){
				lL_shoppingempty.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}else {		

				lL_shoppingempty.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				showFailView(true, true, true, R.drawable.img_shuaxin, 
						getString(R.string.click4refresh));
			}
		} else {
			lL_shoppingempty.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			showFailView(true, true, true, R.drawable.img_shuaxin, 
					getString(R.string.click4refresh));
		}
		
		updateTitleBottomBar();
	}

	private void expandAll() {
		try {
			if (merchantlist != null) {
				// Groups are expanded by index 0 to size-1, so this assumes the list holds the
				// same merchants in the same order; any exception is only printed.
				int size = merchantlist.size();
				for (int i = 0; i < size; i++) {
					mListview.expandGroup(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getData() {
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG)
			Log.d(TAG, "ShoppingCartList");
		// The Callback handler is where the 1111 result is expected, and it is handled in the
		// SearchFinished case.
		mapArgs.put("MapKey", mKey + "@" + 1111);
		mapArgs.put("DataType", 1111);
		mapArgs.put("Callback", handler);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void deleteShoppingCart(String siid) {
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG)
			Log.d(TAG, "DeleteShoppingCart");
		mapArgs.put("MapKey", mKey + "@" + 1113);
		mapArgs.put("DataType", 1113);
		mapArgs.put("Callback", handler);
		// siid is the inventory id taken from the deleted product's first inventory entry.
		mapArgs.put("siid", siid);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void editShoppingCart(String inventory) {
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG)
			Log.d(TAG, "editShoppingCart");
		mapArgs.put("MapKey", mKey + "@" + 1110);
		mapArgs.put("DataType", 1110);
		mapArgs.put("Callback", handler);
		// inventory is the JSON for every cart item, so quantities are saved as a whole set rather
		// than one change at a time.
		mapArgs.put("inventory", inventory);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// onResume()方法
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made on the checkout or login screens.
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (needUploadNum) {
			//商品数量更改
			needUploadNum = false;
			editShoppingCart(mMallShoppingCart.getAllInventoryJson());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * These are the arg1 values of NotifyDataSetChanged: only PlusOrMinus skips the redraw, and
	 * only Delete sends a server request.
	 */
	public interface NotifyChangedType {
		int Select = 0;
		int PlusOrMinus = 1;
		int Delete = 2;
	}

	// 购买方式
	public interface BuyType {

		/**
		 * These are purchase modes: -1 for unknown, 1 for buy now and 0 for buying from the cart.
		 */
		int Unknow = -1;
		int buynow = 1;
		int cart = 0;
	}

}
