/*
 * Turns a JSON object string into a Serializable DressListInfo holding SubName and styleTypeName;
 * the parser returns null for null, empty or unparsable text, skips every other key and leaves a
 * field null when its key is missing.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DressListInfo implements java.io.Serializable {
	public String  SubName;
	public String  styleTypeName;
	
	public static  DressListInfo convertJSONObject(String jsonString){
		  
		DressListInfo info =  null;
	    if(jsonString!=null &&jsonString.length()!=0){
	    	info = new DressListInfo();
	    }else{
	    	return info;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("SubName")){
	    	    	// Both values must be JSON strings: a number here makes the cast throw
	    	    	// ClassCastException, which the JSONException catch below doesn't handle.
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
