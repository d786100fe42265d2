/*
 * Reads client setup data: a user id, an account, and an IM account id and password, after
 * BaseInfo.parser fills the common fields.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

public class ClientNeedSetInfo extends BaseInfo {

	private String urid;
	private String account;
	private String impsd;
	private String imAccount;

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getImAccount() {
		return imAccount;
	}

	public void setImAccount(String imAccount) {
		this.imAccount = imAccount;
	}

	public String getImPsd() {
		return impsd;
	}

	public void setImPsd(String impsd) {
		this.impsd = impsd;
	}

	/**
	 * Returns true only when every step finishes without an exception, and false for a json value
	 * that Validator.isEffective rejects or a null info.
	 */
	public static boolean parser(String json, ClientNeedSetInfo info) {
		boolean res = false;
		if (Validator.isEffective(json) && null != info) {
			try {
				BaseInfo.parser(json, info);
				JSONObject jo = JSONObject.parseObject(json);
				// Descends into cns and then into imuser when those keys exist, so urid and
				// account come from cns and imid and passwd from imuser. For example,
				// {"cns":{"urid":"u","imuser":{"imid":"i"}}} yields urid u and IM account i.
				if (jo.has("cns")) {
					jo = jo.getJSONObject("cns");
				}

				if (jo.has("urid")) {
					info.setUrid(jo.optString("urid"));
				}
				if (jo.has("account")) {
					info.setAccount(jo.optString("account"));
				}

				if (jo.has("imuser")) {
					jo = jo.getJSONObject("imuser");
				}

				if (jo.has("imid")) {
					info.setImAccount(jo.optString("imid"));
				}

				if (jo.has("passwd")) {
					info.setImPsd(jo.optString("passwd"));
				}

				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return res;
	}

}
