/*
 * Builds a customer record from a JSON object string by copying known keys into public String
 * fields. It returns null for null or empty input and for text that fails to parse as JSON.
 */
package com.quarefen;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo {
	//用户生日
	public String brith;
	//用户积分
	public String credits;
	//用户账号
	public String customerid;
	//凭证
	public String deviceId;
	//手机号码
	public String loginName;
	//邮递的数量
	public String mailNum;
	//未支付的数量
	public String nopayNum;
	//订单的数量
	public String orderNum;
	//电话
	public String phone;
	//仓自提的数量
	public String shoppeNum;
	//未取货的数量
	public String shopperNum;
	//我的沃够账号
	public String quarefenAccount;
	

	
	/**
	 * 转换JSON数据
	 */
	public static CustomerInfo convertJSONObject(String json){
		CustomerInfo customerInfo = null;

		if (json == null || json.length() == 0) {
			return customerInfo;
		}

		customerInfo = new CustomerInfo();

		try {
			JSONObject jobj = new JSONObject(json);

			Iterator<String> keyIter = jobj.keys();

			String key;
			Object value;
			// Keys are matched by exact name and unknown ones are ignored; each value is cast to
			// String, so these fields must arrive as JSON strings.
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jobj.get(key);

				if(key.equals("brith")){
					customerInfo.brith = (String)value;
				}else if(key.equals("credits")){
					customerInfo.credits = (String)value;
				}else if(key.equals("customerid")){
					customerInfo.customerid = (String)value;
				}else if(key.equals("deviceId")){
					customerInfo.deviceId = (String)value;
				}else if(key.equals("loginName")){
					customerInfo.loginName = (String)value;
				}else if(key.equals("mailNum")){
					customerInfo.mailNum = (String)value;
				}else if(key.equals("nopayNum")){
					customerInfo.nopayNum = (String)value;
				}else if(key.equals("orderNum")){
					customerInfo.orderNum = (String)value;
				}else if(key.equals("phone")){
					customerInfo.phone = (String)value;
				}else if(key.equals("shoppeNum")){
					customerInfo.shoppeNum = (String)value;
				}else if(key.equals("shopperNum")){
					customerInfo.shopperNum = (String)value;
				}else if(key.equals("quarefenAccount")){
					customerInfo.quarefenAccount = (String)value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			customerInfo = null;
		}
		
		return customerInfo;
	}
	

}
