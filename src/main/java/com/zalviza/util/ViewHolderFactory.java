package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;

/**
 * Makes the rows and their holders for the list adapters, by holder type: MbListAdapter asks for
 * rows of MbViewHolder.HolderType, MbExpandableListAdapter for group and child rows of
 * MbExpandableGroupViewHolder.ExpandableHolderType.
 *
 * How a part (show, mall, user, ...) adds its holders, without touching the other parts' code:
 * 1. Write one class for the part in this package (com.zalviza.util, so its holders can set the
 *    package fields of the holder bases: frame, checkBox, img_arrow, ...), e.g. ShowHolders,
 *    implementing Part (list rows) and/or ExpandablePart (expandable rows). For each of the part's
 *    types createConvertView inflates the row layout (R.layout.<name>) and createHolder builds the
 *    holder for that row: a subclass of MbViewHolder / MbExpandableGroupViewHolder /
 *    MbExpandableChildViewHolder that finds its views in the row and binds one item in setInfo.
 *    For every other type both return null.
 * 2. Add one instance of the class to PARTS and/or EXPANDABLE_PARTS below.
 * The big image pages (types 27 and 29) are this class's own part, BigImagePart. The adapters
 * cannot show a row without a holder, so a type that no part knows fails with an
 * IllegalArgumentException naming the type.
 */
public class ViewHolderFactory {

	/**
	 * The list rows of one part.
	 */
	public interface Part {
		/** The row of type, or null when type is not this part's. */
		View createConvertView(LayoutInflater inflater, int type);

