/*
 * Shows the red-envelope and greeting-card home screen: it requests index data of type 1505
 * through the application handler, and its own Handler receives the reply, fills the two sections
 * and hands the banner sheet to AdvertisementManager. The Handler is built in onCreate and
 * registered with HardWare before onCreateView runs init, which sends the first request, so a
 * Handler already exists when the request names it as callback. Replies, ad-ready messages and
 * message 4001, which triggers a re-request, all arrive on that one Handler. showContent reads
 * whatever reply was last stored in mRedenvGreetIndexInfo.
 */
package com.zalviza.redenvelopegreeting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.redenvelopegreeting.info.RedenvGreetIndexInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.WaterMarkView;

public class RedEnvelopeGreetingMainFragment extends BaseFragment {

	private String TAG = "RedEnvelopeGreetingMainFragment";
	private Context mContext;
	/**
	 * Instance hash code, used both to key this fragment's data requests and to register its
	 * Handler with HardWare.
	 */
	private int mKey;
	private Handler mHandler;
	/**
	 * Set true when a request is sent and set false when its 1505 reply arrives.
	 */
	private boolean isGetDataNow = true;
	private MbTitleBar titlebar;
	private LinearLayout lL_greeting_main, lL_redenvelope_main;
	private RelativeLayout rL_greeting, rL_greeting_receive, rL_greeting_send,
			rL_redenvelope, rL_redenvelope_receive, rL_redenvelope_send;
	private MbBannerBar banner_greeting;
	private TextView tv_greeting_tip, tv_redpoint_greeting, tv_redenvelope_tip,
			tv_redpoint_redenvelope;
	private RedenvGreetIndexInfo mRedenvGreetIndexInfo;
	private WaterMarkView wmv_greeting, wmv_redenvelope;
	/**
	 * Side length in pixels shared by both watermark views; it is set in init and reused by
	 * showContent when resizing their bitmaps.
	 */
	private int wMarkViewWidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onCreate can register the Handler with HardWare and showContent can read colour
		// resources.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = this.hashCode();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as a failed cast of msg.obj, is
				// caught and printed so one bad message does not end handling.
				try {
					switch (msg.what) {
					// 重新请求首页数据
					case 4001:
						// 4001 is also the code the identify-code dialog sends through HardWare
						// after a red envelope opens successfully; here it simply repeats the
						// index request.
						getRedenvGreetIndex();
						break;
					// 数据返回，1505 为红包贺卡首页数据
					case MessageConstant.SearchFinished:
						// Only the 1505 reply is handled and other SearchFinished replies are
						// ignored; content is redrawn only when the reply is non-null and its
						// errno is "0", otherwise the views keep their previous state.
						if (1505 == msg.arg1) {
							isGetDataNow = false;
							mRedenvGreetIndexInfo = (RedenvGreetIndexInfo) msg.obj;
							if (null != mRedenvGreetIndexInfo
									&& "0".equals(mRedenvGreetIndexInfo
											.getErrno())) {
								showContent();
							}
						}
						break;
					// 广告就绪
					case 41265:
						// msg.obj must be an Integer here; any other type throws
						// ClassCastException, which the catch below absorbs.
						int imgType = (Integer) msg.obj;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "AdvReady : " + imgType);
						}
						setAdverts(imgType);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registers under this fragment's hash code, the same value stored in mKey.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.red_envelope_greeting_main,
				container, false);
		// Order matters: views must be found before listeners and init use them, and init ends by
		// sending the first data request.
		findViews(root);
		setListener();
		init();
		return root;
	}

	private View findViews(View root) {
		titlebar = (MbTitleBar) root.findViewById(R.id.titlebar);
		lL_greeting_main = (LinearLayout) root
				.findViewById(R.id.lL_greeting_main);
		lL_redenvelope_main = (LinearLayout) root
				.findViewById(R.id.lL_redenvelope_main);
		rL_greeting = (RelativeLayout) root.findViewById(R.id.rL_greeting);
		tv_greeting_tip = (TextView) root.findViewById(R.id.tv_greeting_tip);
		rL_greeting_receive = (RelativeLayout) root
				.findViewById(R.id.rL_greeting_receive);
		tv_redpoint_greeting = (TextView) root
				.findViewById(R.id.tv_redpoint_greeting);
		rL_greeting_send = (RelativeLayout) root
				.findViewById(R.id.rL_greeting_send);
		rL_redenvelope = (RelativeLayout) root
				.findViewById(R.id.rL_redenvelope);
		tv_redenvelope_tip = (TextView) root
				.findViewById(R.id.tv_redenvelope_tip);
		rL_redenvelope_receive = (RelativeLayout) root
				.findViewById(R.id.rL_redenvelope_receive);
		tv_redpoint_redenvelope = (TextView) root
				.findViewById(R.id.tv_redpoint_redenvelope);
		rL_redenvelope_send = (RelativeLayout) root
				.findViewById(R.id.rL_redenvelope_send);
		banner_greeting = (MbBannerBar) root.findViewById(R.id.banner_greeting);
		wmv_greeting = (WaterMarkView) root.findViewById(R.id.wmv_greeting);
		wmv_redenvelope = (WaterMarkView) root
				.findViewById(R.id.wmv_redenvelope);
		return root;
	}

	protected void setListener() {

		rL_greeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rL_greeting_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rL_greeting_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rL_redenvelope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rL_redenvelope_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rL_redenvelope_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	protected void init() {
		banner_greeting.init(true, true, false, true, true);
		putBanner(22, banner_greeting);
		// Only the first element of the returned array is used, for both width and height, so the
		// two watermark views are square.
		int[] widthAndHeight = HardWare.getScale(1.0 / 6, 1);
		wMarkViewWidth = widthAndHeight[0];
		wmv_greeting.getLayoutParams().width = wMarkViewWidth;
		wmv_greeting.getLayoutParams().height = wMarkViewWidth;
		wmv_greeting.setTextSize(11);
		wmv_greeting.setMarkScaleType(3);
		wmv_redenvelope.getLayoutParams().width = wMarkViewWidth;
		wmv_redenvelope.getLayoutParams().height = wMarkViewWidth;
		wmv_redenvelope.setTextSize(11);
		wmv_redenvelope.setMarkScaleType(3);
		// Sent last, after the watermark views are sized, because the reply leads to showContent,
		// which resizes bitmaps to wMarkViewWidth.
		getRedenvGreetIndex();
	}

	private void showContent() {

		if (null != mRedenvGreetIndexInfo) {
			BannerSheetInfo bannerSheetInfo = mRedenvGreetIndexInfo
					.getBannerSheet();
			// The banner sheet is handed over together with mHandler each time a successful reply
			// is shown.
			AdvertisementManager.getInstance(getActivity()).addAdvertises(
					mHandler, bannerSheetInfo);
			CategoryInfo greetInfo = mRedenvGreetIndexInfo.getGreet();
			if (null != greetInfo) {
				lL_greeting_main.setVisibility(View.VISIBLE);
				tv_greeting_tip.setText(greetInfo.getIntro());
				// The corner watermark is shown only when the title passes Validator.isEffective;
				// otherwise it is hidden.
				if (Validator.isEffective(greetInfo.getTitle())) {
					wmv_greeting.setVisibility(View.VISIBLE);
					wmv_greeting.setWaterMarkView(
							R.drawable.icon_hongbaojiaobiao,
							greetInfo.getTitle(), mContext.getResources()
									.getColor(R.color.mb_color_13), 7);
					wmv_greeting.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				} else {
					wmv_greeting.setVisibility(View.GONE);
				}
				// The greeting red dot only toggles visibility and, unlike the red-envelope one,
				// gets no count text; zero or negative badge counts hide it.
				if (greetInfo.getBadge() <= 0) {
					tv_redpoint_greeting.setVisibility(View.GONE);
				} else {
					tv_redpoint_greeting.setVisibility(View.VISIBLE);
				}
			} else {
				wmv_greeting.setVisibility(View.GONE);
				lL_greeting_main.setVisibility(View.GONE);
			}

			CategoryInfo redenvelopeInfo = mRedenvGreetIndexInfo.getRedenv();
			if (null != redenvelopeInfo) {
				lL_redenvelope_main.setVisibility(View.VISIBLE);
				tv_redenvelope_tip.setText(redenvelopeInfo.getIntro());
				if (Validator.isEffective(redenvelopeInfo.getTitle())) {
					wmv_redenvelope.setVisibility(View.VISIBLE);
					wmv_redenvelope.setWaterMarkView(
							R.drawable.icon_hongbaojiaobiao,
							redenvelopeInfo.getTitle(), mContext.getResources()
									.getColor(R.color.mb_color_13), 7);
					wmv_redenvelope.resizeBitmap(wMarkViewWidth,
							wMarkViewWidth);
				} else {
					wmv_redenvelope.setVisibility(View.GONE);
				}
				if (redenvelopeInfo.getBadge() <= 0) {
					tv_redpoint_redenvelope.setVisibility(View.GONE);
				} else {
					// Concatenating with "" turns the int into a String, because an int passed to
					// setText would be read as a string resource id; a badge of 3 shows "3".
					tv_redpoint_redenvelope.setText(""
							+ redenvelopeInfo.getBadge());
					tv_redpoint_redenvelope.setVisibility(View.VISIBLE);
				}
			} else {
				wmv_redenvelope.setVisibility(View.GONE);
				lL_redenvelope_main.setVisibility(View.GONE);
			}

		} else {
			// With no stored reply, both sections and their watermarks are hidden.
			wmv_greeting.setVisibility(View.GONE);
			wmv_redenvelope.setVisibility(View.GONE);
			lL_greeting_main.setVisibility(View.GONE);
			lL_redenvelope_main.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// banner_greeting is still null if the view was never created, so the close is guarded.
		if (null != banner_greeting) {
			banner_greeting.close();
		}
	}

	/** 请求红包贺卡首页数据 */
	public void getRedenvGreetIndex() {
		// Raised on every request, including re-requests from message 4001.
		isGetDataNow = true;
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getRedenvGreetIndex start");
		}
		MbMapCache mapBC = new MbMapCache();
		// The key joins the instance hash and the data type, e.g. hash 12345 gives "12345@1505",
		// so each fragment instance and request type has its own key.
		mapBC.put("MapKey",
				mKey + "@" + 1505);
		mapBC.put("DataType",
				1505);
		// The handler expects the reply back here as SearchFinished with arg1 equal to 1505.
		mapBC.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapBC);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
