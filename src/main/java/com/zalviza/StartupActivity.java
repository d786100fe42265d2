/*
 * Shows the launch splash screen and then opens MainActivity after a set delay. onCreate reads the
 * stored ad window times and image entries from the default shared preferences. Inside that window
 * it inflates the ad layout, picks the large or small ad image by screen aspect ratio, and wires
 * up a skip button and a clickable ad. Otherwise it inflates the plain layout and may load a
 * festival flash image. A Timer posts JUMP_NEXT to mainHandler, which calls startNext on the UI
 * thread, and image loads report back through ImageListener as ImageChanged messages.
 */
package com.zalviza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.SmartImageAdjustView;
import com.zalviza.util.Validator;
import com.evlatec.MbFestivalFlashInfo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用闪屏
 * 
 * */
public class StartupActivity extends MbActivity {


	private final String TAG = "StartupActivity";

	
	/** 是否已启动下一页 */
	private boolean startNewActivity = false;
	private Timer timer;

	/**
	 * Set to the running activity in onCreate; nothing in this class clears it.
	 */
	public static StartupActivity instance = null;

	
	private MbApplication app;

	private SmartImageAdjustView img_adv;//广告图片
	private SharedPreferences sharepre;
	private String img_type_1;
	private String img_type_2;
	private String url;//广告跳转地址
	private int type1;
	private int type2;
	/**
	 * Splash duration in milliseconds, used as the Timer delay.
	 */
	private long startTime;
	
	private final int STOP_THREAD = 1;// 停止线程
	private final int PLAY_BMP = 3;
	private final int JUMP_NEXT = 4;
	private ImagesNotifyer imagesNotifyer; // 图片加载
	/**
	 * isbefore means the ad start time has passed and isafter means the end time has not; only
	 * both true selects the ad layout.
	 */
	private boolean isbefore = false,
					isafter = false;
	private String img1,
					img2;//广告图片地址
	private boolean isAdv = false;
	
	public  boolean isImageExist = false;//标识广告图片是否存在


	private String key;
	private Handler mainHandler;

	private Context mContext;

	private MbFestivalFlashInfo info;

	private boolean userStop;

	private Handler handler;

	private LinearLayout ll_appinfo;
	private TextView tv_version;
	private MbImageView iv_dist;// 区域自定义
	private MbImageView iv_welcome;

	private LinearLayout ll_adv;

	private Button btn_skip;
	private ImageView iv_icon;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		sharepre = PreferenceManager.getDefaultSharedPreferences(this); // 获取shareprence实例
		String stime = sharepre.getString("start_adv_stime", "");
		String etime = sharepre.getString("start_adv_etime", "");
		String dur = MbConfigure.readSharedPreferencesString(context, "startup_dur");
		if (Validator.isEffective(etime) && Validator.isEffective(stime)) {
			Date currentTime = new Date();
			long startime = Long.valueOf(stime).longValue();
			long endtime = Long.valueOf(etime).longValue();
			long nowtime = Long.valueOf(currentTime.getTime()).longValue();
			// Stored times are in seconds while Date.getTime is in milliseconds, hence the
			// division; e.g. stime "100" with a current time of 150000 ms compares 100 <= 150, so
			// isbefore is true.
			if (startime <= (nowtime) / 1000) {
				isbefore = true;
			}
			if ((nowtime) / 1000 <= endtime) {
				isafter = true;
			}
			if (MbConstant.DEBUG) {
				Log.e("jb", "nowtime" + nowtime / 1000);
			}
			img_type_1 = sharepre.getString("start_adv_img_type_1", "");
			img_type_2 = sharepre.getString("start_adv_img_type_2", "");
			// Each stored image value ends in two characters: the last is the image type digit,
			// and everything before those two is the image address. An empty or one-character
			// value gives an empty address.
			img1 = img_type_1.length() >= 2 ? img_type_1.substring(0, img_type_1.length() - 2) : "";
			img2 = img_type_2.length() >= 2 ? img_type_2.substring(0, img_type_2.length() - 2) : "";
			
			url = sharepre.getString("start_adv_url", "");
		}
		// When either time preference is missing, both flags stay false and the plain layout is
		// used.
		if (isbefore && isafter) {// 在广告时间范围内
			setContentView(R.layout.startup_adv);// 广告布局
			if (Validator.isEffective(img_type_1)) {// 第一张图片
				// The last character must be a digit, since Integer.valueOf throws on anything
				// else; a value ending in 2 gives type 2.
				type1 = Integer.valueOf(img_type_1.substring(
						img_type_1.length() - 1, img_type_1.length()));
				isAdv = true;
			}

			if (Validator.isEffective(img_type_2)) {// 第二张图片
				type2 = Integer.valueOf(img_type_2.substring(
						img_type_2.length() - 1, img_type_2.length()));
				isAdv = true;
			}

			if (Validator.isEffective(dur)) {// 闪屏时长
				// The duration preference is in seconds, so "3" gives 3000 ms; without it the ad
				// splash lasts 5000 ms.
				startTime = DataConverter.parseInt(dur) * 1000;
			} else {
				startTime = 5000;
			}
			if (MbConstant.DEBUG) {
				Log.e("lucius", "startTime" + startTime);
			}
		} else {// 默认闪屏
			setContentView(R.layout.startup);// 默认闪屏布局
			isAdv = false;
			if (Validator.isEffective(dur)) {// 闪屏时长
				// Same seconds-to-milliseconds conversion; the plain splash defaults to 2000 ms.
				startTime = DataConverter.parseInt(dur) * 1000;
			} else {
				startTime = 2000;
			}
		}
		
