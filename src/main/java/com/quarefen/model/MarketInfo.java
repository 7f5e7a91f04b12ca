/*
 * Parses a market record from JSON text into string fields plus a list of shop entries, and
 * carries the same record between Android components as a Parcelable. convertJSONObject walks the
 * object's keys and hands each shopList element, turned back into JSON text, to
 * ShopInfo.convertJSONObject. writeToParcel and CREATOR.createFromParcel must handle the four
 * fields in the same order, because a Parcel is read back by position.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketInfo implements Parcelable {
	public String marketId;
	public String marketName;
	public String shopcount;
	public ArrayList<ShopInfo> shopInfos;
	
	/**
	 * Returns null for null or empty text; unknown keys are skipped and a missing key leaves its
	 * field null. Each scalar value must be a JSON string: "shopcount":33 without quotes fails the
	 * String cast with a ClassCastException that is not caught here.
	 */
	public static MarketInfo convertJSONObject(String strJsonObject) {
		MarketInfo object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new MarketInfo();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				if (key.equals("marketId")) {
					object.marketId = (String)value;
					 
				} else if (key.equals("marketName")) {
					object.marketName = (String)value; 
				} else if (key.equals("shopcount")) {
					object.shopcount = (String)value;

				} else if (key.equals("shopList")) {
					object.shopInfos = new ArrayList<ShopInfo>();
					JSONArray arrayObj = (JSONArray) value;
					int arrayLen = arrayObj.length();
					for (int i = 0; i < arrayLen; i++) {
						Object info = arrayObj.get(i);
						// info + "" re-serialises the element so it is parsed a second time;
						// whatever ShopInfo returns, null included, is added to the list.
						ShopInfo shopInfo = ShopInfo.convertJSONObject(info + "");
						object.shopInfos.add(shopInfo);
					}

				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A JSONException thrown after some keys were read still discards the whole partly
			// filled object.
			object = null;
		}

		return object;
	}
	
	@Override
	public String toString() {
		return "MarketInfo [marketId=" + marketId + ", marketName="
				+ marketName + ", shopcount=" + shopcount + ", shopInfos="
				+ shopInfos + "]";
	}
	
	public static Creator<MarketInfo> getCreator() {
		return CREATOR;
	}
	
	public static Parcelable.Creator<MarketInfo> CREATOR = new Parcelable.Creator<MarketInfo>() {

		@Override
		public MarketInfo createFromParcel(Parcel source) {
			MarketInfo obj = new MarketInfo();
			obj.marketId = source.readString();
			obj.marketName = source.readString();
			obj.shopcount = source.readString();
			obj.shopInfos = new ArrayList<ShopInfo>();
			source.readList(obj.shopInfos , MarketInfo.class.getClassLoader());
			return obj;
		}

		@Override 
		public MarketInfo[] newArray(int size) {
			return new MarketInfo[size];
		}
	};

	@Override
	public int describeContents() {
		 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(marketId);
		dest.writeString(marketName);
		dest.writeString(shopcount);
		dest.writeList(shopInfos);
	}
	
}
