/*
 * Makes and binds the list rows of several screens, chosen by holder type numbers.
 * createConvertView inflates the layout for a type and createHolder wraps that view in the
 * matching holder; both return null for a type they do not list, and types sharing a layout may
 * still get different holders. Each holder's setInfo usually lets MbViewHolder bind the image
 * first, then fills its own views from the item, cast to the model its type expects. Taps go back
 * either to the list's Handler as messages or to a listener taken from the hosting activity, which
 * must then be that activity's class.
 */
package com.zalviza.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.R;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.book.model.ArticleGroupInfo;
import com.zalviza.book.model.ArticleInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.download.DownloadAlertDialog;
import com.zalviza.found.ChildToolsListActivity;
import com.zalviza.found.OrganizationMapActivity;
import com.zalviza.found.model.FilterGroupInfo;
import com.zalviza.found.model.FilterInfo;
import com.zalviza.found.model.FunctionInfo;
import com.zalviza.found.model.FunctionListInfo;
import com.zalviza.found.model.MallInfo;
import com.zalviza.found.model.MbActivityInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.found.model.SoftwareInfo;
import com.zalviza.found.model.ToolInfo;
import com.zalviza.health.model.RecommendInfo;
import com.zalviza.health.model.ResInfo;
import com.zalviza.health.model.SuggestInfo;
import com.zalviza.know.AcclaimUserListActivity;
import com.zalviza.know.FloorDetailActivity;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.know.model.FloorInfo;
import com.zalviza.know.model.PostContentInfo;
import com.zalviza.know.model.PostInfo;
import com.zalviza.library.photoalbum.SmartPhotoAlbumHolder;
import com.zalviza.library.photoalbum.SmartPhotoDirectoryHolder;
import com.zalviza.listener.OnItemThreeBtnClickListener;
import com.zalviza.listener.OnPostDetailOperateListener;
import com.zalviza.medioalbum.MbMedioDirectoryInfo;
import com.zalviza.show.model.AcclaimInfo;

import java.util.List;

/**
 * The list rows of the know, book, health and found parts and of the photo and media pickers.
 */
public class KnowHolders implements ViewHolderFactory.Part {
	/**
	 * Local names for the shared HolderType numbers, so the switches and fill calls below read by
	 * name.
	 */
	static final int HeadImage = MbViewHolder.HolderType.HeadImage;
	static final int PhotoDirectory = MbViewHolder.HolderType.PhotoDirectory;
	static final int PhotoAlbum = MbViewHolder.HolderType.PhotoAlbum;
	static final int Article = MbViewHolder.HolderType.Article;
	static final int Post = MbViewHolder.HolderType.Post;
	static final int PostDetail = MbViewHolder.HolderType.PostDetail;
	static final int PostDetailImage = MbViewHolder.HolderType.PostDetailImage;
	static final int RelpyItem = MbViewHolder.HolderType.RelpyItem;
	static final int NewArticle = MbViewHolder.HolderType.NewArticle;
	static final int DiscoverItem = MbViewHolder.HolderType.DiscoverItem;
	static final int ChildToolsItem = MbViewHolder.HolderType.ChildToolsItem;
	/** The rows of SoftwareSectionFragment; HolderType names no 60. */
	static final int SoftwareItem = 60;
	static final int OrganizationItem = MbViewHolder.HolderType.OrganizationItem;
	static final int FilterGroupItem = MbViewHolder.HolderType.FilterGroupItem;
	static final int ActivityItem = MbViewHolder.HolderType.ActivityItem;
	static final int SuggestItem = MbViewHolder.HolderType.SuggestItem;
	static final int CategoryItem = MbViewHolder.HolderType.CategoryItem;
	static final int SearchCategoryItem = MbViewHolder.HolderType.SearchCategoryItem;
	static final int SmartPhotoDirectory = MbViewHolder.HolderType.SmartPhotoDirectory;
	static final int SmartPhotoAlbum = MbViewHolder.HolderType.SmartPhotoAlbum;

	/** Message a row sends to its list's handler with the tapped item (article, suggestion). */
	static final int ItemClick = 16711885;
	/** The share row that SuggestSectionFragment appends after the suggestions (id 0xFFFFF). */
	static final int ShareRowId = 1048575;

