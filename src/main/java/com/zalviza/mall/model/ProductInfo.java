/*
 * Holds one mall product as shown in lists and the shopping cart. It is filled from a JSON
 * response by parser and passed between Android components as a Parcelable. Parsing fills the
 * inventory list first and then the filter groups, marking each filter that some inventory
 * references as selectable; initFilterGroupList then marks the filters named by the first
 * inventory as selected. The derived values (price, stock, min and max counts, and the spec text
 * from getType) read only the first inventory. setBuyCount writes the count both to this object
 * and into an inventory, so the inventory list has to be set before the count.
 */
package com.zalviza.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.found.model.FilterInfo;
import com.zalviza.found.model.MallInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo extends ImageAble {
	String id;
	String name;
	String flag;
	String sold;
	double score;
	int comments;
	/**
	 * Spec groups whose FilterInfo entries get their canSel and sel flags during parsing.
	 */
	List<FilterGroupInfo> filterGroupList;
	/**
	 * One entry per stock unit; index 0 drives price, stock, limits and the default spec text.
	 */
	List<InventoryInfo> inventoryList;
	private MallInfo mall;
	private String pType; // 商品类型
	private boolean isNotify; // 是否到货通知
	/**
	 * Cart selection flag; it is written to a Parcel as "1" or "0".
	 */
	boolean isSel;
	int buyCount;
	/**
	 * Starts empty and is filled by getType, which returns it unchanged once it holds text.
	 */
	private String type = ""; // 购物车的规格属性
	
	ShoppingCartGiftInfo shoppingCartGiftInfo;
	
	private String msMsg; 
	private String cgMsg;
	
	private boolean dutyfree;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public List<FilterGroupInfo> getFilterGroupList() {
		return filterGroupList;
	}
	
	
	
	/**
	 * For each filter group, marks as selected the first filter whose id equals one of the first
	 * inventory's vids. One vid can match in several groups because only the inner search breaks.
	 * Returns early when either list is null or empty. Any exception is printed and stops the
	 * marking, and marks already made stay in place.
	 */
	public void initFilterGroupList(){
		try {
			if(filterGroupList == null || filterGroupList.size() == 0 || inventoryList == null || inventoryList.size() == 0){
	    		return;
	    	}
	    	
	    	InventoryInfo invent = inventoryList.get(0);
	    	
	    	if(invent != null){
	    		List<String> vids = invent.getVid();
	    		
	    		if(vids != null && vids.size() != 0){
	    			for (String vid : vids) {
	    				if(Validator.isEffective(vid)){
	    					for(int i = 0; i < filterGroupList.size(); i++){
	    	    				FilterGroupInfo group = filterGroupList.get(i);
	    	    				List<FilterInfo> filterList = group.getFilterList();
	    				    	   
	    	    			    for(int j = 0; j < filterList.size(); j++){
	    	    				   FilterInfo filter = filterList.get(j);
	    	    				   
	    	    				   if(vid.equals(filter.getId())){
	    	    					   filter.setSel(true);
	    	    					   break;
	    	    				   }
	    				    }
	    				}
	    				}
	    			}
	    		}
	    	}
	    	
	    	
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFilterGroupList(List<FilterGroupInfo> filterGroupList) {
		this.filterGroupList = filterGroupList;
	}

	public List<InventoryInfo> getInventoryList() {
		return inventoryList;
	}

	public void setInventoryList(List<InventoryInfo> inventoryList) {
		this.inventoryList = inventoryList;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public int getBuyCount() {
		return buyCount;
	}
	
	public boolean isNotify() {
		return isNotify;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	/**
	 * Stores the count and pushes it to the first selected inventory, or to the first inventory
	 * when none is selected. For example, with inventories [A unselected, B selected] and a count
	 * of 3, only B gets 3. With a null or empty list only the field changes.
	 */
	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
		List<InventoryInfo> list = getInventoryList();
		if (list != null) {
			boolean hasSel = false;
			for (int i = 0; i < list.size(); i++) {
				InventoryInfo inventory = list.get(i);
				if (inventory.isSel()) {
					hasSel = true;
					list.get(i).setBuyNumber(buyCount);
					break;
				}
			}
			if (!hasSel && list.size()>0) {
				list.get(0).setBuyNumber(buyCount);
			}
		}
	}
	
	public void setSelected(boolean isSel){
		this.isSel = isSel;
	}
	
	public boolean isSelected(){
		return isSel;
	}
	
	/**
	 * Always returns a new list holding the selected inventories in list order; it is empty when
	 * inventoryList is null.
	 */
	public List<InventoryInfo> getSelectedInventory(){
		List<InventoryInfo> list = new ArrayList<InventoryInfo>();
		if(inventoryList != null){
			for(int i = 0; i < inventoryList.size(); i++){
				if(inventoryList.get(i).isSel()){
					list.add(inventoryList.get(i));
				}
			}
			return list;
		}
		return list;
	}
	
	/**
	 * Uses only the first inventory's current price, and returns an empty string when there are no
	 * inventories or that price is null.
	 */
	public String getPrice(){
		String price = "";
		if(inventoryList!=null&&inventoryList.size()!=0){
			InventoryInfo inventory = inventoryList.get(0);
			PriceInfo nowPrice = inventory.getNowPrice();
			price = nowPrice==null?"":nowPrice.getPrice();
		}
		return price;
	}

	public MallInfo getMall() {
		return mall;
	}

	public void setMall(MallInfo mall) {
		this.mall = mall;
	}

	public String getMsMsg() {
		return msMsg;
	}

	public void setMsMsg(String msMsg) {
		this.msMsg = msMsg;
	}

	public String getCgMsg() {
		return cgMsg;
	}

	public void setCgMsg(String cgMsg) {
		this.cgMsg = cgMsg;
	}

	public ShoppingCartGiftInfo getGiftInfo(){
		return shoppingCartGiftInfo;
	}
	
	public void setGiftInfo(ShoppingCartGiftInfo shoppingCartGiftInfo){
		this.shoppingCartGiftInfo = shoppingCartGiftInfo;
	}
	
	public boolean isdutyfree() {
		return dutyfree;
	}

	public void setdutyfree(boolean dutyfree) {
		this.dutyfree = dutyfree;
	}
	
	/**
	 * Releases each child group and inventory before clearing and nulling its list, so both list
	 * getters return null afterwards.
	 */
	@Override
	public void Release() {
		super.Release();
		if (filterGroupList != null){
			for (FilterGroupInfo _filterGroupInfo : filterGroupList) {
				_filterGroupInfo.Release();
			}
			filterGroupList.clear();
			filterGroupList = null;
		}
		if (inventoryList != null){
			for (InventoryInfo _inventoryInfo : inventoryList) {
				_inventoryInfo.Release();
			}
			inventoryList.clear();
			inventoryList = null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eight strings, then score, filter groups, inventories and buy count, and
	 * createFromParcel reads them in exactly this order. Mall, pType, the notify flag, the cached
	 * type, gift, msMsg, cgMsg and dutyfree are not written, so they come back with their
	 * defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strs = new String[8];
		Strs[0] = getId();
		Strs[1] = getName();
		Strs[2] = getFlag();
		Strs[3] = getSold();
		Strs[4] = "" + getComments();
		Strs[5] = isSelected() ? "1" : "0";
		Strs[6] = getImageUrl();
		Strs[7] = "" + getScaleType();
		dest.writeStringArray(Strs);
		
		dest.writeDouble(getScore());
		dest.writeTypedList(getFilterGroupList());
		dest.writeTypedList(getInventoryList());
		dest.writeInt(getBuyCount());
	}
	
	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {

		// Reads the fields in writeToParcel's order; the image gets its scale type parsed from the
		// string at index 7.
		@Override
		public ProductInfo createFromParcel(Parcel source) {
			ProductInfo product = new ProductInfo();

			String[] Strs = new String[8];
			source.readStringArray(Strs);
			product.setId(Strs[0]);
			product.setName(Strs[1]);
			product.setFlag(Strs[2]);
			product.setSold(Strs[3]);
			product.setComments(DataConverter.parseInt(Strs[4]));
			product.setSelected(Strs[5].equals("1") ? true : false);
			product.setImageUrl(Strs[6],
					DataConverter.parseInt(Strs[7]), false);

			product.setScore(source.readDouble());
			List<FilterGroupInfo> filts = new ArrayList<FilterGroupInfo>();
			source.readTypedList(filts, FilterGroupInfo.CREATOR);
			product.setFilterGroupList(filts);

			List<InventoryInfo> invs = new ArrayList<InventoryInfo>();
			source.readTypedList(invs, InventoryInfo.CREATOR);
			product.setInventoryList(invs);

			// The buy count is applied after the inventory list is set so that setBuyCount can
			// copy it into the selected or first inventory.
			try {
				int buyNum = source.readInt();
				product.setBuyCount(buyNum);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return product;
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};
	
	/**
	 * The inner parser's boolean is not checked, so this sets the mall and returns true whenever
	 * the input passes Validator.isEffective and object is non-null.
	 */
	public static boolean parser(String resources, ProductInfo object, MallInfo mall){
		boolean ret = false;

    	if(Validator.isEffective(resources) && object != null){
    		try{
    			parser(resources,object);
    			object.setMall(mall);
    			ret = true;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return ret;
	}

	/**
	 * Product data may sit at the top level, inside "item", or inside "item"."product". For
	 * example, {"notify":true,"item":{"number":2,"product":{"spid":"p1"}}} sets notify, a buy
	 * count of 2 and id p1. On an exception it prints it and returns false, but fields already set
	 * on object stay set.
	 */
	public static boolean parser(String resources, ProductInfo object){
		boolean ret = false;

    	if(Validator.isEffective(resources) && object != null){
    		try{
    			JSONObject _jsonObject = JSONObject.parseObject(resources);
    			if(_jsonObject.has("notify")){
    				object.setNotify(_jsonObject.optBoolean("notify"));
    			}
    			// From here on, keys are looked up inside "item" when it exists, otherwise in the
    			// outer object.
    			if(_jsonObject.has("item")){
    				_jsonObject = _jsonObject.getJSONObject("item");
    			}
    			
    			if(_jsonObject.has("inventory")){
    				JSONArray _jsonArray = _jsonObject.getJSONArray("inventory");
    		    	List<InventoryInfo> list = new ArrayList<InventoryInfo>();
    		    	for(int i = 0; i < _jsonArray.size(); i++){
    		    		InventoryInfo inventory = new InventoryInfo();
    		    		InventoryInfo.parser(_jsonArray.getString(i), inventory);
    		    		// Each inventory's notify flag comes from the current object's "notify"
    		    		// read as an int, so only the value 1 counts.
    		    		inventory.setNotify(_jsonObject.optInt("notify") == 1);
    		    		list.add(inventory);
    		    	}
    		    	object.setInventoryList(list);
    		    	// Defaults the buy count to the first inventory's minimum. An empty array
    		    	// throws here, and the empty catch leaves the count unchanged.
    		    	try{
    		    		object.setBuyCount(list.get(0).getMinnum());
    		    	}catch(Exception e){}
    			}
    			if(_jsonObject.has("number")){
    				object.setBuyCount(_jsonObject.optInt("number"));
    			}
    			if(_jsonObject.has("selected")){
    				// A value of 0 deselects; any other value selects only when the first
    				// inventory has stock above 0.
    				object.setSelected(_jsonObject.optInt("selected") == 0 ? false :(object.getInventoryNum()>0?true:false));
				}
    			if (_jsonObject.has("gift")) {
    				ShoppingCartGiftInfo giftInfo = new ShoppingCartGiftInfo();
    				ShoppingCartGiftInfo.parser(_jsonObject.optString("gift"), giftInfo);
    				object.setGiftInfo(giftInfo);
				}
    			
    			// The fields below come from "product" when it is present, while inventory,
    			// number, selected and gift were read one level up.
    			if(_jsonObject.has("product")){
    				_jsonObject = _jsonObject.getJSONObject("product");
    			}
    			
    			
    			if(_jsonObject.has("spid")){
    				object.setId(_jsonObject.optString("spid"));
    			}
    			if(_jsonObject.has("thumbnail")){
    				object.setImageUrl(_jsonObject.optString("thumbnail"), 1, false);
    			}
    			if(_jsonObject.has("name")){
    				object.setName(_jsonObject.optString("name"));
    			}
    			if(_jsonObject.has("flag")){
    				object.setFlag(_jsonObject.optString("flag"));
    			}
    			if(_jsonObject.has("score")){
    				object.setScore(_jsonObject.optDouble("score"));
    			}
    			if(_jsonObject.has("sold")){
    				object.setSold(_jsonObject.optString("sold"));
    			}
    			if(_jsonObject.has("comments")){
    				object.setComments(_jsonObject.optInt("comments"));
    			}
    			if(_jsonObject.has("msmsg")){
    				object.setMsMsg(_jsonObject.optString("msmsg"));
    			}
    			if(_jsonObject.has("cgmsg")){
    				object.setCgMsg(_jsonObject.optString("cgmsg"));
    			}
    			
    			if(_jsonObject.has("dutyfree")){
    				object.setdutyfree(_jsonObject.optInt("dutyfree") == 0 ? false : true);
    			}
    			
    			// Inventories must already be parsed here, since a filter becomes selectable when
    			// its id appears in any inventory's vid list; the search stops at the first
    			// inventory that holds it. Without an inventory key, allInven is null and no
    			// filter is marked.
    			if(_jsonObject.has("filter")){
    		    	JSONArray _jsonArray = _jsonObject.getJSONArray("filter");
    		    	List<FilterGroupInfo> list = new ArrayList<FilterGroupInfo>();
    		    	List<FilterInfo> allfilters = new ArrayList<FilterInfo>();
    		    	for(int i = 0; i < _jsonArray.size(); i++){
    		    		FilterGroupInfo group = new FilterGroupInfo();
    		    		FilterGroupInfo.parser(_jsonArray.getString(i), group);
    		    		list.add(group);
    		    		allfilters.addAll(group.getFilterList());
    		    	}
    		    	object.setFilterGroupList(list);
    		    	
    		    	
    		    	List<InventoryInfo> allInven = object.getInventoryList();
    		    	
    		    	if(list != null && allInven != null){
    		    		for (int i = 0; i < allfilters.size();i++) {
							FilterInfo filter = allfilters.get(i); 
							for (int j = 0; j < allInven.size(); j++) {
								List<String> innerVids = allInven.get(j).getVid();
								boolean haveInven = false;
								for (int k = 0; k < innerVids.size(); k++) {
									if (filter.getId().equals(innerVids.get(k))) {
										filter.setCanSel(true);
										haveInven = true;
										break;
									}
								}
								if (haveInven) {
									break;
								}
							}
						}
    		    	}
    		    	
    			}
    			
    			if(_jsonObject.has("ptype")){
    				object.setpType(_jsonObject.optString("ptype"));
    			}
    			
                // Runs after both lists are final so that the first inventory's vids select their
                // filters.
                object.initFilterGroupList();
    			ret = true;
    			
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return ret;
    }
	
	/**
	 * Stock of the first inventory, or 0 when there are none.
	 */
	public int getInventoryNum(){
		int ret = 0;
		if(inventoryList!=null && inventoryList.size()!=0){
			ret = inventoryList.get(0).getInventory();
		}
		return ret;
	}
	
	/**
	 * Minimum count from the first inventory, or 1 when there are none; getMaxnum follows the same
	 * rule.
	 */
	public int getMinnum(){
		int ret = 1;
		if(inventoryList!=null && inventoryList.size()!=0){
			ret = inventoryList.get(0).getMinnum();
		}
		return ret;
	}
	
	public int getMaxnum(){
		int ret = 1;
		if(inventoryList!=null && inventoryList.size()!=0){
			ret = inventoryList.get(0).getMaxnum();
		}
		return ret;
	}
	
	/**
	 * Returns type when it passes Validator.isEffective. Otherwise it appends, for each of the
	 * first inventory's vids, the name of every matching filter in every group, each followed by a
	 * space. For example, vids ["v1","v2"] matching filters named Red and XL give "Red XL ", which
	 * later calls return as is. If nothing matches, type stays empty and is rebuilt on the next
	 * call.
	 */
	public String getType(){
		if (Validator.isEffective(type)) {
			return type;
		}else if (inventoryList!=null&&inventoryList.size()!=0) {
			InventoryInfo Inv = inventoryList.get(0);
			if (Inv != null) {
				List<String> Vids = Inv.getVid();
				if (Vids != null&&Vids.size()>0&&filterGroupList != null&&filterGroupList.size()>0) {
					for (String vid : Vids) {
						if (Validator.isEffective(vid)) {
							for (FilterGroupInfo fg : filterGroupList) {
								List<FilterInfo> fis = fg.getFilterList();
								if (fis!=null&&fis.size()>0) {
									for (FilterInfo fi : fis) {
										if (vid.equals(fi.getId())) {
											type += fi.getName()+" ";
										}
									}
								}
							}
						}
					}
				}
				return type;
			}else {
				return type;
			}
		}else {
			return type;
		}
	}
}
