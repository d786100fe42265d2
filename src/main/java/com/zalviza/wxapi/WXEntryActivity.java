/*
 * Receives WeChat callbacks by handing the launching intent to WXShare, with this activity as the
 * SDK event handler. Request type 3 opens the main screen. Request type 4 opens a screen named in
 * the shared message's extInfo, which getExtInfo parses into key–value pairs and getTargetIntent
 * turns into an Intent. Responses become a toast text and are forwarded as a HardWare message with
 * the error code and response. Both response handling and the two request types finish the
 * activity.
 */
package com.zalviza.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalviza.MainActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private final static String TAG = "WXEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXShare.getInstance(this).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "点击分享内容响应-req.getType()：" + req.getType());
		}
		switch (req.getType()) {
		// Type 3 opens the main screen; type 4 opens the screen the shown message names.
		case 3: // COMMAND_GETMESSAGE_FROM_WX
			if (MbConstant.DEBUG) {
				Log.e(TAG, "触发COMMAND_GETMESSAGE_FROM_WX");
			}
			goToGetMsg();
			break;
		case 4: // COMMAND_SHOWMESSAGE_FROM_WX
			if (MbConstant.DEBUG) {
				Log.e(TAG, "触发COMMAND_SHOWMESSAGE_FROM_WX");
				Log.e(TAG, "req:" + req.toString());
				Log.e(TAG, "transaction:" + req.transaction);
			}
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode selects the toast text; ERR_USER_CANCEL and ERR_SENT_FAILED share a text, and
		// any unlisted code gets the default.
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			 result = "分享被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			 result = "分享失败";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			 result = "分享失败";
			break;
		case BaseResp.ErrCode.ERR_COMM:
			result = "一般错误";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "微信分享成功";
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = "不支持分享";
			break;
		default:
			result = "未知错误";
			break;
		}
		// Forwards errCode as the first argument, -1 as the second and the response as the object.
		HardWare.getInstance(this).sendMessage(0xff001a, resp.errCode, -1, resp);
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		this.finish();

	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		if (MbConstant.DEBUG) {
			Log.e(TAG, "wxMsg.title:" + wxMsg.title);
			Log.e(TAG, "wxMsg.description:" + wxMsg.description);
			Log.e(TAG, "obj.extInfo:" + obj.extInfo);
			Log.e(TAG, "obj.filePath:" + obj.filePath);
		}
		// 通过微信拿数据并解析成数组
		ArrayList<String[]> myArrayList = getExtInfo(obj.extInfo);
		// 从数组ArrayList中获取数据跳转到要进去的指定页面（Activity）
		Intent myIntent = getTargetIntent(myArrayList);
		// If no class could be resolved, the component stays unset, nothing is started and the
		// activity just finishes.
		if (myIntent.getComponent() != null) {
			startActivity(myIntent);
		}
		finish();
	}

	/**
	 * @方法说明：判断指定包名的APP是否已安装
	 * 
	 */
	public static boolean isInstalledApp(String packageName, Context context) {
		boolean isInstalled = false;
		PackageManager manager = context.getPackageManager();
		// Scans every installed package and compares names ignoring case; returns false when none
		// matches or the list is empty.
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pInfo = pkgList.get(i);
			if (pInfo.packageName.equalsIgnoreCase(packageName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	/**
	 * @方法说明：从微信返回数据转成String[]并存到ArrayList
	 */
	public ArrayList<String[]> getExtInfo(String extInfo) {
		ArrayList<String[]> myArrayList = new ArrayList<String[]>();
		// Null or empty extInfo yields an empty list. Example: "cls:x.Y.abcd,id:7" becomes
		// [["cls","x.Y.abcd"],["id","7"]].
		if (extInfo != null && !"".equals(extInfo)) {
			if (extInfo.contains(",") == true) {// 多条
				String[] myArr = extInfo.split(",");
				int len = myArr.length;
				Log.e(TAG, "len>> " + len);
				for (int i = 0; i < len; i++) {
					String[] myArr2;
					// Each item must contain a colon to be split into a pair.
					if (myArr[i].contains(":") && extInfo.length() > 3) {
						myArr2 = myArr[i].split(":");
						myArrayList.add(myArr2);
					} else {
						Log.e(TAG, "数据格式不正确");
						return myArrayList;
					}
				}
			} else {// 只一条
				Log.e(TAG, "无逗号");
				String[] array;
				// A single entry needs a colon and more than three characters; "a:b" yields an
				// empty list.
				if (extInfo.contains(":") && extInfo.length() > 3) {
					array = extInfo.split(":");
					myArrayList.add(array);
				} else {
					Log.e(TAG, "数据格式不正确");
					return myArrayList;
				}
			}
		}
		return myArrayList;
	}

	/**
	 * @方法说明：封装跳转到指定Class类名的Intent
	 * @param arrayList
	 * @return
	 */
	public Intent getTargetIntent(ArrayList<String[]> arrayList) {
		Intent intent = new Intent();
		if (arrayList != null) {
			int len = arrayList.size();
			Log.e(TAG, "解析后长度： " + len);
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Log.e(TAG, "获取值：" + arrayList.get(i)[0] + "- " + arrayList.get(i)[1]);
					// The first pair names the target class, and each later pair becomes a string
					// extra; after the example class, a pair "id:7" adds extra id = "7".
					if (i == 0) {
						// 去掉末尾四个字符得到类名
						try {
							// Strips exactly four trailing characters, so
							// "com.zalviza.MainActivity.java" becomes com.zalviza.MainActivity; a
							// ClassNotFoundException leaves the intent without a class.
							String className = arrayList.get(i)[1].substring(0, arrayList.get(i)[1].length() - 4);
							Log.e(TAG, "跳转目标类名：" + className);
							intent.setClass(this, Class.forName(className));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						intent.putExtra(arrayList.get(i)[0], arrayList.get(i)[1]);
					}
				}
			} else {
				return intent;
			}
		} else {
			return intent;
		}
		return intent;
	}

}
