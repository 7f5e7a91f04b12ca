/*
 * Keeps a time-limited local copy of server data for groups, personal photos, tags, subscriptions,
 * days and AR data in one private SharedPreferences file. setCacheValue writes every entry as a
 * JSON string stamped with its write time and a lifetime in seconds, and getCacheValue returns it
 * only while that lifetime lasts, deleting it once it has passed. The typed methods build each key
 * by appending an id, and for most kinds the current StoneConstants.m_strUserID, to a fixed
 * prefix, and convert between stored JSON and maps or lists through JsonDataUtil. Single-item
 * updates are read-modify-write: load the whole list, replace, insert or remove the entry whose id
 * field matches case-insensitively, then save the whole list again, while a page_index of 2 or
 * more appends the new page to what is stored. All writes go through one shared editor and are
 * committed before the method returns.
 */
package com.stone.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;

/**
 * Instances created from any Context of the same app open the same preferences file, because its
 * name is the fixed TAG, so separate instances read and overwrite each other's entries.
 */
public class StoneServerDataCache {
	/**
	 * Also used as the preferences file name in the constructor, so changing it makes every entry
	 * already cached unreachable.
	 */
	private final static String TAG = "StoneServerDataCache";

	/**
	 * Field separator inside each stored string. A value that contains it is still read whole.
	 */
	private final static String RegularExpression = ">>>";

	
	/**
	 * Lifetime in seconds that every typed cache method passes to setCacheValue; getCacheValue
	 * multiplies it by 1000, so 21600 keeps an entry for 21,600,000 ms, which is six hours.
	 */
	private int mExpireTime = 21600;

	/**
	 * Opened once in the constructor and read by every getter.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * One editor reused for all writes; each commit flushes whatever edits are pending on it, so a
	 * put or remove queued by one method goes to disk with the next commit from any method.
	 */
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Key prefixes are joined to ids with no separator, so a file_key of abc gives the key
	 * keyPhotoDetailInfoabc.
	 */
	private String keyPhotoDetailInfo = "keyPhotoDetailInfo";

	/**
	 * Group list keys end with the logged-in user id, while member and photo lists are keyed by
	 * group id alone and group like and comment lists by entry_key alone.
	 */
	private String keyGroupList = "GroupList";
	private String keyGroupMemberList = "GroupMemberList";
	private String keyGroupPhotoList = "GroupPhotoList";
	private String keyGroupPhotoLikeList = "GroupPhotoLikeList";
	private String keyGroupPhotoCommentList = "GroupPhotoCommentList";
	/**
	 * The personal lists below, other than the like and comment lists keyed by file_key, append
	 * StoneConstants.m_strUserID, so after it changes the getters read a different set of entries.
	 */
	private String keySelfPhotoListLiked = "SelfPhotoListLike";
	private String keySelfPhotoListPlayer = "keySelfPhotoListPlayer";
	private String keySelfPhotoList = "SelfPhotoList";
	private String keySelfPhotoLikeList = "SelfPhotoLikeList";
	private String keySelfPhotoCommentList = "SelfPhotoCommentList";
	private String keySelfTagList = "SelfTagList";
	private String keySelfTagByCategory = "SelfTagByCategory";
	private String keySelfSubscribeList = "SelfSubscribeList";
	/**
	 * Per-tag photo lists are also written and removed under a stream_key by the subscription
	 * methods, so a tag and a subscription with the same text share one stored list.
	 */
	private String keySelfTagPhotoList = "SelfTagPhotoList";
	/**
	 * Day keys append the year and month as plain numbers, so in_year 7 and in_month 3 give
	 * SelfDayList73 followed by the user id; the per-day photo key also appends the day.
	 */
	private String keySelfDayList = "SelfDayList";
	private String keySelfDayPhotoList = "SelfDayPhotoList";

	/**
	 * Holds one map per user, read back as null on a miss rather than as an empty collection.
	 */
	private String keyARData = "ARData";



