/*
 * Three callbacks: one gets a view plus the input view, one a plain click, and one the text-change
 * details.
 */
package com.zalviza.listener;

import android.view.View;

/**
 * 用于输入弹窗时设定输入框输入内容监听器
 */
public interface OnEditButtonClickListener {
    public void onEditButtonClick(View v, View inputtext);

    public void onClick(View v);

    public void onEditTextChange(View v, CharSequence s, int start, int before, int count);
}
