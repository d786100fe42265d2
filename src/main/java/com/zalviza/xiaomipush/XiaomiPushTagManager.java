/*
 * Manages MiPush topic subscriptions by key, where a tag's key is the text before its last
 * underscore; for example, "city_12" has key "city". setTag swaps out a subscribed topic with the
 * same key and a different value. It does nothing when the same tag is already subscribed, and
 * otherwise just subscribes. A lazily created singleton keeps the Context from its first creation.
 */
package com.zalviza.xiaomipush;

import android.content.Context;
import android.util.Log;

import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiPushTagManager {
   public static final String TAG = "XiaomiPushTagManager";
   static XiaomiPushTagManager instance;
   /**
    * After the first call, the context argument is ignored and the first Context is reused.
    */
   public static XiaomiPushTagManager getInstance(Context context){
	   if (instance == null) {
		instance = new XiaomiPushTagManager(context);
	}
	   return instance;
   }
   private XiaomiPushTagManager(Context context){
	   this.mContext = context;
   }
   private Context mContext;
   public void setTag(String tag){
	   if(!Validator.isEffective(tag)){return;}
	   
	   // A tag with no underscore has no key, so it is subscribed as it is.
	   if (tag.lastIndexOf("_") < 0) { MiPushClient.subscribe(mContext, tag, null); return; }
	   String key  = tag.substring(0, tag.lastIndexOf("_"));
	   
	   if (MbConstant.DEBUG) {
		Log.d(TAG, "key : "+key);
	   }
	   
	   List<String> currentTags = MiPushClient.getAllTopic(mContext);
	   
	   for (int i = 0; i < currentTags.size(); i++) {
		   String currentTag = currentTags.get(i);
		   // Only a topic whose own key equals this key matches.
		   if(currentTag.startsWith(key + "_") && currentTag.lastIndexOf("_") == key.length()){
			   if (!currentTag.equals(tag)) {
				// Only the first matching topic is swapped, since the method returns right after.
				MiPushClient.unsubscribe(mContext, currentTag, null);
				MiPushClient.subscribe(mContext, tag, null);
				return;
			   }else {
				if(MbConstant.DEBUG){
					Log.v(TAG, "old tag are the same "+tag+" ,not need to set!");
				}
			    return;
			   }
		   }
	   }
	   
	   MiPushClient.subscribe(mContext, tag, null);
   }
}