		/** The holder of a row made by createConvertView for type, or null when type is not this part's. */
		MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context);
	}

	/**
	 * The expandable list rows of one part.
	 */
	public interface ExpandablePart {
		View createConvertExpandableGroupView(LayoutInflater inflater, int type);

		MbExpandableGroupViewHolder createExpandableGroupHolder(View convertView, int type, boolean showImage, Context context);

		View createConvertExpandableChildView(LayoutInflater inflater, int type);

		MbExpandableChildViewHolder createExpandableChildHolder(View convertView, int type, boolean showImage, Context context);
	}

	/**
	 * Parts are asked in this order and the first one that claims a type wins. If two parts answer
	 * the same type, the later one never gets that type.
	 */
	private static final Part[] PARTS = {
		new BigImagePart(),
		new ShowHolders(),
		new UserHolders(),
		new MallHolders(),
		new SellHolders(),
		new KnowHolders(),
	};

	/**
	 * A part listed both here and in PARTS is built twice, once for each array.
	 */
	private static final ExpandablePart[] EXPANDABLE_PARTS = {
		new MallHolders(),
	};

	/**
	 * No null row ever reaches the adapter. A type that no part claims throws instead.
	 */
	public View createConvertView(LayoutInflater inflater, int type) {
		for (Part part : PARTS) {
			View row = part.createConvertView(inflater, type);
			if (row != null) {
				return row;
			}
		}
		throw unknown("list", type);
	}

	/**
	 * The type must be the one that made convertView, because the part that built the row finds
	 * its views by id in that row.
	 */
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		for (Part part : PARTS) {
			MbViewHolder holder = part.createHolder(convertView, type, showImage, context);
			if (holder != null) {
				return holder;
			}
		}
		throw unknown("list", type);
	}

	/**
	 * Group rows use the same first-match rule as list rows, applied to EXPANDABLE_PARTS.
	 */
	public View createConvertExpandableGroupView(LayoutInflater inflater, int type) {
		for (ExpandablePart part : EXPANDABLE_PARTS) {
			View row = part.createConvertExpandableGroupView(inflater, type);
			if (row != null) {
				return row;
			}
		}
		throw unknown("expandable group", type);
	}

	public MbExpandableGroupViewHolder createExpandableGroupHolder(View convertView, int type, boolean showImage, Context context) {
		for (ExpandablePart part : EXPANDABLE_PARTS) {
			MbExpandableGroupViewHolder holder = part.createExpandableGroupHolder(convertView, type, showImage, context);
			if (holder != null) {
				return holder;
			}
		}
		throw unknown("expandable group", type);
	}

	public View createConvertExpandableChildView(LayoutInflater inflater, int type) {
		for (ExpandablePart part : EXPANDABLE_PARTS) {
			View row = part.createConvertExpandableChildView(inflater, type);
			if (row != null) {
				return row;
			}
		}
		throw unknown("expandable child", type);
	}

	public MbExpandableChildViewHolder createExpandableChildHolder(View convertView, int type, boolean showImage, Context context) {
		for (ExpandablePart part : EXPANDABLE_PARTS) {
			MbExpandableChildViewHolder holder = part.createExpandableChildHolder(convertView, type, showImage, context);
			if (holder != null) {
				return holder;
			}
		}
		throw unknown("expandable child", type);
	}

	/**
	 * This returns the exception rather than throwing it. Each caller writes "throw unknown(...)",
	 * so the compiler sees every factory method end. The message reads, e.g., "... for list holder
	 * type 5".
	 */
	private static IllegalArgumentException unknown(String kind, int type) {
		return new IllegalArgumentException("ViewHolderFactory: no holder written for " + kind + " holder type " + type);
	}

	/**
	 * The pages of ShowBigImageActivity's gallery: type 27 (the zoomable big image; HolderType
	 * names 27 QualityReport) and HolderType.BigimageNoZoom (29, shown with descriptions).
	 */
	static class BigImagePart implements Part {
		private static final int BigImageShow = 27;

		@Override
		public View createConvertView(LayoutInflater inflater, int type) {
			// This test must match the one in createHolder. Otherwise a row made here would get no
			// holder here.
			if (type != BigImageShow && type != MbViewHolder.HolderType.BigimageNoZoom) {
				return null;
			}
			// Inflating without a parent drops the layout's root params, so the next lines set
			// them.
			View row = inflater.inflate(R.layout.mbgallery_zoom_item, null);
			// A page fills the whole gallery.
			row.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return row;
		}

		@Override
		public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
			if (type != BigImageShow && type != MbViewHolder.HolderType.BigimageNoZoom) {
				return null;
			}
			// Only type 27 keeps the zoom buttons; type 29 hides them.
			return new BigImageShowHolder(convertView, type == BigImageShow);
		}
	}

	/**
	 * A big image page: the image (MbGalleryImageView R.id.img_zoom, pinch-zoomed by MbGallery) and
	 * a zoom-in and a zoom-out button (R.id.btn_zoomin, R.id.btn_zoomout) that zoom by 20% around
	 * the screen centre; without zoom the buttons are hidden.
	 */
	public static class BigImageShowHolder extends MbViewHolder {
		/**
		 * The centre is taken once, here, so a later change of screen size keeps the old centre.
		 * It is the screen's centre, not the view's. A 1081 px wide screen gives cx 540.5.
		 */
		float cx, cy;

		public BigImageShowHolder(View convertView, boolean zoomable) {
			imageview = (MbGalleryImageView) convertView.findViewById(R.id.img_zoom);
			cx = HardWare.getScreenWidth(convertView.getContext()) / 2f;
			cy = HardWare.getScreenHeight(convertView.getContext()) / 2f;
			View zoomIn = convertView.findViewById(R.id.btn_zoomin);
			View zoomOut = convertView.findViewById(R.id.btn_zoomout);
			// The buttons carry the image as their tag; the listeners take it from the clicked view.
			zoomIn.setTag(imageview);
			zoomOut.setTag(imageview);
			zoomIn.setOnClickListener(new View.OnClickListener() {

				// The holder is kept so the click reads cx and cy at click time.
				final ViewHolderFactory.BigImageShowHolder holder = BigImageShowHolder.this;

				/**
				 * The clicked view's tag must hold the MbGalleryImageView. Each click zooms in by 20% around
				 * the holder's cx and cy, so scale 1.0 becomes 1.2.
				 */
				public void onClick(View v) {
					MbGalleryImageView image = (MbGalleryImageView)v.getTag();
					float newScale = image.getScale() * 1.2F;
					image.zoomTo(newScale, this.holder.cx, this.holder.cy);
				}
			});
			zoomOut.setOnClickListener(new View.OnClickListener() {

				final ViewHolderFactory.BigImageShowHolder holder = BigImageShowHolder.this;

				/**
				 * The clicked view's tag must hold the MbGalleryImageView. Each click zooms out to 80% around
				 * the holder's cx and cy, so scale 1.0 becomes 0.8.
				 */
				public void onClick(View v) {
					MbGalleryImageView image = (MbGalleryImageView)v.getTag();
					float newScale = image.getScale() * 0.8F;
					image.zoomTo(newScale, this.holder.cx, this.holder.cy);
				}
			});
			// The listeners are set even on hidden buttons. GONE buttons take no space on the
			// page.
			if (!zoomable) {
				zoomIn.setVisibility(View.GONE);
				zoomOut.setVisibility(View.GONE);
			}
		}

		/**
		 * A page always shows its image, whatever the adapter's showImage (ShowBigImageActivity
		 * passes false).
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, true);
		}
	}
}
