/*
 * Runs one data request on a background task, picked by a numeric data type, and reports the
 * outcome to a UI handler. The constructor only stores the context, the handler, the type and the
 * argument map. requireOperate sends SHOW_DIALOG and then switches on the type. Some branches hand
 * the argument map to a sheet agent that DataProvider looks up by MapKey. Others call RemoteServer
 * or the local database helpers and parse the JSON or rows into a model object. It then posts
 * SearchFinished with the collected results, followed by CLOSE_DIALOG, and drops the handler, so
 * each instance serves a single run.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.city.RegionInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.KeyWordInfo;
import com.zalviza.datacenter.db.ChatDataHelper;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.datacenter.db.DiaryDataHelper;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.DiarySheetInfo;
import com.zalviza.diary.model.GlorifyInfo;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.evaluating.model.ApplyAddressInfo;
import com.zalviza.evaluating.model.EvaluatingArticleDetailInfo;
import com.zalviza.evaluating.model.TryOutCommitSuccessInfo;
import com.zalviza.evaluating.model.TryOutDetailInfo;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.AddressSheetInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.found.model.OrganizationSheetInfo;
import com.zalviza.found.model.SoftwareSheetInfo;
import com.zalviza.found.model.ToolSheetInfo;
import com.zalviza.indiana.model.IndianaDetailInfo;
import com.zalviza.know.model.InputBarInfo;
import com.zalviza.mall.model.AfterSaleInfo;
import com.zalviza.mall.model.AfterSaleSheetInfo;
import com.zalviza.mall.model.BrandSheetInfo;
import com.zalviza.mall.model.InvoiceInfo;
import com.zalviza.mall.model.MallMainInfo;
import com.zalviza.mall.model.OrderInventorySheetInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.mall.model.ProductDetaiInfo;
import com.zalviza.mall.model.PromCategoryInfo;
import com.zalviza.mall.model.ShoppingCart;
import com.zalviza.mall.model.ShoppingOrder;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.mall.model.WaiterInfo;
import com.zalviza.nettest.NetworkTrafficStatsian;
import com.zalviza.redenvelopegreeting.info.ChangeRedEnvelopeInfo;
import com.zalviza.redenvelopegreeting.info.IndentifyCodeInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.redenvelopegreeting.info.RedenvGreetIndexInfo;
import com.zalviza.sell.model.ExpressListInfo;
import com.zalviza.sell.model.HotSaleDetaiInfo;
import com.zalviza.sell.model.SellCategoryInfo;
import com.zalviza.sell.model.SellDetaiInfo;
import com.zalviza.sell.model.SellOrder;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.show.model.AwardResultInfo;
import com.zalviza.show.model.BabyMediaInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.GiftInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.show.model.StarBabyDetailInfo;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.user.model.BindInfo;
import com.zalviza.user.model.PayMethodSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;
import com.zalviza.xiaomipush.PushTagInfo;
import com.zalviza.xiaomipush.XiaomiPushTagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object per request: it holds the request's context, handler, type and arguments, and
 * requireOperate consumes them once; after a run the handler reference is null and the argument
 * map has been cleared by whichever case ran.
 */
public class DataRequireOperate implements DataRequire {
	private static final String TAG = "DataRequireOperate";
	
	/**
	 * Payload of the SearchFinished message. When mapArgs is non-null, element 0 is MapKey (null
	 * if the map has no such entry), and the case appends its own result after it. Agent-based
	 * cases append MapKey a second time, so a request keyed "abc" ends with ["abc", "abc"] and the
	 * receiver reads the data from the agent stored under that key. With a null mapArgs the list
	 * stays empty.
	 */
	List<Object> results = new ArrayList<Object>();
	boolean hasResult = false;
	/**
	 * Never changed in the shown code, so both finishing messages carry 0 as their second
	 * argument.
	 */
	int msgArg2 = 0;
	Object[] args;
	
	Context mcontext;
	/**
	 * Target of SHOW_DIALOG, SearchFinished and CLOSE_DIALOG for this request; nulled at the end
	 * of requireOperate on both the normal and the exception path.
	 */
	Handler mhandler;
	/**
	 * Chooses the switch branch and travels as the first argument of every message sent to
	 * mhandler; several RemoteServer calls also receive it to pick a variant of a shared
	 * operation.
	 */
	int datatype;
	/**
	 * Request arguments looked up by string keys such as "Id", "Phone" or "ColumnType". The
	 * handled cases read it and then clear it, and when it is null every case body is skipped, so
	 * the caller still gets the dialog and finish messages with an empty result list.
	 */
	MbMapCache mapArgs;
 
	/**
	 * Only stores its arguments; nothing is fetched until requireOperate is called from the task.
	 */
	public DataRequireOperate(Context context, Handler handler, int dataType, MbMapCache Args){
		mcontext = context;
		mhandler = handler;
		datatype = dataType;
		mapArgs = Args;
		
	}
	
