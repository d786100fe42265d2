/*
 * Shows one friend's diary as a paged, pull-to-refresh list under a banner of baby cover images.
 * onCreate reads the friend id from the launching intent, builds the views, creates a Handler,
 * registers it with HardWare under this instance's hash code and asks for page 1. getFriendDiary
 * posts each request to the application handler and passes the Handler along as the callback.
 * Replies come back as SearchFinished messages of data type 1223, and the agent's data becomes the
 * shared sheet that both the list and the banner read. The banner's selected index is kept in
 * curBaby and used to pick a baby from that sheet.
 */
package com.zalviza.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.DiarySheetInfoAgent;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.DiarySheetInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class FriendDiaryDetailActivity  extends MbActivity {
	private String TAG="FriendDiaryDetailActivity";
	private Context mContext;
	private DiarySheetInfo sheet;

	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;
	private FrameLayout contentLayout;
	

	private Handler handler;
	/**
	 * Instance hash code as text; getFriendDiary joins it with the data type to form each
	 * request's MapKey, so a hash of 12345 gives "12345@1223".
	 */
	private String key;
	private ImagesNotifyer imagesNotifyer;
	

	private MbTitleBar titlebar;
	private MbBannerBar bb_backgroud;
	/**
	 * Index of the banner slot last reported by onSelected, or -1 before any selection; it indexes
	 * sheet.getBabys(), which has one entry per banner image.
	 */
	private int curBaby=-1;
    private FrameLayout fl_baby;
    
    private ImageCircleView icv_head;
    
    private TextView tv_name;
    
    /**
     * Friend id from the launching intent's "Id" extra; it is sent with every page request and
     * passed on to UserCenterActivity.
     */
    private String furid;

	
	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.baby_diary);
		mContext = this;
		key = ""+hashCode();
		this.imagesNotifyer = new ImagesNotifyer();
		furid=this.getIntent().getStringExtra("Id");
		findViews();
		setListeners();
		// The Handler must exist before registration and before the first getFriendDiary call,
		// because that call stores this reference in the request as its callback.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (MbConstant.DEBUG) {
							Log.d(TAG,
									"get message showResult datatype : "
											+ msg.arg1);
						}
						switch (msg.arg1) {
						// Only replies of data type 1223 are handled here; msg.obj carries the key
						// used to look up the agent that holds the reply.
						case 1223:
							DiarySheetInfoAgent agent = DataProvider
									.getInstance(mContext)
									.getDiarySheetInfoAgent((String) msg.obj);
							DiarySheetInfo sheetInfo = (DiarySheetInfo) agent
									.getCurData();
							// Only an error code of "0" replaces sheet; on failure the previous
							// sheet stays and a toast shows the server message, or a generic
							// network error when that message is empty.
							if (sheetInfo.getErrcode().equals("0")) {
								sheet = sheetInfo;
								showListViewContent(sheetInfo,
										agent.hasError());
								showBabyCovers();
							} else {
								if (Validator.isEffective(sheetInfo
										.getMessage())) {
									HardWare.ToastShort(mContext,
											sheetInfo.getMessage());
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							}
							break;
						}
						break;
					// msg.obj is the image key, and imagesNotifyer refreshes the views registered
					// under that key.
					case MessageConstant.ImageChanged:
						String key = (String) msg.obj;
						imagesNotifyer.UpdateView(key);
						break;
					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// Empty until the first page arrives; the covers and the click handlers read the loaded one.
		if (this.sheet == null)
			this.sheet = new DiarySheetInfo();
		// Registered under hashCode(); onDestroy unregisters with the same value.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		getFriendDiary(furid,"1");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onPause");
	}

	private void findViews() {

		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity((Activity) this.mContext);
		titlebar.setTitle(HardWare.getString(this.mContext,R.string.friend_diary));
		
		bb_backgroud = (MbBannerBar) this.findViewById(R.id.bannerbar);
		bb_backgroud.init(true, true, false, true, false);
		bb_backgroud.setCallback(callback);
		
		icv_head=(ImageCircleView)findViewById(R.id.icv_head);
		
		tv_name=(TextView)findViewById(R.id.tv_name);
		
		contentLayout = (FrameLayout) this.findViewById(R.id.fl_content);
		this.findViewById(R.id.pull_refresh_scrollview).setVisibility(View.GONE);
		
	}
	private void setListeners() {
		// Tapping the avatar opens the friend's user center with the same id this screen was
		// opened with.
		icv_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				Intent intent=new Intent(FriendDiaryDetailActivity.this.context,UserCenterActivity.class);
				intent.putExtra("Id", furid);
				FriendDiaryDetailActivity.this.context.startActivity(intent);
			}
			
		});
	}
	private void setListListener() {

		// Opens the tapped diary in DiaryDetailActivity with Type 1; taps do nothing while sheet
		// or its baby list is null.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int arg2,
					long arg3) {
				if (sheet != null) {
					List<UserInfo> list = sheet.getBabys();
					if (list != null) {
						UserInfo dInfo = (curBaby >= 0 && curBaby < list.size()) ? list.get(curBaby) : null;
						Intent i = new Intent(mContext,
								DiaryDetailActivity.class);
						i.putExtra("Type", 1);
						i.putExtra("Id", ((DiaryInfo) adapter.getItemAtPosition(arg2)).getId());
						startActivity(i);
					}
				}

			}
		});
		// Pulling down reloads page "1"; load-more requests the page number the list view
		// supplies, sent as text, so 2 becomes "2".
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getFriendDiary(furid,"1");
			}
			@Override
			public void onGetPageData() {
			}

			@Override
			public void onMore(int nextPageNum) {
				getFriendDiary(furid,nextPageNum+"");
			}
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
	
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {

		@Override
		public void onFlipEnd(MbBannerBar flippter) {

		}

		@Override
		public void onClick(MbBannerBar flippter, View v, int flipIndex) {
			// Opens the album of the baby in the current banner slot; a null or empty baby list
			// shows a toast instead.
			Intent i = new Intent(mContext, DiaryAlbumActivity.class);
			List<UserInfo> lists = sheet.getBabys();
			if (lists != null && lists.size() > 0) {
				i.putExtra("Id", lists.get(curBaby).getUserId());
				mContext.startActivity(i);

			} else {
				HardWare.ToastLong(mContext,
						getString(R.string.album_error_tips));
			}
		}

		@Override
		public void onSelected(MbBannerBar flippter, View v, int flipIndex) {
			curBaby = flipIndex;
			
			// The header avatar and name follow the banner only when no usable friend id came with
			// the intent.
			if(!Validator.isEffective(furid)){
				List<UserInfo> lists = sheet.getBabys();
				UserInfo lu=lists.get(curBaby);
				if (MbConstant.DEBUG)
					Log.d(TAG, "onSelected lubid : "+lu.getLubid());
				ImageAble img=lu.getAvatar();
				if(img!=null){
					// Binds the header view to the avatar key and refreshes it at once; later
					// ImageChanged messages for that key refresh it again.
					imagesNotifyer.putTag(img.toString(), img, icv_head);
					
					imagesNotifyer.UpdateView(img.toString());
				}
				tv_name.setText(lu.getName()+"\n"+lu.getBabyAge());
				if(fl_baby!=null && fl_baby.getVisibility()!=View.VISIBLE){
					fl_baby.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public int getFlipTime(MbBannerBar flippter, int flipIndex) {
			return 5;
		}

	};
	/**
	 * 设置轮播背景图，如果为空那么显示默认图片
	 * 
	 * @param lists
	 */
	private void setFlipperImage(boolean isLoginUser, List<ImageAble> lists) {

		// If the stored scale has a zero side, HardWare.getSquareScale with factor 0.7 supplies
		// the size instead; only the height, scales[1], is applied to the banner.
		int[] scales = ImagesManager.getScale(23);
		if (scales[0] == 0 || scales[1] == 0)
			scales = HardWare.getSquareScale(mContext, 0.7);

		// Clearing first drops the earlier slots, so the banner shows exactly the list passed in.
		bb_backgroud.clear();
		bb_backgroud.setFlipperHeight(scales[1]);

		bb_backgroud.setImageList(lists);

		bb_backgroud.setFixBottomContentVisibility(View.GONE);
		bb_backgroud.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bb_backgroud.loadBannerWithDefaultResId(R.drawable.bg_rijitu);
	}
	
	private void showBabyCovers() {

		List<UserInfo> babys = sheet.getBabys();
		List<ImageAble> lists = new ArrayList<ImageAble>();
		// One image per baby, in list order, so a banner index is also an index into getBabys().
		for (int i = 0; i < babys.size(); i++) {
			UserInfo lu = babys.get(i);
			if (MbConstant.DEBUG)
				Log.d(TAG, "name : " + lu.getName() + "  cover : "+lu.getCover());
			ImageAble img = lu.getCover() != null ? lu.getCover() : new ImageAble();
			// Missing covers and covers with no usable URL get the default diary background so
			// each slot still shows a picture.
			if (!Validator.isEffective(img.getImageUrl())) {
				img.setDrawableResid(R.drawable.bg_rijitu);
			}
			lists.add(img);
		}
		setFlipperImage(false, lists);
	}
	private void showListViewContent(DiarySheetInfo sheetInfo, boolean err) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "list : " + sheetInfo.getDatas());
		}
		// Old content is removed on each reply. The list view and adapter are created once and
		// reused, so setListListener runs only when the list view is first built.
		contentLayout.removeAllViews();
		if (sheetInfo != null && sheetInfo.getSize() > 0) {
			if (mListView == null) {
				mListView = new PullRefreshListView(this.mContext, 10,true,false);
				mListView.setDivider(this.getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setDivider(null);
				mListView.setVerticalScrollBarEnabled(false);
				setListListener();
			}
			if (mListAdapter == null) {
				mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler,
						imagesNotifyer, 50,true, this.mContext);
			}
			mListView.setAdapter(mListAdapter);
			mListView.setVerticalScrollBarEnabled(false);
			mListAdapter.notifyDataSetChanged();
			contentLayout.addView(mListView);
			contentLayout.setVisibility(View.VISIBLE);
			// setData hands the page to the list view, and onComplete ends its refresh or
			// load-more state, passing whether the agent reported an error.
			mListView.setData(sheetInfo);
			mListView.onComplete(err);
		} else {
			// An empty page shows the failure view with the server message and no toast.
			showFailViewNoToast(err, sheetInfo.getMessage());
		}
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
		if (MbConstant.DEBUG)
			Log.d(TAG, "  onDestroy");
		if(bb_backgroud!=null){
			bb_backgroud.close();
		}

		// The handler reference is dropped and unregistered from HardWare with the same hashCode()
		// key used in onCreate.
		handler = null;
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	private void getFriendDiary(String furid,String page) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetFriendDiary");
		MbMapCache map = new MbMapCache();
		// DataType 1223 is the value the handler matches in msg.arg1, and Callback carries this
		// screen's handler with the request.
		map.put("MapKey", key + "@" + 1223);
		map.put("Callback", handler);
		map.put("Id", furid);
		map.put("PageNum", page);
		map.put("DataType", 1223);
		HardWare.sendMessage(
				MbApplication.getHandler(),
				MessageConstant.RequireData, map);
	}
}
