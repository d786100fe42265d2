/*
 * Lets the user pick a region by drilling down from a province list to cities and divisions, or by
 * keyword search or the located city, and returns the chosen region's id and address text to the
 * caller. Every lookup is posted to the application handler as a map holding a DataType code, a
 * per-instance MapKey and this activity's handler as Callback. Replies come back as SearchFinished
 * messages whose arg1 repeats that code. curRegion holds the level on screen and is replaced on
 * each list click, so its type decides the next request, while RegionTotalName builds up the
 * address as levels are picked.
 */
package com.zalviza.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.city.RegionInfo.RegionType;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.map.AMapUtil;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CitySettingsActivity extends MbActivity {

	public MbTitleBar titleBar;
	private static final String TAG = "CitySettingsActivity";
	private Context mContext = this;
	private FrameLayout contentLayout;
	private LinearLayout lay_title,lay_gps;
	private TextView tv_search,tv_gps;
	private AutoCompleteTextView atv_search;
	private MbListAdapter mListAdapter;
	private ListView mListView;
	/**
	 * Level currently on screen; showRegionList stores each loaded list as its sub-list, and
	 * backRegion rewrites its type and name in place to move up.
	 */
	private RegionInfo curRegion;
	private ImagesNotifyer imagesNotifyer;
	private String mKey;
	private Handler handler ;
	/**
	 * Address text returned as the Address extra; seeded with a province or located city name and
	 * extended with each city or division name picked below it.
	 */
	private String RegionTotalName;
	private boolean isSearchRegion;// true after a keyword search until a region is selected
	/**
	 * Level at which a loaded list is submitted instead of shown: showRegionList calls
	 * selectedRegion once curRegion's type equals this, or at City for a municipality. Comes from
	 * the EndType extra, Division when absent.
	 */
	private int endType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG){
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.city_settings);
		mKey = hashCode()+"";
		imagesNotifyer = new ImagesNotifyer();
		getData();
		findViews();
		setListener();
		// Created before getAllRegion and getProvince run below, because every request carries
		// this handler as its Callback; the click listeners set up earlier only read it when
		// tapped.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Exceptions, including a ClassCastException from an unexpected msg.obj, are
				// printed and dropped, so a bad reply leaves the screen as it was.
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged: // image updated
						imagesNotifyer.UpdateView((String) msg.obj);
						if(mListAdapter!=null)
							mListAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SearchFinished: // search finished
						if(MbConstant.DEBUG) Log.d(TAG, "SearchFinished DataType : "+msg.arg1);
						// arg1 is the DataType the request was sent with; the search reply (1162)
						// carries the list itself, while the other list replies wrap it in a
						// BaseInfo.
						switch(msg.arg1){
						case 1162: {
							List<RegionInfo> mList = (List<RegionInfo>) msg.obj;
							showRegionList(mList);
							break;
						}
						case 1164:{
							BaseInfo mInfo = (BaseInfo) msg.obj;
							// Only errno "0" closes the screen; any other errno leaves it open
							// with no message.
							if(mInfo.getErrno().equals("0")){
								isSearchRegion = false;
								RegionInfo info = (RegionInfo) mInfo.getResult();
								Intent intent = new Intent();
								// Ctid comes from the reply's result rather than curRegion, while
								// Address is the text built up locally.
								intent.putExtra("Ctid", info.getId());
								intent.putExtra("Address", RegionTotalName);
								setResult(RESULT_OK, intent);
								finish();
							}
							break;
						}
						case 1161:{
							if(MbConstant.DEBUG)Log.d(TAG, "getAllRegion end!");
							break;
						}
						case 1158:
						case 1159:
						case 1160:
						case 1163:{
							BaseInfo mInfo = (BaseInfo) msg.obj;
							showRegionList((List<RegionInfo>)mInfo.getResult());
							break;
						}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					// Reply to the locating started from the GPS row; the city name replaces the
					// prompt, so the next tap on the row looks that city up.
					case MessageConstant.LocationMsg.AddrParseSuccessed: // location finished
						AMapLocation location = (AMapLocation)msg.obj;
						if(location!=null){
							tv_gps.setText(location.getCity());
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode(); onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		getAllRegion();
		getProvince();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG){
			Log.e(TAG, "onResume");
		}
	}

	/**
	 * Starts curRegion at the level from the RegionType extra (Contry when absent) with the
	 * generic area title; its id stays unset until a list item or the located city replaces it.
	 */
	private void getData() {
		if(curRegion == null)
			curRegion = new RegionInfo();
		int type = getIntent().getIntExtra("RegionType", RegionType.Contry);
		endType = getIntent().getIntExtra("EndType", RegionType.Division);
		curRegion.setType(type);
		curRegion.setName(HardWare.getString(mContext,R.string.area));
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext,R.string.area));
		lay_title = (LinearLayout) findViewById(R.id.lay_title);
		atv_search = (AutoCompleteTextView) findViewById(R.id.et_input_key);
		atv_search.setHint(R.string.search_city);
		tv_search = (TextView) findViewById(R.id.tv_search);
		lay_gps = (LinearLayout) findViewById(R.id.lay_gps);
		tv_gps = (TextView) findViewById(R.id.tv_title);
		String city = AMapUtil.getInstance(mContext).getLocationCity();
		// With no cached city the row shows the prompt text, which the row's click handler
		// compares against to decide whether to start locating.
		if(!Validator.isEffective(city)){
			tv_gps.setText(HardWare.getString(mContext,R.string.open_gps_please));
		}else{
			tv_gps.setText(city);
		}
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
	}

	private void setListener() {
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				backRegion();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String key = atv_search.getText().toString();
				// An empty key only shows a toast and sends nothing.
				if(!Validator.isEffective(key)){
					HardWare.ToastShort(mContext, R.string.please_input);
				}else{
					InputMethodManager inputManager = (InputMethodManager) 
							mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.hideSoftInputFromWindow(atv_search.getWindowToken(), 0);
					SearchRegion(key );
					// Stays set until a 1164 reply with errno "0"; while set, city and division
					// picks take their address from DataProvider instead of appending.
					isSearchRegion = true;
				}
			}
		});
		lay_gps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String gps = tv_gps.getText().toString();
				if(!gps.equals(HardWare.getString(mContext,R.string.open_gps_please))){
					RegionInfo region = DataProvider.getInstance(mContext).getCityByName(gps);
					if(MbConstant.DEBUG)Log.e(TAG, "region : "+region);
					// A located name with no matching city falls back to the province list.
					if(region!=null){
						curRegion = region;
						RegionTotalName = curRegion.getName();
						if(MbConstant.DEBUG)Log.e(TAG, "id : "+curRegion.getId());
						getDivision(curRegion.getId());
					}else{
						getProvince();
					}
				}else{
					// The located city arrives later as AddrParseSuccessed; the province list is
					// loaded meanwhile.
					AMapUtil.getInstance(mContext).startLocationRunnable(mContext);
					getProvince();
				}
			}
		});
	}
	
	/**
	 * Installed on each showRegionList call; each click replaces curRegion with the tapped item,
	 * so showRegionList later compares endType against that item's type.
	 */
	private void setListListener() {
		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mListAdapter != null&&mListAdapter.getData()!=null) {
						List<Object> data = mListAdapter.getData();
						curRegion = (RegionInfo) data.get(position);
						int type = curRegion.getType();
						if(MbConstant.DEBUG)Log.d(TAG, "jump to type : "+curRegion.getType());
						// A country-level item only resets its title and sends no request.
						if(type == RegionType.Contry){
							curRegion.setType(type);
							curRegion.setName(HardWare.getString(mContext,R.string.area));
						}else if(type == RegionType.Province){
							// A province name restarts the address, so a province picked after
							// going back drops the old prefix.
							getCityOrDivision(curRegion.getId());
							RegionTotalName = curRegion.getName();
						}else if(type == RegionType.City){
							getDivision(curRegion.getId());
							// Names equal to this escaped literal are not appended to the address.
							if(!curRegion.getName().equals("\u5168\u90e8"))
								RegionTotalName += curRegion.getName();
							// A search hit is picked without the province step that seeds
							// RegionTotalName, so the full address is fetched from DataProvider
							// instead.
							if(isSearchRegion){
								RegionTotalName = DataProvider.getInstance(mContext).
										getAddressByRegion(mContext, curRegion);
							}
						}else if(type == RegionType.Division){
							if(!curRegion.getName().equals("\u5168\u90e8"))
								RegionTotalName += curRegion.getName();
							if(isSearchRegion){
								RegionTotalName = DataProvider.getInstance(mContext).
										getAddressByRegion(mContext, curRegion);
							}
							if(MbConstant.DEBUG)Log.d(TAG, "selected region : id = "+curRegion.getId()+
									"  parentId = "+curRegion.getParentId() +" type = "
									+curRegion.getType()+" name = "+curRegion.getName() +
									RegionTotalName);
							// Division is the deepest level, so a division pick submits at once
							// whatever endType is.
							selectedRegion(curRegion);
						}
					}
				}
			});
		}
	}

	private void showRegionList(List<RegionInfo> mList) {
		if(MbConstant.DEBUG)Log.d(TAG, "cur type : "+curRegion.getType()+" endType : "+endType);
		curRegion.setSubList(mList);
		// Example with endType City: tapping a province sends 1159 and its reply finds curRegion
		// at Province, so the city list is shown; tapping a city sends 1160 and that reply finds
		// City and submits.
		if(curRegion.getType() == endType
				||(endType==RegionType.City&&curRegion.isMunicipality())){
			selectedRegion(curRegion);
		}else {
			if(curRegion.getType()==RegionType.Contry){
				lay_title.setVisibility(View.VISIBLE);
			}else{
				lay_title.setVisibility(View.GONE);
			}
			titleBar.setTitle(curRegion.getName());
			// A null list hides the content and shows the failure view; an empty list still builds
			// an empty ListView.
			if (mList == null){
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			}else {
				hideFailView();
				contentLayout.removeAllViews();
				// The ListView and adapter are created once and reused; later replies only swap
				// the adapter's data.
				if (mListView == null)
					mListView = new ListView(mContext);
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setVerticalFadingEdgeEnabled(false);
				mListView.setCacheColorHint(0xffffffff);
				mListView.setDividerHeight(1);
				setListListener();
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(mListView, LayoutInflater
							.from(mContext), handler, imagesNotifyer,
							68, true, mContext);
				}
				mListAdapter.setData(mList);
				mListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				contentLayout.addView(mListView);
				contentLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Moves up one level by rewriting curRegion and requesting the parent list; at country or
	 * division level, or with no curRegion, it closes the screen with no result.
	 */
	private void backRegion() {
		if(curRegion != null){
			int type = curRegion.getType();
			if(MbConstant.DEBUG)Log.d(TAG, "back from type : "+type);
			if(type == RegionType.City){
				List<RegionInfo> subList = curRegion.getSubList();
				// With a null or empty sub-list nothing happens, so the back press is consumed and
				// the screen stays.
				if(subList != null&&subList.size()>0){
					// Reads the last entry: index 0 is the "all" row, so with divisions this is a
					// real one, and a list with one entry reads that entry.
					RegionInfo city = curRegion.getSubList().get(subList.size() - 1);
					RegionInfo cityInfo = CityDataHelper.getInstance(mContext)
							.GetCityInfoById(city.getParentId());
					// A municipality has no province above it, so going back from it returns to
					// the country level and clears the address.
					if(cityInfo.isMunicipality()){
						curRegion.setType(RegionType.Contry);
						curRegion.setName(HardWare.getString(mContext,R.string.all_over_country));
						RegionTotalName = "";
					}else{
						curRegion.setType(RegionType.Province);
						curRegion.setName(CityDataHelper.getInstance(mContext).
								getProvinceNameByCityId(cityInfo.getId()));
						RegionTotalName = curRegion.getName();
					}
					// The parent list comes back as reply 1163 and is shown under the level and
					// title set just above.
					getCityOrProvince(city.getId());
				}
			}else if(type == RegionType.Province){
				curRegion.setType(RegionType.Contry);
				curRegion.setName(HardWare.getString(mContext,R.string.all_over_country));
				getProvince();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Sends the system back key through the same level-by-level navigation as the title bar's left
	 * button.
	 */
	public void onBackPressed() {
		backRegion();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate under the same hashCode key.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	/**
	 * Its 1161 reply is only logged by the handler; nothing on screen depends on it.
	 */
	private void getAllRegion() {
		if(MbConstant.DEBUG)Log.d(TAG, "getAllRegino");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1161);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1161);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	/**
	 * The raw key goes under Name; the reply is a plain List of RegionInfo, unlike the
	 * BaseInfo-wrapped list replies.
	 */
	private void SearchRegion(String key) {
		if(MbConstant.DEBUG)Log.d(TAG, "SearchRegion");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1162);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1162);
		mCache.put("Name", key);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	private void getProvince() {
		if(MbConstant.DEBUG)Log.d(TAG, "GetProvince");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1158);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1158);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	/**
	 * Id is the tapped province; the reply comes back as 1159 and is shown by showRegionList.
	 */
	private void getCityOrDivision(String pid) {
		if(MbConstant.DEBUG)Log.d(TAG, "GetCityOrDivision");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1159);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1159);
		mCache.put("Id", pid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	/**
	 * Called only from backRegion with a city's id, to list the level above that city.
	 */
	private void getCityOrProvince(String cid) {
		if(MbConstant.DEBUG)Log.d(TAG, "GetCityOrProvince");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1163);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1163);
		mCache.put("Id", cid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	/**
	 * Called with a city id, from a list click or from the located city.
	 */
	private void getDivision(String cid) {
		if(MbConstant.DEBUG)Log.d(TAG, "GetDivision");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1160);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1160);
		mCache.put("Id", cid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mCache);
	}
	
	/**
	 * Its 1164 reply sets the activity result and closes the screen.
	 */
	private void selectedRegion(RegionInfo info) {
		if(MbConstant.DEBUG)Log.d(TAG, "SelectedRegion");
		MbMapCache mCache = new MbMapCache();
		mCache.put("MapKey", mKey + "@" + 1164);
		mCache.put("Callback", handler);
		mCache.put("DataType", 1164);
		// a municipality is submitted as its first city entry
		if(info.isMunicipality()){
			List<RegionInfo> cities = new ArrayList<RegionInfo>();
			CityDataHelper.getInstance(mContext).getCitysInfo(info.getId(), cities);
			info = cities.get(0);
		}
		mCache.put("RegionInfo", info);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mCache);
	}
}
