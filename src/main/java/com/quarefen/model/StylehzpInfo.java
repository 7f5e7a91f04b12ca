/*
 * Parses a style type id and name together with an array of sub-styles, each element parsed by
 * SubStyleInfo.convertJSONObject. Null, empty or unparseable text yields null, and subStylesList
 * stays null when its key is absent.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StylehzpInfo {
	public String styletypeid;
	public String styletypename;
	public ArrayList<SubStyleInfo> subStylesList;

	public static StylehzpInfo convertJSONObject(String jsonString) {
		StylehzpInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new StylehzpInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					if (key.equals("styletypeid")) {
						object.styletypeid = (String) value;
					} else if (key.equals("styletypename")) {
						object.styletypename = (String) value;
					} else if (key.equals("subStylesList")) {
						// A fresh list is built when the key is seen, and each element is
						// converted to text and parsed again. So [{"subname":"b"}] gives one
						// SubStyleInfo with subname "b", while an element that is not object text
						// becomes a null entry.
						object.subStylesList = new ArrayList<SubStyleInfo>();
						// The value must be a JSON array; anything else throws ClassCastException
						// here, outside the handled JSONException.
						JSONArray jsonObject2 = (JSONArray) value;
						int length = jsonObject2.length();
						for (int i = 0; i < length; i++) {
							value = jsonObject2.get(i);
							SubStyleInfo advertisementInfo = SubStyleInfo
									.convertJSONObject("" + value);
							object.subStylesList.add(advertisementInfo);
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
		return "StylehzpInfo [styletypeid=" + styletypeid + ", styletypename="
				+ styletypename + ", subStylesList="
				+ subStylesList + "]";
	}
}
