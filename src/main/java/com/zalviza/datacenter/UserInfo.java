/*
 * Broad user value object on top of UserDetailInfo that gathers fields from several kinds of
 * server response (friend state, chat content, city, login token, invoice, medals) and converts
 * them to and from JSON. parser fills an existing instance: first through BaseInfo.parser, then
 * from a few top-level keys, then it descends into a nested "user" and then "waiter" object for
 * everything else. toJsonStr writes a smaller subset back under keys parser reads. Release adds
 * freeing of the avatar, cover and medal images to the parent's cleanup, and the avatar falls back
 * to the object itself so getAvatar never returns null.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.mall.model.InvoiceInfo;
import com.zalviza.user.model.MedalInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends UserDetailInfo{
	/**
	 * 用户VO
	 *
	 */
	public interface BabyType{
		static final int Born = 1;
		static final int UnBorn = 2;
		static final int NewBaby = -1;
	}
	public interface FriendType{
		static final int NotFriend = 0;
		static final int IsFriend = 1;
		static final int WaitAnswer = 2;
		static final int WaitIAgree = 3;
	}
	
	
	int type;
	String lubid;
	String parentId;
	String time;
	ImageAble cover;
	
	//鲜花
	String candle;
	
	boolean isModify;
	//baby
	String idCardNum;
	int expression;
	
	/**
	 * Holds the raw integer of the "isfriend" key; the nested value overrides the top-level one
	 * during parsing.
	 */
	int friendType;
	//ChatContent
	String content;
	//SycnNewsPushInfo
	boolean HasImg;
	//AlbumBaseInfo
	ImageAble avatar;
	String cityName;
	/**
	 * Starts empty, so getCityId returns "" rather than null until a city id is parsed or set.
	 */
	String cityId = "";
	//LoginInfo
	String msg;
	String TAG = "UserInfo";
	String Age;
	// 服务器时间
	String serverDate;
	// 登录 token
	String token;
	// 赠送的礼包
	String gift;
	String defaultAddress;
	// 发票信息
	InvoiceInfo invoice;
	
	private boolean isStangerRead;
	private boolean isBadget;
	
	List<MedalInfo> medalList;//用户的奖章列表
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLubid() {
		return lubid;
	}
	public void setLubid(String lubid) {
		this.lubid = lubid;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public ImageAble getCover(){
		return cover;
	}
	public void setCover(ImageAble cover){
		this.cover = cover;
	}
	public boolean isModify(){
		return isModify;
	}
	public void setModify(boolean isModify){
		this.isModify = isModify;
	}
	public String getIdCardNum() {
		return idCardNum;
	}
	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTime(){
		return time;
	}
	public void setTime(String time){
		this.time = time;
	}
	public boolean isHasImg() {
		return HasImg;
	}
	public void setHasImg(boolean hasImg) {
		HasImg = hasImg;
	}
	public int getFriendType() {
		return friendType;
	}
	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	/**
	 * Lazily falls back to this object, which is itself an ImageAble, so callers always get a
	 * non-null image holder.
	 */
	public ImageAble getAvatar() {
		if(avatar == null)
			avatar = this;
		return avatar;
	}
	/**
	 * Copies the new avatar's URL into this object's own image only when the current one is not
	 * effective per Validator, so an existing image is kept. A null avatar just clears the field,
	 * and getAvatar then returns this object.
	 */
	public void setAvatar(ImageAble avatar) {
		if(avatar != null && !Validator.isEffective(getImageUrl()))
			setImageUrl(avatar.getImageUrl(), 1,true);
		this.avatar = avatar;
	}

	public String getCandle() {
		return candle;
	}
	public void setCandle(String candle) {
		this.candle = candle;
	}
	
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String city) {
		this.cityId = city;
	}       
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getTAG() {
		return TAG;
	}
	public void setTAG(String tAG) {
		TAG = tAG;
	}
	
	public String getServerDate() {
		return serverDate;
	}
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	} 
	public String getDefaultAddress() {
		return defaultAddress;
	}
	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	} 
	public InvoiceInfo getInvoice() {
		return invoice;
	}
	public void setInvoice(InvoiceInfo invoice) {
		this.invoice = invoice;
	}
	public String getGift() {
		return gift;
	}
	public void setGift(String gift) {
		this.gift = gift;
	}
	
	public int getExpression() {
		return expression;
	}
	public void setExpression(int expression) {
		this.expression = expression;
	} 
	public List<MedalInfo> getMedalList() {
		return medalList;
	}
	public void setMedalList(List<MedalInfo> medalList) {
		this.medalList = medalList;
	}
	
	public boolean isStangerRead() {
		return isStangerRead;
	}
	public void setStangerRead(boolean isStangerRead) {
		this.isStangerRead = isStangerRead;
	}
	public boolean isBadget() {
		return isBadget;
	}
	public void setBadget(boolean isBadget) {
		this.isBadget = isBadget;
	}

	@Override
	public void Release() {
		super.Release();
		// The avatar is skipped when it is this object, since super.Release has already handled it
		// and calling Release on it would recurse.
		if(avatar != null && avatar != this)
			avatar.Release();
		if(cover != null)
			cover.Release();
		if(medalList!=null){
			for(MedalInfo info:medalList){
				info.Release();
			}
			// Clearing and nulling the list after releasing each medal makes a second Release call
			// skip this block.
			medalList.clear();
			medalList = null;
		}
		
	}
	/**
	 * Returns false on a null argument or on any exception, in which case the instance may be
	 * partly filled. Later keys overwrite earlier ones: for example urid "1" and uaid "3" leave
	 * the user id as "3"; ciid beats ctid, account beats phone, and region beats city for the city
	 * name.
	 */
	public static boolean parser(String json, UserInfo  info)
	{
		if (json == null || info == null)
			return false;

		try {
			BaseInfo.parser(json, info);
			
			// Error, message, id card and friend state are read here, before obj may be replaced
			// by a nested object.
			JSONObject obj = JSONObject.parseObject(json);
			if(obj.has("mberr")){
				String err = obj.optString("mberr");
				info.setErrno(err);
			}
			if(obj.has("msg")){
				info.setMsg(obj.optString("msg"));
			}
			if(obj.has("idcard")){
				info.setIdCardNum(obj.optString("idcard"));
			}
			if(obj.has("isfriend")){
				info.setFriendType(obj.optInt("isfriend"));
			}
			
			// The descent is cumulative: {"user":{"waiter":{...}}} ends with obj pointing at the
			// inner waiter object, and all later keys are looked up there.
			if(obj.has("user")){
				obj = obj.getJSONObject("user");
			}
			
			if(obj.has("waiter")){
				obj = obj.getJSONObject("waiter");
			}
			
			if(obj.has("point")){
				info.setPoint(obj.optString("point"));
			}
			if(obj.has("gift")){
				info.setGift(obj.optString("gift"));
			}
			if(obj.has("expression")){
				info.setExpression(obj.optInt("expression"));
			}
			if(obj.has("medal")){
				JSONArray array = obj.getJSONArray("medal");
				List<MedalInfo> medalList = new ArrayList<MedalInfo>();
				MedalInfo item;
				for(int i=0;i<array.size();i++){
					item = new MedalInfo();
					MedalInfo.parser(array.getString(i),item);
					medalList.add(item);
				}
				info.setMedalList(medalList);
			}
			
			if(obj.has("token")){
				info.setToken(obj.optString("token"));
			}
			
			if(obj.has("urid")){
				info.setUserId(obj.optString("urid"));
			}
			
			if(obj.has("ubid")){
				info.setUserId(obj.optString("ubid"));
			}
			if(obj.has("uaid")){
				info.setUserId(obj.optString("uaid"));
			}
			if(obj.has("date")){
				info.setServerDate(obj.optString("date"));
			}
			if(obj.has("ctid")){
				info.setCityId(obj.optString("ctid"));
			}
			if(obj.has("ciid")){
				info.setCityId(obj.optString("ciid"));
			}
			
			if(obj.has("name")){
				info.setName(obj.optString("name"));
			}
			
			if(obj.has("sign")){
				info.setSigh(obj.optString("sign"));
			}
			
			if(obj.has("city")){
				info.setCityName(obj.optString("city"));
			}
			
			// The avatar URL becomes this object's own image with index 1 only when no "img" key
			// exists, because the "img" block below sets it with index 0.
			if(obj.has("avatar")){
				ImageAble avatar = new ImageAble();
				avatar.setImageUrl(obj.optString("avatar"), 1,true);
				info.setAvatar(avatar);
				if(!obj.has("img"))
					info.setImageUrl(obj.optString("avatar"), 1,true);
			}
			
			// "img" sets both this object's image and a cover; a "cover" key, checked afterwards,
			// replaces that cover.
			if(obj.has("img")){
				info.setImageUrl(obj.optString("img"),0, true);
				ImageAble cover = new ImageAble();
				cover.setImageUrl(obj.optString("img"), 0, true);
				info.setCover(cover);
			}
			if(obj.has("cover")){
				ImageAble cover = new ImageAble();
				cover.setImageUrl(obj.optString("cover"), 0, true);
				info.setCover(cover);
			}
			
			if(obj.has("level"))
				info.setLevel(obj.optString("level"));
			
			if(obj.has("candle"))
				info.setCandle(obj.optString("candle"));
			
			if(obj.has("age"))
				info.setAge(obj.optString("age"));
			
			if(obj.has("birthday"))
				info.setBirthday(obj.optString("birthday"));
			
			if(obj.has("sex"))
				info.setGender(obj.optInt("sex"));
			
			if(obj.has("isfriend"))
				info.setFriendType(obj.optInt("isfriend"));
			
			if(obj.has("hasimg"))
				info.setHasImg(obj.optBoolean("hasimg"));

			if(obj.has("time"))
				info.setTime(obj.optString("time"));
			
			if(obj.has("content"))
				info.setContent(obj.optString("content"));
			
			if(obj.has("phone"))
				info.setPhone(obj.optString("phone"));
			
			if(obj.has("account"))
				info.setPhone(obj.optString("account"));
			
			if(obj.has("address"))
				info.setAddress(obj.optString("address"));
			
			if(obj.has("region"))
				info.setRegion(obj.optString("region"));
			
			if(obj.has("default"))
				info.setDefaultAddress(obj.optString("default"));
			// Only type and title are read; a missing sub-key leaves the InvoiceInfo default.
			if(obj.has("invoice")){
				InvoiceInfo invoice = new InvoiceInfo();
				JSONObject inObj = obj.getJSONObject("invoice");
				if(inObj.has("type")){
					invoice.setType(inObj.optInt("type"));
				}
				if(inObj.has("title")){
					invoice.setTitle(inObj.optString("title"));
				}
				info.setInvoice(invoice);
			}
			
			if(obj.has("default"))
				info.setDefaultAddress(obj.optString("default"));
			
			// Only the value 1 turns the setting on; any other number turns it off.
			if(obj.has("strangerset")){
				int strangerset = obj.optInt("strangerset");
				info.setStangerRead(strangerset == 1);
			}
			
			if(obj.has("badgeset")){
				int badgeset = obj.optInt("badgeset");
				info.setBadget(badgeset == 1);
			}
			
			if(obj.has("region")){
				info.setCityName(obj.optString("region"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Returns "" for a null argument or when building the JSON throws.
	 */
	public static String toJsonStr(UserInfo info)
	{
		String jsonStr = "";
		if (info == null)
			return jsonStr;
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("urid",info.getUserId());
			obj.put("name",info.getName());
			// getAvatar falls back to this object, so the "avatar" key carries this object's own
			// image URL when no separate avatar is set.
			ImageAble avatar = info.getAvatar();
			if(avatar != null)
				obj.put("avatar",avatar.getImageUrl());
			else
				obj.put("avatar",info.getImageUrl());
			obj.put("sign",info.getSigh());
			obj.put("city",info.getCityName());
			obj.put("level",info.getLevel());
			obj.put("phone",info.getPhone());
			// Region is written from the city name, matching parser, which copies "region" into
			// the city name.
			obj.put("region",info.getCityName());
			jsonStr =  obj.toJSONString();
		} catch (Exception e) {
			e.toString();
		}
		return jsonStr;
	}
	/**
	 * The password is shown as six asterisks or as null, never as its value; avatar and cover are
	 * printed through their own toString.
	 */
	public String toStringLog(){
		return " parentId : " + getParentId()+ "\n" +
				  " urid : " + getUserId()+ "\n" +
				  " lubid : " + getLubid()+ "\n" +
				  " name : " + getName()+ "\n" +
				  " age : " + getAge()+ "\n" +
				  " sex : " + getGender()+ "\n" +
				  " ctid : " + getCityId()+ "\n" +
				  " cityName : " + getCityName()+ "\n" +
				  " address : " + getAddress()+ "\n" +
				  " level : " + getLevel()+ "\n" +
				  " accountid : " + getAccountId()+ "\n" +
				  " avatar : " + getAvatar()+ "\n" +
				  " birthday : " + getBirthdayStr()+ "\n" +
				  " candle : " + getCandle()+ "\n" +
				  " content : " + getContent()+ "\n" +
				  " cover : " + getCover()+ "\n" +
				  " curScore : " + getCurScore()+ "\n" +
				  " defaultAddress : " + getDefaultAddress()+ "\n" +
				  " expresion : " + getExpression()+ "\n" +
				  " phone : " + getPhone()+ "\n" +
				  " pwd : " + (getPassword() == null ? null : "******")+ "\n" +
				  " point : " + getPoint()+ "\n" +
				  " sign : " + getSigh()+ "\n" +
				  " time : " + getTime()+ "\n" +
				  " type : " + getType()+ "\n" +
				  " isCurUser : " + isCurUser();
	}
	/**
	 * Not filled by parser; it only changes through setCurUser.
	 */
	private boolean isCurUser;
	public boolean isCurUser() {
		return isCurUser;
	}
	public void setCurUser(boolean isCurUser) {
		this.isCurUser = isCurUser;
	}
	
}
