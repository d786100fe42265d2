/*
 * Single item-click callback receiving the view, its position and an untyped result.
 */
package com.zalviza.listener;

import android.view.View;

public interface OnMbItemClickListener {
    public void onitemClick(View v, int position, Object result);
}
