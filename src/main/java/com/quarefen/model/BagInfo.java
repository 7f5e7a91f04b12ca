/*
 * Parses JSON object text into a two-string record marked Serializable, so instances can be stored
 * or passed with Java serialization.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BagInfo implements java.io.Serializable {
	public String SubName;
	public String styleTypeName;
	
	/**
	 * Null, empty or malformed input gives null, and unmatched keys are skipped. Only
	 * JSONException is caught, so a non-string value for SubName or styleTypeName throws
	 * ClassCastException.
	 */
	public static BagInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		BagInfo entity = new BagInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("SubName")){
					entity.SubName = (String)value;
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

	@Override
	public String toString() {
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}
	 
}
