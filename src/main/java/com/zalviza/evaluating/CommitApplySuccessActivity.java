/*
 * Shows the result of a submitted trial application and lets the user share it. onCreate reads the
 * order id toid and the verification id tpvid, builds a progress dialog and a handler, and
 * registers the handler under hashCode. It then looks up views, wires listeners and sends a
 * data-type 1510 request for toid. When that reply's errno is "0", the handler fills the product
 * card and recommendation grid; otherwise it shows the fail view. Tapping the share row sends a
 * 1023 request whose reply opens a share dialog or a toast. Messages 4003 and 4004, and
 * ShareMessage with arg1 0, trigger a 1512 request for toid.
 */
package com.zalviza.evaluating;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.TryOutCommitSuccessInfo;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.user.MyTryOutListActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

/** 申请试用成功显示界面 */
public class CommitApplySuccessActivity extends MbActivity {

	private static String TAG = "CommitApplySuccessActivity";
	private Context context = this;
	//头部标题栏
	private MbTitleBar titlebar;
	//滚动试图
	private ScrollView scrollview;
	//试用订单Id及试用验证Id
	private String toid;
	private String tpvid;
	//商品名称
	private TextView tv_title;
	//商品图片
	private MbImageView imageview;
	//商品子名称
	private TextView tv_name;
	//商品价格
	private TextView tv_price;
	//跳到个人中心信息
	private Button btn_goto_user_center;
	//分享提示信息
	private TextView tv_share_msg;
	//头部商品推荐TextView
	private RelativeLayout rL_rcmdprod_text;
	//底部商品推荐GridView
	private MbGridView gv_rcmdprod;
	/** 分享View */
	private LinearLayout lL_share;
	// 接收网络返回的Handler
	private Handler handler;
	// MapCach索引
	private String key;
	/**
	 * mKey and key both hold hashCode as text; mKey tags the share request, while key tags the
	 * 1510 and 1512 requests and the cancel message.
	 */
	private String mKey;
	// 进度提示
	private ProgressDialog pDialog;
	//图片加载
	private ImagesNotifyer imagesNotifyer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_apply_tryout_success);
		mKey = "" + hashCode();
		toid = getIntent().getStringExtra("toid");
		tpvid = getIntent().getStringExtra("tpvid");
		imagesNotifyer = new ImagesNotifyer();
		key = "" + this.hashCode();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// A back-press cancel asks the application handler to cancel requests filed under key;
		// outside touches don't dismiss the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});
		// 接收网络返回
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {

					// Both codes fall through to the same share-status request that ShareMessage
					// with arg1 0 triggers.
					case 4003:
					case 4004:
						/** 返回分享状态 */
						getTrialShareSucc();
						break;
					case MessageConstant.ImageChanged: {
						// msg.obj names the image that finished loading; imagesNotifyer refreshes
						// the views waiting on it.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && (!pDialog.isShowing())) {
							pDialog.show();
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && (pDialog.isShowing())) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						/** 获取申请试用成功 */
						if (1510 == msg.arg1) {
							TryOutCommitSuccessInfo info = (TryOutCommitSuccessInfo) msg.obj;
							// A null reply leaves the screen unchanged.
							if(info!=null){
								/**
								 * 0 -- 显示申请试用成功
								 * 1 -- 显示失败提示，无刷新按钮
								 * 其他 -- 显示失败提示，数据接收失败，有刷新按钮
								 */
								String errno=info.getErrno();
								// Success path: the fail view is hidden and the scroll view is
								// shown and filled from info.
								if("0".equals(errno)){
									hideFailView();
									scrollview.setVisibility(View.VISIBLE);
									/** 商品名称 */
									tv_title.setText(info.getTitle());
									/** 商品子标题 */
									tv_name.setText(info.getName());
									/** 商品原价 */
									tv_price.setText(HardWare.getString(context, R.string.original_price)+info.getOldPriceStr());
									// setFlags replaces the paint flags with strike-through plus
									// anti-aliasing, so the original price, prefixed by the
									// original_price label, is drawn crossed out.
									tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
									/** 商品图片 */
									HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
									// The img_morentupian drawable shows until the image loads;
									// ImageChanged messages then update it through imagesNotifyer.
									imagesNotifyer.loadShowImage(handler,info, imageview, R.drawable.img_morentupian);
									/** 商品优惠信息 */
									tv_share_msg.setText(info.getHint());
									/** 商品推荐信息 */
									if(info.getRcmdprod_list()!=null&&info.getRcmdprod_list().size()>0){
										// The grid and its header are shown only for a non-null,
										// non-empty list; otherwise both are hidden so an earlier
										// result doesn't linger.
										rL_rcmdprod_text.setVisibility(View.VISIBLE);
										gv_rcmdprod.setVisibility(View.VISIBLE);
										List<TryOutRcmdProductInfo> rcmdprodList = info.getRcmdprod_list();
										// 5dp is converted to pixels for this screen and used for
										// both row and column gaps.
										int dis = HardWare.dip2px(context, 5f);
										gv_rcmdprod.setVerticalSpacing(dis);
										gv_rcmdprod.setHorizontalSpacing(dis);
										// A new adapter is built for each successful reply, so a
										// retry replaces the grid contents.
										MbListAdapter mAdapter = new MbListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, 201, true, context);
										mAdapter.setCheckFalseItem(true);
										gv_rcmdprod.setAdapter(mAdapter);
										gv_rcmdprod.setSelector(R.color.transparent);
										mAdapter.setData(rcmdprodList);
										mAdapter.notifyDataSetChanged();
									}else{
										rL_rcmdprod_text.setVisibility(View.GONE);
										gv_rcmdprod.setVisibility(View.GONE);
									}
								}else if("1".equals(errno)){
									// errno "1" gives a fail view without a refresh button,
									// showing the server message as it is.
									scrollview.setVisibility(View.GONE);
									/** 失效提示，无刷新按钮 */
									showFailView(false, true ,false,R.drawable.dingdan,info.getMsg());
								}else{
									scrollview.setVisibility(View.GONE);
									/** 数据加载错误，帮助刷新 */
									String msg1=info.getMsg();
									// An ineffective server message falls back to the
									// NetWorkException string; this fail view has a refresh
									// button.
									if(!Validator.isEffective(msg1))
										msg1=getString(R.string.NetWorkException);
									showFailView(false, true ,true,R.drawable.img_shuaxin,msg1);
									
								}
							}

						}else if(1023 == msg.arg1){
							// Share reply: errno "0" opens the share dialog with info; otherwise a
							// toast shows the server message, or the network error string when
							// that message is not effective.
							ShareInfo info = (ShareInfo) msg.obj;
							if ("0".equals(info.getErrno())) {
								HardWare.showShareDialog(context, null, info,2, null);
							} else {
								if(Validator.isEffective(info.getMsg())){
									HardWare.ToastShort(context, info);
								}else{
									HardWare.ToastShort(context, R.string.NetWorkException);
								}
							}
						}
						
						break;
					case MessageConstant.ShareMessage:
						// Only arg1 0 triggers the status request; other values are ignored.
						if(msg.arg1==0){
							/** 返回分享状态 */
							getTrialShareSucc();
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());
		findView();
		setListener();
		getData();
	}

	/** 查找控件 */
	private void findView() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		imageview = (MbImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_goto_user_center = (Button) findViewById(R.id.btn_goto_user_center);
		tv_share_msg = (TextView) findViewById(R.id.tv_share_msg);
		rL_rcmdprod_text = (RelativeLayout) findViewById(R.id.rL_rcmdprod_text);
		gv_rcmdprod = (MbGridView) findViewById(R.id.gv_rcmdprod);
		lL_share =(LinearLayout) findViewById(R.id.lL_share);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// 初始化失败提示显示
		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	/** 添加各个监听 */
	private void setListener() {
		titlebar.setCurActivity((Activity) context);
		titlebar.setTitle(HardWare.getString(context, R.string.apply_success));
		// Opens the user's trial list.
		btn_goto_user_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyTryOutListActivity.class);
				startActivity(intent);
			}
		});
		/** 点击分享 */
		lL_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share request is built from tpvid, not toid.
				commitShare(tpvid);
			}
		});
    }

	/** 获取申请试用成功信息 */
	private void getData() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getIntro");
		}
		MbMapCache m = new MbMapCache();
		// For example, hashCode 12345 gives "12345@1510".
		m.put("MapKey", key + "@" + 1510);
		m.put("DataType", 1510);
		m.put("Callback", handler);
		m.put("toid", toid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, m);
	}
	
	/** 从新获取返回状态 */
	private void getTrialShareSucc(){
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getIntro");
		}
		MbMapCache m = new MbMapCache();
		// Uses the same toid as getData but data type 1512, tagged "…@1512" so it is tracked apart
		// from the 1510 request.
		m.put("MapKey", key + "@" + 1512);
		m.put("DataType", 1512);
		m.put("Callback", handler);
		m.put("toid", toid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, m);
	}
	/** 提交分享 */
	private void commitShare(String id) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}
		MbMapCache m = new MbMapCache();
		// Tagged with a fixed suffix rather than the data type, e.g. "12345@CommitShare";
		// ColumnType 31 and the id are sent with data type 1023.
		m.put("MapKey", mKey + "@" + "CommitShare");
		m.put("Callback", handler);
		m.put("DataType", 1023);
		m.put("ColumnType", 31);
		m.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, m);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode as the registration in onCreate.
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());
	}
}
