/*
 * Bundles what the recommendation page shows: activities, scrolling advertisements, categories,
 * word entries and activity advertisements as lists, plus several count and text fields kept as
 * strings. convertJSONObject parses the JSON text and builds each list from its array by calling
 * the element type's own converter per element. It copies the scalar keys straight into fields.
 * Unknown keys are ignored, absent ones leave their field null, and null, empty or malformed input
 * returns null rather than a partial object.
 */
package com.quarefen.model;

import com.quarefen.model1.Advertisement;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面的所有信息
 */
public class RecommendInfo {

	public ArrayList<ActivityInfo> activityList;//活动的列表
	public ArrayList<AdvertisementInfo> advertisementList;//游动显示的广告
	public ArrayList<CategoryInfo> categorylist;//今日的活动
	public ArrayList<WordsInfo> greatWordslist;//英文美句显示
	
	/**
	 * Filled from the JSON key activityadvertisementList rather than a key matching this field's
	 * name, and uses the Advertisement type from the model1 package instead of AdvertisementInfo.
	 */
	public ArrayList<Advertisement> advertisements;//活动广告

	public String orderNum;//订单数量
	public String shopperNum;//商家数量
	public String discount;//折扣
	public String content;
	
	/**
	 * mailNum, nopayNum and shoppeNum are copied from keys of the same names; shoppeNum and
	 * shopperNum are distinct keys and both are read.
	 */
	public String mailNum;
	public String nopayNum;
	public String shoppeNum;
	

	/**
	 * Prints the four Info lists and orderNum, shopperNum, discount and content; each list appears
	 * through ArrayList.toString, which uses each element's toString.
	 */
	@Override
	public String toString() {
		return "RecommendInfo [activityList=" + activityList
				+ ", advertisementList=" + advertisementList + ", categorylist="
				+ categorylist + ", greatWordslist=" + greatWordslist
				+ ", orderNum=" + orderNum + ", shopperNum=" + shopperNum
				+ ", discount=" + discount + ", content=" + content + "]";
	}

	public static RecommendInfo convertJSONObject(String JSONObject) {
		RecommendInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new RecommendInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if (key.equals("activityList")) {
					obj.activityList = new ArrayList<ActivityInfo>();
					// Each list is recreated when its key is seen, and its elements are serialised
					// back to text by string concatenation before the element converter reparses
					// them.
					JSONArray jsonObject = (JSONArray)value;
					ActivityInfo activityInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						activityInfo = ActivityInfo.convertJSONObject(""+arraySubObj);
						obj.activityList.add(activityInfo);
					}
					
				} else if (key.equals("advertisementList")) {
					obj.advertisementList = new ArrayList<AdvertisementInfo>();
					JSONArray jsonObject = (JSONArray)value;
					AdvertisementInfo advertisementInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						advertisementInfo = AdvertisementInfo.convertJSONObject(""+arraySubObj);
						obj.advertisementList.add(advertisementInfo);
					}
				} else if (key.equals("categorylist")) {
					obj.categorylist = new ArrayList<CategoryInfo>();
					JSONArray jsonObject = (JSONArray)value;
					CategoryInfo categoryInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						categoryInfo = CategoryInfo.convertJSONObject(""+arraySubObj);
						obj.categorylist.add(categoryInfo);
					}
				} else if (key.equals("greatWordslist")) {
					obj.greatWordslist = new ArrayList<WordsInfo>();
					JSONArray jsonObject = (JSONArray)value;
					WordsInfo wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = WordsInfo.convertJSONObject(""+arraySubObj);
						obj.greatWordslist.add(wordsInfo);
					}
				} else if (key.equals("activityadvertisementList")) {
					obj.advertisements = new ArrayList<Advertisement>();
					JSONArray jsonObject = (JSONArray)value;
					Advertisement wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = Advertisement.convertJSONObject(""+arraySubObj);
						obj.advertisements.add(wordsInfo);
					}
				} else if(key.equals("orderNum")) {
					obj.orderNum = (String)value;
				} else if(key.equals("shopperNum")) {
					obj.shopperNum = (String)value;
				} else if(key.equals("discount")) {
					obj.discount = (String)value;
				} else if(key.equals("content")) {
					obj.content = (String)value;
				} else if(key.equals("mailNum")) {
					obj.mailNum = (String)value;
				} else if(key.equals("nopayNum")) {
					obj.nopayNum = (String)value;
				} else if(key.equals("shoppeNum")) {
					obj.shoppeNum = (String)value;
				}
			}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
}
