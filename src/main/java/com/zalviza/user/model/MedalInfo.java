/*
 * Describes a medal: its id, name, image, introduction and ownership. It is parsed from a JSON
 * object that sends the id under "meid". The raw "type" value is kept as owntype, and the own flag
 * is derived from it.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class MedalInfo extends ImageAble{
    String id;
    String name;
    boolean own;
    String intro;
    /**
     * Stays 0 when the JSON has no "type".
     */
    int owntype = 0;
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        // Copies the name into the inherited message field as well, so both stay in step. Writing
        // the name field directly would skip this.
        setMsg(name);
    }
    public int getOwnType(){
        return owntype;
    }
    public void setOwnType(int t){
    	owntype = t;
    }
    public boolean isOwn() {
        return own;
    }
    public void setOwn(boolean own) {
        this.own = own;
    }
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    
    public static boolean parser(String str, MedalInfo info){
        boolean flag = true;
        if (Validator.isEffective(str) && info != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(str);
                if(jsonObject.has("meid")){
                    info.setId(jsonObject.getString("meid"));
                }
                if(jsonObject.has("name")){
                    info.setName(jsonObject.getString("name"));
                }
                if(jsonObject.has("img")){
                    info.setImageUrl(jsonObject.optString("img"), 0, true);
                }
                if(jsonObject.has("type")){
                    // Only type 1 counts as owned. For example, type 2 sets own to false while
                    // owntype keeps 2.
                    info.setOwn(jsonObject.optInt("type")==1);
                    info.setOwnType(jsonObject.optInt("type"));
                }
                if(jsonObject.has("intro")){
                    info.setIntro(jsonObject.optString("intro"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }else{
            flag = false;
        }
        // True whenever parsing finished without an exception, even if no key matched.
        return flag;
    }
}
