/*
 * Describes one product brand with an id, a name and a deleted marker, all kept as strings;
 * convertJSONObject fills them from matching JSON keys, ignores other keys and returns null on
 * null, empty or malformed text.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBrandInfo {

	public String brandid;
	public String brandname;
	/**
	 * Kept as the raw string from the JSON; nothing here interprets it as a boolean.
	 */
	public String deleted;
	

	@Override
	public String toString() {
		return "ToiletriesBrandInfo [brandid=" + brandid + ", brandname="
				+ brandname + ", deleted=" + deleted + "]";
	}

	public static ProductBrandInfo convertJSONObject(String JSONObject) {
		ProductBrandInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new ProductBrandInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if(key.equals("brandid")) {
					obj.brandid = (String)value;
				} else if(key.equals("brandname")) {
					obj.brandname = (String)value;
				} else if(key.equals("deleted")) {
					obj.deleted = (String)value;
				}
			}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
}
