/*
 * Paired callbacks that report an index becoming selected or unselected.
 */
package com.zalviza.listener;

public interface OnViewPagerWithHTabBarListener {
    void selected(int index);

    void unSelected(int index);
}
