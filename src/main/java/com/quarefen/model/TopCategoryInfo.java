/*
 * Builds a category model of seven lists from a JSON object whose array keys are Bag, downClothes,
 * ornamentList, dressList, shooseList, underwaistList and upClothes, and makes the model
 * Parcelable so it can be passed through an Android Parcel. convertJSONObject fills a list only
 * when its key appears, and hands each element's JSON text to that element type's converter.
 * writeToParcel and CREATOR.createFromParcel work as a pair that writes and reads the lists in one
 * fixed order, so any change to one must be mirrored in the other.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopCategoryInfo implements Parcelable
{
	/**
	 * Declaration order here does not affect parceling; only the order used in writeToParcel and
	 * createFromParcel does.
	 */
	public ArrayList<BagInfo> bagInfos ;  
	public ArrayList<DownClothesInfo> downClothesInfos ;
	public ArrayList<OrnamentListInfo> ornamentListInfos ;  
	public ArrayList<DressListInfo> dressListInfos ;  
	public ArrayList<ShooseListInfo> shooseListInfos ;  
	public ArrayList<UnderwaistListInfo> underwaistListInfos ;  
	public ArrayList<UpClothesInfo> upClothesInfos ;  
	 
	/**
	 * Returns null for null or empty text or on JSONException; otherwise absent keys leave their
	 * lists null. A non-array value under a known key raises an uncaught ClassCastException.
	 */
	public static TopCategoryInfo convertJSONObject(String JO)
	{
		if((JO == null)||(JO.length() == 0))
		{
			return null;
		}
		else
		{
			TopCategoryInfo topCategory = new TopCategoryInfo();
			try 
			{
				JSONObject jsonObject = new JSONObject(JO);
				Iterator<String> key = jsonObject.keys();
				while(key.hasNext())
				{
					String keyName = key.next();
					Object subJB = jsonObject.get(keyName);
					// Key names differ from field names and are compared exactly: Bag fills
					// bagInfos, and shooseList fills shooseListInfos.
					if(keyName.equals("Bag"))
					{
						topCategory.bagInfos = new ArrayList<BagInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							BagInfo bagInfo = BagInfo.convertJSONObject(""+subJO);
							topCategory.bagInfos.add(bagInfo);
						}
					}
					else
					if(keyName.equals("downClothes"))
					{
						topCategory.downClothesInfos = new ArrayList<DownClothesInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							DownClothesInfo downClothesInfo = DownClothesInfo.convertJSONObject(""+subJO);
							topCategory.downClothesInfos.add(downClothesInfo);
						}
					}
					else
					if(keyName.equals("ornamentList"))
					{
						topCategory.ornamentListInfos = new ArrayList<OrnamentListInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							OrnamentListInfo ornamentListInfo = OrnamentListInfo.convertJSONObject(""+subJO);
							topCategory.ornamentListInfos.add(ornamentListInfo);
						}
					}
					else
					if(keyName.equals("dressList"))
					{
						topCategory.dressListInfos = new ArrayList<DressListInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							DressListInfo dressListInfo = DressListInfo.convertJSONObject(""+subJO);
							topCategory.dressListInfos.add(dressListInfo);
						}
					}
					else
					if(keyName.equals("shooseList"))
					{
						topCategory.shooseListInfos = new ArrayList<ShooseListInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							ShooseListInfo shooseListInfo = ShooseListInfo.convertJSONObject(""+subJO);
							topCategory.shooseListInfos.add(shooseListInfo);
						}
					}
					else
					if(keyName.equals("underwaistList"))
					{
						topCategory.underwaistListInfos = new ArrayList<UnderwaistListInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							// UnderwaistListInfo.convertJSONObject catches its own parse errors
							// and returns null. An element such as 5, whose text "5" is not a JSON
							// object, therefore becomes a null entry and does not fail the whole
							// object.
							UnderwaistListInfo underwaistListInfo = UnderwaistListInfo.convertJSONObject(""+subJO);
							topCategory.underwaistListInfos.add(underwaistListInfo);
						}
					}
					else
					if(keyName.equals("upClothes"))
					{
						topCategory.upClothesInfos = new ArrayList<UpClothesInfo>();
						JSONArray subJA = (JSONArray)subJB;
						int lenghtSubJA = subJA.length();
						for(int i = 0; i < lenghtSubJA; i++)
						{
							Object subJO = subJA.get(i);
							UpClothesInfo upClothesInfo = UpClothesInfo.convertJSONObject(""+subJO);
							topCategory.upClothesInfos.add(upClothesInfo);
						}
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return null;
			}
			return topCategory;
		}
		 
		
	}


	/**
	 * Zero means no file descriptors are among the parceled contents.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}


	/**
	 * Each list is written with writeList, and each element goes through Parcel's generic value
	 * encoding, so every element type must be one Parcel can write. This order is the read order
	 * expected by createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeList(bagInfos);
		dest.writeList(downClothesInfos);
		dest.writeList(ornamentListInfos);
		dest.writeList(dressListInfos);
		dest.writeList(shooseListInfos);
		dest.writeList(underwaistListInfos);
		dest.writeList(upClothesInfos);
		 
	}

	public String toString() {
		return "TopCategoryInfo [bagInfos=" + bagInfos + ", downClothesInfos="
				+ downClothesInfos + ", ornamentListInfos="
				+ ornamentListInfos + ", dressListInfos=" + dressListInfos
				+ ", shooseListInfos=" + shooseListInfos
				+ ", underwaistListInfos=" + underwaistListInfos
				+ ", upClothesInfos=" + upClothesInfos + "]";
	}




/**
 * Android looks up this public static CREATOR field to rebuild a TopCategoryInfo from a Parcel.
 */
