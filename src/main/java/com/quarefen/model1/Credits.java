/*
 * Builds a Credits holder of share texts, share link, code picture and bonus value from one JSON
 * object string, matching each key to the field of the same name. Absent keys leave fields null
 * and unknown keys are ignored. Null or empty input, or a JSONException while parsing, yields
 * null.
 */
package com.quarefen.model1;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚取积分
 *
 */
public class Credits {
	public String rebatecredits; //赠送积分
	
	public String shareContent; //分享内容
	
	public String shareFriendsCircle;//分享的圈内容
	
	public String shareWeiboContent; //分享微博内容
	
	public String codepic;//分享二维码
	
	public String shareurl;//分享链接
	
	public String sweepDepiction;//扫一扫描述
	
	public String titleDepiction; //标题描述
	
	
	public static Credits convertJSONObject(String url) {   
		if (url == null || url.length() == 0) {
			return null;
		}
		Credits object = new Credits();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				// Each branch writes a different field, so the order in which the object yields
				// its keys does not change the result.
				valueObj =  jsonObj.get(key);
				if (key.equals("titleDepiction")) {
					object.titleDepiction = (String) valueObj;
				} 
				else if(key.equals("sweepDepiction")){
					object.sweepDepiction = (String) valueObj;
				}
				else if(key.equals("rebatecredits")){
					object.rebatecredits = (String) valueObj;
				}
				else if(key.equals("shareContent")){
					object.shareContent = (String) valueObj;
				}
				else if(key.equals("shareFriendsCircle")){
					object.shareFriendsCircle = (String) valueObj;
				}
				else if(key.equals("shareWeiboContent")){
					object.shareWeiboContent = (String) valueObj;
				}
				else if(key.equals("codepic")){
					object.codepic = (String) valueObj;
				}
				else if(key.equals("shareurl")){
					object.shareurl = (String) valueObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null instead of the partial object means no caller sees some share fields
			// set and others missing after a parse failure.
			object = null;
		}
		return object;
	}
}
