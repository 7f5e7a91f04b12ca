/*
 * Runs the checkout screen for one shop's cart orders, which are passed in as a JSON string in the
 * launching intent. onCreate parses that JSON into fields for the orders, address, customer, mail
 * terms, base price, coupons and the urgent-service flag. It then enables the payment and delivery
 * options that the shop's flags allow. onClick and onActivityResult change the shared selection
 * state (type_pay, type_pickup, account, urgent, returnType, addressInfo), and each change redraws
 * the total through getNeedPrice. The user must pick a payment method before a delivery method,
 * and picking a payment method clears the delivery choice. doSureSettle checks the selection,
 * builds one JSON request, and posts it to one of two endpoints depending on whether the total is
 * zero; each endpoint's callback closes the screen once an order exists.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.AddressInfo;
import com.quarefen.model.Common;
import com.quarefen.model.CouponInfo;
import com.quarefen.model.CustomerDetail;
import com.quarefen.model.OrderList;
import com.quarefen.model.PayInfo;
import com.quarefen.model.ShopList;
import com.quarefen.model1.MailInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSettleActivity extends Activity implements View.OnClickListener {

	private MyListView myListView;
	/**
	 * Orders to settle, filled once in onCreate; entries whose orderId is null or "0" are skipped,
	 * and every kept entry adds its orderId and activityId to the settle request.
	 */
	ArrayList<OrderList> arrayList = new ArrayList<OrderList>();
	TextView txt_phoneNum;
	TextView pay_online;
	TextView pay_offline;
	TextView addressCity;
	TextView addressDetail;
	TextView addressNamePhone;
	TextView mail;
	TextView ziti;
	TextView text_yue;
	Button btn_yue;
	TextView txt_coupon;
	TextView tv_mailPrice;
	TextView tv_totalPrice;
	EditText editMessage;

	ShopList shopList;

	MailInfo mailInfo;

	/**
	 * Base amount in whole yuan from the "totalPrice" key; getNeedPrice adds and subtracts all
	 * extras from it as integers.
	 */
	int totalPrice = 0;
	View yueLayout;
	
	/**
	 * Share discount passed in the intent; when non-empty it is subtracted from the total and also
	 * sent as "sharePrice".
	 */
	String sharePrice = null;

	/**
	 * When set by the caller, leaving the screen with Back shows a toast saying the order was
	 * moved to the cart.
	 */
	boolean isShowToast = false;

	View addressLayout;
	CustomerDetail customerDetail;

	View editAddressLayout;

	ImageLoaderQuareFen<ImageView> mPhotoLoader;
	
	/**
	 * Whether the urgent-delivery option is offered; read from the response's "isShow" key and
	 * applied in initView.
	 */
	boolean isShow = false;
	
	/**
	 * Makes sure getNeedPrice reveals and fills the share-discount row only once, even though it
	 * is called on every recompute.
	 */
	boolean isSet = false;

	public void goback(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (isShowToast) {
			Toast.makeText(this, "订单已至购物车，请查看", Toast.LENGTH_SHORT).show();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	int type_pay = -1;// 0在线支付，1线下支付

	int type_pickup = -1;// 0邮寄，1自提

	/**
	 * When true, the next onResume copies the global phone number into txt_phoneNum and clears the
	 * flag; it is set at creation and after PhoneActivity is opened.
	 */
	boolean changePhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_settle);

		myListView = (MyListView) findViewById(R.id.myListView);
		txt_phoneNum = (TextView) findViewById(R.id.txt_phoneNum);
		pay_online = (TextView) findViewById(R.id.pay_online);
		pay_offline = (TextView) findViewById(R.id.pay_offline);

		addressCity = (TextView) findViewById(R.id.addressCity);
		addressDetail = (TextView) findViewById(R.id.addressDetail);
		addressNamePhone = (TextView) findViewById(R.id.addressNamePhone);

		mail = (TextView) findViewById(R.id.mail);
		ziti = (TextView) findViewById(R.id.ziti);

		text_yue = (TextView) findViewById(R.id.text_yue);
		btn_yue = (Button) findViewById(R.id.btn_yue);

		txt_coupon = (TextView) findViewById(R.id.txt_coupon);
		tv_mailPrice = (TextView) findViewById(R.id.tv_mailPrice);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);

		yueLayout = findViewById(R.id.yueLayout);
		addressLayout = findViewById(R.id.addressLayout);
		editAddressLayout = findViewById(R.id.editAddressLayout);

		editMessage = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.editAddress).setOnClickListener(this);
		findViewById(R.id.add_add).setOnClickListener(this);
		findViewById(R.id.img_cancel).setOnClickListener(this);

		btn_yue.setOnClickListener(this);

		changePhone = true;
		txt_phoneNum.setOnClickListener(this);
		pay_online.setOnClickListener(this);
		pay_offline.setOnClickListener(this);

		mail.setOnClickListener(this);
		ziti.setOnClickListener(this);
		txt_coupon.setOnClickListener(this);

		myListView.setFocusable(false);
		// Everything below, including view setup and the adapter, runs only when extras are
		// present.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			shopList = bundle.getParcelable("shopList");
			isShowToast = bundle.getBoolean("isShowToast", false);
			String response = bundle.getString("response");
			sharePrice = bundle.getString("sharePrice");
			// Any parse failure jumps to the catch, so keys read after the failing one keep their
			// defaults; for example, a non-numeric "totalPrice" leaves couponInfos null and isShow
			// false.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.has("orderList")) {
						JSONArray array = jsonObj.getJSONArray("orderList");
						for (int i = 0; i < array.length(); i++) {
							OrderList sortList = OrderList
									.convertJSONObject(array.getString(i));
							// Placeholder rows with a missing or "0" orderId are dropped so that
							// they are neither shown nor sent.
							if (sortList != null
									&& sortList.orderId != null
									&& !sortList.orderId.equals("0")) {
								arrayList.add(sortList);
							}
						}
					}
					if (jsonObj.has("customerAdds")) {
						JSONObject object = jsonObj
								.getJSONObject("customerAdds");
						// Concatenating with "" turns the JSON object back into text for the
						// converter, which takes a string.
						addressInfo = AddressInfo.convertJSONObject(object + "");
					}

					if (jsonObj.has("customerDetail")) {
						JSONObject object = jsonObj
								.getJSONObject("customerDetail");
						// The raw customer JSON is kept as jifenStr because it is forwarded
						// unchanged to CouponActivity.
						jifenStr = object.toString();
						customerDetail = CustomerDetail
								.convertJSONObject(jifenStr);
					}

					if (jsonObj.has("mailInfor")) {
						String object = jsonObj.getString("mailInfor");
						mailInfo = MailInfo.convertJSONObject(object);
					}

					if (jsonObj.has("totalPrice")) {
						totalPrice = Integer.valueOf(jsonObj
								.getString("totalPrice"));
					}

					// couponInfos stays null when this key is absent; CouponActivity then receives
					// a null extra.
					if (jsonObj.has("customerCoupon")) {
						JSONArray array = jsonObj.getJSONArray("customerCoupon");
						couponInfos = new ArrayList<CouponInfo>();
						for (int i = 0; i < array.length(); i++) {
							CouponInfo sortList = CouponInfo
									.convertJSONObject(array.getString(i));
							couponInfos.add(sortList);
						}
					}
					
					if(jsonObj.has("isShow")){
						isShow = jsonObj.getBoolean("isShow");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 2000);

			// initView must run before the first getNeedPrice call because it sets up urgentBtn,
			// which getNeedPrice may touch.
			initView();

			// This first call also reveals the share-discount row when sharePrice is set.
			tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			setAddress();
			if (shopList != null) {
				// Mail is usable if the shop allows it under either payment method; for example,
				// isOfflineMail "1" with isOnlineMail "0" keeps mail enabled. Pickup uses the same
				// rule below.
				if (shopList.isOfflineMail.equals("0") && shopList.isOnlineMail.equals("0")) {
					mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big_none, 0, R.drawable.duoxuan_kongbai, 0);
					mail.setEnabled(false);
				} else {
					mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
				}

				if (shopList.isOfflinePickup.equals("0") && shopList.isOnlinePickup.equals("0")) {
					ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big_none, 0, R.drawable.duoxuan_kongbai, 0);
					ziti.setEnabled(false);
				} else {
					ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
				}
				
				// Payment methods use the opposite grouping: offline payment stays enabled if the
				// shop allows offline mail or offline pickup, and online payment works the same
				// way with the online flags.
				if (shopList.isOfflineMail.equals("0") && shopList.isOfflinePickup.equals("0")) {
					pay_offline.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_shop_big_none, 0, R.drawable.duoxuan_kongbai, 0);
					pay_offline.setEnabled(false);
				} else {
					pay_offline.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_shop_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
				}
				
				if (shopList.isOnlineMail.equals("0") && shopList.isOnlinePickup.equals("0")) {
					pay_online.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_online_big_none, 0, R.drawable.duoxuan_kongbai, 0);
					pay_online.setEnabled(false);
				} else {
					pay_online.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_online_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
				}
			}

			if (customerDetail != null) {
				// The balance toggle is enabled only when there is balance text and the balance
				// amount is non-empty and not "0"; in both cases the text is shown.
				if ((!TextUtils.isEmpty(customerDetail.accountContent))
						&& (!TextUtils.isEmpty(customerDetail.quarefenAccount)
								&& (!TextUtils.equals(
										customerDetail.quarefenAccount, "0")))) {
					btn_yue.setEnabled(true);
					text_yue.setText(customerDetail.accountContent);
				} else {
					btn_yue.setEnabled(false);
					text_yue.setText(customerDetail.accountContent);
				}
				
				// Stores the customer's credits and phone through the app-wide server-data object.
				ApplicationQuareFen.mStoneServerData.saveSettingInfo(customerDetail.credits, null, customerDetail.phone,null);
				
			} else {
				btn_yue.setEnabled(false);
			}

			myListView.setAdapter(new OrderAdapter());
		}
	}

	/**
	 * Computes the payable total from totalPrice, then adds postage when mailing, subtracts the
	 * balance when account is 1, adds the urgent fee, subtracts the chosen credits or coupon
	 * value, and subtracts sharePrice. Example: 100 + 10 postage − 20 balance + 5 urgent − 15
	 * coupon − 3 share = 77. The method also has side effects: it clears the urgent toggle when
	 * mail is not chosen and shows the share row once.
	 */
	private int getNeedPrice() {
		int needPay = totalPrice;
		// mailInfo is non-null here, because the mail click returns early without setting
		// type_pickup to 0 when mailInfo is null.
		if (type_pickup == 0) {
			needPay += Integer.valueOf(mailInfo.mailprice);
		} else {
			// 如果不是邮寄，加急就没用
			if (urgent == 1) {
				// Urgent service only applies to mail, so choosing pickup or resetting delivery
				// turns it off. urgent can only be 1 after the urgentBtn click, and that listener
				// is attached only when mailInfo exists and isShow is true, so urgentBtn is set up
				// whenever this line runs.
				urgent = 0;
				urgentBtn.setBackgroundResource(R.drawable.yue_off);
			}
		}
		if (account == 1) {
			needPay -= Integer.valueOf(customerDetail.quarefenAccount);
		}

		if (urgent == 1) {
			needPay += Integer.valueOf(mailInfo.urgentMoney);
		}

		// Only one discount source counts at a time; returnType "jifen" uses credits, "coupon"
		// uses the coupon value, and any other value subtracts nothing.
		if (TextUtils.equals(returnType, "jifen")) {
			needPay -= Integer.valueOf(creditsvalue);
		} else if (TextUtils.equals(returnType, "coupon")) {
			needPay -= Integer.valueOf(couponvalue);
		}
		
		if(!TextUtils.isEmpty(sharePrice)){
			needPay -= Integer.valueOf(sharePrice);	
			if(!isSet){
				isSet = true;
				findViewById(R.id.shareLayout).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_shareContent)).setText("分享立减"+sharePrice+"元");
			}
		}
		return needPay;
	}

	AddressInfo addressInfo;

	/**
	 * Shows the address card when an address is held and hides it otherwise. INVISIBLE keeps the
	 * card's space in the layout.
	 */
	private void setAddress() {
		if (addressInfo != null) {
			addressLayout.setVisibility(View.VISIBLE);
			String cityName = addressInfo.cityName;
			// Address JSON may carry the city under either key spelling, so the second one is a
			// fallback when the first is empty.
			if (TextUtils.isEmpty(cityName)) {
				cityName = addressInfo.cityname;
			}
			addressCity.setText(cityName);
			addressNamePhone.setText(addressInfo.name + "  " + addressInfo.phone);
			addressDetail.setText(addressInfo.address);
		} else {
			addressLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ziti:
			// Delivery choices depend on the payment method, so they are refused until a payment
			// method is picked.
			if (type_pay == -1) {
				Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			}
			// The mail and pickup icons are redrawn only when that option is enabled, so a
			// disabled option keeps its greyed-out look.
			if(mail.isEnabled()){
				editAddressLayout.setVisibility(View.GONE);
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_xuanzhong, 0);
			type_pickup = 1;
			tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			tv_mailPrice.setText("邮费：0元");
			break;
		case R.id.mail:
			if (type_pay == -1) {
				Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			}
			// Without mail terms there is no postage to charge, so the mail choice is ignored.
			if (mailInfo == null) {
				return;
			}
			mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_xuanzhong, 0);
			editAddressLayout.setVisibility(View.VISIBLE);
			if(ziti.isEnabled()){
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			type_pickup = 0;
			tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			tv_mailPrice.setText("邮费：" + mailInfo.mailprice + "元");
			break;
		case R.id.img_cancel:
			editMessage.setText("");
			break;
		case R.id.txt_coupon:
			Intent intent = new Intent(this, CouponActivity.class);
			intent.putExtra("couponInfos", couponInfos);
			intent.putExtra("data", jifenStr);
			intent.putExtra("returnStr", returnStr);
			intent.putExtra("returnType", returnType);
			startActivityForResult(intent, 0);
			break;
		case R.id.txt_phoneNum:
			Intent intent2 = new Intent(this, PhoneActivity.class);
			startActivity(intent2);
			changePhone = true;
			break;
		// Selecting online payment resets delivery to unchosen and re-enables mail and pickup
		// based on the shop's online flags alone. The user must choose delivery again before
		// getNeedPrice drops the postage and the urgent fee.
		case R.id.pay_online:
			pay_online.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_online_big, 0, R.drawable.duoxuan_xuanzhong, 0);
			if(pay_offline.isEnabled()){
				pay_offline.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_shop_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			type_pay = 0;
			
			type_pickup = -1;
			if (shopList.isOnlinePickup.equals("0")) {
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big_none, 0, R.drawable.duoxuan_kongbai, 0);
				ziti.setEnabled(false);
			} else {
				ziti.setEnabled(true);
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			if (shopList.isOnlineMail.equals("0")) {
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big_none, 0, R.drawable.duoxuan_kongbai, 0);
				mail.setEnabled(false);
			} else {
				mail.setEnabled(true);
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			// These checks redraw any enabled delivery option as unselected and hide the address
			// editor, which matches type_pickup being reset above.
			if(ziti.isEnabled()){
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			if(mail.isEnabled()){
				editAddressLayout.setVisibility(View.GONE);
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			tv_mailPrice.setText("邮费：0元");
			break;
		// Mirrors the online branch, but uses the shop's offline flags to decide which delivery
		// options stay available.
		case R.id.pay_offline:
			if(pay_online.isEnabled()){
				pay_online.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_online_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			pay_offline.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_shop_big, 0, R.drawable.duoxuan_xuanzhong, 0);
			type_pay = 1;
			type_pickup = -1;
			if (shopList.isOfflinePickup.equals("0")) {
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big_none, 0, R.drawable.duoxuan_kongbai, 0);
				ziti.setEnabled(false);
			} else {
				ziti.setEnabled(true);
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			if (shopList.isOfflineMail.equals("0")) {
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big_none, 0, R.drawable.duoxuan_kongbai, 0);
				mail.setEnabled(false);
			} else {
				mail.setEnabled(true);
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			if(ziti.isEnabled()){
				ziti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ziti_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			if(mail.isEnabled()){
				editAddressLayout.setVisibility(View.GONE);
				mail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_mail_big, 0, R.drawable.duoxuan_weixuanzhong, 0);
			}
			tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			tv_mailPrice.setText("邮费：0元");
			break;
		case R.id.editAddress:
		case R.id.add_add:
			// With no address yet, the user creates one; otherwise the user picks one from the
			// list. Both screens return through request code 1.
			if (addressInfo == null) {
				startActivityForResult(
						new Intent(OrderSettleActivity.this,
								AdressActivity.class), 1);
			} else {
				startActivityForResult(new Intent(OrderSettleActivity.this,
						AddressListActivity.class), 1);
			}
			break;
		// Toggles the urgent-delivery fee and recomputes the total. This id only reaches onClick
		// when initView attached the listener.
		case R.id.urgentBtn:
			if (urgent == 1) {
				urgent = 0;
				urgentBtn.setBackgroundResource(R.drawable.yue_off);
				tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			} else {
				urgent = 1;
				urgentBtn.setBackgroundResource(R.drawable.yue_on);
				tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			}
			break;
		// Toggles whether the stored balance is deducted; account is 1 when it is used.
		case R.id.btn_yue:
			if (account == 1) {
				account = 0;
				btn_yue.setBackgroundResource(R.drawable.yue_off);
				tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			} else {
				account = 1;
				btn_yue.setBackgroundResource(R.drawable.yue_on);
				tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
			}
			break;
		default:
			break;
		}
	}

	public void btn_ok(View v) {
		doSureSettle();
	}

	/**
	 * 1 when the stored balance is applied; it is sent as "isuseQuarefenAccount".
	 */
	int account = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
			// Request 0 is the discount picker. It returns returnType "jifen", "coupon" or "no",
			// plus returnStr, which is display text for credits or a list index for a coupon.
			case 0:
				if (resultCode == RESULT_OK) {
					returnStr = data.getStringExtra("returnStr");
					returnType = data.getStringExtra("returnType");

					if (TextUtils.equals(returnType, "jifen")) {
						if (!TextUtils.isEmpty(returnStr)) {
							txt_coupon.setText(returnStr);
						}
						// For credits, the deducted amount comes from the customer's benefitsPrice
						// and not from the returned text.
						creditsvalue = customerDetail.benefitsPrice;
					} else if (TextUtils.equals(returnType, "coupon")) {
						// Example: returnStr "2" selects couponInfos.get(2), whose par value and
						// id are kept for the total and the request.
						int position = Integer.valueOf(returnStr);
						CouponInfo couponInfo = couponInfos.get(position);
						txt_coupon.setText("使用" + couponInfo.parValue + "元优惠券");
						couponvalue = couponInfo.parValue;
						couponId = couponInfo.couponId;
					} else if (TextUtils.equals(returnType, "no")) {
						creditsvalue = "0";
						txt_coupon.setText("使用优惠");
						couponvalue = "0";
						couponId = null;
					}

					tv_totalPrice.setText("合计：" + getNeedPrice() + "元");
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					AddressInfo info = data.getParcelableExtra("addressInfo");
					// A null address result leaves the current address in place.
					if (info != null) {
						addressInfo = info;
						setAddress();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Customer JSON forwarded to the discount picker.
	 */
	String jifenStr;

	String returnStr;
	String returnType;

	/**
	 * Validates the selection, builds the settle JSON and posts it. Each failed check shows a
	 * toast and returns without sending anything, including the mail-address checks inside the
	 * try.
	 */
	private void doSureSettle() {
		if (type_pay == -1) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type_pickup == -1) {
			Toast.makeText(this, "请选择取货方式", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(StoneConstants.User_Phone)) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
			Toast.makeText(this, "用户信息出错", Toast.LENGTH_SHORT).show();
			return;
		}

		String isOnlinePickup = "";
		String isOnlineMail = "";
		String isOfflinePickup = "";
		String isOfflineMail = "";

		// Maps the two choices to four delivery/payment flags, exactly one of which is "1". For
		// example, online payment with pickup gives isOnlinePickup "1". The final else covers
		// offline pickup, because both choices are known to be set here.
		if (type_pay == 0 && type_pickup == 0) {
			isOnlinePickup = "0";
			isOnlineMail = "1";
			isOfflinePickup = "0";
			isOfflineMail = "0";
		} else if (type_pay == 0 && type_pickup == 1) {
			isOnlinePickup = "1";
			isOnlineMail = "0";
			isOfflinePickup = "0";
			isOfflineMail = "0";
		} else if (type_pay == 1 && type_pickup == 0) {
			isOnlinePickup = "0";
			isOnlineMail = "0";
			isOfflinePickup = "0";
			isOfflineMail = "1";
		} else {
			isOnlinePickup = "0";
			isOnlineMail = "0";
			isOfflinePickup = "1";
			isOfflineMail = "0";
		}

		JSONObject jsonString = new JSONObject();
		try {
			// Only the flag that is "1" is written, so the request carries a single
			// delivery/payment key.
			if ("1".equals(isOnlinePickup)) {
				jsonString.put("isOnlinePickup", isOnlinePickup);
			}

			if ("1".equals(isOnlineMail)) {
				jsonString.put("isOnlineMail", isOnlineMail);
			}

			if ("1".equals(isOfflinePickup)) {
				jsonString.put("isOfflinePickup", isOfflinePickup);
			}

			if ("1".equals(isOfflineMail)) {
				jsonString.put("isOfflineMail", isOfflineMail);
			}

			// Discount fields are sent only for credits or a coupon; "no" or an empty returnType
			// adds nothing.
			if (!TextUtils.isEmpty(returnType)) {
				if (TextUtils.equals(returnType, "jifen")) {
					jsonString.put("credits", customerDetail.credits);
					jsonString.put("creditsvalue", creditsvalue);
				} else if (TextUtils.equals(returnType, "coupon")) {
					jsonString.put("couponId", couponId);
					jsonString.put("couponvalue", couponvalue);
				}
			}

			// Mail orders need postage and an address id; the id is read from either key spelling,
			// and an empty id aborts the order.
			if (type_pickup == 0) {
				if (addressInfo == null) {
					Toast.makeText(this, "请添加邮寄地址", Toast.LENGTH_SHORT).show();
					return;
				}
				jsonString.put("mailPrice", mailInfo.mailprice);
				String id = addressInfo.id;
				if (TextUtils.isEmpty(id)) {
					id = addressInfo.Id;
				}
				if (TextUtils.isEmpty(id)) {
					Toast.makeText(this, "邮寄地址出错，请重新下单", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				jsonString.put("id", id);
			}
			
			jsonString.put("shopId", shopList.shopId);
			
			// Sends the same total that the screen shows, calculated from the current state at the
			// time of sending.
			jsonString.put("totalPrice", getNeedPrice());
			jsonString.put("customerid", StoneConstants.User_CustomerId);
			
			JSONArray orderArray = new JSONArray();
			JSONArray activityArray = new JSONArray();
			
			// orderId and activityId are parallel arrays in arrayList order.
			for(OrderList info:arrayList){
				orderArray.put(info.orderId);
				activityArray.put(info.activityId);
			}
			jsonString.put("orderId", orderArray);
			jsonString.put("activityId",activityArray);
			
			// The balance amount and urgent fee are always sent, as "0" when they are not used.
			jsonString.put("isuseQuarefenAccount", account);
			if (account == 1) {
				jsonString.put("quarefenAccount",
						customerDetail.quarefenAccount);
			} else {
				jsonString.put("quarefenAccount", "0");
			}
			jsonString.put("isUrgent", urgent);
			if (urgent == 1) {
				jsonString.put("urgentMoney", mailInfo.urgentMoney);
			} else {
				jsonString.put("urgentMoney", "0");
			}
			jsonString.put("phone", StoneConstants.User_Phone);
			// The city comes from the app's private preferences and defaults to an empty string.
			SharedPreferences share = getSharedPreferences("QuareFen", MODE_PRIVATE);
			String city = share.getString("city", "");
			jsonString.put("cityName",city);
			
			if(!TextUtils.isEmpty(sharePrice)){
				jsonString.put("sharePrice", sharePrice);
			}
			
			String message = editMessage.getText().toString();
			jsonString.put("message", message);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A zero total goes to the plain settle endpoint, which needs no payment. Any other total
		// goes to the endpoint whose response carries payment details for PayOrderActivity.
		if (getNeedPrice() == 0) {
			NetWorkCallNew net = new NetWorkCallNew();
			net.callPost(this, NetApiConfig.cartSettle, callback, jsonString,
					true, false);
		} else {
			NetWorkCall net = new NetWorkCall();
			net.callPost(this, NetApiConfig.cartSureSettle, sureCallback,
					jsonString, true, false);
		}
	}

	ArrayList<CouponInfo> couponInfos;

	/**
	 * Handles the zero-total settle. An "orderdetailid" of "0" means failure and keeps the screen
	 * open; any other value confirms the order and closes the screen.
	 */
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A response without "orderdetailid" shows nothing and leaves the screen open; a
				// parse error shows the failure toast.
				if (jsonObject != null && jsonObject.has("orderdetailid")) {
					String orderdetailid = jsonObject.getString("orderdetailid");
					if ("0".equals(orderdetailid)) {
						Toast.makeText(OrderSettleActivity.this, "失败！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderSettleActivity.this, "订单已经生成，请到我的订单查看", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			} catch (Exception e) {
				Toast.makeText(OrderSettleActivity.this, "失败！", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}

	};

	/**
	 * Handles the paid settle. It parses "body" into PayInfo and the whole response into Common
	 * for its message. The screen closes whether or not an order was created.
	 */
	ResponseCallBack sureCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			// body stays "" if parsing fails, so PayInfo is then built from an empty string.
			String body = "";
			Common common = null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				body = jsonObject.getString("body");
				common = Common.convertJSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			PayInfo payInfo = PayInfo.convertJSONObject(body);
			// A valid order has a non-empty orderdetailid other than "0".
			if (payInfo != null && !TextUtils.isEmpty(payInfo.orderdetailid) && !payInfo.orderdetailid.equals("0")) {
				// Only online payment continues to the payment screen; offline orders just confirm
				// with a toast.
				if (type_pay == 0) {
					Intent intent = new Intent(OrderSettleActivity.this,
							PayOrderActivity.class);
					intent.putExtra("needpay", payInfo.needpay);
					intent.putExtra("countPrice", payInfo.countPrice);
					intent.putExtra("accountContent", payInfo.accountContent);
					
					// Joins product names with commas. A comma is added before each name and the
					// first one is then removed, so "A" and "B" become ",A,B" and then "A,B".
					String productName = "";
					for(int i=0;i<payInfo.settleDetails.size();i++){
						productName += "," + payInfo.settleDetails.get(i).productName;
					}
					
					productName = productName.replaceFirst(",", "");
					intent.putExtra("productName", productName);
					intent.putExtra("orderdetailid", payInfo.orderdetailid);
					startActivity(intent);
				} else {
					Toast.makeText(OrderSettleActivity.this, "订单已生成，请到我的订单查看！",
							Toast.LENGTH_LONG).show();
				}
				finish();
			} else {
				// On failure the server's message is shown if it could be parsed, and the screen
				// closes either way.
				if (common != null) {
					Toast.makeText(OrderSettleActivity.this, common.message,
							Toast.LENGTH_LONG).show();
				}
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// txt_phoneNum is null only if onCreate returned before setting up views.
		if (txt_phoneNum != null) {
			// If no phone change is pending and no global phone is set, the customer's own phone
			// is used, shown, and saved under "phone" in preferences.
			if (changePhone) {
				txt_phoneNum.setText(StoneConstants.User_Phone);
				changePhone = false;
			} else if ((customerDetail != null)
					&& (TextUtils.isEmpty(StoneConstants.User_Phone))
					&& (!TextUtils.isEmpty(customerDetail.phone))) {
				StoneConstants.User_Phone = customerDetail.phone;
				txt_phoneNum.setText(customerDetail.phone);
				SharedPreferences share = getSharedPreferences("QuareFen", MODE_PRIVATE);
				share.edit().putString("phone", StoneConstants.User_Phone)
						.commit();
			}
		}

		// When mail is chosen, addresses are reloaded on every resume, so edits made on other
		// screens are picked up.
		if (type_pickup == 0) {
			getAddressList();
		}
	}

	/**
	 * Requests the customer's saved addresses; addressCallback keeps the default one.
	 */
	private void getAddressList() {
		JSONObject jsonString = new JSONObject();
		try {
			jsonString.put("customerid", StoneConstants.User_CustomerId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCallNew net = new NetWorkCallNew();
		net.callPost(this, NetApiConfig.queryAddress, addressCallback,
				jsonString, true, true);
	}

	ResponseCallBack addressCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// Takes the first address marked isDefault "1". If the list has none, the address
				// is cleared. If the "adds" key is missing, the current address is kept.
				boolean isFind = false;
				if (jsonObj.has("adds")) {
					JSONArray array = jsonObj.getJSONArray("adds");
					for (int i = 0; i < array.length(); i++) {
						AddressInfo Info = AddressInfo.convertJSONObject(array
								.getString(i));
						if (Info.isDefault.equals("1")) {
							addressInfo = Info;
							isFind = true;
							break;
						}
					}
					if (!isFind) {
						addressInfo = null;
					}
				}
				setAddress();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Clears the held address without redrawing the card, so the screen can still show the
			// old address until setAddress runs again.
			addressInfo = null;
		}

	};

	View urgentLayout;
	TextView urgentMoney;
	TextView urgentContent;
	TextView urgentService;
	Button urgentBtn;

	/**
	 * Shows the shop name and, when mail terms exist, fills the urgent-delivery row. The row stays
	 * hidden and its button stays inert unless isShow is true.
	 */
	private void initView() {
		TextView tv_shopName = (TextView) findViewById(R.id.shopName);
		tv_shopName.setText(shopList.shopName);
		if (mailInfo != null) {
			urgentLayout = findViewById(R.id.urgentLayout);
			urgentMoney = (TextView) findViewById(R.id.urgentMoney);
			urgentContent = (TextView) findViewById(R.id.urgentContent);
			urgentBtn = (Button) findViewById(R.id.urgentBtn);
			urgentService = (TextView) findViewById(R.id.urgentService);

			urgentLayout.setVisibility(View.VISIBLE);
			urgentMoney.setText(mailInfo.urgentMoney + "元");
			urgentContent.setText(mailInfo.urgentContent);

			// With no service text, the text and both dashed separators are hidden together.
			if (!TextUtils.isEmpty(mailInfo.urgentService)) {
				urgentService.setText(mailInfo.urgentService);
			} else {
				urgentService.setVisibility(View.GONE);
				findViewById(R.id.xuxian_chang).setVisibility(View.GONE);
				findViewById(R.id.line_xuxian_chang).setVisibility(View.GONE);
			}
			if(isShow){
				urgentBtn.setOnClickListener(this);
				urgentLayout.setVisibility(View.VISIBLE);
			}else{
				urgentBtn.setEnabled(false);
				urgentBtn.setClickable(false);
				urgentLayout.setVisibility(View.GONE);
			}
		}
	}

	String creditsvalue = "0";
	String couponvalue = "0";
	String couponId;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * 1 when urgent delivery is chosen; getNeedPrice resets it to 0 whenever mail is not the
	 * delivery choice.
	 */
	int urgent = 0;

	/**
	 * Lists the orders being settled with name, price, a "color / size / discount" line and a
	 * picture, reusing rows through a ViewHolder tag.
	 */
	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (arrayList != null ? arrayList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers needing the order must read arrayList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			try {
				// Inflates and tags a holder only for new rows; recycled rows reuse the views
				// cached in their tag.
				if (convertView == null) {
					convertView = View.inflate(OrderSettleActivity.this,
							R.layout.order_settle_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.textViewItemTitle = (TextView) convertView
							.findViewById(R.id.textViewItemTitle);
					viewHolder.textViewItemPrice = (TextView) convertView
							.findViewById(R.id.textViewItemPrice);
					viewHolder.textViewItemSize = (TextView) convertView
							.findViewById(R.id.textViewItemSize);
					viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				OrderList info = arrayList.get(position);
				viewHolder.textViewItemTitle.setText(info.productName);
				viewHolder.textViewItemPrice.setText(getString(R.string.sign_type)+ info.discountPrice);
				// Builds the detail line from the parts that are present; for example, color
				// "Red", size "L" and discount "8" give "Red / L / 8折".
				String size = "";
				if(!TextUtils.isEmpty(info.color)){
					size = info.color+" / ";
				}
				if(!TextUtils.isEmpty(info.strsize)){
					size += info.strsize+" / ";
				}
				if(!TextUtils.isEmpty(info.discount)){
					size += info.discount+"折";
				}
				viewHolder.textViewItemSize.setText(size);
				mPhotoLoader.DisplayImage(info.picUrl, viewHolder.image, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView textViewItemTitle;
			TextView textViewItemPrice;
			TextView textViewItemSize;
			ImageView image;
		}

	}
}
