/*
 * Success, fail and cancel callbacks, each taking varargs results and returning a boolean.
 */
package com.zalviza.listener;

/**
 * 动作监听器
 */
public interface OnOperateListener {
    public boolean onSuccess(Object... result);

    public boolean onFail(Object... result);

    public boolean onCancel(Object... result);
}
