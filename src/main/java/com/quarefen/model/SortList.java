/*
 * Parses a JSON object into a name and value pair of strings, returning null for null, empty or
 * unparseable text.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SortList {
	public String name;
	public String value;
	public static SortList convertJSONObject(String jsonString) {
		SortList object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new SortList();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Only the name and value keys are read. Each must hold a JSON string, or the
					// cast throws ClassCastException outside the catch.
					if (key.equals("name")) {
						object.name = (String) value;
					} else if (key.equals("value")) {
						object.value = (String) value;
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}
}
