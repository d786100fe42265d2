/*
 * A horizontal image-and-label row inflated from imagetextviewhor. It is configured from the same
 * ImageTextView styleable attributes as ImageTextView and mirrors press state onto its image and
 * label in the same way.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;

public class ImageTextViewHor extends LinearLayout{

	private MbImageView mImage;
	private TextView mText;
	
	public ImageTextViewHor(Context context) {
		// Builds no children; the image and label fields are set only by the attribute
		// constructor.
		super(context);
	}

	public ImageTextViewHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// read the layout file
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.imagetextviewhor, this, true);
        
        mImage = (MbImageView)v.findViewById(R.id.img_hor);
        mText = (TextView)v.findViewById(R.id.tv_hor);
        
        if (attrs != null) {
            TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
            
            // retreive the text label
            CharSequence text = styles.getText(3);
            if (text != null) {
                mText.setText(text);
            }
            
            // Index 0 is the text colour; when it is not a state list, the plain colour is used
            // with black as the fallback, so the label always gets a colour.
            ColorStateList color = styles.getColorStateList(0);
          
            if (color != null) {
				mText.setTextColor(color);
			}else{
				int col = styles.getColor(0, Color.BLACK);
				mText.setTextColor(col);
			}
            
            // Sets 14 sp, which replaces any text size from the layout file.
            mText.setTextSize(14);            
            
            // retrieve the image
            Drawable imgDrawable = styles.getDrawable(2);
            if (imgDrawable != null) {
                mImage.setImageDrawable(imgDrawable);
            }      

            // retrieve the background
            imgDrawable = styles.getDrawable(1);
            if(imgDrawable != null){
            	// Unlike in ImageTextView, attribute 1 becomes this row's own background rather
            	// than the image's.
            	setBackgroundDrawable(imgDrawable);
            }
            
            styles.recycle();
        }
		
		this.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mImage.setPressed(true);
					mText.setPressed(true);
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP){
					mImage.setPressed(false);
					mText.setPressed(false);
				}
					
				// Not consuming the event lets the row's click listeners still run.
				return false;
			}	
		});
	}

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }
    
    public void setImageResource(int imgRes) {
        mImage.setImageResource(imgRes);
    }
    /**
     * Overrides the View method so the resource lands on the image; the row's own background comes
     * only from attribute 1.
     */
    public void setBackgroundResource(int res){
    	mImage.setBackgroundResource(res);
    }
    public void setImageBitmap(Bitmap bm) {
        mImage.setImageBitmap(bm);
    }
    
    public void setText(String text) {
        mText.setText(text);
    }
    
    public void setTextColor(int color) {
        mText.setTextColor(color);
    }    
    
    public CharSequence getText() {
        return mText.getText();
    }
}
