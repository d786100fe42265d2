/*
 * Hands out tags from one lazily created shared instance; each tag is the decimal text of a
 * counter that starts at "0" and rises by one per call.
 */
package com.zalviza.util;

class UniqueTag{
	
	static volatile UniqueTag instance = null;
	public static UniqueTag getInstance() { 
        if (instance == null) { 
            synchronized(UniqueTag.class) {
            	if(instance == null)
            		instance = new UniqueTag();
            }
        } 
        return instance;
    } 
	int i = 0;
	public String makeUniqueTag(){
		return  "" + (i++);
	}
}
