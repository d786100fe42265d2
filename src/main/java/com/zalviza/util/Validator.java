package com.zalviza.util;

import java.util.regex.Pattern;

/**
 * Input checks. Every predicate answers false for null.
 */
public class Validator {

	/** Mainland mobile number: 11 digits starting with 1, an optional +86/86 before it. */
	private static final Pattern HANDSET = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
	/** Fixed line with an optional area code and extension, or a 400/800 service number. */
	private static final Pattern FIXED_LINE = Pattern.compile("^((0\\d{2,3})-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	private static final Pattern SERVICE_LINE = Pattern.compile("^[48]00-?\\d{3}-?\\d{4}$");
	private static final Pattern NUMBER = Pattern.compile("^-?\\d+$");
	/**
	 * One CJK block range only, so Chinese punctuation and digits fail.
	 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	/** A URL with its scheme: http, https or ftp, a host, an optional port, then any path. */
	private static final Pattern URL2 = Pattern.compile(
			"^(?i)(https?|ftp)://[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)*(:\\d{1,5})?([/?#]\\S*)?$");

	private Validator() {

	}

	/** True when the text holds something besides white space. */
	public static boolean isEffective(String sValue) {
		// trim drops every character up to U+0020, so text made only of tabs or line breaks counts
		// as empty.
		return sValue != null && sValue.trim().length() > 0;
	}

	/** A mobile or fixed-line phone number. Spaces and dashes between groups are allowed. */
	public static boolean IsTelephone(String str) {
		if (str == null)
			return false;
		// Only spaces are dropped here, because FIXED_LINE and SERVICE_LINE allow a dash between
		// groups; IsHandset strips dashes on its own.
		String s = str.trim().replace(" ", "");
		return IsHandset(s) || FIXED_LINE.matcher(s).matches() || SERVICE_LINE.matcher(s).matches();
	}

	/** A mobile number only, stricter than IsTelephone. */
	public static boolean IsHandset(String str) {
		if (str == null)
			return false;
		return HANDSET.matcher(str.trim().replace(" ", "").replace("-", "")).matches();
	}

	/** Whole number made of digits, with an optional minus sign. */
	public static boolean isNumber(String str) {
		// After trimming, " 12 " and "-7" pass, but "+7" and "1.0" do not; the digit count is not
		// limited.
		return str != null && NUMBER.matcher(str.trim()).matches();
	}

	/** Only Chinese characters. */
	public static boolean IsChinese(String str) {
		return str != null && CHINESE.matcher(str.trim()).matches();
	}

	/** A URL that names its scheme; a bare host such as "example.com" does not pass. */
	public static boolean IsUrl2(String str) {
		return str != null && URL2.matcher(str.trim()).matches();
	}
}
