/*
 * Paged list of UserInfo built from a server JSON reply; parser fills the error type, message,
 * page counters, no-more-data flag and item list.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ApplyersSheetInfo extends ListPageAble<UserInfo> {
    public static boolean parser(String json, ApplyersSheetInfo sheetInfo) {
        if (!Validator.isEffective(json) || (null == sheetInfo)) {
            return false;
        }

        boolean ret = false;

        try {
            JSONObject jObj = JSONObject.parseObject(json);
            // 服务器返回的错误
            sheetInfo.setErrorType(jObj.optString("mberr"));
            // 错误信息
            sheetInfo.setMessage(jObj.optString("msg"));
            if (jObj.has("pages")) {
                int pageNum = jObj.optInt("pages");
                sheetInfo.setRemoteTotalPageNum(pageNum);
            }
            // 当前页
            if (jObj.has("page")) {
                int page = jObj.optInt("page");
                sheetInfo.setCurRemotePage(page);
            }
            // Compared after both counters may have been updated; page 3 of pages 3 sets the flag,
            // and when neither key is present the previous values decide.
            if (sheetInfo.getCurRemotePage() >= sheetInfo.getRemoteTotalPageNum()) {
                sheetInfo.setNoMoreDatas(true);
            }
            if (jObj.has("list")) {
                JSONArray array = jObj.getJSONArray("list");
                List<UserInfo> list = new ArrayList<UserInfo>();
                for (int i = 0; i < array.size(); i++) {
                    UserInfo info = new UserInfo();
                    // The result of UserInfo.parser is not checked, so every array element yields
                    // one list entry.
                    UserInfo.parser(array.getString(i), info);
                    list.add(info);
                }

                sheetInfo.setObjects(list);
            }

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
