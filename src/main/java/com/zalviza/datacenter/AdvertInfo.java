/*
 * Holds one advertisement's stime, etime, url and banner list, filled from JSON by parser.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AdvertInfo extends ImageAble {

    private String stime;
    private String etime;
    private String url;
    private List<BannerInfo> list;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public List<BannerInfo> getList() {
        return list;
    }

    public void setList(List<BannerInfo> list) {
        this.list = list;
    }
    
    /**
     * Returns false for text Validator rejects, for a null target and for any parse failure. Only
     * keys that are present are set, so absent keys keep their earlier values, and fields set
     * before a failure stay set. For example, {"stime":"a","list":[{},{}]} sets stime, leaves
     * etime and url as they were, and stores a new two-item list.
     */
    public static boolean parser(String json, AdvertInfo info) {
        if (!Validator.isEffective(json) || (null == info)) { return false; }
        boolean ret = false;

        try {
            JSONObject jObj = JSONObject.parseObject(json);
            if (jObj.has("stime")) {
                String stime = jObj.optString("stime");
                info.setStime(stime);
            }
            if (jObj.has("etime")) {
                String etime = jObj.optString("etime");
                info.setEtime(etime);
            }
            if (jObj.has("url")) {
                String url = jObj.optString("url");
                info.setUrl(url);
            }
            if(jObj.has("list"))
            {
                JSONArray array = jObj.getJSONArray("list");
                List<BannerInfo> list = new ArrayList<BannerInfo>();
                for (int j = 0; j < array.size(); j++) {
                    BannerInfo bannerinfo = new BannerInfo();
                    // Each element's JSON text is parsed into a new BannerInfo with third argument
                    // 0; the resulting list replaces any previous one.
                    BannerInfo.parserAdvMeida(array.getString(j),bannerinfo,0);
                    list.add(bannerinfo);
                }
        
                info.setList(list);
            }
            
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }
    
}