	@Override
	public View createConvertView(LayoutInflater inflater, int type) {
		switch (type) {
		case Article:
			return inflater.inflate(R.layout.newsreport_item, null);
		case Post:
			return inflater.inflate(R.layout.hottopic_item, null);
		case PostDetail:
			return inflater.inflate(R.layout.post_detail_item, null);
		case PostDetailImage:
			return inflater.inflate(R.layout.imageview_in_framelayout, null);
		case RelpyItem:
			return inflater.inflate(R.layout.reply_item, null);
		case NewArticle:
			return inflater.inflate(R.layout.column_item, null);
		case DiscoverItem:
			return inflater.inflate(R.layout.found_item, null);
		case ChildToolsItem:
			return inflater.inflate(R.layout.text_arrow, null);
		case SoftwareItem:
			return inflater.inflate(R.layout.commonsoftware_item, null);
		case OrganizationItem:
			return inflater.inflate(R.layout.organizaion_item, null);
		case FilterGroupItem:
			return inflater.inflate(R.layout.filter_group_item, null);
		case ActivityItem:
			return inflater.inflate(R.layout.edu_activitiy_item, null);
		case SuggestItem:
			return inflater.inflate(R.layout.suggest_item, null);
		case CategoryItem:
		case SearchCategoryItem:
			return inflater.inflate(R.layout.special_category_item, null);
		case SmartPhotoDirectory:
		case PhotoDirectory:
			return inflater.inflate(R.layout.photodirectory_item, null);
		case SmartPhotoAlbum:
		case PhotoAlbum:
			return inflater.inflate(R.layout.photoalbum_item, null);
		default:
			return null;
		}
	}

	@Override
	public MbViewHolder createHolder(View convertView, int type, boolean showImage, Context context) {
		switch (type) {
		case Article:
			return new ArticleHolder(convertView);
		case Post:
			return new PostHolder(convertView);
		case PostDetail:
			return new PostDetailHolder(convertView, context);
		case PostDetailImage:
			return new PostImageHolder(convertView);
		case RelpyItem:
			return new ReplyHolder(convertView, context);
		case NewArticle:
			return new ArticleGroupHolder(convertView, context);
		case DiscoverItem:
			return new DiscoverHolder(convertView, context);
		case ChildToolsItem:
			return new ToolHolder(convertView);
		case SoftwareItem:
			return new SoftwareHolder(convertView, context);
		case OrganizationItem:
			return new OrganizationHolder(convertView);
		case FilterGroupItem:
			return new FilterGroupHolder(convertView, context);
		case ActivityItem:
			return new ActivityHolder(convertView);
		case SuggestItem:
			return new SuggestHolder(convertView, context);
		case CategoryItem:
		case SearchCategoryItem:
			return new CategoryHolder(convertView);
		case SmartPhotoDirectory:
			return new SmartPhotoDirectoryHolder(convertView, showImage, context);
		case PhotoDirectory:
			return new MedioDirectoryHolder(convertView, showImage, context);
		case SmartPhotoAlbum:
			return new SmartPhotoAlbumHolder(convertView, showImage, context);
		case PhotoAlbum:
			return new MedioAlbumHolder(convertView, showImage, context);
		default:
			return null;
		}
	}

	/** Sets text, or empties the view when the text is not effective. */
	static void text(TextView view, String text) {
		// Clearing the view when the text is not effective keeps a reused row from showing the
		// previous item's text.
		view.setText(Validator.isEffective(text) ? text : "");
	}

	static void visible(View view, boolean visible) {
		// GONE rather than INVISIBLE, so a hidden view takes no space in the row.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fills a linear layout with one row per item, made and bound through an MbListAdapter of the
	 * given holder type (the nested lists of a row are short and never scroll by themselves).
	 */
	static void fill(LinearLayout layout, List<?> items, int type, Handler invoker, ImagesNotifyer notifyer,
			Context context) {
		// Cleared first so a reused row does not keep the previous item's children; null items
		// leave the layout empty.
		layout.removeAllViews();
		if (items == null) {
			return;
		}
		// This adapter only builds views: each getView call below passes a null convertView, so
		// every child is a fresh view.
		MbListAdapter adapter = new MbListAdapter(LayoutInflater.from(context), invoker, notifyer, type, true,
				context);
		adapter.setData(items);
		// Children are added in adapter order, so child i is built from position i;
		// ArticleGroupHolder relies on this to match each child with its article.
		for (int i = 0; i < adapter.getCount(); i++) {
			layout.addView(adapter.getView(i, null, layout));
		}
	}

	/** 43: a book article: picture, title and read count; BookListActivity handles the tap. */
	static class ArticleHolder extends MbViewHolder {
		TextView tvCount;

		ArticleHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			nameview = (TextView) convertView.findViewById(R.id.tv_title);
			tvCount = (TextView) convertView.findViewById(R.id.tv_count);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			ArticleInfo article = (ArticleInfo) info;
			text(nameview, article.getTitle());
			text(tvCount, article.getCount());
		}
	}

