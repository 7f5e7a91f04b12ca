/*
 * Runs a phone-number registration screen: it checks the typed phone and password, posts them with
 * the saved province and city to the register API, and routes on the JSON reply. A successful
 * reply, or a number that exists but is not activated, opens RegisterInputActivity with the phone
 * and password. An existing, activated number gets a dialog whose OK button broadcasts the
 * credentials locally and opens MyWowLoginActivity. It also holds an account-login routine that
 * updates shared order counters and saved credentials, and a lazily built progress dialog that the
 * login callbacks and onDestroy share.
 */
package com.quarefen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.a1.RegisterInputActivity;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;
import com.quarefen.util.Util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

public class MyWowRegisterActivity extends Activity implements Handler.Callback, View.OnClickListener{

	private static final String TAG = "MyWowRegisterActivity";
	
	private Context mContext = null;

    // 电话输入框
    private EditText phone;
    // 密码输入框
    private EditText password;
    /**
     * Eye icon that toggles the password between hidden and plain text; isShowPWD starts false, so
     * the first tap reveals the text.
     */
    ImageView cbXianShiMiMa;
    boolean isShowPWD;
    
    /**
     * One listener serves the back button, register button and eye icon, matching the tapped view
     * against each in turn.
     */
    private View.OnClickListener myClickListener =  new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Every tap fades the view from 0.5 to full opacity over 300 ms before the action
			// runs.
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if(v == findViewById(R.id.btnBack))
			{
				finish();
			}
			if(v == findViewById(R.id.btnRegister))
			{
				String  strPhone = phone.getText().toString();
				String strPassword = password.getText().toString();
				// Nothing is sent unless checkInputMessage passes, and it already shows its own
				// message for each failure.
				if (checkInputMessage(strPhone, strPassword)){
					sendInfo(strPhone, strPassword);
				}
			}
			if (v== cbXianShiMiMa){
				 if(isShowPWD){
					cbXianShiMiMa.setImageResource(R.drawable.show_pwd_off);
					isShowPWD = false;
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	            }
	            else{
	            	cbXianShiMiMa.setImageResource(R.drawable.show_pwd_on);
	            	isShowPWD = true;
	            	password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	            }
	            // Places the cursor after the last character so typing continues at the end after
	            // the input type switch.
	            password.setSelection(password.getText().length());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_register_activity);
		mContext = this;
		// handleMessage returns false for every message, so this handler does no work of its own.
		handler = new Handler(this);
		ShareSDK.initSDK(this);
		initControllers();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// 撤销全局Toast
        ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog first so it does not outlive the activity's window.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Drops the stored context; mContext is null from here on.
	 */
	private void releaseAll()
	{
		try
		{
			// 清理成员变量
			mContext = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
     * 初始化控件
     */
    private void initControllers()
    {
    	// Must run after setContentView, since these lookups search the layout inflated there.
    	phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        cbXianShiMiMa = (ImageView)findViewById(R.id.cbXianShiMiMa);
        cbXianShiMiMa.setOnClickListener(myClickListener);
		
        findViewById(R.id.btnBack).setOnClickListener(myClickListener);
        findViewById(R.id.btnRegister).setOnClickListener(myClickListener);
    }

    /**
	 * 传送用户名与密码至服务器端，并且获取数据
	 */
	private void sendInfo(final String phone ,final String pwd) {
		//判断手机号是否为空
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输密码", Toast.LENGTH_SHORT).show();
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard through the password field's window token before the request
			// starts.
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

			JSONObject object = new JSONObject();
			try {
				// Province and city come from the "QuareFen" preferences and are sent as empty
				// strings when never saved.
				SharedPreferences m_sharedPreferences = this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
				String province   = m_sharedPreferences.getString("province", "");
				String city   = m_sharedPreferences.getString("city", "");
				// The phone number goes out both as "email" and "phone"; registerType and
				// mobileType are fixed at "1".
				object.put("registerType", "1");
				object.put("deviceId", StoneConstants.User_DeviceID);
				object.put("email", phone);
				object.put("password", pwd);
				object.put("cityName", city);
				object.put("province", province);
				object.put("mobileType", "1");
				object.put("phone", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetWorkCallNew netWorkCall = new NetWorkCallNew();
			netWorkCall.callPost(this, NetApiConfig.register, new ResponseCallBack() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// A reply without resultStatus leads to no action and no message.
						if(jsonObject.has("resultStatus")){
							boolean resultStatus = jsonObject.getBoolean("resultStatus");
							// Routing: true goes to startInput; false with isExist true and
							// isActivate true shows the login dialog; false with isExist true and
							// isActivate false still goes to startInput; false with isExist false
							// shows the server message or a default. Missing flags count as false.
							if(resultStatus){
								startInput(phone,pwd);
							}else{
								boolean isActivate = false;
								if(jsonObject.has("isActivate")){
									isActivate = jsonObject.getBoolean("isActivate");
								}
								boolean isExist = false;
								if(jsonObject.has("isExist")){
									isExist = jsonObject.getBoolean("isExist");
								}
								
								if(isExist){
									if(isActivate){
										DialogHelper.showDialog(MyWowRegisterActivity.this, 0, null,
						                        "该手机号码已经注册，是否直接登录", "好", "取消", callback, true);
									}else{
										startInput(phone,pwd);
									}
								}else{
									Common common = Common.convertJSONObject(content);
									String showStr = "失败";
									if(common != null && !TextUtils.isEmpty(common.message)){
										showStr = common.message;
									}
									Toast.makeText(MyWowRegisterActivity.this, showStr, Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Exception e) {
						// Any parse or type error in the reply ends in the generic failure toast.
						e.printStackTrace();
						Toast.makeText(MyWowRegisterActivity.this, "失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {}
			}, object, true, true);
		}
	}
	
	/**
	 * Hands phone and password to the next screen and finishes this one, so Back does not return
	 * here.
	 */
	private void startInput(String phone,String pwd){
		Intent intent = new Intent(this,RegisterInputActivity.class);
		intent.putExtra("pwd", pwd);
		intent.putExtra("phone", phone);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * OK reads the current field text, not the values sent earlier, so edits made after sending
	 * are what get passed on.
	 */
	DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
		
		@Override
		public void callbackOk() {
			Intent intent = new Intent("phone_password");
			intent.putExtra("phone", phone.getText().toString());
			intent.putExtra("password", password.getText().toString());
			// 发送广播
			LocalBroadcastManager.getInstance(MyWowRegisterActivity.this).sendBroadcast(intent);
			// The same intent is reused, so the login activity also sees the "phone_password"
			// action and both extras.
			intent.setClass(MyWowRegisterActivity.this, MyWowLoginActivity.class);
			startActivity(intent);
			finish();
		}
		
		@Override
		public void callbackCancel() {}
	};
	
	/**
	 * 验证输入信息是否合法
	 * @param phone
	 * @param strPassword
	 * @return
	 */
	private boolean checkInputMessage(String phone, String strPassword){
		boolean valid = true;
		if (TextUtils.isEmpty(phone)) {
            String check_email_null = "手机号不能为空！";
            ApplicationQuareFen.showToastPublic(check_email_null);
            valid = false;
        } else if (!Util.isPhoneNum(phone)) {
            String check_email_message = "请输入正确的电话！";
            ApplicationQuareFen.showToastPublic(check_email_message);
            valid = false;
        } else if (TextUtils.isEmpty(strPassword)) {
            String check_email_password = this.getResources().getString(
                    R.string.check_email_password);
            ApplicationQuareFen.showToastPublic(check_email_password);
            valid = false;
        }else {
            Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,32}$");
            Matcher m = pattern.matcher(strPassword);
            if (!m.matches()) {
                String check_email_password = this.getResources().getString(
                        R.string.check_password_6);

                ApplicationQuareFen.showToastPublic(check_email_password);

                valid = false;
            }
        }
		return valid;
	}
	
    private Handler handler;
    @Override
    public boolean handleMessage(Message arg0)
    {
        return false;
    }
    
    /**
	 * 使用账号登录，并保存登录信息
	 * 
	 * @param email
	 *            登录名称可以为Email、手机号码
	 * @param password
	 *            登录密码
	 * @param registerType
	 *            登录类型
	 * @param isSave
	 *            是否保存登录信息,boolean类型
	 */
	private boolean getAccountLogin(final String email, final String password,
			final String registerType, final boolean isSave)
	{
		try
		{
			ShowProgressDialog(true);
			//使用账户名称登录
			ApplicationQuareFen.mStoneServerData.getAccountLogin(this, email, password, registerType, new StoneServerData.QuareFenCallBackListener()
			{
				/**
				 * 账号登录成功的回调
				 * @param response
				 *            服务器端数据
				 */
				@Override
				public void OnCallgetAccountLogin(String response)
				{	
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						if(jsonObject.has("resultStatus")){
							boolean resultStatus = jsonObject.getBoolean("resultStatus");
							// On a false status the toast uses the server's message, or a default
							// when that message is empty, and the dialog is hidden.
							if(!resultStatus){
								Common common = Common.convertJSONObject(response);
								String toas = common.message;
								if(TextUtils.isEmpty(common.message)){
									toas = "登陆失败";
								}
								Toast.makeText(MyWowRegisterActivity.this, toas, Toast.LENGTH_SHORT).show();
								ShowProgressDialog(false);
								return;
							}
						}
						// getJSONObject throws JSONException when "body" is missing, which lands
						// in the catch below instead of the null branch.
						JSONObject newResponse = jsonObject.getJSONObject("body");
						if (newResponse == null)
						{
							ShowProgressDialog(false);
							return;
						}else
						{
							// 设置购物车订单数量
							if(newResponse.has("shoppeNum")){
								String shoppeNum = newResponse.getString("shoppeNum");
								AbsActivityGroup.setOrderCount(Integer.valueOf(shoppeNum));
							}
							
							if(newResponse.has("orderNum")){
								String orderNum = newResponse.getString("orderNum");
								AbsActivityGroup.setCartCount(Integer.valueOf(orderNum));
							}
							
							if(newResponse.has("mailNum")){
								StoneConstants.User_Order_MailNum = newResponse.getString("mailNum");
							}
							if(newResponse.has("nopayNum")){
								StoneConstants.User_Order_NopayNum = newResponse.getString("nopayNum");
							}
							if(newResponse.has("shopperNum")){
								StoneConstants.User_Order_ShopperNum = newResponse.getString("shopperNum");
							}
							
							// 记住用户密码
							if (isSave){
								getSharedPreferences("QuareFen", MODE_PRIVATE).edit()
								.putString("loginId1", email)
								.putString("password1", password)
								.commit();
                            }

							String customerID = newResponse.getString("customerid");

							//保存登录用户
							ApplicationQuareFen.mStoneServerData.saveLoginInfo(email, password, customerID, registerType, password);

							String login_success = MyWowRegisterActivity.this.getResources().getString(R.string.login_success);
                            ApplicationQuareFen.showToastPublic(login_success);
                            // 跳转到之前的activity
                            MyWowRegisterActivity.this.setResult(1);
                            finish();
							ShowProgressDialog(false);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnCallFailure(String errorMsg)
				{
					try
					{
						// 解析错误信息
						Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(errorMsg);
						if (mapResponse != null)
						{
							Map<String, Object> common = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
							if (common != null)
							{
								// String.valueOf lets the "401" check match whether the parsed
								// value is a string or an integer.
								String responseStatus = String.valueOf(common.get("responseStatus"));
								if ("401".equals(responseStatus)){
									Toast.makeText(MyWowRegisterActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
								}
							}
						}
						// 清除内存当中的缓存数据
						ApplicationQuareFen.mStoneServerData.clearCacheData();
						ShowProgressDialog(false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "getAccountLogin is error ! ErrorCode = " + ex.getMessage());
		}
		return false;
	}
    
    private Dialog mDialogProgressBar;
	private ProgressDialog mProgressDialog = null;
	/**
	 * 显示和关闭处理进度框对话框
	 * @param boolState true，显示进度框 false, 进度框取消
	 */
	private void ShowProgressDialog(boolean boolState)
	{
		try
		{
			//首次使用时创建进度框
			if(mDialogProgressBar == null)
			{
				mDialogProgressBar = new Dialog(this, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}
			if (boolState){
				mDialogProgressBar.show();
            }
			else{
				mDialogProgressBar.cancel();
            }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}
}
