package com.zalviza.util;

import android.net.Uri;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Conversions between text and numbers, names, sizes, times and distances.
 */
public class DataConverter {

	/** Characters kept as they are by urlEncode: the URL's own delimiters (as in a full URL). */
	private static final String URL_KEEP = ";/?:@&=+$,#!~*'()";
	/**
	 * Earth's equatorial radius in metres, so GetDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private DataConverter() {

	}

	/** The number in the text, 0 when it is none. */
	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	/** The number in the text, defValue when it is none. */
	public static int parseInt(String str, int defValue) {
		if (str == null)
			return defValue;
		try {
			// Trimming lets " 12 " parse as 12.
			return Integer.parseInt(str.trim());
		}
		catch (NumberFormatException e) {
			// The double fallback truncates toward zero: "12.9" gives 12 and "-1.5" gives -1.
			// Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives
			// 0.
			try {
				// "12.0" still counts as 12
				return (int) Double.parseDouble(str.trim());
			}
			catch (NumberFormatException e2) {
				return defValue;
			}
		}
	}

	/** The number in the text, 0 when it is none. */
	public static double parseDouble(String str) {
		if (str == null)
			return 0;
		try {
			return Double.parseDouble(str.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Seconds as "mm:ss" (minutes not wrapped), e.g. 75 gives "01:15". */
	public static String ConvertTime(int seconds) {
		if (seconds < 0)
			seconds = 0;
		// Minutes are not wrapped into hours: 3725 gives "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A recording length: 5 gives 05" and 75 gives 1'15". */
	public static String ConvertTime2(int seconds) {
		if (seconds < 0)
			seconds = 0;
		if (seconds < 60)
			return String.format(Locale.CHINA, "%02d\"", seconds);
		return String.format(Locale.CHINA, "%d'%02d\"", seconds / 60, seconds % 60);
	}

	/** Two decimals, e.g. 3.14159 gives "3.14". */
	public static String GetDouble2(double value) {
		// Locale.ENGLISH keeps "." as the decimal sign whatever the device locale.
		return String.format(Locale.ENGLISH, "%.2f", value);
	}

	/** Lower-case hex MD5 of the bytes, "" when there are none. */
	public static String getMD5(byte[] source) {
		if (source == null)
			return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(source));
		}
		catch (Exception e) {
			return "";
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two lower-case digits, high half first. The mask drops the sign of
			// negative bytes, so -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/** The text made usable as a file name: characters a file system refuses become "_". */
	public static String FilterFileChar(String str) {
		if (str == null)
			return "";
		// Besides the characters file systems refuse, & = % # and white space are replaced too: "a
		// b&c" gives "a_b_c".
		return str.replaceAll("[\\\\/:*?\"<>|&=%#\\s]", "_");
	}

	/**
	 * At most maxLength display units, counting a character beyond ASCII (e.g. Chinese) as two;
	 * a longer text is cut and ends in "...".
	 */
	public static String TrimLongerString(String str, int maxLength) {
		if (str == null)
			return "";
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Example with maxLength 3: "ab中" counts 1, 2, 4. The third character overflows, so
			// the result is "ab...".
			len += str.charAt(i) < 0x80 ? 1 : 2;
			if (len > maxLength)
				return str.substring(0, i) + "...";
		}
		return str;
	}

	/**
	 * Percent-encodes (UTF-8) every character except letters, digits, "-_." and the URL
	 * delimiters, so a URL or a path stays readable as one.
	 */
	public static String urlEncode(String str) {
		if (str == null)
			return "";
		return Uri.encode(str, URL_KEEP);
	}

	/** Undoes the %XX escapes (UTF-8); "+" stays as it is. */
	public static String urlDecode(String str) {
		if (str == null)
			return "";
		return Uri.decode(str);
	}

	/** A price without trailing zeros or a trailing dot: "80.0" gives "80", "80.50" gives "80.5". */
	public static String PriceDecimalRemoveZeroAndDot(String price) {
		if (!Validator.isEffective(price))
			return "0";
		try {
			// toPlainString avoids the exponent form: "80" strips to 8E+1 and prints back as "80".
			BigDecimal d = new BigDecimal(price.trim()).stripTrailingZeros();
			// Compared by value rather than equals, since 0.00 and 0 differ in scale. Any zero
			// gives "0".
			return d.compareTo(BigDecimal.ZERO) == 0 ? "0" : d.toPlainString();
		}
		catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged.
			return price;
		}
	}

	/** A price with two decimals: "80" gives "80.00". */
	public static String PriceDecimalFormat(String price) {
		// Text that is not a number becomes "0.00".
		return String.format(Locale.ENGLISH, "%.2f", parseDouble(price));
	}

	/** A size in bytes for people: "512B", "1.50KB", "2.25MB", "1.00GB". */
	public static String RenameByteSize(long size) {
		// The limits are powers of 1024: 1536 gives "1.50KB". There is no unit above GB, so 2 TiB
		// gives "2048.00GB".
		if (size < 1024)
			return size + "B";
		if (size < 1024L * 1024)
			return GetDouble2(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return GetDouble2(size / (1024.0 * 1024)) + "MB";
		return GetDouble2(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** The text without any white space, full-width spaces included. */
	public static String ReplaceSpace(String str) {
		if (str == null)
			return null;
		// The ideographic space U+3000 is listed on its own because \s alone does not match it.
		return str.replaceAll("[\\s\\u3000]", "");
	}

	/** The part of a URL or path after its last "/", null when there is none. */
	public static String ExtractFileName(String url) {
		if (url == null)
			return null;
		int pos = url.lastIndexOf('/');
		// A trailing "/" means no name: "a/b/" gives null.
		if (pos < 0 || pos == url.length() - 1)
			return null;
		return url.substring(pos + 1);
	}

	/** A URL or path up to and including its last "/", "" when there is none. */
	public static String ExtractFileRoot(String url) {
		if (url == null)
			return "";
		int pos = url.lastIndexOf('/');
		return pos < 0 ? "" : url.substring(0, pos + 1);
	}

	/** The text without the suffix, when it ends with it. */
	public static String removeSuffix(String str, String suffix) {
		if (str == null || suffix == null || !str.endsWith(suffix))
			return str;
		return str.substring(0, str.length() - suffix.length());
	}

	/** Full-width letters, digits and signs as their half-width forms, "" for null. */
	public static String fullToHalfCorner(String str) {
		if (str == null)
			return "";
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000')
				c[i] = ' ';
			else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E')
				c[i] = (char) (c[i] - 0xFEE0);
		}
		return new String(c);
	}

	/** Distance in metres between two points given in degrees. */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on a sphere of EARTH_RADIUS, with angles in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** The distance for display: "350m", "1.2km". */
	public static String getDistanceEN(double lat1, double lng1, double lat2, double lng2) {
		double d = GetDistance(lat1, lng1, lat2, lng2);
		if (d < 1000)
			return Math.round(d) + "m";
		return String.format(Locale.ENGLISH, "%.1fkm", d / 1000);
	}

	/** The distance for display: "350米", "1.2公里". */
	public static String getDistanceCN(double lat1, double lng1, double lat2, double lng2) {
		double d = GetDistance(lat1, lng1, lat2, lng2);
		if (d < 1000)
			return Math.round(d) + "米";
		return String.format(Locale.ENGLISH, "%.1f公里", d / 1000);
	}
}
