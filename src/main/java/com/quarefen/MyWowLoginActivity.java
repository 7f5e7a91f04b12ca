/*
 * Signs a user in with an account and password, and also offers forgot-password, registration and
 * WeChat sign-in. One click listener routes the three buttons. A sign-in shows a progress dialog
 * and calls StoneServerData.getAccountLogin. On success it copies order counts from the response
 * body, stores or clears the remembered account, saves the login through StoneServerData, and
 * finishes with RESULT_OK. Saved values come from the "QuareFen" preferences, and an intent with
 * the "phone_password" action can prefill both fields.
 */
package com.quarefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quarefen.a1.RegisterInputActivity;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号或邮箱加密码，记住密码，忘记密码，注册和微信登录。
 * 成功时返回 RESULT_OK。
 */
public class MyWowLoginActivity extends Activity {

	private static final String TAG = "MyWowLoginActivity";

	// 账号输入框（手机号或邮箱）
	private EditText etEmail;
	// 密码输入框
	private EditText etPassword;
	// 记住密码
	private CheckBox cbZiDongDengLu;

	/**
	 * Fades the tapped view from half to full opacity over 300 ms, then picks the action by
	 * comparing the view with each button found by id.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if (v == findViewById(R.id.login)) {
				// The account is trimmed but the password is not, so spaces in a password are
				// kept.
				String strLoginId = etEmail.getText().toString().trim();
				String strPassword = etPassword.getText().toString();
				if (checkInputMessage(strLoginId, strPassword)) {
					// Hides the keyboard before the request starts.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
					// The checkbox state at tap time decides whether the account and password are
					// remembered; "1" is passed on as the register type.
					getAccountLogin(strLoginId, strPassword, "1", cbZiDongDengLu.isChecked());
				}
			} else if (v == findViewById(R.id.img_forget)) {
				// Sends the code to whatever account is currently typed in the field.
				sendInfo(etEmail.getText().toString().trim());
			} else if (v == findViewById(R.id.btnWeChat)) {
				loginWeChat();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_login_activity);
		initControllers();
	}

	/**
	 * 初始化控件：记住的账号密码，或注册页带来的手机号和密码
	 */
	private void initControllers() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		cbZiDongDengLu = (CheckBox) findViewById(R.id.cbZiDongDengLu);

		// A remembered account fills both fields and ticks the box, matching what a ticked login
		// stores.
		SharedPreferences sp = getSharedPreferences("QuareFen", MODE_PRIVATE);
		String loginId = sp.getString("loginId1", "");
		if (!TextUtils.isEmpty(loginId)) {
			etEmail.setText(loginId);
			etPassword.setText(sp.getString("password1", ""));
			cbZiDongDengLu.setChecked(true);
		}
		Intent intent = getIntent();
		// Read after the remembered values, so the intent's phone and password replace them.
		if ("phone_password".equals(intent.getAction())) {
			etEmail.setText(intent.getStringExtra("phone"));
			etPassword.setText(intent.getStringExtra("password"));
		}

