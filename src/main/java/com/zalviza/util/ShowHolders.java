/*
 * Builds and binds the rows of the show tab's and the baby diary's lists for ViewHolderFactory.
 * createConvertView inflates a layout for a row type, and createHolder wraps that view in the
 * holder for the same type, so both must be called with the same type. Each holder looks up its
 * child views once, and most refill them from one ImageAble on every setInfo, setting text,
 * visibility and listeners anew. A tap is handled in one of three ways: the row starts an activity
 * itself, it posts a message to the Handler passed to setInfo through HardWare.sendMessage, or it
 * calls into the hosting activity taken from the Context.
 */
package com.zalviza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.R;
import com.zalviza.datacenter.DrawableMapInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.diary.DiaryDetailActivity;
import com.zalviza.diary.GlorifyListActivity;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.GlorifyInfo;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.diary.model.TipsInfo;
import com.zalviza.listener.OnItemThreeBtnClickListener;
import com.zalviza.show.MTouchDetailActivity;
import com.zalviza.show.MwsItemView;
import com.zalviza.show.NewBabyBornActivity;
import com.zalviza.show.ShowDetailActivity;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.show.model.BirthdayInfo;
import com.zalviza.show.model.BirthdayMoreInfo;
import com.zalviza.show.model.ColumnInfo;
import com.zalviza.show.model.GivingInfo;
import com.zalviza.show.model.MTouchGroupInfo;
import com.zalviza.show.model.MTouchInfo;
import com.zalviza.show.model.MatchInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list rows of the show tab (channels, touching stories, show details, the show editor, the
 * "more" grids, new babies) and of the baby diary (entries, reminders, tips, templates, music).
 */
public class ShowHolders implements ViewHolderFactory.Part {

	/** Pictures a column row shows at most; the rest are reached through "more". */
	static final int ColumnPics = 4;

