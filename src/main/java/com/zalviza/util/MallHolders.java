/*
 * Inflates and binds the list rows and shopping-cart rows of the mall screens for the shared list
 * adapters. createConvertView and createHolder switch on the same MbViewHolder.HolderType values:
 * the first inflates a row layout and the second builds the holder that finds that layout's views
 * once. The four expandable methods do the same for the cart's shop groups and product children,
 * for the MallShoppingCart type only. Each holder's setInfo casts the item to its model, fills the
 * cached views and sets its listeners again, because rows are recycled. A tap either starts an
 * activity itself or is posted to the screen's Handler through HardWare.sendMessage.
 * firstInventory, showPrice and showImage are helpers shared by several holders.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.mall.MyOrderListActivity;
import com.zalviza.mall.ProdListActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.mall.ShoppingCartListActivity;
import com.zalviza.mall.model.ActInfo;
import com.zalviza.mall.model.ActsItemInfo;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.mall.model.InventoryInfo;
import com.zalviza.mall.model.LogisticsInfo;
import com.zalviza.mall.model.MerchantInfo;
import com.zalviza.mall.model.NewOrderInfo;
import com.zalviza.mall.model.OrderInventoryInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.mall.model.SubOrderInfo;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.show.model.CommentInfo;

import java.util.List;

/**
 * The list rows of the mall (com.zalviza.mall): the mall home's seckill row (200), its promotion
 * activities (197) and recommended products (201); the product lists (65); the sub-categories of the
 * category filter (198); the promotions (199); the mall columns' categories (93); my orders (72), an
 * order's logistics (74), the goods to review (75); the shipping addresses (76); my vouchers (204);
 * the comments of CommentListActivity (37); the shopping cart's shops and their products (expandable
 * type 1).
 * Rows of the CommonListActivity screens report a tap as 16711683 with arg1 16711885 (a long press
 * 16711888) and the item, which the screen's onSearchFinished takes.
 */
public class MallHolders implements ViewHolderFactory.Part, ViewHolderFactory.ExpandablePart {

