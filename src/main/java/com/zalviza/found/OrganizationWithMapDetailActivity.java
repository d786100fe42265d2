/*
 * Shows the detail page for one organization, a pharmacy (type 1) or a hospital (type 2, the
 * default), with its text fields and an AMap map. onCreate reads the intent, binds views and click
 * listeners, and registers a Handler with HardWare. For a hospital it then sends a 1099 detail
 * request to the application handler. Replies come back to that Handler: 1099 fills the page
 * through showDetail and draws the markers, 1023 opens the share dialog, and 1210 shows a toast. A
 * pharmacy's data comes from intent extras instead, and onResume shows it. onStart adds the map
 * fragment, and showDetail takes aMap from it when it can.
 */
package com.zalviza.found;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.map.RouteMapActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class OrganizationWithMapDetailActivity extends MbActivity {
	private final String TAG = OrganizationWithMapDetailActivity.class.getSimpleName();
	/**
	 * The same tag is used to add the map fragment in onStart and to look it up in showDetail, so
	 * a restart finds the existing fragment instead of adding a second one.
	 */
	private final String fragmentTag = SupportMapFragment.class.getName();
	/**
	 * The decimal string of hashCode is joined with "@" and a data type or label to form the
	 * MapKey of each request this activity sends.
	 */
	private String mKey;
	private MbTitleBar titleBar;
	private String title;
	
	private TextView tv_name,tv_distance,tv_address;
	
	private LinearLayout lay_tel;
	private TextView tv_tel;
	
    private TextView tv_time;
	private HtmlTextView htv_intro;// 介绍
	
	private RelativeLayout rl_gps;
	private RelativeLayout rl_share;
	// view end
	
	
	private Context mContext;
	/**
	 * Read from the "Id" extra and sent as the "Id" of the detail, share and favorite requests.
	 */
	private String hsid;
	
	/**
	 * For type 1 this is built from intent extras in getData. showDetail replaces it with whatever
	 * it is given, including null.
	 */
	OrganizationInfo organization;
	
	private ProgressDialog pDialog;
	/**
	 * Stays null until showDetail finds the map fragment. After that it is never reassigned.
	 */
	private AMap aMap;
	private Handler handler;
	
	/**
	 * getData overwrites this with the "OrganizationType" extra, which also defaults to 2.
	 */
	int organizationType=2;// 1：药店；2：医院
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		mContext = this;
		setContentView(R.layout.organization_detail);
		mKey=hashCode()+"";
		// getData must run before findViews, which hides the hospital section for type 1, and
		// before the detail request at the end of onCreate.
		getData();
		findViews();
		setListeners();
		
		
		pDialog = new ProgressDialog(this);
        pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Every branch runs inside the try below, so an exception while handling a reply is
		// printed and the message is dropped.
		handler = new Handler() {
            public void handleMessage(Message msg) {
            	super.handleMessage(msg);
            	try{
                switch (msg.what) {
                case MessageConstant.SearchFinished:
                	// 1099 is the detail reply. Any errno other than "0" shows the server message,
                	// or a generic network toast when that message is not effective, and the page
                	// is left unfilled.
                	if(1099 == msg.arg1){
                		BaseInfo mBaseInfo = (BaseInfo) msg.obj;
	    				if(MbConstant.DEBUG)
	    					Log.d(TAG, "errno : " + mBaseInfo.getErrno() + " msg : " + mBaseInfo.getMsg());
	    				if(!mBaseInfo.getErrno().equals("0")){
	    					if(!Validator.isEffective(mBaseInfo.getMsg())){
	    						HardWare.ToastShort(mContext, R.string.NetWorkException);
	    					}else{
	    						HardWare.ToastShort(mContext, mBaseInfo);
	    					}
	    					return;
	    				}
                		// showDetail goes first because it stores organization and may create
                		// aMap, and updatemapOverlays uses both.
                		showDetail((OrganizationInfo) mBaseInfo.getResult());
                		updatemapOverlays();
                	}else if(1023 == msg.arg1){
                		ShareInfo mBaseInfo = (ShareInfo) msg.obj;
                		if(mBaseInfo.getErrno().equals("0")){
    						HardWare.showShareDialog(mContext, null, mBaseInfo, 2,null);//直接显示dialog
    					}else{
    						if(Validator.isEffective(mBaseInfo.getMsg())){
    	    					HardWare.ToastShort(mContext,  mBaseInfo);
    	    				}else{
    	    					HardWare.ToastShort(mContext, R.string.NetWorkException);
    	    				}
    					}
                	}else if(1210 == msg.arg1){
                		BaseInfo mBaseInfo = (BaseInfo) msg.obj;
                		if(mBaseInfo.getErrno().equals("254")){
                			HardWare.ToastShort(mContext,HardWare.getString(mContext, R.string.netwrong));
                		}else{
                			HardWare.ToastShort(mContext, mBaseInfo);
                		}	            			 
                	}
                    break;
                case MessageConstant.SHOW_DIALOG:
                	titleBar.showProgressBar();
                    break;
                case MessageConstant.CLOSE_DIALOG:
                	titleBar.hideProgressBar();
                    break;
                default:
                	break;
                }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
        };
        // Registered under hashCode, which is the same key onDestroy uses to unregister.
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
        // Only a hospital is fetched from the server. A pharmacy is shown entirely from its intent
        // extras.
        if(organizationType==2){
			getHospitalDetail(hsid);
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The transaction is committed even when the fragment already exists and nothing was
		// added. Allowing state loss lets the commit go ahead even after the state has been saved.
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);  
		if(mapFragment == null) {
			mapFragment = new SupportMapFragment();    
			transaction.add(R.id.fl_content, mapFragment, fragmentTag);
		}
		transaction.commitAllowingStateLoss();
	}
	
	private void getData(){
		Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        hsid = intent.getStringExtra("Id");
        organizationType=intent.getIntExtra("OrganizationType",2);
        
        if(organizationType==1){
        	String Name = intent.getStringExtra("Name");
        	String Phone= intent.getStringExtra("Phone");
        	AddressInfo Address=intent.getParcelableExtra("Address");
        	
        	// Creates the model only once, then fills name, phone and address from the extras.
        	if(organization==null){
        		organization=new OrganizationInfo();
        	}
        	organization.setName(Name);
        	organization.setPhone(Phone);
        	organization.setAddress(Address);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		// This runs on every resume, so the page is refilled each time. Once the map fragment can
		// be found, aMap is created and the markers are drawn for type 1.
		if(organizationType==1){
			showDetail(organization);//必须在初初化AMap之后操作 
		}
	    
	}
	
	private void findViews(){
		titleBar=(MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);// 名称
		tv_distance = (TextView) findViewById(R.id.tv_distance);// 距离
		tv_address = (TextView) findViewById(R.id.tv_address);// 地址
		
		//电话
		lay_tel=(LinearLayout)findViewById(R.id.lay_tel);
		TextView tv_icon=((TextView) lay_tel.findViewById(R.id.tv_icon));
		tv_icon.setBackgroundResource(R.drawable.icon_dadianhua);
		tv_tel=(TextView) lay_tel.findViewById(R.id.tv_title);
		
		//门诊部
		LinearLayout ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);// daily 门诊部
		// The hospital-only section is removed for a pharmacy.
		if(organizationType==1){
	    	ll_hospital.setVisibility(View.GONE);
	    	
	    }
		
		// 营业时间
		LinearLayout lay_sale_time = (LinearLayout) findViewById(R.id.lay_sale_time);// daily  营业时间
        
        TextView tv_salTime_icon= (TextView) lay_sale_time.findViewById(R.id.tv_icon);
		tv_salTime_icon.setBackgroundResource(R.drawable.icon_yinye);
		
		MbImageView iv_arrow_sal_time=((MbImageView) lay_sale_time.findViewById(R.id.iv_arrow));
		iv_arrow_sal_time.setVisibility(View.GONE);
        tv_time = (TextView)lay_sale_time.findViewById(R.id.tv_title);// 早8点 -  晚8点
        
        // 简介
        htv_intro = (HtmlTextView) findViewById(R.id.htv_introduce);
        try{
			// If this call fails, the exception is only printed and the intro is still loaded
			// later.
			htv_intro.getSettings().setJavaScriptEnabled(true); //应该添加要显示html所在webview的javscript交互功能
		}catch(Exception e){
			e.printStackTrace();
		}
        
        //导航与分享
        rl_gps = (RelativeLayout) findViewById(R.id.rl_gps);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
	}
	
	private void updatemapOverlays() {
		// The map is cleared so repeated calls do not stack markers. The user's marker comes from
		// AMapUtil.getCurLocation. Without an address, only that marker is drawn and the camera
		// stays where it is.
		aMap.clear();
		// 显示自己定位中心点
		Location curLoc=AMapUtil.getCurLocation();
		LatLng curPoint=new LatLng(curLoc.getLatitude(), curLoc.getLongitude());
		AMapUtil.addMarker(aMap,curPoint,R.drawable.icon_dizhi_wo);

		if(organization!=null && organization.getAddress()!=null){
			AddressInfo Address=organization.getAddress();
			// 显示目标地图
			LatLng organPoint = new LatLng(Address.getLatitude(), Address.getLongitude());
			// The coordinates go to strings and back to doubles. A zero in either one counts as
			// invalid, so the camera falls back to the user's point at zoom 14.
			if(isValidLocation(Address.getLatitude()+"", Address.getLongitude()+"")){
				AMapUtil.addMarker(aMap,organPoint,R.drawable.icon_dizhi_qita);
				// The zoom comes from the distance between the user and the organization, with the
				// camera centred on the organization.
				AMapUtil.moveCamera(aMap, organPoint, AMapUtil.getZoom(DataConverter.GetDistance(curLoc.getLatitude(), curLoc.getLongitude(), Address.getLatitude(), Address.getLongitude())));//以目标地点为中心
			}else{
				AMapUtil.moveCamera(aMap, curPoint,14.0f);
			}
			
		}
		
        
		
	}
	
	private boolean isValidLocation(String latitude,String longitude){
		// Either value parsing to exactly 0.0 makes the location invalid. For example, latitude
		// "31.2" with longitude "0.0" gives false.
		return DataConverter.parseDouble(latitude)!=0.0&&DataConverter.parseDouble(longitude)!=0.0;
	}
	
	private void setListeners(){
		tv_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//拨打电话
				try{
					String tel = organization.getPhone();
					// ACTION_DIAL only opens the dialer with the number filled in. Any failure,
					// such as a null organization, is silently ignored.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));//只启动系统自带电话应用程序界面，不直接拨号
					startActivity(intent);
				}catch(Exception e){}
				
			}
		});
		rl_gps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					
					Location curLoc=AMapUtil.getCurLocation();
					LatLng curPoint = new LatLng(curLoc.getLatitude(), curLoc.getLongitude());
					// Both points are passed to RouteMapActivity as "myLocation" and
					// "tagetLocation". Exceptions, such as one from a null address, are printed
					// instead of opening the route.
					if(organization!=null){
						AddressInfo Address=organization.getAddress();
						LatLng organPoint = new LatLng(Address.getLatitude(), Address.getLongitude());
						if(curPoint != null && organPoint != null){
							if(MbConstant.DEBUG)
								Log.e(TAG, "curPoint = " + curPoint + ", organPoint = " + organPoint);
							Intent intent = new Intent(context,RouteMapActivity.class);
							intent.putExtra("myLocation", curPoint);
							intent.putExtra("tagetLocation", organPoint);
							startActivity(intent);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitShare(hsid);
			}
		});
	}

	/**
	 * Stores result as the current organization even when it is null. aMap is created once, on the
	 * first call that can find the map fragment. Until then only the text is filled in.
	 */
	private void showDetail(OrganizationInfo result) {
		organization=result;
		if(result!=null){
			AddressInfo Address=result.getAddress();
			
			if(MbConstant.DEBUG && Address!=null)
				Log.d(TAG, "phone : " + result.getPhone() + "  name : " + result.getName() + " lat : " + Address.getLatitude() + " long : " + Address.getLongitude());
			
			SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if(MbConstant.DEBUG)
				Log.d(TAG, "mapFragment : " + mapFragment);
			// The map is set up once, and the camera starts at zoom 14 on the organization's
			// address when there is one.
			if(aMap == null && mapFragment != null){
				aMap = mapFragment.getMap();
				AMapUtil.setUpMap(aMap, true, true, false, true, false,false);
				if(Address!=null){
					LatLonPoint point = new LatLonPoint(Address.getLatitude(), Address.getLongitude());
					AMapUtil.moveCamera(aMap, AMapUtil.convertToLatLng(point),14.0f);
				}
			}
			
			
			tv_name.setText(result.getName());
			// A null address leaves the distance and address text empty.
			if(Address!=null){
				tv_distance.setText(Address.getDistanceEN());
				tv_address.setText(Address.getAddress());
			}
			
			// 电话
	        if(Validator.isEffective(result.getPhone())){
	        	tv_tel.setText(result.getPhone());
	        	lay_tel.setVisibility(View.VISIBLE);
	        }else{
	        	lay_tel.setVisibility(View.GONE);
	        }
	        
	        tv_time.setText(result.getOpentime());
	        htv_intro.loadContent(result.getIntro());
		}
		
		// A type 2 page draws its markers from the 1099 handler branch right after this call, so
		// here the markers are drawn only for type 1.
		if(organizationType==1 && aMap!=null)
			updatemapOverlays();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same hashCode key used at registration, so no further replies reach
		// this handler.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		
		if(aMap!=null)
			aMap.clear();
	}

	
	/**
	 * 获取医院详情
	 * @param hsid
	 */
	private void getHospitalDetail(String hsid){
		if(MbConstant.DEBUG)
			Log.d(TAG, "GetHospitalDetail");
		
		// The request asks for DataType 1099 with Type 2 and this activity's handler as callback,
		// and it goes to the application handler as RequireData. The handler's 1099 branch handles
		// the reply.
		MbMapCache mMapCache=new MbMapCache();
		mMapCache.put("MapKey",mKey+"@" + 1099);
        mMapCache.put("Callback",handler);
        mMapCache.put("DataType",1099);
        mMapCache.put("Type",2);//1：药店；2：医院
		mMapCache.put("Id",hsid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mMapCache);
	}
	
	private void commitShare(String hsid){
		if(MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");
		MbMapCache mMapCache=new MbMapCache();
		// Unlike the other requests, the MapKey ends in the literal "CommitShare" instead of the
		// data type number.
		mMapCache.put("MapKey",mKey+"@" +  "CommitShare");
        mMapCache.put("Callback",handler);
        mMapCache.put("DataType",1023);
        mMapCache.put("ColumnType",9);//分享的数据来源为医院
		mMapCache.put("Id",hsid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mMapCache);
	}
	
	private void favorite(String hsid){
		// Builds a 1210 request for hsid, and the handler's 1210 branch shows the result.
		MbMapCache mMapCache=new MbMapCache();
		if(MbConstant.DEBUG)
			Log.d(TAG, "FavoritePost");
		mMapCache.put("MapKey",mKey+"@" + 1210);
		mMapCache.put("DataType",1210);
        mMapCache.put("Callback",handler);
		mMapCache.put("Id",hsid);
		mMapCache.put("ColumnType",9);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mMapCache);
	}
	
}
