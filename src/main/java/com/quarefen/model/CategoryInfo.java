/*
 * Maps a flat JSON object string onto the five string fields of a category entry;
 * convertJSONObject returns null for null, empty or unparsable text, skips unknown keys and leaves
 * fields null when their key is absent.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {
	
	public String categoryName;
	public String categorypic;
	public String pictureId;
	public String id;
	public String color;
	
	public static  CategoryInfo convertJSONObject(String jsonString){
	  
		CategoryInfo object = null;
		
	    if(jsonString!=null &&jsonString.length()!=0){
	    	object = new CategoryInfo();
	    }else{
	    	return object;
	    }
	    
	    JSONObject jsonObj;
	    try {
	    	jsonObj = new JSONObject(jsonString);
	    	for(Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();){
	    	    String key = iterator.next();
	    	    Object sub = jsonObj.get(key);
	    	    if(key.equals("categoryName")){
	    	    	// Each matched value must be a JSON string; other types make the cast throw
	    	    	// ClassCastException, which is not a JSONException and so leaves the method
	    	    	// uncaught.
	    	    	object.categoryName = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("categorypic")){
	    	    	object.categorypic = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("pictureId")){
	    	    	object.pictureId = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("id")){
	    	    	object.id = (String)sub;
	    	    	continue;
	    	    }
	    	    if(key.equals("color")){
	    	    	object.color = (String)sub;
	    	    	continue;
	    	    }
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	// Parse errors yield null rather than a partly filled entry.
	    	object = null;
	    	return object;
	    }
	    return object;
	  }

	@Override
	public String toString() {
		return "CategoryInfo [categoryName=" + categoryName + ", categorypic="
				+ categorypic + ", pictureId=" + pictureId + ", id=" + id
				+ ", color=" + color + "]";
	}
	
}
