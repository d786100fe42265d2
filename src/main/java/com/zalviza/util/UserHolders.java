package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.evaluating.CheckTryOutReportActivity;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.evaluating.TryOutDetailActivity;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.evaluating.model.MyTryOutInfo;
import com.zalviza.evaluating.model.ReportInfo;
import com.zalviza.evaluating.model.TryOutProductInfo;
import com.zalviza.evaluating.model.TryOutRcmdProductInfo;
import com.zalviza.evaluating.model.TryOutReportInfo;
import com.zalviza.evaluating.model.VoteProductInfo;
import com.zalviza.know.model.PostInfo;
import com.zalviza.mall.LogisticsListActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.show.model.GiftInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.user.model.BillInfo;
import com.zalviza.user.model.FavoriteInfo;
import com.zalviza.user.model.FriendInfo;
import com.zalviza.user.model.MedalInfo;
import com.zalviza.user.model.PointInfo;
import com.zalviza.util.MbViewHolder.HolderType;

import java.util.List;

/**
 * The list rows of the user centre, chat and try-out parts (packages user, chat, evaluating).
 */
public class UserHolders implements ViewHolderFactory.Part {
	/** The try-out products of the try-out home (EvaluatingMainFragment's grid); HolderType names none. */
	static final int EvaluatingProductItem = 602;
	/** The gifts of MyGiftListActivity; HolderType names none. */
	static final int MyGiftItem = 77;

