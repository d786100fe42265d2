/*
 * Carries a cart gift's name, oprice, number and spid, all kept as strings copied from JSON by the
 * static parser.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

/**
 * <p/>
 * Description: 购物车赠品信息<br>
 */
public class ShoppingCartGiftInfo {

    private String name;
    private String oprice;
    private String number;
    private String spid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * Returns false when Validator.isEffective rejects json, when info is null, or when parsing
     * throws, and true otherwise. Each of the four keys overwrites its field only when present, so
     * absent keys keep prior values. Fields set before an exception remain set.
     */
    public static boolean parser(String json, ShoppingCartGiftInfo info) {
        boolean result = false;
        if (Validator.isEffective(json) && null != info) {
            try {
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("name")) {
                    info.setName(obj.optString("name"));
                }
                if (obj.has("oprice")) {
                    info.setOprice(obj.optString("oprice"));
                }
                if (obj.has("number")) {
                    info.setNumber(obj.optString("number"));
                }
                if (obj.has("spid")) {
                    info.setSpid(obj.optString("spid"));
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
