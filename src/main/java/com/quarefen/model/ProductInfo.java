/*
 * Gathers the filter data for a product listing: style types, brands, discount, market and price
 * entries, each as a list built from a JSON array, plus a fixed table pairing colour names with
 * drawable icons. convertJSONObject parses the text once. For each of the five array keys it
 * creates a fresh list and converts each element through that element type's own
 * convertJSONObject, keeping array order. Lists whose key is absent stay null, and null, empty or
 * malformed text returns null.
 */
package com.quarefen.model;

import com.quarefen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {

	public ArrayList<StyleTypeInfo> styleTypeList;//产品的列表，袜子，包包，领带等
	public ArrayList<ProductBrandInfo> brands;//产品的品牌
	public ArrayList<DiscountDtoInfo> discountDto;//产品的活动多折
	public ArrayList<MarketDtoInfo> marketListDto;//产品的活动的包邮,送货上门
	public ArrayList<PriceDtoInfo> priceDto;//产品的活动的送货的价格
	/**
	 * colorName and colorIcon are parallel arrays of fourteen entries, so the name at index i is
	 * drawn with colorIcon[i]; adding a colour means adding to both arrays at the same index.
	 */
	private String[] colorName = new String[]{"白", "黑", "灰", "银", "黄", "金", "蓝", "绿", "紫", "棕", "红", "粉", "橘", "彩"};  
	public int[] colorIcon = new int[]{R.drawable.color_baise, R.drawable.color_heise, R.drawable.color_huise, R.drawable.color_yinse,
			R.drawable.color_huangse, R.drawable.color_jinse, R.drawable.color_lanse, R.drawable.color_lvse,
			R.drawable.color_zise, R.drawable.color_zongse, R.drawable.color_hongse,R.drawable.color_fense, R.drawable.color_juse,R.drawable.color_caise};  
	/**
	 * Arrays.asList gives a fixed-size list backed by colorName, so colors.indexOf(name) returning
	 * 3 selects colorIcon[3]; add or remove on it throws UnsupportedOperationException.
	 */
	public List<String> colors = Arrays.asList(colorName);  

	public static ProductInfo convertJSONObject(String JSONObject) {
		ProductInfo obj = null;  // 转换后的对象
		if (JSONObject == null || JSONObject.length() == 0)  return obj;  // 解析失败
		
		obj = new ProductInfo();
		try {
			
			JSONObject jObject = new JSONObject(JSONObject);
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = jObject.get(key);
				
				if (key.equals("styleTypeList")) {
					obj.styleTypeList = new ArrayList<StyleTypeInfo>();
					JSONArray jsonObject = (JSONArray)value;
					StyleTypeInfo activityInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						// Each element is rendered back to JSON text with string concatenation and
						// reparsed by the element type, so the element converter only ever sees
						// strings; a value under this key that is not an array fails the JSONArray
						// cast.
						Object arraySubObj = jsonObject.get(j);
						activityInfo = StyleTypeInfo.convertJSONObject(""+arraySubObj);
						obj.styleTypeList.add(activityInfo);
					}
					
				} else if (key.equals("brands")) {
					obj.brands = new ArrayList<ProductBrandInfo>();
					JSONArray jsonObject = (JSONArray)value;
					ProductBrandInfo advertisementInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						advertisementInfo = ProductBrandInfo.convertJSONObject(""+arraySubObj);
						obj.brands.add(advertisementInfo);
					}
				} else if (key.equals("discountDto")) {
					obj.discountDto = new ArrayList<DiscountDtoInfo>();
					JSONArray jsonObject = (JSONArray)value;
					DiscountDtoInfo categoryInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						categoryInfo = DiscountDtoInfo.convertJSONObject(""+arraySubObj);
						obj.discountDto.add(categoryInfo);
					}
				} else if (key.equals("marketListDto")) {
					obj.marketListDto = new ArrayList<MarketDtoInfo>();
					JSONArray jsonObject = (JSONArray)value;
					MarketDtoInfo wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = MarketDtoInfo.convertJSONObject(""+arraySubObj);
						obj.marketListDto.add(wordsInfo);
					}
				} else if (key.equals("priceDto")) {
					obj.priceDto = new ArrayList<PriceDtoInfo>();
					JSONArray jsonObject = (JSONArray)value;
					PriceDtoInfo wordsInfo = null;
					for (int j = 0, jlen = jsonObject.length(); j < jlen; j++) {
						Object arraySubObj = jsonObject.get(j);
						wordsInfo = PriceDtoInfo.convertJSONObject(""+arraySubObj);
						obj.priceDto.add(wordsInfo);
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
