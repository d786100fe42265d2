/*
 * Holds one points-history record: whether points were added or deducted, the amount, the cause
 * and the time. The parser copies each field that is present and reports success only when parsing
 * completes.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class PointInfo extends ImageAble{
    
    /**
     * Values of type: 1 for adding points, 0 for deducting them.
     */
    public interface PointType{
    	int ADD = 1;
    	int CUT = 0;
    }
    int type;
    String cause;
    String time;
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCause() {
        return cause;
    }
    public void setCause(String cause) {
        this.cause = cause;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    
    public static boolean parser(String str, PointInfo obj){
        // Starts false, so a rejected input or an exception returns false. Only a completed parse
        // sets it to true.
        boolean flag = false;
        if (Validator.isEffective(str) && obj != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(str);

                if(jsonObject.has("type")){
                    obj.setType(jsonObject.optInt("type"));
                }
                if(jsonObject.has("point")){
                    // The amount is stored as a string through the inherited setPoint.
                    obj.setPoint(jsonObject.optString("point"));
                }
                if(jsonObject.has("cause")){
                    obj.setCause(jsonObject.optString("cause"));
                }
                if(jsonObject.has("time")){
                    obj.setTime(jsonObject.optString("time"));
                }
                
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return flag;
    }
}
