/*
 * Holds the data for submitting an order: consignee, merchants with their goods, order amount, a
 * duty-free flag, identity-card entries with intro text, vouchers and a red-envelope amount. The
 * static parser lets BaseInfo.parser read the shared fields, then builds nested UserInfo,
 * MerchantInfo and VoucherInfo objects from their own JSON text through each type's parser.
 * Release runs the ImageAble release first, then releases and drops the merchants and the
 * consignee.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description:提交订单数据实体，继承自{@link ImageAble}<br>
 */
public class ShoppingOrder extends ImageAble {

    /** 收货地址*/
    private UserInfo consignee;
    /** 商家列表*/
    private List<MerchantInfo> storeList;
    /** 提交的商品总价*/
    private double orderAmount;
    /** 是否含免税商品*/
    private boolean hasDutyFree = false;
    /** 身份证列表*/
    private List<String> idCardList;
    /**
     * Set as plain text from the idcard_intro key.
     */
    private String idCardIntro;
    /** 代金券列表*/
    private List<VoucherInfo> voucherList;
    private double redenv;//红包金额

    public double getRedenv() {
        return redenv;
    }

    public void setRedenv(double redenv) {
        this.redenv = redenv;
    }

    public List<VoucherInfo> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherInfo> voucherList) {
        this.voucherList = voucherList;
    }

    public List<String> getIdCardList() {
        return idCardList;
    }

    public void setIdCardList(List<String> idCardList) {
        this.idCardList = idCardList;
    }

    public String getIdCardIntro() {
        return idCardIntro;
    }

    public void setIdCardIntro(String idCardIntro) {
        this.idCardIntro = idCardIntro;
    }

    public UserInfo getConsignee() {
        return consignee;
    }

    public void setConsignee(UserInfo consignee) {
        this.consignee = consignee;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public List<MerchantInfo> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<MerchantInfo> storeList) {
        this.storeList = storeList;
    }

    public boolean isHasDutyFree() {
        return hasDutyFree;
    }

    public void setHasDutyFree(boolean hasDutyFree) {
        this.hasDutyFree = hasDutyFree;
    }

    @Override
    public void Release() {
        // The parent release runs first. Each merchant is then released before the list is cleared
        // and nulled, and the consignee is released last.
        super.Release();
        if (null != storeList) {
            for (MerchantInfo info : storeList) {
                info.Release();
            }
            storeList.clear();
            storeList = null;
        }

        if (null != consignee) {
            consignee.Release();
            consignee = null;
        }
    }

    /**
     * Returns false for null or empty json or a null info. Any exception is swallowed silently and
     * yields false, but fields assigned before the failure remain set. Absent keys leave earlier
     * values untouched.
     */
    public static boolean parser(String json, ShoppingOrder info) {
        boolean result = false;
        if (null != json && !"".equals(json) && null != info) {
            try {
                BaseInfo.parser(json, info);
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("consignee")) {
                    UserInfo user = new UserInfo();
                    // The consignee object is read back as a string and parsed into a new
                    // UserInfo, which replaces any previous consignee.
                    UserInfo.parser(obj.getString("consignee"), user);
                    info.setConsignee(user);
                }

                if (obj.has("list")) {
                    List<MerchantInfo> stores = new ArrayList<MerchantInfo>();
                    JSONArray arrays = obj.getJSONArray("list");
                    // The element count comes from length(), and each element is parsed from its
                    // string form into a fresh MerchantInfo.
                    int size = arrays.length();
                    for (int i = 0; i < size; i++) {
                        MerchantInfo pinfo = new MerchantInfo();
                        MerchantInfo.parser(arrays.getString(i), pinfo);
                        stores.add(pinfo);
                    }
                    info.setStoreList(stores);
                }
                if (obj.has("orderamount")) {
                    info.setOrderAmount(obj.optDouble("orderamount"));
                }
                if (obj.has("hasdutyfree")) {
                    // Only the value 1 sets the flag, and any other value clears it.
                    info.setHasDutyFree(obj.optInt("hasdutyfree") == 1);
                }

                if (obj.has("idcard_list")) {
                    List<String> idCards = new ArrayList<>();
                    JSONArray arrays = obj.getJSONArray("idcard_list");
                    int size = arrays.length();
                    for (int i = 0; i < size; i++) {
                        // Identity-card entries are kept as raw strings in array order.
                        idCards.add(arrays.getString(i));
                    }
                    info.setIdCardList(idCards);
                }
                if (obj.has("idcard_intro")) {
                    info.setIdCardIntro(obj.optString("idcard_intro"));
                }

                if (obj.has("voucher_list")) {
                    List<VoucherInfo> voucherlist = new ArrayList<>();
                    JSONArray arrays = obj.getJSONArray("voucher_list");
                    int size = arrays.length();
                    for (int i = 0; i < size; i++) {
                        VoucherInfo voucher = new VoucherInfo();
                        // Vouchers are parsed the same way as merchants, one fresh VoucherInfo per
                        // array element.
                        VoucherInfo.parser(arrays.getString(i), voucher);
                        voucherlist.add(voucher);
                    }
                    info.setVoucherList(voucherlist);
                }
                if (obj.has("redenv")) {
                    info.setRedenv(obj.optDouble("redenv"));
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
