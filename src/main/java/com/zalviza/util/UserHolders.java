package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.evaluating.TryOutDetailActivity;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.evaluating.model.TryOutProductInfo;
import com.zalviza.user.model.FriendInfo;
import com.zalviza.user.model.MedalInfo;
import com.zalviza.util.MbViewHolder.HolderType;

/**
 * The list rows of the user centre, chat and try-out parts (packages user, chat, evaluating).
 */
public class UserHolders implements ViewHolderFactory.Part {
	/** The try-out products of the try-out home (EvaluatingMainFragment's grid); HolderType names none. */
	static final int EvaluatingProductItem = 602;

	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case HolderType.EvaluatingArticleItem:
			return inflater.inflate(R.layout.evaluating_article_item, null);
		case EvaluatingProductItem:
			return inflater.inflate(R.layout.evaluating_main_product_item, null);
		case HolderType.MedalItem:
			return inflater.inflate(R.layout.medal_item, null);
		case HolderType.FriendItem:
			return inflater.inflate(R.layout.friend_item, null);
		default:
			return null;
		}
	}

	@Override
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		switch (type) {
		case HolderType.EvaluatingArticleItem:
			return new EvaluatingArticleHolder(convertView, context);
		case EvaluatingProductItem:
			return new EvaluatingProductHolder(convertView, context);
		case HolderType.MedalItem:
			return new MedalHolder(convertView);
		case HolderType.FriendItem:
			return new FriendHolder(convertView);
		default:
			return null;
		}
	}

	/** Sets text, or hides the view when there is none. */
	static void showText(TextView view, String text) {
		view.setText(text);
		view.setVisibility(Validator.isEffective(text) ? View.VISIBLE : View.GONE);
	}

	/** An evaluation article: picture, title, views and likes; a tap opens the article. */
	static class EvaluatingArticleHolder extends MbViewHolder {
		final Context context;
		final View row;
		final TextView tv_title, tv_view_count, tv_acclaim;

		EvaluatingArticleHolder(View row, Context context) {
			this.context = context;
			this.row = row;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			tv_title = (TextView) row.findViewById(R.id.tv_title);
			tv_view_count = (TextView) row.findViewById(R.id.tv_view_count);
			tv_acclaim = (TextView) row.findViewById(R.id.tv_acclaim);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final EvaluatingArticleInfo info = (EvaluatingArticleInfo) Info;
			tv_title.setText(info.getTitle());
			tv_view_count.setText(String.valueOf(info.getViewCount()));
			tv_acclaim.setText(String.valueOf(info.getAcclaim()));
			tv_acclaim.setSelected(info.isHasAcclaim());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluatingArticleDetailActivity.class);
					intent.putExtra("eeid", info.getEeid());
					intent.putExtra("title", info.getTitle());
					context.startActivity(intent);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A try-out product: picture, name, value, places and period; a tap opens the try-out. */
	static class EvaluatingProductHolder extends MbViewHolder {
		final Context context;
		final View row;
		final TextView tv_name, tv_price, tv_limited, tv_time;

		EvaluatingProductHolder(View row, Context context) {
			this.context = context;
			this.row = row;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
			tv_limited = (TextView) row.findViewById(R.id.tv_limited);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final TryOutProductInfo info = (TryOutProductInfo) Info;
			tv_name.setText(info.getName());
			showText(tv_price, info.getOldPriceStr());
			tv_limited.setText(context.getString(R.string.tryout_limited, info.getLimitedNum()));
			// the period comes in epoch seconds
			tv_time.setText(VeDate.getDay(DataConverter.parseInt(info.getStime()) * 1000L) + " - "
					+ VeDate.getDay(DataConverter.parseInt(info.getEtime()) * 1000L));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TryOutDetailActivity.class);
					intent.putExtra("tpvid", info.getTpvid());
					context.startActivity(intent);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A medal of the user centre's row: its picture, dimmed while not won yet. */
	static class MedalHolder extends MbViewHolder {
		MedalHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_medal);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			imageview.setAlpha(((MedalInfo) Info).isOwn() ? 1f : 0.3f);
		}
	}

	/**
	 * A friend, a friend request or a found user: avatar, name, the last chat message or the
	 * signature, unread count. The row takes its own taps: the screen gets (16711683, arg1) 16711885 for a tap,
	 * 16711886 for "accept" (shown while the user waits for my answer) and 16711888 for a long press.
	 */
	static class FriendHolder extends MbViewHolder {
		final View row;
		final TextView tv_msg, tv_time, tv_count;
		final Button btn_agree;

		FriendHolder(View row) {
			this.row = row;
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_msg = (TextView) row.findViewById(R.id.tv_msg);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			btn_agree = (Button) row.findViewById(R.id.btn_agree);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final FriendInfo info = (FriendInfo) Info;
			nameview.setText(info.getName());
			if (Validator.isEffective(info.getLastMsg())) {
				tv_msg.setText(info.getLastMsg());
				showText(tv_time, info.getLastMsgTime());
			} else {
				tv_msg.setText(info.getSigh());
				tv_time.setVisibility(View.GONE);
			}
			tv_count.setText(String.valueOf(info.getCount()));
			tv_count.setVisibility(info.getCount() > 0 ? View.VISIBLE : View.GONE);
			btn_agree.setVisibility(info.getStatus() == FriendInfo.FriendStatue.IsAccepted ? View.VISIBLE : View.GONE);
			btn_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, 16711683, 16711886, 0, info);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, 16711683, 16711885, 0, info);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					HardWare.sendMessage(Invoker, 16711683, 16711888, 0, info);
					return true;
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}
}
