/*
 * Builds one shared set of lookup tables from small integer codes to localized labels: repeat
 * cycles, alert types that pair a label with a drawable, delivery methods and payment methods.
 * getInstanse creates the instance on its first call and resolves every string then through
 * HardWare.getString with that first context; later calls return the same instance and ignore
 * their context. A MapType code picks the table read by getValue and getDatas.
 */
package com.zalviza.diary;

import android.content.Context;

import com.zalviza.R;
import com.zalviza.datacenter.DrawableMapInfo;
import com.zalviza.util.HardWare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 映射关系工具类
 */
public class NameMapUtil {

    /**
     * Codes accepted by getValue and getDatas; InvoiceMap has no table, so getValue returns a
     * plain Object for it and getDatas an empty list.
     */
    public interface MapType {

        int RepeatCycle = 1; // 重复周期

        int AlertMap = 2; // 提醒图标

        int DeliveryMap = 3; // 配送方式

        int PayMap = 4; // 付款方式
        
        int InvoiceMap = 5; // 需要发票
    }

    private Context mContext;

    // id名称地图
    private HashMap<Integer, String> repeatMap;

    // id名称地图
    private HashMap<Integer, DrawableMapInfo> alertMap;

    // 配送位置地图
    private HashMap<Integer, String> deliveryMap;

    // 付款地图
    private HashMap<Integer, String> payMap;

    private static NameMapUtil instanse = null;

    /**
     * Fills repeatMap with keys 0 to 4, alertMap with 0 to 9, deliveryMap with only key 1 and
     * payMap with 1 to 4; the labels are fixed in the language of this first context.
     */
    private NameMapUtil(Context con) {
        mContext = con;
        repeatMap = new HashMap<Integer, String>();
        repeatMap.put(0, HardWare.getString(mContext, R.string.never));
        repeatMap.put(1, HardWare.getString(mContext, R.string.every_day));
        repeatMap.put(2, HardWare.getString(mContext, R.string.every_week));
        repeatMap.put(3, HardWare.getString(mContext, R.string.every_month));
        repeatMap.put(4, HardWare.getString(mContext, R.string.every_year));

        alertMap = new HashMap<Integer, DrawableMapInfo>();
        alertMap.put(0, new DrawableMapInfo(HardWare.getString(mContext, R.string.hospital),
                R.drawable.btn_hospital));
        alertMap.put(1,
                new DrawableMapInfo(HardWare.getString(mContext, R.string.nursing), R.drawable.btn_milk));
        alertMap.put(2, new DrawableMapInfo(HardWare.getString(mContext, R.string.dinner),
                R.drawable.btn_dinner));
        alertMap.put(3,
                new DrawableMapInfo(HardWare.getString(mContext, R.string.wald), R.drawable.btn_walk));
        alertMap.put(4, new DrawableMapInfo(HardWare.getString(mContext, R.string.shopping),
                R.drawable.btn_shopping));
        alertMap.put(5, new DrawableMapInfo(HardWare.getString(mContext, R.string.tourism),
                R.drawable.btn_travel));
        alertMap.put(6, new DrawableMapInfo(HardWare.getString(mContext, R.string.education),
                R.drawable.btn_education));
        alertMap.put(7,
                new DrawableMapInfo(HardWare.getString(mContext, R.string.sport), R.drawable.btn_sport));
        alertMap.put(8, new DrawableMapInfo(HardWare.getString(mContext, R.string.park),
                R.drawable.btn_party));
        alertMap.put(9, new DrawableMapInfo(HardWare.getString(mContext, R.string.custom),
                R.drawable.btn_custom));

        deliveryMap = new HashMap<Integer, String>();
        deliveryMap.put(1, HardWare.getString(mContext, R.string.express));

        payMap = new HashMap<>();
        payMap.put(1, HardWare.getString(mContext, R.string.cash_pay));
        payMap.put(2, HardWare.getString(mContext, R.string.union_pay));
        payMap.put(3, HardWare.getString(mContext, R.string.zhifubao_pay));
        payMap.put(4, HardWare.getString(mContext, R.string.weixin_pay));
    }

    /**
     * Creates the instance on the first call only; the context given to later calls is not used.
     */
    public static NameMapUtil getInstanse(Context con) {
        if (instanse == null) {
            instanse = new NameMapUtil(con);
        }

        return instanse;
    }

    /**
     * 获取映射值对象
     * 
     * @param type
     * @param key
     * @return
     */
    public Object getValue(int type, int key) {

        // Starts as a new Object, so an unknown type returns that non-null object rather than
        // null; a known type with a missing key returns null from the map, for example
        // getValue(MapType.DeliveryMap, 2).
        Object result = new Object();
        switch (type) {
        case MapType.RepeatCycle:
            result = repeatMap.get(key);
            break;
        case MapType.AlertMap:
            result = alertMap.get(key);
            break;
        case MapType.DeliveryMap:
            result = deliveryMap.get(key);
            break;
        case MapType.PayMap:
            result = payMap.get(key);
            break;
        }
        return result;
    }

    /**
     * Returns every value of the chosen table in HashMap key-set order, which HashMap does not
     * promise to be ascending; an unknown type gives an empty list. Alert values come back as
     * DrawableMapInfo, the others as String.
     */
    public List<Object> getDatas(int type) {

        List<Object> list = new ArrayList<>();
        switch (type) {
        case MapType.RepeatCycle:
            for (int key : repeatMap.keySet()) {
                list.add(repeatMap.get(key));
            }
            break;
        case MapType.AlertMap:
            for (int key : alertMap.keySet()) {
                list.add(alertMap.get(key));
            }
            break;
        case MapType.DeliveryMap:
            for (int key : deliveryMap.keySet()) {
                list.add(deliveryMap.get(key));
            }
            break;
        case MapType.PayMap:
            for (int key : payMap.keySet()) {
                list.add(payMap.get(key));
            }
            break;
        }
        return list;
    }
}
