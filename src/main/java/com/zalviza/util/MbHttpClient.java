/*
 * Sends HTTP requests through connections obtained from HardWare and downloads a URL to a file.
 * The public doRequest and doOuterRequest overloads choose whether gzip or deflate is accepted,
 * and each one goes through doRequestInternal. That method fills in the charset and makes one
 * extra attempt when the inner doRequest returns "1023". The inner doRequest sets the headers,
 * sends a POST body or a GET, checks the status and collects the body. It returns either that body
 * or a short numeric code in the same string. LoadFile copies a stream to disk and deletes the
 * file on failure, on cancellation or when the download is short.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalviza.nettest.NetworkTrafficStatsian;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class MbHttpClient {

	public static String	TAG				= "MbHttpClient";

	public static String	sessionId			= "";

	/**
	 * 1000 * 90 is 90000 ms, so 90 seconds. It is used for both the connect timeout and the read
	 * timeout, in doRequest and in LoadFile.
	 */
	public static final int	timeoutConnection	= 1000 * 90;
	public static final int	timeoutRead			= 1000 * 90;

	private MbHttpClient() {

	}

	/**
	 * 普通请求，网络类型为1时不使用gzip
	 */
	public static String doRequest(Context app, String urlString, String CharSet, String Query, boolean reqSecurity, boolean resSecurity) {
		if (HardWare.getNetType() == 1)
			return doRequestInternal(app, urlString, CharSet, Query, false, reqSecurity, resSecurity);
		return doRequestInternal(app, urlString, CharSet, Query, true, reqSecurity, resSecurity);
	}

	/**
	 * 不使用gzip的请求
	 */
	public static String doOuterRequest(Context app, String urlString, String CharSet, String Query, boolean reqSecurity, boolean resSecurity) {
		return doRequestInternal(app, urlString, CharSet, Query, false, reqSecurity, resSecurity);
	}

	/**
	 * 不使用gzip、不校验响应的请求
	 */
	public static String doOuterRequest(Context app, String urlString, String CharSet, String Query, boolean reqSecurity) {
		return doRequestInternal(app, urlString, CharSet, Query, false, reqSecurity, false);
	}

	/**
	 * A null CharSet falls back to UTF-8, and the result only goes into the Charset request
	 * header.
	 */
	private static String doRequestInternal(Context app, String urlString, String CharSet, String Query, boolean isGzip, boolean reqSecurity, boolean resSecurity) {
		String charset = "UTF-8";

		if (CharSet != null) {
			charset = CharSet;
		}
		HttpURLConnection uc = HardWare.getNetworkConnection(urlString, reqSecurity, resSecurity);
		String result = doRequest(uc, charset, Query, isGzip, resSecurity, false);

		// 响应码为-1时重试一次
		if ("1023".equals(result)) {
			// A fresh connection is needed because the inner doRequest disconnects the first one
			// in its finally block. Only one retry is made, so a second "1023" is returned as it
			// is.
			uc = HardWare.getNetworkConnection(urlString, reqSecurity, resSecurity);
			result = doRequest(uc, charset, Query, isGzip, resSecurity, false);
		}
		return result;
	}

	/**
	 * Codes share the return value with bodies: "254" for a null connection or any exception,
	 * "255" when the thread is interrupted, the status as text for 400 and above, "1023" for a
	 * status of -1, "1024" when the gzip stream cannot be opened, otherwise the body.
	 */
	private static String doRequest(HttpURLConnection uc, String CharSet, String Query, boolean isGzip, boolean resSecurity, boolean keepAlive) {
		// The value also becomes 500 when getResponseCode throws, so an unreadable status is
		// reported as "500".
		int resCode = 500;
		String resString = "";
		try {
			if (uc == null) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "doRequest url connection is null");
				return "254";
			}
			uc.setConnectTimeout(timeoutConnection);
			uc.setReadTimeout(timeoutRead);
			if (keepAlive) {
				HardWare.setKeepAlive(uc);
			}
			if (android.os.Build.VERSION.SDK_INT > 13) {
				uc.setRequestProperty("Connection", "close");
			}
			uc.setRequestProperty("Accept", "*/*");
			if (isGzip)
				uc.setRequestProperty("Accept-Encoding", "gzip, deflate");
			else
				uc.setRequestProperty("Accept-Encoding", "identity");
			uc.setRequestProperty("Charset", CharSet);
			uc.setUseCaches(false);
			uc.setDoInput(true);
			// A non-null Query becomes the POST body, encoded with the platform default charset; a
			// null Query makes the request a GET.
			if (Query != null) {
				uc.setDoOutput(true);
				uc.setRequestMethod("POST");
				uc.getOutputStream().write(Query.getBytes());
				uc.getOutputStream().flush();
				uc.getOutputStream().close();
			}
			else {
				uc.setRequestMethod("GET");
			}

			if (MbConstant.DEBUG) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					NetworkTrafficStatsian.registerTrafficStatic(TAG);
					NetworkTrafficStatsian.TrafficStart(TAG);
				}
			}

			uc.connect();

			boolean cancel = false;

			// Interruption is checked once here and again before each chunk is read, so a
			// cancelled thread gets "255".
			if (Thread.currentThread().isInterrupted()) {
				return "255";
			}
			else {
				try {
					resCode = uc.getResponseCode();
				}
				catch (IOException e) {
					resCode = 500;
				}
				if (MbConstant.DEBUG) {
					Log.e(TAG, "resCode------" + resCode + "/msg:" + uc.getResponseMessage());
				}

				// Any code of 400 or above comes back as text; for example, 404 gives "404". Codes
				// below 400 other than -1, such as 302, fall through and their body is read.
				if (resCode >= 400) {
					if (resCode == 403)
						return "403";
					return resCode + "";
				}
				else if (resCode == -1) {
					return "1023";
				}
			}

			InputStream is;
			// Decompression happens only when gzip was requested and the Content-Encoding matches.
			// GZIPInputStream reads the gzip header in its constructor, so a bad header fails
			// right here.
			if (isGzip && "gzip".equalsIgnoreCase(uc.getContentEncoding()))
				try {
					is = new GZIPInputStream(uc.getInputStream());
				}
				catch (Exception e) {
					e.printStackTrace();
					return "1024";
				}
			else if (isGzip && "deflate".equalsIgnoreCase(uc.getContentEncoding()))
				is = new InflaterInputStream(uc.getInputStream());
			else
				is = uc.getInputStream();
			// The body is read into memory in 1024-byte chunks, so a 2500-byte body takes reads of
			// 1024, 1024 and 452. The collected bytes are later decoded with the platform default
			// charset, not with CharSet.
			byte[] buf = new byte[1024];
			int numRead;
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			while (true) {
				if (Thread.currentThread().isInterrupted()) {
					cancel = true;
					break;
				}

				if (is != null) {

					numRead = -1;
					try {
						numRead = is.read(buf);
					}
					catch (java.io.EOFException eof) {
						eof.printStackTrace();
						break;
					}
					if (numRead < 0)
						break;
					os.write(buf, 0, numRead);

				}
				else
					break;
			}
			try {
				is.close();
			}
			catch (Exception e) {
			}

			if (cancel) {
				os.close();
				return "255";
			}

			if (MbConstant.DEBUG) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					NetworkTrafficStatsian.TrafficStop(TAG);
				}
			}

			resString = new String(os.toByteArray());
			os.close();
		}
		catch (Exception e) {
			if (MbConstant.DEBUG) {
				e.printStackTrace();
			}
			// The finally block still runs after this return and after the early returns, so a
			// non-null connection is disconnected on every path.
			return "254";
		}
		finally {
			if (uc != null)
				uc.disconnect();
		}
		return resString;
	}

	public static String doRequest(Context app, String urlString, boolean reqSecurity) {
		return doRequest(app, urlString, null, null, reqSecurity, false);
	}

	public static String doRequest(Context app, String urlString, boolean reqSecurity, boolean resSecurity) {
		return doRequest(app, urlString, null, null, reqSecurity, resSecurity);
	}

	/**
	 * Returns true when the file was written and is at least 80% of the declared Content-Length.
	 * Null or empty arguments return false before any connection is made.
	 */
	public static boolean LoadFile(String ResourceUrl, String fileName) {

		HttpURLConnection uc = null;
		if ((ResourceUrl == null) || ("".equals(ResourceUrl)) || ((fileName == null) || ("".equals(fileName)))) {
			return false;
		}
		if (MbConstant.DEBUG)
			Log.d(TAG, "start load file=" + ResourceUrl);
		boolean cancel = false;
		int conLength = 0;
		try {
			InputStream ins = null;
			uc = HardWare.getNetworkConnection(ResourceUrl, false, false);
			if (uc != null) {
				uc.setConnectTimeout(timeoutConnection);
				uc.setReadTimeout(timeoutRead);
				HardWare.setKeepAlive(uc);
				if (android.os.Build.VERSION.SDK_INT > 13) {
					uc.setRequestProperty("Connection", "close");
				}
				// getInputStream implicitly connects and sends the request. That is why connect()
				// afterwards does nothing and the read timeout is set before the request goes
				// out.
				ins = uc.getInputStream();
				if (MbConstant.DEBUG) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						NetworkTrafficStatsian.registerTrafficStatic("ImagesManager");
						NetworkTrafficStatsian.TrafficStart("ImagesManager");
					}
				}
				uc.connect();
				int resCode = uc.getResponseCode();
				// For a status of 400 or above the stream is dropped, so no file is opened and
				// nothing is copied.
				if (resCode >= 400) {
					ins.close();
					ins = null;
				}
			}
			else {
				ins = MbHttpClient.class.getResourceAsStream(ResourceUrl.replace("file://", ""));
			}

			BufferedOutputStream br = null;
			byte[] buf = new byte[1024];
			int numRead;
			if (ins != null) {
				// With a null connection the bytes come from a class resource and no length is
				// declared.
				if (uc != null)
					conLength = uc.getContentLength();
				File file = new File(fileName);
				try {
					br = new BufferedOutputStream(new FileOutputStream(file));
				}
				catch (Exception e) {
					if (MbConstant.DEBUG)
						Log.d(TAG, "fos Exception && fileName:" + fileName + "/e:" + e.toString());
				}
				while (true) {
					if (Thread.currentThread().isInterrupted()) {
						cancel = true;
						break;
					}
					if (ins != null) {
						numRead = -1;
						try {
							numRead = ins.read(buf);
						}
						catch (java.io.EOFException eof) {
							eof.printStackTrace();
							break;
						}
						if (numRead < 0)
							break;
						br.write(buf, 0, numRead);
					}
					else
						break;
				}
			}
			if (MbConstant.DEBUG) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					NetworkTrafficStatsian.TrafficStop("ImagesManager");
				}
			}
			if (br != null) {
				br.flush();
				br.close();
			}

			if (ins != null) {
				try {
					ins.close();
				}
				catch (Exception e) {
				}
			}

			// Cancellation is turned into an exception so that the catch below deletes the partly
			// written file and returns false.
			if (cancel) {
				throw new Exception("user cancel LoadFile!");
			}
		}
		catch (Exception e) {
			File file = new File(fileName);
			file.delete();
			if (MbConstant.DEBUG)
				Log.e(TAG, " load file=" + ResourceUrl + ", exception " + e.toString());
			return false;
		}
		finally {
			if (uc != null)
				uc.disconnect();
		}
		File file = new File(fileName);
		// A file shorter than 80% of Content-Length is deleted: with 10000 declared bytes, a
		// 7999-byte file fails because 7999 < 8000. A length of -1 or 0 makes the limit zero or
		// negative, so any file passes.
		if ((int) file.length() < conLength * 0.8) {
			file.delete();
			if (MbConstant.DEBUG)
				Log.e(TAG, "check file length:" + fileName + "===length:" + file.length() + ";uc conlength=" + conLength + "====return false");
			return false;
		}

		if (MbConstant.DEBUG)
			Log.e(TAG, "finish load file=" + ResourceUrl);

		return true;
	}

}
