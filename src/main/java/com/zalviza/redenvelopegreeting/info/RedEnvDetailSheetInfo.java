/*
 * Parses the detail page of one red envelope: the sender, the bundle, the viewer's own amount, a
 * set of message texts and a page of receiver rows. Top-level keys are copied onto fields only
 * when present. Nested objects go through their own parsers (UserInfo, BundleInfo, CategoryInfo)
 * into fresh instances. Each "list" element becomes a ReceivedRedEnvelopeInfo stored through
 * setObjects, and "page" and "pages" go to the ListPageAble paging state.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RedEnvDetailSheetInfo extends ListPageAble<ReceivedRedEnvelopeInfo>  {
	private BundleInfo bundle;
	private String myamount;
	/**
	 * Filled from the "send_user" key, not "user".
	 */
	private UserInfo user;
	
	/**
	 * hint, cash_msg, next_msg and share_tip each come from the JSON key of the same name and stay
	 * null when that key is absent.
	 */
	private String hint,cash_msg,next_msg,share_tip;
	private CategoryInfo today_msg,tomorrow_msg;
	private String share_redenv_msg;
	/**
	 * True only when the JSON integer is exactly 1.
	 */
	private boolean switch_greet;
	

	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public BundleInfo getBundle() {
		return bundle;
	}
	public void setBundle(BundleInfo bundle) {
		this.bundle = bundle;
	}
	public String getMyamount() {
		return myamount;
	}
	public void setMyamount(String myamount) {
		this.myamount = myamount;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getCash_msg() {
		return cash_msg;
	}
	public void setCash_msg(String cash_msg) {
		this.cash_msg = cash_msg;
	}
	public CategoryInfo getToday_msg() {
		return today_msg;
	}
	public void setToday_msg(CategoryInfo today_msg) {
		this.today_msg = today_msg;
	}
	public CategoryInfo getTomorrow_msg() {
		return tomorrow_msg;
	}
	public void setTomorrow_msg(CategoryInfo tomorrow_msg) {
		this.tomorrow_msg = tomorrow_msg;
	}
	public String getShare_redenv_msg() {
		return share_redenv_msg;
	}
	public void setShare_redenv_msg(String share_msg) {
		this.share_redenv_msg = share_msg;
	}
	
	public boolean isSwitch_greet() {
		return switch_greet;
	}
	public void setSwitch_greet(boolean switch_greet) {
		this.switch_greet = switch_greet;
	}
	
	public String getNext_msg() {
		return next_msg;
	}
	public void setNext_msg(String next_msg) {
		this.next_msg = next_msg;
	}
	public String getShare_tip() {
		return share_tip;
	}
	public void setShare_tip(String share_tip) {
		this.share_tip = share_tip;
	}
	/**
	 * The validity check sits inside the try here, but the outcome matches the other parsers in
	 * this package. It returns false for null info, an ineffective string or any thrown exception,
	 * and true once every present key has been read. Fields set before an exception remain on
	 * info.
	 */
	public static boolean parser(String jsonStr, RedEnvDetailSheetInfo info) {
		try {
			if (Validator.isEffective(jsonStr) && info != null) {
				BaseInfo.parser(jsonStr, info);
				JSONObject jo = JSONObject.parseObject(jsonStr);
				if(jo.has("send_user")){
					UserInfo user=new UserInfo();
					UserInfo.parser(jo.getString("send_user"), user);
					info.setUser(user);
				}
				if(jo.has("bundle")){
					BundleInfo bundle = new BundleInfo();
					BundleInfo.parser(jo.getString("bundle"), bundle);
					info.setBundle(bundle);
				}
				if(jo.has("switch_greet")){
					info.setSwitch_greet(jo.optInt("switch_greet")==1);
				}
				if(jo.has("cash_msg")){
					info.setCash_msg(jo.optString("cash_msg"));
				}
				if(jo.has("next_msg")){
					info.setNext_msg(jo.optString("next_msg"));
				}
				if(jo.has("share_tip")){
					info.setShare_tip(jo.optString("share_tip"));
				}
				// today_msg and tomorrow_msg are each parsed into their own new CategoryInfo
				// instance.
				if (jo.has("today_msg")) {
					CategoryInfo categoryInfoToday = new CategoryInfo();
					CategoryInfo.parser(jo.getString("today_msg"),categoryInfoToday);
					info.setToday_msg(categoryInfoToday);
				}
				if (jo.has("tomorrow_msg")) {
					CategoryInfo categoryInfoTomorrow = new CategoryInfo();
					CategoryInfo.parser(jo.getString("tomorrow_msg"),categoryInfoTomorrow);
					info.setTomorrow_msg(categoryInfoTomorrow);
				}
				if(jo.has("share_redenv_msg")){
					info.setShare_redenv_msg(jo.optString("share_redenv_msg"));
				}
				if (jo.has("myamount"))
					info.setMyamount(jo.getString("myamount"));
				
				if (jo.has("hint"))
					info.setHint(jo.getString("hint"));

				
				if (jo.has("page"))
					info.setCurRemotePage(jo.optInt("page"));
				
				if (jo.has("pages"))
					info.setRemoteTotalPageNum(jo.optInt("pages"));
				// The array is taken in its string form and re-parsed with JSONArray.parseArray.
				// Each element goes to ReceivedRedEnvelopeInfo.parser, whose result is not
				// checked, so a rejected element still appears as an empty row. That parser
				// descends into a "redenv" sub-object when one exists, so rows can carry their
				// fields either flat or nested.
				if (jo.has("list")) {
					List<ReceivedRedEnvelopeInfo> list = new ArrayList<ReceivedRedEnvelopeInfo>();
					JSONArray jo_array = JSONArray.parseArray(jo.getString("list"));
					for (int i = 0; i < jo_array.size(); i++) {
						ReceivedRedEnvelopeInfo user = new ReceivedRedEnvelopeInfo();
						ReceivedRedEnvelopeInfo.parser(jo_array.getString(i), user);
						list.add(user);
					}
					info.setObjects(list);
				}
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return false;
	}
	
	@Override
	public void Release() {
		super.Release();
	}
}
