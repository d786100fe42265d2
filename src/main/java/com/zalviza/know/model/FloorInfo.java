/*
 * Holds one floor entry, made of its author, a post body, a count string, four yes/no states and
 * an acclaim block, all filled by the static parser from a JSON string. The parser reads each
 * known key only when it is present. It hands nested objects, as strings, to the parsers of
 * UserInfo, PostContentInfo and AcclaimInfo, and stores what they build on the given output. The
 * author's image URL is also copied onto this object through ImageAble, and FloorSheetInfo builds
 * its lists out of these objects.
 */
package com.zalviza.know.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.show.model.AcclaimInfo;

public class FloorInfo extends ImageAble {
    public interface FilteType {
        int Normal = 0;
        int ReadLZ = 1;
        int OnlyMe = 2;
    }
    private UserInfo user;
    private PostContentInfo postContent;
    /**
     * Kept as the raw string from the "xcount" key; it is not parsed to a number.
     */
    private String xCount;
    /**
     * isAcclaim, isfav, issatisfyed and power are true only when their JSON key held 1, and stay
     * at the Java default false if the key never appears.
     */
    private boolean isAcclaim;
    private boolean isfav;
    private boolean issatisfyed;
    private boolean power;
    private AcclaimInfo acclaimInfo;
    public UserInfo getUser() {
        return user;
    }
    public void setUser(UserInfo user) {
        this.user = user;
    }
    public PostContentInfo getPostContent() {
        return postContent;
    }
    public void setPostContent(PostContentInfo postContent) {
        this.postContent = postContent;
    }
    public String getxCount() {
        return xCount;
    }
    public void setxCount(String xCount) {
        this.xCount = xCount;
    }
    public boolean isAcclaim() {
        return isAcclaim;
    }
    public void setAcclaim(boolean isAcclaim) {
        this.isAcclaim = isAcclaim;
    }
    public boolean isIsfav() {
        return isfav;
    }
    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }
    public boolean isIssatisfyed() {
        return issatisfyed;
    }
    public void setIssatisfyed(boolean issatisfyed) {
        this.issatisfyed = issatisfyed;
    }
    
    public boolean isPower() {
		return power;
	}
	public void setPower(boolean power) {
		this.power = power;
	}
	public AcclaimInfo getAcclaimInfo() {
        return acclaimInfo;
    }
    public void setAcclaimInfo(AcclaimInfo acclaimInfo) {
        this.acclaimInfo = acclaimInfo;
    }
    /**
     * Fills output from data and returns false when either argument is null or when anything
     * during parsing throws; otherwise it returns true. Fields set before an exception stay set,
     * so a false result can leave output partly filled. A missing key leaves its field as it was,
     * so parsing into a reused object keeps the old values for that key.
     */
    public static boolean parser(String data, FloorInfo output) {
        boolean success = true;
        if (data != null && output != null) {
            JSONObject info;
            try {
                info = JSONObject.parseObject(data);
                // The nested user is parsed from its string form and the result of UserInfo.parser
                // is not checked. The floor's own image URL is then copied from that user with 1
                // and true, so it follows whatever the user parse left.
                if (info.has("user")) {
                    UserInfo user = new UserInfo();
                    UserInfo.parser(info.getString("user"), user);
                    output.setUser(user);
                    output.setImageUrl(user.getImageUrl(), 1, true);
                }
                // post, replylz and reply all write the same postContent field, so when several
                // are present the last one checked wins: reply over replylz, and replylz over
                // post.
                if (info.has("post")) {
                    PostContentInfo item = new PostContentInfo();
                    PostContentInfo.parser(info.getString("post"), item);
                    output.setPostContent(item);
                }
                if (info.has("replylz")) {
                    PostContentInfo item = new PostContentInfo();
                    PostContentInfo.parser(info.getString("replylz"), item);
                    output.setPostContent(item);
                }
                if (info.has("reply")) {
                    PostContentInfo item = new PostContentInfo();
                    PostContentInfo.parser(info.getString("reply"), item);
                    output.setPostContent(item);
                }
                // Only the integer 1 counts as true; 0, 2 or any other value sets false. The same
                // rule holds for isfav, issatisfy and power below.
                if (info.has("isacclaim")) {
                    if (info.optInt("isacclaim") == 1) {
                        output.setAcclaim(true);
                    } else {
                        output.setAcclaim(false);
                    }
                }
                if (info.has("xcount")) {
                    output.setxCount(info.optString("xcount"));
                }
                if (info.has("isfav")) {
                    if (info.optInt("isfav") == 1) {
                        output.setIsfav(true);
                    } else {
                        output.setIsfav(false);
                    }
                }
                if (info.has("issatisfy")) {
                    if (info.optInt("issatisfy") == 1) {
                        output.setIssatisfyed(true);
                    } else {
                        output.setIssatisfyed(false);
                    }
                }
                if (info.has("power")) {
                    if (info.optInt("power") == 1) {
                        output.setPower(true);
                    } else {
                        output.setPower(false);
                    }
                }
                if (info.has("acclaim")) {
                    AcclaimInfo item = new AcclaimInfo();
                    AcclaimInfo.parser(info.getString("acclaim"), item);
                    output.setAcclaimInfo(item);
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
