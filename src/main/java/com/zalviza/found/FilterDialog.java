/*
 * Shows a product's option groups in a dialog, lets the user pick options and a quantity, and
 * hands the result to a callback. The constructor stores the dialog type, the groups and the
 * product. onCreate builds a Handler, binds views, wires the buttons, then calls init, which
 * renders the summary through showTitle and fills the list through an adapter that shares the
 * handler. A SearchFinished message with arg1 Selected re-runs showTitle, which matches
 * inventories to the chosen options, clamps the quantity and returns the first selected inventory
 * for the unfinished callback. The buy, cart and commit buttons run checkData and, on success,
 * report and dismiss.
 */
package com.zalviza.found;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.found.model.FilterInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose controls, summary text and callback payload all depend on the type code passed to
 * the constructor.
 */
public class FilterDialog extends Dialog {

    /**
     * Context given to the constructor, used for strings, toasts, the inflater and reports.
     */
    private Context mContext;

    private Button btn_close;

    private MbImageView iv_img;

    private TextView tv_type;

    private TextView tv_name;

    private TextView tv_msg;

    private TextView tv_price;

    private MbListView lv_filter;

    private TextView tv_remaining;

    private TextView tv_count;

    private Button btn_commit;

    /**
     * Option groups shown in the list; each option's isSel flag drives validation in checkData and
     * the summary built by showTitle.
     */
    List<FilterGroupInfo> filters;

    private LinearLayout ll_title;

    private Button btn_buy;

    private View line_buttom;

    private LinearLayout ll_buy_num;

    private Button btn_car;

    private Button btn_minus;

    private Button btn_plus;

    /**
     * One of the FilterDialogType codes; findView uses it to pick visible buttons and the commit
     * handler uses it to pick the payload.
     */
    private int type;

    /**
     * Product being configured, or null; when null, showTitle does nothing, the quantity buttons
     * do nothing and checkData skips the count check.
     */
    ProductInfo product;

    /**
     * Maps image tag strings to views, so a finished image load can refresh the right view by key.
     */
    private ImagesNotifyer imagesNotifyer;

    /**
     * Created in onCreate, so nothing that posts to it may run before the dialog is created.
     */
    private Handler handler;

    private static final String TAG = "FilterDialog";

    /**
     * Receives the final choice from the buy, cart and commit buttons; when null those buttons
     * only validate and dismiss.
     */
    OnSelectedFinish callback;

    /**
     * Receives the inventory returned by showTitle after each SearchFinished message, which may be
     * null.
     */
    OnSelectedUnFinish callbackUnFinish;

    /**
     * The result is a List of 1 and the product for buy, a List of 0 and the product for cart, or
     * the product or the group list for commit.
     */
    public interface OnSelectedFinish {
        public void onSelectedFinish(Object result);
    }

    /**
     * Called on each selection change, before any button is pressed.
     */
    public interface OnSelectedUnFinish {
        public void OnSelectedUnFinish(Object inventory);
    }

    /**
     * Codes accepted as the type argument; Unknow and unlisted codes leave the layout's own
     * visibility untouched in findView.
     */
    public interface FilterDialogType {
        int Unknow = 0;

        int Hospital = 1; // 选择医院类型

        int Childedu = 2; // 选择早教类型

        int ShoppingList = 3; // 在商品列表页点立即抢购／立即购买/加入购物车时

        int ShoppingDetail = 4; // 在商品详情页点立即抢购/立即购买/加入购物车时

        int Choose = 5;// 商品详细的参数选择
    }

    /**
     * Values carried in arg1 of a SearchFinished message; only Selected makes the handler refresh
     * the summary.
     */
    public interface FilterDialogMessage {
        int Selected = 1; // 选完

    }

