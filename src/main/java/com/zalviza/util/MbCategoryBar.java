/*
 * Lays out a vertical bar: a horizontal row of equal-width category items above a 1-pixel divider
 * line. addCategoty inflates each item and stores its view and its CategoryInfos in two maps keyed
 * by the item's tag. setItemTitle, setSelectedState, setItemCategory and getItemCategory later
 * find items through that tag. Clicks go through BarClickListener, which passes the tapped item's
 * tag to selectorCategory before calling onBarClick.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;

import java.util.HashMap;

public class MbCategoryBar extends LinearLayout {
    private HashMap<String, View> hashMapView;
    private HashMap<String, CategoryInfos> hashMapCategoryInfo;
    private int categotys;
    private LinearLayout contentLayout;
    private Context context;
    private String TAG = "WccCategoryBar";

    /**
     * Arrow state for setSelectedState: None leaves both triangles plain, Up highlights the upper
     * one and Down the lower one.
     */
    public static interface DirectionType {
        public static final int None = 0;
        public static final int Up = 1;
        public static final int Down = 2;

    }

    /**
     * First- and second-level ids and names of one item; all fields start as empty strings rather
     * than null.
     */
    public static class CategoryInfos {
        public String firstId = "";
        public String secondId = "";
        public String firstName = "";
        public String secondName = "";

    }

    public MbCategoryBar(Context context) {
        super(context);
        initData(context);
    }

    public MbCategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {

        if (MbConstant.DEBUG)
            Log.e(TAG, "initData");
        this.context = context;
        categotys = 0;
        hashMapView = new HashMap<String, View>();
        hashMapCategoryInfo = new HashMap<String, CategoryInfos>();
        // Vertical so the item row sits above the divider added below it.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(context.getResources().getColor(R.color.white));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(contentLayout, lp);

        // 下划线
        View divideLine = new View(context);
        divideLine.setBackgroundColor(getResources().getColor(R.color.mb_color_2));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                1);
        this.addView(divideLine, lp1);
    }

    /**
     * ImageId picks the right-hand decoration: -2 hides the image and shows lL_right, -1 hides
     * both, any other value is loaded as the image resource. Adding an existing tag adds another
     * view, but both maps then keep only the newer entry.
     */
    public void addCategoty(String tag, CategoryInfos categoryInfo, int TextColor, int ImageId,
            BarClickListener listener) {
        int pos = categotys;
        View view = LayoutInflater.from(context).inflate(R.layout.mbcategotybar, this, false);
        RelativeLayout rLContent = (RelativeLayout) view.findViewById(R.id.rL_content);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        MbImageView imgView = (MbImageView) view.findViewById(R.id.img_right);
        View divideLineLeft = view.findViewById(R.id.divideline_left);
        LinearLayout lLRight = (LinearLayout) view.findViewById(R.id.lL_right);
        tvContent.setTextColor(getResources().getColorStateList(TextColor));
        // A null categoryInfo leaves the inflated text as it is and stores null in the info map,
        // so getItemCategory returns null for this tag.
        if (categoryInfo != null) {
            tvContent.setText(categoryInfo.firstName);
        }

        if (-2 == ImageId) {
            imgView.setVisibility(View.GONE);
            lLRight.setVisibility(View.VISIBLE);
        } else if (-1 == ImageId) {
            imgView.setVisibility(View.GONE);
            lLRight.setVisibility(View.GONE);
        } else {
            imgView.setImageResource(ImageId);
            imgView.setVisibility(View.VISIBLE);
            lLRight.setVisibility(View.GONE);
        }
        // Tag and listener sit on the inner rL_content view, which is the view BarClickListener
        // receives and reads the tag from.
        rLContent.setTag(tag);
        rLContent.setOnClickListener(listener);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1 splits the row evenly; with four items each takes a quarter of the
        // width.
        layout.weight = 1;
        view.setLayoutParams(layout);
        // Only the first item hides its left divider; INVISIBLE still reserves the line's space
        // inside the item.
        if (pos == 0) {
            divideLineLeft.setVisibility(View.INVISIBLE);

        } else {
            divideLineLeft.setVisibility(View.VISIBLE);
        }
        contentLayout.addView(view, pos);
        hashMapView.put(tag, view);
        hashMapCategoryInfo.put(tag, categoryInfo);
        categotys++;

    }

    public void setItemTitle(String tag, String title) {
        // The tag must have been added with addCategoty; for an unknown tag the map returns null
        // and findViewById throws a NullPointerException.
        TextView tvContent = (TextView) hashMapView.get(tag).findViewById(R.id.tv_content);
        tvContent.setText(title);
    }

    public void setSelectedState(String tag, boolean isSelected, int direction) {
        View view = hashMapView.get(tag);
        MbImageView imgView = (MbImageView) view.findViewById(R.id.img_right);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        MbImageView imgUp = (MbImageView) view.findViewById(R.id.img_up);
        MbImageView imgDown = (MbImageView) view.findViewById(R.id.img_down);
        view.setSelected(isSelected);
        // Selected items get the blue up arrow and mb_color_4 with triangles chosen by direction;
        // any direction outside the three DirectionType values leaves the triangles as they were.
        if (isSelected) {
            imgView.setImageResource(R.drawable.icon_arrow_blue_up);
            tvContent.setTextColor(getResources().getColor(R.color.mb_color_4));
            if (direction == DirectionType.None) {
                imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
                imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);
            } else if (direction == DirectionType.Up) {
                imgUp.setImageResource(R.drawable.icon_triangle_gray_up_sel);
                imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);
            } else if (direction == DirectionType.Down) {
                imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
                imgDown.setImageResource(R.drawable.icon_triangle_gray_down_sel);
            }
        } else {
            // Deselection resets every part regardless of direction: gray down arrow, mb_color_10
            // and both plain triangles.
            imgView.setImageResource(R.drawable.icon_arrow_gray_down);
            tvContent.setTextColor(getResources().getColor(R.color.mb_color_10));
            imgUp.setImageResource(R.drawable.icon_triangle_gray_up_nor);
            imgDown.setImageResource(R.drawable.icon_triangle_gray_down_nor);
        }
    }

    /**
     * 
     * @param tag 分类项标签
     * @param firstName 一级名称
     * @param firstId 一级Id
     * @param secondName 二级名称
     * @param secondId 二级id
     */
    public void setItemCategory(String tag, String firstName, String firstId, String secondName,
            String secondId) {
        // Only arguments that pass Validator.isEffective replace the stored fields; the others
        // keep their previous values.
        CategoryInfos info = hashMapCategoryInfo.get(tag);
        if (Validator.isEffective(firstName))
            info.firstName = firstName;
        if (Validator.isEffective(firstId))
            info.firstId = firstId;
        if (Validator.isEffective(secondName))
            info.secondName = secondName;
        if (Validator.isEffective(secondId))
            info.secondId = secondId;
        // The shown title prefers the second-level name and falls back to the first-level one; if
        // neither passes, the title stays unchanged.
        if (Validator.isEffective(secondName))
            setItemTitle(tag, secondName);
        else if (Validator.isEffective(firstName))
            setItemTitle(tag, firstName);

    }

    public CategoryInfos getItemCategory(String tag) {
        return hashMapCategoryInfo != null ? hashMapCategoryInfo.get(tag) : null;
    }

    /**
     * onClick is final, so every subclass gets the same order: selectorCategory with the clicked
     * view's tag first, then onBarClick.
     */
    public abstract class BarClickListener implements OnClickListener {

        public final void onClick(View v) {
            selectorCategory((String) v.getTag());
            onBarClick(v);
        }

        public abstract void selectorCategory(String tag);

        public abstract void onBarClick(View v);
    }

}
