/*
 * Parses a style category from a JSON object string: its category name, style type id and name,
 * and a list of StyleItem entries. The list array is walked in order, each element is turned back
 * into JSON text and parsed by StyleItem.convertJSONObject, and every result, null included, is
 * appended. Null or empty input or a JSONException returns null; toString prints the fields and
 * the list.
 */
package com.quarefen.model1;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleInfo {
	public String categoryName; //分类名称
	
	public String styleTypeId;  // ID
	
	public String styleTypeName; //样式名称
	
	public ArrayList<StyleItem> list;

	public static StyleInfo convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		StyleInfo object = new StyleInfo();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("categoryName")) {
					object.categoryName = (String) valueObj;
				} 
				else if(key.equals("styleTypeId")){
					object.styleTypeId = (String) valueObj;
				}
				else if(key.equals("styleTypeName")){
					object.styleTypeName = (String) valueObj;
				}
				else if(key.equals("list")){
					// Created only when the list key appears, so its absence leaves the field null
					// and an empty array leaves an empty list.
					object.list = new ArrayList<StyleItem>();
					JSONArray jsonObject = (JSONArray) valueObj;
					final int len = jsonObject.length();
					Object arraySubObj;
					for (int i = 0; i < len; i++) {
						arraySubObj = jsonObject.get(i);
						StyleItem marketDetailInfo = StyleItem
								.convertJSONObject(("" + arraySubObj));
						object.list.add(marketDetailInfo);
					}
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
		return "StyleInfo [categoryName=" + categoryName + ", styleTypeId="
				+ styleTypeId + ", styleTypeName=" + styleTypeName + ", list="
				+ list + "]";
	}
	
	
}
