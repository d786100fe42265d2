/*
 * Shows the mall's brand list as an expandable list, one group per category and one row per brand,
 * beside a vertical letter bar and a search box. startGetData sends a 1399 request to the
 * application handler with mHandler as its callback, and the reply comes back to that handler,
 * which calls showBrandListInfo to bind the categories into ExpandableListViewaAdapter. Brand
 * logos load through ImageListener, which posts the image key back to mHandler so imagesNotifyer
 * can refresh the matching row. Letter taps scroll to the group with that title. Search results
 * filter the last loaded sheet in memory. Tapping a brand opens the product list.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.BrandBaseInfo;
import com.zalviza.mall.model.BrandSheetInfo;
import com.zalviza.mall.model.BrandSheetInfo.BrandExandableInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbVerticalCharacterBar;
import com.zalviza.util.MbVerticalCharacterBar.clickCharacterListenner;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城品牌列表界面
 */
public class MallBrandFragment extends BaseFragment {
	private String TAG = "MallBrandFragment";
	/**
	 * Set from hashCode() in onCreate and joined with 1399 to form the MapKey of each request this
	 * instance sends.
	 */
	private int mKey;
	private Context mContext;
	private Handler mHandler;
	private ExpandableListView mListView;
	private ImagesNotifyer imagesNotifyer;
	private MbVerticalCharacterBar mcharacters;

	/**
	 * Defaults to 1 and is sent as the request's type. Only the value 4 lets said go into the
	 * request.
	 */
	private int mSearchType = 1;
	private String mKeyWords;
	private String mSaid;
	private int mFromType;
	private FrameLayout mFLayoutContent;
	
	/**
	 * When true, tapping a brand finishes the host activity after the product list is started.
	 */
	private boolean needfinish;
	
