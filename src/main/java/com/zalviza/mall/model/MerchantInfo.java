/*
 * Holds one merchant's part of an order: the merchant identity, delivery and promotion text,
 * freight, count and amount strings, and the product list, all filled from JSON by the static
 * parser. The selection helpers walk the product list. selectAll and isAllSelected skip products
 * whose inventory number is zero or below, while getBuyCount and getStoreAmount add up only the
 * selected products. getChildInfos and getSize expose the products as children. Release releases
 * each product and then drops the list, so afterwards every list-based method behaves as it would
 * for a merchant with no products.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商家分包类
 * 
 */
public class MerchantInfo extends ImageAble implements ExpandableInfo {
	String smid;// 商户id
	String name;// 商户名称

	String sendMsg;// 送达信息
	/**
	 * Built from the "prominfo" array, one string per element; stays null when that key is absent.
	 */
	List<String> promInfoList;// 促销信息列表

	/**
	 * freight, count and amount keep the raw JSON strings; getStoreAmount computes its own total
	 * rather than reading amount.
	 */
	String freight;// 运费
	String count;// 商品总数
	String amount;// 商品价格

	String message;// 用户备注信息（备注; 留言; 或描述等）
	/**
	 * Null until the parser meets "mlist" or the setter is called; every helper below treats null
	 * as an empty list.
	 */
	List<ProductInfo> productlist; // 商品列表

	/**
	 * @return the smid
	 */
	public String getSmid() {
		return smid;
	}

