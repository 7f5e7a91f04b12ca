/*
 * Drives the checkout screen for a group-buy order. onCreate reads the order, price and account
 * balance from the intent extras, lets the user apply or drop the balance, and lets them pick one
 * of three payment methods. The confirm button either sends a settle request first or goes
 * straight to choosePay, which starts the AliPay2 client, an embedded web payment activity, or a
 * server request for IWXAPI payment parameters. Most routes end in an order-status query
 * (getOrderInfo for members, getZheShangZhe otherwise) or in a parsed payment result. The outcome
 * dialogs share dialogCallback, which returns the order to the caller or requests a pickup code.
 * payType records which route is in flight, so that onResume can poll the order status after
 * WeChat payment.
 */
package com.quarefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android2.AliBaseActivity;
import com.alipay.android2.AliBaseHelper;
import com.alipay.android2.AliPay2;
import com.alipay.android2.AliResultChecker;
import com.stone.lib2.StoneConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quarefen.model.OrderInfo;
import com.quarefen.model.WXPayInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

/**
 * 团购支付
 */
public class PayZheActivity extends AliBaseActivity implements View.OnClickListener,IWXAPIEventHandler {

	/**
	 * 返回按钮
	 * 
	 * @Title: goback
	 * @return void
	 */
	public void goback(View v) {
		// Both this and onBackPressed ask for confirmation, and only the OK button of
		// finishCallback closes the screen.
		DialogHelper.showDialog(PayZheActivity.this, 0,null, "您是否放弃付款", "确定","取消",
				finishCallback, true);
	}
	
	/**
	 * Shared by goback and onBackPressed; cancel leaves the user on the payment screen with its
	 * state unchanged.
	 */
	DialogUtil.DialogCallback finishCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {
			finish();
		}

