/*
 * Shows text clamped to a few lines with a trailing ellipsis. A click anywhere on the layout
 * switches between the clamped and the full text. The inflated more-row is hidden while the text
 * is expanded and shown while it is clamped.
 */
package com.zalviza.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;

public class ExpandableTextView extends LinearLayout {
	private TextView textView;
	private LinearLayout displayMore;
	private boolean isExpended = false;
	private int minLineNum = 3;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(
				R.layout.expandabletextview, this);

		displayMore = (LinearLayout) v.findViewById(R.id.lL_content_more);
		textView = (TextView) (v.findViewById(R.id.tv_expandable_content));
		textView.setClickable(true);
		textView.setMaxLines(minLineNum);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isExpended) {
					isExpended = true;
					textView.setMaxLines(Integer.MAX_VALUE);
					displayMore.setVisibility(View.GONE);
				} else {
					textView.setMaxLines(minLineNum);
					displayMore.setVisibility(View.VISIBLE);
					isExpended = false;
				}
			}
		});
	}

	/**
	 * The new value is used only at the next collapse. The constructor has already applied the
	 * default of 3, so the text keeps that limit until it is expanded and collapsed again.
	 */
	public void setMinLineNum(int minLineNum) {
		this.minLineNum = minLineNum;
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
