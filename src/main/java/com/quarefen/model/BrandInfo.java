/*
 * Builds a brand record from JSON, handing the nested detail object to BrandDetailInfo and each
 * shop entry to ShopInfo. Nested values are turned back into JSON text and reparsed by those
 * converters.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌信息
 */
public class BrandInfo {
	public BrandDetailInfo brandDetail;
	public String brandId;
	public String isFavorite;
	public ArrayList<ShopInfo> shopList;
	
	public static BrandInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		BrandInfo entity = new BrandInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);
				
				// A JSON null here becomes the text "null", which BrandDetailInfo rejects, leaving
				// brandDetail null.
				if(key.equals("brandDetail")){
					entity.brandDetail = BrandDetailInfo.convertJSONObject(""+value);					
				}else if(key.equals("brandId")){
					entity.brandId = (String)value;
				}else if(key.equals("isFavorite")){
					entity.isFavorite = (String)value;
				}else if(key.equals("shopList")){
					// A fresh list is made whenever the key is seen, and shopList stays null if
					// the key is absent. A non-array value throws ClassCastException, which is not
					// caught here.
					entity.shopList = new ArrayList<ShopInfo>();
					JSONArray ja = (JSONArray)value;
					int len = ja.length();
					for(int i = 0 ; i < len ; i++){
						Object jo = ja.get(i);
						// Each converter result is added as it is, so the list keeps the array's
						// length and order.
						ShopInfo si = ShopInfo.convertJSONObject(""+jo);
						entity.shopList.add(si);
					}
				}
				
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		}
		return entity;
	}	
}
