/*
 * Shows one sell product's detail screen and its like, comment, chat and buy actions. onCreate
 * reads spid and the bottom-bar flag from the intent, then finds views (which reads that flag),
 * then sets listeners on them. It registers the handler, then asks the application handler for the
 * detail (DataType 1407) with this activity's handler as the callback. Replies come back as
 * SearchFinished messages, and arg1 decides whether to fill the views, refresh after a like, or
 * open the share dialog. showDetail stores the product, seller and acclaim data in fields, and the
 * click listeners read those fields and do nothing useful until they are set.
 */
package com.zalviza.sell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.sell.model.SellDetaiInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.show.LikeUserListActivity;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbHorizontalScrollListView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbScreenShots;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SellProductDetailActivity extends MbActivity
{
	/**
	 * Used only for log output, and only when MbConstant.DEBUG is on.
	 */
	private final String TAG = "SellProductDetailActivity";
	/**
	 * Product id from the intent; sent with both data requests and passed to the like-list and
	 * comment screens.
	 */
	private String spid = null;

	/**
	 * Set by showDetail; the like-row click checks it for null and for an empty list before
	 * opening the list.
	 */
	private AcclaimInfo mAcclaimInfo;
	private SellProductInfo mProduct;

	private Context mContext = this;
	private LinearLayout lL_back;
	private MbListAdapter mFansAdapter;
	/**
	 * Last successful detail reply; tv_buy does nothing while it is null, and onDestroy releases
	 * it.
	 */
	private SellDetaiInfo mProductDetaiInfo;

	private Handler handler;
	/**
	 * Built from this activity's hashCode and used as the prefix of every request MapKey.
	 */
	private String mKey;
	/**
	 * Maps tag strings to views, so an ImageChanged message carrying a tag can update the matching
	 * view.
	 */
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	private View lL_bottom;
	private View view_bottom_line;
	/**
	 * Defaults to false, so the bottom bar is shown unless the intent asks to hide it.
	 */
	private boolean isHideBottomBar = false;
	/**
	 * showDetail shows exactly one of these two button rows, depending on whether the seller is
	 * the current user.
	 */
	private View lL_four_button;
	private View lL_two_button;

	private LinearLayout lL_comment_2;

	private LinearLayout lL_zan_2;

	private LinearLayout lL_zan;

	private LinearLayout lL_comment;

	private LinearLayout lL_custom_server;

	private TextView tv_buy;

	private MbBannerBar bb_show;
	private ImageCircleView mb_img;
	private TextView tv_name;
	private TextView tv_city;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_old_price;
	private TextView tv_intro;
	private TextView tv_good;

	private LinearLayout ll_like;
	private MbHorizontalScrollListView gv_hlist;
	private View mbiv_like_arrow;
	/**
	 * Seller from the detail reply; the chat, buy and avatar clicks rely on it.
	 */
	private UserInfo mSellUser;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
		{
			Log.e(TAG, "onCreate");
		}

		setContentView(R.layout.sell_product_detail);

		// For example, a hashCode of 12345 gives "12345", and the detail MapKey then becomes
		// "12345@1407".
		mKey = hashCode() + "";

		imagesNotifyer = new ImagesNotifyer();

		// 获取意图参数
		getIntentData();

		// findView
		findViews();
		// 注册监听
		setListeners();

		// The user can cancel this wait dialog, and cancelling it finishes the activity.
		// SHOW_DIALOG and CLOSE_DIALOG messages open and close it.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});

		// Created in onCreate, so the handler runs on the main thread, and every reply and image
		// update is applied to views here.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
					// 图片更新
					case MessageConstant.ImageChanged:
						// obj is the tag string that ImageListener sends; it is the same value
						// passed to putTag in showDetail.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					// 数据返回
					case MessageConstant.SearchFinished:
						// 1407 is the request sent by getSellDetail. Errno "0" means success; on
						// any other errno the server message is toasted (or a generic network
						// error), and the screen closes because it has no detail to show.
						if (1407 == msg.arg1)
						{
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0"))
							{
								// 更新返回数据
								mProductDetaiInfo = (SellDetaiInfo) base;

								// 更新UI
								showDetail(mProductDetaiInfo);
							}
							else
							{
								// 错误提示
								if (Validator.isEffective(base.getMsg()))
								{
									HardWare.ToastShort(mContext, base);
								}
								else
								{
									HardWare.ToastShort(
											mContext,
											R.string.NetWorkException);
								}
								finish();
							}
						}
						else if (1410 == msg.arg1)
						{
							// 点赞返回
							BaseInfo info = (BaseInfo) msg.obj;
							// 1410 is the like request from commitAcclaim. On "0" the detail is
							// fetched again so the like count and avatar row refresh. "254" gets
							// the network-error toast, and other codes toast the server message.
							if (info.getErrno().equals("254"))
							{
								HardWare.ToastShort(mContext, HardWare
										.getString(mContext,
												R.string.netwrong));
							}
							else if (info.getErrno().equals("0"))
							{
								HardWare.ToastShort(mContext, info);
								// 刷新点赞信息
								getSellDetail();
							}
							else
							{
								HardWare.ToastShort(mContext, info);
							}
						}
						else if (1023 == msg.arg1)
						{
							// The reply here is cast to ShareInfo; a "0" errno opens the share
							// dialog with it.
							ShareInfo info = (ShareInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "share link : " + info.getLink());

							if (info.getErrno().equals("0"))
							{
								HardWare.showShareDialog(mContext, null, info,
										2, null);
							}
							else
							{
								if (Validator.isEffective(info.getMsg()))
									HardWare.ToastShort(mContext, info);
								else
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
							}
						}
						break;
					// 显示加载框
					case MessageConstant.SHOW_DIALOG:
						// The isShowing check stops a second show call on a dialog that is already
						// open.
						if (pDialog != null && !pDialog.isShowing())
						{
							pDialog.show();
						}
						break;
					// 关闭加载框
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
						{
							pDialog.dismiss();
						}
						break;
					default:
						break;
					}
				}
				catch (Exception e)
				{
					// A failed cast or a null field in a reply is printed and the message is
					// dropped instead of crashing the activity.
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode; onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// 获取商品详情
		getSellDetail();
	}

	private void getIntentData()
	{
		Intent intent = getIntent();
		// If the extra is missing, spid stays null and is still sent with the requests.
		spid = intent.getStringExtra("spid");
		isHideBottomBar = intent.getBooleanExtra("ishidebottombar", false);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (MbConstant.DEBUG)
		{
			Log.e(TAG, "onStart");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (MbConstant.DEBUG)
		{
			Log.e(TAG, "onResume");
		}
	}

	private void findViews()
	{
		lL_zan = (LinearLayout) findViewById(R.id.lL_zan);
		lL_comment = (LinearLayout) findViewById(R.id.lL_comment);

		lL_zan_2 = (LinearLayout) findViewById(R.id.lL_zan_2);
		lL_comment_2 = (LinearLayout) findViewById(R.id.lL_comment_2);

		lL_custom_server = (LinearLayout) findViewById(R.id.lL_custom_server);
		tv_buy = (TextView) findViewById(R.id.tv_buy);

		bb_show = (MbBannerBar) findViewById(R.id.bb_show);

		bb_show = (MbBannerBar) findViewById(R.id.bb_show);

		bb_show.init(true, true, false, true, false);
		// The callback field is set by an instance initializer, which runs before onCreate, so it
		// is already non-null here.
		bb_show.setCallback(callback);

		mb_img = (ImageCircleView) findViewById(R.id.mb_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		tv_good = (TextView) findViewById(R.id.tv_good);
		gv_hlist = (MbHorizontalScrollListView) findViewById(R.id.gv_hlist);
		mbiv_like_arrow = findViewById(R.id.mbiv_like_arrow);

		lL_back = (LinearLayout) findViewById(R.id.lL_back);

		view_bottom_line = findViewById(R.id.view_bottom_line);
		lL_bottom = findViewById(R.id.lL_bottom);

		lL_four_button = findViewById(R.id.lL_four_button);
		lL_two_button = findViewById(R.id.lL_two_button);

		// The separator line and the bottom bar are shown or hidden together.
		if (isHideBottomBar)
		{
			view_bottom_line.setVisibility(View.GONE);
			lL_bottom.setVisibility(View.GONE);
		}
		else
		{
			view_bottom_line.setVisibility(View.VISIBLE);
			lL_bottom.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setListeners()
	{

		lL_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ll_like.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The list screen is opened only when at least one user has liked; otherwise a
				// toast says no one has liked yet.
				if (mAcclaimInfo == null
						|| mAcclaimInfo.getAcclaimList() == null
						|| mAcclaimInfo.getAcclaimList().size() == 0)
				{
					HardWare.ToastShort(mContext, "还没有人点赞！");
				}
				else
				{
					Intent intent = new Intent(mContext,
							LikeUserListActivity.class);
					intent.putExtra("ColumnType", 25);
					intent.putExtra("PictureId", spid);
					startActivity(intent);
				}

			}
		});

		lL_zan.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				commitAcclaim();
			}
		});

		// The second like button and the count text both forward to lL_zan, so every like entry
		// point goes through commitAcclaim.
		lL_zan_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lL_zan.performClick();

			}
		});

		tv_good.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				lL_zan.performClick();
			}
		});

		lL_comment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("ColumnType", 25);
				intent.putExtra("Id", spid);
				mContext.startActivity(intent);
			}
		});

		lL_comment_2.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				lL_comment.performClick();
			}
		});

		lL_custom_server.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Does nothing until a detail reply has set the seller.
				if (mSellUser == null)
				{
					return;
				}

				// A seller cannot chat with themselves: the seller id is compared with the
				// logged-in user id from MbConfigure.
				if (Validator.isEffective(mSellUser.getUserId())
						&& mSellUser.getUserId().equals(
								MbConfigure.getUserId(mContext)))
				{
					HardWare.ToastShort(mContext, "您就是卖家！");
					return;
				}

				// A screenshot of the current screen is saved first, and its path is handed to the
				// chat as defaultimagepath.
				String imagepath = MbScreenShots
						.takeScreenShotAndSave((Activity) mContext);

				// 准备客服人员信息
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("Type", 0);
				intent.putExtra("Title", mSellUser.getName());

				// Only the image, id and name are copied into a new UserInfo, which is passed to
				// the chat as JSON.
				UserInfo user = new UserInfo();
				user.setImageUrl(mSellUser.getImageUrl(), 1, false);
				user.setUserId(mSellUser.getUserId());
				user.setName(mSellUser.getName());

				intent.putExtra("UserJson", UserInfo.toJsonStr(user));

				intent.putExtra("defaultimagepath", imagepath);
				// onActivityResult handles only 41287, so the result of this chat request is not
				// acted on.
				startActivityForResult(intent, 41274);

			}
		});

		tv_buy.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both the detail and the seller must be loaded before ordering is allowed.
				if (mProductDetaiInfo == null || mSellUser == null)
				{
					return;
				}

				// 卖家就是本人，不能下单
				if (Validator.isEffective(mSellUser.getUserId())
						&& mSellUser.getUserId().equals(
								MbConfigure.getUserId(mContext)))
				{
					HardWare.ToastShort(mContext, "这件商品就是您发布的！");
				}
				else
				{
					// 跳转到生成订单界面
					Intent intent = new Intent(mContext,
							SellOrderConfirmActivity.class);
					// The id comes from the loaded product rather than the intent's spid.
					intent.putExtra("spid", mProduct.getSpid());
					// A RESULT_OK reply to this request code closes the detail screen in
					// onActivityResult.
					startActivityForResult(intent, 41287);
				}

			}
		});
	}

	/**
	 * Runs on every successful 1407 reply, including the refresh after a like. Each section is
	 * hidden or left as it is when its part of the reply is missing.
	 */
	private void showDetail(SellDetaiInfo info)
	{
		if (info == null)
		{
			return;
		}

		mProduct = info.getProduct();
		mAcclaimInfo = info.getAcclaim();
		mSellUser = info.getSell_user();

		CategoryInfo regionInfo = info.getRegion();

		if (mProduct != null)
		{
			List<ImageAble> imgurls = mProduct.getImgurls();

			setFlipperImage(false, imgurls);

			if (Validator.isEffective(mProduct.getPub_time()))
			{
				tv_time.setText(HardWare
						.getString(mContext, R.string.publish_time_)
						+ mProduct.getPub_time());
				tv_time.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_time.setVisibility(View.GONE);
			}

			if (Validator.isEffective(mProduct.getIntro()))
			{
				tv_intro.setText(mProduct.getIntro());
				tv_intro.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_intro.setVisibility(View.GONE);
			}

			PriceInfo price = mProduct.getCprice();
			PriceInfo old = mProduct.getOprice();

			if (price != null)
			{
				// The text is title and price joined directly; for example, title "Price " and
				// price "99" give "Price 99".
				tv_price.setText(price.getTitle() + price.getPrice());
				tv_price.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_price.setVisibility(View.GONE);
			}

			if (old != null)
			{
				tv_old_price.setText(old.getTitle() + old.getPrice());
				// setFlags replaces the paint's whole flag set, so only strike-through and
				// anti-aliasing stay on.
				tv_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				tv_old_price.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_old_price.setVisibility(View.GONE);
			}

		}

		// With no region, the city text keeps whatever it showed before.
		if (regionInfo != null)
		{
			tv_city.setText(regionInfo.getName());
		}

		if (mSellUser != null)
		{
			tv_name.setText(mSellUser.getName());
			HardWare.setViewLayoutParams(mb_img, 0.1375, 1.0);
			mb_img.setVisibility(View.VISIBLE);
			// The tag is mSellUser.toString(), the same string ImageListener posts, so UpdateView
			// can find mb_img later.
			imagesNotifyer.putTag(mSellUser.toString(), mSellUser, mb_img);
			Bitmap bmp = mSellUser.LoadBitmap(new ImageListener(mSellUser));
			// If there is no usable bitmap, the default avatar is shown until the listener posts
			// ImageChanged.
			if (bmp != null && !bmp.isRecycled())
			{
				mb_img.setImageBitmap(bmp);
			}
			else
			{
				mb_img.setImageResource(R.drawable.img_default_small);
			}

			mb_img.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mSellUser != null)
					{
						Intent intent = new Intent(context,
								UserCenterActivity.class);
						intent.putExtra("Id", mSellUser.getUserId());
						context.startActivity(intent);
					}
				}
			});

			// 判断卖家是否为本人，更新ui显示
			if (Validator.isEffective(mSellUser.getUserId())
					&& mSellUser.getUserId().equals(
							MbConfigure.getUserId(mContext)))
			{
				lL_two_button.setVisibility(View.VISIBLE);
				lL_four_button.setVisibility(View.GONE);
			}
			else
			{
				lL_two_button.setVisibility(View.GONE);
				lL_four_button.setVisibility(View.VISIBLE);
			}

		}

		// 显示点赞头像的横向滑动按钮
		if (mAcclaimInfo != null)
		{
			ll_like.setVisibility(View.VISIBLE);
			tv_good.setText(" " + mAcclaimInfo.getCount());

			// The adapter is created once and reused on later refreshes.
			if (mFansAdapter == null)
			{
				mFansAdapter = new MbListAdapter(LayoutInflater.from(mContext),
						handler, imagesNotifyer, 7,
						true, mContext);
			}

			gv_hlist.setAdapter(mFansAdapter);

			List<UserInfo> fans = mAcclaimInfo.getAcclaimList();

			if (fans != null)
			{
				// At most six avatars are shown: 10 fans give 6, 4 give 4, and 0 gives 0, which
				// hides the arrow.
				int sub = 6;
				if (fans.size() < 6)
				{
					sub = fans.size();
				}

				List<UserInfo> showFans = fans.subList(0, sub);
				mFansAdapter.setData(showFans);

				// 自动截取item宽高设置
				if (sub > 0)
				{
					int[] scale = HardWare
							.getScale(0.090625, 1.0);
					// Width is one item plus a 10dp gap, times the count. For example, if scale[0]
					// were 58px and 10dp were 20px, four fans would give (58 + 20) × 4 = 312px.
					int width = (scale[0] + HardWare.dip2px(mContext, 10.0F))
							* sub;
					int height = scale[1];

					gv_hlist.getLayoutParams().width = width;
					gv_hlist.getLayoutParams().height = height;

					mbiv_like_arrow.setVisibility(View.VISIBLE);
				}
				else
				{
					mbiv_like_arrow.setVisibility(View.GONE);
				}

			}
			else
			{
				mbiv_like_arrow.setVisibility(View.GONE);
			}
		}
		else
		{
			ll_like.setVisibility(View.GONE);
		}

	}

	private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics)
	{
		// Clearing first stops images from a previous reply from piling up on refresh.
		bb_show.clear();

		bb_show.setFlipperWidth(HardWare.getScreenWidth(mContext));
		// The banner is 4:3: a 1080px-wide screen gives an 810px height.
		bb_show.setFlipperHeight(HardWare.getScreenWidth(mContext) * 3 / 4);
		bb_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bb_show.setImageList(pics);
		bb_show.setFixBottomContentVisibility(View.GONE);
		bb_show.loadBannerWithDefaultResId(R.drawable.img_morentupian);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK replies are handled, and of those only the order-confirm request code
		// closes this screen.
		if (RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			// 订单确认返回
			case 41287:
				finish();
				break;
			}
		}
	}

	/**
	 * Connects an image's load callback to the handler by posting its tag string as an
	 * ImageChanged message.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;

		ImageListener(ImageAble Image)
		{
			info = Image;
		}

		@Override
		public void OnImageUpdate()
		{
			if (info != null)
			{
				// Going through the handler keeps the view update on the main thread, whatever
				// thread calls OnImageUpdate.
				HardWare.sendMessage(handler, MessageConstant.ImageChanged,
						info.toString());
			}

		}

	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops HardWare from routing messages to the handler of a destroyed activity.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

		if (mProductDetaiInfo != null)
		{
			mProductDetaiInfo.Release();
		}
	}

	public void getSellDetail()
	{
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetSellDetail");
		mapArgs.put("MapKey", mKey + "@" + 1407);
		mapArgs.put("DataType", 1407);
		mapArgs.put("Callback", handler);
		mapArgs.put("spid", spid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Same pattern as getSellDetail with DataType 1410. A successful reply makes the handler call
	 * getSellDetail again.
	 */
	private void commitAcclaim()
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitAcclaim");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1410);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1410);
		mapArgs.put("spid", spid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback()
	{

		@Override
		public void onClick(MbBannerBar bannerBar, View view, int index)
		{

			Intent intent = new Intent(mContext, ShowBigImageActivity.class);
			// This cast relies on the banner's image list being an ArrayList of Parcelable items.
			intent.putParcelableArrayListExtra("images",
					(ArrayList<? extends Parcelable>) bb_show.getImageList());

			// The viewer opens at the tapped banner index.
			intent.putExtra("cur_pos", index);

			startActivity(intent);
		}

		@Override
		public void onSelected(MbBannerBar bannerBar, View view, int index)
		{

		}

		@Override
		public int getFlipTime(MbBannerBar bannerBar, int playingIndex)
		{

			// Every banner index gets the same flip time of 5.
			return 5;
		}

		@Override
		public void onFlipEnd(MbBannerBar bannerBar)
		{

		}
	};

}
