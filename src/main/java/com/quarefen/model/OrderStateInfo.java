/*
 * Holds the state shown for one order as plain strings and builds it from JSON object text.
 * convertJSONObject parses the text and walks its keys, copying each of the eleven known keys into
 * the field of the same name. Other keys are ignored, and absent keys leave their field null. Null
 * or empty input, or any JSONException, gives null instead of a partly filled object.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页面状态的信息
 */
public class OrderStateInfo {

	public String buttonContent;//操作状态
	public String changeStateTime;//截止交易时间
	public String invalidTime;//结束时间
	
	public String isOfflineMail;//是否有线下的邮费
	public String isOnlineMail;//是否有线上的邮费
	public String isOnlinePickup;//是否有自取
	
	public String mailTime;//快递时间
	public String state;//订单状态
	public String orderContent;//订单内容
	public String phone;//订单联系电话
	public String shopName;//订单商家名称
	
	
	/**
	 * Inside this method the name JSONObject means the String parameter when used as a value and
	 * the org.json class when used as a type, so new JSONObject(JSONObject) parses the parameter.
	 */
	public static OrderStateInfo convertJSONObject(String JSONObject) {
		OrderStateInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new OrderStateInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if(key.equals("buttonContent")) {
					// Each value is cast to String, so a number, boolean or JSON null here throws
					// ClassCastException, which the JSONException handler below does not catch.
					obj.buttonContent = (String)value;
				} else if(key.equals("changeStateTime")) {
					obj.changeStateTime = (String)value;
					
				} else if(key.equals("invalidTime")) {
					obj.invalidTime = (String)value;
				} else if(key.equals("isOfflineMail")) {
					obj.isOfflineMail = (String)value;
					
				} else if(key.equals("isOnlineMail")) {
					obj.isOnlineMail = (String)value;
					
				} else if(key.equals("isOnlinePickup")) {
					obj.isOnlinePickup = (String)value;
				} else if(key.equals("orderContent")) {
					obj.orderContent = (String)value;
				} else if(key.equals("phone")) {
					obj.phone = (String)value;
				} else if(key.equals("shopName")) {
					obj.shopName = (String)value;
				} else if(key.equals("state")) {
					obj.state = (String)value;
				} else if(key.equals("mailTime")) {
					obj.mailTime = (String)value;
				} 
			}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
	
}
