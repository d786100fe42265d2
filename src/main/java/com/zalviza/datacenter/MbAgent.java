/*
 * Base for agents that run one request cycle: build a key, take JSON from the in-memory
 * ResultCache, the network, or the local database, parse it into temporary data, then let Build
 * merge it into Data. Action bits gate each stage and are reset to 0 at the end, so setAction must
 * be called before each Execute.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.util.Log;

import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.Validator;

public abstract class MbAgent<T> {
	final String TAG="MbAgent";
	
	int Action;
	Context context;
	/**
	 * Passed to the database read as the allowed cache age when a request fails.
	 */
	int KeepLocalCacheTime = -1;
	
	T Data,tmpData;
	
	/**
	 * Starts true and is set false only by a non-numeric network reply or a successful Build.
	 */
	private boolean hasError=true;

	public final void setContext(Context context) {
		this.context = context;
	}
	public boolean hasError(){
		return hasError;
	}
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	public void setAction(int act) {
		Action = act;
	}
	public void setKeepLocalCacheTime(int time) {
		KeepLocalCacheTime = time;
	}
	public boolean isRunning() {
		return (Action & DataAction.RunAble) != 0;
	}

	public T getCurData() {
		return Data;
	}

	abstract void ReleaseData();

	void Print() {

	}

	abstract T CreateTmpData();

	/*
	 * @return Json Data
	 */
	abstract String DataRequest(MbMapCache Args);

	/**
	 * convert json data to real data
	 * @param info 原型
	 */
	abstract boolean Parser(String Json, T info, MbMapCache Args);

	abstract void ReleaseTmpData();

	/**
	 * 如果采用分页更新处理，请务必针对页1进行处理，并保持缓存正确
	 */
	abstract void Build(T oldinfo, T tmpinfo, MbMapCache Args) throws Exception;
	abstract String MakeSearchKey(MbMapCache Args) throws Exception;

	public final void Execute(Context context, MbMapCache Args) {
		setContext(context);
		// Without Args or with Action 0 nothing runs and hasError keeps its previous value.
		if (Args == null || Action == 0)
			return;
		setHasError(true);
		String Key=null,resultJson=null;
		try {
			// A failing MakeSearchKey leaves Key null, which skips every cache read and write
			// below.
			Key = MakeSearchKey(Args);
		} catch (Exception e) {
		}
		if(MbConstant.DEBUG) Log.e(TAG, " key="+Key);
		
		MbMapCache ResultCache = (MbMapCache) Args.get("ResultCache");
		boolean obtainFromCache = false;
		if (ResultCache != null && Key != null) {
			resultJson = (String) ResultCache.get(Key);//1.2 先从缓存中取
		}
		if (resultJson == null && Action != 0) {
			resultJson = DataRequest(Args);//1.3 从网络中取，存在异常
			// A numeric reply is treated as an error code; with LocalAble set, the database copy
			// replaces it, otherwise the numeric string is passed to Parser.
			if (Validator.isNumber(resultJson)) {
				setHasError(true);
				if ((Action & DataAction.LocalAble) != 0) {
					String result[] = DataCacheSqliteHelper.getInstance(context).getData(Key, KeepLocalCacheTime);//1.4 
					resultJson = result[0];
					obtainFromCache = true;
					if(MbConstant.DEBUG) Log.e(TAG, "resultJson from Local DB cache");
				}
			}else{
				setHasError(false);
			}
		} else {
			obtainFromCache = true;
			if(MbConstant.DEBUG) Log.e(TAG, "resultJson from ResultCache");
		}

		tmpData = CreateTmpData();
		boolean isAvailable = false;
		// An interrupt clears Action, so parsing is skipped and the run ends as failed.
		if (Thread.currentThread().isInterrupted())
			Action = 0;
		if (Action != 0) {
			if(MbConstant.DEBUG) Log.d(TAG, "parser : " + resultJson);
			isAvailable = Parser(resultJson, tmpData, Args);
		}
		if(MbConstant.DEBUG) Log.e(TAG, "Action="+Action + ", isAvailable="+isAvailable);
		if (isAvailable) {
			if (Key != null && resultJson != null) {
				if (ResultCache != null) {
					ResultCache.put(Key, resultJson);//1.5
				}

				//本地从缓存中取得数据时，不再写数据库缓存
				if ((Action & DataAction.LocalAble) != 0 && !obtainFromCache && !hasError()) {
					DataCacheSqliteHelper.getInstance(context).putData(Key, resultJson);//1.6 写数据库中
				}
			}
		}

		if (Thread.currentThread().isInterrupted()) {
			Action = 0;
		}
		// Interrupts are checked again here because parsing can take long enough for one to
		// arrive.
		boolean isFailed = (Action == 0 || !isAvailable);
		if (isFailed == false) {
			try {
				if(MbConstant.DEBUG) Log.e(TAG, "Action="+Action + ", will build");
				Build(Data, tmpData, Args);//1.7
				setHasError(false);
			} catch (Exception e) {
				if(MbConstant.DEBUG) e.printStackTrace();
				setHasError(true);
				ReleaseTmpData();
			}
		}
		if (isFailed == true) {
			setHasError(true);
			ReleaseTmpData();//1.7
		}
		if(MbConstant.DEBUG) Log.e(TAG, "at last, has error="+hasError());
		// Clears every bit, so isRunning is false after each run.
		Action = 0;
	}

	public interface DataAction {
		public static final int RunAble = 0x0001;
		public static final int PageAble = 0x0002;
		public static final int LocalAble = 0x0004;
		/**
		 * 0x000C sets the LocalAble bit 0x0004 plus 0x0008, so LoadOnce also enables the local
		 * database path.
		 */
		public static final int LoadOnce = 0x000C;

		public static final int HistoryAble = 0x0010;
	}
}
