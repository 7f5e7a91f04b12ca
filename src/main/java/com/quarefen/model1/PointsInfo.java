/*
 * Maps one JSON object string onto a PointsInfo describing a credit-exchange item and the shop
 * offering it: names, values, address, coordinates, times and picture links. Each key is checked
 * against a chain of equals tests and copied into the same-named field; most values are taken as
 * strings, isovertime as a boolean and picUrls as a list of strings. Null or empty input or a
 * JSONException returns null, and unmatched keys are ignored.
 */
package com.quarefen.model1;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsInfo {
	public String creditsexchange; //兑换
	
	public String creditsexchangeName; //名称
	
	public String creditsexchangeValue; //金额
	
	public String creditsexchangeproductId; //商品id
	
	public String differentShopName; // 商家名称
	
	public String picUrl; //商品图片
	
	public String address; //商家地址
	
	public String phone; //电话
	
	public String appointmentReminder; //提示描述
	/**
	 * Latitude and longitude are kept as the strings the JSON supplies and are not turned into
	 * numbers here.
	 */
	public String latitude;
	public String longitude;
	public String serviceRegulations; //服务条文
	
	public String credits; // 积分
	public String differentShopId;  //商家id
	public String useTime;
	/**
	 * Stays false when the key is absent from the JSON.
	 */
	public boolean isovertime;
	public ArrayList<String> picUrls;  //图片源
	public String effectiveTime; //有效时间
	public static PointsInfo convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		PointsInfo object = new PointsInfo();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("creditsexchange")) {
					object.creditsexchange =  (String) valueObj;
				} 
				else if(key.equals("creditsexchangeName")){
					object.creditsexchangeName = (String) valueObj;
				}
				else if(key.equals("creditsexchangeValue")){
					object.creditsexchangeValue = (String) valueObj;
				}
				else if(key.equals("creditsexchangeproductId")){
					object.creditsexchangeproductId = (String) valueObj;
				}
				else if(key.equals("differentShopName")){
					object.differentShopName = (String) valueObj;
				}
				else if(key.equals("picUrl")){
					object.picUrl = (String) valueObj;
				}
				else if(key.equals("address")){
					object.address = (String) valueObj;
				}
				else if(key.equals("phone")){
					object.phone = (String) valueObj;
				}
				else if(key.equals("appointmentReminder")){
					object.appointmentReminder = (String) valueObj;
				}else if(key.equals("latitude")){
					object.latitude = (String) valueObj;
				}else if(key.equals("longitude")){
					object.longitude = (String) valueObj;
				}else if(key.equals("effectiveTime")){
					object.effectiveTime = (String) valueObj;
				}else if(key.equals("serviceRegulations")){
					object.serviceRegulations = (String) valueObj;
				}else if(key.equals("credits")){
					object.credits = (String) valueObj;
				}else if(key.equals("differentShopId")){
					object.differentShopId = (String) valueObj;
				}else if(key.equals("useTime")){
					object.useTime = (String) valueObj;
				}else if(key.equals("isovertime")){
					// The value is cast straight to Boolean, so it takes a JSON true or false; the
					// text "true" is not parsed here the way Advertisement parses
					// advertisementtype.
					object.isovertime = (Boolean) valueObj;
				}else if (key.equals("picUrls")) {
					JSONArray array = (JSONArray)valueObj;
					// The list is made only when picUrls is present, so a missing key leaves it
					// null and [] gives an empty list.
					object.picUrls = new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						// Elements are added in array order, so index 0 of picUrls is the first
						// picture in the JSON.
						object.picUrls.add(array.getString(i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
}
