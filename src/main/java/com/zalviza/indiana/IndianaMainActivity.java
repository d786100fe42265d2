/*
 * Hosts an IndianaFragment in fl_content_indiana under a title bar with a back button and a search
 * button. On recreation it reuses the fragment restored by the FragmentManager instead of adding a
 * second one. Search opens MallSearchActivity with searchtype 5. A non-empty keyword returned from
 * it replaces the fragment with a new one whose arguments carry "keyword". The casts to
 * BaseFragmentActivity require this activity to be one.
 */
package com.zalviza.indiana;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.mall.MallSearchActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.Validator;

public class IndianaMainActivity extends MbActivity{
	
	private static String TAG = "IndianaMainActivity";
	
	private Context mContext = this;
	
	private MbTitleBar mTitleBar;
	
	private Fragment fragment;
	
	private String mKeyWord;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		
		setContentView(R.layout.fragment_indiana);
		
		findViews();
		
		// After recreation the manager already holds the fragment, so it is only looked up here.
		if(null != savedInstanceState){
			fragment = ((BaseFragmentActivity)mContext).getSupportFragmentManager().findFragmentById(R.id.fl_content_indiana);
		}
		if(null == fragment)
			addFragment();
		
		setListener();
	}

	private void findViews() {
		mTitleBar = (MbTitleBar)findViewById(R.id.titlebar);
	}

	private void setListener() {
		mTitleBar.setTitle(HardWare.getString(mContext, R.string.one_indiana));
		mTitleBar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleBar.setRightOperation("", R.drawable.icon_chazhao_da);
		mTitleBar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MallSearchActivity.class);
				intent.putExtra("searchtype", 5);
				startActivityForResult(intent, 41288);
			}
		});
	}
	
	/**
	 * Detaches any current fragment and adds a fresh one to the same container in a single
	 * transaction.
	 */
	private void addFragment(){
		FragmentTransaction ft = ((BaseFragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
		if(null!=fragment){
			ft.detach(fragment);
			fragment = null;
		}
		fragment = new IndianaFragment();
		// The first fragment has no arguments; only a returned search keyword adds them.
		if(Validator.isEffective(mKeyWord)){
			Bundle bundle = new Bundle();
			bundle.putString("keyword", mKeyWord);
			fragment.setArguments(bundle);
		}
		ft.add(R.id.fl_content_indiana, fragment);
		try {
			// Allowing state loss lets the commit run after onSaveInstanceState, for example when
			// returning from search; any other exception is printed.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled search or an empty keyword leaves the current fragment in place.
		if(41288 == requestCode){
			if(RESULT_OK == resultCode){
				mKeyWord = data.getStringExtra("keyword");
				if(Validator.isEffective(mKeyWord))
					addFragment();
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
}
