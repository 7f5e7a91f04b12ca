/*
 * Fills a PointsOrderInfo, the record of one credit-exchange order with its item, shop, state,
 * count, pickup code, validity times and coordinates, from a JSON object string. Every recognised
 * key is copied as a string into the same-named field, so count and orderState stay text. Since
 * each branch writes a distinct field, the order in which keys arrive does not change the result.
 * Null or empty input or malformed JSON gives null.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsOrderInfo {
	
	public String creditsexchange; //兑换积分数量
	
	public String creditsexchangeName; //名称
	
	public String creditsexchangeproductId; //id
	
	public String differentShopName; // 兑换店
	
	public String orderState; //订单状态
	
	/**
	 * Kept as text, so any arithmetic on it needs an explicit parse first.
	 */
	public String count; //数量
	
	public String picUrl; //图片
	
	public String address; //地址
	
	public String differentindustryallianceOrderId; // 订单id
	
	public String takeCode; //取餐码
	
	public String invalidTime; // 失效时间
	
	public String effectiveTime; //生效时间
	public String longitude;
	public String latitude;
	public static PointsOrderInfo convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		PointsOrderInfo object = new PointsOrderInfo();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("creditsexchangeName")) {
					object.creditsexchangeName =  (String) valueObj;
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
				}else if(key.equals("count")){
					object.count = (String) valueObj;
				}else if(key.equals("orderState")){
					object.orderState = (String) valueObj;
				}else if(key.equals("differentindustryallianceOrderId")){
					object.differentindustryallianceOrderId = (String) valueObj;
				}else if(key.equals("takeCode")){
					object.takeCode = (String) valueObj;
				}else if(key.equals("invalidTime")){
					object.invalidTime = (String) valueObj;
				}else if(key.equals("effectiveTime")){
					object.effectiveTime = (String) valueObj;
				}else if(key.equals("longitude")){
					object.longitude = (String) valueObj;
				}else if(key.equals("latitude")){
					object.latitude = (String) valueObj;
				}else if(key.equals("creditsexchange")){
					object.creditsexchange = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Dropping the object on failure means a caller never receives a partly filled order.
			object = null;
		}
		return object;
	}
	
}
