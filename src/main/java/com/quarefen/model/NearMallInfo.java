/*
 * Turns JSON text holding a marketDetail array into a list with one MarketDetailInfo per array
 * element, each parsed by MarketDetailInfo.convertJSONObject from that element's own JSON text.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMallInfo {
//	"marketDetail":[]{"marketId":"161","marketName":"","shopcount":"33","address":"","distance":"7.1",
//		"shopList":[]{"shopId":"355","shopName":"shopName","brief":"brief","clickcount":"100","address":"address","telephone":"telephone","photo":"I60","shopLogo":"I80","longitude":"longitude","latitude":"latitude","wowcoin":"wowcoin","userAddress":""}}]}
	
	public ArrayList<MarketDetailInfo> detailInfos;

	/**
	 * Returns null for null or empty text and for malformed JSON. Without a marketDetail key,
	 * detailInfos stays null, while an empty array gives an empty list. A marketDetail value that
	 * is not an array fails the cast with a ClassCastException that this method does not catch.
	 */
	public static NearMallInfo convertJSONObject(String strJsonObject) {
		NearMallInfo object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new NearMallInfo();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				if (key.equals("marketDetail")) {
					object.detailInfos = new ArrayList<MarketDetailInfo>();
					JSONArray arrayObj = (JSONArray) value;
					int arrayLen = arrayObj.length();
					for (int i = 0; i < arrayLen; i++) {
						Object info = arrayObj.get(i);
						MarketDetailInfo marketDetailInfo = MarketDetailInfo.convertJSONObject(info + "");
						object.detailInfos.add(marketDetailInfo);
					}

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
		return "NearMallInfo [detailInfos=" + detailInfos + "]";
	}

}
