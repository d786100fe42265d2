/*
 * Builds the mall home screen: it inflates the layout, wires the navigation clicks, and fills the
 * banner, flash-sale strip, activity list and recommended grid from one home-data reply. Each data
 * request is an MbMapCache sent to the application handler, carrying mHandler as its callback and
 * a MapKey made of the fragment key plus a data type. Replies come back to mHandler as
 * SearchFinished messages whose arg1 names that type. The handler is built and registered in
 * onCreate, before onCreateView sends its first requests, and it is unregistered in onDestroy. A
 * one-second Timer drives countdown redraws, and flags set on navigation cause refetches in
 * onResume.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.indiana.IndianaMainActivity;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.mall.model.ActsItemInfo;
import com.zalviza.mall.model.MallMainInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.redenvelopegreeting.OpenRedEnvelopeDialog;
import com.zalviza.redenvelopegreeting.RedEnvelopeDetailActivity;
import com.zalviza.redenvelopegreeting.RedEnvelopeIndentifyCodeDialog;
import com.zalviza.redenvelopegreeting.info.IndentifyCodeInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbDragView;
import com.zalviza.util.MbDragView.MoveViewCallback;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbHorizontalScrollView;
import com.zalviza.util.MbHorizontalScrollView.OnScrollChangedListener;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商城首页
 * 
 */
public class MallMainFragment extends BaseFragment{
	/**
	 * Used only in log lines that are guarded by MbConstant.DEBUG.
	 */
	private String TAG = "MallFragment";
	
	private MbTitleBar titlebar;
	
	/**
	 * Holds the envelope from the latest home reply. Handler case 86 and the 1806 reply both read
	 * its rbid, so showMallInfo must have set it first; otherwise the NullPointerException is
	 * caught and printed by the handler's try block.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	/**
	 * 下拉刷新控件实体
	 */
	private PullToRefreshScrollView scrollview;
	
	/**
	 * 广告条控件实体
	 */
	private MbBannerBar banner_mall;
	/**
	 * 品类控件实体
	 */
	private LinearLayout lL_category;
	/**
	 * 所有商品 控件实体
	 */
	private LinearLayout lL_all_prod;
	/**
	 * 成团抽奖 控件实体
	 */
	private LinearLayout lL_acts;
	/**
	 * 我的订单 控件实体
	 */
	private LinearLayout lL_my_order;
	/**
	 * 小红点控件 实体
	 */
	private MbImageView img_renewal;
	/**
	 * 秒杀区域控件实体
	 */
	private RelativeLayout rL_seckill_region;
	/**
	 * Laid out as a single row with one column per flash-sale item, sized by
	 * initHorizontalGridview so that it scrolls sideways inside hscrollview.
	 */
	private MbGridView gv_seckill_prod;
	/**
	 * 显示更多控件实体
	 */
	private LinearLayout lL_view_more;
	/**
	 * 秒杀Hscrollview控件实体
	 */
	private MbHorizontalScrollView hscrollview;
	/**
	 * 特惠活动区域控件实体
	 */
	private RelativeLayout rL_acts_region;
	/**
	 * Its adapter is rebuilt on every home-data load by showActsContent.
	 */
	private MbListView list_acts;
	/**
	 * 当前是否已经到达了秒杀区域的最后一条商品
	 */
	private boolean isAtSeckillEnd = false; 
	/**
	 * 一次是否需要重新获取购物车商品数量 标志位
	 */
	private boolean needReGetCartNum = false;
	/**
	 * 一次是否需要重新 获取商城主页信息 标志位
	 */
	private boolean needReGetMainData = false;
	/**
	 * 推荐商品区域 控件实体
	 */
	private LinearLayout lL_rcmd_product;
	private MbGridView gv_rcmdprod;
	/**
	 * The item click listener in showRcmdProdContent uses the list passed to it, not this field.
	 */
	List<ProductInfo> mRcmdProdList;
	/**
	 * 悬浮的积分领取窗体实体
	 */
	private MbDragView dragView;
	/**
	 * 显示领取积分信息框的实体
	 */
	private LinearLayout lL_attention_info;

