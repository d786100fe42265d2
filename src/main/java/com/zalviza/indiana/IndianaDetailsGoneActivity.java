/*
 * Displays one finished draw period, identified by the "ipvid" intent extra, and lets the user
 * move to related screens from it. onCreate builds a progress dialog and a Handler, registers that
 * Handler with HardWare, finds the views, attaches listeners and then calls getDetails, in that
 * order. getDetails and commitShare post RequireData requests to the application handler with this
 * Handler as the callback. Replies come back as SearchFinished messages whose arg1 is the request
 * type: 1600 fills the screen through showContent and 1023 opens a share dialog. showContent
 * stores userId, ipid, phone and nipvid, and the click listeners read them later, so those fields
 * stay null until the first successful load.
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
import com.zalviza.datacenter.UserInfo;
import com.zalviza.indiana.model.IndianaDetailInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.mall.model.OtherInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 一元夺宝 已经开奖页面
 */
public class IndianaDetailsGoneActivity extends MbActivity {
	/**
	 * Used only by log calls that run when MbConstant.DEBUG is set.
	 */
	private static String TAG = IndianaDetailsGoneActivity.class.getSimpleName();
	private Context context = IndianaDetailsGoneActivity.this;
	private ProgressDialog pDialog;

	/**
	 * Passed as "Callback" in every request and to imagesNotifyer, so data replies and
	 * image-loaded notices all arrive here on the main thread.
	 */
	private Handler handler;
	/**
	 * This activity's hashCode as text; it prefixes each request's MapKey and is the payload of
	 * RequireCancel when the dialog is cancelled.
	 */
	private String key;
	private ImagesNotifyer imagesNotifyer;

	private LinearLayout lL_title, lL_back, lL_share;
	private MbBannerBar bb_show;
	private TextView tv_name, tv_number, tv_max, tv_price, tv_state_msg;
	private LinearLayout lL_user;
	private ImageCircleView icv_head;
	private TextView tv_user_name;
	private TextView tv_winner_count;
	private TextView tv_award_number;
	private TextView tv_open_time;
	private WebView wv_join_msg;
	private WebView wv_myrob_num;

	private LinearLayout lL_all_player;
	private TextView tv_all_player;

	private LinearLayout lL_history;

	private LinearLayout lL_owner_share;

	private LinearLayout lL_intro;
	private LinearLayout lL_services_tel;
	private TextView tv_phone;
	private LinearLayout lL_go;

	private PullToRefreshScrollView scrollview;
	private HtmlTextView htv_detail;
	private Button btn_go;

