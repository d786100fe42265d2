/*
 * Builds a horizontally scrolling row of image-and-text tabs inside one centered inner
 * LinearLayout. Each tab added with addTab carries a string tag and a TabClickListener. A click
 * runs that listener, which marks the children whose tag equals the listener's own tag as
 * selected, clears the rest and then calls showContent. setFillTabDone and performClick drive the
 * same path from code, so they only have an effect once tabs exist.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class MbBottomBarScrollable extends HorizontalScrollView {
    /**
     * Count of tabs added so far; it is both the insertion index for the next tab and the loop
     * bound when scanning children.
     */
    int                      tabs;
    Map<String, Integer>     mapTabs;
    LinearLayout             layout;
    Context                  mcontext;

    public MbBottomBarScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        tabs = 0;
        mapTabs = new HashMap<String, Integer>();
        layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams1);

        // A HorizontalScrollView accepts a single direct child, so every tab goes into this inner
        // layout instead.
        this.addView(layout);

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void addTab(String tabTitle, int colorStateListRes, int imgRes, String TAG,
            TabClickListener listener) {
        int pos = tabs;
        final ImageTextView tab = new ImageTextView(mcontext, true);
        tab.setText(tabTitle);
        tab.setTextColorByStateList(getResources().getColorStateList(colorStateListRes));
        tab.setImageResource(imgRes);
        tab.setOnClickListener(listener);
        tab.setTag(TAG);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.leftMargin = 20;
        layout.rightMargin = 20;
        tab.setLayoutParams(layout);
        this.layout.addView(tab, pos);
        mapTabs.put(TAG, pos);
        tabs++;
    }

    public void setFillTabDone() {
        if (tabs > 0) {
            // Clicking the first child runs its TabClickListener, which selects it and shows its
            // content.
            layout.getChildAt(0).performClick();
        }
    }

    public void setFillTabDone(String TAG) {
        performClick(TAG);
    }

    /**
     * Clicks every tab whose view tag equals TAG, so with duplicate tags each match is clicked in
     * order; a null TAG or no match does nothing.
     */
    public void performClick(String TAG) {
        if (TAG != null) {
            for (int i = 0; i < tabs; i++) {
                View item = layout.getChildAt(i);
                String tmpTag = (String) item.getTag();
                if (TAG.equals(tmpTag)) {
                    layout.getChildAt(i).performClick();
                }

            }
        }
    }

    /**
     * Non-static so onClick can read the enclosing bar's tabs and layout; selection follows the
     * tag given to this constructor, not the clicked view's tag, so it should match the TAG passed
     * to addTab.
     */
    public abstract class TabClickListener implements OnClickListener {
        String tag;

        protected TabClickListener(String TAG) {
            tag = TAG;
            // A null tag becomes the empty string so the equals call in onClick cannot throw.
            if (tag == null) {
                tag = "";
            }
        }

        public final void onClick(View v) {
            for (int i = 0; i < tabs; i++) {
                View item = layout.getChildAt(i);
                String tmpTag = (String) item.getTag();
                if (tag.equals(tmpTag)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }

            }

            showContent(tag);

        }

        public abstract void showContent(String tag);
    }
}
