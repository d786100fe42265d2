/*
 * A LinearLayout that inflates a title row, an arrow indicator, a ListView and a fallback
 * ImageTextView, and folds the list when the title row is tapped. The title click listener decides
 * what is visible: it flips isHiden, then shows or hides the list when the adapter has rows, or
 * shows the fallback view instead. setOpened drives that same listener through performClick, and
 * getBottomofItem reads the list's child views, so setAdapter must come before either.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.R;

public class ListFoldableBar extends LinearLayout {

	Context mcontext;
    ViewGroup folderTitleViews;
	ImageView indicator;
	TextView discriView;
	ListView listView;
	BaseAdapter adapter;
	/**
	 * True while the list is folded; it starts false.
	 */
	boolean isHiden;
	ImageTextView failView;
	public ListFoldableBar(Context context) {
		super(context, null);
		initView(context);
	}
	public ListFoldableBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
 
	private void initView(Context context) {
		mcontext = context;
		isHiden = false;
        
		View view = LayoutInflater.from(context).inflate(
				R.layout.listfoldablebar, this, true);
		folderTitleViews = (ViewGroup) view
				.findViewById(R.id.listfoldable_titleLayout);
		indicator = (ImageView) view.findViewById(R.id.img_arrow);
        discriView = (TextView) view.findViewById(R.id.listfoldable_title);
        listView = (ListView) view.findViewById(R.id.foldablelist);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        failView = (ImageTextView) view.findViewById(R.id.failview);
        
        
        folderTitleViews.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is toggled before the adapter check, so taps on an empty list still
				// flip it.
				isHiden = !isHiden;
				// With no adapter or zero rows, the fallback view replaces both the list and the
				// arrow.
				if(adapter!=null && adapter.getCount()>0)
				{
	        	indicator.setVisibility(View.VISIBLE);
	        	failView.setVisibility(View.GONE);
				if (isHiden) {
	        		listView.setVisibility(View.GONE);
	        		indicator.setImageResource(R.drawable.icon_arrow_gray_right);
	        	} else {
	        		listView.setVisibility(View.VISIBLE);
	                indicator.setImageResource(R.drawable.icon_arrow_gray_down);
	        	}
				}
				else
				{
					failView.setVisibility(View.VISIBLE);
	        		listView.setVisibility(View.GONE);
	        		indicator.setVisibility(View.GONE);
				}
			}
		});
        
        
	}
	
	public void setTitle(String title)
	{
		discriView.setText(title);
	}
	
	public void setFailContent(String failwords)
	{
		failView.setText(failwords);
	}
	public void setOpened()
	{
		// Forcing true makes the click below flip it back to false, so the list ends up shown when
		// the adapter has rows.
		isHiden = true;
		folderTitleViews.performClick();
	}
	
	public void setNoTitle()
	{
		folderTitleViews.setVisibility(View.GONE);
		// Hiding the title removes the only tap target that toggles folding, and the flag is reset
		// to match an unfolded list.
		isHiden = false;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener)
	{
		listView.setOnItemClickListener(clickListener);
	}
	
	public void setAdapter(BaseAdapter baseAdapter)
	{
		this.adapter = baseAdapter;
		listView.setAdapter(baseAdapter);
	}
	
	public void notifyDataSetChanged()
	{
		if(adapter!=null)
		{
		adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns a child's bottom edge in pixels relative to the ListView. A negative pos gives 0,
	 * and a pos past the end is clamped, so 5 rows and pos 7 read child 4. getChildAt counts only
	 * the ListView's current child views, and adapter must already be set.
	 */
	public int getBottomofItem(int pos)
	{
		int targetInt = 0;
		if(pos<0)
		{
			targetInt = 0;
		}
		else
		{
		if(pos>=adapter.getCount())
		{
			pos = adapter.getCount()-1;
			
		}
		targetInt = listView.getChildAt(pos).getBottom();
		}
		return targetInt;
	}
}
