/*
 * Process-wide, reference-counted object cache keyed by string and reached through getInstance.
 * put, get and free all go through the synchronized operateMap, which adjusts a per-key count. An
 * entry is removed only when free drives its count below zero.
 */
package com.zalviza.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         用带引用计数的map做缓存
 *         需要手动调用free()来释放资源,有可能造成内存泄露  
 */
public class MbMapCache {
	/**存放的数据,String代表key,CacheInfo代表缓存对象*/
	private Map<String, CacheInfo> cache = new HashMap<String, CacheInfo>();
	
	private final static int PUT = 0x00;
	private final static int GET = 0x01;
	private final static int FREE = 0x02;
	
	static volatile MbMapCache instance;
	public static MbMapCache getInstance()
	{
		if (instance == null)
		{
			synchronized(MbMapCache.class)
			{
				if (instance == null)
				{
					instance = new MbMapCache();
				}
			}
		}
		
		return instance;
	}
	
	/**放入资源*/
	public void put(String key, Object obj)
	{
		operateMap(key, PUT, obj);
	}
	
	/**访问资源*/
	private synchronized Object operateMap(String URL, int refType, Object obj)
	{
		// clear sets the map to null, so the next operation recreates it empty.
		if (null == cache)
		{
			cache = new HashMap<String, CacheInfo>();
		}
		
		/*
		 * 根据URL取缓存的对象;
		 * 如果没取到,则新建一个对应key值里的一个缓存对象;
		 * 如果取到,则引用加一,返回data
		 */
		CacheInfo result = cache.get(URL);
		if (null == result)
		{
			//在缓存里未找到URL对应的缓存
			if (PUT == refType)
			{
				result = new CacheInfo();
				result.obj = obj;
				// A new entry starts at 0. For put, get, free, free the count goes 0, 1, 0, -1,
				// and the last free removes the key.
				result.ref = 0;
				cache.put(URL, result);
			}
		}
		else
		{
			//从cache里取到了资源,引用加一,返回data
			if (GET == refType || PUT == refType)
			{
				// A put on an existing key keeps the old object, ignores the new one and returns
				// the old one.
				result.ref++;
				return result.obj;
			}
			else
			{
				result.ref--;
				if (result.ref < 0)
				{
					//引用计数已经不够,直接删除key
					cache.remove(URL);
				}
			}
		}
		
		return null;
	}
	
	/**取得资源*/
	public <T> T get(String key)
	{
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller. A
		// missing key returns null without creating an entry.
		return (T) operateMap(key, GET, null);
	}
	
	/**释放key对应的引用计数*/
	public void free(String key)
	{
		operateMap(key, FREE, null);
	}
	
	/**清除Map,所有的数据*/
	public synchronized void clear()
	{
		if (cache != null)
		{
			cache.clear();
		}
		
		cache = null;
	}
	
	public String toString()
	{
		return "" + cache;
	}
	
	private class CacheInfo
	{
		/**缓存的对象*/
		public Object obj;
		/**引用计数*/
		public int ref;
		
		public String toString()
		{
			return "" + obj;
		}
	}
}
