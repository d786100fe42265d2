/*
 * Single no-argument callback, OnImageUpdate, that carries no data at all.
 */
package com.zalviza.listener;

public interface OnImageUpdateListener {

    public void OnImageUpdate();
}
