package com.zalviza.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.zalviza.datacenter.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * ImagesManager's pool: the decoded bitmaps by key, the queue of image download jobs, and the
 * state of the file loads. Thread-safe (the downloads run on worker threads).
 *
 * Bitmaps: a bitmap put in the pool stays until freeObject/freeAll. delayFreeObject (its image is
 * no longer shown) moves it to a bounded list of freed bitmaps, from which getObject still takes
 * it back while it is there; the oldest freed bitmaps are dropped when that list is full. Bitmaps
 * are dropped, not recycled: a view may still draw one.
 */
public class MbImageCache {
	// operateImageJobQueue opcodes, as ImagesManager uses them
	private static final int JOB_PUSH = 0;
	private static final int JOB_END = 2;
	private static final int JOB_NEXT_KEY = 3;
	private static final int JOB_LIST = 4;

	private final Map<String, Bitmap> inUse = new HashMap<String, Bitmap>();
	/**
	 * Bounded by bytes, at most an eighth of the heap limit: a heap of 67108864 bytes gives
	 * 8388608.
	 */
	private final LruCache<String, Bitmap> freed;

	private final Map<String, ArrayList<ImageInfo>> jobs = new HashMap<String, ArrayList<ImageInfo>>();
	private final LinkedList<String> waitingKeys = new LinkedList<String>();

	// local file state per key: 0 being downloaded, 1 on disk
	private final Map<String, Integer> localJobs = new HashMap<String, Integer>();

	public MbImageCache() {
		// min keeps the cast to int in range on very large heaps.
		int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		freed = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Puts bmp in the pool and returns the pool's bitmap for key: an already pooled, unrecycled
	 * bitmap wins over bmp.
	 */
	public synchronized Bitmap putObject(String key, Bitmap bmp) {
		// getObject also takes the bitmap back from the freed list and drops a recycled one.
		Bitmap old = getObject(key);
		if (old != null) {
			return old;
		}
		return updateObject(key, bmp);
	}

	/**
	 * Puts bmp in the pool in place of any bitmap already there.
	 */
	public synchronized Bitmap updateObject(String key, Bitmap bmp) {
		// Removing the freed copy keeps a key in at most one of inUse and freed.
		freed.remove(key);
		if (bmp == null) {
			inUse.remove(key);
		} else {
			inUse.put(key, bmp);
		}
		return bmp;
	}

	public synchronized Bitmap getObject(String key) {
		Bitmap bmp = inUse.get(key);
		if (bmp == null) {
			bmp = freed.remove(key);
			if (bmp != null) {
				inUse.put(key, bmp);
			}
		}
		// A recycled bitmap has already left freed; it is also removed from inUse, so the key is
		// gone.
		if (bmp != null && bmp.isRecycled()) {
			inUse.remove(key);
			return null;
		}
		return bmp;
	}

	public synchronized void freeObject(String key) {
		inUse.remove(key);
		freed.remove(key);
	}

	public synchronized void delayFreeObject(String key) {
		Bitmap bmp = inUse.remove(key);
		// Recycled bitmaps are not kept in the freed list.
		if (bmp != null && !bmp.isRecycled()) {
			freed.put(key, bmp);
		}
	}

	public synchronized void freeAll() {
		inUse.clear();
		freed.evictAll();
	}

	public synchronized int getCacheNum() {
		return inUse.size() + freed.snapshot().size();
	}

	/**
	 * The download job queue, one job per key with the images waiting for it.
	 * op 0: add info to key's job (queued if new), returns null; op 3: takes the next waiting key
	 * (null when none); op 4: a copy of key's images (null when no job); op 2: the job of key is
	 * done and removed, returns null.
	 */
	public synchronized Object operateImageJobQueue(String key, int op, ImageInfo info) {
		switch (op) {
		case JOB_PUSH:
			if (key != null && info != null) {
				ArrayList<ImageInfo> list = jobs.get(key);
				if (list == null) {
					list = new ArrayList<ImageInfo>();
					jobs.put(key, list);
					// A key is queued only when its job is new, so it waits once however many
					// images are pushed for it.
					waitingKeys.add(key);
				}
				// Duplicate infos, by equals, are added only once.
				if (!list.contains(info)) {
					list.add(info);
				}
			}
			return null;
		case JOB_NEXT_KEY:
			// poll takes the key off the waiting list, but its job stays in jobs until op 2.
			// Pushes made meanwhile join that job without queueing the key again.
			return waitingKeys.poll();
		case JOB_LIST:
			ArrayList<ImageInfo> list = key == null ? null : jobs.get(key);
			// A copy, so the caller can iterate it outside the lock.
			return list == null ? null : new ArrayList<ImageInfo>(list);
		case JOB_END:
			if (key != null) {
				jobs.remove(key);
				// Also unqueues a key whose job ends before it is taken.
				waitingKeys.remove(key);
			}
			return null;
		}
		return null;
	}

	/**
	 * Jobs waiting to be taken.
	 */
	public synchronized int getLoadImageNums() {
		return waitingKeys.size();
	}

	public synchronized void putLocalImageJob(String key, int state) {
		localJobs.put(key, state);
	}

	/**
	 * 0 while key's file is being downloaded, else 1 (the file may be read).
	 */
	public synchronized int getLocalImageJob(String key) {
		Integer state = localJobs.get(key);
		// A key with no recorded state reads as 1.
		return state == null ? 1 : state;
	}

	public synchronized void removeLocalImageJob(String key) {
		localJobs.remove(key);
	}
}
