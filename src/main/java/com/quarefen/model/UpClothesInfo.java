/*
 * Holds two strings read from a JSON object by convertJSONObject. It implements Serializable, so
 * TopCategoryInfo can write its upClothes list into a Parcel.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpClothesInfo implements java.io.Serializable
{
	public String SubName;
	public String styleTypeName ;
	
	/**
	 * Null or empty input and unparseable text give null, and missing keys leave fields null. A
	 * value that is not a String, such as a number under SubName, throws ClassCastException past
	 * the JSONException handler.
	 */
	public static UpClothesInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			UpClothesInfo infoDownClothesInfo = new UpClothesInfo();
			try 
			{
				JSONObject jsonObject = new JSONObject(JO);
				Iterator<String> key = jsonObject.keys();
				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					
					if(keyName.equals("SubName"))
					{
						infoDownClothesInfo.SubName = (String)subJB;
					}
					else
					if(keyName.equals("styleTypeName"))
					{
						infoDownClothesInfo.styleTypeName = (String)subJB;
					}
					 
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return null;
			}
			return infoDownClothesInfo;
		}
		 
		
	}

	public String toString() {
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}
}
