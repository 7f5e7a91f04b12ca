/*
 * Parses a brand's ID, logo and description from JSON object text. BrandInfo calls it for its
 * nested brandDetail object.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandDetailInfo {
	public String brandId;
	public String brandLogo;
	public String description;
	
	/**
	 * Returns null for null, empty or malformed input. The text "null", which arrives when the
	 * nested value was JSON null, fails parsing and also returns null.
	 */
	public static BrandDetailInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		BrandDetailInfo entity = new BrandDetailInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);
				
				if(key.equals("brandId")){
					entity.brandId = (String)value;					
				}else if(key.equals("brandLogo")){
					entity.brandLogo = (String)value;
				}else if(key.equals("description")){
					entity.description = (String)value;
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
		return "BrandDetailInfo [brandId=" + brandId + ", brandLogo="
				+ brandLogo + ", description=" + description + "]";
	}
	
	
}
