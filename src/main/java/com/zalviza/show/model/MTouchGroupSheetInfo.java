/*
 * Holds one page of touch-item groups taken from a paged list response. The column accessors are
 * aliases for the inherited ListPageAble data methods. parser resets the data, records the error
 * code and message, and updates the page counters. It then sets the end-of-data flag and parses
 * each "list" element into an MTouchGroupInfo.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class MTouchGroupSheetInfo extends ListPageAble<MTouchGroupInfo> {
    public List<MTouchGroupInfo> getColumns() {
        return this.getDatas();
    }

    public void setColumns(List<MTouchGroupInfo> columns) {
        this.setObjects(columns);
    }

    public void addColumn(MTouchGroupInfo column) {
        this.addTail(column);
    }


    public static boolean parser(String json, MTouchGroupSheetInfo sheet) {
        boolean result = true;
        if (json == null || sheet == null) {
            result = false;
        } else {
            try {
                JSONObject infos = JSONObject.parseObject(json);
                List<MTouchGroupInfo> datas = new ArrayList<MTouchGroupInfo>();
                // A fresh empty list is installed before anything is read. Earlier entries are
                // therefore dropped even when "list" is absent or a later step throws.
                sheet.setObjects(datas);
                sheet.setErrorType(infos.optString("mberr"));
                sheet.setMessage(infos.optString("msg"));
                if (infos.has("pages")) {
                    sheet.setRemoteTotalPageNum(infos.optInt("pages"));
                }
                if (infos.has("page")) {
                    sheet.setCurRemotePage(infos.optInt("page"));
                }
                // Both counters are compared after their updates; a missing key keeps the value
                // the sheet already held. For example, page 3 of 3 sets no-more-data, while page 2
                // of 3 leaves the flag unchanged, since it is never set back to false here.
                if (sheet.getCurRemotePage() >= sheet
                        .getRemoteTotalPageNum()) {
                    sheet.setNoMoreDatas(true);
                }
                if (infos.has("list")) {
                    JSONArray arrays = infos.getJSONArray("list");
                    ArrayList<MTouchGroupInfo> list = new ArrayList<MTouchGroupInfo>();
                    for (int i = 0; i < arrays.size(); i++) {
                        MTouchGroupInfo group = new MTouchGroupInfo();
                        // The group parser's boolean is ignored, so a group that fails still
                        // occupies its slot.
                        MTouchGroupInfo.parser(arrays.getString(i), group);
                        list.add(group);
                    }
                    // Replaces the empty list installed above with the parsed groups.
                    sheet.setColumns(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
