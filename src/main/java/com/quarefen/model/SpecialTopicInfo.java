/*
 * Parses one JSON object into four strings: id, introduction, picture link and detail link. It
 * returns null for null, empty or unparseable text and leaves absent keys null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicInfo {
	public String detailurl;
	public String introduction;
	public String picUrl;
	public String id;

	public static SpecialTopicInfo convertJSONObject(String jsonString) {
		SpecialTopicInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new SpecialTopicInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Key names are matched exactly, so "picurl" or "detailUrl" would be skipped.
					// Every matched value must be a JSON string for the cast to succeed.
					if (key.equals("detailurl")) {
						object.detailurl = (String) value;
					} else if (key.equals("introduction")) {
						object.introduction = (String) value;
					} else if (key.equals("picUrl")) {
						object.picUrl = (String) value;
					} else if (key.equals("id")) {
						object.id = (String) value;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}

	/**
	 * Lists all four fields when the object is printed or logged.
	 */
	@Override
	public String toString() {
		return "SpecialTopicInfo [detailurl=" + detailurl + ", introduction="
				+ introduction + ", picUrl=" + picUrl + ", id=" + id + "]";
	}

}
