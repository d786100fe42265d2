/*
 * Assembles one baby post from JSON. It reads the common BaseInfo fields, then images, media, the
 * posting user, tagged babies, intro text, like state, gifts, share data and match entries. Each
 * nested part is built by creating an empty model and handing its JSON to that model's own static
 * parser. Keys absent from the JSON leave the matching field as it was, and an exception stops the
 * remaining keys from being read.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BabyMediaInfo extends BaseInfo {

	private List<ImageAble> imgs;
	private MbMediaInfo media;
	private UserInfo user;
	private List<UserInfo> babys;
	private String intro;
	private AcclaimInfo acclaim;
	private List<GivingInfo> givs;
	private ShareInfo shar;
	private List<MatchInfo> matchList;

	public List<ImageAble> getImgs() {
		return imgs;
	}

	public void setImgs(List<ImageAble> imgs) {
		this.imgs = imgs;
	}

	public MbMediaInfo getMedia() {
		return media;
	}

	public void setMedia(MbMediaInfo media) {
		this.media = media;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<UserInfo> getBabys() {
		return babys;
	}

	public void setBabys(List<UserInfo> babys) {
		this.babys = babys;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public AcclaimInfo getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}

	public List<GivingInfo> getGivs() {
		return givs;
	}

	public void setGivs(List<GivingInfo> givs) {
		this.givs = givs;
	}

	public ShareInfo getShar() {
		return shar;
	}

	public void setShar(ShareInfo shar) {
		this.shar = shar;
	}

	public List<MatchInfo> getMatchList() {
		return matchList;
	}

	public void setMatchList(List<MatchInfo> matchList) {
		this.matchList = matchList;
	}

	/**
	 * The return value carries no outcome, so callers must inspect the fields. Keys are read in a
	 * fixed order; a malformed giving array, for instance, also prevents share and match from
	 * being parsed.
	 */
	public static boolean parser(String json, BabyMediaInfo info) {
		if (json == null || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			// imgs is an array of plain URL strings. Each one becomes an ImageAble through
			// setImageUrl with the arguments 0 and true.
			if (obj.has("imgs")) {
				JSONArray imgsJ = obj.getJSONArray("imgs");
				List<ImageAble> imgs = new ArrayList<ImageAble>();
				for (int i = 0; i < imgsJ.size(); i++) {
					ImageAble img = new ImageAble();
					String url = imgsJ.getString(i);
					img.setImageUrl(url, 0, true);
					imgs.add(img);
				}
				info.setImgs(imgs);
			}

			// media is passed to parserMeida as a JSONObject, unlike the other parts, which are
			// passed as strings.
			if (obj.has("media")) {
				MbMediaInfo media = new MbMediaInfo();
				JSONObject mediaJ = obj.getJSONObject("media");
				MbMediaInfo.parserMeida(mediaJ, media);
				info.setMedia(media);
			}

			if (obj.has("user")) {
				UserInfo user = new UserInfo();
				String userJ = obj.getString("user");
				UserInfo.parser(userJ, user);
				info.setUser(user);
			}

			// Every baby element is parsed as a UserInfo. Child parser results are ignored, so a
			// baby that fails to parse is still added.
			if (obj.has("baby")) {
				List<UserInfo> babys = new ArrayList<UserInfo>();
				JSONArray jsonArray = obj.getJSONArray("baby");

				for (int i = 0; i < jsonArray.size(); i++) {
					UserInfo baby = new UserInfo();
					UserInfo.parser(jsonArray.getString(i), baby);
					babys.add(baby);
				}
				info.setBabys(babys);
			}

			if (obj.has("intro")) {
				String intro = obj.optString("intro");
				info.setIntro(intro);
			}

			// Delegates to AcclaimInfo.parser and discards its boolean result.
			if (obj.has("acclaim")) {
				AcclaimInfo acclaim = new AcclaimInfo();
				String strAcc = obj.getString("acclaim");
				AcclaimInfo.parser(strAcc, acclaim);
				info.setAcclaim(acclaim);
			}
			// Each giving element becomes a GivingInfo, and an empty array yields an empty list
			// rather than null.
			if (obj.has("giving")) {
				List<GivingInfo> givings = new ArrayList<GivingInfo>();
				JSONArray jsonArray = obj.getJSONArray("giving");

				for (int i = 0; i < jsonArray.size(); i++) {
					GivingInfo giving = new GivingInfo();
					GivingInfo.parser(jsonArray.getString(i), giving);
					givings.add(giving);
				}
				info.setGivs(givings);
			}
			if (obj.has("share")) {
				ShareInfo share = new ShareInfo();
				String shareJ = obj.getString("share");
				ShareInfo.parser(shareJ, share);
				info.setShar(share);
			}
			// match elements are parsed one by one into MatchInfo objects and kept in array order.
			if (obj.has("match")) {
				List<MatchInfo> list = new ArrayList<MatchInfo>();
				JSONArray array = obj.getJSONArray("match");
				for (int i = 0; i < array.size(); i++) {
					MatchInfo match = new MatchInfo();
					MatchInfo.parser(array.getString(i), match);
					list.add(match);
				}
				info.setMatchList(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
