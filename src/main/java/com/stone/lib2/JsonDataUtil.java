/*
 * Converts between JSON text and Java Maps and Lists with the org.json classes. The parsing
 * methods build a JSONObject or JSONArray and hand it to getJSONObject2Map or getJSONArray2List,
 * which call toJava on every value, so nesting recurses; toJson walks the other way for Maps and
 * Lists. The parsing and building methods catch every exception, log it under TAG and return null,
 * so callers check for null and don't need to catch.
 */
package com.stone.lib2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON文本和Map/List之间的转换。
 * "ALL"的方法递归转换：JSON对象成为Map（保持键的顺序），数组成为List，其他值（String、Integer、
 * Long、Double、Boolean、JSONObject.NULL）不变；反方向同样递归。
 * 解析失败时返回null。
 */
public class JsonDataUtil {
	private final static String TAG = "JsonDataUtil";

	/**
	 * JSON对象文本转为Map，只转换第一层：嵌套的对象和数组保持为JSONObject和JSONArray
	 */
	public static Map<String, Object> getJsonString2Map(String strJson) {
		try {
			// Text that isn't a JSON object, including a JSON array, throws here and the method
			// gives null.
			JSONObject jsonObject = new JSONObject(strJson);
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// get never returns null here, since a JSON null is held as JSONObject.NULL.
				map.put(key, jsonObject.get(key));
			}
			return map;
		} catch (Exception e) {
			Log.e(TAG, "getJsonString2Map is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	/**
	 * JSON对象文本递归转为Map
	 */
	public static Map<String, Object> getJsonString2MapALL(String strJson) {
		try {
			return getJSONObject2Map(new JSONObject(strJson));
		} catch (Exception e) {
			Log.e(TAG, "getJsonString2MapALL is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 元素都是对象的JSON数组文本递归转为List
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getJsonString2ListMapALL(String strJson) {
		List<?> list = getJsonString2ListObjectALL(strJson);
		// Elements are not checked: for [1,2] the list holds Integers, and reading one as a Map
		// throws ClassCastException.
		return (List<Map<String, Object>>) list;
	}

	/**
	 * JSON数组文本递归转为List
	 */
	public static List<Object> getJsonString2ListObjectALL(String strJson) {
		try {
			return getJSONArray2List(new JSONArray(strJson));
		} catch (Exception e) {
			Log.e(TAG, "getJsonString2ListObjectALL is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	/**
	 * map中key对应的Map；map为null、没有key或值不是对象时返回null
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapFromMapKey(Map<String, Object> map, String key) {
		// toJava also converts a value still held as a JSONObject, as getJsonString2Map leaves
		// nested values, into a new Map each call, so edits to that Map don't reach the
		// JSONObject.
		Object value = map == null ? null : toJava(map.get(key));
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	/**
	 * map中key对应的对象列表；map为null、没有key或值不是数组时返回null
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getListMapFromMapKey(Map<String, Object> map, String key) {
		List<?> list = getListFromMapKey(map, key);
		// Elements are not checked, so a list of non-objects comes back as it is and fails only
		// when an element is read as a Map.
		return (List<Map<String, Object>>) list;
	}

	/**
	 * map中key对应的列表；map为null、没有key或值不是数组时返回null
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> getListFromMapKey(Map<String, Object> map, String key) {
		// toJava also converts a raw JSONArray value, as getJsonString2Map leaves it, into a new
		// List.
		Object value = map == null ? null : toJava(map.get(key));
		return value instanceof List ? (List<Object>) value : null;
	}

	/**
	 * Map递归转为JSONObject
	 */
	public static JSONObject getMap2JSONObjectALL(Map<String, Object> map) {
		try {
			// A null map becomes JSONObject.NULL in toJson; the cast then throws
			// ClassCastException, which is caught, so the result is null.
			return (JSONObject) toJson(map);
		} catch (Exception e) {
			Log.e(TAG, "getMap2JSONObjectALL is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	/**
	 * List递归转为JSONArray
	 */
	public static JSONArray getList2JSONArrayALL(List<?> list) {
		try {
			// A null list follows the same path: JSONObject.NULL fails the cast and null is
			// returned.
			return (JSONArray) toJson(list);
		} catch (Exception e) {
			Log.e(TAG, "getList2JSONArrayALL is error ! ErrorCode = " + e.getMessage());
			return null;
		}
	}

	private static Map<String, Object> getJSONObject2Map(JSONObject jsonObject) {
		// A LinkedHashMap keeps entries in the order keys() yields them.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt is used because it never throws for a key that keys() listed.
			map.put(key, toJava(jsonObject.opt(key)));
		}
		return map;
	}

	private static List<Object> getJSONArray2List(JSONArray jsonArray) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// JSON null stays as JSONObject.NULL, so the list has the same length and positions as
			// the array.
			list.add(toJava(jsonArray.opt(i)));
		}
		return list;
	}

	/** JSONObject和JSONArray转为Map和List，其他值不变 */
	private static Object toJava(Object value) {
		if (value instanceof JSONObject) {
			return getJSONObject2Map((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return getJSONArray2List((JSONArray) value);
		}
		return value;
	}

	/** Map和List转为JSONObject和JSONArray，null转为JSONObject.NULL，其他值不变 */
	private static Object toJson(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject jsonObject = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				// Keys pass through String.valueOf, so a key 1 becomes "1" and a null key becomes
				// "null"; put throws JSONException for a NaN or infinite Double, which the public
				// callers turn into null.
				jsonObject.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return jsonObject;
		} else if (value instanceof List) {
			JSONArray jsonArray = new JSONArray();
			for (Object item : (List<?>) value) {
				jsonArray.put(toJson(item));
			}
			return jsonArray;
		}
		// null becomes JSONObject.NULL so the key stays in the JSON with a null value; put with a
		// Java null would drop the key.
		return value == null ? JSONObject.NULL : value;
	}
}
