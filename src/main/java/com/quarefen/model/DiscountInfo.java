/*
 * Builds a discount coupon record from one JSON object string. convertJSONObject walks the keys,
 * copies string values into matching fields, hands the nested orderinfo and shareInfo values to
 * the OrderInfo and ShareInfo parsers as text, keeps shopList as raw text and turns isShare into a
 * boolean. Null, empty or unparsable input gives null; unknown keys are skipped and missing ones
 * leave fields at null or false.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountInfo {
	
public String Id;
	
	public String cityName;
	public String content;
	public String discount;
	public String discountCouponType;
	public String discountcouponName;
	public String discountcouponvalidbegin;
	public String discountcouponvalidend;
	public  OrderInfo orderinfo;
	public String presentationperiodbegin;
	public String presentationperiodend;
	public  ShareInfo shareInfo;
	public String shopList;
	public String state;
	
	
	/**
	 * These six fields are filled by the parser like the ones above but are not included in
	 * toString's output.
	 */
	public String city;
	public String countdown;
	public String discountcouponValid;
	public String discountcouponBrand;
	public String shopName;
	public boolean isShare;
	
	public static  DiscountInfo convertJSONObject(String jsonString){
	  
		DiscountInfo object = null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	object = new DiscountInfo();
	    }else{
	    	return object;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("Id")){
	    	    	object.Id = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("cityName")){
	    	    	object.cityName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("content")){
	    	    	object.content = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discount")){
	    	    	object.discount = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountCouponType")){
	    	    	object.discountCouponType = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountcouponName")){
	    	    	object.discountcouponName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountcouponvalidbegin")){
	    	    	object.discountcouponvalidbegin = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountcouponvalidend")){
	    	    	object.discountcouponvalidend = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("orderinfo")){
	    	    	// The nested value is converted to its JSON text with ""+sub and parsed again
	    	    	// by OrderInfo; whatever that parser returns is stored unchanged.
	    	    	object.orderinfo = OrderInfo.convertJSONObject(""+sub);
	    	    	continue;
	    	    }
	    	    if(key.equals("presentationperiodbegin")){
	    	    	object.presentationperiodbegin = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("presentationperiodend")){
	    	    	object.presentationperiodend = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("shareInfo")){
	    	    	object.shareInfo = ShareInfo.convertJSONObject(""+sub);
	    	    	continue;
	    	    }
	    	    if(key.equals("shopList")){
	    	    	// No cast is applied, so shopList accepts any JSON type; an array such as
	    	    	// ["a","b"] is stored as its text form rather than as a list.
	    	    	object.shopList = ""+sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("state")){
	    	    	object.state = (String)sub;
	    	    	continue;
	    	    }
	    	    
	    	    
	    	    if(key.equals("city")){
	    	    	object.city = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("countdown")){
	    	    	object.countdown = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountcouponValid")){
	    	    	object.discountcouponValid = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("discountcouponBrand")){
	    	    	object.discountcouponBrand = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("shopName")){
	    	    	object.shopName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("isShare")){
	    	    	try {
	    	    		// Boolean.valueOf gives true only for the text "true" in any letter case,
	    	    		// so a JSON true or "TRUE" sets isShare, while "1" or "yes" leave it
	    	    		// false.
	    	    		object.isShare = Boolean.valueOf(""+sub);
	    	    	} catch (Exception e) {
	    	    		
	    	    	}
	    	    	continue;
	    	    }
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	// A parse error discards the partly built record, including any nested objects already
	    	// parsed.
	    	object = null;
	    	return object;
	    }
	    return object;
	  }

	@Override
	public String toString() {
		return "DiscountInfo [Id=" + Id + ", cityName=" + cityName
				+ ", content=" + content + ", discount=" + discount
				+ ", discountCouponType=" + discountCouponType
				+ ", discountcouponName=" + discountcouponName
				+ ", discountcouponvalidbegin=" + discountcouponvalidbegin
				+ ", discountcouponvalidend=" + discountcouponvalidend
				+ ", orderinfo=" + orderinfo
				+ ", presentationperiodbegin=" + presentationperiodbegin
				+ ", presentationperiodend=" + presentationperiodend
				+ ", shareInfo=" + shareInfo + ", shopList=" + shopList
				+ ", state=" + state + "]";
	}

	
	
}
