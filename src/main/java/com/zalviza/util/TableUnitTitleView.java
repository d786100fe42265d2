/*
 * A horizontal pair of text views inflated from a layout. The left view shows a title; the right
 * view shows a value that is hidden when empty. Setters forward width, lines, gravity, padding,
 * size and color to one view or the other, and getText reads only the left one.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;

public class TableUnitTitleView extends LinearLayout {

	private TextView firstTextView = null;
	private TextView secondTextView = null;

	public TableUnitTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attach true places the layout inside this view, and the lookups below
		// search that tree.
		View view = inflater.inflate(R.layout.tableunit_titleview, this, true);

		firstTextView = (TextView) view.findViewById(R.id.textview_first);
		secondTextView = (TextView) view.findViewById(R.id.textview_second);

	}

	/**
	 * 设置左TextView的显示宽度
	 * 
	 * @param width
	 */
	public void setFirstTextWidth(int width) {

		// TextView.setWidth fixes the exact width in pixels.
		firstTextView.setWidth(width);
	}

	/**
	 * 设置右TextView的显示宽度
	 * 
	 * @param width
	 */
	public void setSecondTextWidth(int width) {

		secondTextView.setWidth(width);
	}

	public void setFirstTextMaxLines(int lines) {

		firstTextView.setMaxLines(lines);
	}

	public void setFirstTextSingleLine() {
		firstTextView.setSingleLine();
	}

	public void setFirstTextEllipsize(TextUtils.TruncateAt where) {
		firstTextView.setEllipsize(where);
	}

	public void setFirstTextGravity(int gravity) {
		firstTextView.setGravity(gravity);
	}

	public void setSecondTextGravity(int gravity) {
		secondTextView.setGravity(gravity);
	}

	/**
	 * 设置左TextView的文本
	 * 
	 * @param text
	 */
	public void setFirstText(String text) {
		firstTextView.setText(text);
	}

	/**
	 * 设置右TextView的文本
	 * 
	 * @param text
	 */
	public void setSecondText(String text) {

		// Null, an empty string or "0" hides the right view without changing its text, so the old
		// text comes back if it is shown again by other means.
		if (text == null || "".equals(text) || "0".equals(text)) {
			secondTextView.setVisibility(View.GONE);
		} else {
			secondTextView.setVisibility(View.VISIBLE);
			secondTextView.setText(text);
		}
	}

	/**
	 * 设置左TextView的内边距
	 */
	public void setFirstTextPadding(int left, int top, int right, int bottom) {
		firstTextView.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置右TextView的内边距
	 */
	public void setSecondTextPadding(int left, int top, int right, int bottom) {
		secondTextView.setPadding(left, top, right, bottom);

	}

	public TextPaint getFirstTextPaint() {

		return firstTextView.getPaint();

	}

	public TextPaint getSecondTextPaint() {

		return secondTextView.getPaint();
	}

	/**
	 * TextView.setTextSize(float) reads the value in scaled pixels (sp).
	 */
	public void setFirstTextSize(int value) {
		firstTextView.setTextSize(value);
	}

	public void setSecondTextSize(int value) {
		secondTextView.setTextSize(value);
	}

	/**
	 * The value goes straight to TextView.setTextColor(int), which takes a packed color value
	 * rather than a resource id.
	 */
	public void setFirstTextColor(int colorID) {
		firstTextView.setTextColor(colorID);
	}

	public void setSecondTextColor(int colorID) {
		secondTextView.setTextColor(colorID);
	}

	/**
	 * Only the left view gets the state list; the right view keeps its color.
	 */
	public void setTextColorByStateList(ColorStateList colors) {
		firstTextView.setTextColor(colors);
	}

	/**
	 * 返回左TextView的文本
	 */
	public CharSequence getText() {
		// Returns only the left view's text; the right view's text cannot be read here.
		return firstTextView.getText();
	}

}
