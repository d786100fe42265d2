/*
 * Shows one trial product, identified by the tpvid extra. onCreate registers a Handler, then
 * getDetails posts a 1604 request to the application handler, and the SearchFinished reply with
 * arg1 1604 becomes detailInfo. showContent spreads detailInfo over the banner, price, applicant
 * strip, top reports, HTML detail and apply button. A one-second Timer posts TimerCount so
 * updateTimer refreshes the countdown from detailInfo's start and end times, and pull-to-refresh
 * or message 4005 repeats getDetails. Taps open the big-image viewer, product detail, applicant
 * list, intro, report list or address screens; the share button posts a 1023 request whose reply
 * opens a share dialog, and onDestroy stops the timer and unregisters the handler.
 */
package com.zalviza.evaluating;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalviza.evaluating.model.TryOutDetailInfo;
import com.zalviza.evaluating.model.TryOutReportInfo;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbHorizontalScrollListView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TryOutDetailActivity extends MbActivity implements
		View.OnClickListener {

	private Context context = this;
	private static String TAG = "TryOutDetailActivity";

	private LinearLayout lL_back;
	private TextView tv_share;
	private PullToRefreshScrollView scrollview;
	private MbBannerBar bb_show;
	private TextView tv_timer;
	private TextView tv_limited;
	private TextView tv_oprice;
	private TextView tv_name;

	private LinearLayout ll_apply;
	private TextView tv_order_count;
	private MbHorizontalScrollListView gv_hlist;

	private LinearLayout lL_apply_tryout;
	private MbImageView iv_tryout;

	private LinearLayout lL_top_report;
	private MbListView lv_top_report;
	private LinearLayout lL_detail;
	private HtmlTextView htv_detail;
	private View iv_detail_arrow_right;
	private Button btn_apply;

	private MbListAdapter adapter;

	/**
	 * tpid is only filled in by showContent, so a screen opened before the detail arrives gets a
	 * null tpid; tpvid comes from the launching intent.
	 */
	private String tpid;
	private String tpvid;

	/**
	 * key is this activity's hashCode as text; request MapKeys are built from it, and the cancel
	 * message sends it alone.
	 */
	private String key;
	private Handler handler;

	private ImagesNotifyer imagesNotifyer;
	private MbListAdapter topAdapter;
	private TryOutDetailInfo detailInfo;
	private ProgressDialog pDialog;
	private Timer timer;
	/**
	 * Every slide gets the same value from getFlipTime, whatever its position, and a tap opens the
	 * full-size viewer.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {

		@Override
		public void onSelected(MbBannerBar panel, View v, int p) {
		}

		@Override
		public void onFlipEnd(MbBannerBar panel) {

		}

		@Override
		public int getFlipTime(MbBannerBar bannerBar, int position) {
			return 5;
		}

		@Override
		public void onClick(MbBannerBar bannerBar, View view, int position) {
			Intent i = new Intent(context, ShowBigImageActivity.class);
			// The viewer receives the banner's whole image list plus the tapped index as cur_pos.
			i.putParcelableArrayListExtra("images",
					(ArrayList) bb_show.getImageList());
			i.putExtra("cur_pos", position);
			i.putExtra("has_save", true);

			startActivity(i);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");

		setContentView(R.layout.tryout_detail);

		tpvid = getIntent().getStringExtra("tpvid");

		key = "" + hashCode();

		imagesNotifyer = new ImagesNotifyer();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context, R.string.please_waiting));
		// Back cancels the dialog but an outside touch does not; cancelling sends RequireCancel
		// with key to the application handler.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		// The Handler is created on the UI thread in onCreate, so every message, including each
		// timer tick, is handled there. An exception in any case is caught and printed, so one bad
		// reply does not stop later messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// arg1 tells which request replied: 1604 is the detail request from
						// getDetails, and 1023 is the share request from commitShare.
						if (1604 == msg.arg1) {
							// A null result shows nothing but still ends a pull refresh.
							detailInfo = (TryOutDetailInfo) msg.obj;
							if (detailInfo != null) {
								// Errno "0" means success; otherwise the server message is toasted
								// if it has content, else the generic network error string.
								if (!detailInfo.getErrno().equals("0")) {
									if (!Validator.isEffective(detailInfo
											.getMsg())) {
										HardWare.ToastShort(context,
												R.string.NetWorkException);
									} else {
										HardWare.ToastShort(context,
												detailInfo);
									}
								} else {
									showContent();
								}
								// The pull refresh is ended on both success and error, and the
								// view then jumps back to the top.
								scrollview.onRefreshComplete();
								scrollview.scrollToTop(0, 0);
							} else {
								scrollview.onRefreshComplete();
							}
							break;
						} else if (1023 == msg.arg1) {
							ShareInfo share = (ShareInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "share link : " + share.getLink());
							// Only errno "0" opens the share dialog; errors follow the same toast
							// rule as the detail reply.
							if (share.getErrno().equals("0")) {
								HardWare.showShareDialog(context, null,
										share, 2, null);
							} else {
								if (Validator.isEffective(share.getMsg())) {
									HardWare.ToastShort(context, share);
								} else {
									HardWare.ToastShort(context,
											R.string.NetWorkException);
								}
							}
						}
						break;
					// Message 4005 reloads the detail, and message 16711711 opens the applicant
					// list.
					case 4005:
						getDetails();
						break;
					case MessageConstant.TimerCount:
						updateTimer();
						break;
					case 16711711:
						gotoApplyersList();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The handler is registered under hashCode(), the same id that onDestroy unregisters.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		findViews();
		setLisners();
		// Views and listeners must exist before the request, since the reply writes to scrollview
		// and the other views.
		getDetails();
		
		if (timer == null) {
			timer = new Timer();
		}
		// The task runs with no delay and then every 1000 ms on the Timer thread, so it only posts
		// TimerCount and leaves view work to the handler. Each tick does nothing until detailInfo
		// arrives.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				HardWare.sendMessage(handler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	private void findViews() {
		lL_back = (LinearLayout) findViewById(R.id.lL_back);
		tv_share = (TextView) findViewById(R.id.tv_share);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Only a pull down from the top triggers a refresh.
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		bb_show = (MbBannerBar) findViewById(R.id.bb_show);
		bb_show.init(true, true, false, true, false);
		bb_show.setCallback(callback);

		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_limited = (TextView) findViewById(R.id.tv_limited);
		tv_oprice = (TextView) findViewById(R.id.tv_oprice);
		tv_name = (TextView) findViewById(R.id.tv_name);

		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		gv_hlist = (MbHorizontalScrollListView) findViewById(R.id.gv_hlist);

		lL_apply_tryout = (LinearLayout) findViewById(R.id.lL_apply_tryout);
		iv_tryout = (MbImageView) findViewById(R.id.iv_tryout);

		lL_top_report = (LinearLayout) findViewById(R.id.lL_top_report);
		lv_top_report = (MbListView) findViewById(R.id.lv_top_report);
		lv_top_report.setInScrollView(true);

		lL_detail = (LinearLayout) findViewById(R.id.lL_detail);
		htv_detail = (HtmlTextView) findViewById(R.id.htv_detail);
		iv_detail_arrow_right = findViewById(R.id.iv_detail_arrow_right);
		btn_apply = (Button) findViewById(R.id.btn_apply);

		lL_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		ll_apply.setOnClickListener(this);
		lL_apply_tryout.setOnClickListener(this);
		lL_top_report.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
	}

	private void setLisners() {
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getDetails();
			}
		});
		// The detail area opens the product page only when spid parses to a positive number, the
		// same test showContent uses to show the arrow.
		lL_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailInfo != null
						&& Validator.isEffective(detailInfo.getSpid())) {
					int spid = DataConverter.parseInt(detailInfo.getSpid());
					if (spid > 0) {
						Intent i = new Intent(context,
								ProductDetailActivity.class);
						i.putExtra("Spid", detailInfo.getSpid());
						startActivity(i);
					}
				}
			}
		});
	}

	/**
	 * Fills every section from detailInfo and runs only after an errno "0" reply. Sections without
	 * data are hidden, and both adapters are created once and reused on later refreshes.
	 */
	private void showContent() {
		if (detailInfo != null) {
			List<ImageAble> imgs = new ArrayList<ImageAble>();
			imgs.addAll(detailInfo.getImgurls());
			setFlipperImage(false, imgs);

			PriceInfo oprice = detailInfo.getOprice();
			if (oprice != null) {
				tv_oprice.setText(HardWare.getString(context,
						R.string.original_price)
						+ " "
						+ oprice.getTitle()
						+ oprice.getPrice());
				// The strike-through marks the original price; anti-alias is set as well because
				// setFlags replaces all of the paint's flags.
				tv_oprice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			tv_name.setText(detailInfo.getName());
			// tpid is captured here for the applicant, intro and report screens.
			tpid = detailInfo.getId();
			
			imagesNotifyer.loadShowImage(handler, detailInfo, iv_tryout, 0);
			// Called once now so the countdown shows without waiting for the next timer tick.
			updateTimer();
			// 限量
			tv_limited.setText(detailInfo.getLimitedNum());

			// 申请人数
			int size = detailInfo.getOrderCount();
			// A count of zero or less hides the whole applicant strip.
			if (size > 0) {
				ll_apply.setVisibility(View.VISIBLE);
				tv_order_count.setText(size + "");

				if (adapter == null) {
					adapter = new MbListAdapter(
							LayoutInflater.from(context), handler,
							imagesNotifyer, 404, true,
							context);
				}
				gv_hlist.setAdapter(adapter);
				adapter.setData(detailInfo.getOrderList());

				// The horizontal list is sized to fit all avatars: the scaled width plus 8dp,
				// times the item count. For example, a width of 58px, 8dp as 16px and 5 items give
				// (58+16)*5 = 370px. The count comes from the list's size, not from getOrderCount.
				int count = detailInfo.getOrderList().size();
				int[] wh = HardWare.getScale(0.090625, 1);
				int width = (wh[0] + HardWare.dip2px(context, 8)) * count;
				int height = wh[1];
				gv_hlist.getLayoutParams().width = width;
				gv_hlist.getLayoutParams().height = height;
			} else {
				ll_apply.setVisibility(View.GONE);
			}

			// 置顶报告
			List<TryOutReportInfo> reportList = detailInfo.getReport();
			if (reportList != null && reportList.size() > 0) {
				lL_top_report.setVisibility(View.VISIBLE);
				lv_top_report.setVisibility(View.VISIBLE);
				if (topAdapter == null) {
					topAdapter = new MbListAdapter(
							LayoutInflater.from(context), handler,
							imagesNotifyer, 403, true,
							context);
				}
				topAdapter.setData(reportList);
				lv_top_report.setAdapter(topAdapter);
				topAdapter.notifyDataSetChanged();
				// Every row opens the full report list for this tpid; the tapped position is not
				// used.
				lv_top_report
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int p, long id) {
								Intent i = new Intent();
								i.setClass(context,
										TryOutReportListActivity.class);
								i.putExtra("tpid", tpid);
								startActivity(i);
							}
						});
			} else {
				lL_top_report.setVisibility(View.GONE);
				lv_top_report.setVisibility(View.GONE);
			}

			int spid = DataConverter.parseInt(detailInfo.getSpid());
			if (spid > 0) {
				iv_detail_arrow_right.setVisibility(View.VISIBLE);
			} else {
				iv_detail_arrow_right.setVisibility(View.GONE);
			}

			htv_detail.loadContent(detailInfo.getDetail());
			
			// Status 1 enables applying, while 2 and 3 show fixed texts and disable the button;
			// any other status leaves the button as it was.
			switch (detailInfo.getStatus()) {
			case 1:
				btn_apply.setText(HardWare.getString(context, R.string.apply_to_tryout));
				btn_apply.setEnabled(true);
				break;
			case 2:
				btn_apply.setText("暂时无法申请试用，看看其他的吧！");
				btn_apply.setEnabled(false);
				break;
			case 3:
				btn_apply.setText("已申请，下期再来吧！");
				btn_apply.setEnabled(false);
				break;
			}
		}
	}

	/**
	 * 获取试用商品详情
	 */
	private void getDetails() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getDetails");
		// MapKey joins key and the data type, so key "12345" gives "12345@1604". The handler
		// expects the reply as SearchFinished with arg1 1604.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1604);
		mapArgs.put("DataType", 1604);
		mapArgs.put("Callback", handler);
		mapArgs.put("tpvid", tpvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 向服务遣送分享
	 */
	private void commitShare() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");
		// The tpvid is sent as Id with column type 33; the reply is handled under arg1 1023.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + "CommitShare");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 33);
		mapArgs.put("Id", tpvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lL_back:
			finish();
			break;
		case R.id.tv_share:
			commitShare();
			break;
		case R.id.ll_apply:
			gotoApplyersList();
			break;
		case R.id.lL_apply_tryout:
			Intent ti = new Intent();
			ti.setClass(context, TryOutIntroActivity.class);
			ti.putExtra("tpid", tpid);
			ti.putExtra("tpvid", tpvid);
			startActivity(ti);
			break;
		case R.id.lL_top_report:
			Intent ti2 = new Intent();
			ti2.setClass(context, TryOutReportListActivity.class);
			ti2.putExtra("tpid", tpid);
			startActivity(ti2);
			break;
		// Apply opens the address screen with tpvid only.
		case R.id.btn_apply:
			Intent ti3 = new Intent();
			ti3.setClass(context, ApplyAddressActivity.class);
			ti3.putExtra("tpvid", tpvid);
			startActivity(ti3);
			break;
		default:
			break;
		}
	}
	
	private void gotoApplyersList() {
		Intent i = new Intent();
		i.setClass(context, ApplyersListActivity.class);
		i.putExtra("tpid", tpid);
		startActivity(i);
	}

	/**
	 * Start and end times are compared with now in seconds (currentTimeMillis()/1000). Inside the
	 * window, the seconds left go to VeDate: now 1000 and etime 4600 give 3600. Outside the window
	 * the timer hides. A non-numeric time throws NumberFormatException, which the catch in
	 * handleMessage absorbs.
	 */
	private void updateTimer() {
		if (detailInfo != null) {
			long stime = Long.parseLong(detailInfo.getStime());
			long etime = Long.parseLong(detailInfo.getEtime());
			long now = System.currentTimeMillis() / 1000;
			if (now >= stime && now <= etime) {
				long t = etime - now;
				String time = VeDate.getTimeDDHHmmss3(t);
				tv_timer.setText(time + "后结束");
				tv_timer.setVisibility(View.VISIBLE);

			} else {
				tv_timer.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Rebuilds the banner from scratch as a center-cropped square of screen width. Each image gets
	 * scale type 23, with img_morentupian as the default drawable.
	 */
	private void setFlipperImage(boolean useDefaultImage, List<ImageAble> pics) {
		bb_show.clear();
		bb_show.setFlipperWidth(HardWare.getScreenWidth(context));
		bb_show.setFlipperHeight(HardWare.getScreenWidth(context));

		bb_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
		for (ImageAble ia : pics) {
			ia.setScaleType(23);
		}
		bb_show.setImageList(pics);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The timer is cancelled before the handler is unregistered, so no new TimerCount messages
		// are posted after that.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}

		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
