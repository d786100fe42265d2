/*
 * Shows the detail page of one hot-sale product, identified by the "hpid" intent extra. onCreate
 * builds a progress dialog and a main-thread Handler and registers that handler with HardWare
 * under hashCode(). It then sends two requests, the detail (1406) and the customer-service waiter
 * (1408), as RequireData messages to the application handler; each request is a map holding
 * MapKey, DataType and the Handler as Callback. Replies come back as SearchFinished messages, with
 * arg1 set to the request type. A detail reply fills the banner, like strip and spread list
 * through showDetail. An acclaim reply (1409) reloads the detail on success, and a share reply
 * (1023) opens a share dialog. Click listeners open the comment, like-list, chat, web and product
 * screens with hpid or item ids.
 */
package com.zalviza.sell;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.mall.model.WaiterInfo;
import com.zalviza.sell.model.HotSaleDetaiInfo;
import com.zalviza.sell.model.HotSaleProductInfo;
import com.zalviza.sell.model.SpreadInfo;
import com.zalviza.show.LikeUserListActivity;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbHorizontalScrollListView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class HotSaleProductDetailActivity extends MbActivity {
	private final String TAG = "HotSaleProductDetailActivity";
	private Context mContext = this;

	private LinearLayout lL_back;
	private TextView tv_name;
	private LinearLayout lL_zan, lL_comment, lL_share, lL_custom_server;
	private MbBannerBar bb_show;
	private TextView tv_rank, tv_cause;
	private TextView tv_spread;
	private LinearLayout ll_cause, ll_like;
	private TextView tv_good;
	private MbHorizontalScrollListView gv_hlist;
	private View mbiv_like_arrow;

	private LinearLayout lL_spread;
	private MbListView lv_spread;

	/**
	 * Stays null until a 1408 reply with errno "0" arrives; the customer-service click checks it
	 * to decide between opening chat and asking again.
	 */
	private WaiterInfo waiter;

	private ImagesNotifyer imagesNotifyer;
	private HotSaleDetaiInfo mProductDetaiInfo;
	private Handler handler;

	private HotSaleProductInfo mProduct;
	private SpreadInfo spreadInfo;
	private AcclaimInfo acclaimInfo;
	/**
	 * Prefix of each request's MapKey, joined to the request type by "@"; for example, hashCode
	 * 12345 gives "12345@1406" for the detail request.
	 */
	private String mKey;
	/**
	 * Read once from the intent. It is sent with the detail, acclaim and share requests and passed
	 * to the comment and like-list screens; a missing extra leaves it null.
	 */
	private String hpid;

	private MbListAdapter fansAdapter, spreadAdapter;

	private ProgressDialog pDialog;

	/**
	 * True until the user taps customer service while no waiter is known. After that, a successful
	 * 1408 reply replays the tap instead of only storing the waiter.
	 */
	private boolean isFirstRequestChat = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");

		setContentView(R.layout.hot_sale_product_detail);

		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();

		// Must run before getHotSaleDetail below, because that request sends hpid.
		getIntentData();

		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		// Back cancels the dialog, and the cancel listener then closes the whole screen; a touch
		// outside the dialog does not cancel it.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// Created before any request is sent, because every request carries this Handler as its
		// Callback; findViews has already run, so showDetail can reach the views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// network data returned
					case MessageConstant.SearchFinished:
						// Detail reply: any errno other than "0" shows the server message, or a
						// generic network error when that message is empty, and then closes the
						// screen, since there is nothing to show.
						if (1406 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;

							if (!base.getErrno().equals("0")) {
								if (!Validator.isEffective(base.getMsg())) {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								} else {
									HardWare.ToastShort(mContext, base);
								}

								finish();
							} else {
								// The cast relies on the 1406 reply object being a
								// HotSaleDetaiInfo.
								showDetail((HotSaleDetaiInfo) base);
							}
						} else if (msg.arg1 == 1408) {
							WaiterInfo reply = (WaiterInfo) msg.obj;
							// The first successful waiter reply comes from onCreate and is only
							// stored. A later one means the user tapped customer service before a
							// waiter was known, so the tap is replayed to open the chat. A failed
							// reply is not kept, so a later tap asks again.
							if ("0".equals(reply.getErrno())) {
								waiter = reply;
								if (!isFirstRequestChat) {
									lL_custom_server.performClick();
								}
							}
						} else if (msg.arg1 == 1409) {
							BaseInfo info = (BaseInfo) msg.obj;
							// Acclaim reply: errno "254" shows a network-error toast, and "0"
							// shows the server message. Success also requests the detail again, so
							// the like count and liker strip refresh.
							if (info.getErrno().equals("254")) {
								HardWare.ToastShort(
										mContext,
										HardWare.getString(mContext,
												R.string.netwrong));
							} else if (info.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, info);
								getHotSaleDetail();
							} else {
								HardWare.ToastShort(mContext, info);
							}
						} else if (msg.arg1 == 1023) {
							// Share reply: on errno "0" the share dialog opens; otherwise a toast
							// shows the server message or a generic network error.
							ShareInfo share = (ShareInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "share link : " + share.getLink());
							}
							if (share.getErrno().equals("0")) {
								HardWare.showShareDialog(mContext, null, share,
										2, null);
							} else {
								if (Validator.isEffective(share.getMsg())) {
									HardWare.ToastShort(mContext, share);
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							}
						}
						break;
					// image loaded
					case MessageConstant.ImageChanged:
						// msg.obj is the image key posted by an image listener; imagesNotifyer
						// redraws the views registered under it.
						imagesNotifyer.UpdateView((String) (msg.obj));

						break;
					// show progress
					case MessageConstant.SHOW_DIALOG:
						// The isShowing check keeps repeated SHOW_DIALOG messages from calling
						// show on a dialog that is already up.
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
						break;
					// hide progress
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null) {
							pDialog.dismiss();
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

		// Registered under hashCode(); onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		getHotSaleDetail();
		// Fetches the waiter ahead of time so that a later customer-service tap can open chat at
		// once.
		getMoreWaiter();

	}

	private void getIntentData() {
		hpid = getIntent().getStringExtra("hpid");
	}

	@Override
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

		lL_zan = (LinearLayout) findViewById(R.id.lL_zan);
		lL_comment = (LinearLayout) findViewById(R.id.lL_comment);
		lL_share = (LinearLayout) findViewById(R.id.lL_share);
		lL_custom_server = (LinearLayout) findViewById(R.id.lL_custom_server);
		bb_show = (MbBannerBar) findViewById(R.id.bb_show);
		bb_show.init(true, true, false, true, false);
		// The callback below opens the full-size viewer on a tap and sets the flip time.
		bb_show.setCallback(callback);

		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cause = (TextView) findViewById(R.id.tv_cause);
		ll_cause = (LinearLayout) findViewById(R.id.ll_cause);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		tv_good = (TextView) findViewById(R.id.tv_good);
		gv_hlist = (MbHorizontalScrollListView) findViewById(R.id.gv_hlist);
		mbiv_like_arrow = findViewById(R.id.mbiv_like_arrow);

		tv_spread = (TextView) findViewById(R.id.tv_spread);
		lL_spread = (LinearLayout) findViewById(R.id.lL_spread);
		lv_spread = (MbListView) findViewById(R.id.lv_spread);
		lv_spread.setInScrollView(true);

		lL_back = (LinearLayout) findViewById(R.id.lL_back);

	}

	@SuppressLint("ClickableViewAccessibility")
	private void setListeners() {

		lL_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_spread.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position indexes the spread list that showDetail gave spreadAdapter, and the
					// cast expects CategoryInfo items. An item with a non-empty URL opens a web
					// view; otherwise its id goes to the product detail screen as "Spid".
					CategoryInfo info = (CategoryInfo) spreadAdapter.getData()
							.get(position);
					if (info != null) {
						if (Validator.isEffective(info.getUrl())) {
							HardWare.startWebView(info.getUrl(),
									HotSaleProductDetailActivity.this.context);
						} else {
							Intent intent = new Intent(mContext,
									ProductDetailActivity.class);
							intent.putExtra("Spid", info.getId());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ll_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The liker list opens only when at least one liker has been loaded.
				if (acclaimInfo == null
						|| acclaimInfo.getAcclaimList() == null
						|| acclaimInfo.getAcclaimList().size() == 0)
					return;
				Intent intent = new Intent(mContext, LikeUserListActivity.class);
				intent.putExtra("ColumnType", 24);
				intent.putExtra("PictureId", hpid);
				startActivity(intent);
			}
		});

		lL_zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commitAcclaim();
			}
		});
		tv_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the count text behaves exactly like tapping the like button.
				lL_zan.performClick();
			}
		});
		lL_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("ColumnType", 24);
				intent.putExtra("Id", hpid);
				mContext.startActivity(intent);
			}
		});
		lL_custom_server.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// No waiter yet: the flag is cleared and the waiter is requested again. When a
				// successful 1408 reply arrives, the handler calls performClick on this view,
				// which then takes the else branch.
				if (waiter == null) {
					isFirstRequestChat = false;
					getMoreWaiter();
				} else {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("Type", 0);
					intent.putExtra("Title", "萌宝客服");
					UserInfo user = new UserInfo();
					user.setImageUrl(waiter.getImageUrl(), 1, false);
					user.setUserId(waiter.getUrid());
					user.setName("萌宝客服");
					intent.putExtra("UserJson", UserInfo.toJsonStr(user));
					startActivityForResult(intent, 41274);
				}
			}
		});
		lL_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commitShare();
			}
		});
	}

	/**
	 * A tap opens ShowBigImageActivity with the banner's full image list and the tapped position;
	 * getFlipTime returns 5 for every index.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {
		@Override
		public void onClick(MbBannerBar bannerBar, View v, int pos) {
			Intent intent = new Intent(mContext, ShowBigImageActivity.class);
			intent.putParcelableArrayListExtra("images",
					(ArrayList<? extends Parcelable>) bb_show.getImageList());
			intent.putExtra("cur_pos", pos);
			startActivity(intent);
		}

		@Override
		public void onSelected(MbBannerBar bannerBar, View v, int index) {
		}

		@Override
		public void onFlipEnd(MbBannerBar bannerBar) {
		}

		@Override
		public int getFlipTime(MbBannerBar bannerBar, int index) {
			return 5;
		}
	};

	/**
	 * Each section (product, likes, spread) is filled only when present and is hidden otherwise.
	 * Because the method runs again after a successful acclaim, it also refreshes views that are
	 * already shown.
	 */
	private void showDetail(HotSaleDetaiInfo info) {
		if (null != info) {
			mProduct = info.getProduct();
			spreadInfo = info.getSpread();
			acclaimInfo = info.getAcclaim();

			if (mProduct != null) {
				tv_name.setText(mProduct.getName());

				if (Validator.isEffective(mProduct.getReason())) {
					ll_cause.setVisibility(View.VISIBLE);
					tv_cause.setText(mProduct.getReason());
				} else {
					ll_cause.setVisibility(View.GONE);
				}

				List<ImageAble> imgurls = mProduct.getImgurls();
				setFlipperImage(false, imgurls);

				if (Validator.isEffective(mProduct.getRank())) {
					tv_rank.setText(mProduct.getRank());
					tv_rank.setVisibility(View.VISIBLE);
				} else {
					tv_rank.setVisibility(View.GONE);
				}
			}

			if (acclaimInfo != null) {
				ll_like.setVisibility(View.VISIBLE);
				tv_good.setText(" " + acclaimInfo.getCount());

				// The adapter is created once and reused when the detail is reloaded.
				if (null == fansAdapter) {
					fansAdapter = new MbListAdapter(LayoutInflater.from(mContext),
							handler, imagesNotifyer, 7,
							true, mContext);
				}
				gv_hlist.setAdapter(fansAdapter);

				List<UserInfo> fans = acclaimInfo.getAcclaimList();
				if (fans != null) {
					// At most 6 likers are shown: 9 likers give sub 6, 4 give 4, and 0 hide the
					// arrow.
					int sub = 6;
					if (fans.size() < 6) {
						sub = fans.size();
					}
					List<UserInfo> showFans = fans.subList(0, sub);

					fansAdapter.setData(showFans);
					if (sub > 0) {
						// The strip is sized to fit exactly sub items, each scale[0] wide plus
						// 10dp of spacing. For example, with scale[0] at 65 px and 10dp at 30 px,
						// 6 likers give a width of 570 px; the height is scale[1].
						int[] scale = HardWare.getScale(0.090625, 1.0);
						int width = (scale[0] + HardWare.dip2px(mContext, 10.0F)) * sub;
						int height = scale[1];
						gv_hlist.getLayoutParams().width = width;
						gv_hlist.getLayoutParams().height = height;
						mbiv_like_arrow.setVisibility(View.VISIBLE);
					} else {
						mbiv_like_arrow.setVisibility(View.GONE);
					}
				} else {
					mbiv_like_arrow.setVisibility(View.GONE);
				}
			} else {
				ll_like.setVisibility(View.GONE);
			}

			if (spreadInfo != null) {
				List<CategoryInfo> list = spreadInfo.getSpreadlist();
				if (list != null && list.size() > 0) {
					lL_spread.setVisibility(View.VISIBLE);
					// The intro goes in parentheses after the title; for example, title "Top" and
					// intro "3" give "Top(3)".
					if (Validator.isEffective(spreadInfo.getIntro())) {
						tv_spread.setText(spreadInfo.getTitle() + "("
								+ spreadInfo.getIntro() + ")");
					} else {
						tv_spread.setText(spreadInfo.getTitle());
					}

					if (null == spreadAdapter) {
						spreadAdapter = new MbListAdapter(LayoutInflater.from(mContext),
								handler, imagesNotifyer, 205,true,mContext);
					}
					lv_spread.setAdapter(spreadAdapter);
					spreadAdapter.setData(list);
					spreadAdapter.notifyDataSetChanged();
				} else {
					lL_spread.setVisibility(View.GONE);
				}
			} else {
				lL_spread.setVisibility(View.GONE);
			}
		}
	}

	private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics) {
		// The banner is cleared before loading, so a reloaded detail replaces the earlier images;
		// width and height are both the screen width, which makes the banner square.
		bb_show.clear();
		bb_show.setFlipperWidth(HardWare.getScreenWidth(mContext));
		bb_show.setFlipperHeight(HardWare.getScreenWidth(mContext));
		bb_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bb_show.setImageList(pics);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}

	private void commitShare() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");

		MbMapCache mapArgs = new MbMapCache();
		// Unlike the other requests, this MapKey uses the literal suffix "CommitShare" instead of
		// the type number.
		mapArgs.put("MapKey", mKey + "@" + "CommitShare");
		mapArgs.put("Callback", handler);

		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 24);
		mapArgs.put("Id", hpid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Posts ImageChanged with the image's toString() as its key, which the handler passes to
	 * imagesNotifyer.UpdateView.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler,
						MessageConstant.ImageChanged, info.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same hashCode() key used in onCreate.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (null != mProductDetaiInfo) {
			mProductDetaiInfo.Release();
		}
	}

	/**
	 * Requests the detail for hpid; the reply reaches the handler as SearchFinished with arg1
	 * 1406. It is called from onCreate and after a successful acclaim.
	 */
	public void getHotSaleDetail() {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetHotSaleDetail");
		mapArgs.put("MapKey", mKey + "@" + 1406);
		mapArgs.put("DataType", 1406);
		mapArgs.put("Callback", handler);
		mapArgs.put("hpid", hpid);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends no product id; it is called from onCreate and from a customer-service tap made while
	 * no waiter is known.
	 */
	private void getMoreWaiter() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetMoreWaiter");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1408);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1408);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends one acclaim request per tap, with no local guard; the reply arrives as arg1 1409.
	 */
	private void commitAcclaim() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitAcclaim");
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1409);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1409);
		mapArgs.put("hpid", hpid);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
