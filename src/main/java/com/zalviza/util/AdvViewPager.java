/*
 * Banner carousel built on a pager that shows one page per BannerInfo, either as views from a
 * caller-supplied callback (AdvAdapter, installed at construction) or as fragments
 * (MyFragmentPagerAdapter, installed by setFragmentPagerAdapter). setAdverts fetches a banner
 * sheet from AdvertisementManager and passes it to setMediaList, which asks the
 * AdvViewPagerCallback for one view per banner, fills the view adapter, shows the pager and arms
 * the flip timer. In loop mode with more than two items both adapters report a huge virtual count
 * and map each position to a real item by modulo, and the pager starts at a multiple of the item
 * count. Automatic flipping is a chain: a one-shot Timer sends MsgShowNext to the handler, which
 * moves one page and re-arms the timer from the new banner's hold time. A touch listener decides,
 * move by move, whether the parent may intercept the drag, and in loop mode jumps between the two
 * ends.
 */
package com.zalviza.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as its own gesture listener, but only single taps do anything; they are reported
 * through onSimpleClickListener.
 */
public class AdvViewPager extends MbViewPager implements GestureDetector.OnGestureListener {

	private String TAG = "AdvViewPager";
	private Context context;
	private List<BannerInfo> mediaList;
	/**
	 * needClose is read only when a page view is built in getItemView, so changing it later
	 * affects only pages built afterwards.
	 */
	private boolean needClose = false;
	private boolean autoFlip = false;
	/**
	 * Drives the virtual page count, the modulo mapping in both adapters, wrap-around in the flip
	 * handler and the touch listener; setAdverts turns it off when fewer than two banners arrive.
	 */
	private boolean needLoop = false;
	/**
	 * When true, updateFilptime arms no timer and a task that is already armed sends nothing.
	 */
	private boolean stopFlip = false;
	private boolean needIndicator = false;
	private GestureDetector gestureDetector;
	private onSimpleClickListener listener;
	/**
	 * Seconds between flips, taken from the current banner's hold time; 0 or less means no timer
	 * is armed and flipping stops.
	 */
	private int gapTime = 0;
	/**
	 * At most one live Timer, because updateFilptime cancels the previous one before it creates
	 * the next.
	 */
	private Timer timer = null;
	/**
	 * Raw screen coordinates of the touch-down and the absolute offsets since then, used to
	 * classify a move as horizontal or vertical.
	 */
	private float xDistance, yDistance, initX, initY;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	private final int MsgShowNext = 1;
	/**
	 * Page count set by the caller, not derived from the data lists; it sizes the indicators,
	 * becomes the indicatorSize fragment argument and bounds removeFragments and both update
	 * loops.
	 */
	private int childSize = 0;
	private int validChildSize = 0;
	private AdvAdapter adatper;

	private AdvViewPagerCallback callBack;
	private MyFragmentPagerAdapter fragmentPagerAdapter;

	/**
	 * Hooks for a page's resources: load runs when the pager instantiates the page, free when it
	 * destroys it.
	 */
	public interface WccAdvViewCallback {
		void free();
		void load();
	}
	
	/**
	 * Pairs a page view with optional hooks; a null func makes load and free do nothing.
	 */
	public static class WccAdvViewItem {
		private View view;
		private WccAdvViewCallback func;
		public WccAdvViewItem(View v, WccAdvViewCallback f) {
			view = v;
			func = f;
		}
		
		protected void free() {
			if (func != null) {
				func.free();
			}
		}
		
		protected void load() {
			if (func != null) {
				func.load();
			}
		}
		
		protected View getView() {
			return view;
		}
	}

	/**
	 * Pager adapter over a list of prebuilt views; the same View object is returned for every
	 * virtual position that maps to it, and isViewFromObject matches pages by identity.
	 */
	public class AdvAdapter extends PagerAdapter {

		private List<WccAdvViewItem> views;

		public AdvAdapter() {
		}

		/**
		 * Empties the previous list object before dropping it, so any other holder of that list
		 * sees it emptied; passing null leaves views null until addData creates a new list.
		 */
		public void setData(List<WccAdvViewItem> data) {
			if (views != null)
				views.clear();

			views = data;
		}

