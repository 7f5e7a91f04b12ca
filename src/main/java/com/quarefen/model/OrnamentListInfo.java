/*
 * Serializable pair of strings, SubName and styleTypeName, filled from JSON object text by
 * convertJSONObject; keys other than those two are skipped, and null, empty or unparseable input
 * yields null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrnamentListInfo implements java.io.Serializable {

	public String SubName;//尺码
	public String styleTypeName; //类型

	@Override
	public String toString() {
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}

	public static OrnamentListInfo convertJSONObject(String JSONObject) {
		OrnamentListInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new OrnamentListInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				// Key matching is exact and case-sensitive, so a key spelled subName would be
				// ignored and SubName left null.
				if(key.equals("SubName")) {
					obj.SubName = (String)value;
				} else if(key.equals("styleTypeName")) {
					obj.styleTypeName = (String)value;
				} 
			}
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
}
