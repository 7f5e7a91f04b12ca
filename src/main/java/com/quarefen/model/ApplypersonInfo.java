/*
 * Parses JSON object text holding an id and a name into a two-field record; other keys are
 * ignored.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplypersonInfo {
	public String id ;
	public String name ;
	
	/**
	 * Returns null for null, empty or malformed input. A non-string id, such as the number 7,
	 * throws ClassCastException to the caller instead of being converted.
	 */
	public static ApplypersonInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		ApplypersonInfo entity = new ApplypersonInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("id")){
					entity.id = (String)value;
				}else if(key.equals("name")){
					entity.name = (String)value;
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
		return "ApplypersonInfo [id=" + id + ", name=" + name + "]";
	}
	 

}
