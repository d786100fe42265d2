/*
 * Shows the user's favorites on top of CommonListActivity, which calls getList, onListItemClick
 * and onSearchFinished. Each request is a map posted to the application handler with one of three
 * data types: 1172 for a page of favorites, 1037 for an article's detail URL, and 1210 for
 * removing a favorite. onSearchFinished branches on that type. For 1172 it fills the list or shows
 * a fail view, and opens login on error code 200. For 1037 it opens the article page with the id
 * saved at click time. For 1210 it shows a toast and reloads page 1. A tap opens a detail screen
 * chosen by the item's column type, and a long press offers removal.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.FavoriteSheetAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.found.EducationDetailActivity;
import com.zalviza.found.OrganizationWithMapDetailActivity;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.MTouchDetailActivity;
import com.zalviza.show.ShowDetailActivity;
import com.zalviza.show.model.ColumnInfo;
import com.zalviza.user.model.FavoriteInfo;
import com.zalviza.user.model.FavoriteSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class MyFavListActivity extends CommonListActivity {

	private final static String TAG = "MyFavListActivity";
	/**
	 * The activity's hash code, used as the first part of each MapKey.
	 */
	private int mKey = hashCode();
	/**
	 * Holds the id between the 1037 request and its reply; a second click before the reply
	 * replaces it.
	 */
	private String baid;//用于点击查看文章详情
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.my_collect));
		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				// Retrying shows the waiting view and reloads from page 1.
				getList(handler, "1");
			}
		});
	}
	@Override
	public void getList(Handler target, String page) {
		if (MbConstant.DEBUG) { Log.d(TAG, "GetMyFavList"); };
		MbMapCache mapArgs = new MbMapCache();	
		// There is no section part, so the key is like "5@1172" for a hash code of 5.
		mapArgs.put("MapKey", mKey + "@" + 1172);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", page);
		mapArgs.put("DataType", 1172);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	@Override
	public void onListItemClick(Handler target, Object info) {
		final FavoriteInfo fav = (FavoriteInfo) info;
		ColumnInfo column = fav.getColumn();
		Intent intent = new Intent();
		// Column types 1, 2, 3, 4 and 12 all open ShowDetailActivity. Type 1 passes ColumnType -1,
		// types 2 and 3 pass ColumnType 2 with MediaType 2 or 3, and types 4 and 12 pass their own
		// type.
		switch (column.getType()) {
		case 1:
			intent.putExtra("PictureId", fav.getId());
			intent.putExtra("ColumnType", -1);
			intent.setClass(mContext, ShowDetailActivity.class);
			break;
		case 2:
			intent.putExtra("ColumnType", 2);
			intent.putExtra("MediaType", 2);
			intent.putExtra("PictureId", fav.getId());
			intent.setClass(mContext, ShowDetailActivity.class);
			break;
		case 3:
			intent.putExtra("ColumnType", 2);
			intent.putExtra("MediaType", 3);
			intent.putExtra("PictureId", fav.getId());
			intent.setClass(mContext, ShowDetailActivity.class);
			break;
		case 4:
			intent.putExtra("ColumnType", 4);
			intent.putExtra("PictureId", fav.getId());
			intent.setClass(mContext, ShowDetailActivity.class);
			break;
		case 5:
			intent.putExtra("Stid", fav.getId());
			intent.setClass(mContext, MTouchDetailActivity.class);
			break;
		case 6:
			intent.putExtra("Id", fav.getId());
			intent.setClass(mContext, PostDetailActivity.class);
			break;
		case 7:
			// No screen is opened yet; the article page opens only when the 1037 reply arrives in
			// onSearchFinished.
			baid = fav.getId();
			getAcrtcleDetail(baid);//获取文章详情
			return;
		case 8:
			intent.putExtra("Id", fav.getId());
			intent.setClass(mContext, EducationDetailActivity.class);
			break;
		case 9:
			intent.putExtra("Id", fav.getId());
			intent.setClass(mContext, OrganizationWithMapDetailActivity.class);
			break;
		case 10:
			intent.putExtra("eeid", fav.getId());
			intent.putExtra("title", fav.getTitle());
			intent.setClass(mContext, EvaluatingArticleDetailActivity.class);
			break;
		case 12:
			intent.putExtra("ColumnType", 12);
			intent.putExtra("PictureId", fav.getId());
			intent.setClass(mContext, ShowDetailActivity.class);
			break;
		// Type 11 and any unlisted type do nothing.
		default:
			return;
		}
		// Added for every type, after the switch, so "Id" is set even where a case used another
		// key; an unknown type returns before reaching here.
		intent.putExtra("Id", fav.getId());
		mContext.startActivity(intent);
	}
	@Override
	public void onSearchFinished(final Handler handler, FrameLayout contentLayout,
			                     ImagesNotifyer imagesNotifyer, PullRefreshListView mListView, 
			                     MbListAdapter mListAdapter, int dataType, Object result) {
		if (MbConstant.DEBUG) { Log.d(TAG, "onSearchFinished datatype = " + dataType); }
		if (1172 == dataType) {
			// For 1172 the result is the key of the agent that holds the sheet.
			final FavoriteSheetAgent agent = 
					DataProvider.getInstance(mContext).getFavoriteSheetAgent((String)result);
			final FavoriteSheetInfo sheet = (FavoriteSheetInfo) agent.getCurData();
			contentLayout.removeAllViews();
			// Code "200" shows a refresh fail view and opens LoginActivity with Type 1.
			if ("200".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				super.showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else if ("1".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				super.showFailView(false, true, false, R.drawable.shoucang, sheet.getMessage());
			} else if (!"0".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				super.showFailView(false, true, true, R.drawable.img_shuaxin, sheet.getMessage());
			} else {
				if (sheet != null && sheet.size() > 0) {
					hideFailView();
					contentLayout.setVisibility(View.VISIBLE);
					// When no list view is passed in, one is built here with an adapter loaded
					// from this sheet. A list view that is passed in keeps its adapter, and the
					// new sheet reaches it only through mListView.setData below.
					if (mListView == null) {
						mListView = new PullRefreshListView(mContext, 50, true, true);
						mListView.setFootMode(1);
						mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
						mListView.setDividerHeight(1);
						mListView.setVerticalScrollBarEnabled(true);
						if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(mListView,
								LayoutInflater.from(mContext), handler,
								imagesNotifyer, 71,
								true, mContext);
						}
						mListAdapter.setData(sheet.getDatas());
						mListView.setAdapter(mListAdapter);
						mListAdapter.notifyDataSetChanged();
						
					}
					// Both click listeners read from this list, which is captured once when they
					// are set.
					final List<Object> list = mListAdapter.getData();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions are offset by one, so position 1 maps to the first item.
							Object info = list.get(position - 1);
							onListItemClick(handler, info);
						}
					});
					mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							final FavoriteInfo info = (FavoriteInfo) list.get(position - 1);
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							// The dialog is built before the listener so that the listener can
							// dismiss it.
							final AlertDialog dialog = builder.create();
							View.OnClickListener delete = new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Sends a 1210 request for this item's column type and id; a
									// successful reply reloads page 1.
									favorite(info.getColumn().getType(), info.getId());
									dialog.dismiss();
								}
							};
							HardWare.showDialog(dialog, getString(R.string.uncollect), "", 
									getString(R.string.sure), getString(R.string.back), delete, null);
							// Returning true consumes the long press, so a normal item click does
							// not also fire.
							return true;
						}
					});
					mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							getList(handler, "1");
						}
						@Override
						public void onGetPageData() {
						}
						@Override
						public void onMore(int nextPageNum) {
							getList(handler, ""+nextPageNum);
						}
						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
						}
					});
					contentLayout.addView(mListView);
					mListView.setData(sheet);
					// The agent's error flag is passed to onComplete.
					mListView.onComplete(agent.hasError());
				} else {
					String content;
					if (Validator.isEffective(sheet.getMessage())) {
						content = sheet.getMessage();
			        } else {
			        	content = HardWare.getString(mContext, R.string.NetWorkException);
			        }
					contentLayout.setVisibility(View.GONE);
					super.showFailView(false, true, false, R.drawable.shoucang, content);
				}
			}			
		}else if (1037 == dataType) {//查看文章详情
		  	// For 1037 the result is the URL string, opened together with the id saved from the
		  	// last type-7 click.
		  	String url = (String)result;
		  	Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
		  	intent.putExtra("DataType", 1037);
		  	intent.putExtra("url", url);
		  	intent.putExtra("Id", baid);
			startActivity(intent);    	
	    }else if (1210 == dataType) {
	  			BaseInfo base = (BaseInfo)result;
	    		// Errno "0" shows the server message if there is one, or the success string, and
	    		// then reloads page 1. Any other errno shows the server's message.
	    		if ("0".equals(base.getErrno())) {
	    		  if (Validator.isEffective(base.getMsg())) {
	    			  HardWare.ToastShort(mContext, base);
					} else {
						HardWare.ToastShort(mContext, R.string.seccess);	
					}
	    		  getList(handler, "1");
				} else {
					HardWare.ToastShort(mContext, base);
				}
		  }
	}
	/**
	 * The reply arrives in onSearchFinished as data type 1037 with the URL as its result.
	 */
	private void getAcrtcleDetail(String baid) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getArticleDeatil");
		}
		mapArgs.put("MapKey", mKey + "@"
				+ 1037);
		mapArgs.put("DataType", 1037);
		mapArgs.put("Callback", handler);
		mapArgs.put("Baid", baid);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	/**
	 * Called with a favorite's column type and id; the 1210 reply is handled in onSearchFinished.
	 */
	private void favorite(int columnType, String id) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) { Log.d(TAG, "Favorite"); }
		mapArgs.put("MapKey", mKey + "@" + 1210);
		mapArgs.put("DataType", 1210);
		mapArgs.put("Callback", handler);
		mapArgs.put("ColumnType", columnType);
		mapArgs.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