	/**
	 * Every type handled here needs a case in createHolder as well, whose holder finds its ids in
	 * this layout. Null means this part has no layout for the type. Inflating with a null parent
	 * drops the layout_* attributes of each layout's root.
	 */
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
		case HolderType.HeadImageNoClick:
			return inflater.inflate(R.layout.head_image_noclick_item, null);
		case HolderType.TryOutReportItem:
		// The top report and the plain report share one layout and one holder.
		case HolderType.TryOutTopReportItem:
			return inflater.inflate(R.layout.tryout_report_item, null);
		case HolderType.TryOutReportImageItem:
			return inflater.inflate(R.layout.tryout_report_image_item, null);
		case HolderType.ApplyersItem:
			return inflater.inflate(R.layout.applyers_item, null);
		case HolderType.MyTryOutListItem:
			return inflater.inflate(R.layout.my_tryout_item, null);
		case HolderType.AddTrialReportItem:
			return inflater.inflate(R.layout.add_trial_report_item, null);
		// This layout is bound by EvaluatingProductHolder, like the home grid's, so it must carry
		// iv_image, tv_name, tv_price, tv_limited and tv_time.
		case HolderType.EvaluatingFreeItem:
			return inflater.inflate(R.layout.evaluat_free_item, null);
		case HolderType.EvaluatingRcmdItem:
			return inflater.inflate(R.layout.evaluat_rcmd_item, null);
		case HolderType.Allcomment:
			return inflater.inflate(R.layout.evaluate_comment_item, null);
		case HolderType.VoteProductItem:
			return inflater.inflate(R.layout.vote_product_list_item, null);
		case HolderType.ChatItem:
			return inflater.inflate(R.layout.chatitemholder, null);
		case HolderType.MyfavItem:
			return inflater.inflate(R.layout.myfav_item, null);
		case HolderType.PointItem:
			return inflater.inflate(R.layout.point_item, null);
		case MyGiftItem:
			return inflater.inflate(R.layout.mygift_item, null);
		case HolderType.BillItem:
			return inflater.inflate(R.layout.my_bill_item, null);
		case HolderType.BankCertItem:
			return inflater.inflate(R.layout.bank_cert_item, null);
		case HolderType.MyshowItem:
			return inflater.inflate(R.layout.myshow_item, null);
		case HolderType.MypostItem:
			return inflater.inflate(R.layout.mypost_item, null);
		case HolderType.MyMessageItem:
			return inflater.inflate(R.layout.my_message_item, null);
		default:
			return null;
		}
	}

	/**
	 * Keep this switch in step with createConvertView: the same types, and holders matching the
	 * layouts inflated there.
	 */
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
		case HolderType.HeadImageNoClick:
			return new ApplicantHeadHolder(convertView);
		case HolderType.TryOutReportItem:
		case HolderType.TryOutTopReportItem:
			return new ReportHolder(convertView, context);
		case HolderType.TryOutReportImageItem:
			return new ReportImageHolder(convertView);
		case HolderType.ApplyersItem:
			return new ApplyerHolder(convertView);
		case HolderType.MyTryOutListItem:
			return new MyTryOutHolder(convertView, context);
		case HolderType.AddTrialReportItem:
			return new ReportPictureHolder(convertView);
		case HolderType.EvaluatingFreeItem:
			return new EvaluatingProductHolder(convertView, context);
		case HolderType.EvaluatingRcmdItem:
			return new RcmdProductHolder(convertView, context);
		case HolderType.Allcomment:
			return new CommentHolder(convertView);
		case HolderType.VoteProductItem:
			return new VoteProductHolder(convertView);
		case HolderType.ChatItem:
			return new ChatHolder(convertView, context);
		case HolderType.MyfavItem:
			return new FavoriteHolder(convertView);
		case HolderType.PointItem:
			return new PointHolder(convertView);
		case MyGiftItem:
			return new GiftHolder(convertView);
		case HolderType.BillItem:
			return new BillHolder(convertView);
		case HolderType.BankCertItem:
			return new BankCertHolder(convertView);
		case HolderType.MyshowItem:
			return new MyShowHolder(convertView, context);
		case HolderType.MypostItem:
			return new MyPostHolder(convertView);
		case HolderType.MyMessageItem:
			return new MyMessageHolder(convertView, context);
		default:
			return null;
		}
	}

	/** Sets text, or hides the view when there is none. */
	static void showText(TextView view, String text) {
		// Rows are reused, so visibility is set on every call in both directions. The text is set
		// even when the view is hidden.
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
			// The listener is replaced on every bind because the row is reused. It captures this
			// bind's info, so a recycled row never opens the previous article.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluatingArticleDetailActivity.class);
					// These extra names must match the keys EvaluatingArticleDetailActivity reads.
					intent.putExtra("eeid", info.getEeid());
					intent.putExtra("title", info.getTitle());
					context.startActivity(intent);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/**
	 * A try-out product (the try-out home's grid, an article's free try-outs): picture, name,
	 * value, places and period; a tap opens the try-out.
	 */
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
			// The former price is hidden when there is none, instead of showing an empty label.
			showText(tv_price, info.getOldPriceStr());
			// tryout_limited is a format string that takes the number of places.
			tv_limited.setText(context.getString(R.string.tryout_limited, info.getLimitedNum()));
			// the period comes in epoch seconds
			tv_time.setText(VeDate.getDay(info.getStime()) + " - " + VeDate.getDay(info.getEtime()));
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
			// Alpha is set on every bind, both ways, so a reused row that showed an unwon medal
			// gets full opacity back.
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
			// The time belongs to the last message only. With no last message the signature stands
			// in, and the time is hidden.
			if (Validator.isEffective(info.getLastMsg())) {
				tv_msg.setText(info.getLastMsg());
				showText(tv_time, info.getLastMsgTime());
			} else {
				tv_msg.setText(info.getSigh());
				tv_time.setVisibility(View.GONE);
			}
			tv_count.setText(String.valueOf(info.getCount()));
			// The count is hidden at zero or below, so no "0" badge is shown.
			tv_count.setVisibility(info.getCount() > 0 ? View.VISIBLE : View.GONE);
			// The accept button appears only for IsAccepted. Its listener is still set on every
			// bind, so a hidden button stays harmless.
			btn_agree.setVisibility(info.getStatus() == FriendInfo.FriendStatue.IsAccepted ? View.VISIBLE : View.GONE);
			btn_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each message carries the FriendInfo, so the screen knows which row was acted
					// on.
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubBtn, 0, info);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubItem, 0, info);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickLongItem, 0, info);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** An applicant's avatar on a try-out: a tap asks the screen (16711711) for the whole applicant list. */
	static class ApplicantHeadHolder extends MbViewHolder {
		final View row;

		ApplicantHeadHolder(View row) {
			this.row = row;
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This message carries no item: any avatar asks for the same list.
					HardWare.sendMessage(Invoker, 16711711);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A try-out report: the author's avatar and name, when, the text and its pictures. */
	static class ReportHolder extends MbViewHolder {
		final Context context;
		final TextView tv_time, tv_content;
		final MbGridView gv_pics;

		ReportHolder(View row, Context context) {
			this.context = context;
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
			gv_pics = (MbGridView) row.findViewById(R.id.gv_pics);
			gv_pics.setInScrollView(true);
			// Report pictures are laid out three to a row.
			gv_pics.setNumColumns(3);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			TryOutReportInfo info = (TryOutReportInfo) Info;
			ReportInfo report = info.getReport();
			// A report without a user or without a report part shows empty text instead of
			// failing.
			nameview.setText(info.getUser() == null ? "" : info.getUser().getName());
			tv_time.setText(report == null ? "" : report.getTime());
			tv_content.setText(report == null ? "" : report.getContent());
			// Each bind builds a new adapter over this report's URLs. Its rows use
			// TryOutReportImageItem, so they are made by ReportImageHolder. With no URLs the grid
			// is hidden, so a reused row drops the previous report's pictures.
			if (report != null && report.getImgurls() != null && report.getImgurls().size() > 0) {
				MbListAdapter pics = new MbListAdapter(LayoutInflater.from(context), Invoker, Notifyer,
						HolderType.TryOutReportImageItem, showImage, context);
				pics.setData(report.getImgurls());
				gv_pics.setAdapter(pics);
				gv_pics.setVisibility(View.VISIBLE);
			} else {
				gv_pics.setVisibility(View.GONE);
			}
			// The avatar is taken from the author, not from the report item. That author may be
			// null here.
			super.setInfo(info.getUser(), Position, Invoker, Notifyer, showImage);
		}
	}

	/** A picture of a try-out report. */
	static class ReportImageHolder extends MbViewHolder {
		ReportImageHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
		}
	}

	/** An applicant of a try-out: avatar, name, signature and when they applied. */
	static class ApplyerHolder extends MbViewHolder {
		final TextView tv_sign, tv_time;

		ApplyerHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_sign = (TextView) row.findViewById(R.id.tv_sign);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			UserInfo info = (UserInfo) Info;
			nameview.setText(info.getName());
			// The signature is hidden when empty, while the apply time is always set.
			showText(tv_sign, info.getSigh());
			tv_time.setText(info.getTime());
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/**
	 * One of my try-out applications: the product, its state and, once won and delivered, the way
	 * to its parcel and to my report: "write the report" asks the screen (16711685, 90023), a
	 * written one opens CheckTryOutReportActivity.
	 */
	static class MyTryOutHolder extends MbViewHolder {
		final Context context;
		final TextView tv_status, tv_time;
		final Button btn_report, btn_logistics;

		MyTryOutHolder(View row, Context context) {
			this.context = context;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_status = (TextView) row.findViewById(R.id.tv_status);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			btn_report = (Button) row.findViewById(R.id.btn_report);
			btn_logistics = (Button) row.findViewById(R.id.btn_logistics);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final MyTryOutInfo info = (MyTryOutInfo) Info;
			nameview.setText(info.getName());
			tv_status.setText(info.getStatus_tips());
			tv_time.setText(info.getApply_time());
			// Both checks compare order states by size. The MyTryOutOrderStatus values must stay
			// in the order of the process, with WinDeliveryNotReport before WinDeliveryReport.
			boolean delivered = info.getWin() == MyTryOutInfo.WinType.Win
					&& info.getOrder_status() >= MyTryOutInfo.MyTryOutOrderStatus.WinDeliveryNotReport;
			// This flag does not check the win. It only matters while the buttons show, and they
			// show only when delivered.
			final boolean reported = info.getOrder_status() >= MyTryOutInfo.MyTryOutOrderStatus.WinDeliveryReport;
			btn_report.setVisibility(delivered ? View.VISIBLE : View.GONE);
			btn_logistics.setVisibility(delivered ? View.VISIBLE : View.GONE);
			// One button serves both steps: check the report once written, otherwise write it.
			btn_report.setText(reported ? R.string.tryout_check_report : R.string.tryout_write_report);
			btn_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reported) {
						Intent intent = new Intent(context, CheckTryOutReportActivity.class);
						intent.putExtra("tpid", info.getId());
						intent.putExtra("tpvid", info.getTpvid());
						context.startActivity(intent);
					} else {
						// The message carries the application so the screen knows which report to
						// start.
						HardWare.sendMessage(Invoker, MessageConstant.NotifyDataSetChanged, 90023, 0, info);
					}
				}
			});
			btn_logistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LogisticsListActivity.class);
					// The parcel is looked up by the order's toid.
					intent.putExtra("Code", info.getToid());
					intent.putExtra("datatype", 1511);
					context.startActivity(intent);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/**
	 * A picture of the report being written, or the "add a picture" cell (a drawable); a picture's
	 * delete mark asks the screen (16711705, 16711892, position) to take it out.
	 */
	static class ReportPictureHolder extends MbViewHolder {
		final View iv_delete;

		ReportPictureHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			iv_delete = row.findViewById(R.id.iv_delete);
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// A drawable resource id of -1 marks a real picture. Only real pictures get the delete
			// mark; the "add" cell has a drawable and none.
			iv_delete.setVisibility(Info.getDrawableResid() == -1 ? View.VISIBLE : View.GONE);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured per bind, so a reused cell sends its current index
					// and not the one it had before.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, MessageConstant.ItemOperateMsg.ClickDelete, Position);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A product an article recommends: picture, name, price and former price; a tap opens the product. */
	static class RcmdProductHolder extends MbViewHolder {
		final Context context;
		final View row;
		final TextView tv_price, tv_oprice;

		RcmdProductHolder(View row, Context context) {
			this.context = context;
			this.row = row;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_price = (TextView) row.findViewById(R.id.tv_price);
			tv_oprice = (TextView) row.findViewById(R.id.tv_oprice);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final TryOutRcmdProductInfo info = (TryOutRcmdProductInfo) Info;
			nameview.setText(info.getName());
			// With no current price the label is empty. Otherwise the number gets a "¥" prefix.
			tv_price.setText(info.getCprice() == null ? "" : "¥" + info.getCprice().getPrice());
			showText(tv_oprice, info.getOldPriceStr());
			// setFlags replaces the paint's whole flag set, which is why anti-aliasing is named
			// next to the strike-through.
			tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					// The product id is passed as a String.
					intent.putExtra("Spid", String.valueOf(info.getSpid()));
					context.startActivity(intent);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A comment: the writer's avatar and name, when, and the text. */
	static class CommentHolder extends MbViewHolder {
		final TextView tv_time, tv_content;

		CommentHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			CommentInfo info = (CommentInfo) Info;
			UserInfo who = info.getWho();
			// The comment's own user is preferred. Without one, the name and the picture come from
			// the comment itself.
			nameview.setText(who != null ? who.getName() : info.getName());
			tv_time.setText(info.getTime());
			tv_content.setText(info.getContent());
			super.setInfo(who != null ? who : Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A product to vote for as a next try-out: picture, name, votes; "vote" asks the screen (16711705, 16711891). */
	static class VoteProductHolder extends MbViewHolder {
		final TextView tv_count;
		final Button btn_vote;

		VoteProductHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			btn_vote = (Button) row.findViewById(R.id.btn_vote);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final VoteProductInfo info = (VoteProductInfo) Info;
			nameview.setText(info.getName());
			tv_count.setText(String.valueOf(info.getVoteCount()));
			// The selected state and the label both follow isHasVote, so a reused row shows this
			// product's vote state.
			btn_vote.setSelected(info.isHasVote());
			btn_vote.setText(info.isHasVote() ? R.string.has_voted : R.string.vote);
			btn_vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, MessageConstant.ItemOperateMsg.ClickBtn, 0, info);
				}
			});
			List<ImageAble> imgs = info.getImgurls();
			// The first of the product's pictures is shown. With no pictures, the product item
			// itself is passed.
			super.setInfo(imgs != null && imgs.size() > 0 ? imgs.get(0) : Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** What a chat message says: its text, or a label for a picture (mtype 2) or a voice (mtype 3). */
	static String chatText(Context context, ChatMessageInfo info) {
		// mType is compared as a string. A null or unknown type falls through to the plain
		// content.
		if ("2".equals(info.getmType()))
			return context.getString(R.string.chat_picture);
		if ("3".equals(info.getmType()))
			return context.getString(R.string.chat_voice);
		return info.getContent();
	}

	/**
	 * A chat message: mine on the right, the other side's on the left, each with the sender's
	 * avatar and the text or picture; the time above it when the list asks for it.
	 */
	static class ChatHolder extends MbViewHolder {
		final Context context;
		final TextView tv_date;
		final View ll_left, ll_right;
		final ImageCircleView icv_left, icv_right;
		final TextView tv_left_content, tv_right_content;
		final MbImageView iv_left_image, iv_right_image;

		ChatHolder(View row, Context context) {
			this.context = context;
			tv_date = (TextView) row.findViewById(R.id.tv_date);
			ll_left = row.findViewById(R.id.ll_left);
			ll_right = row.findViewById(R.id.ll_right);
			icv_left = (ImageCircleView) ll_left.findViewById(R.id.icv_left);
			icv_right = (ImageCircleView) ll_right.findViewById(R.id.icv_right);
			tv_left_content = (TextView) ll_left.findViewById(R.id.tv_left_content);
			tv_right_content = (TextView) ll_right.findViewById(R.id.tv_right_content);
			iv_left_image = (MbImageView) ll_left.findViewById(R.id.iv_left_image);
			iv_right_image = (MbImageView) ll_right.findViewById(R.id.iv_right_image);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			ChatMessageInfo info = (ChatMessageInfo) Info;
			UserInfo from = info.getFrom();
			// A message with no sender counts as the other side's and goes on the left.
			boolean mine = from != null && MbConfigure.getImAccount(context).equals(from.getAccountId());
			// With the date not wanted, showText gets an empty string and hides the date.
			showText(tv_date, info.isDisplayDate() ? info.getDate() : "");
			ll_left.setVisibility(mine ? View.GONE : View.VISIBLE);
			ll_right.setVisibility(mine ? View.VISIBLE : View.GONE);
			TextView content = mine ? tv_right_content : tv_left_content;
			MbImageView picture = mine ? iv_right_image : iv_left_image;
			// A picture message without an image is shown as text, which chatText turns into the
			// picture label.
			boolean isPicture = "2".equals(info.getmType()) && info.getImg() != null;
			// Both views get their visibility on every bind, since a reused row may have held the
			// other kind.
			content.setVisibility(isPicture ? View.GONE : View.VISIBLE);
			content.setText(chatText(context, info));
			picture.setVisibility(isPicture ? View.VISIBLE : View.GONE);
			if (isPicture && Notifyer != null) {
				Notifyer.loadShowImage(Invoker, info.getImg(), picture, R.drawable.img_morentupian);
			}
			// a voice message plays when tapped, once its recording is downloaded
			final AudioInfo audio = "3".equals(info.getmType()) ? info.getAudio() : null;
			if (audio != null) {
				// The audio gets the current context and handler on each bind.
				audio.setInvoker(context, Invoker);
			}
			// A null listener clears what a reused voice row had set, so tapping a text message
			// plays nothing.
			content.setOnClickListener(audio == null ? null : new View.OnClickListener() {
				public void onClick(View v) {
					audio.playByDownload();
				}
			});
			// the other side's messages carry its avatar (ChatMessageSheetAgent), mine my own
			imageview = mine ? icv_right : icv_left;
			// imageview is reassigned on every bind, before this call, because a reused row can
			// switch sides. My own messages show my avatar; the other side's pass the message
			// itself.
			super.setInfo(mine && from != null ? from.getAvatar() : Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A conversation of my messages: the other side's avatar and name, the last message, when, and a dot while unread. */
	static class MyMessageHolder extends MbViewHolder {
		final Context context;
		final TextView tv_content, tv_time, tv_dot;

		MyMessageHolder(View row, Context context) {
			this.context = context;
			imageview = (ImageCircleView) row.findViewById(R.id.icv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_dot = (TextView) row.findViewById(R.id.tv_dot);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			ChatMessageInfo info = (ChatMessageInfo) Info;
			UserInfo from = info.getFrom();
			// Here the sender is matched by user id, not by account id as in ChatHolder.
			if (from != null && MbConfigure.getImAccount(context).equals(from.getUserId()))
				from = info.getTo(); // my own message: the row shows the chat partner, as the list's click picks
			// With neither side known, the name is empty and the picture comes from the message.
			nameview.setText(from == null ? "" : from.getName());
			tv_content.setText(chatText(context, info));
			tv_time.setText(info.getDate());
			tv_dot.setVisibility(info.isHasRedDot() ? View.VISIBLE : View.GONE);
			super.setInfo(from != null ? from : Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A favourite: its picture, title, what kind of item it is and when it was kept. */
	static class FavoriteHolder extends MbViewHolder {
		final TextView tv_type, tv_time;

		FavoriteHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			nameview = (TextView) row.findViewById(R.id.tv_title);
			tv_type = (TextView) row.findViewById(R.id.tv_type);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			FavoriteInfo info = (FavoriteInfo) Info;
			nameview.setText(info.getTitle());
			// The kind is hidden when the favourite has no column.
			showText(tv_type, info.getColumn() == null ? "" : info.getColumn().getName());
			tv_time.setText(info.getTime());
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** One of my shows or drafts: picture, text (a draft: its activity), when; a draft is marked as such. */
	static class MyShowHolder extends MbViewHolder {
		final Context context;
		final TextView tv_content, tv_time, tv_draft;

		MyShowHolder(View row, Context context) {
			this.context = context;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_draft = (TextView) row.findViewById(R.id.tv_draft);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			PictureInfo info = (PictureInfo) Info;
			// a draft is named by the activity it was written for
			String text = info.isFromDraft() ? info.getName() : info.getContent();
			// When both the name and the content are empty, the intro is shown instead.
			tv_content.setText(Validator.isEffective(text) ? text : info.getIntro());
			tv_time.setText(info.getTime());
			tv_draft.setVisibility(info.isFromDraft() ? View.VISIBLE : View.GONE);
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** One of my posts: title, when, views and replies, and the last reply. */
	static class MyPostHolder extends MbViewHolder {
		final TextView tv_time, tv_count, tv_reply;

		MyPostHolder(View row) {
			nameview = (TextView) row.findViewById(R.id.tv_title);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			tv_reply = (TextView) row.findViewById(R.id.tv_reply);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			PostInfo info = (PostInfo) Info;
			nameview.setText(info.getTitle());
			tv_time.setText(info.getTime());
			// Views and replies share one label, for example "120/8".
			tv_count.setText(info.getViewCount() + "/" + info.getReplyCount());
			// The last reply is hidden when there is none.
			showText(tv_reply, info.getReplylz());
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A line of my M-coin history: why, when, and the coins it added or took. */
	static class PointHolder extends MbViewHolder {
		final TextView tv_cause, tv_time, tv_point;

		PointHolder(View row) {
			tv_cause = (TextView) row.findViewById(R.id.tv_cause);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_point = (TextView) row.findViewById(R.id.tv_point);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			PointInfo info = (PointInfo) Info;
			tv_cause.setText(info.getCause());
			tv_time.setText(info.getTime());
			// The points arrive as text and are shown as given, sign included.
			tv_point.setText(info.getPoint());
			// Selected only for ADD lines, so a reused row loses the state on other types.
			// super.setInfo is not called from this holder.
			tv_point.setSelected(info.getType() == PointInfo.PointType.ADD);
		}
	}

	/**
	 * A virtual gift: picture, name, its price in M-coins and how many I have. A tap asks the screen
	 * (16711683, arg1) 16711885 for its details, "buy" 16711884.
	 */
	static class GiftHolder extends MbViewHolder {
		final View row;
		final TextView tv_point, tv_count;
		final Button btn_buy;

		GiftHolder(View row) {
			this.row = row;
			imageview = (MbImageView) row.findViewById(R.id.iv_image);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_point = (TextView) row.findViewById(R.id.tv_point);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			btn_buy = (Button) row.findViewById(R.id.btn_buy);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final GiftInfo info = (GiftInfo) Info;
			nameview.setText(info.getName());
			tv_point.setText(info.getPrice());
			// The "x" prefix gives labels like "x3". Only counts above zero are shown.
			tv_count.setText("x" + info.getCount());
			tv_count.setVisibility(info.getCount() > 0 ? View.VISIBLE : View.GONE);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both messages carry the gift, so the screen knows which row was tapped.
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubItem, 0, info);
				}
			});
			btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickBuyNowBtn, 0, info);
				}
			});
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}

	/** A line of a bill (mine, the red envelopes'): what, when, and the signed amount, in (type 1) or out. */
	static class BillHolder extends MbViewHolder {
		final TextView tv_title, tv_time, tv_money;

		BillHolder(View row) {
			tv_title = (TextView) row.findViewById(R.id.tv_title);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_money = (TextView) row.findViewById(R.id.tv_money);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			BillInfo info = (BillInfo) Info;
			tv_title.setText(info.getTitle());
			tv_time.setText(info.getTime());
			tv_money.setText(info.getMoney());
			// Selected only for type 1, the money that came in. super.setInfo is not called from
			// this holder.
			tv_money.setSelected(info.getType() == 1);
		}
	}

	/** A bank, or a kind of identity certificate, to pick for a withdrawal. */
	static class BankCertHolder extends MbViewHolder {
		BankCertHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_icon);
			nameview = (TextView) row.findViewById(R.id.tv_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// The name comes from the CategoryInfo, and the icon comes from the item through
			// super.setInfo.
			nameview.setText(((CategoryInfo) Info).getName());
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		}
	}
}
