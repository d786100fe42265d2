/*
 * Binds a list of items, each cast to ImageAble, to view holders that ViewHolderFactory builds for
 * a layout type. setData and addData copy the elements into the adapter's own list. getView reuses
 * the convert view and the MbViewHolder in its tag, then passes the adapter's flags, location and
 * check state to the holder. It then calls setInfo with the item, plus the Handler and
 * ImagesNotifyer unless default images are shown. In a GridView with isCheckFalseItem set,
 * position 0 is bound through a separately tracked holder.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MbListAdapter extends BaseAdapter {
	/**
	 * Stays null until setData or addData gets a non-null list; until then getCount reports 0.
	 */
	protected List<Object> data;
	protected LayoutInflater inflater;
	ViewHolderFactory factory;
	
	Handler invoker;
	ImagesNotifyer notifyer;
	int type;
	boolean showImage;
	boolean showDefaultImage = false; // 控制是否显示默认图标
	
	ListView listview;
	
	boolean hasCheckview = false;
	
	boolean isEdit = false;
	
	/**
	 * Only stored here and handed to each holder in getView.
	 */
	double CurLat,CurLng;
	private Context context;
	boolean needNotify = false;
	boolean isCheckFalseItem = false;   //GridView中第一项由firstviewHolder单独刷新
	/**
	 * The holder last bound to position 0 in a GridView; it is cleared when the grid reuses it for
	 * another position.
	 */
	private MbViewHolder firstviewHolder;
	
	public MbListAdapter(LayoutInflater Inflater,Handler Invoker,ImagesNotifyer Notifyer,int Type,boolean isShowImage){
		super();
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.type = Type;
		this.showImage = isShowImage;
		
		this.factory = new ViewHolderFactory();
	}
	
	public MbListAdapter(LayoutInflater Inflater,Handler Invoker,ImagesNotifyer Notifyer,int Type,boolean isShowImage,Context con){
		super();
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.type = Type;
		this.showImage = isShowImage;
		
		this.factory = new ViewHolderFactory();
		
		this.context = con;
	}
	
	public MbListAdapter(ListView listview,LayoutInflater Inflater,Handler Invoker,ImagesNotifyer Notifyer,int Type,boolean isShowImage){
		super();
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.type = Type;
		this.showImage = isShowImage;
		
		this.factory = new ViewHolderFactory();
		this.listview = listview;
	}
	
	public MbListAdapter(ListView listview,LayoutInflater Inflater,Handler Invoker,ImagesNotifyer Notifyer,int Type,boolean isShowImage,Context con){
		super();
		this.inflater = Inflater;
		this.invoker = Invoker;
		this.notifyer = Notifyer;
		this.type = Type;
		this.showImage = isShowImage;
		
		this.factory = new ViewHolderFactory();
		this.listview = listview;
		
		this.context = con;
	}
	
	
	public void setNeedNotify(boolean notify){
		this.needNotify = notify ;
	}
	
	public void setIsShowImage(boolean show){
		this.showImage = show ;
	}
	
	public void setShowDefaultImage(boolean show){
		this.showDefaultImage = show;
	}
	
	public void sethasCheckView(boolean hasCheckview){
		this.hasCheckview = hasCheckview ;
	}
	
	
	public void setEditState(boolean isEdit){
		this.isEdit = isEdit ;
	}
	
	public void setCheckFalseItem(boolean isCheckFalseItem){
		this.isCheckFalseItem = isCheckFalseItem;
	}
	
	/**
	 * The list object returned by getData is refilled in place. The elements go through toArray,
	 * so later changes to the caller's list do not show here. A null argument just empties the
	 * list.
	 */
	public void setData(List<?> Data){
		this.clearData();
		
		if(Data != null){
			if(data == null){
				data = new ArrayList<Object>();
			}
			
			Object[] array = Data.toArray();
			List<Object> list = Arrays.asList(array);
			data.addAll(list);
		}
	}
	
	public void clearData(){
		if(data != null){
			data.clear();
		}
	}
	
	public void addData(List<?> Data){
		if(Data != null){
			if(data == null){
				data = new ArrayList<Object>();
			}
			
			Object[] array = Data.toArray();
			List<Object> list = Arrays.asList(array);
			data.addAll(list);
		}
	}
	
	public List<Object> getData(){
		return this.data ;
	}
	
	public void setCurLocation(double lat,double lng){
		CurLat = lat;
		CurLng = lng;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range give null instead of throwing; for example, position 5 in a
		// 5-item list.
		return (data == null || position < 0 || position >= data.size()) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data == null || position < 0 || position >= data.size()){
			return null ;
		}
		MbViewHolder holder ;
		
		// A view and holder are created only when nothing is recycled; otherwise the holder comes
		// from the tag set here.
		if(convertView == null && factory != null){
			convertView = factory.createConvertView(inflater, type);
			holder = factory.createHolder(convertView, type, showImage,context);
			if(convertView != null){
				convertView.setTag(holder);
			}
		} else {
			holder = (MbViewHolder)convertView.getTag();
		}
		
		if (parent instanceof GridView  && isCheckFalseItem) {
			
			if (position != 0 && holder == firstviewHolder) {
				firstviewHolder = null;
			}
			if (position == 0) {
				
				firstviewHolder = holder;
				
				
			}
		}
		
		if(holder != null){
			if(hasCheckview && holder.checkBox!=null && listview !=null){
				// ListView check positions count header views, so with 2 headers, item 3 reads the
				// check state at index 5.
				holder.checkBox.setChecked(listview.isItemChecked(listview.getHeaderViewsCount() + position));
			}
			if(needNotify){
				holder.setNeedNotify(needNotify,this);
			}
			
			holder.sethasCheckView(hasCheckview);
			holder.setEditState(isEdit);
			holder.setCurLocation(CurLat,CurLng);
			
			try{
				// Default-image mode passes null for the Handler and the ImagesNotifyer.
				if(showDefaultImage){
					if (parent instanceof GridView  && isCheckFalseItem) {
						
						if (position != 0) {
							 holder.setInfo((ImageAble)data.get(position), position,null,null,showImage);
							 // Binding position 1 also rebinds position 0 through firstviewHolder,
							 // so the first cell refreshes along with its neighbour.
							 if (position == 1) {
								 firstviewHolder.setInfo((ImageAble)data.get(0), 0,null,null,showImage);
							}
						}else {
							firstviewHolder.setInfo((ImageAble)data.get(0), 0,null,null,showImage);
						}
					}
					else {
					    holder.setInfo((ImageAble)data.get(position), position,null,null,showImage);
					}
				} else {
					if (parent instanceof GridView  && isCheckFalseItem) {
						 if (position != 0) {
							holder.setInfo((ImageAble)data.get(position), position,invoker,notifyer,showImage);
							if (position == 1) {
								firstviewHolder.setInfo((ImageAble)data.get(0), 0,invoker,notifyer,showImage);
							}
						 }else {
							 firstviewHolder.setInfo((ImageAble)data.get(0), 0,invoker,notifyer,showImage);
						 }
					}
					else {
						holder.setInfo((ImageAble)data.get(position), position,invoker,notifyer,showImage);
					}
				}
			} catch(Exception e){
				if(MbConstant.DEBUG) Log.e("MbListAdapter", "Exception :: " + e.toString());
				e.printStackTrace();
			}
		} else {
			if(MbConstant.DEBUG) Log.e("MbListAdapter", "in adapter getview, holder is null");
		}
		
		return convertView ;
	}

}
