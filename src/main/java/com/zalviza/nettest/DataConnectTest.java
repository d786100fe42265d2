/*
 * Runs one HTTP request against a given URL and builds a readable log of the active network and of
 * the response. sendTestMessage reads the active network from ConnectivityManager and opens the
 * connection either directly or through the default proxy host on mobile. It can switch the
 * request to POST, then reads the body only on HTTP 200. The log builds up in resultStatus during
 * the call and is read afterwards through getNetStatus, so callers run sendTestMessage first.
 */
package com.zalviza.nettest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DataConnectTest {
	private static final int timeoutConnection = 10 * 1000;
	private static final int timeoutRead = 10 * 1000;
	private HttpParams params = new BasicHttpParams();
	private String result = "";
	/**
	 * Reset at the start of every sendTestMessage call; holds the log text that getNetStatus
	 * returns.
	 */
	private String resultStatus = "获取结果--";
	private NetworkInfo networkInfo;

	public DataConnectTest() {
		// 关闭重定向
		HttpClientParams.setRedirecting(params, false);
		// 设置浏览器用户代理
		HttpProtocolParams.setUserAgent(params, null);
	}

	/**
	 * Returns the trimmed body on HTTP 200 and an empty string for any other status. It returns
	 * the status log instead when an IOException or RuntimeException is caught. Mode 1 sends a
	 * POST; any other value keeps the default GET.
	 */
	public String sendTestMessage(Context context, String urlString, int mode) throws IOException {
		result = "";
		resultStatus = "获取结果:";
		HttpURLConnection uc = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, so the next line throws NullPointerException,
			// which the RuntimeException handler reports as no connection.
			networkInfo = manager.getActiveNetworkInfo();
			resultStatus += "\n网络类型："+networkInfo.getTypeName();
			NetworkInfo.DetailedState dState = networkInfo.getDetailedState();
			resultStatus += "\n联网状态:"+dState;
			resultStatus += "\nExtraInfo:" + networkInfo.getExtraInfo();
			resultStatus += "\nReason:"+networkInfo.getReason();
			resultStatus += "\nSubtypeName:"+networkInfo.getSubtypeName();

			URL urls = null;

			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				resultStatus += "\nhost:" + host;
				resultStatus += "\nport:" + port;
				if (host == null) {
					urls = new URL(urlString);
					uc = (HttpURLConnection) urls.openConnection();
				} else {
					// Only this literal address keeps the URL as given; any other proxy host gets
					// the request rewritten to it.
					if (host.equals("10.0.0.200")) {
						urls = new URL(urlString);
						uc = (HttpURLConnection) urls.openConnection();
					}else{
						String realLink=urlString.substring(7);
						String realHost=realLink.substring(0,realLink.indexOf("/"));
						String newURL="http://"+host+realLink.substring(realLink.indexOf("/"));
						urls = new URL(newURL);
						uc = (HttpURLConnection) urls.openConnection();
						uc.setRequestProperty("X-Online-Host", realHost);
					}
				}
			}else{
				urls = new URL(urlString);
				uc = (HttpURLConnection) urls.openConnection();
			}

			uc.setConnectTimeout(timeoutConnection);
			if (mode == 1) {
				uc.setRequestMethod("POST");
				uc.setDoInput(true);
				uc.setDoOutput(true);
				uc.setDefaultUseCaches(false);
				uc.setRequestProperty("Accept", "text/html");
				uc.setRequestProperty("Connection", "close");
			}

			uc.setReadTimeout(timeoutRead);
			int response = uc.getResponseCode();
			resultStatus += "\nResponseCode:" + uc.getResponseCode();
			resultStatus += "\nResponseMessage:" + uc.getResponseMessage();
			resultStatus += "\nErrorStream:" + uc.getErrorStream();
			resultStatus += "\n"+"====================";
			resultStatus += "\nHeaderFields:" + uc.getHeaderFields();
			

			if (HttpURLConnection.HTTP_OK == response) {
	            InputStream in = uc.getInputStream();
	            ByteArrayOutputStream outString = new ByteArrayOutputStream();
	            int b;
	            // Reads one byte at a time until end of stream; toString then decodes with the
	            // platform default charset.
	            while ((b = in.read()) != -1) {
	            	outString.write(b);
				}
	            String line = outString.toString();
				resultStatus += "\n==================";
				resultStatus += "\n内容长度:" + line.length();
				outString.flush();
				outString.close();
				line = line.trim();
				result = line;
				resultStatus += "\nresult:"+result;
			} else {
				resultStatus += "\nresult:" + "\n响应码错误,无法获取结果";
			}
		} catch (IOException ioe) {
			resultStatus += "\nIOException:"+ioe.toString();
			ioe.printStackTrace();
			return resultStatus;
		}catch (RuntimeException re) {
			resultStatus += "\nRuntimeException:"+re.toString();
			if (networkInfo == null) {
				resultStatus += "\nnetworkInfo is null,无网络连接";
			}
			re.printStackTrace();
			return resultStatus;
		}finally {
			// Runs on every exit, including the early returns in the catch blocks.
			if (uc != null) {
				uc.disconnect();
			}
		}
		return result;
	}

	public String getNetStatus() {
		return resultStatus;
	}
}
