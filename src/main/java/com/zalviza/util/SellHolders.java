/*
 * Maps each row type of these screens to a layout (createConvertView) and to the holder that fills
 * that layout (createHolder), where several types share one layout or one holder class with a
 * flag. Each holder finds its views once, in its constructor, and setInfo refills them for every
 * item the list binds to the reused row, clearing or rebuilding whatever a previous item left
 * behind. Apart from the market-home section, which starts activities itself, row actions only
 * send a message through the list's Handler (HardWare.sendMessage) with an action code and the
 * item, and the screen owning that Handler does the work. setText, price, showAvatar and addButton
 * are the helpers the holders share.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.R;
import com.zalviza.city.RegionInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.found.model.ToolInfo;
import com.zalviza.indiana.model.AwardRecordInfo;
import com.zalviza.indiana.model.MyIndianaInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.sell.SellMoreActivity;
import com.zalviza.sell.SellProductDetailActivity;
import com.zalviza.sell.model.BuyOrderInfo;
import com.zalviza.sell.model.HotSaleProductInfo;
import com.zalviza.sell.model.SellIndexInfo;
import com.zalviza.sell.model.SellOrderInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.user.LoginActivity;

import java.util.List;

/**
 * The list rows of the second-hand market (sell), the one-yuan draws (indiana), the red envelopes
 * and the region picker (city).
 */
public class SellHolders implements ViewHolderFactory.Part {