	/** 44: a know post: author avatar and name, title, time, views and replies. */
	static class PostHolder extends MbViewHolder {
		TextView tvTitle, tvTime, tvViewCount, tvReplyCount, tvFlag, tvReplylz;
		View ivHasImg;

		PostHolder(View convertView) {
			// The avatar is an ImageCircleView, so the image the parent binds is drawn round.
			imageview = (ImageCircleView) convertView.findViewById(R.id.iv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			tvViewCount = (TextView) convertView.findViewById(R.id.tv_viewcount);
			tvReplyCount = (TextView) convertView.findViewById(R.id.tv_replycount);
			tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
			tvReplylz = (TextView) convertView.findViewById(R.id.tv_replylz);
			ivHasImg = convertView.findViewById(R.id.iv_hasimg);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			PostInfo post = (PostInfo) info;
			UserInfo user = post.getUser();
			// A post without a user shows an empty name.
			text(nameview, user == null ? null : user.getName());
			text(tvTitle, post.getTitle());
			text(tvTime, post.getTime());
			text(tvViewCount, post.getViewCount());
			text(tvReplyCount, post.getReplyCount());
			text(tvFlag, post.getFlag());
			// Flag and reply tag are hidden when not effective, so a reused row does not keep an
			// earlier post's marks or their space.
			visible(tvFlag, Validator.isEffective(post.getFlag()));
			text(tvReplylz, post.getReplylz());
			visible(tvReplylz, Validator.isEffective(post.getReplylz()));
			visible(ivHasImg, post.isHasImg());
		}
	}

	/**
	 * 45: a floor of PostDetailActivity. Position 0 is the post itself (title, likers that open
	 * AcclaimUserListActivity 1057, delete for its author); the others are replies (like, reply,
	 * accept as satisfying for the post's author, delete). The buttons go to the activity's
	 * OnPostDetailOperateListener.
	 */
	static class PostDetailHolder extends MbViewHolder {
		Context context;
		TextView tvLevel, tvFloor, tvCity, tvTime, tvTitle, tvContent, tvSatisfy, tvHot, tvAttent, tvReply,
				tvSetSatisfy, tvDelete, tvLikeCount;
		MbAudioPlayer apPlayer;
		LinearLayout llPics, llLike, llLikers;

