/*
 * Parses a JSON object into two strings, SubName and styleTypeName, and is Serializable so the
 * whole object can be stored or passed on. Null, empty or unparseable text gives null, and an
 * absent key leaves its field null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShooseListInfo implements java.io.Serializable {

	public String SubName;

	public String styleTypeName;

	public static ShooseListInfo convertJSONObject(String jsonString) {
		ShooseListInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new ShooseListInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Key matching is exact and case-sensitive, so "subName" would be ignored.
					if (key.equals("SubName")) {
						object.SubName = (String) value;
					}
					else if(key.equals("styleTypeName")){
						object.styleTypeName = (String) value;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}

	@Override
	public String toString() {
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}
}
