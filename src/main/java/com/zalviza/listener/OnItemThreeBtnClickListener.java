/*
 * Three click callbacks for left, middle and right buttons, each given the view, a position and an
 * untyped result.
 */
package com.zalviza.listener;

import android.view.View;

public interface OnItemThreeBtnClickListener {


    public void onLeftBtnClick(View v, int position, Object result);

    public void onMidBtnClick(View v, int position, Object result);

    public void onRightBtnlCLick(View v, int position, Object result);

}
