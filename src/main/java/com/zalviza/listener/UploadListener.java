/*
 * Single callback, UpLoadFinish, that receives an UploadInfo.
 */
package com.zalviza.listener;

import com.zalviza.upload.UploadInfo;

public interface UploadListener {
    public void UpLoadFinish(UploadInfo info);
}
