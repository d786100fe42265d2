/*
 * Shows a horizontal strip of order items and keeps the selection off the first two and last two
 * positions. Each item is drawn by a pooled MbOrderGalleryItemView. setContents grows that pool,
 * gives the inner adapter an array copy of the list and selects position 2. The adapter's getView
 * then fills the pooled view for each position through setViewData, which tags the image with the
 * ImagesNotifyer and loads its bitmap; when a bitmap arrives, ImageListener posts ImageChanged to
 * the notify handler. Each selection change clamps the position and updates the arrows through
 * OnLeftRightListener, while the fling, scroll and tap overrides damp motion and replay clicks.
 */
package com.zalviza.mall;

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

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.OrderInventoryInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MbOrderGallery extends Gallery{
	String TAG = "WccOrderGallery";
	private List<OrderInventoryInfo> dataList;
	private Context context;
	private DataAdapter dataAdapter;

	private Handler notifyHandler;
	private ImagesNotifyer notifyer;

	/**
	 * Holds one item view per data position and is reused across setContents calls. The pool only
	 * grows, so index i always belongs to item i.
	 */
	private List<MbOrderGalleryItemView> viewList;

	private OnLeftRightListener leftRightListener = null;

	public MbOrderGallery(Context con) {
		super(con);
		context = con;
		viewList = new ArrayList<MbOrderGalleryItemView>();
	}

	public MbOrderGallery(Context con, AttributeSet attrs) {
		super(con, attrs);
		context = con;
		viewList = new ArrayList<MbOrderGalleryItemView>();
	}

	public void setOnLeftRightListener(OnLeftRightListener _listener) {
		leftRightListener = _listener;
	}

	/**
	 * Position kept after clamping in onItemSelected, then passed to updateArrow.
	 */
	private int newPosition;

	private void updateArrow(int pos) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "updateArrow pos:" + pos);
		}
		// With five or fewer items no arrow shows. Otherwise the left arrow shows only past
		// position 2 and the right arrow only before count - 3; for 8 items at position 5, left
		// shows and right hides because 5 >= 5.
		if (getCount() <= 5) {
			leftRightListener.hideLeft();
			leftRightListener.hideRight();
		} else {
			if (pos <= 2) {
				leftRightListener.hideLeft();
			} else {
				leftRightListener.showLeft();
			}
			if (pos >= getCount() - 3) {
				leftRightListener.hideRight();
			} else {
				leftRightListener.showRight();
			}
		}
	}

	public void init(OnLeftRightListener leftRightListener,
			AdapterView.OnItemClickListener itemClickListener, int space) {
		setFadingEdgeLength(0);
		setSpacing(space);
		setOnLeftRightListener(leftRightListener);
		setOnItemClickListener(itemClickListener);
		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions 0 and 1 jump to 2 once there are more than two items, and the last two
				// positions move back by two once there are more than four; for 7 items, selecting
				// 6 moves to 4. Exceptions here are printed and dropped.
				newPosition = position;
				int count = getCount();
				if (MbConstant.DEBUG) {
					Log.e(TAG, "position:" + position + ";count:" + count);
				}
				try {
					if ((position == 0 || position == 1) && count > 2) {
						MbOrderGalleryItemView view = (MbOrderGalleryItemView) arg1;
						// Fills the edge view before the selection moves off it; the 0 passed is
						// only logged.
						setViewData(view, getItem(position), 0);
						setSelection(2);
						newPosition = 2;
					} else if ((position == count - 1 || position == count - 2)
							&& count > 4) {
						setSelection(position - 2);
						newPosition = position - 2;
					}
					updateArrow(newPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Size code given to each new item view. Views already in the pool keep the code they were
	 * built with.
	 */
	private int scaleType = 0;

	/**
	 * A null list is ignored and the old contents stay.
	 */
	public void setContents(List<OrderInventoryInfo> dataList, int scaleType) {
		if (dataList != null) {
			this.scaleType = scaleType;
			this.dataList = dataList;
			int MinSize = viewList.size();
			int MaxSize = getDataListSize();
			// Adds views only for positions beyond the current pool; a pool of 3 with 5 items adds
			// two.
			for (int i = MinSize; i < MaxSize; i++) {
				MbOrderGalleryItemView view = new MbOrderGalleryItemView(
						context, this.scaleType);
				viewList.add(view);
			}
			try {
				if (dataAdapter == null) {
					dataAdapter = new DataAdapter();
					setAdapter(dataAdapter);
				}
				if (this.dataList == null) {
					dataAdapter.data = null;
				} else {
					// The adapter reads this array copy, so later changes to the list show only
					// after another setContents.
					dataAdapter.data = this.dataList.toArray();
				}
				dataAdapter.notifyDataSetChanged();
				updateArrow(getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starts on position 2, matching the clamp in onItemSelected; false skips the
			// animation.
			setSelection(2, false);
		}
	}

	public void setNotifyHandler(Handler notifyHandler) {
		this.notifyHandler = notifyHandler;
	}

	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		this.notifyer = notifyer;
	}

	public int getDataListSize() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Returns null for any position outside the list instead of throwing.
	 */
	public OrderInventoryInfo getItem(int pos) {
		int MaxSize = getDataListSize();
		return (pos >= 0 && pos < MaxSize) ? dataList.get(pos) : null;
	}

	private void setViewData(MbOrderGalleryItemView view, Object obj_info, int position) {
		OrderInventoryInfo item = (OrderInventoryInfo) obj_info;
		// An item whose name fails Validator.isEffective keeps its slot but is hidden.
		if (Validator.isEffective(item.getName())) {
			view.show();
			Bitmap bmp = null;
			if (MbConstant.DEBUG) {
				Log.e(TAG, "position----" + position);
			}
			// A bitmap is loaded only when both the notifier and the handler are set. The image
			// view is tagged with the item's toString key so the later update can be matched to
			// it.
			if (notifyer != null && notifyHandler != null) {
				notifyer.putTag(item.toString(), item, view.getBrandImage());
				bmp = item.LoadBitmap(new ImageListener(item));
			}
			// A missing or recycled bitmap falls back to the small default drawable.
			if (bmp != null && !bmp.isRecycled()) {
				view.setBrandImage(bmp, -1);
			} else {
				view.setBrandImage(null, R.drawable.img_default_small);
			}
		} else {
			view.hide();
		}
	}

	/**
	 * Sends the item's toString key, the same key given to putTag, so the handler can tell which
	 * image changed.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info = null;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(notifyHandler,
						MessageConstant.ImageChanged, info.toString());
			}
		}
	};

	/**
	 * Adapter over the array copy; it ignores convertView and returns the pooled view for each
	 * position.
	 */
	private class DataAdapter extends BaseAdapter {

		public DataAdapter() throws IllegalArgumentException,
				IllegalAccessException {

		}

		public Object[] data = null;

		public int getCount() {
			return data == null ? 0 : data.length;
		}

		public Object getItem(int item) {
			return (data != null && item >= 0 && item < getCount()) ? data[item]
					: null;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(final int selectPostion, View convertView,
				ViewGroup parent) {
			View convertView1 = null;
			if (data != null && selectPostion >= 0 && selectPostion < getCount()) {
				Object item = data[selectPostion];
				if (item != null) {
					// Returns the same view object for a position every time; a null or
					// out-of-range item yields null.
					convertView1 = viewList.get(selectPostion);
					setViewData((MbOrderGalleryItemView) convertView1, item,
							selectPostion);
					// Records the touched position and view for onSingleTapUp. Returning false
					// leaves the event to the gallery.
					convertView1.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {

							touchPositon = selectPostion;
							touchView = arg0;
							return false;
						}
					});
				}

			}
			return convertView1;
		}

		private int touchPositon = -1;
		private View touchView = null;

		public int getTouchPositon() {
			return touchPositon;
		}

		public View getTouchView() {
			return touchView;
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// True when the finger moved leftward, toward later items.
		boolean isMoveLeft = e1.getX() - e2.getX() > 0;

		// A fling is swallowed at count - 2 or count - 3 moving left, and at 1 or 2 moving right.
		// Within the edge bands the horizontal speed drops to a third, elsewhere to half, and
		// vertical speed to a sixth. For 10 items at position 6 moving left, 6 >= 5 gives a third.
		if ((getSelectedItemPosition() == getCount() - 2 || getSelectedItemPosition() == getCount() - 3)
				&& isMoveLeft) {
			return true;
		} else if ((getSelectedItemPosition() == 1 || getSelectedItemPosition() == 2)
				&& !isMoveLeft) {
			return true;
		} else if (getSelectedItemPosition() <= 4 && !isMoveLeft) {

			return super.onFling(e1, e2, velocityX / 3f, velocityY / 6f);
		} else if (getSelectedItemPosition() >= getCount() - 5 && isMoveLeft) {

			return super.onFling(e1, e2, velocityX / 3f, velocityY / 6f);
		} else {
			return super.onFling(e1, e2, velocityX / 2f, velocityY / 6f);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean isMoveLeft = false;
		// Only ACTION_MOVE events count as leftward. The same edge stops as in onFling apply, and
		// scroll distance is halved horizontally and cut to a sixth vertically.
		if (e2.getAction() == MotionEvent.ACTION_MOVE
				&& e1.getX() - e2.getX() > 0) {
			isMoveLeft = true;
		}
		if ((getSelectedItemPosition() == getCount() - 2 || getSelectedItemPosition() == getCount() - 3)
				&& isMoveLeft) {
			return true;
		} else if ((getSelectedItemPosition() == 1 || getSelectedItemPosition() == 2)
				&& !isMoveLeft) {
			return true;
		} else {
			return super.onScroll(e1, e2, distanceX / 2f, distanceY / 6f);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		try {
			if (dataAdapter != null) {
				// Replays a click with the last position and view recorded by the adapter's touch
				// listener and id 0. Before any touch these are -1 and null.
				int pos = dataAdapter.getTouchPositon();
				performItemClick(dataAdapter.getTouchView(), pos, 0L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Callbacks that updateArrow uses to show or hide the left and right arrows.
	 */
	public interface OnLeftRightListener {
		public void showLeft();

		public void showRight();

		public void hideLeft();

		public void hideRight();

	}

}
