/*
 * Parses one JSON object into a style type id and a sub name, and is the element type StylehzpInfo
 * builds for its sub-style list. Null, empty or unparseable text returns null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SubStyleInfo {
	public String styletypeid;
	public String subname;

	public static SubStyleInfo convertJSONObject(String jsonString) {
		SubStyleInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new SubStyleInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Keys here are all lowercase, unlike SubName in StyleDetailInfo, and each
					// matched value must be a JSON string for the cast to succeed.
					if (key.equals("styletypeid")) {
						object.styletypeid = (String) value;
					} else if (key.equals("subname")) {
						object.subname = (String) value;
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
		return "SubStyleInfo [styletypeid=" + styletypeid + ", subname="
				+ subname + "]";
	}
}
