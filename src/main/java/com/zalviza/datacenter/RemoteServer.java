/*
 * Builds and sends every call to the app backend and to the two weibo providers, returning the raw
 * reply text for callers to parse. Each backend method picks an endpoint name and a parameter list
 * and goes through get (query string), post or send (form body) or page (URL only). All three
 * start from url, which appends common, so the device, version and session values ride on every
 * backend request. Files are read and base64-encoded into form fields by file, image, images,
 * audio and edit; the fragments these return start with '&' and are concatenated after a q body
 * before send.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.MbClientReport;
import com.zalviza.audio.AudioInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbHttpClient;
import com.zalviza.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Every request to the app backend: GET &lt;Mb_URL&gt;/api/&lt;Name&gt;?&lt;common&gt;&amp;&lt;params&gt; for reads,
 * POST with the params as a form body for writes, credentials and files. The common query carries the device
 * and the session (token, urid, ctid). Replies are JSON with mberr and msg, or a transport code from
 * MbHttpClient. Files go as base64 form fields. The URL builders make no request; their pages are loaded in a
 * WebView.
 */
public class RemoteServer {

	/**
	 * Joined between Mb_URL and the method name by url and by getShoppingWebdetail, so both build
	 * the same path shape.
	 */
	private static final String API = "/api/";
	/** App version sent with every request. */
	private static final String VERSION = "5.0.0";

	// Third-party weibo endpoints; not final, so a run can point them at a local stand-in.
	public static String SINA_API = "https://api.weibo.com";
	/**
	 * Public and not final like SINA_API; the Tencent calls read it each time they build their
	 * URL.
	 */
	public static String TENCENT_API = "https://open.t.qq.com";
	/**
	 * Client credentials and redirect URIs for the OAuth2 code exchange; the Tencent client id is
	 * also sent as oauth_consumer_key when sharing.
	 */
	private static final String SINA_CLIENT_ID = "YOUR_SINA_CLIENT_ID";
	private static final String SINA_CLIENT_SECRET = "YOUR_SINA_CLIENT_SECRET";
	private static final String SINA_REDIRECT = "https://api.weibo.com/oauth2/default.html";
	private static final String TENCENT_CLIENT_ID = "YOUR_TENCENT_CLIENT_ID";
	private static final String TENCENT_CLIENT_SECRET = "YOUR_TENCENT_CLIENT_SECRET";
	private static final String TENCENT_REDIRECT = "http://www.app.example";

	/**
	 * Only static methods; the private constructor keeps the class from being instantiated.
	 */
	private RemoteServer() {

	}

	// ---- helpers ----

	/**
	 * The query every request carries: device, version, channel and session.
	 */
	static String common(Context ctx) {
		// Every value passes through q and so enc: the SDK level becomes its decimal text, and a
		// null token, user id or city id goes out as an empty value, e.g. a null user id is sent
		// as urid=.
		return q("udid", HardWare.getUdid(ctx), "v", VERSION, "dos", "Android", "dosv", Build.VERSION.SDK_INT,
				"app", MbConstant.APP, "model", Build.MODEL, "dist", MbConstant.dist,
				"token", MbConfigure.getDeviceToken(ctx), "urid", MbConfigure.getUserId(ctx),
				"ctid", MbConfigure.getSelectedCityId(ctx));
	}

	static String url(Context ctx, String name) {
		// The query always follows '?', so callers join their own params with '&'; e.g. name
		// getBanner gives Mb_URL + /api/getBanner?udid=…&ctid=….
		return MbConstant.Mb_URL + API + name + "?" + common(ctx);
	}

