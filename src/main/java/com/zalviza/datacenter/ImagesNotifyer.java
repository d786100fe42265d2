/*
 * loadShowImage starts a load whose listener posts MessageConstant.ImageChanged with a tag to a
 * Handler, and records the image, view and optional adapter under that tag. UpdateView, given such
 * a tag, draws the bitmap only if the view still belongs to that tag, then drops that tag's
 * entries. The four maps are shared state linked by the tag string.
 */
package com.zalviza.datacenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;

import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.user.model.MedalInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PowerImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Links a pending image load to its view. tagsByView maps a view's hash to its latest tag, so a view
 * reused for another image ignores the older update.
 */
public class ImagesNotifyer {
	Map<String, ImageAble> imagesByTag = new HashMap<String, ImageAble>();
	Map<String, MbImageView> viewsByTag = new HashMap<String, MbImageView>();
	Map<String, String> tagsByView = new HashMap<String, String>();
	Map<String, MbListAdapter> adaptersByTag = new HashMap<String, MbListAdapter>();
	
	/**
	 * Posts only the tag, so UpdateView reads the bitmap on the Handler's thread; a null tag sends
	 * nothing.
	 */
	class ImageListener implements OnImageUpdateListener{
		String tag;
		Handler handler;
		ImageListener(Handler Invoker, String mapKey){
			tag = mapKey;
			handler = Invoker;
		}
		
		@Override
		public void OnImageUpdate() {
			if(tag != null)
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
			
		}
		
	}
	
	public void loadShowImage(Handler handler, ImageAble info, MbImageView imageView, int defaultimageid){
		
		// The tag is info.toString(); two images with equal strings share map entries, the later
		// one overwriting.
		String Tag = info.toString();
		Bitmap bmp = info.LoadBitmap(new ImageListener(handler, Tag));
		putTag(Tag, info, imageView);
		if(bmp != null){
			imageView.setImageBitmap(bmp);
		}else if(defaultimageid > 0){
			try{
				imageView.setImageResource(defaultimageid);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
			
	}
	
	public void putTag(String Tag, ImageAble info, MbImageView view){
		putTag(Tag, info, view, null);
	}
	
	/**
	 * A null view records nothing. Re-tagging a view overwrites its tagsByView entry, so updates
	 * for its older tag no longer match.
	 */
	public void putTag(String Tag, ImageAble info, MbImageView view, MbListAdapter adapter){
		if(view != null){
			imagesByTag.put(Tag, info);
			viewsByTag.put(Tag, view);
			tagsByView.put(""+view.hashCode(), Tag);
			if(adapter != null)
				adaptersByTag.put(Tag, adapter);
		}
	}
	
	/**
	 * Returns {width, height} of the drawn bitmap, or {0, 0} when nothing was drawn.
	 */
	public int[] UpdateView(String Tag){
		int[] imgSize = new int[2];
		
		ImageAble info = imagesByTag.get(Tag);
		MbImageView view = viewsByTag.get(Tag);
		
		if(info != null && view != null){
				String viewKey = "" + view.hashCode();
				String newTag = tagsByView.get(viewKey);
				if(Tag.equals(newTag)){
					Bitmap bmp = info.getBitmap();
					if(bmp != null && !bmp.isRecycled()){
							
							// ScaleType values 2 and 18 stretch the image with FIT_XY; others keep
							// the view's setting.
							switch (info.getScaleType()) {
								case 2:
								case 18:
									view.setScaleType(ImageView.ScaleType.FIT_XY);
									break;
		
								default:
									break;
							}
							
							
							if(info instanceof MedalInfo){
								MedalInfo mi = (MedalInfo)info;
								// A medal with own type 0 is shown in grayscale.
								if(mi.getOwnType() == 0){
									Bitmap tmpbmp = getBZBitmap(bmp);
									view.setImageBitmap(tmpbmp);
								}else
									view.setImageBitmap(bmp);
							}else{
								if(view instanceof PowerImageView){
									PowerImageView tmp_view = (PowerImageView)view;
									// PowerImageView is given the file path rather than the
									// decoded bitmap.
									tmp_view.setGif(info.getImageFilePath(), true);
								}else{
									view.setImageBitmap(bmp);
								}
							}
							
							view.invalidate();
							
							imgSize[0] = bmp.getWidth();
							imgSize[1] = bmp.getHeight();
							
							MbListAdapter adapter = adaptersByTag.get(Tag);
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
						}
				
						// Entries go even when the bitmap was null or recycled, so later messages
						// for this tag do nothing. When the view has moved on to another tag,
						// nothing is removed here and the entries stay until Clear.
						imagesByTag.remove(Tag);
						viewsByTag.remove(Tag);
						tagsByView.remove(viewKey);
						adaptersByTag.remove(Tag);
					 }
		}		
		return imgSize;
	}


	
	/**
	 * Draws the bitmap into a new ARGB_8888 bitmap of the same size through a zero-saturation
	 * color matrix, giving grayscale; the source is left unchanged.
	 */
	public Bitmap getBZBitmap(Bitmap bmp) {
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		paint.setColor(Color.WHITE);
		c.drawBitmap(bmp, 0, 0, paint);   

		return bmpGrayscale;
	}
	
	
	/**
	 * Messages still pending for old tags then find nothing and return {0, 0}.
	 */
	public void Clear(){
		if(imagesByTag != null)
			imagesByTag.clear();
		
		if(viewsByTag != null)
			viewsByTag.clear();	
		
		if(tagsByView != null)
			tagsByView.clear();
		
		if(adaptersByTag != null)
			adaptersByTag.clear();
		
		
	}
}
