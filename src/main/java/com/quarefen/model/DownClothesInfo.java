/*
 * Parses a JSON object string with SubName and styleTypeName into a Serializable DownClothesInfo;
 * null, empty or unparsable text gives null, other keys are ignored, and both values must be JSON
 * strings because a number would make the cast throw ClassCastException outside the JSONException
 * handler.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownClothesInfo implements java.io.Serializable {

	public String  SubName;
	public String  styleTypeName;
	
	public static  DownClothesInfo convertJSONObject(String jsonString){
	  
		DownClothesInfo info =  null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	info = new DownClothesInfo();
	    }else{
	    	return info;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    // Matching is case-sensitive, so a lowercase "subName" key leaves SubName null.
	    	    if(key.equals("SubName")){
	    	    	info.SubName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("styleTypeName")){
	    	    	info.styleTypeName = (String)sub;
	    	    	continue;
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
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}
	
	
}
