/*
 * Shows the account ("我的") tab. On create it wires the row click listeners, registers a local
 * broadcast receiver, and then either fetches the customer record or shows the logged-out layout,
 * depending on whether StoneConstants.User_CustomerId is empty. onResume repeats that check half a
 * second later through the handler, so the panel is refreshed when the user returns from another
 * page. The server callback stores the reply, may parse and save the birthday, and fills the
 * logged-in labels from StoneConstants. Rows that need an account go through checkLoginState,
 * which opens a login/register dialog instead of navigating when no customer id is set.
 */
package com.quarefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.a1.RecommendActivity;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.scan.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”界面
 * */
public class MyWowActivity extends AbsSubActivity {
	
	private final static String TAG = "MyWowActivity";
	
	/**
	 * Set in onCreate and cleared in releaseAll; the login dialog and every intent built in the
	 * click handlers use it as their context.
	 */
	private Context mContext = null;

	private RelativeLayout rlMyCoupon;
	private RelativeLayout rlMyOrder;
	private RelativeLayout rlMyInvalidOrder;
	private RelativeLayout rlMySetting;
	private RelativeLayout rlIntegralRule;
	private RelativeLayout rlHistoryRecords;
	private RelativeLayout rlCommonProblem;
	private RelativeLayout rlQuareFen;
	private RelativeLayout trMyTell;
	private RelativeLayout trMyAdress;
	private RelativeLayout trMyBirthday;
	private TextView tvLogin;
	private TextView tvMyIntegral;
	private TextView tvMyBalance;
	private TextView tvUserID;
	private TextView btnLogin;
	private View layoutLogin;
	private View layoutNoLogin;
	
	/**
	 * Holds at most one login prompt: showDialogSelect cancels any earlier one before creating
	 * another, and each dialog button and releaseAll set it back to null.
	 */
	private Dialog mDialogSelect;
	
	/**
	 * Registered for MainActivityGroup.ACTION_CHANGE_JIFEN in onCreate and unregistered in
	 * onDestroy. It shows or hides the home_wow_count badge from the isHavarefereeinfo extra,
	 * which counts as false when the extra is absent.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isHavarefereeinfo = intent.getBooleanExtra("isHavarefereeinfo", false);
			
			View view = findViewById(R.id.home_wow_count);
			
			// INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout does
			// not shift when it toggles.
			if(isHavarefereeinfo)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.INVISIBLE);
		}
		
	};
	
	/**
	 * Handles the delayed message posted by onResume. The message content is ignored; only the
	 * current customer id decides between fetching the record and showing the logged-out layout.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
				getUserInfo();
			} else {
				layoutNoLogin.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mywow_activity);
		
		mContext = this;
		
		/*** 注册广播接收者 ***/
		IntentFilter filter = new IntentFilter(MainActivityGroup.ACTION_CHANGE_JIFEN);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
		