	/**
	 * Replaced by every type-1600 reply, including error replies, before errno is checked.
	 */
	private IndianaDetailInfo detailInfo;
	private String userId;
	private String ipvid;
	private String ipid;
	private String phone;
	private String nipvid;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indiana_details_gone);

		// May be null when the extra is absent; it is still sent as-is in both requests.
		ipvid = getIntent().getStringExtra("ipvid");

		key = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context, R.string.please_waiting));
		// Back cancels the dialog, but touching outside does not; a cancel reaches onCancel below.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 1600 is the DataType that getDetails sends, so this branch handles the
						// detail reply.
						if (1600 == msg.arg1) {
							detailInfo = (IndianaDetailInfo) msg.obj;
							if (null != detailInfo) {
								// errno "0" means success; otherwise the server msg is toasted if
								// it is non-empty, else a generic network error string.
								if (!detailInfo.getErrno().equals("0")) {
									if (Validator.isEffective(detailInfo
											.getMsg())) {
										HardWare.ToastShort(context, detailInfo);
									} else {
										HardWare.ToastShort(context,
												R.string.NetWorkException);
									}
								} else {
									showContent();
								}
								// Stops the pull-to-refresh indicator after both success and error
								// replies, but only when a reply object was present.
								scrollview.onRefreshComplete();
							}
						} else if (1023 == msg.arg1) { // 一元夺宝分享提交成功
							// 1023 is the DataType that commitShare sends.
							ShareInfo link = (ShareInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "share link : " + link.getLink());
							if (link.getErrno().equals("0")) {
								HardWare.showShareDialog(context, null, link,
										2, null);
							} else {
								if (Validator.isEffective(link.getMsg())) {
									HardWare.ToastShort(context, link);
								} else {
									HardWare.ToastShort(context,
											R.string.NetWorkException);
								}
							}
						}
						break;
					case MessageConstant.ImageChanged: // 图片请求成功消息
						// msg.obj is the image key whose views should be redrawn.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// Show only when hidden and dismiss only when visible, so repeated
						// messages have no extra effect.
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		// Registered under hashCode() and removed under the same value in onDestroy.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		// findViews must run before setLisners, which attaches listeners to the found views, and
		// before getDetails, whose reply uses scrollview.
		findViews();
		setLisners();
		getDetails();
	}

	private void findViews() {
		lL_title = (LinearLayout) findViewById(R.id.lL_title);
		lL_back = (LinearLayout) findViewById(R.id.lL_back);
		lL_share = (LinearLayout) findViewById(R.id.lL_share);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Only pulling down from the top triggers a refresh.
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		bb_show = (MbBannerBar) findViewById(R.id.bb_show);
		bb_show.init(true, true, false, true, false);
		bb_show.setCallback(callback);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_max = (TextView) findViewById(R.id.tv_max);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_state_msg = (TextView) findViewById(R.id.tv_state_msg);

		lL_user = (LinearLayout) findViewById(R.id.lL_user);
		icv_head = (ImageCircleView) findViewById(R.id.icv_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_award_number = (TextView) findViewById(R.id.tv_award_number);
		tv_winner_count = (TextView) findViewById(R.id.tv_winner_count);
		tv_open_time = (TextView) findViewById(R.id.tv_open_time);
		wv_join_msg = (WebView) findViewById(R.id.wv_join_msg);
		wv_myrob_num = (WebView) findViewById(R.id.wv_myrob_num);

		lL_all_player = (LinearLayout) findViewById(R.id.lL_all_player);
		// The four entry rows share one layout: the icon child is hidden and the title child gets
		// a fixed label.
		lL_all_player.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		// Kept as a field because showContent later appends the record count to this label.
		tv_all_player = (TextView) lL_all_player.findViewById(R.id.tv_title);
		tv_all_player.setText(HardWare.getString(context,
				R.string.indiana_all_player_records));

		lL_history = (LinearLayout) findViewById(R.id.lL_history);
		lL_history.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_history = (TextView) lL_history
				.findViewById(R.id.tv_title);
		tv_history.setText(HardWare.getString(context, R.string.indiana_history));

		lL_owner_share = (LinearLayout) findViewById(R.id.lL_owner_share);
		lL_owner_share.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_owner_share = (TextView) lL_owner_share
				.findViewById(R.id.tv_title);
		tv_owner_share.setText(HardWare.getString(context, R.string.indiana_owner_share));

		lL_intro = (LinearLayout) findViewById(R.id.lL_intro);
		lL_intro.findViewById(R.id.tv_icon).setVisibility(View.GONE);
		TextView tv_intro = (TextView) lL_intro.findViewById(R.id.tv_title);
		tv_intro.setText(HardWare.getString(context, R.string.indiana_intro));

		lL_services_tel = (LinearLayout) findViewById(R.id.lL_services_tel);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		htv_detail = (HtmlTextView) findViewById(R.id.htv_detail);

		lL_go = (LinearLayout) findViewById(R.id.lL_go);
		btn_go = (Button) findViewById(R.id.btn_go);
	}

	/**
	 * Tapping a banner page opens the full-screen viewer with every banner image, the tapped
	 * position, and saving enabled.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {
		@Override
		public void onSelected(MbBannerBar bb, View v, int pos) {

		}

		@Override
		public void onClick(MbBannerBar bb, View v, int pos) {
			Intent intent = new Intent(context, ShowBigImageActivity.class);
			intent.putParcelableArrayListExtra("images",
					(ArrayList) bb_show.getImageList());
			intent.putExtra("cur_pos", pos);
			intent.putExtra("has_save", true);
			startActivity(intent);
		}

		@Override
		public int getFlipTime(MbBannerBar bb, int pos) {
			// Every page gets the same flip time of 5; MbBannerBar decides the unit.
			return 5;
		}

		@Override
		public void onFlipEnd(MbBannerBar bb) {

		}
	};

	private void setLisners() {

		lL_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lL_share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				commitShare();
			}
		});

		scrollview.setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {

			public void onScrollState(int Scrolly) {
				// title bar fades out as the content scrolls up
				int screenwidth = HardWare.getScreenWidth(context);
				// Scroll is clamped to the screen width, so the title bar reaches full
				// transparency after one screen width of scroll.
				Scrolly = Scrolly > screenwidth ? screenwidth : Scrolly;
				// With width 1080: scroll 0 gives 255, scroll 540 gives 127 (integer division),
				// and scroll 1080 or more gives 0.
				long temp = (255 * (screenwidth - Scrolly)) / screenwidth;
				long alpha = temp << 24;

				// The alpha byte is added onto white. With 255, 0xFF000000 + 0xFFFFFF cast to int
				// is opaque white; with 127 it is 0x7FFFFFFF, about half transparent; with 0 it is
				// 0x00FFFFFF, fully transparent.
				lL_title.setBackgroundColor((int) (0xFFFFFF + alpha));
			}

		});

		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A refresh repeats the same request for the same ipvid.
				getDetails();
			}

		});

		icv_head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, UserCenterActivity.class);
				// userId is set from the reply's user and is null before a load.
				intent.putExtra("Id", userId);
				context.startActivity(intent);
			}
		});

		lL_all_player.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaCurrentRecordListActivity.class);
				// The extra is added only when non-empty, so the next screen receives nothing
				// otherwise.
				if (Validator.isEffective(ipvid)) {
					intent.putExtra("ipvid", ipvid);
				}
				startActivity(intent);
			}
		});

		lL_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, IndianaPastRecordListActivity.class);
				// ipid is the product id stored by showContent; before a load this extra is left
				// out.
				if (Validator.isEffective(ipid)) {
					intent.putExtra("ipid", ipid);
				}
				startActivity(intent);
			}
		});

		lL_owner_share.setOnClickListener(new View.OnClickListener() {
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
			public void onClick(View v) {
				try {
					// Uses whatever phone showContent stored, even one that failed IsTelephone;
					// any exception while building or starting the dial intent is ignored, so the
					// tap does nothing.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		btn_go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the ongoing screen for the newer period and finishes this one, so Back
				// does not return here. The row is visible only when nipvid is set and differs
				// from ipvid.
				intent.setClass(context, IndianaDetailsGoingActivity.class);
				intent.putExtra("ipvid", nipvid);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Each section of the reply is applied only if present; views of a missing section keep what
	 * they showed before.
	 */
	private void showContent() {
		if (detailInfo != null) {
			SellProductInfo productInfo = detailInfo.getProduct();
			if (productInfo != null) {
				List<ImageAble> imgs = new ArrayList<ImageAble>();
				// Copied into an ImageAble list because that is the type setFlipperImage takes.
				imgs.addAll(productInfo.getImgurls());
				setFlipperImage(false, imgs);
				tv_name.setText(productInfo.getName());

				PriceInfo priceInfo = productInfo.getOprice();
				if (null != priceInfo) {
					tv_price.setText(String.valueOf(priceInfo.getTitle()) + priceInfo.getPrice());
					// setFlags replaces all paint flags with just anti-aliasing and
					// strike-through.
					tv_price.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG
									| Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
				}

				// Read later by the history, owner-share and intro rows.
				ipid = productInfo.getId();
			}

			PeriodInfo version = detailInfo.getVersion();
			if (version != null) {
				tv_number.setText(HardWare.getString(context,
						R.string.indiana_number_) + version.getCode());
				int max = version.getMax();
				// A max of zero or less leaves tv_max with its earlier text.
				if (max > 0) {
					tv_max.setText("每人限购 " + max + "件");
				}

				// Stage 2 shows the state message in place of the winner block, and stage 3 shows
				// the winner block. Any other stage leaves both visibilities unchanged.
				if (2 == version.getStage()) {
					tv_state_msg.setVisibility(View.VISIBLE);
					tv_state_msg.setText(version.getStageMsg());
					lL_user.setVisibility(View.GONE);
				} else if (3 == version.getStage()) {
					tv_state_msg.setVisibility(View.GONE);
					lL_user.setVisibility(View.VISIBLE);
				}

				String join_msg = version.getJoinMsg();
				if (Validator.isEffective(join_msg)) {
					wv_join_msg.setVisibility(View.VISIBLE);
					// The HTML fragment is rendered with no base URL as UTF-8 text.
					wv_join_msg.loadDataWithBaseURL(null, join_msg,
							"text/html", "utf-8", null);
				} else {
					wv_join_msg.setVisibility(View.GONE);
				}

				int count = version.getOrderCount();
				// A count of 0 still shows "(0条)"; a negative count leaves the label without a
				// count.
				if (count >= 0) {
					tv_all_player.setText(HardWare.getString(context,
							R.string.indiana_all_player_records)
							+ "  "
							+ "("
							+ count + "条)");
				}

				nipvid = version.getNipvid();
				// A missing nipvid also keeps the bar hidden, as there is no newer period to open.
				if (nipvid == null || nipvid.equals(ipvid)) {
					lL_go.setVisibility(View.GONE);
				} else {
					lL_go.setVisibility(View.VISIBLE);
				}
			}

			UserInfo user = detailInfo.getUser();
			if (user != null) {
				userId = user.getUserId();
				tv_user_name.setText("得主：" + user.getName());
				ImageAble avatar = user.getAvatar();
				if (avatar != null) {
					// Loads asynchronously; an ImageChanged message later tells imagesNotifyer to
					// update the view.
					imagesNotifyer.loadShowImage(handler, avatar,
							icv_head, -1);
				}
			}

			OtherInfo otherInfo = detailInfo.getOther();
			if (otherInfo != null) {
				htv_detail.loadContent(otherInfo.getDetail());
				phone = otherInfo.getPhone();
				// phone is stored in every case but shown only when IsTelephone accepts it.
				if (Validator.IsTelephone(phone)) {
					tv_phone.setText(phone);
				}

				String time = otherInfo.getTime();
				if (Validator.isEffective(time)) {
					tv_open_time.setVisibility(View.VISIBLE);
					tv_open_time.setText(HardWare.getString(context,
							R.string.indiana_open_time_) + time);
				} else {
					tv_open_time.setVisibility(View.GONE);
				}

				String awardnum = otherInfo.getAwardnum();
				if (Validator.isEffective(awardnum)) {
					tv_award_number.setText(awardnum);
				}

				String myrobnum = otherInfo.getMyrobnum();
				if (Validator.isEffective(myrobnum)) {
					wv_myrob_num.setVisibility(View.VISIBLE);
					wv_myrob_num.loadDataWithBaseURL(null, myrobnum,
							"text/html", "utf-8", null);
				} else {
					wv_myrob_num.setVisibility(View.GONE);
				}
			}

			int winner_count = detailInfo.getWinnerCount();
			// Hidden when the count is zero or negative.
			if (winner_count > 0) {
				tv_winner_count.setVisibility(View.VISIBLE);
				tv_winner_count.setText("" + winner_count);
			} else {
				tv_winner_count.setVisibility(View.GONE);
			}
		}
	}

	private void setFlipperImage(boolean homeflag, List<ImageAble> imageurls) {
		// The banner is cleared and refilled on every load, sized as a square one screen width
		// across and center-cropped.
		bb_show.clear();
		bb_show.setFlipperWidth(HardWare.getScreenWidth(context));
		bb_show.setFlipperHeight(HardWare.getScreenWidth(context));
		bb_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
		for (ImageAble info : imageurls) {
			// Every image gets the same scale-type value before the list is handed to the banner.
			info.setScaleType(23);
		}
		bb_show.setImageList(imageurls);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}

	private void getDetails() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getDetails");
		MbMapCache params = new MbMapCache();
		// For example, a key of "12345" gives MapKey "12345@1600". DataType 1600 is the arg1 that
		// handleMessage matches for this reply.
		params.put("MapKey", "" + this.key + "@" + 1600);
		params.put("DataType", 1600);
		params.put("Callback", handler);
		params.put("ipvid", ipvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	private void commitShare() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");
		MbMapCache params = new MbMapCache();
		// MapKey ends in "CommitShare". DataType 1023 matches the share branch of handleMessage,
		// and Id is the current period's ipvid.
		params.put("MapKey", "" + this.key + "@" + "CommitShare");
		params.put("Callback", handler);
		params.put("DataType", 1023);
		params.put("ColumnType", 26);
		params.put("Id", ipvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode key as the registration in onCreate.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}

}
