/*
 * Holds one votable product: id, name, a list of images, vote count, a has-voted flag, and a flag
 * marking the last item of its list. parser reads the shared fields through BaseInfo.parser, then
 * reads each own key only when it is present.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class VoteProductInfo extends ImageAble {

	String ehid;

	public String getEhid() {
		return ehid;
	}

	public void setEhid(String ehid) {
		this.ehid = ehid;
	}

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private List<ImageAble> imgurls;

	public List<ImageAble> getImgurls() {
		return imgurls;
	}

	public void setImgurls(List<ImageAble> imgurls) {
		this.imgurls = imgurls;
	}

	int voteCount;

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	boolean hasVote;

	public boolean isHasVote() {
		return hasVote;
	}

	public void setHasVote(boolean hasVote) {
		this.hasVote = hasVote;
	}

	/**
	 * Defaults to false; VoteProductSheetInfo.parser sets it on the final element of a parsed
	 * list.
	 */
	private boolean isLastOne = false;

	public boolean isLastOne() {
		return isLastOne;
	}

	public void setLastOne(boolean isLastObejet) {
		this.isLastOne = isLastObejet;
	}

	public static boolean parser(String data, VoteProductInfo vp) {
		if (Validator.isEffective(data) && null != vp) {
			try {

				BaseInfo.parser(data, vp);

				JSONObject jsonObj = JSONObject.parseObject(data);

				if (jsonObj.has("ehid")) {
					vp.setEhid(jsonObj.optString("ehid"));
				}

				if (jsonObj.has("name")) {
					vp.setName(jsonObj.optString("name"));
				}

				// Takes every array entry as a URL string and wraps it in its own ImageAble,
				// keeping the array order. An empty array yields an empty list, not null.
				if (jsonObj.has("imgurls")) {
					JSONArray jsonList = jsonObj.getJSONArray("imgurls");
					List<ImageAble> images = new ArrayList<ImageAble>();
					for (int i = 0; i < jsonList.size(); i++) {
						ImageAble image = new ImageAble();
						image.setImageUrl(jsonList.getString(i), 1, true);
						images.add(image);
					}

					vp.setImgurls(images);
				}

				if (jsonObj.has("votecount")) {
					vp.setVoteCount(jsonObj.optInt("votecount"));
				}

				if (jsonObj.has("hasvote")) {
					// Only the value 1 counts as voted; 0, 2 or any other number gives false.
					vp.setHasVote(jsonObj.optInt("hasvote") == 1);
				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
