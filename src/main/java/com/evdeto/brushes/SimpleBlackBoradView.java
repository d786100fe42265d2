/*
 * A drawing-board view that records a page as a list of strokes, placed images and clear markers,
 * and paints them into an offscreen bitmap that onDraw lays over the background color and optional
 * ruled lines. Touches are turned by onTouchEvent into DrawEventInfo records with coordinates as
 * fractions of the canvas, and drawTouchEvent replays them; the same method also applies recorded
 * events passed in with isHistoryData true, which updates the list without painting. Undo, clear,
 * page swaps and image loads all edit the shared list and then rebuild the bitmap from scratch in
 * redrawOnBitmap. The bitmap and its canvas exist only after the first onSizeChanged, so most
 * painting methods need layout to have happened first. Saving snapshots the bitmap on the calling
 * thread and writes a PNG from an AsyncTask.
 */
package com.evdeto.brushes;

import static com.zalviza.util.MbConstant.DEBUG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evdeto.brushes.info.BlackboardEventInfo;
import com.evdeto.brushes.info.DrawEventInfo;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ReleaseAble;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.listener.OnOperateListener;
import com.zalviza.util.HardWare;
import com.zalviza.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pen mode is chosen by color: a pen whose color equals the board background erases, so
 * setDrawingBackground must run before setPenColor for that match to hold.
 */
