/*
 * Models a cart as a list of merchants, each owning products, and aggregates counts, amounts and
 * selection across them. parser lets BaseInfo read the shared fields first, then builds one
 * MerchantInfo per element of the list array. isAllSelected and the two JSON builders walk the
 * same merchant-to-product nesting and consider only products whose getInventoryNum() is above
 * zero. After Release the list is null, so every method takes its null-list branch.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description: 购物车<br>
 */
public class ShoppingCart extends BaseInfo {

    /** 购物车商品数目*/
    String count;
    /** 商家列表*/
    List<MerchantInfo> merchantlist;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<MerchantInfo> getMerchantlist() {
        return merchantlist;
    }

    public void setMerchantlist(List<MerchantInfo> merchantlist) {
        this.merchantlist = merchantlist;
    }

    /**
     * True when the merchant list is null or empty, or when every merchant has a null or empty
     * product list. The first merchant with a product ends the scan with false.
     */
    public boolean isEmpty() {
        boolean result = true;
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                if (null != store.getProductlist() && store.getProductlist().size() > 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void selectAll(boolean select) {
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                store.selectAll(select);
            }
        }
    }

    /**
     * Out-of-stock products are skipped. result turns true on the first in-stock product, and any
     * unselected in-stock product returns false at once. For example, a selected in-stock item
     * plus an unselected out-of-stock one gives true, while a cart with no in-stock items gives
     * false.
     */
    public boolean isAllSelected() {
        if (null != merchantlist) {
            boolean result = false;
            for (MerchantInfo store : merchantlist) {
                List<ProductInfo> productlist = store.getProductlist();
                if (null != productlist) {
                    for (ProductInfo goods : productlist) {
                        if (goods.getInventoryNum() > 0) {
                            result = true;
                            if (!goods.isSelected()) {
                                return false;
                            }
                        }
                    }
                }
            }
            return result;
        }
        return false;
    }

    /**
     * This total and the two below are plain sums of the matching MerchantInfo method, and each is
     * 0 for a null list.
     */
    public int getBuyCount() {
        int count = null == merchantlist ? 0 : 0;
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                count += store.getBuyCount();
            }
        }
        return count;
    }

    public int getCanBuyCount() {
        int count = null == merchantlist ? 0 : 0;
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                count += store.getCanBuyCount();
            }
        }
        return count;
    }

    public int getProductCount() {
        int count = null == merchantlist ? 0 : 0;
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                count += store.getProductCount();
            }
        }
        return count;
    }

    public double getAmount() {
        double amount = null == merchantlist ? 0.00 : 0.00;
        if (null != merchantlist) {
            for (MerchantInfo store : merchantlist) {
                amount += store.getStoreAmount();
            }
        }
        return amount;
    }

    /**
     * Produces JSON array text with one {siid, number} object per selected in-stock product. siid
     * comes from the product's first inventory entry and number is its buy count as a string. A
     * null list gives null, and no matching products give "[]".
     */
    public String getSelectedInventoryJson() {
        String inventoryJson = (null == merchantlist) ? null : null;
        if (null != merchantlist) {
            try {
                JSONArray dataArray = new JSONArray();
                for (MerchantInfo store : merchantlist) {
                    List<ProductInfo> prolist = store.getProductlist();
                    if (null != prolist && prolist.size() > 0) {
                        for (ProductInfo goods : prolist) {
                            if (goods.isSelected() && goods.getInventoryNum() > 0) {
                                // Each listed product needs at least one inventory entry. An empty
                                // list throws here, the catch prints it, and the method returns
                                // null instead of a partial array.
                                InventoryInfo Inv = goods.getInventoryList().get(0);
                                JSONObject obj = new JSONObject();
                                obj.put("siid", Inv.getId());
                                obj.put("number", new StringBuilder(String.valueOf(goods.getBuyCount())).toString());
                                dataArray.put(obj);
                            }
                        }
                    }
                }
                inventoryJson = dataArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inventoryJson;
    }

    /**
     * Follows the same walk as getSelectedInventoryJson, but keeps every in-stock product
     * regardless of selection and adds selected as "1" or "0".
     */
    public String getAllInventoryJson() {
        String inventoryJson = (null == merchantlist) ? null : null;
        if (null != merchantlist) {
            try {
                JSONArray dataArray = new JSONArray();
                for (MerchantInfo store : merchantlist) {
                    List<ProductInfo> prolist = store.getProductlist();
                    if (null != prolist && prolist.size() > 0) {
                        for (ProductInfo goods : prolist) {
                            if (goods.getInventoryNum() > 0) {
                                InventoryInfo Inv = goods.getInventoryList().get(0);
                                JSONObject obj = new JSONObject();
                                obj.put("siid", Inv.getId());
                                obj.put("number", new StringBuilder(String.valueOf(goods.getBuyCount())).toString());
                                obj.put("selected", goods.isSelected()?"1": "0");
                                dataArray.put(obj);
                            }
                        }
                    }
                }
                inventoryJson = dataArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inventoryJson;
    }

    @Override
    public void Release() {
        // Each merchant is released before the list is cleared and dropped. A second call finds
        // the list null and does nothing.
        if (null != merchantlist) {
            for (MerchantInfo info : merchantlist) {
                info.Release();
            }
            merchantlist.clear();
            merchantlist = null;
        }
    }

    /**
     * Requires non-null json and info. Returns true unless an exception occurs, and fields set
     * before a failure stay in place. A missing count or list key keeps the previous value.
     */
    public static boolean parser(String json, ShoppingCart info) {
        boolean result = false;
        if (null != json && null != info) {
            try {
                BaseInfo.parser(json, info);
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("count")) {
                    info.setCount(obj.optString("count"));
                }
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    List<MerchantInfo> list = new ArrayList<MerchantInfo>();
                    for (int i = 0; i < array.size(); i++) {
                        MerchantInfo merchantinfo = new MerchantInfo();
                        // Each element is read back as a string and given to MerchantInfo.parser,
                        // and the new object is added whatever that call reports.
                        MerchantInfo.parser(array.getString(i), merchantinfo);
                        list.add(merchantinfo);
                    }
                    info.setMerchantlist(list);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
