/*
 * A FrameLayout that shows a horizontally flipping banner of image, text or WebView items in a
 * ViewFlipper, with an indicator bar, optional close icons, swipe handling and timed auto-advance.
 * Callers construct it, call init to set the modes and create the lists and mHandler, then supply
 * items with setImageList or setMediaList and build views with loadBannerWithDefaultResId or
 * loadBanner(type). Swipes and timer ticks become MsgShowNext or MsgShowPrevious messages on
 * mHandler; the handler and setSelectedChild both move the flipper, refresh the indicator, tell
 * callback.onSelected and re-arm the timer through updateFilptime. Items whose bitmap is not ready
 * are requested through ImageListener, and the resulting ImageChanged message inserts or refreshes
 * their view later. The flipper children, holder.imgs and indexList are kept in step slot by slot,
 * and holder.MAX counts the items added.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own gesture listener: dispatchTouchEvent hands every event to detector before normal
 * dispatch, so swipes are seen even when a child ends up consuming the touch.
 */
public class MbBannerBar extends FrameLayout implements GestureDetector.OnGestureListener {
	String TAG = "MbBannerBar";
	public boolean ready = false;

	/**
	 * Values for loadBanner(int) and getItemView. WebView builds a WebView, OnlyTextView builds an
	 * inflated item with only the top text, and the other values inflate the same item layout and
	 * choose which text views to show; OnlyImageView falls to the default case and shows the image
	 * alone.
	 */
	public interface BannerViewType {
		public static final int OnlyImageView = 1;
		public static final int OnlyTextView = 2;
		public static final int ImageViewAndTopTextView = 3;
		public static final int ImageViewAndBottomTextView = 4;
		public static final int ImageViewAndBottomTextViewOverlying = 5;
		public static final int WebView = 6;
		/** 投放品牌的banner */
		public static final int BrandPromosImageViewAndTextView = 7;
	}

	/**
	 * Applied by makeMbImageView(Bitmap, int) only; the (int, ScaleType) overload takes its scale
	 * type as an argument.
	 */
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	/**
	 * Passed to MbSimpleWebViewClient for each WebView item that getItemView builds.
	 */
	int advType = 0;

	private BannerBarCallback callback;
	private Handler callbackHandler;
	/**
	 * Stored in holder.mode. In cycle mode ViewFlipper wraps from the last child to the first and
	 * back; in non-cycle mode the handler ignores next at the last child and previous at the
	 * first.
	 */
	private static final int kCycleMode = 0;
	private static final int kNonCycleMode = 1;
	/**
	 * Raw-coordinate pixels and GestureDetector velocity in pixels per second; checkBannerBarFling
	 * doubles both on the first item when firstItemNeedSpecialCheck is set.
	 */
	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 250;

	private FlipperHolder holder;
	private Handler mHandler;
	/**
	 * Read by updateFilptime and by the timer task before it posts; set by stopFlip() and cleared
	 * by show and startFlip.
	 */
	private boolean stopFlip = false;
	/**
	 * One-shot timer; updateFilptime cancels the previous one before scheduling, so at most one
	 * advance from this field is pending.
	 */
	private Timer timer = null;
	/**
	 * Seconds until the next automatic advance, 5 by default; replaced by callback.getFlipTime
	 * whenever a callback is set, and a value of 0 or less schedules nothing.
	 */
	private int times = 5;
	private Context context;
	/**
	 * Source list for loadBannerWithDefaultResId; addView falls back to it for a child's tag only
	 * when mediaList is null.
	 */
	private List<ImageAble> imageList;// 广告图片
	/**
	 * Source list for loadBanner(type); the ImageChanged handler searches it by toString to find
	 * where a late item belongs.
	 */
	private List<BannerInfo> mediaList;

	/**
	 * For each flipper slot, the source-list index of the item shown there, kept in ascending
	 * order so getLocation can find where a late item must be inserted.
	 */
	private List<Integer> indexList;

	private boolean needFlipperAnimation = true; // flipper动画

	public GestureDetector detector; // 手势识别监听器
	/**
	 * Set by close; after that the handler ignores ImageChanged messages.
	 */
	private boolean isExit = false;
	private Animation left_in = null; // 动画
	private Animation left_out = null;
	private Animation right_in = null;
	private Animation right_out = null;

	private LinearLayout lLBottom;
	private TextView tvFixBottom;

	/**
	 * A color resource id for item text; -1 means the defaults, black for top and bottom text and
	 * white for the overlay text.
	 */
	private int textViewColorRes = -1;

	/**
	 * @field firstItemNeedSpecialCheck
	 * 
	 * @description 第一个Item滑动是否需要特殊判断
	 */
	public boolean firstItemNeedSpecialCheck = false;
	
	/**
	 * @field haveDefaultImage
	 * 
	 * @description 强制是否有缺省图片
	 */
	private boolean haveDefaultImage = false;

	/**
	 * onClick receives the clicked child's current flipper index, onSelected fires after each
	 * change of the displayed child, getFlipTime returns seconds for the displayed position, and
	 * onFlipEnd fires on a left swipe at the last item.
	 */
	public interface BannerBarCallback {
		void onClick(MbBannerBar banner, View clickView, int pos);

		void onSelected(MbBannerBar banner, View view, int pos);

		int getFlipTime(MbBannerBar banner, int position);

		void onFlipEnd(MbBannerBar banner);
	}

	public void setCallback(BannerBarCallback newCallback) {
		callback = newCallback;
	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public void setAdvType(int mAdvType) {
		this.advType = mAdvType;
	}

	public int getAdvType() {
		return advType;
	}

	/**
	 * Chooses the layout from android:layout_height read as an int: match_parent is stored as -1,
	 * the value of LayoutParams.MATCH_PARENT, and a missing attribute also yields the default -1,
	 * so both use the fill-parent layout; any other int value inflates mbbannerbar, which also
	 * holds the fixed bottom bar.
	 */
	public MbBannerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		isExit = false;
		this.context = context;
		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);