public class SimpleBlackBoradView extends View {
	private Path mPath;
	/**
	 * Full eraser stroke kept for the history, while mPath is cut into short committed segments
	 * during an erase.
	 */
	private Path mEreaserPath;
	boolean isEreaser = false;
	/**
	 * Record for the stroke in progress, created on ACTION_DOWN and appended to savePath on
	 * ACTION_UP.
	 */
	private DrawPath dp;
	private Paint mBitmapPaint;
	/**
	 * Ordered page history holding DrawPath, BlackResInfo and BlackboardEventInfo entries;
	 * redrawOnBitmap replays it front to back.
	 */
	private List<Object> savePath;
	private float mRadiusMin;
	private Paint mPaint;
	/**
	 * The color as the caller passed it, which new strokes record, unlike mPaint's color, which is
	 * rewritten in eraser mode.
	 */
	private int mRealPenColor;
	private String TAG = "SimpleBlackBoradView";
	private int screenWidth, screenHeight;
	private Context mContext;
	private OnWriteListener mCallback;
	private OnWritePathListener mWritePathCallback;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Paint mLinePaint = new Paint();
	public static final int LINE_GAP_DP = 81;
	/**
	 * Pixel spacing of the ruled lines; it stays 0 unless lines are visible when the constructor
	 * runs.
	 */
	private int mLineGap = 0;
	int mLineVisiable = View.GONE;
	private int mBackgroundColor = 0;
	private boolean mCanWrite = true;
	private BlackResInfo curBlackResInfo;
	/**
	 * Set while an image load is pending; the load callback or the poll limit in redrawOnBitmap
	 * clears it.
	 */
	private boolean mIsLoadImage = false ;
	public SimpleBlackBoradView(Context context, AttributeSet attribute) {
		super(context, attribute);
		mContext = context;

		try{System.gc();}catch(Exception e){}

		// Before layout these sizes are 0; onSizeChanged replaces them with the real view size.
		screenWidth = getWidth();
		screenHeight = getHeight();

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(HardWare.px2dip(mContext, mRadiusMin));
		savePath = new ArrayList<Object>();
		if (mLineVisiable == View.VISIBLE) {
			mLinePaint.setColor(mContext.getResources().getColor(
					R.color.mb_color_36));
			mLineGap = HardWare.dip2px(mContext, LINE_GAP_DP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenWidth = w;
		screenHeight = h;

		try{System.gc();}catch(Exception e){}
		
		// The bitmap is made only when absent or recycled, so later size changes keep the first
		// bitmap and its dimensions.
		if(mBitmap == null || mBitmap.isRecycled()) {
			try {
				mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError the allocation is retried once after a GC; a second
				// failure propagates.
				try{System.gc();}catch(Exception e1){}
				mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_8888);
			}
			mCanvas = new Canvas(mBitmap);
		}

		// The page listener receives the new canvas and the live list, with isControler true.
		if (mPageCallback != null) {
			mPageCallback.onPageChange(SimpleBlackBoradView.this, mCanvas,
					savePath, true);
		}
	}

	public void setPenColor(int color) {
		mRealPenColor = color;
		// The color is padded to eight hex digits and the alpha pair dropped: 0xFF123456 becomes
		// "123456", and so does 0x00123456, padded first to "00123456".
		String penValue = Integer.toHexString(color);
		int pLen = penValue.length();
		for (int i = pLen; i < 8; i++) {
			penValue = "0" + penValue;
		}
		penValue = penValue.substring(2);
		if (DEBUG) {
			Log.d(TAG, "color : " + color + " penValue : " + penValue
					+ " backbroudColor : " + mBackgroundColor);
		}
		// Pen color equal to the background acts as an eraser
		if (color == mBackgroundColor) {
			color = Color.parseColor("#ff" + penValue);
			// DST_OUT removes bitmap pixels under the stroke, letting the background color drawn
			// in onDraw show through; the color filter is dropped so it cannot tint the erase.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			mPaint.setColorFilter(null);
			isEreaser = true;
		} else {
			mPaint.setXfermode(null);
			mPaint.setColorFilter(new PorterDuffColorFilter(color,
					PorterDuff.Mode.SRC_ATOP));
			isEreaser = false;
		}
		mPaint.setColor(color);
	}

	public void setPenSize(float min, float max) {
		// New strokes copy this width into their DrawPath on ACTION_DOWN, so changing it does not
		// alter strokes already recorded.
		mRadiusMin = min;
		mPaint.setStrokeWidth(mRadiusMin);
	}

	public void setLineColorValue(int color) {
		if (mLineVisiable == VISIBLE) {
			mLinePaint.setColor(color);
		}
	}

	/**
	 * Returns the live list, not a copy; changes by the caller affect the next replay.
	 */
	public List<Object> getSavePath() {
		return savePath;
	}

	public void renewPapeData(boolean isHistoryData) {
		// A new list is assigned rather than the old one cleared, so anyone holding the old list
		// keeps its entries.
		savePath = new ArrayList<Object>();
		if (DEBUG && !isHistoryData) {
			Log.d(TAG, "renewPapeData size : " + savePath.size());
		}
		redrawOnBitmap(isHistoryData);
		if (mPageCallback != null) {
			mPageCallback.onPageChange(SimpleBlackBoradView.this, mCanvas,
					savePath, true);
		}
	}
	public void setPageData(List<Object> savePath) {
		if (DEBUG) {
			if (savePath == null) {
				Log.e(TAG, "setPageData savePath : " + savePath);
			} else {
				Log.e(TAG, "setPageData savePath size : " + savePath.size());
			}
		}
		// The list is adopted by reference, so later strokes are appended to the caller's list.
		this.savePath = savePath;
		redrawOnBitmap(false);
	}
	
	public void setPageData(boolean isHistoryData, List<Object> savePath,
			boolean isControler) {
		this.savePath = savePath;
		if (DEBUG && !isHistoryData) {
			if (this.savePath == null) {
				Log.d(TAG, "setPageData savePath : " + savePath);
			} else {
				Log.d(TAG, "setPageData size : " + savePath.size());
			}
		}
		// For history data the list is swapped without repainting the bitmap.
		redrawOnBitmap(isHistoryData);
		if (mPageCallback != null) {
			mPageCallback.onPageChange(SimpleBlackBoradView.this, mCanvas,
					savePath, isControler);
		}
	}

	public void setDrawingBackground(int color) {
		// Also the value setPenColor compares against to switch into eraser mode.
		mBackgroundColor = color;
		this.setBackgroundColor(color);
		invalidate();
	}

	public int getDrawingBackground() {
		return mBackgroundColor;
	}

	public void recycle() {
		if (DEBUG) {
			Log.e(TAG, "recycle()");
		}
		// Entries that implement ReleaseAble free their own resources before the list is emptied;
		// after this the view has no bitmap until onSizeChanged makes one.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (savePath != null) {
			if (DEBUG) {
				Log.d(TAG, "recycle savePath size : " + savePath.size());
			}
			for (int i = 0; i < savePath.size(); i++) {
				Object obj = savePath.get(i);
				if (obj instanceof ReleaseAble) {
					ReleaseAble item = (ReleaseAble) obj;
					item.Release();
				} 
			}
			savePath.clear();
		}
		try{System.gc();}catch(Exception e){}
	}

