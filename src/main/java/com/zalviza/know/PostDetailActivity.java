/*
 * Shows one post and its reply floors and routes the screen's requests and user actions through
 * one message handler. onCreate reads the post id from the intent, builds the views and listeners,
 * creates a per-instance Handler, registers it and asks for page one of the floor sheet. Each
 * request method fills a MbMapCache with a MapKey, a DataType code and this handler as Callback,
 * and posts it to the application handler as RequireData. Replies come back as SearchFinished
 * messages whose arg1 repeats the DataType, and the handler's switch then updates the title bar or
 * the list, or reloads the sheet. The input bar and the photo editor feed replies into the same
 * handler, which submits them as type 1064.
 */
package com.zalviza.know;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.PostFloorSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.know.model.FloorInfo;
import com.zalviza.know.model.FloorSheetInfo;
import com.zalviza.know.model.InputBarInfo;
import com.zalviza.know.model.PostContentInfo;
import com.zalviza.listener.OnPostDetailOperateListener;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.InfomationInputBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbDragView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends MbActivity
{

	private final String TAG = "PostDetailActivity";
	
	/**
	 * Created lazily in showListViewContent on the first non-empty sheet and null until then,
	 * which is why UpdateListViewMarginBottom and the drag view click check it first.
	 */
	private PullRefreshListView mListView;
	private MbTitleBar titleBar;
	private FrameLayout contentLayout;
	private InfomationInputBar infomationinputbar;
	protected MbDragView dragView;
	/**
	 * Created together with mListView; onPause checks it for null because the screen can pause
	 * before any sheet has arrived.
	 */
	private MbListAdapter mAdapter;
	/**
	 * Passed to the adapter; ImageChanged messages hand it an image key string so the views
	 * showing that image refresh.
	 */
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Set from the loaded post in showTitleContent and flipped on each successful favorite reply;
	 * it decides whether the right title button reads collect or uncollect.
	 */
	private boolean isFavorite;
	
	/**
	 * The instance hash code as a string, prefixed to every MapKey as "<hash>@<type>", for example
	 * "123456@1047", so this screen's requests are keyed apart from those of other instances.
	 */
	private String mKey;
	private Context mContext = this;

	/**
	 * This belongs to each instance and is set in onCreate, so requests of each screen carry its
	 * own handler.
	 */
	private Handler mHandler;
	/**
	 * Post id taken from the "Id" intent extra; sent with page loads, favorite requests and
	 * replies.
	 */
	private String id;
	private ProgressDialog pDialog;
	/**
	 * Three titles built in findViews; the index of the chosen one is both the filter sent as
	 * SeelzType and the title shown.
	 */
	public List<String> filters;
	/**
	 * Index into filters, 0 at start; changed only by the title dialog and sent with every page
	 * load.
	 */
	private int filter = 0;

	/**
	 * Built once in setPostOperateListner and exposed through getPostOperaterListener; null until
	 * the first non-empty sheet is shown.
	 */
	private OnPostDetailOperateListener postOperateListener;
	
	/**
	 * Last floor sheet read from the agent when a page load finishes.
	 */
	private FloorSheetInfo sheet;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		
		setContentView(R.layout.post_detail);
		// mKey must exist before any request is built, since every MapKey starts with it.
		mKey = "" + this.hashCode();
		imagesNotifyer = new ImagesNotifyer(); 
		// getData runs first so id is set before requests use it, and findViews before
		// setListeners because the listeners attach to titleBar and dragView.
		getData();
		findViews();
		setListeners();
        
        pDialog = new ProgressDialog(this);
      	pDialog.setMessage(HardWare.getString(mContext,R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the wait dialog closes the whole screen rather than only the dialog.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) 
			{
				finish();
			}
        	
        });
        
		// Listeners set up earlier read the mHandler field when they fire, not when they are
		// attached, so they see this handler even though it is created after them.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
					// arg1 holds the DataType of the finished request; obj is the agent key for
					// page loads and a BaseInfo result for the other types.
					case MessageConstant.SearchFinished:
					{
						if(MbConstant.DEBUG)
							Log.d(TAG, "DataType : " + msg.arg1);
						
						switch (msg.arg1)
						{
						case 1047:
						
							// Posting a size change here makes the list's bottom margin recompute
							// once the new page is in.
							HardWare.sendMessage(mHandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
							
							// msg.obj is the key under which the data provider keeps the agent
							// holding the loaded sheet.
							PostFloorSheetAgent agent = DataProvider.getInstance(mContext).getPostFloorSheetAgent((String)msg.obj);
							
							sheet = (FloorSheetInfo) agent.getCurData();
							
							
							
							// Title and favorite state change only for a non-null sheet;
							// showListViewContent deals with the null case itself.
							if (sheet != null)
								showTitleContent(sheet.getLz(),agent.hasError());
							
							PostFloorSheetAgent agent1 = DataProvider.getInstance(mContext).getPostFloorSheetAgent((String)msg.obj);
							
							FloorSheetInfo floorSheet = (FloorSheetInfo) agent1.getCurData();
							
							showListViewContent(floorSheet,agent.hasError());
							
							break;
							
						// On errno "0" the post's acclaim count goes up by one and the current
						// user is appended to its acclaim list locally, so the list redraws
						// without a reload; the result toast shows either way.
						case 1050:
							
							BaseInfo baseAcc = (BaseInfo) msg.obj;
							
							if (baseAcc.getErrno().equals("0"))
							{
								FloorInfo lz = (FloorInfo) baseAcc.getResult();
								
								AcclaimInfo acc  = lz.getAcclaimInfo();
								acc.addCount();
								List<UserInfo> accList = acc.getAcclaimList();
								UserInfo curUser   = new UserInfo();
								UserDataHelper.getInstance(mContext).getCurUser(curUser);
								accList.add(curUser);
								
								mAdapter.notifyDataSetChanged();						
							}
							
							HardWare.ToastShort(mContext,baseAcc);
							
							break;
							
						case 1051:
							
							BaseInfo baseAccXf = (BaseInfo) msg.obj;

							if (baseAccXf.getErrno().equals("0"))
							{
								FloorInfo floor = (FloorInfo)baseAccXf.getResult();
								floor.setAcclaim(true);
								PostContentInfo content = floor.getPostContent();
								// The floor's acclaim count is kept as a string, so "7" becomes
								// "8"; if it does not parse, the count stays as it was but the
								// acclaim flag is still set and the list redrawn.
								try
								{
									int count = Integer.parseInt(content.getAcclaimcount());
									content.setAcclaimcount("" + ++count);
								}
								catch(Exception e)
								{
									
								}
								mAdapter.notifyDataSetChanged();
							}
							
							HardWare.ToastShort(mContext,baseAccXf);
							break;
							
						// These types share one path: on success the sheet is requested again with
						// an empty page string and the current filter, and the input bar's
						// extended panel is closed; on failure the server message is shown if it
						// has text, otherwise a generic network error.
						case 1052:
						case 1053:
						case 1054:
						case 1055:
						case 1064:
						{
							BaseInfo base = (BaseInfo) msg.obj;
							
							if (base.getErrno().equals("0"))
							{
								getPostDeatil("",id,filter);
								Toast.makeText(context, base.getMsg(), Toast.LENGTH_SHORT).show();
								
								HardWare.ToastShort(mContext,base);
								
								infomationinputbar.hideExtendView();
								UpdateListViewMarginBottom();								
								
							}
							else
							{
								if (Validator.isEffective(base.getMsg()))
								{
									HardWare.ToastShort(mContext,base);
								}
								else
								{
									HardWare.ToastShort(mContext,R.string.NetWorkException);
								}
							}
						}
						break;						

						// isFavorite flips only on success, so a failed request leaves the button
						// label unchanged.
						case 1210:
							
							BaseInfo baseFav = (BaseInfo) msg.obj;
							
							if (baseFav.getErrno().equals("0"))
							{
								isFavorite = !isFavorite;
								
								if(isFavorite)
									titleBar.setRightOperation(mContext.getResources().getString(R.string.uncollect));
								else
									titleBar.setRightOperation(mContext.getResources().getString(R.string.collect));
							}
							
							HardWare.ToastShort(mContext,baseFav);
							
							break;
						}
					}
					break;
					
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					
					// A recording becomes a reply to the post only when it has a usable file path;
					// the margin is reset first because the input bar may have changed height.
					case MessageConstant.MbChat.RECORD_DATA_READY:
						AudioInfo audio = (AudioInfo) msg.obj;
						
						if(MbConstant.DEBUG)
							Log.d(TAG, "filePath = " + audio.getFilePath());
						
						UpdateListViewMarginBottom();
						
						if (audio != null && Validator.isEffective(audio.getFilePath()))
						{
							InputBarInfo inputinfo = new InputBarInfo();
							inputinfo.setId(id);
							inputinfo.setAudio(audio);
							
							commitReplyLz(inputinfo);
							
						}
						break;

					case MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED:
						UpdateListViewMarginBottom();
						break;
						
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
						
					// The picked or taken image comes back through onActivityResult under request
					// code 42160 or 42164.
					case MessageConstant.MbChat.TAKE_PHOTO:
						Intent intentPicture = MakeTakePictureIntent(mContext);
						startActivityForResult(intentPicture,42160);
						break;
					case MessageConstant.MbChat.SELECT_PHOTOS:
						Intent intent = MakeLoadFileIntent(mContext, 1);
						startActivityForResult(intent, 42164);
						break;
					
					// Text and images go into one reply: content is set only when it has text, and
					// images only when at least one was attached.
					case MessageConstant.MbChat.INPUT_DATA_READY:
					{
						EditInfo editinfo = (EditInfo)msg.obj;
						
						if (editinfo != null)
						{
							
							InputBarInfo inputinfo = new InputBarInfo();
							inputinfo.setId(id);
							
							if (Validator.isEffective(editinfo.getContent()))
							inputinfo.setContent(editinfo.getContent());
							
							if (editinfo.getImageAbleImgs().size() > 0)
                            {
                                    inputinfo.setImgs(editinfo.getImageAbleImgs());
                                    
                                    if(MbConstant.DEBUG)
    							 		Log.d(TAG, "get input images2:" + infomationinputbar.getMediaList().size());
                            }
							
							commitReplyLz(inputinfo);
						}
					}
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			};
		};

		// The input bar posts its events, such as size changes, photo requests and finished input,
		// to this handler.
		infomationinputbar.addCallback(mHandler);
		infomationinputbar.setVisibility(View.VISIBLE);
		
		HardWare.sendMessage(mHandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
		
		 //进行注册handler
  	  	HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
  	  	
  	  	// Asks for page "1" with the current filter; the registration above uses this.hashCode,
  	  	// the same key onDestroy passes to UnRegisterHandler.
  	  	getPostDeatil("1",id,filter);
  	  	
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}
	 
	private void getData()
	{	
		 // Reads the post id before any request is built.
		 id	= getIntent().getStringExtra("Id");
	}
	 
	/**
	 * Sets the first filter title, empties any previous content and places the input bar and the
	 * drag view.
	 */
	private void findViews()
	{
		titleBar = (MbTitleBar) this.findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		filters = new ArrayList<String>();
		filters.add(HardWare.getString(mContext,R.string.all));
		filters.add(HardWare.getString(mContext,R.string.readLz));
		filters.add(HardWare.getString(mContext,R.string.relatedMe));
		titleBar.setTitle(filters.get(0));
		titleBar.showThirdTitle(true);
		
		if (contentLayout != null)
			contentLayout.removeAllViews();
		
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		
		infomationinputbar = (InfomationInputBar) findViewById(R.id.infomationinputbar);
		infomationinputbar.clearFocus();
		
		dragView = (MbDragView)findViewById(R.id.dragView);
    	// The drag view may not go lower than the screen height minus 50dp.
    	dragView.setMaxBottom(HardWare.getScreenHeight(mContext)-HardWare.dip2px(mContext, 50));
    	
    	//设置移动回调
    	dragView.setMoveCallback(new MbDragView.MoveViewCallback()
    	{

			// Swaps the right alignment for plain top and left margins (rule value -1 sets
			// ALIGN_PARENT_TOP, 0 clears ALIGN_PARENT_RIGHT), so the view stays where it was
			// dropped.
			@Override
			public void positionChange(int left, int top, int right, int bottom) 
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
            	params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
            	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            	params.setMargins(left, top, 0, 0);
            	dragView.setLayoutParams(params);		
			}
    		
    		
    	});
		dragView.setVisibility(View.VISIBLE);
	}
	 
	private void setListeners()
	{
		// An edited photo is moved to a temp path and shown in the input bar; returning true
		// reports the edit as handled.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback()
		{

			@Override
			public boolean onEditFinished(Bitmap thumbNail, String path)
			{
				HardWare.sendMessage(mHandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
				
				try
				{
					// The new name is the temp image folder, then the current date-time, then
					// ".jpg".
					String newPath = FileManager.getTempImgPath() + VeDate.getCurDateTime() + ".jpg"; 

					FileManager.moveFile(path, newPath);

					if (Validator.isEffective(newPath))
					{
						List<ImageAble> imgs = new ArrayList<ImageAble>();
					
						ImageAble img = new ImageAble();
						img.setLocalImagePath(newPath,0,true);
						imgs.add(img);
						infomationinputbar.setMediaListAndShow(imgs);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return true;
			}

			@Override
			public boolean onEditCancel()
			{

				return false;
			}

		});
		
		// Tapping the title lists the filters; choosing one stores its position as filter and
		// reloads page "1".
		this.titleBar.setTitleListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				final AlertDialog.Builder showChoose = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = showChoose.create();
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) 
					{
						filter = position;
						
						// The click parameter named id hides the field, so the post id is read
						// through PostDetailActivity.this.
						getPostDeatil("1",PostDetailActivity.this.id,filter);
						dialog.dismiss();
					}
				};
				
				HardWare.showListDialog(false,dialog, null, filters, listener, null, null, null, null);
			}
		});	 
		
		titleBar.setRightOperation(HardWare.getString(mContext,R.string.collect), new View.OnClickListener()
		{
			 
			@Override
			public void onClick(View arg0)
			{
				 favorite(id);
				  
			}
		});
 
		
		// Clicking the drag view scrolls the list back to the first row.
		dragView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				if (mListView != null)
					mListView.scrollToPosition(0);
			}
		});
		
	}
	
	/**
	 * The list's bottom margin equals the input bar's bottom layout height when the bar is visible
	 * and 0 otherwise, so the last rows are not covered; a bar of 120px gives margins (0, 0, 0,
	 * 120).
	 */
	private void UpdateListViewMarginBottom()
	{
		int bottom = 0;
		
		if(infomationinputbar.getVisibility()==View.VISIBLE) 
		bottom = infomationinputbar.getButtomLayoutHeight();
		
		if(MbConstant.DEBUG)
			Log.e(TAG, "UpdateListViewMarginBottom , bottom=" + bottom);
		
		if 	(mListView != null)
		{
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, bottom);
			mListView.setLayoutParams(params);
		}
	}
	
	/**
	 * Pull to refresh loads page "1", and loading more sends the page number as a string, so page
	 * 3 becomes "3"; both keep the current filter.
	 */
	private void setListListener()
	{
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				getPostDeatil("1",id,filter);
			}

			@Override
			public void onMore(int page)
			{
				getPostDeatil("" + page,id,filter);
			}

			@Override
			public void onScroll(int first, int visible, int total) 
			{
				
			}
			
			@Override
			public void onGetPageData() 
			{
				 
				
			}
		});	
	}
	 

	/**
	 * The listener is created once and reused each time a new sheet is shown.
	 */
	private void setPostOperateListner()
	{
		if(postOperateListener==null)
			postOperateListener = new OnPostDetailOperateListener()
			{

				@Override
				public void onSetSatisfy(int position,final FloorInfo floor)
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();
									
					String left = HardWare.getString(mContext,R.string.set_satisfy);
					String right =HardWare.getString(mContext, R.string.cancel);
					View.OnClickListener rightClick = null;
					
					View.OnClickListener leftClick = new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							PostContentInfo postContent = floor.getPostContent();
							
							setSatisfy(floor,postContent.getId());
							
							dialog.dismiss();
							
						}
					};
					
					HardWare.showDialog(dialog,HardWare.getString(mContext,R.string.operate_please), "", left, right, leftClick, rightClick);
				}

				@Override
				public void onReplyFloor(int position,FloorInfo floor) 
				{
					UserInfo user 	= floor.getUser();
					
					PostContentInfo content 	= floor.getPostContent();
					
					Intent intent = new Intent(context,FloorDetailActivity.class);
					
					intent.putExtra("Id", content.getId());
					intent.putExtra("Url",user.getImageUrl());
					intent.putExtra("Name", user.getName());
					intent.putExtra("Level",user.getLevel());
					intent.putExtra("Layer",content.getLayer());
				    intent.putExtra("City", user.getCityName());
				    intent.putExtra("Time", content.getTime());
					intent.putExtra("Content", content.getContent());

					intent.putExtra("Audio", content.getMedia());
					
					List<ImageAble> imgs = content.getImgs();
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < imgs.size(); i++) 
					{
						list.add(imgs.get(i).getImageUrl());
					}	
					intent.putStringArrayListExtra("Imgs", list);
					
				    intent.putExtra("IsSatisfy",content.isSatisfy());
				    intent.putExtra("IsHot",content.isHot());
				    intent.putExtra("IsAcclaim", floor.isAcclaim());
				    intent.putExtra("Count", content.getAcclaimcount());
				    
				    intent.putExtra("IsReply", true);
				    context.startActivity(intent);
				}

				@Override
				public void onDeletePost(final FloorInfo post) 
				{
					//DialogBox
					final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();
			
					String left = getString(R.string.delete);
					String right =HardWare.getString(mContext, R.string.cancel);
					View.OnClickListener rightClick = null;
					
					View.OnClickListener leftClick = new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0) 
						{
							PostContentInfo content = post.getPostContent();	
							deletePost(post,content.getId());
							
							dialog.dismiss();
						}

					};
					
					HardWare.showDialog(dialog,HardWare.getString(mContext,R.string.operate_please), "", left, right, leftClick, rightClick);

				}

				@Override
				public void onDeleteFloor(int position, final FloorInfo floor) 
				{
					//DialogBox
					final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();
				
					View.OnClickListener delete = new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0) 
						{
							PostContentInfo post = floor.getPostContent();
							
							if(post!=null)
							{
								deleteReplyLz(floor,post.getId());
							}
							
							dialog.dismiss();
						}

					};
					
					
					HardWare.showDialog(dialog, HardWare.getString(mContext,R.string.operate_please), "", getString(R.string.delete), getString(R.string.cancel), delete, null);

				}

				@Override
				public void onAcclaimPost(FloorInfo post) 
				{
					acclaimPost(post,id);
				}

				@Override
				public void onAcclaimFloor(int position, FloorInfo floor) 
				{
					PostContentInfo content = floor.getPostContent();
					
					if(content!=null)
					{
						acclaimXfloorPost(floor,content.getId());
					}
				}

			};
		
	}
	
	public OnPostDetailOperateListener getPostOperaterListener()
	{
		return postOperateListener;
	}
	 
	/**
	 * On error only a toast shows; otherwise the title is reset to the current filter and the
	 * favorite label is taken from the post, but only when the post has content.
	 */
	private void showTitleContent(FloorInfo info,boolean haserror)
	{
		if (haserror)
		{
			HardWare
					.ToastShort(mContext,
							HardWare.getString(mContext,R.string.netwrong));
		}
		else
		{ 
			titleBar.setTitle(filters.get(filter));
			
			PostContentInfo postContentInfo = info.getPostContent();
			if(MbConstant.DEBUG)
			{
				Log.d(TAG, "postContentInfo : " + postContentInfo);
			}
			if(postContentInfo != null)
			{
				isFavorite = info.isIsfav();
        		if(isFavorite)
        			titleBar.setRightOperation(mContext.getResources().getString(R.string.uncollect));
        		else
        			titleBar.setRightOperation(mContext.getResources().getString(R.string.collect));
			}
		}
	}
	
	/**
	 * Handles four outcomes: a null sheet hides the content and shows the fail view; errcode "1"
	 * toasts the message and shows the fail view; a non-empty sheet fills the list; an empty sheet
	 * shows the fail view without a toast, with its message only when errcode is "0" and as an
	 * error otherwise.
	 */
	private void showListViewContent(FloorSheetInfo sheet,boolean haserror)
	{
		contentLayout.removeAllViews();
		
		if(sheet==null)
		{
			
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		}
		else if ("1".equals(sheet.getErrcode()))
	    {
			
			HardWare.ToastShort(mContext, sheet.getMessage());
			showFailView(true);
	    }
		else if(sheet!=null&&sheet.size()>0)
		{
			hideFailView();
			
			setPostOperateListner();
			contentLayout.setVisibility(View.VISIBLE);
	
			if(mListView==null)
			{
				// The list and adapter are built only once; later sheets only replace the data
				// through setData.
				mListView= new PullRefreshListView(mContext,50,true,true);
				
				mListView.setFootMode(2);
				   
				mListView.setDivider(null);
				mListView.setDividerHeight(HardWare.dip2px(mContext,5));
	
				mAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext),mHandler,imagesNotifyer,45,true,mContext);
				mListView.setAdapter(mAdapter);
	
			}
			
			setListListener();
			// contentLayout was emptied at the top of this method, so the same list view is added
			// back each time.
			contentLayout.addView(mListView);
			mListView.setData(sheet);
			// Passes the agent's error flag on to the list.
			mListView.onComplete(haserror);
		}
		else
		{
		      
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			
			String content = null;
			if ("0".equals(sheet.getErrcode()))
				content = sheet.getMessage();
			else
				haserror = true;
			showFailViewNoToast(haserror,content);
				   
		}
	}
	
	/**
	 * Stops playback of any audio held by the rows' post content when the screen leaves the
	 * foreground.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(MbConstant.DEBUG)
			Log.d(TAG, "onPause");
		
	
		if (mAdapter != null)
		{
			for (int i = 0; i < mAdapter.getCount(); i++)
			{
				FloorInfo floor = (FloorInfo)mAdapter.getItem(i);
				PostContentInfo content = floor.getPostContent();
				
				AudioInfo audio = content != null ? content.getAudio() : null;
				
				if (audio != null)
				audio.stopPlayByMPlayer();
			}
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if(MbConstant.DEBUG)
			Log.d(TAG, "onStop");
		
		// Temp audio files are deleted each time the screen stops.
		FileManager.deleteTmpAudios();   //删除语音数据

	}
	
	@Override
	protected void onDestroy() 
	{
		if(MbConstant.DEBUG)
			Log.d(TAG, "onDestroy");
		
		// Removes the handler registered in onCreate, using the same hashCode key.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());	
		
		super.onDestroy();
	}
	
	/**
	 * pageNum is a string, "1" for the first page; the reply comes back to the handler as type
	 * 1047, keyed like "123456@1047".
	 */
	private void getPostDeatil(String pageNum,String id,int filter)
	{
		
		MbMapCache mapArgs = new MbMapCache();
		
		 if(MbConstant.DEBUG)
	        	Log.d(TAG, "getPostDeatil");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1047);
		 mapArgs.put("DataType", 1047);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("PageNum", pageNum);
		 mapArgs.put("Id", id);
		 mapArgs.put("SeelzType", filter);
		 
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
		
	}
	
	/**
	 * The reply to this type-1052 request arrives in the shared success-or-error branch, which
	 * reloads the sheet on success.
	 */
	private void setSatisfy(FloorInfo info,String zrid)
	{
		
		MbMapCache mapArgs = new MbMapCache();
		
		 if(MbConstant.DEBUG)
	        	Log.d(TAG, "setSatisfy");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1052);
		 mapArgs.put("DataType", 1052);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Id", zrid);
		 mapArgs.put("Info", info);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent as type 1055; its reply uses the same shared branch as the other edits.
	 */
	private void deletePost(FloorInfo info,String zpid)
	{
		MbMapCache mapArgs = new MbMapCache();
			
		 if(MbConstant.DEBUG)
			Log.d(TAG, "DeletePost");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1055);
		 mapArgs.put("DataType", 1055);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Id", zpid);
		 mapArgs.put("Info", info);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent as type 1053 with the floor content's id; handled by the shared branch.
	 */
	private void deleteReplyLz(FloorInfo info,String zrid)
	{
		MbMapCache mapArgs = new MbMapCache();
			
		 if(MbConstant.DEBUG)
			Log.d(TAG, "DeleteReplyLz  id : " + zrid);
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1053);
		 mapArgs.put("DataType", 1053);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Id", zrid);
		 mapArgs.put("Info", info);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent as type 1050; a successful reply updates the acclaim count and list locally.
	 */
	private void acclaimPost(FloorInfo lz,String zpid)
	{
		MbMapCache mapArgs = new MbMapCache();
			
		 if(MbConstant.DEBUG)
			Log.d(TAG, "AcclaimPost");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1050);
		 mapArgs.put("DataType", 1050);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Info", lz);
		 mapArgs.put("Id", zpid);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent as type 1051; a successful reply marks the floor as acclaimed and raises its count.
	 */
	private void acclaimXfloorPost(FloorInfo floor,String zrid)
	{
		MbMapCache mapArgs = new MbMapCache();
			
		 if(MbConstant.DEBUG)
			Log.d(TAG, "AcclaimXfloorPost");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1051);
		 mapArgs.put("DataType", 1051);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Info", floor);
		 mapArgs.put("Id", zrid);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}

	/**
	 * Sent as type 1210; the reply flips isFavorite and the button label.
	 */
	private void favorite(String id)
	{
		MbMapCache mapArgs = new MbMapCache();
		
		 if(MbConstant.DEBUG)
        	Log.d(TAG, "FavoritePost");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1210);
		 mapArgs.put("DataType", 1210);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("Id", id);
		 mapArgs.put("ColumnType", 6);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent as type 1064; input carries the post id together with text and images or a recording,
	 * and a successful reply reloads the sheet.
	 */
	private void commitReplyLz(InputBarInfo input)
	{
		MbMapCache mapArgs = new MbMapCache();
			
		 if(MbConstant.DEBUG)
			Log.d(TAG, "CommitReplyLz");
		 
		 mapArgs.put("MapKey", mKey + "@"+ 1064);
		 mapArgs.put("DataType", 1064);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("InputBarInfo", input);
		 
		 HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData,mapArgs);
		 
	}
}
