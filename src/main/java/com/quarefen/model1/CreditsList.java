/*
 * Parses a JSON object string into a credits summary plus a list of CreditsDetail entries. Scalar
 * keys are copied as strings; the creditsdetail array is walked element by element, each element
 * is turned back into text, handed to CreditsDetail.convertJSONObject, and the result appended.
 * Null or empty input or any JSONException returns null, and toString prints all four fields
 * including the list.
 */
package com.quarefen.model1;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditsList {
	public String credits; //积分
	
	public String creditsdepiction; //积分描述
	
	public String refereeNum; //推荐人数
	
	public ArrayList<CreditsDetail> creditsdetail;//详细列表

	public static CreditsList convertJSONObject(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		CreditsList object = new CreditsList();
		try {
			JSONObject jsonObj = new JSONObject(url);
			Iterator<String> keyIter = jsonObj.keys();
			String key;
			Object valueObj;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueObj = jsonObj.get(key);
				if (key.equals("credits")) {
					object.credits = (String) valueObj;
				} 
				else if(key.equals("creditsdepiction")){
					object.creditsdepiction = (String) valueObj;
				}
				else if(key.equals("refereeNum")){
					object.refereeNum = (String) valueObj;
				}
				else if(key.equals("creditsdetail")){
					// The list is created only when the key is present, so a response without
					// creditsdetail leaves it null, while an empty array gives an empty list.
					object.creditsdetail = new ArrayList<CreditsDetail>();
					JSONArray jsonObject = (JSONArray) valueObj;
					final int len = jsonObject.length();
					Object arraySubObj;
					for (int i = 0; i < len; i++) {
						arraySubObj = jsonObject.get(i);
						CreditsDetail creditsDetail = CreditsDetail
								.convertJSONObject(("" + arraySubObj));
						object.creditsdetail.add(creditsDetail);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String toString() {
		return "CreditsList [credits=" + credits + ", creditsdepiction="
				+ creditsdepiction + ", refereeNum=" + refereeNum
				+ ", creditsdetail=" + creditsdetail + "]";
	}
	
	
}
