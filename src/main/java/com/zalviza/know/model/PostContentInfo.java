/*
 * Holds the body of a post or reply and fills it from a JSON string through the static parser.
 * Counts, time, layer and flag are kept as the strings the JSON holds. Images become a list of
 * ImageAble objects, and a media URL becomes an AudioInfo. setMedia links two fields: it builds
 * the audio from the current id, so the id has to be set first, and the parser does this by
 * reading the id keys before "media".
 */
package com.zalviza.know.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PostContentInfo {
    private String id;
    private String title;    //标题
    private String viewcount;   //浏览数
    private String replycount;  //回复数
    private String acclaimcount; //赞数
    private String content;
    private String flag;    //发帖者的职务
    private String time;   //“几天 | 几个小时 | 几分钟之前”  根据时间拼出来
    private boolean isSatisfy; //是否是最佳答案
    private boolean isHot;  //是否是最热
    private String layer;   //楼层
    private List<ImageAble> imgs;
    private boolean power;
    private String second; //语音时间
    private AudioInfo audio; //语音路径
    private String media;//语音地址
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
    public String getViewcount() {
        return viewcount;
    }
    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }
    public String getReplycount() {
        return replycount;
    }
    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }
    public String getAcclaimcount() {
        return acclaimcount;
    }
    public void setAcclaimcount(String acclaimcount) {
        this.acclaimcount = acclaimcount;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public List<ImageAble> getImgs() {
        return imgs;
    }
    public void setImgs(List<ImageAble> imgs) {
        this.imgs = imgs;
    }
    public String getMedia() {
        return media;
    }
    public void setMedia(String media) {
        this.media = media;
        // Audio is replaced only when the new media string passes Validator.isEffective. Otherwise
        // any earlier audio stays, even though media itself now holds the new value.
        if(Validator.isEffective(this.media)){
            // Uses the id as it stands at this moment, so calling setMedia before setId pairs the
            // audio with an old or null id.
            setAudio(new AudioInfo(getId(), this.media));
        }
    }
    public String getSecond() {
        return second;
    }
    public void setSecond(String second) {
        this.second = second;
    }
    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }
    /**
     * Returns the flag string, despite the is-prefix.
     */
    public String isFlag() {
        return flag;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public boolean isSatisfy() {
        return isSatisfy;
    }
    public void setSatisfy(boolean isSatisfy) {
        this.isSatisfy = isSatisfy;
    }
    public boolean isHot() {
        return isHot;
    }
    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }
    public String getLayer() {
        return layer;
    }
    public void setLayer(String layer) {
        this.layer = layer;
    }
    public boolean isPower() {
        return power;
    }
    public void setPower(boolean power) {
        this.power = power;
    }
    
    public AudioInfo getAudio(){
        return this.audio;
    }
    /**
     * Returns false when data or output is null, or when any step throws; otherwise it returns
     * true. Fields set before a throw stay set. Missing keys leave their fields unchanged, so
     * reusing one object keeps its earlier values.
     */
    public static boolean parser(String data, PostContentInfo output) {
       boolean success = true;
       if (data != null && output != null) {
           JSONObject info;
           try {
               info = JSONObject.parseObject(data);
               // The three id keys share one field and are read in this order, so zeid wins over
               // zrid, and zrid over zpid, when more than one is present.
               if (info.has("zpid")) {
                   output.setId(info.optString("zpid"));
               }
               if (info.has("zrid")) {
                   output.setId(info.optString("zrid"));
               }
               if (info.has("zeid")) {
                  output.setId(info.optString("zeid"));
               }
               if (info.has("title")) {
                   output.setTitle(info.optString("title"));
               }
               if (info.has("viewcount")) {
                   output.setViewcount(info.optString("viewcount"));
               }
               if (info.has("replycount")) {
                   output.setReplycount(info.optString("replycount"));
               }
               if (info.has("acclaimcount")) {
                   output.setAcclaimcount(info.optString("acclaimcount"));
               }
               if (info.has("content")) {
                   output.setContent(info.optString("content"));
               }
               // Each array entry is a URL string wrapped in a new ImageAble through
               // setImageUrl(url, 0, true). An empty array gives an empty list rather than null,
               // and a missing key leaves imgs as it was.
               if(info.has("imgs")){
                   List<ImageAble> infos = new ArrayList<ImageAble>();
                   JSONArray images = info.getJSONArray("imgs");
                   for(int j = 0; j < images.size(); j++){
                       ImageAble img = new ImageAble();
                       img.setImageUrl(images.getString(j), 0, true);
                       infos.add(img);
                   }
                   output.setImgs(infos);
               }
               // This has to come after the id keys so that the AudioInfo built in setMedia gets
               // the parsed id.
               if(info.has("media")){
                   output.setMedia(info.optString("media"));
               }
               // The duration is stored only as a string and is not passed into the AudioInfo.
               if(info.has("second")){
                   output.setSecond(info.optString("second"));
               }
               if(info.has("flag")){
                   output.setFlag(info.optString("flag"));
               }
              if(info.has("time")){
                  output.setTime(info.optString("time"));
              }
              // Only the integer 1 counts as true; 0 or any other value sets false, and ishot and
              // power below follow the same rule.
              if(info.has("issatisfy")){
                  if(info.optInt("issatisfy") == 1){
                      output.setSatisfy(true);
                  }else {
                      output.setSatisfy(false);
                  }
              }
              if(info.has("ishot")){
                  if(info.optInt("ishot") == 1){
                      output.setHot(true);
                  }else {
                      output.setHot(false);
                  }
              }
              if(info.has("layer")){
                  output.setLayer(info.optString("layer"));
              }
              if(info.has("power")){
                  if(info.optInt("power") == 1){
                      output.setPower(true);
                  }else{
                      output.setPower(false);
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
