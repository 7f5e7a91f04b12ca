/*
 * Parses JSON object text into six lists of nested model objects through the static
 * convertJSONObject factory, one list per recognized array key. Each element of a matched array is
 * turned back into its own JSON text and passed to the matching element type's convertJSONObject,
 * so the element-level parsing lives in those classes. Unrecognized keys are ignored, and a list
 * stays null when its key is absent. Instances hold no other state, and toString only prints the
 * six lists.
 */
package com.quarefen.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToiletriesInfo {
	
	/**
	 * Each list is null until convertJSONObject meets its key; an empty JSON array yields an
	 * empty, non-null list.
	 */
	public ArrayList<ApplypersonInfo> applypersonList ;
	public ArrayList<ProductBrandInfo> brands ;
	public ArrayList<DiscountDtoInfo> discountDto ;
	public ArrayList<MarketDtoInfo> marketListDto ;
	public ArrayList<PriceDtoInfo> priceDto ;
	public ArrayList<StylehzpInfo> stylehzpTypes ;
	
	
	/**
	 * Returns null for null or empty input and for any JSONException, such as text that is not a
	 * JSON object. A value under a known key that is not an array throws ClassCastException, which
	 * is not caught here.
	 */
	public static ToiletriesInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			ToiletriesInfo toiletriesInfo = new ToiletriesInfo();
			try 
			{
				JSONObject jsonObject = new JSONObject(JO);
				Iterator<String> key = jsonObject.keys();
				
				// Keys are matched by exact, case-sensitive name. For {"brands":[{},{}],"other":1}
				// only brands is filled, with two entries, and other is skipped.
				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					if(keyName.equals("applypersonList"))
					{
						toiletriesInfo.applypersonList = new ArrayList<ApplypersonInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							// Concatenating with "" gives the element's JSON text, which the
							// converter parses again. Whatever it returns, even null, is added, so
							// list positions stay aligned with the array.
							ApplypersonInfo activityInfo = ApplypersonInfo.convertJSONObject(""+subJO);
							toiletriesInfo.applypersonList.add(activityInfo);
						}
					}
					else
					if(keyName.equals("brands"))
					{
						toiletriesInfo.brands = new ArrayList<ProductBrandInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							ProductBrandInfo advertisementInfo = ProductBrandInfo.convertJSONObject(""+subJO);
							toiletriesInfo.brands.add(advertisementInfo);
						}
					}
					else
					if(keyName.equals("discountDto"))
					{
						toiletriesInfo.discountDto = new ArrayList<DiscountDtoInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							DiscountDtoInfo categoryInfo = DiscountDtoInfo.convertJSONObject(""+subJO);
							toiletriesInfo.discountDto.add(categoryInfo);
						}
					}
					else
					if(keyName.equals("marketListDto"))
					{
						toiletriesInfo.marketListDto = new ArrayList<MarketDtoInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							MarketDtoInfo wordsInfo = MarketDtoInfo.convertJSONObject(""+subJO);
							toiletriesInfo.marketListDto.add(wordsInfo);
						}
					}
					else
					if(keyName.equals("priceDto"))
					{
						toiletriesInfo.priceDto = new ArrayList<PriceDtoInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							PriceDtoInfo wordsInfo = PriceDtoInfo.convertJSONObject(""+subJO);
							toiletriesInfo.priceDto.add(wordsInfo);
						}
					}
					else
					if(keyName.equals("stylehzpTypes"))
					{
						toiletriesInfo.stylehzpTypes = new ArrayList<StylehzpInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							StylehzpInfo wordsInfo = StylehzpInfo.convertJSONObject(""+subJO);
							toiletriesInfo.stylehzpTypes.add(wordsInfo);
						}
					}
					
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				return null;
			}
			return toiletriesInfo;
		}
	}

	public String toString() {
		return "ToiletriesInfo [applypersonList=" + applypersonList
				+ ", brands=" + brands + ", discountDto=" + discountDto
				+ ", marketListDto=" + marketListDto + ", priceDto=" + priceDto
				+ ", stylehzpTypes=" + stylehzpTypes + "]";
	}
	
}
