package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.mall.ProdListActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.mall.ShoppingCartListActivity;
import com.zalviza.mall.model.ActsItemInfo;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.MerchantInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.ProductInfo;

import java.util.List;

/**
 * The list rows of the mall (com.zalviza.mall) and of the common screens: the mall home's seckill
 * row (200), its promotion activities (197) and recommended products (201); the product lists (65); the sub-categories of the category filter (198); the shopping cart's shops and their products
 * (expandable type 1).
 */
public class MallHolders implements ViewHolderFactory.Part, ViewHolderFactory.ExpandablePart {

	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case MbViewHolder.HolderType.SecKillItem:
			return inflater.inflate(R.layout.mall_seckill_item, null);
		case MbViewHolder.HolderType.MallPromActsItem:
			return inflater.inflate(R.layout.mall_prom_acts_item, null);
		case MbViewHolder.HolderType.RcmdProduct:
			return inflater.inflate(R.layout.product_grid_item, null);
		case MbViewHolder.HolderType.ProductItem:
			return inflater.inflate(R.layout.product_item, null);
		case MbViewHolder.HolderType.SubCategoryItem:
			return inflater.inflate(R.layout.mall_sub_category_item, null);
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
		case MbViewHolder.HolderType.ProductItem:
			return new ProductItemHolder(convertView);
		case MbViewHolder.HolderType.SubCategoryItem:
			return new SubCategoryHolder(convertView);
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

	/**
	 * A product of the product lists (ProdListActivity, the mall columns): image, name, price, sales,
	 * the seckill countdown (the lists refresh it every second), "add to cart" (16711881) and "buy
	 * now" (16711883) sent to the list's screen with the button's place on screen and the product. A
	 * tap on the row opens the product.
	 */
	static class ProductItemHolder extends MbViewHolder {
		View root;
		TextView tv_price, tv_price_old, tv_sold, tv_timer;
		TextView tv_add_cart, tv_buy;

