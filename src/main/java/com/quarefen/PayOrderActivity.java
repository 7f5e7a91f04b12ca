/*
 * Lets the user pick one of three payment routes for an order whose amount, total, description,
 * product name and id arrive as intent extras, then starts that route. The client route calls
 * AliPay2.pay and receives a raw result string in setPayResult, which checks the signature and
 * status and then, through dialogCallback, reports the outcome to the server with updateOrderList.
 * The web route opens PayWebActivity for a result and reads its "result" extra in
 * onActivityResult. The WeChat route posts to weixinTrade and builds a PayReq from the reply; on
 * the next onResume it polls the order state after a three-second delay, and the shared payType
 * field tells onResume which route ran.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.quarefen.model.OrderStateInfo;
import com.quarefen.model.WXPayInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil.DialogCallback;

/**
 * 订单支付界面
 */
@SuppressLint("HandlerLeak")
public class PayOrderActivity extends AliBaseActivity implements OnClickListener, IWXAPIEventHandler {

	/**
	 * The listeners set in onCreate keep these exclusive, so at most one is checked when the
	 * confirm button is pressed.
	 */
	CheckBox checkBoxPayClient;
	CheckBox checkBoxPayWeb;
	CheckBox checkBoxPayWechat;
	
	TextView payPrice;
	TextView payTotal;
	TextView payContent;

	/**
	 * Copied from the intent extras in onCreate and null if the activity starts without extras;
	 * orderdetailid goes into every payment and status request.
	 */
	String productName;
	String needpay;
	String orderdetailid;
	
	/**
	 * Shown in onResume for the WeChat route and dismissed by either branch of the order-state
	 * request.
	 */
	ProgressDialog pDialog;
	
	  /**
	   * Like onBackPressed, this asks for confirmation through finishCallback instead of closing
	   * at once.
	   */
	  public void goback(View view) {
		  DialogHelper.showDialog(this, 0, null, "您是否放弃付款", "确定", "取消", finishCallback, true);
	  }
	  @Override
	public void onBackPressed() {
		DialogHelper.showDialog(this, 0, null, "您是否放弃付款", "确定", "取消", finishCallback, true);
	}

