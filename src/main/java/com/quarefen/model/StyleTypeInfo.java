/*
 * Parses a style type name and a nested array of style details, passing each array element to
 * StyleDetailInfo.convertJSONObject. Returns null for null, empty or unparseable text. If the list
 * key is absent, list stays null rather than empty.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleTypeInfo {

	public String styleTypeName;
	public ArrayList<StyleDetailInfo> list;

	public static StyleTypeInfo convertJSONObject(String jsonString) {
		StyleTypeInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new StyleTypeInfo();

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
					} else if (key.equals("list")) {
						// Each element is turned back into text and parsed again. For
						// {"styleTypeName":"a","list":[{"SubName":"x"}]}, list gets one entry
						// whose SubName is "x". An element that is not object text is added as
						// null.
						object.list = new ArrayList<StyleDetailInfo>();
						// The value under list must be a JSON array, or this cast throws
						// ClassCastException, which is not caught.
						JSONArray jsonObject2 = (JSONArray) value;
						int length = jsonObject2.length();
						for (int i = 0; i < length; i++) {
							value = jsonObject2.get(i);
							StyleDetailInfo info = StyleDetailInfo
									.convertJSONObject("" + value);
							object.list.add(info);
						}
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
		return "StyleTypeInfo [styleTypeName=" + styleTypeName + ", list="
				+ list + "]";
	}

}
