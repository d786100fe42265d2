/*
 * Turns a reverse-geocoding reply, in XML or JSON, into address parts stored either in a string
 * list or in an android Address. Each of the four public methods checks its input, parses, and
 * goes on only when the status code reads "200"; otherwise it returns false. Every exception is
 * caught and logged only when MbConstant.DEBUG is set. The XML methods read single values through
 * getElementsByTagName, which takes the first element with a tag anywhere in the document. The
 * JSON methods walk one fixed path of nested objects from the first Placemark down to Locality.
 */
package com.zalviza.util;

import android.location.Address;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class GoogleMapAddressParser {
    /**
     * A null list is not rejected up front; it fails at clear inside the try and produces false.
     */
    public static boolean readXML(final String xml, final List<String> DetailAddr) {
        boolean result = false;
        if ((xml == null) || ("".equals(xml))) {
            return result;
        }

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (final Exception e) {
            // feature not supported by this parser
        }
        // This applies even when the DOCTYPE feature was rejected above, so entity references stay
        // unexpanded either way.
        factory.setExpandEntityReferences(false);
        try {
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            // A missing code element gives "", which fails the "200" test below, so the list is
            // left as it was and false is returned.
            final String Statuscode = getElementsByTagName(doc, "code");

            if (!"200".equals(Statuscode)) {
                if (MbConstant.DEBUG) {
                    Log.e("GoogleAddressParser", "Statuscode = " + Statuscode);
                }
            } else { // ok
                // The list is cleared only once the status is "200", so a failing reply keeps the
                // caller's earlier entries.
                DetailAddr.clear();
                String CountryName = getElementsByTagName(doc, "CountryName");
                // getElementsByTagName returns "" for a missing tag but null when the first child
                // has no node value, e.g. an element child instead of text. Each field is
                // therefore defaulted to "" here.
                if (CountryName == null) {
                    CountryName = "";
                }
                String AdministrativeAreaName = getElementsByTagName(doc, "AdministrativeAreaName");
                if (AdministrativeAreaName == null) {
                    AdministrativeAreaName = "";
                }
                String LocalityName = getElementsByTagName(doc, "LocalityName");
                if (LocalityName == null) {
                    LocalityName = "";
                }
                String DependentLocalityName = getElementsByTagName(doc, "DependentLocalityName");
                if (DependentLocalityName == null) {
                    DependentLocalityName = "";
                }
                String ThoroughfareName = getElementsByTagName(doc, "ThoroughfareName");
                if (ThoroughfareName == null) {
                    ThoroughfareName = "";
                }

                if (MbConstant.DEBUG) {
                    Log.d("GoogleAddressParser", "CountryName = " + CountryName + ",AdministrativeAreaName = "
                            + AdministrativeAreaName + ",LocalityName = " + LocalityName + ",DependentLocalityName = "
                            + DependentLocalityName + ",ThoroughfareName = " + ThoroughfareName);
                }

                // Six entries in this order; the last joins the dependent locality and the
                // thoroughfare, e.g. "X" and "Y" give "XY".
                DetailAddr.add(CountryName);
                DetailAddr.add(AdministrativeAreaName);
                DetailAddr.add(LocalityName);
                DetailAddr.add(DependentLocalityName);
                DetailAddr.add(ThoroughfareName);
                DetailAddr.add(DependentLocalityName + ThoroughfareName);
                result = true;
            }
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleAddressXMLParser", "exception occur:" + e.toString());
            }
        }

        return result;
    }

    /**
     * Unlike the list overload, a null addr returns false before any parsing.
     */
    public static boolean readXML(final String xml, final Address addr) {
        boolean result = false;
        if ((xml == null) || ("".equals(xml))) {
            return result;
        }

        if (addr == null) {
            return result;
        }

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (final Exception e) {
            // feature not supported by this parser
        }
        factory.setExpandEntityReferences(false);
        try {

            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            final String Statuscode = getElementsByTagName(doc, "code");

            if (!"200".equals(Statuscode)) {
                if (MbConstant.DEBUG) {
                    Log.e("GoogleAddressParser", "Statuscode = " + Statuscode);
                }
            } else { // ok
                String CountryName = getElementsByTagName(doc, "CountryName");
                if (CountryName == null) {
                    CountryName = "";
                }
                String AdministrativeAreaName = getElementsByTagName(doc, "AdministrativeAreaName");
                if (AdministrativeAreaName == null) {
                    AdministrativeAreaName = "";
                }
                String LocalityName = getElementsByTagName(doc, "LocalityName");
                if (LocalityName == null) {
                    LocalityName = "";
                }
                String DependentLocalityName = getElementsByTagName(doc, "DependentLocalityName");
                if (DependentLocalityName == null) {
                    DependentLocalityName = "";
                }
                String ThoroughfareName = getElementsByTagName(doc, "ThoroughfareName");
                if (ThoroughfareName == null) {
                    ThoroughfareName = "";
                }

                // Every field is set, blanks included, so values left in a reused Address from an
                // earlier call are overwritten.
                addr.setCountryName(CountryName);
                addr.setAdminArea(AdministrativeAreaName);
                addr.setLocality(LocalityName);
                addr.setSubLocality(DependentLocalityName);
                addr.setThoroughfare(ThoroughfareName);
                result = true;
            }
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleAddressXMLParser", "exception occur:" + e.toString());
            }
        }

        return result;
    }

    /**
     * Returns the node value of the first child of the first element with the tag, searched across
     * the whole document, so for nested or repeated tags the first one in document order wins. A
     * missing tag makes item(0) null, the chain throws, and the catch leaves "".
     */
    static String getElementsByTagName(final Document doc, final String TagName) {
        String s = "";

        try {
            s = doc.getElementsByTagName(TagName).item(0).getFirstChild().getNodeValue();
        } catch (final Exception e) {
            // do nothing
        }

        return s;
    }

    public static boolean readJSON(final String strJson, final List<String> DetailAddr) {
        boolean result = false;
        if ((strJson == null) || ("".equals(strJson))) {
            return result;
        }

        try {
            // parseObject throws on malformed text, and the catch below turns that into false.
            final JSONObject json = JSONObject.parseObject(strJson);
            String CountryName = "";
            String AdministrativeAreaName = "";
            String LocalityName = "";
            String DependentLocalityName = "";
            String ThoroughfareName = "";
            JSONObject jobj1;
            JSONObject jobj2;
            JSONObject jobj3;
            JSONObject jobj4;
            JSONObject jobj5 = null;
            JSONObject jobj6 = null;
            // A missing Status object leaves jobj null; the NullPointerException goes to the catch
            // below and produces false.
            JSONObject jobj = json.getJSONObject("Status");
            final String Statuscode = jobj.getString("code");

            if (!"200".equals(Statuscode)) { // error
                if (MbConstant.DEBUG) {
                    Log.e("GoogleAddressJSONParser", "status code= " + jobj.getInt("code"));
                }
                result = false;
            } else { // ok
                // As in readXML, the list is cleared only after a "200" status. An exception
                // further down leaves it partly filled and returns false.
                DetailAddr.clear();
                final JSONArray jarray = json.getJSONArray("Placemark");
                // Only the first placemark is read; an empty or missing array throws and produces
                // false.
                jobj = jarray.getJSONObject(0); // select the first one
                jobj1 = jobj.getJSONObject("AddressDetails");

                jobj2 = jobj1.getJSONObject("Country");
                CountryName = jobj2.getString("CountryName");
                DetailAddr.add(CountryName);

                jobj3 = jobj2.getJSONObject("AdministrativeArea");
                AdministrativeAreaName = jobj3.getString("AdministrativeAreaName");
                DetailAddr.add(AdministrativeAreaName);

                jobj4 = jobj3.getJSONObject("Locality");
                LocalityName = jobj4.getString("LocalityName");
                DetailAddr.add(LocalityName);
                // The dependent-locality slot is always filled, with "" when it is absent, so the
                // first four entries keep fixed positions.
                if (jobj4.has("DependentLocality")) {
                    jobj5 = jobj4.getJSONObject("DependentLocality");
                    DependentLocalityName = jobj5.getString("DependentLocalityName");
                    DetailAddr.add(DependentLocalityName);
                } else {
                    DetailAddr.add("");
                }

                // The thoroughfare is looked for directly under Locality first and only then under
                // DependentLocality; jobj5 is still null when there is no dependent locality.
                if (jobj4.has("Thoroughfare")) {
                    jobj6 = jobj4.getJSONObject("Thoroughfare");
                } else {
                    if ((jobj5 != null) && jobj5.has("Thoroughfare")) {
                        jobj6 = jobj5.getJSONObject("Thoroughfare");
                    }
                }
                // Unlike the other parts, the thoroughfare name is added only when found. The list
                // therefore ends with six entries when it is present and five when it is not, with
                // the combined string always last.
                if ((jobj6 != null) && jobj6.has("ThoroughfareName")) {
                    ThoroughfareName = jobj6.getString("ThoroughfareName");
                    DetailAddr.add(ThoroughfareName);
                }

                // Joins locality, dependent locality and thoroughfare, each "" when absent, e.g.
                // L, D and no thoroughfare give "LD".
                DetailAddr.add(LocalityName + DependentLocalityName + ThoroughfareName);

                result = true;
            }
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleAddressJSONParser", " exception:" + e.toString());
            }
            result = false;
        }

        return result;
    }

    /**
     * Follows the same path as the list version but writes into addr. Fields set before a failure
     * stay set even though false is returned.
     */
    public static boolean readJSON(final String strJson, final Address addr) {
        boolean result = false;

        if ((strJson == null) || ("".equals(strJson)) || (addr == null)) {
            return result;
        }

        try {
            final JSONObject json = JSONObject.parseObject(strJson);
            JSONObject jobj1;
            JSONObject jobj2;
            JSONObject jobj3;
            JSONObject jobj4;
            JSONObject jobj5 = null;
            JSONObject jobj6 = null;
            JSONObject jobj = json.getJSONObject("Status");
            final String Statuscode = jobj.getString("code");

            // The status code is compared as a string; any code other than 200, or a missing one,
            // returns false and leaves addr untouched.
            if (!"200".equals(Statuscode)) { // error
                if (MbConstant.DEBUG) {
                    Log.e("GoogleAddressJSONParser", "status code= " + jobj.getInt("code"));
                }
                result = false;
            } else { // ok
                final JSONArray jarray = json.getJSONArray("Placemark");
                jobj = jarray.getJSONObject(0); // select the first one
                jobj1 = jobj.getJSONObject("AddressDetails");

                jobj2 = jobj1.getJSONObject("Country");
                String CountryName = jobj2.getString("CountryName");
                addr.setCountryName(CountryName);

                jobj3 = jobj2.getJSONObject("AdministrativeArea");
                String AdministrativeAreaName = jobj3.getString("AdministrativeAreaName");
                addr.setAdminArea(AdministrativeAreaName);

                jobj4 = jobj3.getJSONObject("Locality");
                String LocalityName = jobj4.getString("LocalityName");
                addr.setLocality(LocalityName);

                if (jobj4.has("DependentLocality")) {
                    jobj5 = jobj4.getJSONObject("DependentLocality");
                    String DependentLocalityName = jobj5.getString("DependentLocalityName");
                    addr.setSubLocality(DependentLocalityName);
                } else {
                    // A blank sub-locality here, and a blank thoroughfare below, replace earlier
                    // values in a reused Address when those parts are missing.
                    addr.setSubLocality("");
                }

                if (jobj4.has("Thoroughfare")) {
                    jobj6 = jobj4.getJSONObject("Thoroughfare");
                } else {
                    if ((jobj5 != null) && jobj5.has("Thoroughfare")) {
                        jobj6 = jobj5.getJSONObject("Thoroughfare");
                    }
                }
                if ((jobj6 != null) && jobj6.has("ThoroughfareName")) {
                    String ThoroughfareName = jobj6.getString("ThoroughfareName");
                    addr.setThoroughfare(ThoroughfareName);
                } else {
                    addr.setThoroughfare("");
                }

                result = true;
            }
        } catch (final Exception e) {
            if (MbConstant.DEBUG) {
                Log.e("GoogleAddressJSONParser", " exception:" + e.toString());
            }
            result = false;
        }

        return result;
    }
}
