/*
 * Adapts a list of group objects, each an ExpandableInfo that holds its child items, to an
 * ExpandableListView. setData copies the caller's list into an internal list. The count and lookup
 * methods read groups and children from it with range checks, giving 0 or null when out of range.
 * getGroupView and getChildView reuse the holder tagged on convertView, or ask ViewHolderFactory
 * for a new view and holder of the configured type. They then call the holder's setInfo with the
 * shared Handler, ImagesNotifyer, and the image and checkbox flags, and the group view can swap
 * the list's built-in indicator for a custom image.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MbExpandableListAdapter extends BaseExpandableListAdapter 
{
	protected LayoutInflater inflater;
	protected List<Object> data;
	/**
	 * invoker and notifyer are passed unchanged to every holder bind, for bitmap loading and
	 * ImageChanged messages.
	 */
	Handler invoker;
	ImagesNotifyer notifyer;
	/**
	 * Passed to the factory for both group and child rows to choose which layout and holder to
	 * build.
	 */
	int expandableHolderType;
	boolean showImage;
	ViewHolderFactory factory;
	private ExpandableListView listView;  
	private String TAG = "MbExpandableListAdapter";
	/**
	 * -1 means unset; the custom indicator is drawn only when both this and
	 * indicatorUnExpandingResId are set.
	 */
	int indicatorExpandingResId = -1;
	
	int indicatorUnExpandingResId = -1;
	
	/**
	 * Read in getChildView to give the child holder its group's view; if null or too short, the
	 * child gets null.
	 */
	private List<View> groupViews;
	
	/**
	 * Passed to the factory when holders are created; stays null for the constructors that take no
	 * Context.
	 */
	private Context context;
	
	/**
	 * Read at each bind, so a change affects rows bound afterwards.
	 */
	boolean showcheckbox = true;
	public void setIsShowCheckbox(boolean showcheckbox)
	{
		this.showcheckbox = showcheckbox;
	}
	public void setIsShowImage(boolean show)
	{
		showImage = show;
	}
	
	// 设置是否显示group左侧向下、向右的小箭头图片，不设置，默认为true，显示
	private boolean isShowIndicator = true;
	
	/**
	 * Leaves context null and both indicator ids at -1, so no custom indicator image is drawn.
	 */
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		factory = new ViewHolderFactory();
	}
	
	
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,int indicatorExpandingResId ,int indicatorUnExpandingResId) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();
	}
	
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,int indicatorExpandingResId ,int indicatorUnExpandingResId, Context con) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();
		context = con;
	}
	
	// arg 会传给每个子项的 holder
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,int indicatorExpandingResId ,int indicatorUnExpandingResId, boolean arg, Context con) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.indicatorExpandingResId = indicatorExpandingResId;
		this.indicatorUnExpandingResId = indicatorUnExpandingResId;
		factory = new ViewHolderFactory();
		// bArg is handed to each child holder once, through setBoolArg, when the holder is
		// created.
		this.bArg = arg;
		this.context = con;
	}
	private boolean bArg;
	
	
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage,Context con) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		factory = new ViewHolderFactory();
		this.context = con;
	}
	
	/**
	 * The only constructor that sets isShowIndicator; the indicator ids stay -1, so true draws no
	 * custom indicator, while false still removes the built-in one.
	 */
	public MbExpandableListAdapter(ExpandableListView ListView, LayoutInflater Inflater, Handler Invoker, ImagesNotifyer Notifyer, int ExpandableHolderType, boolean isShowImage, boolean isshowindicator,Context con) 
	{
		this.listView = ListView;
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.expandableHolderType = ExpandableHolderType;
		this.showImage = isShowImage;
		this.isShowIndicator = isshowindicator;
		factory = new ViewHolderFactory();
		this.context = con;
	}
	
	/**
	 * Clears and refills the existing list instead of replacing it; with null Data the list is
	 * just left empty.
	 */
	public void setData(List<?> Data)
	{
		clearData();
		if (Data != null)
		{
			if (this.data == null)
				this.data = new ArrayList<Object>();
			// toArray takes a snapshot of the caller's elements, so later changes to the caller's
			// list are not seen here.
			List<Object> list = Arrays.asList( Data.toArray());
			this.data.addAll(list);   
		}
	}
	public void clearData()
	{
		if (this.data != null)
		{
			this.data.clear();
		}
	}
	@Override
	public int getGroupCount()
	{
		// Null data and empty data both give 0 groups.
		if (data != null && data.size() != 0)
			return data.size();
		return 0;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		// The cast requires every non-null group to be an ExpandableInfo; any other type throws
		// ClassCastException.
		ExpandableInfo Info = (ExpandableInfo) getGroup(groupPosition);
		if (Info != null)
		{
			List<Object> list = Info.getChildInfos();
			if (list != null && list.size() != 0)
				return list.size();
		}
		return size;
	}
	@Override
	public Object getGroup(int groupPosition)
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, "getGroup :: groupPosition = " + groupPosition);
		 
		// Negative or too-large positions return null rather than throwing.
		if (groupPosition >= 0 && groupPosition < getGroupCount())
			 return data.get(groupPosition);
		return null;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		Object obj = null;
		 ExpandableInfo Info = (ExpandableInfo) getGroup(groupPosition);
		 if (Info != null)
		 {
			 List<Object> list = Info.getChildInfos();
			 if (list != null && list.size() != 0)
			 {
				 // An out-of-range child position falls through and returns null.
				 if (childPosition >= 0 && childPosition < list.size())
					 return list.get(childPosition);
			 }
		 }
		 return obj;
	}
	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions and hasStableIds is false, so an id follows the position, not
		// the item.
		return groupPosition; 
	}
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{

		if (MbConstant.DEBUG)
			Log.i(TAG, "getGroupView :: groupPosition = " + groupPosition);
		View viewholder = null;
		MbExpandableGroupViewHolder holderTmp = null;
		 // Returns null for a position outside data.
		 if (data == null || groupPosition < 0 || groupPosition >=  data.size())
			 return viewholder;
		 // With no convertView the factory inflates a new view and stores its holder as the tag; a
		 // recycled view is assumed to carry such a holder tag.
		 if (convertView == null && factory != null)
		 {
			 convertView = factory.createConvertExpandableGroupView(inflater, expandableHolderType);
			 holderTmp = factory.createExpandableGroupHolder(convertView, expandableHolderType, showImage,context);
			 if (convertView != null)
				 convertView.setTag(holderTmp);
		 }
		 else {
			 holderTmp = (MbExpandableGroupViewHolder) convertView.getTag();
		}
		
		if (holderTmp != null)
		{
			if (listView != null)
			{
				
				
				if(isShowIndicator)
				{
					// With both ids set and an imgIndicator present, the list's own indicator is
					// turned off and imgIndicator shows a state read from listView.isGroupExpanded
					// rather than from isExpanded.
					if (indicatorExpandingResId != -1 
							&& indicatorUnExpandingResId != -1
							&& listView != null
							&& holderTmp.imgIndicator != null)
					{
						listView.setGroupIndicator(null);
						holderTmp.imgIndicator.setVisibility(View.VISIBLE);
						
						if (listView.isGroupExpanded(groupPosition))
						{
							holderTmp.imgIndicator.setImageResource(indicatorExpandingResId);
						}
						else
						{
							holderTmp.imgIndicator.setImageResource(indicatorUnExpandingResId);
						}
					}
				}
				else // 设置不显示indicator
				{
					// Indicator disabled: only the built-in indicator is removed, and imgIndicator
					// is left untouched.
					listView.setGroupIndicator(null);
				}
				
			}
			
			try {
				if (MbConstant.DEBUG)
					Log.i(TAG, "getGroupView :: setInfo groupPosition = " + groupPosition);
				// If the group is not an ExpandableInfo the cast throws; the catch logs it and the
				// row is still returned.
				holderTmp.setInfo((ExpandableInfo)getGroup(groupPosition), groupPosition, invoker, notifyer, showImage, showcheckbox, isExpanded, data);
			} catch (Exception e) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "getGroupView setInfo error !");
				e.printStackTrace();
			}
			
		}
		else {
			if (MbConstant.DEBUG)
				Log.e(TAG, "getGroupView, holder is null");
		}
		// May be null if the factory produced no view.
		viewholder = convertView;  
		return viewholder;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		if (data == null || groupPosition < 0 || groupPosition >=  data.size())
			return null;
		View viewholder = null;
		MbExpandableChildViewHolder holderTmp = null;
		 if (convertView == null && factory != null)
		 {
			 convertView = factory.createConvertExpandableChildView(inflater, expandableHolderType);
			 holderTmp = factory.createExpandableChildHolder(convertView, expandableHolderType, showImage,context);
			 // The flag is applied only when a holder is first created; recycled holders keep the
			 // value they got then.
			 holderTmp.setBoolArg(bArg);
			 if (convertView != null)
				 convertView.setTag(holderTmp);
		 }
		 else {
			 holderTmp = (MbExpandableChildViewHolder) convertView.getTag();
		}
		if (holderTmp != null)
		{
			try {
				
				View groupview = null;
				// The size check keeps the index valid; otherwise groupview stays null.
				if(groupViews != null && groupViews.size() > groupPosition)
					groupview = groupViews.get(groupPosition);
				
				// The child is cast to ImageAble and the group to ExpandableInfo; a failed cast is
				// caught and logged, and the view is returned unbound.
				holderTmp.setInfo((ImageAble)getChild(groupPosition, childPosition), (ExpandableInfo)getGroup(groupPosition), groupPosition, childPosition, invoker, notifyer, showImage, showcheckbox,groupview, data);
			} catch (Exception e) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "getChildView setInfo error !");
				e.printStackTrace();
			}
		}	
		else {
			if (MbConstant.DEBUG)
				Log.e(TAG, "getChildView, holder is null");
		}
		viewholder = convertView;  
		return viewholder;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child row can be selected.
		return true;
	}

}
