/*
 * Shows the order-confirmation list as a two-level list that stays expanded. Each group is a
 * merchant taken from the hosting confirm activity, and each child is one of that merchant's
 * products. onCreate reads the store list and builds a handler, and onCreateView inflates the
 * layout and gives the list to the adapter as an array. The last product row of each merchant also
 * carries that merchant's promotions, freight, totals and a buyer message box, whose text is
 * written back into the merchant object. Product images report through ImageListener, which posts
 * a message to the handler, and the handler passes the image key to the notifier and redraws the
 * list.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.BaseFragment;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.MerchantInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.mall.model.ShoppingCartGiftInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbExpandableListview;
import com.zalviza.util.MbImageView;

import java.util.List;

public class MallShoppingOrderExpandableFragment extends BaseFragment{
	private final String TAG = "MallShoppingOrderExpandableFragment";
	
	private Context mContext = null;
	/**
	 * Receives each bound product under its toString key together with its image view, and gets
	 * the same key back from the handler when an image arrives.
	 */
	private ImagesNotifyer imagesnotifyer = null;
	private ExpandableListViewaAdapter adapter;
	/**
	 * Built in onCreate with no looper argument, so it handles messages on the thread that created
	 * the fragment, the main thread.
	 */
	private Handler handler = null;
	
	private MbExpandableListview list_selected_pearls;
	/**
	 * The same list object the activity returns. The adapter works on an array copy made by
	 * toArray, while expandAll and getChildView index this list directly, so both must keep the
	 * same order and size.
	 */
	private List<MerchantInfo> storeList;
	/**
	 * Shared by the watchers of all child rows. It is true until the 50-character warning toast
	 * shows, then false until some message is 50 characters or fewer again.
	 */
	private boolean needwarning = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		imagesnotifyer = new ImagesNotifyer();
        // The cast means the fragment must be attached to MallShoppingOrderConfirmActivity.
        // getActivity already returns the host here because onCreate runs after attach.
        storeList = ((MallShoppingOrderConfirmActivity)mContext).getStoreList();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					
					// Posted by ImageListener with the product's toString key once that product's
					// image has updated.
					case 0x00ff0004: {
						imagesnotifyer.UpdateView((String) msg.obj);
						
						// Redraws the list so that visible rows bind again and pick up the loaded
						// bitmap.
						adapter.notifyDataSetChanged();
						break;
					}
						
					default:
						break;
					}
				} catch (Exception e) {
				}
				
				
				super.handleMessage(msg);
			}
		};
		
		
	}
	
	/**
	 * 系统会调用该方法，完成fragment界面的元素实例化或者视图元素的初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// A null container means the fragment has no place in the layout, so no view is built and
		// showListContent does not run.
		if (container == null) {
			return null;
		}
		
		view = inflater.inflate(R.layout.shoppingorder_expandable_fragment, container, false);
		list_selected_pearls = (MbExpandableListview)view.findViewById(R.id.list_selected_pearls);
		showListContent();
		return view;
	}
	
	/**
	 * Binds storeList to the list view. The adapter is created and the dividers removed only on
	 * the first call, then each call reloads the data as a fresh array, redraws and expands every
	 * group. If there is no store list, the list stays empty.
	 */
	private void showListContent() {
        if (null == storeList) {
            return;
        }
        if (null == adapter) {
            adapter = new ExpandableListViewaAdapter(getActivity());
            list_selected_pearls.setAdapter(adapter);
            list_selected_pearls.setChildDivider(null);
            list_selected_pearls.setDivider(null);
            list_selected_pearls.setDividerHeight(0);
        }
        adapter.setData(storeList.toArray());
        adapter.notifyDataSetChanged();
        // Runs after setData, so the adapter already reports each merchant as a group when
        // expandGroup reaches it.
        expandAll();
        list_selected_pearls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // groups stay expanded; consume the click
                return true;
            }
            
            
        });
        
        
    }
	
	 /**
	  * Opens groups 0 to size minus 1 of storeList. With three merchants it expands groups 0, 1
	  * and 2, so every product row is visible without a tap.
	  */
	 private void expandAll(){
		 if (null == storeList) {
	            return;
	        }
		 int count = storeList.size();
		 
	        for (int i = 0; i < count; i++) {
	        	list_selected_pearls.expandGroup(i);
	        }
	    }
	
	 
	    

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The notifier was filled row by row in getChildView, and Clear is called on it when the
		// fragment is destroyed.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
	}
	
	/**
	 * Serves merchants as groups and their product lists as children. Every lookup returns null or
	 * 0, rather than throwing, for a missing array, an out-of-range index or an empty product
	 * list.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
		
		LayoutInflater inflater;
		/**
		 * Holder of the group row being bound. It is reassigned on every getGroupView call, not
		 * kept per row.
		 */
		ShoppingOrderListGroupHolder holderstore;
		Activity activity;

		/**
		 * Snapshot set by setData. It must hold MerchantInfo objects because every accessor casts
		 * its elements to that type.
		 */
		Object[] data;

		public void setData(Object[] data) {
			this.data = data;
		}

		public ExpandableListViewaAdapter(Activity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(this.activity);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (data == null || data.length == 0
					|| groupPosition >= data.length || groupPosition < 0) {
				return null;
			}

			List<ProductInfo> children = ((MerchantInfo) data[groupPosition])
					.getProductlist();

			if (children == null || children.size() == 0
					|| childPosition < 0 || childPosition >= children.size()) {
				return null;
			}

			return children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child's position doubles as its id, and getChildView compares this id with the
			// child count to find the last product of a merchant.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (data == null || data.length == 0
					|| groupPosition >= data.length || groupPosition < 0) {
				return 0;
			}
			List<ProductInfo> children = ((MerchantInfo) data[groupPosition])
					.getProductlist();
			if (children == null || children.size() == 0) {
				return 0;
			}
			return children.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (data == null || data.length == 0
					|| groupPosition >= data.length || groupPosition < 0) {
				return null;
			}
			return data[groupPosition];
		}

		@Override
		public int getGroupCount() {
			if (data == null || data.length == 0) {
				return 0;
			}
			return data.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			MerchantInfo store = (MerchantInfo) this.getGroup(groupPosition);
			if (store == null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "------groupPosition:" + groupPosition
							+ " has no data");
				}
				return null;
			}
			
			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				
				convertView = inflater
						.inflate(R.layout.shoppingorder_expandlist_group, null);
				holderstore = new ShoppingOrderListGroupHolder();
				

				holderstore.tv_store_name = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holderstore.tv_send_time = (TextView) convertView
						.findViewById(R.id.tv_send_time);

				convertView.setTag(holderstore);

			} else {
				holderstore = (ShoppingOrderListGroupHolder) convertView
						.getTag();
			}
			//去掉ExpandListView自带的小箭头
			list_selected_pearls.setGroupIndicator(null);
			holderstore.tv_store_name.setText(store.getName());
			holderstore.tv_send_time.setText(store.getSendMsg());
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			ProductInfo goodsinfo =   (ProductInfo)this.getChild(groupPosition, childPosition);
			// Read straight from storeList rather than from the adapter array, which only works
			// while both hold the same merchants in the same order.
			final MerchantInfo store = storeList.get(groupPosition);
			if (goodsinfo == null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "------groupPosition:" + groupPosition
							+ " childPosition:" + childPosition+
							" has no data");
				}
				return null;
			}
			final ShoppingOrderListChildHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.shoppingorder_expandlist_child, null);
				holder = new ShoppingOrderListChildHolder();
				//商品信息
				holder.img_commodity = (MbImageView)convertView.findViewById(R.id.img_commodity);
				HardWare.setViewLayoutParams(holder.img_commodity,0.203125,1.0);
				holder.img_commodity.setScaleType(ImageView.ScaleType.FIT_XY);	
				holder.tv_commodity_name = (TextView)convertView.findViewById(R.id.tv_commodity_name);
				holder.tv_category = (TextView)convertView.findViewById(R.id.tv_category);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_single_price = (TextView)convertView.findViewById(R.id.tv_single_price);
				//是否享有免税
				holder.tv_duty_free =(TextView)convertView.findViewById(R.id.tv_duty_free);
				//赠品信息
				holder.lL_not4sell = (LinearLayout)convertView.findViewById(R.id.lL_not4sell);
				holder.tv_not4sell_name = (TextView)convertView.findViewById(R.id.tv_not4sell_name);
				holder.tv_not4sell_price = (TextView)convertView.findViewById(R.id.tv_not4sell_price);
				holder.tv_not4sell_num = (TextView)convertView.findViewById(R.id.tv_not4sell_num);
				//优惠活动信息
				holder.lL_acts = (LinearLayout)convertView.findViewById(R.id.lL_acts);				
				//运费信息
				holder.lL_freight = (LinearLayout)convertView.findViewById(R.id.lL_freight);
				holder.line_spilt_freight = convertView.findViewById(R.id.line_spilt_freight);
				holder.tv_freight = (TextView)convertView.findViewById(R.id.tv_freight);
				//留言信息
				holder.editMessage = (EditText)convertView.findViewById(R.id.editMessage);
				holder.lL_editMessage = (LinearLayout)convertView.findViewById(R.id.lL_editMessage);
				holder.line_spilt_edit = convertView.findViewById(R.id.line_spilt_edit);
				
				//总计信息
				holder.lL_sum_info = (LinearLayout)convertView.findViewById(R.id.lL_sum_info);
				holder.tv_sum_num = (TextView)convertView.findViewById(R.id.tv_sum_num);
				holder.tv_subtotal_price = (TextView)convertView.findViewById(R.id.tv_subtotal_price);
				holder.view_end = convertView.findViewById(R.id.view_end);
				
				 // The watcher is built only when a child row is first inflated; it writes to the
				 // store tagged on the message field when the row was last bound.
				 holder.watcher = new TextWatcher() {  					
					CharSequence str_text = "";
					int start = 0;
					int end = 0;
					MerchantInfo store = (MerchantInfo) getGroup(groupPosition);
					
					@Override  
					public void onTextChanged(CharSequence s, int start, int before, int count) {  
						str_text  = s;     
					}  
				          
					@Override  
					public void beforeTextChanged(CharSequence s, int start, 
							int count, int after) {
						str_text= s;  				    
					} 
				    
					@Override 
					public void afterTextChanged(Editable s) {					
						// The cursor span is read before the listener is removed and before the
						// text is rewritten below.
						start = holder.editMessage.getSelectionStart();
						end = holder.editMessage.getSelectionEnd();
						int maxlen = 50;
						String msg = "";
						//移除监听
						holder.editMessage.removeTextChangedListener(holder.watcher);
						// The watcher was detached just above so the setText inside this block
						// does not call afterTextChanged again. It is attached again after the
						// catch.
						try {	
							// Text of 51 or more characters deletes the span before the cursor and
							// rewrites the field; 50 or fewer characters are stored as typed.
							if (str_text.length() >= 51) {
								// needwarning makes the toast show once per overflow; it is reset
								// only when the text drops to 50 or fewer characters.
								if (needwarning) {
									Toast.makeText(mContext,"最多"+maxlen+"个字噢",Toast.LENGTH_SHORT).show();
									needwarning = false;
								}									
								((Editable) str_text).delete(start-1, end);	
								// Typing a 51st character at the end sets start and end to 51, and
								// delete(50, 51) drops it. start is then clamped from 51 to 50, so
								// the cursor lands at the end of the 50 characters that remain.
								start = start>maxlen?maxlen:start;								
								holder.editMessage.setText(str_text);									
								holder.editMessage.setSelection(start);
								msg = str_text.toString();
							}else if(str_text.length() <= 50){
								// Any length up to 50 is stored as typed and rearms the warning
								// for the next overflow.
								msg = s.toString();
								needwarning = true;
							}
							((MerchantInfo) holder.editMessage.getTag()).setMessage(msg);
						} catch (Exception e) {
							// A failure is only printed. The watcher is still added again below,
							// so the field keeps its length limit.
							e.printStackTrace();
						}
						//添加监听
						holder.editMessage.addTextChangedListener(holder.watcher);
					}
					
				};  	
				
				// The view tag holds the whole holder, including its watcher, so a recycled row
				// gets the same watcher back.
				convertView.setTag(holder);
				
			}else {
				holder = (ShoppingOrderListChildHolder) convertView.getTag();				
			}	
			
			// Set on every bind so a recycled row shows the duty-free status of the bound product.
			if (goodsinfo.isdutyfree()) {
				holder.tv_duty_free.setVisibility(View.VISIBLE);
			}else {
				holder.tv_duty_free.setVisibility(View.GONE);
			}
			// The tag is set on every bind, so the watcher writes to the merchant this row now
			// shows, even when the view was first made for another group.
			holder.editMessage.setTag(store);
			List<String> promList = store.getPromInfoList();
			// This is true only for a merchant's last product. With three products only
			// childPosition 2 shows the message box, freight, promotions and totals, and rows 0
			// and 1 show the end divider instead.
			if (this.getChildId(groupPosition, childPosition) == this.getChildrenCount(groupPosition)-1) {
				holder.lL_editMessage.setVisibility(View.VISIBLE);
				holder.line_spilt_edit.setVisibility(View.VISIBLE);
				holder.lL_sum_info.setVisibility(View.VISIBLE);
				holder.view_end.setVisibility(View.GONE);
				
				holder.lL_freight.setVisibility(View.VISIBLE);
				holder.line_spilt_freight.setVisibility(View.VISIBLE);
				if (promList != null && promList.size()>0) {
					holder.lL_acts.setVisibility(View.VISIBLE);
					// Cleared before adding, so a recycled row does not keep the promotion lines
					// of the merchant it showed before.
					holder.lL_acts.removeAllViews();
					for (String content:promList) {
						holder.lL_acts.addView(formActsView(content));
					}
				}else {
					holder.lL_acts.setVisibility(View.GONE);
				}
				
				
			}else {
				holder.lL_editMessage.setVisibility(View.GONE);
				holder.line_spilt_edit.setVisibility(View.GONE);
				holder.view_end.setVisibility(View.VISIBLE);
				holder.lL_sum_info.setVisibility(View.GONE);
				holder.lL_freight.setVisibility(View.GONE);
				holder.line_spilt_freight.setVisibility(View.GONE);
				holder.lL_acts.setVisibility(View.GONE);
			}			
			holder.editMessage.addTextChangedListener(holder.watcher);
				
			String Symbol = mContext.getResources().getString(R.string.RMB);
			
			// The listener passed in is what later posts the refresh message. Until a bitmap comes
			// back, the default image is shown.
			Bitmap bmp = goodsinfo.LoadBitmap(new ImageListener(goodsinfo));
			// Uses the same toString key that ImageListener sends, so the handler's update can be
			// matched to this product and view.
			imagesnotifyer.putTag(goodsinfo.toString(), goodsinfo, holder.img_commodity);
			if (bmp != null) {
				holder.img_commodity.setImageBitmap(bmp);
			}else {
				holder.img_commodity.setImageResource(R.drawable.img_default_small);
			}
			
			holder.tv_commodity_name.setText(goodsinfo.getName());
			
			String type = mContext.getResources().getString(R.string.type);
			holder.tv_category.setText(type+goodsinfo.getType());
			
			String multiply = "×";
			holder.tv_num.setText(multiply+goodsinfo.getBuyCount());
			holder.tv_single_price.setText(Symbol+goodsinfo.getPrice());
			
			//赠品信息
			ShoppingCartGiftInfo giftinfo = goodsinfo.getGiftInfo();
			if (giftinfo != null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "giftinfo != null");
				}
				holder.lL_not4sell .setVisibility(View.VISIBLE);
				holder.tv_not4sell_name.setText(giftinfo.getName());
				holder.tv_not4sell_price.setText(giftinfo.getOprice());
				// setFlags replaces every paint flag, so anti-aliasing is set again together with
				// the strike-through on the gift's original price.
				holder.tv_not4sell_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				holder.tv_not4sell_num.setText(mContext.getResources().getString(R.string.multiply)+giftinfo.getNumber());
			}else {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "giftinfo == null");
				}
				holder.lL_not4sell .setVisibility(View.GONE);
			}
			
			//运费信息
			holder.tv_freight.setText(store.getFreight());		
			
			//总计信息
			holder.tv_sum_num.setText(mContext.getResources().getString(R.string.total2)+
					store.getCount()+mContext.getResources().getString(R.string.product_information));
			// Freight, count and amount are filled on every row, even though only the last row of
			// a merchant has those views visible.
			holder.tv_subtotal_price.setText(Symbol+store.getAmount());
			
			return convertView;
		}		
		
		/**
		 * Inflates one promotion line that holds the given text. It is called once for each entry
		 * in the merchant's promotion list.
		 */
		private View formActsView(String str){		
			View v = LayoutInflater.from(mContext).inflate(R.layout.order_acts_item,null);
			TextView tv_acts_content = (TextView)v.findViewById(R.id.tv_acts_content);
			tv_acts_content.setText(str);
			return v;			
		}
		
	}	
	
	/**
	 * Caches the merchant name and delivery-time views of a group row so that recycled rows skip
	 * findViewById.
	 */
	static class ShoppingOrderListGroupHolder {
		//商店名称
		public TextView tv_store_name;
		//发货周期信息
		public TextView tv_send_time;
	}	
	
	
	/**
	 * Caches every view of a product row, plus the row's message watcher, so a recycled row can be
	 * bound again without lookups.
	 */
	static class ShoppingOrderListChildHolder {
		
		//商品名称
		public TextView tv_commodity_name;
		//商品规格
		public TextView tv_category;
		//商品数量
		public TextView tv_num;
		//商品单价
		public TextView tv_single_price;
		//是否享有免税
		public TextView tv_duty_free;
		//商品图片
		public MbImageView img_commodity;
		
		//赠品信息
		public LinearLayout lL_not4sell;
 
		public TextView tv_not4sell_name;
		
		public TextView tv_not4sell_price;
		
		public TextView tv_not4sell_num;
		
		//优惠活动
		public LinearLayout lL_acts;
		
		//运费信息
		public LinearLayout lL_freight;
		
		public View line_spilt_freight;

		
		public TextView tv_freight;
		//留言内容
		public EditText editMessage;
		
		public LinearLayout lL_editMessage;
		
		public View line_spilt_edit;
		//总计
		public LinearLayout lL_sum_info;
		//商品个数
		public TextView tv_sum_num;
		//金额
		public TextView tv_subtotal_price;
		//布局底部的分割
		public View view_end;
		
		/**
		 * Built once when the row is inflated. It removes itself and is added back around each
		 * edit it makes.
		 */
		private TextWatcher watcher;
}
	
	/**
	 * Turns an image update into handler message 0x00ff0004 carrying the image's toString key, so
	 * the redraw runs on the handler's thread.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;
		ImageListener(ImageAble Image) {
			info = Image;
		}
		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler, 0x00ff0004, info.toString());
		}
	}
	
	
}
