/*
 * Parses a JSON reply that has a location object holding latitude and longitude and a nested
 * address object, and copies the fields into either a string list or an android Address. Both
 * overloads return true only when every read succeeds. Parse errors and missing objects are
 * caught, logged when MbConstant.DEBUG is set, and produce false.
 */
package com.zalviza.util;

import android.location.Address;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GoogleCellLocationParser {
    public static boolean readJSON(final String strJson, final List<String> DetailAddr) {
        boolean result = false;
        if ((strJson == null) || ("".equals(strJson))) {
            return result;
        }

        try {
            final JSONObject json = JSONObject.parseObject(strJson);
            String LAT = "";
            String LNG = "";
            String City = "";
            String Street = "";
            String StreetNo = "";
            String Country = "";
            // The list is cleared only after the text parses, so a malformed string leaves it
            // untouched. A failure further down, such as a missing address object, leaves it
            // partly filled.
            DetailAddr.clear();

			// 经纬度
            JSONObject jobj1 = json.getJSONObject("location");
            LAT = jobj1.getString("latitude");
            LNG = jobj1.getString("longitude");
            DetailAddr.add(LAT);
            DetailAddr.add(LNG);

            JSONObject jobj2 = jobj1.getJSONObject("address");
            City = jobj2.getString("city");
            Street = jobj2.getString("street");

            // The street number is optional; without it StreetNo stays "", so city A and street B
            // give "AB" in the last entry.
            if (jobj2.has("street_number")) {
                StreetNo = jobj2.getString("street_number");
            }

            Country = jobj2.getString("country");
            // List order is latitude, longitude, city, country, then city+street+number.
            DetailAddr.add(City);
            DetailAddr.add(Country);
            DetailAddr.add(City + Street + StreetNo);
            result = true;
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleCellLocationParser", " exception:" + e.toString());
            }
        }

        return result;
    }

    public static boolean readJSON(final String strJson, final Address addr) {
        boolean result = false;

        if ((strJson == null) || ("".equals(strJson)) || (addr == null)) {
            return result;
        }

        try {
            final JSONObject json = JSONObject.parseObject(strJson);

            // 经纬度
            JSONObject jobj1 = json.getJSONObject("location");
            addr.setLatitude(DataConverter.parseDouble(jobj1.getString("latitude")));
            addr.setLongitude(DataConverter.parseDouble(jobj1.getString("longitude")));

            JSONObject jobj2 = jobj1.getJSONObject("address");
            String City = jobj2.getString("city");
            String Street = jobj2.getString("street");
            String StreetNo = "";

            if (jobj2.has("street_number")) {
                StreetNo = jobj2.getString("street_number");
            }

            String Country = jobj2.getString("country");
            addr.setCountryName(Country);
            addr.setLocality(City);
            // The sub-locality is always blanked because no sub-locality is read here; the street
            // and its number are merged into the thoroughfare.
            addr.setSubLocality("");
            addr.setThoroughfare(Street + StreetNo);
            result = true;
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleCellLocationParser", " exception:" + e.toString());
            }
        }

        return result;
    }
}