		PostDetailHolder(View convertView, Context context) {
			this.context = context;
			imageview = (ImageCircleView) convertView.findViewById(R.id.iv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvLevel = (TextView) convertView.findViewById(R.id.tv_level);
			tvFloor = (TextView) convertView.findViewById(R.id.tv_floor);
			tvCity = (TextView) convertView.findViewById(R.id.tv_city);
			tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			apPlayer = (MbAudioPlayer) convertView.findViewById(R.id.ap_player);
			llPics = (LinearLayout) convertView.findViewById(R.id.ll_pics);
			tvSatisfy = (TextView) convertView.findViewById(R.id.tv_satisfy);
			tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			tvAttent = (TextView) convertView.findViewById(R.id.tv_attent);
			tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			tvSetSatisfy = (TextView) convertView.findViewById(R.id.tv_setsatisfy);
			tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			llLike = (LinearLayout) convertView.findViewById(R.id.ll_like);
			tvLikeCount = (TextView) convertView.findViewById(R.id.tv_good);
			llLikers = (LinearLayout) convertView.findViewById(R.id.ll_zanlist);
		}

		@Override
		public void setInfo(ImageAble info, final int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			final FloorInfo floor = (FloorInfo) info;
			// Only position 0 is treated as the post and all later positions as replies, so the
			// list must put the post first.
			final boolean isPost = position == 0;
			// The context must be a PostDetailActivity for this cast; its listener may be null,
			// and every button below then does nothing.
			final OnPostDetailOperateListener listener = ((PostDetailActivity) context).getPostOperaterListener();
			UserInfo user = floor.getUser();
			PostContentInfo content = floor.getPostContent();
			if (content == null) {
				// An empty PostContentInfo is used when the floor has none, so the getters below
				// need no null checks.
				content = new PostContentInfo();
			}
			text(nameview, user == null ? null : user.getName());
			// A user with an effective level shows it after "Lv", e.g. 3 gives "Lv3"; no user or
			// no level empties the view.
			text(tvLevel, user == null || !Validator.isEffective(user.getLevel()) ? null : "Lv" + user.getLevel());
			text(tvCity, user == null ? null : user.getCityName());
			// The post shows the R.string.lz text in the floor slot, a reply shows its own layer.
			text(tvFloor, isPost ? HardWare.getString(context, R.string.lz) : content.getLayer());
			text(tvTime, content.getTime());
			text(tvTitle, content.getTitle());
			// The title is shown only on the post, and only when it is effective.
			visible(tvTitle, isPost && Validator.isEffective(content.getTitle()));
			text(tvContent, content.getContent());
			visible(tvContent, Validator.isEffective(content.getContent()));
			if (content.getAudio() != null) {
				apPlayer.setAudioInfo(content.getAudio());
				if (Validator.isEffective(content.getSecond())) {
					// The duration tip is the seconds followed by "S", e.g. 12 gives "12S".
					apPlayer.restTimerTips(content.getSecond() + "S");
				}
				apPlayer.setVisibility(View.VISIBLE);
			} else {
				apPlayer.setVisibility(View.GONE);
			}
			// Each picture becomes a PostDetailImage row built through fill, and the picture strip
			// is hidden when there are none.
			fill(llPics, content.getImgs(), PostDetailImage, invoker, notifyer, context);
			visible(llPics, content.getImgs() != null && content.getImgs().size() > 0);
			// The satisfied mark is never shown on the post, only on a reply whose content says
			// so.
			visible(tvSatisfy, !isPost && content.isSatisfy());
			visible(tvHot, content.isHot());

			if (isPost) {
				AcclaimInfo acclaim = floor.getAcclaimInfo();
				// With no acclaim info the post's like count shows 0 and the like button is not
				// selected.
				int count = acclaim == null ? 0 : acclaim.getCount();
				tvAttent.setText("" + count);
				tvAttent.setSelected(acclaim != null && acclaim.isIsacclaim());
				visible(llLike, acclaim != null && acclaim.getAcclaimList() != null
						&& acclaim.getAcclaimList().size() > 0);
				if (acclaim != null) {
					// The likers label is the R.string.zan text followed by the count, e.g. a
					// count of 4 appends "4".
					tvLikeCount.setText(HardWare.getString(context, R.string.zan) + count);
					// Liker avatars are built as HeadImage rows; with no acclaim info they are not
					// rebuilt, but llLike was hidden above in that case.
					fill(llLikers, acclaim.getAcclaimList(), HeadImage, invoker, notifyer, context);
				}
				// the likers of the post, all of them
				final String zpid = content.getId();
				llLike.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AcclaimUserListActivity.class);
						intent.putExtra("DataType", 1057);
						intent.putExtra("Id", zpid);
						context.startActivity(intent);
					}
				});
				// The post has neither a reply count nor an accept button.
				tvReply.setVisibility(View.GONE);
				tvSetSatisfy.setVisibility(View.GONE);
			} else {
				// A reply's like count falls back to "0" when not effective, and its selected
				// state comes from the floor.
				tvAttent.setText(Validator.isEffective(content.getAcclaimcount()) ? content.getAcclaimcount() : "0");
				tvAttent.setSelected(floor.isAcclaim());
				llLike.setVisibility(View.GONE);
				// The reply count falls back to "0" the same way.
				tvReply.setText(Validator.isEffective(floor.getxCount()) ? floor.getxCount() : "0");
				tvReply.setVisibility(View.VISIBLE);
				// The post's author may accept one reply of someone else while none is accepted.
				visible(tvSetSatisfy, floor.isPower() && !content.isPower() && !floor.isIssatisfyed());
			}
			// Delete is shown by content.isPower() for the post and replies alike.
			visible(tvDelete, content.isPower());

