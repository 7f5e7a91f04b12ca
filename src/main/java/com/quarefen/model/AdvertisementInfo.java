/*
 * Represents an advertisement entry built from JSON and transferable as an Android Parcel.
 * Identity is the advertisement ID alone: equals and hashCode both use only advertisementId, so
 * instances with the same ID but a different picture or type count as equal in sets and maps.
 * writeToParcel and createFromParcel must keep their three fields in the same order.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementInfo implements Parcelable{

	public String advertisementId;
	public String advertisementPicUrl;
	public String advertisementType;
	
	/**
	 * Null, empty or malformed input returns null. A non-string value for a recognised key throws
	 * ClassCastException to the caller, because only JSONException is caught.
	 */
	public static AdvertisementInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		AdvertisementInfo entity = new AdvertisementInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);				
				if(key.equals("advertisementId")){
					entity.advertisementId = (String)value;
				}else if(key.equals("advertisementPicUrl")){
					entity.advertisementPicUrl = (String)value;
				}else if(key.equals("advertisementType")){
					entity.advertisementType = (String)value;					
				}				
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		}
		return entity;
	}

	@Override
	public String toString() {
		return "AdvertisementInfo [advertisementId=" + advertisementId
				+ ", advertisementPicUrl=" + advertisementPicUrl
				+ ", advertisementType=" + advertisementType + "]";
	}

	/**
	 * Reads ID, picture URL and type in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<AdvertisementInfo> CREATOR = 
			new Parcelable.Creator<AdvertisementInfo>() {

		@Override
		public AdvertisementInfo[] newArray(int size) {			
			return new AdvertisementInfo[size];
		}

		@Override
		public AdvertisementInfo createFromParcel(Parcel source) {
			AdvertisementInfo photo = new AdvertisementInfo();
			photo.advertisementId = source.readString();
			photo.advertisementPicUrl = source.readString();
			photo.advertisementType = source.readString();
			return photo;
		}
	};

	public static Parcelable.Creator<AdvertisementInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {	
		return 0;
	}
	/**
	 * The getClass comparison means a subclass instance never equals a plain AdvertisementInfo.
	 * Two instances whose IDs are both null are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AdvertisementInfo other = (AdvertisementInfo) o;
		return advertisementId == null ? other.advertisementId == null
				: advertisementId.equals(other.advertisementId);
	}
	/**
	 * Matches equals: a null ID hashes to 0, the same as any other instance with a null ID.
	 */
	@Override
	public int hashCode() {
		return advertisementId == null ? 0 : advertisementId.hashCode();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.advertisementId);
		dest.writeString(this.advertisementPicUrl);
		dest.writeString(this.advertisementType);
	}

}
