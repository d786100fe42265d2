/*
 * Parses the home page response into a sheet of columns. Result columns go through addColumn, the
 * new baby and birthday blocks are appended to the list installed at the start, and match entries
 * again go through addColumn. Each visible column that is not MengStar gets a logo PictureInfo
 * inserted at the head of its picture list, with a drawable chosen by column type. The data type
 * argument only decides whether columns are parsed with fromMWS set, which happens when it equals
 * 1011.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ColumnSheetInfo extends ListPageAble<ColumnInfo> {
	public List<ColumnInfo> getColumns() {
		return getDatas();
	}

	public void setColumns(List<ColumnInfo> columns) {
		setObjects(columns);
	}

	public void addColumn(ColumnInfo column) {
		addTail(column);
	}

	/**
	 * Returns false on null input or on any exception. Columns already added stay in the sheet
	 * when parsing fails midway.
	 */
	public static boolean parser(int datatType, String json,
			ColumnSheetInfo sheet) {
		if (json == null || sheet == null) {
			return false;
		}
		boolean result = true;
		try {
			JSONObject infos = JSONObject.parseObject(json);

			List<ColumnInfo> datas = new ArrayList<ColumnInfo>();
			// The list is installed first and also kept in datas, so the newbaby and birthday
			// blocks below can be appended to it directly.
			sheet.setObjects(datas);

			// 解析mberr
			String mberr = infos.optString("mberr");
			sheet.setErrorType(mberr);

			// 解析msg
			String msg = infos.optString("msg");
			sheet.setMessage(msg);

			// 解析pages
			if (infos.has("pages")) {
				int pages = infos.optInt("pages");
				sheet.setRemoteTotalPageNum(pages);
			}

			// 解析page
			if (infos.has("page")) {
				int page = infos.optInt("page");
				sheet.setCurRemotePage(page);
			}

			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}

			if (infos.has("result")) {
				JSONArray columnArray = infos.getJSONArray("result");

				for (int i = 0; i < columnArray.size(); i++) {
					ColumnInfo column = new ColumnInfo();
					// fromMWS must be set before ColumnInfo.parser runs, because the parser uses
					// it to pick the banner scale type.
					column.setFromMWS(datatType == 1011);
					ColumnInfo.parser(columnArray.getString(i), column);
					if (column.isCanShow()) {
						int columnType = column.getType();
						List<PictureInfo> pics = column.getPics();
						if (pics == null) {
							pics = new ArrayList<PictureInfo>();
						}

						// Visible columns of every type except MengStar get the logo entry at
						// index 0, and types other than MengPicture, MengVideo and MengAudio get
						// it with no drawable set here. For example, a MengVideo column with three
						// pictures ends up with four, the logo first.
						if (columnType != ColumnInfo.ColumnType.MengStar) {
							// 首页冤孽栏目logo
							PictureInfo show = new PictureInfo();
							show.setColumn(column);
							show.setType(columnType);

							switch (columnType) {
							case ColumnInfo.ColumnType.MengPicture:
								show.setDrawableResid(R.drawable.icon_xiumengzhao_da);
								break;
							case ColumnInfo.ColumnType.MengVideo:
								show.setDrawableResid(R.drawable.icon_xiuweishi_da);
								break;
							case ColumnInfo.ColumnType.MengAudio:
								show.setDrawableResid(R.drawable.icon_xiumengyin_da);
								break;
							}
							pics.add(0, show);
						}
						column.setPics(pics);
					}

					// Hidden columns are still added; they only skip the logo step.
					sheet.addColumn(column);
				}
			}

			// 新宝
			if (infos.has("newbaby")) {
				NewBabyInfo info = new NewBabyInfo();
				info.setType(ColumnInfo.ColumnType.NewBaby);
				// newbaby is passed as a JSONObject, while birthday below is passed as a string.
				NewBabyInfo.parser(infos.getJSONObject("newbaby"), info);
				datas.add(info);
			}

			// 生日提醒
			if (infos.has("birthday")) {
				BirthdayInfo info = new BirthdayInfo();
				info.setType(ColumnInfo.ColumnType.BirthDay);
				BirthdayInfo.parser(infos.getString("birthday"), info);
				datas.add(info);
			}
			if (infos.has("match")) {
				JSONArray array = infos.getJSONArray("match");
				for (int i = 0; i < array.size(); i++) {
					MatchInfo match = new MatchInfo();
					MatchInfo.parser(array.getString(i), match);
					// The type is forced to MengStarMatch after parsing, overriding any type key
					// in the match JSON.
					match.setType(ColumnInfo.ColumnType.MengStarMatch);
					sheet.addColumn(match);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
