/*
 * Parses a quiz payload into a list of answer options and a list of parent profiles, and stores
 * both on the GuessInfo passed in. The "option" array becomes OptionInfo objects and the "parents"
 * array becomes ParentInfo objects. Each field is copied only when its has check succeeds. An
 * absent array leaves that list as it was rather than clearing it. The caller creates the
 * GuessInfo and checks the boolean that parser returns.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GuessInfo {

	private List<OptionInfo> options;
	private List<ParentInfo> parents;

	public List<OptionInfo> getOptions() {
		return options;
	}

	public void setOptions(List<OptionInfo> options) {
		this.options = options;
	}

	public List<ParentInfo> getParents() {
		return parents;
	}

	public void setParents(List<ParentInfo> parents) {
		this.parents = parents;
	}


	/**
	 * Returns false on null input or when any step throws. A throw part way through leaves the
	 * info partly filled; for example, options may already be replaced while parents are not.
	 */
	public static boolean parser(String json, GuessInfo info) {
		boolean result = false;
		if (json == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject object = JSONObject.parseObject(json);
				if (object.has("option")) {
					JSONArray options = object.getJSONArray("option");
					ArrayList<OptionInfo> oList = new ArrayList<OptionInfo>();
					for (int i = 0; i < options.size(); i++) {

						// Options are built inline from the already parsed array rather than
						// through OptionInfo.parser.
						JSONObject option = options.getJSONObject(i);
						OptionInfo op = new OptionInfo();
						if (option.has("right")) {
							op.setRight(option.optString("right"));
						}
						if (option.has("content")) {
							op.setContent(option.optString("content"));
						}
						oList.add(op);
					}
					info.setOptions(oList);
				}
				if (object.has("parents")) {
					JSONArray parents = object.getJSONArray("parents");
					ArrayList<ParentInfo> pList = new ArrayList<ParentInfo>();
					for (int i = 0; i < parents.size(); i++) {

						JSONObject parent = parents.getJSONObject(i);
						ParentInfo pa = new ParentInfo();
						if (parent.has("type")) {
							pa.setType(parent.optString("type"));
						}
						if (parent.has("name")) {
							pa.setName(parent.optString("name"));
						}
						if (parent.has("img")) {
							// Unlike ParentInfo.parser, which calls the one-argument setImageUrl,
							// this passes the extra arguments 0 and false.
							pa.setImageUrl(parent.optString("img"), 0, false);
						}
						if (parent.has("weibo")) {
							// "weibo" is taken here as a nested object, whereas ParentInfo.parser
							// re-parses it from its string form.
							JSONObject weibo = parent.getJSONObject("weibo");
							if (weibo.has("sina")) {
								pa.setSina(weibo.optString("sina"));
							}
							if (weibo.has("tencent")) {
								pa.setTencent(weibo.optString("tencent"));
							}
						}
						pList.add(pa);
					}
					info.setParents(pList);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
}