public static final Parcelable.Creator<TopCategoryInfo> CREATOR = new Parcelable.Creator<TopCategoryInfo>() 
{   
	/**
	 *  注意readList方法参数分别为存放的数据和其ClassLoader
	 */
	public TopCategoryInfo createFromParcel(Parcel source) 
	{
		// Unlike a result of convertJSONObject, an unparceled copy never has null lists, because
		// all seven are created before reading.
		TopCategoryInfo topCategory = new TopCategoryInfo();
		// readList fills an existing list, so the targets must not be null
		topCategory.bagInfos = new ArrayList<BagInfo>();
		topCategory.downClothesInfos = new ArrayList<DownClothesInfo>();
		topCategory.ornamentListInfos = new ArrayList<OrnamentListInfo>();
		topCategory.dressListInfos = new ArrayList<DressListInfo>();
		topCategory.shooseListInfos = new ArrayList<ShooseListInfo>();
		topCategory.underwaistListInfos = new ArrayList<UnderwaistListInfo>();
		topCategory.upClothesInfos = new ArrayList<UpClothesInfo>();
		// Reads must follow the write order exactly. Swapping two lines would put, for example,
		// BagInfo elements into downClothesInfos, and the mismatch would only show when those
		// elements are used.
		source.readList(topCategory.bagInfos, BagInfo.class.getClassLoader());
		source.readList(topCategory.downClothesInfos, DownClothesInfo.class.getClassLoader());
		source.readList(topCategory.ornamentListInfos, OrnamentListInfo.class.getClassLoader()); 
		source.readList(topCategory.dressListInfos, DressListInfo.class.getClassLoader());
		source.readList(topCategory.shooseListInfos, ShooseListInfo.class.getClassLoader());
		source.readList(topCategory.underwaistListInfos, UnderwaistListInfo.class.getClassLoader());
		source.readList(topCategory.upClothesInfos, UpClothesInfo.class.getClassLoader());
		return topCategory;   
	}
	
	// Part of the Parcelable.Creator contract; returns an array of size null slots.
	public TopCategoryInfo[] newArray(int size) 
	{     
		return new TopCategoryInfo[size];    
	}
};  
}
