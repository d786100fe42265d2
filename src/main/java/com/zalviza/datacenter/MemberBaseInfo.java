/*
 * Holds a member's id, names, level and gender code, and maps the gender code to Chinese display
 * labels for a person, a parent and a baby.
 */
package com.zalviza.datacenter;

public class MemberBaseInfo extends ImageAble {
	private String Name;
	private String NickName;

	protected String urid;
	/**
	 * Codes follow GenderType; 3, unknown, is the default.
	 */
	private int Gender = 3;
	
	private String level = null;//等级
	
	public String getUserId() {
		return urid;
	}

	public void setUserId(String uRID) {
		urid = uRID;
	}
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
	
	/**
	 * Returns an empty string instead of null so callers can display it directly.
	 */
	public String getNickName() {
		if (NickName == null) {
			return "";
		}
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Any code other than 1 or 2, including 0, gives the unknown label.
	 */
	public String getGenderCN(){
		
		if(Gender == GenderType.Male)
			return "男";
		else if(Gender == GenderType.Female)
			return "女";	
		else
			return "未知";
	}
	public String getGenderParentsCN(){
		
		if(Gender == GenderType.Male)
			return "酷爸";
		else if(Gender == GenderType.Female)
			return "辣妈";	
		else
			return "未知";
	}
    public String getGenderBabyCN(){

        if(Gender == GenderType.Male)
            return "小王子";
        else if(Gender == GenderType.Female)
            return "小公主";
        else
            return "未知";
    }

	/**
	 * A stored 0 is rewritten to 3 here, so reading the gender can change the field.
	 */
	public int getGender() {
		if(Gender == 0)
			Gender = 3;
		return Gender;
	}

	public void setGender(int mGender) {
		Gender = mGender;
	}

	public static interface GenderType {
		public int Male = 1;
		public int Female = 2;
		public int Unknow = 3;
	}
	
	public ImageInfo getImageInfo() {
		return Img;
	}

}
