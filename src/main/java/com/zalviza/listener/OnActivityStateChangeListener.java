/*
 * Contract of six callbacks matching Activity lifecycle stages. Each one receives the activity
 * typed as a plain Object, so an implementer must cast it before using any Activity methods.
 */
package com.zalviza.listener;

public interface OnActivityStateChangeListener {


    /**
     * 该方法在Activity的onStart()之后被执行
     */
    void onActivityStart(Object activity);

    /**
     * 该方法在Activity的onStop()之后被执行
     */
    void onActivityStop(Object activity);

    /**
     * 该方法在Activity的onCreate()之后被执行
     */
    void onActivityCreate(Object activity);

    /**
     * 该方法在Activity的onDestroy()之后被执行
     */
    void onActivityDestroy(Object activity);

    /**
     * 该方法在Activity的onResume()之后被执行
     */
    void onActivityResume(Object activity);

    /**
     * 该方法在Activity的onPause()之后被执行
     */
    void onActivityPause(Object activity);

}
