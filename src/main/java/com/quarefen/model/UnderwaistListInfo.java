/*
 * Holds two strings parsed from a JSON object by convertJSONObject. It is Serializable, which lets
 * Parcel store it when TopCategoryInfo writes its underwaist list.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderwaistListInfo implements java.io.Serializable
{
	public String SubName;
	public String styleTypeName ;
	
	/**
	 * Returns null for null, empty or non-object text; other keys are skipped. A non-string value
	 * under SubName or styleTypeName throws ClassCastException, which the JSONException handler
	 * does not catch.
	 */
	public static UnderwaistListInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			UnderwaistListInfo infoUpClothesInfo = new UnderwaistListInfo();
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
						infoUpClothesInfo.SubName = (String)subJB;
					}
					else
					if(keyName.equals("styleTypeName"))
					{
						infoUpClothesInfo.styleTypeName = (String)subJB;
					}
					 
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return null;
			}
			return infoUpClothesInfo;
		}
		 
		
	}

	public String toString() {
		return "UpClothesInfo [SubName=" + SubName + ", styleTypeName="
				+ styleTypeName + "]";
	}
}
