/*
 * Single callback, onPayInfoSelected, receiving an int pay value and a title string.
 */
package com.zalviza.listener;

public interface OnPayInfoSelectedListener {
    /**
     * 选中运费
     */
    public void onPayInfoSelected(int pay, String title);
}
