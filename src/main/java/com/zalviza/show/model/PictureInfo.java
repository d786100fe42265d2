/*
 * Holds one picture, video or audio entry and fills it from a JSON object string. parser reads
 * each known key that is present into the fields here and into the media id, image URLs, media
 * URL, name, time and type that MbMediaInfo keeps, so a missing key leaves the earlier value in
 * place. parserPictures calls parser once per array element and makes a new PictureInfo for each.
 * OwnerType.Yes is the value the "isown" key must match for the entry to count as owned.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

import java.util.List;

public class PictureInfo extends MbMediaInfo
{
	/**
	 * True only when the "isown" value equals the text of OwnerType.Yes, which is "1".
	 */
	boolean isown;
	
	String rank;
	
	ImageAble avatar;
	
	boolean hasImg;
	
	String age;
	
	String intro;
	
	String city;
	
	String content;
	
	/**
	 * Filled from the response key "count", not from a key named acclaim.
	 */
	String acclaim;
	
	/**
	 * True only when "award" reads as the int 1; any other number gives false.
	 */
	boolean isAward;
	
	String viewCount;
	
	/**
	 * 专栏
	 */
	private ColumnInfo column;
	
	/**
	 * 是否来源于I萌宝
	 */
	private boolean isFromMWS;
	
	/**
	 * 是否来源于草稿
	 */
	private boolean isFromDraft;
	
	private String timeStamp;
	private String voteCount;
	
	public boolean isIsown()
	{
		return isown;
	}

	public void setIsown(boolean isown)
	{
		this.isown = isown;
	}

	public String getRank()
	{
		return rank;
	}

	public void setRank(String rank)
	{
		this.rank = rank;
	}

	public ImageAble getAvatar()
	{
		return avatar;
	}

	public void setAvatar(ImageAble avatar)
	{
		this.avatar = avatar;
	}

	public boolean isHasImg()
	{
		return hasImg;
	}

	public void setHasImg(boolean hasImg)
	{
		this.hasImg = hasImg;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getAcclaim()
	{
		return acclaim;
	}

	public void setAcclaim(String acclaim)
	{
		this.acclaim = acclaim;
	}

	public boolean isAward()
	{
		return isAward;
	}

	public void setAward(boolean isAward)
	{
		this.isAward = isAward;
	}
	
	public String getViewCount()
	{
		return viewCount;
	}

	public void setViewCount(String viewCount)
	{
		this.viewCount = viewCount;
	}

	/**
	 * @return the column
	 */
	public ColumnInfo getColumn() {
		return column;
	}

	/**
	 * @param column the column to set
	 */
	public void setColumn(ColumnInfo column) {
		this.column = column;
	}
	
	public String getIntro()
	{
		return intro;
	}
	
	public void setIntro(String intro)
	{
		this.intro = intro;
	}
	
	/**
	 * @return the isFromMWS
	 */
	public boolean isFromMWS() {
		return isFromMWS;
	}

	/**
	 * @param isFromMWS the isFromMWS to set
	 */
	public void setFromMWS(boolean isFromMWS) {
		this.isFromMWS = isFromMWS;
	}

	/**
	 * @return the isFromDraft
	 */
	public boolean isFromDraft() {
		return isFromDraft;
	}

	/**
	 * @param isFromDraft the isFromDraft to set
	 */
	public void setFromDraft(boolean isFromDraft) {
		this.isFromDraft = isFromDraft;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the voteCount
	 */
	public String getVoteCount() {
		return voteCount;
	}

	/**
	 * @param voteCount the voteCount to set
	 */
	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}

	public interface PictureType
	{
		public final static int StarBaby = 0;
		
		public final static int MengPicture = 1;
		public final static int MengVideo = 2;
		public final static int MengAudio = 3;
		
	}
	
	/**
	 * parser compares the "isown" string against String.valueOf(Yes), so "1" means owned and every
	 * other value, "2" included, means not owned.
	 */
	public interface OwnerType
	{
		public static final int Yes = 1;
		
		public static final int No = 2;
	}
	
	/**
	 * Fills info from json and does nothing when either argument is null. Any parse or read
	 * failure is printed and swallowed, so info may be left partly filled.
	 */
	public static boolean parser(String json, PictureInfo info)
	{
		if (null != json && null != info)
		{
			try
			{
				JSONObject obj = JSONObject.parseObject(json);

				// The id keys are checked in order, and each later hit overwrites the media id:
				// cpid beats ubid, ubid beats sgid, and sgid beats id or shid. shid is read only
				// when id is absent. For example, {"id":"5","cpid":"9"} leaves the media id as
				// "9".
				if(obj.has("id"))
				{
					info.setMediaId(obj.optString("id"));
				}
				else if(obj.has("shid"))
				{
					info.setMediaId(obj.optString("shid"));
				}
				
				if(obj.has("sgid"))
				{
					info.setMediaId(obj.optString("sgid"));
				}
				
				if(obj.has("ubid"))
				{
					info.setMediaId(obj.optString("ubid"));
				}
				
				if(obj.has("cpid"))
				{
					info.setMediaId(obj.optString("cpid"));
				}
				
				if(obj.has("hasimg"))
				{
					info.setHasImg(obj.optBoolean("hasimg"));
				}
				
				
				
				
				if(obj.has("img"))
				{
					// The raw value is stored first so that it stays when it is not a JSON array.
					// The inner try then replaces it with the array's first element, so
					// ["a.jpg","b.jpg"] gives "a.jpg". A plain URL makes parseArray throw, and the
					// raw string is kept.
					info.setImageUrl(obj.optString("img"), 0, true);
					
					try
					{
						String img = obj.getString("img");
						JSONArray imgArray = JSONArray.parseArray(img);
						String imgDetail = imgArray.getString(0);
						info.setImageUrl(imgDetail, 0, true);
					}
					catch (Exception e)
					{
						// no nothing
					}
				}
				
				if(obj.has("avatar"))
				{
					// The avatar is stored with second argument 1, and also with 0 when there is
					// no "img". An entry without a picture therefore still has an image under 0.
					info.setImageUrl(obj.optString("avatar"), 1, true);
					if(!obj.has("img"))
					{
						info.setImageUrl(obj.optString("avatar"), 0, true);
					}
				}
	
				if(obj.has("content"))
				{
					info.setContent(obj.getString("content"));
				}
	
				if(obj.has("count"))
				{
					info.setAcclaim(obj.getString("count"));
				}
	
				if(obj.has("time"))
				{
					info.setTime(obj.getString("time"));
				}
				
				if(obj.has("isown"))
				{
					// Compares strings, so a numeric 1 in the JSON matches only if optString
					// renders it as "1".
					info.setIsown(obj.optString("isown").equals(String.valueOf(OwnerType.Yes)));
				}
				
				if(obj.has("rank"))
				{
					info.setRank(obj.getString("rank"));
				}
				if(obj.has("age"))
				{
					info.setAge(obj.getString("age"));
				}
				if(obj.has("media"))
				{
					info.setMediaUrl(obj.optString("media"));
				}
				if(obj.has("name"))
				{
					info.setName(obj.optString("name"));
				}
				if(obj.has("award"))
				{
					info.setAward(obj.optInt("award") == 1);
				}
				if(obj.has("type"))
				{
					info.setType(obj.optInt("type"));
				}
				if(obj.has("viewcount"))
				{
					info.setViewCount(obj.optString("viewcount"));
				}
				if(obj.has("votecount"))
				{
					info.setVoteCount(obj.optString("votecount"));
				}
				if(obj.has("intro"))
				{
					info.setIntro(obj.optString("intro"));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Adds one new PictureInfo per array element, each parsed from that element's string form. An
	 * element whose parse fails is still added with whatever fields were set. A null array throws
	 * inside the try, which is printed and gives false. If an exception stops the loop, the
	 * entries added before it stay in pics.
	 */
	public static boolean parserPictures(JSONArray pictureArray, List<PictureInfo> pics)
	{
		try
		{
			int meidiaSize = pictureArray.length();
			for(int m = 0 ; m < meidiaSize; m++)
			{
				PictureInfo pic = new PictureInfo();
				PictureInfo.parser(pictureArray.getString(m), pic);
				pics.add(pic);
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

}
