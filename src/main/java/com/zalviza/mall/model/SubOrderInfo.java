/*
 * Represents one sub-order in an order list: its merchant, status code and message, money fields
 * kept as strings, promotion lines, ordered inventory and the buttons to show. parser reads the
 * merchant inline, copying only a few keys, while inventory and button entries go through their
 * own types' parsers. As an ExpandableInfo it exposes the merchant name as the group title and the
 * inventory items as children. getStatuStr maps suborderstatus to a localized label through string
 * resources. Release frees the merchant and the inventory after the ImageAble parent.
 */
package com.zalviza.mall.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.HardWare;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description: 子订单列表实体，继承自{@link ImageAble}<br/>
 */
public class SubOrderInfo extends ImageAble  implements ExpandableInfo{

    /** 商家*/
    MerchantInfo merchant;
    /** 商品数量*/
    String count;
    /** 合计金额*/
    String amount;
    /** 商品总额*/
    String finalprice;
    /** 运费*/
    String freight;
    /** 推广信息*/
    List<String> promIList;
    /** 子订单单号*/
    String subcode;
    /** 状态信息*/
    String subordermsg;
    /** 子订单状态*/
    int suborderstatus;
    /** 商品*/
    List<OrderInventoryInfo> inventory;
    /** 订单按钮（1->取消订单）*/
    List<CategoryInfo> btn_display;
    /** 子订单信息*/
    String message;

