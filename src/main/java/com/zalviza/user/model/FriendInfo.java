/*
 * Extends the user model with friend data: a relation count, the newest chat message and its time,
 * and a relation status. The status uses the FriendStatue codes. The parser reads these friend
 * fields first, then passes the same JSON string to UserInfo.parser for the shared user fields.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class FriendInfo extends UserInfo {
    /**
     * Holds the integer codes kept in status, as they arrive in the "status" or "isfriend" fields.
     */
    public interface FriendStatue{
        int NotFriend = 0;
        int Friended = 1;
        int Unknow = -1;
        int WaitAnswer = 2;
        int IsAccepted = 3;
    }
    private int count;        //好友关系数的评论数
    private String lastMsg;   //最新的聊天内容
    private String lastMsgTime;   //最新的聊天内容时间
    private int status;       //好友关系

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static boolean parser(String str, FriendInfo obj) {

        if (Validator.isEffective(str) && obj != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(str);

                if (jsonObject.has("phone")) {
                    obj.setPhone(jsonObject.optString("phone"));
                }
                if (jsonObject.has("count")) {
                    obj.setCount(jsonObject.optInt("count"));
                }
                if (jsonObject.has("lastmsg")) {
                    // "lastmsg" is a nested object. Its msg and time are both read from it and
                    // stored together.
                    JSONObject lastMsgObject = jsonObject.getJSONObject("lastmsg");
                    obj.setLastMsg(lastMsgObject.getString("msg"));
                    obj.setLastMsgTime(lastMsgObject.getString("time"));
                }
                if (jsonObject.has("status")) {
                    obj.setStatus(jsonObject.optInt("status"));
                }
                // When both "status" and "isfriend" are present, "isfriend" wins because it is
                // written second.
                if(jsonObject.has("isfriend")){
                    obj.setStatus(jsonObject.optInt("isfriend"));
                }
                // This call runs last, on the whole string. Its return value is not used, so the
                // result depends only on whether an exception was thrown.
                UserInfo.parser(str, obj);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
