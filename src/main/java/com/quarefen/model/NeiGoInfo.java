/*
 * Reads JSON text whose market key holds one object, and stores that market, parsed by
 * MarketInfo.convertJSONObject, as the single element of a list.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NeiGoInfo {
	public ArrayList<MarketInfo> marketInfo;
//	{"market":{"marketId":"481",
//		"marketName":"",
//		"shopcount":"226",
//		"shopList":[{"shopId":"5414",
//		"shopName":"",
//		"brief":"",
//		"clickcount":"0",
//		"address":"",
//		"telephone":"",
//		"shopLogo":"83997.png",
//		"wowcoin":"1111",
//		"photo":"图片1","shopLogo":"图片2","distance":"22"},
//		{"shopId":"5414",
//			"shopName":"",
//			"brief":"",
//			"clickcount":"0",
//			"address":"",
//			"telephone":"",
//			"shopLogo":"83997.png",
//			"wowcoin":"1111",
//			"photo":"图片3","shopLogo":"图片4","distance":"31"}
//		]
//	}
//}
	public static NeiGoInfo convertJSONObject(String strJsonObject) {
		NeiGoInfo object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new NeiGoInfo();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				// The list holds at most one entry. A market object yields a one-element list,
				// which holds null if MarketInfo rejects the text; with no market key the list
				// stays null.
				if (key.equals("market")) {
					object.marketInfo = new ArrayList<MarketInfo>();
					// market must be a JSON object. An array or string here throws a
					// ClassCastException that the JSONException handler does not catch, and
					// objectb + "" re-serialises the object for the nested parser.
					JSONObject objectb = (JSONObject) value;
					MarketInfo marketInfo = MarketInfo.convertJSONObject(objectb + "");
					object.marketInfo.add(marketInfo);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			object = null;
		}

		return object;
	}
	@Override
	public String toString() {
		return "NeiGoInfo [marketInfo=" + marketInfo + "]";
	}
	
	
}
