/*
 * Parses payment methods from a paged JSON response into PayMethodInfo entries, plus a point group
 * record when one is present. Paging, error code and message are handled as in the other sheet
 * parsers. The "paymethod" array fills the list, and the "group" value goes through
 * PointGroupInfo.parser.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.mall.model.PayMethodInfo;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSheetInfo extends ListPageAble<PayMethodInfo> {
    /**
     * Stays null until a response contains "group".
     */
    PointGroupInfo pointGroup;
    
    public PointGroupInfo getPointGroup(){
    	return pointGroup;
    }
    
    public void setPointGroup(PointGroupInfo pointGroup){
    	this.pointGroup = pointGroup;
    }

    public static boolean  parser(String str, PayMethodSheetInfo obj) {

        boolean flag = true;
        // Only null input or a null target returns false here. Other failures are caught below.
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
    
                // Page at or beyond the total, for example 3 of 3, marks the end of the data.
                if(obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()){
                    obj.setNoMoreDatas(true);
                }
                
                if(jsonObject.has("paymethod")){
                    JSONArray jsonArray = jsonObject.getJSONArray("paymethod");
                    List<PayMethodInfo> paylist = new ArrayList<PayMethodInfo>();
                    for(int i = 0; i < jsonArray.size(); i ++){
                        PayMethodInfo payInfo = new PayMethodInfo();
                        // Each element is added even if PayMethodInfo.parser fails on it.
                        PayMethodInfo.parser(jsonArray.getString(i), payInfo);
                        paylist.add(payInfo);
                    }
                    obj.setObjects(paylist);
                }
                
                if(jsonObject.has("group")){
                	PointGroupInfo pointGroup = new PointGroupInfo();
                	// "group" is fetched as a string, and PointGroupInfo.parser then parses that
                	// JSON text again into the new record.
                	PointGroupInfo.parser(jsonObject.getString("group"), pointGroup);
                	obj.setPointGroup(pointGroup);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }else{
            flag = false;
        }
        // True when nothing threw, whichever of "paymethod" and "group" were present.
        return flag;
    }
}
