/*
 * Regex rules for form input, checked against the whole text: Util.isPhoneNum passes
 * PHONE_NUMBER's rule to Pattern.matches, so "13800000000" passes but "138000000001" fails on its
 * twelfth digit.
 */
package org.rs.framework.validation;

/**
 * 验证类型，每种类型的规则是一个整体匹配的正则表达式
 */
public enum ValidationType {
	/** 不为空：至少有一个非空白字符 */
	EMPTY("[\\s\\S]*\\S[\\s\\S]*"),
	/** 手机号码：1开头的11位数字 */
	PHONE_NUMBER("1\\d{10}"),
	/** 数字 */
	NUMBER("\\d+"),
	/** Email */
	EMAIL("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"),
	/** 密码：6到32位字母或数字 */
	PASSWORD("[0-9a-zA-Z]{6,32}"),
	/** 服务器地址：以http://开头，不以/结尾 */
	SERVER_ADDR("http://\\S*[^/\\s]");

	private final String rule;

	private ValidationType(String rule) {
		this.rule = rule;
	}

	public String getRule() {
		return rule;
	}
}
