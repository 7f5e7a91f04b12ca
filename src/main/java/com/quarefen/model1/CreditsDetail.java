/*
 * Parses one JSON object string into a CreditsDetail record of credit amount, description, time
 * and customer id, all kept as strings. CreditsList calls it once for each element of its
 * creditsdetail array. Null or empty input, or a parse failure, returns null.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditsDetail {
	public String credits;    //积分数值
	
	public String depiction;  //描述
	
	public String userTime;  //使用时间
	
	public String customerid; //用户id
	
	public static CreditsDetail convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		CreditsDetail object = new CreditsDetail();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj =  jsonObj.get(key);
				if (key.equals("depiction")) {
					object.depiction = (String) valueObj;
				} 
				else if(key.equals("userTime")){
					object.userTime = (String) valueObj;
				}
				else if(key.equals("customerid")){
					object.customerid = (String) valueObj;
				}
				else if(key.equals("credits")){
					object.credits = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An array element that is not an object, such as 5, becomes the text "5", fails to
			// parse here, and so appears in CreditsList as a null entry.
			object = null;
		}
		return object;
	}
}
