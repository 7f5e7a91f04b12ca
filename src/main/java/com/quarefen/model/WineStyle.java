/*
 * Parses a JSON object into an id string and a name string through convertJSONObject. Other keys
 * are ignored, and absent keys leave the fields null.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WineStyle
{
	public String styleTypeId;
	public String styleTypeName ;
	
	/**
	 * Returns null for null, empty or unparseable text. A non-string value, even a numeric
	 * styleTypeId such as 3, throws ClassCastException out of this method.
	 */
	public static WineStyle convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			WineStyle wineStyle = new WineStyle();
			try 
			{
				JSONObject jsonObject = new JSONObject(JO);
				Iterator<String> key = jsonObject.keys();
				
				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					if(keyName.equals("styleTypeId"))
					{
						wineStyle.styleTypeId = (String)subJB;
					}
					else
					if(keyName.equals("styleTypeName"))
					{
						wineStyle.styleTypeName = (String)subJB;
					}
					 
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return null;
			}
			return wineStyle;
		}
		
	}

	public String toString() {
		return "WineStyle [styleTypeId=" + styleTypeId + ", styleTypeName="
				+ styleTypeName + "]";
	}
	

}
