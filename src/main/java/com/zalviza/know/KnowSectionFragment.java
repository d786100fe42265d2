/*
 * Shows a paged list of posts in one section and reloads it when asked. Each load builds a request
 * map with this fragment's key, data type 1046, its own handler and a page number, and sends that
 * map to the application handler. Replies come back to mHandler as SearchFinished messages. The
 * handler then reads the agent's current sheet and passes it to showContent, which either shows
 * the fail view or builds a pull-to-refresh list around a shared adapter. Image updates arrive as
 * ImageChanged messages and go to imagesNotifyer, and onDestroy frees the agent stored under mKey.
 */
package com.zalviza.know;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.PostSheetInfoAgent;
import com.zalviza.know.model.PostInfo;
import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

/**
 * 孕育板块内页
 * @ClassName: KnowSectionFragment
 */
public class KnowSectionFragment extends BaseFragment implements StartGetDataListener{
	
	private String TAG = "KnowSectionFragment";
	/**
	 * Set from toString() in init, so each instance has its own string. It tags every request this
	 * fragment sends and names the agent that onDestroy frees.
	 */
	private String mKey;
	private Handler mHandler;
	private MbListAdapter listAdapter;
	private String mSectionId;
	private FrameLayout fL_contents;
	private ImagesNotifyer imagesNotifyer;
	private Context mContext;
	private PullRefreshListView pull_refresh_listview;
	/**
	 * Set true by startGetData() and set back to false when a 1046 reply arrives, so onCreateView
	 * skips the first request while one is still marked as pending.
	 */
	private boolean isRequestedData = false;
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		// The flag is cleared before reloading, so a single publish leads to only one reload of
		// page 1 across later onStart calls.
		if(MbConfigure.getHasPostPublish(mContext)){
			MbConfigure.setHasPostPublish(mContext, false);
			startGetData(1, mSectionId);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG) Log.e(TAG, "onCreate");
		// init must run first because it reads SectionId from the arguments and creates the
		// notifier that the handler and adapter use.
		init();	
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch(msg.what){
					case MessageConstant.SearchFinished:
						// Only replies of type 1046, the type startGetData sends, are handled
						// here; msg.obj holds the key used to look up the agent.
						if(1046 == msg.arg1){
							PostSheetInfoAgent agent = 
									DataProvider.getInstance(mContext).getPostSheetInfoAgent((String)msg.obj);
							PostSheetInfo mPostSheetInfo = (PostSheetInfo)agent.getCurData();
							isRequestedData = false;
							showContent(mPostSheetInfo,agent.hasError());
						}
						break;
					case MessageConstant.ImageChanged :
						imagesNotifyer.UpdateView((String)msg.obj);
						break;	
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}
	
	private void init(){
		mKey = toString();
		imagesNotifyer = new ImagesNotifyer();
		if(getArguments() != null)
			mSectionId = getArguments().getString("SectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// With no parent container, no view is built and no request is started.
		if( container == null ){
			return null;
		}
		
		rootView = inflater.inflate(R.layout.column_fragment, container, false);		
		findViews(rootView);
		setListener();
		// Tapping the fail view shows the waiting view again and re-requests page 1.
		setFailView((ImageTextView)rootView.findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData(1,mSectionId);
			}
		});
		
		/**
		 * 显示等待
		 */
		showWaitingView(mContext);

		if (!isRequestedData) {
			startGetData();
		}
		return rootView;
	}
	
	/**
	 * 查找界面view
	 * @Title: findViews 
	 * @param mainMenuView
	 * @return void
	 */
	private void findViews(View mainMenuView){
		fL_contents = (FrameLayout)mainMenuView.findViewById(R.id.fl_content);
	}
	
	
	/**
	 * 设置控件监听
	 * @Title: setListener 
	 **/
	private void setListener(){		
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	@Override
	public void startGetData() {
		startGetData(1, mSectionId);
		isRequestedData = true;
	}
	
	/**
	 * 显示内容
	 * @Title: showContent 
	 **/
	private void showContent(PostSheetInfo mPostSheetInfo, boolean hasError){
		// Old content is removed first. A null sheet hides the container and shows the fail view.
		// Errcode "1" shows the server message as a toast and then the fail view.
		fL_contents.removeAllViews();
		if(mPostSheetInfo == null){
			fL_contents.setVisibility(View.GONE);
			showFailView(true);
		}else if("1".equals(mPostSheetInfo.getErrcode())){
			HardWare.ToastShort(mContext, mPostSheetInfo.getMessage());
			showFailView(true);
		}
		else if(mPostSheetInfo == null || mPostSheetInfo.size() <= 0){
			showFailView(true);
			fL_contents.setVisibility(View.GONE);
			String msg = null;
			if(!"0".equals(mPostSheetInfo.getErrcode())){
				//出错了
				hasError = true;
			}else{
				msg = mPostSheetInfo.getMessage();
			}
			showFailViewNoToast(hasError,msg);
		}else{
			hideFailView();
			
			// A new list view is built on every successful reply, but the adapter is created once
			// and reused across replies until onDestroy.
			pull_refresh_listview = new PullRefreshListView(mContext,
		               12, true,true);
			pull_refresh_listview.setFootMode(2);
			if (listAdapter == null) {
				listAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler,imagesNotifyer, 44, true,mContext);
				
			} 
			pull_refresh_listview.setAdapter(listAdapter);
			pull_refresh_listview.setDivider(null);
			pull_refresh_listview.setDividerHeight(HardWare.dip2px(mContext,
					5f));
			pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					List<Object> aData = listAdapter.getData();
					// The click position is shifted down by one before the adapter data is
					// indexed, so a tap at position 3 opens the post at index 2.
					PostInfo post = (PostInfo)aData.get(arg2-1);
					Intent intent = new Intent(mContext,PostDetailActivity.class);
					intent.putExtra("Id",post.getId());
					mContext.startActivity(intent);
				}
			});
		
			pull_refresh_listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					//下拉刷新
					startGetData(1, mSectionId);
				}
				@Override
				public void onMore(int pageNum) {
					//上拉加载更多值
					startGetData(pageNum, mSectionId);
				}
	
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				
					
				}
	
				@Override
				public void onGetPageData() {
				}
			});
			listAdapter.notifyDataSetChanged();
			// bannerListener is inherited; it receives this sheet's banners only when one has been
			// set.
			if (bannerListener != null) {
				bannerListener.onGetBannerFinished(mPostSheetInfo.getBanners());
			}
			// The sheet goes to the list, and onComplete then ends its loading state, with
			// hasError passed through.
			pull_refresh_listview.setData(mPostSheetInfo);
			pull_refresh_listview.onComplete(hasError);
			fL_contents.addView(pull_refresh_listview);
			fL_contents.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Frees the agent stored under this fragment's key before the super call. The notifier is
		// then cleared and the adapter and list are dropped, so they are rebuilt if content is
		// shown again.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
		pull_refresh_listview = null;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void startGetData(int pageNo, String sectionId) {
		/**
		 * 新建获取数据对象
		 */
		MbMapCache aRequestCache = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "PostList");
		/**
		 * 加入请求数据Key值
		 */
		aRequestCache.put("MapKey", mKey);
		/**
		 * 加入请求数据类型
		 */
		aRequestCache.put("DataType", 1046);
		/**
		 * 加入回调所使用的HANDLER
		 */
		aRequestCache.put("Callback", mHandler);
		/**
		 * 加入请求参数
		 */
		aRequestCache.put("PageNum", pageNo + "");
		
		// Sent as a RequireData message; the data arrives later on mHandler, not in this call.
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, aRequestCache);
	}
	
}
