/*
 * Turns an HTML string into styled text whose links use MbURLSpan instead of the platform URLSpan,
 * so link taps go through MbURLSpan.onClick. Any exception, including one from a null source, is
 * printed and the method returns null.
 */
package com.zalviza.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public class MbSpanUtil {

	public static Spanned fromHtml(String source) {
		Spanned sp = null;
		try {
			// Newlines become <br> first, because Html.fromHtml treats raw line breaks as plain
			// whitespace.
			source = source.replace("\n", "<br>");
			Spanned point = Html.fromHtml(source);
			boolean hashtmls = point instanceof Spannable;
	        if(hashtmls){
				int endIndex = point.length();
	        	Spannable sp_builder = (Spannable) point;
	        	SpannableStringBuilder builder = new SpannableStringBuilder(point);
	        	URLSpan urls[] = sp_builder.getSpans(0,endIndex,
	                     URLSpan.class);
	         for (URLSpan url_span : urls) {
	        	 MbURLSpan myURLSpan = new MbURLSpan(url_span.getURL());
	             builder.removeSpan(url_span);
	             // Start and end come from the parsed text, which the builder copied, so each
	             // replacement span covers the same range as the link it replaces.
	             builder.setSpan(myURLSpan,sp_builder.getSpanStart(url_span),
						sp_builder.getSpanEnd(url_span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	         }
	         sp = builder;	        	
	        }else{
	        	sp = point;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        return sp;
    }
}
