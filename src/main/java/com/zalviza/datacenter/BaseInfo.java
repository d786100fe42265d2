package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

/**
 * Root of the model tree and the generic reply of every commit/operate request: the server's
 * error code (mberr) and message (msg), plus the few optional values a plain reply carries.
 * mberr "0" is success, "1" a business failure, "100" a session/login exception and "200"
 * "log in first"; a bare number instead of JSON is a transport code such as "254".
 */
public class BaseInfo implements ReleaseAble {

	/** null until a reply or the local code sets it, so a missing reply is no success. */
	private String Errno;
	private String Msg;
	/**
	 * Title is not read by parser; only local code sets it.
	 */
	private String Title;
	private String Point;
	private String Token;
	/** The account a reply is about, e.g. after binding a phone. */
	private String Urid;
	private int Number;
	private int Notifystatus;
	/** Any object the request hands back with the reply; set locally, never parsed. */
	private Object Result;

	public String getErrno() {
		return Errno;
	}

	public void setErrno(String errno) {
		Errno = errno;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	/** The same message as getMsg, under the name the list sheets use. */
	public String getMessage() {
		return getMsg();
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/** Points the action earned; shown as a toast. */
	public String getPoint() {
		return Point;
	}

	public void setPoint(String point) {
		Point = point;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getUrid() {
		return Urid;
	}

	public void setUrid(String urid) {
		Urid = urid;
	}

	/** A count that comes with the reply, e.g. the items in the shopping cart. */
	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}

	/** State of a red envelope after an open request; 0 means no dialog is needed. */
	public int getNotifystatus() {
		return Notifystatus;
	}

	public void setNotifystatus(int notifystatus) {
		Notifystatus = notifystatus;
	}

	/** The same open state as getNotifystatus, under the name the received list reads. */
	public int getStatue() {
		return getNotifystatus();
	}

	/**
	 * Unchecked cast: the caller's T must match what setResult stored, or a ClassCastException
	 * comes where the value is used.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getResult() {
		return (T) Result;
	}

	public void setResult(Object result) {
		Result = result;
	}

	/**
	 * Nothing to free here. Subclasses call super.Release() before freeing their own parts.
	 */
	@Override
	public void Release() {
	}

	/**
	 * Reads the common reply keys into info: mberr, msg, point, token, urid, number and
	 * notifystatus. A purely numeric json is taken as a bare error code. Returns false for null
	 * arguments or text that is no JSON object; fields read before a failure stay set.
	 */
	public static boolean parser(String json, BaseInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				// Checked before parsing because a transport code is no JSON. It becomes Errno and
				// Msg keeps its old value.
				if (Validator.isNumber(json)) {
					info.setErrno(json);
				} else {
					JSONObject obj = JSONObject.parseObject(json);
					// Keys are set only when present, so a reused object keeps earlier values for
					// absent keys.
					if (obj.has("mberr")) {
						info.setErrno(obj.optString("mberr"));
					}
					if (obj.has("msg")) {
						info.setMsg(obj.optString("msg"));
					}
					if (obj.has("point")) {
						info.setPoint(obj.optString("point"));
					}
					if (obj.has("token")) {
						info.setToken(obj.optString("token"));
					}
					if (obj.has("urid")) {
						info.setUrid(obj.optString("urid"));
					}
					if (obj.has("number")) {
						info.setNumber(obj.optInt("number"));
					}
					if (obj.has("notifystatus")) {
						info.setNotifystatus(obj.optInt("notifystatus"));
					}
				}
				result = true;
			} catch (Exception e) {
				// No stack trace is printed here; the caller sees only false.
				result = false;
			}
		}
		return result;
	}
}
