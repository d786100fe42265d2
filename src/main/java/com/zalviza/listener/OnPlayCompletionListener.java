/*
 * Single no-argument callback, onCompletion, that carries no data.
 */
package com.zalviza.listener;

public interface OnPlayCompletionListener {
    public void onCompletion();
}
