/*
 * Holds one address with coordinates, an id and a default flag on top of UserInfo, fills it from
 * JSON and passes part of it between components as a Parcelable. parser reads the address fields,
 * delegates to UserInfo.parser, and recurses into a nested "consignee" object using the same
 * instance. Distances are computed on demand from the current location reported by AMapUtil.
 */
package com.zalviza.found.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.util.DataConverter;
import com.zalviza.util.Validator;

public class AddressInfo extends UserInfo implements Parcelable{
	String address;
	public double getLongitude() {
		return this.longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return this.latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	double longitude;
	double latitude;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Returns an empty string when no current location is known; otherwise formats the distance
	 * from there to this address. getDistanceCN does the same with the CN formatter.
	 */
	public String getDistanceEN() {
        Location loc = AMapUtil.getCurLocation();
        if (loc != null) {
            return DataConverter.getDistanceEN(loc.getLatitude(), loc.getLongitude(), latitude, longitude);
        }
        return "";
    }
    public String getDistanceCN() {
        Location loc = AMapUtil.getCurLocation();
        if (loc != null) {
            return DataConverter.getDistanceCN(loc.getLatitude(), loc.getLongitude(), latitude, longitude);
        }
        return "";
    }
	
	private String id;
    private boolean isDefault;
	
	public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    
    public boolean isDefault() {
        return isDefault;
    }
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
    
    /**
     * Reads back only what writeToParcel writes: a one-element string array with the address, then
     * a two-element double array of longitude and latitude, in that order. The id, the default
     * flag and the UserInfo fields are not carried, so they come back at their defaults.
     */
    public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
		@Override
		public AddressInfo createFromParcel(Parcel source) {
			AddressInfo info = new AddressInfo();
			String [] Strdata = new String[1];
			source.readStringArray(Strdata);
			info.setAddress(Strdata[0]);
			double[] doubledata = new double[2];
			source.readDoubleArray(doubledata);
			info.setLongitude(doubledata[0]);
			info.setLatitude(doubledata[1]);
			return info;
		}

		@Override
		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String [] Strdata = new String[]{address};
		dest.writeStringArray(Strdata);
		double [] doudata = new double[]{longitude,latitude};
		dest.writeDoubleArray(doudata);
	}
	/**
	 * Returns false for a string Validator rejects, a null target or any exception; fields set
	 * before an exception stay set on the instance.
	 */
	public static boolean parser(String jsonString, AddressInfo info) {
        if (!Validator.isEffective(jsonString) || null == info) {
            return false;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);

            if (jsonObject.has("longitude")) {
                info.setLongitude(jsonObject
                        .optDouble("longitude"));
            }
            if (jsonObject.has("latitude")) {
                info.setLatitude(jsonObject
                        .optDouble("latitude"));
            }
            if (jsonObject.has("address")) {
                info.setAddress(jsonObject.optString("address"));
            }
            if (jsonObject.has("region")) {
                info.setCityName(jsonObject.optString("region"));
            }
           
            // UserInfo fields are read from the same JSON after the address and region fields.
            UserInfo.parser(jsonString, info);
            if (jsonObject.has("uaid")) {
                info.setId(jsonObject.optString("uaid"));
            }
            if (jsonObject.has("isdefault")) {
                // Only the integer 1 marks the default address; for example 0 or 2 both give
                // false.
                info.setDefault(jsonObject.optInt("isdefault") == 1);
            }
         
            if (jsonObject.has("consignee")) {
                // The nested consignee object is parsed into this same instance, so any key it
                // holds overwrites the value read from the outer object. Its result is ignored,
                // and the outer call still returns true.
                parser(jsonObject.optString("consignee"), info);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
