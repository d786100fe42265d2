/*
 * User profile model built on MemberBaseInfo that adds password, phone, score, birthday,
 * constellation and contact fields and can be passed through an Android Parcel. Both birthday
 * setters recompute the constellation through ConstellationProphet, which is why the constellation
 * setter is private. writeToParcel flattens ten fields into one string array in a fixed order, and
 * CREATOR reads them back by index, so the two sides must change together.
 */
package com.zalviza.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalviza.util.ConstellationProphet;
import com.zalviza.util.DataConverter;
import com.zalviza.util.VeDate;

import java.util.Date;

public class UserDetailInfo extends MemberBaseInfo implements Parcelable{
	

	private String Password ;
	
	private String Phone ;
	
	private String CurScore;

	/**
	 * Starts at the current time. getBirthday turns a null into now and stores it, while
	 * getBirthdayStr returns the current day string without storing anything.
	 */
	private Date   Birthday = VeDate.getNow() ;
	
	private String Constellation;
	
	private String address;
	private String sigh;
	private String region;
	
	public void setCurScore(String curScore){
		CurScore = curScore;
	}
	
	public String getCurScore(){
		return CurScore;
	}
	
	public String getConstellation() {
		return Constellation;
	}

	private void setConstellation(String constellation) {
		Constellation = constellation;
	}

	
	public Date getBirthday() {
		if(Birthday == null)
			Birthday = VeDate.getNow();
		return Birthday;
	}
	public String getBirthdayStr(){
		if(Birthday == null)
			return VeDate.getCurDay();
		return VeDate.getDay(Birthday);
	}

	public void setBirthday(Date birthday) {
		Birthday = birthday;
		setConstellation(ConstellationProphet.tellme(Birthday));
	}

	/**
	 * When VeDate.strToDate yields null, the birthday falls back to now, so the constellation is
	 * always derived from a non-null date.
	 */
	public void setBirthday(String birthday) {
		Birthday = VeDate.strToDate(birthday);
		if(Birthday == null)
			Birthday = VeDate.getNow();
		setConstellation(ConstellationProphet.tellme(Birthday));
	}

	public String getBabyAge(){
		// If VeDate.isOverDate reports the birthday string as past, the text comes from
		// getBabyAge, otherwise from getPregnancy; the day string is rebuilt for each call.
		return VeDate.isOverDate(getBirthdayStr()) ? VeDate.getBabyAge(getBirthdayStr()) : VeDate.getPregnancy(getBirthdayStr());
	}

	
	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getPhone() {
		return Phone;
	}
	
	public String getAccountId() {
		return urid;
	}

	public void setPhone(String bindedPhone) {
		Phone = bindedPhone;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSigh() {
		return sigh;
	}

	public void setSigh(String sigh) {
		this.sigh = sigh;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	@Override
	public void Release() {
		super.Release();
	}
	
	
	
	
	public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>(){

		@Override
		public UserDetailInfo createFromParcel(Parcel source) {
			UserDetailInfo info = new UserDetailInfo();
			// must match the number of fields written in writeToParcel
			String Strdata [] = new String[10];
			source.readStringArray(Strdata);
			info.setUserId(Strdata[0]);
			info.setNickName(Strdata[1]);
			info.setPassword(Strdata[2]);
			// Gender travels as text in the parcel and is turned back into an int here.
			info.setGender(DataConverter.parseInt(Strdata[3]));
			info.setImageUrl(Strdata[4], true);
			info.setCurScore(Strdata[5]);
			info.setPhone(Strdata[6]);
			// The string setter also rebuilds the constellation, which is not parceled itself;
			// region is not parceled either and stays null on the new object.
			info.setBirthday(Strdata[7]);
			info.setAddress(Strdata[8]);
			info.setSigh(Strdata[9]);
			return info;
		}

		@Override
		public UserDetailInfo[] newArray(int size) {
			return new UserDetailInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index order here defines the slots read in createFromParcel; birthday is written as a
		// day string, so a null birthday arrives as the current day.
		String [] Strdata = {getUserId(),					
				getNickName(),
				getPassword(),
				getGender()+"",
				getImageUrl(),
				getCurScore(),
				getPhone(),
				getBirthdayStr(),
				getAddress(),
				getSigh()};
		dest.writeStringArray(Strdata);
	}

	
	
	
}
