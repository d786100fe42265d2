/*
 * Full-screen dialog that shows a received red envelope: the sender's avatar and name, an optional
 * hint, and one of three layouts chosen by RedEnvelopeType. The constructor only stores the
 * context, handler, envelope info, type and message. onCreate then sets the layout, binds and
 * fills the views in findViews, and wires the buttons in setOnListeners. The open and view-detail
 * buttons report back through the caller's handler, and the detail button also starts
 * RedEnvelopeDetailActivity with the envelope's rbid.
 */
package com.zalviza.redenvelopegreeting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class OpenRedEnvelopeDialog extends Dialog {

	private Context mContext;
	/**
	 * Caller-owned handler: it receives the open and detail messages and is also passed to the
	 * avatar image loader.
	 */
	protected Handler mHandler;
	protected ImagesNotifyer mImagesNotifyer;
	private ReceivedRedEnvelopeInfo mRedEnvelopeInfo;

	public OpenRedEnvelopeDialog(Context context, Handler handler,
			ReceivedRedEnvelopeInfo redEnvelopeInfo, int RedEnvelopeType,
			String message) {
		// Only fields are set here; no view exists until onCreate inflates the layout.
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;

		mImagesNotifyer = new ImagesNotifyer();
		mRedEnvelopeInfo = redEnvelopeInfo;
		this.mHandler = handler;
		mRedEnvelopeType = RedEnvelopeType;
		this.message = message;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_red_envelope_dialog);

		// Binding must follow setContentView, since findViewById searches the content that has
		// just been set.
		findViews();
		setOnListeners();
	}

	private TextView tv_hint;
	private ImageView img_close;
	private ImageCircleView gicv_head;
	private TextView tv_name;
	private TextView tv_open_information;

	private TextView tv_information;
	private LinearLayout ll_open_red_envelope;
	private TextView tv_open;
	private LinearLayout ll_view_detail;
	private TextView tv_view_detail;
	/**
	 * Text shown in tv_information for the finished and out-of-date types. The CanOpen type hides
	 * it.
	 */
	private String message;

	private View view_open;
	private View view_open_amount;
	private View view_amount;

	private View view_bottom;


	/**
	 * Overwritten by the constructor. Any value outside 0 to 2 leaves every panel at its layout
	 * default.
	 */
	private int mRedEnvelopeType = -1;

	/**
	 * Constants compared against mRedEnvelopeType in showInformationByType.
	 */
	public interface RedEnvelopeType {
		public int CanOpen = 0;
		public int finished = 1;
		public int OutDate = 2;
	}

	/**
	 * 1、可拆开
	 * 1.1、今天可拆的红包
	 * 1.2、明天可拆的红包
	 * 1.3、距离下一次可拆的时间
	 * 2、提现已完成
	 * 2.1、提现今天可拆的红包
	 * 2.2、提现明天可拆的红包
	 * 2.3、距离下一次可拆的时间
	 * 3、已过了有效日期
	 * 3.1、距离下一次可拆的时间/可领取的红包放入提现帐户
	 */
	private void findViews() {

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		img_close = (ImageView) findViewById(R.id.img_close);
		gicv_head = (ImageCircleView) findViewById(R.id.gicv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_open_information = (TextView) findViewById(R.id.tv_open_information);
		tv_information = (TextView) findViewById(R.id.tv_information);
		ll_open_red_envelope = (LinearLayout) findViewById(R.id.ll_open_red_envelope);
		tv_open = (TextView) findViewById(R.id.tv_open);
		ll_view_detail = (LinearLayout) findViewById(R.id.ll_view_detail);
		tv_view_detail = (TextView) findViewById(R.id.tv_view_detail);
		view_open = findViewById(R.id.view_open);
		view_open_amount = findViewById(R.id.view_open_amount);

		view_amount = findViewById(R.id.view_amount);

		view_bottom = findViewById(R.id.view_bottom);



		// mRedEnvelopeInfo must be non-null. INVISIBLE rather than GONE keeps the hint's space, so
		// the layout below does not shift.
		if (Validator.isEffective(mRedEnvelopeInfo.getHint())) {
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(mRedEnvelopeInfo.getHint());
		} else {
			tv_hint.setVisibility(View.INVISIBLE);
		}

		showSendUserInfo(mRedEnvelopeInfo.getUserInfo());

		showInformationByType();

	}

	private void showInformationByType() {
		// Exactly one branch runs. An unmatched type skips all three, so no visibility is changed.
		if (mRedEnvelopeType == RedEnvelopeType.CanOpen) {
			// 可拆开
			showOpenTypeInformation();
		} else if (RedEnvelopeType.finished == mRedEnvelopeType) {
			// 提交已领取
			showFinishTypeInformation();
		} else if (RedEnvelopeType.OutDate == mRedEnvelopeType) {
			// 已过期
			showOutDateTypeInformation();
		}

	}

	/**
	 * 
	 * 可以领取
	 */
	private void showOpenTypeInformation() {

		// These visibilities are defaults: the helper below may hide view_open_amount again and
		// show view_bottom when no amount data exists.
		tv_open_information.setVisibility(View.VISIBLE);
		ll_open_red_envelope.setVisibility(View.VISIBLE);
		view_open.setVisibility(View.VISIBLE);
		view_open_amount.setVisibility(View.VISIBLE);
		view_amount.setVisibility(View.GONE);
		ll_view_detail.setVisibility(View.GONE);
		tv_information.setVisibility(View.GONE);

		showCanOpenAmountInformation(mRedEnvelopeInfo.getTodayMsg(),
				mRedEnvelopeInfo.getTomorrowMsg(),
				mRedEnvelopeInfo.getNextMsg());

	}

	/**
	 * 
	 * 显示领取之后的说明
	 */
	private void showFinishTypeInformation() {

		tv_open_information.setVisibility(View.GONE);
		ll_open_red_envelope.setVisibility(View.GONE);
		view_open.setVisibility(View.GONE);
		view_open_amount.setVisibility(View.GONE);
		view_amount.setVisibility(View.VISIBLE);
		ll_view_detail.setVisibility(View.VISIBLE);
		tv_information.setVisibility(View.VISIBLE);
		// Finished and out-of-date views differ only in this text size, 19 here and 16 there.
		tv_information.setTextSize(19);
		// With an empty message the layout's own text stays in place.
		if (Validator.isEffective(message)) {
			tv_information.setText(message);
		}

		showInValidateAmountInformation(mRedEnvelopeInfo.getTodayMsg(),
				mRedEnvelopeInfo.getTomorrowMsg(),
				mRedEnvelopeInfo.getNextMsg());

	}

	/**
	 * 
	 * 超过可拆时间
	 */
	private void showOutDateTypeInformation() {
		tv_open_information.setVisibility(View.GONE);
		ll_open_red_envelope.setVisibility(View.GONE);
		view_open.setVisibility(View.GONE);
		view_open_amount.setVisibility(View.GONE);
		view_amount.setVisibility(View.VISIBLE);
		ll_view_detail.setVisibility(View.VISIBLE);
		tv_information.setVisibility(View.VISIBLE);
		tv_information.setTextSize(16);
		if (Validator.isEffective(message)) {
			tv_information.setText(message);
		}
		showInValidateAmountInformation(mRedEnvelopeInfo.getTodayMsg(),
				mRedEnvelopeInfo.getTomorrowMsg(),
				mRedEnvelopeInfo.getNextMsg());
	}

	private void showCanOpenAmountInformation(CategoryInfo todayMsg,
			CategoryInfo tomorrowMsg, String nextmsg) {
		// If today, tomorrow and the next-turn text are all empty, the amount panel gives way to
		// view_bottom. Otherwise the amount panel shows and view_bottom hides.
		if (todayMsg == null && tomorrowMsg == null
				&& !Validator.isEffective(nextmsg)) {
			view_open_amount.setVisibility(View.GONE);
			view_bottom.setVisibility(View.VISIBLE);
		} else {
			view_open_amount.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.GONE);
			// Lookups are scoped to view_open_amount because view_amount holds children with the
			// same ids.
			TextView tv_today_pre = (TextView) view_open_amount
					.findViewById(R.id.tv_today_pre);
			TextView tv_today_amount = (TextView) view_open_amount
					.findViewById(R.id.tv_today_amount);
			TextView tv_today_suffix = (TextView) view_open_amount
					.findViewById(R.id.tv_today_suffix);
			TextView tv_tomorrow_pre = (TextView) view_open_amount
					.findViewById(R.id.tv_tomorrow_pre);
			TextView tv_tomorrow_amount = (TextView) view_open_amount
					.findViewById(R.id.tv_tomorrow_amount);
			TextView tv_tomorrow_suffix = (TextView) view_open_amount
					.findViewById(R.id.tv_tomorrow_suffix);

			TextView tv_next_turn = (TextView) view_open_amount
					.findViewById(R.id.tv_next_turn);

			// A null day leaves that row's fields unchanged, while the next-turn text is always
			// written.
			if (todayMsg != null) {
				tv_today_pre.setText(todayMsg.getName());
				tv_today_amount.setText(todayMsg.getValue());
				tv_today_suffix.setText(todayMsg.getSuffix());
			}

			if (tomorrowMsg != null) {
				tv_tomorrow_pre.setText(tomorrowMsg.getName());
				tv_tomorrow_amount.setText(tomorrowMsg.getValue());
				tv_tomorrow_suffix.setText(tomorrowMsg.getSuffix());
			}

			tv_next_turn.setText(nextmsg);
		}

	}

	private void showInValidateAmountInformation(CategoryInfo todayMsg,
			CategoryInfo tomorrowMsg, String nextmsg) {

		// Unlike the open case, view_bottom stays visible whether or not any amount data exists.
		view_bottom.setVisibility(View.VISIBLE);
		if (todayMsg == null && tomorrowMsg == null
				&& !Validator.isEffective(nextmsg)) {
			view_amount.setVisibility(View.GONE);
		} else {
			view_amount.setVisibility(View.VISIBLE);
			// Same filling steps as the open case, but into the view_amount container.
			TextView tv_today_pre = (TextView) view_amount
					.findViewById(R.id.tv_today_pre);
			TextView tv_today_amount = (TextView) view_amount
					.findViewById(R.id.tv_today_amount);
			TextView tv_today_suffix = (TextView) view_amount
					.findViewById(R.id.tv_today_suffix);
			TextView tv_tomorrow_pre = (TextView) view_amount
					.findViewById(R.id.tv_tomorrow_pre);
			TextView tv_tomorrow_amount = (TextView) view_amount
					.findViewById(R.id.tv_tomorrow_amount);
			TextView tv_tomorrow_suffix = (TextView) view_amount
					.findViewById(R.id.tv_tomorrow_suffix);

			TextView tv_next_turn = (TextView) view_amount
					.findViewById(R.id.tv_next_turn);

			if (todayMsg != null) {
				tv_today_pre.setText(todayMsg.getName());
				tv_today_amount.setText(todayMsg.getValue());
				tv_today_suffix.setText(todayMsg.getSuffix());
			}

			if (tomorrowMsg != null) {
				tv_tomorrow_pre.setText(tomorrowMsg.getName());
				tv_tomorrow_amount.setText(tomorrowMsg.getValue());
				tv_tomorrow_suffix.setText(tomorrowMsg.getSuffix());
			}

			tv_next_turn.setText(nextmsg);
		}

	}

	private void showSendUserInfo(UserInfo userInfo) {

		// With no user, the avatar and name keep whatever the layout shows. Otherwise the image
		// loads through mImagesNotifyer, with img_morentouxiang as the fallback drawable.
		if (userInfo != null) {
			mImagesNotifyer.loadShowImage(mHandler, userInfo, gicv_head,
					R.drawable.img_morentouxiang);
			tv_name.setText(userInfo.getName());
		}
	}

	private void setOnListeners() {
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		tv_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, and then message 86 tells the handler's owner to
				// act on the opening.
				dismiss();
				HardWare.sendMessage(mHandler, 86);
			}
		});
		tv_view_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The owner is told to refresh its data before the detail screen starts and the
				// dialog closes.
				HardWare.sendMessage(mHandler,
						MessageConstant.NotifyDataSetChanged);
				Intent intent = new Intent(mContext,
						RedEnvelopeDetailActivity.class);
				intent.putExtra("rbid", mRedEnvelopeInfo.getRbid());
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}

	/**
	 * tv_open is only bound once onCreate has run, so calling this earlier throws.
	 */
	public void setOpenText(String openOrReopen) {
		tv_open.setText(openOrReopen);
	}
}