	/**
	 * Key/value pairs as an encoded query; values may be of any type, null is sent empty.
	 */
	static String q(Object... kv) {
		StringBuilder sb = new StringBuilder();
		// Reads pairs while a value exists, so a trailing key without a value is dropped; keys are
		// appended raw and only values are encoded. Example: q("a", 1, "b", null) gives a=1&b=.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// The separator goes only between pairs, so the result never starts or ends with '&'
			// and callers add the joining '&' themselves.
			if (sb.length() > 0)
				sb.append('&');
			sb.append(kv[i]).append('=').append(enc(kv[i + 1]));
		}
		return sb.toString();
	}

	private static String enc(Object value) {
		if (value == null)
			return "";
		try {
			// String.valueOf turns any value into text first; form encoding then makes a space '+'
			// and '&' %26, so a value cannot split into extra pairs.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** A read: the params follow the common query. */
	static String get(Context ctx, String name, Object... kv) {
		String url = url(ctx, name);
		// The '&' is added only when there are params, so a call with none ends with the common
		// query.
		if (kv.length > 0)
			url += "&" + q(kv);
		return MbHttpClient.doRequest(ctx, url, false, false);
	}

	/** A write: the params are the form body, so passwords and files stay out of URLs. */
	static String post(Context ctx, String name, Object... kv) {
		// With no pairs q returns an empty body, which the parameterless writes such as regetToken
		// send.
		return send(ctx, name, q(kv));
	}

	private static String send(Context ctx, String name, String body) {
		// Only the method's own params move to the body; the URL still carries the common device
		// and session query.
		return MbHttpClient.doRequest(ctx, url(ctx, name), null, body, false, false);
	}

	/** A page URL for a WebView; no request is made. */
	static String page(Context ctx, String name, Object... kv) {
		// Builds the same URL get would request, so a WebView page receives the same session
		// values as an API read.
		return kv.length > 0 ? url(ctx, name) + "&" + q(kv) : url(ctx, name);
	}

	/**
	 * The bytes of a local file as base64, "" when there is none.
	 */
	static String file(String localPath) {
		// A blank path, a directory or a missing file yields an empty value, so callers send an
		// empty field rather than failing.
		if (!Validator.isEffective(localPath) || !new File(localPath).isFile())
			return "";
		FileInputStream in = null;
		try {
			in = new FileInputStream(localPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the file in 8192-byte chunks into memory; the whole content is held before it
			// is encoded.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			// NO_WRAP leaves out line breaks, so the base64 text is one unbroken form value.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
		catch (IOException e) {
			// A read error gives the same empty value as a missing file.
			return "";
		}
		finally {
			// A failure while closing is ignored; the value to return has already been produced.
			try {
				if (in != null)
					in.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * A picture picked on the device (a local path set by setLocalImagePath) goes as its bytes; one that
	 * is already on the server goes as its URL.
	 */
	static String image(ImageAble img) {
		if (img == null)
			return "";
		// The local path is read straight from the image's Img holder; a null holder means there
		// is no local file to send.
		String path = img.Img != null ? img.Img.FilePath : null;
		// A readable local file wins over a URL; a path whose file is gone falls back to the URL,
		// and with neither the value is empty.
		if (Validator.isEffective(path) && new File(path).isFile())
			return file(path);
		String url = img.getImageUrl();
		return url != null ? url : "";
	}

	/** Repeated "img" fields, each led by '&amp;', to follow a q(...) body. */
	static String images(List<? extends ImageAble> imgs) {
		StringBuilder sb = new StringBuilder();
		// One img pair per picture, in list order; a null or empty list adds nothing, so the body
		// ends with the q part.
		if (imgs != null) {
			// Each value is encoded here because send does not encode its body, e.g. two pictures
			// give &img=<base64>&img=<url>.
			for (ImageAble img : imgs)
				sb.append("&img=").append(enc(image(img)));
		}
		return sb.toString();
	}

	/** A recorded clip as "audio" and its length in seconds as "second", led by '&amp;'. */
	private static String audio(AudioInfo audio) {
		// The file at getFilePath becomes the audio field and getDuration the second field; a null
		// clip adds nothing, so callers can pass it unconditionally.
		return audio == null ? "" : "&" + q("audio", file(audio.getFilePath()), "second", audio.getDuration());
	}

	/**
	 * The files of a draft: its pictures as "img" (the media file first, as EditInfo stores them), the
	 * audio as "audio" and the video as "video" with its frame as "thumb".
	 */
	private static String edit(EditInfo info) {
		if (info == null)
			return "";
		StringBuilder sb = new StringBuilder();
		if (info.getImgs() != null) {
			for (PictureInfo pic : info.getImgs()) {
				// The picture's own file is tried first; when that is empty, image(pic) can still
				// supply its URL.
				String data = file(pic.getFilePath());
				sb.append("&img=").append(enc(data.length() > 0 ? data : image(pic)));
			}
		}
		// Audio and video are each added only when present, each with its own second value from
		// getSecond.
		MbMediaInfo audio = info.getAudio();
		if (audio != null)
			sb.append('&').append(q("audio", file(audio.getFilePath()), "second", audio.getSecond()));
		// MbMediaInfo is passed to image, so it is an ImageAble, and its frame goes as a local
		// file's bytes or a URL.
		MbMediaInfo video = info.getVideo();
		if (video != null)
			sb.append('&').append(q("video", file(video.getFilePath()), "thumb", image(video), "second",
					video.getSecond()));
		return sb.toString();
	}

	/**
	 * Sends one file and returns {mberr, url}, or {code} alone when the transport failed (UploadInfo
	 * counts fewer than two entries as a network error). type 1 carries its holder key as "holderkey".
	 */
	private static String[] upload(Context ctx, String name, String filePath, int type, String token) {
		// Goes through post, so the base64 file is encoded as a form value; holderkey is sent for
		// every type, empty when token is null.
		String reply = post(ctx, name, "type", type, "holderkey", token, "file", file(filePath));
		// A numeric reply is a transport code from MbHttpClient and is returned alone.
		if (Validator.isNumber(reply))
			return new String[] { reply };
		try {
			JSONObject obj = JSONObject.parseObject(reply);
			// A JSON reply always gives two entries, error code first, then the uploaded file's
			// URL.
			return new String[] { obj.optString("mberr"), obj.optString("url") };
		}
		catch (Exception e) {
			// Text that is neither numeric nor JSON is returned as a single entry, just like a
			// transport code.
			return new String[] { reply };
		}
	}

	// ---- version/startup ----

	/**
	 * Start-up call; the server answers with the session token, user and start-up config.
	 */
	public static String startIndex(Context ctx) {
		// Sent as a write with advon fixed at 1; the session comes from the common query like
		// every other backend call.
		return post(ctx, "startIndex", "advon", 1);
	}

	public static String getNewVersion(Context ctx) {
		return get(ctx, "getNewVersion");
	}

	public static String regetToken(Context ctx) {
		// No params of its own: the current token and user id already travel in the common query.
		return post(ctx, "regetToken");
	}

	public static String regetUser(Context ctx) {
		// Like regetToken, the session is identified only by the common query.
		return post(ctx, "regetUser");
	}

	public static String oupgrade(Context ctx) {
		return post(ctx, "oupgrade");
	}

	public static String ApiPushTag(Context ctx) {
		return get(ctx, "ApiPushTag");
	}

	/**
	 * MbReportManager groups the records by urid, dist, repv and city, so the group travels once,
	 * taken from the first record.
	 */
	public static String sendClientReport(Context ctx, List<MbClientReport> reportList) {
		// reportList must hold at least one record, since get(0) throws on an empty list; later
		// records contribute only their entries in the data array.
		MbClientReport first = reportList.get(0);
		return post(ctx, "sendClientReport", "urid", first.urid, "dist", first.dist, "repv", first.repv,
				"city", first.city, "data", MbClientReport.makeJsonArray(reportList));
	}

	public static String getAboutusInfo(Context ctx) {
		return get(ctx, "getAboutusInfo");
	}

	public static String commitFeedbacks(Context ctx, String contact, String content, String imagePath) {
		// The picture at imagePath is read and sent as base64 under img; a blank or missing path
		// sends an empty img field.
		return post(ctx, "commitFeedbacks", "contact", contact, "content", content, "img", file(imagePath));
	}

	public static String getRedPoint(Context ctx) {
		return get(ctx, "getRedPoint");
	}

	// ---- common ----

	public static String getBanner(Context ctx, int columnType) {
		// columnType is sent as its decimal text; the same columntype key recurs in the comment,
		// share and favorite calls below.
		return get(ctx, "getBanner", "columntype", columnType);
	}

	public static String commitComment(Context ctx, int columnType, String id, String content, List<ImageAble> imgs,
			AudioInfo audio) {
		// send takes a ready body: images and audio return fragments that are already encoded and
		// start with '&', which post cannot take as key/value pairs.
		return send(ctx, "commitComment", q("columntype", columnType, "id", id, "content", content) + images(imgs)
				+ audio(audio));
	}

	public static String deleteComment(Context ctx, int columnType, String id) {
		// Deleting is a write, so columntype and id go in the body rather than the URL.
		return post(ctx, "deleteComment", "columntype", columnType, "id", id);
	}

	public static String getCommentList(Context ctx, int columnType, String page, String id) {
		// page is the caller's text; a null page, like any null value, goes out empty.
		return get(ctx, "getCommentList", "columntype", columnType, "page", page, "id", id);
	}

	public static String commitShare(Context ctx, int columnType, String smid) {
		// The shared item's id goes under smid, unlike the id key of the neighbouring calls.
		return post(ctx, "commitShare", "columntype", columnType, "smid", smid);
	}

	public static String commitFavorite(Context ctx, int columnType, String id) {
		// A write with the same keys as deleteComment.
		return post(ctx, "commitFavorite", "columntype", columnType, "id", id);
	}

	/**
	 * rv is the region data version the client holds.
	 */
	public static String getRegion(Context ctx, int datatype, String id) {
		return get(ctx, "getRegion", "datatype", datatype, "id", id, "rv", MbConfigure.getCityRv(ctx));
	}

	public static String searchRegion(Context ctx, String name) {
		return get(ctx, "searchRegion", "name", name);
	}

	public static String getHtmlDetail(Context ctx, int datatype, String id) {
		// Returns a URL for a WebView with datatype and id after the common query; nothing is
		// sent.
		return page(ctx, "getHtmlDetail", "datatype", datatype, "id", id);
	}

	public static String getHtmlDetail(Context ctx, int datatype, Map<String, String> args) {
		// Starts from the page URL with datatype, then appends each map entry as one more encoded
		// pair in the map's iteration order; a null map gives just the base URL.
		StringBuilder url = new StringBuilder(page(ctx, "getHtmlDetail", "datatype", datatype));
		if (args != null) {
			for (Map.Entry<String, String> arg : args.entrySet())
				url.append('&').append(q(arg.getKey(), arg.getValue()));
		}
		return url.toString();
	}

	public static String getCategory(Context ctx, String type, int datatype) {
		return get(ctx, "getCategory", "type", type, "datatype", datatype);
	}

	public static String[] uploadImage(Context ctx, String filePath, int uploadFileType, String token) {
		return upload(ctx, "uploadImage", filePath, uploadFileType, token);
	}

	public static String[] uploadAudio(Context ctx, int uploadFileType, String filePath, String token) {
		// Takes the type before the path, unlike uploadImage; both end in the same upload call
		// with their own endpoint name.
		return upload(ctx, "uploadAudio", filePath, uploadFileType, token);
	}

	// ---- show ----

	public static String getShowDetail(Context ctx, int type, String pid) {
		return get(ctx, "getShowDetail", "type", type, "pid", pid);
	}

	public static String upLoadFiles(Context ctx, EditInfo image, int type, String content, String birthday,
			String said,
			String pickey) {
		// pickey is sent under the key phone; the draft's files follow as the fragments edit
		// builds.
		return send(ctx, "upLoadFiles", q("datatype", type, "content", content, "birthday", birthday, "said", said,
				"phone", pickey) + edit(image));
	}

	public static String getSurprise(Context ctx, String smid) {
		return page(ctx, "getSurprise", "smid", smid);
	}

	public static String commitAcclaim(Context ctx, int columnType, String pictureId) {
		// pictureId goes under pictureid next to columntype; sendGift below adds gfid to the same
		// keys.
		return post(ctx, "commitAcclaim", "columntype", columnType, "pictureid", pictureId);
	}

	public static String sendGift(Context ctx, int columnType, String pictureId, String gfid) {
		return post(ctx, "sendGift", "columntype", columnType, "pictureid", pictureId, "gfid", gfid);
	}

	public static String commitPlay(Context ctx, String mediaid) {
		return post(ctx, "commitPlay", "mediaid", mediaid);
	}

	public static String getMTouchDetail(Context ctx, String stid, String width, String height) {
		// width and height are added to the page URL as given, so the page receives whatever view
		// size the caller passes.
		return page(ctx, "getMTouchDetail", "stid", stid, "width", width, "height", height);
	}

	public static String commitMTouchPublish(Context ctx, EditInfo editInfo, String url, String title, String content) {
		// url, title and text form the q part, each encoded as a value, then the draft's files
		// from edit.
		return send(ctx, "commitMTouchPublish", q("url", url, "title", title, "content", content) + edit(editInfo));
	}

	public static String commitBlowCandle(Context ctx, String pictureid) {
		return post(ctx, "commitBlowCandle", "pictureid", pictureid);
	}

	public static String getStartMoreList(Context ctx, String page) {
		// Paged reads like this take page as text and send it unchanged.
		return get(ctx, "getStartMoreList", "page", page);
	}

	public static String getBirthdayList(Context ctx, String page) {
		return get(ctx, "getBirthdayList", "page", page);
	}

	public static String getAcclaimList(Context ctx, int columnType, String page, String picId) {
		// picId goes under picid here, while commitAcclaim sends pictureid.
		return get(ctx, "getAcclaimList", "columntype", columnType, "page", page, "picid", picId);
	}

	public static String getGiftList(Context ctx, String type, String page) {
		return get(ctx, "getGiftList", "type", type, "page", page);
	}

	public static String getUserGiftList(Context ctx, String type, String page) {
		return get(ctx, "getUserGiftList", "type", type, "page", page);
	}

	public static String getMwsVideoList(Context ctx, String page, int sortType) {
		// sortType is an int here but text in getShowMorePictureList; both go out as the same kind
		// of decimal text.
		return get(ctx, "getMwsVideoList", "page", page, "sorttype", sortType);
	}

	public static String getNewBabyList(Context ctx, String page) {
		return get(ctx, "getNewBabyList", "page", page);
	}

	public static String getMgdGroupList(Context ctx, String page) {
		return get(ctx, "getMgdGroupList", "page", page);
	}

	public static String search(Context ctx, int columnType, String said, String keyword, String page) {
		// said and keyword may be null and then go out empty; columnType is an int.
		return get(ctx, "search", "columntype", columnType, "said", said, "keyword", keyword, "page", page);
	}

	public static String getShowMorePictureList(Context ctx, String page, int columnType, String said,
			String sortType, String date) {
		return get(ctx, "getShowMorePictureList", "page", page, "columntype", columnType, "said", said,
				"sorttype", sortType, "date", date);
	}

	public static String getColumnList(Context ctx, int datatype) {
		return get(ctx, "getColumnList", "datatype", datatype);
	}

	public static String getShowActivity(Context ctx, String type) {
		return get(ctx, "getShowActivity", "type", type);
	}

	public static String commitVote(Context ctx, int columnType, String shid, String smid) {
		return post(ctx, "commitVote", "columntype", columnType, "shid", shid, "smid", smid);
	}

	public static String deleteMyshow(Context ctx, String id) {
		return post(ctx, "deleteMyshow", "id", id);
	}

	public static String getGiftDetail(Context ctx, String gfid) {
		return get(ctx, "getGiftDetail", "gfid", gfid);
	}

	public static String buyGift(Context ctx, String gfid) {
		// A purchase goes as a write, so gfid travels in the body, unlike getGiftDetail's query.
		return post(ctx, "buyGift", "gfid", gfid);
	}

	// ---- know ----

	public static String getSuggestWord(Context ctx, int type, String key) {
		// key is encoded like any value, so spaces and non-ASCII text arrive intact.
		return get(ctx, "getSuggestWord", "type", type, "key", key);
	}

	public static String commitPostOpreate(Context ctx, int datatype, String id) {
		return post(ctx, "commitPostOpreate", "datatype", datatype, "id", id);
	}

	public static String commitPostPublish(Context ctx, String id, EditInfo editinfo, String title, String message) {
		// id, title and message form the q part; the draft's pictures, audio and video follow from
		// edit.
		return send(ctx, "commitPostPublish", q("id", id, "title", title, "message", message) + edit(editinfo));
	}

	public static String commitPostReplylz(Context ctx, String id, List<ImageAble> imgs, AudioInfo audio,
			String content) {
		// id and content come first; pictures and the clip are appended as pre-encoded fragments.
		return send(ctx, "commitPostReplylz", q("id", id, "content", content) + images(imgs) + audio(audio));
	}

	public static String commitPostReplyX(Context ctx, String id, String aturid, String content) {
		// No files, so post encodes all three values itself.
		return post(ctx, "commitPostReplyX", "id", id, "aturid", aturid, "content", content);
	}

	public static String getPostOrFloorDetail(Context ctx, String page, int datatype, String id, int seeLz) {
		return get(ctx, "getPostOrFloorDetail", "page", page, "datatype", datatype, "id", id, "seelz", seeLz);
	}

	public static String getPostList(Context ctx, String id, String page) {
		return get(ctx, "getPostList", "id", id, "page", page);
	}

	public static String searchPost(Context ctx, String page, String id) {
		return get(ctx, "searchPost", "page", page, "id", id);
	}

	public static String getNewAcclaimList(Context ctx, int datatype, String page, String id) {
		return get(ctx, "getNewAcclaimList", "datatype", datatype, "page", page, "id", id);
	}

	public static String getArticleList(Context ctx, String acid, String page) {
		return get(ctx, "getArticleList", "acid", acid, "page", page);
	}

	public static String getTopicList(Context ctx, String acid) {
		return get(ctx, "getTopicList", "acid", acid);
	}

	public static String searchAritcle(Context ctx, String page, String acid) {
		return get(ctx, "searchAritcle", "page", page, "acid", acid);
	}

	public static String getNewArticleIndex(Context ctx, String page) {
		return get(ctx, "getNewArticleIndex", "page", page);
	}

	public static String getArticleDetail(Context ctx, String id) {
		return page(ctx, "getArticleDetail", "id", id);
	}

	// ---- diary ----

	public static String getGlorifyList(Context ctx, String type, String page) {
		return get(ctx, "getGlorifyList", "type", type, "page", page);
	}

	public static String commitBuy(Context ctx, String type, String id) {
		return post(ctx, "commitBuy", "type", type, "id", id);
	}

	public static String commitUse(Context ctx, String id) {
		return post(ctx, "commitUse", "id", id);
	}

	public static String getAlbumDetail(Context ctx, String id, String isAuto) {
		// isAuto is passed as text under isauto, so its exact form is up to the caller.
		return page(ctx, "getAlbumDetail", "id", id, "isauto", isAuto);
	}

	public static String downDiary(Context ctx, String ubid) {
		return get(ctx, "downDiary", "ubid", ubid);
	}

	public static String getDiaryDetail(Context ctx, String page, String daid) {
		return get(ctx, "getDiaryDetail", "page", page, "daid", daid);
	}

	public static String getTips(Context ctx, String ubid, String tcid) {
		return get(ctx, "getTips", "ubid", ubid, "tcid", tcid);
	}

	public static String downRemind(Context ctx, String ubid) {
		return get(ctx, "downRemind", "ubid", ubid);
	}

	public static String operateNormalDiary(Context ctx, int datatype, String ubid, String content,
			String visible, String type, String time, String extra) {
		// All diary fields go in the body; null ones are sent as empty values, e.g. extra=.
		return post(ctx, "operateNormalDiary", "datatype", datatype, "ubid", ubid, "content", content,
				"visible", visible, "type", type, "time", time, "extra", extra);
	}

	public static String operateDiary(Context ctx, int datatype, String id) {
		return post(ctx, "operateDiary", "datatype", datatype, "id", id);
	}

	public static String operateDiaryRemind(Context ctx, int datatype, String parentId, String content,
			String time, String repeat, String end) {
		// parentId is sent as parentid, with time, repeat and end as the caller's text.
		return post(ctx, "operateDiaryRemind", "datatype", datatype, "parentid", parentId, "content", content,
				"time", time, "repeat", repeat, "end", end);
	}

	public static String addDiaryImg(Context ctx, String daid, MbMediaInfo pic, ImageAble thumb) {
		// post works here although files are involved: image returns a raw base64 or URL value,
		// which q then encodes; pic is an MbMediaInfo passed as an ImageAble.
		return post(ctx, "addDiaryImg", "daid", daid, "img", image(pic), "thumb", image(thumb));
	}

	public static String addDiaryMedia(Context ctx, String daid, ImageAble cover, MbMediaInfo media, String second,
			String type) {
		// media must not be null, since its file path is read directly; a null cover sends an
		// empty cover value.
		return post(ctx, "addDiaryMedia", "daid", daid, "type", type, "second", second,
				"media", file(media.getFilePath()), "cover", image(cover));
	}

	public static String downBaby(Context ctx) {
		// No params of its own; the user id travels in the common query.
		return get(ctx, "downBaby");
	}

	// ---- mall ----

	public static String getProductDetail(Context ctx, String spid) {
		return get(ctx, "getProductDetail", "spid", spid);
	}

	public static String add2ShoppingCart(Context ctx, String siid, String number) {
		// number is text, so the quantity's format is the caller's.
		return post(ctx, "add2ShoppingCart", "siid", siid, "number", number);
	}

	public static String editShoppingCart(Context ctx, String inventory) {
		return post(ctx, "editShoppingCart", "inventory", inventory);
	}

	public static String getShoppingCartList(Context ctx) {
		return get(ctx, "getShoppingCartList");
	}

	public static String deleteShoppingCart(Context ctx, String siid) {
		return post(ctx, "deleteShoppingCart", "siid", siid);
	}

	public static String preOrder(Context ctx, String inventory, String uaid, String quick) {
		// The order preview is a read, so inventory and uaid go in the URL.
		return get(ctx, "preOrder", "inventory", inventory, "uaid", uaid, "quick", quick);
	}

	public static String commitOrder(Context ctx, String inventory, String uaid, String paytype,
			String quick, String vouchers, String message, String idcard) {
		// Seven values go in the body; a null voucher or message is sent empty.
		return post(ctx, "commitOrder", "inventory", inventory, "uaid", uaid, "paytype", paytype,
				"quick", quick, "vouchers", vouchers, "message", message, "idcard", idcard);
	}

	public static String commitOOSNotify(Context ctx, String siid) {
		return post(ctx, "commitOOSNotify", "siid", siid);
	}

	public static String checkVoucher(Context ctx, String inventory, String voucher, String type) {
		return get(ctx, "checkVoucher", "inventory", inventory, "voucher", voucher, "type", type);
	}

	public static String cancelOrder(Context ctx, String subcode, String samid) {
		return post(ctx, "cancelOrder", "subcode", subcode, "samid", samid);
	}

	public static String afterSaleMsg(Context ctx, String type) {
		return get(ctx, "afterSaleMsg", "type", type);
	}

	public static String commitAfterSale(Context ctx, String code, String siid, String number, String samiid,
			String cause, List<ImageAble> imgs) {
		// The after-sale fields form the q part, then each picture as its own img pair.
		return send(ctx, "commitAfterSale", q("code", code, "siid", siid, "number", number, "samiid", samiid,
				"cause", cause) + images(imgs));
	}

	public static String getWaiter(Context ctx) {
		return get(ctx, "getWaiter");
	}

	public static String getOrderInventoryList(Context ctx, String code) {
		return get(ctx, "getOrderInventoryList", "code", code);
	}

	public static String commitProductComment(Context ctx, String code, String commentJson) {
		// commentJson is one text value, encoded as a whole under commentjson.
		return post(ctx, "commitProductComment", "code", code, "commentjson", commentJson);
	}

	public static String getAddressList(Context ctx) {
		return get(ctx, "getAddressList");
	}

	public static String operateAddress(Context ctx, int datatype, String id, String name, String phone,
			String cityId, String cityName, String address, String invoiceType, String invoiceTitle,
			String isDefault) {
		// Keys differ from the argument names: id goes as uaid, cityId as ciid, cityName as city,
		// isDefault as default.
		return post(ctx, "operateAddress", "datatype", datatype, "uaid", id, "name", name, "phone", phone,
				"ciid", cityId, "city", cityName, "address", address, "invoicetype", invoiceType,
				"invoicetitle", invoiceTitle, "default", isDefault);
	}

	public static String deleteAddress(Context ctx, String uaid) {
		return post(ctx, "deleteAddress", "uaid", uaid);
	}

	public static String setDefaultAddress(Context ctx, String uaid) {
		return post(ctx, "setDefaultAddress", "uaid", uaid);
	}

	public static String getMallWaiter(Context ctx, String spid, String siid, String smid) {
		// All three ids are sent, each empty when null.
		return get(ctx, "getMallWaiter", "spid", spid, "siid", siid, "smid", smid);
	}

	public static String getCartNumInfo(Context ctx) {
		return get(ctx, "getCartNumInfo");
	}

	public static String getPointInfo(Context ctx, String type) {
		return get(ctx, "getPointInfo", "type", type);
	}

	public static String getPromsCategoeyInfo(Context ctx) {
		return get(ctx, "getPromsCategoeyInfo");
	}

	public static String getCategoryBrandInfo(Context ctx, String type, String keyword, String said, int datatype) {
		return get(ctx, "getCategoryBrandInfo", "type", type, "keyword", keyword, "said", said, "datatype", datatype);
	}

	public static String getMallMainInfo(Context ctx) {
		return get(ctx, "getMallMainInfo");
	}

	public static String confirmRceive(Context ctx, String subcode) {
		return post(ctx, "confirmRceive", "subcode", subcode);
	}

	public static String getActsDetail(Context ctx, String page, String said, String minprice, String maxprice,
			String pmids, String scid, String sbid, String sort) {
		// All eight filters go out as given, empty when null, so an unset filter still appears as
		// a key.
		return get(ctx, "getActsDetail", "page", page, "said", said, "minprice", minprice, "maxprice", maxprice,
				"pmids", pmids, "scid", scid, "sbid", sbid, "sort", sort);
	}

	public static String getSecKillProdList(Context ctx, String page, String minprice, String maxprice,
			String pmids, String scid, String sbid, String sort) {
		// The same filter keys as getActsDetail, without said.
		return get(ctx, "getSecKillProdList", "page", page, "minprice", minprice, "maxprice", maxprice,
				"pmids", pmids, "scid", scid, "sbid", sbid, "sort", sort);
	}

	public static String getSearchProdList(Context ctx, String page, String minprice, String maxprice,
			String pmids, String scid, String sbid, String sort, String searchtype, String keywords, String said) {
		// Adds searchtype, keywords and said to the shared filter keys.
		return get(ctx, "getSearchProdList", "page", page, "minprice", minprice, "maxprice", maxprice,
				"pmids", pmids, "scid", scid, "sbid", sbid, "sort", sort, "searchtype", searchtype,
				"keywords", keywords, "said", said);
	}

	public static String getProdList(Context ctx, String page, String minprice, String maxprice, String pmids,
			String scid, String sbid, String sort) {
		return get(ctx, "getProdList", "page", page, "minprice", minprice, "maxprice", maxprice, "pmids", pmids,
				"scid", scid, "sbid", sbid, "sort", sort);
	}

	public static String getActList(Context ctx, String sacid, String page) {
		return get(ctx, "getActList", "sacid", sacid, "page", page);
	}

	public static String getVouchersList(Context ctx, String page) {
		return get(ctx, "getVouchersList", "page", page);
	}

	public static String getExpressList(Context ctx, String code) {
		return get(ctx, "getExpressList", "code", code);
	}

	/**
	 * The product's web detail page; there is no Context, so no common parameters.
	 */
	public static String getShoppingWebdetail(String spid) {
		// Built by hand instead of url, so the query holds spid alone and begins right after '?'.
		return MbConstant.Mb_URL + API + "getShoppingWebdetail?" + q("spid", spid);
	}

	// ---- sell ----

	public static String getGetSellTab(Context ctx) {
		return get(ctx, "getGetSellTab");
	}

	public static String getHotSaleDetail(Context ctx, String hpid) {
		return get(ctx, "getHotSaleDetail", "hpid", hpid);
	}

	public static String getSellDetail(Context ctx, String spid) {
		return get(ctx, "getSellDetail", "spid", spid);
	}

	public static String getMoreWaiter(Context ctx) {
		return get(ctx, "getMoreWaiter");
	}

	public static String hotSaleAcclaimSubmit(Context ctx, String hpid) {
		return post(ctx, "hotSaleAcclaimSubmit", "hpid", hpid);
	}

	public static String sellAcclaimSubmit(Context ctx, String spid) {
		return post(ctx, "sellAcclaimSubmit", "spid", spid);
	}

	public static String getSellCategory(Context ctx) {
		return get(ctx, "getSellCategory");
	}

	/**
	 * An empty spid adds a new item; pictures already on the server go as their URLs.
	 */
	public static String sellAdd(Context ctx, List<ImageAble> imgs, String spid, String name, String intro,
			String scid, String oprice, String cprice, String pcdid) {
		// The item fields form the q part; each picture follows as its own img pair.
		return send(ctx, "sellAdd", q("spid", spid, "name", name, "intro", intro, "scid", scid, "oprice", oprice,
				"cprice", cprice, "pcdid", pcdid) + images(imgs));
	}

	public static String sellOrderCloseTrade(Context ctx, String code, String message) {
		return post(ctx, "sellOrderCloseTrade", "code", code, "message", message);
	}

	public static String getSellWaiter(Context ctx, String spid) {
		return get(ctx, "getSellWaiter", "spid", spid);
	}

	public static String getSellCancelOrderMessage(Context ctx, String code) {
		return get(ctx, "getSellCancelOrderMessage", "code", code);
	}

	public static String getSellOrderRefuseReturnMessage(Context ctx, String code) {
		return get(ctx, "getSellOrderRefuseReturnMessage", "code", code);
	}

	public static String sellOrderReturnMoneyAgreeOrNot(Context ctx, String code, String message, int datatype) {
		return post(ctx, "sellOrderReturnMoneyAgreeOrNot", "code", code, "message", message, "datatype", datatype);
	}

	public static String sellConfirmRceive(Context ctx, String code) {
		return post(ctx, "sellConfirmRceive", "code", code);
	}

	public static String sellOrderApplyReturn(Context ctx, String code, String message) {
		return post(ctx, "sellOrderApplyReturn", "code", code, "message", message);
	}

	public static String getBuyOrderRefundApplyMessage(Context ctx, String code) {
		return get(ctx, "getBuyOrderRefundApplyMessage", "code", code);
	}

	public static String sellPreOrder(Context ctx, String spid, String uaid) {
		// A read like preOrder; spid and uaid go in the URL.
		return get(ctx, "sellPreOrder", "spid", spid, "uaid", uaid);
	}

	public static String commitSellOrder(Context ctx, String spid, String message, String uaid,
			String vouchers, String paytype, String sendtype) {
		return post(ctx, "commitSellOrder", "spid", spid, "message", message, "uaid", uaid,
				"vouchers", vouchers, "paytype", paytype, "sendtype", sendtype);
	}

	public static String sellDel(Context ctx, String spid) {
		return post(ctx, "sellDel", "spid", spid);
	}

	public static String sellChangePrice(Context ctx, String code, String price) {
		// price is text, so its format is the caller's.
		return post(ctx, "sellChangePrice", "code", code, "price", price);
	}

	public static String sellDelivery(Context ctx, String code, String ecid, String ecode) {
		return post(ctx, "sellDelivery", "code", code, "ecid", ecid, "ecode", ecode);
	}

	public static String expressList(Context ctx) {
		return get(ctx, "expressList");
	}

	public static String downSell(Context ctx, String spid) {
		return post(ctx, "downSell", "spid", spid);
	}

	public static String fresh(Context ctx, String spid) {
		return post(ctx, "fresh", "spid", spid);
	}

	public static String getSellSearchList(Context ctx, String keyword, String scid, int sort, String page) {
		// sort is an int; scid and keyword may be null and then go out empty.
		return get(ctx, "getSellSearchList", "keyword", keyword, "scid", scid, "sort", sort, "page", page);
	}

	public static String getSellMoreList(Context ctx, String scid, int sort, String page) {
		return get(ctx, "getSellMoreList", "scid", scid, "sort", sort, "page", page);
	}

	public static String getSellIndex(Context ctx) {
		return get(ctx, "getSellIndex");
	}

	public static String getHotSaleList(Context ctx, String page, String hcid, int sort) {
		return get(ctx, "getHotSaleList", "page", page, "hcid", hcid, "sort", sort);
	}

	public static String getPublishList(Context ctx, String page, String type) {
		return get(ctx, "getPublishList", "page", page, "type", type);
	}

	public static String getSellOrderTrace(Context ctx, String code) {
		return get(ctx, "getSellOrderTrace", "code", code);
	}

	// ---- indiana ----

	public static String getMyIndianaAddress(Context ctx) {
		return get(ctx, "getMyIndianaAddress");
	}

	public static String commitMyIndianaAddress(Context ctx, String ipvid, String name, String phone,
			String cityId, String cityName, String address) {
		// Keys differ from operateAddress: cityid and cityname here, ciid and city there.
		return post(ctx, "commitMyIndianaAddress", "ipvid", ipvid, "name", name, "phone", phone,
				"cityid", cityId, "cityname", cityName, "address", address);
	}

	public static String getIndianaDetail(Context ctx, String ipvid) {
		return get(ctx, "getIndianaDetail", "ipvid", ipvid);
	}

	public static String getIndianaIntro(Context ctx, String ipid) {
		return page(ctx, "getIndianaIntro", "ipid", ipid);
	}

	public static String getIndianaPreOrder(Context ctx, String ipvid, String number) {
		return get(ctx, "getIndianaPreOrder", "ipvid", ipvid, "number", number);
	}

	public static String commitIndianaOrder(Context ctx, String ipvid, String number, String paytype, String phone) {
		return post(ctx, "commitIndianaOrder", "ipvid", ipvid, "number", number, "paytype", paytype, "phone", phone);
	}

	public static String putIndianaShowSubmit(Context ctx, List<ImageAble> imgs, String ipvid, String intro) {
		// The ipvid and intro text form the q part, then each picture as an img pair.
		return send(ctx, "putIndianaShowSubmit", q("ipvid", ipvid, "intro", intro) + images(imgs));
	}

	public static String getIndianaIndex(Context ctx, String page, String sort) {
		return get(ctx, "getIndianaIndex", "page", page, "sort", sort);
	}

	public static String getSearchIndianaAllProducts(Context ctx, String icid, String sort, String page,
			String keyword) {
		return get(ctx, "getSearchIndianaAllProducts", "icid", icid, "sort", sort, "page", page, "keyword", keyword);
	}

	public static String getAwardRecord(Context ctx, String id, String page, int datatype) {
		return get(ctx, "getAwardRecord", "id", id, "page", page, "datatype", datatype);
	}

	public static String getMyIndianaTrace(Context ctx, String code) {
		return get(ctx, "getMyIndianaTrace", "code", code);
	}

	// ---- evaluating ----

	public static String getVoteProductList(Context ctx, String page) {
		return get(ctx, "getVoteProductList", "page", page);
	}

	public static String getCommitApplySuccess(Context ctx, String toid) {
		return get(ctx, "getCommitApplySuccess", "toid", toid);
	}

	public static String getTrialShareSucc(Context ctx, String toid) {
		return get(ctx, "getTrialShareSucc", "toid", toid);
	}

	public static String getTrialDetail(Context ctx, String tpvid) {
		return get(ctx, "getTrialDetail", "tpvid", tpvid);
	}

	public static String getTrialIntro(Context ctx, String tpid, String tpvid) {
		// Both ids go on the page URL; no request is made.
		return page(ctx, "getTrialIntro", "tpid", tpid, "tpvid", tpvid);
	}

	public static String getEvaluateDetail(Context ctx, String eeid) {
		return get(ctx, "getEvaluateDetail", "eeid", eeid);
	}

	public static String getEvaluateAcclaimSubmit(Context ctx, String eeid) {
		// Sent as a write, so eeid travels in the body.
		return post(ctx, "getEvaluateAcclaimSubmit", "eeid", eeid);
	}

	public static String getVoteSubmit(Context ctx, String content) {
		return post(ctx, "getVoteSubmit", "content", content);
	}

	public static String CommitCommentList(Context ctx, String eeid, String content) {
		return post(ctx, "CommitCommentList", "eeid", eeid, "content", content);
	}

	/**
	 * Sends a trial report: contentJsons is the answers as JSON text, the pictures come from editInfo.
	 */
	public static String getReportData(Context ctx, String tpid, String tpvid, String contentJsons,
			EditInfo editInfo) {
		return send(ctx, "getReportData", q("tpid", tpid, "tpvid", tpvid, "content", contentJsons) + edit(editInfo));
	}

	public static String getTrialOrder(Context ctx, String tpvid, String uaid, String content) {
		return post(ctx, "getTrialOrder", "tpvid", tpvid, "uaid", uaid, "content", content);
	}

	public static String getCheckReport(Context ctx, String tpid, String tpvid) {
		return page(ctx, "getCheckReport", "tpid", tpid, "tpvid", tpvid);
	}

	public static String getTrialPreorder(Context ctx, String tpvid, String uaid) {
		return get(ctx, "getTrialPreorder", "tpvid", tpvid, "uaid", uaid);
	}

	public static String getEvaluatingArticleTab(Context ctx) {
		return get(ctx, "getEvaluatingArticleTab");
	}

	public static String choiceVoteSubmit(Context ctx, String ehid) {
		return post(ctx, "choiceVoteSubmit", "ehid", ehid);
	}

	public static String getApplicantList(Context ctx, String tpid, String page) {
		return get(ctx, "getApplicantList", "tpid", tpid, "page", page);
	}

	public static String getEvaluatingIndex(Context ctx, String page) {
		return get(ctx, "getEvaluatingIndex", "page", page);
	}

	public static String getTryOutReportList(Context ctx, String page, String tpid) {
		return get(ctx, "getTryOutReportList", "page", page, "tpid", tpid);
	}

	public static String getAllCommentList(Context ctx, String eeid, String page) {
		return get(ctx, "getAllCommentList", "eeid", eeid, "page", page);
	}

	public static String getMoreEvaluatingList(Context ctx, String ecid, String page) {
		return get(ctx, "getMoreEvaluatingList", "ecid", ecid, "page", page);
	}

	public static String getTrialExpress(Context ctx, String code) {
		return get(ctx, "getTrialExpress", "code", code);
	}

	// ---- found ----

	public static String getDiscover(Context ctx) {
		return get(ctx, "getDiscover");
	}

	public static String getChildTools(Context ctx) {
		return get(ctx, "getChildTools");
	}

	public static String getSoftwareList(Context ctx, String tgid) {
		return get(ctx, "getSoftwareList", "tgid", tgid);
	}

	public static String commitDownCount(Context ctx, String sid) {
		return post(ctx, "commitDownCount", "sid", sid);
	}

	public static String getNearby(Context ctx) {
		return get(ctx, "getNearby");
	}

	public static String getOrganizaDetail(Context ctx, int datatype, String id) {
		return get(ctx, "getOrganizaDetail", "datatype", datatype, "id", id);
	}

	public static String getFilter(Context ctx, String filtertype, String id) {
		return get(ctx, "getFilter", "filtertype", filtertype, "id", id);
	}

	public static String getOrganizaList(Context ctx, int datatype, int regfilter, String ciid, String diid,
			String page, String tags, String fitage, String filterType) {
		// regfilter and datatype are ints; filterType goes as filtertype, and tags and fitage as
		// given text.
		return get(ctx, "getOrganizaList", "datatype", datatype, "regfilter", regfilter, "ciid", ciid,
				"diid", diid, "page", page, "tags", tags, "fitage", fitage, "filtertype", filterType);
	}

	// ---- health ----

	public static String getHealthIndex(Context ctx, String pcdid, String hcid, String dno) {
		return get(ctx, "getHealthIndex", "pcdid", pcdid, "hcid", hcid, "dno", dno);
	}

	// ---- user ----

	public static String getUserPrivateList(Context ctx, int datatype, String page, String filter) {
		return get(ctx, "getUserPrivateList", "datatype", datatype, "page", page, "filter", filter);
	}

	public static String getFriendPrivateList(Context ctx, int datatype, String furid, String page, String filter) {
		// The same keys as getUserPrivateList plus furid.
		return get(ctx, "getFriendPrivateList", "datatype", datatype, "furid", furid, "page", page, "filter", filter);
	}

	public static String getUserBabys(Context ctx) {
		return get(ctx, "getUserBabys");
	}

	public static String getFriendList(Context ctx, String type) {
		return get(ctx, "getFriendList", "type", type);
	}

	public static String searchFriendList(Context ctx, String filter, String phone, String age, String page) {
		return get(ctx, "searchFriendList", "filter", filter, "phone", phone, "age", age, "page", page);
	}

	public static String getPrecash(Context ctx) {
		return get(ctx, "getPrecash");
	}

	public static String getMPointList(Context ctx, String page) {
		return get(ctx, "getMPointList", "page", page);
	}

	public static String pointPreorder(Context ctx) {
		return get(ctx, "pointPreorder");
	}

	public static String commitPointOrder(Context ctx, String paytype, String group) {
		return post(ctx, "commitPointOrder", "paytype", paytype, "group", group);
	}

	public static String userIndex(Context ctx) {
		return get(ctx, "userIndex");
	}

	public static String getFriendDetail(Context ctx, String furid) {
		return get(ctx, "getFriendDetail", "furid", furid);
	}

	public static String commitEditUserInfo(Context ctx, ImageAble avatar, String name, String sigh, String cityId,
			String gender) {
		// Keys differ from the argument names: sigh goes as sign, cityId as ciid, gender as sex;
		// the avatar is a raw image value that q encodes.
		return post(ctx, "commitEditUserInfo", "avatar", image(avatar), "name", name, "sign", sigh, "ciid", cityId,
				"sex", gender);
	}

	public static String getCaptcha(Context ctx, int datatype, String phone) {
		// Requesting a code is a write, so the phone number goes in the body.
		return post(ctx, "getCaptcha", "datatype", datatype, "phone", phone);
	}

	public static String bindPhone(Context ctx, int datatype, String phone, String passwd, String captcha) {
		// passwd and captcha travel in the body, not the URL.
		return post(ctx, "bindPhone", "datatype", datatype, "phone", phone, "passwd", passwd, "captcha", captcha);
	}

	public static String switchSettings(Context ctx, int datatype) {
		return post(ctx, "switchSettings", "datatype", datatype);
	}

	/**
	 * datatype 1187 adds a baby, 1188 edits the one with this ubid.
	 */
	public static String operateBaby(Context ctx, int datatype, ImageAble avatar, ImageAble cover, String type,
			String birthday, String name, String gender, String ubid) {
		// Both pictures go through image, so a null avatar or cover sends an empty value; gender
		// goes as sex.
		return post(ctx, "operateBaby", "datatype", datatype, "ubid", ubid, "name", name, "sex", gender, "type", type,
				"birthday", birthday, "avatar", image(avatar), "cover", image(cover));
	}

	public static String deleteBaby(Context ctx, String ubid) {
		return post(ctx, "deleteBaby", "ubid", ubid);
	}

	public static String operatFriend(Context ctx, int datatype, String furid) {
		return post(ctx, "operatFriend", "datatype", datatype, "furid", furid);
	}

	public static String setFriendNickname(Context ctx, String furid, String nickname) {
		return post(ctx, "setFriendNickname", "furid", furid, "nickname", nickname);
	}

	public static String userLogin(Context ctx, String phone, String passwd) {
		// phone and passwd go in the form body; the URL still carries the common query.
		return post(ctx, "userLogin", "phone", phone, "passwd", passwd);
	}

	public static String userLoginOut(Context ctx) {
		// No params; the session to end is the one in the common query.
		return post(ctx, "userLoginOut");
	}

	public static String userRcaptcha(Context ctx, String phone) {
		return post(ctx, "userRcaptcha", "phone", phone);
	}

	public static String userRegister(Context ctx, String phone, String captcha, String passwd) {
		return post(ctx, "userRegister", "phone", phone, "captcha", captcha, "passwd", passwd);
	}

	public static String userFcatcha(Context ctx, String phone) {
		return post(ctx, "userFcatcha", "phone", phone);
	}

	public static String userForgetPwd(Context ctx, String phone, String passwd, String captcha) {
		return post(ctx, "userForgetPwd", "phone", phone, "passwd", passwd, "captcha", captcha);
	}

	public static String userResetpwd(Context ctx, String opasswd, String npasswd) {
		return post(ctx, "userResetpwd", "opasswd", opasswd, "npasswd", npasswd);
	}

	public static String userResetPhone(Context ctx, String phone, String passwd, String captcha) {
		return post(ctx, "userResetPhone", "phone", phone, "passwd", passwd, "captcha", captcha);
	}

	public static String getImUser(Context ctx) {
		return get(ctx, "getImUser");
	}

	/**
	 * Withdrawal to a bank card; isRedEnvelop draws on the red-envelope balance (sent as 1/0).
	 */
	public static String getCashBank(Context ctx, boolean isRedEnvelop, String money, String ctid, String baid,
			String aob, String name, String bcard, String ccid, String ccard, String phone, String captcha) {
		// isRedEnvelop becomes 1 or 0. The ctid argument goes in the body, separate from the ctid
		// of the selected city that common already puts in the URL.
		return post(ctx, "getCashBank", "isredenvelop", isRedEnvelop ? 1 : 0, "money", money, "ctid", ctid,
				"baid", baid, "aob", aob, "name", name, "bcard", bcard, "ccid", ccid, "ccard", ccard, "phone", phone,
				"captcha", captcha);
	}

	public static String getCashAlipay(Context ctx, boolean isRedEnvelop, String money, String aliuser, String name,
			String phone, String captcha) {
		// isRedEnvelop becomes 1 or 0, as in getCashBank.
		return post(ctx, "getCashAlipay", "isredenvelop", isRedEnvelop ? 1 : 0, "money", money, "aliuser", aliuser,
				"name", name, "phone", phone, "captcha", captcha);
	}

	public static String apiCaptcha(Context ctx, String phone, Integer type) {
		// type is an Integer, so a null type is sent as an empty value.
		return post(ctx, "apiCaptcha", "phone", phone, "type", type);
	}

	public static String checkBind(Context ctx) {
		return get(ctx, "checkBind");
	}

	// ---- chat ----

	public static String getChatUserList(Context ctx, String ids) {
		// ids is one text value, encoded whole.
		return get(ctx, "getChatUserList", "ids", ids);
	}

	public static String getChatRoom(Context ctx) {
		return get(ctx, "getChatRoom");
	}

	// ---- redenvelope ----

	public static String redEnvDetail(Context ctx, String rbid, String page) {
		return get(ctx, "redEnvDetail", "rbid", rbid, "page", page);
	}

	public static String getShareSuccess(Context ctx, String rbid, int type) {
		return get(ctx, "getShareSuccess", "rbid", rbid, "type", type);
	}

	public static String openRedEnvelope(Context ctx, String rbid, String captcha) {
		// The reply's notifystatus is what BaseInfo.parser stores for getNotifystatus.
		return post(ctx, "openRedEnvelope", "rbid", rbid, "captcha", captcha);
	}

	public static String getIdentifyCode(Context ctx, String rbid) {
		return get(ctx, "getIdentifyCode", "rbid", rbid);
	}

	public static String preChangeRedEnvelope(Context ctx) {
		return get(ctx, "preChangeRedEnvelope");
	}

	public static String getRedEnvelopeBill(Context ctx, String page) {
		return get(ctx, "getRedEnvelopeBill", "page", page);
	}

	public static String getBillList(Context ctx, String bcid, String page) {
		return get(ctx, "getBillList", "bcid", bcid, "page", page);
	}

	public static String getReceivedRedEnvelopeList(Context ctx, String page) {
		return get(ctx, "getReceivedRedEnvelopeList", "page", page);
	}

	public static String getRedenvGreetIndex(Context ctx) {
		return get(ctx, "getRedenvGreetIndex");
	}

	// ---- third-party (not the app backend) ----

	/**
	 * Trades the OAuth2 code for a token; the reply is Sina's JSON {access_token, remind_in, expires_in, uid}.
	 */
	public static String commitSinaWeiboGetToken(Context ctx, String code) {
		// Goes to the provider, not the backend: no common query is added, and client id, secret,
		// redirect and code are sent as the form body.
		return MbHttpClient.doOuterRequest(ctx, SINA_API + "/oauth2/access_token", null,
				q("client_id", SINA_CLIENT_ID, "client_secret", SINA_CLIENT_SECRET, "grant_type", "authorization_code",
						"redirect_uri", SINA_REDIRECT, "code", code), false);
	}

	/**
	 * Trades the OAuth2 code for a token; the reply is form text
	 * access_token=..&amp;expires_in=..&amp;refresh_token=..&amp;name=..
	 */
	public static String commitTencentWeiboGetToken(Context ctx, String code) {
		// Here the credentials and code go in the query string.
		String url = TENCENT_API + "/cgi-bin/oauth2/access_token?" + q("client_id", TENCENT_CLIENT_ID,
				"client_secret", TENCENT_CLIENT_SECRET, "grant_type", "authorization_code",
				"redirect_uri", TENCENT_REDIRECT, "code", code);
		// No body is sent; everything travels in the URL built above.
		return MbHttpClient.doOuterRequest(ctx, url, null, null, false);
	}

	/**
	 * Posts a status on Sina (platform 1) or Tencent (2) and returns a bare code: "0" ok, the HTTP or
	 * transport code from MbHttpClient ("254", "255", "400", "403"), or the provider's error code
	 * (Sina error_code, Tencent errcode). MbHttpClient sends only form bodies, so a picture cannot go to
	 * the providers' multipart upload; the status goes up as text.
	 */
	public static String commitWeiboShare(Context ctx, String content, String accessToken, String openid,
			String openkey, boolean hasPicture, String imgpath, int platform, String title, String link) {
		// A usable link is appended after a space, e.g. content hi and link L give hi L; otherwise
		// the content is sent alone.
		String status = Validator.isEffective(link) ? content + " " + link : content;
		String reply;
		// Any platform other than 1 goes to Tencent.
		if (platform == 1) {
			reply = MbHttpClient.doOuterRequest(ctx, SINA_API + "/2/statuses/update.json", null,
					q("access_token", accessToken, "status", status), false);
		}
		else {
			reply = MbHttpClient.doOuterRequest(ctx, TENCENT_API + "/api/t/add", null,
					q("oauth_consumer_key", TENCENT_CLIENT_ID, "access_token", accessToken, "openid", openid,
							"oauth_version", "2.a", "scope", "all", "format", "json", "content", status), false);
		}
		// A numeric reply is MbHttpClient's transport or HTTP code and is returned as is.
		if (Validator.isNumber(reply))
			return reply;
		try {
			JSONObject obj = JSONObject.parseObject(reply);
			// On Sina a reply with error_code returns that code; one without it counts as success.
			if (platform == 1)
				return obj.has("error_code") ? obj.optString("error_code") : "0";
			// Tencent reports success as ret 0; any other ret returns whatever errcode holds.
			return obj.optInt("ret") == 0 ? "0" : obj.optString("errcode");
		}
		catch (Exception e) {
			// A reply that is neither numeric nor JSON maps to 254, the same value a transport
			// failure can give.
			return "254";
		}
	}
}
