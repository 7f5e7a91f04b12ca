/*
 * Second step of registration: receives the phone (or email) and password from the previous
 * screen, and a verification code is sent for that account. A Handler counts down from 120 seconds
 * before the resend button is enabled again, and pressing resend restarts the count and posts the
 * register request. Submitting the code posts a check request. On success, an empty password opens
 * ChangePasswordActivity; otherwise getAccountLogin signs in with the stored credentials, saves
 * them, updates the global counters and finishes with result 1. A lazily created dialog shows
 * progress during the login call.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.AbsActivityGroup;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInputActivity extends Activity implements View.OnClickListener {

	String phone, pwd;
	/**
	 * Seconds left before resend is allowed, counted down by the handler.
	 */
	int time = 120;

	Button register_btn_send;

	EditText et_code;
	
	private ProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_input);

		// The starting intent must carry extras with "phone". A null phone would fail at the
		// contains check below.
		phone = getIntent().getExtras().getString("phone");
		pwd = getIntent().getExtras().getString("pwd");
		TextView tv_phone = ((TextView) findViewById(R.id.tv_phone));
		String showText;
		// Values without "@" are treated as phone numbers and get the "+86 " prefix. Email values
		// are shown as they are.
		if (!phone.contains("@")) {
			showText="+86 " + phone;
		}else{
			showText=phone;
		}
		tv_phone.setText(showText);
		register_btn_send = (Button) findViewById(R.id.register_btn_send);
		// Starts the countdown right away, so resend stays disabled for the first 120 seconds.
		handler.sendEmptyMessage(0);
		register_btn_send.setOnClickListener(this);
		register_btn_send.setEnabled(false);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed so it does not outlive the activity's window.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		// Stops the countdown ticks so the handler no longer touches the button after destroy.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnRegister:
			doCheckCode();
			break;
		case R.id.register_btn_send:
			register_btn_send.setBackgroundColor(getResources().getColor(
					R.color.register_btn_grey));
			// The button stays disabled until the countdown reaches 0 and re-enables it.
			register_btn_send.setEnabled(false);
			time = 120;
			handler.sendEmptyMessage(0);
			sendInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Each tick schedules the next one a second later before decrementing. Starting from 120, the
	 * first tick shows 119, and tick 119 reaches 0 about 119 seconds later, re-enables the button
	 * and clears the pending tick.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			handler.sendEmptyMessageDelayed(0, 1000);
			time--;
			if (time == 0) {
				register_btn_send.setText("重新发送(120)");
				register_btn_send.setBackgroundColor(getResources().getColor(
						R.color.register_btn_green));
				register_btn_send.setEnabled(true);
				removeMessages(0);
			} else {
				register_btn_send.setText("重新发送(" + time + ")");
			}
		};

	};

	/**
	 * Passes a null callback, so the register reply is not handled on this screen.
	 */
	private void sendInfo() {
		JSONObject object = new JSONObject();
		try {
			SharedPreferences m_sharedPreferences = getSharedPreferences(
					"QuareFen", MODE_PRIVATE);
			String province = m_sharedPreferences.getString("province", "");
			String city = m_sharedPreferences.getString("city", "");

			object.put("registerType", "1");// 注册类型（1：表示用户注册
			object.put("deviceId", StoneConstants.User_DeviceID);// 设备编号
			// The same phone value fills both the "email" and "phone" fields.
			object.put("email", phone);// 邮箱
			object.put("password", pwd);// 密码
			object.put("cityName", city);// 城市名称
			object.put("province", province);// 省
			object.put("mobileType", "1");// 移动设备类型（1：表示android
			object.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.register, null, object);
	}

	private void doCheckCode() {
		String codeStr = et_code.getText().toString();
		if (TextUtils.isEmpty(codeStr)) {
			Toast.makeText(RegisterInputActivity.this, "请填入验证码", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Stores the credentials globally before the request, because the success path reads
			// them back for login.
			StoneConstants.User_LoginID = phone;
			StoneConstants.User_Password = pwd;
			JSONObject object = new JSONObject();
			try {
				object.put("email", phone);
				object.put("phoneCaptcha", codeStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			NetWorkCallNew netWorkCall=new NetWorkCallNew();
			netWorkCall.callPost(RegisterInputActivity.this,
					NetApiConfig.check, new ResponseCallBack() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							
							try {
								JSONObject j = new JSONObject(content);
								boolean resultStatus = false;
								if (j.has("resultStatus"))
									resultStatus = j.getBoolean("resultStatus");
								if (resultStatus) {
									// An empty password leads to the password-change screen
									// instead of signing in.
									if(TextUtils.isEmpty(pwd)){
										RegisterInputActivity.this.startActivity(new Intent(RegisterInputActivity.this,ChangePasswordActivity.class));
										RegisterInputActivity.this.finish();
									}else{
										// Registration type "1" is the same code sendInfo sends,
										// and true saves the credentials to preferences.
										getAccountLogin(StoneConstants.User_LoginID, StoneConstants.User_Password, "1", true);
									}
								} else {
									showFailure(content);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showFailure(content);
							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							// Transport failures use the same toast logic as a rejected code.
							showFailure(content);
						}
					}, object, true, true);
		}
	}

	private void showFailure(String content) {
		Common common = Common.convertJSONObject(content);
		String showStr = "验证失败";
		if (common != null && !TextUtils.isEmpty(common.message))
			showStr = common.message;
		Toast.makeText(this, showStr, Toast.LENGTH_SHORT)
				.show();
	}
	
	
	/**
	 * Runs the login through the shared server-data object, hiding the progress dialog on every
	 * handled outcome.
	 */
	private boolean getAccountLogin(final String email, final String password , final String registerType,final boolean isSave) {

		try {			
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getAccountLogin(this, email,
					password , registerType ,new StoneServerData.QuareFenCallBackListener() {
						@Override
						public void OnCallgetAccountLogin(String _s) {

							try {
								JSONObject j = new JSONObject(_s);
								// a response without "resultStatus" is treated as success
								if (j.has("resultStatus")) {
									boolean resultStatus = j.getBoolean("resultStatus");
									if (!resultStatus) {
										Common common = Common.convertJSONObject(_s);
										String toas = common.message;
										if (TextUtils.isEmpty(common.message))
											toas = "登陆失败";
										Toast.makeText(RegisterInputActivity.this, toas, Toast.LENGTH_SHORT).show();
										ShowProgressDialog(false);
										return;
									}
								}

								// getJSONObject throws when "body" is missing, so the catch below
								// shows the login-failed toast.
								JSONObject productJson = j
										.getJSONObject("body");
								if (productJson == null) {
									ShowProgressDialog(false);
									return;
								}

								// The shoppeNum value goes to setOrderCount and orderNum goes to
								// setCartCount. Non-numeric values throw and end in the catch.
								if (productJson.has("shoppeNum")) {
									String ShoppeNum = productJson
											.getString("shoppeNum");
									AbsActivityGroup.setOrderCount(Integer
											.valueOf(ShoppeNum));
								}

								if (productJson.has("orderNum")) {
									String orderNum = productJson
											.getString("orderNum");
									AbsActivityGroup.setCartCount(Integer
											.valueOf(orderNum));
								}

								if (productJson.has("mailNum")) {
									StoneConstants.User_Order_MailNum = productJson.getString("mailNum");
								}
								
								if (productJson.has("nopayNum")) {
									StoneConstants.User_Order_NopayNum = productJson.getString("nopayNum");
								}
								
								if (productJson.has("shopperNum")) {
									StoneConstants.User_Order_ShopperNum = productJson.getString("shopperNum");
								}

								
								// Saves under "loginId1" and "password1" in the same "QuareFen"
								// preferences the other screens read.
								if (isSave) {
									RegisterInputActivity.this
											.getSharedPreferences("QuareFen",
													MODE_PRIVATE)
											.edit()
											.putString("loginId1",
													email)
											.putString("password1",
													password)
											.commit();
								}
								// "customerid" is required, and a missing key also ends in the
								// login-failed toast.
								String customerID = productJson
										.getString("customerid");
								ApplicationQuareFen.mStoneServerData
										.saveLoginInfo(
												email,
												password,
												customerID,
												registerType,
												password);
								String login_success = RegisterInputActivity.this
										.getResources().getString(
												R.string.login_success);
								ApplicationQuareFen
										.showToastPublic(login_success);

								// Result code 1 tells the caller that login completed.
								RegisterInputActivity.this.setResult(1);
								RegisterInputActivity.this.finish();
								ShowProgressDialog(false);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(RegisterInputActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
								ShowProgressDialog(false);
							}
						}

						@Override
						public void OnCallFailure(String errorMsg) {
							try {
								Map<String, Object> mapResponse = JsonDataUtil
										.getJsonString2MapALL(errorMsg);
								if (mapResponse != null) {
									Map<String, Object> common = JsonDataUtil
											.getMapFromMapKey(mapResponse,
													"common");
									if (common != null) {

										// String.valueOf turns a missing status into the text
										// "null", which simply fails the "401" comparison.
										String responseStatus = String.valueOf(common.get(
												"responseStatus"));
										if ("401".equals(responseStatus)) {
											Toast.makeText(RegisterInputActivity.this,
													"用户名或密码错误",
													Toast.LENGTH_SHORT).show();
										}
									}
								}

								// Cached server data is cleared on every failure that reaches this
								// point, whatever the status.
								ApplicationQuareFen.mStoneServerData
										.clearCacheData();
								ShowProgressDialog(false);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private Dialog mDialogProgressBar;
	private void ShowProgressDialog(boolean boolState) {
		try {

			// One dialog is created on first use and reused for later show and hide calls.
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(this, R.style.dialog);
				mDialogProgressBar
						.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);

			}

			if (boolState) {
				mDialogProgressBar.show();
			} else {
				// cancel hides the dialog while keeping the instance, so the next call can show it
				// again.
				mDialogProgressBar.cancel();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
