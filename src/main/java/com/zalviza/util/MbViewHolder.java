/*
 * Base holder for one list row: it binds an ImageAble item's picture into the row's image view and
 * switches the row's check box, arrow and edit overlay. A caller first sets flags such as
 * needNotify, hasCheckview and isEdit through the setters, then calls setInfo on each bind.
 * setInfo picks a default drawable and hands off to setInfoNoBg, which does all the work. For a
 * picture that must be loaded, the item is registered with the ImagesNotifyer under its toString
 * key, and LoadBitmap gets an ImageListener that posts ImageChanged with that key to the caller's
 * Handler. HolderType holds the integer codes that name row kinds.
 */
package com.zalviza.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;

/**
 * Subclasses fill in the view fields. Every view field read here is checked for null first, so a
 * row layout may leave any of them out.
 */
public abstract class MbViewHolder {
	/**
	 * Integer codes for row kinds. The numbers do not follow declaration order and have gaps, so
	 * scan the existing values before adding a new one.
	 */
	public static interface HolderType {
		public final static int Column = 0; //分类
		public final static int ShowPitcure = 1;
		public final static int GridTwoColumn = 3;
		public final static int MengGanDong = 4;
		public final static int RightImage = 5;
		public final static int SendGif = 6;
		public final static int Friend = 8; //“关注”、“粉丝”列表内容
		public final static int NewBornMore = 9; //聚合页（更多）
		public final static int CommonImage = 10;
		public final static int HeadImage = 7;
		public final static int BigimageNoZoom = 29; //大图（无放大功能）
		public final static int Bless = 30; //记录本，祝福、祝愿朋友
		public final static int Award = 31; //记录本，获奖
		public final static int QualityReport = 27; //质量报告
		public final static int JoinItem = 33; //活动条目
		
		public final static int BirthDay = 39; //生日
		public final static int MengStarActivity = 40; //梦星活动
		public final static int BirthDayMore = 41; //生日，更多
		public final static int MatchRankMore = 42; //萌宝赛，更多
		public final static int Article = 43; //资迅分类条目
		public final static int Post = 44; //帖子列表条目
		public final static int PostDetail = 45; //帖子详情
		public final static int PostDetailImage = 46; //帖子详情，图片
		public final static int RelpyItem = 47; //回复
		public final static int NewArticle = 48; //资迅精华条目
		public final static int RemindItem = 49; //提醒
		public final static int DiaryItem = 50; //日记
		public final static int DiaryPicture = 51; //日记图片项
		public final static int AlertIcon = 52; //核对身份----小图标
		public final static int TemplateItem = 53;
		public final static int MusicItem = 54;
		public final static int TipsItem = 55; //育儿锦囊列表项
		public final static int NewBaby = 38; //新发布的宝宝
		public final static int DiscoverItem = 57;
		public final static int DiscoverPicItem = 58;
		public final static int ChildToolsItem = 59; //行囊储备
		public final static int AddressItem = 76;	//地址管理
		public final static int ProductItem = 65;	//商品item
		
		public final static int FriendItem = 78; 	//“关注”、“粉丝”列表内容 new
		public final static int MyshowItem = 69;
		public final static int MypostItem = 70; 
		public final static int MyfavItem = 71; 	//我的收藏
		public final static int OrderItem = 72; 	//订单
		public final static int GoodsCommentItem = 75;  //商品评价
		public final static int LogisticsItem = 74; 	//物流公告
		public final static int PointItem = 67;     	//梦想币
		public final static int RegionItem = 68;    	//我的推广
		public final static int OrganizationItem = 61;  //我的团队
		public final static int BankCertItem = 218;//银行卡
		public final static int BillItem = 216;//订单
	
		public final static int Allcomment = 502; 	//全部评价
		public final static int ApplyersItem = 501; //申请者列表项
		public final static int CheckPicItem = 500;
		public final static int MyMessageItem = 209;
		public final static int MyReceiveRedEnvelopItem = 701;   //我的红包
		public final static int ExpressListItem = 217; 
		public final static int CurrentRecordItem = 223; 
		public final static int PastRecordItem = 224; 
		public final static int MyIndianaListItem = 221; 
		public final static int ShareOrderItem = 226; 
		public final static int AddSharePicture = 700;
	    public final static int MyTryOutListItem = 300;
		public final static int TryOutReportItem = 301; 
		public final static int TryOutReportImageItem = 302;
		public final static int RedEnvelopeDetailItem = 400;
		public final static int TryOutTopReportItem =403; //试吃报告列表顶部
		public final static int HeadImageNoClick = 404;
		public final static int EvaluatingRcmdItem=401; //试吃评测 可申请试吃
		public final static int EvaluatingFreeItem=402; //试吃评测 直接申请试吃
		//企业活动
		public final static int PhotoDirectory = 34; //相册列表
		public final static int PhotoAlbum = 35; //相册
		public final static int PictureLongFrame = 36; //活动画报
		public final static int comment = 37; //评论 
		public  final static int AddTrialReportItem = 503; //企业活动 添加试吃报告
		
