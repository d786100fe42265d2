/*
 * Parses a paged JSON response into a list of AddressInfo entries, together with the error code,
 * message and paging state.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class AddressSheetInfo extends ListPageAble<AddressInfo> {
    /**
     * Returns false for null input or any exception while reading.
     */
    public static boolean parser(String jsonString, AddressSheetInfo sheet){
        if (jsonString == null || null == sheet){
            return false;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            sheet.setErrorType(jsonObject.optString("mberr"));
            sheet.setMessage(jsonObject.optString("msg"));
            if (jsonObject.has("pages")){
                sheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
            }
            if (jsonObject.has("page")){
                sheet.setCurRemotePage(jsonObject.optInt("page"));
            }
            // The end is reached when the current page is at or past the total: page 3 of pages 3
            // sets the flag, while page 2 of 3 leaves it as it was.
            if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
                sheet.setNoMoreDatas(true);
            }
            if (jsonObject.has("list")) {
                List<AddressInfo> addresslist = new ArrayList<AddressInfo>();
                JSONArray addressarray = jsonObject.getJSONArray("list");
                for (int i = 0; i < addressarray.size(); ++i) {
                    AddressInfo addressInfo = new AddressInfo();
                    String itemdata = addressarray.getString(i);
                    // The entry's parse result is ignored; a failed entry is still added with
                    // whatever fields were set.
                    AddressInfo.parser(itemdata, addressInfo);
                    addresslist.add(addressInfo);
                }
                sheet.setObjects(addresslist);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    } 
}
