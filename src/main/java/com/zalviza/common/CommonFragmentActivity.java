/*
 * Hosts one fragment chosen by the "ColumnType" extra inside fl_content, with a title bar above
 * it. A static handler lets other code toggle the title bar progress indicator and start a product
 * image's arc flight toward the title bar's right end. The view lookups in findViews must run
 * before addFragment, because fragment creation may hide the title bar. The handler is assigned
 * after the fragment is added.
 */
package com.zalviza.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.animation.ArcMoveable;
import com.zalviza.diary.BabyDiaryFragment;
import com.zalviza.found.SoftwareFragment;
import com.zalviza.mall.MallFragment;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.redenvelopegreeting.RedEnvelopeGreetingMainFragment;
import com.zalviza.sell.SellFragment;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

/**
 * Hosts one fragment picked by ColumnType (15 software, 16 mall, 21 baby diary, 24 hot-sale picks,
 * 28 red envelopes and greetings). Also plays the arc "fly to title bar" animation for a product.
 */
public class CommonFragmentActivity extends MbActivity {
	private static final String TAG = "CommonFragmentActivity";

	protected Fragment fragment;
	protected MbTitleBar titlebar;
	protected Context mContext;
	protected int columnType;
	private String type;
	private String title;
	private String mcid;
	private String categoryJson;

	private MbImageView img_anim;

	/**
	 * Static and reassigned in each onCreate, so getHandler returns the handler of the most
	 * recently created instance.
	 */
	public static Handler mHandler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.commonfragment_with_title);
		mContext = this;
		columnType = getIntent().getIntExtra("ColumnType", -1);
		type = getIntent().getStringExtra("Type");
		title = getIntent().getStringExtra("Title");
		mcid = getIntent().getStringExtra("Mcid");
		categoryJson = getIntent().getStringExtra("CategoryJson");

		// Must precede addFragment, since createFraqment hides titlebar for columns 16 and 21.
		findViews();

		addFragment();

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {

					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;

					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;
					// arg1 and arg2 are the start x and y of the flight, and obj is the product
					// whose bitmap flies.
					case MessageConstant.ItemOperateMsg.Add2CarAnim:
						if (MbConstant.DEBUG) {
							Log.d(TAG, "arg1:" + msg.arg1 + "/" + msg.arg2);
						}
						startAnimation(msg.arg1, msg.arg2, (ProductInfo) msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle(title);
		

		img_anim = (MbImageView) findViewById(R.id.btn_imganim);
	}

	/**
	 * commitAllowingStateLoss lets the add go through even after the state has been saved. A
	 * thrown exception is printed, not rethrown.
	 */
	private void addFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trancs = manager.beginTransaction();
		fragment = createFraqment();
		trancs.add(R.id.fl_content, fragment);

		try {
			trancs.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Uses the screen centre as the arc's origin point. It ends at the centre of a square the
	 * height of the title bar at the screen's right edge. For a 720-px screen and a 96-px bar, the
	 * end is (672, 48), reached in 600 ms.
	 */
	private void startAnimation(int startx, int starty, ProductInfo pinfo) {
		if (MbConstant.DEBUG) {
			Log.i(TAG, "startAnimation startx=" + startx + ",starty=" + starty);
		}
		ArcMoveable arcMoveable = new ArcMoveable();
		arcMoveable.setOriPoint(HardWare.getScreenWidth(mContext) / 2,
				HardWare.getScreenHeight(mContext) / 2);
		int h = titlebar.getMeasuredHeight();
		int endy = h / 2;
		int endx = HardWare.getScreenWidth(mContext) - h / 2;

		if (MbConstant.DEBUG) {
			Log.i(TAG, "startAnimation endx=" + endx + ",endy=" + endy);
		}

		arcMoveable.setStartPoint(startx, starty);
		arcMoveable.setEndPoint(endx, endy);

		arcMoveable.setTotalDuration(600);
		arcMoveable.setAnimationListener(new MoveAnimationListener());

		// If the product has no bitmap, img_anim keeps whatever image it showed before.
		if (pinfo != null && pinfo.getBitmap() != null) {
			img_anim.setImageBitmap(pinfo.getBitmap());
		}
		img_anim.setAnimation(arcMoveable.getAnimation());
		try {
			img_anim.getAnimation().startNow();
		} catch (Exception e) {
			e.printStackTrace();
			if (MbConstant.DEBUG) {
				Log.e(TAG, "startAnimation error");
			}
		}
	}

	/**
	 * Keeps img_anim visible only while the animation runs.
	 */
	class MoveAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "onAnimationStart --");
			}
			img_anim.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "onAnimationEnd --");
			}
			img_anim.setVisibility(View.GONE);

		}

	}

	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * Only the mall fragment (16) receives arguments and type/mcid setters. Any column other than
	 * 15, 16, 21, 24 or 28 yields null.
	 */
	public Fragment createFraqment() {
		Fragment fragment = null;
		if (columnType == 15) {
			fragment = new SoftwareFragment();
		} else if (columnType == 16) {
			fragment = new MallFragment();
			Bundle bundle = new Bundle();
			bundle.putString("CategoryJson", categoryJson);
			if (MbConstant.DEBUG) {
				Log.d(TAG, "put categoryJson : " + categoryJson);
			}
			fragment.setArguments(bundle);

			((MallFragment) fragment).setType(type);
			((MallFragment) fragment).setMcid(mcid);
			titlebar.setVisibility(View.GONE);
		} else if (21 == columnType) {
			titlebar.setVisibility(View.GONE);
			fragment = new BabyDiaryFragment();
		} else if (24 == columnType) {
			fragment = new SellFragment();
		} else if (28 == columnType) {
			fragment = new RedEnvelopeGreetingMainFragment();
		}
		return fragment;
	}
}
