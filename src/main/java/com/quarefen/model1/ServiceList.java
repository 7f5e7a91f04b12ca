/*
 * Converts one JSON object string into a name, value and colour-name triple, copying only those
 * three keys as strings. Null or empty input and unparseable text both return null, and absent
 * keys leave the matching field null.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceList {
	
	public String name;
	
	public String value;
	
	public String colorName;

	public static ServiceList convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		ServiceList info = new ServiceList();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("name")) {
					info.name = (String) valueObj;
				} 
				else if(key.equals("value")){
					info.value = (String) valueObj;
				}
				else if(key.equals("colorName")){
					info.colorName = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// For example, {"name":"a"} gives name "a" with value and colorName null, while text
			// that is not a JSON object lands here and the method returns null.
			info = null;
		}
		return info;
	}

	
	
	
}