    /**
     * The context must be an Activity, because it is cast to one to become the owner activity; any
     * other Context throws ClassCastException here.
     */
    public FilterDialog(Context context, int theme, int type, List<FilterGroupInfo> filters,
                    ProductInfo product) {
        super(context, theme);
        this.setOwnerActivity((Activity)context);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "FilterDialog");
        }
        mContext = context;
        this.type = type;
        this.filters = filters;
        this.product = product;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before findView, and the handler and notifier must exist
        // before init, because showTitle posts to the handler and registers tags with the
        // notifier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_dialog);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        imagesNotifyer = new ImagesNotifyer();
        // Messages come from the image load listeners in showTitle and from the list adapter,
        // which receives this handler in init.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MessageConstant.ImageChanged: // 图片加载完成
                            imagesNotifyer.UpdateView((String)msg.obj);
                            break;
                        case MessageConstant.SearchFinished: // 列表中规格选择变化
                            // Only a completed selection recomputes the summary; other arg1 values
                            // are ignored.
                            if (msg.arg1 == FilterDialogMessage.Selected) {
                                // Recomputes price, selected inventory and quantity limits from
                                // the current option flags, then forwards the first selected
                                // inventory to the unfinished callback.
                                InventoryInfo inv = showTitle();
                                if(callbackUnFinish!=null){
                                    callbackUnFinish.OnSelectedUnFinish(inv);
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        findView();
        setListener();
        init();
        // Registers the handler with HardWare under this dialog's hash code.
        HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
    }

    /**
     * Draws the summary first, then builds the option list, which is skipped when filters is null.
     */
    private void init() {
        showTitle();
        if (filters != null) {
            lv_filter.setDividerHeight(0);
            lv_filter.setVerticalScrollBarEnabled(false);
            // 62: 筛选组条目类型
            MbListAdapter mListAdapter = new MbListAdapter(lv_filter, LayoutInflater.from(mContext),
                            handler, imagesNotifyer,
                            62, true, mContext);
            // The same list object is passed on, so option flags seen by checkData and showTitle
            // are those held in this list.
            mListAdapter.setData(filters);
            lv_filter.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds every view and then applies the visibility rules for the current type; called once
     * from onCreate before setListener.
     */
    private void findView() {
        ll_title = (LinearLayout)findViewById(R.id.ll_title);
        tv_name = (TextView)findViewById(R.id.tv_name);
        iv_img = (MbImageView)findViewById(R.id.iv_img);
        HardWare.setViewLayoutParams(iv_img, 0.1875, 1.0);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        tv_type = (TextView)findViewById(R.id.tv_type);
        btn_close = (Button)findViewById(R.id.btn_close);
        lv_filter = (MbListView)findViewById(R.id.lv_list);
        tv_remaining = (TextView)findViewById(R.id.tv_remaining);

        btn_car = (Button)findViewById(R.id.btn_car);
        btn_buy = (Button)findViewById(R.id.btn_buy);
        btn_commit = (Button)findViewById(R.id.btn_commit);
        line_buttom = findViewById(R.id.line_buttom);

        ll_buy_num = (LinearLayout)findViewById(R.id.ll_buy_num);
        LinearLayout lay_num_picker = (LinearLayout)findViewById(R.id.lay_numpicker);
        // The count text and plus and minus buttons sit inside the number picker layout, so they
        // are looked up from it.
        tv_count = (TextView)lay_num_picker.findViewById(R.id.tv_count);
        btn_minus = (Button)lay_num_picker.findViewById(R.id.btn_minus);
        btn_plus = (Button)lay_num_picker.findViewById(R.id.btn_plus);

        // Hospital and Childedu hide quantity, cart and buy and leave only commit, so those
        // dialogs return only the groups.
        switch (type) {
            case FilterDialogType.Hospital:
            case FilterDialogType.Childedu:
                ll_buy_num.setVisibility(View.GONE);
                btn_car.setVisibility(View.GONE);
                btn_buy.setVisibility(View.GONE);
                btn_commit.setVisibility(View.VISIBLE);
                line_buttom.setVisibility(View.GONE);
                break;
            // List and choose dialogs offer cart and buy instead of commit; ll_buy_num keeps its
            // layout visibility.
            case FilterDialogType.ShoppingList:
            case FilterDialogType.Choose:
                ll_title.setVisibility(View.VISIBLE);
                btn_car.setVisibility(View.VISIBLE);
                btn_buy.setVisibility(View.VISIBLE);
                btn_commit.setVisibility(View.GONE);
                line_buttom.setVisibility(View.VISIBLE);
                break;
            // The detail page keeps the quantity row but confirms through commit, which returns
            // the product.
            case FilterDialogType.ShoppingDetail:
                ll_title.setVisibility(View.VISIBLE);
                btn_car.setVisibility(View.GONE);
                btn_buy.setVisibility(View.GONE);
                btn_commit.setVisibility(View.VISIBLE);
                line_buttom.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Wires every button; must run after findView because it uses the bound views.
     */
    private void setListener() {
        btn_close.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FilterDialog.this.dismiss();
            }
        });
        // Decreases the quantity by one, but never below the first selected inventory's minimum.
        btn_minus.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (product == null)
                    return;
                // The default minimum is 1 when nothing is selected, and a stored minimum of 0 is
                // also raised to 1.
                int min = 1;
                List<InventoryInfo> list = product.getSelectedInventory();
                if (list != null && list.size() > 0) {
                    InventoryInfo inv = list.get(0);
                    min = inv.getMinnum();
                    if (min == 0) {
                        min = 1;
                    }
                }
                // The displayed count, not the product's buy count, is the value compared and
                // changed.
                int count = Integer.parseInt(tv_count.getText().toString());
                // With min 2, a count of 3 keeps minus enabled and drops to 2; on the next click 2
                // is not above 2, so minus is disabled and the minimum toast shows.
                if (count > 0 && count > min) {
                    FilterDialog.this.btn_minus.setEnabled(true);
                } else {
                    FilterDialog.this.btn_minus.setEnabled(false);
                }

                // Any decrease leaves room to grow, so plus is always re-enabled here.
                FilterDialog.this.btn_plus.setEnabled(true);

                if (!FilterDialog.this.btn_minus.isEnabled()) {
                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.min_buy_tip)
                                    + min + HardWare.getString(mContext, R.string.piece));
                } else {
                    // The new count is written to the view and then read back into the product's
                    // buy count.
                    tv_count.setText((count - 1) + "");
                    try {
                        product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
                    } catch (Exception ex) {

                    }
                }
            }
        });
        // Increases the quantity by one up to the first selected inventory's maximum.
        btn_plus.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (product == null)
                    return;
                int max = 1048575;                   //没有库存时默认库存
                List<InventoryInfo> list = product.getSelectedInventory();
                if (list != null && list.size() > 0) {
                    InventoryInfo inv = list.get(0);
                    max = inv.getMaxnum();
                }
                // With max 5, a count of 4 becomes 5; the next click finds 5 not below 5, disables
                // plus and shows the maximum toast.
                int count = Integer.parseInt(tv_count.getText().toString());
                if (count < max) {
                    FilterDialog.this.btn_plus.setEnabled(true);
                } else {
                    FilterDialog.this.btn_plus.setEnabled(false);
                }

                // Any positive count can be decreased, so minus is re-enabled.
                if (count > 0) {
                    FilterDialog.this.btn_minus.setEnabled(true);
                }

                if (!FilterDialog.this.btn_plus.isEnabled()) {
                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.max_buy_tip) + max
                                    + HardWare.getString(mContext, R.string.piece));
                } else {
                    tv_count.setText((count + 1) + "");
                    try {
                        product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
                    } catch (Exception ex) {

                    }
                }
            }
        });
        // Buy path: on valid data sends [1, product], logs a click.buy report for the product id,
        // then dismisses.
        btn_buy.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkData()) {
                    if (callback != null) {
                        List<Object> results = new ArrayList<Object>();
                        results.add(1);
                        results.add(product);
                        callback.onSelectedFinish(results);
                        MbReportManager.getInstance(mContext).addReport(mContext, "click.buy", "mall", product.getId());
                    }
                    // Dismissal depends only on checkData, so invalid data keeps the dialog open
                    // with a toast shown.
                    FilterDialog.this.dismiss();
                }
            }
        });
        // Cart path: identical to buy except the leading flag is 0 and the report key is
        // click.add2cart.
        btn_car.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkData()) {
                    if (callback != null) {
                        List<Object> results = new ArrayList<Object>();
                        results.add(0);
                        results.add(product);
                        callback.onSelectedFinish(results);
                        MbReportManager.getInstance(mContext).addReport(mContext, "click.add2cart", "mall", product.getId());
                    }
                    FilterDialog.this.dismiss();
                }
            }
        });
        // Commit path used where cart and buy are hidden.
        btn_commit.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkData()) {
                    if (callback != null) {
                        // Shopping types return the configured product; Hospital, Childedu and
                        // other types return the option groups.
                        if (type == FilterDialogType.ShoppingList || type == FilterDialogType.ShoppingDetail||type == FilterDialogType.Choose) {
                            callback.onSelectedFinish(product);
                        } else {
                            callback.onSelectedFinish(filters);
                        }
                    }
                    FilterDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Returns true only when filters is non-empty, every non-empty group has at least one selected
     * option, and a non-null product has a positive buy count; each failure shows its own toast.
     */
    private boolean checkData() {
        if (filters == null || filters.size() <= 0) {
            HardWare.ToastShort(mContext, R.string.please_choose);
            return false;
        }

        // Set true when the current group has a selection; an empty group leaves the value from
        // the previous group, so a list made only of empty groups fails.
        boolean allChoose = false;
        for (int i = 0; i < filters.size(); i++) {
            FilterGroupInfo group = filters.get(i);
            List<FilterInfo> list = group.getFilterList();
            // A non-empty group without a chosen option ends the scan with allChoose false.
            for (int j = 0; j < list.size(); j++) {
                FilterInfo filter = list.get(j);
                if (filter.isSel()) {
                    allChoose = true;
                    break;
                } else
                    allChoose = false;
            }
            // The first non-empty group without a selection stops the scan while allChoose is
            // false.
            if (list.size() > 0 && !allChoose)
                break;
        }

        if(!allChoose){
            HardWare.ToastShort(mContext, R.string.please_choose);
            return false;
        }

        // A null product skips the quantity check, so Hospital and Childedu choices need only the
        // options.
        if (product != null) {
            if (product.getBuyCount() <= 0) {
                HardWare.ToastShort(mContext, R.string.please_choose_num);
                return false;
            }
        }
        if (MbConstant.DEBUG) {
            Log.e(TAG, "btn_commit : " + callback);
        }
        return true;
    }

    /**
     * Refreshes image, name, price and option summary from product and filters; returns the first
     * selected inventory, or null when product is null, its inventory list or filters is empty, or
     * no inventory is selected.
     */
    private InventoryInfo showTitle() {
        InventoryInfo inv = null;
        if (product != null) {
            // The product's toString is the tag key; the load listener sends the same key in
            // ImageChanged, so the handler updates this view once the image arrives.
            imagesNotifyer.putTag(product.toString(), product, iv_img);
            Bitmap bmp = product.LoadBitmap(new OnImageUpdateListener() {

                @Override
                public void OnImageUpdate() {
                    HardWare.sendMessage(handler, MessageConstant.ImageChanged, -1, -1,
                                    product.toString());
                }
            });
            // A cached bitmap is shown at once unless it has been recycled.
            if (bmp != null && !bmp.isRecycled()) {
                iv_img.setImageBitmap(bmp);
            }
            imagesNotifyer.UpdateView(product.toString());
            tv_name.setText(product.getName());
            List<InventoryInfo> invents = product.getInventoryList();
            // Without inventories no price, summary or quantity is set.
            if (invents != null && invents.size() > 0) {
                InventoryInfo firstInvent = invents.get(0);
                // The first inventory's price is shown until a matching inventory replaces it
                // below; a missing price is only logged.
                try{
                    tv_price.setText(firstInvent.getNowPrice().getPrice());
                }catch(Exception e){
                    if (MbConstant.DEBUG) {
                        Log.e(TAG, "now price is null");
                    }
                }

                // The summary starts with the please-choose prefix and gains each group attribute
                // that has no selection, followed by 、.
                String typeStr;
                if (filters != null && filters.size() > 0) {
                    String type_ = HardWare.getString(mContext, R.string.please_choose_);
                    typeStr = type_;
                    for (int i = 0; i < filters.size(); i++) {
                        FilterGroupInfo group = filters.get(i);
                        String type = group.getAttribute();
                        List<FilterInfo> filterList = group.getFilterList();
                        for (int j = 0; j < filterList.size(); j++) {
                            FilterInfo info = filterList.get(j);
                            // A selected option blanks the attribute before the isEffective test.
                            if (info.isSel()) {
                                type = "";
                                break;
                            }
                        }
                        if (Validator.isEffective(type)) {
                            typeStr += (type + "、");
                        }
                    }
                    // When no attribute was appended, the text switches to the has-choose prefix,
                    // which enables the matching below.
                    if (typeStr.equals(type_)) {
                        typeStr = HardWare.getString(mContext, R.string.has_choose_);
                    }
                    if (MbConstant.DEBUG) {
                        Log.e(TAG, "typeStr before : " + typeStr);
                    }
                    tv_type.setText(typeStr);
                    if (typeStr.equals(HardWare.getString(mContext, R.string.has_choose_))) {
                        List<FilterInfo> selecteds = new ArrayList<FilterInfo>();
                        for (int i = 0; i < filters.size(); i++) {
                            FilterGroupInfo group = filters.get(i);
                            List<FilterInfo> list = group.getFilterList();
                            for (int j = 0; j < list.size(); j++) {
                                FilterInfo filter = list.get(j);
                                if (filter.isSel()) {
                                    selecteds.add(filter);
                                    // For selections Red and M the text becomes the has-choose
                                    // prefix followed by two spaces and "Red", then two spaces and
                                    // "M".
                                    typeStr += ("  \"" + filter.getName() + "\"");
                                }
                            }
                        }
                        if (MbConstant.DEBUG) {
                            Log.e(TAG, "typeStr after : " + typeStr);
                        }
                        tv_type.setText(typeStr);

                        // Marks each inventory selected or not, depending on whether it matches
                        // the chosen options.
                        for (int i = 0; i < invents.size(); i++) {
                            InventoryInfo invent = invents.get(i);
                            List<String> vids = invent.getVid();
                            boolean isYou = false;
                            // isYou ends true only when the inventory's vid list contains every
                            // selected option id; with no selected options it stays false, so
                            // every inventory is deselected.
                            for (int j = 0; j < selecteds.size(); j++) {
                                FilterInfo filter = selecteds.get(j);
                                if (vids.contains(filter.getId())) {
                                    isYou = true;
                                } else {
                                    isYou = false;
                                    break;
                                }
                            }
                            boolean isOver = false;
                            // Each match updates the price, so with several matches the last one's
                            // price is shown.
                            if (isYou) {
                                if (!isOver) {
                                    invent.setSel(true);
                                    try{
                                        tv_price.setText(invent.getNowPrice().getPrice());
                                    }catch(Exception e){
                                        if (MbConstant.DEBUG) {
                                            Log.e(TAG, "now price is null");
                                        }
                                    }
                                }
                            } else {
                                invent.setSel(false);
                            }

                        }
                    }
                    // The count view is loaded from the product, and both steppers are disabled
                    // until a selected inventory re-enables them below.
                    tv_count.setText("" + product.getBuyCount());
                    btn_minus.setEnabled(false);
                    btn_plus.setEnabled(false);

                    // Stores the summary text after the length of the has-choose prefix, which
                    // leaves the quoted option names.
                    product.setpType(typeStr.substring(HardWare.getString(mContext, R.string.has_choose_).length()));
                    if (MbConstant.DEBUG) {
                        Log.e(TAG, "showTitle Ptype : " + product.getpType());
                    }
                    // A non-empty selected list means the choices resolve to an inventory whose
                    // image, message, stock and limits now apply.
                    List<InventoryInfo> list = product.getSelectedInventory();
                    if (list != null && list.size() > 0) {
                        if (MbConstant.DEBUG) {
                            Log.e(TAG, "selectedInventory list size : " + list.size());
                            Log.e(TAG, "isSeckill : " + list.get(0).isSeckill());
                        }
                        InventoryInfo inventory = list.get(0);
                        // The inventory's first image replaces the product image through the same
                        // tag and listener scheme.
                        List<ImageAble> imgs = inventory.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            final ImageAble img = imgs.get(0);
                            if (MbConstant.DEBUG) {
                                Log.e(TAG, "images url : " + img.getImageUrl());
                            }
                            imagesNotifyer.putTag(img.toString(), img, iv_img);
                            bmp = img.LoadBitmap(new OnImageUpdateListener() {

                                @Override
                                public void OnImageUpdate() {
                                    HardWare.sendMessage(handler, MessageConstant.ImageChanged, -1, -1,
                                                    img.toString());
                                }
                            });
                            imagesNotifyer.UpdateView(img.toString());
                            if (bmp != null && !bmp.isRecycled()) {
                                iv_img.setImageBitmap(bmp);
                            }

                        }
                        tv_remaining.setText("");
                        if (MbConstant.DEBUG) {
                            Log.e("devlog", "inventory.getInventory() : " + inventory.getInventory());
                        }
                        // Everything is enabled first; the checks that follow can only disable buy
                        // and cart.
                        btn_buy.setEnabled(true);
                        btn_car.setEnabled(true);
                        btn_commit.setEnabled(true);
                        btn_minus.setEnabled(true);
                        btn_plus.setEnabled(true);
                        //判断秒杀是否有开始
                        if(inventory.isSeckill() && inventory.getSeckillInfo().getStatus() != 1){
                            btn_buy.setEnabled(false);
                            btn_car.setEnabled(false);
                        }
                        // The message shown switches between the product's seckill and regular
                        // texts.
                        tv_msg.setText(inventory.isSeckill() ? product.getMsMsg() : product
                                        .getCgMsg());
                        // Zero or negative stock disables buy and cart, while commit stays
                        // enabled.
                        if (inventory.getInventory() <= 0) {
                            btn_car.setEnabled(false);
                            btn_buy.setEnabled(false);
                        }
                        int max = 1048575;                   //没有库存时默认库存
                        int min = 1;
                        List<InventoryInfo> listinventory = product.getSelectedInventory();
                        if (listinventory != null && listinventory.size() > 0) {
                            inv = listinventory.get(0);
                            max = inv.getMaxnum();
                            min = inv.getMinnum();
                            if (min == 0) {
                                min = 1;
                            }
                        }
                        // Both clamps test this original count; with min 2 and max 10, a count of
                        // 0 becomes 2 and a count of 15 becomes 10 with plus disabled.
                        int count = Integer.parseInt(tv_count.getText().toString());

                        if (count >= max) {
                            FilterDialog.this.btn_plus.setEnabled(false);
                            try {
                                tv_count.setText(max + "");
                                product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
                            } catch (Exception ex) {

                            }
                        }

                        // If min exceeds max, both clamps fire and the later one leaves min in the
                        // view.
                        if (count <= 0 || count <= min) {
                            FilterDialog.this.btn_minus.setEnabled(false);
                            try {
                                tv_count.setText(min + "");
                                product.setBuyCount(Integer.parseInt(tv_count.getText().toString()));
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        // No inventory matches: every action is disabled and the buy count is
                        // zeroed, so checkData fails on quantity until a valid choice is made.
                        btn_car.setEnabled(false);
                        btn_buy.setEnabled(false);
                        btn_commit.setEnabled(false);
                        tv_remaining.setText("");
                        tv_count.setText("0");
                        product.setBuyCount(0);
                        btn_minus.setEnabled(false);
                        btn_plus.setEnabled(false);
                    }
                }

            }
        }
        // Set only on the matched-inventory path above.
        return inv;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Must be set before the user presses buy, cart or commit for the result to be delivered.
     */
    public void setSeletedCallback(OnSelectedFinish callback) {
        this.callback = callback;
    }

    /**
     * Receives the result of showTitle after each completed selection message.
     */
    public void setSeletedUnFinishCallback(OnSelectedUnFinish callback) {
        this.callbackUnFinish = callback;
    }

}
