/*
 * Shows adapter items as a horizontal strip in which each child is turned about its vertical axis
 * and pushed back in depth in proportion to its distance from the strip's centre. Callers
 * configure it with init, and optionally with setItemSize and setRecyclable, then pass data
 * through setContents, which builds the inner adapter once and selects a starting position. In
 * circular mode the adapter reports Integer.MAX_VALUE items and folds every position back to a
 * data index with modulo the real count, so scrolling never reaches an end. Click and selection
 * callbacks receive that folded index. onSizeChanged records the centre that the per-child
 * transformation measures against.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;

import java.util.List;

public class MbGalleryRotate extends Gallery{
	
	String TAG = "MbGalleryRotate";
	private Context mContext;
	private Handler mHandler;
	private ImagesNotifyer mImagesNotifyer;
	private int mHoldType;
	private GalleryAdapter mAdapter;
	private int mMaxRotationAngle = 60;
	private int mWidth, mHeight;
	private int mWidthCenter;

	/**
	 * -1 means no fixed size; getView then sizes each item from its data instead.
	 */
	private int mItemWidth = -1, mItemHeight = -1;
	
	private RecyclableListener mListener;
	private boolean mRecyclable = false;
	private final int MIM_RECYCLE_COUNT = 3; 
	/**
	 * Smallest real item count at which circular mode takes effect; setRecyclable only raises it
	 * above 3 and never lowers it.
	 */
	private int mMinRecycleCount = MIM_RECYCLE_COUNT;
	/**
	 * 监听接口
	 */
	public interface RecyclableListener {
		void OnItemClick(int index);
		void OnItemSelected(int index);
	}

	public MbGalleryRotate(Context con, AttributeSet attrs) {
		super(con, attrs);
		// Without this, Gallery never calls getChildStaticTransformation, so items would be drawn
		// flat.
		setStaticTransformationsEnabled(true);
		this.mContext = con;
	}

	public MbGalleryRotate(Context con) {
		super(con);
		setStaticTransformationsEnabled(true);
		this.mContext = con;
	}
	
	/**
	 * The handler and notifier stored here are handed to the adapter when setContents first
	 * creates it, so init must run before that first call.
	 */
	public void init(int imageSpace, Handler handler,
			ImagesNotifyer notifyer, int holdType){
		setFadingEdgeLength(0);
		setSpacing(imageSpace);
		this.mHandler = handler;
		this.mImagesNotifyer = notifyer;
		this.mHoldType = holdType;
	}
	
	/*
	 *设置循环使用 
	 *如果是循环使用 总是返回系统一个很大的数一半 这样做 可以当一直拖动时候 ，
	 *position总是大于AbsSpinner.mItemCount,这样就可以实现循环滚动，而且，
	 *就算系统的回收机制也不会影响我们循环的连接
	 *当图片数量小于系统最小回收数量限制时 是不需要采取循环方式的
	 */
	public void setRecyclable(boolean recyclable,RecyclableListener listener,int minRecycleCount){
		mRecyclable = recyclable;
		this.mListener = listener;
		// Values of 3 or less keep the default of 3; for example, passing 2 still requires 3 items
		// before the strip becomes circular.
		if(minRecycleCount > MIM_RECYCLE_COUNT ){
			mMinRecycleCount = minRecycleCount;
		}
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					// position can be a huge circular index, and modulo the real count maps it
					// back to the data index, e.g. 1073741822 % 5 = 2.
					mListener.OnItemClick(position % getCount());
				}
			}
		});
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (mListener != null) {
					mListener.OnItemSelected(position % getCount());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/**
	 * 设置元素大小
	 */
	public void setItemSize(int mItemWidth, int mItemHeight){
		this.mItemWidth = mItemWidth;
		this.mItemHeight = mItemHeight;		
	}
	
	/**
	 * 以下方法重写AbsSpinner.class的方法 为了实现循环滚动
	 */
	public int getCount(){
		return this.mAdapter.getCountReal();
	}
	/**
	 * In the circular case this picks the largest multiple of the count not above half of
	 * Integer.MAX_VALUE, so the start is far from both ends and still maps to index 0; e.g. 5
	 * items give 1073741823 / 5 * 5 = 1073741820. Otherwise it takes the middle item: 5 items give
	 * 2 and 4 items give 1.
	 */
	private int getInitialPosition() {
		if(mRecyclable && (getCount()>= mMinRecycleCount)){
			return (Integer.MAX_VALUE / 2) / getCount() * getCount();
		}else{
			return (getCount() -1)/2;
		}
	}
	
	/**
	 * 设置数据并选中初始位置
	 * @param data 数据列表
	 */
	public void setContents(List<?> data) {
		if (data != null) {
			try {
				// The adapter is created once, with the handler, notifier and hold type current at
				// that moment; later calls to setNotifyHandler or setImagesNotifyer change only
				// these fields, not the adapter.
				if (mAdapter == null) {
					mAdapter = new GalleryAdapter(LayoutInflater
							.from(mContext), mHandler, mImagesNotifyer,
							mHoldType, true);
					mAdapter.setNeedNotify(true);
					mAdapter.setData(data);
					this.setAdapter(mAdapter);
				} else {
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Selection is reset to the initial position after every data change, even if updating
			// the adapter threw.
			int initialPosition = getInitialPosition();
			this.setSelection(initialPosition);
		}
	}

	/**
	 * 设置handler
	 * @param handler
	 */
	public void setNotifyHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 设置ImagesNotifyer
	 * @param notifyer
	 */
	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		this.mImagesNotifyer = notifyer;
	}

	@Override
	public BaseAdapter getAdapter() {
		return (mAdapter != null)? mAdapter : null;
	}

	/**
	 * 获取Data长度
	 * @return int
	 */
	public int getDataListSize() {
		// Returns the adapter's count, which in circular mode is Integer.MAX_VALUE rather than the
		// data size.
		return (mAdapter == null)? 0 : mAdapter.getCount(); 
	}
	
	/**
	 * 获取指定位置的Item
	 * @return Object 
	 */
	public Object getItem(int pos){
		int MaxSize = getDataListSize();
		return ((pos >= 0) && (pos < MaxSize) && mAdapter != null) ? mAdapter.getItem(pos) : null;
	}

	/**
	 * 重写onFling，降低手势滑动的速度
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Halves the horizontal fling speed and cuts the vertical one to a sixth before Gallery
		// handles it.
		return super.onFling(e1, e2, velocityX / 2, velocityY / 6);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stores the new size for getView's default item size and for the centre used by the child
		// rotation.
		mWidth = w;
		mHeight = h;
		// 取得当前控件的中点坐标
		mWidthCenter = getCenterOfWidth();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 获取当前控件的中点坐标
	 * 
	 * @return 当前控件的中点坐标
	 */
	private int getCenterOfWidth() {
		// Centre of the area inside the paddings; e.g. width 720 with 20 padding on each side
		// gives 680 / 2 + 20 = 360.
		return (getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2
				+ this.getPaddingLeft();
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// 当前View的中点坐标
		int childCenter = getCenterOfView(child);
		// 取当前view的宽度
		int childWidth = child.getWidth();
		// 设置旋转角度
		int rotationAngle = 0;
		// 清除原来的Transformation
		t.clear();
		// 使用新的Transformation的Matrix
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// A child exactly on the centre still goes through transformImageBitmap with angle 0, so
		// its matrix is rebuilt at zero rotation and depth.
		if (childCenter == mWidthCenter) {
			// 如果中点相等，则不旋转
			transformImageBitmap(child, t, 0);
		} else {
			// 按当前view与控件中点的偏移量计算应该转动的角度
			rotationAngle = (int) (((float) (mWidthCenter - childCenter) / childWidth) * mMaxRotationAngle);
			// 如果旋转角度超过最大角度，则设为最大角度
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				// The angle is the child's offset in child widths times mMaxRotationAngle; e.g.
				// width 200 centred 100 px right of the centre gives -100 / 200 * 60 = -30.
				// Offsets beyond one width are clamped here to plus or minus the maximum.
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			transformImageBitmap(child, t, rotationAngle);
		}
		// Returning true makes Gallery apply t to every child, including the centred one.
		return true;
	}

	/**
	 * 对当前View进行转动和缩放。
	 * 
	 * @param child
	 *            当前的View
	 * @param t
	 *             当前位置View的Transformation
	 * @param rotationAngle
	 *            转动的度数
	 */
	private void transformImageBitmap(View child, Transformation t,
			int rotationAngle) {
		// 创建一个Camera
		Camera camera = new Camera();
		// A fresh Camera is built for every child on every draw, and save and restore bracket its
		// changes.
		camera.save();

		Matrix imageMatrix = t.getMatrix();
		// 取得当前view的高度和宽度
		int imageHeight = child.getLayoutParams().height;
		// The pivot comes from the layout params that getView set, not from the measured size.
		int imageWidth = child.getLayoutParams().width;
		int rotate = Math.abs(rotationAngle);

		camera.translate(0.0f, 0.0f, 0.0f);
		// 角度越大，View沿Z轴平移得越远，显示得越小
		if (rotate <= mMaxRotationAngle) {
			// （用rotate来设置缩放的倍数，可以得到不同的缩小效果）
			float zoomAmount = (float) (rotate * 3.5);
			// Depth grows by 3.5 units per degree of absolute angle, so a child at 30 degrees
			// moves 105 units away and one at the 60-degree clamp moves 210, which draws it
			// smaller.
			camera.translate(0.0f, 0.0f, zoomAmount);
		}
		// 旋转Y角度
		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		// Shifting to the view's centre before the camera matrix and back after it makes the
		// rotation turn about the view's centre instead of its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		camera.restore();
	}

	/**
	 * 取当前View的中点坐标
	 * 
	 * @param view
	 * @return 中点坐标
	 */
	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Inflates the count for circular mode and sizes each item view; getCountReal exposes the
	 * parent adapter's true count to the outer class.
	 */
	class GalleryAdapter extends MbListAdapter{

		public GalleryAdapter(LayoutInflater Inflater, Handler Invoker,
				ImagesNotifyer Notifyer, int Type, boolean isShowImage) {
			super(Inflater, Invoker, Notifyer, Type, isShowImage);
			
		}
		
		/**
		 * The strip is circular only when circular mode is enabled and the real count reaches
		 * mMinRecycleCount; otherwise Gallery sees the real count and the strip has ends.
		 */
		@Override
		public int getCount(){
			/*
			 * 当循环滚动打开时，没有限制的返回一个系统够用的最大值
			 * 首先判断元素的个数是否达到一个可以回收的最小界限
			 * 不能采用安卓本身的方式，这样的话就是使用元素原本的长度值
			 */
			return mRecyclable && getCountReal()>= mMinRecycleCount 
				?Integer.MAX_VALUE : getCountReal();
		}
		public int getCountReal(){
			return super.getCount();
		}
		/**
		 * 根据单个数据源信息得到对应的显示视图
		 * @param  position 位置
		 * @param  convertView View
		 * @param  parent ViewGroup
		 */
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Folds the circular position to a data index before the parent builds the view.
			position = position % getCountReal();
			View v = super.getView(position, convertView, parent);
			// Size precedence is a fixed size from setItemSize first, then the ImageAble's scale
			// from ImagesManager when its width is positive. Other item types get four ninths of
			// the gallery width by its full height, e.g. 720 wide gives 320. An ImageAble whose
			// scale width is not positive keeps its existing layout params.
			if((mItemWidth != -1) && (mItemHeight != -1)){
				v.setLayoutParams(new LayoutParams(mItemWidth, mItemHeight));
			}else{
				if(mAdapter.getItem(position) instanceof ImageAble){
					ImageAble info = (ImageAble)mAdapter.getItem(position);
					int[] scale = ImagesManager.getScale(info.getScaleType());
					if(scale[0] > 0){
						
						v.setLayoutParams(new LayoutParams(scale[0], scale[1]));
					}
				}else{
					v.setLayoutParams(new LayoutParams(mWidth * 4/9, mHeight));
				}
			}
			
			return v;
		}

	}
	
}
