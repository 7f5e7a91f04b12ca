/*
 * Form for creating a delivery address or editing an existing one. onCreate fills the fields from
 * an "address" extra when extras are present; otherwise it only fills the phone field with the
 * stored user phone. onStore validates the input and posts it to takegoodsAddSet. It adds the id
 * only when editing, and the activity finishes once the server answers.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.AddressInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdressActivity extends Activity {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_postcode;
	private EditText et_city;
	private EditText et_adress;
	/**
	 * Stays null for a new address; it is set from the extras in onCreate and decides whether
	 * onStore sends an id.
	 */
	private AddressInfo addressInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adress);
		initViews();
		Bundle bundle = getIntent().getExtras();
		// Any extras bundle takes the edit path and reads the fields of the "address" parcelable.
		if (bundle != null) {
			addressInfo = bundle.getParcelable("address");
			et_name.setText(addressInfo.name);
			if (!TextUtils.isEmpty(addressInfo.name)) {
				// Puts the cursor after the prefilled name.
				et_name.setSelection(addressInfo.name.length());
			}

			et_phone.setText(addressInfo.phone);
			et_postcode.setText(addressInfo.postCode);
			et_city.setText(addressInfo.cityName);
			et_adress.setText(addressInfo.address);
		} else {
			et_phone.setText(StoneConstants.User_Phone);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard up for the name field.
		imm.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);

	}

	private void initViews() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_postcode = (EditText) findViewById(R.id.et_postcode);
		et_city = (EditText) findViewById(R.id.et_city);
		et_adress = (EditText) findViewById(R.id.et_adress);

	}

	public void onStore(View v) {

		String name = et_name.getText().toString() + "";
		String phone = et_phone.getText().toString() + "";
		String postCode = et_postcode.getText().toString() + "";
		String cityName = et_city.getText().toString() + "";
		String address = et_adress.getText().toString() + "";

		// All five fields must be non-empty, and then the phone must pass Util.isPhoneNum. Each
		// failure shows a toast and sends nothing.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(postCode) || TextUtils.isEmpty(cityName)
				|| TextUtils.isEmpty(address)) {
			Toast.makeText(this, "请您把相关信息填写完整", Toast.LENGTH_LONG).show();

		} else if (!Util.isPhoneNum(phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
			JSONObject object = new JSONObject();
			try {
				object.put("name", name);
				object.put("phone", phone);
				object.put("postCode", postCode);
				object.put("cityName", cityName);
				object.put("address", address);
				if (addressInfo != null) {
					// Only an edit sends the existing id; a new address is posted without one.
					object.put("id", addressInfo.Id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the result is RESULT_OK and the form closes. On failure a toast reports
			// that saving failed and the form also closes, with no result set. AddressListActivity
			// reloads in onResume either way.
			new NetWorkCall().callPost(this, NetApiConfig.takegoodsAddSet, new ResponseCallBack() {

				@Override
				public void onSuccess(int statusCode, String content) {
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					Toast.makeText(AdressActivity.this, "地址保存失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			}, object, true, true);
		}

	}

	public void goback(View v) {
		// Hides the keyboard before closing so it does not stay over the previous screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
		finish();
	}
}
