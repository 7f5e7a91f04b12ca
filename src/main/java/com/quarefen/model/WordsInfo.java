/*
 * Reads a single greateWordsText string from a JSON object through convertJSONObject; every other
 * key is skipped.
 */
package com.quarefen.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WordsInfo
{
	public String greateWordsText;
	

	/**
	 * Yields null for null, empty or invalid JSON. For {} it returns an instance whose field is
	 * null, because the key is missing.
	 */
	public static WordsInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			WordsInfo wordsInfo = new WordsInfo();
			try
			{
				JSONObject jsonObject = new JSONObject(JO);
				Iterator<String> key = jsonObject.keys();

				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					if(keyName.equals("greateWordsText"))
					{
						wordsInfo.greateWordsText = (String)subJB;
					}

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}
			return wordsInfo;
		}

	}

	public String toString() {
		return "WordsInfo [greateWordsText=" + greateWordsText +"]";
	}


}
