/*
 * Holds the payment figures for an order as strings, together with a list of settlement details,
 * all filled from JSON object text. convertJSONObject copies nine scalar keys straight into
 * fields. For the settleDetail key it hands each array element to
 * SettleDetailInfo.convertJSONObject in array order. Missing keys leave fields null, and null,
 * empty or malformed text returns null.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单信息
 */
public class PayInfo {
	public String countPrice; //折后价格
	public String orderdetailid;
	public String couponvalue;
	public String creditsvalue;
	public String needpay;
	public String accountContent;
	public String isuseQuarefenAccount;
	public String mailPrice;//快递
	public String quarefenAccount;
	
	/**
	 * Stays null unless the JSON carries a settleDetail key; the JSON key is singular while this
	 * field name is plural.
	 */
	public ArrayList<SettleDetailInfo> settleDetails;

	public static PayInfo convertJSONObject(String JSONObject) {
		PayInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new PayInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if(key.equals("orderdetailid")) {
					obj.orderdetailid = (String)value;
				} else if(key.equals("mailPrice")) {
					obj.mailPrice = (String)value;
				} else if(key.equals("quarefenAccount")) {
					obj.quarefenAccount = (String)value;
				}  else if(key.equals("needpay")) {
					obj.needpay = (String)value;
				} else if(key.equals("couponvalue")) {
					obj.couponvalue = (String)value;
				} else if(key.equals("accountContent")) {
					obj.accountContent = (String)value;
				} else if(key.equals("creditsvalue")) {
					obj.creditsvalue = (String)value;
				}   else if(key.equals("countPrice")) {
					obj.countPrice = (String)value;
				} else if(key.equals("isuseQuarefenAccount")) {
					obj.isuseQuarefenAccount = (String)value;
				} else if (key.equals("settleDetail")) {
					// A new list is made when settleDetail is seen, and each element is turned
					// back into JSON text by string concatenation so the element type parses it
					// again; a value that is not an array fails the cast with ClassCastException.
					obj.settleDetails = new ArrayList<SettleDetailInfo>();
					JSONArray jsonObject = (JSONArray)value;
					SettleDetailInfo shopInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						shopInfo =SettleDetailInfo.convertJSONObject(""+arraySubObj);
						obj.settleDetails.add(shopInfo);
					}
				}
			}
			
			
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	

}
