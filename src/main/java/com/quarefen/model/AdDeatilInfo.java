/*
 * Turns JSON object text describing an advertisement's details into an instance with five string
 * fields. Recognised keys are copied and unknown ones skipped. Any parse or type failure produces
 * null instead of a partly filled object.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDeatilInfo {
	
	public String advertisementId;
	public String advertisementText;
	public String detailPic;
	public String paramStatus;
	public String resultStatus;
	
	/**
	 * Null or empty input returns null without parsing; keys absent from the object leave their
	 * fields null.
	 */
	public static AdDeatilInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		AdDeatilInfo entity = new AdDeatilInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);		
				if(key.equals("advertisementId")){
					// Each value must be a JSON string; anything else makes the whole result null.
					entity.advertisementId = (String)value;
				}else if(key.equals("advertisementText")){
					entity.advertisementText = (String)value;
				}else if(key.equals("detailPic")){
					entity.detailPic = (String)value;
				}else if(key.equals("paramStatus")){
					entity.paramStatus = (String)value;
				}else if(key.equals("resultStatus")){
					entity.resultStatus = (String)value;
				}	
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
			return null;
		} catch (ClassCastException e) {
			
			e.printStackTrace();
			return null;
		}
		return entity;
	}

	@Override
	public String toString() {
		return "AdDeatilInfo [advertisementId=" + advertisementId
				+ ", advertisementText=" + advertisementText + ", detailPic="
				+ detailPic + ", paramStatus=" + paramStatus
				+ ", resultStatus=" + resultStatus + "]";
	}	
}
