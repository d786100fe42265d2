/*
 * Holds a list of ImageAble items for a showcase, along with a width and a position. Readers can
 * get the list padded to three items. Setting appends to the list already held, and Release frees
 * every item.
 */
package com.zalviza.util;

import com.zalviza.datacenter.ImageAble;

import java.util.List;

public class ShowcaseInfo extends ImageAble {
	static String TAG = "ShowcaseInfo";
	private List<ImageAble> Pearls;
	private int width = 150;
	private int pos = 1;

	public int getSize() {
		if (Pearls == null)
			return 0;
		return Pearls.size();
	}

	public List<ImageAble> getPearls() {
		return getPearls(true);
	}

	/**
	 * With autoFixedsize, a list of 1 gets two blank entries with scale type 7 (both ifs run), and
	 * a list of 2 gets one, so either ends with 3. The stored list is changed in place, so getSize
	 * reports the padded count afterward.
	 */
	public List<ImageAble> getPearls(boolean autoFixedsize) {
		if (Pearls == null)
			return null;

		if (autoFixedsize) {
			// autofixed size 1 and 2
			if (Pearls.size() == 1) {
				ImageAble info = new ImageAble();
				info.setScaleType(7);
				Pearls.add(info);
			}
			if (Pearls.size() == 2) {
				ImageAble info = new ImageAble();
				info.setScaleType(7);
				Pearls.add(info);
			}
		}

		return Pearls;
	}

	/**
	 * The first call keeps the caller's list itself. Later calls append into that same list, so
	 * the caller's list grows too.
	 */
	public void setPearls(List<ImageAble> Pearls) {
		if (this.Pearls == null) {
			this.Pearls = Pearls;
		} else {
			this.Pearls.addAll(Pearls);
		}
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Releases each item, then empties the list but keeps the list object, so a later setPearls
	 * appends to it.
	 */
	public void Release() {
		super.Release();
		if (Pearls != null) {
			int l = Pearls.size();
			for (int i = 0; i < l; i++) {
				ImageAble info = Pearls.get(i);
				info.Release();
			}
			Pearls.clear();
		}
	}
}