	/**
	 * Inflates without a parent. Every type that gets a layout here needs a matching case in
	 * createHolder, whose holder looks up its views by the ids of this layout.
	 */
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
		case MbViewHolder.HolderType.PromActsItem:
			return inflater.inflate(R.layout.promotion_product_item, null);
		case MbViewHolder.HolderType.SpecialCategoryItem:
			return inflater.inflate(R.layout.special_category_item, null);
		case MbViewHolder.HolderType.OrderItem:
			return inflater.inflate(R.layout.myorder_item, null);
		case MbViewHolder.HolderType.LogisticsItem:
			return inflater.inflate(R.layout.logistics_item, null);
		case MbViewHolder.HolderType.GoodsCommentItem:
			return inflater.inflate(R.layout.goodscomment_item, null);
		case MbViewHolder.HolderType.AddressItem:
			return inflater.inflate(R.layout.address_item, null);
		case MbViewHolder.HolderType.MyVouchersItem:
			return inflater.inflate(R.layout.my_vouchers_item, null);
		case MbViewHolder.HolderType.comment:
			return inflater.inflate(R.layout.comment_item, null);
		default:
			// Any type this part does not handle gets null.
			return null;
		}
	}

	/**
	 * Pairs each type with the holder for the view that createConvertView inflated for the same
	 * type. Its constructor caches the child views, so setInfo does no lookups.
	 */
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
		case MbViewHolder.HolderType.PromActsItem:
			return new PromActsHolder(convertView);
		case MbViewHolder.HolderType.SpecialCategoryItem:
			return new SpecialCategoryHolder(convertView);
		case MbViewHolder.HolderType.OrderItem:
			return new OrderHolder(convertView);
		case MbViewHolder.HolderType.LogisticsItem:
			return new LogisticsHolder(convertView);
		case MbViewHolder.HolderType.GoodsCommentItem:
			return new GoodsCommentHolder(convertView);
		case MbViewHolder.HolderType.AddressItem:
			return new AddressHolder(convertView);
		case MbViewHolder.HolderType.MyVouchersItem:
			return new VoucherHolder(convertView);
		case MbViewHolder.HolderType.comment:
			return new CommentHolder(convertView);
		default:
			// Any other type gets null, as in createConvertView.
			return null;
		}
	}

	/** The first inventory of a product (price, seckill), or null. */
	static InventoryInfo firstInventory(ProductInfo product) {
		// Only the first entry of the inventory list is read; any further ones are ignored here.
		List<InventoryInfo> list = product.getInventoryList();
		// A null list and an empty list both give null. Every caller tests for null before reading
		// a price or seckill info from the result.
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	/** Shows a price, or hides the view when there is none; old prices are struck through. */
	static void showPrice(TextView view, PriceInfo price, boolean old) {
		// A null price, or one whose text Validator.isEffective rejects, makes the view GONE so it
		// takes no space in the row.
		if (price == null || !Validator.isEffective(price.getPrice())) {
			view.setVisibility(View.GONE);
			return;
		}
		// Made visible again because a recycled row may have hidden this view for an earlier item.
		view.setVisibility(View.VISIBLE);
		view.setText("¥" + price.getPrice());
		if (old) {
			// setFlags replaces the paint's flags with strike-through plus anti-alias. Each view
			// always gets the same old argument from its holder, so a reused view never needs the
			// flag removed.
			view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	/** Loads a further image of a row (the row's own image is the holder's imageview). */
	static void showImage(MbImageView view, ImageAble image, Handler invoker, ImagesNotifyer notifyer) {
		// With no image, no loader or no Handler, the placeholder drawable is shown at once.
		// Otherwise loadShowImage gets that same placeholder for use while loading.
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
		/**
		 * The timer view shows the countdown text read from the seckill info at bind time; it
		 * changes only when the row is bound again.
		 */
		TextView tv_price, tv_price_old, tv_timer;
		/**
		 * The whole row, used as the tap target.
		 */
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
			// The base class does its shared binding before this row's own fields are filled.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// The item must be a ProductInfo; any other type fails the cast.
			final ProductInfo product = (ProductInfo) Info;
			nameview.setText(product.getName());
			InventoryInfo inventory = firstInventory(product);
			// Without an inventory both price views get null and are hidden.
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			showPrice(tv_price_old, inventory == null ? null : inventory.getOldPrice(), true);
			// The timer appears only when the first inventory has seckill info; otherwise it is
			// GONE, so a recycled row does not keep an old countdown.
			if (inventory != null && inventory.getSeckillInfo() != null) {
				tv_timer.setText(inventory.getSeckillInfo().getTimer());
				tv_timer.setVisibility(View.VISIBLE);
			} else {
				tv_timer.setVisibility(View.GONE);
			}
			// The parameter is copied to a final local so the anonymous listener below can capture
			// it.
			final Handler invoker = Invoker;
			// Set on every bind, so a recycled row opens the product it shows now and not an
			// earlier one.
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(invoker, MessageConstant.ItemOperateMsg.ClickItem, product);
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
		/**
		 * Fixed at two image slots; the loop in setInfo never shows more than two products.
		 */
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
			// The activity id is read once, before the listener, and is null when the item has no
			// activity info; the extra is then put as null.
			final String said = item.getActinfo() == null ? null : item.getActinfo().getSaid();
			// A missing activity shows empty name and intro rather than failing.
			nameview.setText(item.getActinfo() == null ? "" : item.getActinfo().getName());
			tv_intro.setText(item.getActinfo() == null ? "" : item.getActinfo().getIntro());
			// The cover opens the product list with fromtype 1 and the activity id as said.
			imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ProdListActivity.class)
							.putExtra("fromtype", 1).putExtra("said", said));
				}
			});
			List<ProductInfo> products = item.getProductList();
			// The product strip is shown only for the oneTwoImage show type with a non-null list;
			// other items hide it.
			boolean two = item.getShowType() == ActsItemInfo.ActShowType.oneTwoImage && products != null;
			lL_products.setVisibility(two ? View.VISIBLE : View.GONE);
			// two is part of the loop test, so nothing is bound when the strip is hidden. For
			// example, a list of one product shows the first slot and makes the second INVISIBLE,
			// which keeps its space.
			for (int i = 0; two && i < img_prods.length; i++) {
				if (i >= products.size()) {
					img_prods[i].setVisibility(View.INVISIBLE);
					continue;
				}
				// Both values are final copies so each slot's listener captures its own product
				// and the Handler.
				final ProductInfo product = products.get(i);
				final Handler invoker = Invoker;
				img_prods[i].setVisibility(View.VISIBLE);
				// Product images go through showImage, so each gets the placeholder when no loader
				// is given.
				showImage(img_prods[i], product, Invoker, Notifyer);
				img_prods[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HardWare.sendMessage(invoker, MessageConstant.ItemOperateMsg.ClickItem, product);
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

		/**
		 * Also used by grids whose items are not ProductInfo; setInfo tells the two kinds apart.
		 */
		RcmdProductHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// Try-out items are checked first: they carry their prices directly (current and old),
			// with no inventory list.
			if (Info instanceof TryOutRcmdProductInfo) {
				TryOutRcmdProductInfo product = (TryOutRcmdProductInfo) Info;
				nameview.setText(product.getName());
				showPrice(tv_price, product.getCprice(), false);
				showPrice(tv_price_old, product.getOprice(), true);
				// Returns so the ProductInfo cast below is never tried on a try-out item.
				return;
			}
			// Any other item must be a ProductInfo; its prices come from its first inventory.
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

		/**
		 * The button labels do not depend on the item, so they are set once here and not on every
		 * bind.
		 */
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
			// The sold count appears only when Validator.isEffective accepts it, after a fixed
			// label; otherwise the text is cleared for recycled rows.
			tv_sold.setText(Validator.isEffective(product.getSold()) ? "已售" + product.getSold() : "");
			// Unlike SecKillHolder, the timer here also needs isSeckill to be true, not just
			// seckill info being present.
			if (inventory != null && inventory.isSeckill() && inventory.getSeckillInfo() != null) {
				tv_timer.setText(inventory.getSeckillInfo().getTimer());
				tv_timer.setVisibility(View.VISIBLE);
			} else {
				tv_timer.setVisibility(View.GONE);
			}
			// A row tap starts ProductDetailActivity itself, passing the product id under the
			// extra Spid.
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ProductDetailActivity.class)
							.putExtra("Spid", product.getId()));
				}
			});
			// One listener serves both buttons; comparing v with tv_add_cart picks the add-to-cart
			// message, and any other view gets the buy-now one.
			View.OnClickListener action = new View.OnClickListener() {
				public void onClick(View v) {
					// getLocationOnScreen fills the array with the button's x and y on screen.
					// They are sent as arg1 and arg2; a button at 40, 900 sends 40 and 900.
					int[] at = new int[2];
					v.getLocationOnScreen(at);
					HardWare.sendMessage(invoker, v == tv_add_cart ? MessageConstant.ItemOperateMsg.ClickLeftBtn : MessageConstant.ItemOperateMsg.ClickRightBtn, at[0], at[1], product);
				}
			};
			tv_add_cart.setOnClickListener(action);
			tv_buy.setOnClickListener(action);
		}
	}

	/** A sub-category of the category filter (MallCategoryFragment): its name, marked when chosen. */
	static class SubCategoryHolder extends MbViewHolder {
		TextView tv_sub_cate_name;

		/**
		 * This row has no image, so imageview and nameview are left unset.
		 */
		SubCategoryHolder(View convertView) {
			tv_sub_cate_name = (TextView) convertView.findViewById(R.id.tv_sub_cate_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super call is made; only the name and the selected state are bound.
			CategoryBaseInfo category = (CategoryBaseInfo) Info;
			tv_sub_cate_name.setText(category.getName());
			// Sets the view's selected state from the model, so state-dependent backgrounds or
			// colours of the layout can mark the chosen sub-category.
			tv_sub_cate_name.setSelected(category.isSelected());
		}
	}

	/**
	 * A promotion of the promotions screen (MallPromActsFragment): its cover, name and intro; a tap
	 * opens its products (ProdListActivity fromtype 1).
	 */
	static class PromActsHolder extends MbViewHolder {
		View root;
		TextView tv_intro;

		/**
		 * The whole row is kept as the tap target, unlike ActsHolder, which reacts only on its
		 * cover.
		 */
		PromActsHolder(View convertView) {
			root = convertView;
			imageview = (MbImageView) convertView.findViewById(R.id.img_cover);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			ActsItemInfo item = (ActsItemInfo) Info;
			// The activity is kept final for the listener; when it is null, the names show empty
			// and the extra said is null.
			final ActInfo act = item.getActinfo();
			nameview.setText(act == null ? "" : act.getName());
			tv_intro.setText(act == null ? "" : act.getIntro());
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.getContext().startActivity(new Intent(v.getContext(), ProdListActivity.class)
							.putExtra("fromtype", 1).putExtra("said", act == null ? null : act.getSaid()));
				}
			});
		}
	}

	/** A category of the mall columns' top bar (MallFragment): its picture and name. */
	static class SpecialCategoryHolder extends MbViewHolder {
		/**
		 * Only the image and name are found; the tap handling belongs to the screen using this
		 * row.
		 */
		SpecialCategoryHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_category);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// The item must be a CategoryInfo; only its name is bound here, after the base
			// binding.
			nameview.setText(((CategoryInfo) Info).getName());
		}
	}

	/**
	 * An order of my orders (MyOrderListFragment): its number, time and amount, and each of its
	 * shop parts with its state, goods and the buttons the server offers. A button tells the list
	 * 16711685 with MyOrderListActivity.OrderButtonType as arg1: the order for pay, the shop's id
	 * for customer service, else the part; "after-sale" is offered on each line of a delivered part
	 * not yet returned (arg2 = the line).
	 */
	static class OrderHolder extends MbViewHolder {
		/**
		 * The order number, time and total amount of the order.
		 */
		TextView tv_code, tv_time, tv_amount;
		/**
		 * Holds one inflated part per shop, built anew on every bind.
		 */
		LinearLayout lL_suborders;

		OrderHolder(View convertView) {
			tv_code = (TextView) convertView.findViewById(R.id.tv_order_number);
			tv_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			tv_amount = (TextView) convertView.findViewById(R.id.tv_total_price);
			lL_suborders = (LinearLayout) convertView.findViewById(R.id.lL_suborders);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super call is made: this row has no single image, and each goods line loads its
			// own through showImage.
			final NewOrderInfo order = (NewOrderInfo) Info;
			final Handler invoker = Invoker;
			// The context of the container is used for inflating, strings and the buttons made
			// below.
			Context context = lL_suborders.getContext();
			tv_code.setText(order.getCode());
			tv_time.setText(order.getTime());
			// Shows the total label, the yuan sign, then the amount as the model returns it.
			tv_amount.setText(HardWare.getString(context, R.string.total2) + "¥" + order.getAmount());
			// Needed because the convert view is reused: without it the parts of earlier orders
			// would stay and new ones would be added after them.
			lL_suborders.removeAllViews();
			List<SubOrderInfo> subs = order.getSuborderlist();
			// A null list of parts leaves the order with no parts.
			for (int i = 0; subs != null && i < subs.size(); i++) {
				final SubOrderInfo sub = subs.get(i);
				// Inflated against the container without attaching, so its layout params come from
				// that parent; it is added only after its goods and buttons are filled.
				View part = LayoutInflater.from(context).inflate(R.layout.myorder_group_item, lL_suborders, false);
				((TextView) part.findViewById(R.id.tv_store_name)).setText(sub.getMerchant() == null ? ""
						: sub.getMerchant().getName());
				((TextView) part.findViewById(R.id.tv_status)).setText(sub.getSubordermsg());
				LinearLayout lL_goods = (LinearLayout) part.findViewById(R.id.lL_goods);
				// The shop part's status decides whether its goods may ask for after-sale service.
				int status = sub.getSuborderstatus();
				// Counts as delivered when the part is delivering, receipted or already commented;
				// every other status gives no after-sale button.
				boolean delivered = status == SubOrderInfo.OrderStatus.Deliverying
						|| status == SubOrderInfo.OrderStatus.ReceiptedGoods || status == SubOrderInfo.OrderStatus.HasComment;
				List<OrderInventoryInfo> lines = sub.getInventory();
				// Each goods line gets a fresh row in the part's goods container; a null list
				// gives none.
				for (int k = 0; lines != null && k < lines.size(); k++) {
					OrderInventoryInfo line = lines.get(k);
					View row = LayoutInflater.from(context).inflate(R.layout.sub_order_child_item, lL_goods, false);
					// The goods image is loaded with the row's Handler and loader, or shows the
					// placeholder without them.
					showImage((MbImageView) row.findViewById(R.id.img_product), line, Invoker, Notifyer);
					((TextView) row.findViewById(R.id.tv_name)).setText(line.getName());
					((TextView) row.findViewById(R.id.tv_spec)).setText(line.getSpec());
					((TextView) row.findViewById(R.id.tv_price)).setText("¥" + line.getPrice() + " "
							+ HardWare.getString(context, R.string.multiply) + line.getNumber());
					TextView tv_after_sale = (TextView) row.findViewById(R.id.tv_after_sale);
					// The button needs both a delivered part and a line whose after-sale state is
					// UnApply. A delivering part with a line already applied shows no button.
					if (delivered && line.getAftersale() == OrderInventoryInfo.AfterSaleType.UnApply) {
						// The line's place in the part is captured so the message can say which
						// line asks.
						final int index = k;
						tv_after_sale.setText(R.string.apply_after_sale);
						tv_after_sale.setVisibility(View.VISIBLE);
						tv_after_sale.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Sends the after-sale type as arg1, the line's index as arg2 and
								// the shop part as the object.
								HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, MyOrderListActivity.OrderButtonType.AfterSale,
										index, sub);
							}
						});
					} else {
						tv_after_sale.setVisibility(View.GONE);
					}
					lL_goods.addView(row);
				}
				LinearLayout lL_buttons = (LinearLayout) part.findViewById(R.id.lL_buttons);
				// The buttons come from the server's list for this part: each entry's name is the
				// label and its type goes to the list.
				List<CategoryInfo> buttons = sub.getBtn_display();
				for (int k = 0; buttons != null && k < buttons.size(); k++) {
					final int type = buttons.get(k).getType();
					// A plain Button is made per entry; the part was just inflated, so no buttons
					// from earlier binds remain.
					TextView button = new Button(context);
					button.setText(buttons.get(k).getName());
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Most button types send the shop part itself.
							Object what = sub;
							// Pay sends the whole order, since paying covers the order and not a
							// single shop part.
							if (type == MyOrderListActivity.OrderButtonType.BuyNow) {
								what = order;
							} else if (type == MyOrderListActivity.OrderButtonType.CusServer) {
								// Customer service sends the shop's id, or null when the part has
								// no merchant.
								what = sub.getMerchant() == null ? null : sub.getMerchant().getSmid();
							}
							// The button type goes in arg1, 0 in arg2.
							HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, type, 0, what);
						}
					});
					lL_buttons.addView(button);
				}
				lL_suborders.addView(part);
			}
		}
	}

	/** A step of a parcel's way (LogisticsListActivity): what happened and when. */
	static class LogisticsHolder extends MbViewHolder {
		TextView tv_content, tv_time;

		/**
		 * A plain two-text row; no image and no tap handling.
		 */
		LogisticsHolder(View convertView) {
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super call; only the content and time are bound.
			LogisticsInfo step = (LogisticsInfo) Info;
			tv_content.setText(step.getContent());
			tv_time.setText(step.getTime());
		}
	}

	/**
	 * A bought product to review (GoodsCommentListActivity): image, name, spec, the stars (kept in
	 * the item) and the text; a tap on the text asks the screen to edit it (16711885).
	 */
	static class GoodsCommentHolder extends MbViewHolder {
		TextView tv_spec, tv_comment_content;
		RatingBar rb_score;

		/**
		 * The stars and the text of the review are kept in the item, so they survive recycling.
		 */
		GoodsCommentHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_product);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
			rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
			tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// The item must be an OrderInventoryInfo: the bought line being reviewed.
			final OrderInventoryInfo line = (OrderInventoryInfo) Info;
			final Handler invoker = Invoker;
			nameview.setText(line.getName());
			tv_spec.setText(line.getSpec());
			// Cleared first, because setRating on a recycled bar would otherwise call the previous
			// item's listener and write this item's score into the previous line.
			rb_score.setOnRatingBarChangeListener(null);
			// The stored score is shown as a float on the bar.
			rb_score.setRating((float) line.getScore());
			rb_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
					// Every change after binding is written back to the line, so the screen can
					// read the score from the item when it submits.
					line.setScore(rating);
				}
			});
			// The text shown is the content kept on the line; the screen edits it and rebinds.
			tv_comment_content.setText(line.getContent());
			tv_comment_content.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sends the search-finished message with ClickSubItem as arg1, 0 as arg2 and
					// the line, so the screen knows which line to edit.
					HardWare.sendMessage(invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubItem, 0, line);
				}
			});
		}
	}

	/**
	 * A shipping address (AddressListActivity): name, phone, region and address, marked when it is
	 * the default. A tap picks or edits it (16711885), a long press offers delete / default
	 * (16711888).
	 */
	static class AddressHolder extends MbViewHolder {
		View root;
		TextView tv_phone, tv_address, tv_default;

		/**
		 * The root is kept as the target of both the tap and the long press.
		 */
		AddressHolder(View convertView) {
			root = convertView;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			tv_default = (TextView) convertView.findViewById(R.id.tv_default);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super call: this row has no image, only its text fields.
			final AddressInfo address = (AddressInfo) Info;
			final Handler invoker = Invoker;
			nameview.setText(address.getName());
			tv_phone.setText(address.getPhone());
			// A null city name adds nothing; otherwise the city name and a space go before the
			// address, as in "CityA Street 5".
			tv_address.setText((address.getCityName() == null ? "" : address.getCityName() + " ") + address.getAddress());
			// The default mark is shown for the default address only, and hidden again when the
			// row is recycled.
			tv_default.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
			root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap sends ClickSubItem with the address; the screen decides whether that
					// picks or edits it.
					HardWare.sendMessage(invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubItem, 0, address);
				}
			});
			root.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					HardWare.sendMessage(invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickLongItem, 0, address);
					// Returning true consumes the long press, so a tap is not also sent when the
					// finger lifts.
					return true;
				}
			});
		}
	}

	/**
	 * A voucher of mine (MyVouchersListActivity): its value, condition, code and term, and whether it
	 * can be used (status "1"). The screen puts an empty item before the first one that cannot: it
	 * shows as the heading of those.
	 */
	static class VoucherHolder extends MbViewHolder {
		TextView tv_price, tv_tip, tv_code, tv_term, tv_state;

		/**
		 * The state view stays visible for every item; the other four views are hidden on a
		 * heading.
		 */
		VoucherHolder(View convertView) {
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_tip = (TextView) convertView.findViewById(R.id.tv_voucher_tip);
			tv_code = (TextView) convertView.findViewById(R.id.tv_voucher_code);
			tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super call: the row has no image.
			VoucherInfo voucher = (VoucherInfo) Info;
			Context context = tv_code.getContext();
			// An item whose code Validator.isEffective rejects is taken as the heading placed
			// before the vouchers that cannot be used.
			boolean heading = !Validator.isEffective(voucher.getCode());
			// A heading shows the title string; otherwise status "1" shows the usable label and
			// any other status the used label.
			tv_state.setText(heading ? R.string.voucher_used_title : "1".equals(voucher.getStatus())
					? R.string.voucher_usable : R.string.voucher_used);
			// One visibility value drives the four fields, so a heading shows only its title and a
			// voucher shows everything.
			int shown = heading ? View.GONE : View.VISIBLE;
			tv_price.setVisibility(shown);
			tv_tip.setVisibility(shown);
			tv_code.setVisibility(shown);
			tv_term.setVisibility(shown);
			if (heading) {
				// A heading returns here, so its hidden fields keep whatever text they had from an
				// earlier bind.
				return;
			}
			// The price is turned into a string with String.valueOf, formatted by
			// DataConverter.PriceDecimalRemoveZeroAndDot, then put after the yuan sign.
			tv_price.setText("¥" + DataConverter.PriceDecimalRemoveZeroAndDot(String.valueOf(voucher.getPrice())));
			tv_tip.setText(voucher.getTip());
			// The code follows its label string.
			tv_code.setText(HardWare.getString(context, R.string.voucher_number) + voucher.getCode());
			tv_term.setText(voucher.getTerm());
		}
	}

	/**
	 * A comment (CommentListActivity and the show's comment list): the writer's head, name and time,
	 * the text, the stars and spec of a product review, and a voice comment's length, played or
	 * stopped by a tap.
	 */
	static class CommentHolder extends MbViewHolder {
		/**
		 * tv_second shows the length of a voice comment and is also its play button.
		 */
		TextView tv_time, tv_content, tv_spec, tv_second;
		RatingBar rb_score;

		CommentHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.img_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
			tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
			tv_second = (TextView) convertView.findViewById(R.id.tv_second);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// This overload passes the default head drawable to the base binding, for a head image
			// the base binding cannot show.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_morentouxiang);
			CommentInfo comment = (CommentInfo) Info;
			// A comment with no writer shows an empty name.
			nameview.setText(comment.getWho() == null ? "" : comment.getWho().getName());
			tv_time.setText(comment.getTime());
			tv_content.setText(comment.getContent());
			// a product review carries its stars (0-5) and spec; other comments have none
			boolean review = comment.getScore() >= 0;
			// A negative score marks a comment that is not a review, and its bar is hidden.
			rb_score.setVisibility(review ? View.VISIBLE : View.GONE);
			// Clamped at 0, so a score of -1 puts the hidden bar at 0 instead of a negative
			// rating.
			rb_score.setRating((float) Math.max(0, comment.getScore()));
			tv_spec.setText(comment.getSpec());
			// The spec is hidden unless Validator.isEffective accepts it, whatever setText was
			// given.
			tv_spec.setVisibility(Validator.isEffective(comment.getSpec()) ? View.VISIBLE : View.GONE);
			final AudioInfo audio = comment.getAudio();
			// Without audio the length view is hidden and binding ends, with no play listener set.
			if (audio == null) {
				tv_second.setVisibility(View.GONE);
				return;
			}
			tv_second.setVisibility(View.VISIBLE);
			// The length in seconds is followed by a double prime, so 12 shows as 12″.
			tv_second.setText(comment.getSecond() + "\u2033");
			// The audio object gets the view's context and the row's Handler before any playback
			// starts.
			audio.setInvoker(tv_second.getContext(), Invoker);
			tv_second.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// One tap toggles: a playing clip is stopped, otherwise playback starts
					// through the player with false as its argument.
					if (audio.isPlaying()) {
						audio.stopPlayByMPlayer();
					} else {
						audio.startByMPlayer(false);
					}
				}
			});
		}
	}

	@Override
	public View createConvertExpandableGroupView(LayoutInflater inflater, int type) {
		// Only the shopping-cart type has group rows here; any other type gets null.
		if (type != MbExpandableGroupViewHolder.ExpandableHolderType.MallShoppingCart) {
			return null;
		}
		return inflater.inflate(R.layout.shoppinglist_group_item, null);
	}

	/**
	 * Builds the shop holder on the view that createConvertExpandableGroupView inflated.
	 */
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
		// Only the shopping-cart type has child rows here; any other type gets null.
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
		// Builds the product holder on the view that createConvertExpandableChildView inflated.
		return new CartProductHolder(convertView);
	}

	/**
	 * A shop of the cart: its name and delivery note, and a box that selects all its products
	 * (then tells the cart, 16711685 with ShoppingCartListActivity.NotifyChangedType.Select).
	 */
	static class CartShopHolder extends MbExpandableGroupViewHolder {
		/**
		 * The shop's delivery note text.
		 */
		TextView tv_send_msg;

		CartShopHolder(View convertView) {
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_shoppingcart_select);
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			tv_send_msg = (TextView) convertView.findViewById(R.id.tv_send_msg);
		}

		@Override
		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage, boolean showcheckbox) {
			// The group item must be a MerchantInfo.
			final MerchantInfo shop = (MerchantInfo) Info;
			final Handler invoker = Invoker;
			nameView.setText(shop.getName());
			tv_send_msg.setText(shop.getSendMsg());
			// Shows the model's all-selected state. The box reacts to clicks and not to checked
			// changes, so setting it here sends nothing.
			checkBox.setChecked(shop.isAllSelected());
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Flips from the model, not from the box: with two of three products selected,
					// isAllSelected is false, so selectAll(true) selects all three.
					shop.selectAll(!shop.isAllSelected());
					// A click has already toggled the box by itself, so it is set again from the
					// model to keep the two in step.
					checkBox.setChecked(shop.isAllSelected());
					// Tells the cart a selection changed, with no item attached, so it can work
					// out its totals again.
					HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, ShoppingCartListActivity.NotifyChangedType.Select, 0);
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

		/**
		 * The checkbox, image and name are fields of the base child holder; the rest are this
		 * row's own.
		 */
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
			// The base child binding is done first, with the group and child positions.
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
			final ProductInfo goods = (ProductInfo) Info;
			final Handler invoker = Invoker;
			nameView.setText(goods.getName());
			// The spec text comes from the product's type field.
			tv_spec.setText(goods.getType());
			InventoryInfo inventory = firstInventory(goods);
			showPrice(tv_price, inventory == null ? null : inventory.getNowPrice(), false);
			// Shows the number to buy as kept on the product; the plus and minus buttons change
			// it.
			tv_count.setText(String.valueOf(goods.getBuyCount()));
			// A product counts as in stock only with an inventory number above zero.
			boolean inStock = goods.getInventoryNum() > 0;
			checkBox.setEnabled(inStock);
			// Out of stock, the box is disabled and shown unchecked even when the product is
			// marked selected.
			checkBox.setChecked(inStock && goods.isSelected());
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles the model; the box has already toggled itself on the click.
					goods.setSelected(!goods.isSelected());
					HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, ShoppingCartListActivity.NotifyChangedType.Select, 0);
				}
			});
			// One listener for both buttons: btn_plus adds one and any other view takes one away.
			View.OnClickListener step = new View.OnClickListener() {
				public void onClick(View v) {
					Context context = v.getContext();
					int count = goods.getBuyCount() + (v == btn_plus ? 1 : -1);
					// The new number is checked against the limits before anything changes. With a
					// count of 1 and a minimum of 1, minus gives 0, shows the minimum toast and
					// leaves the count at 1.
					if (count < goods.getMinnum()) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.min_buy_tip) + goods.getMinnum()
								+ HardWare.getString(context, R.string.piece));
					} else if (count > goods.getMaxnum()) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.max_buy_tip) + goods.getMaxnum()
								+ HardWare.getString(context, R.string.piece));
					} else {
						// Only a number within both limits is stored, shown and then reported to
						// the cart.
						goods.setBuyCount(count);
						tv_count.setText(String.valueOf(count));
						HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, ShoppingCartListActivity.NotifyChangedType.PlusOrMinus, 0);
					}
				}
			};
			btn_minus.setOnClickListener(step);
			btn_plus.setOnClickListener(step);
			tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A delete sends the product as the object so the cart knows which one to
					// remove; this row removes nothing itself.
					HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, ShoppingCartListActivity.NotifyChangedType.Delete, 0, goods);
				}
			});
		}
	}
}
