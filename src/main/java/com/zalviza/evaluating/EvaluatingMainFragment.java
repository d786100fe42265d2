/*
 * Builds the evaluating home screen by requesting a paged product sheet (data type 1808) and, when
 * it arrives, filling in the banner, an article region, a two-column trial product grid and a
 * red-envelope dialog. Each request is an MbMapCache sent to the application handler with
 * RequireData; the map carries a MapKey made from this fragment's hash code and the fragment's
 * Handler as Callback. Replies come back to that Handler and are dispatched on what and arg1. The
 * Handler is created and registered with HardWare in onCreate, so onCreateView, which sends the
 * first request, depends on onCreate having run. The Handler is unregistered under the same hash
 * code in onDestroy.
 */
package com.zalviza.evaluating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.TryOutProductSheetInfoAgent;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.evaluating.model.EvaluatingArticleListInfo;
import com.zalviza.evaluating.model.TryOutProductInfo;
import com.zalviza.evaluating.model.TryOutProductSheetInfo;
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
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * 评测主页(试用活动首页)
 */
public class EvaluatingMainFragment extends BaseFragment
{
	private String TAG = "MallFragment";

	private MbTitleBar  titlebar;	
	
	private PullToRefreshScrollView mScrollview ;
	
	/**
	 * Sheet from the latest 1808 reply; null until the first reply arrives, and pull-up uses it to
	 * pick the next page number.
	 */
	protected TryOutProductSheetInfo mProductSheet;
	
	private MbBannerBar banner_evaluating;
	
	private LinearLayout ll_article_region;
	private TextView tv_article_title;
	private TextView tv_article_sub_title;
	private MbListView list_acticles;
	
	private LinearLayout ll_vote_region;
	
	private LinearLayout ll_try_out_region;
	private TextView tv_try_out_title;
	private TextView tv_try_out_sub_title;
	private MbGridView gv_try_out;
	
	/**
	 * Set from hashCode() in onCreate and used as the MapKey prefix, so a page request is keyed,
	 * for example, "12345@1808" and an identify-code request "12345@1806".
	 */
	private int mKey ;
	private Context mContext;

	private Handler mHandler;
	private ImagesNotifyer imagesNotifyer;
	
