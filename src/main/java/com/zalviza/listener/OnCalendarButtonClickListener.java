/*
 * Single-callback contract passing the clicked view, a second button view and an untyped result
 * object.
 */
package com.zalviza.listener;

import android.view.View;

public interface OnCalendarButtonClickListener {
    public void onCalendarButtonClick(View v, View button, Object result);

}
