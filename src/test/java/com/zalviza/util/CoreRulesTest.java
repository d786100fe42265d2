package com.zalviza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of Validator and VeDate that jobs rest on: the phone check of the login and register
 * screens, the reply check by which MbAgent falls back to its cache, and the baby's age at a diary entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void phoneCheckOfLoginAndRegister() {
		// LoginActivity sends an account or asks for a code only when IsTelephone passes
		for (String ok : new String[] { "13800000001", "19912345678", "17012345678", "+8613800000001" })
			assertTrue(ok, Validator.IsTelephone(ok) && Validator.IsHandset(ok));
		// Refused: null, blank, 10 digits, 12 digits, a letter among the digits, and no digits at
		// all.
		for (String bad : new String[] { null, "", "   ", "1380000000", "138000000012", "1380000000a", "phone" })
			assertFalse(bad, Validator.IsTelephone(bad));
		// addresses and orders take a mobile number only
		assertTrue(Validator.IsTelephone("010-12345678"));
		// A landline passes IsTelephone but never IsHandset.
		assertFalse(Validator.IsHandset("010-12345678"));
		// Eleven digits alone are not enough: this prefix is not taken as a mobile.
		assertFalse(Validator.IsHandset("12800000001"));
	}

	@Test
	public void transportCodesAreNumbersRepliesAreNot() {
		// MbAgent takes a numeric reply for MbHttpClient's failure code and reads its cache instead
		for (String code : new String[] { "254", "255", "403", "1023", "1024" })
			assertTrue(code, Validator.isNumber(code));
		// A JSON reply or mixed text must never pass as a number, or a good reply would be taken
		// for a failure and the cache read.
		for (String reply : new String[] { null, "", "{\"mberr\":\"0\"}", "[]", "12a" })
			assertFalse(reply, Validator.isNumber(reply));
	}

	@Test
	public void babyAgeAtADiaryEntry() {
		// DataProvider labels each diary entry with the age the baby had then, or the pregnancy before birth
		assertEquals("1岁2个月", VeDate.getBabyAge3("2023-01-15", "2024-03-20 10:00:00"));
		// From 15 Jan to 20 Mar is 2 months and 5 days.
		assertEquals("2个月5天", VeDate.getBabyAge3("2023-01-15", "2023-03-20 08:00:00"));
		// Under a month only days show: 15 Jan to 27 Jan is 12 days, and the time of day does not
		// change it.
		assertEquals("12天", VeDate.getBabyAge3("2023-01-15", "2023-01-27 23:59:59"));
		assertEquals("怀孕33周4天", VeDate.getBabyAge3("2023-01-15", "2022-12-01 09:00:00"));
		// An empty birth date gives an empty label.
		assertEquals("", VeDate.getBabyAge3("", "2023-01-27 10:00:00"));
	}
}
