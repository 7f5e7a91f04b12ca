package com.quarefen.util;

import java.util.regex.Pattern;

import org.rs.framework.validation.ValidationType;

public class Util {

	/** True for a mobile phone number (the framework's PHONE_NUMBER rule). */
	public static boolean isPhoneNum(String phone) {
		return phone != null && Pattern.matches(ValidationType.PHONE_NUMBER.getRule(), phone);
	}
}
