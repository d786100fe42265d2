/*
 * Holds a shipment's tracking sheet: the paged list of LogisticsInfo entries inherited from
 * ListPageAble, plus tracking code, carrier, phone, time and consignee. The static parser fills it
 * from one JSON response and sets the paging state and the no-more-data flag. It then reads the
 * shipment fields from a nested "order" object when one is present, and from the top level
 * otherwise.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LogisticsSheetInfo extends ListPageAble<LogisticsInfo> {



    private String ecode;
    private String company;
    private String phone;
    private String time;
    private UserInfo consignee;

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfo getConsignee() {
        return consignee;
    }

    public void setConsignee(UserInfo consignee) {
        this.consignee = consignee;
    }

    /**
     * Only null is rejected here, so an empty string still reaches parseObject. result starts
     * true, and only an exception turns it false.
     */
    public static boolean parser(String aJsonString,LogisticsSheetInfo aBean){
        if(aJsonString==null||aBean==null){
            return false;
        }
        boolean result=true;
        try {
            JSONObject object=JSONObject.parseObject(aJsonString);
            // Error type and message are set on every call, not only when their keys exist.
            aBean.setErrorType(object.optString("mberr"));
            aBean.setMessage(object.optString("msg"));
            if(object.has("pages")){
                aBean.setRemoteTotalPageNum(object.optInt("pages"));
            }
            if(object.has("page")){
                aBean.setCurRemotePage(object.optInt("page"));
            }
            // Runs after both keys are applied and falls back to values already on the bean. For
            // example, page 3 of 3 pages marks no more data, and with both still 0 the check 0 >=
            // 0 also marks it.
            if(aBean.getCurRemotePage()>=aBean.getRemoteTotalPageNum()){
                aBean.setNoMoreDatas(true);
            }
            if(object.has("consignee")){
                UserInfo consignee=new UserInfo();
                UserInfo.parser(object.getString("consignee"),consignee);
                aBean.setConsignee(consignee);
            }

            if(object.has("express")){
                JSONArray jsonArray=object.getJSONArray("express");
                List<LogisticsInfo> list=new ArrayList<LogisticsInfo>();
                for(int i=0;i<jsonArray.size();i++){
                    LogisticsInfo logisticsInfo=new LogisticsInfo();
                    // The entry parser's result is not checked, so every array element adds an
                    // entry to the list.
                    LogisticsInfo.parser(jsonArray.getString(i),logisticsInfo);
                    list.add(logisticsInfo);
                }
                aBean.setObjects(list);
            }
            // From here object may point at the nested order object, so the four keys below are
            // read from it when "order" exists. Consignee and express must stay above this line to
            // be read from the top level.
            if(object.has("order")){
                object=object.getJSONObject("order");
            }

            if(object.has("ecode")){
                aBean.setEcode(object.optString("ecode"));
            }
            if(object.has("company")){
                aBean.setCompany(object.optString("company"));
            }
            if(object.has("phone")){
                aBean.setPhone(object.optString("phone"));
            }
            if(object.has("time")){
                aBean.setTime(object.optString("time"));
            }

        }catch (Exception e){
            result=false;
            e.printStackTrace();
        }
        return result;
    }
}
