/*
 * A base Fragment that manages a set of auto-flipping advert banners, keyed by advert type, and
 * one shared placeholder view for loading, failure and empty states. Subclasses register banners
 * with putBanner and then call setAdverts to fill each one from AdvertisementManager. The
 * lifecycle callbacks start flipping on resume and stop it on pause, and they hide banners and
 * drop cached adverts when the view and the fragment are destroyed. The placeholder is built in
 * onCreate, reconfigured by showWaitingView and the showFailView overloads, and hidden by
 * hideFailView. A banner click goes through the shared callback to onBannerBarClick, which either
 * builds an in-app Intent with MakeAdvActionIntent or opens a web page with startWeb.
 */
package com.zalviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zalviza.banner.BannerInfo;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.book.BookListActivity;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.evaluating.TryOutDetailActivity;
import com.zalviza.found.EducationDetailActivity;
import com.zalviza.found.OrganizationListActivity;
import com.zalviza.found.OrganizationWithMapDetailActivity;
import com.zalviza.indiana.IndianaDetailsGoingActivity;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.listener.OnGetBannerFinished;
import com.zalviza.mall.ProdListActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.MTouchDetailActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
	/**
	 * TAG is static, so the reassignment in onAttach is shared by every instance and by the static
	 * methods below. The name of the most recently attached fragment class wins.
	 */
	static String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Stays at -1 until setActTag is called. This class only stores it and returns it.
	 */
	int actTag = -1;
	protected OnGetBannerFinished bannerListener;
	ImageTextView failview;
	/**
	 * Keys are the decimal string of each banner's advType. The map is null before onCreate and
	 * after onDestroyView or onDestroy, until putBanner creates a new one.
	 */
	private HashMap<String, MbBannerBar> bannerMap;
	/**
	 * Captured in onAttach and used for network checks, toasts, AdvertisementManager lookups and
	 * banner click handling.
	 */
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TAG = this.getClass().getName(); // constructs tag.
		mContext = getActivity();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onAttach, activity=" + activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh, empty map is made on every onCreate, so banners registered earlier are not
		// carried over.
		bannerMap = new HashMap<String, MbBannerBar>();
		// Builds the placeholder hidden and with no click listener so that subclasses can add it
		// to their layout. A later makeFailView(listener) reuses this same instance.
		makeFailView(null);
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onCreate");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerMap != null) {
			for (Map.Entry<String, MbBannerBar> entry : bannerMap.entrySet()) {
				MbBannerBar banner = entry.getValue();
				// Only banners that are not already flipping are started, so a resume does not
				// restart a flip that is running.
				if (!banner.isStartFlipping()) {
					banner.startFlip();
				}
			}
		}
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume -- ");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerMap != null) {
			for (Map.Entry<String, MbBannerBar> entry : bannerMap.entrySet()) {
				MbBannerBar banner = entry.getValue();
				// Every registered banner is stopped, whatever its current state.
				banner.stopFlip();
			}
		}

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onPause");
		}
	}

	public void setActTag(int ActTag) {
		this.actTag = ActTag;
	}

	public int getActTag() {
		return actTag;
	}

	public void setOnBannerListener(OnGetBannerFinished bannerListener) {
		this.bannerListener = bannerListener;
	}

	/**
	 * The placeholder is created only once. Each call replaces its click listener, even with null,
	 * and hides it.
	 */
	protected ImageTextView makeFailView(View.OnClickListener updatecallback) {
		if (failview == null)
			failview = new ImageTextView(getActivity(), true);
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	/**
	 * Adopts the given view, or a new one if null, as the placeholder. Unlike makeFailView, a null
	 * callback leaves the view's existing listener in place.
	 */
	protected ImageTextView setFailView(ImageTextView failview,
			View.OnClickListener updatecallback) {
		this.failview = failview;
		if (this.failview == null)
			this.failview = new ImageTextView(getActivity(), true);
		if (updatecallback != null)
			this.failview.setOnClickListener(updatecallback);
		this.failview.setVisibility(View.GONE);
		return this.failview;
	}

	/** 显示失败提示页面 **/
	protected void showFailView(boolean FailLoad) {
		// An empty message makes the text fall back to a default chosen by FailLoad: the refresh
		// prompt when true, the no-information text when false.
		showFailView(true, FailLoad, false, "");
	}

	protected void showFailView(boolean FailLoad, String textMessage) {
		showFailView(true, FailLoad, false, textMessage);
	}

	protected void showFailView(boolean FailLoad, int drawableId,
			String textMessage) {
		showFailView(true, FailLoad, false, drawableId, textMessage);
	}

	protected void showFailViewNoToast(boolean FailLoad) {
		showFailView(false, FailLoad, false, "暂无信息,请继续关注!");
	}

	protected void showFailViewNoToast(boolean FailLoad, String TextMessage) {
		showFailView(false, FailLoad, false, TextMessage);
	}

	protected void showFailViewNoToast(boolean FailLoad, boolean isClickAble,
			String TextMessage) {
		showFailView(false, FailLoad, isClickAble, TextMessage);
	}

	protected void showFailViewNoToast(boolean FailLoad, String TextMessage,
			int color) {
		// The color stays on the placeholder for later calls. Only the drawable variant of
		// showFailView overwrites it, with mb_color_7.
		if (failview != null)
			failview.setTextColor(color);
		showFailView(false, FailLoad, false, TextMessage);
	}
	
	/** 显示失败提示页面(带图片) **/
	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble,int drawableId, String textMessage) {
		// The network check runs only when toast is true. It shows a toast only if no network is
		// available and does not stop the placeholder from being shown.
		if (toast) {
			if (!HardWare.isNetworkAvailable(mContext)) {
				HardWare.ToastShort(mContext, "网络服务异常!");
			}
		}
		if (failview != null) {
			// Clears any view animation left on the image before it is restyled.
			failview.getImageView().clearAnimation();
			// When the view is a retry target or clickable, the text is centered and recolored,
			// and a clickable view gets a button background. Otherwise the background is removed,
			// or the view is made unclickable.
			if (FailLoad || isClickAble) {// 刷新
				TextView failText = failview.getTextView();
				failText.setGravity(Gravity.CENTER);
				failText.setTextColor(getResources().getColor(R.color.mb_color_7));
				if (isClickAble) {
					failText.setBackgroundResource(R.drawable.btn_r25_c11_s4_c4);
				} else {
					failText.setBackgroundDrawable(null);
				}
			} else {
				failview.setClickable(false);
			}
			if (FailLoad) {
				if (Validator.isEffective(textMessage)) {
					failview.setText(textMessage);
				} else {
					failview.setText("点击刷新");
				}
				// Undoes the fixed 40 dp size set by showWaitingView so that the failure image
				// takes its natural size.
				failview.getImageView().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				failview.setImageResource(drawableId);
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(textMessage)) {
					failview.setText(textMessage);
				} else {
					failview.setText("暂无信息,请继续关注!");
				}
				// The empty state shows text only. Its clickability comes from the styling branch
				// above.
				failview.hideImage();
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	/** 显示失败提示页面 **/
	protected void showFailView(boolean toast, boolean FailLoad,boolean isClickAble, String textMessage) {
		if (toast) {
			// Unlike the drawable variant, this overload uses getActivity() rather than mContext
			// for the network check and the toast.
			if (!HardWare.isNetworkAvailable(getActivity())) {
				HardWare.ToastShort(getActivity(), "网络服务异常!");
			}
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			// A failed load shows the fixed refresh drawable and is made clickable, so the
			// listener given to makeFailView or setFailView can retry.
			if (FailLoad) {// 刷新
				if (Validator.isEffective(textMessage)) {
					failview.setText(textMessage);
				} else {
					failview.setText("点击刷新");
				}
				failview.getImageView().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				failview.setImageResource(R.drawable.img_shuaxin);
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(textMessage)) {
					failview.setText(textMessage);
				} else {
					failview.setText("暂无信息,请继续关注!");
				}
				failview.hideImage();
				// In the empty state, clickability follows isClickAble exactly, for example so a
				// "nothing here" message can still be tapped.
				if (isClickAble)
					failview.setClickable(true);
				else
					failview.setClickable(false);
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	/** 显示加载动画提示页面 **/
	public void showWaitingView(Context context) {
		if (failview != null) {
			failview.setText("正在加载...");
			// The loading state reuses the placeholder's image with the progress animation
			// resource, sized to 40 dp converted to pixels for the given context.
			failview.setImageResource(R.anim.round_progressbar);
			int progressSize = HardWare.dip2px(context, 40.0F);
			failview.getImageView().getLayoutParams().height = progressSize;
			failview.getImageView().getLayoutParams().width = progressSize;
			failview.getImageView().clearAnimation();
			// clearAnimation affects only view animations, so a frame animation has to be started
			// explicitly, and only when the drawable really is an AnimationDrawable.
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) 
				((AnimationDrawable) failview.getImageView().getDrawable()).start();
			// Taps are ignored while loading so the retry listener cannot fire mid-request.
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	/** 隐藏提示页面 **/
	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	public void finish() {
		try {
			FragmentTransaction transaction;
			// Removes the fragment from whichever manager holds it: the parent's child manager
			// when nested, otherwise the activity's support manager. commitAllowingStateLoss lets
			// this run after state has been saved. Any exception, such as when the fragment is no
			// longer attached, is printed and swallowed.
			if (null == this.getParentFragment()) {
				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
			} else {
				transaction = getParentFragment().getChildFragmentManager()
						.beginTransaction();
			}
			transaction.remove(this);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		
		// Every banner is hidden and its cached adverts are dropped before the map is nulled. A
		// putBanner after this point builds a new map.
		if (bannerMap != null) {
			for (Map.Entry<String, MbBannerBar> entry : bannerMap.entrySet()) {
				MbBannerBar banner = entry.getValue();
				banner.hide();
				// Integer.parseInt cannot fail here because every key comes from putBanner as the
				// string form of an int.
				removeAdvert(Integer.parseInt(entry.getKey()));
			}
			bannerMap.clear();
			bannerMap = null;
		}
		super.onDestroyView();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroyView");
		}
		
	}

	@Override
	public void onDetach() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDetach");
		}
		if (bannerMap != null) {
			for (Map.Entry<String, MbBannerBar> entry : bannerMap.entrySet()) {
				int advType = DataConverter.parseInt(entry.getKey());
				// Banners of advType 1 are left flipping. Every other type is stopped.
				if (1 != advType) {
					MbBannerBar banner = entry.getValue();
					banner.stopFlip();
				}
			}
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerMap != null) {
			for (Map.Entry<String, MbBannerBar> entry : bannerMap.entrySet()) {
				int advType = DataConverter.parseInt(entry.getKey());
				// Same teardown as onDestroyView, except that advType 1 banners are neither hidden
				// nor have their cached adverts removed. The whole map is still cleared.
				if (1 != advType) {
					MbBannerBar banner = entry.getValue();
					banner.hide();
					removeAdvert(DataConverter.parseInt(entry.getKey()));
				}
			}
			bannerMap.clear();
			bannerMap = null;
		}
		
		
	}
	/**
	 * Default hooks for subclasses to override: onBackPressed returns true, startGetData does
	 * nothing, and isRequestedData returns false.
	 */
	public boolean onBackPressed() {
		return true;
	}
	public void startGetData() {
	}
	public boolean isRequestedData() {
		return false;
	}

	/** Adv */
	public void putBanner(int advType, MbBannerBar banner) {
		if (banner != null) {
			// Tags the banner with its type so the shared callback can pass banner.getAdvType() on
			// a click.
			banner.setAdvType(advType);
		}
		// The map is keyed by the string form of advType, so "3" and 3 meet in the same slot. A
		// second call with the same advType replaces the earlier banner. If the map is null, as
		// before onCreate or after onDestroyView, a new one is created.
		if (bannerMap == null) {
			bannerMap = new HashMap<String, MbBannerBar>();
		}
		bannerMap.put(advType + "", banner);
	}

	private MbBannerBar getBanner(int advType) {
		// Callers need a non-null bannerMap, which exists from onCreate or putBanner until
		// onDestroyView.
		return bannerMap.get(advType + "");
	}

	public void setAdverts(int advType) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "setAdverts, advType=" + advType);
		}
		// If no banner is registered for this type, nothing happens.
		MbBannerBar mbBanner = getBanner(advType);
		if (mbBanner != null) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "setAdverts, mbBanner=" + mbBanner);
			}
			boolean showAdv = AdvertisementManager.isShowable(mContext,
					advType);
			BannerSheetInfo advert = AdvertisementManager.getInstance(mContext)
					.getAdverts(advType);
			// With no advert sheet, isChanged stays false, which forces the non-loading branch
			// below.
			boolean isChanged = false;
			if (advert != null) {
				isChanged = mbBanner.isMediasChanged(advert.getMeidas());
			}
			// The banner reloads only if ads are showable, the media list differs from what it
			// holds, and the sheet is non-empty. Otherwise a non-empty sheet just toggles
			// visibility by showAdv and keeps the current contents, and a null or empty sheet
			// hides the banner. Example: showAdv true with an unchanged list leaves the banner
			// visible without reloading it.
			if (!showAdv || !isChanged || advert == null || advert.getSize() <= 0) {
				if (advert != null && advert.getSize() != 0) {
					if (showAdv)
						mbBanner.setVisibility(View.VISIBLE);
					else
						mbBanner.hide();
				} else {
					if (MbConstant.DEBUG)
						Log.d(TAG, "no advert, hide advType=" + advType);
					mbBanner.hide();
				}
			} else {
				if (MbConstant.DEBUG) {
					Log.d(TAG, "has advert and will load adv,  advType="
							+ advType + ", advert=" + advert);
				}
				if (mbBanner != null) {
					// Old media are cleared before the new list is set. The banner gets the shared
					// callback so clicks and flip timing route back through this class.
					mbBanner.clear();
					List<BannerInfo> list = advert.getMeidas();
					mbBanner.setMediaList(list);
					mbBanner.setCallback(callback);
					mbBanner.loadBanner(1);
				}
				mbBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	private void removeAdvert(int bannerType) {
		// Drops the cached adverts for this type from AdvertisementManager, so a later setAdverts
		// finds no sheet unless it is fetched again.
		AdvertisementManager.getInstance(mContext).removeAdverts(bannerType);
	}

	/**
	 * Each banner loaded by setAdverts gets this same callback. The BannerInfo for a click or a
	 * selection is read from the tag of the view that was clicked or shown.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {
		@Override
		public void onClick(MbBannerBar banner, View v, int newIndex) {
			if (banner != null) {
				// Any exception from the tag cast or from navigation is printed and swallowed, so
				// one bad banner item does not break the page.
				try {
					onBannerBarClick(mContext, (BannerInfo) v.getTag(),
							banner.getAdvType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSelected(MbBannerBar banner, View v, int newIndex) {
			if (banner != null) {
				onBannerBarShow(mContext, (BannerInfo) v.getTag(),
						banner.getAdvType());
			}
		}

		@Override
		public void onFlipEnd(MbBannerBar scrollBar) {

		}

		@Override
		public int getFlipTime(MbBannerBar scrollBar, int iLookItem) {
			// The flip time is the item's hold time parsed by DataConverter.parseInt with 5 as the
			// fallback argument. It is 5 when there is no media at that index and 0 for a null
			// bar.
			if (scrollBar == null) {
				return 0;
			}
			BannerInfo media = (BannerInfo) scrollBar
					.getImgByIndex(iLookItem);
			if (media != null) {
				return DataConverter.parseInt(media.getHoldTime(), 5);
			}
			return 5;
		}
	};

	public static void onBannerBarClick(Context context, BannerInfo bannerInfo,int advType) {

		if (bannerInfo == null || context == null) {
			return;
		}

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onBannerBarClick,  bnid=" + bannerInfo.getMediaId()
					+ ", go=" + bannerInfo.getGo() + ", goid="
					+ bannerInfo.getGoId() + ", curAdvType=" + advType
					+ ", out=" + bannerInfo.getOut() + ", type="
					+ bannerInfo.getType());
		}

		int go = DataConverter.parseInt(bannerInfo.getGo());
		String goid = bannerInfo.getGoId();
		String url = bannerInfo.getWebSite();
		int out = bannerInfo.getOut();
		int type = bannerInfo.getType();
		String bnid = bannerInfo.getMediaId();

		// The click acts only if goid is not "0" or a URL is present. Type 1 builds an in-app
		// Intent from the go code and does nothing when that returns null. Type 2 opens the web
		// page only when goid is "0" and the URL is valid. Example: type 2 with goid "15" and a
		// URL passes the outer check but opens nothing.
		if (!"0".equals(goid) || Validator.isEffective(url)) {
			if (type != 0) {
				if (type == 1) {
					Intent intent = MakeAdvActionIntent(context, go,
							bannerInfo.getGoId(), bannerInfo.getSubDescription(), bannerInfo.getTitle());
					if (intent != null) {
						context.startActivity(intent);
					}
				} else if (type == 2) {
					if ("0".equals(goid) && Validator.isEffective(url)) {
						startWeb(context, url, bannerInfo.getTitle(), bnid, out);
					}
				}
			}
		}
	} 

	public static void onBannerBarShow(Context context, BannerInfo mediaInfo,int advType) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "mediaInfo = " + mediaInfo + ", advType = " + advType);
		}

		if (mediaInfo != null) {
			mediaInfo.getMediaId();
		}
	}

	/**
	 * Maps a go code to a target activity and passes goid under the extra key that activity reads.
	 * Codes 1 to 3 also record goid as the selected activity in MbConfigure while building the
	 * Intent. Codes 9, 10 and 18 ignore goid. Codes without a case, such as 5 to 8, return null.
	 * Example: go 12 with goid "88" gives ProductDetailActivity with Spid "88".
	 */
	public static Intent MakeAdvActionIntent(Context context, int go,String goid, String args, String title) {
		Intent intent;
		intent = new Intent();
		switch (go) {
		case 1:
			intent.setClass(context, ShowMoreActivity.class);
			intent.putExtra("Id", goid);
			MbConfigure.setSelectedActivityId(context, goid);
			intent.putExtra("FromMWS", false);
			break;

		case 2:
			intent.setClass(context, ShowMoreActivity.class);
			intent.putExtra("Id", goid);
			MbConfigure.setSelectedActivityId(context, goid);
			intent.putExtra("FromMWS", true);
			break;

		// Code 3 differs from 1 and 2 by passing ColumnType 30 instead of a FromMWS flag.
		case 3:
			intent.setClass(context, ShowMoreActivity.class);
			intent.putExtra("Id", goid);
			intent.putExtra("ColumnType", 30);
			MbConfigure.setSelectedActivityId(context, goid);
			break;

		case 4:
			intent.setClass(context, MTouchDetailActivity.class);
			intent.putExtra("Stid", goid);
			break;

		case 9:
			intent.setClass(context, OrganizationListActivity.class);
			intent.putExtra("Type", 1);
			intent.putExtra("FilterType", "1");
			break;
		case 10:
			intent.setClass(context, OrganizationListActivity.class);
			intent.putExtra("Type", 2);
			break;
		case 11:
			intent.setClass(context, CommonFragmentActivity.class);
			intent.putExtra("ColumnType", 16);
			intent.putExtra("Mcid", ("" + goid));
			break;
		case 12:
			intent.setClass(context, ProductDetailActivity.class);
			intent.putExtra("Spid", goid);
			break;

		case 13:
			intent.setClass(context, PostDetailActivity.class);
			intent.putExtra("Id", goid);
			break;
		case 14:
			intent.setClass(context, ActivityIntroduceActivity.class);
			intent.putExtra("DataType", 1037);
			// Code 14 passes a URL built by RemoteServer from goid rather than the raw id.
			intent.putExtra("url",
					RemoteServer.getArticleDetail(context, goid));
			break;
		case 15:
			intent.setClass(context, EducationDetailActivity.class);
			intent.putExtra("Id", goid);
			break;
		case 16:
			intent.setClass(context, OrganizationWithMapDetailActivity.class);
			intent.putExtra("Id", goid);
			break;
		case 17:
			intent.setClass(context, BookListActivity.class);
			intent.putExtra("DataType", 1038);
			intent.putExtra("Id", goid);
			break;
		case 18:
			intent.setClass(context, OrganizationListActivity.class);
			intent.putExtra("Type", 1);
			intent.putExtra("FilterType", "2");
			break;
		case 19:
			intent.setClass(context, EducationDetailActivity.class);
			intent.putExtra("Id", goid);
			break;
		case 20:
			intent.setClass(context, ProductDetailActivity.class);
			intent.putExtra("Spid", goid);
			break;
		case 21:
			intent.setClass(context, ProdListActivity.class);
			intent.putExtra("fromtype",1);
			intent.putExtra("said",goid);
			break;
		case 22:
			intent.setClass(context, IndianaDetailsGoingActivity.class);
			intent.putExtra("ipvid",goid);
			break;
		case 23:
			intent.setClass(context, EvaluatingArticleDetailActivity.class);
			intent.putExtra("eeid",goid);
			intent.putExtra("title",title);
			break;
		case 24:
			intent.setClass(context, TryOutDetailActivity.class);
			intent.putExtra("tpvid",goid);
			break;
		default:
			intent = null;
			break;
		}
		return intent;
	}

	private static void startWeb(Context context, String url, String title,String bnid, int out) {
		// out 0 opens the in-app web view with title and media id for sharing, out 1 opens the
		// plain web view with the URL alone, and any other value opens nothing.
		if (out == 0) {
			HardWare.startMbWebViewWithShare(url, title,bnid,context);
		} else if (out == 1) {
			HardWare.startWebView(url, context);
		}
	}
}
