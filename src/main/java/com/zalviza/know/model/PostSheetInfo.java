/*
 * Parses one page of a post list into PostInfo objects, along with the paging numbers, error type,
 * message and an optional banner sheet.
 */
package com.zalviza.know.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class PostSheetInfo extends ListPageAble<PostInfo> {
    public static boolean parser(String data, PostSheetInfo output) {
        boolean success = true;
        if (data != null && output != null) {
            JSONObject out;
            JSONArray infos;
            try {
                out = JSONObject.parseObject(data);
                // The banner parser receives the whole response string, not just the banner value,
                // with 51. The filled sheet is then given type 15 before it is stored.
                if(out.has("banner")){
                    BannerSheetInfo ban = new BannerSheetInfo();
                    BannerSheetInfo.parser(data, ban, 51);
                    ban.setType(15);
                    output.setBanners(ban);
                }
                output.setErrorType(out.optString("mberr"));
                output.setMessage(out.optString("msg"));
                if (out.has("pages")) {
                    output.setRemoteTotalPageNum(out.optInt("pages"));
                }
                if (out.has("page")) {
                    output.setCurRemotePage(out.optInt("page"));
                }
                // Same rule as FloorSheetInfo: page >= pages marks no more data. For example, page
                // 5 of 5 sets the flag, while a lower page leaves it untouched.
                if(output.getCurRemotePage() >= output.getRemoteTotalPageNum()){
                    output.setNoMoreDatas(true);
                }
                if (out.has("list")) {
                    infos = out.getJSONArray("list");
                    List<PostInfo> items = new ArrayList<PostInfo>();
                    for (int i = 0; i < infos.size(); i++) {
                        PostInfo art = new PostInfo();
                        PostInfo.parser(infos.getString(i), art);
                        items.add(art);
                    }
                    // The parsed list goes through setObjects rather than being appended with
                    // addTail. The result of each item's parse is not checked.
                    output.setObjects(items);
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
