/*
 * Turns a JSON object string into an Advertisement by walking its keys and copying each recognised
 * one into the same-named public field. Unknown keys are skipped, and fields whose key is absent
 * keep Java defaults (null, 0, false). Null or empty input, or text that fails to parse as a JSON
 * object, returns null.
 */
package com.quarefen.model1;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Serializable {

	
	/**
	 * Pins the serialized form's version, so a stream written by Java serialization reads back
	 * only into a class carrying the same value.
	 */
	private static final long serialVersionUID = -1936858408066708017L;
	
	public String  activityIds;
	
	public String  homepagedisplayId;
	
	public String  pictureFour;
	
	public String  pictureOne;
	
	public int     pictureStyle;
	
	public String  pictureThr;
	
	public String  pictureTwo;
	
	public String  pictureIdOne; //图片id
	
	public String  pictureIdTwo; 
	
	public String  pictureIdThr;
	
	public String  pictureIdFour; 
	
	public boolean advertisementtype;
	
	public static Advertisement convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Advertisement object = new Advertisement();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("activityIds")) {
					object.activityIds = (String) valueObj;
				} 
				else if(key.equals("homepagedisplayId")){
					object.homepagedisplayId = (String) valueObj;
				}
				else if(key.equals("pictureFour")){
					object.pictureFour = (String) valueObj;
				}
				else if(key.equals("pictureOne")){
					object.pictureOne = (String) valueObj;
				}
				else if(key.equals("pictureStyle")){
					// Prefixing an empty string turns both a JSON number 7 and a JSON string "7"
					// into the text "7", which parses to 7; non-numeric text makes Integer.valueOf
					// throw NumberFormatException, which the JSONException handler below does not
					// catch.
					object.pictureStyle = Integer.valueOf("" + valueObj);
				}
				else if(key.equals("pictureThr")){
					object.pictureThr = (String) valueObj;
				}
				else if(key.equals("pictureTwo")){
					object.pictureTwo = (String) valueObj;
				}else if(key.equals("pictureIdOne")){
					object.pictureIdOne = (String) valueObj;
				}else if(key.equals("pictureIdTwo")){
					object.pictureIdTwo = (String) valueObj;
				}else if(key.equals("pictureIdThr")){
					object.pictureIdThr = (String) valueObj;
				}else if(key.equals("pictureIdFour")){
					object.pictureIdFour = (String) valueObj;
				}else if(key.equals("advertisementtype")){
					// Boolean.valueOf gives true only for the text "true" in any letter case, so
					// true or "TRUE" yield true and anything else, such as 1, yields false.
					object.advertisementtype = Boolean.valueOf(""+valueObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The partly filled object is discarded, so callers get null rather than a
			// half-populated instance.
			object = null;
		}
		return object;
	}
	
	
	
}