	/**
	 * Inflates the row layout for a holder type without a parent view. CommonImage and
	 * DiaryEditPicItem share common_image, and PictureLongFrame and MatchRankMore share
	 * show_more_item. A type not listed here gets null.
	 */
	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case MbViewHolder.HolderType.Column:
			return inflater.inflate(R.layout.column_item, null);
		case MbViewHolder.HolderType.MengGanDong:
			return inflater.inflate(R.layout.mgd_group_item, null);
		case MbViewHolder.HolderType.SendGif:
			return inflater.inflate(R.layout.gift_item, null);
		case MbViewHolder.HolderType.HeadImage:
			return inflater.inflate(R.layout.babys_head, null);
		case MbViewHolder.HolderType.Friend:
			return inflater.inflate(R.layout.likeuser_item, null);
		case MbViewHolder.HolderType.NewBornMore:
			return inflater.inflate(R.layout.newbabylist_item, null);
		case MbViewHolder.HolderType.CommonImage:
		case MbViewHolder.HolderType.DiaryEditPicItem:
			return inflater.inflate(R.layout.common_image, null);
		case MbViewHolder.HolderType.JoinItem:
			return inflater.inflate(R.layout.show_activity_item, null);
		case MbViewHolder.HolderType.PictureLongFrame:
		case MbViewHolder.HolderType.MatchRankMore:
			return inflater.inflate(R.layout.show_more_item, null);
		case MbViewHolder.HolderType.BirthDayMore:
			return inflater.inflate(R.layout.birthday_more_item, null);
		case MbViewHolder.HolderType.VoitItem:
			return inflater.inflate(R.layout.please_vote_item, null);
		case MbViewHolder.HolderType.RemindItem:
			return inflater.inflate(R.layout.diary_remind_item, null);
		case MbViewHolder.HolderType.DiaryItem:
			return inflater.inflate(R.layout.diary_item, null);
		case MbViewHolder.HolderType.AlertIcon:
			return inflater.inflate(R.layout.alert_icon_item, null);
		case MbViewHolder.HolderType.TemplateItem:
			return inflater.inflate(R.layout.glorify_template_item, null);
		case MbViewHolder.HolderType.MusicItem:
			return inflater.inflate(R.layout.music_item, null);
		case MbViewHolder.HolderType.TipsItem:
			return inflater.inflate(R.layout.tips_item, null);
		}
		return null;
	}

	/**
	 * Wraps a view from createConvertView in the holder of the same type. The holder finds its
	 * children by id, so a view inflated for another type would leave them null. The shared
	 * layouts are told apart by a flag: ShowMoreHolder ranks only for MatchRankMore, and
	 * GlorifyHolder acts as a music row only for MusicItem. Unknown types get null.
	 */
	@Override
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		switch (type) {
		case MbViewHolder.HolderType.Column:
			return new ColumnHolder(convertView, context);
		case MbViewHolder.HolderType.MengGanDong:
			return new MTouchGroupHolder(convertView, context);
		case MbViewHolder.HolderType.SendGif:
			return new GivingHolder(convertView);
		case MbViewHolder.HolderType.HeadImage:
			return new HeadHolder(convertView);
		case MbViewHolder.HolderType.Friend:
			return new LikeUserHolder(convertView);
		case MbViewHolder.HolderType.NewBornMore:
			return new NewBabyHolder(convertView);
		case MbViewHolder.HolderType.CommonImage:
		case MbViewHolder.HolderType.DiaryEditPicItem:
			return new ImageHolder(convertView);
		case MbViewHolder.HolderType.JoinItem:
			return new ShowActivityHolder(convertView, context);
		case MbViewHolder.HolderType.PictureLongFrame:
		case MbViewHolder.HolderType.MatchRankMore:
			return new ShowMoreHolder(convertView, type == MbViewHolder.HolderType.MatchRankMore);
		case MbViewHolder.HolderType.BirthDayMore:
			return new BirthdayHolder(convertView);
		case MbViewHolder.HolderType.VoitItem:
			return new VoteHolder(convertView);
		case MbViewHolder.HolderType.RemindItem:
			return new RemindHolder(convertView, context);
		case MbViewHolder.HolderType.DiaryItem:
			return new DiaryHolder(convertView, context);
		case MbViewHolder.HolderType.AlertIcon:
			return new AlertIconHolder(convertView);
		case MbViewHolder.HolderType.TemplateItem:
			return new GlorifyHolder(convertView, context, false);
		case MbViewHolder.HolderType.MusicItem:
			return new GlorifyHolder(convertView, context, true);
		case MbViewHolder.HolderType.TipsItem:
			return new TipsHolder(convertView);
		}
		return null;
	}

	/**
	 * Maps null to an empty string before setting it, so callers can pass fields that may be
	 * missing straight through.
	 */
	static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
	}

	/**
	 * One channel column (萌萌哒 / 萌微视 / 萌萌星): its name, its title and its first pictures.
	 * The column logo (the first picture of a picture, video or voice column) starts "I want to
	 * show" into that activity; a picture opens its show; "more" opens the whole column. Video
	 * channel tiles are MwsItemViews, which play the clip themselves. The new babies, birthday
	 * and vote-match entries of the channel open their own lists.
	 */
	static class ColumnHolder extends MbViewHolder {
		Context context;
		TextView tv_name, tv_title, tv_more;
		LinearLayout ll_pics;
		/**
		 * Holds the column of the last bind. The listeners set in the constructor read this field,
		 * so they act on the column the row shows now, not the one it showed when it was built.
		 */
		ColumnInfo column;

		ColumnHolder(View row, Context context) {
			this.context = context;
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_title = (TextView) row.findViewById(R.id.tv_title);
			tv_more = (TextView) row.findViewById(R.id.tv_more);
			ll_pics = (LinearLayout) row.findViewById(R.id.ll_pics);
			// One listener serves both the more label and the whole row, so any tap that no tile
			// takes opens the full column.
			View.OnClickListener more = new View.OnClickListener() {
				public void onClick(View v) {
					openMore();
				}
			};
			tv_more.setOnClickListener(more);
			row.setOnClickListener(more);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			column = (ColumnInfo) Info;
			// When the name is effective, it heads the row and the title goes below it. Otherwise
			// the title moves up and the second line is emptied. openMore uses the same choice for
			// its Title extra.
			setText(tv_name, Validator.isEffective(column.getName()) ? column.getName() : column.getTitle());
			setText(tv_title, Validator.isEffective(column.getName()) ? column.getTitle() : "");
			// Tiles are rebuilt on every bind, so the previous column's tiles are removed first.
			ll_pics.removeAllViews();
			List<ImageAble> pics = new ArrayList<ImageAble>();
			if (column.getPics() != null) {
				pics.addAll(column.getPics());
			}
			// A birthday column appends its babies after its pictures, so a baby gets a tile only
			// while fewer than ColumnPics items come before it.
			if (column instanceof BirthdayInfo && ((BirthdayInfo) column).getBabys() != null) {
				pics.addAll(((BirthdayInfo) column).getBabys());
			}
			// Stops at ColumnPics tiles. For example, a birthday column with 3 pictures and 2
			// babies shows the 3 pictures and only the first baby.
			for (int i = 0; i < pics.size() && i < ColumnPics; i++) {
				ll_pics.addView(makeTile(pics.get(i), Invoker, Notifyer));
			}
		}

		private View makeTile(final ImageAble pic, final Handler invoker, ImagesNotifyer notifyer) {
			// A zero width with weight 1 splits the row evenly among the tiles: 4 tiles get a
			// quarter each, and 2 tiles get half each.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			// In a column from MWS, a tile with no local drawable (resid -1) becomes a playable
			// MwsItemView. Such a pic must be a PictureInfo, or the cast throws
			// ClassCastException.
			if (column.isFromMWS() && pic.getDrawableResid() == -1) {
				final MwsItemView item = new MwsItemView(context, null);
				item.setData(invoker, notifyer, (PictureInfo) pic);
				// A tap on the picture counts the play, then plays it as the item does.
				item.findViewById(R.id.rl_img).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						HardWare.sendMessage(invoker, MessageConstant.ItemOperateMsg.ClickSubItem, pic);
						item.performClick();
					}
				});
				item.setLayoutParams(params);
				return item;
			}
			MbImageView tile = new MbImageView(context);
			tile.setLayoutParams(params);
			// Lets the tile's height follow the picture's aspect ratio within its share of the
			// row's width.
			tile.setAdjustViewBounds(true);
			// A local drawable resid marks the column logo. Any other picture is loaded through
			// the notifyer, with img_morentupian given as the default drawable.
			if (pic.getDrawableResid() != -1) {
				tile.setImageResource(pic.getDrawableResid());
			} else {
				notifyer.loadShowImage(invoker, pic, tile, R.drawable.img_morentupian);
			}
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openPicture(pic);
				}
			});
			return tile;
		}

		/**
		 * Picks what a tile tap opens from the tile and the column type. For example, the logo of
		 * a video column (type 2) calls showIWantShowSelection with 1, and a picture in a MengStar
		 * column opens ShowDetailActivity with ColumnType StarBaby. A picture in a new-baby or
		 * birthday column, or any item that is not a PictureInfo, falls through to openMore. The
		 * logo branch needs the context to be a BaseActivity.
		 */
		void openPicture(ImageAble pic) {
			int type = column.getType();
			if (pic.getDrawableResid() != -1) {
				// the column logo: show into this activity (picture 1, video 2, voice 3)
				MbConfigure.setSelectedActivityId(context, column.getId());
				((BaseActivity) context).showIWantShowSelection(context, type - 1);
			} else if (pic instanceof PictureInfo && type != ColumnInfo.ColumnType.NewBaby
					&& type != ColumnInfo.ColumnType.BirthDay) {
				Intent intent = new Intent(context, ShowDetailActivity.class);
				// star babies are shown as column 4, as ShowMoreActivity does
				intent.putExtra("ColumnType", type == ColumnInfo.ColumnType.MengStar ? ColumnInfo.ColumnType.StarBaby : type);
				intent.putExtra("PictureId", ((PictureInfo) pic).getMediaId());
				context.startActivity(intent);
			} else {
				openMore();
			}
		}

		/**
		 * Opens the column's full list. A new-baby column goes to NewBabyBornActivity with no
		 * extras. Every other column first becomes the selected activity in MbConfigure, then
		 * opens ShowMoreActivity with its type, title, flags, id and picture type. A match passes
		 * its own picture type; other columns pass their column type in that place.
		 */
		void openMore() {
			// Before the first setInfo no column is bound, so a click then does nothing.
			if (column == null) {
				return;
			}
			Intent intent;
			if (column.getType() == ColumnInfo.ColumnType.NewBaby) {
				intent = new Intent(context, NewBabyBornActivity.class);
			} else {
				// as a banner opening an activity does, the page's activity becomes the one shows join
				MbConfigure.setSelectedActivityId(context, column instanceof MatchInfo ? ((MatchInfo) column).getId() : column.getId());
				intent = new Intent(context, ShowMoreActivity.class);
				intent.putExtra("ColumnType", column.getType());
				intent.putExtra("Title", Validator.isEffective(column.getName()) ? column.getName() : column.getTitle());
				intent.putExtra("CanShow", column.isCanShow());
				intent.putExtra("FromMWS", column.isFromMWS());
				if (column instanceof MatchInfo) {
					intent.putExtra("Id", ((MatchInfo) column).getId());
					intent.putExtra("PictureType", ((MatchInfo) column).getPictureType());
				} else {
					intent.putExtra("Id", column.getId());
					intent.putExtra("PictureType", column.getType());
				}
			}
			context.startActivity(intent);
		}
	}

	/**
	 * A day of touching stories: its picture and time, and a line per story that opens it.
	 */
	static class MTouchGroupHolder extends MbViewHolder {
		Context context;
		TextView tv_time;
		LinearLayout ll_items;

		MTouchGroupHolder(View row, Context context) {
			this.context = context;
			imageview = (MbImageView) row.findViewById(R.id.iv_img);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			ll_items = (LinearLayout) row.findViewById(R.id.ll_items);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// The base class binds the day's picture into imageview from the group itself.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			MTouchGroupInfo group = (MTouchGroupInfo) Info;
			setText(tv_time, group.getTime());
			// Story lines are rebuilt on every bind. A null list leaves the row with only its
			// picture and time.
			ll_items.removeAllViews();
			if (group.getList() == null) {
				return;
			}
			// Each line's listener captures its own story, so a tap starts MTouchDetailActivity
			// for that story with its id, title and source.
			for (final MTouchInfo touch : group.getList()) {
				TextView item = new TextView(context);
				item.setText(touch.getTitle());
				item.setPadding(0, 10, 0, 10);
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, MTouchDetailActivity.class);
						intent.putExtra("Stid", touch.getId());
						intent.putExtra("Title", touch.getTitle());
						intent.putExtra("Provider", touch.getSource());
						context.startActivity(intent);
					}
				});
				ll_items.addView(item);
			}
		}
	}

	/** A gift given to a show: the gift's picture and name, who gave it and when. */
	static class GivingHolder extends MbViewHolder {
		TextView tv_name, tv_who, tv_time;

		GivingHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_gift);
			tv_name = (TextView) row.findViewById(R.id.tv_name);
			tv_who = (TextView) row.findViewById(R.id.tv_who);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			GivingInfo giving = (GivingInfo) Info;
			// The image comes from the gift, not from the giving record. A missing gift or giver
			// leaves that text empty.
			super.setInfo(giving.getGift(), Position, Invoker, Notifyer, showImage);
			setText(tv_name, giving.getGift() == null ? "" : giving.getGift().getName());
			setText(tv_who, giving.getWho() == null ? "" : giving.getWho().getName());
			setText(tv_time, giving.getTime());
		}
	}

	/** A user's round head picture (who liked a show or a diary). */
	static class HeadHolder extends MbViewHolder {
		HeadHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.iv_head);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// Only the avatar is bound, because this row has no text.
			super.setInfo(((UserInfo) Info).getAvatar(), Position, Invoker, Notifyer, showImage);
		}
	}

	/**
	 * A user who liked: head, name, and "add friend" (16711883 with the user) while not a friend
	 * yet.
	 */
	static class LikeUserHolder extends MbViewHolder {
		Button btn_add;
		UserInfo user;

		LikeUserHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.iv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			btn_add = (Button) row.findViewById(R.id.btn_add);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			user = (UserInfo) Info;
			super.setInfo(user.getAvatar(), Position, Invoker, Notifyer, showImage);
			setText(nameview, user.getName());
			// The add button shows only for a user who is not yet a friend and is not the current
			// user. Every other case hides it.
			btn_add.setVisibility(user.getFriendType() == UserInfo.FriendType.NotFriend && !user.isCurUser()
					? View.VISIBLE : View.GONE);
			// The listener is replaced on each bind. It posts ClickRightBtn with the user to
			// Invoker and leaves the request itself to the Handler's owner.
			btn_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ItemOperateMsg.ClickRightBtn, user);
				}
			});
		}
	}

	/** A newborn baby: head, name, age and the parent's words. */
	static class NewBabyHolder extends MbViewHolder {
		TextView tv_age, tv_content;

		NewBabyHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.iv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_age = (TextView) row.findViewById(R.id.tv_age);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			UserInfo baby = (UserInfo) Info;
			super.setInfo(baby.getAvatar(), Position, Invoker, Notifyer, showImage);
			setText(nameview, baby.getName());
			// Falls back to the birthday string when the age is not effective.
			setText(tv_age, Validator.isEffective(baby.getAge()) ? baby.getAge() : baby.getBirthdayStr());
			setText(tv_content, baby.getContent());
		}
	}

	/** One picture of a grid (the editors' pictures, the diary's pictures). */
	static class ImageHolder extends MbViewHolder {
		ImageHolder(View row) {
			imageview = (MbImageView) row.findViewById(R.id.iv_img);
		}
	}

	/**
	 * An activity a show can join: its name and a check that selects it, one at a time
	 * (ShowEditorActivity.notifyActivityList).
	 */
	static class ShowActivityHolder extends MbViewHolder {
		Context context;
		CheckBox cb_sel;
		ShowActivityInfo activity;

		ShowActivityHolder(View row, Context context) {
			this.context = context;
			nameview = (TextView) row.findViewById(R.id.tv_name);
			cb_sel = (CheckBox) row.findViewById(R.id.cb_sel);
			// Acts only on a real change to a bound item. It flips the item's selection and then
			// passes the item to notifyActivityList when ShowEditorActivity hosts the list; with
			// any other host, only the item changes.
			cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (activity != null && activity.isSel() != checked) {
						activity.setSel(checked);
						if (ShowHolders.ShowActivityHolder.this.context instanceof ShowEditorActivity) {
							((ShowEditorActivity) ShowHolders.ShowActivityHolder.this.context).notifyActivityList(activity);
						}
					}
				}
			});
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// Clearing activity before setChecked keeps the listener from treating the bind as a
			// user's change. Without it, the new check state would be written into the previously
			// bound item.
			activity = null;
			ShowActivityInfo info = (ShowActivityInfo) Info;
			setText(nameview, info.getName());
			cb_sel.setChecked(info.isSel());
			// An activity that cannot be shown into keeps its check state, but the user cannot
			// toggle it.
			cb_sel.setEnabled(info.isCanShow());
			activity = info;
		}
	}

	/** A show of a "more" grid: picture, intro and likes; in a match ranking its rank and votes. */
	static class ShowMoreHolder extends MbViewHolder {
		boolean ranking;
		TextView tv_rank, tv_count;

		ShowMoreHolder(View row, boolean ranking) {
			this.ranking = ranking;
			imageview = (MbImageView) row.findViewById(R.id.iv_img);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_rank = (TextView) row.findViewById(R.id.tv_rank);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			PictureInfo pic = (PictureInfo) Info;
			// Shows the intro when it is effective, and the name otherwise.
			setText(nameview, Validator.isEffective(pic.getIntro()) ? pic.getIntro() : pic.getName());
			tv_rank.setVisibility(ranking ? View.VISIBLE : View.GONE);
			// The rank text is set even when it is hidden, since only a ranking row shows it. The
			// count shows votes in a ranking and acclaim elsewhere.
			setText(tv_rank, pic.getRank());
			setText(tv_count, ranking ? pic.getVoteCount() : pic.getAcclaim());
		}
	}

	/** A baby whose birthday it is: head, name and the candles it got. */
	static class BirthdayHolder extends MbViewHolder {
		TextView tv_count;

		BirthdayHolder(View row) {
			imageview = (ImageCircleView) row.findViewById(R.id.iv_head);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			BirthdayMoreInfo baby = (BirthdayMoreInfo) Info;
			super.setInfo(baby.getAvatar(), Position, Invoker, Notifyer, showImage);
			setText(nameview, baby.getName());
			setText(tv_count, baby.getCandle());
		}
	}

	/**
	 * A match the show takes part in: its name and votes; the name asks for the match intro
	 * (16711885), the button votes (16711886).
	 */
	static class VoteHolder extends MbViewHolder {
		TextView tv_count;
		Button btn_vote;
		MatchInfo match;

		VoteHolder(View row) {
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_count = (TextView) row.findViewById(R.id.tv_count);
			btn_vote = (Button) row.findViewById(R.id.btn_vote);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			match = (MatchInfo) Info;
			setText(nameview, match.getName());
			setText(tv_count, match.getCount());
			// Both listeners are set anew on each bind. Each reads the match field at click time,
			// which holds the latest bound match, and posts its own message type to Invoker.
			nameview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ItemOperateMsg.ClickSubItem, match);
				}
			});
			btn_vote.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ItemOperateMsg.ClickSubBtn, match);
				}
			});
		}
	}

	/**
	 * A diary reminder: text, time and repeat, done or not. A tap edits it, a long press offers
	 * done / delete (RemindListActivity reads both as results 16711885 / 16711886).
	 */
	static class RemindHolder extends MbViewHolder {
		Context context;
		TextView tv_content, tv_time, tv_repeat;
		CheckBox cb_done;

		RemindHolder(View row, Context context) {
			this.context = context;
			// The whole row serves as the layout that takes the tap and the long press.
			layout = (ViewGroup) row;
			tv_content = (TextView) row.findViewById(R.id.tv_content);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_repeat = (TextView) row.findViewById(R.id.tv_repeat);
			cb_done = (CheckBox) row.findViewById(R.id.cb_done);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final RemindInfo remind = (RemindInfo) Info;
			setText(tv_content, remind.getContent());
			setText(tv_time, remind.getTime());
			setText(tv_repeat, remind.getRepeatCn(context));
			cb_done.setChecked(remind.isDone());
			// The check box only shows the done state. With clicking turned off, it does not
			// consume touches, so taps reach the row's listener.
			cb_done.setClickable(false);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both gestures post a SearchFinished message with the reminder. The Handler's
					// owner tells a tap (ClickSubItem) from a long press (ClickSubBtn) by that
					// value.
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubItem, 0, remind);
				}
			});
			layout.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.SearchFinished, MessageConstant.ItemOperateMsg.ClickSubBtn, 0, remind);
					// Returning true consumes the long press, so no tap is also reported when the
					// finger lifts.
					return true;
				}
			});
		}
	}

	/**
	 * A diary entry: its time and the baby's age then, the text, the first picture and marks for
	 * voice and video. A tap opens it (DiaryDetailActivity, my entries by their local id), a long
	 * press asks to delete it (16711888).
	 */
	static class DiaryHolder extends MbViewHolder {
		Context context;
		TextView tv_time, tv_age, tv_content, tv_media;

		DiaryHolder(View row, Context context) {
			this.context = context;
			layout = (ViewGroup) row;
			imageview = (MbImageView) row.findViewById(R.id.iv_img);
			frame = (android.widget.FrameLayout) row.findViewById(R.id.fl_img);
			tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_age = (TextView) row.findViewById(R.id.tv_age);
			tv_content = (TextView) row.findViewById(R.id.tv_content);
			tv_media = (TextView) row.findViewById(R.id.tv_media);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			final DiaryInfo diary = (DiaryInfo) Info;
			List<? extends ImageAble> imgs = diary.getImgs();
			// The row's picture is the first image. For example, an entry with 3 images shows the
			// first one; for an entry with none, the diary itself is passed and showImage is
			// false.
			boolean hasImg = imgs != null && imgs.size() > 0;
			super.setInfo(hasImg ? imgs.get(0) : diary, Position, Invoker, Notifyer, showImage && hasImg);
			setText(tv_time, diary.getTime());
			setText(tv_age, diary.getDiaryAge());
			setText(tv_content, diary.getContent());
			// Audio reads as the audio label, a space, its seconds and a double quote mark. For
			// example, 12 seconds gives the label followed by 12". When an entry has both audio
			// and video, the video label replaces the audio one.
			String media = "";
			if (diary.getAudio() != null) {
				media = HardWare.getString(context, R.string.show_audio) + " " + diary.getAudio().getSecond() + "\"";
			}
			if (diary.getVideo() != null) {
				media = HardWare.getString(context, R.string.show_video);
			}
			setText(tv_media, media);
			// Hides the media line for an entry with neither audio nor video.
			tv_media.setVisibility(media.length() > 0 ? View.VISIBLE : View.GONE);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, DiaryDetailActivity.class);
					// a friend's entry has no local id; it is read from the server by its id
					if (Validator.isEffective(diary.getLdaid())) {
						intent.putExtra("Type", DiaryDetailActivity.DiaryDetailType.Mine);
						intent.putExtra("Id", diary.getLdaid());
					} else {
						intent.putExtra("Type", DiaryDetailActivity.DiaryDetailType.Friend);
						intent.putExtra("Id", diary.getId());
					}
					context.startActivity(intent);
				}
			});
			// The long press is consumed, and it posts ClickLongItem with the entry to Invoker.
			layout.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ItemOperateMsg.ClickLongItem, diary);
					return true;
				}
			});
		}
	}

	/** A preset reminder: its icon and text, marked while selected. */
	static class AlertIconHolder extends MbViewHolder {
		AlertIconHolder(View row) {
			layout = (ViewGroup) row;
			imageview = (MbImageView) row.findViewById(R.id.iv_icon);
			nameview = (TextView) row.findViewById(R.id.tv_name);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			DrawableMapInfo info = (DrawableMapInfo) Info;
			setText(nameview, info.getText());
			// ViewGroup.setSelected passes the state down to its children, so the icon and the
			// name can draw their selected look too.
			layout.setSelected(info.isSel());
		}
	}

	/**
	 * A beautify template (picture) or a piece of music, with its price in points and what the
	 * user owns. Template: left "use", right "buy"; music: left "listen", middle "use", right
	 * "buy" (GlorifyListActivity's listeners).
	 */
	static class GlorifyHolder extends MbViewHolder {
		Context context;
		boolean music;
		TextView tv_point;
		Button btn_left, btn_mid, btn_right;

		GlorifyHolder(View row, Context context, boolean music) {
			this.context = context;
			this.music = music;
			imageview = (MbImageView) row.findViewById(R.id.iv_img);
			nameview = (TextView) row.findViewById(R.id.tv_name);
			tv_point = (TextView) row.findViewById(R.id.tv_point);
			btn_left = (Button) row.findViewById(R.id.btn_left);
			btn_mid = (Button) row.findViewById(R.id.btn_mid);
			btn_right = (Button) row.findViewById(R.id.btn_right);
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// Music rows never load an image; template rows load one when showImage allows it.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage && !music);
			final GlorifyInfo glorify = (GlorifyInfo) Info;
			setText(nameview, glorify.getName());
			setText(tv_point, glorify.getPoint());
			// Without own info, the item counts as neither owned nor in use.
			boolean have = glorify.getOwnInfo() != null && glorify.getOwnInfo().isHave();
			boolean used = glorify.getOwnInfo() != null && glorify.getOwnInfo().isUserd();
			// The context must be a GlorifyListActivity, or the cast throws ClassCastException.
			// That screen's template or music listener handles every button on the row.
			GlorifyListActivity screen = (GlorifyListActivity) context;
			final OnItemThreeBtnClickListener listener = music ? screen.getMusicListener() : screen.getTemplateListener();
			// The use button is the left one for templates and the middle one for music. It is
			// enabled only for an owned item that is not in use; for example, an owned template
			// already in use shows a disabled use button and no buy button. A music holder never
			// disables its listen button.
			Button use = music ? btn_mid : btn_left;
			btn_left.setText(music ? R.string.listen : R.string.use);
			btn_mid.setVisibility(music ? View.VISIBLE : View.GONE);
			use.setEnabled(have && !used);
			// The buy button stays visible until the item is owned.
			btn_right.setVisibility(have ? View.GONE : View.VISIBLE);
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// If the screen gives no listener, the button does nothing. Position is
					// captured so the listener learns which row was tapped.
					if (listener != null)
						listener.onLeftBtnClick(v, Position, glorify);
				}
			});
			btn_mid.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onMidBtnClick(v, Position, glorify);
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onRightBtnlCLick(v, Position, glorify);
				}
			});
		}
	}

	/** A parenting tip: its title. */
	static class TipsHolder extends MbViewHolder {
		TipsHolder(View row) {
			nameview = (TextView) row.findViewById(R.id.tv_title);
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			// Only the title is bound. No image is loaded, because the base setInfo is not called.
			setText(nameview, ((TipsInfo) Info).getTitle());
		}
	}
}