	// 搜索框
	private LinearLayout lL_search;
	// 搜索关键字
	private TextView tv_search;
	
	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onAttach");
		}
		super.onAttach(activity);
		mContext = this.getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = this.hashCode();

		imagesNotifyer = new ImagesNotifyer();

		// Without arguments the field defaults stay: type 1, null keyword and said, from 0 and
		// needfinish false.
		if (this.getArguments() != null) {
			mSearchType = this.getArguments().getInt("type", 1);
			mKeyWords = this.getArguments().getString("keyword");
			mSaid = this.getArguments().getString("said");
			mFromType = this.getArguments().getInt("from");
			needfinish = this.getArguments().getBoolean("needfinish");
		}

		// Handles both the data reply and image-ready notices on the looper of the thread running
		// onCreate. Any exception while handling is printed and the message is dropped.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 0x00ff0003:
						// Only replies whose arg1 equals the 1399 that startGetData sends as
						// DataType are handled. Errno "0" with a full list shows the list. Errno
						// "0" without a list shows the refresh fail view with the server message,
						// or a network-error text when the message is empty. Any other errno
						// toasts the message and shows the default fail view.
						if (1399 == msg.arg1) {
							hideFailView();
							sheetinfo = (BrandSheetInfo) msg.obj;
							if ("0".equals(sheetinfo.getErrno())) {
								if (sheetinfo != null
										&& sheetinfo.getAllDatas() != null) {
									mcharacters.setVisibility(View.GONE);
									showBrandListInfo(sheetinfo);
								} else {
									String str = Validator
											.isEffective(sheetinfo.getMsg()) ? sheetinfo
											.getMsg() : HardWare
											.getString(mContext,
													R.string.NetWorkException);
									mFLayoutContent.setVisibility(View.GONE);
									mcharacters.setVisibility(View.GONE);
									showFailView(false, true, false,
											R.drawable.img_shuaxin, str);
								}
							} else {
								HardWare.ToastShort(mContext,
										sheetinfo.getMsg());
								showFailView(true);
							}
						}
						break;
					case 0x00ff0004:
						// msg.obj is the toString() key posted by ImageListener, the same key
						// getChildView registered the row's image view under.
						imagesNotifyer.UpdateView((String) msg.obj);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mall_brand_search, container,
				false);
		lL_search = (LinearLayout) view.findViewById(R.id.lL_search);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		mFLayoutContent = (FrameLayout) view.findViewById(R.id.fL_content);
		mcharacters = (MbVerticalCharacterBar) view.findViewById(R.id.lL_characters);
		// Letter taps go to Characterlistener, which scrolls the list to the group with that
		// title.
		mcharacters.showRightCharacters(new Characterlistener(
				mcharacters));
		
		
		ImageTextView failview = (ImageTextView) view.findViewById(R.id.failview);
		// Tapping the fail view shows the spinner again and repeats the request.
		setFailView(failview, new OnClickListener() {
		
		public void onClick(View v) {
		showWaitingView(mContext);
		startGetData();
		}
		});
		// onCreateView starts no request, so the spinner stays until startGetData is called and
		// its reply reaches the handler.
		showWaitingView(mContext);
		setOnlisteners();
		return view;
	}
	
	private void setOnlisteners() {
		lL_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the brand search screen. Its result returns to onActivityResult under
				// request code 41266.
				Intent intent = new Intent(mContext, MallSearchActivity.class);
				//搜索类型品牌
				intent.putExtra("searchtype", 3);
				intent.putExtra("searchhint", getResources().getString(R.string.search_brand_hint));
				startActivityForResult(intent, 41266);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds the request map and hands it to the application handler as a RequireData message. The
	 * reply arrives later at mHandler, which was passed in as the callback.
	 */
	public void startGetData() {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetData");
		}
		// For example, a hash of 12345 gives the key "12345@1399".
		mapArgs.put("MapKey", mKey + "@"
				+ 1399);
		mapArgs.put("DataType", 1399);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("type", mSearchType + "");
		if(Validator.isEffective(mKeyWords)){
			mapArgs.put("keyword", mKeyWords);
		}
		// said is sent only for search type 4 and only when Validator accepts it.
		if(Validator.isEffective(mSaid) && 4 == mSearchType){
			mapArgs.put("said", mSaid);
		}
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}
	
	/**
	 * Turns a letter into a flat list position by walking the categories in order. Each category
	 * before the match adds its header row plus getSize() rows. For example, if the first group
	 * has getSize() 3, the second group's title gives 0 + 3 + 1 = 4. It returns -1 when no title
	 * matches, and 0 when the character is empty or no data is loaded.
	 */
	private int getClickedPosInListview(String character) {
		int result = 0;
		boolean ismatched = false;
		if (Validator.isEffective(character) && sheetinfo != null
				&& sheetinfo.getCates() != null) {
			int count = sheetinfo.getCates().size();
			for (int i = 0; i < count; i++) {
				BrandExandableInfo info = sheetinfo.getCates().get(i);
				if (character.equals(info.getTitle())) {
					return result;
				}
				// These flat positions hold only while every group is expanded, which expandAll
				// and the consuming group-click listener keep in place.
				result += info.getSize() + 1;
			}
			if (!ismatched) {
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * Expands every group so children are visible and the positions computed in
	 * getClickedPosInListview line up with the rows.
	 */
	private void expandAll(){
		if(sheetinfo != null && sheetinfo.getCates() != null){
			int x = sheetinfo.getCates().size();
			for (int i = 0; i < x; i++) {
				mListView.expandGroup(i);
			}
		}
	}

	/**
	 * The last sheet from the server. onActivityResult filters from it and onDestroy releases it.
	 */
	private BrandSheetInfo sheetinfo;
	private ExpandableListViewaAdapter mAdapter;
	/**
	 * Creates the list view and adapter once and reuses them afterwards. The list is re-added as
	 * the only child of the content frame, old image registrations are cleared, and the new groups
	 * are bound and expanded.
	 */
	private void showBrandListInfo(BrandSheetInfo sheetinfo) {
		mcharacters.setVisibility(View.VISIBLE);
		mFLayoutContent.removeAllViews();
		mFLayoutContent.setVisibility(View.VISIBLE);
		if(mListView == null){
			mListView = new ExpandableListView(mContext);
			mListView.setCacheColorHint(R.color.transparent);
			mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
			mListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
			mListView.setDividerHeight(1);
			mListView.setFadingEdgeLength(0);
			if(mAdapter == null){
				mAdapter = new ExpandableListViewaAdapter(getActivity());
			}
			mListView.setAdapter(mAdapter);
		}
		mFLayoutContent.addView(mListView);
		if (imagesNotifyer != null) {
			// Registrations from the previous binding are cleared before getChildView registers
			// the new rows.
			imagesNotifyer.Clear();
		}
		mListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes the tap, so the default expand and collapse does not run
				// and groups stay expanded.
				return true;
			}
		});
		mListView.setVisibility(View.VISIBLE);
		mListView.requestFocus();
		
		mAdapter.setData(sheetinfo.getCates());
		mAdapter.notifyDataSetChanged();
		expandAll();
	}


	/**
	 * Maps the category list onto the expandable list. Each category is a group titled by
	 * getTitle(), and each of its brands is a child row. data may be null until setData is called.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter{
		// 布局加载器
        LayoutInflater inflater;
        //数据
        List<BrandExandableInfo> data;
        // 父层
        Activity activity;
        
        public void setData(List<BrandExandableInfo> brandList){
        	this.data = brandList;
        }
	
		public ExpandableListViewaAdapter(Activity hostActivity) {
			this.activity = hostActivity;
			inflater = LayoutInflater.from(activity);
		}
		
		@Override
		public int getGroupCount() {
			return (data == null || data.size() == 0) ? 0 : data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childrenNum = 0;
			// Out-of-range positions and missing lists count as zero children rather than
			// throwing.
			if (data != null 
					&& data.size() != 0 
					&& groupPosition >= 0
					&& groupPosition < data.size()) {
				List<BrandBaseInfo> list = data.get(groupPosition).getChildInfos();
				childrenNum = (list == null || list.size() == 0) ? 0 : list.size();
			}
			return childrenNum;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (data == null 
					|| data.size() == 0 
					|| groupPosition < 0
					|| groupPosition >= data.size()) {
				return null;
			} 
			else {
				return data.get(groupPosition);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			if (data == null 
					|| data.size() == 0 
					|| groupPosition >= data.size()
					|| groupPosition < 0) {
				
				return null;
			} 
			else {
				List<BrandBaseInfo> list = data.get(groupPosition).getChildInfos();
				if(list == null 
						|| list.size() == 0 
						|| childPosition < 0
						|| childPosition >= list.size()){
					return null;
				}
				return list.get(childPosition);
			} 
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, so the list does not track rows
			// across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View result = null;
			BrandExandableInfo group = (BrandExandableInfo) getGroup(groupPosition);
			if(group == null){
				if(MbConstant.DEBUG){
					Log.e(TAG, "------groupPosition:" + groupPosition +" has no data");
				}
			}
			else{
				// Removes the default expand arrow, since groups cannot collapse here.
				mListView.setGroupIndicator(null);
				MallBrandListGroupHolder holderstore;
				// Recycled group views keep their holder in the tag, so inflation happens only for
				// new views.
				if (convertView == null) {
					convertView = inflater
							.inflate(
									R.layout.mall_brand_expandable_group_item,
									null);
					holderstore = new MallBrandListGroupHolder();
					holderstore.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					convertView.setTag(holderstore);
				} else {
					holderstore = (MallBrandListGroupHolder) convertView.getTag();
				}
				if(Validator.isEffective(group.getTitle())){
					holderstore.tv_name.setText(group.getTitle());
				}
				else{
					// Groups with an empty title show "#".
					holderstore.tv_name.setText("#");
				}
				result = convertView;
			}
			
			return result;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
			final BrandBaseInfo childinfo = (BrandBaseInfo) getChild(groupPosition, childPosition);
			MallBrandListChildHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mall_brand_expandable_child_item, null);
				holder = new MallBrandListChildHolder();
				holder.lL_brand_item = (LinearLayout) convertView
						.findViewById(R.id.lL_brand_item);
				holder.img_brand = (MbImageView) convertView.findViewById(R.id.img_brand);
				holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
				convertView.setTag(holder);
			}else{
				holder = (MallBrandListChildHolder) convertView.getTag();
			}
			// The logo size is reapplied on every bind, so recycled rows get it too.
			HardWare.setViewLayoutParams(holder.img_brand, 0.10625, (double)1);
			if(Validator.isEffective(childinfo.getBrandName())){
				holder.tv_brand_name.setText(childinfo.getBrandName());
			}
			// LoadBitmap returns a bitmap when one is already available. Otherwise the
			// ImageListener fires later, and the view registered here under childinfo.toString()
			// is refreshed through the handler.
			Bitmap bmp = childinfo.LoadBitmap(new ImageListener(childinfo));
			imagesNotifyer.putTag(childinfo.toString(), childinfo,
					holder.img_brand);
			if (bmp != null) {
				holder.img_brand.setImageBitmap(bmp);
			} else {
				// Until the logo arrives a default small image shows.
				holder.img_brand.setImageResource(R.drawable.img_default_small);
			}
			
			holder.lL_brand_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the brand id together with the said and from values this fragment was
					// opened with.
					Intent intent = new Intent(mContext, ProdListActivity.class);
					intent.putExtra("sbid", childinfo.getId());
					intent.putExtra("said", mSaid);
					intent.putExtra("fromtype", mFromType);
					((Activity)MallBrandFragment.this.mContext).startActivity(intent);
					if(needfinish){
						((Activity)MallBrandFragment.this.mContext).finish();
					}
				}
			});
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			//所有孩子都不能点击
			return false;
		}
	}

	static class MallBrandListGroupHolder {
		public TextView tv_name;
	}

	static class MallBrandListChildHolder {
		public MbImageView img_brand;
		public TextView tv_brand_name;
		public LinearLayout lL_brand_item;
	}
	
	/**
	 * Connects an image load to the UI. It posts the item's toString() key to mHandler so
	 * UpdateView runs on the handler's thread, whatever thread calls OnImageUpdate.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(mHandler,
						0x00ff0004, info.toString());
			}
		}
	}

	class Characterlistener extends clickCharacterListenner {

		protected Characterlistener(MbVerticalCharacterBar wccrightcharacterbar) {
			// clickCharacterListenner is an inner class of the bar, so the bar is given as the
			// enclosing instance in this qualified super call.
			wccrightcharacterbar.super();
		}

		@Override
		public void getSelectedCharacter(String selectedCharacter) {
			int pos = getClickedPosInListview(selectedCharacter);
			// -1 means no group has that title, so the list does not move. An empty letter gives 0
			// and scrolls to the top.
			if (pos != -1) {
				mListView.setSelection(pos);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Filters the loaded brands by the returned keyword locally, without a new request.
		if(41266 == requestCode && Activity.RESULT_OK == resultCode){
			String keywords = data.getStringExtra("keyword");
			if(keywords != null){
				tv_search.setText(keywords);
				// The keyword is shown even when no data is loaded, but nothing is filtered then.
				if (this.sheetinfo == null || this.sheetinfo.getAllDatas() == null) {
					return;
				}
				List<BrandBaseInfo> listBrands = this.sheetinfo.getAllDatas();
				List<BrandBaseInfo> selectedListBrands = new ArrayList<BrandBaseInfo>();
				for(BrandBaseInfo info : listBrands){
					// A case-sensitive substring test on the brand name. Brands without a name are
					// skipped.
					if(info.getBrandName() != null && info.getBrandName().contains(keywords)){
						selectedListBrands.add(info);
					}
				}
				// When nothing matches, the current list is left as it is.
				if(selectedListBrands != null && selectedListBrands.size() > 0){
					// The matches go into a new local sheet that shadows the field, so the field's
					// full list is not modified and can be filtered again.
					BrandSheetInfo sheetinfo = new BrandSheetInfo();
					sheetinfo.setAllDatas(selectedListBrands);
					sheetinfo.clearCates();
					mAdapter.setData(sheetinfo.getCates());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the sheet the handler stored.
		if (this.sheetinfo != null) {
			this.sheetinfo.Release();
		}
	}
	
}