	/**
	 * Opens the private file and creates the single editor that all later writes share; both
	 * fields are set only here.
	 */
	public StoneServerDataCache(Context context) {
		mSharedPreferences = context.getSharedPreferences(StoneServerDataCache.TAG, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * Stores the entry as createtime>>>ExpireTime>>>Value with createtime in milliseconds and
	 * ExpireTime in seconds; at time 1000 with ExpireTime 60 and Value x it stores 1000>>>60>>>x.
	 * Returns the commit result, or false if an exception is thrown, and commit blocks until the
	 * file is written.
	 */
	public boolean setCacheValue(String Key, String Value, int ExpireTime) {
		boolean result = false;
		try {
			long createtime = System.currentTimeMillis();
			// String concatenation turns a null Value into the four letters null, which
			// getCacheValue later returns as that text rather than as null.
			mEditor.putString(Key, createtime + StoneServerDataCache.RegularExpression + ExpireTime + StoneServerDataCache.RegularExpression + Value);
			result = mEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCacheValue is Error! errorCode = " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Returns the stored value only until createtime plus ExpireTime seconds has passed. With
	 * 1000>>>60>>>x stored the expiry is 61000, so a read at 50000 returns x while a read at 70000
	 * removes the key and returns null. Unparsable numbers throw inside the try, so the result is
	 * null and the entry stays.
	 */
	public String getCacheValue(String Key) {
		String value = null;
		try {
			String valueFull = mSharedPreferences.getString(Key, null);
			if (valueFull != null) {
				// String.split treats ">>>" as a regular expression, but it has no special
				// characters, so it matches literally. The split stops at three parts. A stored
				// empty Value is returned as null, the same as a miss.
				String[] valueArray = valueFull.split(StoneServerDataCache.RegularExpression, 3);
				// Entries are "createtime>>>ExpireTime>>>Value", so anything with fewer than three
				// parts is treated as a miss. A Value that itself contains ">>>" is read back
				// whole.
				if (valueArray.length > 2) {
					// Despite its name this holds the expiry instant in milliseconds, not the
					// write time.
					Long CreateTime = Long.parseLong(valueArray[0]) + (Long.parseLong(valueArray[1]) * 1000);
					// An entry whose expiry equals the current time still counts as live.
					if (CreateTime >= System.currentTimeMillis()) {
						value = valueArray[2].length() > 0 ? valueArray[2] : null;
					} else {
						// Expired entries are removed as they are found, so a read can trigger a
						// synchronous commit.
						removeCacheValue(Key);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCacheValue is Error! errorCode = " + ex.getMessage());
		}
		return value;
	}
	/**
	 * Parses the entry the same way as getCacheValue but never checks the expiry and never removes
	 * anything, so it keeps returning an entry after its lifetime has passed for as long as the
	 * key exists.
	 */
	public String getCacheValueByPhotoInfoDetail(String Key) {
		String value = null;
		try {
			String valueFull = mSharedPreferences.getString(Key, null);
			if (valueFull != null) {
				String[] valueArray = valueFull.split(StoneServerDataCache.RegularExpression, 3);
				if (valueArray.length > 2) {
					value = valueArray[2].length() > 0 ? valueArray[2] : null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCacheValueByPhotoInfoDetail is Error! errorCode = " + ex.getMessage());
		}
		return value;
	}


	/**
	 * Returns the lifetime in seconds that was stored with the entry, not the time left, and does
	 * not check expiry. A missing key, fewer than three fields or an unparsable number gives 0;
	 * splitting without a limit does not matter because the lifetime is always the second field.
	 */
	public int getCacheExpireTime(String key) {
		try {
			String valueFull = mSharedPreferences.getString(key, null);
			if (valueFull != null) {
				String[] valueArray = valueFull.split(StoneServerDataCache.RegularExpression);
				if (valueArray.length > 2) {
					int ExpireTime = Integer.parseInt(valueArray[1]);

					return ExpireTime;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getExpireTime is Error! errorCode = " + ex.getMessage());
		}
		return 0;
	}

	/**
	 * The result starts as true, so an exception leaves it true and only a commit that reports
	 * failure returns false; removing a key that is absent still commits.
	 */
	public boolean removeCacheValue(String key) {
		boolean result = true;
		try {
			result = mEditor.remove(key).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "removeValue is Error! errorCode = " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Wipes every entry in the file for every user and every kind of data, not just one user's
	 * lists.
	 */
	public boolean clearCacheValue() {
		boolean result = false;
		try {
			result = mEditor.clear().commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "clearCacheValue is Error! errorCode = " + ex.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Stores the map under keyPhotoDetailInfo plus its file_key with the default lifetime. When
	 * file_key is absent or empty, or the map cannot be converted to JSON, nothing is written and
	 * the method still returns true, so true does not prove a write happened.
	 */
	public boolean cachePhotoDetailInfo(Map<String, Object> mapPhotoDetailInfo) {
		String file_key = "";
		if (mapPhotoDetailInfo.containsKey("file_key")) {
			file_key = mapPhotoDetailInfo.get("file_key").toString();
		}
		if (!TextUtils.isEmpty(file_key)) {
			JSONObject jsonObjectPhotoDetailInfo = JsonDataUtil.getMap2JSONObjectALL(mapPhotoDetailInfo);
			if (jsonObjectPhotoDetailInfo != null) {
				return setCacheValue(keyPhotoDetailInfo + file_key, jsonObjectPhotoDetailInfo.toString(), mExpireTime);
			}
		}
		return true;

	}
	/**
	 * Never returns null: a missing, expired or empty entry gives a new empty map, so callers test
	 * for emptiness rather than null.
	 */
	public Map<String, Object> getPhotoDetailInfo(String file_key) {
		String strPhotoDetailInfo = getCacheValue(keyPhotoDetailInfo + file_key);
		if (!TextUtils.isEmpty(strPhotoDetailInfo)) {
			return JsonDataUtil.getJsonString2MapALL(strPhotoDetailInfo);
		}
		return new HashMap<String, Object>();
	}
	public boolean deletePhotoDetailInfo(String file_key) {
		return removeCacheValue(keyPhotoDetailInfo + file_key);
	}

	/**
	 * Commits each photo separately, one disk write per element, and discards each result; the
	 * method returns true whether or not any write succeeded and also when the list is null.
	 */
	public boolean cachePhotoDetailInfoMore(List<Map<String, Object>> listPhotoDetailInfo) {
		if (listPhotoDetailInfo != null) {
			int intCount = listPhotoDetailInfo.size();
			for (int i = 0; i < intCount; i++) {
				this.cachePhotoDetailInfo(listPhotoDetailInfo.get(i));
			}
			return true;
		}else return true;
	}

	/**
	 * Rebuilds from the cache a map in the same shape cacheMashup_SelfPhoto_GroupPhoto_ARPhoto
	 * accepts: data_group_photo as a list of items holding group_info and group_photos with a data
	 * list, data_self_photo holding photos, and data_ar. Each top-level key is present only when
	 * its part is non-empty, so with two cached groups and nothing else the map holds only
	 * data_group_photo with two items.
	 */
	public Map<String, Object> getMashup_SelfPhoto_GroupPhoto_ARPhoto(Map<String, Object> mapGroupInfo,Map<String, Object> mapGroupPhoto,Map<String, Object> mapSelfInfo,Map<String, Object> mapARInfo) {
		Map<String, Object> mapAllDataCollection = new HashMap<String, Object>();
		
		List<Map<String, Object>> data_group_photo = new ArrayList<Map<String, Object>>();
		Map<String, Object> data_self_photo = new HashMap<String, Object>();
		Map<String, Object> data_ar_photo = new HashMap<String, Object>();

		int page_index = 0;
		int page_size = 10;

		List<Map<String, Object>> listGroupList = GetGroupList(page_index, page_size);
		if (listGroupList != null) {
			int intGroupCount = listGroupList.size();
			for (int i = 0; i < intGroupCount; i++) {
				// Each cached group entry must carry group_id; an entry without one makes toString
				// throw, and nothing here catches it.
				String group_idTemp = listGroupList.get(i).get("group_id").toString();

				Map<String, Object> data_group_photoItem = new HashMap<String, Object>();
				// getGroupInfo reads and parses the whole stored group list again for every group,
				// so this loop parses that list once per group.
				Map<String, Object> mapGroupInfoTemp = getGroupInfo(group_idTemp);
				data_group_photoItem.put("group_info", mapGroupInfoTemp);

				Map<String, Object> data_group_photoData = new HashMap<String, Object>();
				List<Map<String, Object>> listGroupPhotoListTemp = GetGroupPhotoList(group_idTemp, page_index, page_size);
				data_group_photoData.put("data", listGroupPhotoListTemp);
				data_group_photoItem.put("group_photos",data_group_photoData);

				data_group_photo.add(data_group_photoItem);
			}
			// A cached but empty group list leaves data_group_photo out instead of adding an empty
			// list.
			if (data_group_photo.size() > 0) {
				mapAllDataCollection.put("data_group_photo", data_group_photo);
			}
		}

		List<Map<String, Object>> listSelfPhotoList = GetSelfPhotoList("all", 0, 0, 0, 0, page_size);
		if (listSelfPhotoList != null && listSelfPhotoList.size() > 0) {
			data_self_photo.put("photos", listSelfPhotoList);
			mapAllDataCollection.put("data_self_photo", data_self_photo);
		}

		Map<String, Object> data_ar = GetARData();
		if (data_ar != null && data_ar.size() > 0) {
			mapAllDataCollection.put("data_ar", data_ar);
		}

		return mapAllDataCollection;
	}
	/**
	 * Writes back a map in the shape produced by getMashup_SelfPhoto_GroupPhoto_ARPhoto. The group
	 * list is deleted first and rebuilt one group at a time by cacheGroupInfo, so input groups A
	 * then B give the stored list [A] after the first pass and [A, B] after the second, each
	 * followed by that group's photos. Items lacking a non-empty group_info are skipped entirely.
	 */
	@SuppressWarnings("unchecked")
	public boolean cacheMashup_SelfPhoto_GroupPhoto_ARPhoto(Map<String, Object> mapAllDataCollection) {
		int page_index = 0;
		int page_size = 10;
		boolean result = true;

		// The old group data is kept when the key is absent, but wiped as soon as the key is
		// present, even if its list holds nothing to store.
		if (mapAllDataCollection.containsKey("data_group_photo")) {
			// Also removes the member and photo lists of every group cached before, including
			// groups missing from the new data.
			deleteGroupList();
			List<Map<String, Object>> data_group_photo = JsonDataUtil.getListMapFromMapKey(mapAllDataCollection, "data_group_photo");
			int listSize = data_group_photo.size();
			for (int i = 0; i < listSize; i++) {
				Map<String, Object> data_group_photoItem = data_group_photo.get(i);
				Map<String, Object> mapGroupInfo = JsonDataUtil.getMapFromMapKey(data_group_photoItem, "group_info");
				
				if (mapGroupInfo != null && mapGroupInfo.size() > 0) {
					String group_idTemp = mapGroupInfo.get("group_id").toString();
					result &= cacheGroupInfo(group_idTemp, mapGroupInfo);
					List<Map<String, Object>> listGroupPhotoList = JsonDataUtil.getListMapFromMapKey(JsonDataUtil.getMapFromMapKey(data_group_photoItem, "group_photos"),"data");
					if (listGroupPhotoList != null) {
						// page_index is 0, so each group's stored photo list is replaced by the
						// given one rather than appended to.
						result &= cacheGroupPhotoList(group_idTemp, page_index, page_size, listGroupPhotoList);
					}
				}
			}
		}
		
		// Only a non-empty photos list replaces the stored self list; an absent or empty one
		// leaves the old list in place.
		if (mapAllDataCollection.containsKey("data_self_photo")) {
			Map<String, Object> mDataSelf = JsonDataUtil.getMapFromMapKey(mapAllDataCollection, "data_self_photo");
			if (mDataSelf != null) {
				List<Map<String, Object>> listSelfPhotoList = JsonDataUtil.getListMapFromMapKey(mDataSelf, "photos");
				if (listSelfPhotoList != null && listSelfPhotoList.size() > 0) {
					result &= cacheSelfPhotoList(page_index, page_size, listSelfPhotoList);
				}
			}
		}
		if (mapAllDataCollection.containsKey("data_ar")) {
			Map<String, Object> mapARData = JsonDataUtil.getMapFromMapKey(mapAllDataCollection, "data_ar");
			if (mapARData != null && mapARData.size() > 0) {
				result &= cacheARData(mapARData);
			}
		}
		// Returns false if any of the writes failed.
		return result;
	}
	
	/**
	 * Removes only the current user's AR entry.
	 */
	public boolean deleteARData() {
		return removeCacheValue(keyARData +StoneConstants.m_strUserID);
	}
	/**
	 * Returns null on a miss or expiry, unlike the list getters, which return an empty list;
	 * getMashup_SelfPhoto_GroupPhoto_ARPhoto checks for both null and empty.
	 */
	@SuppressWarnings({ "unchecked" })
	public Map<String, Object> GetARData() {
		String strARData = getCacheValue(keyARData + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strARData)) {
			return null;
		}
		return JsonDataUtil.getJsonString2MapALL(strARData);
	}	
	/**
	 * Returns false without writing when JsonDataUtil cannot turn the map into a JSON object.
	 */
	public boolean cacheARData(Map<String, Object> mapARData) {
		JSONObject jsonObjectARData = JsonDataUtil.getMap2JSONObjectALL(mapARData);
		if (jsonObjectARData != null) {
			return setCacheValue(keyARData + StoneConstants.m_strUserID, jsonObjectARData.toString(), mExpireTime);
		}
		return false;
	}

	/**
	 * Member and photo lists are removed first because their keys are found through the group ids
	 * held in the group list, which are gone once its key is removed. Like and comment lists,
	 * keyed by entry_key, are left in place, and only the last removal decides the return value.
	 */
	public boolean deleteGroupList() {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupList = GetGroupList(page_index, page_size);
		if (listGroupList != null) {
			int intGroupCount = listGroupList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String group_idTemp = listGroupList.get(i).get("group_id").toString();
				deleteGroupMemberList(group_idTemp);
				deleteGroupPhotoList(group_idTemp);
			}
		}
		return removeCacheValue(keyGroupList +StoneConstants.m_strUserID);
	}
	/**
	 * Always returns the whole stored list; a miss, an expired entry or an empty stored value
	 * gives a new empty list.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetGroupList(int page_index, int page_size) {
		String strGroupList = getCacheValue(keyGroupList + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strGroupList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strGroupList);
	}	
	/**
	 * A page_index of 0 or 1 replaces the stored list with the given one. From 2 upward each entry
	 * is merged by group_id through cacheGroupInfo, one read and one commit per entry, so stored
	 * [A, B] and page 2 holding [B', C] end as [A, B', C]; that branch returns true whatever the
	 * individual writes returned.
	 */
	public boolean cacheGroupList(int page_index, int page_size, List<Map<String, Object>> listGroupList) {
		if (page_index >= 2) {
			int intGroupCount = listGroupList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String group_idTemp = listGroupList.get(i).get("group_id").toString();
				cacheGroupInfo(group_idTemp, listGroupList.get(i));
			}
			return true;
		}else {
			JSONArray jsonArrayGroupList = JsonDataUtil.getList2JSONArrayALL(listGroupList);
			if (jsonArrayGroupList != null) {
				return setCacheValue(keyGroupList + StoneConstants.m_strUserID, jsonArrayGroupList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Returns the first cached entry whose group_id equals strGroupID ignoring case, or null when
	 * none matches or the list is missing.
	 */
	public Map<String, Object> getGroupInfo(String strGroupID) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupList = GetGroupList(page_index, page_size);
		if (listGroupList != null) {
			int intGroupCount = listGroupList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String group_idTemp = listGroupList.get(i).get("group_id").toString();
				if (strGroupID.equalsIgnoreCase(group_idTemp)) {
					return listGroupList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Upserts one group: a matching entry is replaced in place so list order is kept, and an
	 * unmatched one is appended at the end. The whole list is then saved through cacheGroupList
	 * with page_index 0, which replaces what is stored.
	 */
	public boolean cacheGroupInfo(String strGroupID, Map<String, Object> mapGroupInfo) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupList = GetGroupList(page_index, page_size);
		if (listGroupList != null) {
			int intGroupCount = listGroupList.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String group_idTemp = listGroupList.get(i).get("group_id").toString();
				if (strGroupID.equalsIgnoreCase(group_idTemp)) {
					// Removing and re-adding at the same index swaps the entry without shifting
					// its neighbours, so the loop bound stays correct.
					listGroupList.remove(i);
					listGroupList.add(i, mapGroupInfo);
					Position = i;
				}
			}
			if (Position < 0) {
				listGroupList.add(mapGroupInfo);
			}
			return cacheGroupList(page_index, page_size, listGroupList);
		}
		return false;
	}
	/**
	 * Removes the group's member and photo lists even when the group is not in the cached list,
	 * and returns true in that case.
	 */
	public boolean deleteGroup(String strGroupID) {
		deleteGroupMemberList(strGroupID);
		deleteGroupPhotoList(strGroupID);
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupList = GetGroupList(page_index, page_size);
		if (listGroupList != null) {
			int intGroupCount = listGroupList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String group_idTemp = listGroupList.get(i).get("group_id").toString();
				if (strGroupID.equalsIgnoreCase(group_idTemp)) {
					// Returning straight after the removal avoids reading past the end, since
					// intCount no longer matches the shrunken list.
					listGroupList.remove(i);
					return cacheGroupList(page_index, page_size, listGroupList);
				}
			}
		}
		return true;
	}

	/**
	 * Member lists are keyed by group id alone, without the user id.
	 */
	public boolean deleteGroupMemberList(String strGroupID) {
		return removeCacheValue(keyGroupMemberList + strGroupID);
	}
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetGroupMemberList(String strGroupID, int page_index, int page_size) {
		String strMemberList = getCacheValue(keyGroupMemberList + strGroupID);
		if (TextUtils.isEmpty(strMemberList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strMemberList);
	}	
	/**
	 * Same replace or merge rule as cacheGroupList, matching entries by user_id instead of
	 * group_id.
	 */
	public boolean cacheGroupMemberList(String strGroupID, int page_index, int page_size, List<Map<String, Object>> listGroupMemberList) {
		if (page_index >= 2) {
			int intGroupCount = listGroupMemberList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String user_idTemp = listGroupMemberList.get(i).get("user_id").toString();
				cacheGroupMemberInfo(strGroupID, user_idTemp, listGroupMemberList.get(i));
			}
			return true;
		}else {
			JSONArray jsonArrayMemberList = JsonDataUtil.getList2JSONArrayALL(listGroupMemberList);
			if (jsonArrayMemberList != null) {
				return setCacheValue(keyGroupMemberList + strGroupID, jsonArrayMemberList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Returns the first member whose user_id equals strUserID ignoring case, or null; every stored
	 * member must carry user_id or toString throws.
	 */
	public Map<String, Object> GetGroupMemberInfo(String strGroupID, String strUserID) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupMemberList = GetGroupMemberList(strGroupID ,page_index, page_size);
		if (listGroupMemberList != null) {
			int intGroupCount = listGroupMemberList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String user_idTemp = listGroupMemberList.get(i).get("user_id").toString();
				if (strUserID.equalsIgnoreCase(user_idTemp)) {
					return listGroupMemberList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Upserts one member by user_id, keeping its position when found and appending when not, then
	 * rewrites the whole member list.
	 */
	public boolean cacheGroupMemberInfo(String strGroupID, String strUserID, Map<String, Object> mapMemberInfo) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupMemberList = GetGroupMemberList(strGroupID, page_index, page_size);
		if (listGroupMemberList != null) {
			int intGroupCount = listGroupMemberList.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String user_idTemp = listGroupMemberList.get(i).get("user_id").toString();
				if (strUserID.equalsIgnoreCase(user_idTemp)) {
					listGroupMemberList.remove(i);
					listGroupMemberList.add(i, mapMemberInfo);
					Position = i;
				}
			}
			if (Position < 0) {
				listGroupMemberList.add(mapMemberInfo);
			}
			return cacheGroupMemberList(strGroupID, page_index, page_size, listGroupMemberList);
		}
		return false;
	}
	/**
	 * Removes the first member matching strUserID and rewrites the list; returns true without
	 * writing when no member matches.
	 */
	public boolean deleteGroupMemberInfo(String strGroupID, String strUserID) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupMemberList = GetGroupMemberList(strGroupID, page_index, page_size);
		if (listGroupMemberList != null) {
			int intGroupCount = listGroupMemberList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String user_idTemp = listGroupMemberList.get(i).get("user_id").toString();
				if (strUserID.equalsIgnoreCase(user_idTemp)) {
					listGroupMemberList.remove(i);
					return cacheGroupMemberList(strGroupID, page_index, page_size, listGroupMemberList);
				}
			}
		}
		return true;
	}

	/**
	 * Photo lists are keyed by group id alone, without the user id.
	 */
	public boolean deleteGroupPhotoList(String strGroupID) {
		return removeCacheValue(keyGroupPhotoList + strGroupID);
	}
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetGroupPhotoList(String strGroupID, int page_index, int page_size) {
		String strGroupPhotoList = getCacheValue(keyGroupPhotoList + strGroupID);
		if (TextUtils.isEmpty(strGroupPhotoList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strGroupPhotoList);
	}	
	/**
	 * A page_index of 2 or more appends the new page to the stored list and saves the result
	 * through the page 0 branch, so the recursion always ends after one step; 10 stored photos
	 * plus a page of 10 gives 20. Appended entries are not checked against stored ones, so a photo
	 * present in both is kept twice.
	 */
	public boolean cacheGroupPhotoList(String strGroupID, int page_index, int page_size, List<Map<String, Object>> listGroupPhotoList) {
		if (page_index >= 2) {
			// When the stored list is missing or expired this starts from an empty list, so only
			// the new page is saved.
			List<Map<String, Object>> listGroupPhotoListOld = GetGroupPhotoList(strGroupID, 0, 10);
			int intGroupCount = listGroupPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listGroupPhotoListOld.add(listGroupPhotoList.get(i));
			}
			return cacheGroupPhotoList(strGroupID, 0, 10, listGroupPhotoListOld);
		}else {
			JSONArray jsonArrayGroupPhotoList = JsonDataUtil.getList2JSONArrayALL(listGroupPhotoList);
			if (jsonArrayGroupPhotoList != null) {
				return setCacheValue(keyGroupPhotoList + strGroupID, jsonArrayGroupPhotoList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Returns the first photo whose entry_key equals the given one ignoring case, or null; every
	 * stored photo must carry entry_key.
	 */
	public Map<String, Object> GetGroupPhotoDetail(String strGroupID, String entry_key) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupPhotoList = GetGroupPhotoList(strGroupID, page_index, page_size);
		if (listGroupPhotoList != null) {
			int intGroupCount = listGroupPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String entry_keyTemp = listGroupPhotoList.get(i).get("entry_key").toString();
				if (entry_key.equalsIgnoreCase(entry_keyTemp)) {
					return listGroupPhotoList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Upserts one photo by entry_key, keeping its position when found and appending when not, then
	 * rewrites the whole group photo list.
	 */
	public boolean cacheGroupPhotoDetail(String strGroupID, String entry_key, Map<String, Object> mapGroupPhotoDetail) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupPhotoList = GetGroupPhotoList(strGroupID, page_index, page_size);
		if (listGroupPhotoList != null) {
			int intGroupCount = listGroupPhotoList.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String entry_keyTemp = listGroupPhotoList.get(i).get("entry_key").toString();
				if (entry_key.equalsIgnoreCase(entry_keyTemp)) {
					listGroupPhotoList.remove(i);
					listGroupPhotoList.add(i, mapGroupPhotoDetail);
					Position = i;
				}
			}
			if (Position < 0) {
				listGroupPhotoList.add(mapGroupPhotoDetail);
			}
			return cacheGroupPhotoList(strGroupID, page_index, page_size, listGroupPhotoList);
		}
		return false;
	}
	/**
	 * Removes the first photo matching entry_key and rewrites the list; returns true without
	 * writing when nothing matches.
	 */
	public boolean deleteGroupPhotoDetail(String strGroupID, String entry_key) {
		int page_index = 0;
		int page_size = 10;
		List<Map<String, Object>> listGroupPhotoList = GetGroupPhotoList(strGroupID, page_index, page_size);
		if (listGroupPhotoList != null) {
			int intGroupCount = listGroupPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String entry_keyTemp = listGroupPhotoList.get(i).get("entry_key").toString();
				if (entry_key.equalsIgnoreCase(entry_keyTemp)) {
					listGroupPhotoList.remove(i);
					return cacheGroupPhotoList(strGroupID, page_index, page_size, listGroupPhotoList);
				}
			}
		}
		return true;
	}
	/**
	 * The key is built from entry_key alone, so likes cached for an entry_key are returned
	 * whatever strGroupID is passed. Returns null, not an empty list, on a miss.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetLikeFromGroup(String strGroupID,String entry_key, int page_index, int page_size) {
		String strGroupPhotoLikeList = getCacheValue(keyGroupPhotoLikeList + entry_key);
		if (!TextUtils.isEmpty(strGroupPhotoLikeList)) {
			return JsonDataUtil.getJsonString2ListMapALL(strGroupPhotoLikeList);

		}
		return null;
	}
	/**
	 * Replaces the whole like list for the entry_key; there is no append mode.
	 */
	public boolean cacheLikeToGroup(String strGroupID, String entry_key, List<Map<String, Object>> listGroupPhotoLikeList) {

		JSONArray jsonArrayGroupPhotoLikeList = JsonDataUtil.getList2JSONArrayALL(listGroupPhotoLikeList);
		if (jsonArrayGroupPhotoLikeList != null) {
			return setCacheValue(keyGroupPhotoLikeList + entry_key, jsonArrayGroupPhotoLikeList.toString(), mExpireTime);
		}
		return false;
	}
	/**
	 * Keyed by entry_key alone like the like list, and returns null on a miss.
	 */
	public List<Map<String, Object>> GetCommentFromGroup(String strGroupID,String entry_key, int page_index, int page_size) {
		String strGroupPhotoCommentList = getCacheValue(keyGroupPhotoCommentList + entry_key);
		if (!TextUtils.isEmpty(strGroupPhotoCommentList)) {
			return JsonDataUtil.getJsonString2ListMapALL(strGroupPhotoCommentList);
		}
		return null;
	}
	/**
	 * Replaces the whole comment list for the entry_key.
	 */
	public boolean cacheCommentToGroup(String strGroupID, String entry_key, List<Map<String, Object>> listGroupPhotoCommentList) {
		JSONArray jsonArrayGroupPhotoCommentList = JsonDataUtil.getList2JSONArrayALL(listGroupPhotoCommentList);
		if (jsonArrayGroupPhotoCommentList != null) {
			return setCacheValue(keyGroupPhotoCommentList + entry_key, jsonArrayGroupPhotoCommentList.toString(), mExpireTime);
		}
		return false;
	}

	
	/**
	 * Removes only the current user's liked-photo list.
	 */
	public boolean deleteSelfPhotoListLiked() {
		return removeCacheValue(keySelfPhotoListLiked + StoneConstants.m_strUserID);
	}
	/**
	 * Returns the whole stored liked list whatever filter arguments are passed, or an empty list
	 * on a miss.
	 */
	public List<Map<String, Object>> GetSelfPhotoListLiked(String strUnit,int in_year1, int in_month1,int in_day1, int page_index, int page_size) {
		String strSelfPhotoListLiked = getCacheValue(keySelfPhotoListLiked + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfPhotoListLiked)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoListLiked);
	}
	/**
	 * Same replace or append rule as cacheGroupPhotoList: page_index 2 or more appends without
	 * removing duplicates.
	 */
	public boolean cacheSelfPhotoListLiked(int page_index, int page_size, List<Map<String, Object>> listSelfPhotoListLiked) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfPhotoListLikedOld = GetSelfPhotoListLiked("all", 0, 0, 0, 0, 10);
			int intGroupCount = listSelfPhotoListLiked.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfPhotoListLikedOld.add(listSelfPhotoListLiked.get(i));
			}
			return cacheSelfPhotoListLiked(0, 10, listSelfPhotoListLikedOld);
		}else {
			JSONArray jsonArraySelfPhotoListLiked = JsonDataUtil.getList2JSONArrayALL(listSelfPhotoListLiked);
			if (jsonArraySelfPhotoListLiked != null) {
				return setCacheValue(keySelfPhotoListLiked + StoneConstants.m_strUserID, jsonArraySelfPhotoListLiked.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Acts only when is_like is the string 1; any other value returns false without touching the
	 * cache, so removing an unliked photo needs deleteSelfPhotoDetailLiked. The photo replaces the
	 * first file_key match in place, or else goes to the front when boolNewPhoto is set and to the
	 * end otherwise, so [p1, p2] plus a new p3 becomes [p3, p1, p2]. The map must carry is_like or
	 * toString throws.
	 */
	public boolean cacheSelfPhotoDetailLiked(String file_key, Map<String, Object> mapSelfPhotoDetailLiked, boolean boolNewPhoto) {
		if (mapSelfPhotoDetailLiked.get("is_like").toString().equals("1")) {
			List<Map<String, Object>> listSelfPhotoListLiked = GetSelfPhotoListLiked("all", 0, 0, 0, 0, 10);
			if (listSelfPhotoListLiked != null) {
				int intGroupCount = listSelfPhotoListLiked.size();
				int Position = -1;
				for (int i = 0; i < intGroupCount; i++) {
					String file_keyTemp = listSelfPhotoListLiked.get(i).get("file_key").toString();
					if (file_key.equalsIgnoreCase(file_keyTemp)) {
						listSelfPhotoListLiked.remove(i);
						listSelfPhotoListLiked.add(i, mapSelfPhotoDetailLiked);
						Position = i;
						// Stopping at the first match means only one copy is replaced when
						// file_key appears more than once.
						break;
					}
				}
				if (Position < 0) {
					if (boolNewPhoto) {
						listSelfPhotoListLiked.add(0, mapSelfPhotoDetailLiked);
					}else {
						listSelfPhotoListLiked.add(mapSelfPhotoDetailLiked);
					}
				}
				return cacheSelfPhotoListLiked(0, 10, listSelfPhotoListLiked);
			}
		}
		return false;
	}	
	/**
	 * Removes the first liked photo matching file_key and rewrites the list; returns true without
	 * writing when none matches.
	 */
	public boolean deleteSelfPhotoDetailLiked(String file_key) {
		List<Map<String, Object>> listSelfPhotoListLiked = GetSelfPhotoListLiked("all", 0, 0, 0, 0, 10);
		if (listSelfPhotoListLiked != null) {
			int intGroupCount = listSelfPhotoListLiked.size();
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoListLiked.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoListLiked.remove(i);
					return cacheSelfPhotoListLiked(0, 10, listSelfPhotoListLiked);
				}
			}
		}
		return true;
	}
	/**
	 * Removes only the current user's main photo list; tag, day, liked and player lists stay.
	 */
	public boolean deleteSelfPhotoList() {
		return removeCacheValue(keySelfPhotoList + StoneConstants.m_strUserID);
	}
	/**
	 * Returns the whole stored list whatever filter or page arguments are passed, or an empty list
	 * on a miss.
	 */
	public List<Map<String, Object>> GetSelfPhotoList(String strUnit,int in_year1, int in_month1,int in_day1, int page_index, int page_size) {
		String strSelfPhotoList = getCacheValue(keySelfPhotoList + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfPhotoList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoList);
	}
	/**
	 * page_index 0 or 1 replaces the stored list; 2 or more appends the page to it, keeping
	 * duplicates, and saves through the page 0 branch.
	 */
	public boolean cacheSelfPhotoList(int page_index, int page_size, List<Map<String, Object>> listSelfPhotoList) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfPhotoListOld = GetSelfPhotoList("all", 0, 0, 0, 0, 10);
			int intGroupCount = listSelfPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfPhotoListOld.add(listSelfPhotoList.get(i));
			}
			return cacheSelfPhotoList(0, 10, listSelfPhotoListOld);
		}else {
			JSONArray jsonArraySelfPhotoList = JsonDataUtil.getList2JSONArrayALL(listSelfPhotoList);
			if (jsonArraySelfPhotoList != null) {
				return setCacheValue(keySelfPhotoList + StoneConstants.m_strUserID, jsonArraySelfPhotoList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Searches only the main self photo list, returning the first file_key match ignoring case or
	 * null.
	 */
	public Map<String, Object> GetSelfPhotoDetail(String file_key) {
		List<Map<String, Object>> listSelfPhotoList = GetSelfPhotoList("all", 0, 0, 0, 0, 10);
		if (listSelfPhotoList != null) {
			int intGroupCount = listSelfPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoList.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					return listSelfPhotoList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Upserts into the main list by file_key; an unmatched photo goes to the front when
	 * boolNewPhoto is set and to the end otherwise, and the whole list is then rewritten.
	 */
	public boolean cacheSelfPhotoDetail(String file_key, Map<String, Object> mapSelfPhotoDetail,boolean boolNewPhoto) {
		List<Map<String, Object>> listSelfPhotoList = GetSelfPhotoList("all", 0, 0, 0, 0, 10);
		if (listSelfPhotoList != null) {
			int intGroupCount = listSelfPhotoList.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoList.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoList.remove(i);
					listSelfPhotoList.add(i, mapSelfPhotoDetail);
					Position = i;
					break;
				}
			}
			if (Position < 0) {
				if (boolNewPhoto) {
					listSelfPhotoList.add(0, mapSelfPhotoDetail);
				}else {
					listSelfPhotoList.add(mapSelfPhotoDetail);
				}
			}
			return cacheSelfPhotoList(0, 10, listSelfPhotoList);
		}
		return false;
	}
	/**
	 * Upserts the photo into the list of every tag named in its tags value, one read and one
	 * commit per tag, so tags a and b update the keys SelfTagPhotoLista and SelfTagPhotoListb
	 * followed by the user id. Results are discarded, nothing happens when there are no tags, and
	 * the main self photo list is not touched.
	 */
	public void cacheSelfPhotoDetailByPhotoTag(String file_key, Map<String, Object> mapSelfPhotoDetail,boolean boolNewPhoto) {
		List<Object> listPhotoTagList = JsonDataUtil.getListFromMapKey(mapSelfPhotoDetail, "tags");
		if (listPhotoTagList != null && listPhotoTagList.size() > 0) {
			int intTagCount = listPhotoTagList.size();
			for (int i = 0; i < intTagCount; i++) {
				String strTag = listPhotoTagList.get(i).toString();
				cacheSelfPhotoDetailByTag(strTag, file_key, mapSelfPhotoDetail,boolNewPhoto);
			}
		}else {
			return ;
		}

	}
	/**
	 * Same upsert as cacheSelfPhotoDetail, applied to the per-tag list built from strTag and the
	 * user id.
	 */
	public boolean cacheSelfPhotoDetailByTag(String strTag, String file_key, Map<String, Object> mapSelfPhotoDetail,boolean boolNewPhoto) {
		List<Map<String, Object>> listSelfPhotoListByTag = GetSelfPhotoListByTag("photo",strTag, 0, 10);
		if (listSelfPhotoListByTag != null) {
			int intGroupCount = listSelfPhotoListByTag.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoListByTag.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoListByTag.remove(i);
					listSelfPhotoListByTag.add(i, mapSelfPhotoDetail);
					Position = i;
					break;
				}
			}
			if (Position < 0) {
				if (boolNewPhoto) {
					listSelfPhotoListByTag.add(0, mapSelfPhotoDetail);
				}else {
					listSelfPhotoListByTag.add(mapSelfPhotoDetail);
				}
			}
			return cacheSelfPhotoListByTag(strTag, 0, 10, listSelfPhotoListByTag);
		}
		return false;
	}
	/**
	 * Unlike the other single-item deletes, this returns false when the photo is not in the tag's
	 * list, so false here does not by itself mean a write failed.
	 */
	public boolean deleteSelfPhotoDetailByTag(String strTag, String file_key) {
		List<Map<String, Object>> listSelfPhotoListByTag = GetSelfPhotoListByTag("photo",strTag, 0, 10);
		if (listSelfPhotoListByTag != null) {
			int intGroupCount = listSelfPhotoListByTag.size();
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoListByTag.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoListByTag.remove(i);
					return cacheSelfPhotoListByTag(strTag, 0, 10, listSelfPhotoListByTag);
				}
			}
		}
		return false;
	}
	/**
	 * Removes the photo only from the main self list; tag, day, liked and player lists still hold
	 * it.
	 */
	public boolean deleteSelfPhotoDetail(String file_key) {
		List<Map<String, Object>> listSelfPhotoList = GetSelfPhotoList("all", 0, 0, 0, 0, 10);
		if (listSelfPhotoList != null) {
			int intGroupCount = listSelfPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoList.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoList.remove(i);
					return cacheSelfPhotoList(0, 10, listSelfPhotoList);
				}
			}
		}
		return true;
	}

	/**
	 * Calls deleteSelfTagListOfOne for each cached tag, which removes that tag's photo list and
	 * rewrites the shrinking tag list, so each tag costs a read and two commits before the tag
	 * list key itself is removed. Every entry needs tag_name or toString throws.
	 */
	public boolean deleteSelfTagList() {
		List<Map<String, Object>> listSelfTagList = GetSelfTagList(0, 10);
		int intGroupCount = listSelfTagList.size();
		for (int i = 0; i < intGroupCount; i++) {
			String TagTemp = listSelfTagList.get(i).get("tag_name").toString();
			deleteSelfTagListOfOne(TagTemp);
		}
		return removeCacheValue(keySelfTagList + StoneConstants.m_strUserID);
	}
	/**
	 * Returns the whole stored tag list, or an empty list on a miss.
	 */
	public List<Map<String, Object>> GetSelfTagList(int page_index, int page_size) {
		String strSelfTagList = getCacheValue(keySelfTagList + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfTagList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfTagList);
	}
	/**
	 * page_index 0 or 1 replaces the stored tag list; 2 or more appends to it, keeping duplicates.
	 */
	public boolean cacheSelfTagList(int page_index, int page_size, List<Map<String, Object>> listSelfTagList) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfTagListOld = GetSelfTagList(0, 10);
			int intGroupCount = listSelfTagList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfTagListOld.add(listSelfTagList.get(i));
			}
			return cacheSelfTagList(0, 10, listSelfTagListOld);
		}else {
			JSONArray jsonArraySelfTagList = JsonDataUtil.getList2JSONArrayALL(listSelfTagList);
			if (jsonArraySelfTagList != null) {
				return setCacheValue(keySelfTagList + StoneConstants.m_strUserID, jsonArraySelfTagList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Removes the first entry whose tag_name matches ignoring case, removes the photo list under a
	 * key built from strTag as passed, then rewrites the tag list. Returns true without writing
	 * when no tag matches.
	 */
	public boolean deleteSelfTagListOfOne(String strTag) {
		List<Map<String, Object>> listSelfTagList = GetSelfTagList(0, 10);
		int intGroupCount = listSelfTagList.size();
		for (int i = 0; i < intGroupCount; i++) {
			String TagTemp = listSelfTagList.get(i).get("tag_name").toString();
			if (strTag.equalsIgnoreCase(TagTemp)) {
				listSelfTagList.remove(i);
				removeCacheValue(keySelfTagPhotoList + strTag + StoneConstants.m_strUserID);
				return cacheSelfTagList(0, 10, listSelfTagList);
			}
		}
		return true;
	}
	/**
	 * The key is the prefix, the tag and the user id; strObjectType and the page arguments do not
	 * change which list is returned.
	 */
	public List<Map<String, Object>> GetSelfPhotoListByTag(String strObjectType,String strTag, int page_index, int page_size) {
		String strSelfTagPhotoList = getCacheValue(keySelfTagPhotoList + strTag + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfTagPhotoList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfTagPhotoList);
	}
	/**
	 * page_index 0 or 1 replaces the tag's photo list; 2 or more appends, keeping duplicates.
	 */
	public boolean cacheSelfPhotoListByTag(String strTag, int page_index, int page_size, List<Map<String, Object>> listSelfTagPhotoList) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfTagPhotoListOld = GetSelfPhotoListByTag("photo",strTag, 0, 10);
			int intGroupCount = listSelfTagPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfTagPhotoListOld.add(listSelfTagPhotoList.get(i));
			}
			return cacheSelfPhotoListByTag(strTag, 0, 10, listSelfTagPhotoListOld);
		}else {
			JSONArray jsonArraySelfTagPhotoList = JsonDataUtil.getList2JSONArrayALL(listSelfTagPhotoList);
			if (jsonArraySelfTagPhotoList != null) {
				return setCacheValue(keySelfTagPhotoList + strTag + StoneConstants.m_strUserID, jsonArraySelfTagPhotoList.toString(), mExpireTime);
			}
		}
		return false;
	}


	/**
	 * Removes each listed day's photo list through deleteSelfDay, which also rewrites the month
	 * list, then removes the month list key. Every entry needs a day_number that parses as an int,
	 * or the NumberFormatException reaches the caller.
	 */
	public boolean deleteSelfDayList(int in_year, int in_month) {
		List<Map<String, Object>> listSelfDayList = GetSelfDayList("in_month", in_year, in_month, 0, 0, 10);
		int intGroupCount = listSelfDayList.size();
		for (int i = 0; i < intGroupCount; i++) {
			deleteSelfDay(in_year,in_month,Integer.parseInt(listSelfDayList.get(i).get("day_number").toString()));
		}
		return removeCacheValue(keySelfDayList + in_year + in_month + StoneConstants.m_strUserID);
	}
	/**
	 * Only in_year and in_month form the key, so any strUnit or in_day returns the same month
	 * list.
	 */
	public List<Map<String, Object>> GetSelfDayList(String strUnit,int in_year, int in_month,int in_day, int page_index, int page_size) {
		String strSelfPhotoList = getCacheValue(keySelfDayList + in_year + in_month + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfPhotoList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoList);
	}
	/**
	 * page_index 0 or 1 replaces the month list; 2 or more appends to it, keeping duplicates.
	 */
	public boolean cacheSelfDayList(String strUnit,int in_year, int in_month, int in_day, int page_index, int page_size, List<Map<String, Object>> listSelfDayList) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfDayListOld = GetSelfDayList(strUnit,in_year,in_month,in_day, 0, 10);
			int intGroupCount = listSelfDayList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfDayListOld.add(listSelfDayList.get(i));
			}
			return cacheSelfDayList(strUnit,in_year,in_month,in_day, 0, 10, listSelfDayListOld);
		}else {
			JSONArray jsonArraySelfTagList = JsonDataUtil.getList2JSONArrayALL(listSelfDayList);
			if (jsonArraySelfTagList != null) {
				return setCacheValue(keySelfDayList + in_year + in_month + StoneConstants.m_strUserID, jsonArraySelfTagList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * The key appends year, month and day with no separator, so in_year 5, in_month 1 and in_day 2
	 * give SelfDayPhotoList512 followed by the user id.
	 */
	public List<Map<String, Object>> GetSelfPhotoListByDay(String strUnit,int in_year, int in_month,int in_day, int page_index, int page_size) {
		String strSelfDayPhotoList = getCacheValue(keySelfDayPhotoList + in_year + in_month + in_day + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfDayPhotoList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfDayPhotoList);
	}
	/**
	 * page_index 0 or 1 replaces the day's photo list; 2 or more appends to it, keeping
	 * duplicates.
	 */
	public boolean cacheSelfPhotoListByDay(String strUnit,int in_year, int in_month, int in_day, int page_index, int page_size, List<Map<String, Object>> listSelfDayPhotoList) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfDayPhotoListOld = GetSelfPhotoListByDay(strUnit,in_year,in_month,in_day, 0, 10);
			int intGroupCount = listSelfDayPhotoList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfDayPhotoListOld.add(listSelfDayPhotoList.get(i));
			}
			return cacheSelfPhotoListByDay(strUnit,in_year,in_month,in_day, 0, 10, listSelfDayPhotoListOld);
		}else {
			JSONArray jsonArraySelfTagPhotoList = JsonDataUtil.getList2JSONArrayALL(listSelfDayPhotoList);
			if (jsonArraySelfTagPhotoList != null) {
				return setCacheValue(keySelfDayPhotoList + in_year + in_month + in_day + StoneConstants.m_strUserID, jsonArraySelfTagPhotoList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Finds the first entry whose day_number equals in_day, removes that day's photo list and
	 * rewrites the month list without it. Returns true without writing when the day is not listed.
	 */
	public boolean deleteSelfDay(int in_year, int in_month,int in_day) {
		List<Map<String, Object>> listSelfDayList = GetSelfDayList("in_month", in_year, in_month, in_day, 0, 10);
		int intGroupCount = listSelfDayList.size();
		for (int i = 0; i < intGroupCount; i++) {
			if (in_day == Integer.parseInt(listSelfDayList.get(i).get("day_number").toString())) {
				listSelfDayList.remove(i);
				removeCacheValue(keySelfDayPhotoList + in_year + in_month  + in_day + StoneConstants.m_strUserID);
				return cacheSelfDayList("in_month", in_year, in_month, in_day, 0, 10, listSelfDayList);
			}
		}
		return true;
	}
	
	/**
	 * Keyed by file_key alone, without the user id, and returns null rather than an empty list on
	 * a miss.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetLikeFromSelf(String file_key, int page_index, int page_size) {
		String strSelfPhotoLikeList = getCacheValue(keySelfPhotoLikeList + file_key);
		if (!TextUtils.isEmpty(strSelfPhotoLikeList)) {
			return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoLikeList);
		}
		return null;
	}
	/**
	 * Replaces the whole like list for file_key.
	 */
	public boolean cacheLikeToSelf(String file_key, List<Map<String, Object>> listSelfPhotoLikeList) {
		JSONArray jsonArraySelfPhotoLikeList = JsonDataUtil.getList2JSONArrayALL(listSelfPhotoLikeList);
		if (jsonArraySelfPhotoLikeList != null) {
			return setCacheValue(keySelfPhotoLikeList + file_key, jsonArraySelfPhotoLikeList.toString(), mExpireTime);
		}
		return false;
	}

	/**
	 * Keyed by file_key alone and returns null on a miss.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, Object>> GetCommentFromSelf(String file_key, int page_index, int page_size) {
		String strSelfPhotoCommentList = getCacheValue(keySelfPhotoCommentList + file_key);
		if (!TextUtils.isEmpty(strSelfPhotoCommentList)) {
			return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoCommentList);
		}
		return null;
	}
	/**
	 * Replaces the whole comment list for file_key.
	 */
	public boolean cacheCommentToSelf(String file_key, List<Map<String, Object>> listSelfPhotoCommentList) {
		JSONArray jsonArraySelfPhotoCommentList = JsonDataUtil.getList2JSONArrayALL(listSelfPhotoCommentList);
		if (jsonArraySelfPhotoCommentList != null) {
			return setCacheValue(keySelfPhotoCommentList + file_key, jsonArraySelfPhotoCommentList.toString(), mExpireTime);
		}
		return false;
	}

	/**
	 * Removes only the current user's category list.
	 */
	public boolean deleteSelfTagByCategory() {
		return removeCacheValue(keySelfTagByCategory + StoneConstants.m_strUserID);
	}
	/**
	 * Returns the whole stored category list, or an empty list on a miss.
	 */
	public List<Map<String, Object>> GetSelfTagByCategory(int page_index, int page_size) {
		String strSelfTagByCategory = getCacheValue(keySelfTagByCategory + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfTagByCategory)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfTagByCategory);
	}
	/**
	 * page_index 0 or 1 replaces the category list; 2 or more appends to it, keeping duplicates.
	 */
	public boolean cacheSelfTagByCategory(int page_index, int page_size, List<Map<String, Object>> listSelfTagByCategory) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfTagByCategoryOld = GetSelfTagByCategory(0, 10);
			int intGroupCount = listSelfTagByCategory.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfTagByCategoryOld.add(listSelfTagByCategory.get(i));
			}
			return cacheSelfTagByCategory(0, 10, listSelfTagByCategoryOld);
		}else {
			JSONArray jsonArraySelfTagByCategory = JsonDataUtil.getList2JSONArrayALL(listSelfTagByCategory);
			if (jsonArraySelfTagByCategory != null) {
				return setCacheValue(keySelfTagByCategory + StoneConstants.m_strUserID, jsonArraySelfTagByCategory.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Removes the first entry whose tag_name matches ignoring case, also removes the key built
	 * from keySelfTagByCategory, strTag and the user id, then rewrites the category list; returns
	 * true without writing when nothing matches.
	 */
	public boolean deleteSelfTagByCategoryOfOne(String strTag) {
		List<Map<String, Object>> listSelfTagByCategory = GetSelfTagByCategory(0, 10);
		int intGroupCount = listSelfTagByCategory.size();
		for (int i = 0; i < intGroupCount; i++) {
			String TagTemp = listSelfTagByCategory.get(i).get("tag_name").toString();
			if (strTag.equalsIgnoreCase(TagTemp)) {
				listSelfTagByCategory.remove(i);
				removeCacheValue(keySelfTagByCategory + strTag + StoneConstants.m_strUserID);
				return cacheSelfTagByCategory(0, 10, listSelfTagByCategory);
			}
		}
		return true;
	}


	/**
	 * Removes the subscription list only; the per-stream photo lists it wrote stay cached.
	 */
	public boolean deleteSelfSubscribeList() {
		return removeCacheValue(keySelfSubscribeList + StoneConstants.m_strUserID);
	}
	/**
	 * Returns the whole stored subscription list, or an empty list on a miss.
	 */
	public List<Map<String, Object>> GetSelfSubscribeList(int page_index, int page_size) {
		String strSelfSubscribeList = getCacheValue(keySelfSubscribeList + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfSubscribeList)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfSubscribeList);
	}
	/**
	 * Before saving the list, each subscription with a non-empty stream_key and a non-empty
	 * photo_list replaces the tag photo list keyed by that stream_key, so GetSelfPhotoListByTag
	 * returns those photos. The subscription entries are then stored with their photo_list still
	 * inside, replacing the stored list for page_index 0 or 1 and appending for 2 or more.
	 */
	@SuppressWarnings("unchecked")
	public boolean cacheSelfSubscribeList(int page_index, int page_size, List<Map<String, Object>> listSelfSubscribeList) {
		String strTag;
		if (listSelfSubscribeList != null) {
			int intCount = listSelfSubscribeList.size();
			for (int i = 0; i < intCount; i++) {
				strTag = "";
				if (listSelfSubscribeList.get(i).containsKey("stream_key")) {
					strTag = listSelfSubscribeList.get(i).get("stream_key").toString();
				}
				List<Map<String, Object>> listPhotoListTag = JsonDataUtil.getListMapFromMapKey(listSelfSubscribeList.get(i), "photo_list");
				if (!TextUtils.isEmpty(strTag) && listPhotoListTag != null && !listPhotoListTag.isEmpty()) {
					cacheSelfPhotoListByTag(strTag,0, 10, listPhotoListTag);
				}
			}
		}
		// The recursive save passes the merged list back in, so the photo-list loop runs again
		// over old and new entries and rewrites every stream's photo list once more.
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfSubscribeListOld = GetSelfSubscribeList(0, 10);
			int intGroupCount = listSelfSubscribeList.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfSubscribeListOld.add(listSelfSubscribeList.get(i));
			}
			return cacheSelfSubscribeList(0, 10, listSelfSubscribeListOld);
		}else {
			JSONArray jsonArraySelfSubscribeList = JsonDataUtil.getList2JSONArrayALL(listSelfSubscribeList);
			if (jsonArraySelfSubscribeList != null) {
				
				return setCacheValue(keySelfSubscribeList + StoneConstants.m_strUserID, jsonArraySelfSubscribeList.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Matches by stream_key ignoring case, removes the photo list under strTag, and saves the
	 * shorter list through cacheSelfSubscribeList, which rewrites the photo lists of the remaining
	 * subscriptions. Every stored entry must carry stream_key or toString throws; returns true
	 * when nothing matches.
	 */
	public boolean deleteSelfSubscribeListOfOne(String strTag) {
		List<Map<String, Object>> listSelfSubscribeList = GetSelfSubscribeList(0, 10);
		int intGroupCount = listSelfSubscribeList.size();
		for (int i = 0; i < intGroupCount; i++) {
			String TagTemp = listSelfSubscribeList.get(i).get("stream_key").toString();
			if (strTag.equalsIgnoreCase(TagTemp)) {
				listSelfSubscribeList.remove(i);
				removeCacheValue(keySelfTagPhotoList + strTag + StoneConstants.m_strUserID);
				return cacheSelfSubscribeList(0, 10, listSelfSubscribeList);
			}
		}
		return true;
	}

	
	/**
	 * Removes only the current user's player list.
	 */
	public boolean deleteSelfPhotoListPlayer() {
		return removeCacheValue(keySelfPhotoListPlayer + StoneConstants.m_strUserID);
	}
	/**
	 * The key holds only the prefix and the logged-in user id, so every play_id and user_id passed
	 * in reads the same stored list.
	 */
	public List<Map<String, Object>> GetSelfPhotoListPlayer(String play_id,String user_id, int page_index, int page_size) {
		String strSelfPhotoListPlayer = getCacheValue(keySelfPhotoListPlayer + StoneConstants.m_strUserID);
		if (TextUtils.isEmpty(strSelfPhotoListPlayer)) {
			return new ArrayList<Map<String, Object>>();
		}
		return JsonDataUtil.getJsonString2ListMapALL(strSelfPhotoListPlayer);
	}
	/**
	 * page_index 0 or 1 replaces the player list; 2 or more appends to it, keeping duplicates, and
	 * saves through the page 0 branch.
	 */
	public boolean cacheSelfPhotoListPlayer(String play_id,String user_id, int page_index, int page_size, List<Map<String, Object>> listSelfPhotoListPlayer) {
		if (page_index >= 2) {
			List<Map<String, Object>> listSelfPhotoListPlayerOld = GetSelfPhotoListPlayer(play_id,user_id, 0, 30);
			int intGroupCount = listSelfPhotoListPlayer.size();
			for (int i = 0; i < intGroupCount; i++) {
				listSelfPhotoListPlayerOld.add(listSelfPhotoListPlayer.get(i));
			}
			return cacheSelfPhotoListPlayer("play_id","user_id", 0, 30, listSelfPhotoListPlayerOld);
		}else {
			JSONArray jsonArraySelfPhotoListPlayer = JsonDataUtil.getList2JSONArrayALL(listSelfPhotoListPlayer);
			if (jsonArraySelfPhotoListPlayer != null) {
				return setCacheValue(keySelfPhotoListPlayer + StoneConstants.m_strUserID, jsonArraySelfPhotoListPlayer.toString(), mExpireTime);
			}
		}
		return false;
	}
	/**
	 * Upserts by file_key: the first match is replaced in place, otherwise the photo goes to the
	 * front when boolNewPhoto is set and to the end otherwise, then the whole player list is
	 * rewritten.
	 */
	public boolean cacheSelfPhotoDetailPlayer(String file_key, Map<String, Object> mapSelfPhotoDetailPlayer,boolean boolNewPhoto) {
		List<Map<String, Object>> listSelfPhotoListPlayer = GetSelfPhotoListPlayer("play_id","user_id", 0, 30);
		if (listSelfPhotoListPlayer != null) {
			int intGroupCount = listSelfPhotoListPlayer.size();
			int Position = -1;
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoListPlayer.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoListPlayer.remove(i);
					listSelfPhotoListPlayer.add(i, mapSelfPhotoDetailPlayer);
					Position = i;
					break;
				}
			}
			if (Position < 0) {
				if (boolNewPhoto) {
					listSelfPhotoListPlayer.add(0, mapSelfPhotoDetailPlayer);
				}else {
					listSelfPhotoListPlayer.add(mapSelfPhotoDetailPlayer);
				}
			}
			return cacheSelfPhotoListPlayer("play_id","user_id", 0, 30, listSelfPhotoListPlayer);
		}
		return false;
	}
	/**
	 * Removes the first photo matching file_key and rewrites the player list; returns true without
	 * writing when none matches.
	 */
	public boolean deleteSelfPhotoDetailPlayer(String file_key) {
		List<Map<String, Object>> listSelfPhotoListPlayer = GetSelfPhotoListPlayer("play_id","user_id", 0, 30);
		if (listSelfPhotoListPlayer != null) {
			int intGroupCount = listSelfPhotoListPlayer.size();
			for (int i = 0; i < intGroupCount; i++) {
				String file_keyTemp = listSelfPhotoListPlayer.get(i).get("file_key").toString();
				if (file_key.equalsIgnoreCase(file_keyTemp)) {
					listSelfPhotoListPlayer.remove(i);
					return cacheSelfPhotoListPlayer("play_id","user_id", 0, 30, listSelfPhotoListPlayer);
				}
			}
		}
		return true;
	}
	

}
