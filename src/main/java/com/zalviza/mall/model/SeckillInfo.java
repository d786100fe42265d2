/*
 * Holds the start and end of a flash sale as strings of epoch seconds and derives the sale's phase
 * and countdown from the device clock. getStatus parses both bounds and compares them with the
 * current second. getLeftTime, getTimer and getTimerHHmmss each read the clock again and switch on
 * that status to pick which bound to count down to. The bounds must be set, by the static parser
 * or the setters, before the derived getters are used.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

/**
 * <p/>
 * Description: 秒杀数据实体<br/>
 */
public class SeckillInfo {

    String stime;
    String etime;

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

    /**
     * 此处返回剩余时间秒为单位
     * 根据秒杀状态返回不同的剩余时间
     * @return
     */
    public long getLeftTime() {
        long lefttime = 0;
        // Unlike getStatus, this parsing has no guard, so a null or non-numeric stime or etime
        // throws NumberFormatException out of the method.
        long start = Long.parseLong(stime);
        long end = Long.parseLong(etime);
        // Dividing milliseconds by 1000 puts the clock in seconds, the unit of stime and etime.
        // For example, stime 1000, etime 2000 and a clock of 1500 give Duration and 500 seconds
        // left.
        long curDate = System.currentTimeMillis() / 1000;
        int state = getStatus();
        switch (state) {
            case SeckillState.Before:
                lefttime = start - curDate;
                break;
            case SeckillState.Duration:
                lefttime = end - curDate;
                break;
            case SeckillState.Ended:
                lefttime = 0;
                break;
        }
        return lefttime;
    }

    /**
     * 根据秒杀状态返回不同的剩余时间文字
     * @return
     */
    public String getTimer() {
        String timer = "";
        long start = Long.parseLong(stime);
        long end = Long.parseLong(etime);
        long curDate = System.currentTimeMillis() / 1000;
        int state = getStatus();
        switch (state) {
            case SeckillState.Before:
                timer = "距开始 " + VeDate.getTimeHHmmss3(start - curDate);
                break;
            case SeckillState.Duration:
                timer = "距秒杀结束: " + VeDate.getTimeHHmmss3(end - curDate);
                break;
            case SeckillState.Ended:
                timer = "秒杀已结束";
                break;
        }
        return timer;
    }

    /**
     * 根据秒杀状态返回不同的剩余时间文字
     * @return
     */
    public String getTimerHHmmss() {
        String timer = "";
        long start = Long.parseLong(stime);
        long end = Long.parseLong(etime);
        long curDate = System.currentTimeMillis() / 1000;
        int state = getStatus();
        switch (state) {
            case SeckillState.Before:
                // Makes the same choice as getTimer, but formats the seconds with
                // VeDate.getTimeHHHHmmss and uses a shorter "until end" label during the sale.
                timer = "距开始 " + VeDate.getTimeHHHHmmss(start - curDate);
                break;
            case SeckillState.Duration:
                timer = "距结束 " + VeDate.getTimeHHHHmmss(end - curDate);
                break;
            case SeckillState.Ended:
                timer = "秒杀已结束";
                break;
        }
        return timer;
    }

    public interface SeckillState {
        int Before = 0;
        int Duration = 1;
        int Ended = 2;
        int Error = -1;
    }

    /**
     * 0,未开始，1正在秒杀中，2已结束
     * @return
     */
    public int getStatus() {
        int status = SeckillState.Error;
        try {
            long start = Long.parseLong(stime);
            long end = Long.parseLong(etime);
            long curDate = System.currentTimeMillis() / 1000;
            // The sale is Before while now < start, Duration for start <= now < end, and Ended
            // otherwise, so now == end already counts as Ended. With start 1000 and end 2000, a
            // clock of 2000 yields Ended.
            status = curDate < start ? SeckillState.Before :
                    (start <= curDate && curDate < end) ? SeckillState.Duration : SeckillState.Ended;
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Only keys present in the object overwrite stime and etime, so missing keys keep earlier
     * values. A parse failure is printed and nothing reports it to the caller.
     */
    public static void parser(String json, SeckillInfo info) {
        if (Validator.isEffective(json) && null != info) {
            try {
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("stime")) {
                    info.setStime(obj.optString("stime"));
                }
                if (obj.has("etime")) {
                    info.setEtime(obj.optString("etime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
