/*
 * Wraps an inflated row layout in a LinearLayout and exposes setters for its parts: a clickable
 * background container, a left image frame, a right image, an update label, a content text and a
 * sub-content container. Both constructors run findViews before any setter can be called, and
 * every setter uses the references it stores. Almost every method forwards a single call to the
 * matching child view.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;

public class MbCommonLayoutForHolder extends LinearLayout {
    private MbLinearLayout lLayout;
    private View layoutImgLeft;
    private LinearLayout mainContent;
    private MbImageView imgLeft;
    private MbImageView imgRight;
    private TextView tvUpdate, tvContent;
    private Context context;
    private final String TAG = "WccCommonLayoutForHolder";
    private ViewGroup subContainer;

    public MbCommonLayoutForHolder(Context context) {
        super(context);
        initData(context);
        findViews();
        setListeners(context);
    }

    public MbCommonLayoutForHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        findViews();
        setListeners(context);

    }

    private void initData(Context context) {
        this.context = context;

    }

    private void findViews() {
        if (MbConstant.DEBUG)
            Log.e(TAG, "findViews");
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.commonlayoutforholder, this,
                true);
        lLayout = (MbLinearLayout) view.findViewById(R.id.lL_content);
        mainContent = (LinearLayout) view.findViewById(R.id.lL_maincontent);
        imgLeft = (MbImageView) view.findViewById(R.id.img_left);
        imgRight = (MbImageView) view.findViewById(R.id.img_right);
        tvUpdate = (TextView) view.findViewById(R.id.tv_update);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        subContainer = (ViewGroup) view.findViewById(R.id.rL_subcontent);
        layoutImgLeft = view.findViewById(R.id.fL_img);
    }

    private void setListeners(Context context) {

    }

    public void setBackgroundLayout(int id) {
        // Takes a drawable resource id, whereas setBackgroundLayoutColor takes a color value, not
        // a resource id.
        lLayout.setBackgroundDrawable(getResources().getDrawable(id));
    }

    /**
     * 设置背景颜色
     * 
     * @param id
     */
    public void setBackgroundLayoutColor(int id) {
        lLayout.setBackgroundColor(id);
    }

    public void setLeftImage(int id) {
        imgLeft.setImageDrawable(getResources().getDrawable(id));
        // The left image frame is made visible here and nowhere in this class is it hidden again.
        layoutImgLeft.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int id) {
        imgRight.setImageDrawable(getResources().getDrawable(id));
    }

    public void setUpdateVisible(boolean show) {
        if (show) {
            tvUpdate.setVisibility(View.VISIBLE);
        } else {
            tvUpdate.setVisibility(View.GONE);
        }
    }

    public boolean isUpdateVisible() {
        // isShown is also false when an ancestor is hidden or the view is not attached, so this
        // can return false after setUpdateVisible(true).
        return tvUpdate.isShown();
    }

    public void setContentTv(String content) {
        // Content that fails Validator.isEffective is ignored and the previous text stays.
        if (Validator.isEffective(content)) {
            tvContent.setText(content);
        }
    }

    public void setTextColor(int id) {
        tvContent.setTextColor(id);
    }

    public void setTextColorStateList(ColorStateList colors) {
        tvContent.setTextColor(colors);
    }

    public void setTextSize(float size) {
        // This overload uses scaled pixels (sp); setTextSizeDIP below uses dp.
        tvContent.setTextSize(size);
    }

    /**
     * 设置大小
     * 
     * @param size
     */
    public void setTextSizeDIP(float size) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置位置
     * 
     * @param gravity
     */
    public void setTextGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    /**
     * 设置margin
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTextMargin(int left, int top, int right, int bottom) {
        // The cast needs tvContent's parent in the inflated layout to be a LinearLayout; the
        // params object is changed in place and applies at the next layout pass.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tvContent
                .getLayoutParams();
        params.setMargins(left, top, right, bottom);
    }

    /**
     * 设置是否限制在一行
     * 
     * @param singleLine
     */
    public void setTextSingleLine(boolean singleLine) {
        tvContent.setSingleLine(singleLine);
    }

    /**
     * 设置ImageView的margin值
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setImageLeftMargin(int left, int top, int right, int bottom) {
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imgLeft
                .getLayoutParams();
        params.setMargins(left, top, right, bottom);
    }

    public void setClickListener(OnClickListener listener) {
        lLayout.setOnClickListener(listener);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        lLayout.setPadding(left, top, right, bottom);
    }

    public void setMainContentPadding(int left, int top, int right, int bottom) {
        mainContent.setPadding(left, top, right, bottom);
    }

    public void setSoftWareCooperateApps(View view) {
        // Old sub-content is always removed; a null view leaves the container empty with its
        // previous visibility.
        subContainer.removeAllViews();
        if (view != null) {
            subContainer.addView(view);
            // The same view is also handed to the MbLinearLayout container through setView.
            lLayout.setView(view);
            subContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
        lLayout.setInterceptTouchEvent(isInterceptTouchEvent);
    }
}
