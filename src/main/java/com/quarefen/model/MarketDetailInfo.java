/*
 * Maps a flat JSON object string describing a market onto five string fields. convertJSONObject
 * returns null for null, empty or unparsable input, ignores keys it does not list and leaves a
 * field null when its key is absent.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDetailInfo {
	
	public String categoryname;
	public String distance;
	public String marketId;
	public String marketName;
	public String marketPic;
	
	
	public static  MarketDetailInfo convertJSONObject(String jsonString){
	  
	  	MarketDetailInfo object = null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	object = new MarketDetailInfo();
	    }else{
	    	return object;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("categoryname")){
	    	    	object.categoryname = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("distance")){
	    	    	// distance is kept as text; a numeric JSON value such as 1.5 makes the cast
	    	    	// throw ClassCastException, which is not a JSONException and so is not caught
	    	    	// below, so it must arrive as a JSON string.
	    	    	object.distance = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("marketId")){
	    	    	object.marketId = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("marketName")){
	    	    	object.marketName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("marketPic")){
	    	    	object.marketPic = (String)sub;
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
		return "MarketDetailInfo [categoryname=" + categoryname + ", distance="
				+ distance + ", marketId=" + marketId + ", marketName="
				+ marketName + ", marketPic=" + marketPic + "]";
	}

}
