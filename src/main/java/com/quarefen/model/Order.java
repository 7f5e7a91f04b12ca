/*
 * Parses an order response from JSON text into string fields and a list of OrderList line items;
 * unlike the item type it holds, Order has no Parcel support. convertJSONObject visits every key
 * of the object once and matches names case-sensitively, so State is capitalised and orderid is
 * lower case. Each element of the item array is passed to OrderList.convertJSONObject as JSON
 * text. Unknown keys are skipped and absent keys leave their fields null.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
//	{"invalidtime":"",
//		"returnCode":"0000",
//		"orderlistA":[]{"strsize":"","picUrl":"scale/1308645579926.jpg","endDate":"2014-12-31 00:00:00.0","discountPrice":"89.00","sellState":"1","productId":"36088","discount":"5.5","activityId":"","stock":"5","color":"","skuId":"48662","payType":"","productName":"卫衣","orderId":"","styleTypeName":"","categoryname":""},
//			"pickuppreferential":"0",
//			"mailprice":"1",
//			"pickupPrice":"88",
//			"orderDetailId":"40747",
//			"State":"92",
//			"isOnlineMail":"0",
//			"quarefenAccount":"",
//			"couponvalue":"",
//			"takeCode":"",
//			"creditsvalue":""
//	}
	public String invalidtime;
	public String returnCode;
	/**
	 * Filled from either the orderlistA or the orderlistB array of the response; no separate field
	 * holds orderlistB.
	 */
	public ArrayList<OrderList> orderlistA;
	public String pickuppreferential;
	public String mailprice;
	public String pickupPrice;
	public String orderDetailId;
	public String State;
	public String isOnlineMail;
	public String quarefenAccount;
	public String couponvalue;
	public String takeCode;
	public String creditsvalue;
	public String pickupCount;
	public String orderid;
	public String isuseQuarefenAccount;
	public String isOfflineMail;
	public String nopayinvalidtime;
	public String orderContent;
	public String payinvalidtime;
	public String urgentMoney;
	public String sharePriceContent;//分销商一句话
	public String sharePrice;//提成金额
	
	/**
	 * Returns null for null or empty input and for malformed JSON, discarding anything already
	 * read. Every scalar field must arrive as a JSON string: "mailprice":1 without quotes fails
	 * the String cast with a ClassCastException that escapes this method.
	 */
	public static Order convertJSONObject(String strJsonObject) {
		Order object = null;
		JSONObject jsonObject;

		try {
			if (strJsonObject == null || strJsonObject.length() == 0)
				return null;

			object = new Order();

			jsonObject = new JSONObject(strJsonObject);
			for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jsonObject.get(key);
				if (key.equals("invalidtime")) {
					object.invalidtime = (String)value;
					 
				} else if (key.equals("returnCode")) {
					object.returnCode = (String)value; 
				} else if (key.equals("orderlistA") || key.equals("orderlistB") ) {
					// only the first non-empty list of the two is kept
					if (object.orderlistA != null && !object.orderlistA.isEmpty()) {
						
					} else {
						// Which array wins depends on the order in which keys() yields them. If
						// orderlistA:[] comes first, it gives an empty list, so a later orderlistB
						// with 2 items replaces it and the result has 2 entries. Had orderlistA
						// held 1 item, orderlistB would be skipped and the result would keep that
						// 1.
						object.orderlistA = new ArrayList<OrderList>();
						JSONArray arrayObj = (JSONArray) value;
						int arrayLen = arrayObj.length();
						for (int i = 0; i < arrayLen; i++) {
							Object info = arrayObj.get(i);
							// Each element is re-serialised with + "" and parsed again. A null
							// result from OrderList is still added, so the list can contain nulls.
							OrderList orderList = OrderList.convertJSONObject(info + "");
							object.orderlistA.add(orderList);
						}
					}
					

				}else if (key.equals("pickuppreferential")) {
					object.pickuppreferential = (String)value;

				}else if (key.equals("mailprice")) {
					object.mailprice = (String)value;

				}else if (key.equals("pickupPrice")) {
					object.pickupPrice = (String)value;

				}else if (key.equals("orderDetailId")) {
					object.orderDetailId = (String)value;

				}else if (key.equals("State")) {
					object.State = (String)value;

				}else if (key.equals("isOnlineMail")) {
					object.isOnlineMail = (String)value;

				}else if (key.equals("quarefenAccount")) {
					object.quarefenAccount = (String)value;

				}else if (key.equals("couponvalue")) {
					object.couponvalue = (String)value;

				}else if (key.equals("takeCode")) {
					object.takeCode = (String)value;

				}else if (key.equals("creditsvalue")) {
					object.creditsvalue = (String)value;

				}else if (key.equals("pickupCount")) {
					object.pickupCount = (String)value;

				}else if (key.equals("orderid")) {
					object.orderid = (String)value;

				}else if (key.equals("isuseQuarefenAccount")) {
					object.isuseQuarefenAccount = (String)value;

				}else if (key.equals("isOfflineMail")) {
					object.isOfflineMail = (String)value;

				}else if (key.equals("nopayinvalidtime")) {
					object.nopayinvalidtime = (String)value;

				}else if (key.equals("orderContent")) {
					object.orderContent = (String)value;

				}else if (key.equals("payinvalidtime")) {
					object.payinvalidtime = (String)value;

				}else if (key.equals("urgentMoney")) {
					object.urgentMoney = (String)value;

				}else if (key.equals("sharePriceContent")) {
					object.sharePriceContent = (String)value;

				}else if (key.equals("sharePrice")) {
					object.sharePrice = (String)value;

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
		// The text covers the fields from invalidtime through isOfflineMail; nopayinvalidtime and
		// the fields after it are not shown.
		return "Order [invalidtime=" + invalidtime + ", returnCode="
				+ returnCode + ", orderlistA=" + orderlistA
				+ ", pickuppreferential=" + pickuppreferential + ", mailprice="
				+ mailprice + ", pickupPrice=" + pickupPrice
				+ ", orderDetailId=" + orderDetailId + ", State=" + State
				+ ", isOnlineMail=" + isOnlineMail + ", quarefenAccount="
				+ quarefenAccount + ", couponvalue=" + couponvalue
				+ ", takeCode=" + takeCode + ", creditsvalue=" + creditsvalue
				+ ", pickupCount=" + pickupCount + ", orderid=" + orderid
				+ ", isuseQuarefenAccount=" + isuseQuarefenAccount
				+ ", isOfflineMail=" + isOfflineMail + "]";
	}

	
	
}
