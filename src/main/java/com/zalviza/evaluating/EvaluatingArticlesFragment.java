/*
 * Shows a pull-to-refresh list of articles for one section, whose id comes from the "sectionId"
 * argument. Each page is requested by sending a RequireData message of type 1807 to the
 * application handler, with this fragment's Handler as the callback. The reply carries a string
 * key, which is used to get an EvaluatingArticleSheetInfoAgent from DataProvider. The agent's
 * current data and error flag go to showContent, which chooses between the list and a fail view.
 * ImageChanged messages go to the ImagesNotifyer, which is also given to the list adapter.
 */
package com.zalviza.evaluating;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.EvaluatingArticleSheetInfoAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.EvaluatingArticleSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

public class EvaluatingArticlesFragment extends BaseFragment  {

	private String TAG = "EvaluatingArticlesFragment";
	
	/**
	 * Set in onAttach, so it is available before onCreate and onCreateView use it.
	 */
	private Context mContext;
	private Handler mHandler;

    private PullRefreshListView mListView;
    private MbListAdapter	mListAdapter;
    private FrameLayout fl_content; 
    
    private int mKey;
    private ImagesNotifyer imagesNotifyer;

    /**
     * True from the moment the first-page request is sent by startGetData() until a 1807 reply
     * arrives; onCreateView skips a new request while it is true.
     */
    private boolean isRequestedData = false;
    /**
     * Stays null when the fragment has no arguments, and is then sent as the "ecid" value.
     */
    private String mEcid;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mContext = getActivity();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mKey = this.hashCode();	
		imagesNotifyer = new ImagesNotifyer();
		if (getArguments() != null) 
		{
			mEcid = getArguments().getString("sectionId");

		}
		
		mHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what) 
					{
					case MessageConstant.SearchFinished:
						if (1807 == msg.arg1) 
						{
							
							isRequestedData = false;
							// msg.obj is the key that DataProvider uses to find the agent holding
							// the loaded page.
							EvaluatingArticleSheetInfoAgent agent =  DataProvider.getInstance(mContext).getEvaluatingArticleSheetInfoAgent((String)msg.obj);
							
							showContent((EvaluatingArticleSheetInfo)agent.getCurData(), agent.hasError());
						}
						
						break;
					case MessageConstant.ImageChanged:
						// msg.obj is passed as a string to the notifier, which updates the views
						// that show it.
						imagesNotifyer.UpdateView((String) msg.obj);
					
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		};
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{ 
		View root = inflater.inflate(R.layout.common_only_framelayout, container, false);
		
		View view_spilt = root.findViewById(R.id.view_spilt);
		view_spilt.setVisibility(View.VISIBLE);
		
		fl_content = (FrameLayout)root.findViewById(R.id.fl_content);
		fl_content.setBackgroundColor(this.getResources().getColor(R.color.mb_color_11));
		fl_content.setPadding(0,  HardWare.dip2px(mContext, 10), 0, 0);
		// Must run after fl_content is assigned, because the new list view is added into it.
		initPullRefreshListView();

		ImageTextView topView = (ImageTextView)root.findViewById(R.id.failview);
		// Retrying from the fail view always asks for page "1" and leaves isRequestedData
		// unchanged.
		this.setFailView(topView, new View.OnClickListener() 
		{
			
			public void onClick(View arg0) {
				showWaitingView(mContext);
				startGetData(mEcid,"1");
			}
		});
		showWaitingView(mContext);

		// Sends a request only when no first-page request is pending, so a view rebuilt while
		// waiting does not send it twice.
		if(!isRequestedData)
		{
			startGetData();
		}
		return root;
	}
	
	public boolean isRequestedData()
	{
		return isRequestedData;
	}
	
	public void startGetData()
	{
		showWaitingView(mContext);
		startGetData(mEcid,"1");
		isRequestedData = true;
	}
	

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	/**
	 * All pages share one MapKey for this fragment, and only the PageNum value tells the requests
	 * apart.
	 */
	public void startGetData(String ecid, String pagnum)
	{
		MbMapCache mapArgs = new MbMapCache();
		
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "startGetData");
		}
		mapArgs.put("MapKey", mKey+"@"+1807);
		mapArgs.put("DataType", 1807);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("ecid", ecid);
		mapArgs.put("PageNum", pagnum);

		
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void initPullRefreshListView()
	{
		mListView = new PullRefreshListView(mContext, 20, true, true);

		// The adapter is created only once per fragment instance and reused if the view is
		// rebuilt, while the list view is rebuilt each time.
		if(mListAdapter == null)
		{
			mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 601, true, mContext);
		}
		
		mListView.setDividerHeight(0);
		mListView.setFootMode(2);//init foot of list , used to show more data;
		mListView.setVerticalScrollBarEnabled(false);//hide  scroll bar 
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() 
		{
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{

			}
			
			@Override
			public void onRefresh() 
			{
				// Pull-to-refresh reloads from page "1".
				startGetData(mEcid,"1");
			}
			
			public void onMore(int nextPageNum) 
			{
				// The next page number is sent as a string, so 2 becomes "2".
				startGetData(mEcid,nextPageNum+"");
			}

			@Override
			public void onGetPageData() {
				
			}


			
		});
        mListView.setAdapter(mListAdapter);
        fl_content.addView(mListView);
	}
	
	
	/**
	 * When as is null, or its errcode is "1", the list is hidden and the fail view is shown. An
	 * empty sheet also hides the list and shows the fail view. Otherwise the sheet is given to the
	 * list view and the error flag is passed on.
	 */
	private void showContent(EvaluatingArticleSheetInfo as, boolean error)
	{		
		if(as == null)
		{
			fl_content.setVisibility(View.GONE);

			this.showFailView(true);
		}
		else if("1".equals(as.getErrcode()))
		{
			fl_content.setVisibility(View.GONE);

			showFailView(false, true, false, R.drawable.shoucang, as.getMessage());
		}
		else
		{
			if(MbConstant.DEBUG)
			{
				Log.d(TAG, "sheet size : " + as.getSize());
			}
			if(as.size() <= 0)	
			{
				showFailView(true);
				
				fl_content.setVisibility(View.GONE);
				String content = null;
				// On an empty sheet, errcode "0" shows the server message, and any other errcode
				// forces the error flag to true with no message.
				if("0".equals(as.getErrcode()))
				{
					content = as.getMessage();
				}
				else
				{
					error = true;
				}
				this.showFailViewNoToast(error, content);
			}
			else
			{
				hideFailView();
				fl_content.setVisibility(View.VISIBLE);

				mListView.setData(as);
				// Ends the refresh or load-more state, passing on whether the agent reported an
				// error.
				mListView.onComplete(error);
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
	}

    
}
