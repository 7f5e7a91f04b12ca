/*
 * Parses one JSON object into a style type name and a sub name, and serves as the element parser
 * for StyleTypeInfo's list. Null, empty or unparseable text gives null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleDetailInfo {

	public String styleTypeName;
	public String SubName;

	/**
	 * A JSONException is caught here and becomes a null return, so a malformed list element turns
	 * into a null entry in StyleTypeInfo's list rather than failing the outer parse.
	 */
	public static StyleDetailInfo convertJSONObject(String jsonString) {
		StyleDetailInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new StyleDetailInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					if (key.equals("styleTypeName")) {
						object.styleTypeName = (String) value;
					} else if(key.equals("SubName")){
						object.SubName = (String) value;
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
		return "StyleDetailInfo [styleTypeName=" + styleTypeName + ", SubName="
				+ SubName + "]";
	}
}
