/*
 * Represents one shop entry with delivery and pickup flags plus group-buying, reservation and
 * stock fields, all kept as strings. convertJSONObject fills it from JSON text and returns null
 * for null, empty or unparseable input. CREATOR and writeToParcel move it across Android parcels,
 * and both walk the twelve fields in the same order.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopList implements Parcelable {
	public String shopId;
	public String isOfflineMail;
	public String isOfflinePickup;
	public String isOnlineMail;
	public String isOnlinePickup;
	public String shopName;
	public String groupbuyingDiscount;
	public String isReserve;
	public String isSoldout;
	public String limitPerson;
	public String marketId;
	public String reserveCount;
	/**
	 * Unknown keys are ignored, and missing ones leave their field null. Each matched value must
	 * be a JSON string, because the cast throws ClassCastException for numbers or JSON null, and
	 * only JSONException is caught.
	 */
	public static ShopList convertJSONObject(String jsonString) {
		ShopList object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new ShopList();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					if (key.equals("shopId")) {
						object.shopId = (String) value;
					} else if (key.equals("isOfflineMail")) {
						object.isOfflineMail = (String) value;
					} else if (key.equals("isOfflinePickup") || key.equals("isofflinepickup")) {
						object.isOfflinePickup = (String) value;
					} else if (key.equals("isOnlineMail")) {
						object.isOnlineMail = (String) value;
					} else if (key.equals("isOnlinePickup")) {
						object.isOnlinePickup = (String) value;
					} else if (key.equals("shopName")) {
						object.shopName = (String) value;
					} else if (key.equals("groupbuyingDiscount")) {
						object.groupbuyingDiscount = (String) value;
					} else if (key.equals("isReserve")) {
						object.isReserve = (String) value;
					} 
					else if (key.equals("isSoldout")) {
						object.isSoldout = (String) value;
					} else if (key.equals("limitPerson")) {
						object.limitPerson = (String) value;
					} else if (key.equals("marketId")) {
						object.marketId = (String) value;
					}else if (key.equals("reserveCount")) {
						object.reserveCount = (String) value;
					}
				}
			} catch (JSONException e) {
				// A parse error discards the partial object, so the method returns null.
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}
	/**
	 * Shows the id, the name and the four delivery flags, but not the group-buying, reservation or
	 * stock fields.
	 */
	@Override
	public String toString() {
		return "ShopList [shopId=" + shopId + ", isOfflineMail=" + isOfflineMail
				+ ", isOfflinePickup=" + isOfflinePickup + ", isOnlineMail="
				+ isOnlineMail + ", isOnlinePickup=" + isOnlinePickup
				+ ", shopName=" + shopName + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<ShopList> getCreator() {
		return CREATOR;
	}

	public static final Creator<ShopList> CREATOR = new Creator<ShopList>() {

		@Override
		public ShopList[] newArray(int size) {
			return new ShopList[size];
		}

		@Override
		public ShopList createFromParcel(Parcel source) {
			// The read order here must match writeToParcel exactly. All fields are strings, so a
			// mismatch would quietly move values into neighbouring fields.
			ShopList object = new ShopList();
			object.shopId = source.readString();
			object.isOfflineMail = source.readString();
			object.isOfflinePickup = source.readString();
			object.isOnlineMail = source.readString();
			object.isOnlinePickup = source.readString();
			object.shopName = source.readString();
			object.groupbuyingDiscount = source.readString();
			object.isReserve = source.readString();
			object.isSoldout = source.readString();
			object.limitPerson = source.readString();
			object.marketId = source.readString();
			object.reserveCount = source.readString();
			return object;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null strings and read back as null.
		dest.writeString(shopId);
		dest.writeString(isOfflineMail);
		dest.writeString(isOfflinePickup);
		dest.writeString(isOnlineMail);
		dest.writeString(isOnlinePickup);
		dest.writeString(shopName);
		dest.writeString(groupbuyingDiscount);
		dest.writeString(isReserve);
		dest.writeString(isSoldout);
		dest.writeString(limitPerson);
		dest.writeString(marketId);
		dest.writeString(reserveCount);
	}

}
