/*
 * Lets the user enter a phone number and send it to the server. The field is prefilled from
 * StoneConstants.User_Phone. Completing validates the text, then sends it through getUserAdd
 * behind a modal progress dialog. On success the screen saves the number, returns it as the
 * "phone" extra with RESULT_OK, hides the keyboard and closes; on failure it stays open for a
 * retry.
 */
package com.quarefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.util.Util;

public class PhoneActivity extends Activity{

	EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone);
		editText = (EditText) findViewById(R.id.phone_edit);
		// When a number is prefilled, the next lines place the caret after it; an empty value
		// skips that step, since there is nothing to move past.
		editText.setText(StoneConstants.User_Phone);
		if (!TextUtils.isEmpty(StoneConstants.User_Phone)) {
			editText.setSelection(StoneConstants.User_Phone.length());
		}
	}


	public void goback(View v) {
		finish();
	}



	public void doCompelete(View v) {
		String strPhone =  editText.getText().toString();
		boolean Check = checkInputMessage(strPhone);
		if (Check) {
			// Only the phone is sent; every other profile field goes as an empty string.
			getUserAdd("", "", "", "", "", "", "", "", strPhone);
		}else {
			// This general message appears in addition to the specific toast that
			// checkInputMessage already showed.
			Toast.makeText(this, "请输入正确的电话", Toast.LENGTH_SHORT).show();
		}
	}
	


	


	

	/**
	 * Returns false for empty text or text that Util.isPhoneNum rejects, and shows the matching
	 * string resource as a toast in each case.
	 */
	private boolean checkInputMessage(String phone) {
		boolean Check = true;
		if (TextUtils.isEmpty(phone)) {
			String check_phone_null = getResources().getString(
					R.string.check_phone_null);
			ApplicationQuareFen.showToastPublic(check_phone_null);
			Check = false;
		}else {
			if (!Util.isPhoneNum(phone)) {
				String check_phone_message = getResources().getString(
						R.string.check_phone_message);
				ApplicationQuareFen.showToastPublic(check_phone_message);
				Check = false;
			}
		}
		return Check;
	}

	private boolean getUserAdd(String age, String gender, String height,
			String weight, String BMI, String pantsSize, String clothesSize,
			String shoesSize, final String phone) {
		final ProgressDialog dialog = new ProgressDialog(this);
		// The dialog is not cancelable, so the user cannot act until a callback dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("请稍后");
		dialog.show();
		try {
			ApplicationQuareFen.mStoneServerData.getUserAdd(PhoneActivity.this, age,
					gender, height, weight, BMI, pantsSize, clothesSize,
					shoesSize, phone,
					new StoneServerData.QuareFenCallBackListener() {
						@Override
						public void OnCallgetUserAdd(String statesJson) {
							dialog.dismiss();
							ApplicationQuareFen.mStoneServerData.savePhoneInfo(phone);
							setResult(RESULT_OK, new Intent().putExtra("phone", phone));
							InputMethodManager imm = (InputMethodManager)
									   getSystemService(Context.INPUT_METHOD_SERVICE);
									imm .hideSoftInputFromWindow(editText.getWindowToken(), 0);
							finish();
						}

						@Override
						public void OnCallFailure(String errorMessage) {
							dialog.dismiss();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before the default back handling closes the screen.
		InputMethodManager imm = (InputMethodManager)
				   getSystemService(Context.INPUT_METHOD_SERVICE);
				imm .hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.onBackPressed();
	}

}
