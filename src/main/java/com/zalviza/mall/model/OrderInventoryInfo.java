/*
 * Models one product line of an order (ids, name, price, spec, quantity, after-sale code, bonded
 * flag, optional gift, review text and score) on top of ImageAble's image handling. The static
 * parser fills an existing instance from a JSON object string, and the gift is parsed through
 * ShoppingCartGiftInfo.parser. OrderInventorySheetInfo calls this parser once for each element of
 * its "inventory" array.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class OrderInventoryInfo extends ImageAble {

	private String spid;
	private	String siid;
	private	String name;
	private	String price;
	private	String spec;
	private	int number;
	private	int aftersale;
	private	boolean dutyfree;	// 保税商品
	private	ShoppingCartGiftInfo gift;
	/**
	 * Starts at 5.0, and parser never reads a score, so it stays 5.0 unless setScore is called.
	 */
	private double score = 5.0; //商品评分
	private String content;
	
	private	AfterSaleInfo afterSaleInfo;
	public interface AfterSaleType{
		int UnApply = 0;
		int ReturnApply = 1;
		int ReturnChecking = 2;
		int ReturnSuccess = 3;
	}
	
	public String getSpid() {
		return spid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getSiid() {
		return siid;
	}
	public void setSiid(String siid) {
		this.siid = siid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	@Override
	public int getNumber() {
		return number;
	}
	@Override
	public void setNumber(int number) {
		this.number = number;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public int getAftersale() {
		return aftersale;
	}
	public void setAftersale(int aftersale) {
		this.aftersale = aftersale;
	}
	public ShoppingCartGiftInfo getGift() {
		return gift;
	}
	public void setGift(ShoppingCartGiftInfo gift) {
		this.gift = gift;
	}
	public AfterSaleInfo getAfterSaleInfo() {
		return afterSaleInfo;
	}
	public void setAfterSaleInfo(AfterSaleInfo afterSaleInfo) {
		this.afterSaleInfo = afterSaleInfo;
	}
	
	public boolean isdutyfree() {
		return dutyfree;
	}
	public void setdutyfree(boolean dutyfree) {
		this.dutyfree = dutyfree;
	}
	/**
	 * A null or non-effective value is replaced by "好评" and written back to the field, so after
	 * the first call the field itself holds that default.
	 */
	public String getContent() {
		if(!Validator.isEffective(content)){
			content = "好评";
		}
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	
	/**
	 * Clears ImageAble's state first, then releases the after-sale info and nulls it, so a second
	 * call skips that branch.
	 */
	@Override
	public void Release() {
		super.Release();
		if(afterSaleInfo != null){
			afterSaleInfo.Release();
			afterSaleInfo = null;
		}
	}
	/**
	 * 订单商品详情
	 * @param jsonString
	 * @param data
	 * @return
	 */
	public static boolean parser(String jsonString,OrderInventoryInfo data){
		boolean result = true;
		// Returns false before parsing when the string fails Validator.isEffective or there is no
		// target object to fill.
		if(!Validator.isEffective(jsonString)||data==null)
			return false;
		
		try{
			JSONObject jb = JSONObject.parseObject(jsonString);
			// Every key is guarded by has, so a missing key leaves the field's current value, and
			// parsing can overlay new data onto an already filled object.
			if(jb.has("spid"))
				data.setSpid(jb.optString("spid")); //商品编号
			
			if (jb.has("siid"))
				data.setSiid(jb.optString("siid")); //商品标识
			
			if(jb.has("name"))
				data.setName(jb.optString("name")); //商品名称
			
			if(jb.has("price"))
				data.setPrice(jb.optString("price"));
			
			if(jb.has("number"))
				data.setNumber(jb.optInt("number")); //商品数量
			
			if(jb.has("spec"))
				data.setSpec(jb.optString("spec")); // 商品规格
			
			if(jb.has("imgurl"))
				data.setImageUrl(jb.optString("imgurl"), 0, false); //商品图片
			
			if(jb.has("aftersale"))
				data.setAftersale(jb.optInt("aftersale")); 
			
			// The flag arrives as an int and any nonzero value means bonded: 1 gives true, 0 gives
			// false, 2 also gives true.
			if(jb.has("dutyfree")){
				int tax = jb.optInt("dutyfree");
				data.setdutyfree(tax == 0 ? false : true); // 是否为保税商品 1,是，0，否
			}
			// The nested parser's boolean result is ignored, so the gift is attached even when its
			// own parse reports failure.
			if(jb.has("gift")){
				ShoppingCartGiftInfo gift = new ShoppingCartGiftInfo();
				ShoppingCartGiftInfo.parser(jb.optString("gift"), gift);
				data.setGift(gift);
			}
			
		}catch(Exception e){
			// Fields set before the exception keep their new values; only the return value signals
			// the failure.
			result = false;
			e.printStackTrace();
		}
	
		return result;
	}
}
