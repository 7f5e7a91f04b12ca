/*
 * Maps a flat JSON object of twelve string fields into public fields of the same names, one field
 * per key, with no checks or derived values. convertJSONObject is the only code that fills it;
 * keys outside the twelve are skipped, and toString lists every field.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayInfo
{
	public String app_signature;
	public String appid;
	public String appkey;
	public String grant_type;
	public String noncestr;
	public String orderDetail;
	public String partnerid;
	public String prepayid;
	public String secret;
	public String sign_method;
	public String timestamp;
	public String traceid;
	
	
	/**
	 * Returns null for null or empty input. On JSONException it sets the local result to null and
	 * falls through to the single return, which gives the same null as the other converters.
	 */
	public static WXPayInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			WXPayInfo infoWXPayInfo = new WXPayInfo();
			try 
			{
				JSONObject jsonObject = new JSONObject(JO);
				// keys() can return a raw Iterator; the annotation covers only this local
				// declaration.
				@SuppressWarnings("unchecked")
				Iterator<String> key = jsonObject.keys();
				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					// Every value is cast to String. A number without quotes, such as a timestamp
					// of 1400000000, throws ClassCastException, which the JSONException handler
					// does not catch.
					if(keyName.equals("app_signature"))
					{
						infoWXPayInfo.app_signature = (String)subJB;
					}
					else
					if(keyName.equals("appid"))
					{
						infoWXPayInfo.appid = (String)subJB;
					}
					else
					if(keyName.equals("appkey"))
					{
						infoWXPayInfo.appkey = (String)subJB;
					}
					else
					if(keyName.equals("grant_type"))
					{
						infoWXPayInfo.grant_type = (String)subJB;
					}
					else
					if(keyName.equals("noncestr"))
					{
						infoWXPayInfo.noncestr = (String)subJB;
					}
					else
					if(keyName.equals("orderDetail"))
					{
						infoWXPayInfo.orderDetail = (String)subJB;
					}
					else
					if(keyName.equals("partnerid"))
					{
						infoWXPayInfo.partnerid = (String)subJB;
					}
					else
					if(keyName.equals("prepayid"))
					{
						infoWXPayInfo.prepayid = (String)subJB;
					}
					else
					if(keyName.equals("secret"))
					{
						infoWXPayInfo.secret = (String)subJB;
					}
					else
					if(keyName.equals("sign_method"))
					{
						infoWXPayInfo.sign_method = (String)subJB;
					}
					else
					if(keyName.equals("timestamp"))
					{
						infoWXPayInfo.timestamp = (String)subJB;
					}
					else
					if(keyName.equals("traceid"))
					{
						infoWXPayInfo.traceid = (String)subJB;
					}
					
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				infoWXPayInfo = null;
			}
			return infoWXPayInfo;
		}
	}

	public String toString() {
		return "WXPayInfo [app_signature=" + app_signature + ", appid=" + appid
				+ ", appkey=" + appkey + ", grant_type=" + grant_type
				+ ", noncestr=" + noncestr + ", orderDetail=" + orderDetail
				+ ", partnerid=" + partnerid + ", prepayid=" + prepayid
				+ ", secret=" + secret + ", sign_method=" + sign_method
				+ ", timestamp=" + timestamp + ", traceid=" + traceid + "]";
	}
}