		@Override
		public void callbackCancel() {

		}

	};
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the back key never finishes the activity without
		// this confirmation.
		DialogHelper.showDialog(PayZheActivity.this, 0,null, "您是否放弃付款", "确定","取消", finishCallback, true);
	}

	/**
	 * True while the balance is applied. doSettle sends it as isUse 1 or 0, and onClick uses it to
	 * decide whether to settle before starting an external payment.
	 */
	boolean isYUE;
	/**
	 * Whole units only: Float.valueOf followed by intValue truncates, so "30.9" becomes 30. It
	 * stays 0 when the extra is missing or fails to parse.
	 */
	int quarefenAccount;
	/**
	 * The amount still owed through an external method, kept as a string; "0" means no external
	 * payment is started. It stays null when the price extra is empty.
	 */
	String needpay;
	String orderId;
	String productName;
	
	TextView payPrice, payTotal;
	TextView payContent;
	CheckBox checkBoxPayClient, checkBoxPayWeb,checkBoxPayWechat;
	/**
	 * Chooses which status query confirms a payment afterwards: getOrderInfo when true,
	 * getZheShangZhe when false.
	 */
	boolean isMember;
	
	@Override
	protected void onResume() {
		// payType is 2 only after a WeChat payment was started. Returning here shows a progress
		// dialog that cannot be cancelled, and after 4000 ms the handler resets payType and
		// queries the status, so polling happens once per payment.
		if(payType == 2){
			pDialog = DialogHelper.createProgress(this, null);
			pDialog.setCancelable(false);
			pDialog.show();
			handler.sendEmptyMessageDelayed(0, 4000);
		}
		super.onResume();
	}

	
	private void getZheShangZhe() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The city is read from the "QuareFen" preferences and is an empty string if it was
			// never stored.
			SharedPreferences sharedPreferences = getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
			String cityName = sharedPreferences.getString("city", "");
			jsonObject.put("cityName", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// callBack parses the reply, dismisses pDialog and shows the outcome.
		new NetWorkCallNew().callPost(PayZheActivity.this, NetApiConfig.groupbuying, callBack, jsonObject, true, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_zhe);
		
		// With no extras, no field, view or listener is set up, and the confirm button has no
		// handler.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("orderId");
			productName = bundle.getString("orderName");
			String price = bundle.getString("price");
			String accountContent = bundle.getString("accountContent");
			String quarefenAccountStr = bundle.getString("quarefenAccount");
			isMember = bundle.getBoolean("isMember");
			if (!TextUtils.isEmpty(quarefenAccountStr)) {
				try {
					quarefenAccount = Float.valueOf(quarefenAccountStr).intValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			payPrice = (TextView) findViewById(R.id.payPrice);
			payTotal = (TextView) findViewById(R.id.payTotal);
			payContent = (TextView) findViewById(R.id.payContent);
			isYUE = false;
			// The balance row is clickable only with a positive balance; an isBig value of "true"
			// disables it again below.
			if (quarefenAccount > 0) {
				payContent.setEnabled(true);
			} else {
				payContent.setEnabled(false);
			}
			final String isBig = bundle.getString("isBig");
			if (!TextUtils.isEmpty(price)) {
				needpay = price;
				payPrice.setText(price + " 元");
				payTotal.setText(price + " 元");
			}
			checkBoxPayClient = (CheckBox) findViewById(R.id.checkBoxPayClient);
			checkBoxPayWeb = (CheckBox) findViewById(R.id.checkBoxPayWeb);
			checkBoxPayWechat = (CheckBox) findViewById(R.id.checkBoxPayWechat);

			// With isBig "true" the balance is applied from the start and the row is locked, so
			// the toggle listener below cannot fire.
			if (TextUtils.equals(isBig, "true")) {
				payContent.setEnabled(false);
				isYUE = true;
				// price must parse as a whole number here. With price "120" and balance 30,
				// needpay is "90". needpay is "0" when the balance covers the price, and then no
				// external method is offered.
				needpay = Math.max(0, Integer.valueOf(price) - quarefenAccount) + "";
				payContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yue_on, 0);
				if (TextUtils.equals(needpay, "0")) {
					checkBoxPayClient.setVisibility(View.INVISIBLE);
					checkBoxPayWeb.setVisibility(View.INVISIBLE);
					checkBoxPayWechat.setVisibility(View.INVISIBLE);
				}
				payPrice.setText(needpay + " 元");
			}

			// Turning the balance off restores the full price and shows all three methods. Turning
			// it on subtracts the balance and hides the methods only when nothing remains. For
			// example, price "50" with balance 80 gives needpay "0".
			payContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isYUE) {
						isYUE = false;
						payContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yue_off, 0);
						needpay = Integer.valueOf(price) + "";
						payPrice.setText(needpay + " 元");
						checkBoxPayClient.setVisibility(View.VISIBLE);
						checkBoxPayWeb.setVisibility(View.VISIBLE);
						checkBoxPayWechat.setVisibility(View.VISIBLE);
					} else {
						isYUE = true;
						needpay = Math.max(0, Integer.valueOf(price) - quarefenAccount) + "";
						payContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yue_on, 0);
						if (TextUtils.equals(needpay, "0")) {
							checkBoxPayClient.setVisibility(View.INVISIBLE);
							checkBoxPayWeb.setVisibility(View.INVISIBLE);
							checkBoxPayWechat.setVisibility(View.INVISIBLE);
						}
					}
					payPrice.setText(needpay + " 元");
				}

			});
			payContent.setText(accountContent);
			// The confirm button is handled by this activity's onClick.
			View.OnClickListener myListener = this;
			findViewById(R.id.btn_conf).setOnClickListener(myListener);
			// These three listeners make the boxes behave like a radio group: checking one clears
			// the other two. Unchecking clears nothing, so all three can end up unchecked.
			checkBoxPayClient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkBoxPayWeb.setChecked(false);
						checkBoxPayWechat.setChecked(false);
					}
				}

			});
			checkBoxPayWeb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkBoxPayClient.setChecked(false);
						checkBoxPayWechat.setChecked(false);
					}
				}

			});
			checkBoxPayWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkBoxPayClient.setChecked(false);
						checkBoxPayWeb.setChecked(false);
					}
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_conf:
			// Nothing is owed, so isNeedPay is false and settleCallback goes straight to the
			// status query without any external payment.
			if (TextUtils.equals(needpay, "0")) {
				isNeedPay = false;
				doSettle();
				break;
			}
			// 是否选支付方式
			if (checkBoxPayWeb.isChecked() || checkBoxPayClient.isChecked()||checkBoxPayWechat.isChecked()) {
				// With the balance applied, the balance part is settled on the server first, and
				// settleCallback then calls choosePay because isNeedPay is true. Without the
				// balance, the external payment starts directly.
				if (isYUE) {
					isNeedPay = true;
					doSettle();
				} else {
					choosePay();
				}
			} else {
				ApplicationQuareFen.showToastPublic("请先选择支付方式！");
			}
			break;
		}
	}
	
	/**
	 * Handles the reply to getZheShangZhe. It stops at the first top-level "orderinfo" key; if
	 * that key is absent, orderInfo keeps its earlier value, which may be null, and the failure
	 * dialog is shown.
	 */
	ResponseCallBack callBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			try {
				JSONObject jsonObject = new JSONObject(content);
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object valueObj = jsonObject.get(key);

					if (key.equals("orderinfo")) {
						orderInfo = OrderInfo.convertJSONObject(valueObj + "");
						break;
					}
				}
				// Success needs the isPay field to equal the string "true"; the order state is not
				// checked on this path.
				if(orderInfo != null && "true".equals(orderInfo.isPay)){
					DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付成功。", "确定", "", dialogCallback, false);
				}else{
					DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付失败", "", "重新支付", dialogCallback, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}

	};

	
	boolean isNeedPay = false;
	/**
	 * A reply without resultStatus does nothing. A false resultStatus shows a failure dialog that
	 * has no callback, so the screen stays open.
	 */
	ResponseCallBack settleCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("resultStatus")) {
					if (jsonObject.getBoolean("resultStatus")) {
						if (isNeedPay) {
							choosePay();
						} else {
							pDialog = DialogHelper.createProgress(PayZheActivity.this, null);
							pDialog.setCancelable(false);
							pDialog.show();
							if(isMember){
								getOrderInfo();
							}else{
								getZheShangZhe();
							}
						}
					} else {
						DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付失败。", "", "确定", null, false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

		}
	};
	
	/**
	 * The balance is sent even when isUse is 0; isUse tells the server whether to deduct it.
	 */
	private void doSettle() {
		JSONObject jsonString = new JSONObject();
		try {
			jsonString.put("isUse", (isYUE ? 1 : 0));
			jsonString.put("quarefenAccount", quarefenAccount);
			jsonString.put("orderId", orderId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new NetWorkCall().callPost(PayZheActivity.this, NetApiConfig.groupbuyingSettle, settleCallback, jsonString, true,
				true);
	}
	
	/**
	 * -1 means no payment is pending, 0 means AliPay2, 1 means web and 2 means WeChat; only 2
	 * triggers polling in onResume.
	 */
	int payType = -1;
	/**
	 * The boxes are checked in the order client, web, WeChat. Callers reach this only after one
	 * box was checked, and the listeners keep at most one checked.
	 */
	private void choosePay() {
		if (checkBoxPayClient.isChecked()) {
			payType = 0;
			// 支付宝支付
			AliPay2 alixPay = new AliPay2(PayZheActivity.this);
			// 调用支付接口
			alixPay.pay(orderId, productName, "1", needpay);
		} else if(checkBoxPayWeb.isChecked()) {
			payType = 1;
			// 网页支付（内嵌应用）
			Intent intent = new Intent(PayZheActivity.this, PayWebActivity.class);
			intent.putExtra("strOrderIDExtras", orderId);
			intent.putExtra("isNeiGo", true);
			intent.putExtra("strCustomerIDExtras", StoneConstants.User_CustomerId);
			// Request code 10 makes onActivityResult run the status query whatever the result
			// code.
			startActivityForResult(intent, 10);
		}else if(checkBoxPayWechat.isChecked()){
			payType = 2;
			JSONObject jsonString = new JSONObject();
			try {
				jsonString.put("orderId", orderId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// weixinCallback receives the payment parameters and starts the WeChat payment.
			new NetWorkCallNew().callPost(PayZheActivity.this, NetApiConfig.groupbuyingWeixinpay, weixinCallback, jsonString, true,true);
		}
	}
	
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// api is created only in weixinCallback. handleIntent dispatches the returned intent to
		// onReq or onResp.
		api.handleIntent(intent, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the web payment, the server status decides the outcome, and resultCode and data are
		// ignored. Any other request code is judged by a "result" extra equal to "success".
		if (requestCode == 10) {
			pDialog = DialogHelper.createProgress(PayZheActivity.this, null);
			pDialog.setCancelable(false);
			pDialog.show();
			if(isMember){
				getOrderInfo();
			}else{
				getZheShangZhe();
			}
		} else {
			if (data != null) {
				String result = data.getStringExtra("result");
				if(!TextUtils.isEmpty(result) && result.equals("success")){
					// The caller sees a completed payment.
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(PayZheActivity.this, "支付失败,请重新支付", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(PayZheActivity.this, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private IWXAPI api;
	/**
	 * Parses the payment parameters and creates api once, with the app id from the server; later
	 * payments reuse it. If the installed app reports too low an API level, payType is reset so
	 * that onResume does not poll.
	 */
	ResponseCallBack weixinCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			WXPayInfo info = WXPayInfo.convertJSONObject(content);
			if (api == null) {
				api = WXAPIFactory.createWXAPI(PayZheActivity.this, info.appid);
				api.handleIntent(getIntent(), PayZheActivity.this);
			}
			
			// 微信客户端支持支付的最低 API 版本
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			if (isPaySupported) {
				weChatPay(info);
			} else {
				payType = -1;
				Toast.makeText(PayZheActivity.this, "请下载最新版本的微信",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			payType = -1;
			Toast.makeText(PayZheActivity.this, "支付失败,请重新支付", Toast.LENGTH_LONG).show();
		}

	};
	
	/**
	 * Handles the member status reply. It is stricter than callBack: success needs isPay "true"
	 * and state "3".
	 */
	ResponseCallBack getOrderCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			
			orderInfo = OrderInfo.convertJSONObject(content);
			if(orderInfo != null && "true".equals(orderInfo.isPay) && orderInfo.state.equals("3")){
				DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付成功。", "确定", "", dialogCallback, false);
			}else{
				DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付失败", "", "重新支付", dialogCallback, false);
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}

	};

	private void getOrderInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(PayZheActivity.this, NetApiConfig.queryMemberState, getOrderCallBack, jsonObject);
	}
	
	ProgressDialog pDialog;
	/**
	 * Handles the delayed message posted by onResume. Resetting payType first stops the next
	 * resume from polling again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			payType = -1;
			if(isMember){
				getOrderInfo();
			}else{
				getZheShangZhe();
			}
		}
		
	};
	OrderInfo orderInfo = null;
	
	/**
	 * OK returns RESULT_OK with orderInfo when a status query produced one, otherwise with just
	 * orderId. Cancel, labelled as retry on the failure dialogs, requests the pickup code rather
	 * than restarting a payment.
	 */
	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {
			Intent in = new Intent();
			if(orderInfo == null){
				in.putExtra("orderId", orderId);
			}else{
				in.putExtra("orderInfo", orderInfo);
			}
			setResult(RESULT_OK, in);
			finish();
		}

		@Override
		public void callbackCancel() {
			getPickupCode(orderId);
		}

	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void setPayResult(String strRet) {
		try {
			// Takes the text between "resultStatus={" and "};memo=", so "resultStatus={X};memo="
			// yields "X". Without "};memo=", substring throws and the catch shows the failure
			// dialog.
			String resultStatus = "resultStatus={";
			int resultStart = strRet.indexOf("resultStatus=");
			resultStart = resultStart + resultStatus.length();
			int resultEnd = strRet.indexOf("};memo=");
			resultStatus = strRet.substring(resultStart, resultEnd);

			AliResultChecker resultChecker = new AliResultChecker(strRet);
			// A checkSign value of 1 shows the signature error; any other value goes on to compare
			// the status with "9000".
			if (resultChecker.checkSign() == 1) {

				AliBaseHelper.showDialog(PayZheActivity.this, "提示", getString(R.string.check_sign_failed),
						android.R.drawable.ic_dialog_alert);
			} else {
				if (resultStatus.equals("9000")) {
					DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付成功。", "确定", "", dialogCallback, false);
				} else {
					DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付失败。", "", "重新支付", dialogCallback, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showDialog(PayZheActivity.this, R.drawable.infoicon, "提示", "支付失败。", "", "重新支付", dialogCallback, false);
		}

	}
	
	private void getPickupCode(String orderId) {
		// 获取提货码
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback is null, so the reply is not handled here and the screen stays open after
		// the request.
		new NetWorkCallNew().callPost(PayZheActivity.this, NetApiConfig.queryState, null, jsonObject, true, false);
	}
	
	/**
	 * Fills a PayReq from the server fields, with a fixed package value. msgApi is registered with
	 * the app id, but the request is sent through api from weixinCallback.
	 */
	private void weChatPay(WXPayInfo info) {
		// 调用支付接口
		PayReq req = new PayReq();

		req.appId = info.appid;
		req.partnerId = info.partnerid;
		req.prepayId = info.prepayid;
		req.nonceStr = info.noncestr;
		req.timeStamp = info.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = info.app_signature;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(info.appid);
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5：微信支付的回调类型
		if(resp.getType() == 5){
			// Only shows errCode. payType and the status query are left to the delayed handler
			// started in onResume.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			builder.show();
		}
	}


}
