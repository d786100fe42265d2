/*
 * Holds traffic figures for one tag as doubles (upload, download, total, time cost, request count)
 * and carries them between components as a Parcelable. Getters format values through
 * DataConverter.GetDouble2, and setters parse strings back through DataConverter.parseDouble. The
 * parcel carries exactly these strings, so a round trip keeps only what that formatting preserves.
 */
package com.zalviza.nettest;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalviza.util.DataConverter;

public class NetworkTrafficInfo implements Parcelable{
	double UploadCount;
	double DownloadCount;
	double TotalCount;
	double Timecost;
	double RequestCount;
	String Tag="";
	
	NetworkTrafficInfo(){
	}

	/**
	 * Leaves RequestCount at 0.0; the per-request averages below divide by it.
	 */
	public NetworkTrafficInfo(String tag, double upload, double down,
			double total, double timecost) {
		Tag=tag;
		UploadCount=upload;
		DownloadCount=down;
		TotalCount=total;
		Timecost=timecost;
	}
	public NetworkTrafficInfo(String tag, double upload, double down,
			double total, double timecost, double requestCount) {
		Tag=tag;
		UploadCount=upload;
		DownloadCount=down;
		TotalCount=total;
		Timecost=timecost;
		RequestCount=requestCount;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getUploadCount() {
		return DataConverter.GetDouble2(UploadCount);
	}

	public void setUploadCount(String uploadCount) {
		UploadCount = DataConverter.parseDouble(uploadCount);
	}

	public String getDownloadCount() {
		return DataConverter.GetDouble2(DownloadCount);
	}

	public void setDownloadCount(String downloadCount) {
		DownloadCount = DataConverter.parseDouble(downloadCount);
	}

	public String getTotalCount() {
		return DataConverter.GetDouble2(TotalCount);
	}

	public void setTotalCount(String totalCount) {
		TotalCount = DataConverter.parseDouble(totalCount);
	}

	public String getTimecost() {
		return DataConverter.GetDouble2(Timecost);
	}

	public void setTimecost(String timecost) {
		Timecost = DataConverter.parseDouble(timecost);
	}

	/**
	 * Average time per request: Timecost 300 with RequestCount 3 gives 100 before formatting.
	 */
	public String getPerDatacostTime() {
		return DataConverter.GetDouble2(Timecost/RequestCount);
	}

	public String getPerDatacost() {
		return DataConverter.GetDouble2(TotalCount/RequestCount);
	}
	public String getRequestCount() {
		// Uses Java's plain double-to-string form, so 3 becomes "3.0" rather than the GetDouble2
		// format.
		return RequestCount+"";
	}

	public void setRequestCount(String requestCount) {
		RequestCount = DataConverter.parseDouble(requestCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six strings in a fixed order that createFromParcel reads back by index; any change to
		// order or count here must be mirrored there.
		String[] Strdata=new String[]
				{Tag,getUploadCount(),getDownloadCount(),getTotalCount(),
				getTimecost(),getRequestCount()};	
		
		dest.writeStringArray(Strdata);
	}
	
    public static final Parcelable.Creator<NetworkTrafficInfo> CREATOR
    = new Parcelable.Creator<NetworkTrafficInfo>() {
        public NetworkTrafficInfo createFromParcel(Parcel source) {
        	NetworkTrafficInfo trafficinfo = new NetworkTrafficInfo();
        	// The length must match the six strings written for readStringArray to fill it.
        	String[] Strdata=new String[6];
        	source.readStringArray(Strdata);
        	try {
        		trafficinfo.setTag(Strdata[0]);
        		trafficinfo.setUploadCount(Strdata[1]);
        		trafficinfo.setDownloadCount(Strdata[2]);
        		trafficinfo.setTotalCount(Strdata[3]);
        		trafficinfo.setTimecost(Strdata[4]);
        		trafficinfo.setRequestCount(Strdata[5]);
			} catch (Exception e) {
			}
            return trafficinfo;
        }
        public NetworkTrafficInfo[] newArray(int size) {
            return new NetworkTrafficInfo[size];
        }
    };
}
