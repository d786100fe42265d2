/*
 * Holds one voucher's fields, fills them from a JSON string and carries some of them across an
 * Android Parcel. The static parser first hands the content to the base parser. It then copies
 * each recognised key onto the given object and recurses into a nested voucher object, so both
 * levels land on one instance. writeToParcel and CREATOR must stay in step: a string array of
 * three entries, then one double.
 */
package com.zalviza.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;

public class VoucherInfo extends ImageAble implements Parcelable {
	/**
	 * Set only through setSelected; neither parser nor the parcel carries it, so a rebuilt voucher
	 * starts unselected.
	 */
	private boolean selected= false;
	private String svlId;
	private String tip;
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getSvlId() {
		return svlId;
	}
	public void setSvlId(String svlId) {
		this.svlId = svlId;
	}
	private String code;
	private double price;
	private String term;
	private String condition;
	private String status;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Fills info from the JSON content; a nested "voucher" object is parsed into the same info.
	 */
	public static boolean parser(String content,VoucherInfo info){
		boolean tf=false;
		// Null or empty content, or a null target, returns false without touching info.
		if(content != null && !"".equals(content) && info != null){
			try {
				BaseInfo.parser(content, info);
				JSONObject json=JSONObject.parseObject(content);
				if(json.has("svlid")){
					info.setSvlId(json.optString("svlid"));
				}
				if(json.has("code")){
					info.setCode(json.optString("code"));
				}
				if(json.has("term")){
					info.setTerm(json.optString("term"));
				}
				if(json.has("price")){
					info.setPrice(json.optDouble("price"));
				}
				if(json.has("condition")){
					info.setCondition(json.optString("condition"));
				}
				if(json.has("status")){
					info.setStatus(json.optString("status"));
				}
				if(json.has("tip")){
					info.setTip(json.optString("tip"));
				}
				// Outer keys are applied before this recursion, so a key repeated inside voucher
				// overwrites the outer value; the nested call's own result is ignored.
				if(json.has("voucher")){
					String vstr=json.optString("voucher");
					parser(vstr, info);
				}
				// Reached only when nothing threw; an exception leaves already-set fields in place
				// and returns false.
				tf=true;
			} catch ( Exception e) {
			}
		}
		
		return tf;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Creator<VoucherInfo> CREATOR = new Creator<VoucherInfo>(){

		@Override
		public VoucherInfo createFromParcel(Parcel source) {
			VoucherInfo v=new VoucherInfo();
			// The length must stay 3 to match the array written in writeToParcel; term, condition,
			// status and selected are not carried and stay at their defaults.
			String[] Strdata = new String[3];
			source.readStringArray(Strdata);
			v.setSvlId(Strdata[0]);
			v.setCode(Strdata[1]);
			v.setTip(Strdata[2]);

			try {
				v.setPrice(source.readDouble());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		@Override
		public VoucherInfo[] newArray(int size) {
			return new VoucherInfo[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = { svlId,code,tip };
		dest.writeStringArray(Strdata);
		dest.writeDouble(price);
	}
}
