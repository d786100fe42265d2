/*
 * Shows one floor of a post with the replies beneath it. The header is filled from Intent extras,
 * and the reply list comes from data requests. Each network action (page load, elite acclaim,
 * delete, submit) is posted to the application handler as an argument map carrying a DataType and
 * mHandler as callback, and its result returns to mHandler as a SearchFinished message whose arg1
 * matches that DataType. onCreate must read the extras before finding views and must build
 * mHandler before registering it and starting the first load. atId is shared by the list's middle
 * button, the reply button and the submit path.
 */
package com.zalviza.know;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.audio.AudioInfo;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.PostFloorSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.know.model.FloorInfo;
import com.zalviza.know.model.FloorSheetInfo;
import com.zalviza.know.model.InputBarInfo;
import com.zalviza.know.model.PostContentInfo;
import com.zalviza.listener.OnItemThreeBtnClickListener;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.InfomationInputBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/*
 * 楼下回复主面板界面，包括回复列表
 * 
 */
public class FloorDetailActivity extends MbActivity
{
	private final String TAG = "FloorDetailActivity";
	private Context mContext = this;
	private InfomationInputBar infomationinputbar;
	// title view
	private MbTitleBar titleBar;
	private LinearLayout ll_title;
	private ImageCircleView icv_head;
	private TextView tv_name;
	private TextView tv_level;
	private TextView tv_floor;
	private TextView tv_city;
	private TextView tv_time;
	private TextView tv_content;
	private MbAudioPlayer ap_player;
	private MbGridView gv_pic;
	private TextView tv_satisfy;
	private TextView tv_hot;
	private TextView tv_attent;
	private TextView tv_reply;

	// 赞列表信息
	private LinearLayout ll_like;
	private TextView tv_like_count;
	private MbGridView gv_like;

	private FrameLayout contentLayout;
	private FrameLayout fl_content_width;
	private ProgressDialog pDialog;

	private Handler mHandler;

	private UserInfo user;
	private PostContentInfo post;

	private FloorSheetInfo sheet;

	/**
	 * Prefix for every request's MapKey, built as mKey + "@" + DataType; for a hash code of 12345,
	 * loading replies uses "12345@1060".
	 */
	private String mKey;

	private PullRefreshListView mListView;
	private MbListAdapter mAdapter;

	private ImagesNotifyer imagesNotifyer;

	/**
	 * Taken from the IsReply extra; when true, the input bar opens with the keyboard as soon as
	 * the views are found.
	 */
	private boolean isReplay;

