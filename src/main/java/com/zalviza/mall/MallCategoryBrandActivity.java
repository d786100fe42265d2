/*
 * Hosts a category page and a brand page in two stacked frames, switched by two title tabs. Intent
 * extras are copied into one arguments bundle that both fragments receive. The category tab starts
 * selected. Each tab tap shows its frame, hides the other and calls the fragment's startGetData,
 * so the brand list is requested only once its tab is tapped.
 */
package com.zalviza.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.R;

/**
 * 品牌-分类
 */
public class MallCategoryBrandActivity extends MbActivity {
	private final String TAG = "AddressEditActivity";
	
	// 分类title
	private TextView tv_category;
	// 品牌title
	private TextView tv_brand;
	// 分类容器
	private FrameLayout fl_category;
	// 品牌容器
	private FrameLayout fl_brand;
	
	// 返回
	private TextView tv_back;
	
	private Context mContext = this;
	
	private int mSearchType;
	private String mKeyWords;
	private String mSaid;
	private int mFromType;
	private boolean needfinish = false;
	
	private MallCategoryFragment categoryfragment;
	private MallBrandFragment brandfragment;
	
	private String minprice;
	private String maxprice;
	private String pmids;
	private String scid;
	private String sbid;
	private int sortType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults when extras are absent: type 1, from 0, needfinish false and sort 4. The string
		// extras stay null.
		Intent intent = this.getIntent();
		mSearchType = intent.getIntExtra("type", 1);
		mKeyWords = intent.getStringExtra("keyword");
		mSaid = intent.getStringExtra("said");
		mFromType = intent.getIntExtra("from", 0);
		needfinish = intent.getBooleanExtra("needfinish", false);
		minprice = intent.getStringExtra("minprice");
		maxprice = intent.getStringExtra("maxprice");
		pmids = intent.getStringExtra("pmids");
		scid = intent.getStringExtra("scid");
		sbid = intent.getStringExtra("sbid");
		sortType = intent.getIntExtra("sort", 4);
		setContentView(R.layout.mall_category_brand);
		findViews();
		onClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews(){
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		fl_category = (FrameLayout) findViewById(R.id.fl_category);
		fl_brand = (FrameLayout) findViewById(R.id.fl_brand);
		
		// findViews must run after setContentView, because the fragments are added into frames
		// from this layout.
		tv_category.setSelected(true);
		addFragment();
		fl_category.setVisibility(View.VISIBLE);
		fl_brand.setVisibility(View.GONE);
	}
	
	private void addFragment() {
		// After recreation the fragment manager restores fragments into their frames, so existing
		// ones are looked up first and reused instead of added again.
		brandfragment = (MallBrandFragment) getSupportFragmentManager().findFragmentById(R.id.fl_brand);
		categoryfragment = (MallCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_category);
		if (brandfragment != null && categoryfragment != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments get the same bundle. MallBrandFragment reads only type, keyword, said,
		// from and needfinish from it.
		Bundle args = new Bundle();
		args.putInt("type", mSearchType);
		args.putString("keyword", mKeyWords);
		args.putString("said", mSaid);
		args.putInt("from", mFromType);
		args.putBoolean("needfinish", needfinish);
		// 添加过滤所需数据
		args.putString("minprice", minprice);
		args.putString("maxprice", maxprice);
		args.putString("pmids", pmids);
		args.putString("scid", scid);
		args.putInt("sort", sortType);
		// 传递品牌id
		args.putString("sbid", sbid);
		
		brandfragment = new MallBrandFragment();
		brandfragment.setArguments(args);
		transaction.add(R.id.fl_brand, brandfragment);
		categoryfragment = new MallCategoryFragment();
		categoryfragment.setArguments(args);
		transaction.add(R.id.fl_category, categoryfragment);
		try{
			// Allows the commit even after the activity state has been saved. Any exception is
			// printed and the fragments are then not added.
			transaction.commitAllowingStateLoss();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void onClickListeners() {
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category.setSelected(true);
				tv_brand.setSelected(false);
				fl_category.setVisibility(View.VISIBLE);
				fl_brand.setVisibility(View.GONE);
				// Each tap repeats the request, so returning to a tab reloads its data.
				categoryfragment.startGetData();
			}
		});
		
		tv_brand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category.setSelected(false);
				tv_brand.setSelected(true);
				fl_category.setVisibility(View.GONE);
				fl_brand.setVisibility(View.VISIBLE);
				brandfragment.startGetData();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
