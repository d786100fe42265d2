package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.mall.ProdListActivity;
import com.zalviza.mall.model.ActsItemInfo;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.ProductInfo;

import java.util.List;

/**
 * The list rows of the mall (com.zalviza.mall) and of the common screens: the mall home's seckill
 * row (200), its promotion activities (197) and recommended products (201).
 */
public class MallHolders implements ViewHolderFactory.Part {

	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case MbViewHolder.HolderType.SecKillItem:
			return inflater.inflate(R.layout.mall_seckill_item, null);
		case MbViewHolder.HolderType.MallPromActsItem:
			return inflater.inflate(R.layout.mall_prom_acts_item, null);
		case MbViewHolder.HolderType.RcmdProduct:
			return inflater.inflate(R.layout.product_grid_item, null);
		default:
			return null;
		}
	}

	@Override
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		switch (type) {
		case MbViewHolder.HolderType.SecKillItem:
			return new SecKillHolder(convertView);
		case MbViewHolder.HolderType.MallPromActsItem:
			return new ActsHolder(convertView);
		case MbViewHolder.HolderType.RcmdProduct:
			return new RcmdProductHolder(convertView);
		default:
			return null;
		}
	}

	/** The first inventory of a product (price, seckill), or null. */
	static InventoryInfo firstInventory(ProductInfo product) {
		List<InventoryInfo> list = product.getInventoryList();
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	/** Shows a price, or hides the view when there is none; old prices are struck through. */
	static void showPrice(TextView view, PriceInfo price, boolean old) {
		if (price == null || !Validator.isEffective(price.getPrice())) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setText("¥" + price.getPrice());
		if (old) {
			view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	/** Loads a further image of a row (the row's own image is the holder's imageview). */
	static void showImage(MbImageView view, ImageAble image, Handler invoker, ImagesNotifyer notifyer) {
		if (image == null || notifyer == null || invoker == null) {
			view.setImageResource(R.drawable.img_morentupian);
		} else {
			notifyer.loadShowImage(invoker, image, view, R.drawable.img_morentupian);
		}
	}

	/**
	 * A seckill product of the mall home's horizontal row: image, name, price and the countdown of
	 * its sale, which the home refreshes every second. A tap asks the home to open the product
	 * (16711890 with the product).
	 */
	static class SecKillHolder extends MbViewHolder {
		TextView tv_price, tv_price_old, tv_timer;
		View root;

		SecKillHolder(View convertView) {
			root = convertView;
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
			tv_timer = (TextView) convertView.findViewById(R.id.tv_timer);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			final ProductInfo product = (ProductInfo) Info;
			nameview.setText(product.getName());
			InventoryInfo inventory = firstInventory(product);
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			showPrice(tv_price_old, inventory == null ? null : inventory.getOldPrice(), true);
			if (inventory != null && inventory.getSeckillInfo() != null) {
				tv_timer.setText(inventory.getSeckillInfo().getTimer());
				tv_timer.setVisibility(View.VISIBLE);
			} else {
				tv_timer.setVisibility(View.GONE);
			}
			final Handler invoker = Invoker;
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(invoker, 16711890, product);
				}
			});
		}
	}

	/**
	 * A promotion activity of the mall home: its cover, name and intro, and (show type
	 * oneTwoImage) its first two products. The cover opens the activity's products (ProdListActivity
	 * fromtype 1), a product asks the home to open it (16711890).
	 */
	static class ActsHolder extends MbViewHolder {
		TextView tv_intro;
		LinearLayout lL_products;
		MbImageView[] img_prods = new MbImageView[2];

		ActsHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_cover);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			lL_products = (LinearLayout) convertView.findViewById(R.id.lL_products);
			img_prods[0] = (MbImageView) convertView.findViewById(R.id.img_product1);
			img_prods[1] = (MbImageView) convertView.findViewById(R.id.img_product2);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			ActsItemInfo item = (ActsItemInfo) Info;
			final String said = item.getActinfo() == null ? null : item.getActinfo().getSaid();
			nameview.setText(item.getActinfo() == null ? "" : item.getActinfo().getName());
			tv_intro.setText(item.getActinfo() == null ? "" : item.getActinfo().getIntro());
			imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ProdListActivity.class)
							.putExtra("fromtype", 1).putExtra("said", said));
				}
			});
			List<ProductInfo> products = item.getProductList();
			boolean two = item.getShowType() == ActsItemInfo.ActShowType.oneTwoImage && products != null;
			lL_products.setVisibility(two ? View.VISIBLE : View.GONE);
			for (int i = 0; two && i < img_prods.length; i++) {
				if (i >= products.size()) {
					img_prods[i].setVisibility(View.INVISIBLE);
					continue;
				}
				final ProductInfo product = products.get(i);
				final Handler invoker = Invoker;
				img_prods[i].setVisibility(View.VISIBLE);
				showImage(img_prods[i], product, Invoker, Notifyer);
				img_prods[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HardWare.sendMessage(invoker, 16711890, product);
					}
				});
			}
		}
	}

	/**
	 * A recommended product of a two-column grid (mall home, product detail, try-out result):
	 * image, name and price; the grids open the product themselves.
	 */
	static class RcmdProductHolder extends MbViewHolder {
		TextView tv_price, tv_price_old;

		RcmdProductHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			if (Info instanceof TryOutRcmdProductInfo) {
				TryOutRcmdProductInfo product = (TryOutRcmdProductInfo) Info;
				nameview.setText(product.getName());
				showPrice(tv_price, product.getCprice(), false);
				showPrice(tv_price_old, product.getOprice(), true);
				return;
			}
			ProductInfo product = (ProductInfo) Info;
			nameview.setText(product.getName());
			InventoryInfo inventory = firstInventory(product);
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			showPrice(tv_price_old, inventory == null ? null : inventory.getOldPrice(), true);
		}
	}
}