	public int getCanvasWidth() {
		// Zero until onSizeChanged has created the canvas.
		return mCanvas == null ? 0 : mCanvas.getWidth();
	}

	public int getCanvasHeight() {
		return mCanvas == null ? 0 : mCanvas.getHeight();
	}

	public void setCanWrite(boolean ismCanWrite) {
		mCanWrite = ismCanWrite;
	}

	/**
	 * Paints in layers: background color, ruled lines every mLineGap pixels starting one gap down,
	 * the committed bitmap, then the stroke still being drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
		if (mLineVisiable == View.VISIBLE) {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			for (int i = mLineGap; i < height; i += mLineGap) {
				canvas.drawLine(0, i, width, i, mLinePaint);
			}
		}
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		} else if (DEBUG) {
			Log.w(TAG, "mBitmap will be draw is null !!!");
		}
		if (mPath != null) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	/**
	 * End point of the last accepted move; each new curve starts here.
	 */
	private float mX, mY;
	/**
	 * Pixel distance a move must cover on at least one axis before it extends the stroke.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private void touch_start(float x, float y) {
		if (isEreaser) {
			mEreaserPath.moveTo(x, y);
		}
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	/**
	 * Smooths with a quadratic curve whose control point is the last point and whose end is the
	 * midpoint: from (10,10) a move to (20,14) has dx 10 ≥ 4 and adds a curve ending at (15,12),
	 * while a move to (12,13) is ignored.
	 */
	private void touch_move(float x, float y, boolean isHistoryData) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(mY - y);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			if (isEreaser) {
				mEreaserPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			}
			// During a live erase each segment is drawn into the bitmap at once and mPath restarts
			// at the last point, so the erase takes effect as the finger moves; mEreaserPath keeps
			// the whole stroke for replay.
			if (isEreaser && !isHistoryData) {

				mEreaserPath.lineTo(mX, mY);
				mPath.lineTo(mX, mY);
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				mPath.moveTo(mX, mY);
				mEreaserPath.moveTo(mX, mY);
			}
			mX = x;
			mY = y;
		}
	}

	/**
	 * For a pen stroke the path is committed here; the extra point makes a tap with no movement
	 * leave a round dot, since a path holding only a moveTo draws nothing.
	 */
	private void touch_up(boolean isHistoryData) {
		if (isEreaser) {
			// An erase was already committed piecewise, so only its full path is stored for
			// replay.
			dp.path = mEreaserPath;
		} else {
			mPath.lineTo(mX, mY);
			if (!isHistoryData) {
				mCanvas.drawPath(mPath, mPaint);
				mCanvas.drawPoint(mX, mY, mPaint);
			}
		}
		dp.lastX = mX;
		dp.lastY = mY;
		savePath.add(dp);
		// Clearing mPath stops onDraw from painting the finished stroke a second time over the
		// bitmap.
		mPath = null;
	}

	/**
	 * One recorded stroke: its path, end point for the closing dot, and the caller's color and
	 * width in effect at ACTION_DOWN.
	 */
	private class DrawPath {
		public Path path;
		public float lastX, lastY;
		public int color;
		public float size;
	}
	
	 /**
	  * Drops the newest entry of any kind, including a clear marker, which brings back what that
	  * clear hid, then rebuilds the bitmap.
	  */
	 public void undo(boolean isHistoryData) {
			if (savePath != null && savePath.size() > 0) {
				savePath.remove(savePath.size() - 1);
				redrawOnBitmap(isHistoryData);
			}
		 }
	 
	 public boolean undoWithoutLastImage(boolean isHistoryData) {
			if (savePath != null && savePath.size() > 0) {
				int last = savePath.size() - 1;
				Object obj = savePath.get(last);
				// Refuses when the newest entry is a placed image, returning false so the caller
				// can tell nothing was undone.
				if (!(obj instanceof BlackResInfo)) {
					savePath.remove(last);
					redrawOnBitmap(isHistoryData);
					return true;
				}
			}
			return false;
	 }
	 
	 public boolean clearWithoutLastImage() {
			boolean hasRes = false;
			if (savePath != null && savePath.size() > 0) {
				// An empty sublist wipes the bitmap and reports a maxY of 0; the entries stay and
				// a marker is appended, so undo can remove the marker and restore them.
				redrawOnBitmap(savePath.subList(0, 0));
				// Replay treats an entry with action type 3 as a wipe of everything before it.
				BlackboardEventInfo clear = new BlackboardEventInfo(3);
				savePath.add(clear);
				hasRes = true;
			}
			return hasRes;
		}
		 public void clear(boolean isHistoryData) {
			clear(isHistoryData, true);
		 }
		 
		 /**
		  * Does nothing on an empty list, so a blank page gets no marker; add2Stamp false is how
		  * replay reuses the wipe without appending.
		  */
		 private void clear(boolean isHistoryData,boolean add2Stamp) {
			if (savePath != null && savePath.size() > 0) {
				// History data only records the marker; the bitmap is left unchanged.
				if(!isHistoryData) {
				redrawOnBitmap(null);
				}
				if (add2Stamp) {
					BlackboardEventInfo clear = new BlackboardEventInfo(3);
					savePath.add(clear);
				}
			}
		 }

	private void redrawOnBitmap(boolean isHistoryData) {
		
		if(!isHistoryData) {
			redrawOnBitmap(savePath);
		}
	}

	private synchronized void redrawOnBitmap(List<Object> pathList) {
		float maxY = 0;
		// Every rebuild starts from a fully transparent bitmap.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (pathList != null && pathList.size() > 0) {
			// Color and width are saved because replay switches the pen to each stroke's own
			// settings.
			int color = mPaint.getColor();

			float size = mPaint.getStrokeWidth();
			Iterator<Object> iter = pathList.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof DrawPath) {
					DrawPath drawPath = (DrawPath) obj;
					if (DEBUG) {
						Log.d(TAG, "redrawOnBitmap drawPath : " + drawPath);
					}
					// Passing the stroke's recorded color back through setPenColor puts the paint
					// back into eraser or pen mode as it was when drawn.
					setPenColor(drawPath.color);
					mPaint.setStrokeWidth(drawPath.size);
					mCanvas.drawPath(drawPath.path, mPaint);
					mCanvas.drawPoint(drawPath.lastX, drawPath.lastY, mPaint);
					Path path = drawPath.path;
					RectF bounds = new RectF();
					path.computeBounds(bounds, true);
					if (DEBUG) {
						Log.d(TAG, "path bounds : " + bounds);
					}
					// maxY tracks the lowest bottom edge of anything drawn since the last clear
					// marker, which reset it to 0.
					if (maxY < bounds.bottom) {
						maxY = bounds.bottom;
					}
				} else if (obj instanceof BlackResInfo) {
					BlackResInfo blackresinfo = (BlackResInfo) obj;
					if (DEBUG) {
						Log.d(TAG, "redrawOnBitmap blackresinfo : "
								+ blackresinfo);
					}
					ImageAble res = blackresinfo.getRes();
					// An image without a decoded bitmap is loaded first; this runs under the
					// method's lock and blocks the calling thread until the load callback or the
					// poll limit ends the wait.
					if(res.getBitmap()==null) {
						mIsLoadImage = true ;
						res.LoadBitmap(new OnImageUpdateListener(){
							@Override
							public void OnImageUpdate() {
								mIsLoadImage = false ;
							}});
						// Wait for the image to load, giving up after about 5000 polls
						int time = 0 ;
						while(mIsLoadImage) {
							time++ ;
							try {
								Thread.sleep(1);
							} catch (Exception e) {
							}
							if(time>5000) {
								mIsLoadImage = false ;
							}
						}
						// Paints only, with addImage false, so replay never appends a second copy
						// of the entry.
						loadImageFromFilePath(mContext, blackresinfo, false, false);
					} else {
						loadImageFromFilePath(mContext, blackresinfo, false, false);
					}
					RectF bounds = blackresinfo.getRect();

					if (bounds != null) {
						if (DEBUG) {
							Log.d(TAG, "image bounds : " + bounds);
						}
						if (maxY < bounds.bottom) {
							maxY = bounds.bottom;
						}
					}
				} else if(obj instanceof BlackboardEventInfo){
					BlackboardEventInfo clear = (BlackboardEventInfo)obj;
					if (DEBUG) {
						Log.d(TAG, "redrawOnBitmap clear : "
								+ clear);
					}
					// The nested clear re-enters this synchronized method on the same thread,
					// wiping the bitmap and reporting 0, and replay then carries on with later
					// entries.
					if(3==clear.getActionType()){
						clear(false,false);
						maxY = 0;
					}
				}
			}
			// The pen is restored after replay; a width that is half the eraser size counts as
			// eraser mode, so with an eraser size of 40 px a width of 20 makes color the
			// background color again.
			mPaint.setStrokeWidth(size);
			int eraserSize = HardWare.dip2px(mContext,
					BlackgroundUtils.EraserSize);
			if (DEBUG) {
				Log.d(TAG, "eraserSize :　" + eraserSize + " size : " + size);
			}
			// Restore eraser mode if the current stroke width matches the eraser size
			if (Math.abs(size * 2 - eraserSize) < 0.0001) {
				color = mBackgroundColor;
			}
			setPenColor(color);
		}
		// The listener gets maxY even when the list was empty, in which case it is 0.
		if (mMayChangeByReDraw != null) {
			mMayChangeByReDraw.onMaxYChange(maxY);
		}
		invalidate();
	}
	
		/**
		 * Paints an image entry into the bitmap and, with addImage, records a new entry for it;
		 * returns false when res is null or its bitmap is missing.
		 */
		public boolean loadImageFromFilePath(Context context, BlackResInfo res,
				boolean isHistoryData, boolean addImage) {
			boolean success = false;
			if (res == null) {
				return success;
			}
			ImageAble image = res.getRes();
			String pathname = image.getImageFilePath();
			RectF rect = res.getRect();
			String url = image.getImageUrl();
			if (DEBUG) {
				Log.d(TAG, "loadImageFromFilePath rect : " + rect
						+ " pathName : " + pathname + " url : " + url
						+ " isHistoryData : " + isHistoryData);
			}
			// With history data nothing is drawn; paintBitmap then ignores the null bitmap and
			// returns true.
			if (isHistoryData) {
				success = paintBitmap(isHistoryData, null, rect);
			} else {
				Bitmap b = image.getBitmap();
				if (b != null) {
					success = paintBitmap(isHistoryData, b, rect);
					if (DEBUG) {
						Log.d(TAG, "successfully loaded bitmap: " + b);
					}
				} else {
					Log.e(TAG,
							"couldn't get bitmap from "
									+ res.getRes().getImageFilePath());
				}
			}
			if (addImage) {
				if (DEBUG) {
					Log.e(TAG, "paintBitmap add savepath size : "
							+ savePath.size());
				}
				// A new BlackResInfo and ImageAble carry the URL, scale type, current bitmap and
				// rect, so later changes to the passed res are not seen by the history.
				curBlackResInfo = new BlackResInfo();
				ImageAble newImage = new ImageAble();
				newImage.setImageUrl(image.getImageUrl(),
						image.getScaleType(), true);
				newImage.setBitmap(image.getBitmap());
				curBlackResInfo.setRes(newImage);
				curBlackResInfo.setRect(res.getRect());
				savePath.add(curBlackResInfo);
			}
			return success;
		}


	public void saveDrawing(String directory, String filename, boolean hasBackground) {
		saveDrawing(directory, filename, hasBackground, null);
	}

	public void saveDrawing(String directory, String filename, boolean hasBackground,
			RectF rect) {
		saveDrawing(directory + filename, hasBackground, rect);
	}

	public void saveDrawing(final String path, final boolean hasBackground,
			final RectF rect) {
		// The snapshot is taken on the calling thread before the background task, so strokes added
		// during the write are not saved.
		final Bitmap localBits = copyBitmap(hasBackground);
		if (localBits == null) {

			if (DEBUG) {
				Log.e(TAG, "save: null bitmap");
			}
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String fn = null;
					try {
						File file = new File(path);
						// An existing file at the path is deleted and replaced.
						if(file.exists()) {
							file.delete();
						}
						if (hasBackground) {
							// ".nomedia" beside the image keeps the folder out of the gallery.
							File noMediaFile = new File(file.getParentFile(), ".nomedia");
							if (!noMediaFile.exists()) {
								new FileOutputStream(noMediaFile).write('\n');
							}
						}
						if (DEBUG) {
							Log.d(TAG, "save: saving " + file);
						}
						OutputStream os = new FileOutputStream(file);
						Bitmap destBit = localBits;
						// The crop truncates each edge to int first: left 10.7 and right 50.2 give
						// x 10 and width 40.
						if (rect != null) {
							destBit = Bitmap.createBitmap(localBits,
									(int) rect.left, (int) rect.top,
									(int) rect.right - (int) rect.left,
									(int) rect.bottom - (int) rect.top, null,
									false);
						}
						destBit.compress(Bitmap.CompressFormat.PNG, 100, os);
						os.close();
						// Only the cropped bitmap is recycled; the full snapshot is left as is.
						if (rect != null) {
							destBit.recycle();
						}
						fn = file.toString();
					} catch (IOException e) {
						Log.e(TAG, "save: error: " + e);
					}
					return fn;
				}

				@Override
				protected void onPostExecute(String fn) {
					// Runs on the UI thread; Validator.isEffective decides whether fn counts as a
					// saved path, and a listener that returns false from onSuccess or onFail lets
					// the default toast show.
					if (mSaveCallback != null) {
						if (Validator.isEffective(fn)) {
							if (!mSaveCallback.onSuccess(fn)) {
								HardWare.ToastShort(mContext, fn);
							}
						} else {
							if (!mSaveCallback.onFail("")) {
								HardWare.ToastShort(mContext, HardWare
										.getString(mContext, R.string.fail));
							}
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * A copy of the drawing; with withBackground, drawn over the background color.
	 */
	public Bitmap copyBitmap(boolean withBackground) {
		// Needs mBitmap, so it must not run before the first onSizeChanged; a background color of
		// 0 is treated as none.
		Bitmap copy = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas newc = new Canvas(copy);
		if (mBackgroundColor != 0 && withBackground) {
			newc.drawColor(mBackgroundColor);
		}
		newc.drawBitmap(mBitmap, 0, 0, null);
		return copy;
	}

	/**
	 * Empties the history and the bitmap without replaying, releasing entries or repainting the
	 * view.
	 */
	public void reset() {
		if (savePath != null) {
			savePath.clear();
		}
		if (mCanvas != null) {
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	public boolean paintBitmap(boolean isHistoryData, Bitmap bitmap,
			RectF rect) {
		// A missing or empty rect means the image fills the whole canvas.
		if (rect == null || rect.isEmpty()) {
			rect = new RectF();
			rect.left = 0;
			rect.top = 0;
			rect.right = mCanvas.getWidth();
			rect.bottom = mCanvas.getHeight();
		}
		if (!isHistoryData) {
			Matrix m = new Matrix();
			if (DEBUG) {
				Log.d(TAG, "canvas : " + mCanvas + " bitmap : " + bitmap);
			}
			// The image is stretched to the rect on each axis: a 400x300 bitmap into a 800x300
			// rect scales by 2 and 1 and is drawn at the rect's top-left.
			float scaleX = (rect.right - rect.left) / bitmap.getWidth();
			float scaleY = (rect.bottom - rect.top) / bitmap.getHeight();
			m.postScale(scaleX, scaleY);
			try{
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				if (DEBUG) {
					Log.v(TAG,
							"paintBitmap: drawing new bits into current canvas isHistoryData : "
									+ isHistoryData);
				}
				mCanvas.drawBitmap(bitmap, rect.left, rect.top, mBitmapPaint);
			}catch(OutOfMemoryError e){
				// If scaling or drawing runs out of memory the image is skipped after a GC
				// request.
				try{System.gc();}catch(Exception e1){}
			}
			if (DEBUG) {
				Log.d(TAG, String.format("paintBitmap(%s, %dx%d): canvas=%s",
						bitmap.toString(), bitmap.getWidth(),
						bitmap.getHeight(), mCanvas.toString()));
			}
		}
		if (!isHistoryData) {
			invalidate();
		}
		// Reports true whether or not the image was drawn.
		return true;
	}

	/**
	 * Shared by live touches and recorded ones; isHistoryData true updates the path, record and
	 * list without painting the bitmap or invalidating.
	 */
	public void drawTouchEvent(boolean isHistoryData, DrawEventInfo event) {
		int width = mCanvas.getWidth();
		int height = mCanvas.getHeight();
		// Coordinates are fractions of the canvas, so only the first pointer is used and 0.25 on
		// an 800 px wide canvas becomes x 200.
		float x = width * event.getX()[0];
		float y = height * event.getY()[0];
		int action = event.getActionMasked();
		// ACTION_MOVE and ACTION_UP rely on the path and record made by ACTION_DOWN; exceptions
		// they throw are printed and swallowed rather than passed up.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			if (isEreaser) {
				mEreaserPath = new Path();
			}
			dp = new DrawPath();
			dp.path = mPath;
			dp.color = mRealPenColor;
			dp.size = mPaint.getStrokeWidth();
			touch_start(x, y);
			if (!isHistoryData) {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				touch_move(x, y, isHistoryData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isHistoryData) {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// The path listener gets the stroke before touch_up appends it and clears mPath.
			if (mWritePathCallback != null && mPath != null) {
				mWritePathCallback.onWritePath(mPath);
			}
			try {
				touch_up(isHistoryData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isHistoryData) {
				invalidate();
			}
			break;
		}
		// Forward the event to the listener, skipping moves that barely changed position
		if (lastEvent == null) {
			// The first event of a sequence is always forwarded and remembered, unless it is
			// ACTION_UP.
			if (mCallback != null) {
				mCallback.onWrite(isHistoryData, event,
						(int) (width * event.getX()[0]),
						(int) (height * event.getY()[0]));
			}
			lastEvent = event;
			if (MotionEvent.ACTION_UP == action) {
				lastEvent = null;
			}
		} else {
			if (MotionEvent.ACTION_MOVE == action) {
				// A move is forwarded only when x or y moved by more than 0.001 of the canvas,
				// about one pixel on a 1000 px side; ACTION_UP is always forwarded and ends the
				// sequence.
				if ((Math.abs(lastEvent.getX()[0] - event.getX()[0]) > 0.001
						|| Math.abs(lastEvent.getY()[0] - event.getY()[0]) > 0.001)) {
					if (mCallback != null) {
						mCallback.onWrite(isHistoryData, event,
								(int) (width * event.getX()[0]),
								(int) (height * event.getY()[0]));
					}
					lastEvent = event;
				}
			} else if (MotionEvent.ACTION_UP == action) {
				if (mCallback != null) {
					mCallback.onWrite(isHistoryData, event,
							(int) (width * event.getX()[0]),
							(int) (height * event.getY()[0]));
				}
				lastEvent = null;
			} else {
				if (mCallback != null) {
					mCallback.onWrite(isHistoryData, event,
							(int) (width * event.getX()[0]),
							(int) (height * event.getY()[0]));
				}
				lastEvent = event;
			}
		}
	}

	/**
	 * Last event passed to the write listener; null between gestures.
	 */
	private DrawEventInfo lastEvent;

	/**
	 * Returns false without drawing when writing is disabled, so the touch is not consumed;
	 * otherwise always true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (DEBUG) {
			Log.d(TAG, "onTouchEvent mCanWrite : " + mCanWrite);
		}
		if (!mCanWrite) {
			return result;
		}

		// The event is converted to DrawEventInfo so live input takes the same path as recorded
		// data.
		DrawEventInfo draw = DrawEventInfo.systemTouch2GcTouch(mCanvas, event);
		try {
			drawTouchEvent(false, draw);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// On out-of-memory a short toast is shown and a GC is requested instead of crashing
			// the touch handler.
			HardWare.ToastShort(mContext, "内存不足");
			try {
				System.gc();
			} catch (Exception ex) {
			}
		}
		result = true;
		return result;
	}

	/**
	 * Receives the outcome of saveDrawing; its boolean return decides whether the default toast is
	 * suppressed.
	 */
	private OnOperateListener mSaveCallback;

	public void setOnSaveCallback(OnOperateListener callback) {
		mSaveCallback = callback;
	}

	/**
	 * Called with each forwarded touch and its pixel position on the canvas.
	 */
	public interface OnWriteListener {
		public void onWrite(boolean isHistoryData, DrawEventInfo data, int x,
				int y);
	}

	public interface OnWritePathListener {
		public void onWritePath(Path path);
	}

	public void setOnWriteListener(OnWriteListener callback) {
		mCallback = callback;
	}

	public void setOnWritePathListener(OnWritePathListener callback) {
		mWritePathCallback = callback;
	}

	/**
	 * Called after page data or size changes, with the canvas and the live history list.
	 */
	public interface OnBlackboardPageChangeListener {
		public void onPageChange(SimpleBlackBoradView boardView, Canvas canvas,
				List<Object> pathList, boolean isControler);
	}

	private OnBlackboardPageChangeListener mPageCallback;

	public void setOnBlackboardPageChangeListener(
			OnBlackboardPageChangeListener callback) {
		mPageCallback = callback;
	}

	/**
	 * Receives the bottom edge of the lowest stroke or image drawn after the last clear, as found
	 * by each bitmap rebuild.
	 */
	public interface OnMaxYChangeByReDraw {
		void onMaxYChange(float y);
	}

	private OnMaxYChangeByReDraw mMayChangeByReDraw;

	public void setOnMaxYChangeByReDrawListener(OnMaxYChangeByReDraw callback) {
		mMayChangeByReDraw = callback;
	}
}
