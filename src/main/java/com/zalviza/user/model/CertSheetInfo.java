/*
 * Works like the bank sheet parser but reads the "certlist" array. It copies the error code and
 * message, then turns each array element into a CategoryInfo and stores the list on the sheet. No
 * page fields are read.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
     * 认证信息 */
    public class CertSheetInfo extends ListPageAble<CategoryInfo> {
        public static boolean  parser(String str, CertSheetInfo obj) {

            // A rejected string or a null target returns false and leaves obj untouched.
            if (Validator.isEffective(str) && obj != null) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(str);
                    obj.setErrorType(jsonObject.optString("mberr"));
                    obj.setMessage(jsonObject.optString("msg"));
                    
                    if(jsonObject.has("certlist")){
                        JSONArray jsonArray = jsonObject.getJSONArray("certlist");
                        List<CategoryInfo> catgorList = new ArrayList<CategoryInfo>();
                        for(int i = 0; i < jsonArray.size(); i ++){
                            CategoryInfo cateInfo = new CategoryInfo();
                            // Each element is added even if its own parse fails, because
                            // CategoryInfo.parser's result is ignored.
                            CategoryInfo.parser(jsonArray.getString(i), cateInfo);
                            catgorList.add(cateInfo);
                        }
                        obj.setObjects(catgorList);
                    }
                    
                    // Returns true whether or not "certlist" was present, and returns false only
                    // after a caught exception.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
