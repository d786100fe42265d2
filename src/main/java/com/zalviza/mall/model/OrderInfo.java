/*
 * Models an order in the older format: title, numeric totals, status, type and genre codes,
 * voucher text, consignee, and delivery, payment and inventory lists. The parser reads the
 * consignee and inventory from the outermost JSON object, then moves into a nested "order" object
 * when one is present for every other field. The nested interfaces hold the code values, and
 * getStatuStr maps a status code to a localized string. getInventoryList copies the current status
 * and code onto each inventory line every time it is called.
 */
package com.zalviza.mall.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息类
 * 
 */
public class OrderInfo extends ImageAble {
	private String title;// 订单的名字
	/**
	 * count, amount, finalprice and freight are read as numbers with optInt or optDouble, unlike
	 * the string fields in MerchantInfo.
	 */
	private int count;// 商品总数
	private double amount;// 商品价格
	private double finalprice;// 总价
	private PayMethodInfo pay;// 支付信息
	private double freight;// 运费

	/**
	 * Holds an OrderType value.
	 */
	private int type;// 订单类型（普通单; 换货单; 退货单）
	/**
	 * Holds a GenreType value.
	 */
	private int Genre;// 订单的种类(商城还是积分)

	private int orderStatus;// 订单状态，取值见 OrderStatus

	private String code;// 订单编号
	private String orderMsg;// 备注

	/**
	 * The parser never sets this; the "voucher" key goes into voucherMsg instead.
	 */
	private String voucherCode;// 代金卷编码
	private String voucherMsg;// 代金卷对象所显示的备注信息
	/**
	 * Defaults to false, and the parser never sets it.
	 */
	private boolean isUserVoucherAndValidator = false;// 是否使用优惠券并且优惠券是否有效
	private String time;// 下单时间

	private UserInfo consignee;// 收货人信息
	private List<DeliveryInfo> sendmethod;// 运送方式
	private List<PayMethodInfo> paymethod;// 支付方式
	private List<InventoryInfo> inventoryList;// 商品列表
	private AfterSaleInfo cancelInfo;// 订单取消请求返回对象

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * @return the finalprice
	 */
	public double getFinalprice() {
		return finalprice;
	}

	/**
	 * @param finalprice
	 *            the finalprice to set
	 */
	public void setFinalprice(double finalprice) {
		this.finalprice = finalprice;
	}

	/**
	 * @return the freight
	 */
	public double getFreight() {
		return freight;
	}

	/**
	 * @param freight
	 *            the freight to set
	 */
	public void setFreight(double freight) {
		this.freight = freight;
	}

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
	 * @return the sendmethod
	 */
	public List<DeliveryInfo> getSendmethod() {
		return sendmethod;
	}

	/**
	 * @param sendmethod
	 *            the sendmethod to set
	 */
	public void setSendmethod(List<DeliveryInfo> sendmethod) {
		this.sendmethod = sendmethod;
	}

	/**
	 * @return the paymethod
	 */
	public List<PayMethodInfo> getPaymethod() {
		return paymethod;
	}

