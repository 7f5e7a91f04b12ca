/*
 * Holds a shipping address that can be built from JSON text and passed between Android components
 * as a Parcel. convertJSONObject copies recognised keys into a new instance. writeToParcel and
 * CREATOR.createFromParcel serialise the same ten string fields and must agree on their order.
 * Several keys come in two spellings that differ only in case, and each spelling has its own
 * field.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息
 */
public class AddressInfo implements Parcelable {
	/**
	 * Id and id are distinct fields filled from distinct JSON keys; the same holds for
	 * cityName/cityname and postCode/postcode, so a reader must check whichever spelling the
	 * source sent.
	 */
	public String Id ; // 地址ID
	public String address ; // 地址
	public String cityName ;
	public String isDefault ; // 是否默认
	public String name ; // 姓名
	public String phone ; // 电话号码
	public String postCode ;
	public String cityname;
	public String postcode ;
	public String id; // 地址ID
	
	/**
	 * Null or empty input returns null. Only JSONException is caught here, so a non-string value
	 * for a recognised key, including JSON null, makes the cast throw ClassCastException out to
	 * the caller.
	 */
	public static AddressInfo convertJSONObject(String jsonStr){
		if(jsonStr == null || jsonStr.length() == 0){
			return null;
		}
		AddressInfo entity = new AddressInfo();
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsObj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = jsObj.get(key);
				if(key.equals("Id")){
					entity.Id = (String)value;
				}else if(key.equals("id")){
					entity.id = (String)value;
				}else if(key.equals("address")){
					entity.address = (String)value;
				}else if(key.equals("cityName")){
					entity.cityName = (String)value;
				}else if(key.equals("cityname")){
					entity.cityname = (String)value;					
				}else if(key.equals("isDefault")){
					entity.isDefault = (String)value;
				}else if(key.equals("name")){
					entity.name = (String)value;
				}else if(key.equals("phone")){
					entity.phone = (String)value;
				}else if(key.equals("postcode")){
					entity.postcode = (String)value;
				}else if(key.equals("postCode")){
					entity.postCode = (String)value;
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
		return "AddressInfo [Id=" + Id + ", address=" + address
				+ ", cityName=" + cityName + ", cityname=" + cityname
				+ ", isDefault=" + isDefault + ", name=" + name + ", phone="
				+ phone + ", postCode=" + postCode + ", postcode=" + postcode
				+ ", id=" + id + "]";
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; inserting or moving a field
	 * on one side alone shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<AddressInfo> CREATOR = 
			new Parcelable.Creator<AddressInfo>() {

		@Override
		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}

		@Override
		public AddressInfo createFromParcel(Parcel source) {
			AddressInfo address = new AddressInfo();
			address.Id = source.readString();
			address.address = source.readString();
			address.cityName = source.readString();
			address.isDefault = source.readString();
			
			address.name = source.readString();
			address.phone = source.readString();
			address.postCode = source.readString();
			address.cityname = source.readString();
			address.postcode = source.readString();
			address.id = source.readString();
			return address;
		}
	};

	/**
	 * Gives callers the same shared CREATOR instance.
	 */
	public static Parcelable.Creator<AddressInfo> getCreator() {
		return CREATOR;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {		
		return 0;
	}

	/**
	 * flags is not consulted. Null strings are allowed, since writeString and readString carry
	 * null through unchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Id);
		dest.writeString(this.address);
		dest.writeString(this.cityName);
		dest.writeString(this.isDefault);
		
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.postCode);
		dest.writeString(this.cityname);
		dest.writeString(this.postcode);
		dest.writeString(this.id);
	}
}
