/*
 * Shows a list of image-and-caption items in a horizontal Gallery whose first and last entries act
 * as padding. Selecting either end snaps to the neighbouring inner item, and flings or scrolls
 * that would push past positions 1 or count-2 are swallowed. setContents copies the list from a
 * ShowcaseInfo into the adapter, grows a cache of one ImageTextView per index that getView returns
 * for that index, and restores the saved position. Each selection writes the position back to the
 * same ShowcaseInfo. Images load through the ImagesNotifyer and handler, and taps are resolved
 * from the position a touch listener last recorded.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.user.model.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class MbHorizontalGallery extends Gallery{
	
	String TAG = "MbHorizontalGallery";
	private Context viewContext;
	private ShowcaseInfo dataInfo;
	private DataAdapter dataAdapter;
	private List<ImageAble> dataList;
	private List<ImageTextView> viewList;
	private Handler notifyHandler;
	private ImagesNotifyer notifyer;
	private int imageWidth,imageHeight;
	/**
	 * Selected position after the edge snapping in onItemSelected.
	 */
	private int newPosition;
	private OnLeftRightListener leftRightListener = null;
	
	private int colorIdBottomText1 = -1;
	
	public MbHorizontalGallery(Context con, AttributeSet attrs) {
		super(con, attrs);
		viewContext = con;
		viewList = new ArrayList<ImageTextView>();
	}

	public MbHorizontalGallery(Context con) {
		super(con);
		viewContext = con;
		viewList = new ArrayList<ImageTextView>();
	}
	
	public  interface OnLeftRightListener{
		public void  onLeft();
		public void  onRight();
		public void  onOther();
	}
	
	public void setOnLeftRightListener(OnLeftRightListener onLeftRightListener){
		this.leftRightListener = onLeftRightListener;
	}
	
	public void setImageViewSize(int imageWidth, int imageHeight){
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}
	
	private void updateArrow(int pos){
		// onOther always fires first, then onLeft at positions 0 or 1 and onRight at the last two
		// positions. With few items all of these can fire; e.g. 3 items at position 1 call all
		// three.
		if(leftRightListener != null ){
			leftRightListener.onOther();
		}
		if(pos <= 1 ){
			if(leftRightListener != null ){
				leftRightListener.onLeft();
			}
		}
		
		if(pos >= getCount() -2 ){
			if(leftRightListener != null ){
				leftRightListener.onRight();
			 }
		}
	}
	
	public void init(OnLeftRightListener onLeftRightListener,
			AdapterView.OnItemClickListener onItemClickListener, int imageSpace){
		 setUnselectedAlpha(1.1f);
		setFadingEdgeLength(0);
		this.setSpacing(imageSpace);
		setOnLeftRightListener(onLeftRightListener);
		this.setOnItemClickListener(onItemClickListener);
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newPosition = position;
				int i = getCount();
				try {
					// Landing on position 0 with more than one item fills that view with item 0
					// and moves the selection to 1; with 5 items, landing on 4 moves to 3. A
					// two-item list stays on position 1, because the last-item rule needs more
					// than 2 items.
					if(position == 0 &&i>1 ){
						setViewData((ImageTextView)view,getItem(0),0);
						setSelection(1);
						newPosition = 1;
					}
					if(position == getCount() -1 && i>2){
						setSelection(position -1);
						newPosition = position -1;
					}
					updateArrow(newPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// dataInfo is assigned in setContents before the adapter is attached, so a
				// selection always finds it; storing the position lets the next setContents
				// restore it.
				dataInfo.setPos(newPosition);
				updateGallery(newPosition);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	
	}
	
	/**
	 * 设置数据，按数据数量准备视图并选中保存的位置
	 * @param  info 数据类
	 */
	public void setContents(ShowcaseInfo info, int itemTextColorResId, boolean isOver){
		if(info !=null){
			dataInfo = info;
			dataList = info.getPearls();
			if(dataList !=null && dataList.size()>0){
				ImageAble pearlInfo = dataList.get(0);
				if (pearlInfo!= null){
					pearlInfo.getScaleType();
				}
			}
			// Views are only ever added: cached indexes are reused as they are, so a later
			// setImageViewSize does not resize them, and the cache never shrinks when the data
			// does.
			int MinSize = viewList.size();
			int MaxSize = getDataListSize();
			for(int j=MinSize;j<MaxSize;j++){
				ImageTextView imageText = new ImageTextView(viewContext,true);
				// The size is applied only when both dimensions are positive; otherwise the view
				// keeps its own layout.
				if(imageWidth >0 && imageHeight >0){
					MbImageView imageview = imageText.getImageView();
					imageview.getLayoutParams().width = imageWidth;
					imageview.getLayoutParams().height = imageHeight;
				}
				viewList.add(imageText);
			}
			try{
				// DataAdapter's constructor declares checked exceptions, so its creation sits
				// inside this try.
				if (dataAdapter == null) {
					dataAdapter = new DataAdapter();
					this.setAdapter(dataAdapter);
				}
				if(dataList == null){
					dataAdapter.data = null;
				}else{
					// The adapter holds an array copy, so later changes to the ShowcaseInfo's list
					// are not seen until setContents runs again.
					dataAdapter.data = dataList.toArray();
				}

				dataAdapter.notifyDataSetChanged();
				// Uses the selection from before the saved position below is applied.
				updateArrow(this.getSelectedItemPosition());
			}catch(Exception e){
				e.printStackTrace();
			}
			// Restores the saved position without animation.
			this.setSelection(info.getPos(),false);
		}
	}
	/**
	 * 设置handler
	 * @param handler
	 */
	public void setNotifyHandler(Handler handler) {
		this.notifyHandler = handler;
	}

	/**
	 * 设置ImagesNotifyer
	 * @param notifyer
	 */
	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		this.notifyer = notifyer;
	}
	/**
	 * 获取Data长度
	 * @return int
	 */
	public int getDataListSize() {
		return (dataList == null)? 0 : dataList.size(); 
	}
	/**
	 * 获取指定位置的Item
	 * @return ImageAble 
	 */
	public ImageAble getItem(int pos){
		int MaxSize = getDataListSize();
		if(MbConstant.DEBUG)
			Log.e(TAG,"MaxSize :"+MaxSize+"; pos: "+pos);
		return ((pos >= 0) && (pos < MaxSize) ) ? dataList.get(pos) : null;
	}

	public void setBottomText1ColorId(int colorId){
		colorIdBottomText1 = colorId;
	}
		
	public int getBottomText1ColorId(){
		return colorIdBottomText1;
	}
	
	private class DataAdapter extends BaseAdapter {
		public Object[] data = null;
	
		private int touchPositon = -1;
		private View touchView = null;
		
		public DataAdapter()
				throws IllegalArgumentException,
				IllegalAccessException {

		}

		@Override
		public int getCount() {
			return (data == null)? 0 : data.length;
		}
		
		@Override
		public Object getItem(int position) {
			return ( (data != null) && ( position >= 0 ) && ( position < getCount() ) ) ? data[position] : null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * 根据单个数据源信息得到对应的显示视图
		 * @param  position 位置
		 * @param  convertView View
		 * @param  parent ViewGroup
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Out-of-range positions and null entries yield null instead of a view.
			if(this.data == null || (position < 0) || (position > this.getCount() - 1) )
				return null;
			Object itemInfo = data[position];
			if(itemInfo == null)
				return null;
			
			// convertView is ignored: each position gets its own cached view from viewList, which
			// setContents has grown to at least the data size.
			convertView = viewList.get(position);
			final int selectPostion = position;
			setViewData((ImageTextView)convertView,itemInfo,position);
			// 记录被触摸的位置和视图，供onSingleTapUp使用
			convertView.setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the event to Gallery; the record only tells
					// onSingleTapUp which item was pressed.
					touchPositon = selectPostion;
					touchView = v;
					return false;
				}
			});
			
			return convertView;
		}
		
		public int getTouchPositon(){
			return touchPositon;			
		}
		
		public View getTouchView(){
			return touchView;			
		}
	}
	
	private void setViewData(ImageTextView imageText, Object itemInfo, int position){
		ImageAble info = (ImageAble)itemInfo;
		// Items without a photo are hidden and get no image or caption.
		if(info.isPhotoExist()){
			imageText.setVisibility(View.VISIBLE);
		}else{
			imageText.setVisibility(View.GONE);
			return;
		}
		
		Bitmap bmp = null;
		// Loading starts only when both notifier and handler are set. putTag registers the image
		// view under the item's toString key, the same key that UpdateView and ImageListener's
		// message use.
		if((notifyer != null) && (notifyHandler != null)){
			notifyer.putTag(info.toString(), info, imageText.getImageView());
			bmp = info.LoadBitmap(new ImageListener(info));
		}		
		// bmp can be non-null only when notifyer is set, so a live loaded bitmap is wrapped by the
		// notifier; otherwise the default image is shown.
		if(bmp != null && !bmp.isRecycled()){
			imageText.setImageBitmap(notifyer.getBZBitmap(bmp));
		}else{
			imageText.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.img_morentupian));
		}
		if(notifyer != null){
			notifyer.UpdateView(info.toString());
		}
		
		TextView textView = imageText.getTextView();
		// Medal items show their caption in one colour when owned and in another when not; every
		// other item uses the not-owned colour.
		if(info instanceof MedalInfo){
			MedalInfo _info = (MedalInfo)info;
			if(_info.isOwn()){
				textView.setTextColor(getResources().getColor(R.color.mb_color_16));
			}else{
				textView.setTextColor(getResources().getColor(R.color.mb_color_12));				
			}
			textView.setText(info.getMsg());
		}else{
			textView.setText(info.getMsg());
			textView.setTextColor(getResources().getColor(R.color.mb_color_12));
		}
	}

	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Image) {
			this.info = Image;
		}

		@Override
		public void OnImageUpdate() {
			// Posts ImageChanged with the item's key to notifyHandler when the loader reports a
			// finished image.
			if (info != null) {
				// 通知图片加载完成
				HardWare.sendMessage(notifyHandler, MessageConstant.ImageChanged, info.toString());
			}
		}

	}
	
	/**
	 * 刷新画廊，以调整箭头
	 * <p>若Gallery左右两端有更多照片，请实现此方法。暂时位空方法
	 * @param centerPos重置后，中间页对应的下标
	 */
	public void updateGallery(int centerPos) {

	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean left = false;
		// left means the finger moved towards the left, which advances to higher positions.
		if ((e1.getX() - e2.getX()) > 0) {// 向左滑动
			left = true;
		}
		
		// Flings are swallowed when they would leave the inner range: leftward at count-2 or
		// rightward at 1. Near those edges the speed is cut to a third, and elsewhere to a half;
		// e.g. with 10 items a leftward fling at 7 is slowed to a third and one at 8 is ignored.
		if((this.getSelectedItemPosition() == this.getCount()-2 && left)||
				(this.getSelectedItemPosition() == 1 && !left)){
			return true;
		}else if(this.getSelectedItemPosition() <= 2 && !left){
			return super.onFling(e1, e2, velocityX / 3, velocityY / 6);
		}else if(this.getSelectedItemPosition() >= this.getCount()-3 && left){
			return super.onFling(e1, e2, velocityX / 3, velocityY / 6);
		}else{
			return super.onFling(e1, e2, velocityX / 2, velocityY / 6);			
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean left = false;
		// Despite their names, the two float arguments are the scroll distances from the gesture
		// callback. Direction is taken only from move events, so any other action counts as
		// rightward.
		if(e2.getAction() == MotionEvent.ACTION_MOVE){
			if ((e1.getX() - e2.getX()) > 0) {// 向左滑动
				left = true;
			} 
		}
		
		// Uses the same edge blocking as onFling; otherwise the distance is halved, so the strip
		// moves half as far as the finger.
		if((this.getSelectedItemPosition() == this.getCount()-2 && left)||
				(this.getSelectedItemPosition() == 1 && !left)){
			return true;
		}else{
			return super.onScroll(e1, e2, velocityX / 2, velocityY / 6);			
		}
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		 try {
			if(dataAdapter != null){
				// Clicks the position and view recorded by the last touch in DataAdapter.getView,
				// then returns false.
				int pos = dataAdapter.getTouchPositon();				
				this.performItemClick(dataAdapter.getTouchView(), pos, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
