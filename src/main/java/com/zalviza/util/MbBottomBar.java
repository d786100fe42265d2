/*
 * A centered horizontal tab bar whose children are ImageTextView tabs, each known by a String tag.
 * mapTabs holds each tag's child index and tabs counts the children, and addTab updates both
 * together. TabClickListener.onClick does the selecting: it records curTag, marks the matching
 * child selected and notifies the others. So setFillTabDone or performClick must run after the
 * tabs are added to choose the first tab shown.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部bar 选项卡的布局的子节点不能重复设置tag
 * 底部直接的所有子节点的tag 添加完子节点后，外部需要使用setFillTabDone()来取设定要显示的选项卡
 * 
 * 有时可能因为不同节点选中转移执行的相关内容，在当前节点转向其它节点的时候最好在unSelected()里面把需要的活动的相关东东停掉
 */
public class MbBottomBar extends LinearLayout {

	Context mcontext;
	int tabs;
	Map<String, Integer> mapTabs;
	ViewGroup contentLayout;
	String curTag;
	/**
	 * The tag whose selection makes shouldFreeAll true on API levels below 11.
	 */
	String freeWhenClickThis;

	public MbBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		tabs = 0;
		mapTabs = new HashMap<String, Integer>();
		contentLayout = this;
		setGravity(Gravity.CENTER);
		freeWhenClickThis = null;
	}

	public void setFreeWhenClickThis(String tag) {
		freeWhenClickThis = tag;
	}

	public boolean shouldFreeAll() {
		String tag = getCurTabTag();
		return Validator.isEffective(freeWhenClickThis)
				&& freeWhenClickThis.equals(tag)
				&& Build.VERSION.SDK_INT < 11;
	}

	/**
	 * An index of -1 appends at position tabs; any other index inserts the tab there.
	 */
	public void addTab(String tabTitle, int colorStateTabId, int imgTabId,
			String tag, TabClickListener clickListener, int index) {
		int addPos;
		addPos = tabs;

		ImageTextView tabView = new ImageTextView(mcontext, true);
		tabView.setOnClickListener(clickListener);
		tabView.setTag(tag);
		tabView.setText(tabTitle);
		tabView.setTextColorByStateList(getResources().getColorStateList(
				colorStateTabId));
		tabView.setImageResource(imgTabId);
		tabView.setSingleLine();
		LayoutParams layoutPerences = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutPerences.weight = 1;
		layoutPerences.gravity = Gravity.CENTER;
		tabView.setLayoutParams(layoutPerences);
		// 在指定非末尾位置添加
		if (index != -1) {
			// Tags at index and after are shifted before the view is inserted, because
			// getTagByPosition reads the current children. For example, with A, B and C at 0, 1
			// and 2, adding D at 1 remaps B to 2 and C to 3, then maps D to 1.
			for (int i = index; i < tabs; i++) {
				mapTabs.put(getTagByPosition(i), i + 1);
			}
			contentLayout.addView(tabView, index);
			// A repeated tag overwrites its map entry, so the older view can no longer be reached
			// by tag.
			mapTabs.put(tag, index);
		} else {
			contentLayout.addView(tabView, addPos);
			mapTabs.put(tag, addPos);
		}
		tabs++;
	}

	public void addTab(String tabTitle, int colorStateTabId, int imgTabId,
			String tag, TabClickListener clickListener) {
		addTab(tabTitle, colorStateTabId, imgTabId, tag, clickListener, -1);
	}

	public void setFillTabDone() {
		if (tabs > 0) {
			// Clicking the first child runs its TabClickListener, which selects it and shows its
			// content.
			getChildAt(0).performClick();
		}
	}

	public void setFillTabDone(String TAG) {
		performClick(TAG);
	}

	public void performClick(String TAG) {
		if (TAG != null) {
			// Tags are matched by scanning the children rather than mapTabs, and every child with
			// a matching tag is clicked.
			for (int i = 0; i < tabs; i++) {
				View item = contentLayout.getChildAt(i);
				String tmpTag = (String) item.getTag();
				if (TAG.equals(tmpTag)) {
					contentLayout.getChildAt(i).performClick();
				}
			}
		}
	}

	public String getCurTabTag() {
		return curTag;
	}

	private String getTagByPosition(int pos) {
		String s = null;
		try {
			ImageTextView textview = (ImageTextView) contentLayout
					.getChildAt(pos);
			s = (String) textview.getTag();
		} catch (Exception e) {
		}
		return s;
	}

	public boolean hasTag(String tag) {
		return mapTabs.containsKey(tag);
	}

	public ImageTextView getCurTabView() {
		ImageTextView view = null;
		if (curTag != null) {
			try {
				// An unknown tag makes mapTabs.get return null, and unboxing that throws; the
				// catch turns it into a null result.
				view = (ImageTextView) contentLayout.getChildAt(mapTabs
						.get(curTag));
			} catch (Exception e) {
			}
		}
		return view;
	}

	public ImageTextView getTabView(String tag) {
		ImageTextView view = null;
		if (tag != null) {
			try {
				view = (ImageTextView) contentLayout.getChildAt(mapTabs.get(tag));
			} catch (Exception e) {
			}
		}
		return view;
	}
	
	public String getCurTabTitle() {
		String title = "";
		if (curTag != null) {
			try {
				ImageTextView textview = (ImageTextView) contentLayout
						.getChildAt(mapTabs.get(curTag));
				// The child's own tag is checked against curTag, so a stale index returns ""
				// instead of another tab's title.
				if (curTag.equals(textview.getTag())) {
					title = textview.getText().toString();
				}
			} catch (Exception e) {
			}
		}
		return title;
	}
	public String getTabTitle(String tag) {
		String title = "";
		if (tag != null) {
			try {
				ImageTextView textview = (ImageTextView) contentLayout
						.getChildAt(mapTabs.get(tag));
				if (tag.equals(textview.getTag())) {
					title = textview.getText().toString();
				}
			} catch (Exception e) {
			}
		}
		return title;
	}

	/**
	 * An inner class bound to one bar, whose curTag, tabs and children it reads and writes. Its
	 * tag should match the tag given to addTab, since onClick selects by this tag, not by the
	 * clicked view's tag.
	 */
	public abstract class TabClickListener implements OnClickListener {

		String tag;

		protected TabClickListener(String TAG) {
			tag = TAG;
			// A null tag becomes "", so the equals calls in onClick cannot throw.
			if (tag == null)
				tag = "";
		}

		@Override
		public final void onClick(View v) {
			// The click is ignored when couldSelect refuses or the tab is already current. curTag
			// is set before the loop, so getCurTabTag already returns the new tag inside
			// unSelected and showContent.
			if (couldSelect(tag) && !tag.equals(getCurTabTag())) {
				curTag = tag;
				for (int i = 0; i < tabs; i++) {
					View item = contentLayout.getChildAt(i);
					String tmpTag = (String) item.getTag();
					if (tag.equals(tmpTag)) {
						item.setSelected(true);
					} else {
						// unSelected runs for every other tab, not only the one selected before;
						// the boolean results of unSelected and showContent are ignored.
						unSelected(tmpTag);
						item.setSelected(false);
					}
				}
				showContent(tag);
			}
		}

		public abstract boolean couldSelect(String curTAG);

		public abstract boolean showContent(String CurTAG);

		public abstract boolean unSelected(String CurTAG);
	}

}