		/**
		 * Inserts at pos and shifts later items; pos must lie between 0 and the current size or
		 * List.add throws.
		 */
		public void addData(WccAdvViewItem data, int pos) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "addData view = " + data + "; pos: " + pos);
			}
			if (views == null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "addData views = null");
				}
				views = new ArrayList<WccAdvViewItem>();
			}
			views.add(pos, data);
		}
		
		/**
		 * Builds a page from a drawable through getItemView, with no hooks; if building fails,
		 * getItemView returns null and that null view is still inserted.
		 */
		public void addDataByDrawableId(int imageId, int pos, ImageView.ScaleType scaleType) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "addData pos: " + pos);
			}
			if (views == null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "addDataByDrawableId views = null");
				}
				views = new ArrayList<WccAdvViewItem>();
			}
			View view = getItemView(imageId, pos, scaleType);
			WccAdvViewItem item = new WccAdvViewItem(view, null);
			views.add(pos, item);
		}

		/**
		 * Out-of-range positions are ignored, as in getItem and removeItemView.
		 */
		public void updateData(WccAdvViewItem view, int pos) {
			if (views != null && pos >= 0 && pos < views.size()) {
				views.remove(pos);
				views.add(pos, view);
			}
		}

		public WccAdvViewItem getItem(int pos) {
			WccAdvViewItem ret = null;
			if (views != null && pos >= 0 && pos < views.size()) {
				ret = views.get(pos);
			}
			return ret;
		}
		
		public View getItemData(int pos) {
			WccAdvViewItem ret = getItem(pos);
			return ret != null ? ret.getView() : null;
		}
		
		public void removeItemView(int pos) {
			if (views != null && pos >= 0 && pos < views.size()) {
				views.remove(pos);
			}
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all current pages, so
		 * replaced views show at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public int getCount() {
			// In loop mode the page count is Integer.MAX_VALUE >> 11 (1048575), so positions map
			// onto the real list by modulo; one or two items keep their real count, since with two
			// both neighbours of a page would map to the same view.
			return views != null ? (needLoop && views.size() > 2 ? (Integer.MAX_VALUE >> 11) : views.size()) : 0;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * Maps a virtual position to a list index, e.g. 4 views and position 4001 give 1; without
		 * loop the position is used as is.
		 */
		private int getPos(int position) {
			int pos = position;
			if (needLoop && views.size() > 1) {
				 pos = position % views.size();
			}
			return pos;
		}

		/**
		 * Runs the free hook of the item at the mapped index, then detaches whichever view the
		 * pager passed as the key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "destroyItem, position: " + position);
			}
			int pos = getPos(position);
			WccAdvViewItem item = getItem(pos);
			if (item != null) {
				item.free();
			}
			View item2 = (View) object;
			((ViewPager) container).removeView(item2);
		}

		/**
		 * Runs the load hook and attaches the mapped view; with no list or no item it returns
		 * null, which isViewFromObject never matches to a view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "instantiateItem, position: " + position);
			}

			View rootView = null;
			if (views != null) {
				int pos = getPos(position);
				WccAdvViewItem item = getItem(pos);
				if (item != null) {
					item.load();

					rootView = item.getView();
					// A view still attached under another virtual position makes addView throw,
					// since a View can have only one parent; the exception is ignored and the view
					// is still returned as this position's key.
					try {
						((ViewPager) container).addView(rootView);
					} catch (Exception e) {
					}
				}
			}
			return rootView;
		}

	}
	
	/**
	 * Fragment counterpart of AdvAdapter; it passes the mapped index to FragmentPagerAdapter,
	 * whose default item id is the position, so all virtual positions with the same remainder
	 * share one fragment tag and instance.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fragmentManager;
		private List<Fragment> fragments;
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}
		
		private int getPos(int position) {
			int pos = position;
			if (needLoop && fragments.size() > 1) {
				 pos = position % fragments.size();
			}
			return pos;
		}

		/**
		 * Removes the fragments at indices childSize-1 down to 1 from both the manager and the
		 * list and keeps index 0; e.g. childSize 4 removes 3, 2, then 1, and going from the top
		 * keeps the lower indices stable.
		 */
		public void removeFragments() {
			try {
				if (fragments != null) {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					if(MbConstant.DEBUG) {
						Log.e(TAG, "removeFragments, childSize: " + childSize + ";fragments.size: " +fragments.size());
					}
					// childSize must not exceed the list size; otherwise get throws, the catch
					// prints it and the transaction is never committed, though the list removals
					// already made stay.
					for (int i = 1; i < childSize; i++) {
						ft.remove(fragments.get(childSize - i));
						fragments.remove(childSize - i);
					}
					// commitAllowingStateLoss lets the removal go through even after the host has
					// saved its state.
					ft.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		/**
		 * Returns null for an index past the list; exceptions are printed rather than thrown.
		 */
		@Override
		public Fragment getItem(int position) {
			if(MbConstant.DEBUG) {
				Log.e(TAG, "getItem position: " + position);
			}
			Fragment fragment = null;
			try {
				int pos = getPos(position);
				fragment = fragments != null && pos < fragments.size() ? fragments.get(pos) : null;
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "getItem, position: " + position);
				}
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// As in AdvAdapter, two fragments keep their real count: a fragment can serve one page only.
			return fragments != null ? (needLoop && fragments.size() > 2 ? (Integer.MAX_VALUE >> 11) : fragments.size()) : 0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(MbConstant.DEBUG) {
				Log.e(TAG, "destroyItem position: " + position);
			}
			try {
				int pos = getPos(position);
				// super receives the mapped index, so it detaches the fragment registered under
				// that real index.
				super.destroyItem(container, pos, object);
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "destroyItem, position: " + position);
				}
				e.printStackTrace();
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(MbConstant.DEBUG) {
				Log.e(TAG, "instantiateItem position: " + position);
			}
			Object obj = null;
			try {
				int pos = getPos(position);
				 obj = super.instantiateItem(container, pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Keeps the caller's list itself, so later addData calls change that list.
		 */
		public void setData(List<Fragment> data) {
			fragments = data;
		}
		
		/**
		 * The first list given is kept as is; later lists are appended to it.
		 */
		public void addData(List<Fragment> data) {
			if (data != null) {
				if (fragments == null) {
					fragments = data;
				} else {
					fragments.addAll(data);
				}
			}
		}
		
		public void addData(Fragment data, int pos) {
			if (fragments == null) {
				fragments = new ArrayList<Fragment>();
			}
			fragments.add(pos, data);
		}
		
		/**
		 * Builds a HomeSlidePageFragment with pageType 1 from a resource and a banner;
		 * indicatorSize is read from childSize now, so setChildSize must run before pages are
		 * added.
		 */
		public void addData(int resid, int position, BannerInfo media) {
			if (fragments == null) {
				fragments = new ArrayList<Fragment>();
			}
			if(MbConstant.DEBUG) {
				Log.e(TAG, "addData getChildSize(): " + getChildSize());
			}
			HomeSlidePageFragment fragment = new HomeSlidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("pageType", 1);
			bundle.putInt("resId", resid);
			bundle.putInt("indicatorSize", getChildSize());
			bundle.putInt("position", position);
			bundle.putParcelable("mediaInfo", media);
			fragment.setArguments(bundle);
			fragments.add(position, fragment);
		}
		
		/**
		 * URL page with pageType 2 and the same position and indicatorSize arguments, but no
		 * banner info.
		 */
		public void addData(String url, int position) {
			if (fragments == null) {
				fragments = new ArrayList<Fragment>();
			}
			HomeSlidePageFragment fragment = new HomeSlidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("pageType", 2);
			bundle.putString("url", url);
			bundle.putInt("indicatorSize", getChildSize());
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			fragments.add(position, fragment);
		}
		
		public void removeItemFragment(int pos) {
			if (fragments != null && pos >= 0 && pos < fragments.size()) {
				fragments.remove(pos);
			}
		}

		public void updateData(List<Fragment> data) {
		}

		/**
		 * The parameter hides the field of the same name, so only the passed fragments leave the
		 * manager and the adapter's own list is untouched; executePendingTransactions applies the
		 * removal at once, and plain commit throws if the host has already saved its state.
		 */
		public void clearFragments(List<Fragment> fragments) {
			if (fragments != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment fragment : fragments) {
					ft.remove(fragment);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
		}
		
		/**
		 * Empties the list only; fragments already added to the manager stay there.
		 */
		public void clearData() {
			if (fragments != null) {
				fragments.clear();
			}
		}
		
	}

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "constructor");
		}
		init(context);
	}

	/**
	 * The view adapter is installed here, so a pager inflated from XML works before any fragment
	 * setup.
	 */
	private void init(Context con) {
		context = con;
		gestureDetector = new GestureDetector(context, this);
		imagesnotifyer = new ImagesNotifyer();
		initHandler();

		setTouchListener();

		adatper = new AdvAdapter();
		setAdapter(adatper);
	}
	
	/**
	 * The adapter is created once with the first manager; later calls reinstall it and ignore fm.
	 */
	public void setFragmentPagerAdapter(FragmentManager fm) {
		if (fragmentPagerAdapter == null) {
			fragmentPagerAdapter = new MyFragmentPagerAdapter(fm);
		}
		setAdapter(fragmentPagerAdapter);
	}
	
	public MyFragmentPagerAdapter getFragmentPagerAdapter() {
		return fragmentPagerAdapter;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Built with no looper argument, so it runs on the looper of the thread that constructs
		// the view; timer threads go through it so page changes happen on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A null mediaList, as after clear, throws inside this try; the trace is printed
				// and flipping stops because nothing re-arms the timer.
				try {
					int index = -1;
					switch (msg.what) {
					// One auto-flip step. A single banner, or the last page without loop, returns
					// before re-arming and ends the chain; with loop and more than two banners the
					// index is virtual, e.g. 4000 for 4 banners, so it just moves to 4001, and
					// with loop and two banners it wraps from 1 to 0.
					case MsgShowNext:
						index = getCurrentItem();
						if (mediaList.size() == 1 || (!needLoop && index == mediaList.size() - 1)) {
							return;
						} else if (index == mediaList.size() - 1) {
							setCurrentItem(0, true);
						} else {
							setCurrentItem(index + 1, true);
						}
						// Re-arming here for the new page is what keeps flipping going.
						updateFilptime();
						break;

					case MessageConstant.ImageChanged:
						if (MbConstant.DEBUG) {
							Log.e(TAG, "MessageConstant.ImageChanged");
						}
						// msg.obj must be non-null; its string form is passed to imagesnotifyer.
						imagesnotifyer.UpdateView(msg.obj.toString());
						break;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	/**
	 * Must run before setAdverts or setMediaList: needLoop decides the start position there, and
	 * needClose and needIndicator are read while pages are built.
	 */
	public void initParam(boolean Close, boolean Loop, boolean filp, boolean indicator) {
		needClose = Close;
		needLoop = Loop;
		autoFlip = filp;
		needIndicator = indicator;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setTouchListener() {
		// Returns false, so the pager still handles every event itself; the listener only feeds
		// the gesture detector and decides whether the parent may intercept.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getGestureDetector().onTouchEvent(event);
				float x = event.getRawX();
				float y = event.getRawY();
				// The count comes from getAdapter, which is always the view adapter, and is
				// virtual in loop mode; with more than two looping items started at size*1000,
				// cur_pos stays far from both ends.
				int pos_count = getAdapter().getCount();
				int cur_pos = getCurrentItem();
				switch (event.getAction()) {
				
				// No break: a down event runs through the move branch with zero offsets, which
				// counts as horizontal with deltaX 0, so at either end the parent is told not to
				// intercept.
				case MotionEvent.ACTION_DOWN:
					yDistance = xDistance = 0;
					initX = x;
					initY = y;
					

				case MotionEvent.ACTION_MOVE:
					float deltaX = x - initX;
					xDistance = Math.abs(x - initX);
					yDistance = Math.abs(y - initY);

					if (1 == pos_count) {
						// 只有一个viewpager
						requestDisallowIntercept(v, false);
					} else if (cur_pos == 0 || (pos_count - 1) == cur_pos) {
						// 在起始和结束两端
						if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
							// 水平滑动事件
							if (cur_pos == 0) {
								// 在 position 0 位置
								if (deltaX > 0) {
									// A rightward drag at page 0 jumps to the last real page in
									// loop mode, e.g. page 1 of two; without loop the parent may
									// take the drag.
									if (needLoop) {
										// 允许循环，滚到最后item
										int size = getMediaListSize();
										if (size > 1) {
											setCurrentItem(size - 1);
										}
									} else {
										requestDisallowIntercept(v, false);
									}
								} else if (deltaX <= 0) {
									requestDisallowIntercept(v, true);
								}
							} else {
								// 在最后一个 位置
								if ((pos_count - 1) == cur_pos) {
									// A rightward or zero drag at the last page stays with the
									// pager; a leftward one jumps to page 0 in loop mode or else
									// goes to the parent.
									if (deltaX >= 0) {
										requestDisallowIntercept(v, true);
									} else if (deltaX < 0) {
										if (needLoop) {
											// 允许循环，滚到第1个Item
											int size = getMediaListSize();
											if (size > 1) {
												setCurrentItem(0);
											}
										} else {
											requestDisallowIntercept(v, false);
										}
									}
								}
							}
						} else {
							// 竖直滑动事件
							requestDisallowIntercept(v, false);
						}
					} else {
						// 在中间的 item
						requestDisallowIntercept(v, true);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * The pager must be attached, because it calls its direct parent.
	 */
	private void requestDisallowIntercept(View v, boolean disallow) {
		v.getParent().requestDisallowInterceptTouchEvent(disallow);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Reports getCurrentItem(), which is a virtual position in loop mode, e.g. 4002 for 4 banners;
	 * a listener that wants the banner index takes it modulo the list size.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		if (listener != null) {
			listener.setOnSimpleClickListenr(getCurrentItem());
		}
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public interface onSimpleClickListener {
		void setOnSimpleClickListenr(int position);
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the view adapter regardless of which adapter setAdapter last installed.
	 */
	@Override
	public AdvAdapter getAdapter() {
		return adatper;
	}

	/**
	 * Drops the reference without emptying the list; after this updateFilptime arms nothing.
	 */
	public void clear() {
		mediaList = null;
	}

	/**
	 * Empties the old list before storing the new one, so passing the list already held leaves it
	 * empty and builds no pages; a null list throws while DEBUG logging is on and otherwise leaves
	 * no data.
	 */
	public void setMediaList(List<BannerInfo> list) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setMediaList, size: " +list.size());
		}
		if (mediaList != null) {
			mediaList.clear();
		}
		mediaList = list;
		loadBannerForMediaInfo();
	}

	public List<BannerInfo> getMediaList() {
		return mediaList;
	}

	private int getMediaListSize() {
		return mediaList != null ? mediaList.size() : 0;
	}

	/**
	 * Rebuilds every page: the adapter list is reset, callBack, which must already be set,
	 * supplies one view per banner, and notifyDataSetChanged plus show display the pages and
	 * re-arm the flip timer.
	 */
	public void loadBannerForMediaInfo() {
		if (mediaList != null) {
			int size = mediaList.size();
			if (MbConstant.DEBUG) {
				Log.d(TAG, "mediaList size: " + size);
			}
			adatper.setData(null);
			BannerInfo bannerInfo = null;
			for (int i = 0; i < size; i++) {
				bannerInfo = mediaList.get(i);
				View advView = callBack.onGetItemView(bannerInfo, i);
				// Views from the callback get no load or free hooks.
				WccAdvViewItem item = new WccAdvViewItem(advView, null);
				adatper.addData(item, i);
			}
			adatper.notifyDataSetChanged();
			show();
		} else {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "mediaList is null");
			}
		}
	}


	public void setCallBack(AdvViewPagerCallback advViewPagerCallback) {
		this.callBack = advViewPagerCallback;
	}

	public interface AdvViewPagerCallback {
		public View onGetItemView(BannerInfo bannerinfo, int pos);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		updateFilptime();
	}

	public void setNeedClose(boolean Close) {
		needClose = Close;
	}

	public boolean getNeedClose() {
		return needClose;
	}

	public void setChildSize(int size) {
		childSize = size;
	}

	public int getChildSize() {
		return childSize;
	}
	
	public void setValidChildSize(int size) {
		validChildSize = size;
	}

	public int getValidChildSize() {
		return validChildSize;
	}

	/**
	 * Arms one delayed flip for the page now showing; unless autoFlip is on, stopFlip is off and
	 * there are at least two banners, it does nothing, and any pending timer also stays.
	 */
	private void updateFilptime() {
		try {
			if (autoFlip && !stopFlip && mediaList != null && mediaList.size() >= 2) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				if (mediaList != null && mediaList.size() > 0) {
					// The current item is taken modulo the list size, so virtual position 4001
					// with 4 banners reads the hold time of banner 1.
					BannerInfo info = mediaList.get(this.getCurrentItem() % mediaList.size());
					// A hold time of 3 gives a 3000 ms delay; 5 is passed as the parse fallback
					// and is also used for a null banner.
					if (info != null) {
						// 时间单位为秒
						gapTime = DataConverter.parseInt(info.getHoldTime(), 5);
					} else {
						gapTime = 5;
					}
				}
				if (MbConstant.DEBUG) {
					Log.e(TAG, "gapTime: "+gapTime);
				}
				if (gapTime > 0) {
					timer = new Timer();
					// The task runs on the Timer's own thread, so it only hands MsgShowNext to
					// handler through HardWare.sendMessage and leaves the page change to it; each
					// Timer fires once and the handler arms the next.
					timer.schedule(new TimerTask() {
						public void run() {
							if (!stopFlip) {
								HardWare.sendMessage(handler, MsgShowNext);
							}
						}
					}, gapTime * 1000);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the bitmap under "decodeResource@" plus the id and decodes the resource on a miss;
	 * on a hit as on a miss it returns what ImagesManager.pushQueue gives back for that key and
	 * bitmap.
	 */
	private Bitmap getCacheBitmapByResId(int resId) {
		String key = "decodeResource@" + resId;
		Bitmap bitMap = ImagesManager.getInstance().getBitmapCache(key);
		if (bitMap == null) {
			bitMap = ImagesManager.decodeResource(getContext(), resId);
		}

		return ImagesManager.getInstance().pushQueue(key, bitMap);
	}

	/**
	 * Inflates a page with no parent; any failure, such as a missing view id, returns null instead
	 * of throwing.
	 */
	private View getItemView(int imageId, int pos, ImageView.ScaleType scaleType) {
		View rootView = null;
		try {
			rootView = LayoutInflater.from(context).inflate(R.layout.advpageadapter_fill_item, null);
			MbImageView adv_img = (MbImageView) rootView.findViewById(R.id.img_content);
			MbImageView btn_close = (MbImageView) rootView.findViewById(R.id.img_close);
			IndicatorBar img_indicator = (IndicatorBar) rootView.findViewById(R.id.indicator);
			// The indicator appears only when there is more than one page and needIndicator is
			// set; it is sized to childSize with pos marked.
			if (childSize > 1 && needIndicator) {
				img_indicator.setSize(childSize);
				img_indicator.updateViews(pos);
				img_indicator.setVisibility(View.VISIBLE);
			} else {
				img_indicator.setVisibility(View.GONE);
			}
			adv_img.setImageBitmap(getCacheBitmapByResId(imageId));
			adv_img.setClickable(false);
			adv_img.setScaleType(scaleType);

			// Without needClose the close view gets no listener; with it, a tap hides the whole
			// pager.
			if (needClose) {
				btn_close.setClickable(true);
				btn_close.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hide();
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return rootView;
	}
	
	/**
	 * Resizes and re-marks the indicators of view pages startIndex to childSize-1, e.g. childSize
	 * 4 without shake updates pages 1, 2 and 3; a page with no view or no indicator throws, which
	 * silently ends the loop.
	 */
	public void updateItemIndicatorBar(boolean shake) {
		try {
			int startIndex = 1;
			if (shake) {
				// the First View is shakeView
				startIndex = 2;
			}
			if (childSize > startIndex && needIndicator) {
				IndicatorBar imgIndicator;
				for (int i = startIndex; i < childSize; i++) {
					imgIndicator = (IndicatorBar)adatper.getItemData(i).findViewById(R.id.indicator);
					imgIndicator.setSize(childSize);
					imgIndicator.updateViews(i);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does the same pass over fragments: each comes from getItem through getPos and gets the new
	 * size and its index; a null entry or another fragment type throws, the trace is printed and
	 * the rest are skipped.
	 */
	public void updateItemFragment(boolean shake) {
		try {
			int startIndex = 1;
			if (shake) {
				// the First View is shakeView
				startIndex = 2;
			}
			if (childSize > startIndex && needIndicator) {
				HomeSlidePageFragment fragment;
				for (int i = startIndex; i < childSize; i++) {
					if (MbConstant.DEBUG) {
						Log.d(TAG, "updateItemFragment, i=" +i +"; childSize: " + childSize);
					}
					fragment = (HomeSlidePageFragment) fragmentPagerAdapter.getItem(i);
					fragment.updateIndicator(childSize, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the banner sheet for advType; a missing or empty sheet only turns loop off and leaves
	 * the current pages and visibility as they are.
	 */
	public void setAdverts(int advType) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "setAdverts, advType=" + advType);
		}
		BannerSheetInfo sheetInfo = AdvertisementManager.getInstance(context).getAdverts(advType);
		if (sheetInfo == null || sheetInfo.getSize() <= 0) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "no advert, hide advType=" + advType);
			}
			needLoop = false;
		} else {
			List<BannerInfo> data = sheetInfo.getMeidas();
			setMediaList(data);
			// Starting at size*1000 puts the pager far from both ends of the virtual range with
			// index 0 showing, since (size*1000) % size is 0; e.g. 4 banners start at position
			// 4000. Two banners have no virtual range and start at 0.
			if (needLoop && data != null && data.size() > 1) setCurrentItem(data.size() > 2 ? data.size()*1000 : 0);
			else needLoop = false;
		}
	}
}