		public  final static int UndercarriageItem = 220; //我的下架列表
		public  final static int MyPublishItem = 219; //我的发布
		public  final static int VoitItem = 92;		//评论
		public  final static int CategoryItem = 91;
		public  final static int ChatItem = 90;
		public  final static int ChatTestItem = 89;
		public  final static int SuggestItem = 95; //推荐
		
		public  final static int EvaluatingArticleItem = 601; //试吃评测文章
		
		public  final static int SpecialCategoryItem = 93;
		public  final static int MedalItem = 94; //勋章
		public  final static int DiaryEditPicItem = 101; //图片
		public  final static int SearchCategoryItem = 100; //搜索分类
		public  final static int SmartPhotoDirectory = 211; //智能宝盒列表
		public  final static int SmartPhotoAlbum = 212; //智能宝盒电影
		
		public  final static int BuyOrderItem = 214; //专柜购买记录
		public  final static int SellOrderItem = 213; //专柜销售记录
		public  final static int SellHotSaleItem = 215; //专柜热卖商品列表项
		public  final static int ProductClassItem = 210; //品类选择
		
		public  final static int SellIndex = 206; //专柜首页
		public  final static int SellIndexItem = 207; //专柜首页列表项
		public  final static int SellMoreItem = 208; //专柜查看更多
		public  final static int SubCategoryItem = 198; //子品类
		public  final static int PromActsItem = 199; //最新推广
		public  final static int SubOrderFoldGoodsItem = 203; //子品类商品
		public  final static int SubOrderListFold = 202; //员工工作量
		public  final static int MallPromActsItem = 197; //员工推广
		public  final static int RcmdProduct = 201; //院长推荐
		public  final static int MyVouchersItem = 204; //我的优惠券
		public  final static int HotSaleSpreadItem = 205; //热门营销行为以及营销商品
		public  final static int MallMainIndianaGridItem = 225; //夺宝商城首页
		
		//夺宝
		public final static int SecKillItem = 200; //每日抢购
		public final static int ActivityItem = 64;//活动
		public final static int FilterGroupItem = 62;//筛选项目
		public final static int FilterItem = 63;//筛选内容

		public final static int IndianaAllProdsItem = 600;//夺宝所有商品
		public final static int VoteProductItem = 603;

	    
	}
	
	/**
	 * Keeps the handler and key from bind time, so the later callback can report which item's
	 * image changed. With a null key nothing is sent.
	 */
	class ImageListener implements OnImageUpdateListener{
		String key;
		Handler invoker;
		
		ImageListener(Handler Invoker, String mapKey){
			key = mapKey;
			invoker = Invoker;
		}
		@Override
		public void OnImageUpdate() {
			if (key != null){
				// 通知图片已加载
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
		
	}
	
	private static final String TAG = "MbViewHolder";//DO NOT NAME IT 'MbListViewHolder', UNLESS INHERIT from it.
	
	public MbImageView imageview;//需要显示图片的
	protected TextView nameview;//需要显示用户名的
	ViewGroup layout;
	FrameLayout frame;
	/**
	 * true shows the check box and hides the arrow; false does the reverse.
	 */
	boolean hasCheckview = false;
	CheckBox checkBox;
	MbListAdapter adapter;
	MbImageView img_arrow;//向右的箭头
	MbImageView img_edit;//编辑状态时显现出来的遮罩层图片
	boolean isEdit = false;//列表是否处在编辑状态
	/**
	 * When true, setInfoNoBg passes the adapter to putTag along with the image view.
	 */
	boolean needNotify = false;
	
	double CurLat,CurLng;//当前坐标
	
	/**
	 * The adapter is stored even when notify is false, but it is only passed on while needNotify
	 * is true.
	 */
	public void setNeedNotify(boolean notify, MbListAdapter adapter){
		this.needNotify = notify;
		this.adapter = adapter;
	}
	public void sethasCheckView(boolean hasCheckview){
		this.hasCheckview = hasCheckview;
	}
	
	public void setEditState(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	public boolean getEditState(){
		return isEdit;
	}
	public void setCurLocation(double lat, double lng){
		CurLat = lat;
		CurLng = lng;
	}
	
	/**
	 * Chooses the fallback drawable by view kind: an ImageCircleView gets img_morentouxiang, and
	 * any other view, or a null one, gets img_morentupian.
	 */
	public void setInfo(ImageAble Info,int Position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage){
		if(imageview != null && (imageview instanceof ImageCircleView)){
			setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_morentouxiang);
		}else{
			setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_morentupian);
		}
	}
	
