/*
 * RatingBar whose own change listener snaps every rating to a whole number of at least one star.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 重写RatingBar，设置最低为1星标
 */
public class MbRatingBar extends RatingBar{
	public MbRatingBar(Context context) {
		super(context);
		this.setOnRatingBarChangeListener(changeListener);
	}
	
	public MbRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnRatingBarChangeListener(changeListener);
	}
	
	OnRatingBarChangeListener changeListener = new OnRatingBarChangeListener(){
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Ratings below 1 become 1 and others are truncated; for example, 0.5 gives 1 and 3.5
			// gives 3.
			int ratingTemp = 1;
			if(rating < 1.0){
				ratingTemp = 1; 
			}else{
				ratingTemp = (int) rating;
			}
			
			ratingBar.setRating(ratingTemp);	
		}
	};
}
