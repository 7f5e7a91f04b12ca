/*
 * Builds a flat record of twelve strings, such as order, price, discount and time fields, from one
 * JSON object's text. The static convertJSONObject parser is the only shown way to fill it. It
 * returns null for null, empty or unparseable text, and otherwise a record whose absent keys stay
 * null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleDetailInfo {
	public String activityId;
	public String count;
	public String discount;
	public String discountPrice;
	public String getTime;
	public String memberPrice;
	public String orderId;
	public String orderNumber;
	public String paytime;
	public String productName;
	public String shopId;
	public String state;
	
	/**
	 * Walks the keys present rather than asking for each field, so unknown keys are skipped. For
	 * {"orderId":"A1","extra":1}, orderId is "A1", extra is ignored and the other eleven fields
	 * stay null.
	 */
	public static SettleDetailInfo convertJSONObject(String jsonString) {
		SettleDetailInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new SettleDetailInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Each matched value is cast straight to String, so a JSON number, boolean or
					// null under one of these keys throws ClassCastException, which the catch
					// below does not handle.
					if (key.equals("activityId")) {
						object.activityId = (String) value;
					} else if (key.equals("count")) {
						object.count = (String) value;
					} else if (key.equals("discount")) {
						object.discount = (String) value;
					} else if (key.equals("discountPrice")) {
						object.discountPrice = (String) value;
					} else if (key.equals("getTime")) {
						object.getTime = (String) value;
					} else if (key.equals("memberPrice")) {
						object.memberPrice = (String) value;
					} else if (key.equals("orderId")) {
						object.orderId = (String) value;
					} else if (key.equals("orderNumber")) {
						object.orderNumber = (String) value;
					} else if (key.equals("paytime")) {
						object.paytime = (String) value;
					} else if (key.equals("productName")) {
						object.productName = (String) value;
					} else if (key.equals("shopId")) {
						object.shopId = (String) value;
					} else if (key.equals("state")) {
						object.state = (String) value;
					}
				}
			} catch (JSONException e) {
				// A parse error discards the partly filled record, so the caller gets null.
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}
}
