/*
 * A compound widget that pairs an MbImageView with a TextView label, built either in code or from
 * a layout with styled attributes. The code constructor lays out the parts itself and adds a
 * hidden renewal dot beside the image. The attribute constructor inflates imagetextview, reads
 * label, colour, image and image background from the ImageTextView styleable, and mirrors touch
 * press state onto both children. The public setters forward to the image or the label, so callers
 * change the parts without reaching into the layout.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;

public class ImageTextView extends LinearLayout {
    private MbImageView mImageView;
    private TextView mTextView;
    private TextView mTvRenewal;
    private MbImageView mImgRenewal;
    
	public ImageTextView(Context context, boolean vertical) {
        super(context);
        
        if(vertical)
        	setOrientation(VERTICAL);
        else
        	setOrientation(HORIZONTAL);
        
        // Centres the image group and the label along the chosen orientation; the image and dot
        // share a RelativeLayout so the dot can be placed relative to the image.
        setGravity(Gravity.CENTER);
        RelativeLayout relative = new RelativeLayout(context);
        addView(relative);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageView = new MbImageView(context);
        mImageView.setLayoutParams(rp);     
        // The id 1 is what the dot's RIGHT_OF rule refers to, so the two values must match.
        mImageView.setId(1);        
        relative.addView(mImageView);
        
        
        RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rp2.addRule(RelativeLayout.RIGHT_OF, 1);
        mImgRenewal = new MbImageView(context);
        mImgRenewal.setLayoutParams(rp2);
        mImgRenewal.setBackgroundResource(R.drawable.icon_dot_c13d14);
        mImgRenewal.setVisibility(View.GONE);
        relative.addView(mImgRenewal);
        
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // A fixed 12 dip label, the same size the attribute constructor sets.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(mTextView);
    }
	
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // read the layout file
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.imagetextview, this, true);
        
        // get internal references to the compound layout and its components
        mImageView = (MbImageView)v.findViewById(R.id.imagetextview_image);
        mTextView = (TextView)v.findViewById(R.id.imagetextview_text);
        mTvRenewal = (TextView)v.findViewById(R.id.tv_renew);
        
        if (attrs != null) {
            // Attributes are read by index: 0 is the text colour, 1 the image background, 2 the
            // image and 3 the label text; each is applied only when present.
            TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
            
            // retreive the text label
            CharSequence text = styles.getText(3);
            if (text != null) {
                mTextView.setText(text);
            }
            // @TODO don't use hard coded font size...its bad
            
            ColorStateList color = styles.getColorStateList(0);
          
            if (color != null) {
				mTextView.setTextColor(color);
			}
            
            // Set after the colour and whatever the attributes hold, so any text size the layout
            // file gives this label is replaced by 12 dip.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);            
            
            // retrieve the image
            Drawable imgDrawable = styles.getDrawable(2);
            if (imgDrawable != null) {
                mImageView.setImageDrawable(imgDrawable);
            }      
            // retrieve the image background
            imgDrawable = styles.getDrawable(1);
            if(imgDrawable != null){
            	mImageView.setBackgroundDrawable(imgDrawable);
            }
            
            // Returns the TypedArray to its pool, so it must not be read after this call.
            styles.recycle();
        }
        
        // A press anywhere on the widget sets the pressed state on the image and the label, so
        // their state-list drawables and colours change together.
        this.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mImageView.setPressed(true);
					mTextView.setPressed(true);
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP){
					mImageView.setPressed(false);
					mTextView.setPressed(false);
				}
				// Returning false leaves the event unconsumed, so click and long-click listeners
				// on the widget still fire.
				return false;
			}
        	
        });
    }
    

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }
    
    public void setImageResource(int imgRes) {
        mImageView.setImageResource(imgRes);
    }
    /**
     * Overrides the View method: the resource goes to the image's background, not to this layout.
     */
    public void setBackgroundResource(int res){
    	mImageView.setBackgroundResource(res);
    }
    public void setImageBitmap(Bitmap bm) {
        mImageView.setImageBitmap(bm);
    }
    
    public void hideImage() {
        mImageView.setVisibility(GONE);
    }
    
    public MbImageView getImageView() {
        return mImageView;
    }
    
    /**
     * Shows the renewal label with the given text, or hides it and leaves its old text in place
     * when visible is false.
     */
    public void setRenewalText(boolean visible, String text){
    	if(visible){
    		mTvRenewal.setVisibility(View.VISIBLE);
    		mTvRenewal.setText(text);
    	}else{
    		mTvRenewal.setVisibility(View.GONE);
    	}
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }    
    /**
     * The one-argument TextView call treats the size as scaled pixels.
     */
    public void setTextSize(int size){
    	mTextView.setTextSize(size);
    }
    public void setTextColorByStateList(ColorStateList stateList){
    	mTextView.setTextColor(stateList);
    }
    public TextView getTextView(){
    	return mTextView;
    }
    public CharSequence getText() {
        return mTextView.getText();
    }    
    public void setSingleLine(){
    	mTextView.setSingleLine();
    }
}
