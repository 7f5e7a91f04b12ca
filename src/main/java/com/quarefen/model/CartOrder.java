/*
 * Represents one line of a cart or order, parsed from JSON object text into sixteen string fields.
 * convertJSONObject checks each key of the object against the known names and copies matches;
 * anything else is skipped. All values, including discount, discountPrice and stock, are kept as
 * strings, so any arithmetic or comparison needs explicit parsing by the caller.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CartOrder {
	public String activityId;
	public String categoryname;
	public String color;
	public String discount;
	public String discountPrice;
	public String endDate;
	public String orderId;
	
	public String payType;
	public String picUrl;
	public String productId;
	public String productName;
	public String sellState;
	public String skuId;
	public String stock;
	public String strsize;
	public String styleTypeName;
	
	/**
	 * Returns null for null, empty or malformed input. Unlike ActivityInfo, ClassCastException is
	 * not caught, so a numeric stock such as 5 instead of "5" throws to the caller instead of
	 * yielding null.
	 */
	public static CartOrder convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		CartOrder entity = new CartOrder();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				// Keys match case-sensitively, so a key spelled "orderID" would be skipped and
				// orderId left null.
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("activityId")){
					entity.activityId = (String)value;
				}else if(key.equals("categoryname")){
					entity.categoryname = (String)value;
				}else if(key.equals("color")){
					entity.color = (String)value;
				}else if(key.equals("discount")){
					entity.discount = (String)value;
				}else if(key.equals("discountPrice")){
					entity.discountPrice = (String)value;
				}else if(key.equals("endDate")){
					entity.endDate = (String)value;
				}else if(key.equals("orderId")){
					entity.orderId = (String)value;
				}else if(key.equals("payType")){
					entity.payType = (String)value;
				}else if(key.equals("picUrl")){
					entity.picUrl = (String)value;
				}else if(key.equals("productId")){
					entity.productId = (String)value;
				}else if(key.equals("productName")){
					entity.productName = (String)value;
				}else if(key.equals("sellState")){
					entity.sellState = (String)value;
				}else if(key.equals("skuId")){
					entity.skuId = (String)value;
				}else if(key.equals("stock")){
					entity.stock = (String)value;
				}else if(key.equals("strsize")){
					entity.strsize = (String)value;
				}else if(key.equals("styleTypeName")){
					entity.styleTypeName = (String)value;
				}
				
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		}
		return entity;
	}

	/**
	 * Lists all sixteen fields in declaration order, for use in logs.
	 */
	@Override
	public String toString() {
		return "CartOrder [activityId=" + activityId + ", categoryname="
				+ categoryname + ", color=" + color + ", discount=" + discount
				+ ", discountPrice=" + discountPrice + ", endDate=" + endDate
				+ ", orderId=" + orderId + ", payType=" + payType
				+ ", picUrl=" + picUrl + ", productId=" + productId
				+ ", productName=" + productName + ", sellState=" + sellState
				+ ", skuId=" + skuId + ", stock=" + stock + ", strsize="
				+ strsize + ", styleTypeName=" + styleTypeName + "]";
	} 
}