	/**
	 * @param smid
	 *            the smid to set
	 */
	public void setSmid(String smid) {
		this.smid = smid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the sendMsg
	 */
	public String getSendMsg() {
		return sendMsg;
	}

	/**
	 * @param sendMsg
	 *            the sendMsg to set
	 */
	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

	/**
	 * @return the promInfoList
	 */
	public List<String> getPromInfoList() {
		return promInfoList;
	}

	/**
	 * @param promInfoList
	 *            the promInfoList to set
	 */
	public void setPromInfoList(List<String> promInfoList) {
		this.promInfoList = promInfoList;
	}

	/**
	 * @return the freight
	 */
	public String getFreight() {
		return freight;
	}

	/**
	 * @param freight
	 *            the freight to set
	 */
	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the productlist
	 */
	public List<ProductInfo> getProductlist() {
		return productlist;
	}

	/**
	 * @param productlist
	 *            the productlist to set
	 */
	public void setProductlist(List<ProductInfo> productlist) {
		this.productlist = productlist;
	}

	/**
	 * Products with an inventory number of zero or below are forced to unselected even when select
	 * is true, so out-of-stock goods never count in getBuyCount or getStoreAmount after this call.
	 */
	public void selectAll(boolean select) {
		if (productlist != null) {
			for (ProductInfo goods : productlist) {
				if (goods.getInventoryNum() <= 0) {
					goods.setSelected(false);
					continue;
				}
				goods.setSelected(select);
			}
		}
	}

	/**
	 * True only when at least one in-stock product exists and every in-stock product is selected;
	 * it returns false at the first unselected one. Example: [stock 0, stock 3 selected] gives
	 * true, [stock 0] alone gives false, and a null list gives false.
	 */
	public boolean isAllSelected() {
		if (productlist != null) {
			boolean Haspro = false;
			for (ProductInfo goods : productlist) {
				if (goods.getInventoryNum() <= 0) {
					continue;
				} else {
					Haspro = true;
					if (!goods.isSelected()) {
						return false;
					}
				}
			}
			return Haspro;
		}
		return false;
	}

	/**
	 * Adds the buy count of selected products only; for example, 2 selected and 3 unselected gives
	 * 2.
	 */
	public int getBuyCount() {
		int count = 0;
		if (productlist == null) {
			return 0;
		} else {
			for (ProductInfo goods : productlist) {
				if (goods.isSelected()) {
					count += goods.getBuyCount();
				}
			}
			return count;
		}
	}

	/**
	 * Unlike getBuyCount, this adds every product's buy count whatever its selection or stock.
	 */
	public int getCanBuyCount() {
		int count = 0;
		if (productlist == null) {
			return 0;
		} else {
			for (ProductInfo goods : productlist) {
				count += goods.getBuyCount();
			}
			return count;
		}
	}

	public int getProductCount() {
		return productlist == null ? 0 : productlist.size();
	}

	/**
	 * For each selected product that has inventory entries, adds buy count × the current price of
	 * its first entry. For example, a buy count of 2 and a price of "9.5" add 19.0. Selected
	 * products with a null or empty inventory list add nothing.
	 */
	public double getStoreAmount() {
		double amount = 0;
		if (productlist == null) {
			amount = 0;
		} else {
			for (ProductInfo goods : productlist) {
				if (goods.isSelected()) {
					List<InventoryInfo> invents = goods.getInventoryList();
					if (invents != null && invents.size() > 0) {
						// Only the first inventory entry sets the price; any later entries are
						// ignored.
						InventoryInfo invent = invents.get(0);
						PriceInfo now = invent.getNowPrice();
						double price = DataConverter.parseDouble(now.getPrice());
						amount += goods.getBuyCount() * price;
					}
				}
			}
		}
		return amount;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public void Release() {
		// The base release runs first, then each product is released before the list is cleared
		// and set to null.
		super.Release();
		if (productlist != null) {
			for (ProductInfo info : productlist) {
				info.Release();
			}
			productlist.clear();
			productlist = null;
		}
	}

	/**
	 * Returns false without touching info when json is null or empty or info is null. Otherwise
	 * BaseInfo.parser fills the shared fields first, then the keys below are read. Any exception
	 * is swallowed and false is returned, and the fields set before the failure stay in place.
	 */
	public static boolean parser(String json, MerchantInfo info) {
		boolean success = false;
		if (json != null && !"".equals(json) && info != null) {
			try {
				BaseInfo.parser(json, info);

				JSONObject obj = JSONObject.parseObject(json);
				// Merchant identity sits in a nested "merchant" object; its image is stored at
				// index 0.
				if (obj.has("merchant")) {
					JSONObject merobj = JSONObject.parseObject(obj
							.optString("merchant"));
					if (merobj.has("imgurl")) {
						info.setImageUrl(merobj.optString("imgurl"), 0, false);
					}
					if (merobj.has("smid")) {
						info.setSmid(merobj.optString("smid"));
					}
					if (merobj.has("name")) {
						info.setName(merobj.optString("name"));
					}
				}
				if (obj.has("sendmsg")) {
					info.setSendMsg(obj.optString("sendmsg"));
				}
				if (obj.has("prominfo")) {
					List<String> proms = new ArrayList<String>();
					JSONArray arrays = obj.getJSONArray("prominfo");
					int size = arrays.length();
					for (int i = 0; i < size; i++) {
						String name = arrays.getString(i);
						proms.add(name);
					}
					info.setPromInfoList(proms);
				}
				if (obj.has("freight")) {
					info.setFreight(obj.optString("freight"));
				}
				if (obj.has("count")) {
					info.setCount(obj.optString("count"));
				}
				if (obj.has("amount")) {
					info.setAmount(obj.optString("amount"));
				}
				// Each "mlist" element is parsed into a new ProductInfo and added whatever
				// ProductInfo.parser returns.
				if (obj.has("mlist")) {
					List<ProductInfo> products = new ArrayList<ProductInfo>();
					JSONArray arrays = obj.getJSONArray("mlist");
					int size = arrays.length();
					for (int i = 0; i < size; i++) {
						ProductInfo pinfo = new ProductInfo();
						ProductInfo.parser(arrays.getString(i), pinfo);
						products.add(pinfo);
					}
					info.setProductlist(products);
				}

				success = true;
			} catch (Exception e) {
			}
		}
		return success;
	}

	@Override
	public List<Object> getChildInfos() {
		// Copies into a new list, so a caller changing the result leaves productlist intact; a
		// null list gives an empty result, not null.
		List<Object> objs = new ArrayList<Object>();
		if (productlist != null) {
			for (Object obj : productlist) {
				objs.add(obj);
			}
			return objs;
		} else {
			return objs;
		}
	}

	@Override
	public int getSize() {
		return productlist != null ? productlist.size() : 0;
	}

}