	/**
	 * Binds one item. defaultImageId shows when no usable bitmap comes back, and a value of 0 or
	 * below falls back to the transparent drawable. Check box and edit state are applied even when
	 * imageview or Info is null. Any exception inside is caught and ignored, so a bind that throws
	 * can leave the row partly updated.
	 */
	public void setInfoNoBg(ImageAble Info,int Position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, int defaultImageId){
		try {
			Bitmap bmp;
			String key;
			if (imageview != null && Info != null){
				if (showImage){
					// -1 means the item has no fixed drawable and its bitmap must be loaded. Any
					// other value is used directly as a resource id.
					if (Info.getDrawableResid() == -1) {
						bmp = null;
						// Without both a notifier and a handler no load starts and bmp stays null.
						// For example, a null Notifyer with defaultImageId 0 shows the transparent
						// drawable.
						if (Notifyer != null && Invoker != null) {
							// The same string ties the notifier's tag to the ImageChanged message,
							// so items whose toString values are equal share one key.
							key  = Info.toString();
							if(needNotify){
								// putTag runs before LoadBitmap, so the key is already registered
								// by the time the listener can post ImageChanged.
								Notifyer.putTag(key, Info, imageview, adapter);
							}else{
								Notifyer.putTag(key, Info, imageview);
							}
							// A null result shows the default image. The listener carries the key
							// so that a later update can be matched back to this item.
							bmp = Info.LoadBitmap(new ImageListener(Invoker, key));
						}
						if (frame != null) {
							frame.setVisibility(View.VISIBLE);
						}
						// A recycled bitmap cannot be drawn, so it is handled like a missing one
						// and the default shows instead.
						if (bmp != null && (!bmp.isRecycled())) {
							imageview.setImageBitmap(bmp);
						} else {
							if (defaultImageId > 0){
								imageview.setImageResource(defaultImageId);
							} else {
								imageview.setImageResource(R.drawable.transparent);
							}
						}
					}else{
						imageview.setImageResource(Info.getDrawableResid());
					}
				}else{
					// With showImage false the frame is hidden, but the image view keeps whatever
					// it showed before.
					if (frame != null) {
						frame.setVisibility(View.GONE);
					}
				}
			}
			// Both branches set both views, so the result does not depend on state left over from
			// an earlier bind.
			if(hasCheckview){
				if(img_arrow != null){
					img_arrow.setVisibility(View.GONE);
				}
				if(checkBox != null){
					checkBox.setVisibility(View.VISIBLE);
				}
			}else{
				if(img_arrow != null){
					img_arrow.setVisibility(View.VISIBLE);
				}
				if(checkBox != null){
					checkBox.setVisibility(View.GONE);
				}
			}
			if(isEdit){
				if(img_edit != null){
					img_edit.setVisibility(View.VISIBLE);
				}
				// View.setAlpha exists only from API 11 (Honeycomb), so older devices get the
				// overlay without the dimming.
				if(imageview != null && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
					// Dims the picture under the edit overlay. The non-edit branch sets alpha back
					// to 1 so a row bound earlier in edit mode does not stay faded.
					imageview.setAlpha(0.3f);
				}
			}else{
				if(img_edit != null){
					img_edit.setVisibility(View.GONE);
				}
				if(imageview != null && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
					imageview.setAlpha(1f);
				}
			}
		} catch (Exception ex) {
		}
	}
	/**
	 * Public entry point that takes an explicit default image id and delegates to setInfoNoBg.
	 */
	public void setInfo(ImageAble Info,int Position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, int defaultImageId){
		try {
			setInfoNoBg(Info,Position,Invoker,Notifyer,showImage, defaultImageId);
		} catch (Exception ex) {
		}
	}
}
