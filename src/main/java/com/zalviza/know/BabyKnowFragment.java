/*
 * Builds the know column: it hides the search title bar and tab bar, inflates a publish button and
 * a group-chat button into the pager's middle area, and creates one KnowSectionFragment per
 * section id. startGetSections asks the application handler for section data (type 1045) and then
 * for chat-room data (type 1300). The room reply arrives in onOtherDataTypeSeachFinished, which
 * stores it and decides whether the group-chat button shows. Each section fragment gets a banner
 * listener that installs the banner bar and passes the sheet to AdvertisementManager. Typed text
 * becomes suggestion requests (type 1049), and a search opens KnowListActivity with type 1048.
 */
package com.zalviza.know;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.chat.ChatActivity;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.listener.OnGetBannerFinished;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class BabyKnowFragment extends AbstractMoreColumnFragment {
	
	private final String TAG = "BabyKnowFragment";
	private Context mContext;
	private RoomInfo room;
	private Button btn_groupchat;
	private Button btn_publish;
	/**
	 * Hash code used as the prefix of every "MapKey" sent from here, e.g. "12345@1045".
	 */
	private int mKey = this.hashCode();
	
	@Override
	public void onAttach(Activity activity) {
		if(MbConstant.DEBUG)Log.d(TAG, "onAttach");
		setActTag(6);
		mContext = getActivity();
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCategoryShowType(0);
	}
	
	/**
	 * A null fragment gets no listener; a non-null one must be a BaseFragment, since it is cast.
	 */
	private void setListener(Fragment f){
		if(f!=null){
			((BaseFragment)f).setOnBannerListener(new OnGetBannerFinished(){

				@Override
				public void onGetBannerFinished(BannerSheetInfo sheet) {
					if(MbConstant.DEBUG)Log.d(TAG, "onGetBannerFinished : " + sheet);
					// Each banner reply sets up the shared banner bar and registers it with
					// putBanner before the sheet's adverts are added through the inherited
					// mHandler.
					MbBannerBar bannerbar = getBannerBar();
					bannerbar.init(true,true,false,true,true) ;
					putBanner(15,bannerbar);
					AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler,sheet);
				}
			});
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//隐藏搜索条
		mTitleBar.setVisibility(View.GONE);
		MbViewPagerWithHTabBar viewPager = getViewPagerWithHTabBar();
		viewPager.setHTabBarVisible(View.GONE);
		//初始化按键
		View lay_button = LayoutInflater.from(mContext).inflate(R.layout.know_mid_layout, null);
		btn_publish = (Button) lay_button.findViewById(R.id.btn_publish);
		btn_groupchat = (Button) lay_button.findViewById(R.id.btn_groupchat);
		// The buttons are inflated without a parent and placed in the pager's middle frame.
		viewPager.addView2MidFrameLayout(lay_button);
	
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing does nothing until the category sheet exists; the sheet is sent to
				// PublishPostActivity as JSON under "CategoryJson".
				CategorySheetInfo sheet = getCategroySheet();
				if(sheet != null) {
					Intent intent = new Intent(mContext,PublishPostActivity.class);
					String json = CategorySheetInfo.toJsonString(sheet);
					intent.putExtra("CategoryJson", json);
					mContext.startActivity(intent);
				}
				
			}
		});
		
		btn_groupchat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap does nothing until the type 1300 reply has set room.
				if(room != null) {
					if(MbConstant.DEBUG)Log.d(TAG, "name : " + room.getName() + " suffix : " + room.getSuffix() + " showName : " + room.getShowName());
					// A logged-in user opens ChatActivity with Type 2 and the room's name, suffix
					// and display name; otherwise LoginActivity opens with Type 1 and a toast asks
					// the user to log in.
					if(MbConfigure.isLogined(mContext)) {
						Intent intent2Chat = new Intent(mContext, ChatActivity.class);
						intent2Chat.putExtra("Type", 2);
						intent2Chat.putExtra("RoomName", room.getName());
						intent2Chat.putExtra("RoomSuffix", room.getSuffix());
						intent2Chat.putExtra("RoomShowName", room.getShowName());
						mContext.startActivity(intent2Chat);
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("Type", 1);
						startActivity(intent);
						HardWare.ToastLong(mContext, "请先登录，萌萌哒！");
					}
				}
			}
		});
	}
	
	@Override
	protected int getColumnType() {
		if(MbConstant.DEBUG)Log.d(TAG,"getColumnType");
		return 0;
	}

	@Override
	protected void startGetSections(Handler mHandler) {
		if(MbConstant.DEBUG)Log.d(TAG,"startGetSections");
		MbMapCache extradata = new MbMapCache();
		extradata.put("MapKey", mKey+"@"+ 1045);
		extradata.put("Callback", mHandler);
		extradata.put("DataType", 1045);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, extradata);
		// The chat room is asked for again each time sections are requested.
		getChatRoom();
	}

	@Override
	protected void onViewPageSelected(Fragment newFragment, int position) {
		
	}

	@Override
	protected void onViewPageUnselected(Fragment oldFragment, int position) {

	}

	@Override
	protected Fragment createFragment(String sectionId) {
		if(MbConstant.DEBUG)Log.d(TAG,"createFragment sectionId=" + sectionId);
		Bundle bundle = new Bundle();  
		// SectionId goes into the arguments, and the banner listener is attached before the
		// fragment is returned.
		Fragment f = new KnowSectionFragment();  
		setListener(f);
		bundle.putString("SectionId", sectionId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void getSuggestWord(Handler mHandler2,String keyword){
		if(MbConstant.DEBUG)Log.d(TAG,"getSuggestWord");
		MbMapCache extradata = new MbMapCache();
		extradata.put("MapKey", mKey+"@"+1049);
		extradata.put("Callback", mHandler2);
		extradata.put("DataType", 1049);
		extradata.put("KeyWord", keyword);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, extradata);
	}

	@Override
	protected void onStartSearch(String keyword) {
		// The keyword is passed as "Id" with type 1048, which KnowListActivity renders in
		// onSearchFinished.
		Intent intent = new Intent(getActivity(),KnowListActivity.class);
		intent.putExtra("DataType", 1048);
		intent.putExtra("Id", keyword);
		getActivity().startActivity(intent);		
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {}
    
	
	private void getChatRoom() {
		if (MbConstant.DEBUG) Log.d(TAG, "GetChatRoom");
		MbMapCache extradata = new MbMapCache();
		extradata.put("MapKey", mKey + "@" + 1300);
		extradata.put("Callback", mHandler);
		extradata.put("DataType", 1300);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, extradata);
	}
	
	@Override
	protected void onOtherDataTypeSeachFinished(int dataType, Object info) {
		if (1300 == dataType) {
			// room is stored even when the check fails; then the button is hidden, so it cannot be
			// tapped.
			room = (RoomInfo) info;
			// The button shows only when errno is "0" and the display name passes
			// Validator.isEffective.
			if (room != null && "0".equals(room.getErrno()) && Validator.isEffective(room.getShowName())) {
				btn_groupchat.setText(room.getShowName());
				btn_groupchat.setVisibility(View.VISIBLE);
			} else {
				btn_groupchat.setVisibility(View.GONE);
			}
		}
	}
}
