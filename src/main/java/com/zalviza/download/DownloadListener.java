/*
 * Download events a job reports, each with one string; the service passes the job URL.
 */
package com.zalviza.download;

public interface DownloadListener
{
	public void DownLoadUpdate(String paramString);
	public void FileSizeUpdate(String paramString);
	public void DownLoadFinish(String paramString);
	public void DownLoadException(String paramString);
}
