/*
 * Holds one client usage record and turns records and server replies into wire values.
 * Construction stamps each record with a millisecond id, the user id, the distribution value,
 * report version "5.0.0" and a city. makeJsonArray serializes only action, dobj, iobj, stime and
 * etime for each record. parseResult pulls the numeric "mberr" code out of a reply.
 */
package com.zalviza;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.util.MbConstant;

import java.util.List;

public class MbClientReport {
	public String urid;
	public String dist;
	public String city;
	public String repv;
	public String action;
	public long   id;
	public String dobj;
	public String iobj;
	public String stime;
	public String etime;
	
	/**
	 * cid is the city the record is reported for (MbReportManager groups the records by it).
	 */
	private void init(Context ctx, String cid){
		// Creation time in milliseconds, so records built within the same millisecond share an id.
		id = System.currentTimeMillis();
		// Empty strings rather than null, so fields the caller never sets still serialize as empty
		// values.
		action = "";
		dobj = "";
		iobj = "";
		stime = "";
		etime = "";
		urid = MbConfigure.getUserId(ctx);
		dist = MbConstant.dist;
		repv = "5.0.0";	
		city = cid;
	}
	
	public MbClientReport(Context ctx)
	{
		// Uses the currently selected city when the caller gives none.
		init(ctx, MbConfigure.getSelectedCityId(ctx));
	}
	
	public MbClientReport(Context ctx, String cid)
	{
		init(ctx, cid);
	}
	
	public static int parseResult(String reply)
	{
		// 255 is returned when the reply cannot be parsed or has no "mberr" field, so callers
		// cannot tell those cases apart.
		int erid = 255;
		try {
			JSONObject result = JSONObject.parseObject(reply);
			if (result.has("mberr"))
			{
				erid = result.getInt("mberr");
			}
		} catch (Exception e) {
		}
		return erid;
	}
	
	public static String makeJsonArray(List<MbClientReport> reports)
	{
		// Stays null if anything throws, for example a null list, so callers get null and never
		// partial JSON.
		String json = null;
		try {
			JSONArray records = new JSONArray();
			for (int index = 0, size = reports.size(); index < size; ++index)
			{
				MbClientReport data = reports.get(index);
				JSONObject record = new JSONObject();
				
				record.put("action", data.action);
				record.put("dobj", data.dobj);
				record.put("iobj", data.iobj);
				record.put("stime", data.stime);
				record.put("etime", data.etime);
				
				records.put(record);
			}
			json = records.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}	
}
