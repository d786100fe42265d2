/*
 * Shows a paged, pull-to-refresh list of organizations for one city, in one of two modes chosen by
 * the "Type" extra. Each request is a keyed map sent to the application handler, and each reply
 * comes back to onSearchFinished. On the first good reply that method builds the list view. After
 * a list reply with datatype 1098 it also asks for filter groups, which are copied into the stored
 * sheet. The filter button builds a dialog from that sheet, and the chosen entries set regfilter,
 * diid, tags and fitage, which the next getList sends. Picking a city through CitySettingsActivity
 * resets regfilter and reloads page 1.
 */
package com.zalviza.found;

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
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.OrganizationSheetAgent;
import com.zalviza.found.model.DivisionFilterInfo;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.found.model.FilterInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.found.model.OrganizationSheetInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OrganizationListActivity extends CommonListActivity
{
	public static final String TAG = "OrganizationListActivity";
	
	/**
	 * Instance hash code as text. Every request's MapKey is key + "@" + datatype, e.g.
	 * "12345@1098", which ties the reply to this screen and to the kind of request.
	 */
	private String key = null;
	
	//请求参数
	private int type ;
	
	/**
	 * Entries built by initCommonFilter carry 0 for "all" and 2 for "near". It is reset to 0 on
	 * create and on a city change. getList sends diid only when this is 1, so a leftover diid is
	 * ignored otherwise.
	 */
	private int regfilter ;
	private String ciid;
	private String diid;
	private String tags;
	private String fitage;
	
	/**
	 * Comes from the intent. It is sent with mode 1 list requests and with filter requests. The
	 * click listener's local int of the same name is a different value.
	 */
	private String filterType = null;
	
	/**
	 * Replaced by every list reply, even with null. Filter replies are merged into it, and the
	 * filter button reads it.
	 */
	private OrganizationSheetInfo sheet ;
	private FilterDialog filterDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		key = hashCode() + "";
		
		// Defaults to 1. 2 selects the other datatype and detail screen. Any other value requests
		// datatype 1098 and builds no filter groups.
		type = getIntent().getIntExtra("Type", 1);
		
		filterType = getIntent().getStringExtra("FilterType");
		
		regfilter = 0;
		ciid = MbConfigure.getSelectedCityId(mContext);
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init()
	{
		// The located city drops a trailing "市" before becoming the title, e.g. "杭州市" shows as
		// "杭州". With no usable location the title falls back to the shanghai string.
		String ltn = AMapUtil.getInstance(context).getLocationCity();
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "GetOrganizationList locationCity : " + ltn);
		}
		if(Validator.isEffective(ltn))
		{
				String shortName = DataConverter.removeSuffix(ltn, "市");
				titleBar.setTitle(shortName);
		}
		else
		{
			titleBar.setTitle(getString(R.string.shanghai));
		}
		
		titleBar.showThirdTitle(true);
		
		titleBar.setTitleListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(mContext,CitySettingsActivity.class);
				intent.putExtra("EndType", 1);
				// This request code is matched in onActivityResult to apply the chosen city.
				startActivityForResult(intent, 41267);
			}
		});
		
		
		titleBar.setRightOperation(HardWare.getString(mContext, R.string.filter), new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				List<FilterGroupInfo> filters = new ArrayList<FilterGroupInfo>();
				// Stays 0 when there is no sheet or the mode is unknown, giving the dialog no
				// groups. It becomes 1 for type 2 (one division group) and 2 for type 1 (up to
				// three groups).
				int filterType = 0;
				if(sheet != null)
				{
					if(type == 2)
					{
						filterType = 1;
						List<DivisionFilterInfo> list = sheet.getDivisionList();
						if(list != null)
						{
							FilterGroupInfo group1 = new FilterGroupInfo();
							group1.setAttribute(HardWare.getString(mContext, R.string.by_division));
							List<FilterInfo> mylist = new ArrayList<FilterInfo>();
							// The divisions are appended after the inserted entries, so divisions
							// A and B give the list all, near, A, B.
							initCommonFilter(mylist,true);
							for(int i = 0;i<list.size();i++)
							{
								mylist.add(list.get(i));
							}
							group1.setFilterList(mylist);
							filters.add(group1);
						}
					}
					else if(type == 1)
					{
						filterType = 2;
						List<DivisionFilterInfo> diList = sheet.getDivisionList();
						if(diList != null)
						{
							FilterGroupInfo group1 = new FilterGroupInfo();
							group1.setAttribute(HardWare.getString(mContext, R.string.by_division));
							List<FilterInfo> mylist = new ArrayList<FilterInfo>();
							initCommonFilter(mylist,true);
							for(int i = 0;i<diList.size();i++)
							{
								mylist.add(diList.get(i));
							}
							group1.setFilterList(mylist);
							filters.add(group1);
						}
						
						List<FilterInfo> tagsList =  sheet.getTags();
						if(tagsList != null)
						{
							FilterGroupInfo group2 = new FilterGroupInfo();
							group2.setAttribute(HardWare.getString(mContext, R.string.by_specialty));
							// "all" goes into a copy, so the sheet's own list stays as loaded when
							// the dialog is opened again.
							List<FilterInfo> mylist = new ArrayList<FilterInfo>(tagsList);
							initCommonFilter(mylist,false);
							group2.setFilterList(mylist);
							filters.add(group2);
						}
						
						List<FilterInfo> ageList = sheet.getFitageList();
						if(ageList != null)
						{
							FilterGroupInfo group3 = new FilterGroupInfo();
							group3.setAttribute(HardWare.getString(mContext, R.string.by_age));
							List<FilterInfo> mylist = new ArrayList<FilterInfo>(ageList);
							initCommonFilter(mylist,false);
							group3.setFilterList(mylist);
							filters.add(group3);
						}
						
					}
				}
				
				// The dialog is built and shown even when filters is empty, for example before any
				// list reply has set sheet.
				filterDialog = new FilterDialog(mContext, R.style.Dialog_Fullscreen, filterType,filters,null);
				
				filterDialog.setSeletedCallback(new FilterDialog.OnSelectedFinish()
				{
					
					@Override
					public void onSelectedFinish(Object temp)
					{
						List<FilterGroupInfo> mFilters = (List<FilterGroupInfo>) temp;
						if(mFilters!=null && mFilters.size()>0)
						{
							if(type == 2)
							{
								// Type 2 reads only the first group, and the first selected entry
								// wins. diid changes only when that entry's type is 1.
								FilterGroupInfo group = mFilters.get(0);
								List<FilterInfo> list = group.getFilterList();
								if(list!=null && list.size()>0)
								{
									for(int i=0;i<list.size();i++)
									{
										FilterInfo filter = list.get(i);
										if(filter.isSel())
										{
											regfilter = filter.getType();
											if(regfilter == 1)
											{

												diid = filter.getId();
											}
											if(MbConstant.DEBUG)
											{
												Log.d(TAG, "onSelectedFinish regfilter : " + regfilter);
											}
											break;
										}
									}
	
								}
								
							}
							else if(type == 1)
							{
								// Each group contributes its first selected entry. The group is
								// recognised by comparing its attribute with the same localized
								// strings used when building it. Tags and fitage take the entry's
								// display name, so choosing the inserted "all" entry sends that
								// text.
								for(int i = 0;i<mFilters.size();i++)
								{
									FilterGroupInfo group = mFilters.get(i);
									List<FilterInfo> list = group.getFilterList();
									for(int j = 0;j<list.size();j++)
									{
										
										FilterInfo info = list.get(j);
										if(info.isSel())
										{
											String att = group.getAttribute();
											if(MbConstant.DEBUG)
											{
												Log.d(TAG, "selected attribute : " + att);
											}
											 if(att.equals(HardWare.getString(mContext, R.string.by_division)))
											{
												regfilter = info.getType();
												if(regfilter == 1)
												{
													diid = info.getId();
												}
											}
											else if(att.equals(HardWare.getString(mContext, R.string.by_specialty)))
											{
												tags = info.getName();
											}
											else if(att.equals(HardWare.getString(mContext, R.string.by_age)))
											{
												fitage = info.getName();
											}
											
											
											if(MbConstant.DEBUG)
											{
												Log.d(TAG, "Regfilter : " + regfilter + " ciid : " + ciid + " diid : " + diid
														+ " tags : " + tags + " fitage : " + fitage);
											}
											
											break;
										}
										
									}
									
								}
							}

							// Any non-empty selection result reloads from page 1 with the updated
							// parameters.
							getList(handler, "1");
						}
					}
				});
				
				if(filterDialog != null && !filterDialog.isShowing())
				{
					filterDialog.show();
					
				}
				
		
			}
		});
		
	}
	
	/**
	 * Edits the list in place: it inserts a preselected "all" entry of type 0 at index 0 and, for
	 * division groups, a "near" entry of type 2 at index 1. A null list is left alone. Callers
	 * therefore pass fresh copies of sheet data.
	 */
	private void initCommonFilter(List<FilterInfo> list,boolean isOrganizationFilter)
	{
		if(list != null)
		{
			FilterInfo info = new FilterInfo();
			info.setType(0);
			info.setName(HardWare.getString(mContext, R.string.all));
			info.setSel(true);
			list.add(0,info);
			if(isOrganizationFilter)
			{

				FilterInfo info2 = new FilterInfo();
				info2.setName(HardWare.getString(mContext, R.string.near));
				info2.setType(2);
				list.add(1,info2);
			}
		}
	}
	
	@Override
	public void getList(Handler handler,String page)
	{
		// Type 2 maps to 1097 and every other type to 1098. The reply's datatype picks the branch
		// in onSearchFinished.
		int datatype = 1098;
		if(type == 1)
		{
			datatype = 1098;
		}
		else if(type == 2)
		{
			datatype = 1097;
		}
		
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "GetOrganizationList datatype : " + datatype);
		}
		
		// Diid is added only when regfilter is 1, and Fitage, Tags and FilterType only for type 1.
		// PageNum is sent as text. The reply is posted back through the Callback handler.
		final Object args = new MbMapCache();
		((MbMapCache)args).put("MapKey", key + "@" + datatype);
		((MbMapCache)args).put("Callback", handler);
		((MbMapCache)args).put("Type", type);
		((MbMapCache)args).put("DataType", datatype);
		((MbMapCache)args).put("Regfilter", regfilter);
		((MbMapCache)args).put("Ciid", ciid);
		if(regfilter == 1)
		{
			((MbMapCache)args).put("Diid", diid);
		}
		
		if(type == 1)
		{
			((MbMapCache)args).put("Fitage", fitage);
			((MbMapCache)args).put("Tags", tags);
			((MbMapCache)args).put("FilterType", filterType);
		}
		
		((MbMapCache)args).put("PageNum", page);
		
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, args);
	}
	
	/**
	 * Requests the filter groups (datatype 1101) for the current city id. It runs after every 1098
	 * reply, including pages loaded by onMore.
	 */
	private void getFilter(Handler handler)
	{
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "getFilter");
		}
		final Object args = new MbMapCache();
		((MbMapCache)args).put("MapKey", key + "@" + 1101);
		((MbMapCache)args).put("Callback", handler);
		((MbMapCache)args).put("FilterType", filterType);
		((MbMapCache)args).put("Id", ciid);
		((MbMapCache)args).put("DataType", 1101);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, args);
	}
	

	
	@Override
	public void onListItemClick(Handler handler, Object info)
	{
		// Type 1 opens EducationDetailActivity and type 2 opens OrganizationWithMapDetailActivity,
		// both with the name and id. Other types do nothing.
		if(type == 1)
		{
			Intent intent = new Intent(mContext, EducationDetailActivity.class);
			OrganizationInfo oragInfo = (OrganizationInfo) info;
			intent.putExtra("Title", oragInfo.getName());
			intent.putExtra("Id", oragInfo.getId());
			mContext.startActivity(intent);
		}
		else if(type == 2)
		{
			Intent intent = new Intent(mContext, OrganizationWithMapDetailActivity.class);
			OrganizationInfo oragInfo = (OrganizationInfo) info;
			intent.putExtra("Title", oragInfo.getName());
			intent.putExtra("Id", oragInfo.getId());
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public void	onSearchFinished(final Handler handler,FrameLayout layout,ImagesNotifyer notify,PullRefreshListView listView,MbListAdapter adapter,int datatype,Object json)
	{

		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "onSearchFinished datatype = " + datatype);
		}
		
		if(1098 == datatype || 1097 == datatype)
		{
			// List replies arrive as JSON text parsed by the agent. sheet is overwritten before
			// any check, so a failed reply leaves it null.
			OrganizationSheetAgent agent = DataProvider.getInstance(mContext).getOrganizationSheetAgent((String) json);
			OrganizationSheetInfo sheetInfo = (OrganizationSheetInfo) agent.getCurData();
			sheet = sheetInfo;
			boolean hasError = agent.hasError();
			
			// The container is cleared on every reply and the list view is added back only on
			// success.
			layout.removeAllViews();
			
			if(sheetInfo == null)
			{
				layout.setVisibility(View.GONE);
				showFailView(true);
			}
			else
			{
				// Error code "1" shows the server message as a toast and switches to the fail
				// view.
				if("1".equals(sheetInfo.getErrcode())){
					HardWare.ToastShort(mContext, sheetInfo.getMessage());
					layout.setVisibility(View.GONE);
					showFailView(true);
				}
				else if(sheetInfo != null && sheetInfo.size() > 0)
				{
					hideFailView();
					if(MbConstant.DEBUG)
					{
						Log.d("soldier", "page : " + sheetInfo.getCurPage() + " pages : " + sheetInfo.getTotalPageNum() + " size : " + sheetInfo.getSize());
					}
					// The view, adapter, listeners and first data are set up only when no list
					// view was passed in. After that, every successful reply only calls onComplete
					// and re-adds the view.
					if (listView == null)
					{
						listView = new PullRefreshListView(mContext, 12,true,true);
						listView.setFootMode(1);
						listView.setDividerHeight(0);//去除ListView各个item的线
						
						if (adapter == null)
						{
							adapter = new MbListAdapter(listView, LayoutInflater.from(mContext), handler, notify, 61, true,mContext);//数据显示的样式
						}
						
						listView.setAdapter(adapter);
						listView.setData(sheetInfo);
						
						listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
						{
							@Override
							public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
							{
							}
							
							@Override
							public void onRefresh()
							{
								getList(handler, "1");
							}

							@Override
							public void onMore(int nextPage)
							{
								if (MbConstant.DEBUG) Log.d("soldier", "onMore nextPageNum : " + nextPage);
								getList(handler, nextPage + "");
							}

							@Override
							public void onGetPageData()
							{
							}
						});

						final List<Object> data = adapter.getData(); 
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
							{
								// Positions are shifted down by one before indexing the adapter
								// data. Position 0, or one past the end, is ignored, so data.get
								// never goes out of range.
								if (arg2 - 1 < 0 || arg2 - 1 >= data.size()) {
									return;
								}
								onListItemClick(handler,data.get(arg2 - 1));
							}
						});
						
						adapter.notifyDataSetChanged();
					}
					
					listView.onComplete(hasError);
					layout.addView(listView);
					layout.setVisibility(View.VISIBLE);
					
				}
				else
				{
					showFailView(true);
					layout.setVisibility(View.GONE);
					String mMessage = null;
					// An empty result with error code "0" shows the server message. Any other code
					// is treated as an error with no message.
					if("0".equals(sheetInfo.getErrcode())){
						mMessage = sheetInfo.getMessage();
					}
					else
					{
						hasError = true;
					}
					showFailViewNoToast(
							hasError,
							mMessage	
						    );
				}
				
				// Only 1098 replies trigger the filter request, which is why 1097 sheets keep
				// whatever divisions the list reply itself carried.
				if(1098 == datatype)
				{
					getFilter(handler);
				}
				
			}

		}

		else if(datatype == 1101)
		{
			// Unlike list replies, this reply already arrives as a parsed sheet object.
			OrganizationSheetInfo fsheet = (OrganizationSheetInfo)json;
			if(fsheet != null && sheet != null)
			{
				// Copies the filter groups into the current sheet, so the filter dialog built
				// later offers them. A reply that finds no sheet, because the last organization
				// list result brought none, is dropped.
				sheet.setDivisionList(fsheet.getDivisionList());
				sheet.setTags(fsheet.getTags());
				sheet.setFitageList(fsheet.getFitageList());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
		}
		// Results that are not OK, and request codes other than the city picker's, go to the
		// superclass.
		if(resultCode == RESULT_OK)
		{
			// 选择城市设置
			if(requestCode == 41267)
			{
				String mCtid = data.getStringExtra("Ctid");
				String city = data.getStringExtra("Address");
				
				// An unusable city id changes nothing. A valid one resets regfilter to 0 but keeps
				// diid, tags and fitage. It reloads page 1 and shows the returned address as the
				// title.
				if (Validator.isEffective(mCtid))
				{
					regfilter = 0;
					ciid = mCtid ; 
					getList(handler, "1");
					
					
					/**
					 * 没有县级，地址直接显示城市名
					 */
					titleBar.setTitle(city);
				}

			}
		
			
			else
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
