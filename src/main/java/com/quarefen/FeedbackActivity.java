/*
 * Collects a phone number and feedback text, checks that neither is empty, and posts them as JSON
 * to the addMessage endpoint. The phone field starts with StoneConstants.User_Phone and the
 * keyboard opens on it. The keyboard is hidden again before a valid submit and after going back.
 * The server reply decides the toast shown: the server's own message when resultStatus is true and
 * the reply parses, otherwise a fixed failure text.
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
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity{

	EditText et_phone,et_feedback;
	/**
	 * Hides the keyboard through et_feedback's window token after the back action.
	 */
	public void back(View v){
		onBackPressed();
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_phone.setText(StoneConstants.User_Phone);
		// Puts the cursor after the prefilled number; skipped when none is stored.
		if (!TextUtils.isEmpty(StoneConstants.User_Phone)) {
			et_phone.setSelection(StoneConstants.User_Phone.length());
		}
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_phone,0);
		 
	}
	
	public void onCommit(View v){
		String phone = et_phone.getText().toString();
		String feedback = et_feedback.getText().toString();
		// The content is checked before the phone, so with both empty only the content warning
		// appears.
		if (TextUtils.isEmpty(feedback)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
		}else {
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
			commit(phone, feedback);
		}
	}
	
	private void commit(String phone,String feedback){
		JSONObject object=new JSONObject();
		try {
			// A JSONException here is only printed and the request is still sent with whatever
			// fields were put.
			object.put("content",feedback);
			// The city comes from the "QuareFen" preferences and is sent as an empty string if
			// none was saved.
			String cityName = getSharedPreferences("QuareFen", MODE_PRIVATE).getString("city", "");
			object.put("cityName",cityName);
			object.put("phone",phone );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCall().callPost(this,NetApiConfig.addMessage, new ResponseCallBack() {

			@Override
			public void onSuccess(int statusCode, String content) {

				// Success needs resultStatus present and true and a non-null Common parse; every
				// other path, including unparsable content, shows the failure toast.
				try {
					JSONObject jsonObject=new JSONObject(content);
					if (jsonObject.has("resultStatus")) {
						boolean resultStatus = jsonObject.getBoolean("resultStatus");
						if (resultStatus) {
							Common common = Common.convertJSONObject(content);
							if (common!=null) {
								Toast.makeText(FeedbackActivity.this, common.message, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
				}
				// RESULT_OK is set once any response arrives, whether or not the feedback was
				// accepted, and the activity is not finished here.
				FeedbackActivity.this.setResult(RESULT_OK);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A network failure only shows the toast and sets no result.
				Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
			}
		}, object, true, true);
	}
}
