/*
 * Two callbacks: a void OnTouchMove and an OnSensorChanged that returns a boolean.
 */
package com.zalviza.listener;

public interface OnSensorChangeListener {

    public void OnTouchMove();

    public boolean OnSensorChanged();

}
