/*
 * Declares one callback that is handed an AsyncTask to operate on.
 */
package com.zalviza.datacenter;

import android.os.AsyncTask;

/** 数据请求接口
 *  
 *
 */
public interface DataRequire 
{
	void requireOperate(AsyncTask<Object, Object, Object> requirer);
}