	private MbImageView btn_goto_top;
	
	/**
	 * Set to hashCode() in onCreate and put before the data type in every request MapKey, so a key
	 * of 12345 gives "12345@1400" for home data.
	 */
	private int mKey;
	
	/**
	 * Receives request replies, timer ticks, image updates and adapter item clicks. It is created
	 * in onCreate on the thread that calls it.
	 */
	private Handler mHandler;
	/**
	 * Created in onCreateView if absent, then cancelled and nulled in onDestroy. Its task runs on
	 * a background thread and only posts TimerCount, so the view work stays on mHandler's thread.
	 */
	private Timer timer;
	private Context mContext;
	/**
	 * Shared by all three adapters. For each ImageChanged message it receives the changed URL
	 * through UpdateView.
	 */
	private ImagesNotifyer imagesNotifyer;
	/**
	 * The latest home reply, kept so that onDestroy can call Release on it.
	 */
	private MallMainInfo mallinfo;
	/**
	 * 秒杀列表
	 */
	private List<ProductInfo> mSeckillList;
	/**
	 * Stays null until the first non-empty flash-sale list arrives, so TimerCount ticks before
	 * that do nothing.
	 */
	private MbListAdapter mSecKillListAdapter;
	private List<ActsItemInfo> mActsList;
	/**
	 * 绑定上下文
	 */
	public void onAttach(Activity activity) {
		if(MbConstant.DEBUG){
			Log.d(TAG, "onAttach");
		}
		super.onAttach(activity);
		// mContext is set here, before onCreate uses it to reach HardWare.getInstance.
		mContext = getActivity();
	}

	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mKey = hashCode();
		this.imagesNotifyer = new ImagesNotifyer();
		// Every case runs inside a try block, so a bad cast or a null field prints a stack trace
		// instead of crashing the app.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:{//图片更新
						// For this message type, obj carries the URL of the image that changed.
						String Url = (String)msg.obj;
						imagesNotifyer.UpdateView(Url);
						break;
					}
					case 41265:{//广告就绪
						// The Integer tag in obj is passed on to setAdverts.
						int tag = (Integer)msg.obj;
						if(MbConstant.DEBUG){
							Log.d(TAG, "AdvReady : "+tag);
						}	
						setAdverts(tag);
						break;
					}
					case 86:{//获取红包验证码
						// Sends the 1806 request for the current envelope. Its reply is handled in
						// the SearchFinished branch below.
						getIdentifyCode(redEnvelop.getRbid());
						break;
					}
					case MessageConstant.SearchFinished://数据返回
					{
						// arg1 names the data type the reply answers. Only 1400, 1395, 1392 and
						// 1806 are handled; any other value just reaches the break.
						if(1400 == msg.arg1){
							mallinfo = (MallMainInfo)msg.obj;
							// An errno of "0" means success. Otherwise the fail view shows the
							// server message, or the NetWorkException string if the message is not
							// effective.
							if("0".equals(mallinfo.getErrno())){
								hideFailView();
								showMallInfo(mallinfo);
							}else{
								if(Validator.isEffective(mallinfo.getMsg())){
									showFailView(false, true, false, R.drawable.img_shuaxin, mallinfo.getMsg());
								}else{
									String Message = HardWare.getString(mContext, R.string.NetWorkException);
									showFailView(false, true, false, R.drawable.img_shuaxin,Message);
								}
							}
							// This is called on both the success and failure paths, so the
							// pull-to-refresh spinner always stops.
							scrollview.onRefreshComplete();
						} else if(1395 == msg.arg1){//领取积分
								BaseInfo info = (BaseInfo)msg.obj;
								if("0".equals(info.getErrno())){
									// On success the info box appears and the drag view hides at
									// once. A new main-thread Handler hides the box again 800 ms
									// later.
									lL_attention_info.setVisibility(View.VISIBLE);
									dragView.setVisibility(MbDragView.GONE);
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											lL_attention_info.setVisibility(View.GONE);
										}
									}, 800);
								}else{
									HardWare.ToastLong(mContext, info.getMsg());
								}
					    }else if(1392 == msg.arg1){//获取购物车数量
							BaseInfo baseinfo = (BaseInfo)msg.obj;
							// The count passes through showTitleRightRenewalNum, which caps the
							// badge at "99+".
							showTitleRightRenewalNum(baseinfo.getNumber());
					    }else if(1806 == msg.arg1){//验证码
					    	IndentifyCodeInfo info = (IndentifyCodeInfo)msg.obj;
					    	if("0".equals(info.getErrno())){
					    		// If the reply has an image URL, a code-entry dialog is shown. If
					    		// it has none, the envelope detail screen opens directly with the
					    		// rbid extra.
					    		if(Validator.isEffective(info.getImageUrl())){
									RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(mContext, info, redEnvelop.getRbid());
									dialog.show();
								}else{
									Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
									intent.putExtra("rbid", redEnvelop.getRbid());
									mContext.startActivity(intent);
								}
							}else{
								HardWare.ToastLong(mContext, info.getMsg());
							}
					    }
						break;
					}case MessageConstant.TimerCount:{//秒杀倒计时刷新
						// One tick arrives per second, so the countdown text in the flash-sale
						// cells is redrawn each second.
						if(mSecKillListAdapter!= null){mSecKillListAdapter.notifyDataSetChanged();}
						break;
					}case MessageConstant.UpdateShoppingCartNum:{//购物车数量返回
						// Clears the flag so that onResume does not ask for the count again.
						needReGetCartNum =  false;
						Integer num = (Integer)msg.obj;
						showTitleRightRenewalNum(num);
						break;
					}case MessageConstant.CommitOrderSuccess:{//注销
						// Refetches both the cart count and the home data.
						startGetCartNum();
						startGetMallData();
						break;
					}
					case MessageConstant.NotifyDataSetChanged:{
						if(90022 == msg.arg1){
							// Only marks the home data as stale when arg1 is 90022. The reload
							// itself waits for the next onResume.
							needReGetMainData = true;
						}
						break;
					}
					case MessageConstant.ItemOperateMsg.ClickItem:{//商品跳转
						// The ProductInfo clicked in an adapter opens the product detail screen,
						// with its id sent as the "Spid" extra.
						ProductInfo productinfo = (ProductInfo)msg.obj;
						Intent intent = new Intent(mContext, ProductDetailActivity.class);
						intent.putExtra("Spid", productinfo.getId());
						mContext.startActivity(intent);
						break;
					}
					default:
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		// Registered under hashCode(), which is the same key onDestroy passes to
		// UnRegisterHandler.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}
	
	
	/**
	 * 创建View
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.mall_main, container,false);
		/**
		 * operations titlebar
		 */
		titlebar = (MbTitleBar) root.findViewById(R.id.titlebar);
		initTitleBar();
		/**
		 * operations scrollview
		 */
		scrollview = (PullToRefreshScrollView) root.findViewById(R.id.scrollview);
		scrollview.setId(10001);
		// Only a pull from the top starts a refresh; there is no pull-up loading.
		scrollview.setMode(Mode.PULL_FROM_START);
		/**
		 * operations 广告条
		 */
		banner_mall = (MbBannerBar)root.findViewById(R.id.banner_mall);
		/**
		 * operations 品类控件
		 */
		lL_category = (LinearLayout) root.findViewById(R.id.lL_category);
		/**
		 * operations 所有商品控件
		 */
		lL_all_prod = (LinearLayout) root.findViewById(R.id.lL_all_prod);
		/**
		 * operations 成团抽奖控件
		 */
		lL_acts=(LinearLayout) root.findViewById(R.id.lL_acts);
		/**
		 * operations 我的订单控件
		 */
		lL_my_order = (LinearLayout) root.findViewById(R.id.lL_my_order);
		img_renewal=(MbImageView) root.findViewById(R.id.img_renewal);
		
		/**
		 * operations 秒杀区域
		 */
		rL_seckill_region=(RelativeLayout) root.findViewById(R.id.rL_seckill_region);
		gv_seckill_prod=(MbGridView) root.findViewById(R.id.gv_seckill_prod);
		gv_seckill_prod.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_seckill_prod.setInScrollView(true);
		/**
	     * operations 秒杀右边的显示更多的区域
	     */
		lL_view_more=(LinearLayout) root.findViewById(R.id.lL_view_more);
		hscrollview=(MbHorizontalScrollView) root.findViewById(R.id.hscrollview);
		
		/**
	     * operations 特惠活动区域
	     */
		rL_acts_region=(RelativeLayout) root.findViewById(R.id.rL_acts_region);
		list_acts=(MbListView) root.findViewById(R.id.list_acts);
		list_acts.setInScrollView(true);
		
		/**
		 * operations 推荐商品区域
		 */
		lL_rcmd_product = (LinearLayout) root.findViewById(R.id.lL_rcmd_product);
		gv_rcmdprod = (MbGridView) root.findViewById(R.id.gv_rcmdprod);
		
		/**
		 * operations 悬浮的拖动框实体
		 */
		dragView = (MbDragView) root.findViewById(R.id.dragView);
		initDragView();
		/**
		 * 显示具体领取积分成功显示信息的实体对象
		 */
		lL_attention_info = (LinearLayout) root.findViewById(R.id.lL_attention_info);
		/**
		 * 返回顶部控件实体
		 */
		btn_goto_top = (MbImageView) root.findViewById(R.id.btn_goto_top);
		
		titlebar.setFocusable(true);
		titlebar.setFocusableInTouchMode(true);
		titlebar.requestFocus();
		
		// The retry click shows the waiting view and asks for home data again. The 1400 branch
		// hides the fail view once a reply succeeds.
		setFailView((ImageTextView)root.findViewById(R.id.failview), new OnClickListener(){
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetMallData();//发起网络请求
				
			}
		});
        
		/**
		 * 广告条初始化
		 */
		banner_mall.init(true,true, false,true,true);
		putBanner(17, banner_mall);
		
		//发起网络请求 
		startGetMallData();
		showWaitingView(mContext);
		// Listeners are set only after every view field above has been looked up, because
		// setOnListeners uses them all.
		setOnListeners();
		showRedPoint();
		startGetCartNum();
		if(timer == null){
			timer = new Timer();
		}
		// Ticks start with no delay and repeat every 1000 ms, each one posting TimerCount to
		// mHandler.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0l, 1000l);
		return root;
	}
	
	private void showRedPoint() {
		// The order dot shows when getReneweal returns zero or more for "order", and hides when it
		// returns a negative value.
		int result = DataProvider.getReneweal(mContext, "order");
		if(result < 0){
			img_renewal.setVisibility(MbImageView.GONE);
		}else{
			img_renewal.setVisibility(MbImageView.VISIBLE);
		}
		
	}
	/**
	 * 返回时按需重新获取购物车数量和商城首页信息
	 */
	public void onResume() {
		super.onResume();
		if(MbConstant.DEBUG){
			Log.d(TAG, "onResume needReGetCartNum : "+ needReGetCartNum);
		}
		// needReGetCartNum is set by the cart button, and needReGetMainData by
		// NotifyDataSetChanged with arg1 90022. Each flag is cleared after its request, so one
		// resume sends each request at most once.
		if(needReGetCartNum){
			startGetCartNum();
			needReGetCartNum = false;
		}
		if(needReGetMainData){
			startGetMallData();
			needReGetMainData = false;
		}
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// Opened for result with code 41273; onActivityResult matches that code to refresh the
		// title red dot.
		titlebar.setLeftOperation("",new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				startActivityForResult(intent , 41273);
			}
			
		},R.drawable.btn_user);
		titlebar.hideTvSearch();
		titlebar.showSearchBarSpace(true,true);
		titlebar.setSearchBarHint(getResources().getString(R.string.search_prod_hint));
		// The search bar works as a button that opens MallSearchActivity with searchtype 1 and the
		// same hint text. The text-change and edit-button callbacks do nothing.
		titlebar.showAndSetSearchBarListner(new OnEditButtonClickListener(){
			public void onClick(View inpView) {
				Intent intent = new Intent(mContext, MallSearchActivity.class);
				intent.putExtra("searchtype", 1);
				intent.putExtra("searchhint", getResources().getString(R.string.search_prod_hint));
				mContext.startActivity(intent);
			}
			@Override
			public void onEditTextChange(View inputtext, CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void onEditButtonClick(View v, View inputtext) {
			}
		},false);
		titlebar.setRightOperation("",new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
				mContext.startActivity(intent);
				// Setting this flag makes the count refresh when the user comes back from the
				// cart.
				needReGetCartNum = true;
			}
			
		},R.drawable.btn_car,false);
		// Sets the title dot's starting state from the six stored flags that updateRenewael
		// checks.
		updateRenewael();
	}
	/**
	 * 初始化积分领取悬浮框
	 */
	private void initDragView() {
		// Limits dragging to the screen height minus dip2px(mContext, 100).
		dragView.setMaxBottom(HardWare.getScreenHeight(mContext) - HardWare.dip2px(mContext, 100));
		dragView.setMoveCallback(new MoveViewCallback() {
			@Override
			public void positionChange(int left, int top, int right, int bottom) {
				// After each move the view is anchored to the parent's top-left, with margins
				// equal to its new position. Clearing ALIGN_PARENT_RIGHT with 0 lets the left
				// margin set x instead of right alignment.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dragView.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.setMargins(left, top, 0, 0);
				dragView.setLayoutParams(params);
			}
		});
	}
	/**
	 *  控件事件设置
	 */
	private void setOnListeners() {
		/**
		 * 设置下拉刷新事件
		 */
		scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The refresh ends in the 1400 reply branch, which calls onRefreshComplete.
				startGetMallData();
			}
		});
		/**
		 * 点击品类控件跳转到 MallCategoryBrandActivity
		 */
		lL_category.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MallCategoryBrandActivity.class).putExtra("type", 1).putExtra("from", 0));
			}
		});

		/**
		 * 点击所有商品控件跳转到  ProdListActivity
		 */
		lL_all_prod.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ProdListActivity.class).putExtra("fromtype", 0));
			}
		});
		
		/**
		 * 点击成团抽奖控件跳转到IndianaMainActivity
		 */
		lL_acts.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, IndianaMainActivity.class);
				mContext.startActivity(intent);
			}
		});
		/**
		 * 点击我的订单控件跳转到MyOrderListActivity
		 */
		lL_my_order.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the order dot as soon as the user clicks, before the order list opens.
				img_renewal.setVisibility(MbImageView.GONE);
				Intent intent = new Intent(mContext, MyOrderListActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 点击秒杀区域跳转到   ProdListActivity
		 */
		rL_seckill_region.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(mContext, ProdListActivity.class);
				intent.putExtra("fromtype", 2);
				mContext.startActivity(intent);
			}
		});
		
		/**
		 * 点击特惠活动区域跳转到MallPromActsActivity
		 */
		rL_acts_region.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(mContext, MallPromActsActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		/**
		 * 查看更多控件点击事件实现
		 */
		lL_view_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(mContext, ProdListActivity.class);
				intent.putExtra("fromtype",2);
				mContext.startActivity(intent);
			}
		});
		
		/**
		 *  拖动控件实现事件
		 */
		dragView.setOnClickListener(new OnClickListener() {
			// A click sends the 1395 points request. The 1395 reply branch then hides this view on
			// success.
			@Override
			public void onClick(View v) {
				//拖拽点击事件实践
				startGetPoint();
			}
		});
		
		/**
		 *  返回顶部事件
		 */
		btn_goto_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollview.scrollToTop(0,0);
			}
		});
		
		/**
		 * 设置Hscrollview事件
		 */
		hscrollview.setOnScrollChangedListener(new OnScrollChangedListener() {
			public void onScrollState(int maxScrollX, int ScrollX) {
				int hSpacing = HardWare.dip2px(mContext, 2);
				if(MbConstant.DEBUG){
					Log.d(TAG, "ScrollChangedListener maxScrollX = "+ maxScrollX + " ScrollX = "+ScrollX);
				}
				// The end counts as reached when ScrollX equals maxScrollX, or maxScrollX plus 2
				// dp of spacing. With maxScrollX 600 and a spacing of 4, both 600 and 604 match.
				// The view-more box is never hidden again here.
				if((maxScrollX + hSpacing == ScrollX)||(maxScrollX==ScrollX)){
					lL_view_more.setVisibility(LinearLayout.VISIBLE);
					isAtSeckillEnd = true;
				}else{
					isAtSeckillEnd =false;
				}
			}
		});
		/**
		 * 设置触摸事件
		 */
		hscrollview.setOnTouchListener(new OnTouchListener() {
			// These fields keep their values across events. curXDistance is the raw-x change
			// between the last two MOVE events, and ACTION_DOWN leaves both fields unchanged.
			private float initX;
			private float curXDistance;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getRawX();
				switch(action){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					curXDistance = x - initX;
					if(MbConstant.DEBUG){
						Log.e(TAG, "MotionEvent.ACTION_MOVE x = " + x + " initX = " + initX + " curXDistance" + curXDistance);
					}
					initX = x;
					break;
				case MotionEvent.ACTION_UP:
					// A last move that goes left or stays still, made while at the strip's end,
					// opens the flash-sale list just as the view-more box does.
					if((curXDistance <= 0) && isAtSeckillEnd){
						if(MbConstant.DEBUG){
							Log.e(TAG, "MotionEvent.ACTION_UP  curXDistance =" + curXDistance + "isAtSeckillEnd = "+isAtSeckillEnd);
						}
						Intent intent = new Intent(mContext, ProdListActivity.class);
						intent.putExtra("fromtype", 2);
						mContext.startActivity(intent);
					}
					break;
				}
				// Returning false leaves the touch for the scroll view to handle, so scrolling
				// still works.
				return false;
			}
		});
	}
	/**
	 * 方法:初始化HorizontalGridview
	 * @param adapter 秒杀列表适配器
	 */
	public void initHorizontalGridview(MbListAdapter adapter){
		int screenwidth = HardWare.getScreenWidth(mContext);
		int hSpacing = HardWare.dip2px(mContext, 2);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int size = adapter.getCount();
		int totalRowNum = size;
		// Column width is screen width times 115/320 plus spacing. For a 1080-pixel screen with a
		// spacing of 6, this gives 388 + 6 = 394, and 5 items make a grid (394 + 6) * 5 = 2000
		// pixels wide.
		int columnWidth = (screenwidth*115/320)+hSpacing;
		// One column per item keeps every flash-sale product in a single row.
		gv_seckill_prod.setNumColumns(totalRowNum);                                           
		gv_seckill_prod.setColumnWidth(columnWidth);
		LayoutParams params = new LayoutParams((columnWidth + hSpacing) * totalRowNum , LayoutParams.WRAP_CONTENT);
		gv_seckill_prod.setLayoutParams(params);
		gv_seckill_prod.setHorizontalSpacing(hSpacing);
		gv_seckill_prod.setAdapter(adapter);
		gv_seckill_prod.setStretchMode(GridView.NO_STRETCH);
		gv_seckill_prod.setVisibility(View.VISIBLE);
	}
	/**
	 * 方法:触发获取商城首页信息的请求
	 */
	private void startGetMallData(){
		// Every request method builds the same map: a MapKey of mKey@type, the DataType, and
		// mHandler as the callback. Some add extra fields.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey+"@"+1400);
		mapArgs.put("DataType" , 1400);
		mapArgs.put("Callback" , mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	
	private void getIdentifyCode(String rbid) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey+"@"+1806);
		mapArgs.put("DataType" , 1806);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback" , mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 *  领取积分拖拽
	 */
	private void startGetPoint() {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey+"@"+1395);
		mapArgs.put("DataType" , 1395);
		mapArgs.put("Callback" , mHandler);
		// Unlike the other requests, this one adds a "type" field of "1".
		mapArgs.put("type", "1");
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	/**
	 * 获取购物车商品数量
	 */
	private void startGetCartNum() {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey+"@"+1392);
		mapArgs.put("DataType" , 1392);
		mapArgs.put("Callback" , mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
	/**
	 * @param mallinfo 商城首页信息
	 */
	private void showMallInfo(MallMainInfo mallinfo) {
		/**
		 * 设置首页轮播树列表
		 */
		BannerSheetInfo bannerSheet = mallinfo.getBannerSheet();
		// The banner data goes to AdvertisementManager together with mHandler, not straight to
		// banner_mall.
		AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannerSheet);
		
		/**
		 * 设置是否显示悬浮拖拽框按钮
		 */
		if( mallinfo.isLogin()){
			// The points drag view shows only when isLogin is false.
			dragView.setVisibility(View.GONE);
		}else{
			dragView.setVisibility(View.VISIBLE);
		}
		/**
		 * 显示红包打开弹框界面
		 */
		redEnvelop = mallinfo.getRedEnvelopeInfo();
		// The dialog opens on every home load that has an envelope, including loads started by
		// pull-to-refresh.
		showRedEnvelopeDialog();
		/**
		 * 设置秒杀列表数据 如果没有数据则隐藏秒杀区域 得到数据后刷新秒杀列表
		 */
		mSeckillList = mallinfo.getSecKillList();
		// Each of the three sections hides both its region and its list when the list is null or
		// empty.
		if((mSeckillList != null) && (mSeckillList.size() > 0)){
			rL_seckill_region.setVisibility(RelativeLayout.VISIBLE);
			hscrollview.setVisibility(MbHorizontalScrollView.VISIBLE);
			showSecKillContent(mSeckillList);
		}else{
			rL_seckill_region.setVisibility(RelativeLayout.GONE);
			hscrollview.setVisibility(MbHorizontalScrollView.GONE);
		}
		/**
		 * 设置特惠活动列表 如果没有数据则隐藏特惠活动区域 如果有则刷新活动列表
		 */
		mActsList = mallinfo.getActsList();
		if((mActsList != null) && (mActsList.size() > 0)){
			rL_acts_region.setVisibility(RelativeLayout.VISIBLE);
			list_acts.setVisibility(MbListView.VISIBLE);
			showActsContent(mActsList);
		}else{
			rL_acts_region.setVisibility(RelativeLayout.GONE);
			list_acts.setVisibility(MbListView.GONE);
		}
		/**
		 * 设置推荐商品 如果没有数据则隐藏推荐商品区域 如果有则刷新推荐商品列表
		 */
		mRcmdProdList = mallinfo.getRcmdProdList();
		if(mRcmdProdList != null && mRcmdProdList.size() > 0){
			lL_rcmd_product.setVisibility(LinearLayout.VISIBLE);
			gv_rcmdprod.setVisibility(GridView.VISIBLE);
			showRcmdProdContent(mRcmdProdList);
		}else{
			lL_rcmd_product.setVisibility(LinearLayout.GONE);
			gv_rcmdprod.setVisibility(GridView.GONE);
		}
	}

	/**
	 * 显示红包打开弹窗界面
	 */
	private void showRedEnvelopeDialog() {
		if(redEnvelop != null){
			// The dialog type is 0 when isCanOpen is true and 1 otherwise.
			int redEnvelopeType = 1;
			if(redEnvelop.isCanOpen()){
				redEnvelopeType = 0;
			}
			OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType, redEnvelop.getTip());
			dialog.show();
			dialog.setOpenText(getString(R.string.get_red_envelope));
		}
	}
	/**
	 * 显示秒杀列表
	 * @param seckilllist  商品实体
	 */
	private void showSecKillContent(List<ProductInfo> seckilllist) {
		// A new adapter replaces the old one on every load, and the timer ticks then redraw the
		// new one.
		mSecKillListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 200,true, mContext);
		mSecKillListAdapter.setData(seckilllist);
		// The data must be set before this call, because initHorizontalGridview reads getCount to
		// choose the number of columns.
		initHorizontalGridview(mSecKillListAdapter);
		mSecKillListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 方法: 显示特惠活动列表内容
	 * @param actsList
	 */
	private void showActsContent(List<ActsItemInfo> actsList) {
		MbListAdapter mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 197,true, mContext);
		mListAdapter.setData(actsList);
		list_acts.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}
	/**
	 * 方法：显示推荐商品的数据
	 * @param rcmdProdList
	 */
	private void showRcmdProdContent(final List<ProductInfo> rcmdProdList) {
		gv_rcmdprod.setInScrollView(true);
		gv_rcmdprod.setNumColumns(2);
		gv_rcmdprod.setHorizontalSpacing(HardWare.dip2px(mContext,10));
		gv_rcmdprod.setVerticalSpacing(HardWare.dip2px(mContext,10));
		gv_rcmdprod.setSelector(new ColorDrawable(Color.TRANSPARENT));
		MbListAdapter adapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 201,true, mContext);
		gv_rcmdprod.setAdapter(adapter);
		// The data is set after setAdapter, and the notifyDataSetChanged call at the end makes the
		// grid pick it up.
		adapter.setData(rcmdProdList);
		gv_rcmdprod.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					// Uses the list captured for this adapter. A position outside the list throws
					// an exception, which the catch block prints.
					if(rcmdProdList != null){
						ProductInfo info = rcmdProdList.get(position);
						Intent intent = new Intent(mContext, ProductDetailActivity.class);
						intent.putExtra("Spid", info.getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
		adapter.notifyDataSetChanged();
	}
	/**
	 *  更新系统红点提醒
	 */
	 private void updateRenewael(){
		// The title dot hides only when all six keys return negative values. If any one of them is
		// zero or more, the dot shows.
		if(DataProvider.getReneweal(mContext, "show") < 0
				&& DataProvider.getReneweal(mContext, "friend") < 0
				&& DataProvider.getReneweal(mContext, "order") < 0
				&& DataProvider.getReneweal(mContext, "zhidao") < 0
				&& DataProvider.getReneweal(mContext, "collect") < 0
				&& DataProvider.getReneweal(mContext, "redenv") < 0){
			titlebar.setRenewalText(false, "");
		}else{
			titlebar.setRenewalText(true, "");
		}
	}
	
	/**
	 * 方法:显示标题栏的数字
	 * @param num
	 */
	private void showTitleRightRenewalNum(int num) {
		// A count of 150 shows "99+", a count of 5 shows "5", and zero or below hides the badge.
		if(num > 99){
			titlebar.setRightRenewalText(true, "99+");
		}else if(num > 0){
			titlebar.setRightRenewalText(true, String.valueOf(num));
		}else{
			titlebar.setRightRenewalText(false, "");
		}
	}
	
	/**
	 * Fragment 跳转回来
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the 41273 result here and does not pass it on to super.
		if(requestCode == 41273){
			updateRenewael();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void onPause()
	{
		super.onPause();
	}
	public void onDestroy()
	{
		super.onDestroy();
		// Cancelling the timer stops new ticks from reaching the handler. The banner is then
		// closed, the last reply released and the handler unregistered.
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		if(banner_mall != null){
			banner_mall.close();
		}
		if(mallinfo != null){
			mallinfo.Release();
		}
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}
}
