package com.belrevex.scale.date;

import java.util.regex.Pattern;

/**
 * Checks made on text the user types.
 */
public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isEmailValid(String s) {
		return isEmail(s);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public static boolean isPhoneValid(String s) {
		return isPhoneNumber(s);
	}

	/** 8 to 12 characters, as at registration. */
	public static boolean isPasswordValid(String s) {
		return s != null && s.length() >= 8 && s.length() <= 12;
	}

	public static boolean isValidNickname(String s) {
		return s != null && s.trim().length() >= 1 && s.length() <= 20;
	}

	/** The signature may be empty. */
	public static boolean isValidSignature(String s) {
		return s == null || s.length() <= 50;
	}
}
