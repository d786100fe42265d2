/*
 * Holds one row of a post list: the poster, the post's id, title, image flag, counts, time and
 * flag, plus a type code and a replylz string. The static parser fills all of these from a JSON
 * string. The user, type and replylz come from top-level keys, and the remaining fields come from
 * a nested "post" object. The poster's image URL is copied onto this object through ImageAble.
 */
package com.zalviza.know.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;

public class PostInfo extends ImageAble {
    /**
     * Three int codes, 0, 1 and 2, for the type field. setType accepts any int, so nothing limits
     * type to these three.
     */
    public interface PostType{
        public int All = 0;
        public int Send = 1;
        public int Reply = 2; 
    }
    private String id ;
    private String title;
    private boolean hasImg;
    private String flag;
    private String viewCount;
    private String replyCount;
    private String time;
    private UserInfo user;
    private int type;
    private String replylz;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isHasImg() {
        return hasImg;
    }
    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }
    public String getFlag() {
        return flag;
    }
    public void setFlag(String isFlag) {
        this.flag = isFlag;
    }
    public String getViewCount() {
        return viewCount;
    }
    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
    public String getReplyCount() {
        return replyCount;
    }
    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public UserInfo getUser() {
        return user;
    }
    public void setUser(UserInfo user) {
        this.user = user;
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getReplylz() {
        return replylz;
    }
    public void setReplylz(String replylz) {
        this.replylz = replylz;
    }
    /**
     * Returns false when data or output is null, or when any step throws; otherwise it returns
     * true. Fields set before a throw stay set, and missing keys leave their fields unchanged.
     */
    public static boolean parser(String data, PostInfo output) {
        boolean success = true;
        if (data != null && output != null) {
            JSONObject info;
            try {
                info = JSONObject.parseObject(data);
                if (info.has("user")) {
                    UserInfo user = new UserInfo();
                    UserInfo.parser(info.getString("user"), user);
                    output.setUser(user);
                    // Unlike FloorInfo, the image URL is set here with 0 and false. The result of
                    // UserInfo.parser is not checked.
                    output.setImageUrl(user.getImageUrl(), 0, false);
                }
                if (info.has("type")) {
                    output.setType(info.optInt("type"));
                }
                if (info.has("replylz")) {
                    output.setReplylz(info.optString("replylz"));
                }
                if (info.has("post")) {
                    // info is replaced by the nested post object here, so every key below is
                    // looked up inside "post" only. For that reason user, type and replylz have to
                    // be read before this line.
                    info = JSONObject.parseObject(info.getString("post"));
                    // Only zpid supplies the id here, unlike PostContentInfo, which also accepts
                    // zrid and zeid.
                    if(info.has("zpid")){
                        output.setId(info.optString("zpid"));
                    }
                    if (info.has("title")) {
                        output.setTitle(info.optString("title"));
                    }
                    if (info.has("hasimg")) {
                        // Only the integer 1 means the post has images; any other value sets
                        // false.
                        if(info.optInt("hasimg") == 1){
                            output.setHasImg(true);
                        }else{
                            output.setHasImg(false);
                        }
                    }
                    if (info.has("viewcount")) {
                        output.setViewCount(info.optString("viewcount"));
                    }
                    if (info.has("replycount")) {
                        output.setReplyCount(info.optString("replycount"));
                    }
                    if (info.has("time")) {
                        output.setTime(info.optString("time"));
                    }
                    if (info.has("flag")) {
                        output.setFlag(info.optString("flag"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }
}
