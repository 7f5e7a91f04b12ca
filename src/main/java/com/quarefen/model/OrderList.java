/*
 * Holds one line item of an order as twenty-five string fields, filled from JSON text by
 * convertJSONObject and carried between Android components as a Parcelable. Order builds its item
 * list by calling convertJSONObject once per array element. writeToParcel and createFromParcel
 * handle all twenty-five fields in one fixed order. That order must stay identical on both sides,
 * because a Parcel is read back by position.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderList implements Parcelable {
//strsize":"","picUrl":"scale/1308645579926.jpg","endDate":"2014-12-31 00:00:00.0","discountPrice":"89.00","sellState":"1","productId":"36088","discount":"5.5","activityId":"","stock":"5","color":"","skuId":"48662","payType":"","productName":"卫衣","orderId":"","styleTypeName":"","categoryname":""
	public String strsize;//尺码
	public String picUrl;//图片地址
	/**
	 * Kept as the raw text from the server, for example "2014-12-31 00:00:00.0"; no date parsing
	 * happens here.
	 */
	public String endDate;//销售结束日期
	/**
	 * Decimal text such as "89.00"; any arithmetic on it needs explicit parsing.
	 */
	public String discountPrice;//折扣价
	public String sellState;//销售状态
	public String productId;
	/**
	 * Sample data shows "5.5" next to a discountPrice of "89.00". Both are plain strings, and
	 * nothing here relates one to the other.
	 */
	public String discount;
	public String activityId;
	public String stock;
	public String color;
	public String skuId;
	public String payType;
	public String productName;
	public String orderId;
	public String styleTypeName;
	public String categoryname;
	public String changeStateTime;//修改状态的时间
	public String address;
	public String shopId;
	public String brandId;
	public String orderNumber;
	public String takeTime;//领取时间
	public String createTime;//创建订单时间
	public String orderContent;
	public String productkinds;
	/**
	 * Returns null for null or empty text and for malformed JSON, throwing away fields already
	 * read. Unknown keys are skipped and missing ones leave their fields null. Each handled value
	 * must be a JSON string: "stock":5 without quotes fails the String cast with a
	 * ClassCastException that this method does not catch.
	 */
	public static OrderList convertJSONObject(String strJsonObject) {
		OrderList object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new OrderList();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				if (key.equals("strsize")) {
					object.strsize = (String)value;
					 
				} else if (key.equals("picUrl")) {
					object.picUrl = (String)value; 
				} else if (key.equals("endDate")) {
					object.endDate = (String)value;

				}else if (key.equals("discountPrice")) {
					object.discountPrice = (String)value;

				}else if (key.equals("sellState")) {
					object.sellState = (String)value;

				}else if (key.equals("productId")) {
					object.productId = (String)value;

				}else if (key.equals("discount")) {
					object.discount = (String)value;

				}else if (key.equals("activityId")) {
					object.activityId = (String)value;

				}else if (key.equals("stock")) {
					object.stock = (String)value;

				}else if (key.equals("color")) {
					object.color = (String)value;

				}else if (key.equals("skuId")) {
					object.skuId = (String)value;

				}else if (key.equals("payType")) {
					object.payType = (String)value;
				
				}else if (key.equals("productName")) {
					object.productName = (String)value;

				}else if (key.equals("orderId")) {
					object.orderId = (String)value;

				}else if (key.equals("styleTypeName")) {
					object.styleTypeName = (String)value;

				}else if (key.equals("categoryname")) {
					object.categoryname = (String)value;

				}else if (key.equals("changeStateTime")) {
					object.changeStateTime = (String)value;

				}else if (key.equals("address")) {
					object.address = (String)value;

				}else if (key.equals("shopId")) {
					object.shopId = (String)value;

				}else if (key.equals("brandId")) {
					object.brandId = (String)value;

				}else if (key.equals("orderNumber")) {
					object.orderNumber = (String)value;

				}else if (key.equals("takeTime")) {
					object.takeTime = (String)value;

				}else if (key.equals("createTime")) {
					object.createTime = (String)value;

				}else if (key.equals("orderContent")) {
					object.orderContent = (String)value;

				}else if (key.equals("productkinds")) {
					object.productkinds = (String)value;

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
		// Covers strsize through changeStateTime; address and the fields after it are left out of
		// the text.
		return "OrderList [strsize=" + strsize + ", picUrl=" + picUrl
				+ ", endDate=" + endDate + ", discountPrice=" + discountPrice
				+ ", sellState=" + sellState + ", productId=" + productId
				+ ", discount=" + discount + ", activityId=" + activityId
				+ ", stock=" + stock + ", color=" + color + ", skuId=" + skuId
				+ ", payType=" + payType + ", productName=" + productName
				+ ", orderId=" + orderId + ", styleTypeName=" + styleTypeName
				+ ", categoryname=" + categoryname + ", changeStateTime="
				+ changeStateTime + "]";
	}
	
	/**
	 * Exposes the static final CREATOR that rebuilds instances from a Parcel.
	 */
	public static Creator<OrderList> getCreator() {
		return CREATOR;
	}
	
	public static final Parcelable.Creator<OrderList> CREATOR = new Parcelable.Creator<OrderList>() {

		@Override
		public OrderList createFromParcel(Parcel source) {
			// Twenty-five readString calls mirror writeToParcel one for one, from strsize to
			// productkinds. A new field must go at the same position in both methods, or every
			// later value lands in the wrong field.
			OrderList obj = new OrderList();
			obj.strsize = source.readString();
			obj.picUrl = source.readString();
			obj.endDate = source.readString();
			obj.discountPrice = source.readString();
			obj.sellState = source.readString();
			obj.productId = source.readString();
			obj.discount = source.readString();
			obj.activityId = source.readString();
			obj.stock = source.readString();
			obj.color = source.readString();
			obj.skuId = source.readString();
			obj.payType = source.readString();
			obj.productName = source.readString();
			obj.orderId = source.readString();
			obj.styleTypeName = source.readString();
			obj.categoryname = source.readString();
			obj.changeStateTime = source.readString();
			obj.address = source.readString();
			obj.shopId = source.readString();
			obj.brandId = source.readString();
			obj.orderNumber = source.readString();
			obj.takeTime = source.readString();
			obj.createTime = source.readString();
			obj.orderContent = source.readString();
			obj.productkinds = source.readString();
			return obj;
		}

		@Override 
		public OrderList[] newArray(int size) {
			return new OrderList[size];
		}
};

	@Override
	public int describeContents() {
		 // Zero, because only strings are written, so no file descriptors are carried.
		 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the fields in declaration order. Null fields are stored as null strings and read
		// back as null.
		dest.writeString(strsize);
		dest.writeString(picUrl);
		dest.writeString(endDate);
		dest.writeString(discountPrice);
		dest.writeString(sellState);
		dest.writeString(productId);
		dest.writeString(discount);
		dest.writeString(activityId);
		dest.writeString(stock);
		dest.writeString(color);
		dest.writeString(skuId);
		dest.writeString(payType);
		dest.writeString(productName);
		dest.writeString(orderId);
		dest.writeString(styleTypeName);
		dest.writeString(categoryname);
		dest.writeString(changeStateTime);
		dest.writeString(address);
		dest.writeString(shopId);
		dest.writeString(brandId);
		dest.writeString(orderNumber);
		dest.writeString(takeTime);
		dest.writeString(createTime);
		dest.writeString(orderContent);
		dest.writeString(productkinds);
	}
}