	/**
	 * @param paymethod
	 *            the paymethod to set
	 */
	public void setPaymethod(List<PayMethodInfo> paymethod) {
		this.paymethod = paymethod;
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
	 * @return the orderMsg
	 */
	public String getOrderMsg() {
		return orderMsg;
	}

	/**
	 * @param orderMsg
	 *            the orderMsg to set
	 */
	public void setOrderMsg(String orderMsg) {
		this.orderMsg = orderMsg;
	}

	/**
	 * @return the orderStatus
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * 订单状态
	 * 
	 * 
	 * @param orderStatus
	 *            the orderStatus to set
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @return the genre
	 */
	public int getGenre() {
		return Genre;
	}

	/**
	 * @param genre
	 *            the genre to set
	 */
	public void setGenre(int genre) {
		Genre = genre;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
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
	 * @return the voucherCode
	 */
	public String getVoucherCode() {
		return voucherCode;
	}

	/**
	 * @param voucherCode
	 *            the voucherCode to set
	 */
	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	/**
	 * @return the voucherMsg
	 */
	public String getVoucherMsg() {
		return voucherMsg;
	}

	/**
	 * @param voucherMsg
	 *            the voucherMsg to set
	 */
	public void setVoucherMsg(String voucherMsg) {
		this.voucherMsg = voucherMsg;
	}

	/**
	 * @return the isUserVoucherAndValidator
	 */
	public boolean isUserVoucherAndValidator() {
		return isUserVoucherAndValidator;
	}

	/**
	 * @param isUserVoucherAndValidator
	 *            the isUserVoucherAndValidator to set
	 */
	public void setUserVoucherAndValidator(boolean isUserVoucherAndValidator) {
		this.isUserVoucherAndValidator = isUserVoucherAndValidator;
	}

	/**
	 * 下单时间
	 * 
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
	 * Writes this order's status and code into every inventory line on each call, so the lines
	 * follow later setOrderStatus or setCode changes. A line fetched before such a change keeps
	 * the old values until this getter is called again.
	 */
	public List<InventoryInfo> getInventoryList() {
		if (inventoryList != null) {
			for (int i = 0; i < inventoryList.size(); i++) {
				inventoryList.get(i).setOrderStatus(getOrderStatus());
				inventoryList.get(i).setCode(getCode());
			}
		}
		return inventoryList;
	}

	public AfterSaleInfo getCancelInfo() {
		return cancelInfo;
	}

	public void setCancelInfo(AfterSaleInfo cancelInfo) {
		this.cancelInfo = cancelInfo;
	}

	public void setInventoryList(List<InventoryInfo> inventoryList) {
		this.inventoryList = inventoryList;
	}

	@Override
	public void Release() {
		// Only the inventory lines are released and dropped; the delivery and payment lists and
		// the consignee are kept.
		super.Release();
		if (inventoryList != null) {
			for (InventoryInfo info : inventoryList) {
				info.Release();
			}
			inventoryList.clear();
			inventoryList = null;
		}
	}

	/**
	 * Returns false unless json passes Validator.isEffective and info is non-null. BaseInfo.parser
	 * reads the whole JSON first. On any exception the stack trace is printed and false is
	 * returned, and the fields set so far remain.
	 */
	public static boolean parser(String json, OrderInfo info) {
		boolean success = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("consignee")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.getString("consignee"), user);
					info.setConsignee(user);
				}
				// Read from the outermost object before the switch below; moving this after the
				// switch would look for "inventory" inside "order" instead.
				if (obj.has("inventory")) {
					List<InventoryInfo> list = new ArrayList<InventoryInfo>();
					JSONArray array = obj.getJSONArray("inventory");
					for (int i = 0; i < array.size(); i++) {
						InventoryInfo invent = new InventoryInfo();
						InventoryInfo.parser(array.getString(i), invent);
						list.add(invent);
					}
					info.setInventoryList(list);
				}
				// 订单字段可能包在 "order" 对象里，也可能直接在顶层
				if (obj.has("order")) {
					// From here on every key is read only from the nested object, so same-named
					// top-level keys are ignored when "order" is present.
					obj = obj.getJSONObject("order");
				}
				if (obj.has("code")) {
					info.setCode(obj.optString("code"));
				}
				if (obj.has("ordermsg")) {
					info.setOrderMsg(obj.optString("ordermsg"));
				}
				if (obj.has("orderstatus")) {
					info.setOrderStatus(obj.optInt("orderstatus"));
				}
				if (obj.has("genre")) {
					info.setGenre(obj.optInt("genre"));
				}
				if (obj.has("type")) {
					info.setType(obj.optInt("type"));
				}
				// The "voucher" text goes into voucherMsg, not voucherCode.
				if (obj.has("voucher")) {
					info.setVoucherMsg(obj.optString("voucher"));
				}
				if (obj.has("time")) {
					info.setTime(obj.optString("time"));
				}
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				if (obj.has("count")) {
					info.setCount(obj.optInt("count"));
				}
				if (obj.has("amount")) {
					info.setAmount(obj.optDouble("amount"));
				}
				if (obj.has("finalprice")) {
					info.setFinalprice(obj.optDouble("finalprice"));
				}
				if (obj.has("freight")) {
					info.setFreight(obj.optDouble("freight"));
				}
				if (obj.has("sendmethod")) {

					List<DeliveryInfo> list = new ArrayList<DeliveryInfo>();
					// "sendmethod" may be an array or a single object: when getJSONArray throws
					// ClassCastException, the catch reads the value as one object and produces a
					// one-entry list.
					try {
						JSONArray array = obj.getJSONArray("sendmethod");
						for (int i = 0; i < array.size(); i++) {
							DeliveryInfo deli = new DeliveryInfo();
							// The delivery type is kept as a string, while the payment type below
							// is read as an int.
							deli.setType(array.getJSONObject(i).optString(
									"type"));
							deli.setName(array.getJSONObject(i)
									.optString("name"));
							list.add(deli);
						}
					} catch (ClassCastException exception) {
						// 单个对象而不是数组
						JSONObject object = obj
								.getJSONObject("sendmethod");
						DeliveryInfo deli = new DeliveryInfo();
						deli.setType(object.optString("type"));
						deli.setName(object.optString("name"));
						list.add(deli);
					}
					info.setSendmethod(list);
				}
				if (obj.has("paymethod")) {
					List<PayMethodInfo> list = new ArrayList<PayMethodInfo>();
					// Same array-or-object handling as "sendmethod"; only type and name are copied
					// for each payment option.
					try {
						JSONArray array = obj.getJSONArray("paymethod");
						for (int i = 0; i < array.size(); i++) {
							PayMethodInfo pay = new PayMethodInfo();
							pay.setType(array.getJSONObject(i).optInt(
									"type"));
							pay.setName(array.getJSONObject(i).optString(
									"name"));
							list.add(pay);
						}
					} catch (ClassCastException e) {
						// 单个对象而不是数组
						JSONObject object = obj
								.getJSONObject("paymethod");
						PayMethodInfo pay = new PayMethodInfo();
						pay.setType(object.optInt("type"));
						pay.setName(object.optString("name"));
						list.add(pay);
					}
					info.setPaymethod(list);
				}
				// Unlike the "paymethod" options, the chosen "pay" object is parsed in full by
				// PayMethodInfo.parser, whose return value is ignored.
				if (obj.has("pay")) {
					PayMethodInfo pay = new PayMethodInfo();
					PayMethodInfo.parser(obj.getString("pay"), pay);
					info.setPay(pay);
				}
				success = true;
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}
		return success;
	}

	// 订单种类：商城订单、积分换购订单
	public interface GenreType {
		/**
		 * Values stored in Genre.
		 */
		public static final int MallOrder = 1;
		public static final int PointOrder = 2;
	}

	/**
	 * The status codes are not contiguous; getStatuStr gives each code here a string, several
	 * codes sharing one.
	 */
	public interface OrderStatus {
		/**
		 * 1.未支付，2.支付，3.货到付款，5，完成
		 */
		public static final int OrderUnpay = 1;// 未支付
		public static final int OrderHaspay = 2;// 已支付
		public static final int OrderCashpay = 3;// 货到付款
		public static final int Deliverying = 10;// 已发货
		public static final int CashCommit = 5;// 完成
		public static final int ReceiptedMoney = 25;// 已收款
		public static final int ReceiptedGoods = 28;// 已收货
		public static final int ReceiptedGoodsByCash = 29;// 货到付款情况下收货
		public static final int HasComment = 30;// 已转评论

		// 退货状态
		public static final int GoodsReturnBySys = 81;// 订单取消退货状态（订单未确认）
		public static final int GoodsReturnByCus = 82;// 订单取消退货状态（用户退货）
		public static final int GoodsReturnChecking = 85;// 订单取消退货状态（订单审核）
		public static final int GoodsReturnSuccess = 89;// 订单取消退货状态（订单作废成功）

		// 订单取消状态
		public static final int CancelBySys = 98;// 系统取消
		public static final int CancelByCus = 99;// 客户自行取消

		// 退款
		public static final int MoneyReturning = 110;// 订单取消退款状态（用户退货）
		public static final int MoneyReturnSuccess = 111;// 订单取消退款状态（退款成功）
	}

	public interface OrderType {
		/**
		 * Values stored in type.
		 */
		public static final int Normal = 1;// 普通订单
		public static final int Return = 2;// 退货订单（取消订单）
		public static final int Change = 3;// 换货单
	}

	/**
	 * Needs a Context to look up string resources. Any status not listed, such as the default 0
	 * before parsing, gives an empty string. 3 and 5 share one text, as do 25 and 28, 81 and 82,
	 * and 98 and 99.
	 */
	public String getStatuStr(Context context) {
		String statusStr = "";
		switch (getOrderStatus()) {
		case OrderStatus.OrderUnpay:
			statusStr = HardWare.getString(context, R.string.pay_please);
			break;
		case OrderStatus.OrderHaspay:// 已支付，待出货
			statusStr = HardWare.getString(context, R.string.has_pay);
			break;
		case OrderStatus.OrderCashpay:// 货到付款
			statusStr = HardWare.getString(context, R.string.cash_pay_for_commit);
			break;
		// Completed cash orders reuse the same resource as status 3.
		case OrderStatus.CashCommit:
			statusStr = HardWare.getString(context, R.string.cash_pay_for_commit);
			break;
		case OrderStatus.Deliverying:
			statusStr = HardWare.getString(context, R.string.order_ommited_for_out);
			break;
		case OrderStatus.HasComment:
			statusStr = HardWare.getString(context, R.string.receipted_commented);
			break;
		case OrderStatus.ReceiptedMoney:
		case OrderStatus.ReceiptedGoods:
			statusStr = HardWare.getString(context, R.string.ReceiptedGoods);
			break;
		case OrderStatus.ReceiptedGoodsByCash:
			statusStr = HardWare.getString(context, R.string.receipted_commited);
			break;
		case OrderStatus.GoodsReturnByCus: // 用户退货 ，待退货
		case OrderStatus.GoodsReturnBySys: // 管理员订单退货，待退货
			statusStr = HardWare.getString(context, R.string.wait_4_handle_return);
			break;
		case OrderStatus.GoodsReturnChecking: // 退货处理中
			statusStr = HardWare.getString(context, R.string.wait_return_handling);
			break;
		case OrderStatus.GoodsReturnSuccess: // 退货成功
			statusStr = HardWare.getString(context, R.string.return_success);
			break;
		case OrderStatus.CancelByCus:
		case OrderStatus.CancelBySys:
			statusStr = HardWare.getString(context, R.string.order_canceled);
			break;
		case OrderStatus.MoneyReturning:
			statusStr = HardWare.getString(context, R.string.order_cancel_returnning);
			break;
		case OrderStatus.MoneyReturnSuccess:
			statusStr = HardWare.getString(context, R.string.money_return_success);
			break;
		}
		return statusStr;
	}
}