		findViewById(R.id.login).setOnClickListener(myClickListener);
		findViewById(R.id.img_forget).setOnClickListener(myClickListener);
		findViewById(R.id.btnWeChat).setOnClickListener(myClickListener);
	}

	public void goback(View v) {
		finish();
	}

	/**
	 * Opens registration without waiting for a result.
	 */
	public void goRegister(View v) {
		startActivity(new Intent(this, MyWowRegisterActivity.class));
	}

	/**
	 * 验证输入信息是否为空
	 */
	private boolean checkInputMessage(String loginId, String password) {
		// Checks the account before the password, so only one toast shows per tap.
		if (TextUtils.isEmpty(loginId)) {
			ApplicationQuareFen.showToastPublic(getResources().getString(R.string.check_email_null));
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ApplicationQuareFen.showToastPublic(getResources().getString(R.string.check_email_password));
			return false;
		}
		return true;
	}

	/**
	 * 忘记密码：向账号发送验证码，验证后重设密码
	 */
	private void sendInfo(final String loginId) {
		if (TextUtils.isEmpty(loginId)) {
			ApplicationQuareFen.showToastPublic(getResources().getString(R.string.check_email_null));
			return;
		}
		JSONObject object = new JSONObject();
		try {
			// The account goes under the "email" key whether it is a phone number or an address.
			object.put("email", loginId);
			object.put("deviceId", StoneConstants.User_DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.sendInfo, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("resultStatus") && jsonObject.getBoolean("resultStatus")) {
						// 空密码：验证码通过后进入重设密码
						Intent intent = new Intent(MyWowLoginActivity.this, RegisterInputActivity.class);
						intent.putExtra("phone", loginId);
						intent.putExtra("pwd", "");
						startActivity(intent);
					} else {
						showFailure(content);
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

	/**
	 * Shows the server's message from a failed response, or a generic failure text when there is
	 * none.
	 */
	private void showFailure(String content) {
		Common common = Common.convertJSONObject(content);
		String showStr = "失败";
		if (common != null && !TextUtils.isEmpty(common.message)) {
			showStr = common.message;
		}
		Toast.makeText(this, showStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 微信授权登录，结果由 WXEntryActivity 处理
	 */
	private void loginWeChat() {
		// Registers the app id first, then asks for the user-info scope; a false return from
		// sendReq shows a toast.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, true);
		api.registerApp(WXEntryActivity.APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "quarefen_login";
		if (!api.sendReq(req)) {
			ApplicationQuareFen.showToastPublic(getResources().getString(R.string.wechat_client_inavailable));
		}
	}

	/**
	 * 使用账号登录，并保存登录信息
	 */
	private void getAccountLogin(final String email, final String password,
			final String registerType, final boolean isSave) {
		try {
			// The dialog is shown before the call; the success, rejection, parse-error and failure
			// paths below close it again.
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getAccountLogin(this, email, password, registerType, new StoneServerData.QuareFenCallBackListener() {
				@Override
				public void OnCallgetAccountLogin(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only an explicit false counts as a rejection; a response without
						// resultStatus is treated as success and read further.
						if (jsonObject.has("resultStatus") && !jsonObject.getBoolean("resultStatus")) {
							Common common = Common.convertJSONObject(response);
							String toas = common.message;
							if (TextUtils.isEmpty(common.message)) {
								toas = "登陆失败";
							}
							Toast.makeText(MyWowLoginActivity.this, toas, Toast.LENGTH_SHORT).show();
							ShowProgressDialog(false);
							return;
						}
						// A missing body throws JSONException, which is caught below: the dialog
						// closes and the screen stays open with nothing saved.
						JSONObject newResponse = jsonObject.getJSONObject("body");
						// Each count is copied only when present; the first two are parsed from
						// strings into numbers, and the others are stored as strings.
						if (newResponse.has("shoppeNum")) {
							AbsActivityGroup.setOrderCount(Integer.valueOf(newResponse.getString("shoppeNum")));
						}
						if (newResponse.has("orderNum")) {
							AbsActivityGroup.setCartCount(Integer.valueOf(newResponse.getString("orderNum")));
						}
						if (newResponse.has("mailNum")) {
							StoneConstants.User_Order_MailNum = newResponse.getString("mailNum");
						}
						if (newResponse.has("nopayNum")) {
							StoneConstants.User_Order_NopayNum = newResponse.getString("nopayNum");
						}
						if (newResponse.has("shopperNum")) {
							StoneConstants.User_Order_ShopperNum = newResponse.getString("shopperNum");
						}

						// 记住用户密码
						SharedPreferences.Editor editor = getSharedPreferences("QuareFen", MODE_PRIVATE).edit();
						// Ticked stores the account and password for the next launch; unticked
						// removes any earlier ones.
						if (isSave) {
							editor.putString("loginId1", email).putString("password1", password);
						} else {
							editor.remove("loginId1").remove("password1");
						}
						editor.commit();

						// customerid is read after the preferences are written, so if it is absent
						// they stay changed, while saveLoginInfo and the result are skipped.
						String customerID = newResponse.getString("customerid");
						ApplicationQuareFen.mStoneServerData.saveLoginInfo(email, password, customerID, registerType, password);

						ApplicationQuareFen.showToastPublic(getResources().getString(R.string.login_success));
						ShowProgressDialog(false);
						// RESULT_OK is set before finish so the opening screen receives it.
						setResult(RESULT_OK);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						ShowProgressDialog(false);
					}
				}

				@Override
				public void OnCallFailure(String errorMsg) {
					// 401 的提示"用户名或密码错误"由 StoneServerData 给出
					ApplicationQuareFen.mStoneServerData.clearCacheData();
					ShowProgressDialog(false);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getAccountLogin is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * Built lazily on first use and reused for every later show and close.
	 */
	private Dialog mDialogProgressBar;

	/**
	 * 显示和关闭处理进度框对话框
	 */
	private void ShowProgressDialog(boolean boolState) {
		try {
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(this, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				// Cancelable, so the user can close it with back; that does not stop the request
				// itself.
				mDialogProgressBar.setCancelable(true);
			}
			if (boolState) {
				mDialogProgressBar.show();
			} else {
				// cancel also dismisses the dialog, and calling it on a hidden dialog is harmless.
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
