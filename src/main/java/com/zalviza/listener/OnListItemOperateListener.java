/*
 * Click and long-click callbacks that mirror AdapterView's item listeners. Each adds an untyped
 * values argument and returns a boolean, whose meaning the Javadoc below defines.
 */
package com.zalviza.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnListItemOperateListener {
    /**
     * 当item长按时触发<br/>
     * <strong>注意返回值</strong>定义：<br/>
     * 返回true，不再执行系统的OnItemLongClick事件<br/>
     * 返回false，执行系统的OnItemLongClick事件
     */
    boolean onItemLongClick(AdapterView<?> l, View v, int position, long id, Object values);

    /**
     * 当item点击时触发<br/>
     * <strong>注意返回值</strong>定义：<br/>
     * 返回true，不再执行系统的OnItemClick事件<br/>
     * 返回false，执行系统的OnItemClick事件
     */
    boolean onItemClick(AdapterView<?> l, View v, int position, long id, Object values);
}
