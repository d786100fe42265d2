/*
 * A row of page dots that marks the selected page out of a total. setSize rebuilds the dots, and
 * updateViews maps a page index to a dot slot and highlights it. Totals up to 11 get one dot per
 * page. Larger totals get 11 slots with a placeholder in the middle: the first and last pages keep
 * fixed slots, and the pages between share the two slots beside the placeholder, chosen by scroll
 * direction.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.zalviza.R;

public class IndicatorBar extends LinearLayout{
	private Drawable selected;
	private Drawable unselected;
	private Drawable IndicatorNull;
	private Context mContext;
	private boolean orientationToRight = true;
	private int MaxSize = 11;
	/**
	 * With 11 slots this gives 5 on each side, middle slot 5, and slots 0 to 4 reserved for the
	 * first pages.
	 */
	private int EachSideSize = (MaxSize-1)/2;
	private int ActualSize;
	private int IndicatorSize;																				
	private int MidPos = EachSideSize;
	private int MaxLeftPos = EachSideSize - 1;
	private int LastSelectPos = 0;
	private int space = -1;
	public IndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext  = context;
		selected = this.getResources().getDrawable(R.drawable.icon_indicator_sel);
		unselected = this.getResources().getDrawable(R.drawable.icon_indicator_nor);
		IndicatorNull = this.getResources().getDrawable(R.drawable.indicatornull);
	}
	
	public void setDrawableResource(int ResSelected, int ResUnselected){
		selected = this.getResources().getDrawable(ResSelected);
		unselected = this.getResources().getDrawable(ResUnselected);
	}
	
	public void setSize(int size){
		
		// setSpace must be called before this to pad the dots; padding is applied only in the
		// one-dot-per-page layout.
		removeAllViews();
		ActualSize = size;
		if(size>MaxSize)size = MaxSize;
		IndicatorSize = size;
		if(MaxSize < ActualSize){
			MbImageView imageView = null;
			for(int i = 0; i< MidPos; i++){
				imageView  = new MbImageView(mContext);
				imageView.setImageDrawable(unselected);
				addView(imageView);
			}
			imageView  = new MbImageView(mContext);
			imageView.setImageDrawable(IndicatorNull);
			addView(imageView);
			for(int i = MidPos + 1; i< MaxSize ;i++){
				imageView  = new MbImageView(mContext);
				imageView.setImageDrawable(unselected);
				addView(imageView);
			}
		}else
		for(int i = 0; i< IndicatorSize; i++){
			MbImageView imageView  = new MbImageView(mContext);
			imageView.setImageDrawable(unselected);
			if(space != -1)
				imageView.setPadding(space, 0, space, 0);
			addView(imageView);
		}
		// A total of one page or none hides the bar.
		if(size<=1)
			setVisibility(GONE);
	}
	
	public void updateViews(int selectPos){
		if(ActualSize>0){
			if(LastSelectPos > selectPos)
				orientationToRight = false;
			else
				orientationToRight = true;
			LastSelectPos = selectPos;
			// Example with 20 pages: page 17 leaves 3 remaining, so it gets slot 11-3=8; page 2
			// gets slot 2; page 10 maps to slot 5, which HighLightIndicator moves to 4 when moving
			// forward or to 6 when moving back.
			int RemainNum = ActualSize - selectPos;
			int pos;
			if(RemainNum <= EachSideSize)
				pos = IndicatorSize - (RemainNum);
			else if(selectPos <= MaxLeftPos)
				pos = selectPos;
			else
				pos = MidPos;
			HighLightIndicator(pos, selectPos);
		}
	}
	private void HighLightIndicator(int indicatorPos, int selectPos){
		try {
			int pos = indicatorPos;
			for(int i = 0; i< MidPos; i++){
				if( i < IndicatorSize)
					((MbImageView)getChildAt(i)).setImageDrawable(unselected);
			}
			for(int i = MidPos + 1; i< IndicatorSize ;i++)
			 	((MbImageView)getChildAt(i)).setImageDrawable(unselected);
			// Without a placeholder, slot 5 is an ordinary dot and is cleared too; with one, it
			// keeps its placeholder image.
			if(MaxSize >= ActualSize && MidPos < IndicatorSize)
				((MbImageView)getChildAt(MidPos)).setImageDrawable(unselected);
			if(MaxSize < ActualSize){
				// the middle slot is the placeholder, so step beside it in the moving direction
				if(pos == MidPos)
				{
					if(orientationToRight)
						pos = MidPos - 1;												
					else
						pos = MidPos + 1;
				}
			}
			// getChildAt returns null for a missing slot, so the call on the cast throws; the
			// error is logged in debug builds only.
			try {
				((MbImageView)getChildAt(pos)).setImageDrawable(selected);								
			} catch (Exception e) {
				if(MbConstant.DEBUG)Log.d("soldier", "unfixed excption : " + e.toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSpace(int i) {
		space = i;
	
		
	}
}
