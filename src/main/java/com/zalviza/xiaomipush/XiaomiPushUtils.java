/*
 * Constants for MiPush setup: the app key, the app id, and the Intent extra name that carries a
 * push payload.
 */
package com.zalviza.xiaomipush;

public class XiaomiPushUtils {
	
 public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
 public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
  
    public static final String PushKey = "PushMessage";
    
}
