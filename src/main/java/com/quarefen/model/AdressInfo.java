/*
 * Parses JSON object text into a five-field address record with no Parcel support; unknown keys
 * are ignored and absent ones stay null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息
 */
public class AdressInfo {
	public String Name;
	public String phone;
	public String postCode;
	public String cityName;
	public String address;
	
	
	/**
	 * Null, empty or malformed input gives null. A non-string value for a recognised key throws
	 * ClassCastException, which is not caught here. Keys match case-sensitively, so "name" does
	 * not fill Name.
	 */
	public static AdressInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		AdressInfo entity = new AdressInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("Name")){
					entity.Name = (String)value;
				}else if(key.equals("phone")){
					entity.phone = (String)value;
				}else if(key.equals("postCode")){
					entity.postCode = (String)value;
				}else if(key.equals("cityName")){
					entity.cityName = (String)value;
				}else if(key.equals("address")){
					entity.address = (String)value;
				}				
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		}
		return entity;
	}
}
