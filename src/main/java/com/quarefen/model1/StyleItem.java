/*
 * Reads a picture link and a sub-name from a JSON object string into a StyleItem, which StyleInfo
 * builds once per element of its list array. Other keys are ignored; null or empty input or
 * malformed JSON returns null, and toString shows both fields.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleItem {
	public String stylePic;//图片
	
	public String subName; //名称
	
	public static StyleItem convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		StyleItem object = new StyleItem();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("stylePic")) {
					object.stylePic = (String) valueObj;
				} 
				else if(key.equals("subName")){
					object.subName = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String toString() {
		return "StyleItem [stylePic=" + stylePic + ", subName=" + subName + "]";
	}
	
	
}
