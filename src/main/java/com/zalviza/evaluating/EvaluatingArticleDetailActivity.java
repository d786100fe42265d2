/*
 * Shows the detail page of one evaluation article, identified by the "eeid" intent extra, and
 * handles liking, favouriting, sharing and comment navigation for it. Each request is an
 * MbMapCache of MapKey, DataType, Callback and ids, sent as RequireData to the application
 * handler. Each reply comes back as a SearchFinished message on this activity's handler,
 * dispatched on arg1 (1606 detail, 1607 like, 1210 favourite, 1023 share). The hasAcclaim, acclaim
 * and isFav fields hold the bottom bar state: showContent loads them from the detail reply and the
 * like and favourite replies flip them. The handler is registered under hashCode in onCreate and
 * unregistered in onDestroy.
 */
package com.zalviza.evaluating;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.EvaluatingArticleDetailInfo;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.evaluating.model.TryOutProductInfo;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * 测评文章详情
 *
 */
public class EvaluatingArticleDetailActivity extends MbActivity implements View.OnClickListener
{
	/**
	 * Alias for this activity, used wherever a Context is needed for dialogs, toasts, intents and
	 * adapters.
	 */
	private Context context = this;
	private String TAG = "EvaluatingArticleDetailActivity";
	private MbTitleBar titlebar;
	private PullToRefreshScrollView scrollview;
	private FrameLayout fL_comment;
	private ImageView iv_acclaim;
	private TextView tv_acclaim;
	private ImageView iv_collect;
	private TextView tv_collect;
	private TextView tv_comment_count;
	private MbListView lv_comments;
	// 标题
	private String title;
	// 测评ID
	private String eeid;
	/**
	 * Holds this activity's hashCode as a string; every MapKey is built as key + "@" + request
	 * type, for example "12345@1606".
	 */
	private String key;// 发送消息唯一标识
	private HtmlTextView htv_detail;
	private MbListView lv_free;
	private TextView tv_latest_comments;
	private LinearLayout lL_rcmd_goods;
	private MbGridView mgv_item;
	private LinearLayout lL_free;
	private LinearLayout lL_comment_all;
	private LinearLayout lL_acclaim;
	private LinearLayout lL_collect;
	/**
	 * One notifier is shared by all three list adapters; ImageChanged messages pass it the string
	 * in msg.obj.
	 */
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Overwritten by every 1606 reply before errno is checked, so after a failed refresh it holds
	 * the failed response rather than the last shown content.
	 */
	private EvaluatingArticleDetailInfo detailInfo;
	//是否赞过
	private boolean hasAcclaim;
	//赞数
	private int acclaim;
	//是否收藏
	private boolean isFav;
	/**
	 * Steps run in a required order: the handler must exist before it is registered and put into
	 * requests, and findViews must run before setLisners and getDetails, which use the view
	 * fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if(MbConstant.DEBUG)
		{
			Log.e(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluating_article_detail);
		eeid = getIntent().getStringExtra("eeid");
		title = getIntent().getStringExtra("title");
		// Derives the request key from the same hashCode that the handler is registered under.
		key = "" + this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,
				R.string.please_waiting));
		// Back can dismiss the dialog, but a touch outside it cannot; cancelling sends
		// RequireCancel tagged with this activity's key.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});
		// Created on the thread running onCreate, so replies are handled on the UI thread and may
		// touch views directly.
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				// Any exception in a branch, such as a null errno or an unexpected msg.obj type,
				// is printed and swallowed, leaving the screen as it was.
				try
				{
					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
							// Detail reply. A non-zero errno shows the server message, or a
							// generic network error if the message is empty; only errno "0"
							// redraws the content.
							if (1606 == msg.arg1)// 测评详情
							{
								detailInfo = (EvaluatingArticleDetailInfo) msg.obj;
								if (detailInfo != null)
								{
									if (!detailInfo.getErrno().equals("0"))
									{
										if (!Validator.isEffective(detailInfo.getMsg()))
										{
											HardWare.ToastShort(context,
													R.string.NetWorkException);
										} else
										{
											HardWare.ToastShort(context, detailInfo);
										}
									} else
									{
										//刷新数据
										showContent();
									}
									// Ends the pull-to-refresh spinner for both outcomes, but only
									// when msg.obj is non-null.
									scrollview.onRefreshComplete();
								}

							} else if (1607 == msg.arg1)// 赞
							{
								BaseInfo res = (BaseInfo) msg.obj;
								// Errno "254" is reported as a network failure and leaves the like
								// state untouched.
								if (res.getErrno().equals("254"))
								{
									HardWare.ToastShort(context, HardWare.getString(context, R.string.netwrong));
								} else
								{
									if (res.getErrno().equals("0"))
									{
										HardWare.ToastShort(context, res);
										// Flips the local like state on every successful reply and
										// then moves the count to match: 3 unliked becomes 4
										// liked, and 4 liked becomes 3 unliked.
										hasAcclaim = !hasAcclaim ? true : false;
										setHasAcclaim();
										if (hasAcclaim)
										{
											acclaim++;
										} else
										{
											acclaim--;
										}
										setAcclaimNum();
									} else
									{
										HardWare.ToastShort(context, res);
									}
								}
							} else if (1210 == msg.arg1)// 收藏
							{
								BaseInfo baseInfo = (BaseInfo) msg.obj;
								// On success the favourite flag is flipped and redrawn, and the
								// server message is shown as a long toast.
								if (baseInfo.getErrno().equals("0"))
								{
									HardWare.ToastLong(context, baseInfo.getMsg());
									isFav = !isFav ? true : false;
									setIsFav();
								} else
								{
									if (Validator.isEffective(baseInfo.getMsg()))
									{
										HardWare.ToastShort(context, baseInfo);
									} else
									{
										HardWare.ToastShort(context, R.string.NetWorkException);
									}
								}
							}else if (1023 == msg.arg1)
							{
								// 分享的返回信息
								ShareInfo nsi = (ShareInfo) msg.obj;
								if (MbConstant.DEBUG)
								{
									Log.d(TAG, "share link : " + nsi.getLink());
								}

								// Only errno "0" opens the share dialog with the returned
								// ShareInfo.
								if (nsi.getErrno().equals("0"))
								{
									HardWare.showShareDialog(context, null, nsi, 2,
											null);
								} else if (Validator.isEffective(nsi.getMsg()))
								{
									HardWare.ToastShort(context, nsi);
								} else
								{
									HardWare.ToastShort(context, R.string.NetWorkException);
								}
							}
							break;
						case MessageConstant.ImageChanged:
							// Lets the shared notifier refresh the views waiting on the image
							// named by msg.obj.
							imagesNotifyer.UpdateView((String) msg.obj);
							break;
						case MessageConstant.SHOW_DIALOG:
						{
							// The isShowing checks make repeated SHOW_DIALOG or CLOSE_DIALOG
							// messages harmless.
							if (pDialog != null && !pDialog.isShowing())
							{
								pDialog.show();
							}
						}
						break;
						case MessageConstant.CLOSE_DIALOG:
						{
							if (pDialog != null && pDialog.isShowing())
							{
								pDialog.dismiss();
							}
						}
						break;
						default:
							break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// Registers under this.hashCode(), the same value that onDestroy unregisters and that key
		// is built from.
		HardWare.getInstance(this.context).RegisterHandler(this.handler,
				this.hashCode());
		findViews();
		setLisners();
		// The initial load; pull-to-refresh later calls the same method.
		getDetails();
	}

	private void findViews()
	{
		this.titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setFocusable(true);
		titlebar.setFocusableInTouchMode(true);
		// Requests focus for the title bar when the screen is built.
		titlebar.requestFocus();
		if (Validator.isEffective(title))
		{
			titlebar.setTitle(title);
		}
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Allows only the pull-down gesture from the top to trigger a refresh.
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.htv_detail = (HtmlTextView) findViewById(R.id.htv_detail);
		lL_free = (LinearLayout) findViewById(R.id.lL_free);
		this.lv_free = (MbListView) findViewById(R.id.lv_free);
		this.tv_latest_comments = (TextView) findViewById(R.id.tv_latest_comments);
		this.lv_comments = (MbListView) findViewById(R.id.lv_comments);
		this.lL_comment_all = (LinearLayout) findViewById(R.id.lL_comment_all);
		this.lL_rcmd_goods = (LinearLayout) findViewById(R.id.lL_rcmd_goods);
		this.mgv_item = (MbGridView) findViewById(R.id.mgv_item);
		this.lL_acclaim = (LinearLayout) findViewById(R.id.lL_acclaim);
		this.iv_acclaim = (ImageView) findViewById(R.id.iv_acclaim);
		this.tv_acclaim = (TextView) findViewById(R.id.tv_acclaim);
		this.lL_collect = (LinearLayout) findViewById(R.id.lL_collect);
		this.iv_collect = (ImageView) findViewById(R.id.iv_collect);
		this.tv_collect = (TextView) findViewById(R.id.tv_collect);
		this.fL_comment = (FrameLayout) findViewById(R.id.fL_comment);
		this.tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		// Both the "all comments" row and the comment button lead to the same screen; see onClick.
		this.lL_comment_all.setOnClickListener(this);
		this.lL_acclaim.setOnClickListener(this);
		this.lL_collect.setOnClickListener(this);
		this.fL_comment.setOnClickListener(this);
	}

	private void setLisners()
	{
		this.titlebar.setLeftOperationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EvaluatingArticleDetailActivity.this.finish();
			}
		});
		this.titlebar.setRightOperation(
				HardWare.getString(this.context, R.string.share),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						commitShare();

					}
				});
		this.scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
				{
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView)
					{
						getDetails();

					}
				});
	}

	/**
	 * Rebuilds each section from detailInfo on every successful load, creating fresh adapters each
	 * time. A section whose list is null or empty is hidden, so a refresh can both show and hide
	 * sections.
	 */
	private void showContent()
	{
		if (detailInfo != null)
		{
			try
			{
				// A failure to enable JavaScript is only logged, so the article body is still
				// loaded.
				htv_detail.getSettings().setJavaScriptEnabled(true);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			htv_detail.loadContent(detailInfo.getDetail());
			//免费试用商品
			List<TryOutProductInfo> trialList = detailInfo.getTrialList();
			if (trialList != null && trialList.size() > 0)
			{
				this.lL_free.setVisibility(View.VISIBLE);
				this.lv_free.setVisibility(View.VISIBLE);
				// Each section gets its own MbListAdapter, differing by the numeric type argument
				// and sharing this handler and notifier.
				MbListAdapter mAdapter = new MbListAdapter(
						LayoutInflater.from(context), this.handler,
						this.imagesNotifyer, 402, true, context);
				mAdapter.setCheckFalseItem(true);
				this.lv_free.setAdapter(mAdapter);
				mAdapter.setData(trialList);
				mAdapter.notifyDataSetChanged();
			} else
			{
				this.lL_free.setVisibility(View.GONE);
				this.lv_free.setVisibility(View.GONE);
			}
			//最新评论
			List<CommentInfo> commonList = detailInfo.getCommentList();
			if (commonList != null && commonList.size() > 0)
			{
				this.tv_latest_comments.setVisibility(View.VISIBLE);
				this.lv_comments.setVisibility(View.VISIBLE);
				this.lL_comment_all.setVisibility(View.VISIBLE);
				// The header shows the total comment count from the reply, not the size of the
				// shown list.
				this.tv_latest_comments.setText("最新评论(" + detailInfo.getCommentCount() + ")");
				MbListAdapter mAdapter = new MbListAdapter(
						LayoutInflater.from(context), this.handler,
						this.imagesNotifyer,
						502, true, context);
				mAdapter.setCheckFalseItem(true);
				this.lv_comments.setAdapter(mAdapter);
				this.lv_comments.setDividerHeight(0);
				mAdapter.setData(commonList);
				mAdapter.notifyDataSetChanged();
			} else
			{
				this.tv_latest_comments.setVisibility(View.GONE);
				this.lv_comments.setVisibility(View.GONE);
				this.lL_comment_all.setVisibility(View.GONE);
			}
			//相关推荐
			List<TryOutRcmdProductInfo> rcmdprodList = detailInfo.getRcmdprodList();
			if (rcmdprodList != null && rcmdprodList.size() > 0)
			{
				this.lL_rcmd_goods.setVisibility(View.VISIBLE);
				this.mgv_item.setVisibility(View.VISIBLE);
				// 5dp is converted to pixels so the grid spacing matches across screen densities.
				int spacing = HardWare.dip2px(this.context, 5.0f);
				this.mgv_item.setVerticalSpacing(spacing);
				this.mgv_item.setHorizontalSpacing(spacing);
				MbListAdapter mAdapter = new MbListAdapter(
						LayoutInflater.from(context), this.handler,
						this.imagesNotifyer,
						401, true, context);
				mAdapter.setCheckFalseItem(true);
				this.mgv_item.setAdapter(mAdapter);
				this.mgv_item.setSelector(R.color.transparent);
				mAdapter.setData(rcmdprodList);
				mAdapter.notifyDataSetChanged();
			} else
			{
				this.lL_rcmd_goods.setVisibility(View.GONE);
				this.mgv_item.setVisibility(View.GONE);
			}
			//底部
			EvaluatingArticleInfo evaluate = detailInfo.getEvaluate();
			// With no evaluate object, the previous like state and count stay on screen.
			if(evaluate!=null)
			{
				this.hasAcclaim = evaluate.isHasAcclaim();
				setHasAcclaim();
				this.acclaim = evaluate.getAcclaim();
				setAcclaimNum();
			}
			// Unlike the like state, the favourite flag is always taken from the reply.
			this.isFav = detailInfo.isFav();
			setIsFav();
			// 评论数
			String commentCount = detailInfo.getCommentCount();
			// The badge shows only for a count above zero: "12" shows "12", while "0" or an empty
			// value hides it.
			if (Validator.isEffective(commentCount))
			{
				int count = DataConverter.parseInt(commentCount);
				if (count > 0)
				{
					tv_comment_count.setVisibility(View.VISIBLE);
					tv_comment_count.setText(commentCount);
				} else
				{
					tv_comment_count.setVisibility(View.GONE);
				}
			} else
			{
				tv_comment_count.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets only the colour and icon of the like control; its text is set separately by
	 * setAcclaimNum.
	 */
	private void setHasAcclaim()
	{
		// 是否赞过
		if (hasAcclaim)
		{
			this.tv_acclaim.setTextColor(getResources().getColor(
					R.color.mb_color_46));
			this.iv_acclaim.setBackgroundResource(R.drawable.icon_zan2_sel);

		} else
		{
			this.tv_acclaim.setTextColor(getResources().getColor(
					R.color.mb_color_9));
			this.iv_acclaim.setBackgroundResource(R.drawable.icon_zan2);
		}

	}

	/**
	 * A count of zero or less shows the plain like label instead of a number.
	 */
	private void setAcclaimNum()
	{
		if (acclaim > 0)
		{
			this.tv_acclaim.setText(acclaim+"");
		} else
		{
			this.tv_acclaim.setText(HardWare.getString(context, R.string.zan));
		}

	}
	
	/**
	 * Sets the favourite icon, label and colour together from isFav.
	 */
	private void setIsFav()
	{
		if(isFav)
		{
			this.iv_collect.setBackgroundResource(R.drawable.icon_shoucang2_sel);
			this.tv_collect.setText(HardWare.getString(context, R.string.has_collect));
			this.tv_collect.setTextColor(getResources().getColor(R.color.mb_color_46));
		}else
		{
			this.iv_collect.setBackgroundResource(R.drawable.icon_shoucang2);
			this.tv_collect.setText(HardWare.getString(context, R.string.collect));
			this.tv_collect.setTextColor(getResources().getColor(R.color.mb_color_9));
		}

	}

	/**
	 * Both the comment row and the comment button open AllCommentsActivity with the same eeid.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.lL_comment_all:
				Intent intent = new Intent(context, AllCommentsActivity.class);
				intent.putExtra("eeid", eeid);
				startActivity(intent);
				break;
			case R.id.lL_acclaim:
				acclaimSubmit();
				break;
			case R.id.lL_collect:
				favorite(eeid);
				break;
			case R.id.fL_comment:
				Intent intent1 = new Intent(context, AllCommentsActivity.class);
				intent1.putExtra("eeid", eeid);
				startActivity(intent1);
				break;
			default:
				break;
		}

	}

	// 获取详情
	@SuppressWarnings({"unchecked"})
	private void getDetails()
	{
		// Requests the article detail; the reply arrives as SearchFinished with arg1 1606 and is
		// handled in the handler above.
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "getDetails");
		}
		MbMapCache commitPost = new MbMapCache();
		commitPost.put("MapKey", key + "@" + 1606);
		commitPost.put("DataType", 1606);
		commitPost.put("Callback", this.handler);
		commitPost.put("eeid", eeid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, commitPost);
	}

	// 点赞
	@SuppressWarnings({"unchecked"})
	private void acclaimSubmit()
	{
		// Sends a like request; local like state changes only when the 1607 reply arrives, so the
		// screen is not updated before the server answers.
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "acclaimSubmit");
		}
		MbMapCache commitPost = new MbMapCache();
		commitPost.put("MapKey", key + "@" + 1607);
		commitPost.put("DataType", 1607);
		commitPost.put("Callback", this.handler);
		commitPost.put("eeid", eeid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, commitPost);
	}

	private void favorite(String id)
	{
		// Unlike the other requests, the article id is sent under "Id" together with ColumnType
		// 10.
		MbMapCache commitPost = new MbMapCache();
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "favorite");
		}
		commitPost.put("MapKey", key + "@"
				+ 1210);
		commitPost.put("DataType",
				1210);
		commitPost.put("Callback", this.handler);
		commitPost.put("Id", id);
		commitPost.put("ColumnType", 10);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, commitPost);
	}
	
	private void commitShare()
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "CommitShare");
		}
		MbMapCache commitPost = new MbMapCache();
		// The MapKey suffix here is the text "CommitShare" rather than the numeric DataType used
		// by the other requests.
		commitPost.put("MapKey", key + "@" + "CommitShare");
		commitPost.put("Callback", this.handler);
		commitPost.put("DataType", 1023);
		commitPost.put("ColumnType", 32);
		commitPost.put("Id", eeid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, commitPost);
	}

	@Override
	protected void onDestroy()
	{
		// Removes the registration made in onCreate, using the same hashCode, when the activity is
		// destroyed.
		super.onDestroy();
		HardWare.getInstance(this).UnRegisterHandler(this.hashCode());
	}

}