	/**
	 * Does the whole request on the calling AsyncTask's thread. Order: record MapKey, start debug
	 * traffic counting, send SHOW_DIALOG, run one case, then, unless the task was cancelled, send
	 * SearchFinished with results followed by CLOSE_DIALOG. Any exception thrown inside, such as a
	 * ClassCastException or NullPointerException from a missing or mistyped argument, ends up in
	 * the catch block, which still sends the finishing messages with whatever results were
	 * gathered so far.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void requireOperate(AsyncTask<Object, Object, Object> requireTask) {
		try {
			// MapKey is read before any case runs because the agent cases use it as the lookup key
			// and most cases later clear the map it came from.
			String MapKey = null;
			if(this.mapArgs!=null){
				// The cast means a non-String value under "MapKey" throws ClassCastException
				// straight into the catch block, before SHOW_DIALOG is sent.
				MapKey = (String)this.mapArgs.get("MapKey");
				this.results.add(MapKey);
			}
			String TAG = null;
			// Traffic is counted only in debug builds on API level FROYO or later; the tag is
			// derived from datatype, so each request type is measured under its own tag until
			// TrafficStop below.
			if (MbConstant.DEBUG) {// 统计下载流量
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					TAG = NetworkTrafficStatsian.getTagByDataType(datatype);
					NetworkTrafficStatsian.registerTrafficStatic(TAG);
					NetworkTrafficStatsian.TrafficStart(TAG);// 记录流量统计开始
				}
			}
			// Sent before any network or database work so the UI can show progress; it is paired
			// with the CLOSE_DIALOG sent at the end, which is skipped only when the task has been
			// cancelled.
			HardWare.sendMessage(mhandler, MessageConstant.SHOW_DIALOG, datatype, 0);

			// Shared provider that hands out the sheet agents by MapKey; the agent keeps the
			// fetched data, so the receiver can look it up again with the same key.
			DataProvider dataprovider = DataProvider.getInstance(mcontext);
			switch (datatype) {
			case 7:
				// Version check: the VersionInfo returned by the provider is appended directly
				// after MapKey.
				if(mapArgs!=null){
					VersionInfo versioninfo = dataprovider.updateVersionInfo();
					results.add(versioninfo);
					mapArgs.clear();
				}
				break;
			case 139:
			case 1035:
			case 1045:
			case 1083:
			case 1093:
			case 1105:
			case 1178:
			case 1185:
			case 1290:
			case 1415:
			case 1500:
			case 1507:
				// Agent pattern used by many cases below: fetch the agent registered under MapKey,
				// set its action code, and let Execute run with the full argument map; the data
				// stays inside the agent and only the key is appended. Execute must run before
				// mapArgs.clear(), or the agent would see an empty argument map.
				if (mapArgs != null) {
					CategorySheetAgent categorysheetagent = dataprovider.getCategorySheetAgent( MapKey);
					categorysheetagent.setAction(5);
					categorysheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 219:
				if (mapArgs != null) {
					// Returns the provider's about-us info as is, with no status check here.
					MbAboutusInfo result = dataprovider.getMbAboutusInfo();
					results.add(result);
					mapArgs.clear();
				}
				break;
			case 998:
				if (mapArgs != null) {
					// No network or database work: the caller's own "arg" value is handed back
					// through the same SearchFinished message.
					results.add(mapArgs.get("arg"));
					mapArgs.clear();
				}
				break;
			case 999:
				if (mapArgs != null) {
					// Fetches a new token; it is stored through MbConfigure only when errno is
					// "0", but the parsed BaseInfo is returned either way, so the receiver must
					// check errno itself.
					BaseInfo baseinfo = new BaseInfo();
					String jsons = RemoteServer.regetToken(mcontext);
					BaseInfo.parser(jsons, baseinfo);
					if("0".equals(baseinfo.getErrno())){
						MbConfigure.setDeviceToken(mcontext, baseinfo.getToken());
					}
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1000:
				if (mapArgs != null) {
					// Re-fetches the user; on errno "0" it saves the user as current, stores the
					// user id, sets the account to the device udid and marks the app as not logged
					// in.
					UserInfo userinfo = new UserInfo();
					String jsons = RemoteServer.regetUser(mcontext);
					UserInfo.parser(jsons, userinfo);
					if("0".equals(userinfo.getErrno())){
						DataProvider.updateCurUser(mcontext, userinfo);
						MbConfigure.setUserId(mcontext, userinfo.getUserId());
						MbConfigure.setAccount(mcontext, HardWare.getUdid(mcontext));
						MbConfigure.setIsLogined(mcontext,false);
						
						// Queues a follow-up request of type 1303 (the push-tag case below)
						// through the application handler rather than running it inline. Its key
						// joins the context's hash code and the type, e.g. hash 12345 gives
						// "12345@1303".
						MbMapCache mapArgs2 = new MbMapCache();
						mapArgs2.put("MapKey", String.valueOf(mcontext.hashCode()) + "@" + 1303);
						mapArgs2.put("DataType", 1303);
						HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs2);
					}
					results.add(userinfo);
					mapArgs.clear();
				}
				break;
			case 1001:
				if (mapArgs != null) {
					// On errno "0" the returned account, user id and IM credentials are written to
					// MbConfigure and the app is marked as logged in.
					ClientNeedSetInfo clientneedset = new ClientNeedSetInfo();
					String jsons = RemoteServer.oupgrade(mcontext);
					ClientNeedSetInfo.parser(jsons, clientneedset);
					if("0".equals(clientneedset.getErrno())){
						MbConfigure.setUserId(mcontext, clientneedset.getUrid());
						MbConfigure.setAccount(mcontext, clientneedset.getAccount());
						MbConfigure.setIsLogined(mcontext,true);
						MbConfigure.setImAccount(mcontext, clientneedset.getImAccount());
						MbConfigure.setImPassword(mcontext, clientneedset.getImPsd());
						// The current user is read back from the local database after the
						// configuration changes and passed to updateCurUser, so the provider's
						// copy follows the stored row.
						UserInfo userinfo = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(userinfo);
						DataProvider.updateCurUser(mcontext, userinfo);
						// Shows the server's message when Validator.isEffective accepts it,
						// otherwise the localized retry string; this toast appears only in the
						// errno "0" branch.
						if(Validator.isEffective(clientneedset.getMsg())){
							HardWare.ToastShort(mcontext, clientneedset);
						}else{
							HardWare.ToastShort(mcontext, HardWare.getString(mcontext, R.string.retry));
						}
					}
					results.add(clientneedset);
					mapArgs.clear();
				}
				break;	
			case 1005:
				if (mapArgs != null) {
					// The (Integer) cast is unboxed into an int, so a missing "ColumnType" throws
					// NullPointerException and the request finishes through the catch block.
					int type = (Integer) mapArgs.get("ColumnType");
					String pid = (String) mapArgs.get("PictureId");
					String jsons = RemoteServer.getShowDetail(mcontext, type,pid);
					// The same detail JSON is parsed into one of two models: column type 4 yields
					// a StarBabyDetailInfo, anything else a BabyMediaInfo.
					if(type == 4){
						StarBabyDetailInfo userinfo = new StarBabyDetailInfo();
						StarBabyDetailInfo.parser(jsons, userinfo);
						results.add(userinfo);
					}
					else{
						BabyMediaInfo babymediainfo = new BabyMediaInfo();
						BabyMediaInfo.parser(jsons, babymediainfo);
						results.add(babymediainfo);
						
					} 
					mapArgs.clear();
				}
				break;
			case 1006:
				if (mapArgs != null) {
					// Agent pattern with action 3; only MapKey is returned.
					AcclaimSheetInfoAgent acclaimsheetinfoagent = dataprovider.getAcclaimSheetAgent(MapKey);
					acclaimsheetinfoagent.setAction(3);
					acclaimsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1007:
				if (mapArgs != null) {
					NewBabySheetAgent newbabysheetagent = dataprovider.getNewBabySheetAgent(MapKey);
					newbabysheetagent.setAction(3);
					newbabysheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1009:
				if (mapArgs != null) {
					// Agent pattern with action 7 on the touch-group sheet agent.
					MTouchGroupSheetAgent mgst = dataprovider.getMTouchGroupSheetAgent(MapKey);
					mgst.setAction(7);
					mgst.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1010:
			case 1011:
			case 1012:	
				if (mapArgs != null) {
					// Types 1010, 1011 and 1012 share one column sheet agent class, separated only
					// by the MapKey the caller supplies.
					ColumnSheetAgent columnsheetagent = dataprovider.getColumnSheetAgent( MapKey);
					columnsheetagent.setAction(5);
					columnsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;	
			case 1013:
				if (mapArgs != null) {
					StartBabyPicSheetAgent startpicsheetagent =  dataprovider.getStartMoreSheetAgent( MapKey);
					startpicsheetagent.setAction(7);
					startpicsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;	
			case 1014:
				if (mapArgs != null) {
					// Column type 12 goes to the birthday agent and every other value to the baby
					// agent; both use action 3 and the same argument map.
					int id = (Integer) mapArgs.get("ColumnType");
					if(id == 12){
						BirthdayMoreSheetAgent mbirthday = dataprovider.getBirthdayMoreAgent(MapKey);
						mbirthday.setAction(3);
						mbirthday.Execute(mcontext, mapArgs);
					}
					else{
						ShowMorePicSheetAgent showsheetagent = dataprovider.getBabyMoreAgent(MapKey);
						showsheetagent.setAction(3);
						showsheetagent.Execute(mcontext, mapArgs);
					}
				
					results.add(MapKey);
					mapArgs.clear();
				}
				break;	
			case 1015:
				if (mapArgs != null) {
					// Echo case: the EditInfo passed in under "EditPicInfo" is returned without
					// any remote call.
					EditInfo editpicinfo = (EditInfo)mapArgs.get("EditPicInfo");
					results.add(editpicinfo);
					mapArgs.clear();
				}
				break;	
			case 1016:
			case 1017:
			case 1018:	
				if (mapArgs != null) {
					// The upload type comes from the map's "DataType" entry, not from the datatype
					// field, even though the three cases share this branch.
					int type = (Integer) mapArgs.get("DataType");
					EditInfo image = (EditInfo)mapArgs.get("EditInfo");
					String content = (String)mapArgs.get("Intro");
					String birthday = (String)mapArgs.get("Birthday");
					// The "Phone" entry is passed to upLoadFiles in the pickey position, and
					// "Said" in the sex position.
					String pickey = (String)mapArgs.get("Phone");
					if(MbConstant.DEBUG){
						Log.d("zalviza_sd", "birthday : "+birthday );
					}
					String sex = (String)mapArgs.get("Said");
					String jsons = RemoteServer.upLoadFiles(mcontext, image, type,content,birthday,sex,pickey);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;	
			case 1019:	
				if (mapArgs != null) {
					// Bind check against the server; the parsed status is returned without
					// touching local state.
					String jsons = RemoteServer.checkBind(mcontext);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;	
			case 1020:	
				if (mapArgs != null) {
					ShowActivitySheetAgent showactivitysheetagent = dataprovider.getShowActivitySheetAgent(MapKey);
					showactivitysheetagent.setAction(1);
					showactivitysheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;	
			case 1021:
				if (mapArgs != null) {
					String smid = (String) mapArgs.get("PictureId");
					// The raw JSON string is returned unparsed; the receiver must decode it.
					String jsons = RemoteServer.getSurprise(mcontext, smid);
					results.add(jsons);
					mapArgs.clear();
				}
				break;	
			case 1022:
				if (mapArgs != null) {
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String pictureId = (String) mapArgs.get("PictureId");
					// Acclaim is submitted for the column type and picture id; a missing
					// "ColumnType" fails on unboxing as above.
					String jsons = RemoteServer.commitAcclaim(mcontext, colmunType,pictureId);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;	
			case 1023:
				if (mapArgs != null) {
					ShareInfo share = new ShareInfo();
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String smid = (String) mapArgs.get("Id");
					// Share response is parsed into ShareInfo, not BaseInfo, so the receiver gets
					// the share-specific fields.
					String jsons = RemoteServer.commitShare(mcontext, colmunType,smid);
					ShareInfo.parser(jsons, share);
					results.add(share);
					mapArgs.clear();
				}
				break;
			case 1024: 
				if (mapArgs != null) {
					
					ShowMorePicSheetAgent showmoresheetagent = dataprovider.getBabyMoreAgent( MapKey);
					showmoresheetagent.setAction(3);
					showmoresheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear(); 
				}
				break;
			case 1025:
				if (mapArgs != null) {
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String pictureId = (String) mapArgs.get("PictureId");
					String gfid = (String) mapArgs.get("GivId");
					// Gift sending needs three arguments; the "GivId" entry is the gift id sent to
					// the server.
					String jsons = RemoteServer.sendGift( mcontext, colmunType,pictureId,gfid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;	
			case 1026:
				if (mapArgs != null) {
					String mediaid = (String) mapArgs.get("MediaId");
					String jsons = RemoteServer.commitPlay(mcontext, mediaid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1027:
				if (mapArgs != null) {
					String stid = (String) mapArgs.get("Stid");
					String width = (String) mapArgs.get("Width");
					String height = (String) mapArgs.get("Height");
					// Width and height are passed as strings, as stored in the map, and the detail
					// JSON is returned raw.
					String jsons = RemoteServer.getMTouchDetail(mcontext, stid,width, height);
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1028:
				if (mapArgs != null) {
					CommentSheetInfoAgent commentsheetinfoagent = dataprovider.getCommentSheetInfoAgent( MapKey);
					commentsheetinfoagent.setAction(3);
					commentsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear(); 
				}
				break;
			case 1029:
				if (mapArgs != null) {
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String Id = (String) mapArgs.get("Id");
					InputBarInfo inputbarinfo = (InputBarInfo)mapArgs.get("InputBarInfo");
					// A missing "InputBarInfo" entry throws NullPointerException on the first
					// getter; content, images and audio are all taken from that one object.
					String jsons = RemoteServer.commitComment(mcontext,colmunType,Id,
							inputbarinfo.getContent(),inputbarinfo.getImgs(),inputbarinfo.getAudio());
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1030:
				if (mapArgs != null) {
					EditInfo editInfo = (EditInfo)mapArgs.get("EditInfo");
					String url = (String) mapArgs.get("Url");
					String title = (String) mapArgs.get("Title");
					String stid = (String) mapArgs.get("Content");
					// The "Content" entry is read into stid and passed as the last argument of
					// commitMTouchPublish.
					String jsons = RemoteServer.commitMTouchPublish(mcontext,editInfo,url,title,stid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1031:
				if (mapArgs != null) {
					String pictureid = (String) mapArgs.get("PictureId");
					// Response parsed into AwardResultInfo so any award fields reach the receiver.
					String jsons = RemoteServer.commitBlowCandle(mcontext,pictureid);
					AwardResultInfo awradresultinfo = new AwardResultInfo();
					AwardResultInfo.parser(jsons, awradresultinfo);
					results.add(awradresultinfo);
					mapArgs.clear();
				}
				break;
			case 1032:
				if (mapArgs != null) {
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String id = (String) mapArgs.get("Id");
					String jsons = RemoteServer.deleteComment(mcontext, colmunType,id);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1036: 
			case 1038: 
			case 1039: 
				if (mapArgs != null) {
					// Three article list types share one agent class with action 3.
					ArticleSheetInfoAgent articlesheetinfoagent = dataprovider.getArticleSheetInfoAgent(MapKey);
					articlesheetinfoagent.setAction(3);
					articlesheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1037:
				if (mapArgs != null) {
					String baid =  (String) mapArgs.get("Baid");
					// Article detail JSON is returned raw, like the other detail cases.
					String jsons = RemoteServer.getArticleDetail(mcontext, baid);
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1040:	
			case 1049:	
				if (mapArgs != null) {
					int type = (Integer) mapArgs.get("DataType");
					String key = (String) mapArgs.get("KeyWord");

					// Suggestion type comes from the map's "DataType" entry; both 1040 and 1049
					// parse into KeyWordInfo.
					String jsons = RemoteServer.getSuggestWord(mcontext,type,key);
					KeyWordInfo keywordinfo = new KeyWordInfo();
					KeyWordInfo.parser(jsons, keywordinfo);
					results.add(keywordinfo);
					mapArgs.clear();
				}
				break;
			case 1041:
				if (mapArgs != null) {
					ArticleGroupSheetAgent articlegroupagent = dataprovider.getArticleGroupSheetAgent( MapKey);
					articlegroupagent.setAction(3);
					articlegroupagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1046:
			case 1048: 
			case 1171:
			case 1225:	
				if (mapArgs != null) {
					// Four post-list types share one agent class with action 3.
					PostSheetInfoAgent posthinfoagent = dataprovider.getPostSheetInfoAgent( MapKey);
					posthinfoagent.setAction(3);
					posthinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1047:
			case 1060:
				if (mapArgs != null) {
					// Post floor lists for 1047 and 1060 share one agent with action 3.
					PostFloorSheetAgent agent = dataprovider.getPostFloorSheetAgent( MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1050:
			case 1051:	
			case 1052:
			case 1053:
			case 1054:
			case 1055:
			case 1062:	
				if (mapArgs != null) {
					String id =  (String) mapArgs.get("Id");
					Object info = null;
					// The optional "Info" object is attached to the parsed result so the receiver
					// gets its own object back alongside the server status; a failure reading it
					// is ignored and leaves info null.
					try{
					  info =  mapArgs.get("Info");
					} catch (Exception e){
						
					}
					
					
					// datatype is forwarded, so one RemoteServer method serves all seven post
					// operation types.
					String jsons = RemoteServer.commitPostOpreate(mcontext, datatype,id);
					BaseInfo babeinfo = new BaseInfo();
					BaseInfo.parser(jsons, babeinfo);
					babeinfo.setResult(info);
					results.add(babeinfo);
					mapArgs.clear();
				}
				break;
			case 1057:
			case 1061:
				if (mapArgs != null) {
					// Same acclaim agent class as 1006, also with action 3.
					AcclaimSheetInfoAgent acclaimsheetinfoagent = dataprovider.getAcclaimSheetAgent( MapKey);
					acclaimsheetinfoagent.setAction(3);
					acclaimsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1063:
				if (mapArgs != null) {
					String id =  (String) mapArgs.get("Id");
					String title =  (String) mapArgs.get("Title");
					String message =  (String) mapArgs.get("Content");
					EditInfo editinfo = (EditInfo)mapArgs.get("EditInfo");
					// Publishing a post: id, the EditInfo with attachments, title, then the
					// "Content" entry as the message body.
					String jsons = RemoteServer.commitPostPublish(mcontext,id,editinfo, title,message);
					
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1064:	
				if (mapArgs != null) {
					InputBarInfo inputbarinfo = (InputBarInfo)mapArgs.get("InputBarInfo");
					// The reply takes its target id, images, audio and text from the same
					// InputBarInfo, which is also set as the result so the receiver can match the
					// reply to its input.
					String jsons = RemoteServer.commitPostReplylz(mcontext, inputbarinfo.getId(),inputbarinfo.getImgs(),
							inputbarinfo.getAudio(),inputbarinfo.getContent());

					BaseInfo baseinfo = new BaseInfo();
					baseinfo.setResult(inputbarinfo);
					BaseInfo.parser(jsons, baseinfo);
					
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1065:
				if (mapArgs != null) {
					InputBarInfo inputbarinfo = (InputBarInfo)mapArgs.get("InputBarInfo");
					String aturid = (String)mapArgs.get("Aturid");
					// Like 1064 but replying to a person: the "Aturid" entry is sent between the
					// target id and the text.
					String jsons = RemoteServer.commitPostReplyX(mcontext, inputbarinfo.getId(),
							aturid,inputbarinfo.getContent());

					BaseInfo baseinfo = new BaseInfo();
					baseinfo.setResult(inputbarinfo);
					BaseInfo.parser(jsons, baseinfo);
					
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1069:
				if (mapArgs != null) {
					DiaryInfo diaryinfo = (DiaryInfo)mapArgs.get("DiaryInfo");
					BaseInfo binfo = new BaseInfo();
					// errno becomes "0" only from the diary row deletion; the picture and media
					// deletions for the same ldaid run whatever that result was, and otherwise
					// errno stays as the new BaseInfo left it.
					boolean isdel = DiaryDataHelper.getInstance(mcontext).deleteDiaryById(diaryinfo.getLdaid());
					if(isdel)binfo.setErrno("0");
					DiaryDataHelper.getInstance(mcontext).deletePictureByLdaid(diaryinfo.getLdaid());
					DiaryDataHelper.getInstance(mcontext).deleteMediaByLdaid(diaryinfo.getLdaid());
					binfo.setResult(diaryinfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1070:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					DiaryInfo diaryinfo = (DiaryInfo) mapArgs.get("DiaryInfo");
					// The diary is tagged with the baby's local id before the local commit, and
					// the diary itself is returned inside the BaseInfo.
					diaryinfo.setLubid(id);
					BaseInfo binfo = new BaseInfo();
					boolean iscommit = DataProvider.commitDiarys2Local(mcontext,id,diaryinfo);
					if(iscommit)binfo.setErrno("0");
					binfo.setResult(diaryinfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1071:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					DiaryInfo diaryinfo = (DiaryInfo) mapArgs.get("DiaryInfo");
					// The server id is set on the diary before the upload; the return of
					// commitDiarys2Server is not checked and the diary object itself is returned.
					diaryinfo.setUbid(id);
					DataProvider.commitDiarys2Server(mcontext, id, diaryinfo);
					results.add(diaryinfo);
					mapArgs.clear();
				}
				break;
			case 1072:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					List<UserInfo> infos = new ArrayList<UserInfo>();
					BaseInfo baseinfo = new BaseInfo();
					// Babies under the given parent id are loaded locally; errno "0" and the
					// filtering below only happen when the load succeeds, but the list is returned
					// either way.
					boolean isget = DataProvider.getBabys(mcontext,id, infos);
					if(isget){
						baseinfo.setErrno("0");
						// with more than one baby, drop the entry whose id is "1"
						if(infos.size() > 1){
							// Only the first match is removed, because of the break. For ids
							// ["1","7","9"] the result is ["7","9"]; a lone ["1"] is kept since
							// size is not above one.
							for(int i = 0; i < infos.size(); i++){
								if("1".equals(infos.get(i).getUserId())){
									infos.remove(i);
									break;
								}
							}
						}
					}
					baseinfo.setResult(infos);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1073:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("Id");
					UserInfo baby = (UserInfo)mapArgs.get("Baby");
					DiarySheetInfo diarysheet = new DiarySheetInfo();
					List<DiaryInfo> datas = new ArrayList<DiaryInfo>();
					// Diaries for the baby are loaded into datas; errorType "0" marks success and
					// the possibly empty list is set either way.
					boolean isget = DataProvider.getDiarys(mcontext,id,baby,datas);
					if(isget)diarysheet.setErrorType("0");
					diarysheet.setObjects(datas);
					results.add(diarysheet);
					mapArgs.clear();
				}
				break;
			case 1074:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("Id");
					BaseInfo baseinfo = new BaseInfo();
					DiaryInfo diaryinfo = new DiaryInfo();
					// Local diary detail lookup by id, returned inside a BaseInfo with errno "0"
					// on success.
					boolean isget = DataProvider.getDiaryDetail(mcontext, id,diaryinfo);
					if(isget)baseinfo.setErrno("0");
					baseinfo.setResult(diaryinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1075:
				if (mapArgs != null) {
					DiaryDetailAgent diarydetailagent = dataprovider.getDiaryDetailAgent( MapKey);
					diarydetailagent.setAction(3);
					diarydetailagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear(); 
				}
				break; 
			case 1076:
				if(mapArgs != null){
					RemindInfo remindinfo = (RemindInfo)mapArgs.get("RemindInfo");
					// The reminder is saved locally and its own errno is set, so the RemindInfo is
					// returned directly rather than wrapped.
					boolean issuccess = DataProvider.commitAlert2Local(mcontext,remindinfo);
					if(issuccess) remindinfo.setErrno("0");
					results.add(remindinfo);
					mapArgs.clear();
				}
				break;
			case 1077:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					String isAuto = (String) mapArgs.get("Auto");
					// Album detail request; the "Auto" string is forwarded as is and the raw JSON
					// returned.
					String jsons = RemoteServer.getAlbumDetail(mcontext, id,isAuto);
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1078:
				if (mapArgs != null) {
					// Agent pattern with action 1.
					GlorofuSheetAgent glorofusheet = dataprovider.getGlorofuSheetAgent( MapKey);
					glorofusheet.setAction(1);
					glorofusheet.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1079:
			case 1084:
			case 1092:
			case 1102:
			case 1103:
			case 1104:
			case 1108:
			case 1153:
			case 1156:
			case 1177:
			case 1281:
			case 1802:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("Id");
					// Twelve types share this branch; datatype selects the page on the server side
					// and the raw JSON goes back to the receiver.
					String jsons = RemoteServer.getHtmlDetail(mcontext, datatype,id);
					results.add(jsons); 
					mapArgs.clear(); 
				}
				break;
			case 1080:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("Id");
					String type = (String) mapArgs.get("Type");
					GlorifyInfo glorifyinfo = (GlorifyInfo)mapArgs.get("GlorifyInfo");
					// Note the argument order: the "Type" entry is passed before the id. The
					// GlorifyInfo from the request is attached to the parsed result.
					String jsons = RemoteServer.commitBuy(mcontext,type, id);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					baseinfo.setResult(glorifyinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1081:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					GlorifyInfo glorifyinfo = (GlorifyInfo)mapArgs.get("GlorifyInfo");
					// Same shape as 1080 without the type argument.
					String jsons = RemoteServer.commitUse(mcontext,id);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					baseinfo.setResult(glorifyinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1082:		
				if (mapArgs != null) {
					// Agent pattern with action 3.
					TipsSheetAgent TipsSheetAgent = dataprovider.getTipsSheetAgent(MapKey);
					TipsSheetAgent.setAction(3);
					TipsSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1085:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					BaseInfo info = new BaseInfo();
					RemindInfo remind = new RemindInfo();
					// Looks up one reminder by the "ldrid" column and wraps it in a BaseInfo; 1089
					// below does the same lookup but returns the RemindInfo directly.
					boolean isget = DiaryDataHelper.getInstance(mcontext).getReminsByKey("ldrid", id, remind);
					if(isget) info.setErrno("0");
					info.setResult(remind);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1086:
				if(mapArgs != null){
					RemindInfo remindinfo = (RemindInfo)mapArgs.get("RemindInfo");
					BaseInfo baseinfo = new BaseInfo();
					boolean isget = DiaryDataHelper.getInstance(mcontext).updateRemind(remindinfo);
					// On a successful local update the stored diary-remind local id is reset to an
					// empty string.
					if(isget) {
						baseinfo.setErrno("0");
						MbConfigure.setDiaryRemindLocalId(mcontext, "");
					}
					baseinfo.setResult(remindinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1087:
				if(mapArgs != null){
					RemindInfo remindinfo = (RemindInfo)mapArgs.get("RemindInfo");
					BaseInfo baseinfo = new BaseInfo();
					// Delete by ldrid; on success the same stored local id is reset as in 1086.
					boolean isget = DiaryDataHelper.getInstance(mcontext).deleteRemindByLdrid(remindinfo.getLdrid());
					if(isget){
						baseinfo.setErrno("0");
						MbConfigure.setDiaryRemindLocalId(mcontext, "");
					}
					baseinfo.setResult(remindinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1088:
				if(mapArgs != null){
					String id = (String) mapArgs.get("Id");
					BaseInfo baseinfo = new BaseInfo();
					List<RemindInfo> infos = new ArrayList<RemindInfo>();
					// Loads all reminders whose local parent id matches "Id".
					boolean isget = DiaryDataHelper.getInstance(mcontext).getRemindsByLparentId(id,infos);
					if(isget) baseinfo.setErrno("0");
					baseinfo.setResult(infos);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1089:
				if (mapArgs != null) {
					String id = (String)mapArgs.get("Id");
					RemindInfo info = new RemindInfo();
					// Same lookup as 1085, but the status is written into the RemindInfo and that
					// object is returned.
					boolean isget = DiaryDataHelper.getInstance(mcontext).getReminsByKey("ldrid", id, info);
					if(isget) info.setErrno("0");
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1090:
				if (mapArgs != null) {
					// Agent pattern with action 1, fetched from a fresh DataProvider.getInstance
					// call instead of the local variable.
					MallSheetAgent mallsheetagent = DataProvider.getInstance(mcontext).getMallSheetAgent( MapKey);
					mallsheetagent.setAction(1);
					mallsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1091:
				if (mapArgs != null) {
					// Tool list fetched and parsed into ToolSheetInfo.
					String jsons = RemoteServer.getChildTools( mcontext);
					ToolSheetInfo toolsheetinfo = new ToolSheetInfo();
					ToolSheetInfo.parser(jsons, toolsheetinfo);
					results.add(toolsheetinfo);
					mapArgs.clear();
				}
				break;
			case 1094:
				if (mapArgs != null) {
					String tgid = (String) mapArgs.get("Id");
					// Software list for the tool group given as "Id".
					String jsons = RemoteServer.getSoftwareList( mcontext,tgid);
					SoftwareSheetInfo softwaresheetinfo = new SoftwareSheetInfo();
					SoftwareSheetInfo.parser(jsons,softwaresheetinfo);
					results.add(softwaresheetinfo);
					mapArgs.clear();
				}
				break;
			case 1095:
				if (mapArgs != null) {
					String sid = (String) mapArgs.get("Id");
					// Download count submission; only the status is returned.
					String jsons = RemoteServer.commitDownCount( mcontext,sid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons,baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1096:
				if (mapArgs != null) {
					String jsons = RemoteServer.getNearby( mcontext);
					OrganizationSheetInfo organizationsheetinfo = new OrganizationSheetInfo();
					// Nearby list parsed with mode 0, while the filter case 1101 parses the same
					// sheet type with mode 1.
					OrganizationSheetInfo.parser(jsons,0,organizationsheetinfo);
					results.add(organizationsheetinfo);
					mapArgs.clear();
				}
				break;
			case 1097:
			case 1098:
				if (mapArgs != null) {
					// Both organization list types share one agent with action 3.
					OrganizationSheetAgent organizationsheetagent = DataProvider.getInstance(mcontext).getOrganizationSheetAgent(MapKey);
					organizationsheetagent.setAction(3);
					organizationsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear(); 
				}
				break;
			case 1099:
			case 1100:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("Id");
					// "Type" must be an Integer; it is passed to the organization parser as mid.
					int mid = (Integer) mapArgs.get("Type");
					BaseInfo baseinfo = new BaseInfo();
					String jsons = RemoteServer.getOrganizaDetail( mcontext,datatype,id);
					OrganizationInfo organizationinfo = new OrganizationInfo();
					// The same JSON is parsed twice: into OrganizationInfo for the content and
					// into BaseInfo for the status, with the organization attached as its result.
					OrganizationInfo.parser(jsons, mid, organizationinfo, false);
					BaseInfo.parser(jsons,baseinfo);
					baseinfo.setResult(organizationinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1101:
				if (mapArgs != null) {
					String filtertype = (String)mapArgs.get("FilterType");
					String id = (String) mapArgs.get("Id");
					// Filter type and id are passed as strings and the sheet is parsed in mode 1.
					String jsons = RemoteServer.getFilter( mcontext,filtertype,id);
					OrganizationSheetInfo organizationsheetinfo = new OrganizationSheetInfo();
					OrganizationSheetInfo.parser(jsons,1,organizationsheetinfo);
					results.add(organizationsheetinfo);
					mapArgs.clear();
				}
				break;
			case 1107:
				if (mapArgs != null) {
					String productid = (String) mapArgs.get("spid");
					// Product detail keyed by the "spid" entry.
					String jsons = RemoteServer.getProductDetail( mcontext,productid);
					ProductDetaiInfo productdetailinfo = new ProductDetaiInfo();
					ProductDetaiInfo.parser(jsons, productdetailinfo);
					results.add(productdetailinfo);
					mapArgs.clear();
				}
				break;
			case 1109:
				if (mapArgs != null) {
					BaseInfo baseinfo = new BaseInfo();
					String inventoryid = (String) mapArgs.get("siid");
					String number = (String) mapArgs.get("number");
					// Adds an inventory id with a quantity given as a string.
					String jsons = RemoteServer.add2ShoppingCart(mcontext,inventoryid,number);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1110:
				if (mapArgs != null) {
					BaseInfo baseinfo = new BaseInfo();
					String ids = (String) mapArgs.get("inventory");
					String jsons = RemoteServer.editShoppingCart( mcontext,ids);
					BaseInfo.parser(jsons, baseinfo);
					// The cart count from the response, converted with Integer.valueOf, is
					// broadcast through HardWare before the result is returned, whatever the
					// errno.
					HardWare.getInstance(mcontext).sendMessage(MessageConstant.UpdateShoppingCartNum,Integer.valueOf( baseinfo.getNumber()));
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1111:
				if (mapArgs != null) {
					// Shopping cart list parsed into ShoppingCart.
					String jsons = RemoteServer.getShoppingCartList( mcontext);
					ShoppingCart shoppingcart = new ShoppingCart();
					ShoppingCart.parser(jsons, shoppingcart);
					results.add(shoppingcart);
					mapArgs.clear();
				}
				break;
			case 1113:
				if (mapArgs != null) {
					BaseInfo baseinfo = new BaseInfo();
					String siid = (String) mapArgs.get("siid");
					// Removes one inventory entry by "siid".
					String jsons = RemoteServer.deleteShoppingCart(mcontext,siid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1114:
				if (mapArgs != null) {
					ShoppingOrder shoppingorder = new ShoppingOrder();
					String ids = (  String) mapArgs.get("inventory");
					String address = (String)mapArgs.get("uaid");
					String messages = (String)mapArgs.get("quick");
					// Pre-order built from the inventory ids, the address id ("uaid") and the
					// "quick" message.
					String jsons = RemoteServer.preOrder(mcontext,ids,address,messages);
					ShoppingOrder.parser(jsons, shoppingorder);
					results.add(shoppingorder);
					mapArgs.clear();
				}
				break;
			case 1115:
				if (mapArgs != null) {
					PayMethodInfo paymethodinfo = new PayMethodInfo();
					String inventoryId = (String) mapArgs.get("inventory");
					String remark = (String) mapArgs.get("message");
					String address = (String)mapArgs.get("uaid");
					String messages = (String)mapArgs.get("quick");
					String paymethod = (String)mapArgs.get("paytype");
					String usevoucher = (String)mapArgs.get("vouchers");
					String code = (String) mapArgs.get("idcard");
					// Argument order here differs from the read order above: inventory, address,
					// paytype, quick, vouchers, message, idcard. Swapping entries would send
					// values to the wrong fields.
					String jsons = RemoteServer.commitOrder(mcontext,inventoryId,address,paymethod,messages,usevoucher,remark,code);
					PayMethodInfo.parser(jsons, paymethodinfo);
					results.add(paymethodinfo);
					mapArgs.clear();
				}
				break;
			case 1116:
				if (mapArgs != null) {
					BaseInfo baseinfo = new BaseInfo();
					String siid = (String) mapArgs.get("Id");
					// Out-of-stock notification for the inventory id in "Id".
					String jsons = RemoteServer.commitOOSNotify( mcontext,siid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1117:
				if (mapArgs != null) {
					VoucherInfo voucherinfo = new VoucherInfo();
					String inventory = (String)mapArgs.get("inventory");
					String voucher = (String)mapArgs.get("voucher");
					String preorderid = (String)mapArgs.get("type");
					// The "type" entry is sent as the pre-order id when checking a voucher.
					String jsons = RemoteServer.checkVoucher( mcontext,inventory,voucher,preorderid);
					VoucherInfo.parser(jsons, voucherinfo);
					results.add(voucherinfo);
					mapArgs.clear();
				}
				break;
			case 1150:
				if (mapArgs != null) {
					PayMethodSheetInfo paymethodsheetinfo = new PayMethodSheetInfo();
					// Points pre-order, parsed into a pay method sheet.
					String jsons = RemoteServer.pointPreorder( mcontext);
					PayMethodSheetInfo.parser(jsons, paymethodsheetinfo);
					results.add(paymethodsheetinfo);
					mapArgs.clear();
				}
				break;
			case 1151:
				if (mapArgs != null) {
					PayMethodInfo paymethod = new PayMethodInfo();
					String paytype = (String)mapArgs.get("PayType");
					String group = (String)mapArgs.get("Group");
					// Points order committed with the pay type and group strings.
					String jsons = RemoteServer.commitPointOrder( mcontext,paytype,group);
					PayMethodInfo.parser(jsons, paymethod);
					results.add(paymethod);
					mapArgs.clear();
				}
				break;
			case 1152:
				if (mapArgs != null) {
					// Agent pattern with action 3.
					PointSheetAgent pointsheetagent = dataprovider.getPointSheetAgent(MapKey);
					pointsheetagent.setAction(3);
					pointsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1154:
			case 1216:	
				if (mapArgs != null) {
					UserInfo userinfo = new UserInfo();
					String jsons;
					// 1154 fetches the signed-in user's own index; 1216 fetches a friend by "Id".
					// Both are parsed into UserInfo.
					if(datatype == 1154)
						 jsons = RemoteServer.userIndex( mcontext);
					else{
						String furid = (String)mapArgs.get("Id");
						jsons =RemoteServer.getFriendDetail(mcontext, furid);
					}
					UserInfo.parser(jsons, userinfo);
					// Only the own-user request with errno "0" touches local state; a friend's
					// detail is never saved as current.
					if(datatype == 1154 && "0".equals(userinfo.getErrno())){
						boolean issave = DataProvider.updateCurUser(mcontext, userinfo);
						// Config is updated only after the local save succeeds: user id and token
						// only when Validator.isEffective accepts them, the avatar URL only when
						// an avatar is present, and the nickname always.
						if(issave){
							if(Validator.isEffective(userinfo.getUserId()))
								MbConfigure.setUserId(mcontext, userinfo.getUserId());
							if(Validator.isEffective(userinfo.getToken()))
								MbConfigure.setDeviceToken(mcontext, userinfo.getToken());
							if(userinfo.getAvatar()!=null)
								MbConfigure.setUserHeadImageUrl(mcontext, userinfo.getAvatar().getImageUrl());
							MbConfigure.setUserNickName(mcontext, userinfo.getName());
						}		
					}
					results.add(userinfo);
					mapArgs.clear();
				}
				break;
			case 1155:
				if(mapArgs != null){
					UserInfo userinfo = new UserInfo();
					BaseInfo baseinfo = new BaseInfo();
					// Current user read by the user id stored in MbConfigure; errno "0" marks that
					// the row was found.
					boolean iscuruser = UserDataHelper.getInstance(mcontext).getUserByKey("urid",MbConfigure.getUserId(mcontext),userinfo);
					if(iscuruser) baseinfo.setErrno("0");
					baseinfo.setResult(userinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1157:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					UserInfo infomodify = (UserInfo)mapArgs.get("UserInfo");
					// Gender is turned into a string by concatenation, e.g. 2 becomes "2"; the
					// edited UserInfo is set as the result before the response is parsed.
					String jsons = RemoteServer.commitEditUserInfo(mcontext,infomodify.getAvatar(),infomodify.getName(),infomodify.getSigh(),
							infomodify.getCityId(),infomodify.getGender()+"");
					baseinfo.setResult(infomodify);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1158:
			case 1159:
			case 1160:
			case 1163:
				if(mapArgs != null){
					String FilterCondition = (String) mapArgs.get("Id");
					List<RegionInfo> infos = new ArrayList<RegionInfo>();
					BaseInfo baseinfo = new BaseInfo();
					// Four region list types share one provider call; datatype picks the level and
					// "Id" is the filter.
					boolean isget = DataProvider.getRegionList(mcontext,datatype,infos,FilterCondition);
					if(isget)baseinfo.setErrno("0");
					baseinfo.setResult(infos);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1161:
				if (mapArgs != null) {
					// Agent pattern with action 3.
					RegionSheetAgent regionsheetagent = dataprovider.getRegionSheetAgent(MapKey);
					regionsheetagent.setAction(3);
					regionsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1162:
				if (mapArgs != null) {
					String key = (String) mapArgs.get("Name");
					List<RegionInfo> infos = new ArrayList<RegionInfo>();
					// Region search by name; the bare list is returned with no status wrapper.
					DataProvider.getInstance(mcontext).searchRegionByName(infos, key);
					results.add(infos);
					mapArgs.clear();
				}
				break;
			case 1164:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					RegionInfo region = (RegionInfo) mapArgs.get("RegionInfo");
					baseinfo.setResult(region);
					boolean isgetuser = false;
					UserInfo user = new UserInfo();
					// errno "0" requires both reading the current user and updating it; the city
					// name is built from the region by the provider. A missing "RegionInfo" throws
					// NullPointerException at getId.
					isgetuser = UserDataHelper.getInstance(mcontext).getCurUser(user);
					user.setCityId(region.getId());
					user.setCityName(DataProvider.getInstance(mcontext).getAddressByRegion(mcontext, region));
					boolean isupdate  = UserDataHelper.getInstance(mcontext).updateUser((user));
					if(isgetuser && isupdate) baseinfo.setErrno("0");
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1165:
			case 1168:
				if(mapArgs != null){
					BindInfo bindinfo = new BindInfo();
					String phone = (String) mapArgs.get("Phone");
					// datatype selects which code request the server performs; the phone is copied
					// into the result after parsing.
					String jsons = RemoteServer.getCaptcha(mcontext, datatype, phone);
					BindInfo.parser(jsons, bindinfo);
					bindinfo.setPhone(phone);
					results.add(bindinfo);
					mapArgs.clear();
				}
				break;
			case 1166:
			case 1167:
			case 1169:
				if(mapArgs != null){
					BindInfo bindinfo = new BindInfo();
					String phone = (String) mapArgs.get("Phone");
					String passwd = (String) mapArgs.get("Passwd");
					String captcha = (String) mapArgs.get("Captcha");
					bindinfo.setPhone(phone);
					bindinfo.setPwd(passwd);
					bindinfo.setCaptcha(captcha);
					// Credentials are stored in the BindInfo before the call so the receiver can
					// reuse them; the response status is then parsed into the same object.
					String jsons = RemoteServer.bindPhone(mcontext, datatype, phone, passwd, captcha);
					BaseInfo.parser(jsons, bindinfo);
					// getErrno() is called directly, so a null errno throws NullPointerException
					// and ends in the catch block.
					if(bindinfo.getErrno().equals("0") && Validator.isEffective(bindinfo.getPhone())){
						UserInfo cur = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(cur);
						// The current user row is deleted under its old id and written again with
						// the new urid and phone and the current flag set, so exactly this row
						// stays the current user; the new id is then stored in MbConfigure.
						cur.setCurUser(false);
						UserDataHelper.getInstance(mcontext).deleteUserByUrid(cur.getUserId());
						cur.setUserId(bindinfo.getUrid());
						cur.setPhone(phone);
						cur.setCurUser(true);
						UserDataHelper.getInstance(mcontext).updateUser(cur);
						MbConfigure.setUserId(mcontext, cur.getUserId());
					}
					results.add(bindinfo);
					mapArgs.clear();
				}
				break;
			case 1170:
			case 1224:
				if(mapArgs != null){
					// Both types share the "my show pictures" agent with action 3.
					ShowPictureSheetAgent showpicturesheetagent = dataprovider.getMyShowPictureSheetAgent(MapKey);
					showpicturesheetagent.setAction(3);
					showpicturesheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;  
			case 1172:
				if(mapArgs != null){
					// Agent pattern with action 3.
					FavoriteSheetAgent favoritesheetagent = dataprovider.getFavoriteSheetAgent(MapKey);
					favoritesheetagent.setAction(3);
					favoritesheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1173:
			case 1174:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					// datatype selects the setting to switch; the local user is read before the
					// response is checked.
					String jsons = RemoteServer.switchSettings(mcontext, datatype);
					BaseInfo.parser(jsons, info);
					UserInfo user = new UserInfo();
					UserDataHelper.getInstance(mcontext).getCurUser(user);
					// Only on errno "0" is the matching flag inverted: 1173 flips the
					// stranger-read flag and 1174 the badge flag.
					if(info.getErrno().equals("0")){
						if(datatype == 1173)
							user.setStangerRead(!user.isStangerRead());
						else if(datatype == 1174)
							user.setBadget(!user.isBadget());
					}
					// The user is written back even when the server refused, so the row is
					// rewritten unchanged in that case.
					UserDataHelper.getInstance(mcontext).updateUser(user);
					info.setResult(user);
					results.add(info);
					mapArgs.clear();
				}
				
				break;
			case 1175:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					UserInfo userinfo = new UserInfo();
					// Current user read locally; errno "0" only when a current user exists.
					boolean isget = UserDataHelper.getInstance(mcontext).getCurUser(userinfo);
					if(isget) info.setErrno("0");
					info.setResult(userinfo);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1186:
				if(mapArgs != null){
					UserSheetInfo babys = new UserSheetInfo();
					String jsons = RemoteServer.getUserBabys( mcontext); 

					UserSheetInfo.parser(jsons, babys);
					// On errcode "0" each baby is tagged with the current user id as parent before
					// being saved locally.
					if("0".equals(babys.getErrcode())){
						for(int i = 0; i < babys.size(); i++){
							UserInfo user = babys.getItem(i);
							user.setParentId(MbConfigure.getUserId(mcontext));
							DiaryDataHelper.getInstance(mcontext).updateBaby(user);
						}
					}
					// Debug-only log of every baby; it runs whether or not the save above
					// happened.
					if(MbConstant.DEBUG){
						for(int i = 0; i < babys.size(); i++){
							UserInfo user = babys.getItem(i);
							Log.d("zalviza_sd", "parentId : " + user.getParentId() 
									+ " ubid : " + user.getUserId() + " name : " + user.getName()
									+ " url : " + user.getImageUrl());
						}
					}
					results.add(babys);
					mapArgs.clear();
				}
				break;
			case 1187:
			case 1188:
				if(mapArgs != null){
					UserInfo curbaby = (UserInfo)mapArgs.get("UserInfo");
					// The birthday string is converted with VeDate.getDay, and the type and gender
					// ints are turned into strings by concatenation.
					String jsons = RemoteServer.operateBaby(mcontext,datatype,curbaby.getAvatar(),curbaby.getCover(),
							curbaby.getType()+"", VeDate.getDay(curbaby.getBirthdayStr()),curbaby.getName(),
							curbaby.getGender()+"",curbaby.getUserId());
					UserInfo.parser(jsons, curbaby);
					// The response is parsed back into the same UserInfo, so any server-assigned
					// fields are saved locally only on errno "0".
					if("0".equals(curbaby.getErrno()))
						DiaryDataHelper.getInstance(mcontext).updateBaby(curbaby);
					results.add(curbaby);
					mapArgs.clear();
				}
				break;
			case 1189:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String ubid = (String) mapArgs.get("Id");
					String jsons = RemoteServer.deleteBaby(mcontext,ubid);
					BaseInfo.parser(jsons, baseinfo);
					// Local baby data is removed only after the server confirms the deletion.
					if(baseinfo.getErrno().equals("0"))
						DataProvider.getInstance(mcontext).deleteBabyInfoByUbid(ubid);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1190:
				if (mapArgs != null) {
					// Order list agent with action 3.
					OrderSheetAgent othersheetagent = dataprovider.getOrderSheetAgent(MapKey);
					othersheetagent.setAction(3);
					othersheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1191:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("subcode");
					String samid = (String)mapArgs.get("samid");
					// Cancels by sub-order code and the "samid" entry.
					String jsons = RemoteServer.cancelOrder(mcontext, code, samid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1193:
				if(mapArgs != null){
					AfterSaleSheetInfo aftersaleshetinfo = new AfterSaleSheetInfo();
					String type = (String)mapArgs.get("type");
					// After-sale messages for the given type string.
					String jsons = RemoteServer.afterSaleMsg(mcontext, type);
					AfterSaleSheetInfo.parser(jsons, aftersaleshetinfo);
					results.add(aftersaleshetinfo);
					mapArgs.clear();
				}
				break;
			case 1194:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					AfterSaleInfo aftersaleinfo = (AfterSaleInfo)mapArgs.get("AfterSaleInfo");
					// Quantity is turned into a string by concatenation; the other values come
					// from the AfterSaleInfo.
					String jsons = RemoteServer.commitAfterSale(mcontext,aftersaleinfo.getCode(),aftersaleinfo.getId(),
							aftersaleinfo.getNumber()+"",aftersaleinfo.getSamiid(),aftersaleinfo.getCause(),aftersaleinfo.getImgs());
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1195:
				if(mapArgs != null){
					UserInfo userinfo = new UserInfo();
					// Customer service user parsed into UserInfo without saving it.
					String jsons = RemoteServer.getWaiter(mcontext);
					UserInfo.parser(jsons, userinfo);
					results.add(userinfo);
					mapArgs.clear();
				}
				break;
			case 1196:
			case 1417:
			case 1502:
			case 1511:
				if (mapArgs != null) {
					// Four logistics list types share one agent class with action 3.
					LogisticsSheetInfoAgent logisticslistsheetinfoagent = dataprovider
							.getLogisticsSheetInfoAgent(MapKey);
					logisticslistsheetinfoagent.setAction(3);
					logisticslistsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1197:
				if(mapArgs != null){
					OrderInventorySheetInfo inventorysheetinfo = new OrderInventorySheetInfo();
					String code = (String)mapArgs.get("Code");
					String jsons = RemoteServer.getOrderInventoryList(mcontext, code);
					OrderInventorySheetInfo.parser(jsons, inventorysheetinfo);
					// The order code is copied into the result so the receiver knows which order
					// the inventory belongs to.
					inventorysheetinfo.setCode(code);
					results.add(inventorysheetinfo);
					mapArgs.clear();
				}
				break;
			case 1198:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("Code");
					String commentJson = (String)mapArgs.get("CommentJson");
					// The "CommentJson" entry is sent as already-built JSON text.
					String jsons = RemoteServer.commitProductComment(mcontext, code, commentJson);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1200:
				if (mapArgs != null) {
					// Gift list agent with action 3; 1212 below uses the same agent getter.
					GiftSheetInfoAgent giftsheetinfoagent = dataprovider.getGiftSheetInfoAgent(MapKey);
					giftsheetinfoagent.setAction(3);
					giftsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1201:
				if(mapArgs != null){
					AddressSheetInfo addresssheetinfo = new AddressSheetInfo();
					// Address list parsed into AddressSheetInfo.
					String jsons = RemoteServer.getAddressList(mcontext);
					AddressSheetInfo.parser(jsons, addresssheetinfo);
					results.add(addresssheetinfo);
					mapArgs.clear();
				}
				break;
			case 1202:
			case 1203:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					AddressInfo address = (AddressInfo)mapArgs.get("AddressInfo");
					// The invoice comes from the address, so an address without one throws
					// NullPointerException; the default flag is sent as "1" or "0", and datatype
					// chooses add or edit on the server.
					InvoiceInfo invoice = address.getInvoice();
					String jsons = RemoteServer.operateAddress(mcontext, datatype, address.getId(),
							address.getName(), address.getPhone(), address.getCityId(), address.getCityName(),
							address.getAddress(), invoice.getType()+"", invoice.getTitle(),
							(address.isDefault() ? 1 : 0)+"");
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1204:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String uaid = (String)mapArgs.get("Id");
					// Deletes the address given by "Id".
					String jsons = RemoteServer.deleteAddress(mcontext, uaid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1205:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String uaid = (String)mapArgs.get("Id");
					// Marks the address given by "Id" as default.
					String jsons = RemoteServer.setDefaultAddress(mcontext, uaid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1210:
				if(mapArgs != null){
					String id = (String)mapArgs.get("Id");
					int colmunType = (Integer) mapArgs.get("ColumnType");
					// Favorite toggle for the column type and item id.
					String jsons = RemoteServer.commitFavorite(mcontext, colmunType, id);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1211:
				if (mapArgs != null) {
					BannerSheetAgent bannersheetagent = dataprovider.getBannerSheetAgent(MapKey);
					// Banner agent with action 5.
					bannersheetagent.setAction(5);
					bannersheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1212:
				if (mapArgs != null) {
					GiftSheetInfoAgent giftsheetinfoagent = dataprovider.getGiftSheetInfoAgent(MapKey);
					giftsheetinfoagent.setAction(3);
					giftsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1213:
				if(mapArgs != null){
					GiftInfo giftinfo = new GiftInfo();
					String gfid = (String)mapArgs.get("Id");
					// Gift detail for the "Id" entry.
					String jsons = RemoteServer.getGiftDetail(mcontext, gfid);
					GiftInfo.parser(jsons, giftinfo);
					// The same object is parsed twice: GiftInfo.parser fills the gift fields and
					// BaseInfo.parser the status fields.
					BaseInfo.parser(jsons, giftinfo);
					results.add(giftinfo);
					mapArgs.clear();
				}
				break;
			case 1214:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String gfid = (String)mapArgs.get("Id");
					// Buys the gift; only the status is returned.
					String jsons = RemoteServer.buyGift(mcontext, gfid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1215:
			case 1226:
				if (mapArgs != null) {
					// Friend lists for 1215 and 1226 share one agent with action 3.
					FriendSheetInfoAgent friendsheetinfoagent = dataprovider.getFriendSheetInfoAgent(MapKey);
					friendsheetinfoagent.setAction(3);
					friendsheetinfoagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1217:
			case 1218:
			case 1219:
			case 1221:
			case 1222:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String furid = (String)mapArgs.get("Id");
					// Five friend operations share one call; datatype selects which one the server
					// performs.
					String jsons = RemoteServer.operatFriend(mcontext, datatype, furid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1220:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String furid = (String)mapArgs.get("Id");
					String nickname = (String)mapArgs.get("Nickname");
					// Sets a friend's display name for the given friend id.
					String jsons = RemoteServer.setFriendNickname(mcontext, furid, nickname);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1223:
			case 1251:
				if (mapArgs != null) {
					DiarySheetInfoAgent diarysheetinfoagent = dataprovider.getDiarySheetInfoAgent(MapKey);
					// Diary sheet agent with action 1 for both types.
					diarysheetinfoagent.setAction(1);
					diarysheetinfoagent.Execute(mcontext, mapArgs);
					if(datatype == 1251){
						// keep the downloaded diaries locally
						DiarySheetInfo diarysheet = (DiarySheetInfo) diarysheetinfoagent.getCurData();
						if("0".equals(diarysheet.getErrcode())){
							for(int i = 0; i < diarysheet.size(); i++){
								DiaryInfo diary = diarysheet.getItem(i);
								DiaryDataHelper.getInstance(mcontext).inseartDiary(diary);
							}
						}
					}
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1230:
			case 1231:
				if(mapArgs != null){
					DiaryInfo diaryinfo = (DiaryInfo)mapArgs.get("DiaryInfo");
					// Visibility is sent as "2" when visible and "1" otherwise, the type int as a
					// string, and the last argument as an empty string.
					String jsons = RemoteServer.operateNormalDiary(mcontext, datatype, diaryinfo.getUbid(),
							diaryinfo.getContent(), (diaryinfo.isVisible() ? 2 : 1)+"",
							diaryinfo.getType()+"", diaryinfo.getTime(), "");
					// The response is parsed into the same DiaryInfo, so server-assigned fields
					// are written locally only when errno is "0".
					DiaryInfo.parser(jsons, diaryinfo);
					if("0".equals(diaryinfo.getErrno()))
						DiaryDataHelper.getInstance(mcontext).updataDiary(diaryinfo);
					results.add(diaryinfo);
					mapArgs.clear();
				}
				break;
			case 1232:
			case 1234:
			case 1236:
			case 1239:
			case 1240:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String id = (String)mapArgs.get("Id");
					// Five diary operations share one call keyed by datatype and the diary id.
					String jsons = RemoteServer.operateDiary(mcontext, datatype, id);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1237:
			case 1238:
				if(mapArgs != null){
					RemindInfo remindinfo = (RemindInfo)mapArgs.get("RemindInfo");
					// The reminder's repeat int is sent as a string, and the response is parsed
					// back into the same RemindInfo before the local update on success.
					String jsons = RemoteServer.operateDiaryRemind(mcontext, datatype, remindinfo.getParentId(),
							remindinfo.getContent(), remindinfo.getTime(), remindinfo.getRepeat()+"", remindinfo.getEnd());
					RemindInfo.parser(jsons, remindinfo);
					if("0".equals(remindinfo.getErrno()))
						DiaryDataHelper.getInstance(mcontext).updateRemind(remindinfo);
					results.add(remindinfo);
					mapArgs.clear();
				}
				break;
			case 1250:
				if(mapArgs != null){
					// Full download of babies and their diaries. "Urid" is used only at the end to
					// remove local babies missing from the server list.
					String urid = (String)mapArgs.get("Urid");
					UserSheetInfo babys = new UserSheetInfo();
					String jsons = RemoteServer.downBaby(mcontext);
					UserSheetInfo.parser(jsons, babys);
					if("0".equals(babys.getErrcode())){
						// store every baby with its diaries, pictures and media, then drop babies the server no longer has
						for(int i = 0; i < babys.size(); i++){
							UserInfo baby = babys.getItem(i);
							baby.setParentId(MbConfigure.getUserId(mcontext));
							// A baby's diaries are downloaded only when saving the baby locally
							// succeeded.
							if(DiaryDataHelper.getInstance(mcontext).updateBaby(baby)){
								String diaryjsons = RemoteServer.downDiary(mcontext, baby.getUserId());
								DiarySheetInfo diarysheet = new DiarySheetInfo();
								// The baby is passed to the diary parser along with the JSON.
								DiarySheetInfo.parser(diaryjsons, baby, diarysheet);
								if("0".equals(diarysheet.getErrcode())){
									for(int j = 0; j < diarysheet.size(); j++){
										DiaryInfo diary = diarysheet.getItem(j);
										DiaryDataHelper.getInstance(mcontext).inseartDiary(diary);
										List<MbMediaInfo> imgs = diary.getImgs();
										if(imgs != null && imgs.size() > 0){
											for(int m = 0; m < imgs.size(); m++){
												MbMediaInfo img = imgs.get(m);
												// Each image gets the diary's server id as parent
												// and the diary's local ldaid as local parent before
												// it is inserted.
												img.setParentId(diary.getId());
												img.setlParentId(diary.getLdaid());
												DiaryDataHelper.getInstance(mcontext).inseartPicture(img);
											}
										}
										MbMediaInfo video = diary.getVideo();
										if(video != null){
											video.setParentId(diary.getLdaid());
											video.setlParentId(diary.getLdaid());
											DiaryDataHelper.getInstance(mcontext).inseartMedia(video);
										}
										MbMediaInfo audio = diary.getAudio();
										if(audio != null){
											audio.setParentId(diary.getLdaid());
											audio.setlParentId(diary.getLdaid());
											DiaryDataHelper.getInstance(mcontext).inseartMedia(audio);
										}
									}
								}
							}
						}
						// Runs only when the baby list itself came back with errcode "0", so a
						// failed download leaves existing local babies in place.
						DiaryDataHelper.getInstance(mcontext).deleteServerUnExictBabys(urid, babys.getDatas());
					}
					results.add(babys);
					mapArgs.clear();
				}
				break;
			case 1253:
				if(mapArgs != null){
					// upload the diaries, pictures and media that are not on the server yet
					List<DiaryInfo> diarys = new ArrayList<DiaryInfo>();
					// Upload runs in three passes: diaries, then pictures, then other media.
					// Diaries go first so that the diary rows read back below for each picture and
					// media item can carry whatever server id updataDiary stored for them.
					DiaryDataHelper.getInstance(mcontext).getUnUploadDiarys(diarys);
					for(int i = 0; i < diarys.size(); i++){
						DiaryInfo diary = diarys.get(i);
						UserInfo baby = new UserInfo();
						// The baby's server id is found through the diary's local baby id, and the
						// upload reuses the 1230 operation of operateNormalDiary.
						DiaryDataHelper.getInstance(mcontext).getBabyByKey("lubid", diary.getLubid(), baby);
						diary.setUbid(baby.getUserId());
						String jsons = RemoteServer.operateNormalDiary(mcontext, 1230, diary.getUbid(),
								diary.getContent(), (diary.isVisible() ? 2 : 1)+"",
								diary.getType()+"", diary.getTime(), "");
						DiaryInfo.parser(jsons, diary);
						// Unlike case 1230, the local diary row is updated whatever errno the
						// server returned.
						DiaryDataHelper.getInstance(mcontext).updataDiary(diary);
					}
					List<MbMediaInfo> pics = new ArrayList<MbMediaInfo>();
					DiaryDataHelper.getInstance(mcontext).getUnuploadPics(pics);
					for(int j = 0; j < pics.size(); j++){
						MbMediaInfo pic = pics.get(j);
						DiaryInfo picdiary = new DiaryInfo();
						// The parent diary is looked up by the item's local parent id, and its id
						// becomes the server parent id sent with the picture.
						DiaryDataHelper.getInstance(mcontext).getDiaryByKey("ldaid", pic.getlParentId(), picdiary);
						pic.setParentId(picdiary.getId());
						ImageAble thumb = new ImageAble();
						thumb.setLocalImagePath(pic.getThumbnail(), 1, true);
						String imgjsons = RemoteServer.addDiaryImg(mcontext, pic.getParentId(), pic, thumb);
						MbMediaInfo.parser(imgjsons, pic);
						// The local picture row is updated only on errno "0", so failed uploads
						// can be found again by a later run.
						if("0".equals(pic.getErrno()))
							DiaryDataHelper.getInstance(mcontext).updatePic(pic);
					}
					List<MbMediaInfo> medias = new ArrayList<MbMediaInfo>();
					DiaryDataHelper.getInstance(mcontext).getUnuploadMedia(medias);
					if(MbConstant.DEBUG){
						Log.d("DataRequireOperate", "medias size : " + medias.size());
					}
					for(int j = 0; j < medias.size(); j++){
						MbMediaInfo media = medias.get(j);
						DiaryInfo mediadiary = new DiaryInfo();
						DiaryDataHelper.getInstance(mcontext).getDiaryByKey("ldaid", media.getlParentId(), mediadiary);
						media.setParentId(mediadiary.getId());
						ImageAble cover = new ImageAble();
						if(Validator.isEffective(media.getThumbnail()))
							cover.setLocalImagePath(media.getThumbnail(), 1, true);
						// The file path is looked up by the media key in the diary database first,
						// then in the data cache.
						String path = DiaryDataHelper.getInstance(mcontext).getFileByKey(media.getKey());
						if(!Validator.isEffective(path))
							path = DataCacheSqliteHelper.getInstance(mcontext).getDataValue(media.getKey());
						if(MbConstant.DEBUG){
							Log.d("DataRequireOperate", "media path : " + path);
						}
						media.setFilePath(path);
						// 1 for video, 2 for .aac audio
						int type = 1;
						// For example "/x/voice.aac" gives 2 and "/x/clip.mp4" gives 1; an empty
						// or null path also stays 1, since Validator.isEffective is checked before
						// endsWith.
						if(Validator.isEffective(path) && path.endsWith(".aac"))
							type = 2;
						String mediajsons = RemoteServer.addDiaryMedia(mcontext, media.getParentId(), cover, media,
								media.getSecond(), type+"");
						MbMediaInfo.parser(mediajsons, media);
						if("0".equals(media.getErrno()))
							DiaryDataHelper.getInstance(mcontext).updateMedia(media);
					}
					// Only MapKey is returned; the outcome of each upload is kept in the local
					// database rows, not in the results.
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1254:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String passwd = (String)mapArgs.get("Passwd");
					ClientNeedSetInfo cns = new ClientNeedSetInfo();
					// On successful login the account, user id, password and IM credentials are
					// stored and the local current user takes the new id.
					String jsons = RemoteServer.userLogin(mcontext, phone, passwd);
					ClientNeedSetInfo.parser(jsons, cns);
					if("0".equals(cns.getErrno())){
						MbConfigure.setAccount(mcontext, cns.getAccount());
						MbConfigure.setUserId(mcontext, cns.getUrid());
						MbConfigure.setPassword(mcontext, passwd);
						MbConfigure.setImAccount(mcontext, cns.getImAccount());
						MbConfigure.setImPassword(mcontext, cns.getImPsd());
						MbConfigure.setIsLogined(mcontext, true);
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(user);
						user.setUserId(cns.getUrid());
						UserDataHelper.getInstance(mcontext).updateUser(user);
						
						// As after 1000, a push-tag request of type 1303 is queued through the
						// application handler once the new user id is stored.
						MbMapCache mapArgs2 = new MbMapCache();
						mapArgs2.put("MapKey", String.valueOf(mcontext.hashCode()) + "@" + 1303);
						mapArgs2.put("DataType", 1303);
						HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs2);
					}
					results.add(cns);
					mapArgs.clear();
				}
				break;
			case 1255:
				if(mapArgs != null){
					ClientNeedSetInfo cns = new ClientNeedSetInfo();
					String jsons = RemoteServer.userLoginOut(mcontext);
					ClientNeedSetInfo.parser(jsons, cns);
					if("0".equals(cns.getErrno())){
						// Logout falls back to the device id as the account, stores the id
						// returned by the server, and then queues the same push-tag request.
						MbConfigure.setAccount(mcontext, HardWare.getDeviceId(mcontext));
						MbConfigure.setUserId(mcontext, cns.getUrid());
						MbConfigure.setImAccount(mcontext, cns.getImAccount());
						MbConfigure.setImPassword(mcontext, cns.getImPsd());
						MbConfigure.setIsLogined(mcontext, false);
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(user);
						user.setUserId(cns.getUrid());
						UserDataHelper.getInstance(mcontext).updateUser(user);
						
						MbMapCache mapArgs2 = new MbMapCache();
						mapArgs2.put("MapKey", String.valueOf(mcontext.hashCode()) + "@" + 1303);
						mapArgs2.put("DataType", 1303);
						HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs2);
					}
					results.add(cns);
					mapArgs.clear();
				}
				break;
			case 1256:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String jsons = RemoteServer.userRcaptcha(mcontext, phone);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1257:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String captcha = (String)mapArgs.get("Captcha");
					String passwd = (String)mapArgs.get("Passwd");
					ClientNeedSetInfo cns = new ClientNeedSetInfo();
					String jsons = RemoteServer.userRegister(mcontext, phone, captcha, passwd);
					// Registration stores the same settings as login but does not queue the
					// push-tag request.
					ClientNeedSetInfo.parser(jsons, cns);
					if("0".equals(cns.getErrno())){
						MbConfigure.setAccount(mcontext, cns.getAccount());
						MbConfigure.setUserId(mcontext, cns.getUrid());
						MbConfigure.setPassword(mcontext, passwd);
						MbConfigure.setImAccount(mcontext, cns.getImAccount());
						MbConfigure.setImPassword(mcontext, cns.getImPsd());
						MbConfigure.setIsLogined(mcontext, true);
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(user);
						user.setUserId(cns.getUrid());
						UserDataHelper.getInstance(mcontext).updateUser(user);
					}
					results.add(cns);
					mapArgs.clear();
				}
				break;
			case 1258:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String jsons = RemoteServer.userFcatcha(mcontext, phone);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1259:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String captcha = (String)mapArgs.get("Captcha");
					String passwd = (String)mapArgs.get("Passwd");
					// Note the argument order: phone, password, then captcha.
					String jsons = RemoteServer.userForgetPwd(mcontext, phone, passwd, captcha);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1260:
				if(mapArgs != null){
					String opasswd = (String)mapArgs.get("Opasswd");
					String npasswd = (String)mapArgs.get("Npasswd");
					String jsons = RemoteServer.userResetpwd(mcontext, opasswd, npasswd);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					// The new password is stored locally only after the server accepts it.
					if("0".equals(baseinfo.getErrno()))
						MbConfigure.setPassword(mcontext, npasswd);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1261:
				if(mapArgs != null){
					String phone = (String)mapArgs.get("Phone");
					String captcha = (String)mapArgs.get("Captcha");
					String passwd = (String)mapArgs.get("Passwd");
					ClientNeedSetInfo cns = new ClientNeedSetInfo();
					// Phone change also takes phone, password, captcha in that order; on success
					// account, user id and password are stored and the current user row takes the
					// new id.
					String jsons = RemoteServer.userResetPhone(mcontext, phone, passwd, captcha);
					ClientNeedSetInfo.parser(jsons, cns);
					if("0".equals(cns.getErrno())){
						MbConfigure.setAccount(mcontext, cns.getAccount());
						MbConfigure.setUserId(mcontext, cns.getUrid());
						MbConfigure.setPassword(mcontext, passwd);
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mcontext).getCurUser(user);
						user.setUserId(cns.getUrid());
						UserDataHelper.getInstance(mcontext).updateUser(user);
					}
					results.add(cns);
					mapArgs.clear();
				}
				break;
			case 1270:
				if(mapArgs != null){
					String spid = (String)mapArgs.get("spid");
					String siid = (String)mapArgs.get("siid");
					String smid = (String)mapArgs.get("smid");
					WaiterInfo waiterinfo = new WaiterInfo();
					// Mall customer service for a product, inventory and shop id.
					String jsons = RemoteServer.getMallWaiter( mcontext,spid,siid,smid);
					WaiterInfo.parser(jsons, waiterinfo);
					results.add(waiterinfo);
					mapArgs.clear();
				}
				break;
			case 1271:
				if(mapArgs != null){
					String id = (String)mapArgs.get("Id");
					BaseInfo baseinfo = new BaseInfo();
					// Deletes the user's own show entry by id.
					String jsons = RemoteServer.deleteMyshow( mcontext,id);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1272:
			case 1275:
			case 1446:
				if (mapArgs != null) {
					// Three chat message types share one agent with action 1.
					ChatMessageSheetAgent chatmessagesheetagent = dataprovider.getChatMessageSheetAgent(MapKey);
					chatmessagesheetagent.setAction(1);
					chatmessagesheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1273:
				if(mapArgs != null){
					EditInfo editinfo = (EditInfo)mapArgs.get("EditInfo");
					BaseInfo baseinfo = new BaseInfo();
					// Local save of a show draft; errno is "0" on success and "255" otherwise.
					if(DataProvider.getInstance(mcontext).insertShowEditInfo(editinfo))
						baseinfo.setErrno("0");
					else
						baseinfo.setErrno("255");
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1274:
				if(mapArgs != null){
					ShowEditSheetInfo showeditsheet = new ShowEditSheetInfo();
					DataProvider.getInstance(mcontext).getShowEditList(showeditsheet);
					// errorType "0" is set only when at least one stored item was found.
					if(showeditsheet.size() > 0)
						showeditsheet.setErrorType("0");
					String page = (String)mapArgs.get("PageNum");
					// A missing or non-numeric "PageNum" is ignored, so the current page stays as
					// the new sheet left it; "3" sets page 3.
					try{
						showeditsheet.setCurRemotePage(Integer.parseInt(page));
					}catch(Exception e){
						
					}
					results.add(showeditsheet);
					mapArgs.clear();
				}
				break;
			case 1280:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					int colmunType = (Integer) mapArgs.get("ColumnType");
					String smid = (String)mapArgs.get("Smid");
					String shid = (String)mapArgs.get("Id");
					String jsons = RemoteServer.commitVote(mcontext, colmunType, shid, smid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1291:
				if (mapArgs != null) {
					SuggestSheetAgent suggestsheetagent = dataprovider.getSuggestSheetAgent(MapKey);
					suggestsheetagent.setAction(5);
					suggestsheetagent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1292:
				if(mapArgs != null){
					Map<String, String> args = (Map<String, String>)mapArgs.get("Args");
					// The argument map is sent as is, and the response is written back into the
					// same map under "url", which is then returned; a missing "Args" entry throws
					// NullPointerException here.
					String jsons = RemoteServer.getHtmlDetail(mcontext, datatype, args);
					args.put("url", jsons);
					results.add(args);
					mapArgs.clear();
				}
				break;
			case 1293:
				if(mapArgs != null){
					String jsons = RemoteServer.getRedPoint(mcontext);
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1300:
				if(mapArgs != null){
					// Chat room info parsed into RoomInfo.
					String jsons  = RemoteServer.getChatRoom(mcontext);
					RoomInfo room = new RoomInfo();
					RoomInfo.parser(jsons, room);
					results.add(room);
					mapArgs.clear();
				}
				break;
			case 1301:
				if(mapArgs != null){
					String ids = (String) mapArgs.get("UserJsonArray");
					// "UserJsonArray" is sent as a string of user ids and the users come back as a
					// UserSheetInfo.
					String jsons = RemoteServer.getChatUserList(mcontext,ids);
					UserSheetInfo users = new UserSheetInfo();
					UserSheetInfo.parser(jsons, users);
					results.add(users);
					mapArgs.clear();
				}
				break;
			case 1302:
				if(mapArgs != null){
					String groupname = (String) mapArgs.get("GroupName");
					// Group history is deleted through both chat helpers so neither local store
					// keeps the group's messages.
					ChatDataHelper.getInstance(mcontext).deleteGroupChatHistory( groupname);
					ChatDataHelperV4_0.getInstance(mcontext).deleteGroupChatHistory(groupname);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1303:
				if(mapArgs != null){
					PushTagInfo pushtaginfo = new PushTagInfo();
					String jsons  = RemoteServer.ApiPushTag(mcontext);
					PushTagInfo.parser(jsons, pushtaginfo);
					// Push tags are applied only on errno "0" and when the list is non-empty; each
					// tag is set separately through XiaomiPushTagManager.
					if("0".equals(pushtaginfo.getErrno())){
						List<String> PushTag = pushtaginfo.getPushTag();
						if(PushTag != null && PushTag.size() > 0){
							for(String ptag : PushTag){
								XiaomiPushTagManager.getInstance(mcontext).setTag(ptag);
							}
						}
					}
					results.add(pushtaginfo);
					mapArgs.clear();
				}
				break;
			case 1392:
				if(mapArgs != null){
					// Cart count request; only the parsed BaseInfo is returned here, unlike 1110,
					// which also broadcasts the count.
					String jsons = RemoteServer.getCartNumInfo(mcontext);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
			break;
			case 1393:
			case 1394:
			case 1401:
			case 1402:
				if (mapArgs != null) {
					// Four product list types share one agent with action 3.
					ProductSheetAgent productSheetAgent = dataprovider.getProductSheetAgent(MapKey);
					productSheetAgent.setAction(3);
					productSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1395:
				if(mapArgs != null){
					String type = (String) mapArgs.get("type");
					// Point info for the given type string.
					String jsons = RemoteServer.getPointInfo(mcontext, type);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1396:
				if (mapArgs != null) {
					// Activity sheet agent with action 3.
					ActSheetInfoAgent actSheetInfoAgent = dataprovider.getActSheetInfoAgent(MapKey);
					actSheetInfoAgent.setAction(3);
					actSheetInfoAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1397:
				if(mapArgs != null){
					// Promotion categories parsed into PromCategoryInfo.
					String jsons = RemoteServer.getPromsCategoeyInfo(mcontext);
					PromCategoryInfo sheetInfo = new PromCategoryInfo();
					PromCategoryInfo.parser(jsons, sheetInfo);
					results.add(sheetInfo);
					mapArgs.clear();
				}
				break;
			case 1398:
				if(mapArgs != null){
					String type = (String) mapArgs.get("type");
					String urid = (String) mapArgs.get("keyword");
					String ciid = (String) mapArgs.get("said");
					// 1398 and 1399 make the same call with their own type literal; the "keyword"
					// and "said" entries are sent as the second and third parameters, and the
					// result is parsed as categories here and as brands below.
					String jsons = RemoteServer.getCategoryBrandInfo(mcontext, type,urid,ciid,1398);
					PromCategoryInfo sheetInfo = new PromCategoryInfo();
					PromCategoryInfo.parser(jsons, sheetInfo);
					results.add(sheetInfo);
					mapArgs.clear();
				}
				break;
			case 1399:
				if(mapArgs != null){
					String type = (String) mapArgs.get("type");
					String urid = (String) mapArgs.get("keyword");
					String ciid = (String) mapArgs.get("said");
					String jsons = RemoteServer.getCategoryBrandInfo(mcontext, type,urid,ciid,1399);
					BrandSheetInfo brandsheetinfo = new BrandSheetInfo();
					BrandSheetInfo.parser(jsons, brandsheetinfo);
					results.add(brandsheetinfo);
					mapArgs.clear();
				}
				break;
			case 1400:
				if(mapArgs != null){
					// Mall home data parsed into MallMainInfo.
					String jsons = RemoteServer.getMallMainInfo(mcontext);
					MallMainInfo mallinfo = new MallMainInfo();
					MallMainInfo.parser(jsons, mallinfo);
					results.add(mallinfo);
					mapArgs.clear();
				}
				break;
			case 1403:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String subcode = (String) mapArgs.get("subcode");
					// Confirms receipt for a sub-order code.
					String jsons = RemoteServer.confirmRceive(mcontext, subcode);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1404:
				if(mapArgs != null){
					// Voucher list agent with action 3.
					VoucherSheetAgent voucherSheetAgent = dataprovider.getVoucherSheetAgent(MapKey);
					voucherSheetAgent.setAction(3);
					voucherSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1405:
				if (mapArgs != null) {
					// Sell tab categories parsed into SellCategoryInfo.
					String jsons = RemoteServer.getGetSellTab( mcontext);
					SellCategoryInfo categoryInfo = new SellCategoryInfo();
					SellCategoryInfo.parser(jsons, categoryInfo);
					results.add(categoryInfo);
					mapArgs.clear();
				}
				break;
			case 1406:
				if(mapArgs != null){
					String hpid = (String) mapArgs.get("hpid");
					// Hot sale detail keyed by "hpid".
					String jsons = RemoteServer.getHotSaleDetail(mcontext, hpid);
					HotSaleDetaiInfo detailinfo = new HotSaleDetaiInfo();
					HotSaleDetaiInfo.parser(jsons, detailinfo);
					results.add(detailinfo);
					mapArgs.clear();
				}
				break;
			case 1407:
				if(mapArgs != null){
					String spid = (String) mapArgs.get("spid");
					// Sell detail keyed by "spid".
					String jsons = RemoteServer.getSellDetail(mcontext, spid);
					SellDetaiInfo sellinfo = new SellDetaiInfo();
					SellDetaiInfo.parser(jsons, sellinfo);
					results.add(sellinfo);
					mapArgs.clear();
				}
				break;
			case 1408:
				if(mapArgs != null){
					WaiterInfo waiterinfo = new WaiterInfo();
					// Additional customer service list parsed into WaiterInfo.
					String jsons = RemoteServer.getMoreWaiter( mcontext);
					WaiterInfo.parser(jsons, waiterinfo);
					results.add(waiterinfo);
					mapArgs.clear();
				}
				break;
			case 1409:
				if(mapArgs != null){
					String hpid = (String)mapArgs.get("hpid");
					// Acclaim for a hot sale item.
					String jsons = RemoteServer.hotSaleAcclaimSubmit( mcontext,hpid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1410:
				if(mapArgs != null){
					String spid = (String)mapArgs.get("spid");
					// Acclaim for a sell item.
					String jsons = RemoteServer.sellAcclaimSubmit( mcontext,spid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1411:
				if (mapArgs != null) {
					// Sell index agent with action 5.
					SellIndexSheetAgent sellIndexSheetAgent = dataprovider.getSellIndexSheetAgent(MapKey);
					sellIndexSheetAgent.setAction(5);
					sellIndexSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1412:
			case 1457:
				if (mapArgs != null) {
					// 1412 and 1457 share the sell-more agent with action 3.
					SellMoreSheetAgent sellMoreSheetAgent = dataprovider.getSellMoreSheetAgent(MapKey);
					sellMoreSheetAgent.setAction(3);
					sellMoreSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1413:
				if(mapArgs != null){
					// Sell categories are parsed with the tool sheet parser.
					String jsons = RemoteServer.getSellCategory(mcontext);
					ToolSheetInfo sellcategory = new ToolSheetInfo();
					ToolSheetInfo.parser(jsons, sellcategory);
					results.add(sellcategory);
					mapArgs.clear();
				}
				break;
			case 1414:
				if(mapArgs != null){
					String spid = (String)mapArgs.get("spid");
					String name = (String)mapArgs.get("name");
					String intro = (String)mapArgs.get("intro");
					String scid = (String)mapArgs.get("scid");
					String oprice = (String)mapArgs.get("oprice");
					String cprice = (String)mapArgs.get("cprice");
					String pcdid = (String)mapArgs.get("pcdid");
					// The image list is read under the key "imgs[]", while the show submit in 1900
					// uses "imgs"; callers must use the matching key.
					List<ImageAble> imgs = (List<ImageAble>)mapArgs.get("imgs[]");
					
					String jsons = RemoteServer.sellAdd(mcontext, imgs, spid, name, intro, scid, oprice, cprice, pcdid);
					BaseInfo info =  new BaseInfo();
					BaseInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1416:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("code");
					String message = (String)mapArgs.get("message");
					// Closes a sell trade with a code and a message.
					String jsons = RemoteServer.sellOrderCloseTrade(mcontext, code,message);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1418:
				if(mapArgs != null){
					String spid = (String)mapArgs.get("spid");
					WaiterInfo waiterinfo = new WaiterInfo();
					// Seller customer service for one product.
					String jsons = RemoteServer.getSellWaiter(mcontext, spid);
					WaiterInfo.parser(jsons, waiterinfo);
					results.add(waiterinfo);
					mapArgs.clear();
				}
				break;
			case 1419:
				if(mapArgs != null){
					AfterSaleSheetInfo aftersaleshetinfo = new AfterSaleSheetInfo();
					String code = (String)mapArgs.get("code");
					// Cancel-order messages for a sell order code.
					String jsons = RemoteServer.getSellCancelOrderMessage(mcontext, code);
					AfterSaleSheetInfo.parser(jsons, aftersaleshetinfo);
					results.add(aftersaleshetinfo);
					mapArgs.clear();
				}
				break;
			case 1420:
				if (mapArgs != null) {
					// Sell order agent with action 3.
					SellOrderSheetAgent sellOrderSheetAgent = dataprovider.getSellOrderSheetAgent(MapKey);
					sellOrderSheetAgent.setAction(3);
					sellOrderSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1425:
				if(mapArgs  != null){
					AfterSaleSheetInfo aftersaleshetinfo = new AfterSaleSheetInfo();
					String code = (String)mapArgs.get("code");
					// Refuse-return messages for a sell order code.
					String jsons = RemoteServer.getSellOrderRefuseReturnMessage(mcontext, code);
					AfterSaleSheetInfo.parser(jsons, aftersaleshetinfo);
					results.add(aftersaleshetinfo);
					mapArgs.clear();
				}
				break;
			case 1423:
			case 1424:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("code");
					String message = (String)mapArgs.get("message");
					// datatype decides whether the refund is agreed or refused on the server.
					String jsons = RemoteServer.sellOrderReturnMoneyAgreeOrNot(mcontext, code,message,datatype);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1430:
				if(mapArgs != null){
					// Buy order agent with action 3.
					BuyOrderSheetAgent buyOrderSheetAgent = dataprovider.getBuyOrderSheetAgent(MapKey);
					buyOrderSheetAgent.setAction(3);
					buyOrderSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1432:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("code");
					// Confirms receipt of a sell order.
					String jsons = RemoteServer.sellConfirmRceive(mcontext, code);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1433:
				if(mapArgs != null){
					BaseInfo baseinfo = new BaseInfo();
					String code = (String)mapArgs.get("code");
					String message = (String)mapArgs.get("message");
					// Applies for a return with a code and a message.
					String jsons = RemoteServer.sellOrderApplyReturn(mcontext, code,message);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1434:
				if(mapArgs != null){
					AfterSaleSheetInfo aftersaleshetinfo = new AfterSaleSheetInfo();
					String code = (String)mapArgs.get("code");
					// Refund-apply messages for a buy order code.
					String jsons = RemoteServer.getBuyOrderRefundApplyMessage(mcontext, code);
					AfterSaleSheetInfo.parser(jsons, aftersaleshetinfo);
					results.add(aftersaleshetinfo);
					mapArgs.clear();
				}
				break;
			case 1440:
				if (mapArgs != null) {
					// Hot sale agent with action 3.
					HotSaleSheetAgent hotSaleSheetAgent = dataprovider.getHotSaleAgent(MapKey);
					hotSaleSheetAgent.setAction(3);
					hotSaleSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1505:// the red envelope / greeting home (RedEnvelopeGreetingMainFragment)
				if (mapArgs != null) {
					RedenvGreetIndexInfo greetIndex = new RedenvGreetIndexInfo();
					// The JSON is fetched and parsed in one expression; the parser also receives
					// the context.
					RedenvGreetIndexInfo.parser(mcontext, RemoteServer.getRedenvGreetIndex(mcontext), greetIndex);
					results.add(greetIndex);
					mapArgs.clear();
				}
				break;
			case 1441:
			case 1506:
				if (mapArgs != null) {
					// 1441 and 1506 share the bill agent with action 5.
					BillSheetAgent billSheetAgent = dataprovider.getBillSheetAgent(MapKey);
					billSheetAgent.setAction(5);
					billSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1442:
				if (mapArgs != null) {
					// Bank list agent with action 5.
					BankSheetAgent bankSheetAgent = dataprovider.getBankSheetAgent(MapKey);
					bankSheetAgent.setAction(5);
					bankSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1443:
				if (mapArgs != null) {
					// Certificate list agent with action 5.
					CertSheetAgent certSheetAgent = dataprovider.getCertSheetAgent(MapKey);
					certSheetAgent.setAction(5);
					certSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1444:
				if(mapArgs  != null){
					String money = (String)mapArgs.get("money");
					String ctid = (String)mapArgs.get("ctid");
					String baid = (String)mapArgs.get("baid");
					String aob = (String)mapArgs.get("aob");
					String name = (String)mapArgs.get("name");
					String bcard = (String)mapArgs.get("bcard");
					String ccid = (String)mapArgs.get("ccid");
					String ccard = (String)mapArgs.get("ccard");
					String phone = (String)mapArgs.get("phone");
					String captcha = (String)mapArgs.get("captcha");
					boolean isRedEnvelop = false;
					try{
						// A missing "isRedEnvelop" entry makes the unboxing throw; the exception
						// is printed and the flag stays false, so the withdrawal still goes ahead
						// as a non-red-envelope request.
						isRedEnvelop = (Boolean)mapArgs.get("isRedEnvelop");
					}catch(Exception e){
						e.printStackTrace();
					}
					BaseInfo info = new BaseInfo();
					// All ten bank fields are passed as strings in the order they were read, after
					// the flag.
					String jsons = RemoteServer.getCashBank(mcontext, isRedEnvelop,money, ctid, baid, aob, name, bcard, ccid, ccard, phone, captcha);
					BaseInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1445:
				if(mapArgs  != null){
					String money = (String)mapArgs.get("money");
					String aliuser = (String)mapArgs.get("aliuser");
					String name = (String)mapArgs.get("name");
					String phone = (String)mapArgs.get("phone");
					String captcha = (String)mapArgs.get("captcha");
					boolean isRedEnvelop = false;
					try{
						// Same fallback as 1444: the flag stays false when the entry is missing or
						// not a Boolean.
						isRedEnvelop = (Boolean)mapArgs.get("isRedEnvelop");
					}catch(Exception e){
						e.printStackTrace();
					}
					BaseInfo info = new BaseInfo();
					String jsons = RemoteServer.getCashAlipay(mcontext, isRedEnvelop,money, aliuser, name, phone, captcha);
					BaseInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1447:
				if (mapArgs != null) {
					String jsons = RemoteServer.getImUser( mcontext);
					ClientNeedSetInfo cns = new ClientNeedSetInfo();
					ClientNeedSetInfo.parser(jsons, cns);
					// Only the IM account and password are stored on success; the rest of the
					// login state is left alone.
					if ("0".equals(cns.getErrno())){
						MbConfigure.setImAccount(mcontext, cns.getImAccount());
						MbConfigure.setImPassword(mcontext, cns.getImPsd());
					}
					results.add(cns);
					mapArgs.clear();
				}
				break;
			case 1448:
				if(mapArgs != null){
					SellOrder shoppingorder = new SellOrder();
					String id = (  String) mapArgs.get("spid");
					String address = (String)mapArgs.get("uaid");
					// Sell pre-order from a product id and an address id.
					String jsons = RemoteServer.sellPreOrder(mcontext,id,address);
					SellOrder.parser(jsons, shoppingorder);
					results.add(shoppingorder);
					mapArgs.clear();
				}
				break;
			case 1449:
				if (mapArgs != null) {
					PayMethodInfo paymethodinfo = new PayMethodInfo();
					String spid = (String) mapArgs.get("spid");
					String remark = (String) mapArgs.get("message");
					String address = (String)mapArgs.get("uaid");
					String usevoucher = (String)mapArgs.get("vouchers");
					String paymethod = (String)mapArgs.get("paytype");
					String sendtype = (String) mapArgs.get("sendtype");
					// Argument order: spid, message, uaid, vouchers, paytype, sendtype.
					String jsons = RemoteServer.commitSellOrder(mcontext,spid,remark,address,usevoucher,paymethod,sendtype);
					PayMethodInfo.parser(jsons, paymethodinfo);
					results.add(paymethodinfo);
					mapArgs.clear();
				}
				break;
			case 1450:	
				if (mapArgs != null) {
					// Publish list agent with action 3.
					PublishSheetAgent publishSheetAgent = dataprovider.getPublishSheetAgent(MapKey);
					publishSheetAgent.setAction(3);
					publishSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;	
			case 1451:
				if (mapArgs != null) {
					String spid = (String) mapArgs.get("spid");
					BaseInfo binfo = new BaseInfo();
					// Deletes a sell item by "spid".
					String jsons = RemoteServer.sellDel(mcontext, spid);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1452:
				if (mapArgs != null) {
					BaseInfo binfo = new BaseInfo();
					// The "code" entry is sent as the item id with the new price.
					String spid = (String) mapArgs.get("code");
					String price = (String) mapArgs.get("price");
					String jsons = RemoteServer.sellChangePrice(mcontext, spid,price);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1453:
				if (mapArgs != null) {
					BaseInfo binfo = new BaseInfo();
					String spid = (String) mapArgs.get("code");
					String ecid = (String) mapArgs.get("ecid");
					String ecode = (String) mapArgs.get("ecode");
					// Delivery needs the code plus the express company id and the tracking code.
					String jsons = RemoteServer.sellDelivery(mcontext, spid,ecid,ecode);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1454:
				if (mapArgs != null) {
					ExpressListInfo binfo = new ExpressListInfo();
					// Express company list parsed into ExpressListInfo.
					String jsons = RemoteServer.expressList(mcontext);
					ExpressListInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1455:
				if (mapArgs != null) {
					BaseInfo binfo = new BaseInfo();
					String spid = (String) mapArgs.get("spid");
					// Takes a sell item off sale.
					String jsons = RemoteServer.downSell(mcontext, spid);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1456:
				if (mapArgs != null) {
					BaseInfo binfo = new BaseInfo();
					String spid = (String) mapArgs.get("spid");
					// Refreshes a sell item by "spid".
					String jsons = RemoteServer.fresh(mcontext, spid);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;	
			case 1501:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					MyIndianaSheetAgent mySheetAgent = dataprovider.getMyIndianaSheetAgent(MapKey);
					mySheetAgent.setAction(3);
					mySheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1503:
				if(mapArgs  != null){
					AddressInfo info = new AddressInfo();
					String jsons = RemoteServer.getMyIndianaAddress(mcontext);
					AddressInfo.parser(jsons, info);
					// The address object is parsed twice, first for its fields and then for the
					// status.
					BaseInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1504:
				if(mapArgs  != null){
					AddressInfo addressinfo = (AddressInfo)mapArgs.get("addressinfo");
					String ipvid = (String)mapArgs.get("ipvid");
					// The winner's address fields are sent one by one together with the "ipvid"
					// entry.
					String jsons = RemoteServer.commitMyIndianaAddress(mcontext,ipvid,addressinfo.getName(),
							addressinfo.getPhone(),addressinfo.getCityId(),addressinfo.getCityName(),addressinfo.getAddress());
					BaseInfo binfo = new BaseInfo();
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1508:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					MyTryOutSheetAgent myTryOutSheetAgent = dataprovider.getMyTryOutSheetAgent(MapKey);
					myTryOutSheetAgent.setAction(3);
					myTryOutSheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1509:
				if(mapArgs != null){
					// Agent pattern with action 3.
					TryOutReportSheetAgent agent = dataprovider.getTryOutReportSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1510:
				if(mapArgs != null){
					TryOutCommitSuccessInfo toid = new TryOutCommitSuccessInfo();
					String id = (String)mapArgs.get("toid");
					String jsons = RemoteServer.getCommitApplySuccess(mcontext, id);
					// The "toid" entry is the id sent for the success data.
					TryOutCommitSuccessInfo.parser(jsons, toid);
					results.add(toid);
					mapArgs.clear();
				}
				break;
			case 1512:
				if(mapArgs  != null){
					BaseInfo binfo = new BaseInfo();
					String consumerid = (String)mapArgs.get("toid");
					String jsons = RemoteServer.getTrialShareSucc(mcontext, consumerid);
					// A plain BaseInfo is filled by TryOutCommitSuccessInfo.parser here.
					TryOutCommitSuccessInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1600:
				if(mapArgs  != null){
					IndianaDetailInfo info = new IndianaDetailInfo();
					String ipvid = (String)mapArgs.get("ipvid");
					String jsons = RemoteServer.getIndianaDetail(mcontext,ipvid);
					// Detail keyed by "ipvid", parsed into IndianaDetailInfo.
					IndianaDetailInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1601:
				if(mapArgs  != null){
					String ipid = (String)mapArgs.get("ipid");
					String jsons = RemoteServer.getIndianaIntro( mcontext,ipid);
					// Intro JSON returned raw.
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1602:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					RedEnvDetailSheetAgent sheetAgent = dataprovider.getRedEnvDetailSheetAgent(MapKey);
					sheetAgent.setAction(3);
					sheetAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1603:
				if(mapArgs  != null){
					String rbid = (String)mapArgs.get("rbid");
					// "type" must be an Integer; a missing entry fails on unboxing.
					int type = (Integer)mapArgs.get("type");
					String jsons = RemoteServer.getShareSuccess(mcontext, rbid, type);
					ReceivedRedEnvelopeInfo info = new ReceivedRedEnvelopeInfo();
					ReceivedRedEnvelopeInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1604:
				if(mapArgs  != null){
					String tpvid = (String)mapArgs.get("tpvid");
					String jsons = RemoteServer.getTrialDetail(mcontext, tpvid);
					TryOutDetailInfo infos = new TryOutDetailInfo();
					// Trial detail keyed by "tpvid".
					TryOutDetailInfo.parser(jsons, infos);
					results.add(infos);
					mapArgs.clear();
				}
				break;
			case 1605:
				if(mapArgs  != null){
					String tpid = (String)mapArgs.get("tpid");
					String tpvid = (String)mapArgs.get("tpvid");
					String jsons = RemoteServer.getTrialIntro(mcontext, tpid, tpvid);
					// Trial intro JSON returned raw.
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1606:
				if(mapArgs  != null){
					String eeid = (String)mapArgs.get("eeid");
					String jsons = RemoteServer.getEvaluateDetail(mcontext, eeid);
					EvaluatingArticleDetailInfo infos = new EvaluatingArticleDetailInfo();
					// Evaluation article detail keyed by "eeid".
					EvaluatingArticleDetailInfo.parser(jsons, infos);
					results.add(infos);
					mapArgs.clear();
				}
				break;
			case 1607:
				if(mapArgs  != null){
					String eeid = (String)mapArgs.get("eeid");
					// Acclaim for an evaluation article.
					String jsons = RemoteServer.getEvaluateAcclaimSubmit(mcontext, eeid);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1700:
			case 1701:
			case 1702:
				if(mapArgs  != null){
					// Three award record types share one agent with action 3.
					AwardRecordAgent awardRecordAgent = dataprovider.getAwardRecordSheetAgent(MapKey);
					awardRecordAgent.setAction(3);
					awardRecordAgent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1703:
				if(mapArgs  != null){
					// Product agent with action 3; 1804 below uses the same getter.
					IndianaProductSheetAgent agent = dataprovider.getIndianaProductSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1704:
				if(mapArgs  != null){
					// Applicant list agent with action 3.
					ApplyersSheetAgent agent = dataprovider.getApplicantListSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1705:
				if(mapArgs  != null){
					BaseInfo baseinfo = new BaseInfo();
					// The "content" entry is sent as the vote id.
					String ipvid = (String)mapArgs.get("content");
					String jsons = RemoteServer.getVoteSubmit(mcontext, ipvid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1706:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					AllCommentSheetAgent agent = dataprovider.getAllCommentSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1707:
				if(mapArgs  != null){
					BaseInfo report = new BaseInfo();
					String eeid = (String)mapArgs.get("eeid");
					String content = (String)mapArgs.get("content");
					// Comment submission for an evaluation article.
					String json = RemoteServer.CommitCommentList(mcontext, eeid, content);
					BaseInfo.parser(json, report);
					results.add(report);
					mapArgs.clear();
				}
				break;
			case 1708:
				if(mapArgs  != null){
					String tpid = (String)mapArgs.get("tpid");
					String tpvid = (String)mapArgs.get("tpvid");
					String contentJsons = (String)mapArgs.get("content");
					EditInfo editInfo = (EditInfo)mapArgs.get("EditInfo");
					// Report data: ids, JSON content text and the EditInfo with attachments.
					String jsons = RemoteServer.getReportData(mcontext, tpid, tpvid, contentJsons,editInfo);
					BaseInfo baseinfo = new BaseInfo();
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1709:
				if(mapArgs  != null){
					CategoryInfo baseinfo = new CategoryInfo();
					String tpvid = (String)mapArgs.get("tpvid");
					String uaid = (String)mapArgs.get("uaid");
					String json = (String)mapArgs.get("content");
					// Trial order parsed into CategoryInfo.
					String jsons = RemoteServer.getTrialOrder(mcontext, tpvid, uaid, json);
					CategoryInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1710:
				if(mapArgs  != null){
					String tpid = (String) mapArgs.get("tpid");
					String tpvid = (String) mapArgs.get("tpvid");
					// Report check JSON returned raw.
					String jsons = RemoteServer.getCheckReport(mcontext, tpid, tpvid);
					results.add(jsons);
					mapArgs.clear();
				}
				break;
			case 1711:
				if(mapArgs  != null){
					ApplyAddressInfo baseinfo = new ApplyAddressInfo();
					String tpvid = (String)mapArgs.get("tpvid");
					String uaid = (String)mapArgs.get("uaid");
					// Trial pre-order parsed into ApplyAddressInfo.
					String json = RemoteServer.getTrialPreorder(mcontext, tpvid, uaid);
					ApplyAddressInfo.parser(json, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1800:
				if(mapArgs  != null){
					SellProductInfo baseinfo = new SellProductInfo();
					String ipvid = (String)mapArgs.get("ipvid");
					String number = (String)mapArgs.get("number");
					// Pre-order with the quantity as a string, parsed into SellProductInfo.
					String json = RemoteServer.getIndianaPreOrder(mcontext, ipvid, number);
					SellProductInfo.parser(json, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1801:
				if(mapArgs  != null){
					PayMethodInfo paymethodinfo = new PayMethodInfo();
					String ipvid = (String)mapArgs.get("ipvid");
					String number = (String)mapArgs.get("number");
					String phone = (String)mapArgs.get("phone");
					String paytype = (String)mapArgs.get("paytype");
					// Argument order: ipvid, number, paytype, phone, which differs from the read
					// order above.
					String json = RemoteServer.commitIndianaOrder(mcontext, ipvid, number, paytype, phone);
					PayMethodInfo.parser(json, paymethodinfo);
					results.add(paymethodinfo);
					mapArgs.clear();
				}
				break;
			case 1804:
				if(mapArgs  != null){
					// Same agent getter and action as 1703.
					IndianaProductSheetAgent agent = dataprovider.getIndianaProductSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1805:
				if(mapArgs  != null){
					String rbid = (String)mapArgs.get("rbid");
					String captcha = (String)mapArgs.get("captcha");
					BaseInfo binfo = new BaseInfo();
					// Opens a red envelope with the captcha typed in.
					String jsons = RemoteServer.openRedEnvelope(mcontext, rbid,captcha);
					BaseInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1806:
				if(mapArgs  != null){
					String rbid = (String)mapArgs.get("rbid");
					IndentifyCodeInfo binfo = new IndentifyCodeInfo();
					// Identify code for a red envelope.
					String jsons = RemoteServer.getIdentifyCode(mcontext, rbid);
					IndentifyCodeInfo.parser(jsons, binfo);
					results.add(binfo);
					mapArgs.clear();
				}
				break;
			case 1807:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					EvaluatingArticleSheetInfoAgent agent = dataprovider.getEvaluatingArticleSheetInfoAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1808:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					TryOutProductSheetInfoAgent agent = dataprovider.getTryOutProductSheetInfoAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1809:
				if (mapArgs != null) {
					// Evaluation tabs parsed with the same SellCategoryInfo parser as 1405.
					String jsons = RemoteServer.getEvaluatingArticleTab( mcontext);
					SellCategoryInfo categoryInfo = new SellCategoryInfo();
					SellCategoryInfo.parser(jsons, categoryInfo);
					results.add(categoryInfo);
					mapArgs.clear();
				}
				break;
			
			case 1810:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					VoteProductSheetInfoAgent agent = dataprovider.getVoteProductSheetInfoAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1811:
				if(mapArgs  != null){
					BaseInfo baseinfo = new BaseInfo();
					String ehid = (String)mapArgs.get("ehid");
					// Submits a vote choice keyed by "ehid".
					String jsons = RemoteServer.choiceVoteSubmit(mcontext, ehid);
					BaseInfo.parser(jsons, baseinfo);
					results.add(baseinfo);
					mapArgs.clear();
				}
				break;
			case 1900:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String ipvid = (String)mapArgs.get("ipvid");
					String intro = (String)mapArgs.get("intro");
					List<ImageAble> imgs =  (List<ImageAble>)mapArgs.get("imgs");
					// Show submit with the images under "imgs", the id and the intro text.
					String jsons =RemoteServer.putIndianaShowSubmit(mcontext, imgs, ipvid, intro);
					BaseInfo.parser(jsons, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1901:
				if(mapArgs  != null){
					// Agent pattern with action 3.
					ReceivedRedEnvelopeSheetAgent agent = dataprovider.getReceivedRedEnvelopeSheetAgent(MapKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					results.add(MapKey);
					mapArgs.clear();
				}
				break;
			case 1903:
				if (mapArgs != null) {
					ChangeRedEnvelopeInfo info =new ChangeRedEnvelopeInfo();
					// Pre-change data parsed into ChangeRedEnvelopeInfo.
					String json = RemoteServer.preChangeRedEnvelope( mcontext);
					ChangeRedEnvelopeInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1904:
				if (mapArgs != null) {
					String phone = (String)mapArgs.get("phone");
					Integer type = (Integer)mapArgs.get("type");
					// The boxed type is passed straight through without unboxing here.
					String result = RemoteServer.apiCaptcha(mcontext, phone,type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			// Unknown types do no work and leave mapArgs uncleared, but still get the finishing
			// messages with just MapKey in results.
			default:
				break;
			}
			// Both messages are skipped for a cancelled task, so that caller gets neither the
			// results nor CLOSE_DIALOG; the work above has already run regardless.
			if(!requireTask.isCancelled()){
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished,datatype, msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG,datatype, msgArg2);
			}
			// Dropping the handler stops this instance from reporting again; a second run would
			// pass null to HardWare.sendMessage.
			mhandler = null;
			// The counter is stopped only on this normal path; the catch block below leaves it
			// running.
			if (MbConstant.DEBUG) {// 统计下载流量
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					NetworkTrafficStatsian.TrafficStop(TAG);// 记录流量统计停止
				}
			}
		} catch (Exception e) {
			// The exception is printed and the partial results, often just MapKey, are still sent,
			// so the receiver must tolerate a list missing the case result.
			e.printStackTrace();
			if(!requireTask.isCancelled()){
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished,datatype, msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG,datatype, msgArg2);
			}
			mhandler = null;
		}
	}

}
