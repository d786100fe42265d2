/*
 * Builds a title bar by inflating mbtitlebar into itself and caching its child views. Setters
 * switch the centre between a plain title with a subtitle, a search box, and a two- or three-tab
 * selector. The left action finishes curActivity by default, so setCurActivity must be called
 * before a tap there closes anything. The right action shows a text view, an icon, or a
 * caller-supplied view that replaces the default one, and later text and colour setters act on
 * whichever view is current.
 */
package com.zalviza.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.listener.OnEditButtonClickListener;

import java.util.List;

public class MbTitleBar extends LinearLayout {
	TextView title, subtitle;
	MbImageView leftIcon;
	TextView leftText;
	MbImageView iv_right;
	RelativeLayout leftOperation, ll_rightOperation;
	LinearLayout ll_search;//搜索框
	AutoCompleteTextView atv_input;//搜索框內容
	TextView tv_search;//搜索按钮
	ProgressBar proBar;
	ViewGroup titleLayout;
	ViewGroup titleSeleted;//选项卡
	ViewGroup rightOperationLayout;
	/**
	 * Starts as the layout's right text view. setRightOperation(View) swaps in the caller's view,
	 * so setters that cast it only take effect while it is a TextView.
	 */
	View rightDefaultOperation;
	View thirdtitle;
	View view_search_right;//搜索框右面空余区域
	View view_search_left;
	
	TextView title_left;//选项卡左侧
	TextView title_middle;//选项卡中间
	TextView title_right;//选项卡右侧
	
	/**
	 * Activity closed by the default left tap; while it is null, that tap does nothing.
	 */
	Activity curActivity;
	
	private TextView mLeftTvRenewal;//左侧提醒更新
	private TextView mRightTvRenewal;//右侧提醒更新
	
	private  Context mContext;
	private TextView tv_image_right;//带图片带文字右边
	