	public List<String> filters;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.floordetail);
		// Uses the same identity hash that keys the handler registration below and its removal in
		// onDestroy.
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		// 获取数据
		getData();

		// Runs after getData because it reads isReplay to decide whether the input bar starts
		// open.
		findViews();

		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole activity, not just the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		// The handler belongs to this instance only; the registration below is keyed by this
		// instance's hash code and undone in onDestroy.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{

					// what separates data results (SearchFinished) from input-bar events,
					// title-bar spinner requests and finished image loads.
					switch (msg.what)
					{
					case MessageConstant.SearchFinished: // 更新界面
						if (MbConstant.DEBUG)
							Log.d(TAG, "DataType : " + msg.arg1);
						// arg1 matches the DataType put in the request maps below: 1060 load, 1051
						// acclaim, 1065 submit, 1062 delete.
						switch (msg.arg1)
						{
						case 1060:// 获取楼下回复信息
							// For a load, the sheet is not carried in the message; it is fetched
							// from the agent the data provider keeps under the string in msg.obj.
							PostFloorSheetAgent agent = DataProvider
									.getInstance(mContext)
									.getPostFloorSheetAgent((String) msg.obj);
							sheet = (FloorSheetInfo) agent.getCurData();
							// A null sheet gives the header a null acclaim, so only the
							// extras-based fields are shown; the same error flag drives both the
							// header and the list.
							showTitleContent(sheet != null ? sheet.getAcclaimFloor() : null,
									agent.hasError());
							showListViewContent(sheet, agent.hasError());
							break;
						case 1051: // 精英赞
							BaseInfo baseAccXf = (BaseInfo) msg.obj;
							if (baseAccXf.getErrno().equals("0"))
							{

								// On success the shown count is bumped locally, for example "12"
								// becomes "13", instead of reloading; text that does not parse as
								// a number is left as it is.
								String count = tv_attent.getText().toString();

								try
								{
									int c = Integer.parseInt(count);
									tv_attent.setText((c + 1) + "");
								} catch (Exception e)
								{
									// 数量不是数字时不更新
								}

							}

							// The toast is shown for success and failure alike, built from the
							// returned BaseInfo.
							HardWare.ToastShort(mContext, baseAccXf);

							break;
						case 1065: // 提交回复楼下
							BaseInfo resutl = (BaseInfo) msg.obj;
							// A successful submit reloads page 1 so the new reply appears, then
							// collapses the bar's extended view and recomputes the list's bottom
							// margin.
							if (resutl.getErrno().equals("0"))
							{
								// 执行回复以后的数据查询，重新刷新回复列表以及帖子内容
								getFloorDeatil("1", post.getId());
								HardWare.ToastShort(mContext, resutl);
								infomationinputbar.hideExtendView();
								// 调整bottommargin
								UpdateListViewMarginBottom();
							} else
							{
								// On failure the server message is shown when it has content;
								// otherwise a generic network error string is shown.
								if (Validator.isEffective(resutl.getMsg()))
									HardWare.ToastShort(mContext, resutl);
								else
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
							}
							break;
						case 1062: // 删除
							BaseInfo basedele = (BaseInfo) msg.obj;
							if (basedele.getErrno().equals("0"))
							{
								// A successful delete reloads page 1 so the removed reply
								// disappears; the result is toasted either way.
								getFloorDeatil("1", post.getId());
							}
							HardWare.ToastShort(mContext, basedele);

							break;
						}
						break;

					case MessageConstant.MbChat.INPUT_DATA_READY: // 提交信息
						EditInfo editinfo = (EditInfo) msg.obj;
						// A null EditInfo or empty content sends nothing.
						if (editinfo != null
								&& Validator.isEffective(editinfo.getContent()))
						{
							InputBarInfo inputinfo = new InputBarInfo();
							// The reply is attached to this floor's id from the Id extra, whatever
							// atId is.
							inputinfo.setId(post.getId());
							inputinfo.setContent(editinfo.getContent());
							// Replying to oneself is sent without an @ target; atId keeps the last
							// middle-button choice until this reset or until the main reply button
							// opens the bar.
							if (user != null && atId.equals(user.getUserId()))
								atId = "";
							commitReplyX(inputinfo, atId);
						}
						break;
					case MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED: // 刷新listview
									// margin bottom
						UpdateListViewMarginBottom();
						break;
					// These drive the title bar's spinner, not pDialog.
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					// Image downloads finish asynchronously; UpdateView refreshes the views that
					// were tagged with that URL through putTag.
					case MessageConstant.ImageChanged: // 图片异步回调事件
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// Lets the input bar report to mHandler, whose INPUT_DATA_READY and size-change cases
		// handle its messages.
		infomationinputbar.addCallback(mHandler);

		// Registered under this instance's hash code; onDestroy removes the same key.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		// First load: page "1" of this floor's replies, answered through case 1060.
		getFloorDeatil("1", post.getId());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	@Override
	public void onBackPressed()
	{
		// The first back press only hides an open input bar and recomputes the list margin; the
		// next one leaves the activity.
		if (infomationinputbar.getVisibility() == View.VISIBLE)
		{
			infomationinputbar.setVisibility(View.GONE);
			HardWare.sendMessage(mHandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
		} else
			super.onBackPressed();
	}

	/*
	 * 获取数据
	 */
	private void getData()
	{
		// user holds the floor author's details and post holds the floor's own content, both
		// copied from extras; existing objects are reused if already set.
		Intent intent = getIntent();
		// 帖子的用户名信息
		if (user == null)
			user = new UserInfo();
		if (post == null)
			post = new PostContentInfo();
		post.setId(intent.getStringExtra("Id"));
		user.setUserId(intent.getStringExtra("Aturid"));

		user.setImageUrl(intent.getStringExtra("Url"));
		user.setName(intent.getStringExtra("Name"));
		user.setLevel(intent.getStringExtra("Level"));

		post.setLayer(intent.getStringExtra("Layer"));
		user.setCityName(intent.getStringExtra("City"));
		post.setTime(intent.getStringExtra("Time"));
		post.setContent(intent.getStringExtra("Content"));
		post.setMedia(intent.getStringExtra("Audio"));

		// The caller must pass an Imgs list, which may be empty; each URL is wrapped in an
		// ImageAble for the picture grid and the big-image viewer.
		List<String> list = intent.getStringArrayListExtra("Imgs");
		List<ImageAble> imgs = new ArrayList<ImageAble>();
		for (int i = 0; i < list.size(); i++)
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, "url : " + list.get(i));
			ImageAble img = new ImageAble();
			img.setImageUrl(list.get(i), 0, true);
			imgs.add(img);
		}

		post.setImgs(imgs);
		post.setSatisfy(intent.getBooleanExtra("IsSatisfy", false));
		post.setHot(intent.getBooleanExtra("IsHot", false));
		// This count is shown in tv_attent until a loaded acclaim count replaces it.
		post.setAcclaimcount(intent.getStringExtra("Count"));
		isReplay = intent.getBooleanExtra("IsReply", false);
	}

	/*
	 * 绑定控件
	 */
	private void findViews()
	{

		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		ll_title = (LinearLayout) findViewById(R.id.lay_title);
		// The header stays hidden until showTitleContent fills it without error.
		ll_title.setVisibility(View.GONE);

		icv_head = (ImageCircleView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ap_player = (MbAudioPlayer) findViewById(R.id.ap_player);
		gv_pic = (MbGridView) findViewById(R.id.gv_hlist);
		gv_pic.setInScrollView(false);
		tv_satisfy = (TextView) findViewById(R.id.tv_satisfy);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_attent = (TextView) findViewById(R.id.tv_attent);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		tv_like_count = (TextView) findViewById(R.id.tv_good);
		gv_like = (MbGridView) findViewById(R.id.gv_zanlist);
		gv_like.setInScrollView(false);
		// contentLayout is null on the first call, so it is only cleared when views are found
		// again.
		if (contentLayout != null)
			contentLayout.removeAllViews();
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		fl_content_width = (FrameLayout) findViewById(R.id.fl_content_width);

		infomationinputbar = (InfomationInputBar) findViewById(R.id.infomationinputbar);
		infomationinputbar.initInputBar(true, false, false, false);
		// Without IsReply the bar just drops focus; with it the bar is shown and the keyboard
		// raised at once.
		if (!isReplay)
		{
			infomationinputbar.clearFocus();
		} else
		{
			infomationinputbar.setVisibility(View.VISIBLE);
			infomationinputbar.showSoftKeyboard();
		}
	}

	/*
	 * 绑定监听器
	 */
	private void setListeners()
	{
		// 精英赞
		tv_attent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 如果没有精英赞过，则发起精英赞
				if (!tv_attent.isSelected())
				{
					acclaimXfloorPost(post.getId());
				} else
				{
					HardWare.ToastShort(context,
							HardWare.getString(context, R.string.reoperate));
				}
			}
		});

		// 楼下回复
		tv_reply.setOnClickListener(new View.OnClickListener()
		{

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v)
			{
				// Toggles the input bar. Opening it from here clears atId, so the reply is sent
				// with an empty Aturid; each toggle posts a size change so the list margin
				// follows.
				if (infomationinputbar.getVisibility() != View.VISIBLE)
				{
					infomationinputbar.setVisibility(View.VISIBLE);
					atId = "";

					HardWare.sendMessage(mHandler,
							MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
					infomationinputbar.showSoftKeyboard();
				} else
				{
					infomationinputbar.setVisibility(View.GONE);
					HardWare.sendMessage(mHandler,
							MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
				}
			}
		});

		// 音频播放
		ap_player.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Tapping toggles playback; each new start builds an AudioInfo from the floor id
				// and its media value.
				if (ap_player.isPlaying)
				{
					ap_player.playerStop();
				} else
				{
					AudioInfo audio = new AudioInfo(post.getId(),
							post.getMedia());
					audio.setInvoker(context, mHandler);
					ap_player.setAudioInfo(audio);
					ap_player.play();
				}

			}
		});

		// 图片展示按钮监听
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Opens the full-size viewer on all of the floor's images, starting at the tapped
				// one.
				Intent intent = new Intent(context, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images",
						(ArrayList<ImageAble>) post.getImgs());
				intent.putExtra("cur_pos", position);
				context.startActivity(intent);
			}
		});

		// 点赞用户列表
		ll_like.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// sheet is only assigned once the first load result arrives and may stay null, in
				// which case there is no acclaim data to open.
				AcclaimInfo acclaim = sheet != null ? sheet.getAcclaimFloor() : null;
				// Opens the acclaim user list only when at least one acclaiming user was loaded,
				// requesting DataType 1061 for this floor id.
				if (acclaim != null && acclaim.getAcclaimList() != null
						&& acclaim.getAcclaimList().size() > 0)
				{
					Intent intent = new Intent(mContext, AcclaimUserListActivity.class);
					intent.putExtra("DataType",
							1061);
					intent.putExtra("Id", post.getId());
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Keeps the last rows clear of the input bar: the bottom margin is the bar's bottom layout
	 * height while visible and 0 while hidden, so a visible height of 120 gives margins (0, 0, 0,
	 * 120).
	 */
	private void UpdateListViewMarginBottom()
	{
		int bottom = 0;
		if (infomationinputbar.getVisibility() == View.VISIBLE)
		{
			bottom = infomationinputbar.getButtomLayoutHeight();
		}
		if (MbConstant.DEBUG)
			Log.e(TAG, "UpdateListViewMarginBottom , bottom=" + bottom);
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, bottom);
		mListView.setLayoutParams(params);
	}

	/*
	 * 设置列表监听器
	 */
	private void setListListener()
	{
		// 删除功能
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id)
					{
						if (MbConstant.DEBUG)
							Log.d(TAG, "onItemLongClick : " + position);
						// Positions are one ahead of the adapter data, so position 1 maps to the
						// first FloorInfo.
						final List<Object> list = mAdapter.getData();
						final FloorInfo info = (FloorInfo) list.get(position - 1);
						// This local post is the long-pressed reply's content, not the field; its
						// id is what gets deleted.
						final PostContentInfo post = info.getPostContent();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						final AlertDialog dialog = builder.create();
						View.OnClickListener click = new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{

								if (post != null)
								{
									deleteXfloorReply(info, post.getId());
								}
								dialog.dismiss();
							}
						};

						// The dialog offers a delete action; click sends the delete request and
						// closes the dialog.
						HardWare.showDialog(dialog, HardWare.getString(
								mContext, R.string.please_choose), "",
								HardWare.getString(mContext, R.string.delete),
								"", click, null);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
			}

			@Override
			public void onRefresh()
			{
				// Pull-to-refresh reloads page 1, and onMore asks for the given page as a string,
				// so page 2 becomes "2"; both answer through case 1060.
				getFloorDeatil("1", post.getId());
			}

			@Override
			public void onMore(int nextPageNum)
			{
				getFloorDeatil(nextPageNum + "", post.getId());
			}

			@Override
			public void onGetPageData()
			{
			}
		});
	}

	/**
	 * Id of the user the next reply @-targets. The item middle button sets it, the main reply
	 * button clears it, and submit clears it when it equals the floor author's id.
	 */
	private String atId = "";
	/**
	 * Created once by setItemBtnClickListener and handed out by getItemBtnClickLiserner.
	 */
	private OnItemThreeBtnClickListener itemBtnListener;

	/*
	 * 设置listentryview 的返回监听器
	 */
	private void setItemBtnClickListener()
	{
		// Built only on the first call; later list loads keep the same instance.
		if (itemBtnListener == null)
		{
			itemBtnListener = new OnItemThreeBtnClickListener()
			{

				@Override
				public void onRightBtnlCLick(View v, int position, Object info)
				{
				}

				@Override
				public void onMidBtnClick(View v, int position, Object info)
				{

					// Opening the bar from a reply's middle button records that reply's author as
					// atId; closing it leaves atId unchanged.
					if (infomationinputbar.getVisibility() != View.VISIBLE)
					{
						infomationinputbar.setVisibility(View.VISIBLE);
						HardWare.sendMessage(mHandler,
								MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
						infomationinputbar.showSoftKeyboard();
						FloorInfo floor = (FloorInfo) info;
						atId = floor.getUser().getUserId();
					} else
					{
						infomationinputbar.setVisibility(View.GONE);
						HardWare.sendMessage(mHandler,
								MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
					}
				}

				@Override
				public void onLeftBtnClick(View v, int position, Object info)
				{
					// The left button opens the user center for the reply's author.
					FloorInfo floor = (FloorInfo) info;
					UserInfo user = floor.getUser();
					Intent intent = new Intent(mContext,
							UserCenterActivity.class);
					intent.putExtra("Id", user.getUserId());
					startActivity(intent);
				}
			};
		}
	}

	/**
	 * Returns null until the first non-empty reply list has been shown.
	 */
	public OnItemThreeBtnClickListener getItemBtnClickLiserner()
	{
		return itemBtnListener;
	}

	/*
	 * 展示顶部内容
	 */
	private void showTitleContent(AcclaimInfo acclaim, boolean hasError)
	{
		// On error only a toast is shown, and the header keeps whatever state it had; most fields
		// come from extras, and only the counts and acclaim list come from the loaded acclaim.
		if (hasError)
		{
			HardWare.ToastShort(mContext,
					HardWare.getString(mContext, R.string.netwrong));
		} else
		{
		
			// The title is the layer followed by the floor string.
			titleBar.setTitle(post.getLayer()
					+ HardWare.getString(mContext, R.string.floor));
			imagesNotifyer.putTag(user.getImageUrl(), user, icv_head);
			imagesNotifyer.UpdateView(user.getImageUrl());

			// Missing values are set to "" so no stale text is left in the header.
			if (Validator.isEffective(user.getName()))
			{
				tv_name.setText(user.getName());
			} else
			{
				tv_name.setText("");
			}
			if (Validator.isEffective(user.getLevel()))
			{
				// The level gets a "Lv" prefix, so "3" shows as "Lv3".
				tv_level.setText("Lv" + user.getLevel());
			} else
			{
				tv_level.setText("");
			}
			tv_level.setBackgroundResource(R.drawable.bg_frame_r8_c6);
			if (Validator.isEffective(post.getLayer()))
			{
				tv_floor.setText(post.getLayer()
						+ HardWare.getString(mContext, R.string.floor));
			} else
			{
				tv_floor.setText("");
			}
			if (Validator.isEffective(user.getCityName()))
			{
				tv_city.setText(user.getCityName());
			} else
			{
				tv_city.setText("");
			}
			if (Validator.isEffective(post.getTime()))
			{
				tv_time.setText(post.getTime());
			} else
			{
				tv_time.setText("");
			}
			if (Validator.isEffective(post.getContent()))
			{
				tv_content.setText(post.getContent());
			} else
				tv_content.setVisibility(View.GONE);
			// The player is shown only when media is present; a duration label is added when
			// getSecond has content, so "15" shows as "15S".
			if (Validator.isEffective(post.getMedia()))
			{
				if (Validator.isEffective(post.getSecond()))
					ap_player.restTimerTips(post.getSecond() + "S");
				ap_player.setVisibility(View.VISIBLE);
			} else
				ap_player.setVisibility(View.GONE);

			List<ImageAble> imgs = post.getImgs();
			if (imgs != null && imgs.size() > 0)
			{
				gv_pic.setVisibility(View.VISIBLE);
				MbListAdapter mbListAdapter = new MbListAdapter(
						LayoutInflater.from(context), mHandler,
						imagesNotifyer, 46, true,
						context);

				mbListAdapter.setData(imgs);
				gv_pic.setAdapter(mbListAdapter);
				mbListAdapter.notifyDataSetChanged();
			} else
			{
				gv_pic.setVisibility(View.GONE);
			}

			if (post.isSatisfy())
			{
				tv_satisfy.setVisibility(View.VISIBLE);
			} else
			{
				tv_satisfy.setVisibility(View.GONE);
			}
			if (post.isHot())
			{
				tv_hot.setVisibility(View.VISIBLE);
			} else
			{
				tv_hot.setVisibility(View.GONE);
			}
			// The count from the extras is shown first and is overwritten by the loaded acclaim
			// count when an acclaim is present.
			tv_attent.setText(post.getAcclaimcount());
			if (acclaim != null)
			{
				tv_attent.setText(acclaim.getCount() + "");

				tv_attent.setSelected(acclaim.isIsacclaim());

				if (acclaim != null)
				{
					if (Validator.isEffective(acclaim.getCount() + ""))
					{
						// With a count of 5 the label is the zan string followed by 5.
						tv_like_count.setText(HardWare.getString(context, R.string.zan) + acclaim.getCount());
					} else
					{
						tv_like_count.setText(HardWare.getString(context, R.string.zan));
					}
				}

				MbListAdapter fansAdapter = new MbListAdapter(
						LayoutInflater.from(context), mHandler,
						imagesNotifyer, 7, true,
						context);

				fansAdapter.setData(acclaim.getAcclaimList());
				gv_like.setAdapter(fansAdapter);
				fansAdapter.notifyDataSetChanged();
			}
			// The header becomes visible only after a successful fill.
			ll_title.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 展示列表内容
	 */
	private void showListViewContent(FloorSheetInfo sheet, boolean haserror)
	{
		// 每次刷新界面的时候，就将列表清理掉
		contentLayout.removeAllViews();
		// Four outcomes: a null sheet hides the content and shows the fail view; errcode "1"
		// toasts the server message; a non-empty sheet fills the list; an empty sheet shows the
		// fail view without a toast.
		if (sheet == null)
		{
			contentLayout.setVisibility(View.GONE);
			fl_content_width.setVisibility(View.GONE);
			showFailView(true);
		} else if ("1".equals(sheet.getErrcode()))
		{
			HardWare.ToastShort(mContext, sheet.getMessage());
			showFailView(true);
		} else if (sheet != null && sheet.size() > 0)
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, "reply size : " + sheet.getDatas().size());
			hideFailView();
			setItemBtnClickListener();
			contentLayout.setVisibility(View.VISIBLE);
			fl_content_width.setVisibility(View.VISIBLE);
			// The list view and its adapter are built once and reused by later loads; because
			// contentLayout is emptied first, re-adding the same list view does not fail for
			// already having a parent.
			if (mListView == null)
			{
				mListView = new PullRefreshListView(mContext,
						50, true, true);
				mListView.setFootMode(2);
				mListView.setDividerHeight(0);
				setListListener();
				mAdapter = new MbListAdapter(mListView,
						LayoutInflater.from(mContext), mHandler,
						imagesNotifyer, 47, true,
						mContext);
				mListView.setAdapter(mAdapter);
			}
			contentLayout.addView(mListView);
			mAdapter.notifyDataSetChanged();
			// The sheet is handed to the list view and the error flag is passed to onComplete.
			mListView.setData(sheet);
			mListView.onComplete(haserror);
		} else
		{
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			fl_content_width.setVisibility(View.GONE);
			String content = null;
			// For an empty sheet, errcode "0" shows the server message as the empty-state text;
			// any other code is treated as an error.
			if ("0".equals(sheet.getErrcode()))
			{
				content = sheet.getMessage();
			} else
			{
				haserror = true;

			}
			showFailViewNoToast(haserror, content);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Playback stops whenever the activity leaves the foreground.
		ap_player.playerStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the handler registered in onCreate under the same hash code.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/*
	 * 获取楼下回复信息
	 */
	private void getFloorDeatil(String pageNum, String zrid)
	{
		// Requests one page of this floor's replies from the application handler; the result
		// returns to mHandler as SearchFinished with arg1 1060, for example under the MapKey
		// "12345@1060".
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "getFloorDeatil");
		mapArgs.put("MapKey", mKey + "@"
				+ 1060);
		mapArgs.put("DataType", 1060);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", pageNum);
		mapArgs.put("Id", zrid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/*
	 * 精英赞
	 */
	private void acclaimXfloorPost(String zrid)
	{
		// Same request pattern without a page number; the result is handled by case 1051.
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "AcclaimXfloorPost");
		mapArgs.put("MapKey", mKey + "@" + 1051);
		mapArgs.put("DataType", 1051);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", zrid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/*
	 * 删除评论
	 */
	private void deleteXfloorReply(FloorInfo info, String zeid)
	{
		// Also sends the FloorInfo itself as Info with the reply id; the result is handled by case
		// 1062.
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteFloorReply  id : " + zeid);
		mapArgs.put("MapKey", mKey + "@"
				+ 1062);
		mapArgs.put("DataType", 1062);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", zeid);
		mapArgs.put("Info", info);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交回复
	 * 
	 * @param input 回复内容
	 * @param atid 被@的用户id
	 */
	private void commitReplyX(InputBarInfo input, String atid)
	{
		// An empty atid sends the reply with no @ target; the result is handled by case 1065.
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitReplyX");
		mapArgs.put("MapKey", mKey + "@" + 1065);
		mapArgs.put("DataType", 1065);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("InputBarInfo", input);
		mapArgs.put("Aturid", atid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