		boolean isExpand = false;
		String namespace = "http://schemas.android.com/apk/res/android";
		int lp = attrs.getAttributeIntValue(namespace, "layout_height", -1);
		if (-1 == lp) {
			isExpand = true;
		}
		if (isExpand) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.bannerbar_fillparent, this, true);
			holder.indicator = (IndicatorBar) view
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view
					.findViewById(R.id.banner_flipper);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.mbbannerbar, this,
					true);
			holder.indicator = (IndicatorBar) view
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view
					.findViewById(R.id.banner_flipper);
			// Only this branch looks up the bottom bar, so in the fill-parent layout lLBottom and
			// tvFixBottom stay null and the methods that use them check for null.
			lLBottom = (LinearLayout) view.findViewById(R.id.lL_bottom);
			tvFixBottom = (TextView) view.findViewById(R.id.tv_bottom);
		}
	}

	/**
	 * Unlike the XML constructor, neither branch here looks up lL_bottom or tv_bottom, so
	 * setFixBottomContent has no effect on views built this way.
	 */
	public MbBannerBar(Context context, boolean isExpand) {
		super(context);
		isExit = false;

		this.context = context;
		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();

		detector = new GestureDetector(this);
		if (isExpand) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.bannerbar_fillparent, this, true);
			holder.indicator = (IndicatorBar) view
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view
					.findViewById(R.id.banner_flipper);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.mbbannerbar, this,
					true);
			holder.indicator = (IndicatorBar) view
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view
					.findViewById(R.id.banner_flipper);
		}
	}

	public void init(boolean clickable, boolean loopable, boolean closeable,
			boolean indicatorable, boolean flipperable,
			boolean isHaveDefaultImage) {
		// Set before delegating so that loadBannerForMediaInfo and getItemView see it when items
		// are built.
		this.haveDefaultImage = isHaveDefaultImage;
		init(clickable, loopable, closeable, indicatorable, flipperable);
	}

	/**
	 * Must run before any loading or addView, because it creates holder.imgs, indexList and
	 * mHandler. The flipper itself is made clickable whatever the clickable argument; that
	 * argument only gates the item click callback and the cancel event in onFling.
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable,
			boolean indicatorable, boolean flipperable) {
		holder.flipper.setClickable(true);

		holder.imgs = new ArrayList<ImageAble>();
		holder.index = 0;
		holder.MAX = 0;

		indexList = new ArrayList<Integer>();
		if (loopable)
			holder.mode = kCycleMode;
		else
			holder.mode = kNonCycleMode;
		holder.isClickable = clickable;
		holder.needClose = closeable;
		holder.needIndicator = indicatorable;
		holder.autoflip = flipperable;
		if (needFlipperAnimation) {
			left_in = AnimationUtils.loadAnimation(getContext(),
					R.anim.left_in);
			left_out = AnimationUtils.loadAnimation(getContext(),
					R.anim.left_out);
			right_in = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_in);
			right_out = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_out);
		}

		// Created with the no-argument Handler constructor, so it is bound to the Looper of the
		// thread calling init; timer ticks and image updates reach the views through it.
		// Exceptions inside are caught and printed so one bad message does not escape
		// handleMessage.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MsgShowNext:
						// Does nothing with a single item, or in non-cycle mode at the last slot.
						// Example: MAX = 3 in non-cycle mode with child 2 shown leaves it in
						// place, while in cycle mode showNext wraps to child 0.
						if (holder.MAX == 1 || kNonCycleMode == holder.mode
								&& holder.flipper.getDisplayedChild() == holder.MAX - 1) {
						} else {
							if (needFlipperAnimation) {
								holder.flipper.setInAnimation(left_in);
								holder.flipper.setOutAnimation(left_out);
							}
							holder.flipper.showNext();
							updateIndicator(holder,
									holder.flipper.getDisplayedChild());
							// Re-arms the timer with the flip time of the child just shown, which
							// chains the automatic advance from item to item.
							updateFilptime();
						}
						break;

					case MsgShowPrevious:
						if (holder.MAX == 1 || kNonCycleMode == holder.mode
								&& holder.flipper.getDisplayedChild() == 0) {
						} else {

							if (needFlipperAnimation) {
								holder.flipper.setInAnimation(right_in);
								holder.flipper.setOutAnimation(right_out);
							}
							holder.flipper.showPrevious();
							updateIndicator(holder,
									holder.flipper.getDisplayedChild());
							updateFilptime();
						}
						break;
					// arg1 is 1 when ImageListener was made with add = true, meaning no view
					// exists yet and one must be built and inserted; otherwise a placeholder
					// already exists and imagesnotifyer refreshes it by the item's toString key.
					case MessageConstant.ImageChanged:
						if (!isExit) {
							if (MbConstant.DEBUG) {
								Log.e(TAG, "ImageChanged, info=" + msg.obj
										+ ", msg.arg1=" + msg.arg1);
							}
							ImageAble info = (ImageAble) msg.obj;
							int add = msg.arg1;
							if (add == 1 && info != null) {
								// An image type of 2 builds a WebView item whatever viewType is
								// set. The item's slot in mediaList is found by matching toString;
								// with no match the message is dropped.
								if (2 == info.getImageType()) {
									int index = -1;
									int size = mediaList.size();
									for (int i = 0; i < size; i++) {
										if (info.toString().equals(
												mediaList.get(i).toString())) {
											index = i;
											break;
										}
									}
									if (index == -1)
										break;
									String text = ((BannerInfo) info).getTitle();
									// The index passed is the mediaList index, which addView turns
									// into a flipper slot through indexList.
									addView(getItemView(BannerViewType.WebView,
											text, info), index);
									// Each late item resets the display to the first item and
									// restarts the timer.
									show(0);
								} else {
									// The bitmap is fetched again here; if it is still null or
									// recycled, nothing is added for this item.
									Bitmap bmp = info.LoadBitmap();
									if (bmp != null && !bmp.isRecycled()
											&& mediaList != null) {
										int index = -1;
										int size = mediaList.size();
										for (int i = 0; i < size; i++) {
											if (info.toString().equals(
													mediaList.get(i).toString())) {
												index = i;
												break;
											}
										}
										if (index == -1)
											break;
										String text = ((BannerInfo) info).getTitle();
										addView(getItemView(viewType, text, info),
												index);
										show(0);
									}
								}

								// Reapplies the bottom-left and bottom-right settings to every
								// child, including the one just inserted.
								updateItemBottom();
							} else {
								imagesnotifyer.UpdateView(info.toString());
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);

			}
		};

	}

	public void setFirstItemSpecialCheck(boolean needCheck) {
		this.firstItemNeedSpecialCheck = needCheck;
	}

	public void setImageList(List<ImageAble> mImageList) {
		imageList = mImageList;
	}

	public List<ImageAble> getImageList() {
		return imageList;
	}

	public ImageView.ScaleType getScaleType() {
		return mScaleType;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
	}

	/**
	 * Returns false for the same list object, true when exactly one side is null or the sizes
	 * differ, and otherwise compares item by item. A field counts only when the old value is
	 * non-null: an old title "A" against a new "B" returns true, but an old null title against a
	 * new "B" does not.
	 */
	public boolean isMediasChanged(List<BannerInfo> list) {
		boolean ret = false;
		if (mediaList != list) {
			if (list == null) {
				ret = true;
			} else {
				if (mediaList == null) {
					ret = true;
				} else {
					if (mediaList.size() == list.size()) {
						int i;
						int size = mediaList.size();
						for (i = 0; i < size; i++) {
							BannerInfo old = mediaList.get(i);
							BannerInfo other = list.get(i);
							if (old.getImageUrl() != null
									&& !old.getImageUrl().equals(
											other.getImageUrl())) {
								return true;
							}
							if (old.getTitle() != null
									&& !old.getTitle().equals(other.getTitle())) {
								return true;
							}
							if (old.getWebSite() != null
									&& !old.getWebSite().equals(
											other.getWebSite())) {
								return true;
							}
							if (old.getHoldTime() != null
									&& !old.getHoldTime().equals(
											other.getHoldTime())) {
								return true;
							}
							if (old.getGo() != null
									&& !old.getGo().equals(other.getGo())) {
								return true;
							}
						}
						ret = false;
					} else
						ret = true;
				}
			}
		}
		return ret;
	}

	public void setMediaList(List<BannerInfo> mediaList) {
		this.mediaList = mediaList;
	}

	public List<BannerInfo> getMediaList() {
		return mediaList;
	}

	/**
	 * Returns the first slot whose stored source index is greater than i, or -1 to append.
	 * Example: indexList [0, 2, 5] and i = 3 give slot 2, so the new item sits between indexes 2
	 * and 5.
	 */
	private int getLocation(int i) {
		int ret = -1;
		int size = indexList.size();
		for (int j = 0; j < size; j++) {
			int v = indexList.get(j);
			if (i < v) {
				ret = j;
				break;
			}
		}
		return ret;
	}

	/**
	 * holder.MAX counts the children added through addView, less those removed by removeChildView;
	 * clear resets it to 0.
	 */
	public int getBannerChildCount() {
		if (holder == null)
			return 0;
		return holder.MAX;
	}

	public View getBannerChild(int pos) {
		if (holder == null || holder.flipper == null)
			return null;
		return holder.flipper.getChildAt(pos);
	}

	/**
	 * Removes the slot from the flipper, indexList and holder.imgs together and lowers MAX, so the
	 * three stay aligned; holder.index moves back by one when the removed slot is at or before it.
	 */
	public void removeChildView(int pos) {
		if (holder == null || holder.flipper == null)
			return;
		holder.flipper.removeViewAt(pos);
		if (indexList != null && pos < indexList.size())
			indexList.remove(pos);
		if (holder.imgs != null && pos < holder.imgs.size())
			holder.imgs.remove(pos);
		holder.MAX--;
		if (holder.index >= pos)
			holder.index--;
	}

	/**
	 * The int is a source-list index, not a flipper position; a null child is ignored. The tag
	 * comes from mediaList when it is set, else from imageList, and an out-of-range index is
	 * swallowed so the child simply gets no tag.
	 */
	@Override
	public void addView(View child, int i) {
		if (child != null) {
			ImageAble info = null;
			try {
				if (mediaList != null)
					info = mediaList.get(i);
				else if (imageList != null)
					info = imageList.get(i);
			} catch (Exception e) {

			}
			if (info != null)
				child.setTag(info);
			// v == -1 appends; otherwise the child, its info and its source index go into the same
			// slot v, which keeps indexList ascending.
			int v = getLocation(i);
			int index = v;
			if (v == -1) {
				holder.flipper.addView(child);
				if (info != null)
					holder.imgs.add(info);
				indexList.add(i);
				index = indexList.size() - 1;
			} else {
				holder.flipper.addView(child, v);
				if (info != null)
					holder.imgs.add(v, info);
				indexList.add(v, i);
				holder.index++;
			}
			// The click position is read at click time. It is the flipper slot the child holds
			// when clicked.
			final int pos = index;

			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (holder.isClickable && callback != null) {
						if (MbConstant.DEBUG) {
							Log.e(TAG, "view click callback");
						}
						callback.onClick(MbBannerBar.this, v, holder.flipper.indexOfChild(v));
					}
				}
			});
			// Counted only for non-null children, so MAX matches the number of children added
			// through this method.
			holder.MAX++;
		}
	}

	/**
	 * ViewGroup's one-argument addView forwards to addView(child, -1), so this lands in the
	 * override with i = -1: no tag is found, and getLocation(-1) puts the image in slot 0 ahead of
	 * any existing item, or appends it when the banner is empty.
	 */
	public void addViewByDrawableId(int resId) {
		addView(wrapWithFrameLayout(makeMbImageView(resId,
				ImageView.ScaleType.FIT_XY)));
	}

	/**
	 * The position indexes holder.imgs, which lines up with flipper slots only when every added
	 * child had info; an out-of-range position returns null.
	 */
	public ImageAble getImgByIndex(int pos) {
		ImageAble img = null;
		try {
			img = holder.imgs.get(pos);
		} catch (Exception e) {

		}
		return img;
	}

	public Drawable getDrawableByIndex(int pos) {
		MbImageView img = getMbImageViewByIndex(pos);
		return img == null ? null : img.getDrawable();
	}

	/**
	 * Accepts an MbImageView child directly, or the first child of a FrameLayout as made by
	 * wrapWithFrameLayout; any other shape or position returns null.
	 */
	public MbImageView getMbImageViewByIndex(int pos) {
		MbImageView img = null;
		try {
			View view = holder.flipper.getChildAt(pos);
			if (view == null) {
				return null;
			} else if (view instanceof MbImageView) {
				img = (MbImageView) view;
			} else if (view instanceof FrameLayout) {
				view = ((FrameLayout) view).getChildAt(0);
				if (view == null) {
					return null;
				} else if (view instanceof MbImageView) {
					img = (MbImageView) view;
				}
			} else {
				return null;
			}
		} catch (Exception e) {

		}
		return img;
	}

	/**
	 * onSelected is called first, then the indicator is hidden when disabled or when there are
	 * fewer than two items; otherwise it is sized to MAX, marked at selectPos, and its visibility
	 * is left to showOrhideIndicator when the first item needs the special check.
	 */
	private void updateIndicator(FlipperHolder holder, int selectPos) {
		if (MbConstant.DEBUG) {
			Log.i(TAG, "updateIndicator :: selectPos = " + selectPos);
		}
		if (callback != null) {
			callback.onSelected(this, holder.flipper.getCurrentView(), selectPos);
		}
		if (holder == null || holder.indicator == null)
			return;
		if (!holder.needIndicator || holder.MAX <= 1) {
			// hide indicator
			holder.indicator.setVisibility(View.GONE);
		} else {
			holder.indicator.setSize(holder.MAX);
			holder.indicator.updateViews(selectPos);
			if (firstItemNeedSpecialCheck) {
				showOrhideIndicator(holder);
			} else {
				holder.indicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Changes the existing LayoutParams object in place; the new height applies when the view is
	 * next laid out.
	 */
	public void setFlipperHeight(int height) {
		holder.flipper.getLayoutParams().height = height;
	}

	/**
	 * Returns 0 when the flipper or its layout params are missing.
	 */
	public int getFlipperHeight() {
		int height = 0;
		try {
			height = holder.flipper.getLayoutParams().height;
		} catch (Exception e) {

		}
		return height;
	}

	/**
	 * Also widens the fixed bottom bar when this layout has one, so the two stay the same width.
	 */
	public void setFlipperWidth(int width) {
		holder.flipper.getLayoutParams().width = width;
		if (lLBottom != null) {
			lLBottom.getLayoutParams().width = width;
		}
	}

	/**
	 * Only sets the stop flag; a timer already scheduled still runs, but its task checks stopFlip
	 * and posts nothing.
	 */
	public void hide() {
		setVisibility(View.GONE);
		stopFlip();
	}

	public void show() {
		show(0);
	}

	/**
	 * Clears stopFlip in both branches, then selects the child; an out-of-range selectPos leaves
	 * the display and timer as they were.
	 */
	private void show(int selectPos) {
		setVisibility(View.VISIBLE);
		if (mediaList != null) {
			stopFlip = false;
		} else {
			stopFlip = false;
		}

		setSelectedChild(selectPos);
	}

	/**
	 * Ignores a position outside 0 to MAX - 1, including every position when the banner is empty.
	 */
	public void setSelectedChild(int pos) {
		if (holder == null || holder.flipper == null)
			return;
		if (pos < 0 || pos >= holder.MAX)
			return;
		holder.flipper.setDisplayedChild(pos);
		updateIndicator(holder, pos);
		updateFilptime();
	}

	public int getCurDisplayedPos() {
		return (holder == null || holder.flipper == null) ? 0
				: holder.flipper.getDisplayedChild();
	}

	/**
	 * Empties the flipper and all three slot lists and drops both source lists, so a later
	 * isMediasChanged with any non-null list returns true; the timer is not touched.
	 */
	public void clear() {
		if (holder.flipper != null)
			holder.flipper.removeAllViews();
		if (holder.imgs != null)
			holder.imgs.clear();
		holder.MAX = 0;
		holder.index = 0;
		if (indexList != null)
			indexList.clear();
		imageList = null;
		mediaList = null;

		holder.indicator.setVisibility(View.GONE);
	}

	/**
	 * With fetch true a missing bitmap is only requested, and the view arrives later through
	 * ImageChanged. With fetch false a placeholder from defaultResId is added now and registered
	 * in imagesnotifyer under the item's toString key, and the forced load uses add = false so its
	 * update refreshes that placeholder instead of adding a second view.
	 */
	private void loadBanner(boolean fetch, final int defaultResId) {
		if (imageList == null)
			return;

		int size = imageList.size();
		if (MbConstant.DEBUG)
			Log.d(TAG, " banner size:" + size);

		for (int i = 0; i < size; i++) {
			MbImageView img;
			ImageAble info = imageList.get(i);
			Bitmap bmp = info.getBitmap();
			if (bmp == null || bmp.isRecycled()) {
				if (fetch) {
					info.LoadBitmap(new ImageListener(info, true));
					continue;
				}
				img = makeMbImageView(null, defaultResId);
				imagesnotifyer.putTag(info.toString(), info, img);
				info.ForceLoadBitmap(new ImageListener(info, false));
			} else {
				img = makeMbImageView(bmp, -1);
			}
			addView(wrapWithFrameLayout(img), i);
		}

		show();
	}

	/**
	 * Remembered so that items added later by the ImageChanged handler use the same layout as the
	 * first load.
	 */
	private int viewType = BannerViewType.OnlyImageView;

	/**
	 * OnlyTextView items are added at once. Others with a missing or recycled bitmap are either
	 * added with the default image when haveDefaultImage is set, or skipped and requested so the
	 * handler can insert them at their index later. show() then selects item 0.
	 */
	private void loadBannerForMediaInfo(int type) {
		if (mediaList == null) {
			if (MbConstant.DEBUG)
				Log.d(TAG, "mediaList is null");
			return;
		}

		int size = mediaList.size();
		if (MbConstant.DEBUG)
			Log.d(TAG, "loadBannerForMediaInfo, viewtype=" + type
					+ ", mediaList size:" + size);

		for (int i = 0; i < size; i++) {
			BannerInfo info = mediaList.get(i);
			String text = info.getTitle();
			Bitmap bmp = info.getBitmap();
			if (BannerViewType.OnlyTextView != type
					&& (bmp == null || bmp.isRecycled())) {
				if (haveDefaultImage) {
					View view = getItemView(type, text, info);
					addView(view, i);
				} else {
					info.LoadBitmap(new ImageListener(info, true));
				}
			} else {
				View view = getItemView(type, text, info);
				addView(view, i);
			}
		}
		show();
	}

	public void loadBannerWithDefaultResId(int resId) {
		loadBanner(false, resId);
	}

	public void loadBanner(int type) {
		viewType = type;
		loadBannerForMediaInfo(type);

	}

	/**
	 * Falls back to the cached resource bitmap when the given one is unusable. The image is not
	 * clickable, so taps go to the parent that carries the click listener set in addView.
	 */
	public MbImageView makeMbImageView(Bitmap bmp, int defaultResId) {
		MbImageView img = new MbImageView(getContext());
		if (bmp != null && !bmp.isRecycled()) {
			img.setImageBitmap(bmp);
		} else {
			img.setImageBitmap(getCacheBitmapByResId(defaultResId));
		}
		img.setClickable(false);
		img.setScaleType(mScaleType);
		return img;
	}

	/**
	 * Looks up the shared cache under "decodeResource@" + resId and decodes only on a miss; the
	 * bitmap returned by pushQueue is the one used. freeCacheBitmapByResId builds the same key.
	 */
	private Bitmap getCacheBitmapByResId(int resId) {
		String key = "decodeResource@" + resId;
		Bitmap tmp = ImagesManager.getInstance().getBitmapCache(key);
		if (tmp == null) {
			tmp = ImagesManager.decodeResource(getContext(), resId);
		}
		return ImagesManager.getInstance().pushQueue(key, tmp);
	}

	public void freeCacheBitmapByResId(int resId) {
		String key = "decodeResource@" + resId;
		ImagesManager.getInstance().freeBitmap(key);
	}

	/**
	 * Fills its parent, and unlike the other overload takes its scale type from the argument.
	 */
	public MbImageView makeMbImageView(int resId, ImageView.ScaleType scaleType) {
		MbImageView img = new MbImageView(getContext());
		img.setImageBitmap(getCacheBitmapByResId(resId));
		img.setClickable(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		img.setLayoutParams(lp);
		img.setScaleType(scaleType);
		return img;
	}

	/**
	 * The image goes in first, which getMbImageViewByIndex relies on; when needClose is set a
	 * close icon is pinned top-right and hides the whole banner.
	 */
	public View wrapWithFrameLayout(MbImageView view) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(view);
		if (holder.needClose) {
			MbImageView close = new MbImageView(getContext());
			close.setBackgroundResource(R.drawable.icon_close);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			close.setLayoutParams(lp);
			close.setClickable(true);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hide();
				}
			});
			frame.addView(close);
		}
		return frame;
	}

	/**
	 * A left fling is velocity below -threshold or distance below -threshold, and a right fling
	 * the mirror; when both hold, left wins. Example: on item 0 with the special check, a swipe
	 * needs more than 200 px or 500 px/s. At the last item a left fling calls onFlipEnd; non-cycle
	 * mode then returns true without moving, while cycle mode goes on to wrap.
	 */
	private boolean checkBannerBarFling(FlipperHolder holder, float distanceX,
			float velocityX) {
		boolean flipperstatus = false;
		int tmpDistance = MIN_DISTANCE;
		int tmpVelocity = MIN_VELOCITY;
		if (firstItemNeedSpecialCheck && getCurDisplayedPos() == 0) {
			tmpDistance *= 2;
			tmpVelocity *= 2;
		}
		boolean flingToLeft = false;
		if (velocityX < -tmpVelocity || distanceX < -tmpDistance) {
			flingToLeft = true;
		}
		boolean flingToRight = false;
		if (velocityX > tmpVelocity || distanceX > tmpDistance) {
			flingToRight = true;
		}
		if ((holder.MAX - 1) <= getCurDisplayedPos()) {
			if (flingToLeft && callback != null) {
				callback.onFlipEnd(this);
				if (holder.mode == kCycleMode) {
				} else {
					return true;
				}
			}
		}
		if (flingToLeft) {
			HardWare.sendMessage(mHandler, MsgShowNext);
			// Reports the position read at this point to the caller's handler whenever a swipe
			// flips.
			if (callbackHandler != null) {
				HardWare.sendMessage(callbackHandler,
						MessageConstant.Banner_FLIP_Stop,
						Integer.valueOf(getCurDisplayedPos()));
			}
			flipperstatus = true;
		} else if (flingToRight) {
			HardWare.sendMessage(mHandler, MsgShowPrevious);
			if (callbackHandler != null) {
				HardWare.sendMessage(callbackHandler,
						MessageConstant.Banner_FLIP_Stop,
						Integer.valueOf(getCurDisplayedPos()));
			}
			flipperstatus = true;
		}
		return flipperstatus;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Reacts only to mostly horizontal swipes. Example: dx = 120 and dy = 150 give 0.8, which
	 * passes the 0.67 ratio. With dy = 0 the float division gives infinity and passes, while 0/0
	 * is NaN and falls to the velocity test.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (MbConstant.DEBUG)
			Log.e(TAG, "onFling");
		boolean isFlipping = false;
		float distanceX = e2.getRawX() - e1.getRawX();
		float distanceY = e2.getRawY() - e1.getRawY();

		// 只处理以水平方向为主的滑动，避免上下滑动时广告条频繁切换
		if (Math.abs(distanceX / distanceY) >= 0.67
				|| Math.abs(velocityX / velocityY) >= 1) {
			isFlipping = checkBannerBarFling(holder, distanceX, velocityX);
		}
		if (MbConstant.DEBUG)
			Log.e(TAG, "onFling consumed: " + isFlipping);

		// Sends a cancel copy of the last event through dispatchTouchEvent so children drop their
		// pressed state and no item click fires for the swipe.
		if (isFlipping && holder.isClickable) {
			MotionEvent bigmotion = MotionEvent.obtainNoHistory(e2);
			bigmotion.setAction(MotionEvent.ACTION_CANCEL);
			dispatchTouchEvent(bigmotion);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * A mostly vertical scroll lets the parent intercept, so a scrolling list can take over; a
	 * mostly horizontal one keeps the events here. A missing parent throws, and the exception is
	 * caught.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		try {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(
						false);
			} else {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The user has performed a down MotionEvent and not performed a move or up
	 * yet
	 * 
	 * it's not a whole one scroll gesture. (not the up)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onShowPress");
	}

	/**
	 * Notified when a tap occurs with the up MotionEvent that triggered it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onSingleTapUp");
		return false;
	}

	/**
	 * The detector sees each event first and its exceptions are swallowed, so normal dispatch runs
	 * whatever the detector does.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			detector.onTouchEvent(ev);
		} catch (Exception e) {

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns without scheduling when auto-flip is off, stopped, or there are fewer than two
	 * items. Otherwise it cancels the old timer and schedules one advance after times seconds, so
	 * 5 gives 5000 ms; when that advance is handled, this method runs again and the chain
	 * continues.
	 */
	private void updateFilptime() {
		if (MbConstant.DEBUG)
			Log.i(TAG, "updateFilptime :: holder.autoflip = " + holder.autoflip
					+ ", stopFlip = " + stopFlip);
		try {
			if (!holder.autoflip) {
				return;
			}
			if (stopFlip) {
				return;
			}
			if (holder.MAX < 2) {
				return;
			}
			// 在显示图片数大于等于2时，需要自动轮播，并更新轮播时间
			if (callback != null) {
				times = callback.getFlipTime(this,
						holder.flipper.getDisplayedChild());
			}
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			if (times > 0) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						{
							if (!stopFlip) {
								HardWare.sendMessage(mHandler, MsgShowNext);
							}
						}
					}
				}, times * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has effect only without a callback, since updateFilptime otherwise overwrites times with
	 * getFlipTime.
	 */
	public void setTimes(int time) {
		times = time;
	}

	public void startFlip() {
		stopFlip = false;
		updateFilptime();
	}

	/**
	 * Leaves any scheduled timer in place; its task checks the flag before posting.
	 */
	public void stopFlip() {
		stopFlip = true;
	}

	public boolean isStartFlipping() {
		return !stopFlip;
	}

	/**
	 * Marks the banner closed, drops the handler and clears pending image bindings, then destroys
	 * WebView children found directly in the flipper, walking from the end so each removal does
	 * not shift the indexes still to visit, and finally resets everything through clear.
	 */
	public void close() {
		isExit = true;
		mHandler = null;
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		if (holder.flipper != null) {
			int viewCounts = holder.flipper.getChildCount();
			if (viewCounts > 0) {
				for (int i = viewCounts - 1; i >= 0; i--) {
					View view = holder.flipper.getChildAt(i);
					if (view == null) {
						continue;
					}
					if (view instanceof WebView) {
						WebView webView = (WebView) view;
						webView.stopLoading();
						holder.flipper.removeView(webView);
						webView.destroy();
					}
				}
			}
		}
		clear();
	}

	/**
	 * Height comes from the item's ratio, or 3/16 of the screen width when the ratio is -1; a 1080
	 * px screen gives 202 px. OnlyTextView returns early with the title parsed as HTML at 16sp.
	 */
	public View getItemView(int type, String text, ImageAble info) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "getItemView, type: " + type + ", text=" + text
					+ ", image=" + info);
		View view = null;
		double heightWidthRatio = ImagesManager.getScaleRatio(info
				.getScaleType());
		if (BannerViewType.WebView == type) {

			WebView webView = new WebView(context);
			view = webView;
			WebViewClient mWebViewClient = new MbSimpleWebViewClient(context,
					info.getScaleType(), advType);
			webView.setWebViewClient(mWebViewClient);
			int width = HardWare.getScreenWidth(context);
			int height = heightWidthRatio != -1
					? (int) (HardWare.getScreenWidth(context) * heightWidthRatio)
					: width * 3 / 16;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(lp);
			webView.getLayoutParams().height = height;
			webView.getLayoutParams().width = width;

			// Software rendering for the WebView on API 11 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				/** 使用软件渲染 */
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// Color 0 makes the WebView background transparent behind the image page.
			webView.setBackgroundColor(0);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = webView.getSettings();
			// API 19 and above use the wide viewport with overview mode; older versions turn off
			// zoom and use the single-column layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
			} else {
				webSettings.setSupportZoom(false);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			String lnk = null;
			if (info instanceof BannerInfo) {
				lnk = ((BannerInfo) info).getProtocol();
			}
			// The page is generated from the item's image file path, its link and the computed
			// size, and loaded with the temp directory as its file base URL.
			String html = FileManager.makeHtmlForImageShowAsWebdoc(
					info.getImageFilePath(), lnk, width, height);
			webView.loadDataWithBaseURL("file://"
					+ FileManager.getExTmpDirPath(), html, "text/html",
					"utf-8", null);

		} else {
			view = LayoutInflater.from(context).inflate(R.layout.mbbannerbar_item,
					null);
			Bitmap bmp = info.LoadBitmap();
			if (BannerViewType.OnlyTextView == type) {
				TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
				tvTop.setVisibility(View.VISIBLE);
				tvTop.setText(MbSpanUtil.fromHtml(text));
				if (textViewColorRes != -1) {
					tvTop.setTextColor(getResources().getColor(
							textViewColorRes));
				} else {
					tvTop.setTextColor(getResources()
							.getColor(R.color.black));
				}
				tvTop.setTextSize(16f);
				view.findViewById(R.id.divide_line_bottom).setVisibility(
						View.VISIBLE);
				return view;
			}
			MbImageView img = (MbImageView) view
					.findViewById(R.id.img_MbBannerBar);

			if(heightWidthRatio != -1){
				img.getLayoutParams().height = (int) (HardWare
						.getScreenWidth(context) * heightWidthRatio);
			}else{
				img.getLayoutParams().height = HardWare.getScreenWidth(context)*3/16;
			}

			// With no usable bitmap and no forced default, the image view is left empty.
			if (bmp == null || bmp.isRecycled()) {
				if (haveDefaultImage) {
					img.setImageResource(R.drawable.img_default_big);
				}
			} else {
				img.setImageBitmap(bmp);
			}

			// The close icon is part of the item layout and only shown and wired when needClose is
			// set; it hides the whole banner.
			if (holder.needClose) {
				MbImageView close = (MbImageView) view
						.findViewById(R.id.img_close);
				close.setClickable(true);
				close.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hide();
					}
				});
				close.setVisibility(View.VISIBLE);
			}
			switch (type) {
				case BannerViewType.ImageViewAndTopTextView:
					TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
					tvTop.setVisibility(View.VISIBLE);
					tvTop.setText(text);
					if (textViewColorRes != -1) {
						tvTop.setTextColor(getResources().getColor(
								textViewColorRes));
					} else {
						tvTop.setTextColor(getResources().getColor(
								R.color.black));
					}
					tvTop.setTextSize(14f);
					break;
				case BannerViewType.ImageViewAndBottomTextView:
					TextView tvBottom = (TextView) view
							.findViewById(R.id.tv_bottom);
					tvBottom.setVisibility(View.VISIBLE);
					tvBottom.setText(text);
					if (textViewColorRes != -1) {
						tvBottom.setTextColor(getResources().getColor(
								textViewColorRes));
					} else {
						tvBottom.setTextColor(getResources().getColor(
								R.color.black));
					}
					tvBottom.setTextSize(14f);
					break;
		
				// Both types share the overlay bar, which is shown only when the text passes
				// Validator.isEffective and is hidden otherwise.
				case BannerViewType.ImageViewAndBottomTextViewOverlying:
				case BannerViewType.BrandPromosImageViewAndTextView:
					LinearLayout lLBottomOver = (LinearLayout) view
							.findViewById(R.id.lL_bottomoverlying);
					TextView tvBottomOver = (TextView) view
							.findViewById(R.id.tv_bottomoverlying);
					if (Validator.isEffective(text)) {
						tvBottomOver.setText(text);
						if (textViewColorRes != -1) {
							tvBottomOver.setTextColor(getResources().getColor(
									textViewColorRes));
						} else {
							tvBottomOver.setTextColor(getResources().getColor(
									R.color.white));
						}
						tvBottomOver.setVisibility(View.VISIBLE);
						lLBottomOver.setVisibility(View.VISIBLE);
					} else {
						lLBottomOver.setVisibility(View.GONE);
					}
					break;
		
				default:
					break;
			}
		}
		return view;
	}

	private static final int MsgShowNext = 1;
	private static final int MsgShowPrevious = 2;

	/**
	 * Carries the item and the add flag into the ImageChanged message as obj and arg1, so the
	 * handler knows whether to insert a view or refresh a placeholder.
	 */
	private class ImageListener implements OnImageUpdateListener {
		ImageAble info;
		boolean add = false;

		ImageListener(ImageAble m, boolean flag) {
			info = m;
			add = flag;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				if (add)
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,
							1, 0, info);
				else
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,
							0, 0, info);
			}
		}
	}

	/**
	 * Shared view and slot state. imgs follows flipper slots, index moves with insertions and
	 * removals, and MAX counts the items added.
	 */
	public class FlipperHolder {
		public ViewFlipper flipper;
		public IndicatorBar indicator;
		public List<ImageAble> imgs;
		public boolean isClickable;
		public boolean needClose;
		public boolean needIndicator;
		public boolean autoflip;
		public int mode;
		public int index;
		public int MAX;
	}

	private ImagesNotifyer imagesnotifyer;

	/**
	 * Only RelativeLayout and FrameLayout params get the margins; any other params type is left
	 * unchanged.
	 */
	public void setIndicatorMargin(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = holder.indicator.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).setMargins(left, top, right,
					bottom);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
		}

	}

	/**
	 * 显示底部固定文本
	 */
	public void setFixBottomContent(String string) {
		// Empty or ineffective text leaves the bar as it is; otherwise the text is shown on a
		// half-transparent background.
		if (Validator.isEffective(string)) {
			if (tvFixBottom != null) {
				tvFixBottom.setText(string);
				tvFixBottom.setVisibility(View.VISIBLE);
			}

			if (lLBottom != null) {
				lLBottom.setBackgroundColor(context.getResources().getColor(
						R.color.mb_transparent_50p));
			}
		}
	}

	/**
	 * 设置tvFixBottom的可见性
	 */
	public void setFixBottomContentVisibility(int visibility) {
		if (tvFixBottom != null) {
			tvFixBottom.setVisibility(visibility);
		}
	}

	public void setTextViewColorRes(int textViewColorRes) {
		this.textViewColorRes = textViewColorRes;
	}

	/**
	 * 设置顶部item(使用状态下)是否有箭头(默认没有)
	 */
	private boolean isTopHasArrow = false;

	public void setItemTopHasArrow(boolean isItemTopHasArrow) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setItemTopHasArrow: " + isItemTopHasArrow);
		}
		this.isTopHasArrow = isItemTopHasArrow;
	}

	/**
	 * 设置底部item左侧(同一底色) 是否可见(默认不可见)
	 */
	private boolean isBottomLeftVisible = false;

	public void setItemBottomLeftVisible(boolean isItemBottomLeftVisible) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setItemBottomLeftVisible: " + isItemBottomLeftVisible);
		}
		this.isBottomLeftVisible = isItemBottomLeftVisible;
	}

	/**
	 * 设置底部item右一的文本，如果有就显示，没有就隐藏
	 */
	private String bottomRightContent1, bottomRightContent2;

	public void setItemBottomRight1Content(String itemBottomRight1Content) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setItemBottomRight1Content: " + itemBottomRight1Content);
		}
		this.bottomRightContent1 = itemBottomRight1Content;
	}

	public void setItemBottomRight2Content(String itemBottomRight2Content) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setItemBottomRight2Content: " + itemBottomRight2Content);
		}
		this.bottomRightContent2 = itemBottomRight2Content;
	}

	/**
	 * Applies the shared settings to every child; a child without these views is skipped by the
	 * null checks. A visible bottom-left view is set to INVISIBLE, which keeps its space without
	 * drawing, and GONE otherwise.
	 */
	public void updateItemBottom() {
		int size = holder.flipper.getChildCount();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "updateItemBottom size: " + size);
		}
		for (int i = 0; i < size; i++) {
			View item = holder.flipper.getChildAt(i);
			View bottomLeft = item.findViewById(R.id.view_bottomoverlying_left);
			TextView tvBottomRight1 = (TextView) item
					.findViewById(R.id.tv_bottomoverlying_right1);
			TextView tvBottomRight2 = (TextView) item
					.findViewById(R.id.tv_bottomoverlying_right2);
			if (bottomLeft != null) {
				if (isBottomLeftVisible) {
					bottomLeft.setVisibility(View.INVISIBLE);
				} else {
					bottomLeft.setVisibility(View.GONE);
				}
			}
			if (tvBottomRight1 != null) {
				if (Validator.isEffective(bottomRightContent1)) {
					tvBottomRight1.setText(bottomRightContent1);
					tvBottomRight1.setVisibility(View.VISIBLE);
				} else {
					tvBottomRight1.setVisibility(View.GONE);
				}
			}
			if (tvBottomRight2 != null) {
				if (Validator.isEffective(bottomRightContent2)) {
					tvBottomRight2.setText(bottomRightContent2);
					tvBottomRight2.setVisibility(View.VISIBLE);
				} else {
					tvBottomRight2.setVisibility(View.GONE);
				}
			}

		}
	}

	public void updateItemTop() {
		int size = holder.flipper.getChildCount();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "updateItemBottom size: " + size);
		}
		for (int i = 0; i < size; i++) {
			View item = holder.flipper.getChildAt(i);
			TextView tvTop = (TextView) item.findViewById(R.id.tv_top);
			if (tvTop != null) {
				if (isTopHasArrow) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_arrow_gray_right);
					// setCompoundDrawables draws nothing without bounds, so the arrow is given its
					// minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvTop.setCompoundDrawables(null, null, drawable, null);
				} else {
					tvTop.setCompoundDrawables(null, null, null, null);
				}
			}
		}
	}

	/**
	 * The first page hides the indicator at once; later pages show it after 300 ms through
	 * mHandler, or at once when close has dropped the handler.
	 */
	private void showOrhideIndicator(final FlipperHolder holder) {
		if (holder == null || !holder.needIndicator
				|| holder.flipper == null) {
			return;
		}
		int index = holder.flipper.getDisplayedChild();
		if (index > 0) {// 在非第一页的状况下延时显示indicator
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						holder.indicator.setVisibility(View.VISIBLE);
					}
				}, 300);
			} else {
				holder.indicator.setVisibility(View.VISIBLE);
			}
		} else {// 在第一页的状况下立即隐藏indicator
			holder.indicator.setVisibility(View.GONE);
		}
	}

}
