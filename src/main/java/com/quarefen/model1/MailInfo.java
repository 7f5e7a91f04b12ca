/*
 * Reads postage and urgent-service details from a JSON object string into four string fields, one
 * per recognised key. Keys not listed are skipped and missing keys leave their fields null. Null
 * or empty input, or malformed JSON, returns null.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MailInfo {
	public String mailprice; //邮费
	
	public String urgentContent; //描述
	
	public String urgentMoney; //加急价格
	
	public String urgentService; //是否加急
	

	public static MailInfo convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		MailInfo object = new MailInfo();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("mailprice")) {
					object.mailprice =  (String) valueObj;
				} 
				else if(key.equals("urgentContent")){
					object.urgentContent = (String) valueObj;
				}
				else if(key.equals("urgentMoney")){
					object.urgentMoney = (String) valueObj;
				}
				else if(key.equals("urgentService")){
					// The urgent flag is stored as text, so any test of it compares strings rather
					// than reading a boolean.
					object.urgentService = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
}
