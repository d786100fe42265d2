/*
 * Shows one red envelope's detail page as a refreshable, pageable list. A header holds the
 * sender's avatar and name, the amount, coin messages and the envelope image, and a footer holds a
 * share button. Each server request is a map with MapKey, DataType and Callback posted to the
 * application handler. Replies come back through mHandler to onSearchFinised, which branches on
 * the same numbers: 1602 detail, 1023 share content, 1603 share confirmation, 1805 open and 1806
 * identify code. State passes between steps: the detail reply sets urid and bundleInfo, and the
 * 1603 reply sets redEnvelop and may replace rbid before the 1805 and 1806 branches read them.
 */
package com.zalviza.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.RedEnvDetailSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.redenvelopegreeting.info.BundleInfo;
import com.zalviza.redenvelopegreeting.info.IndentifyCodeInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.redenvelopegreeting.info.RedEnvDetailSheetInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class RedEnvelopeDetailActivity extends GenListActivity implements View.OnClickListener {
	
	/**
	 * Values for the "type" intent extra; the screen restarts itself with Receive after an
	 * envelope is opened.
	 */
	public interface RedEnvDetailType {
		final int Send = 1;					//发出去的红包
		final int Receive = 2;				//收到的红包
	}
	
	private int mType;					//红包详情类型，见RedEnvDetailType
	private String rbid;				//红包详情Id
	private String name;
	private String content;
	private int sendto;
	private String urid;				//红包发送者ID
	/**
	 * Set only by the 1603 reply; later handed to the open dialogs, and its rbid is read by the
	 * 1806 branch.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	/**
	 * Taken from each detail reply and handed to the save-to-album action, so it is null until the
	 * first 1602 reply arrives.
	 */
	private BundleInfo bundleInfo;
	/**
	 * Latest detail data; replaced on every page load, refresh included.
	 */
	private RedEnvDetailSheetInfo redEnvInfo;
	
	private ImageCircleView gicv_head;
	private TextView tv_name;
	private LinearLayout ll_money;
	private TextView tv_money;
	private TextView tv_yuan;
	private TextView tv_cash_msg;
	private MbImageView giv_redenv;
	private TextView tv_today_key;
	private TextView tv_today_val;
	private TextView tv_tomorrow_key;
	private TextView tv_tomorrow_val;
	private TextView tv_next_msg;
	private TextView tv_hint;
	
	private TextView tv_share_msg;
	private Button btn_weixin;
	
	
	@Override
	public int getHolderType() {
		return 400;
	}
	
	@Override
	public int getEachPageSize() {
		// the list divides its rows into pages of this size: 0 stopped it with a division by zero
		return 20;
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	
	@Override
	public boolean canGetMore() {
		return true;
	}
	
	@Override
	public int getListDividerHeightDp() {
		return 0;
	}
	
	/**
	 * A missing "type" extra defaults to 2 (Receive); a missing rbid stays null and goes into
	 * every request as is.
	 */
	@Override
	protected void getIntentData(Intent intent) {
		if (intent != null) {
			rbid = intent.getStringExtra("rbid");
			mType = intent.getIntExtra("type", 2);
		}
	}
	
	@Override
	protected void init() {
		// Runs first so that tb_titlebar and the top view exist before they are styled and sized
		// below.
		super.init();
		setSplitLineVisiable(View.GONE);
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.mb_color_44));
		tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.save_2_album));
		// 设置红包图片的尺寸
		HardWare.setViewLayoutParams(giv_redenv, 0.9375, 1.5);
	}
	
	/*************************************************红包详情上面******************************************************/
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// Inflated without a parent, so the view is returned detached for the list base class to
		// attach.
		View v_top = inflater.inflate(R.layout.redenvelope_detail_top, null);
		gicv_head = (ImageCircleView) v_top.findViewById(R.id.gicv_head);
		tv_name = (TextView) v_top.findViewById(R.id.tv_name);
		ll_money = (LinearLayout) v_top.findViewById(R.id.ll_money);
		tv_money = (TextView) v_top.findViewById(R.id.tv_money);
		tv_yuan = (TextView) v_top.findViewById(R.id.tv_yuan);
		tv_cash_msg = (TextView) v_top.findViewById(R.id.tv_cash_msg);
		giv_redenv = (MbImageView) v_top.findViewById(R.id.giv_redenv);
		tv_today_key = (TextView) v_top.findViewById(R.id.tv_today_key);
		tv_today_val = (TextView) v_top.findViewById(R.id.tv_today_val);
		tv_tomorrow_key = (TextView) v_top.findViewById(R.id.tv_tomorrow_key);
		tv_tomorrow_val = (TextView) v_top.findViewById(R.id.tv_tomorrow_val);
		tv_next_msg = (TextView) v_top.findViewById(R.id.tv_next_msg);
		tv_hint = (TextView) v_top.findViewById(R.id.tv_hint);
		return v_top;
		
	}
	
	@Override
	public void setListener() {
		super.setListener();
		// bundleInfo is read at click time, not when the listener is set, so it picks up the
		// latest detail reply.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HardWare.saveImage2Album(mContext,mHandler,bundleInfo);
			}
		});
	}
	
	/*************************************************红包详情下面******************************************************/
	@Override
	public boolean canTopViewScroll() {
		return true;
	}
	
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View v_bottom = inflater.inflate(R.layout.redenvelope_detail_bottom, null);
		tv_share_msg = (TextView) v_bottom.findViewById(R.id.tv_share_msg);
		btn_weixin = (Button) v_bottom.findViewById(R.id.btn_weixin);
		// The activity handles the click itself; onClick dispatches on the view id.
		btn_weixin.setOnClickListener(this);
		return v_bottom;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		// Only btn_weixin is handled; other ids fall through and do nothing.
		switch (v.getId()) {
			case R.id.btn_weixin:
				commitShare();
				break;
		}
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	
	/**
	 * Called by the list base class for both refresh and load-more; the page arrives as a string
	 * and is sent unchanged.
	 */
	@Override
	public void getList(String page) {
		getRedEnvDetail(page);
	}
	
	private void getRedEnvDetail(String page) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getRedEnvDetail()");
		}
		final MbMapCache mapArgs = new MbMapCache();
		// MapKey joins this screen's mKey with the request type, e.g. "key@1602", alongside the
		// numeric DataType.
		mapArgs.put("MapKey", mKey + "@" + 1602);
		mapArgs.put("DataType", 1602);
		mapArgs.put("rbid", rbid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		// The request is asynchronous; its result arrives later in onSearchFinised with dataType
		// 1602.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/** 点击分享时请求分享内容 */
	private void commitShare() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}
		// Asks for share content with DataType 1023, ColumnType 28 and rbid as Id; the reply opens
		// the share dialog or shows a toast.
		final MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + "CommitShare");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 28);
		mapArgs.put("Id", rbid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/** 分享成功 ,发送给后台确认状态 */
	private void ShareSuccess() {
		// Sends the static HardWare.sendto as "type", not this class's sendto field; the reply is
		// handled as a ReceivedRedEnvelopeInfo under 1603.
		final MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1603);
		mapArgs.put("DataType", 1603);
		mapArgs.put("rbid", rbid);
		mapArgs.put("type", HardWare.sendto);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 开启红包
	 */
	private void openRedEnvelope(String rbid) {
		// The parameter shadows the rbid field, so the caller chooses which id is opened; the
		// reply is handled in the 1805 branch.
		final MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1805);
		mapArgs.put("DataType", 1805);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getIdentifyCode(String rbid) {
		// Triggered by callback 86 with the current rbid; the reply is handled in the 1806 branch.
		final MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1806);
		mapArgs.put("DataType", 1806);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (1602 == dataType) {
			// The result is a key string used to look up the agent that holds the parsed page.
			RedEnvDetailSheetAgent detailAgent = DataProvider.getInstance(mContext).getRedEnvDetailSheetAgent((String) result);
			// Called before the null check so that the list can show its empty or error state even
			// when there is no data.
			showContents((ListPageAble<?>) detailAgent.getCurData(),detailAgent.hasError());
			redEnvInfo = (RedEnvDetailSheetInfo) detailAgent.getCurData();
			if (redEnvInfo != null) {
				// 现金的显示
				if (Validator.isEffective(redEnvInfo.getCash_msg())) {
					tv_cash_msg.setVisibility(View.VISIBLE);
					tv_cash_msg.setText(redEnvInfo.getCash_msg());
				} else {
					tv_cash_msg.setVisibility(View.GONE);
				}
				
				// 今日宝贝币
				CategoryInfo todayInfo = redEnvInfo.getToday_msg();
				// When today_msg is null, the today views keep whatever visibility and text they
				// had before.
				if (todayInfo != null) {
					if (Validator.isEffective(todayInfo.getName())) {
						tv_today_key.setVisibility(View.VISIBLE);
						tv_today_key.setText(todayInfo.getName());
					} else {
						tv_today_key.setVisibility(View.GONE);
					}
					// The value shows only when both parts are present; value "12" with suffix "x"
					// gives "12x".
					if (Validator.isEffective(todayInfo.getValue()) && Validator.isEffective(todayInfo.getSuffix())) {
						tv_today_val.setVisibility(View.VISIBLE);
						tv_today_val.setText(todayInfo.getValue() + todayInfo.getSuffix());
					} else {
						tv_today_val.setVisibility(View.GONE);
					}
				}
				
				// 明日宝贝币
				CategoryInfo tomorrowInfo = redEnvInfo.getTomorrow_msg();
				if (tomorrowInfo != null) {
					if (Validator.isEffective(tomorrowInfo.getName())) {
						tv_tomorrow_key.setVisibility(View.VISIBLE);
						tv_tomorrow_key.setText(tomorrowInfo.getName());
					} else {
						tv_tomorrow_key.setVisibility(View.GONE);
					}
					if (Validator.isEffective(tomorrowInfo.getValue()) && Validator.isEffective(tomorrowInfo.getSuffix())) {
						tv_tomorrow_val.setVisibility(View.VISIBLE);
						tv_tomorrow_val.setText(tomorrowInfo.getValue() + tomorrowInfo.getSuffix());
					} else {
						tv_tomorrow_val.setVisibility(View.GONE);
					}
				}
				
				// 下一步的提示
				if (Validator.isEffective(redEnvInfo.getNext_msg())) {
					tv_next_msg.setText(redEnvInfo.getNext_msg());
				} else {
					tv_next_msg.setVisibility(View.GONE);
				}
				
				// 红包发送者的头像和称呼
				UserInfo user = redEnvInfo.getUser();
				if (user != null) {
					String imgurl = user.getImageUrl();
					// Saved for the share callback, which reports a successful share only when
					// this id is "1".
					urid = user.getUserId();
					// Only null is checked here, so an empty url still goes to the image loader
					// with the default avatar as fallback.
					if (imgurl != null) {
						ImageAble head = new ImageAble();
						head.setImageUrl(imgurl, 1, true);
						mImagesNotifyer.loadShowImage(mHandler, head, gicv_head, R.drawable.img_morentouxiang);
					}
					if (Validator.isEffective(user.getName())) {
						tv_name.setText(user.getName() + "的红包");
					}
				}
				
				// "元"的显示
				if (!Validator.isEffective(redEnvInfo.getMyamount())) {
					tv_yuan.setVisibility(View.GONE);
				} else {
					tv_yuan.setVisibility(View.VISIBLE);
				}
				
				// 我的红包金额
				if (!Validator.isEffective(redEnvInfo.getMyamount())) {
					ll_money.setVisibility(View.GONE);
				} else {
					ll_money.setVisibility(View.VISIBLE);
					tv_money.setText(redEnvInfo.getMyamount());
				}
				
				// Set with no check, unlike the other texts.
				tv_hint.setText(redEnvInfo.getHint());
				
				// 分享的提示
				if (Validator.isEffective(redEnvInfo.getShare_redenv_msg())) {
					tv_share_msg.setVisibility(View.VISIBLE);
					tv_share_msg.setText(redEnvInfo.getShare_redenv_msg());
				} else {
					tv_share_msg.setVisibility(View.GONE);
				}
				
				// 红包Bundle
				bundleInfo = redEnvInfo.getBundle();
				if (bundleInfo != null) {
					// The scale type is set before loading so the image view uses it for this
					// bundle.
					bundleInfo.setScaleType(0);
					mImagesNotifyer.loadShowImage(mHandler, bundleInfo, giv_redenv, R.color.transparent);
				}
			}
		} else if (1023 == dataType) {
			ShareInfo result2 = (ShareInfo) result;
			if (MbConstant.DEBUG) {
				Log.d(TAG, "share link : " + result2.getLink());
			}
			// Errno "0" opens the share dialog; otherwise the server message is shown if present,
			// else the generic network error.
			if (result2.getErrno().equals("0")) {
				HardWare.showShareDialog(context, null, (ShareInfo) result, 3,null);
			} else if (Validator.isEffective(result2.getMsg())) {
				HardWare.ToastShort(context, result2);
			} else {
				HardWare.ToastShort(context, R.string.NetWorkException);
			}
		} else if (1603 == dataType) {
			ReceivedRedEnvelopeInfo result2 = (ReceivedRedEnvelopeInfo) result;
			redEnvelop = (ReceivedRedEnvelopeInfo) result;
			// The server's rbid replaces the current one only when it is non-empty, so later open
			// and identify code requests use it.
			if (Validator.isEffective(redEnvelop.getRbid())) {
				rbid = redEnvelop.getRbid();
			}
			// On success the envelope cover dialog opens; on failure the fail view is hidden and
			// the server message is shown.
			if(result2.getErrno().equals("0")){
				showRedEnvelopeDialog(redEnvelop);
			} else {
				hideFailView();
				HardWare.ToastShort(mContext, redEnvelop.getMsg());
			}
		} else if(1805 == dataType){
			BaseInfo err = (BaseInfo) result;
			hideFailView();
			// Errno "1" with a nonzero notifystatus opens the dialog using that status as its
			// type; a zero notifystatus or errno "0" restarts this screen as Receive and finishes
			// the current one.
			if("1".equals(err.getErrno())) {
				int mRedEnvelopeDetailType = err.getNotifystatus();
				if(mRedEnvelopeDetailType != 0){
					OpenRedEnvelopeDialog d = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, mRedEnvelopeDetailType,err.getMsg());
					d.show();
					HardWare.sendMessage(mHandler,MessageConstant.NotifyDataSetChanged);
				} else {
					HardWare.sendMessage(mHandler,MessageConstant.NotifyDataSetChanged);
					Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", rbid);
					intent.putExtra("type", RedEnvDetailType.Receive);
					startActivity(intent);
					finish();
				}
			} else if("0".equals(err.getErrno())) {		//直接进入红包详情
				HardWare.sendMessage(mHandler,MessageConstant.NotifyDataSetChanged);
				Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
				intent.putExtra("rbid", rbid);
				intent.putExtra("type", RedEnvDetailType.Receive);
				startActivity(intent);
				// Only the errno "0" path also sends message 4002 through the HardWare instance.
				HardWare.getInstance(mContext).sendMessage(4002);
				finish();
			} else {									//出错
				// Any errno other than "0" or "1" shows the server's error as a toast.
				HardWare.ToastShort(mContext, err);			
			}
		} else if(1806 == dataType){
			IndentifyCodeInfo result2 = (IndentifyCodeInfo) result;
			if("0".equals(result2.getErrno())) {		//如果查询口令成功
				// A non-empty image url shows the code dialog; otherwise the detail screen opens
				// with no "type" extra, so getIntentData falls back to 2.
				if(Validator.isEffective(result2.getImageUrl())){			//url不为空，显示口令图片界面
					RedEnvelopeIndentifyCodeDialog d = new RedEnvelopeIndentifyCodeDialog(mContext, result2,redEnvelop.getRbid());
					d.show();
				} else {
					Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", redEnvelop.getRbid());
					mContext.startActivity(intent);
				}
			} else {									//如果查询口令失败
				HardWare.ToastLong(mContext, result2.getMsg());
			}
		}
	}
	
	private void showRedEnvelopeDialog(ReceivedRedEnvelopeInfo red){
		if (red != null) {
			// who becomes true only for a sender whose user id is "1"; such a sender gets the tip
			// text and the get-envelope button label.
			boolean who = false;
			UserInfo user = red.getUserInfo();
			if(user != null && "1".equals(user.getUserId())){
				who = true;
			}
			/*
			 * 是否能打开红包，决定红包封面的样式
			 */
			
			int redEnvelopeType = 1;
			if(red.isCanOpen()){
				redEnvelopeType = 0;
			}
			if(who){
				OpenRedEnvelopeDialog d = new OpenRedEnvelopeDialog(mContext, mHandler, red, redEnvelopeType, red.getTip());
				d.show();
				d.setOpenText(getString(R.string.get_red_envelope));
			} else {
				OpenRedEnvelopeDialog d = new OpenRedEnvelopeDialog(mContext, mHandler, red, redEnvelopeType, null);
				d.show();
			}
		}
	}
	
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// The base class handles the message first; this switch adds the share and identify code
		// cases.
		super.onOtherCallback(what, arg1, arg2, result);
		switch (what) {
			case MessageConstant.ShareMessage:
				if (MbConstant.DEBUG) {
					Log.d(TAG, "onOtherCallback onResp : " + arg1);
				}
				// Only result codes 0 (success) and -3 (failure) are acted on; any other share
				// result is ignored.
				switch (arg1) {
					case 0:	// 分享成功
						if("1".equals(urid))				//红包发送者ID为1时通知后台
							ShareSuccess();
						break;
					case -3: // 分享失败
						HardWare.ToastShort(mContext, "分享失败");
						break;
				}
				break;
			// Message 86 requests the identify code for the current rbid, which the 1603 reply may
			// have replaced.
			case 86:
				getIdentifyCode(rbid);
				break;
			default:
				break;
		}
	}
}
