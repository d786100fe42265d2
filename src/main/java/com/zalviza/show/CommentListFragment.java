/*
 * Shows a paged, pull-to-refresh list of comments for the id given through setStid, with an input
 * bar stacked in the same frame. onCreate registers a Handler under the fragment's hashCode;
 * getCommentList posts a RequireData request, and when SearchFinished comes back with arg1 1028
 * the handler looks up the CommentSheetInfoAgent named by msg.obj and passes its current data to
 * showListViewContent. That method rebuilds the frame on each response but creates the list view
 * and adapter only once. setStid has to be called before the view is created, since onViewCreated
 * at once requests page 1 with the stored id. onDestroy cancels requests, frees the agent and
 * unregisters the handler.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.CommentSheetInfoAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.know.model.InputBarInfo;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.InfomationInputBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class CommentListFragment extends BaseFragment
{
	private static String TAG = "CommentListFragment";

	private Context mContext;
	
	private String key;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;

	private FrameLayout contentLayout;
    private PullRefreshListView mListView;
    private MbListAdapter mAdapter;
    private InfomationInputBar infomationinputbar;
    private ProgressDialog pDialog;
    private String id;
    
    
	@Override
	public void onAttach(Activity activity)
	{
		if (MbConstant.DEBUG)
			Log.e(TAG, "onAttach -- ");
			
		super.onAttach(activity);
		
		// The context is captured here because onCreate builds the ProgressDialog from it, and
		// onAttach runs before onCreate.
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate -- ");
		
		super.onCreate(savedInstanceState);

		key = "" + this.hashCode();
		imagesnotifyer=new ImagesNotifyer();
		
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog, e.g. with the back key, posts RequireCancel for this key; touches
		// outside it do not cancel.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				 HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);			
			}
		});
		
		
		handler = (new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				try
				{
					 switch (msg.what) 
				     {
						case MessageConstant.SearchFinished:
	                    {
	                    	// arg1 carries the request's data type: 1028, the value getCommentList
	                    	// sends, updates the list, while 998 is accepted and does nothing.
	                    	int requestid= msg.arg1;
	                	       
	                	    switch(requestid)
	                	    {
	                	    	case 998:
	                	    	{
	                	    		break;
	                	    	}
	                	    	case 1028:
	                	    	{
	                	    		// msg.obj is the map key string used to fetch the agent that
	                	    		// holds the parsed sheet and its error state.
	                	    		CommentSheetInfoAgent agent = DataProvider.getInstance(mContext).getCommentSheetInfoAgent((String) msg.obj);
	                				CommentSheetInfo info = (CommentSheetInfo) agent.getCurData();
	                				showListViewContent(info,agent.hasError());
	                	    		break;
	                	    	}
                	    			
	                	     }
	                	     break;
	                    }
						case MessageConstant.SHOW_DIALOG:
		        		{
		        			if(pDialog!=null)
		        			{
		        				pDialog.setMessage("请稍候...");
		        				pDialog.show();
		        			}

		        			break;
		        		}
		        		
		        		case MessageConstant.CLOSE_DIALOG:
		        		{
		        			if(pDialog!=null)
		        			{
		        				if(pDialog.isShowing())
		        					pDialog.dismiss();
		        			}
		        			break;
		        		}
						case MessageConstant.ImageChanged:
						{
							imagesnotifyer.UpdateView((String)msg.obj);
							break;
						}
						case MessageConstant.MbChat.RECORD_DATA_READY://语音返回
						{
							AudioInfo audio=(AudioInfo)msg.obj;
							if (MbConstant.DEBUG) Log.d(TAG, "filePath = " + audio.getFilePath());
							UpdateListViewMarginBottom();
							
							if(audio != null && Validator.isEffective(audio.getFilePath()))
							{
								// Pairs the stored comment target id with the finished recording.
								InputBarInfo inputinfo = new InputBarInfo();
								inputinfo.setId(id);
								inputinfo.setAudio(audio);
							}
							
							break;
						}
						case MessageConstant.MbChat.INPUT_DATA_READY://文本消息/表情 返回
						{
							EditInfo editinfo=(EditInfo)msg.obj;
							if (editinfo != null && Validator.isEffective(editinfo.getContent()))
							{
								// Pairs the stored comment target id with the typed text or
								// emoticon.
								InputBarInfo inputinfo = new InputBarInfo();
								inputinfo.setId(id);
								inputinfo.setContent(editinfo.getContent());
							}
							
						
							break;
						}
						
						// Keeps the list clear of the input bar whenever the bar changes size.
						case MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED:
							UpdateListViewMarginBottom();
							break;
					 }
				}
                catch(Exception e)
				{
                	e.printStackTrace();
				}
			}
		});
		
		HardWare.getInstance(mContext).RegisterHandler(handler,this.hashCode());
	}
	
	/**
	 * Replaces the handler that later requests, a newly inflated input bar and a newly built
	 * adapter pass on as their callback.
	 */
	public void setInvoker(Handler handler)
	{
		this.handler = handler;
	}

	
	/**
	 * Target id for every comment request; it is concatenated into the request, so an unset id is
	 * sent as the text null.
	 */
	public void setStid(String Id)
	{
		id = Id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view=null;
		if (container == null)
		{
			view = null;
		}
		else
		{
			// On a recreated view the old frame is emptied first, so the reused list view is
			// detached from its previous parent before showListViewContent adds it again.
			if (contentLayout != null)
			{
				contentLayout.removeAllViews();
			}

			view = inflater.inflate(R.layout.commentsfragment, container,false);		
			contentLayout=(FrameLayout) view;
			// The frame stays hidden until a non-empty response arrives.
			contentLayout.setVisibility(View.GONE);
	    	
			// Tapping the failure view shows the waiting view and retries page 1.
			setFailView((ImageTextView) view.findViewById(R.id.failview), new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					showWaitingView(mContext);			
					getCommentList("1",id);
				}
			});
		
			if ( MbConstant.DEBUG ) Log.e(TAG, "onCreateView");
			
		}

		return view;
	}
	
	
	
	/**
	 * Sets the list's bottom margin to the input bar's bottom-layout height when the bar is
	 * visible, else 0; e.g. a visible bar of 120 px gives margins (0, 0, 0, 120). Needs both views
	 * from showListViewContent and MarginLayoutParams on the list.
	 */
	private void UpdateListViewMarginBottom()
	{
		int bottom = 0;
		if (infomationinputbar.getVisibility() == View.VISIBLE)
		{
			bottom = infomationinputbar.getButtomLayoutHeight();
		}

		if (MbConstant.DEBUG) Log.e(TAG, "UpdateListViewMarginBottom , bottom=" + bottom);

		android.view.ViewGroup.LayoutParams params = mListView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, bottom);
		mListView.setLayoutParams(params);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		showWaitingView(mContext);		
		getCommentList("1",id);
	}

	@Override
	public void onResume()
	{
		if ( MbConstant.DEBUG ) Log.e(TAG, "onResume");
		
		super.onResume();
		
	}


	@Override
	public void onPause()
	{
		super.onPause();
		if (MbConstant.DEBUG) Log.d(TAG, "onPause");
		// Stops each comment's audio player so nothing keeps playing while the fragment is paused.
		if (this.mAdapter != null)
		{
			for (int i = 0; i < mAdapter.getCount(); i++)
			{
				CommentInfo commentInfo = (CommentInfo) mAdapter.getItem(i);
				AudioInfo audio = commentInfo.getAudio();

				if (audio != null)
				{
					audio.stopPlayByMPlayer();
				}
			}
		}
	}
	

	
	
	@Override
	public void onDestroy() 
	{
		if (MbConstant.DEBUG)  Log.e(TAG, "onDestroy --");
		
		super.onDestroy();
	
		// Cancel pending requests for key, free the agent stored under key, then stop receiving
		// messages.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		DataProvider.getInstance(mContext).freeAgent(key);
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	

		 if(imagesnotifyer!=null)
	    	   imagesnotifyer.Clear();
		 
		
    
		pDialog=null;  
		
	}
	
	
	private void showListViewContent(CommentSheetInfo info,boolean hasError)
	{
		// Each response rebuilds the frame with a freshly inflated input bar whose callback is
		// handler, so its input comes back through the same switch.
		contentLayout.removeAllViews();
	    infomationinputbar = (InfomationInputBar)LayoutInflater.from(mContext).inflate(R.layout.inputinfomation, null);
		infomationinputbar.addCallback(handler);
		infomationinputbar.clearFocus();
		infomationinputbar.initInputBar(true,true,false,false);		
	
    	// Cases in order: no data shows the failure view; errcode 1 toasts the server message; a
    	// non-empty sheet shows list and bar; otherwise the failure view shows, carrying the
    	// message only when errcode is 0 and forcing hasError otherwise.
    	if (info == null)
    	{
    		contentLayout.setVisibility(View.GONE);
    		showFailView(true);
		}
    	else if ("1".equals(info.getErrcode()))
    	{
    		HardWare.ToastShort(mContext, info.getMessage());
    		showFailView(true);
    	}
    	else if (info != null && info.size() > 0)
		{		
			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);
			
			// The list view and adapter are built once; later responses reuse them and only
			// replace the data.
			if(mListView == null)
			{
				mListView = new PullRefreshListView(mContext, 50, true, true);
				mListView.setFootMode(2);
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setDividerHeight(1);	
				setListListener();
				mAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, this.imagesnotifyer, 37, true, mContext);
				mListView.setAdapter(mAdapter);
			}

	    	// The list is added before the input bar, so in the FrameLayout the bar draws on top
	    	// of it, which is why UpdateListViewMarginBottom reserves space.
	    	contentLayout.addView(mListView);		
	    	contentLayout.addView(infomationinputbar);
			mListView.setData(info);
			mListView.onComplete(hasError);
	    	
		}
	    
    	else
    	{
    		showFailView(true);
    		contentLayout.setVisibility(View.GONE);
    		
    		String errorMessage = null;
    		
    		if ("0".equals(info.getErrcode()))
    		{
    			errorMessage = info.getMessage();
    		}
    		else
    		{
    			hasError = true;
    		}
    		
    		showFailViewNoToast(hasError, errorMessage);
    	}
		
	}
	
	private void setListListener() 
	{
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() 
		{
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,int totalItemCount) 
			{
			}
			@Override
			public void onRefresh() 
			{
				// Pull-to-refresh reloads page 1; load-more below requests the page index supplied
				// by the list, converted to a string.
				getCommentList("1",id);			
			}
			@Override
			public void onMore(int pageIndex) 
			{ 
				getCommentList(""+pageIndex,id);
			}
			@Override
			public void onGetPageData() 
			{
			}
		});
	
	}
	
	
	/**
	 * Builds the request map and posts it to the application handler; the 1028 case in
	 * handleMessage expects the reply. MapKey is key@1028, e.g. 123456@1028, which keeps this
	 * request apart from others under the same fragment key. Page number and id are both sent as
	 * strings.
	 */
	public void getCommentList(String pagenum,String pid)
	{
		if (MbConstant.DEBUG) Log.d(TAG, "CommentList");
		
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", key+"@"+1028);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1028);
		mapArgs.put("ColumnType", 5);
		mapArgs.put("PageNum", ""+(pagenum));
		mapArgs.put("Id", ""+(pid));

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		
		
	}
	
}
