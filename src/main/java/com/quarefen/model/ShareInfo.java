/*
 * Holds share text, picture and link strings, filled from JSON text by convertJSONObject and
 * carried between Android components as a Parcelable. writeToParcel writes the three fields in a
 * fixed order, and CREATOR reads them back in the same order.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo implements Parcelable {
	public String content;
	public String sharepic;
	public String shareurl;
	
	/**
	 * Returns null for null or empty text or on a JSONException. Keys other than the three are
	 * ignored, and each matched value must be a JSON string or the cast throws.
	 */
	public static ShareInfo convertJSONObject(String jsonString) {
		ShareInfo object = null;

		if (jsonString != null && jsonString.length() != 0) {
			object = new ShareInfo();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysIterator = jsonObject.keys();

				String key = null;
				Object value = null;

				while (keysIterator.hasNext()) {
					key = keysIterator.next();
					value = jsonObject.get(key);

					if (key.equals("content")) {
						object.content = (String) value;
					}
					else if (key.equals("sharepic")) {
						object.sharepic = (String) value;
					}
					else if (key.equals("shareurl")) {
						object.shareurl = (String) value;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}

		return object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<ShareInfo> getCreator() {
		return CREATOR;
	}

	public static Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {

		@Override
		public ShareInfo[] newArray(int size) {
			return new ShareInfo[size];
		}

		@Override
		public ShareInfo createFromParcel(Parcel source) {
			// Reads must follow the write order in writeToParcel (content, sharepic, shareurl);
			// changing one side only would put values into the wrong fields.
			ShareInfo object = new ShareInfo();
			object.content = source.readString();
			object.sharepic = source.readString();
			object.shareurl = source.readString();

			return object;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(sharepic);
		dest.writeString(shareurl);
	}}
