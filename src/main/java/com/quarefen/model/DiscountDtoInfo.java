/*
 * Parses a JSON object string holding a single discount value into a DiscountDtoInfo, returning
 * null for null, empty or unparsable input and leaving discount null when the key is absent.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountDtoInfo {
	
	public String discount;
	
	public static  DiscountDtoInfo convertJSONObject(String jsonString){
	  
		DiscountDtoInfo object = null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	object = new DiscountDtoInfo();
	    }else{
	    	return object;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("discount")){
	    	    	// discount must be a JSON string; a numeric value such as 0.8 makes this cast
	    	    	// throw ClassCastException, which escapes the JSONException handler.
	    	    	object.discount = (String)sub;
	    	    	continue;
	    	    }
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	object = null;
	    	return object;
	    }
	    return object;
	  }

	@Override
	public String toString() {
		return "DiscountDtoInfo [discount=" + discount + "]";
	}

}
