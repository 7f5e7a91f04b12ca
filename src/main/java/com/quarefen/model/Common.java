/*
 * Reads the status block of a server response: convertJSONObject parses the whole reply, pulls the
 * nested "common" value out as text and copies responseStatus, returnCode and message from it.
 * Unlike the sibling parsers here, the result is null only for null or empty input; if the reply
 * lacks "common" or fails to parse, the caught JSONException returns the object with whatever
 * fields were already set.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	
	public String responseStatus;
	public String returnCode;
	public String message;
	
	public static  Common convertJSONObject(String result){
	  
		Common object = null;
	    if(result!=null &&result.length()!=0){
	    	object = new Common();
	    }else{
	    	return object;
	    }
	    try {
	    	JSONObject objectAll = new JSONObject(result);
	    	String commonStr =  objectAll.getString("common");
	    	if(commonStr!=null && commonStr.length()!=0){
	    		
	    	}else{
	    		return object;
	    	}
	    	
	    	JSONObject jsonObj;
	    	jsonObj = new JSONObject(commonStr);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("responseStatus")){
	    	    	object.responseStatus = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("returnCode")){
	    	    	// returnCode and message are copied only when they are strings, so a numeric
	    	    	// returnCode such as 200 leaves the field null instead of failing a cast.
	    	    	if(sub instanceof String){
	    	    		object.returnCode = (String)sub;	
	    	    	}
	    	    	continue;
	    	    }
	    	    if(key.equals("message")){
	    	    	if(sub instanceof String){
	    	    		object.message = (String)sub;	
	    	    	}
	    	    	continue;
	    	    }
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	return object;
	    }
	    return object;
	  }

	@Override
	public String toString() {
		return "Common [responseStatus=" + responseStatus + ", returnCode="
				+ returnCode + ", message=" + message + "]";
	}
	
	

}
