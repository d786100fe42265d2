/*
 * Callbacks removeField, addEmptyField and TextChange, taking an int plus String, an int, and a
 * String.
 */
package com.zalviza.listener;

/**
 * 问答发布对话框 添加 删除 标签
 */
public interface OnFieldChangeListener {

    public void removeField(int mType, String string);

    public void addEmptyField(int temp);

    public void TextChange(String name);
}
