/*
 * Holds one favourited item (id, title, time, image and the column it belongs to) and builds it
 * from JSON. The parser accepts either a flat object or one that keeps the item fields under
 * "item". The column data is always read from the outer level, before the parser switches to
 * "item".
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.show.model.ColumnInfo;
import com.zalviza.util.Validator;

public class FavoriteInfo extends ImageAble {
    private String id;
    private String title;
    private String time;
    /**
     * Built from the "column" object's type and name only, and null until a response supplies
     * "column".
     */
    private ColumnInfo column;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public ColumnInfo getColumn() {
        return column;
    }
    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    /**
     * Returns false for a rejected string, a null target or any exception. Otherwise it returns
     * true, even when no known key is present.
     */
    public static boolean parser(String str, FavoriteInfo obj) {
        boolean flag = true;
        if (Validator.isEffective(str) && obj != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(str);
                
                // The column is read from the outer object. This step must come before jsonObject
                // is reassigned to "item", or the column would be looked up inside the item
                // instead.
                if (jsonObject.has("column")) {
                    JSONObject columnObject = jsonObject.getJSONObject("column");
                    ColumnInfo column = new ColumnInfo();
                    if (columnObject.has("type")) {
                        column.setType(columnObject.optInt("type"));
                    }
                    if (columnObject.has("name")) {
                        column.setName(columnObject.optString("name"));
                    }
                    obj.setColumn(column);
                }
                
                // From here on, jsonObject points at the nested "item" when it exists, so id,
                // title, img and time come from it. Without "item" they come from the top level.
                // For example, {"column":{...},"item":{"id":"7"}} gives id "7".
                if(jsonObject.has("item")){
                    jsonObject = jsonObject.getJSONObject("item");
                }
                
                if (jsonObject.has("id")) {
                    obj.setId(jsonObject.optString("id"));
                }
                if (jsonObject.has("title")) {
                    obj.setTitle(jsonObject.optString("title"));
                }
                if (jsonObject.has("img")) {
                    obj.setImageUrl(jsonObject.optString("img"), 1, true);
                }
                if (jsonObject.has("time")) {
                    obj.setTime(jsonObject.optString("time"));
                }
                
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        } else {
            flag = false;
        }
        
        return flag;
    }
}
