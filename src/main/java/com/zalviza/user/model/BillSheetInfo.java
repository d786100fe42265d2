/*
 * Fills a paged bill list from a JSON response: error code, message, page counters, account
 * balance, usage hint and a "list" array of BillInfo entries, each built by BillInfo.parser. The
 * page fields are read before the end-of-data check, so that check compares this response's
 * values.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BillSheetInfo extends ListPageAble<BillInfo> {
    private String money;//账号余额
    private String hint;//使用提示

    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public String getHint() {
        return hint;
    }
    public void setHint(String hint) {
        this.hint = hint;
    }
    /**
     * Returns true only when "list" is present, or when the input is rejected by the guard.
     * Otherwise it returns the initial true, or false after an exception, because the catch
     * clears the flag.
     */
    public static boolean parser(String str, BillSheetInfo obj) {
        // Because flag starts true, a response that parses without an exception but has no "list"
        // also returns true. Only the guard's else branch or a caught exception gives false.
        boolean flag = true;
        if (Validator.isEffective(str) && obj != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(str);
                obj.setErrorType(jsonObject.optString("mberr"));
                obj.setMessage(jsonObject.optString("msg"));
                if (jsonObject.has("pages")) {
                    obj.setRemoteTotalPageNum(jsonObject.optInt("pages"));
                }
                if (jsonObject.has("page")) {
                    obj.setCurRemotePage(jsonObject.optInt("page"));
                }
                // Once the current page reaches the total, for example page 3 with pages 3, the
                // sheet is marked as having no more data. This flag is only ever set here, never
                // cleared.
                if (obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()) {
                    obj.setNoMoreDatas(true);
                }
                if (jsonObject.has("money")) {
                    obj.setMoney(jsonObject.optString("money"));
                }
                if (jsonObject.has("hint")) {
                    obj.setHint(jsonObject.optString("hint"));
                }
                if (jsonObject.has("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<BillInfo> bills = new ArrayList<BillInfo>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        BillInfo billInfo = new BillInfo();
                        // The element parser's result is not checked, so an entry that fails to
                        // parse still adds an empty BillInfo. The list then keeps the same
                        // positions as the array.
                        BillInfo.parser(jsonArray.getString(i), billInfo);
                        bills.add(billInfo);
                    }
                    obj.setObjects(bills);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }
}
