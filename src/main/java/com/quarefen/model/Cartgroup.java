/*
 * Builds a shop's cart group from one JSON object string: convertJSONObject reads each top-level
 * key, copies the string-valued ones into the public fields and turns the cartList array into
 * OrderList entries by handing each element's text to OrderList.convertJSONObject. Null or empty
 * input yields null, as does text that fails to parse; keys the method does not know are skipped
 * and absent keys leave their fields null.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cartgroup {
	
	public ArrayList<OrderList> cartList;
	public String count;
	public String isOfflineMail;
	public String isOfflinePickup;
	public String isOnlineMail;
	public String isOnlinePickup;
	public String shopId;
	public String shopName;
	public String totalPrice;
	
	
	public static  Cartgroup convertJSONObject(String jsonString){
	  
	  	Cartgroup info = null;
		if(jsonString!=null &&jsonString.length()!=0){
			info = new Cartgroup();
		}else{
			return info;
		}
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("count")){
	    	    	// Scalar keys must hold JSON strings; a numeric count such as 3 makes the cast
	    	    	// throw ClassCastException, which the JSONException handler does not catch.
	    	    	info.count = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("isOfflineMail")){
	    	    	info.isOfflineMail = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("isOfflinePickup")){
	    	    	info.isOfflinePickup = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("isOnlineMail")){
	    	    	info.isOnlineMail = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("isOnlinePickup")){
	    	    	info.isOnlinePickup = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("shopId")){
	    	    	info.shopId = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("shopName")){
	    	    	info.shopName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("totalPrice")){
	    	    	info.totalPrice = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("cartList")){
	    	    	info.cartList = new ArrayList<OrderList>();
	    	    	JSONArray jsonArray = (JSONArray)sub;
					int len = jsonArray.length();
					for(int i = 0; i < len; i++){
					    Object o = jsonArray.get(i);
					    // Each element is turned back into JSON text and parsed again by
					    // OrderList, and entries are added in array order, so an array of three
					    // items gives a list of three.
					    OrderList subInfo =  OrderList.convertJSONObject(o+"");
					    info.cartList.add(subInfo);
					} 
	    	    }
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	info = null;
	    	return info;
	    }
	    return info;
	  }

	@Override
	public String toString() {
		return "Cartgroup [cartList=" + cartList + ", count=" + count
				+ ", isOfflineMail=" + isOfflineMail + ", isOfflinePickup="
				+ isOfflinePickup + ", isOnlineMail=" + isOnlineMail
				+ ", isOnlinePickup=" + isOnlinePickup + ", shopId=" + shopId
				+ ", shopName=" + shopName + ", totalPrice=" + totalPrice + "]";
	}
	

}
