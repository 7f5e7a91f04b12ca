/*
 * Carries the result of a payment as six strings that can be filled from JSON or passed between
 * Android components as a Parcelable. convertJSONObject maps matching keys onto fields.
 * writeToParcel and CREATOR.createFromParcel write and read the same six strings in one fixed
 * order, and that order must stay identical on both sides or values land in the wrong fields.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上衣多折的信息
 */
public class PayZheInfo implements Parcelable {

	/**
	 * Returns the same CREATOR instance that Android requires as a public static field on every
	 * Parcelable.
	 */
	public static Parcelable.Creator<PayZheInfo> getCreator() {
		return CREATOR;
	}


	public String accountContent;
	public String isBig;//是否有大衣
	public String orderId;
	public String orderName;
	public String price;
	public String resultStatus;


	public static PayZheInfo convertJSONObject(String JSONObject) {
		PayZheInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new PayZheInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				if(key.equals("accountContent")) {
					obj.accountContent = (String)value;
					} else if(key.equals("isBig")) {
						obj.isBig = (String)value;
					} else if(key.equals("orderId")) {
						obj.orderId = (String)value;
					} else if(key.equals("orderName")) {
						obj.orderName = (String)value;
					} else if(key.equals("price")) {
						obj.price = (String)value;
					} else if(key.equals("resultStatus")) {
						obj.resultStatus = (String)value;
					} 
				}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}


	/**
	 * Reads accountContent, isBig, orderId, orderName, price and resultStatus in that order,
	 * matching writeToParcel; newArray only allocates an array of the requested size filled with
	 * nulls.
	 */
	public static final Parcelable.Creator<PayZheInfo> CREATOR = new Creator<PayZheInfo>() {
		@Override
		public PayZheInfo[] newArray(int size) {
			return new PayZheInfo[size];
		}
		
		@Override
		public PayZheInfo createFromParcel(Parcel source) {
			PayZheInfo mInfo = new PayZheInfo();
			 mInfo.accountContent = source.readString();
			    mInfo.isBig = source.readString();
			    mInfo.orderId = source.readString();
			    mInfo.orderName = source.readString();
			    mInfo.price = source.readString();
			   
			    mInfo.resultStatus = source.readString();
				return mInfo;
		}
	};
	@Override
	public int describeContents() {
		// Zero tells the framework the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(accountContent);
		dest.writeString(isBig);
		dest.writeString(orderId);
		dest.writeString(orderName);
		dest.writeString(price);
		dest.writeString(resultStatus);
	
		
	}
	
	
	

}