	  /**
	   * Closing here leaves the order unpaid, so the toast points the user to the pending list;
	   * cancel keeps the screen open.
	   */
	  DialogCallback finishCallback = new DialogCallback() {

			@Override
			public void callbackOk() {
				Toast.makeText(PayOrderActivity.this, "请在待支付中继续支付", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void callbackCancel() {
				
			}
			
		};

	@Override
	protected void onResume() {
		// payType is 2 only after the WeChat trade request was sent; it is not reset after the
		// check, so every later resume polls again. The dialog cannot be cancelled, which blocks
		// input until the check answers.
		if(payType == 2){
			pDialog = DialogHelper.createProgress(PayOrderActivity.this, null);
			pDialog.setCancelable(false);
			pDialog.show();
			
			// The delay gives the server time to record the payment before the state is read.
			handler.sendEmptyMessageDelayed(0, 3000);
		}
		super.onResume();
	}

	/**
	 * Any message, whatever its what value, triggers one order-state request for the current
	 * orderdetailid.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			getOrderState(orderdetailid);
			
		}
		
	};
	
	/**
	 * Posts the order id to orderState and maps the reply's state to a dialog: "21" or "3" shows
	 * success and finishes through paySuccessCallback, while any other state or an unparsable
	 * reply shows failure and keeps the screen open.
	 */
	private void getOrderState(String orderDetailId){

		JSONObject jsonString = new JSONObject();
		try {
			// Concatenating with an empty string turns a null id into the text "null" rather than
			// dropping the key.
			jsonString.put("orderDetailId", orderDetailId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new NetWorkCallNew().callPost(PayOrderActivity.this, NetApiConfig.orderState, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				if(pDialog != null){
					pDialog.dismiss();
				}
				
				OrderStateInfo orderStateInfo = OrderStateInfo.convertJSONObject(response);
				if(orderStateInfo == null){
					DialogHelper.showDialog(PayOrderActivity.this, R.drawable.infoicon, "提示", "失败。", "重新支付", "", null, false);
				}else{
					if("21".equals(orderStateInfo.state) || "3".equals(orderStateInfo.state)){
						DialogHelper.showDialog(PayOrderActivity.this, R.drawable.infoicon, "提示", "成功。", "确定", "", paySuccessCallback, false);
					}else if("2".equals(orderStateInfo.state)){
						DialogHelper.showDialog(PayOrderActivity.this, R.drawable.infoicon, "提示", "失败。", "确定", "", null, false);
					}else{
						DialogHelper.showDialog(PayOrderActivity.this, R.drawable.infoicon, "提示", "失败。", "确定", "", null, false);
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A network failure only closes the progress dialog; no result dialog appears and
				// payType stays 2.
				if(pDialog != null){
					pDialog.dismiss();
				}
			}
		}, jsonString, true, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		Intent intent = getIntent();		
		
		Bundle extras = intent.getExtras();
		// Without extras the views are neither looked up nor given listeners, so the confirm
		// button does nothing.
		if(extras != null ){
			needpay = extras.getString("needpay");
			String countPrice = extras.getString("countPrice");
			String accountContent = extras.getString("accountContent");
			productName = extras.getString("productName");
			orderdetailid = extras.getString("orderdetailid");
			
			payPrice = (TextView) findViewById(R.id.payPrice);
			payTotal = (TextView) findViewById(R.id.payTotal);
			payContent = (TextView) findViewById(R.id.payContent);
			
			checkBoxPayClient = (CheckBox) findViewById(R.id.checkBoxPayClient);
			checkBoxPayWeb = (CheckBox) findViewById(R.id.checkBoxPayWeb);
			checkBoxPayWechat = (CheckBox) findViewById(R.id.checkBoxPayWechat);
			
			findViewById(R.id.btn_conf).setOnClickListener(this);
			
			// Empty or missing amounts leave the layout's own text in place.
			if(!TextUtils.isEmpty(needpay)){
				payPrice.setText(needpay + " 元");
			}
			if(!TextUtils.isEmpty(countPrice)){
				payTotal.setText(countPrice + " 元");
			}
			if(!TextUtils.isEmpty(accountContent)){
				payContent.setText(accountContent);
			}
			
			// Checking one box clears the other two; those calls reach the other listeners with
			// isChecked false, which do nothing, so there is no loop. Unchecking clears nothing,
			// so the user can end with no box checked, which onClick rejects with a toast.
			checkBoxPayClient.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						checkBoxPayWeb.setChecked(false);
						checkBoxPayWechat.setChecked(false);
					}
				}
			});
			
			checkBoxPayWeb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						checkBoxPayClient.setChecked(false);
						checkBoxPayWechat.setChecked(false);
					}
				}
			});
			
			checkBoxPayWechat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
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
			if(!checkBoxPayWeb.isChecked() && !checkBoxPayClient.isChecked() && !checkBoxPayWechat.isChecked()){
				ApplicationQuareFen.showToastPublic("请先选择支付方式！");
			}else if(checkBoxPayClient.isChecked()){
				// payType records the chosen route before payment starts; only the value 2 is read
				// back, by onResume.
				payType = 0;
				AliPay2 alixPay = new AliPay2(PayOrderActivity.this);
				// The third argument is the literal "1" and needpay is passed as the amount; the
				// result string is handled in setPayResult.
				alixPay.pay(orderdetailid, productName, "1", needpay);
			}else if(checkBoxPayWeb.isChecked()){
				payType = 1;
				Intent intent = new Intent(this, PayWebActivity.class);
				intent.putExtra("strOrderIDExtras", orderdetailid);
				intent.putExtra("strCustomerIDExtras", StoneConstants.User_CustomerId);
				// onActivityResult does not check request code 10 and handles any returned result
				// the same way.
				startActivityForResult(intent, 10);
			}else if(checkBoxPayWechat.isChecked()){
				payType = 2;
				
				JSONObject jsonString = new JSONObject();
				try {
					jsonString.put("orderDetailId", orderdetailid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply goes to weixinCallback; polling starts only when the activity is next
				// resumed.
				new NetWorkCallNew().callPost(PayOrderActivity.this, NetApiConfig.weixinTrade, weixinCallback, jsonString, true, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * -1 means no route is in progress; the WeChat failure paths reset it so onResume does not
	 * poll.
	 */
	int payType = -1;
	
	/**
	 * 微信支付返回值回调
	 */
	ResponseCallBack weixinCallback = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			// The IWXAPI is created once, from the appid of the first reply, and reused for later
			// attempts; handleIntent hands the current intent to the SDK so it can call onReq or
			// onResp.
			WXPayInfo info = WXPayInfo.convertJSONObject(content);
			
			if(PayOrderActivity.this.api == null){
				PayOrderActivity.this.api = WXAPIFactory.createWXAPI(PayOrderActivity.this, info.appid);
				PayOrderActivity.this.api.handleIntent(getIntent(), PayOrderActivity.this);
			}

			// On an unsupported version payType is reset, so the next onResume does not start
			// polling.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if(isPaySupported){
				weChatPay(info);
			}else{
				payType = -1;
				Toast.makeText(PayOrderActivity.this, "请下载最新版本的微信", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Clearing payType stops onResume from polling an order whose WeChat trade was never
			// created.
			payType = -1;
		}
	};
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent, and handleIntent passes it to the
		// SDK so onResp can run.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any value other than "success", or no data at all (as when the web page closes without a
		// result), counts as failure and the screen stays open.
		if(data != null){
			String result = data.getStringExtra("result");
			if(!TextUtils.isEmpty(result) && result.equals("success")){
				Toast.makeText(this, "支付成功请在我的订单中查看", Toast.LENGTH_LONG).show();
				
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				Toast.makeText(this, "支付失败,请重新支付", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Parses the raw string by position: tradeStatus is the text between "resultStatus={" and
	 * "};memo=". For "resultStatus={9000};memo={};result={}" the start is 0 + 14 = 14 and the end
	 * is 18, giving "9000". If "};memo=" is missing, indexOf returns -1 and substring throws,
	 * which the catch turns into a failure dialog.
	 */
	@Override
	public void setPayResult(String strRet) {

		try {
			String tradeStatus = "resultStatus={";
			int imemoStart = strRet.indexOf("resultStatus=");
			imemoStart += tradeStatus.length();
			int imemoEnd = strRet.indexOf("};memo=");
			tradeStatus = strRet.substring(imemoStart, imemoEnd);

			String tradeMemo = ";memo={";
			int mStart = imemoEnd + 1;// 获取memo起始位置
			mStart += tradeMemo.length();
			int mEnd = strRet.indexOf("};result=");		
			strRet.substring(mStart, mEnd);

			AliResultChecker resultChecker = new AliResultChecker(strRet);
			int retVal = resultChecker.checkSign();

			// 1: 签名校验失败
			if (retVal == 1) {
				AliBaseHelper.showDialog(this, "提示", getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
			} else {
				if (tradeStatus.equals("9000")) {
					// Only status "9000" with a passing signature counts as success; the success
					// dialog labels only OK, which reports "1", and the failure dialogs label only
					// the cancel button, which reports "0".
					DialogHelper.showDialog(this, R.drawable.infoicon, "提示", "支付成功。", "确定", "", dialogCallback, false);
				} else {
					DialogHelper.showDialog(this, R.drawable.infoicon, "提示", "支付失败。", "", "重新支付", dialogCallback, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showDialog(this, R.drawable.infoicon, "提示", "支付失败。", "", "重新支付", dialogCallback, false);
		}
	}

	/**
	 * OK reports success to the server and cancel reports failure.
	 */
	DialogCallback dialogCallback  = new DialogCallback() {
		
		@Override
		public void callbackOk() {
			updateOrderList("1");
		}

		@Override
		public void callbackCancel() {
			updateOrderList("0");
		}
	};

	/**
	 * Tells the server the client-route outcome; only a successful report of "1" closes the screen
	 * with RESULT_OK, while a "0" report or a network failure leaves the user here to retry.
	 */
	private void updateOrderList(final String isSuccess) {
		JSONObject jsonString = new JSONObject();
		try {
			jsonString.put("orderdetailid", orderdetailid);
			jsonString.put("isSuccess", isSuccess);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new NetWorkCall().callPost(PayOrderActivity.this, NetApiConfig.updateOrderList, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(isSuccess.equals("1")){
					setResult(Activity.RESULT_OK);
					Toast.makeText(PayOrderActivity.this, "支付成功请在我的订单中查看", Toast.LENGTH_LONG).show();
					finish();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		}, jsonString, true, false);
	}
	
	/**************************************************** 微信方式支付开始 ******************************************************/
	// IWXAPI 是第三方app和微信通信的openApi接口
	private IWXAPI api;

    private void weChatPay(WXPayInfo info) {
		
			// packageValue is the fixed text "Sign=WXPay", and the other fields come straight from
			// the server reply, with sign taken from app_signature; the request is sent through
			// the shared api field.
			PayReq req = new PayReq();
			req.appId = info.appid;
			req.partnerId = info.partnerid;
			req.prepayId = info.prepayid;
			req.nonceStr = info.noncestr;
			req.timeStamp = info.timestamp;
			req.packageValue = "Sign=WXPay";
			req.sign = info.app_signature;
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
			
			// 将该app注册到微信
			msgApi.registerApp(info.appid);
			
			api.sendReq(req);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Shows only the raw errCode; it neither finishes the screen nor changes payType, so the
	 * status poll in onResume gives the final dialog.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			builder.show();
		}
	}
	
	/**
	 * Used only when getOrderState reads a paid state; unlike updateOrderList, it finishes without
	 * setting RESULT_OK.
	 */
	DialogCallback paySuccessCallback = new DialogCallback() {

		@Override
		public void callbackOk() {
			Toast.makeText(PayOrderActivity.this, "支付成功请在我的订单中查看", Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void callbackCancel() {
			
		}
	};
	
}
