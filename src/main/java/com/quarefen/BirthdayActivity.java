/*
 * Lets the member pick a birthday and posts it to the server. On success the birthday is kept both
 * in StoneConstants and in the "QuareFen" preferences before the screen closes.
 */
package com.quarefen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置会员生日：生日写成"1990年5月12日"，与 customer/mywow 返回的 brith 相同。
 */
public class BirthdayActivity extends Activity {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// A year above zero means a birthday is known. DatePicker months run from 0 to 11, so a
		// stored month of 5 is shown as index 4.
		if (StoneConstants.User_Birthday_y > 0) {
			datePicker.updateDate(StoneConstants.User_Birthday_y, StoneConstants.User_Birthday_m - 1,
					StoneConstants.User_Birthday_d);
		}
		findViewById(R.id.birthday_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts back to 1-based months: picking May gives getMonth 4, which is sent as
				// 5.
				setBirthday(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
			}
		});
	}

	public void goback(View v) {
		finish();
	}

	private void setBirthday(final int y, final int m, final int d) {
		JSONObject object = new JSONObject();
		try {
			object.put("customerid", StoneConstants.User_CustomerId);
			object.put("deviceId", StoneConstants.User_DeviceID);
			object.put("brith", y + "年" + m + "月" + d + "日");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.setBrithday, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Success requires resultStatus to be present and true; anything else shows
					// the server's message.
					if (jsonObject.has("resultStatus") && jsonObject.getBoolean("resultStatus")) {
						// Memory and preferences are updated only after the server accepts, so a
						// rejected date leaves the old birthday in place.
						StoneConstants.User_Set_Birthday = true;
						StoneConstants.User_Birthday_y = y;
						StoneConstants.User_Birthday_m = m;
						StoneConstants.User_Birthday_d = d;
						SharedPreferences.Editor editor = getSharedPreferences("QuareFen", MODE_PRIVATE).edit();
						editor.putInt("year", y);
						editor.putInt("month", m);
						editor.putInt("day", d);
						// commit writes the three values synchronously before the screen closes.
						editor.commit();
						ApplicationQuareFen.showToastPublic("生日设置成功");
						finish();
					} else {
						// Falls back to a fixed text when the response has no message or cannot be
						// parsed into Common.
						Common common = Common.convertJSONObject(content);
						String showStr = "生日设置失败";
						if (common != null && !TextUtils.isEmpty(common.message)) {
							showStr = common.message;
						}
						Toast.makeText(BirthdayActivity.this, showStr, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		}, object, true, true);
	}
}
