/*
 * Models one tracking entry of a shipment, a text line and its time. The static parser fills it
 * from JSON, and LogisticsSheetInfo.parser collects these entries into its list.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class LogisticsInfo extends ImageAble {

    private String content;
    private String time;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Sets content and time only for keys that are present. It returns false, without changes, for
     * an ineffective string or a null bean. It also returns false after an exception, and true
     * otherwise.
     */
    public static boolean parser(String aJsonString,LogisticsInfo aBean){
        if(!Validator.isEffective(aJsonString)||aBean==null){
            return false;
        }
        boolean result=false;
        try {
            JSONObject object=JSONObject.parseObject(aJsonString);
            if(object.has("content")){
                aBean.setContent(object.optString("content"));
            }
            if(object.has("time")){
                aBean.setTime(object.optString("time"));
            }

            result=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
