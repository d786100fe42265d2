/*
 * Parses a paged friend list. It copies the error code, message and page counters onto the sheet,
 * and sets the end-of-data flag when the current page reaches the total. Each "list" element
 * becomes a FriendInfo through FriendInfo.parser.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class FriendSheetInfo extends ListPageAble<FriendInfo> {
    
    public static boolean  parser(String str, FriendSheetInfo obj) {

        boolean flag = true;
        // Only null input or a null target is rejected here, with false. Any other string goes to
        // the JSON parser, and a failure there is caught below.
        if (str != null && obj != null) {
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

                // For example, page 4 with pages 4 sets no-more-data, while page 1 of 4 leaves the
                // flag unchanged.
                if(obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()){
                    obj.setNoMoreDatas(true);
                }
                
                if(jsonObject.has("list")){
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<FriendInfo> friendlist = new ArrayList<FriendInfo>();
                    for(int i = 0; i < jsonArray.size(); i ++){
                        FriendInfo friendInfo = new FriendInfo();
                        // An entry whose parse fails is still added, because the parser's boolean
                        // is ignored.
                        FriendInfo.parser(jsonArray.getString(i), friendInfo);
                        friendlist.add(friendInfo);
                    }
                    obj.setObjects(friendlist);
                    return true;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        } else {
            flag = false;
        }
        // Also true when "list" is absent and nothing threw.
        return flag;
    }
}
