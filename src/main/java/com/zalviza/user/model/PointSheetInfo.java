/*
 * Parses a paged points history into PointInfo entries, plus a summary held under "item": the
 * total point balance and a time. Header fields and page counters are copied first, then the list,
 * and the summary last.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class PointSheetInfo extends ListPageAble<PointInfo> {
    /**
     * Read from "item"."point" and stays 0 until a response carries it.
     */
    int totalPoint;
    String time; 
    public int getTotalPoint() {
        return totalPoint;
    }
    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public static boolean  parser(String str, PointSheetInfo obj) {

        boolean flag = true;
        // Only null input or a null target is rejected here. Any other failure is caught below.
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
    
                // For example, page 5 with pages 5 sets no-more-data; earlier pages leave the flag
                // as it was.
                if(obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()){
                    obj.setNoMoreDatas(true);
                }
                
                if(jsonObject.has("list")){
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<PointInfo> pointlist = new ArrayList<PointInfo>();
                    for(int i = 0; i < jsonArray.size(); i ++){
                        PointInfo pointInfo = new PointInfo();
                        // Entries are added even when their own parse fails.
                        PointInfo.parser(jsonArray.getString(i), pointInfo);
                        pointlist.add(pointInfo);
                    }
                    obj.setObjects(pointlist);
                }
                if(jsonObject.has("item")){
                    // A response without "item" leaves totalPoint and time unchanged.
                    JSONObject itemJsonObject = jsonObject.getJSONObject("item");
                    if(itemJsonObject.has("point")){
                        // Here the point value is read as an int, while each PointInfo entry keeps
                        // its point as a string.
                        obj.setTotalPoint(itemJsonObject.optInt("point"));
                    }
                    
                    if(itemJsonObject.has("time")){
                        obj.setTime(itemJsonObject.optString("time"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }
        else{
            flag = false;
        }
        // True when nothing threw, even if neither "list" nor "item" was present.
        return flag;
    }
}
