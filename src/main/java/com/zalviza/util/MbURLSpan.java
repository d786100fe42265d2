package com.zalviza.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

public class MbURLSpan extends URLSpan{
	 private String mUrl;
	 
	 public MbURLSpan(String url){
		 super(url);
		 mUrl = url;
	 }

	 @Override
	 public void onClick(View view)
	 {
	 	Context context = view.getContext();
		 
		if(mUrl != null) {
			// The prefix is used only for this check; the web view still receives mUrl as written.
			if(Validator.IsUrl2(mUrl) || Validator.IsUrl2("http://"+mUrl)) {
				HardWare.startMbWebView(context, mUrl);
			} else {
				try{
					super.onClick(view);
				}catch (Exception e){  
					  e.printStackTrace();
				}
				
			}
		}else {
			try{
				super.onClick(view);
			}catch (Exception e){ 
				  e.printStackTrace();
			}
		}
	 }
}