    public MerchantInfo getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantInfo merchant) {
        this.merchant = merchant;
    }

    public String getSubcode() {
        return subcode;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
    }

    public String getSubordermsg() {
        return subordermsg;
    }

    public void setSubordermsg(String subordermsg) {
        this.subordermsg = subordermsg;
    }

    /**
     * Stays 0 when parser saw no suborderstatus key, and getStatuStr maps 0 to empty text.
     */
    public int getSuborderstatus() {
        return suborderstatus;
    }

    public void setSuborderstatus(int suborderstatus) {
        this.suborderstatus = suborderstatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public List<String> getPromIList() {
        return promIList;
    }

    public void setPromIList(List<String> promIList) {
        this.promIList = promIList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<OrderInventoryInfo> getInventory() {
        return inventory;
    }

    public void setInventory(List<OrderInventoryInfo> inventory) {
        this.inventory = inventory;
    }

    public List<CategoryInfo> getBtn_display() {
        return btn_display;
    }

    public void setBtn_display(List<CategoryInfo> btn_display) {
        this.btn_display = btn_display;
    }

    @Override
    public void Release() {
        // The parent release runs first, then the merchant, then each inventory item before the
        // list is cleared and dropped. A second call skips both blocks because they are already
        // null.
        super.Release();
        if (null != merchant) {
            merchant.Release();
            merchant = null;
        }

        if (null != inventory) {
            for (OrderInventoryInfo info : inventory) {
                info.Release();
            }
            inventory.clear();
            inventory = null;
        }
    }


    /**
     * These are the numeric codes carried in suborderstatus. They are not contiguous, so
     * getStatuStr matches each one explicitly.
     */
    public interface OrderStatus{
        /** 待付款*/
        public final static int OrderUnpay = 1;
        /** 已付款*/
        public final static int OrderHaspay = 2;
        /** 货到付款*/
        public final static int OrderCashpay = 3;
        /** 已收货未回款*/
        public final static int ReceiptedMoney = 25;
        /** 已收货回款*/
        public final static int ReceiptedGoods = 28;
        /** 已收货线下回款*/
        public final static int ReceiptedGoodsByCash = 29;
        /** 已收货已评论*/
        public final static int HasComment = 30;
        /** 货到付款提交*/
        public final static int CashCommit = 5;
        /** 配送中*/
        public final static int Deliverying = 10;
        /** 系统退货*/
        public final static int GoodsReturnBySys = 81;
        /** 退货申请*/
        public final static int GoodsReturnByCus = 82;
        /** 退货审核*/
        public final static int GoodsReturnChecking = 85;
        /** 退货成功*/
        public final static int GoodsReturnSuccess = 89;
        /** 系统取消*/
        public final static int CancelBySys = 98;
        /** 用户取消*/
        public final static int CancelByCus = 99;
        /** 退款退货中*/
        public final static int MoneyReturning = 110;
        /** 退款完成*/
        public final static int MoneyReturnSuccess = 111;
    }

    public interface BtnDisplay{
        /** 取消*/
        public final static int Cancel = 1;
    }

    /**
     * 数据解析
     * @param json data节点json数据
     * @param info 子订单列表实体
     * @return boolean
     */
    public static boolean parser(String json, SubOrderInfo info) {
        boolean result = false;
        // Returns false when Validator.isEffective rejects json or when info is null. Otherwise it
        // returns true unless an exception reaches the outer catch, which prints it and leaves
        // already-set fields in place.
        if (Validator.isEffective(json) && null != info) {
            try {
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.has("merchant")) {
                    MerchantInfo merchantinfo = new MerchantInfo();
                    // The merchant object is parsed from its string form, and only imgurl, smid
                    // and name are copied into a new MerchantInfo. Any other merchant keys are
                    // ignored.
                    JSONObject merobj = JSONObject.parseObject(obj.optString("merchant"));
                    if (merobj.has("imgurl")) {
                        merchantinfo.setImageUrl(merobj.optString("imgurl"), 0, false);
                        // The same image URL is also set on this sub-order, so the sub-order
                        // carries its merchant's image through its ImageAble parent.
                        info.setImageUrl(merobj.optString("imgurl"), 0, false);
                    }
                    if (merobj.has("smid")) {
                        merchantinfo.setSmid(merobj.optString("smid"));
                    }

                    if (merobj.has("name")) {
                        merchantinfo.setName(merobj.optString("name"));
                    }

                    info.setMerchant(merchantinfo);
                }

                if (obj.has("subcode")) {
                    info.setSubcode(obj.optString("subcode"));
                }
                if (obj.has("subordermsg")) {
                    info.setSubordermsg(obj.optString("subordermsg"));
                }
                if (obj.has("suborderstatus")) {
                    // Read as an integer so it can be matched against the OrderStatus codes in
                    // getStatuStr.
                    info.setSuborderstatus(obj.optInt("suborderstatus"));
                }
                if (obj.has("amount")) {
                    info.setAmount(obj.optString("amount"));
                }
                if (obj.has("finalprice")) {
                    info.setFinalprice(obj.optString("finalprice"));
                }
                if (obj.has("freight")) {
                    info.setFreight(obj.optString("freight"));
                }
                if (obj.has("prominfo")) {
                    List<String> list = new ArrayList<String>();
                    // Only a ClassCastException is caught around each array read. prominfo,
                    // inventory and btn_display therefore still get a list holding whatever was
                    // read before the failure, possibly nothing. Other exceptions reach the outer
                    // catch and make the method return false.
                    try {
                        JSONArray array = obj.getJSONArray("prominfo");
                        for (int i = 0; i < array.size(); i++) {
                            list.add(array.getString(i));
                        }
                    } catch (ClassCastException e) {
                    }
                    info.setPromIList(list);
                }

                if (obj.has("inventory")) {
                    List<OrderInventoryInfo> list = new ArrayList<OrderInventoryInfo>();
                    try {
                        JSONArray array = obj.getJSONArray("inventory");
                        for (int i = 0; i < array.size(); i++) {
                            OrderInventoryInfo invInfo = new OrderInventoryInfo();
                            // Each element is read back as a string and parsed into a fresh
                            // OrderInventoryInfo, which is added whatever that parser reports.
                            OrderInventoryInfo.parser(array.getString(i), invInfo);
                            list.add(invInfo);
                        }
                    } catch (ClassCastException e) {
                        }
                    info.setInventory(list);
                }

                if (obj.has("btn_display")) {
                    List<CategoryInfo> list = new ArrayList<CategoryInfo>();
                    try {
                        JSONArray array = obj.getJSONArray("btn_display");
                        for (int i = 0; i < array.size(); i++) {
                            CategoryInfo btn = new CategoryInfo();
                            // Each button entry becomes a CategoryInfo through its own parser,
                            // kept in array order.
                            CategoryInfo.parser(array.getString(i), btn);
                            list.add(btn);
                        }
                    } catch (ClassCastException e) {
                    }
                    info.setBtn_display(list);
                }

                if (obj.has("message")) {
                    info.setMessage(obj.optString("message"));
                }

                if (obj.has("count")) {
                    info.setCount(obj.optString("count"));
                }
                // Reached only if no exception escaped the inner catches.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public List<Object> getChildInfos() {
        // Builds a new List<Object> on each call. Changing the returned list does not change
        // inventory, though the items themselves are shared. A null inventory gives an empty list.
        List<Object> objs = new ArrayList<Object>();
        if (null != inventory) {
            for (Object obj : inventory) {
                objs.add(obj);
            }
        }
        return objs;
    }

    @Override
    public int getSize() {
        // Counts the inventory items, giving 0 when inventory is null, which matches the length of
        // getChildInfos.
        return (null != inventory) ? inventory.size() : 0;
    }

    @Override
    public String getTitle() {
        // Empty text when no merchant was parsed or after Release has dropped it.
        return (null == merchant) ? "" : merchant.getName();
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    /**
     * 根据订单状态返回显示订单状态文字
     * @param context
     * @return
     */
    public String getStatuStr(Context context) {
        // Any status without a case, including the default 0, falls through to this empty text.
        String statusStr = "";
        switch (getSuborderstatus()) {
            case OrderStatus.OrderUnpay:
                statusStr = HardWare.getString(context,R.string.pay_please);
                break;
            case OrderStatus.OrderHaspay:
                statusStr = HardWare.getString(context,R.string.has_pay);
                break;
            case OrderStatus.OrderCashpay:
                statusStr = HardWare.getString(context,R.string.cash_pay_for_commit);
                break;
            // Shares the cash-on-delivery label with OrderCashpay.
            case OrderStatus.CashCommit:
                statusStr = HardWare.getString(context,R.string.cash_pay_for_commit);
                break;
            case OrderStatus.Deliverying:
                statusStr =HardWare.getString(context,R.string.order_ommited_for_out);
                break;
            // Paired codes share one label: both receipted states here, then both return-request
            // states and both cancel states below.
            case OrderStatus.ReceiptedMoney:
            case OrderStatus.ReceiptedGoods:
                statusStr = HardWare.getString(context,R.string.ReceiptedGoods);
                break;
            case OrderStatus.ReceiptedGoodsByCash:
                statusStr =HardWare.getString(context,R.string.receipted_commited);
                break;
            case OrderStatus.HasComment:
                statusStr =HardWare.getString(context,R.string.receipted_commented);
                break;
            case OrderStatus.GoodsReturnBySys:
            case OrderStatus.GoodsReturnByCus:
                statusStr = HardWare.getString(context,R.string.wait_4_handle_return);
                break;
            case OrderStatus.GoodsReturnChecking:
                statusStr = HardWare.getString(context,R.string.wait_return_handling);
                break;
            case OrderStatus.GoodsReturnSuccess:
                statusStr =HardWare.getString(context,R.string.return_success);
                break;
            case OrderStatus.CancelBySys:
            case OrderStatus.CancelByCus:
                statusStr = HardWare.getString(context,R.string.order_canceled);
                break;
            case OrderStatus.MoneyReturning:
                statusStr = HardWare.getString(context,R.string.order_cancel_returnning);
                break;
            // As the last case in the switch, it needs no break.
            case OrderStatus.MoneyReturnSuccess:
                statusStr = HardWare.getString(context,R.string.money_return_success);
        }
        return statusStr;
    }
}