	/**
	 * Returns null for any type not listed here. Each layout is inflated with no parent, so the
	 * layout_* attributes on its root view are not applied.
	 */
	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case MbViewHolder.HolderType.SellIndex:
			return inflater.inflate(R.layout.sell_index_item, null);
		case MbViewHolder.HolderType.SellIndexItem:
			return inflater.inflate(R.layout.sell_index_pic_item, null);
		case MbViewHolder.HolderType.SellMoreItem:
			return inflater.inflate(R.layout.sell_more_item, null);
		case MbViewHolder.HolderType.SellHotSaleItem:
			return inflater.inflate(R.layout.sell_hotsale_item, null);
		case MbViewHolder.HolderType.HotSaleSpreadItem:
			return inflater.inflate(R.layout.hot_sale_spread_item, null);
		case MbViewHolder.HolderType.ProductClassItem:
			return inflater.inflate(R.layout.sell_product_class_item, null);
		case MbViewHolder.HolderType.SellOrderItem:
		// Seller and buyer orders share one layout; createHolder tells the two apart by the type.
		case MbViewHolder.HolderType.BuyOrderItem:
			return inflater.inflate(R.layout.sell_order_item, null);
		case MbViewHolder.HolderType.ExpressListItem:
			return inflater.inflate(R.layout.express_list_item, null);
		case MbViewHolder.HolderType.MyPublishItem:
			return inflater.inflate(R.layout.my_publish_item, null);
		case MbViewHolder.HolderType.UndercarriageItem:
			return inflater.inflate(R.layout.undercarriage_item, null);
		case MbViewHolder.HolderType.MallMainIndianaGridItem:
			return inflater.inflate(R.layout.mall_main_indiana_grid_item, null);
		case MbViewHolder.HolderType.CurrentRecordItem:
			return inflater.inflate(R.layout.current_record_item, null);
		case MbViewHolder.HolderType.PastRecordItem:
			return inflater.inflate(R.layout.past_record_item, null);
		case MbViewHolder.HolderType.ShareOrderItem:
			return inflater.inflate(R.layout.share_order_item, null);
		case MbViewHolder.HolderType.MyIndianaListItem:
			return inflater.inflate(R.layout.my_indiana_item, null);
		case MbViewHolder.HolderType.AddSharePicture:
			return inflater.inflate(R.layout.indiana_share_public_item, null);
		case MbViewHolder.HolderType.MyReceiveRedEnvelopItem:
			return inflater.inflate(R.layout.receive_red_envelop_item, null);
		case MbViewHolder.HolderType.RedEnvelopeDetailItem:
			return inflater.inflate(R.layout.red_envelope_detail_item, null);
		case MbViewHolder.HolderType.RegionItem:
			return inflater.inflate(R.layout.region_item, null);
		default:
			return null;
		}
	}

	/**
	 * convertView must be the view createConvertView made for the same type: each holder finds its
	 * views by id in that layout, and several call methods on what they find without a null check.
	 * Any type not listed here gives null.
	 */
	@Override
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		switch (type) {
		case MbViewHolder.HolderType.SellIndex:
			return new SellIndexHolder(convertView, context);
		case MbViewHolder.HolderType.SellIndexItem:
		// Home-grid and category listings are filled by the same holder; only their layouts
		// differ.
		case MbViewHolder.HolderType.SellMoreItem:
			return new SellProductHolder(convertView);
		case MbViewHolder.HolderType.SellHotSaleItem:
			return new HotSaleHolder(convertView);
		case MbViewHolder.HolderType.HotSaleSpreadItem:
			return new SpreadHolder(convertView);
		case MbViewHolder.HolderType.ProductClassItem:
			return new ProductClassHolder(convertView);
		case MbViewHolder.HolderType.SellOrderItem:
		case MbViewHolder.HolderType.BuyOrderItem:
			// true for SellOrderItem, so the holder reads the row as a SellOrderInfo seen by its
			// seller; BuyOrderItem gives false and a BuyOrderInfo seen by its buyer.
			return new SellOrderHolder(convertView, context, type == MbViewHolder.HolderType.SellOrderItem);
		case MbViewHolder.HolderType.ExpressListItem:
			return new ExpressHolder(convertView);
		// The flag picks the variant: MyPublishItem (false) offers delist and refresh,
		// UndercarriageItem (true) delete and republish.
		case MbViewHolder.HolderType.MyPublishItem:
			return new MyPublishHolder(convertView, false);
		case MbViewHolder.HolderType.UndercarriageItem:
			return new MyPublishHolder(convertView, true);
		case MbViewHolder.HolderType.MallMainIndianaGridItem:
			return new IndianaGridHolder(convertView);
		case MbViewHolder.HolderType.CurrentRecordItem:
		// Three record kinds share one holder; any field a kind lacks comes out empty through
		// setText.
		case MbViewHolder.HolderType.PastRecordItem:
		case MbViewHolder.HolderType.ShareOrderItem:
			return new AwardRecordHolder(convertView, context);
		case MbViewHolder.HolderType.MyIndianaListItem:
			return new MyIndianaHolder(convertView, context);
		case MbViewHolder.HolderType.AddSharePicture:
			return new AddPictureHolder(convertView);
		case MbViewHolder.HolderType.MyReceiveRedEnvelopItem:
		case MbViewHolder.HolderType.RedEnvelopeDetailItem:
			// true only for MyReceiveRedEnvelopItem, the received-envelope row with its open
			// button.
			return new RedEnvelopeHolder(convertView, type == MbViewHolder.HolderType.MyReceiveRedEnvelopItem);
		case MbViewHolder.HolderType.RegionItem:
			return new RegionHolder(convertView);
		default:
			return null;
		}
	}

	/**
	 * A missing view is skipped and null text is shown as empty, so a reused row never keeps the
	 * previous item's text when the new item has none.
	 */
	static void setText(TextView view, String text) {
		if (view != null) {
			view.setText(text == null ? "" : text);
		}
	}

	/** A price as the screens show it: its title (e.g. "转让价") and amount, or "" without one. */
	static String price(PriceInfo price) {
		// Title and amount are joined with no space: a title "T" and an amount "50" give "T50"; a
		// null title gives just the amount.
		return price == null ? "" : (price.getTitle() == null ? "" : price.getTitle()) + price.getPrice();
	}

	/** Loads a user's avatar into a row's image view, the default avatar until it arrives. */
	static void showAvatar(UserInfo user, MbImageView view, Handler invoker, ImagesNotifyer notifyer) {
		if (view == null) {
			return;
		}
		// The default avatar is also handed to loadShowImage to show until the image arrives.
		// Without a notifyer or a usable URL (Validator.isEffective) it is set directly, so a
		// reused row drops the previous user's picture.
		if (user != null && notifyer != null && Validator.isEffective(user.getImageUrl())) {
			notifyer.loadShowImage(invoker, user, view, R.drawable.img_morentouxiang);
		} else {
			view.setImageResource(R.drawable.img_morentouxiang);
		}
	}

	/**
	 * A section of the market home (206): the category's name, its "more" link to the category's
	 * listings (SellMoreActivity) and a grid of its newest listings, each opening its detail, led by
	 * the category's "I want to sell" tile (a drawable item holding the category's id and name).
	 */
	static class SellIndexHolder extends MbViewHolder {
		final Context context;
		final TextView tv_name, tv_more;
		final MbGridView gv_prod;
		/**
		 * Created on the first setInfo, when the Handler and ImagesNotifyer are known, then kept:
		 * later binds of this row only swap its data.
		 */
		MbListAdapter adapter;
		/**
		 * The item last bound. The click listeners are made once in the constructor and read this
		 * field at click time, so they always act on the section the row shows now.
		 */
		SellIndexInfo info;

		SellIndexHolder(View row, Context context) {
			this.context = context;
			tv_name = (TextView) row.findViewById(R.id.tv_category_name);
			tv_more = (TextView) row.findViewById(R.id.tv_more);
			gv_prod = (MbGridView) row.findViewById(R.id.gv_prod);
			// Four columns, set here over whatever the layout declares.
			gv_prod.setNumColumns(4);
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryInfo category = info == null ? null : info.getCategory();
					if (category != null) {
						Intent intent = new Intent(SellIndexHolder.this.context, SellMoreActivity.class);
						intent.putExtra("scid", category.getId());
						intent.putExtra("scname", category.getName());
						SellIndexHolder.this.context.startActivity(intent);
					}
				}
			});
			gv_prod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// adapter is set in the first setInfo, and the grid only has items to tap once
					// it has an adapter, so it is not null here.
					SellProductInfo product = (SellProductInfo) adapter.getItem(position);
					Context c = SellIndexHolder.this.context;
					if (product == null) {
						return;
					}
					// A value other than -1 marks the sell tile. For a logged-in user the context
					// is cast to BaseActivity, so this holder needs such an activity as its
					// context.
					if (product.getDrawableResid() != -1) {
						// The leading "I want to sell" tile: publish in this category, once logged in.
						if (MbConfigure.isLogined(c)) {
							((BaseActivity) c).showSelecetedDialog(c, false, 6, product.getSpid(), product.getName());
						} else {
							c.startActivity(new Intent(c, LoginActivity.class).putExtra("Type", 1));
						}
					} else {
						Intent intent = new Intent(c, SellProductDetailActivity.class);
						intent.putExtra("spid", product.getSpid());
						c.startActivity(intent);
					}
				}
			});
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super.setInfo: the section sets no image of its own, its grid's rows load theirs.
			info = (SellIndexInfo) Info;
			setText(tv_name, info.getCategory() == null ? "" : info.getCategory().getName());
			if (adapter == null) {
				adapter = new MbListAdapter(LayoutInflater.from(context), Invoker, Notifyer,
						MbViewHolder.HolderType.SellIndexItem, showImage, context);
				gv_prod.setAdapter(adapter);
			}
			// Setting the data and then notifying redraws the grid with this section's listings,
			// also when the row is reused for another category.
			adapter.setData(info.getSellProductList());
			adapter.notifyDataSetChanged();
		}
	}

	/** A listing in a grid (207 on the home, 208 in a category): photo, name, prices, time. */
	static class SellProductHolder extends MbViewHolder {
		final TextView tv_name, tv_price, tv_old_price, tv_time;

		SellProductHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
			tv_old_price = (TextView) row.findViewById(R.id.tv_old_price);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			// The null check lets a layout leave tv_old_price out. The anti-alias flag is set
			// together with strike-through because Paint.setFlags replaces all flags instead of
			// adding one.
			if (tv_old_price != null) {
				tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// The listing itself is the image source passed to the base class.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			SellProductInfo product = (SellProductInfo) Info;
			setText(tv_name, product.getName());
			setText(tv_price, price(product.getCprice()));
			setText(tv_old_price, price(product.getOprice()));
			setText(tv_time, product.getPub_time());
		}
	}

	/** A hot-sale pick (215): its first photo, name, rank and why it is picked. */
	static class HotSaleHolder extends MbViewHolder {
		final TextView tv_name, tv_reason, tv_rank;

		HotSaleHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_reason = (TextView) row.findViewById(R.id.tv_reason);
			tv_rank = (TextView) row.findViewById(R.id.tv_rank);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			HotSaleProductInfo hot = (HotSaleProductInfo) Info;
			// With no photos the pick itself is passed to super.setInfo as the image source.
			List<ImageAble> imgs = hot.getImgurls();
			// The pick's own image is its first photo.
			super.setInfo(imgs != null && imgs.size() > 0 ? imgs.get(0) : Info, Position, Invoker, Notifyer, showImage);
			setText(tv_name, hot.getName());
			setText(tv_reason, hot.getReason());
			setText(tv_rank, hot.getRank());
		}
	}

	/** A product where a hot-sale pick can be bought (205): image, name and price. */
	static class SpreadHolder extends MbViewHolder {
		final TextView tv_name, tv_price;

		SpreadHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// The product arrives as a CategoryInfo, whose name and price are shown.
			CategoryInfo product = (CategoryInfo) Info;
			setText(tv_name, product.getName());
			setText(tv_price, product.getPrice());
		}
	}

	/** A listing category to choose (210); the tick (iv_gou) marks the chosen one. */
	static class ProductClassHolder extends MbViewHolder {
		final TextView tv_name;
		final MbImageView iv_gou;

		ProductClassHolder(View row) {
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			iv_gou = (MbImageView) row.findViewById(R.id.iv_gou);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super.setInfo: this row shows no image.
			ToolInfo category = (ToolInfo) Info;
			setText(tv_name, category.getName());
			// Set to VISIBLE or GONE on every bind, so a reused row never keeps another item's
			// tick.
			iv_gou.setVisibility(category.isSelect() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A sell order as its seller (213) or its buyer (214) sees it: code, state, the listing, the
	 * other party (tap to chat, 90002) and one button per action the order offers (btn_display),
	 * each sent to the list's handler as 16711685 with the action's code and the order.
	 */
	static class SellOrderHolder extends MbViewHolder {
		final Context context;
		final boolean seller;
		final TextView tv_code, tv_status, tv_name, tv_price, tv_user, tv_message, tv_time;
		final LinearLayout lL_btns;

		SellOrderHolder(View row, Context context, boolean seller) {
			this.context = context;
			this.seller = seller;
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_code = (TextView) row.findViewById(R.id.tv_code);
			tv_status = (TextView) row.findViewById(R.id.tv_status);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
			tv_user = (TextView) row.findViewById(R.id.tv_user);
			tv_message = (TextView) row.findViewById(R.id.tv_message);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			lL_btns = (LinearLayout) row.findViewById(R.id.lL_btns);
		}

		/** The list's action code of a button type (SellOrderInfo.SellBtnDisplay / BuyOrderInfo.BuyBtnDisplay). */
		int action(int type) {
			if (seller) {
				switch (type) {
				case SellOrderInfo.SellBtnDisplay.ChangePrice:
					return 90004;
				case SellOrderInfo.SellBtnDisplay.CloseTrade:
					return 90003;
				case SellOrderInfo.SellBtnDisplay.OrderTrace:
					return 90006;
				case SellOrderInfo.SellBtnDisplay.Deliver:
					return 90005;
				case SellOrderInfo.SellBtnDisplay.AgreeReturnMoney:
					return 90007;
				case SellOrderInfo.SellBtnDisplay.RefuseReturnMoney:
					return 90008;
				}
			} else {
				switch (type) {
				case BuyOrderInfo.BuyBtnDisplay.PayNow:
					return 90012;
				case BuyOrderInfo.BuyBtnDisplay.CloseTrade:
					return 90003;
				case BuyOrderInfo.BuyBtnDisplay.OrderTrace:
					return 90006;
				case BuyOrderInfo.BuyBtnDisplay.Accept:
					return 90011;
				case BuyOrderInfo.BuyBtnDisplay.ApplyReturnMoney:
					return 90010;
				}
			}
			return 0;
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// Kept as Object so the button listeners can hand either order type to addButton.
			final Object order = Info;
			SellProductInfo product;
			final UserInfo other;
			List<CategoryInfo> btns;
			// The two order classes are read through separate casts; the views they fill are the
			// same.
			if (seller) {
				SellOrderInfo o = (SellOrderInfo) Info;
				setText(tv_code, o.getCode());
				setText(tv_status, o.getOrdermsg());
				setText(tv_message, o.getMessage());
				setText(tv_time, o.getTime());
				product = o.getProduct();
				other = o.getBuy_user();
				btns = o.getBtn_display();
			} else {
				BuyOrderInfo o = (BuyOrderInfo) Info;
				setText(tv_code, o.getCode());
				setText(tv_status, o.getOrdermsg());
				setText(tv_message, o.getMessage());
				setText(tv_time, o.getTime());
				product = o.getProduct();
				other = o.getSell_user();
				btns = o.getBtn_display();
			}
			// A missing product or other party leaves its views empty.
			setText(tv_name, product == null ? "" : product.getName());
			setText(tv_price, product == null ? "" : price(product.getCprice()));
			setText(tv_user, other == null ? "" : other.getName());
			// Set or cleared on every bind, so a reused row never sends the previous order's user;
			// with no other party the name is not clickable.
			tv_user.setOnClickListener(other == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, 90002, 0, other);
				}
			});
			// Rebuilt from scratch on every bind, since a reused row would otherwise keep the
			// previous order's buttons.
			lL_btns.removeAllViews();
			if (btns != null) {
				for (CategoryInfo btn : btns) {
					int action = action(btn.getType());
					if (action == 0) {
						continue;
					}
					addButton(context, lL_btns, btn.getName(), action, Invoker, order);
				}
			}
			// Hidden when no button survives the mapping, e.g. when every button type maps to 0.
			lL_btns.setVisibility(lL_btns.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Adds a button that asks the list's screen (16711685, action) to act on item. */
	static void addButton(Context context, LinearLayout box, String name, final int action, final Handler invoker,
			final Object item) {
		// A new Button per call, with the LayoutParams the box gives by default. action and item
		// are captured by the listener, so each click sends the same action and item.
		Button button = new Button(context);
		button.setText(name);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, action, 0, item);
			}
		});
		box.addView(button);
	}

	/** An express company to ship with (217). */
	static class ExpressHolder extends MbViewHolder {
		final TextView tv_name;

		ExpressHolder(View row) {
			tv_name = (TextView) row.findViewById(R.id.tv_express_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			setText(tv_name, ((CategoryInfo) Info).getName());
		}
	}

	/**
	 * One of my listings: on sale (219: delist with ClickLeftBtn and OpsType.DownSell, refresh with
	 * ClickRightBtn and OpsType.Fresh, the refresh only while the listing may be refreshed) or
	 * delisted (220: delete with OpsType.Delete, republish with OpsType.Republish). Each action
	 * goes to the list's handler as 16711685 with the listing's spid.
	 */
	static class MyPublishHolder extends MbViewHolder {
		final boolean delisted;
		final TextView tv_name, tv_price, tv_time;
		final Button btn_left, btn_right;

		MyPublishHolder(View row, boolean delisted) {
			this.delisted = delisted;
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			btn_left = (Button) row.findViewById(R.id.btn_left);
			btn_right = (Button) row.findViewById(R.id.btn_right);
			// Labels are set once here, since each holder instance serves only one of the two row
			// types.
			btn_left.setText(delisted ? R.string.delete : R.string.down_sell);
			btn_right.setText(delisted ? R.string.republish : R.string.fresh);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			final SellProductInfo product = (SellProductInfo) Info;
			setText(tv_name, product.getName());
			setText(tv_price, price(product.getCprice()));
			setText(tv_time, product.getPub_time());
			// Listeners are replaced on every bind so they capture this listing's spid. The left
			// and right message codes stay the same for both variants; OpsType tells the screen
			// which operation was asked.
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, MessageConstant.ItemOperateMsg.ClickLeftBtn,
							delisted ? com.zalviza.sell.MyOpsProductActiivity.OpsType.Delete
									: com.zalviza.sell.MyOpsProductActiivity.OpsType.DownSell, product.getSpid());
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, MessageConstant.ItemOperateMsg.ClickRightBtn,
							delisted ? com.zalviza.sell.MyOpsProductActiivity.OpsType.Republish
									: com.zalviza.sell.MyOpsProductActiivity.OpsType.Fresh, product.getSpid());
				}
			});
			// A listing refreshed today cannot be refreshed again ("can_polish" 0).
			btn_right.setEnabled(delisted || !"0".equals(product.getCanPolish()));
		}
	}

	/** A draw in the draws grid (225): photo, name, its period's progress and stage. */
	static class IndianaGridHolder extends MbViewHolder {
		final TextView tv_name, tv_progress, tv_stage;
		final android.widget.ProgressBar pb_progress;

		IndianaGridHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_progress = (TextView) row.findViewById(R.id.tv_progress);
			tv_stage = (TextView) row.findViewById(R.id.tv_stage);
			pb_progress = (android.widget.ProgressBar) row.findViewById(R.id.pb_progress);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			SellProductInfo product = (SellProductInfo) Info;
			setText(tv_name, product.getName());
			PeriodInfo period = product.getVersion();
			if (period != null) {
				// Math.max keeps the bar's max at least 1 when the period has no total. Progress
				// is total minus rest: total 100 and rest 30 give a bar at 70 of 100 and the text
				// "70/100".
				pb_progress.setMax(Math.max(period.getTotalCount(), 1));
				pb_progress.setProgress(period.getTotalCount() - period.getRestCount());
				setText(tv_progress, (period.getTotalCount() - period.getRestCount()) + "/" + period.getTotalCount());
				setText(tv_stage, period.getStageMsg());
			}
		}
	}

	/**
	 * A record of a draw: a join of the running period (223), a past period's winner (224) or a
	 * winner's share-order (226). Shows the user, the period code, time, count or lucky number,
	 * and the share-order's text and photos.
	 */
	static class AwardRecordHolder extends MbViewHolder {
		final Context context;
		final TextView tv_name, tv_code, tv_time, tv_count, tv_luck_code, tv_intro;
		final LinearLayout lL_pics;

		AwardRecordHolder(View row, Context context) {
			this.context = context;
			imageview = (MbImageView) row.findViewById(R.id.img_head);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_code = (TextView) row.findViewById(R.id.tv_code);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			tv_luck_code = (TextView) row.findViewById(R.id.tv_luck_code);
			tv_intro = (TextView) row.findViewById(R.id.tv_intro);
			lL_pics = (LinearLayout) row.findViewById(R.id.lL_pics);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super.setInfo: the row's image is the user's avatar, loaded through showAvatar.
			AwardRecordInfo record = (AwardRecordInfo) Info;
			showAvatar(record.getUser(), imageview, Invoker, Notifyer);
			setText(tv_name, record.getUser() == null ? "" : record.getUser().getName());
			setText(tv_code, record.getCode());
			setText(tv_time, record.getTime());
			setText(tv_count, record.getCount());
			setText(tv_luck_code, record.getAwardnum());
			setText(tv_intro, record.getIntro());
			// A share-order shows its photos in a row.
			lL_pics.removeAllViews();
			// Photos only load with a Notifyer. Each is a new 80 by 80 dp image view made on every
			// bind, since the row was cleared just above.
			if (record.getImgurls() != null && Notifyer != null) {
				int size = HardWare.dip2px(context, 80);
				for (ImageAble img : record.getImgurls()) {
					MbImageView pic = new MbImageView(context);
					pic.setLayoutParams(new LinearLayout.LayoutParams(size, size));
					Notifyer.loadShowImage(Invoker, img, pic, R.drawable.img_morentupian);
					lL_pics.addView(pic);
				}
			}
			// Hidden when the record brought no photos.
			lL_pics.setVisibility(lL_pics.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * One of my draws (221): the prize, its period, my numbers and result, and one button per
	 * action it offers (MyIndianaBtnDisplay), sent as 16711685 with 90018 (address), 90019
	 * (share-order), 90020 (share) or 90021 (delivery) and the period.
	 */
	static class MyIndianaHolder extends MbViewHolder {
		final Context context;
		final TextView tv_name, tv_code, tv_join_title, tv_join_detail, tv_luck_code, tv_status;
		final LinearLayout lL_btns;

		MyIndianaHolder(View row, Context context) {
			this.context = context;
			imageview = (MbImageView) row.findViewById(R.id.img_prod);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_code = (TextView) row.findViewById(R.id.tv_code);
			tv_join_title = (TextView) row.findViewById(R.id.tv_join_title);
			tv_join_detail = (TextView) row.findViewById(R.id.tv_join_detail);
			tv_luck_code = (TextView) row.findViewById(R.id.tv_luck_code);
			tv_status = (TextView) row.findViewById(R.id.tv_status);
			lL_btns = (LinearLayout) row.findViewById(R.id.lL_btns);
		}

		/**
		 * Unlike SellOrderHolder.action this does not depend on a side, so it is static; any other
		 * type gives 0 and is skipped.
		 */
		static int action(int type) {
			switch (type) {
			case MyIndianaInfo.MyIndianaBtnDisplay.InputAddress:
				return 90018;
			case MyIndianaInfo.MyIndianaBtnDisplay.ShareOrder:
				return 90019;
			case MyIndianaInfo.MyIndianaBtnDisplay.ShareTo:
				return 90020;
			case MyIndianaInfo.MyIndianaBtnDisplay.Trace:
				return 90021;
			default:
				return 0;
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			MyIndianaInfo mine = (MyIndianaInfo) Info;
			final PeriodInfo period = mine.getVersion();
			setText(tv_name, mine.getProduct() == null ? "" : mine.getProduct().getName());
			setText(tv_code, period == null ? "" : period.getCode());
			setText(tv_status, period == null ? "" : period.getStageMsg());
			setText(tv_join_title, mine.getJoin_title());
			setText(tv_join_detail, mine.getJoin_detail());
			setText(tv_luck_code, mine.getAwardnum());
			lL_btns.removeAllViews();
			// Each button hands the period to the screen, so without a period no button is shown.
			if (mine.getBtn_display() != null && period != null) {
				for (CategoryInfo btn : mine.getBtn_display()) {
					int action = action(btn.getType());
					if (action == 0) {
						continue;
					}
					addButton(context, lL_btns, btn.getName(), action, Invoker, period);
				}
			}
			lL_btns.setVisibility(lL_btns.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A photo of a share-order being written (700): the photo, or the "add" icon (a drawable item).
	 * A photo has a delete mark that asks the screen (16711705, 16711892, position) to remove it.
	 */
	static class AddPictureHolder extends MbViewHolder {
		final View btn_delete;

		AddPictureHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.img_pic);
			btn_delete = row.findViewById(R.id.btn_delete_sell_pic);
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage) {
			// The base class shows the photo or the add icon; the delete mark depends on which it
			// is.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			// The "add" icon is a drawable; the user's photos have none.
			btn_delete.setVisibility(Info.getDrawableResid() == -1 ? View.VISIBLE : View.GONE);
			// Set even on the add tile, whose delete mark is hidden. Position is the row's
			// position in the list, captured for the click.
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row removes nothing itself; it only sends ListItemOperate with
					// ClickDelete and the position.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, MessageConstant.ItemOperateMsg.ClickDelete, Position);
				}
			});
		}
	}

	/**
	 * A red envelope: one I received (701: its title, sender, time, my amount once opened, else an "open"
	 * button that sends 16711705 with 16711891 and the envelope) or one share of an envelope (400:
	 * who got how much, a lucky-draw envelope marked).
	 */
	static class RedEnvelopeHolder extends MbViewHolder {
		final boolean received;
		final TextView tv_hint, tv_name, tv_time, tv_money, tv_tip;
		final Button btn_open;

		RedEnvelopeHolder(View row, boolean received) {
			this.received = received;
			imageview = (MbImageView) row.findViewById(R.id.img_head);
			tv_hint = (TextView) row.findViewById(R.id.tv_hint);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_money = (TextView) row.findViewById(R.id.tv_money);
			tv_tip = (TextView) row.findViewById(R.id.tv_tip);
			btn_open = (Button) row.findViewById(R.id.btn_open);
			// Hidden once here; setInfo only touches btn_open for received rows, so a share row
			// never shows these.
			if (!received) {
				// a share of an envelope: who got how much
				tv_hint.setVisibility(View.GONE);
				btn_open.setVisibility(View.GONE);
			}
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage) {
			final ReceivedRedEnvelopeInfo env = (ReceivedRedEnvelopeInfo) Info;
			showAvatar(env.getUserInfo(), imageview, Invoker, Notifyer);
			setText(tv_hint, env.getHint());
			setText(tv_name, env.getUserInfo() == null ? "" : env.getUserInfo().getName());
			setText(tv_time, env.getTime());
			setText(tv_tip, received ? env.getTip() : (env.isLuckyType() ? imageview.getContext().getString(
					R.string.lucky_envelope) : ""));
			// A share always shows its amount, a received envelope only once opened. The tip views
			// follow the same split: a received row shows getTip, a share row shows the lucky
			// label only for a lucky-draw envelope. E.g. received and unopened: money empty, open
			// button shown; opened with amount "5": "5" followed by the yuan string, button
			// hidden.
			boolean shown = !received || env.isOpen();
			setText(tv_money, shown && Validator.isEffective(env.getAmount()) ? env.getAmount()
					+ imageview.getContext().getString(R.string.yuan) : "");
			if (received) {
				btn_open.setVisibility(shown ? View.GONE : View.VISIBLE);
				// Replaced on every bind so a click sends this envelope and its position as
				// ListItemOperate with ClickBtn.
				btn_open.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, MessageConstant.ItemOperateMsg.ClickBtn, Position, env);
					}
				});
			}
		}
	}

	/** A region to pick (68): its name, with an arrow while it has regions below it. */
	static class RegionHolder extends MbViewHolder {
		final TextView tv_name;

		RegionHolder(View row) {
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			img_arrow = (MbImageView) row.findViewById(R.id.img_arrow);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// No super.setInfo: a region row shows no loaded image, only the arrow.
			RegionInfo region = (RegionInfo) Info;
			setText(tv_name, region.getName());
			// Only RegionType.Division hides the arrow; every other type shows it.
			img_arrow.setVisibility(region.getType() == RegionInfo.RegionType.Division ? View.GONE : View.VISIBLE);
		}
	}
}
