/*
 * Parses one JSON object text into a flat record of public fields describing an activity's
 * product. convertJSONObject walks every key of the parsed object, copies the keys it recognises
 * into a fresh instance and ignores the rest. Malformed text or a wrong-typed string value yields
 * null rather than a partly filled record. toString renders every field for logging.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo {	
	public String activityId;
	public String begindate;
	public String discount;
	public String discountPrice;
	public String picUrl;
	public String price;
	public String productId;
	public String productName;
	public String categoryname;
	public String styleTypeName;
	public String brandLogo;
	public String brandId;
	/**
	 * width and height are the only numeric fields; they stay 0 when their keys are absent.
	 */
	public int width;
	public int height;
	
	/**
	 * Returns null for null or empty input before any parsing. Keys are matched case-sensitively,
	 * so a key spelled "ActivityId" would be skipped.
	 */
	public static ActivityInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		ActivityInfo entity = new ActivityInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			// Fields whose keys never appear keep their defaults: null for the strings, 0 for
			// width and height.
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("activityId")){
					// The string fields expect JSON strings. A number or JSON null here throws
					// ClassCastException, which the catch below turns into a null result.
					entity.activityId = (String)value;
				}else if(key.equals("begindate")){
					entity.begindate = (String)value;
				}else if(key.equals("discount")){
					entity.discount = (String)value;
				}else if(key.equals("discountPrice")){
					entity.discountPrice = (String)value;
				}else if(key.equals("picUrl")){
					entity.picUrl = (String)value;
				}else if(key.equals("price")){
					entity.price = (String)value;
				}else if(key.equals("productId")){
					entity.productId = (String)value;
				}else if(key.equals("productName")){
					entity.productName = (String)value;
				}else if(key.equals("categoryname")){
					entity.categoryname = (String)value;
				}else if(key.equals("styleTypeName")){
					entity.styleTypeName = (String)value;
				}else if(key.equals("brandLogo")){
					entity.brandLogo = (String)value;
				}else if(key.equals("brandId")){
					entity.brandId = (String)value;
				}else if(key.equals("width")){
					// Concatenating with "" accepts both a JSON number and a numeric string: 320
					// and "320" both become the text "320" and then 320. A fractional value such
					// as 12.5 gives "12.5", and the resulting NumberFormatException is not among
					// the caught types, so it leaves the method.
					entity.width = Integer.valueOf(""+value);
				}else if(key.equals("height")){
					entity.height = Integer.valueOf(""+value);
				}
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return null;
		}
		return entity;
	}
	@Override
	public String toString() {
		return "ActivityInfo [activityId=" + activityId + ", begindate="
				+ begindate + ", discount=" + discount + ", discountPrice="
				+ discountPrice + ", picUrl=" + picUrl + ", price=" + price
				+ ", productId=" + productId + ", productName=" + productName
				+ ", categoryname=" + categoryname + ", styleTypeName="
				+ styleTypeName + ", brandLogo=" + brandLogo + ", brandId="
				+ brandId + ", width=" + width + ", height=" + height + "]";
	}
}
