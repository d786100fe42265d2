/*
 * Callback contract of three void methods, each receiving only a String key.
 */
package com.zalviza.listener;

public interface DownloadListener {
    public void DownLoadFinish(String key);

    public void FileSizeUpdate(String key);

    public void DownLoadUpdate(String key);

}
