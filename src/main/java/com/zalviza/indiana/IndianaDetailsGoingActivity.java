/*
 * Shows a detail screen for the item named by the "ipvid" intent extra, driven entirely by
 * messages. On resume and on pull-to-refresh, getDetails posts a RequireData request to the
 * application handler and names this activity's handler as the callback. The reply comes back as
 * SearchFinished with arg1 1600 and is rendered by showContent. The share button follows the same
 * path with type 1023 and opens a share dialog. A number picker steps the count by a fixed
 * multiple within the remaining count and the per-person max, and the order button passes that
 * count on. If the fetched stage is not 1, the screen replaces itself with
 * IndianaDetailsGoneActivity.
 */
package com.zalviza.indiana;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.indiana.model.IndianaDetailInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.mall.model.OtherInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class IndianaDetailsGoingActivity extends MbActivity {
	/**
	 * Read only by the log calls, each of which is gated by MbConstant.DEBUG.
	 */
	private static String TAG = IndianaDetailsGoingActivity.class.getSimpleName();

	private Context context = this;

	private Handler handler;
	private ProgressDialog pDialog;

	/**
	 * Holds hashCode() as text once onCreate runs; it prefixes every MapKey this screen sends and
	 * is the payload of RequireCancel, so a cancel can be matched to this screen's requests.
	 */
	private String key;

	/**
	 * Taken from the launching intent in onCreate and sent unchanged with every request and with
	 * the order, share and current-records screens.
	 */
	private String ipvid;
	/**
	 * Stays null until showContent copies the product id into it, so the history, owner-share and
	 * intro rows open their screens without the extra before the first successful reply.
	 */
	private String ipid;

	private PullToRefreshScrollView scrollview;
	private LinearLayout lL_title;
	private LinearLayout lL_back;
	private LinearLayout lL_share;

	private MbBannerBar bb_show;

	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_max;
	private TextView tv_price;
	private ProgressBar pb_progress;
	private TextView tv_progress;
	private TextView tv_total_count;
	private TextView tv_rest_count;

	private WebView wv_join_msg;
	private WebView wv_myrob_num;

	private LinearLayout lL_all_player;
	private TextView tv_all_player;

	private LinearLayout lL_history;

	private LinearLayout lL_owner_share;

	private LinearLayout lL_intro;

	private LinearLayout lL_services_tel;
	private TextView tv_phone;

	private LinearLayout lL_number_picker;
	private Button btn_minus;
	private TextView tv_count;
	private Button btn_plus;

	private HtmlTextView htv_detail;

	private Button btn_indiana;

	private TextView tv_tip;

	private ImagesNotifyer imagesNotifyer;

	private IndianaDetailInfo detailInfo;

	/**
	 * Current picker value; showContent resets it to one multiple on every reply, so a choice made
	 * before onResume or a refresh is lost.
	 */
	private int currentCount;
	private int multiple;

	/**
	 * A max of zero or less is treated as "no per-person limit" by the plus checks.
	 */
	private int max;
	/**
	 * Upper bound for the picker, copied from the period's rest count.
	 */
	private int restCount;

	/**
	 * Set from OtherInfo even when it fails IsTelephone; the dial click uses the stored value as
	 * is.
	 */
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indiana_details_going);
		ipvid = getIntent().getStringExtra("ipvid");

		key = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context, R.string.please_waiting));
		// The user can cancel the wait with Back but not by tapping outside; cancelling asks the
		// application handler to drop requests tagged with key.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		// All network replies and dialog requests reach the screen through this handler, so every
		// UI update below runs on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case MessageConstant.SearchFinished:
							// arg1 carries the DataType of the request, 1600 from getDetails and
							// 1023 from commitShare, which tells the two reply kinds apart.
							if (1600 == msg.arg1) {

								detailInfo = (IndianaDetailInfo) msg.obj;
								if (null != detailInfo) {
									// An errno other than "0" is a server-side failure; the server
									// message is toasted if it has content, otherwise a generic
									// network error string is shown.
									if (!detailInfo.getErrno().equals("0")) {
										if (!Validator.isEffective(detailInfo.getMsg())) {
											HardWare.ToastShort(context, R.string.NetWorkException);
										} else {
											HardWare.ToastShort(context, detailInfo);
										}
									} else {
										showContent();
									}
									// Runs on success and failure alike, so the pull indicator
									// always stops once a non-null reply arrives; a null reply
									// leaves it spinning.
									scrollview.onRefreshComplete();
									scrollview.scrollToTop(0, 0);
								}
							} else if (1023 == msg.arg1) {
								ShareInfo share = (ShareInfo) msg.obj;
								if (MbConstant.DEBUG) {
									Log.d(TAG, "share link : " + share.getLink());
								}
								// The same errno "0" convention applies to share replies; on
								// success the share data goes straight to the share dialog.
								if (share.getErrno().equals("0")) {
									HardWare.showShareDialog(context, null, share, 2, null);
								} else {
									if (Validator.isEffective(share.getMsg())) {
										HardWare.ToastShort(context, share);
									} else {
										HardWare.ToastShort(context, R.string.NetWorkException);
									}
								}
							}
							break;
						// The payload is the image URL that finished loading; imagesNotifyer
						// refreshes whatever views registered for it.
						case MessageConstant.ImageChanged:
							String imgurl = (String) msg.obj;
							imagesNotifyer.UpdateView(imgurl);
							break;
						case MessageConstant.SHOW_DIALOG:
							if (null != pDialog && !pDialog.isShowing()) {
								pDialog.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (null != pDialog && pDialog.isShowing()) {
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
		// Registered under hashCode(); onDestroy must unregister with the same value or the
		// handler stays registered after the screen is gone.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		findViews();
		setLisners();
	}

	private void findViews() {
		lL_title = (LinearLayout) findViewById(R.id.lL_title);
		lL_back = (LinearLayout) findViewById(R.id.lL_back);
		lL_share = (LinearLayout) findViewById(R.id.lL_share);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Only pulling down from the top triggers a refresh.
		scrollview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		bb_show = (MbBannerBar) findViewById(R.id.bb_show);
		bb_show.init(true, true, false, true, false);
		bb_show.setCallback(callback);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_max = (TextView) findViewById(R.id.tv_max);
		tv_price = (TextView) findViewById(R.id.tv_price);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_total_count = (TextView) findViewById(R.id.tv_total_count);
		tv_rest_count = (TextView) findViewById(R.id.tv_rest_count);

		wv_join_msg = (WebView) findViewById(R.id.wv_join_msg);
		wv_myrob_num = (WebView) findViewById(R.id.wv_myrob_num);

		lL_all_player = (LinearLayout) findViewById(R.id.lL_all_player);
		// Each of the four rows reuses one layout with a tv_icon and a tv_title; the icon is
		// hidden and the title text is set per row.
		lL_all_player.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		tv_all_player = (TextView) lL_all_player.findViewById(R.id.tv_title);
		tv_all_player.setText(HardWare.getString(context, R.string.indiana_all_player_records));
		lL_history = (LinearLayout) findViewById(R.id.lL_history);
		lL_history.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_history = (TextView) lL_history.findViewById(R.id.tv_title);
		tv_history.setText(HardWare.getString(context, R.string.indiana_history));
		lL_owner_share = (LinearLayout) findViewById(R.id.lL_owner_share);
		lL_owner_share.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_owner_share = (TextView) lL_owner_share.findViewById(R.id.tv_title);
		tv_owner_share.setText(HardWare.getString(context, R.string.indiana_owner_share));
		lL_intro = (LinearLayout) findViewById(R.id.lL_intro);
		lL_intro.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_intro = (TextView) lL_intro.findViewById(R.id.tv_title);
		tv_intro.setText(HardWare.getString(context, R.string.indiana_intro));
		lL_services_tel = (LinearLayout) findViewById(R.id.lL_services_tel);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		lL_number_picker = (LinearLayout) findViewById(R.id.lL_number_picker);
		btn_minus = (Button) lL_number_picker.findViewById(R.id.btn_minus);
		tv_count = (TextView) lL_number_picker.findViewById(R.id.tv_count);
		btn_plus = (Button) lL_number_picker.findViewById(R.id.btn_plus);

		htv_detail = (HtmlTextView) findViewById(R.id.htv_detail);

		tv_tip = (TextView) findViewById(R.id.tv_tip);

		btn_indiana = (Button) findViewById(R.id.btn_indiana);
	}

	private void setLisners() {
		lL_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lL_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitShare();
			}
		});
		scrollview.setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollState(int Scrolly) {
				// Fades the title bar from opaque white at the top to transparent after one screen
				// width of scroll. For example, with a width of 1080 and Scrolly 270, alpha is
				// (1080-270)*255/1080 = 191, giving colour 0xBFFFFFFF. From 1080 onward dy is
				// clamped, so alpha reaches 0.
				int deMax = HardWare.getScreenWidth(context);
				int dy = Scrolly > deMax ? deMax : Scrolly;
				long alphaChannel = (deMax - dy) * 0xff / deMax;
				lL_title.setBackgroundColor((int) (alphaChannel << 24) + 0x00ffffff);
			}
		});
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Refreshing re-requests the details; the SearchFinished branch later calls
				// onRefreshComplete.
				getDetails();
			}
		});
		lL_all_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaCurrentRecordListActivity.class);
				// The extra is added only when the id has content, so the target screen may
				// receive none.
				if (Validator.isEffective(ipvid)) {
					intent.putExtra("ipvid", ipvid);
				}
				startActivity(intent);
			}
		});
		lL_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaPastRecordListActivity.class);
				if (Validator.isEffective(ipid)) {
					intent.putExtra("ipid", ipid);
				}
				startActivity(intent);
			}
		});
		lL_owner_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaShareOrederListActivity.class);
				if (Validator.isEffective(ipid)) {
					intent.putExtra("ipid", ipid);
				}
				startActivity(intent);
			}
		});
		lL_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaIntroActivity.class);
				if (Validator.isEffective(ipid)) {
					intent.putExtra("ipid", ipid);
				}
				startActivity(intent);
			}
		});
		lL_services_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no dialer activity can be started, the exception is ignored and nothing
				// happens.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
				} catch (Exception e) {

				}

			}
		});
		btn_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != detailInfo) {
					// The count never drops below one multiple. For example, with multiple 5 and
					// count 10, 10-5 = 5 > 0, so the count becomes 5; then 5-5 = 0, so minus is
					// disabled.
					if (currentCount - multiple <= 0) {
						btn_minus.setEnabled(false);
					} else {
						currentCount = currentCount - multiple;
						tv_count.setText(currentCount + "");
						if (currentCount - multiple <= 0) {
							btn_minus.setEnabled(false);
						} else {
							btn_minus.setEnabled(true);
						}
						// After a decrement, plus becomes usable again as soon as the count is
						// below the remaining stock.
						if (currentCount < restCount) {
							btn_plus.setEnabled(true);
						} else {
							btn_plus.setEnabled(false);
						}

					}
				}
			}
		});
		btn_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != detailInfo) {
					// The next step must fit both restCount and, when max > 0, max. For example,
					// with multiple 2, restCount 10, max 6 and count 4: 6 <= 10 and 6 <= 6, so the
					// count becomes 6. The follow-up check then fails because 8 > 6, so plus is
					// disabled and the limit toast is shown.
					if ((currentCount + multiple <= restCount)
							&& ((currentCount + multiple <= max) || max <= 0)) {
						currentCount = currentCount + multiple;
						tv_count.setText(currentCount + "");
						if ((currentCount + multiple <= restCount)
								&& ((currentCount + multiple <= max) || max <= 0)) {
							btn_plus.setEnabled(true);
						} else {
							btn_plus.setEnabled(false);
							if (max > 0) {
								HardWare.ToastLong(context, "每人最多参与" + max
										+ "人次噢！");
							}
						}
						// Minus is enabled only once the count is more than one step.
						if (currentCount > multiple) {
							btn_minus.setEnabled(true);
						} else {
							btn_minus.setEnabled(false);

						}

					} else {
						btn_plus.setEnabled(false);
					}
				}
			}
		});

		// Sends whatever the picker shows, which is 0 when the last reply had no version; the
		// confirm screen also gets max so it can apply the same limit.
		btn_indiana.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaOrderConfirmActivity.class);
				intent.putExtra("ipvid", ipvid);
				intent.putExtra("number", currentCount);
				intent.putExtra("max", max);
				startActivity(intent);
			}
		});
	}

	/* 商品图片切换控件的回调函数声明 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {

		@Override
		public void onSelected(MbBannerBar bannerBar, View v, int curIndex) {

		}

		@Override
		public void onFlipEnd(MbBannerBar bannerBar) {

		}

		// Opens the full-screen viewer on the tapped image, passing the banner's whole image list
		// and allowing saving.
		@Override
		public void onClick(MbBannerBar bannerBar, View v, int curIndex) {
			Intent ib = new Intent(context, ShowBigImageActivity.class);
			ib.putParcelableArrayListExtra("images",
					(ArrayList) bb_show.getImageList());
			ib.putExtra("cur_pos", curIndex);
			ib.putExtra("has_save", true);
			startActivity(ib);
		}

		// Every slide gets the same flip time of 5, whatever its index.
		@Override
		public int getFlipTime(MbBannerBar bannerBar, int curIndex) {
			return 5;
		}
	};

	/**
	 * Called only for replies with errno "0". It fills the product, period and other sections
	 * independently, skipping any that are null, with one exception: a period stage other than 1
	 * ends the screen before the other section is drawn.
	 */
	private void showContent() {
		if (null != detailInfo) {
			SellProductInfo productInfo = detailInfo.getProduct();
			if (null != productInfo) {
				List<ImageAble> imgs = new ArrayList<ImageAble>();
				// The images are copied into a new list typed as ImageAble for the banner.
				imgs.addAll(productInfo.getImgurls());
				setFlipperImage(false, imgs);
				tv_name.setText(productInfo.getName());
				PriceInfo oprice = productInfo.getOprice();
				if (null != oprice) {
					tv_price.setText(oprice.getTitle() + oprice.getPrice());
					// The original price is drawn struck through.
					tv_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
				}
				ipid = productInfo.getId();
			}
			PeriodInfo version = detailInfo.getVersion();
			if (null != version) {
				tv_number.setText(HardWare.getString(context,
						R.string.indiana_number_) + version.getCode());

				// When max is 0 or less, tv_max keeps its previous or layout text.
				max = version.getMax();
				if (max > 0) {
					tv_max.setText("每人限购 " + max + "件");
				}
				// The bar's range is the total count and its fill is the bought count.
				pb_progress.setMax(version.getTotalCount());
				pb_progress.setProgress(version.gethasBuyCount());
				tv_progress.setText(version.getStageMsg());
				tv_total_count.setText(HardWare.getString(context,
						R.string.indiana_total_count_)
						+ version.getTotalCount());
				tv_rest_count.setText(version.getRestCount() + "");
				String joinMsg = version.getJoinMsg();
				if (Validator.isEffective(joinMsg)) {
					wv_join_msg.setVisibility(View.VISIBLE);
					wv_join_msg.loadDataWithBaseURL(null, joinMsg, "text/html",
							"utf-8", null);
				} else {
					wv_join_msg.setVisibility(View.GONE);
				}

				// A negative order count leaves the row title without a count suffix.
				int orderCount = version.getOrderCount();
				if (orderCount >= 0) {
					tv_all_player.setText(HardWare.getString(context,
							R.string.indiana_all_player_records)
							+ "  (" + orderCount + "条)");
				}

				// The picker starts at one multiple and moves only in steps of it; the tip
				// explains this whenever the step is larger than 1.
				currentCount = version.getMultiple();
				multiple = version.getMultiple();
				tv_count.setText(multiple + "");
				if (multiple > 1) {
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText("参与人数是" + multiple + "的倍数");
				} else {
					tv_tip.setVisibility(View.GONE);
				}
				restCount = version.getRestCount();
				// Sets the initial plus state. For example, with multiple 1, restCount 1 and max
				// 0, 1 < 1 is false, so plus starts disabled.
				if ((currentCount < restCount)
						&& ((currentCount < max) || max <= 0)) {
					btn_plus.setEnabled(true);
				} else {
					btn_plus.setEnabled(false);
				}
				// Only stage 1 stays on this screen; any other stage finishes it, opens the
				// gone-state screen with the same ipvid, and returns before the other section is
				// drawn.
				if (1 != version.getStage()) {
					finish();
					Intent intent = new Intent(context,
							IndianaDetailsGoneActivity.class);
					intent.putExtra("ipvid", ipvid);
					startActivity(intent);
					return;
				}
			} else {
				// With no period data the picker is locked and the count is set to 0.
				btn_minus.setEnabled(false);
				btn_plus.setEnabled(false);
				currentCount = 0;
			}
			OtherInfo other = detailInfo.getOther();
			if (null != other) {
				htv_detail.loadContent(other.getDetail());
				phone = other.getPhone();
				// The number is displayed only if it passes IsTelephone, but the dial row still
				// uses the stored value.
				if (Validator.IsTelephone(phone)) {
					tv_phone.setText(phone);
				}

				String myrobnum = other.getMyrobnum();
				if (Validator.isEffective(myrobnum)) {
					wv_myrob_num.setVisibility(View.VISIBLE);
					wv_myrob_num.loadDataWithBaseURL(null, myrobnum,
							"text/html", "utf-8", null);
				} else {
					wv_myrob_num.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Rebuilds the banner from scratch each call as a square of screen-width size with centre
	 * crop. Each image is tagged with scale type 23 before the list is handed over, and loading
	 * falls back to the default drawable.
	 */
	private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics) {
		bb_show.clear();
		bb_show.setFlipperWidth(HardWare.getScreenWidth(context));
		bb_show.setFlipperHeight(HardWare.getScreenWidth(context));
		bb_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
		for (ImageAble img : pics) {
			img.setScaleType(23);
		}
		bb_show.setImageList(pics);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}

	/**
	 * Re-fetches on every resume, so returning from a child screen shows fresh counts and resets
	 * the picker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		getDetails();
	}

	// -----------------获取数据区------------------------------------

	private void getDetails() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getDetails");
		}
		// The map tells the application handler what to fetch and which handler to reply to.
		MbMapCache mapArgs = new MbMapCache();
		// The MapKey combines this screen's key with the data type; cancelling uses the same key
		// prefix.
		mapArgs.put("MapKey", key + "@" + 1600);
		mapArgs.put("DataType", 1600);
		mapArgs.put("Callback", handler);
		mapArgs.put("ipvid", ipvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void commitShare() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}
		MbMapCache mapArgs = new MbMapCache();
		// Unlike getDetails, the MapKey suffix here is a fixed label, and the request also carries
		// a column type of 26 with ipvid as the Id.
		mapArgs.put("MapKey", key + "@" + "CommitShare");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 26);
		mapArgs.put("Id", ipvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate under the same hashCode().
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