			// Listeners are set again on every bind so a reused row acts on its new floor and
			// position.
			tvAttent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					if (isPost) {
						listener.onAcclaimPost(floor);
					} else if (!floor.isAcclaim()) {
						listener.onAcclaimFloor(position, floor);
					}
				}
			});
			// Set for every floor, but the reply view is GONE on the post, so only replies can be
			// tapped.
			tvReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onReplyFloor(position, floor);
					}
				}
			});
			tvSetSatisfy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSetSatisfy(position, floor);
					}
				}
			});
			tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					if (isPost) {
						listener.onDeletePost(floor);
					} else {
						listener.onDeleteFloor(position, floor);
					}
				}
			});
		}
	}

	/** 46: one picture of a post or reply. */
	static class PostImageHolder extends MbViewHolder {
		PostImageHolder(View convertView) {
			// Binds only the picture, through MbViewHolder's own setInfo, which this holder does
			// not override.
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
		}
	}

	/**
	 * 47: a reply under a floor in FloorDetailActivity: avatar (opens the user), name, time and
	 * text, and a reply button that addresses the writer.
	 */
	static class ReplyHolder extends MbViewHolder {
		Context context;
		TextView tvTime, tvContent, tvReply;

		ReplyHolder(View convertView, Context context) {
			this.context = context;
			imageview = (ImageCircleView) convertView.findViewById(R.id.iv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
		}

		@Override
		public void setInfo(ImageAble info, final int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			final FloorInfo floor = (FloorInfo) info;
			PostContentInfo content = floor.getPostContent();
			// A missing user or content leaves the matching fields empty.
			text(nameview, floor.getUser() == null ? null : floor.getUser().getName());
			text(tvTime, content == null ? null : content.getTime());
			text(tvContent, content == null ? null : content.getContent());
			// The context must be a FloorDetailActivity; the avatar calls the listener's left
			// button and the reply view its middle one.
			final OnItemThreeBtnClickListener listener = ((FloorDetailActivity) context).getItemBtnClickLiserner();
			// Set on every bind so the tap reports the current position and floor.
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onLeftBtnClick(v, position, floor);
					}
				}
			});
			tvReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMidBtnClick(v, position, floor);
					}
				}
			});
		}
	}

	/**
	 * 48: the book articles of one day; a tapped article goes to the list's handler as ItemClick.
	 */
	static class ArticleGroupHolder extends MbViewHolder {
		Context context;
		TextView tvTime;
		LinearLayout llArticles;

		ArticleGroupHolder(View convertView, Context context) {
			this.context = context;
			tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			llArticles = (LinearLayout) convertView.findViewById(R.id.ll_articles);
		}

		@Override
		public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			ArticleGroupInfo group = (ArticleGroupInfo) info;
			text(tvTime, group.getTime());
			final List<ArticleInfo> articles = group.getArticleList();
			// Each article is built as an Article row through fill, so it looks like a single
			// ArticleHolder row.
			fill(llArticles, articles, Article, invoker, notifyer, context);
			// Reads articles.get(i) for child i, which holds because fill adds one child per
			// article in order; a null list gives no children and the loop does not run.
			for (int i = 0; i < llArticles.getChildCount(); i++) {
				final ArticleInfo article = articles.get(i);
				// This click replaces any tap handling of the nested row and sends the article
				// itself to the outer list's handler.
				llArticles.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(invoker, ItemClick, article);
					}
				});
			}
		}
	}

	/**
	 * 57: a row of the found tab: a mall (logo, name, introduction; opens its web page) or a
	 * group of functions. A function opens what MakeAdvActionIntent makes of its go and goid, its
	 * web address, or one of the found screens that have no banner target: go 5 child tools, 6
	 * recommended apps, 7 organizations near me.
	 */
	static class DiscoverHolder extends MbViewHolder {
		static final int GoChildTools = 5;
		static final int GoSoftware = 6;
		static final int GoNearby = 7;

		Context context;
		View llMall;
		TextView tvIntro;
		LinearLayout llFunctions;

		DiscoverHolder(View convertView, Context context) {
			this.context = context;
			llMall = convertView.findViewById(R.id.ll_mall);
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			llFunctions = (LinearLayout) convertView.findViewById(R.id.ll_functions);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			// Only a mall calls super, so only a mall binds the row's image; a function list
			// leaves the icons to each FunctionCell.
			if (info instanceof MallInfo) {
				super.setInfo(info, position, invoker, notifyer, showImage);
				final MallInfo mall = (MallInfo) info;
				llMall.setVisibility(View.VISIBLE);
				llFunctions.setVisibility(View.GONE);
				text(nameview, mall.getName());
				text(tvIntro, mall.getIntro());
				llMall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Validator.isEffective(mall.getUrl())) {
							HardWare.startMbWebViewWithShare(mall.getUrl(), mall.getName(), "", context);
						}
					}
				});
				// Returns so the function part below is not run for a mall row.
				return;
			}
			// Function rows hide the mall part and clear the old cells, so a reused row does not
			// keep the previous functions.
			llMall.setVisibility(View.GONE);
			llFunctions.setVisibility(View.VISIBLE);
			llFunctions.removeAllViews();
			List<FunctionInfo> functions = ((FunctionListInfo) info).getFunctionList();
			if (functions == null) {
				return;
			}
			for (final FunctionInfo function : functions) {
				// Inflated with llFunctions as parent so the layout params resolve, but not
				// attached; it is added at the end of the loop.
				View cell = LayoutInflater.from(context).inflate(R.layout.headimagetextview, llFunctions, false);
				FunctionCell holder = new FunctionCell(cell);
				holder.setInfo(function, 0, invoker, notifyer, showImage);
				// Zero width with weight 1 splits the row evenly, e.g. 4 functions each take a
				// quarter of the width.
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						open(function);
					}
				});
				llFunctions.addView(cell);
			}
		}

		/**
		 * Go 5, 6 and 7 open local screens; any other go is passed with goid and name to
		 * MakeAdvActionIntent.
		 */
		void open(FunctionInfo function) {
			Intent intent = null;
			switch (function.getGo()) {
			case GoChildTools:
				intent = new Intent(context, ChildToolsListActivity.class);
				break;
			case GoSoftware:
				intent = new Intent(context, CommonFragmentActivity.class);
				intent.putExtra("ColumnType", 15);
				intent.putExtra("Title", function.getName());
				break;
			case GoNearby:
				intent = new Intent(context, OrganizationMapActivity.class);
				intent.putExtra("map_title", function.getName());
				break;
			default:
				intent = BaseActivity.MakeAdvActionIntent(context, function.getGo(), function.getGoid(), null,
						function.getName());
				break;
			}
			// When no intent comes back, an effective web address is opened in the web view;
			// otherwise the tap does nothing.
			if (intent != null) {
				context.startActivity(intent);
			} else if (Validator.isEffective(function.getUrl())) {
				HardWare.startMbWebViewWithShare(function.getUrl(), function.getName(), "", context);
			}
		}
	}

	/** One function of a found row: icon and name. */
	static class FunctionCell extends MbViewHolder {
		FunctionCell(View cell) {
			imageview = (MbImageView) cell.findViewById(R.id.iv_head);
			nameview = (TextView) cell.findViewById(R.id.tv_name);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			text(nameview, ((FunctionInfo) info).getName());
		}
	}

	/** 59: a child tool's name; ChildToolsListActivity handles the tap. */
	static class ToolHolder extends MbViewHolder {
		ToolHolder(View convertView) {
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			img_arrow = (MbImageView) convertView.findViewById(R.id.img_arrow);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			text(nameview, ((ToolInfo) info).getName());
		}
	}

	/**
	 * 60: a recommended app: icon, name, introduction and a download button, which asks
	 * DownloadAlertDialog to fetch the app and tells the list (16711685, arg1 111) to count it.
	 */
	static class SoftwareHolder extends MbViewHolder {
		Context context;
		TextView tvIntro;
		View btnDownload;

		SoftwareHolder(View convertView, Context context) {
			this.context = context;
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			btnDownload = convertView.findViewById(R.id.btn_download);
		}

		@Override
		public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			final SoftwareInfo software = (SoftwareInfo) info;
			text(nameview, software.getName());
			text(tvIntro, software.getIntro());
			// The download button is shown only when the app has an effective download address.
			visible(btnDownload, Validator.isEffective(software.getDownurl()));
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog gets name, download address, introduction and id in that order;
					// the message below is sent on each tap as well.
					new DownloadAlertDialog(context).setContent(software.getName(), software.getDownurl(),
							software.getIntro(), software.getId()).show();
					// The SoftwareInfo rides as the message's object so the list knows which app
					// was tapped.
					HardWare.sendMessage(invoker, MessageConstant.NotifyDataSetChanged, 111, 0, software);
				}
			});
		}
	}

	/** 61: an organization: picture, name, address, distance, tags and ages. */
	static class OrganizationHolder extends MbViewHolder {
		TextView tvAddress, tvDistance, tvTags;

		OrganizationHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			tvTags = (TextView) convertView.findViewById(R.id.tv_tags);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			OrganizationInfo org = (OrganizationInfo) info;
			text(nameview, org.getName());
			// Address and distance come from the nested address object; if that is null both are
			// emptied.
			text(tvAddress, org.getAddress() == null ? null : org.getAddress().getAddress());
			text(tvDistance, org.getAddress() == null ? null : org.getAddress().getDistanceCN());
			// Tags and suitable ages are joined by two spaces, e.g. "Art" and "3-6" give "Art
			// 3-6".
			String tags = Validator.isEffective(org.getTags()) ? org.getTags() : "";
			if (Validator.isEffective(org.getFitage())) {
				// Ages alone get no leading spaces because the separator is added only after
				// existing tags.
				tags += (tags.length() > 0 ? "  " : "") + org.getFitage();
			}
			text(tvTags, tags);
		}
	}

	/**
	 * 62: a filter group of FilterDialog: its name and its options, one of which may be chosen;
	 * each choice is reported to the dialog (16711683, arg1 FilterDialogMessage.Selected).
	 */
	static class FilterGroupHolder extends MbViewHolder {
		Context context;
		TextView tvAttribute;
		LinearLayout llOptions;

		FilterGroupHolder(View convertView, Context context) {
			this.context = context;
			tvAttribute = (TextView) convertView.findViewById(R.id.tv_attribute);
			llOptions = (LinearLayout) convertView.findViewById(R.id.ll_options);
		}

		@Override
		public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			FilterGroupInfo group = (FilterGroupInfo) info;
			text(tvAttribute, group.getAttribute());
			// Old options are cleared so a reused row does not keep the previous group's choices.
			llOptions.removeAllViews();
			final List<FilterInfo> options = group.getFilterList();
			if (options == null) {
				return;
			}
			for (final FilterInfo option : options) {
				TextView tv = new TextView(context);
				tv.setText(option.getName());
				tv.setGravity(android.view.Gravity.CENTER);
				// 6 dp is turned into pixels for the current screen and used on all four sides.
				int pad = HardWare.dip2px(context, 6);
				tv.setPadding(pad, pad, pad, pad);
				tv.setBackgroundResource(R.drawable.bg_frame_r8_c6);
				// The selected state comes from the model, so a rebound row shows the saved
				// choice.
				tv.setSelected(option.isSel());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the chosen option clears it; tapping another clears all then
						// chooses it, so a group has at most one choice.
						boolean choose = !option.isSel();
						// Clears model and views by index, relying on child i being option i as
						// they are added in this loop.
						for (int i = 0; i < options.size(); i++) {
							options.get(i).setSel(false);
							llOptions.getChildAt(i).setSelected(false);
						}
						option.setSel(choose);
						v.setSelected(choose);
						// Sent also when the tap cleared the choice; the option's isSel tells the
						// dialog which one happened.
						HardWare.sendMessage(invoker, MessageConstant.SearchFinished, 1, 0, option);
					}
				});
				llOptions.addView(tv);
			}
		}
	}

	/** 64: an organization's activity: name and how many joined. */
	static class ActivityHolder extends MbViewHolder {
		TextView tvCount;

		ActivityHolder(View convertView) {
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvCount = (TextView) convertView.findViewById(R.id.tv_count);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			MbActivityInfo activity = (MbActivityInfo) info;
			text(nameview, activity.getName());
			// Concatenating with an empty string turns the count into text whatever its type.
			tvCount.setText("" + activity.getCount());
		}
	}

	/**
	 * 95: a health suggestion of the day: title, what to do and why; its detail button sends the
	 * suggestion to the list (ItemClick). The last row (id 0xFFFFF) is the share button
	 * (16711886).
	 */
	static class SuggestHolder extends MbViewHolder {
		Context context;
		View llSuggest;
		TextView tvTitle, tvContent, tvWhy, tvDetail, btnShare;

		SuggestHolder(View convertView, Context context) {
			this.context = context;
			llSuggest = convertView.findViewById(R.id.ll_suggest);
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			tvWhy = (TextView) convertView.findViewById(R.id.tv_why);
			tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			btnShare = (TextView) convertView.findViewById(R.id.btn_share);
		}

		@Override
		public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			final SuggestInfo suggest = (SuggestInfo) info;
			// The share row is known by its id alone; it hides the suggestion part and skips
			// super, so no image is bound for it.
			if (suggest.getId() == ShareRowId) {
				llSuggest.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				btnShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(invoker, MessageConstant.ItemOperateMsg.ClickSubBtn, suggest);
					}
				});
				return;
			}
			// The picture is bound from the suggestion's background image, not the suggestion
			// itself.
			super.setInfo(suggest.getBgImg(), position, invoker, notifyer, showImage);
			llSuggest.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.GONE);
			text(tvTitle, suggest.getTitle());
			// One line per recommendation, then one line for the content list, e.g. recommendation
			// "A" with x and y, then content z, gives "A: x、y" and "z" on the next line.
			StringBuilder content = new StringBuilder();
			if (suggest.getRecommentList() != null) {
				for (RecommendInfo recommend : suggest.getRecommentList()) {
					content.append(content.length() > 0 ? "\n" : "").append(names(recommend.getTitle(),
							recommend.getResList()));
				}
			}
			if (suggest.getContentList() != null) {
				content.append(content.length() > 0 ? "\n" : "").append(names(null, suggest.getContentList()));
			}
			text(tvContent, content.toString());
			// The reasons are only names joined with "、", with no title.
			text(tvWhy, names(null, suggest.getWhyList()));
			tvDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(invoker, ItemClick, suggest);
				}
			});
		}

		/**
		 * Starts with "title: " when the title is effective, then joins the names with "、"; a null
		 * list gives only that start, and a null title and list give an empty string.
		 */
		static String names(String title, List<ResInfo> list) {
			StringBuilder sb = new StringBuilder(Validator.isEffective(title) ? title + ": " : "");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					sb.append(i > 0 ? "、" : "").append(list.get(i).getName());
				}
			}
			return sb.toString();
		}
	}

	/** 91, 100: a section of the book tab's and of SearchActivity's grids: picture and name. */
	static class CategoryHolder extends MbViewHolder {
		CategoryHolder(View convertView) {
			imageview = (MbImageView) convertView.findViewById(R.id.iv_img);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage) {
			super.setInfo(info, position, invoker, notifyer, showImage);
			text(nameview, ((CategoryInfo) info).getName());
		}
	}

	/** 34: a folder of MbMedioDirectoryActivity: first picture, name and how many files. */
	static class MedioDirectoryHolder extends SmartPhotoDirectoryHolder {
		TextView tvSize;

		MedioDirectoryHolder(View convertView, boolean isShowImage, Context context) {
			super(convertView, isShowImage, context);
			tvSize = (TextView) convertView.findViewById(R.id.tv_size);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage, int defaultImageId) {
			super.setInfo(info, position, invoker, notifyer, showImage, defaultImageId);
			MbMedioDirectoryInfo dir = (MbMedioDirectoryInfo) info;
			// Set after super.setInfo, so this file name replaces any name the parent set.
			text(nameview, dir.getFileName());
			// The file count is shown in brackets, e.g. 12 gives "(12)".
			tvSize.setText("(" + dir.getFileSize() + ")");
		}
	}

	/** 35: a file of MbMedioAlbumActivity with its chosen mark. */
	static class MedioAlbumHolder extends SmartPhotoAlbumHolder {
		MbImageView imgMark;

		MedioAlbumHolder(View convertView, boolean isShowImage, Context context) {
			super(convertView, isShowImage, context);
			imgMark = (MbImageView) convertView.findViewById(R.id.img_mark);
		}

		@Override
		public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer,
				boolean showImage, int defaultImageId) {
			super.setInfo(info, position, invoker, notifyer, showImage, defaultImageId);
			// isImageChanged picks the mark: true shows the chosen icon, false the plain one; a
			// null item leaves the mark unchanged.
			if (info != null) {
				imgMark.setImageResource(info.isImageChanged() ? R.drawable.icon_dianxuan_sel
						: R.drawable.icon_dianxuan);
			}
		}
	}
}