		ProductItemHolder(View convertView) {
			root = convertView;
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
			tv_sold = (TextView) convertView.findViewById(R.id.tv_have_sold);
			tv_timer = (TextView) convertView.findViewById(R.id.tv_timer);
			tv_add_cart = (TextView) convertView.findViewById(R.id.tv_add_cart);
			tv_add_cart.setText(R.string.mall_add_cart);
			tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
			tv_buy.setText(R.string.mall_buy_now);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			final ProductInfo product = (ProductInfo) Info;
			final Handler invoker = Invoker;
			nameview.setText(product.getName());
			InventoryInfo inventory = firstInventory(product);
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			showPrice(tv_price_old, inventory == null ? null : inventory.getOldPrice(), true);
			tv_sold.setText(Validator.isEffective(product.getSold()) ? "已售" + product.getSold() : "");
			if (inventory != null && inventory.isSeckill() && inventory.getSeckillInfo() != null) {
				tv_timer.setText(inventory.getSeckillInfo().getTimer());
				tv_timer.setVisibility(View.VISIBLE);
			} else {
				tv_timer.setVisibility(View.GONE);
			}
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ProductDetailActivity.class)
							.putExtra("Spid", product.getId()));
				}
			});
			View.OnClickListener action = new View.OnClickListener() {
				public void onClick(View v) {
					int[] at = new int[2];
					v.getLocationOnScreen(at);
					HardWare.sendMessage(invoker, v == tv_add_cart ? 16711881 : 16711883, at[0], at[1], product);
				}
			};
			tv_add_cart.setOnClickListener(action);
			tv_buy.setOnClickListener(action);
		}
	}

	/** A sub-category of the category filter (MallCategoryFragment): its name, marked when chosen. */
	static class SubCategoryHolder extends MbViewHolder {
		TextView tv_sub_cate_name;

		SubCategoryHolder(View convertView) {
			tv_sub_cate_name = (TextView) convertView.findViewById(R.id.tv_sub_cate_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			CategoryBaseInfo category = (CategoryBaseInfo) Info;
			tv_sub_cate_name.setText(category.getName());
			tv_sub_cate_name.setSelected(category.isSelected());
		}
	}

	@Override
	public View createConvertExpandableGroupView(LayoutInflater inflater, int type) {
		if (type != MbExpandableGroupViewHolder.ExpandableHolderType.MallShoppingCart) {
			return null;
		}
		return inflater.inflate(R.layout.shoppinglist_group_item, null);
	}

	@Override
	public MbExpandableGroupViewHolder createExpandableGroupHolder(View convertView, int type, boolean showImage,
			Context context) {
		if (type != MbExpandableGroupViewHolder.ExpandableHolderType.MallShoppingCart) {
			return null;
		}
		return new CartShopHolder(convertView);
	}

	@Override
	public View createConvertExpandableChildView(LayoutInflater inflater, int type) {
		if (type != MbExpandableGroupViewHolder.ExpandableHolderType.MallShoppingCart) {
			return null;
		}
		return inflater.inflate(R.layout.shoppingcart_child_item, null);
	}

	@Override
	public MbExpandableChildViewHolder createExpandableChildHolder(View convertView, int type, boolean showImage,
			Context context) {
		if (type != MbExpandableGroupViewHolder.ExpandableHolderType.MallShoppingCart) {
			return null;
		}
		return new CartProductHolder(convertView);
	}

	/**
	 * A shop of the cart: its name and delivery note, and a box that selects all its products
	 * (then tells the cart, 16711685 with ShoppingCartListActivity.NotifyChangedType.Select).
	 */
	static class CartShopHolder extends MbExpandableGroupViewHolder {
		TextView tv_send_msg;

		CartShopHolder(View convertView) {
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_shoppingcart_select);
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			tv_send_msg = (TextView) convertView.findViewById(R.id.tv_send_msg);
		}

		@Override
		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage, boolean showcheckbox) {
			final MerchantInfo shop = (MerchantInfo) Info;
			final Handler invoker = Invoker;
			nameView.setText(shop.getName());
			tv_send_msg.setText(shop.getSendMsg());
			checkBox.setChecked(shop.isAllSelected());
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shop.selectAll(!shop.isAllSelected());
					checkBox.setChecked(shop.isAllSelected());
					HardWare.sendMessage(invoker, 16711685, ShoppingCartListActivity.NotifyChangedType.Select, 0);
				}
			});
		}
	}

	/**
	 * A product of the cart: selected or not (out of stock it cannot be), image, name, spec, price and
	 * number, with minus and plus within its limits and delete; each change is told to the cart
	 * (16711685 with ShoppingCartListActivity.NotifyChangedType, the product for a delete).
	 */
	static class CartProductHolder extends MbExpandableChildViewHolder {
		TextView tv_spec, tv_price, tv_count, tv_delete;
		View btn_minus, btn_plus;

		CartProductHolder(View convertView) {
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_shoppingcart_select);
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			btn_minus = convertView.findViewById(R.id.btn_minus);
			btn_plus = convertView.findViewById(R.id.btn_plus);
		}

		@Override
		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
			final ProductInfo goods = (ProductInfo) Info;
			final Handler invoker = Invoker;
			nameView.setText(goods.getName());
			tv_spec.setText(goods.getType());
			InventoryInfo inventory = firstInventory(goods);
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			tv_count.setText(String.valueOf(goods.getBuyCount()));
			boolean inStock = goods.getInventoryNum() > 0;
			checkBox.setEnabled(inStock);
			checkBox.setChecked(inStock && goods.isSelected());
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goods.setSelected(!goods.isSelected());
					HardWare.sendMessage(invoker, 16711685, ShoppingCartListActivity.NotifyChangedType.Select, 0);
				}
			});
			View.OnClickListener step = new View.OnClickListener() {
				public void onClick(View v) {
					Context context = v.getContext();
					int count = goods.getBuyCount() + (v == btn_plus ? 1 : -1);
					if (count < goods.getMinnum()) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.min_buy_tip) + goods.getMinnum()
								+ HardWare.getString(context, R.string.piece));
					} else if (count > goods.getMaxnum()) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.max_buy_tip) + goods.getMaxnum()
								+ HardWare.getString(context, R.string.piece));
					} else {
						goods.setBuyCount(count);
						tv_count.setText(String.valueOf(count));
						HardWare.sendMessage(invoker, 16711685, ShoppingCartListActivity.NotifyChangedType.PlusOrMinus, 0);
					}
				}
			};
			btn_minus.setOnClickListener(step);
			btn_plus.setOnClickListener(step);
			tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(invoker, 16711685, ShoppingCartListActivity.NotifyChangedType.Delete, 0, goods);
				}
			});
		}
	}
}
