/*
 * Holds one coupon parsed from a JSON object string and lets it travel between Android components
 * as a Parcelable. convertJSONObject fills the five string fields from matching keys, returning
 * null for null, empty or unparsable input; writeToParcel and CREATOR.createFromParcel write and
 * read the same five fields as strings in one fixed order.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo implements Parcelable {

	public String couponEnddate;
	public String couponId;
	public String couponNumber;
	public String parValue;
	public String cityName;

	public static CouponInfo convertJSONObject(String jsonString) {

		CouponInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new CouponInfo();
		} else {
			return object;
		}

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();) {
				String key = iterator.next();
				Object sub = jsonObj.get(key);
				if (key.equals("couponEnddate")) {
					object.couponEnddate = (String) sub;
					continue;
				}
				if (key.equals("couponId")) {
					object.couponId = (String) sub;
					continue;
				}
				if (key.equals("couponNumber")) {
					object.couponNumber = (String) sub;
					continue;
				}
				if (key.equals("parValue")) {
					// A numeric parValue such as 50 makes this cast throw ClassCastException,
					// which the JSONException handler does not catch, so every key here must
					// arrive as a JSON string.
					object.parValue = (String) sub;
					continue;
				}
				if (key.equals("cityName")) {
					object.cityName = (String) sub;
					continue;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
			return object;
		}
		return object;
	}

	@Override
	public String toString() {
		return "CouponInfo [couponEnddate=" + couponEnddate + ", couponId="
				+ couponId + ", couponNumber=" + couponNumber + ", parValue="
				+ parValue + ", cityName=" + cityName + "]";
	}
	
	public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
        
        public CouponInfo createFromParcel(Parcel source) {
        	// Reads back in the order writeToParcel writes (couponEnddate, couponId, couponNumber,
        	// parValue, cityName); adding a field means adding it at the same position in both
        	// methods, or every later field shifts.
        	CouponInfo obj = new CouponInfo();
        	obj.couponEnddate = source.readString();
        	obj.couponId = source.readString();
        	obj.couponNumber = source.readString();
        	obj.parValue = source.readString();
        	obj.cityName = source.readString();
            return obj;
        }
    };

	public static Parcelable.Creator<CouponInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(couponEnddate);
		dest.writeString(couponId);
		dest.writeString(couponNumber);
		dest.writeString(parValue);
		dest.writeString(cityName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