	/**
	 * Replaced by every showContent call and may become null; the 86 and 1806 cases read its rbid.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	/**
	 * Set by showArticleListInfo and passed as the "title" extra when the article region is
	 * clicked; null until a sheet with article info has been shown.
	 */
	private String articleTitle;
	
	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "onAttach");
		}

		super.onAttach(activity);
		
		
		mContext = getActivity();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = this.hashCode();
		//通用ImagesNotifyer
		imagesNotifyer = new ImagesNotifyer();
		// Created without an explicit Looper, so it binds to the thread running onCreate and
		// handleMessage runs there.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// Any exception in a case, such as a failed cast of msg.obj or a null sheet, is
				// caught and printed, so a bad message leaves the screen as it was.
				try
				{
					switch (msg.what)
					{
					// Reloads the sheet from page 1.
					case 4006:
						startGetEvaluatingIndex("1");
						break;
						
						// 图片加载完成，更新view
					case MessageConstant.ImageChanged: 
						// msg.obj is the id string that imagesNotifyer uses to refresh the views
						// waiting on that image.
						String satrtid = (String) msg.obj;
						imagesNotifyer.UpdateView(satrtid);
						break;
					case 41265:
						// msg.obj carries an Integer, which is passed unchanged to setAdverts.
						int type = (Integer)msg.obj;
						if (MbConstant.DEBUG)
						{
							Log.d(TAG, "AdvReady : "+type);
						}
						//update advert
						setAdverts(type);
						break;
					case MessageConstant.SearchFinished: {
						// arg1 tells which data type finished; for 1808, msg.obj is the map key
						// used to fetch the agent holding the parsed sheet.
						if (1808 == msg.arg1)
						{
							TryOutProductSheetInfoAgent agent = DataProvider
									.getInstance(mContext).getTryOutProductSheetInfoAgent((String)msg.obj);
							
							mProductSheet = (TryOutProductSheetInfo)agent.getCurData();
							
							// Pull-up is disabled once the last remote page is loaded: with a
							// total of 3 and a current count of 3 only pull-down remains, while
							// with a current count of 2 both directions stay enabled.
							if(mProductSheet.getRemoteTotalPageNum() == mProductSheet.getCurPageNums())
								mScrollview.setMode(Mode.PULL_FROM_START);
							else mScrollview.setMode(Mode.BOTH);
							
							// Errno "0" means success; otherwise the server's message is shown if
							// it is effective, else the generic network-exception string, both
							// with a refresh image.
							if ("0".equals(mProductSheet.getErrno()))
							{
								hideFailView();
								showContent(agent.hasError());
							}
							else if (Validator.isEffective(mProductSheet.getMsg()))
								showFailView(false, true, false, R.drawable.img_shuaxin,mProductSheet.getMsg());
							else
							{
								String msgError;
								msgError = HardWare.getString(mContext, R.string.NetWorkException);
								showFailView(false, true, false, R.drawable.img_shuaxin,msgError);
							}
							// Runs in all three branches so the pull gesture's refresh state
							// always ends.
							mScrollview.onRefreshComplete();
						} else  {
							if( 1806 == msg.arg1) {
								// For a 1806 reply, msg.obj is the IndentifyCodeInfo itself rather
								// than a map key.
								IndentifyCodeInfo idcode = (IndentifyCodeInfo) msg.obj;
								if( "0".equals(idcode.getErrno()) ) {
									//打开图形验证对话框
									if (Validator.isEffective(idcode.getImageUrl())) {
										// The identify-code dialog needs the rbid of the envelope
										// the user is opening.
										RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(mContext, idcode, redEnvelop.getRbid());
										dialog.show();
									} else {
										//没有验证码图片时直接打开红包详情
										Intent intent = new Intent(mContext,RedEnvelopeDetailActivity.class);
										intent.putExtra("rbid", redEnvelop.getRbid());	
										mContext.startActivity(intent);
									}
								} else {
									HardWare.ToastLong(mContext, idcode.getMsg());
								}
							}
						}	
					}
					break;
					case 86:
						//callback for OpenRedEnvelopeDialog
						getIdentifyCode( redEnvelop.getRbid() );
						break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Registered under the same hash code that mKey holds; onDestroy unregisters it with that
		// value.
		HardWare.getInstance(mContext).RegisterHandler(mHandler,this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment
		View currentView = inflater.inflate(R.layout.evaluating_main, container, false);
		titlebar = (MbTitleBar) currentView.findViewById(R.id.titlebar);
		initTitleBar();
		
		mScrollview = (PullToRefreshScrollView)currentView.findViewById(R.id.scrollview);
		// Starts with pull-down only; the first 1808 reply decides whether pull-up is enabled.
		mScrollview.setMode(Mode.PULL_FROM_START);
		
		banner_evaluating = (MbBannerBar)currentView.findViewById(R.id.banner_evaluating);
		ll_article_region = (LinearLayout)currentView.findViewById(R.id.ll_article_region);
		tv_article_title = (TextView)currentView.findViewById(R.id.tv_article_title);
		tv_article_sub_title = (TextView)currentView.findViewById(R.id.tv_article_sub_title);
		list_acticles = (MbListView)currentView.findViewById(R.id.list_acticles);
		// Flags the list, and the grid below, as placed inside the scroll view.
		list_acticles.setInScrollView(true);
		
		ll_vote_region = (LinearLayout)currentView.findViewById(R.id.ll_vote_region);
		
		ll_try_out_region = (LinearLayout)currentView.findViewById(R.id.ll_try_out_region);
		tv_try_out_title = (TextView)currentView.findViewById(R.id.tv_try_out_title);
		tv_try_out_sub_title = (TextView)currentView.findViewById(R.id.tv_try_out_sub_title);
		gv_try_out = (MbGridView)currentView.findViewById(R.id.gv_try_out);
		gv_try_out.setInScrollView(true);
		
		//取消打开的软键盘
		titlebar.setFocusable(true);
		titlebar.setFocusableInTouchMode(true);
		titlebar.requestFocus();
		
		//设置error页面触发事件
		setFailView((ImageTextView)currentView.findViewById(R.id.failview), new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetEvaluatingIndex("1");
			}
		});
		
		banner_evaluating.init(true, true, false, true, true);
		this.putBanner(23, banner_evaluating);
		// Sends the first page request; the waiting view stays until the reply reaches the
		// Handler.
		startGetEvaluatingIndex("1");
		showWaitingView(mContext);
		setOnListeners();
		return currentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "onResume ");
		}
	}

	
	private void setOnListeners()
	{
		mScrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			/**
			 * 拉动到底部时触发
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Asks for the sheet's next remote page, or for page 1 if no sheet has arrived
				// yet; pull-down always restarts at page 1.
				if(mProductSheet != null)
					startGetEvaluatingIndex(""+mProductSheet.getNextRemotePageNum());
				else startGetEvaluatingIndex("1");
			}

			/**
			 * 拉到顶部时触发
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				startGetEvaluatingIndex("1");
			}
			
		});
		
		ll_article_region.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EvaluatingArticleListActivity.class);
				intent.putExtra("title", articleTitle);
				mContext.startActivity(intent);
			}
		});
		
		ll_vote_region.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VoteProductListActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	private void initTitleBar()
	{
		titlebar.setLeftOperation("", new OnClickListener() 
		{

			@Override
			public void onClick(View arg0) {
				//显示个人中心页面... ...
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				// Request code 41273 is matched in onActivityResult so the red dot is refreshed
				// when the user center returns.
				EvaluatingMainFragment.this.startActivityForResult(intent,41273);
			}
		}, R.drawable.btn_user);
	
		titlebar.setTitle(getString(R.string.mbabyEvaluating));
		updateRenewael();
		
	}
		
	/**
	 * 更新红点通知
	 */
	private void updateRenewael()
	{
		// The red dot is hidden only when all seven keys return a negative value; if, for example,
		// "order" returns 0, it is shown.
		if ( DataProvider.getReneweal(mContext, "show") < 0 && DataProvider.getReneweal(mContext, "friend") < 0
				&& DataProvider.getReneweal(mContext, "order") < 0 && DataProvider.getReneweal(mContext, "zhidao") < 0
				&& DataProvider.getReneweal(mContext, "collect") < 0 && DataProvider.getReneweal(mContext, "redenv") < 0
				&& DataProvider.getReneweal(mContext, "trial") < 0)
		{
			titlebar.setRenewalText(false,""); 
		}
		else {
			titlebar.setRenewalText(true,""); 
		}
	}
	
	
	private void startGetEvaluatingIndex(String page)
	{	
		// The page number travels as a string, for example "1" or "2", and the Handler is the
		// Callback that receives the SearchFinished reply.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1808);
		mapArgs.put("DataType", 1808);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", page);
		
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getIdentifyCode(String rbid)
	{
		// Built like the page request but with data type 1806 and the envelope's rbid.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1806);
		mapArgs.put("DataType", 1806);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	
	//加载完数据	
	protected void showContent(boolean hasError) {
		BannerSheetInfo bannerSheet;
		// Does nothing before a sheet exists; otherwise hands the banners to AdvertisementManager,
		// then shows the envelope dialog, the articles and the trial products, in that order.
		if( mProductSheet != null)
		{	
			bannerSheet = mProductSheet.getBanners();
			// 大轮播 添加到轮播列表中
			AdvertisementManager.getInstance(this.getActivity()).addAdvertises(mHandler, bannerSheet);		
			// Reassigned on every reply, so an envelope from an earlier page is dropped if the new
			// sheet has none.
			redEnvelop = mProductSheet.getRedEnvelopeInfo();
			//弹出红包领取
			showRedEnvelopeDialog();
			
			//显示评测精选文章
			showArticleListInfo();
			
			//显示试用产品列表信息
			showTryOutProductListInfo();
		}
	}
	
	
	private void showRedEnvelopeDialog() {
		
		if(redEnvelop != null) {
			OpenRedEnvelopeDialog dialog;
			// Action 0 is passed when the envelope can be opened and 1 when it cannot, together
			// with the envelope's tip.
			int openAction = 0;
			if (redEnvelop.isCanOpen()) {
				openAction = 0;
			} else {
				openAction = 1;
			}
			dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, openAction , redEnvelop.getTip());
			dialog.show();
			// The open-button text is set after show().
			dialog.setOpenText(getString(R.string.get_red_envelope));
		} 	
	}
	
	
	/**
	 * 显示评测精选文章
	 */
	private void showArticleListInfo() {
		// A missing article block hides both the region and the list; the list is shown only when
		// it is non-empty and gets a new adapter of type 601 on each call.
		EvaluatingArticleListInfo articleListInfo = mProductSheet.getEvaluatingArticleListInfo();
		if (articleListInfo != null) {
			ll_article_region.setVisibility(View.VISIBLE);
			articleTitle = articleListInfo.getTitle();
			tv_article_title.setText(articleTitle);
			if (Validator.isEffective(articleListInfo.getIntro())) {
				tv_article_sub_title.setVisibility(View.VISIBLE);
				tv_article_sub_title.setText(articleListInfo.getIntro());
			} else {
				tv_article_sub_title.setVisibility(View.GONE);
			}

			List<EvaluatingArticleInfo> articleList = articleListInfo.getArticleInfoList();
			if (articleList != null && articleList.size() > 0 ) {
				list_acticles.setVisibility(View.VISIBLE);
				MbListAdapter mListAdapter = new MbListAdapter(LayoutInflater.from( mContext ), mHandler, imagesNotifyer, 601, true, mContext);
				mListAdapter.setData( articleList );
				list_acticles.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
			} else {
				list_acticles.setVisibility(View.GONE);
			}
		} else {
			ll_article_region.setVisibility(View.GONE);
			list_acticles.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示试用产品信息
	 */
	private void showTryOutProductListInfo() {
		// The trial region is shown when either the title or the intro is effective; the grid is
		// filled only when the product list is non-empty.
		if (Validator.isEffective(mProductSheet.getTitle()) || Validator.isEffective(mProductSheet.getIntro())) {
			ll_try_out_region.setVisibility(View.VISIBLE);
			tv_try_out_title.setText( mProductSheet.getTitle() );
			if (Validator.isEffective(mProductSheet.getIntro())) {
				tv_try_out_sub_title.setVisibility(View.VISIBLE);
				tv_try_out_sub_title.setText( mProductSheet.getIntro() );
			} else {
				tv_try_out_sub_title.setVisibility(View.GONE);
			}

			List<TryOutProductInfo> productList = mProductSheet.getDatas();
			if (productList != null && productList.size() > 0 ) {
				gv_try_out.setVisibility(View.VISIBLE);
				showTryOutProductList(productList);
			} else {
				gv_try_out.setVisibility(View.GONE);
			}
		} else {
			ll_try_out_region.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示试用产品列表
	 */
	private void showTryOutProductList(List<TryOutProductInfo> productList) {
		gv_try_out.setInScrollView(true);
		// Reconfigured on each call: two columns, a 5dp gap converted to pixels, a transparent
		// selector, and a new adapter of type 602.
		gv_try_out.setNumColumns(2);
		gv_try_out.setHorizontalSpacing(HardWare.dip2px(mContext, 5f));
		gv_try_out.setVerticalSpacing(HardWare.dip2px(mContext, 5f));

		gv_try_out.setSelector(new ColorDrawable(Color.TRANSPARENT));
		MbListAdapter adapter = new MbListAdapter(LayoutInflater.from( mContext ), mHandler, imagesNotifyer,602, true, mContext);
		gv_try_out.setAdapter(adapter);
		adapter.setData( productList );
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		// Only the user-center request code refreshes the red dot; every other request code is
		// forwarded to the superclass.
		if(requestCode == 41273)
		{		
			updateRenewael();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}  
	} 
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Checked because onCreateView may not have run before the fragment is destroyed.
		if(banner_evaluating != null)
			banner_evaluating.close();
		// Uses the same hash code passed to RegisterHandler in onCreate.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}
	
}
