/*
 * Parses a JSON object string into a MarketDtoInfo with cityid, marketid and marketname, returning
 * null for null, empty or unparsable text and ignoring any other key.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDtoInfo {
	
	public String cityid;
	public String marketid;
	public String marketname;
	
	public static  MarketDtoInfo convertJSONObject(String jsonString){
	  
		MarketDtoInfo object = null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	object = new MarketDtoInfo();
	    }else{
	    	return object;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("cityid")){
	    	    	// Keys are lowercase here (cityid, not cityId) and matching is case-sensitive;
	    	    	// each value must be a JSON string, since a numeric id such as 12 would make
	    	    	// the cast throw ClassCastException past the JSONException handler.
	    	    	object.cityid = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("marketid")){
	    	    	object.marketid = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("marketname")){
	    	    	object.marketname = (String)sub;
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
		return "MarketDtoInfo [cityid=" + cityid + ", marketid=" + marketid
				+ ", marketname=" + marketname + "]";
	}

	
}
