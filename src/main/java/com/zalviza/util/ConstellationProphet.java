/*
 * Maps dates and names to the twelve zodiac signs, which are kept in a static map keyed by Chinese
 * name. The private constructor fills that map, and getInstance runs the constructor once through
 * double-checked locking. Every method that reads the map calls getInstance first and ignores what
 * it returns. tellme(Date) scans the stored day ranges, and the name lookups return null or 0 for
 * an unknown name. tellme(int) reads only the fixed name array, so it needs no setup.
 */
package com.zalviza.util;

import java.util.Date;
import java.util.HashMap;

/**
 * 十二星座
 */
public class ConstellationProphet {

	/**
	 * Shared by all callers and filled once by the constructor; each key equals that entry's
	 * ChName.
	 */
	private static HashMap<String, Constellation> constellations = new HashMap<String, ConstellationProphet.Constellation>();
	static String[] ConstellationNames = new String[] { "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天枰座", "天蝎座", "射手座", "摩羯座" };

	private class Constellation {
		String ChName = "";
		String EnName = "";
		String Range = "";
		/**
		 * RangLow and RangHigh store a date as month*100+day, e.g. 03.21 becomes 321.
		 */
		int RangLow = 0;
		int RangHigh = 0;
		String Color = "";
		int Position = 0;

		public int getPos() {
			return Position;
		}

		public String getEN() {
			return EnName;
		}

		public String getRange() {
			return Range;
		}

		public String getLuckyColor() {
			return Color;
		}

		private int getRangLow() {
			return RangLow;
		}

		private int getRangHigh() {
			return RangHigh;
		}

		private String getDescription() {
			return ChName;
		}

		private Constellation(int pos, String ch, String en, String ran,
				int ranlow, int ranhigh, String elem, String color) {
			Position = pos;
			ChName = ch;
			EnName = en;
			Range = ran;
			Color = color;

			RangLow = ranlow;
			RangHigh = ranhigh;
		}
	}

	/**
	 * volatile so that the second check in getInstance sees a fully built instance.
	 */
	private volatile static ConstellationProphet instance = null;

	private static ConstellationProphet getInstance() {
		if (instance == null) {
			synchronized (ConstellationProphet.class) {
				if (instance == null)
					instance = new ConstellationProphet();
			}
		}
		return instance;
	}

	private ConstellationProphet() {
		constellations.put("水瓶座", new Constellation(11, "水瓶座", "Aquarius",
				"01.20─02.18", 120, 218, "空气", "黑"));
		constellations.put("双鱼座", new Constellation(12, "双鱼座", "Pisces",
				"02.19─03.20", 219, 320, "水", "蓝"));
		constellations.put("白羊座", new Constellation(1, "白羊座", "Aries",
				"03.21─04.19", 321, 419, "火", "红"));
		constellations.put("金牛座", new Constellation(2, "金牛座", "Taurus",
				"04.20─05.20", 420, 520, "土", "绿"));
		constellations.put("双子座", new Constellation(3, "双子座", "Gemini",
				"05.21─06.21", 521, 621, "空气", "黄"));
		constellations.put("巨蟹座", new Constellation(4, "巨蟹座", "Cancer",
				"06.22─07.22", 622, 722, "水", "白"));
		constellations.put("狮子座", new Constellation(5, "狮子座", "Leo",
				"07.23─08.22", 723, 822, "火", "橙"));
		constellations.put("处女座", new Constellation(6, "处女座", "Virgo",
				"08.23─09.22", 823, 922, "土", "灰"));
		constellations.put("天枰座", new Constellation(7, "天枰座", "Libra",
				"09.23─10.23", 923, 1023, "空气", "淡红"));
		constellations.put("天蝎座", new Constellation(8, "天蝎座", "Scorpio",
				"10.24─11.22", 1024, 1122, "水", "深红"));
		constellations.put("射手座", new Constellation(9, "射手座", "Sagittarius",
				"11.23─12.21", 1123, 1221, "火", "紫红"));
		// This is the only range that wraps the year: its low 1222 is above its high 119, so no
		// day passes the loop test in tellme(Date). This sign is reached only through the fallback
		// there.
		constellations.put("摩羯座", new Constellation(10, "摩羯座", "Capricorn",
				"12.22─01.19", 1222, 119, "火", "紫红"));

	}

	public static String tellme(int pos) {
		// Any pos outside 1..12 becomes 1, so 0 and 13 both return the first array name.
		if (pos < 1 || pos > 12)
			pos = 1;

		return ConstellationNames[pos - 1];
	}

	public static String tellme(Date date) {
		getInstance();

		// This value is compared against the month*100+day bounds, so it must use the same form;
		// e.g. 325 falls in 321..419 and gives 白羊座.
		int day = VeDate.getMMdd(date);

		// HashMap order is unspecified, but the eleven non-wrapping ranges do not overlap, so at
		// most one of them matches in any order.
		for (Constellation c : constellations.values()) {
			if (day <= c.getRangHigh() && day >= c.getRangLow())
				return c.getDescription();
		}
		// The days left over are 101 to 119 and 1222 to 1231, e.g. 105, and all of them fall in
		// the wrapping sign.
		return constellations.get("摩羯座").getDescription();
	}

	public static String tellmeTheRange(String ConstellationName) {
		getInstance();
		Constellation c = constellations.get(ConstellationName);

		if (c == null)
			return null;
		else
			return c.getRange();
	}
	
	public static int tellmeThePosition(String ConstellationName) {
		getInstance();
		Constellation c = constellations.get(ConstellationName);

		if (c == null)
			return 0;
		else
			return c.getPos();
	}
	
	public static String tellmeTheEN(String ConstellationName) {
		getInstance();
		Constellation c = constellations.get(ConstellationName);

		if (c == null)
			return null;
		else
			return c.getEN();
	}

	public static String tellmeTheLuckyColor(String ConstellationName) {
		getInstance();
		Constellation c = constellations.get(ConstellationName);

		if (c == null)
			return null;
		else
			return c.getLuckyColor();
	}
}