	public MbTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		findViews(context);
	}

	private void findViews(Context context) {
		// Because attachToRoot is true, inflate returns this bar itself, so each lookup below
		// searches the bar's newly added children.
		View view=LayoutInflater.from(context).inflate(R.layout.mbtitlebar, this,true);
		leftOperation = (RelativeLayout) view.findViewById(R.id.title_leftOperation);
		leftIcon = (MbImageView) view.findViewById(R.id.iv_icon);
		leftText = (TextView) view.findViewById(R.id.tv_left);
		titleLayout = (ViewGroup) view.findViewById(R.id.title_layout);//原title
		title = (TextView) view.findViewById(R.id.title_title);
		subtitle = (TextView) view.findViewById(R.id.title_subtitle);
		thirdtitle = view.findViewById(R.id.title_thirdtitle);
		proBar = (ProgressBar) view.findViewById(R.id.title_probar);
		ll_rightOperation = (RelativeLayout) view.findViewById(R.id.ll_rightOperation);
		rightOperationLayout = (ViewGroup) view.findViewById(R.id.title_rightOperation_layout);
		rightDefaultOperation = (TextView) view.findViewById(R.id.title_rightOperation);
		view_search_left  =  view.findViewById(R.id.view_search_left);
		ll_search = (LinearLayout) view.findViewById(R.id.search_layout);//搜索框
		view_search_right  =  view.findViewById(R.id.view_search_right);
		atv_input = (AutoCompleteTextView) view.findViewById(R.id.title_search);//搜索框
		tv_search = (TextView) view.findViewById(R.id.title_search_btn);//搜索按钮
		iv_right = (MbImageView) view.findViewById(R.id.iv_right);//右图
		tv_image_right = (TextView) view.findViewById(R.id.tv_rightOperation_righttext);//右侧带图片带文字
		HardWare.setViewLayoutParams(leftIcon, 0.078125, 1.0);
		titleSeleted = (LinearLayout) view.findViewById(R.id.selected_layout);
		title_left = (TextView) view.findViewById(R.id.title_left);
		title_middle = (TextView) view.findViewById(R.id.title_middle);
		title_right = (TextView) view.findViewById(R.id.title_right);
		mLeftTvRenewal = (TextView) view.findViewById(R.id.left_tv_renew);
		mRightTvRenewal = (TextView) view.findViewById(R.id.right_tv_renew);
		
		// Default back behaviour; setLeftOperationClickListener and the two- and three-argument
		// setLeftOperation replace this listener.
		leftOperation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (curActivity != null)
					curActivity.finish();
			}
		});
	}
	
	/**
	 * 设置选项卡宽度
	 * @param width
	 */
	public void setTitleSelecteWidth(int width){
		// The cast assumes the tab container sits in a RelativeLayout; any other parent type
		// throws ClassCastException here.
		RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) titleSeleted.getLayoutParams(); 
		linearParams.width = width;
		titleSeleted.setLayoutParams(linearParams); 
	}

	/**
	 * Returns the centre to plain-title mode, but it does not hide the tab selector that
	 * setSeletedTitle shows.
	 */
	public void setTitle(String str, boolean hideSearch) {
		title.setText(str);
		titleLayout.setVisibility(View.VISIBLE);
		ll_search.setVisibility(hideSearch? View.GONE : View.VISIBLE);
	}

	/**
	 * Defaults to hiding the search box.
	 */
	public void setTitle(String str) {
		setTitle(str, true);
	}
	
	/**
	 * Only changes the text; visibility and search state stay as they are, and DataConverter
	 * decides how the string is trimmed.
	 */
	public void setTitleTrim(String str, int maxbytelen) {
		title.setText(DataConverter.TrimLongerString(str, maxbytelen));
	}
	
	public void setTitleListener(OnClickListener listener){
		titleLayout.setOnClickListener(listener);
	}
	
	public void setTitleClickable(boolean ischlick){
		titleLayout.setClickable(ischlick);
	}
	
	public String getTitle()
	{
		return title.getText().toString();
	}

	/**
	 * Setting any text makes the subtitle visible.
	 */
	public void setSubTitle(String str) {
		subtitle.setText(str);
		subtitle.setVisibility(View.VISIBLE);
	}
	
	public String getSubTitle()
	{
		return subtitle.getText().toString();
	}

	public void showThirdTitle(boolean bShow) {
		if (bShow)
			thirdtitle.setVisibility(View.VISIBLE);
		else
			thirdtitle.setVisibility(View.GONE);
	}

	public void setCurActivity(Activity activity) {
		this.curActivity = activity;
	}

	public void setLeftOperation(String str) {
		leftText.setText(str);
	}
	
	public void setLeftOperationClickListener(OnClickListener listener){
		leftOperation.setOnClickListener(listener);
	}

	public void setLeftOperation(String str, OnClickListener listener) {
		leftText.setText(str);
		leftOperation.setOnClickListener(listener);
	}

	/**
	 * False uses INVISIBLE rather than GONE, so the left area keeps its space in the layout.
	 */
	public void setLeftOperationVisible(boolean bVisible) {
		if (bVisible)
			leftOperation.setVisibility(View.VISIBLE);
		else
			leftOperation.setVisibility(View.INVISIBLE);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setLeftTextVisible(int i) {
		leftText.setVisibility(i);
	}

	public void setLeftOperationBackgroundResource(int drawableResId) {
		leftIcon.setBackgroundResource(drawableResId);
	}
	
	public void setLeftOperationImageResource(int drawableResId) {
		leftIcon.setImageResource(drawableResId);
	}
	public void setLeftOperation(String title, OnClickListener listener, int drawableResId) {
		this.setLeftOperation(title, listener);
		this.setLeftOperationImageResource(drawableResId);
	}
	
	public void setRightImageVisibility(int vi){
		iv_right.setVisibility(vi);
	}
	
	/**
	 * Swaps the default right text for the text-beside-image view. setRightOperation(String) shows
	 * the default view again only when its title passes isEffective.
	 */
	public void setRightOperationRightText(String title)
	{
		tv_image_right.setText(title);
		tv_image_right.setVisibility(View.VISIBLE);
		rightDefaultOperation.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右操作的可见性
	 * 
	 * @param vi
	 */
	public void setRightOperationVisibility(int vi) {
		rightDefaultOperation.setVisibility(vi);
	}
	
	public void setRightOperation(String title) {
		// A title that Validator.isEffective rejects leaves visibility unchanged, but it is still
		// written below.
		if(Validator.isEffective(title))
		{
			rightDefaultOperation.setVisibility(View.VISIBLE);
			setRightOperationVisible(true);
		}
		
		// Button extends TextView, so both branches set the text the same way. A non-text view
		// supplied through setRightOperation(View) is left untouched.
		if (rightDefaultOperation instanceof Button)
			((Button) rightDefaultOperation).setText(title);
		else if (rightDefaultOperation instanceof TextView)
			((TextView) rightDefaultOperation).setText(title);
	}
	
	/**
	 * The listener goes on the right container, not on the default view itself.
	 */
	public void setRightOperationClickListener(OnClickListener listener){
		ll_rightOperation.setOnClickListener(listener);
	}

	public void setRightOperation(String title, OnClickListener listener) {
		this.setRightOperation(title);
		this.setRightOperationClickListener(listener);
	}

	/**
	 * 同时设置右操作的标题和图标
	 * 
	 * @param title
	 * @param icon
	 */
	public void setRightOperation(String title, int icon) {
		this.setRightOperation(title);
		// Zero or a negative value skips the icon, so setRightOperation(title, 0) behaves like
		// setRightOperation(title).
		if (icon > 0) {
			iv_right.setBackgroundResource(icon);
			rightOperationLayout.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the title, the container listener and the icon together; the icon is applied only for
	 * positive resource IDs.
	 */
	public void setRightOperation(String title, OnClickListener listener,
			int icon, boolean isShowRedDot) {
		this.setRightOperation(title);
		this.setRightOperationClickListener(listener);
		if (icon > 0) {
			iv_right.setBackgroundResource(icon);
			rightOperationLayout.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing while the default view is hidden. performClick returns false when that view has
	 * no click listener of its own, which is the case when listeners are set only through
	 * setRightOperationClickListener. The click then falls through to ll_rightOperation.
	 */
	public void rightOperationPerformClick() {
		if (rightDefaultOperation != null && rightDefaultOperation.isShown()) {
			if (!rightDefaultOperation.performClick())
				ll_rightOperation.performClick();
		}
	}

	/**
	 * Null is ignored. Every existing child of the right layout is removed before the new view is
	 * added, and the new view becomes the target of later right-text setters.
	 */
	public void setRightOperation(View rightView) {
		if (rightView != null) {
			rightOperationLayout.removeAllViews();
			rightDefaultOperation = rightView;
			rightOperationLayout.addView(rightView);
			rightOperationLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setRightOperationVisible(boolean bVisible) {
		if (bVisible)
			rightOperationLayout.setVisibility(View.VISIBLE);
		else
			rightOperationLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Enables or disables only the layout itself; ViewGroup.setEnabled does not pass the state on
	 * to its children.
	 */
	public void setRightOperationDisabled(boolean bDisabled) {
		if (bDisabled) {
			rightOperationLayout.setEnabled(false);
		} else {
			rightOperationLayout.setEnabled(true);
		}
	}

	public void showProgressBar() {
		proBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		proBar.setVisibility(View.GONE);
	}

	public void setBgColor(int color) {
		// Colours the first child rather than the bar's own background; with no children, nothing
		// happens.
		if (this.getChildCount() > 0)
			this.getChildAt(0).setBackgroundColor(color);
	}

	/**
	 * 设置搜索框默认文字
	 * @param hint
	 */
	public void setSearchBarHint(String hint){
		atv_input.setHint(hint);
	}

	/**
	 * 设置搜索框文字
	 * @param text
	 */
	public void setSearchText(String text){
		// The text must not be null, since its length is used to place the cursor at the end.
		atv_input.setText(text);
		atv_input.setSelection(text.length());
	}
	
	/**
	 * 隐藏搜索按钮
	 */
	public void hideTvSearch(){
		tv_search.setVisibility(View.GONE);
	}
	
	/**
	 * 设置搜索框左右空余空间
	 * @param left
	 * @param right
	 */
	public void showSearchBarSpace(boolean left,boolean right){
		if(left)
			view_search_left.setVisibility(View.VISIBLE);
		if(right)
			view_search_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置搜索按钮点击事件
	 * @param listener
	 */
	public void showAndSetSearchBarListner(final OnEditButtonClickListener listener,boolean directSearch){
		// Switches the centre to search mode. With directSearch, the button passes the input to
		// onEditButtonClick and every text change goes to onEditTextChange. Each call adds another
		// watcher, so repeated calls forward each change more than once.
		titleLayout.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);	
		if (directSearch) {
			tv_search.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					listener.onEditButtonClick(arg0,atv_input);
				}
			});
			atv_input.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					listener.onEditTextChange(atv_input, arg0, arg1, arg2, arg3);
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			// Otherwise the field acts as a button. Returning true consumes every touch, so
			// touches do not give the field focus, and lifting the finger calls listener.onClick
			// with the input.
			atv_input.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();

					switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						listener.onClick(atv_input);
						break;
					}
					return true; 
				}
			});
		}
	}
	
	/**
	 * 输入提示
	 * @param context
	 * @param suggest
	 */
	public void setAutoCompletTextView(Context context,List<String> suggest){
		// Checks the input field's own visibility, not the search layout's, and opens the
		// suggestion list right away.
		if(atv_input != null && atv_input.getVisibility() == View.VISIBLE){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, suggest);
			atv_input.setAdapter(adapter);
			atv_input.showDropDown();
		}
	}
	
	/**
	 * 设置二选项卡标题
	 * @param left
	 * @param right
	 * @param leftListener
	 * @param rightListener
	 */
	public void setSeletedTitle(String left,String right,final OnClickListener leftListener,final OnClickListener rightListener){
		// Both labels must pass isEffective; otherwise the plain title returns and the tabs are
		// hidden. The left tab starts selected, and a tap on the already selected tab is ignored,
		// so each listener fires only when the selection changes.
		if( Validator.isEffective(left) && Validator.isEffective(right)){
			titleLayout.setVisibility(View.GONE);
			titleSeleted.setVisibility(View.VISIBLE);
			title_middle.setVisibility(View.GONE);
			title_left.setText(left);
			title_right.setText(right);
			title_left.setSelected(true);
			title_left.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!title_left.isSelected()){
						title_left.setSelected(true);
						title_right.setSelected(false);
						leftListener.onClick(arg0);
					}
				}
			});
			title_right.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!title_right.isSelected()){
						title_left.setSelected(false);
						title_right.setSelected(true);
						rightListener.onClick(arg0);
					}
				}
			});
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			titleSeleted.setVisibility(View.GONE);
		}
				
	}
	
	/**
	 * 设置三选项卡标题
	 * @param left
	 * @param middle
	 * @param right
	 * @param leftListener
	 * @param middleListener
	 * @param rightListener
	 */
	public void setSeletedTitle(String left,String middle,String right,final OnClickListener leftListener,final OnClickListener middleListener,final OnClickListener rightListener){
		// Same scheme with a visible middle tab; all three labels must pass isEffective.
		if( Validator.isEffective(left) && Validator.isEffective(middle) && Validator.isEffective(right)){
			titleLayout.setVisibility(View.GONE);
			titleSeleted.setVisibility(View.VISIBLE);
			title_middle.setVisibility(View.VISIBLE);
			title_left.setText(left);
			title_middle.setText(middle);
			title_right.setText(right);
			title_left.setSelected(true);
			title_left.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!title_left.isSelected()){
						title_left.setSelected(true);
						title_middle.setSelected(false);
						title_right.setSelected(false);
						leftListener.onClick(arg0);
					}
				}
			});
			title_middle.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!title_middle.isSelected()){
						title_left.setSelected(false);
						title_middle.setSelected(true);
						title_right.setSelected(false);
						middleListener.onClick(arg0);
					}
				}
			});
			title_right.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!title_right.isSelected()){
						title_left.setSelected(false);
						title_middle.setSelected(false);
						title_right.setSelected(true);
						rightListener.onClick(arg0);
					}
				}
			});
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			titleSeleted.setVisibility(View.GONE);
		}
				
	}
	
	/**
	 * The text is written even when the label is hidden, so it is ready when the label is shown
	 * later.
	 */
	public void setRenewalText(boolean isVisible,String text){
		if(isVisible)
			mLeftTvRenewal.setVisibility(View.VISIBLE);
		else 
			mLeftTvRenewal.setVisibility(View.GONE);
		
		mLeftTvRenewal.setText(text);
	}
	
	public void setRightRenewalText(boolean isVisible,String text){
		if(isVisible)
			mRightTvRenewal.setVisibility(View.VISIBLE);
		else 
			mRightTvRenewal.setVisibility(View.GONE);
		
		mRightTvRenewal.setText(text);
	}
	
	/**
	 * Takes a colour resource ID and resolves it through the context's resources.
	 * setRightTextColor and setTitleColor take a colour value instead.
	 */
	public void setLeftTextColor(int id) {
		leftText.setTextColor(mContext.getResources().getColor(id));
	}
	
	public void setRightTextColor(int id) {
		if (rightDefaultOperation instanceof Button)
			((Button) rightDefaultOperation).setTextColor(id);
		else if (rightDefaultOperation instanceof TextView)
			((TextView) rightDefaultOperation).setTextColor(id);
	}
	
	/**
	 * The argument is used as a drawable resource ID for the right icon's background.
	 */
	public void setRightOperationBackgroundResource(int blueValue) {
		iv_right.setBackgroundResource(blueValue);
	}
	
	public void setTitleColor(int color){
		title.setTextColor(color);
	}
}
