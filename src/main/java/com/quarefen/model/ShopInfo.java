/*
 * Represents one shop with location, contact, picture, stock and group-buying or reservation
 * settings, all kept as strings. convertJSONObject fills it from a JSON object's text by matching
 * fifteen exact key names; it ignores other keys and returns null for null, empty or unparseable
 * input. As a Parcelable it is flattened field by field in writeToParcel and rebuilt in CREATOR,
 * and both must list the fields in the same order.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo implements Parcelable {
	public String address;
	public String brandId;
	/**
	 * Coordinates are kept as text exactly as received, so callers must parse them before using
	 * them as numbers.
	 */
	public String latitude;
	public String longitude;
	public String phone1;
	public String shopId;
	public String shopName;
	public String shopPicture;
	public String isSoldout;
	public String limitPerson;
	public String marketId;
	public String groupbuyingDiscount;
	public String isReserve;
	public String invalidtime;
	public String reserveCount;
	/**
	 * Only keys present in the input set fields. For {"shopId":"5","shopName":"A"}, shopId is "5",
	 * shopName is "A" and the other thirteen fields stay null.
	 */
	public static ShopInfo convertJSONObject(String jsonString) {
		ShopInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new ShopInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					// Each matched value is cast to String, so a number or JSON null under one of
					// these keys throws ClassCastException, which escapes because only
					// JSONException is caught.
					if (key.equals("address")) {
						object.address = (String) value;
					} else if (key.equals("brandId")) {
						object.brandId = (String) value;
					} else if (key.equals("latitude")) {
						object.latitude = (String) value;
					} else if (key.equals("longitude")) {
						object.longitude = (String) value;
					} else if (key.equals("phone1")) {
						object.phone1 = (String) value;
					} else if (key.equals("shopId")) {
						object.shopId = (String) value;
					} else if (key.equals("shopName")) {
						object.shopName = (String) value;
					} else if (key.equals("shopPicture")) {
						object.shopPicture = (String) value;
					} 
					else if (key.equals("isSoldout")) {
						object.isSoldout = (String) value;
					} else if (key.equals("limitPerson")) {
						object.limitPerson = (String) value;
					} else if (key.equals("marketId")) {
						object.marketId = (String) value;
					}else if (key.equals("groupbuyingDiscount")) {
						object.groupbuyingDiscount = (String) value;
					}else if (key.equals("isReserve")) {
						object.isReserve = (String) value;
					}else if (key.equals("invalidtime")) {
						object.invalidtime = (String) value;
					}else if (key.equals("reserveCount")) {
						object.reserveCount = (String) value;
					}
				}
			} catch (JSONException e) {
				// Drops the partly filled object, so a parse error yields null rather than a
				// half-read shop.
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}

	@Override
	public String toString() {
		return "ShopInfo [address=" + address + ", brandId=" + brandId
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", phone1=" + phone1 + ", shopId=" + shopId + ", shopName="
				+ shopName + ", shopPicture=" + shopPicture + ", isSoldout="
				+ isSoldout + ", limitPerson=" + limitPerson + ", marketId="
				+ marketId + ", groupbuyingDiscount=" + groupbuyingDiscount
				+ "]";
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	/**
	 * Returns the same CREATOR instance that Android looks up by field name when unparcelling.
	 */
	public static Creator<ShopInfo> getCreator() {
		return CREATOR;
	}

	public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {

		@Override
		public ShopInfo[] newArray(int size) {
			return new ShopInfo[size];
		}

		@Override
		public ShopInfo createFromParcel(Parcel source) {
			// Reads the fifteen strings in exactly the order writeToParcel wrote them. A new field
			// must go at the same position in both methods, or every later value shifts into the
			// wrong field.
			ShopInfo object = new ShopInfo();
			object.address = source.readString();
			object.brandId = source.readString();
			object.latitude = source.readString();
			object.longitude = source.readString();
			object.phone1 = source.readString();
			object.shopId = source.readString();
			object.shopName = source.readString();
			object.shopPicture = source.readString();
			object.isSoldout = source.readString();
			object.limitPerson = source.readString();
			object.marketId = source.readString();
			object.groupbuyingDiscount = source.readString();
			object.isReserve = source.readString();
			object.invalidtime = source.readString();
			object.reserveCount = source.readString();
			return object;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written too; Parcel records them so readString returns null again.
		dest.writeString(address);
		dest.writeString(brandId);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(phone1);
		dest.writeString(shopId);
		dest.writeString(shopName);
		dest.writeString(shopPicture);
		dest.writeString(isSoldout);
		dest.writeString(limitPerson);
		dest.writeString(marketId);
		dest.writeString(groupbuyingDiscount);
		dest.writeString(isReserve);
		dest.writeString(invalidtime);
		dest.writeString(reserveCount);
	}

}
