/*
 * Callback that starts a data fetch for a type and category id.
 */
package com.zalviza.common;

public interface StartGetDataListener {
	/**
	 * 開始獲取數據
	 */
	public void startGetData(int dataType, String mCateId);
}
