/*
 * Single callback, seleted, reporting a view and its position.
 */
package com.zalviza.listener;

import android.view.View;

public interface OnSeletedListener {
    public void seleted(View v, int position);
}
