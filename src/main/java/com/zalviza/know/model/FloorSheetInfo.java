/*
 * Parses one page of a floor listing from a JSON string. It reads the paging numbers and message,
 * a lead floor from "item", an acclaim block, and two arrays of floors, which become FloorInfo
 * objects added to the list that ListPageAble holds. The lead floor goes through addItemahead,
 * then the "floor" entries are handed to addTail, followed by the "replyx" entries. Each "floor"
 * entry takes its issatisfyed value from the lead floor.
 */
package com.zalviza.know.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.show.model.AcclaimInfo;

import java.util.ArrayList;
import java.util.List;

public class FloorSheetInfo extends ListPageAble<FloorInfo> {
    private FloorInfo lz;
    private AcclaimInfo acclaimFloor;
    public FloorInfo getLz() {
        return lz;
    }
    public void setLz(FloorInfo lz) {
        this.lz = lz;
    }
    public AcclaimInfo getAcclaimFloor() {
        return acclaimFloor;
    }
    public void setAcclaimFloor(AcclaimInfo acclaimFloor) {
        this.acclaimFloor = acclaimFloor;
    }
    public static boolean parser(String data, FloorSheetInfo output) {
        boolean success = true;
        if (data != null && output != null) {
            JSONObject out;
            JSONArray infos;
            int i;
            try {
                out = JSONObject.parseObject(data);
                // Error type and message are read without a presence check, so every parse
                // overwrites them.
                output.setErrorType(out.optString("mberr"));
                output.setMessage(out.optString("msg"));
                if (out.has("pages")) {
                    output.setRemoteTotalPageNum(out.optInt("pages"));
                }
                if (out.has("page")) {
                    output.setCurRemotePage(out.optInt("page"));
                }
                // This runs even when neither paging key was present, using whatever values output
                // already holds. For page 3 of 3 it marks no more data; for page 2 of 3 it leaves
                // the flag as it was and never clears it.
                if(output.getCurRemotePage() >= output.getRemoteTotalPageNum()){
                    output.setNoMoreDatas(true);
                }
                if (out.has("item")) {
                    FloorInfo lz = new FloorInfo();
                    FloorInfo.parser(out.getString("item"), lz);
                    output.setLz(lz);
                }
                if (out.has("acclaim")) {
                    AcclaimInfo item = new AcclaimInfo();
                    AcclaimInfo.parser(out.getString("acclaim"), item);
                    output.setAcclaimFloor(item);
                }
                // Called whether or not "item" was present, so it receives the current lz, which
                // may be null or a floor left from an earlier parse into this object.
                output.addItemahead(output.getLz());
                if (out.has("floor")) {
                    infos = out.getJSONArray("floor");
                    List<FloorInfo> items = new ArrayList<FloorInfo>();
                    for (i = 0; i < infos.size(); i++) {
                        FloorInfo item = new FloorInfo();
                        FloorInfo.parser(infos.getString(i), item);
                        // lz has to be parsed before this loop. Each floor's own issatisfy value
                        // is replaced by the lead floor's, and it is kept only when there is no
                        // lead floor.
                        if(output.getLz() != null){
                            item.setIssatisfyed(output.getLz().isIssatisfyed());
                        }
                        items.add(item);
                    }
                    output.addTail(items, 0);
                }
                if (out.has("replyx")) {
                    infos = out.getJSONArray("replyx");
                    List<FloorInfo> items = new ArrayList<FloorInfo>();
                    for (i = 0; i < infos.size(); i++) {
                        FloorInfo item = new FloorInfo();
                        FloorInfo.parser(infos.getString(i), item);
                        items.add(item);
                    }
                    output.addTail(items, 0);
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
