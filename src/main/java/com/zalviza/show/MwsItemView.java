/*
 * List row that inflates mws_list_item into itself, shows one PictureInfo, and opens a detail or
 * player screen when tapped. The constructor binds the child views and installs the click
 * listener. setData stores the item and fills the views by type: types 0 and 1 as pictures, every
 * other type with an audio or video mark. Until setData gives a non-null item, taps do nothing.
 */
package com.zalviza.show;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.Validator;
import com.zalviza.video.VideoPlayerActivity;

public class MwsItemView extends LinearLayout{

	/**
	 * Written by setData and read by the click listener; a null value makes taps do nothing.
	 */
	PictureInfo mData;
	Context mContext;

	ImagesNotifyer mNotifyer;

	private static final String TAG = "MwsItemView";

	RelativeLayout rl_img;
	private MbImageView iv_img ,iv_mark;
	private TextView tv_rank;
	private LinearLayout ll_title;
	private TextView tv_name;
	private View vv_line_title;
	private TextView tv_subname;

	private LinearLayout ll_bottom;
	private MbImageView iv_heart;
	private TextView tv_left;
	private TextView tv_right;
	private View vv_line_bottom;

	public MwsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
	}

	private void findViews(Context context) {
		// With attachToRoot true the layout is inflated into this LinearLayout, and the returned
		// view is this view, so the lookups below search its own children.
		View view = LayoutInflater.from(context).inflate(R.layout.mws_list_item,this, true);
		rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
		iv_img = (MbImageView) view.findViewById(R.id.iv_img);
		iv_mark = (MbImageView) view.findViewById(R.id.iv_mark);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		vv_line_title = view.findViewById(R.id.vv_line_title);
		tv_subname = (TextView) view.findViewById(R.id.tv_subname);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		vv_line_bottom = view.findViewById(R.id.vv_line_bottom);
		iv_heart = (MbImageView) view.findViewById(R.id.iv_heart);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		
		iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HardWare.setViewLayoutParams(rl_img, 0.4375, 1);
		
		// The type mark is forced to a fixed 35dp square, converted to pixels for the current
		// screen density.
		iv_mark.getLayoutParams().width = HardWare.dip2px(context, 35);
		iv_mark.getLayoutParams().height = HardWare.dip2px(context, 35);

	}

	private void setListener(Context context) {
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mData != null){
					// Audio (type 3) and pictures (types 0 and 1) open ShowDetailActivity by media
					// id in their own column; every other type goes to the video player.
					if(3 == mData.getType() || 1 == mData.getType() || 0 == mData.getType()){
						Intent intent = new Intent(mContext, ShowDetailActivity.class);
						// Example: type 0 or 1 sends ColumnType 1, and type 3 sends ColumnType 3,
						// along with the media id.
						intent.putExtra("ColumnType", 3 == mData.getType() ? 3 : 1);
						intent.putExtra("PictureId", mData.getMediaId());
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, VideoPlayerActivity.class);
						// Non-picture, non-audio types play the media URL directly in the video
						// player.
						intent.putExtra("VIDEO_URL", mData.getMediaUrl());
						mContext.startActivity(intent);
					}
				}

			}
		});
	}

	/**
	 * Loads the image first with img_morentupian as its placeholder, then sets visibility and text
	 * by type; a null item only clears mData.
	 */
	public void setData(Handler handler, ImagesNotifyer notifyer,PictureInfo data) {
		mData = data;
		if(data != null){

			notifyer.loadShowImage(handler, data, iv_img,R.drawable.img_morentupian);

			int type = data.getType();
			if(MbConstant.DEBUG){
				Log.d(TAG, "pictureType : " + type);
			}
			// 类型 0、1 为图片，其余为音视频
			if(1 ==type || 0 == type){
				ll_title.setVisibility(View.GONE);
				iv_mark.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
				iv_heart.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.VISIBLE);
				// Type 1 also shows the bottom divider and the content text on the left; both
				// picture types put the getAcclaim value on the right.
				if(1 ==type){
					vv_line_bottom.setVisibility(View.VISIBLE);
					tv_left.setText(data.getContent());
				}
				tv_right.setText(data.getAcclaim());
			}else{
				ll_title.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				vv_line_bottom.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.VISIBLE);
				iv_mark.setVisibility(View.VISIBLE);
				// Type 3 gets the audio icon and every other media type gets the video icon.
				if(3 ==type){
					iv_mark.setBackgroundResource(R.drawable.icon_yinpin);
				}else{
					iv_mark.setBackgroundResource(R.drawable.icon_shipin);
				}
				// Empty or invalid fields are cleared to "" so the row does not keep text from an
				// earlier setData call.
				if(Validator.isEffective(data.getIntro())){
					tv_name.setText(data.getIntro());
				}else{
					tv_name.setText("");
				}
				if(Validator.isEffective(data.getViewCount())){
					tv_left.setText(data.getViewCount());
				}else{
					tv_left.setText("");
				}
				if(Validator.isEffective(data.getContent())){
					tv_right.setText(data.getContent());
				}else{
					tv_right.setText("");
				}
				
			}
			// Runs after either branch, so for items flagged isFromMWS the bottom divider and the
			// right-hand text stay hidden whatever the type.
			if(data.isFromMWS()){
				vv_line_bottom.setVisibility(View.GONE);
				tv_right.setVisibility(View.GONE);
			}
		}
	}

}
