/*
 * Holds one order summary as string fields, filled from JSON text by convertJSONObject and carried
 * between Android components as a Parcelable. The parser, writeToParcel and createFromParcel each
 * cover the same eighteen fields. The two Parcel methods must keep one field order, because values
 * are read back by position and a mismatch shifts every later value into the wrong member.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Parcelable {
//	{"isPay":"1",
//		"orderId":"",
//		"price":"1867.69",
//		"state":"已接单",
//		"takeCode":"",
//		"orderName":"华丽到炫目",
//		"marketName":"",
//		"marketId":"630",
//		"shopName":"谁谁谁",
//		"shopId":"5659",
//		"invalidtime":"",
//		"shopAddress":"",
//		"discount":"",
//		"isBig":"1"
//}
	public String isPay;//(是否支付)  具体数字  
	public String orderId;//(订单ID)   具体数字 
	/**
	 * Sample data sends price as quoted decimal text such as "1867.69". It stays a String here, so
	 * any arithmetic needs explicit parsing first.
	 */
	public String price;//(实付款-总价钱)  具体数字 
	public String state;//(状态)
	public String takeCode;//(取货码)  字符串 
	public String orderName;//(订单名称)字符串
	public String marketName;//(商城名)字符串(是商城名称)
	public String marketId;//(商城ID)
	public String shopName;
	public String shopId;
	public String invalidtime;
	public String shopAddress;
	public String discount;
	public String isBig;
	/**
	 * Id and orderId are filled from two separate keys. Names are matched exactly, so a lower-case
	 * "id" key would be ignored.
	 */
	public String Id;
	public String resultStatus;//是否支付失败
	public String accountContent;
	public String quarefenAccount;
	/**
	 * Returns null for null or empty text and for malformed JSON. Key order in the input does not
	 * matter, since each key is matched on its own; unknown keys are skipped and absent ones leave
	 * their fields null. Each handled value must be a JSON string: isPay sent as the number 1
	 * rather than "1" throws a ClassCastException out of this method.
	 */
	public static OrderInfo convertJSONObject(String strJsonObject) {
		OrderInfo object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new OrderInfo();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				if (key.equals("orderId")) {
					object.orderId = (String)value;
					 
				} else if (key.equals("price")) {
					object.price = (String)value; 
				} else if (key.equals("state")) {
					object.state = (String)value;

				}else if (key.equals("takeCode")) {
					object.takeCode = (String)value;

				}else if (key.equals("orderName")) {
					object.orderName = (String)value;

				}else if (key.equals("marketName")) {
					object.marketName = (String)value;

				}else if (key.equals("marketId")) {
					object.marketId = (String)value;

				}else if (key.equals("shopName")) {
					object.shopName = (String)value;

				}else if (key.equals("shopId")) {
					object.shopId = (String)value;

				}else if (key.equals("isPay")) {
					object.isPay = (String)value;

				}else if (key.equals("invalidtime")) {
					object.invalidtime = (String)value;

				}else if (key.equals("shopAddress")) {
					object.shopAddress = (String)value;

				}else if (key.equals("discount")) {
					object.discount = (String)value;

				}else if (key.equals("isBig")) {
					object.isBig = (String)value;

				}else if (key.equals("Id")) {
					object.Id = (String)value;

				}else if (key.equals("resultStatus")) {
					object.resultStatus = (String)value;

				}else if (key.equals("accountContent")) {
					object.accountContent = (String)value;

				}else if (key.equals("quarefenAccount")) {
					object.quarefenAccount = (String)value;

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
		return "OrderInfo [isPay=" + isPay + ", orderId=" + orderId
				+ ", price=" + price + ", state=" + state + ", takeCode="
				+ takeCode + ", orderName=" + orderName + ", marketName="
				+ marketName + ", marketId=" + marketId + ", shopName="
				+ shopName + ", shopId=" + shopId + ", invalidtime="
				+ invalidtime + ", shopAddress=" + shopAddress + ", discount="
				+ discount + ", isBig=" + isBig + ", Id=" + Id
				+ ", resultStatus=" + resultStatus + ", accountContent="
				+ accountContent + ", quarefenAccount=" + quarefenAccount
				+ "]";
	}
	
	/**
	 * Returns the same static CREATOR that the framework uses to rebuild instances from a Parcel.
	 */
	public static Creator<OrderInfo> getCreator() {
		return CREATOR;
	}
	
	public static Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {

		@Override
		public OrderInfo createFromParcel(Parcel source) {
			// Reads the eighteen strings in exactly the order writeToParcel writes them. That
			// order follows the field declarations, starting with isPay, not the parser's key
			// order.
			OrderInfo obj = new OrderInfo();
			obj.isPay = source.readString();
			obj.orderId = source.readString();
			obj.price = source.readString();
			obj.state = source.readString();
			obj.takeCode = source.readString();
			obj.orderName = source.readString();
			obj.marketName = source.readString();
			obj.marketId = source.readString();
			obj.shopName = source.readString();
			obj.shopId = source.readString();
			obj.invalidtime = source.readString();
			obj.shopAddress = source.readString();
			obj.discount = source.readString();
			obj.isBig = source.readString();
			obj.Id = source.readString();
			obj.resultStatus = source.readString();
			obj.accountContent = source.readString();
			obj.quarefenAccount = source.readString();
			return obj;
		}

		@Override 
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};

	@Override
	public int describeContents() {
		 // Zero says the parcel carries no file descriptors; only strings are written.
		 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null strings and read back as null, so a partly filled order
		// keeps its gaps through the round trip.
		dest.writeString(isPay);
		dest.writeString(orderId);
		dest.writeString(price);
		dest.writeString(state);
		dest.writeString(takeCode);
		dest.writeString(orderName);
		dest.writeString(marketName);
		dest.writeString(marketId);
		dest.writeString(shopName);
		dest.writeString(shopId);
		dest.writeString(invalidtime);
		dest.writeString(shopAddress);
		dest.writeString(discount);
		dest.writeString(isBig);
		dest.writeString(Id);
		dest.writeString(resultStatus);
		dest.writeString(accountContent);
		dest.writeString(quarefenAccount);
	}
	
}
