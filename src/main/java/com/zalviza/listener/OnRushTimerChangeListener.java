/*
 * Callbacks for wait start and wait end with a seconds count, plus no-argument cancel and end.
 */
package com.zalviza.listener;

public interface OnRushTimerChangeListener {
    public void onWaitStart(int seconds);

    public void onWaitEnd(int seconds);

    public void onCancel();

    public void onEnd();

}
