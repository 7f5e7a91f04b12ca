/*
 * Holds five lists of WineStyle entries, one for each of the keys redWineGradeLevel,
 * redWineMouthFeel, redWinePack, redWineSmell and styleTypes. convertJSONObject parses the text
 * once. For each of those keys it creates a new list and converts each array element with
 * WineStyle.convertJSONObject, preserving array order. Unrecognised keys are skipped, lists for
 * absent keys remain null, and null, empty or malformed text returns null.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductWineInfo {

	/**
	 * All five lists share the element type WineStyle; which list an entry lands in depends only
	 * on the JSON key it came under.
	 */
	public ArrayList<WineStyle> redWineGradeLevel;//红酒等级
	public ArrayList<WineStyle> redWineMouthFeel;//红酒口感
	public ArrayList<WineStyle> redWinePack;//红酒容量
	public ArrayList<WineStyle> redWineSmell;//红酒气味
	public ArrayList<WineStyle> styleTypes;//酒的种类


	public static ProductWineInfo convertJSONObject(String JSONObject) {
		ProductWineInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new ProductWineInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if (key.equals("redWineGradeLevel")) {
					obj.redWineGradeLevel = new ArrayList<WineStyle>();
					JSONArray jsonObject = (JSONArray)value;
					WineStyle activityInfo = null;
					// jlen is read once before the loop; an empty array yields an empty list
					// rather than null, which callers can tell apart from an absent key.
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						activityInfo = WineStyle.convertJSONObject(""+arraySubObj);
						
						obj.redWineGradeLevel.add(activityInfo);
					}
					
				} else if (key.equals("redWineMouthFeel")) {
					obj.redWineMouthFeel = new ArrayList<WineStyle>();
					JSONArray jsonObject = (JSONArray)value;
					WineStyle advertisementInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						advertisementInfo = WineStyle.convertJSONObject(""+arraySubObj);
						obj.redWineMouthFeel.add(advertisementInfo);
					}
				} else if (key.equals("redWinePack")) {
					obj.redWinePack = new ArrayList<WineStyle>();
					JSONArray jsonObject = (JSONArray)value;
					WineStyle categoryInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						categoryInfo = WineStyle.convertJSONObject(""+arraySubObj);
						obj.redWinePack.add(categoryInfo);
					}
				} else if (key.equals("redWineSmell")) {
					obj.redWineSmell = new ArrayList<WineStyle>();
					JSONArray jsonObject = (JSONArray)value;
					WineStyle wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = WineStyle.convertJSONObject(""+arraySubObj);
						obj.redWineSmell.add(wordsInfo);
					}
				} else if (key.equals("styleTypes")) {
					obj.styleTypes = new ArrayList<WineStyle>();
					JSONArray jsonObject = (JSONArray)value;
					WineStyle wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = WineStyle.convertJSONObject(""+arraySubObj);
						obj.styleTypes.add(wordsInfo);
					}
				}
			}
			
			
		} catch (JSONException e) {
			// A JSONException anywhere in the walk discards the lists already built, so the caller
			// gets null rather than a partial object.
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
	
}