		initControllers();
		if (!TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
			getUserInfo();
		} else {
			layoutNoLogin.setVisibility(View.VISIBLE);
			layoutLogin.setVisibility(View.GONE);
		}		
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG,"onResume");
		// The check runs 500 ms after each resume, so a login made on a page that just closed is
		// picked up. On first start this is a second fetch, after the one made in onCreate.
		handler.sendEmptyMessageDelayed(0, 500);
		super.onResume();
	}
	
	/**
	 * Posts {"deviceId": ...} to NetApiConfig.getCustomer, and the reply goes to callBack below.
	 * If put throws, the exception is only printed and the request is still sent.
	 */
	private void getUserInfo() {
		JSONObject jsonString = new JSONObject();
		try {
			jsonString.put("deviceId", StoneConstants.User_DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.getCustomer,callBack, jsonString);
	}
	
    ResponseCallBack callBack = new ResponseCallBack(){
		
		@Override
		public void onSuccess(int statusCode, String content) {
			// The parsed values are handed to saveSettingInfo. The labels set later read
			// StoneConstants, not customerInfo.
			CustomerInfo customerInfo = CustomerInfo.convertJSONObject(content);
			ApplicationQuareFen.mStoneServerData.saveSettingInfo(customerInfo.credits, customerInfo.quarefenAccount, customerInfo.phone, customerInfo.customerid);
			
			// Birthday text is split on 年 and 月. For "1990年5月12日", index1 is 4 and index2 is 6, so
			// y = "1990", m = substring(5,6) = "5", and d = substring(7,9) = "12", because the
			// last character is dropped.
			if( StoneConstants.User_Set_Birthday ) {
				SharedPreferences sp = getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				int index1 = customerInfo.brith.indexOf("年");
				int index2 = customerInfo.brith.indexOf("月");
				
				int y = 0;
				int m = 0;
				int d = 0;
				// Each part is parsed in its own try, so a missing marker or a non-numeric piece
				// leaves only that part at 0 and the others are still saved. A missing marker
				// makes indexOf return -1, so substring throws or cuts in the wrong place.
				try {
					y = Integer.valueOf(customerInfo.brith.substring(0, index1));
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				
				try {
					m = Integer.valueOf(customerInfo.brith.substring(index1+1, index2));
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				
				try {
					d = Integer.valueOf(customerInfo.brith.substring(index2+1, customerInfo.brith.length()-1));
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// Written to the "QuareFen" preferences and mirrored in StoneConstants, so the
				// stored birthday and the in-memory birthday agree.
				editor.putInt("year", y);
				editor.putInt("month", m);
				editor.putInt("day", d);
				editor.commit();
				
				StoneConstants.User_Birthday_y = y;
				StoneConstants.User_Birthday_m = m;
				StoneConstants.User_Birthday_d = d;
			}
			
			// The panel switches to logged-in only if a customer id is set at this point;
			// otherwise the current layout is left unchanged.
			if( !TextUtils.isEmpty(StoneConstants.User_CustomerId) ) {
				setLoginStateMessage(true);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
		
	};
	
	@Override
	protected void onPause() {
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG,"onPause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		/*** 解注册广播接收者 ***/
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		// Dismissing the dialog here keeps its window from outliving the destroyed activity.
		releaseAll();
		Log.i(TAG,"onDestroy");
		super.onDestroy();
	}
	
	private void releaseAll() {
		// Errors are logged and swallowed, so onDestroy still goes on to super.onDestroy.
		try {
			if( mDialogSelect != null ) {
				mDialogSelect.dismiss();
				mDialogSelect = null;
			}
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = "+ex.getMessage());
		}
	}

	/*** 控件*/ 
	private void initControllers() {
		btnLogin = (TextView) this.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(myClickListener);
		findViewById(R.id.btnRegister).setOnClickListener(myClickListener);
		
		rlMyCoupon = (RelativeLayout) this.findViewById(R.id.rlMyCoupon);
		rlMyCoupon.setOnClickListener(myClickListener);
		trMyTell = (RelativeLayout) this.findViewById(R.id.trMyTell);
		trMyTell.setOnClickListener(myClickListener);

		rlMyOrder = (RelativeLayout) this.findViewById(R.id.rlMyOrder);
		rlMyOrder.setOnClickListener(myClickListener);

		rlMyInvalidOrder = (RelativeLayout) this
				.findViewById(R.id.rlMyInvalidOrder);
		rlMyInvalidOrder.setOnClickListener(myClickListener);
		
		rlMySetting = (RelativeLayout) this.findViewById(R.id.rlMySetting);
		rlMySetting.setOnClickListener(myClickListener);

		rlIntegralRule = (RelativeLayout) this
				.findViewById(R.id.rlIntegralRule);
		rlIntegralRule.setOnClickListener(myClickListener);

		rlHistoryRecords = (RelativeLayout) this
				.findViewById(R.id.rlHistoryRecords);
		rlHistoryRecords.setOnClickListener(myClickListener);

		rlCommonProblem = (RelativeLayout) this
				.findViewById(R.id.rlCommonProblem);
		rlCommonProblem.setOnClickListener(myClickListener);

		rlQuareFen = (RelativeLayout) this.findViewById(R.id.rlQuareFen);
		rlQuareFen.setOnClickListener(myClickListener);

		tvLogin = (TextView) this.findViewById(R.id.tvLogin); // 账户名称
		tvMyIntegral = (TextView) this.findViewById(R.id.tvMyIntegral); // 我的积分
		tvMyBalance = (TextView) this.findViewById(R.id.tvMyBalance); // 购引余额
		tvUserID = (TextView) this.findViewById(R.id.tvUserID); // 用户ID
		
		layoutNoLogin = findViewById(R.id.layoutNoLogin);
		layoutLogin = findViewById(R.id.layoutLogin);
		
		trMyAdress = (RelativeLayout) findViewById(R.id.trMyAdress);
		trMyAdress.setOnClickListener(myClickListener);
		
		trMyBirthday = (RelativeLayout) findViewById(R.id.trMyBirthday);
		trMyBirthday.setOnClickListener(myClickListener);
		
		findViewById(R.id.trMySaoyisao).setOnClickListener(myClickListener);
		findViewById(R.id.trMyTuijianren).setOnClickListener(myClickListener);
		
		Log.i(TAG, "onCreate:strCustomerId = " + StoneConstants.User_CustomerId);
		// These first labels come from whatever StoneConstants already holds; onCreate then
		// fetches fresh data if a customer id exists.
		if (TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
			setLoginStateMessage(false);
		} else {
			setLoginStateMessage(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used by the login button and by the dialog's login button. A RESULT_OK
		// there switches the parent group to the home tab. Codes 1 (register) and 2 (other pages)
		// get no handling here.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				goShopping();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void goShopping() {
		
		// This cast requires the activity to be hosted by MainActivityGroup; otherwise it throws
		// ClassCastException.
		MainActivityGroup parent = (MainActivityGroup)getParent();
		parent.switchSubs(parent.home_home);	
	}
	
	/**
	 * 跳转到反馈界面
	 * */
	public void goFeedback(View v) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}
	
	/** 跳转到二维码页面*/ 
	public void goDimensionsCode(View v) {
		startActivity(new Intent(this, DimensionsCodeActivity.class));
	}
	
	/**
	 * 跳转到设置界面
	 * */
	public void goSettings(View v) {
		// Same gate as the settings row: without a customer id the login dialog appears and
		// nothing is started.
		if( checkLoginState() ) {
			Intent intent = new Intent();
			intent.setClass(mContext, MyWowSettingActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/** 控件区*/ 
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch compares the clicked view by identity with a fresh findViewById lookup.
			// A view that matches no branch does nothing.
			if (v == findViewById(R.id.btnLogin)) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			else if (v == findViewById(R.id.btnRegister)) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowRegisterActivity.class);
				startActivityForResult(intent, 1);
			}
			else if (v == findViewById(R.id.rlMyCoupon)) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowCouponActivity.class);
					startActivityForResult(intent, 2);
				}
			} 
			else if (v == findViewById(R.id.rlMyOrder)) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					// payType "1" opens the order list for this row; the invalid-order row passes
					// "2" to the same activity.
					intent.putExtra("payType", "1");
					intent.setClass(mContext, MyWowMyOrderActivity.class);
					startActivityForResult(2, intent);
				}
			} 
			else if (v == findViewById(R.id.rlMySetting)) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowSettingActivity.class);
					startActivityForResult(intent, 2);
				}
			} 
			else if (v == findViewById(R.id.rlIntegralRule)) {
				// The rule, common-problem and about pages open without a login check.
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowIntegralRuleActivity.class);
				startActivityForResult(intent, 2);
			} 
			else if (v == findViewById(R.id.rlHistoryRecords)) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowHistoryRecordsActivity.class);
					startActivityForResult(intent, 2);
				}
			} 
			else if (v == findViewById(R.id.rlCommonProblem)) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowCommonProblemActivity.class);
				startActivityForResult(intent, 2);
			} 
			else if (v == findViewById(R.id.rlQuareFen)) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowAboutActivity.class);
				startActivityForResult(intent, 2);
			}
			else if( v == findViewById(R.id.trMyAdress) ) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, AddressListActivity.class);
					startActivity(intent);
				}
			}
			else if( v == findViewById(R.id.trMyTell) ) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, PhoneActivity.class);
					startActivity(intent);
				}
			} 
			else if( v == findViewById(R.id.rlMyInvalidOrder)) {
				if( checkLoginState()) {
					Intent intent = new Intent();
					intent.putExtra("payType", "2");
					intent.setClass(mContext, MyWowMyOrderActivity.class);
					startActivity(intent, 0);
				}
			}
			else if( v == findViewById(R.id.trMyBirthday)) {
				if( checkLoginState()) {
					Intent intent = new Intent();
					intent.setClass(mContext, BirthdayActivity.class);
					startActivity(intent);
				}
			}
			else if( v == findViewById(R.id.trMySaoyisao) ) {
				if( checkLoginState() ) {
					Intent intent = new Intent();
					intent.setClass(mContext, CaptureActivity.class);
					intent.putExtra("title", "扫一扫");
					startActivity(intent, 0);
				}
			}
			else if( v == findViewById(R.id.trMyTuijianren)) {
				if( checkLoginState()) {
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendActivity.class);
					startActivityForResult(0, intent);
				}
			}
		}
	};
	
	/**
	 * 根据登录状态设置我的界面“购引余额”和“我的积分”显示状态
	 * */
	private void setLoginStateMessage(boolean bk) {
		try {
			if (bk) {
				tvLogin.setText("账户名称: " + StoneConstants.User_LoginID);
				String strMyIntegral = "我的积分: " + StoneConstants.User_Credits + "分";
				tvMyIntegral.setText(strMyIntegral);
				
				// The balance is shown truncated to whole yuan, so "12.75" becomes 12. A
				// non-numeric value throws NumberFormatException, which the catch below handles.
				// By then the name and points labels are already set, but the layouts have not
				// been swapped.
				int value = Float.valueOf(StoneConstants.User_QuarefenAccount).intValue();
				String strMyBalance = "购引余额: " + value +"元";
				tvMyBalance.setText(strMyBalance);
				
				TextView tvUserID = (TextView) findViewById(R.id.tvUserID);
				String strUserID="用户ID: "+StoneConstants.User_CustomerId;
				tvUserID.setText(strUserID);
				
				layoutNoLogin.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.VISIBLE);
				
			} else {
				layoutNoLogin.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * @return true 已登录
	 * @return false 未登录 
	 * */
	private boolean checkLoginState() {
		// When it returns false, the login prompt is already open, so callers only need to skip
		// their navigation.
		boolean result = true;
		
		if( TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
			showDialogSelect();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 弹出警告框，
	 * */
	private void showDialogSelect() {
		try {
			// Cancelling the earlier dialog keeps repeated taps from stacking several prompts.
			if( mDialogSelect != null ) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}
			
			mDialogSelect = new Dialog(mContext, R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();
			
			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each button first cancels and forgets the dialog. Login then starts with
					// request code 0, so a successful login reaches onActivityResult and
					// goShopping.
					mDialogSelect.cancel();
					mDialogSelect = null;
					
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowLoginActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			
			mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogSelect.cancel();
					mDialogSelect = null;
					
					// Register uses request code 1, which onActivityResult does not act on.
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowRegisterActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			
			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogSelect.cancel();
					mDialogSelect = null;
				}
			});
		} catch( Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "showDialogSelect is Error! errorCode = "+ex.getMessage());
		}
	}
	
}