		// Drops the window background drawable so the inflated layout alone paints the screen.
		getWindow().setBackgroundDrawable(null);

		instance = this;
		mContext = this;

		imagesNotifyer = new ImagesNotifyer();

		key = "fee_checked";
		app = (MbApplication) getApplication();

		// Created on the UI thread in onCreate, so messages posted from the Timer thread run
		// startNext and view updates on the UI thread; any exception inside is swallowed.
		mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				try {
					super.handleMessage(msg);
					switch (msg.what) {

					case PLAY_BMP:
						break;
					case JUMP_NEXT:
						startNext();
						break;
					case MessageConstant.ImageChanged:// 图片已更新
						imagesNotifyer.UpdateView((String) msg.obj);
						if (MbConstant.DEBUG)
							Log.e("StartupActivity",
									"MessageConstant.ImageChanged");
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
		if (isAdv) {// 广告
			// 两个图片对应的AbleInfo
			ImageAble bimg = new ImageAble();
			ImageAble simg = new ImageAble();

			// Type 1 marks the large image and type 2 the small one; with type1 1 and type2 2,
			// img1 goes to bimg and img2 to simg. Any other pairing leaves both ImageAble objects
			// without a URL.
			if ((1 == type1) && (2 == type2)) {// 图片类型1为大图，图片类型2为小图
				bimg.setImageUrl(img1, 0, false);
				simg.setImageUrl(img2, 0, false);
			} else if ((2 == type1) && (1 == type2)) {// 图片类型1为小图，图片类型2为大图
				bimg.setImageUrl(img2, 0, false);
				simg.setImageUrl(img1, 0, false);
			}
			
			img_adv = (SmartImageAdjustView) findViewById(R.id.img_adv);
			ll_adv = (LinearLayout)findViewById(R.id.ll_adv);
			btn_skip = (Button)findViewById(R.id.btn_skip);
			iv_icon = (ImageView)findViewById(R.id.iv_icon);
			
			int height = HardWare.getScreenHeight(mContext);
			int width = HardWare.getScreenWidth(mContext);
			if (MbConstant.DEBUG) {
				Log.e("jb", "height__" + height + "width___" + width);
			}
			Float ratio;
			float weight;
			ratio = Float.valueOf(height).floatValue()/ Float.valueOf(width).floatValue();
			// Exact float comparison: 800f/480f yields this value, so a 480x800 screen gets weight
			// 5.0, while 720x1280 (about 1.78) gets 4.3.
			if (ratio == (1.6666666666666667f)) {// 宽高比为1.6667的标准手机5.0
				if (MbConstant.DEBUG) {
					Log.e("jb", "5.0");
				}
				weight = 5.0f;// 大图占布局的权重为5.0
			} else {// 其余宽高比的手机4.3
				if (MbConstant.DEBUG) {
					Log.e("jb", "4.3");
				}
				weight = 4.3f;// 大图占布局的权重为4.3
			}
			
			HardWare.setViewLayoutParams(iv_icon, 103.0 / 320.0, 120.0 / 309.0);
			// The weight sets the ad area's share of the parent LinearLayout's space against its
			// sibling views.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT , weight);
			ll_adv.setLayoutParams(param);
			
			
			if (MbConstant.DEBUG) {
				Log.e("jb",
						"宽高比——————" + Double.valueOf(height).doubleValue() / Double.valueOf(width).doubleValue());
			}

			Double ratio1;
			ratio1 = Double.valueOf(height).doubleValue()
					/ Double.valueOf(width).doubleValue();
			
			// Screens with a height-to-width ratio under 3:2 show the small image, e.g. 480x640
			// (1.33); 720x1280 (1.78) shows the large one.
			if (ratio1 < 1.5) {
				if (MbConstant.DEBUG) {
					Log.e("jb", "小图");
				}
				// Only a locally stored file is loaded; when it is absent, no bitmap is set and no
				// tag is registered.
				if (simg.isImageFileExists()) {
					Bitmap bmp = simg.LoadBitmap(new ImageListener(simg));
					// Registers img_adv under the image's toString key, the same key that
					// ImageListener sends, so a later ImageChanged message can refresh this view.
					imagesNotifyer.putTag(simg.toString(), simg, img_adv);
					// A null bitmap leaves img_adv unchanged.
					if (bmp != null) {
						img_adv.setImageBitmap(bmp);
						if (MbConstant.DEBUG)
							Log.e("StartupActivity", "bmp != null");
					} else {
						if (MbConstant.DEBUG)
							Log.e("StartupActivity", "bmp == null");
					}
				} else {
					if (MbConstant.DEBUG)
						Log.e("StartupActivity",
								"!img.isImageFileExists() -- bImage = "
										+ img1);
				}
			} else {
				if (MbConstant.DEBUG) {
					Log.e("jb", "大图");
				}
				if (bimg.isImageFileExists()) {
					Bitmap bmp = bimg.LoadBitmap(new ImageListener(bimg));
					imagesNotifyer.putTag(bimg.toString(), bimg, img_adv);
					if (bmp != null) {
						img_adv.setImageBitmap(bmp);
						if (MbConstant.DEBUG)
							Log.e("StartupActivity", "bmp != null");
					} else {
						if (MbConstant.DEBUG)
							Log.e("StartupActivity", "bmp == null");
					}
				} else {
					if (MbConstant.DEBUG)
						Log.e("StartupActivity",
								"!img.isImageFileExists() -- bImage = "
										+ img2);
				}
			}
			
			setListeners();
			
		} else {
			iv_dist = (MbImageView) findViewById(R.id.iv_dist);// 区域自定义
			iv_welcome = (MbImageView) findViewById(R.id.iv_welcome);
			ll_appinfo = (LinearLayout)findViewById(R.id.ll_appinfo);
			tv_version = (TextView)findViewById(R.id.tv_version);
			tv_version.setText("V5.0.0");
			
			// The app info block stays hidden on the plain splash.
			ll_appinfo.setVisibility(View.GONE);
			loadFlash();
		}

		if (MbConstant.DEBUG)
			Log.e("StartupActivity", "onCreate");

		// Both flags are reset before the timer is armed.
		userStop = false;
		startNewActivity = false;
		timer = new Timer();
		// 闪屏时长结束后跳转
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mainHandler, JUMP_NEXT);
				
			}
		}, startTime);
	}

	
	/**
	 * Loads a festival flash image into iv_welcome only when the start, end and URL preferences
	 * are all set. An isShouldDisplay result of 0 loads the image and registers it for updates. A
	 * result of 1 deletes the local copy and drops info, so startNext has nothing to release. Any
	 * other result keeps info without loading anything.
	 */
	private void loadFlash() {
		String start = MbConfigure.readSharedPreferencesString(context, "startup_stime");
		String end = MbConfigure.readSharedPreferencesString(context, "startup_etime");
		String url = MbConfigure.readSharedPreferencesString(context, "startup_imgurl");
		if (Validator.isEffective(start) && Validator.isEffective(end) && Validator.isEffective(url)) {
			info = new MbFestivalFlashInfo();
			info.setStartTime(start);
			info.setEndTime(end);
			int ret = info.isShouldDisplay();
			if (ret == 0) {// 需要显示
				if (MbConstant.DEBUG) Log.e(TAG, "------has Flash, need show!!!!");
				info.setDirPath(FileManager.getExEternalImagesPath(), FileManager.getRootIn());
				info.setImageUrl(url,0,true);
				info.LoadBitmap(new ImageListener(info));
				imagesNotifyer.putTag(info.toString(), info, iv_welcome);
			} else if (ret == 1) {// 需要删除本地图片
				info.setDirPath(FileManager.getExEternalImagesPath(), FileManager.getRootIn());
				info.setImageUrl(url,0,true);
				info.RemoveLocalImage();
				info = null;
			}
		}
	}

	private void finishAll() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG) Log.d(TAG,"onResume" );
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(MbConstant.DEBUG) Log.e(TAG,"onPause" );
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(MbConstant.DEBUG) Log.e(TAG,"onStop" );
	}

	@Override
	protected void onDestroy() {
		// iv_welcome is only looked up on the non-ad path, so the check limits this to that case;
		// resource 0 clears its drawable.
		if (!isAdv) {//非广告闪屏时清除欢迎图
			iv_welcome.setImageResource(0);
		}
		if(MbConstant.DEBUG) Log.e(TAG,"onDestroy" );
		try{
			// STOP_THREAD is sent only when handler has been set; failures are printed so
			// super.onDestroy still runs.
			if(handler!=null) Message.obtain(handler, STOP_THREAD).sendToTarget();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Consumes every touch that reaches the activity.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(MbConstant.DEBUG) Log.d(TAG, "onKeyDown keyCode="+keyCode);
		// The back key is swallowed, so the splash cannot be left with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs from the timer or from the skip button; the skip button cancels the timer first, so
	 * MainActivity is started once.
	 */
	private void startNext() {
		startNewActivity = true;
		// MainActivity starts only when loadHelp(1) returns false; the flash info is released
		// either way.
		if (!loadHelp(1)) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finishAll();
		}
		
		try{
			// Release errors are printed and ignored so navigation continues.
			if(info!=null) info.Release();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(MbConstant.DEBUG) Log.e(TAG, "user stop, kill 2......");
	}

	private void setListeners() {
		
		btn_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//跳过广告
				// Cancels the timer before posting, so JUMP_NEXT is not sent a second time.
				timer.cancel();
				HardWare.sendMessage(mainHandler, JUMP_NEXT);
			}
		});
		
		img_adv.setOnClickListener(new View.OnClickListener() {//跳转到广告项目地址
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing when no ad URL is stored; otherwise MainActivity receives it
				// as the "url" extra.
				if (Validator.isEffective(url)) {
					startNewActivity = true;
					if (!loadHelp(1)) {
						// The timer is cancelled only on this branch, before MainActivity starts.
						timer.cancel();
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("url",url);
						startActivity(intent);
						finishAll();
					}
					
					try{
						if(info!=null) info.Release();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * Forwards an image-loaded callback to mainHandler as ImageChanged with the image's toString
	 * key, moving the view update onto the UI thread.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(mainHandler,
						MessageConstant.ImageChanged, info.toString());
		}
	}// ImageListener
}
