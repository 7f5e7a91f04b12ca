/*
 * Holds a customer's account figures parsed from a JSON object string and passes them between
 * Android components as a Parcelable. convertJSONObject copies five string keys into the fields
 * and returns null for null, empty or unparsable input, while writeToParcel and CREATOR move the
 * same five values through a Parcel as strings.
 */
package com.quarefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetail implements Parcelable {

	public String credits;
	public String phone;
	public String benefitsPrice;
	public String quarefenAccount;
	public String accountContent;

	public static CustomerDetail convertJSONObject(String jsonString) {

		CustomerDetail info = null;

		if (jsonString != null && jsonString.length() != 0) {
			info = new CustomerDetail();
		} else {
			return info;
		}

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();) {
				String key = iterator.next();
				Object sub = jsonObj.get(key);
				// Keys are matched in whatever order the JSON gives them; each value must be a
				// JSON string, since a number such as credits: 120 makes the cast throw
				// ClassCastException, which is not caught here.
				if (key.equals("credits")) {
					info.credits = (String) sub;
					continue;
				}
				if (key.equals("benefitsPrice")) {
					info.benefitsPrice = (String) sub;
					continue;
				}
				if (key.equals("quarefenAccount")) {
					info.quarefenAccount = (String) sub;
					continue;
				}
				if (key.equals("accountContent")) {
					info.accountContent = (String) sub;
					continue;
				}
				if (key.equals("phone")) {
					info.phone = (String) sub;
					continue;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the partly filled object is dropped and null is returned.
			info = null;
			return info;
		}
		return info;
	}

	@Override
	public String toString() {
		return "CustomerDetail [credits=" + credits + ", phone=" + phone
				+ ", benefitsPrice=" + benefitsPrice + ", quarefenAccount="
				+ quarefenAccount + ", accountContent=" + accountContent + "]";
	}
	
	public static final Parcelable.Creator<CustomerDetail> CREATOR = new Parcelable.Creator<CustomerDetail>() {
        public CustomerDetail[] newArray(int size) {
            return new CustomerDetail[size];
        }
        
        // Must read in writeToParcel's order (credits, phone, benefitsPrice, quarefenAccount,
        // accountContent), not the parse order above.
        public CustomerDetail createFromParcel(Parcel source) {
        	CustomerDetail obj = new CustomerDetail();
        	obj.credits = source.readString();
        	obj.phone = source.readString();
        	obj.benefitsPrice = source.readString();
        	obj.quarefenAccount = source.readString();
        	obj.accountContent = source.readString();
            return obj;
        }
    };

	public static Parcelable.Creator<CustomerDetail> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as they are and readString returns them as null on the other
		// side, so an entry parsed without a phone key round-trips with phone still null.
		dest.writeString(credits);
		dest.writeString(phone);
		dest.writeString(benefitsPrice);
		dest.writeString(quarefenAccount);
		dest.writeString(accountContent);
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
