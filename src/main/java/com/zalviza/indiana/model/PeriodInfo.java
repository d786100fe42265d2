/*
 * Holds one period of an activity: ids, total and remaining counts, number-segment settings, a
 * stage code with its messages, join-button text and tips. parser fills the base fields through
 * BaseInfo.parser, then copies each key that is present. JSON key names differ from field names,
 * e.g. "ipvid" fills id and "total_count" fills totalCount. gethasBuyCount derives the sold count
 * from the two stored counts.
 */
package com.zalviza.indiana.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

/**
 * 期活动信息信息
 */
public class PeriodInfo extends BaseInfo {

	/**
	 * Codes compared with the stage field; parser stores the raw integer without checking that it
	 * is one of these.
	 */
	public interface PeriodStage {
		int During = 1;// 进行中
		int Opening = 2;// 倒计时
		int Opened = 3;// 已揭晓
	}

	String id;// "14", //活动期的ID
	String code;// "2", //代号

	/**
	 * Both counts stay 0 until parsed, and gethasBuyCount relies on them.
	 */
	int totalCount; // 活动期总需人次
	int restCount; // 剩余数量

	/**
	 * These three stay 0 when their keys are absent.
	 */
	int orderCount; // 号段位数，部分返回，npid为号段代码时，才有
	int multiple; // 号段赠送倍数，部分返回，npid为号段代码时，才有
	int max; // 每次开始显示的长度，部分返回，npid为号段代码时，才有

	int stage;
	String stageMsg;// : "还差4328份结束", //阶段提示主文字
	String stageTmsg;// : 1447751012, //阶段描述辅文字开奖时间或结束时间的时间戳
	String stageCmsg;// : '剩余',

	String joinMsg;// : "", //空 参与按钮文字
	String nipvid;// : "", //空，专供 参与按钮点击后 insert_period 参数，参与活动接口会用到

	String tips;// ：149时74分33秒后开的虚拟时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRestCount() {
		return restCount;
	}

	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}

	/**
	 * Sold count is total minus rest, e.g. total 5000 with rest 4328 gives 672. If only one key
	 * was parsed, the other is still 0 or an older value, so the result can be negative or equal
	 * to the total.
	 */
	public int gethasBuyCount() {
		return this.totalCount - this.restCount;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public String getStageMsg() {
		return stageMsg;
	}

	public void setStageMsg(String stageMsg) {
		this.stageMsg = stageMsg;
	}

	public String getStageTmsg() {
		return stageTmsg;
	}

	public void setStageTmsg(String stageTmsg) {
		this.stageTmsg = stageTmsg;
	}

	public String getStageCmsg() {
		return stageCmsg;
	}

	public void setStageCmsg(String stageCmsg) {
		this.stageCmsg = stageCmsg;
	}

	public String getJoinMsg() {
		return joinMsg;
	}

	public void setJoinMsg(String joinMsg) {
		this.joinMsg = joinMsg;
	}

	public String getNipvid() {
		return nipvid;
	}

	public void setNipvid(String nipvid) {
		this.nipvid = nipvid;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Returns false on invalid input or null periodInfo. Returns true only when every step runs
	 * without an exception; a failure partway keeps the fields set so far.
	 */
	public static boolean parser(String posJson, PeriodInfo periodInfo) {
		boolean flag = false;
		if (!Validator.isEffective(posJson) || periodInfo == null) {
			return flag;
		}

		try {
			BaseInfo.parser(posJson, periodInfo);
			JSONObject object = JSONObject.parseObject(posJson);
			// id comes from "ipvid", while "nipvid" is stored separately in nipvid further down.
			if (object.has("ipvid")) {
				periodInfo.setId(object.optString("ipvid"));
			}

			if (object.has("code")) {
				periodInfo.setCode(object.optString("code"));
			}

			if (object.has("total_count")) {
				periodInfo.setTotalCount(object.optInt("total_count"));
			}
			if (object.has("rest_count")) {
				periodInfo.setRestCount(object.optInt("rest_count"));
			}

			if (object.has("order_count")) {
				periodInfo.setOrderCount(object.optInt("order_count"));
			}

			if (object.has("multiple")) {
				periodInfo.setMultiple(object.optInt("multiple"));
			}

			if (object.has("max")) {
				periodInfo.setMax(object.optInt("max"));
			}

			// Stored as read; see PeriodStage for the codes it is compared with.
			if (object.has("stage")) {
				periodInfo.setStage(object.optInt("stage"));
			}

			if (object.has("stage_msg")) {
				periodInfo.setStageMsg(object.optString("stage_msg"));
			}
			if (object.has("stage_tmsg")) {
				periodInfo.setStageTmsg(object.optString("stage_tmsg"));
			}
			if (object.has("stage_cmsg")) {
				periodInfo.setStageCmsg(object.optString("stage_cmsg"));
			}

			if (object.has("join_msg")) {
				periodInfo.setJoinMsg(object.optString("join_msg"));
			}

			if (object.has("nipvid")) {
				periodInfo.setNipvid(object.optString("nipvid"));
			}

			if (object.has("tips")) {
				periodInfo.setTips(object.optString("tips"));
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
