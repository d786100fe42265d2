/*
 * A WebView that shows HTML strings by putting a viewport meta tag in front, handing the result to
 * FileManager for a temp path picked by a tag, and loading that path as a file URL. Both
 * constructors do the same setup: UTF-8 default encoding, overlay scrollbars, an
 * MbSimpleWebViewClient, and a chrome client. The chrome client turns JavaScript alerts into
 * native dialogs and drives a progress bar that callers may attach with setProgressBar.
 */
package com.zalviza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class HtmlTextView extends WebView
{
	private Context mContext;
	private final String TAG = "HtmlTextView";

	public HtmlTextView(Context context)
	{

		super(context);
		mContext = context;
		WebSettings ws = getSettings();
		// Sets the encoding for pages that declare none, which covers the generated files, since
		// the prefix adds only a viewport tag.
		ws.setDefaultTextEncodingName("utf-8");
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		MbSimpleWebViewClient client = new MbSimpleWebViewClient(context,0,-1);
		client.setJumpOutWithOtherWebView(true);
		this.setWebViewClient(client);		
		setListener();
		
	}

	public HtmlTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		WebSettings ws = getSettings();
		ws.setDefaultTextEncodingName("utf-8");
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		MbSimpleWebViewClient client = new MbSimpleWebViewClient(context,0,-1);
		client.setJumpOutWithOtherWebView(true);
		this.setWebViewClient(client);	
		setListener();
	}	

	/**
	 * Passes an empty tag to getDescriptionUri; the tag is the only input getTempHtmlPath gets for
	 * choosing the file.
	 */
	public void loadContent(String content)
	{
		super.loadUrl(getDescriptionUri(content, ""));
	}

	public void loadContent(String content, String tag)
	{
		super.loadUrl(getDescriptionUri(content, tag));
	}
	public void loadContentUnique(String content){
		super.loadUrl(getDescriptionUri(content, getUniqueTag()));
	}
	private String getUniqueTag(){
		return UniqueTag.getInstance().makeUniqueTag();
	}

	private String getDescriptionUri(String description, String tag)
	{
		if(MbConstant.DEBUG) Log.i(TAG, "getDescriptionUri :: description = " + description + ", tag = " + tag);

		String viewport = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";
		String text = viewport + description;
		// The path is built twice from the same tag, so the returned URL points at the path
		// wOverride was given, with the viewport prefix placed before the caller's markup.
		FileManager.wOverride(FileManager.getTempHtmlPath(tag), text);
		return "file://" + FileManager.getTempHtmlPath(tag);
	}

	private void setListener()
	{
		this.setWebChromeClient(new WebChromeClient(){
			/* alert时的回调函数 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try{
					// If the context is not an Activity, the cast throws and the catch below
					// cancels the result, so the page is not left waiting on the alert.
					if(((Activity)mContext).isFinishing()){
						result.cancel();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示对话框");
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener(){

							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}});
						// Not cancelable, so the dialog closes only through OK, which confirms the
						// JsResult.
						builder.setCancelable(false);
						builder.create();
						builder.show();
					}
				}catch(Exception e){
					e.printStackTrace();
					result.cancel();
				}
				// Returning true tells the WebView the alert was handled here, so it shows no
				// dialog of its own.
				return true;
			}
			
			@Override
		    public void onProgressChanged(WebView view, int newProgress)
		    {   
				// With no bar attached, progress is ignored; at 100 the bar is hidden, otherwise
				// it is shown with the current value.
				if(pBar!=null){
					if (newProgress == 100) {
						pBar.setVisibility(View.GONE);
				    } else {
				    	pBar.setVisibility(View.VISIBLE);
						pBar.setProgress(newProgress);
					}   
				}
				super.onProgressChanged(view, newProgress);
		    }		
			
			@Override
			public void onReceivedTitle (WebView view, String title)
			{
				super.onReceivedTitle(view, title);
			}
			
		});
	}
	private ProgressBar pBar;
	public void setProgressBar(ProgressBar bar){
		this.pBar = bar;
	}
}
