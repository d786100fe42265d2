/*
 * Models one order in the sub-order format: code, total amount, time, payment, voucher text and
 * list, consignee, and a list of SubOrderInfo merchant orders. The static parser fills it from
 * JSON and hands each nested object to the parser of its own type. isFold is view state that the
 * parser never reads; NewOrderSheetInfo sets it from the local database. Release frees the
 * sub-orders.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息类
 * 
 */
public class NewOrderInfo extends ImageAble {
	private String code;// 订单编号
	private String amount;// 总金额
	private String time;// 下单时间
	private PayMethodInfo pay;// 支付信息
	private String vouchermsg;// 代金券信息（描述）
	private List<VoucherInfo> voucherlist;// 代金券信息
	private UserInfo consignee;// 收货人信息
	private List<SubOrderInfo> suborderlist;// 商户订单
	/**
	 * Defaults to true, so an order whose fold state is never looked up starts folded.
	 */
	boolean isFold = true;// 判断是否展开

	/**
	 * @return the consignee
	 */
	public UserInfo getConsignee() {
		return consignee;
	}

	/**
	 * @param consignee
	 *            the consignee to set
	 */
	public void setConsignee(UserInfo consignee) {
		this.consignee = consignee;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the pay
	 */
	public PayMethodInfo getPay() {
		return pay;
	}

	/**
	 * @param pay
	 *            the pay to set
	 */
	public void setPay(PayMethodInfo pay) {
		this.pay = pay;
	}

	/**
	 * @return the vouchermsg
	 */
	public String getVouchermsg() {
		return vouchermsg;
	}

	/**
	 * @param vouchermsg
	 *            the vouchermsg to set
	 */
	public void setVouchermsg(String vouchermsg) {
		this.vouchermsg = vouchermsg;
	}

	/**
	 * @return the voucherlist
	 */
	public List<VoucherInfo> getVoucherlist() {
		return voucherlist;
	}

	/**
	 * @param voucherlist
	 *            the voucherlist to set
	 */
	public void setVoucherlist(List<VoucherInfo> voucherlist) {
		this.voucherlist = voucherlist;
	}

	/**
	 * @return the suborderlist
	 */
	public List<SubOrderInfo> getSuborderlist() {
		return suborderlist;
	}

	/**
	 * @param suborderlist
	 *            the suborderlist to set
	 */
	public void setSuborderlist(List<SubOrderInfo> suborderlist) {
		this.suborderlist = suborderlist;
	}

	public boolean isFold() {
		return isFold;
	}

	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}

	@Override
	public void Release() {
		// The base release runs first. Only the sub-orders are released and dropped; the vouchers,
		// payment and consignee are left as they are.
		super.Release();
		if (suborderlist != null) {
			for (SubOrderInfo info : suborderlist) {
				info.Release();
			}
			suborderlist.clear();
			suborderlist = null;
		}
	}

	/**
	 * Returns false without changes unless json passes Validator.isEffective and info is non-null.
	 * BaseInfo.parser fills the shared fields before the keys below are read. On any exception the
	 * stack trace is printed and false is returned, and the fields already set remain.
	 */
	public static boolean parser(String json, NewOrderInfo info) {
		boolean success = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("consignee")) {
					UserInfo user = new UserInfo();
					// The return values of the nested parsers here and below are ignored, so the
					// nested object is stored even when its own parsing failed.
					UserInfo.parser(obj.getString("consignee"), user);
					info.setConsignee(user);
				}
				if (obj.has("code")) {
					info.setCode(obj.optString("code"));
				}
				if (obj.has("amount")) {
					info.setAmount(obj.optString("amount"));
				}

				if (obj.has("time")) {
					info.setTime(obj.optString("time"));
				}
				if (obj.has("pay")) {
					PayMethodInfo pay = new PayMethodInfo();
					PayMethodInfo.parser(obj.getString("pay"), pay);
					info.setPay(pay);
				}
				if (obj.has("vouchermsg")) {
					info.setVouchermsg(obj.optString("vouchermsg"));
				}
				if (obj.has("voucherlist")) {
					List<VoucherInfo> voucher = new ArrayList<VoucherInfo>();
					JSONArray array = obj.getJSONArray("voucherlist");
					for (int i = 0; i < array.size(); i++) {
						VoucherInfo voucherInfo = new VoucherInfo();
						VoucherInfo.parser(array.getString(i), voucherInfo);
						voucher.add(voucherInfo);
					}
					info.setVoucherlist(voucher);
				}
				// One SubOrderInfo per array element, kept in the server's order.
				if (obj.has("suborderlist")) {
					List<SubOrderInfo> list = new ArrayList<SubOrderInfo>();
					JSONArray array = obj.getJSONArray("suborderlist");
					for (int i = 0; i < array.size(); i++) {
						SubOrderInfo subOrderInfo = new SubOrderInfo();
						SubOrderInfo.parser(array.getString(i), subOrderInfo);
						list.add(subOrderInfo);
					}
					info.setSuborderlist(list);
				}
				success = true;
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}
		return success;
	}

}
