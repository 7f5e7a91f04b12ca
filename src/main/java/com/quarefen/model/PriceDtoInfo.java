/*
 * Wraps a single price string parsed from JSON text; convertJSONObject reads only the price key,
 * leaves price null when it is absent, and returns null for null, empty or malformed input.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceDtoInfo {

	public String price;

	@Override
	public String toString() {
		return "PriceDtoInfo [price=" + price + "]";
	}
	
	public static PriceDtoInfo convertJSONObject(String JSONObject) {
		PriceDtoInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new PriceDtoInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				// The price must arrive as a JSON string; a numeric value fails this cast.
				if(key.equals("price")) {
					obj.price = (String)value;
				} 
			}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
}
