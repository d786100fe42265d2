/*
 * Keeps help image resource ids by type, plus a persisted show flag per type in default shared
 * preferences. When the stored version differs from Version, construction saves it and registers
 * the startup images, which sets their flag. isNeededShow needs both a registered entry and the
 * flag, and clearShow removes the flag.
 */
package com.zalviza;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class HelpImageManager{
	String TAG = "HelpImageManager";
	
	public interface HelpImageType{
		public int StartUp = 1;
	}
	
	private Context context;
	final int Version = 6800;
	/**
	 * Volatile with double-checked locking in getInstance, so only one instance is built, keeping
	 * the context from the first call.
	 */
	private static volatile HelpImageManager instance;
	private Map<Integer, int[]> ImageMaps = new HashMap<Integer, int[]>();
	
	private HelpImageManager(Context con){
		context = con;
		//添加需要显示的图片
		if(isNeededInit()){
			// Registered only in a process where the version just changed; otherwise the map stays
			// empty and isNeededShow returns false for every type.
			putRes(HelpImageType.StartUp, new int[]{R.drawable.help1, R.drawable.help2, R.drawable.help3});
		}
	}
	
	public static HelpImageManager getInstance(Context con){
		if(instance == null){
			synchronized (HelpImageManager.class){
				if(instance ==null){
					instance = new HelpImageManager(con);
				}
			}
		}
		return instance;
	}
	
	//新加类型设置新加版本号，并且在增加
	private void putRes(int imageType, int[] imageResIds){
		ImageMaps.put(imageType, imageResIds);
		
		setShow(imageType);
	}
	
	public int[] getImageHelpResByType(int HelpImageType){
		// Returns null for a type that was never registered.
		if(ImageMaps.get(HelpImageType) == null)
			return null;
		else
			return ImageMaps.get(HelpImageType);
	}
	
	/**
	 * 是否需要初始化帮助图片
	 * @return
	 */
	private boolean isNeededInit() { 
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		int version = sharepre.getInt("HelpImageManagerVersion", 0); 
		if (version != Version) { 
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putInt("HelpImageManagerVersion", Version);
			editor.commit();
			return true;
		} else { return false; }
	}
	
	/**
	 * 	是否需要显示
	 * @param imageType
	 * @return
	 */
	public boolean isNeededShow(int imageType) { 
		if(ImageMaps.get(imageType) == null)
			return false;
		
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// False when the flag is absent.
		return sharepre.getBoolean("HelpImageManager_show"+imageType, false);
	}
	
	private void setShow(int imageType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("HelpImageManager_show"+imageType, true);
		editor.commit();
	}
	
	public void clearShow(int imageType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.remove("HelpImageManager_show"+imageType);
		editor.commit();
	}
	
}
