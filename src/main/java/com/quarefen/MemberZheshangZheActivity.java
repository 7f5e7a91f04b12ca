/*
 * Drives a three-step member discount flow on one screen: pick a shop, pay by phone, then show a
 * pickup code. onCreate reads the "Id" extra and getData posts it; the response callback either
 * lists shops or, when an order already exists, restores the matching step. The pay button's
 * current label serves as the state that onClick dispatches on, leading to order creation, an
 * order re-query or a price submission, and each of these paths ends in goPay launching
 * PayZheActivity. onActivityResult and the pickup-code callback then close the pay step and reveal
 * the pickup code. The shared orderInfo field carries the order across all these callbacks, and
 * the chosen shop id travels as the tag of the shop summary view.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.stone.lib2.StoneConstants;
import com.quarefen.adapter.MemberShopAdapter;
import com.quarefen.model.Common;
import com.quarefen.model.OrderInfo;
import com.quarefen.model.ShareInfo;
import com.quarefen.model.ShopInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

/**
 * Acts as its own click listener for the pay, cancel and shop header views, and as the
 * editor-action listener for the amount field, so onClick has to tell these apart by view id.
 */
public class MemberZheshangZheActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Holds the "Id" extra from the launching intent; it is sent both to load the screen's data
	 * and when a new order is created.
	 */
	String id;
	/**
	 * Starts false; when true, a received pickup code also reloads the whole screen through
	 * getData.
	 */
	private boolean hasOrderPayOk = false;
	
	private ListView listViewShop;
	private View neigo_shop_txt_tile_number, neigo_phone_txt_tile_number, neigo_pickup_txt_tile_number;
	private TextView neigo_shop_txt_tile, neigo_phone_txt_tile, neigo_pickup_txt_tile;
	private TextView neigo_shop_txt_summary, neigo_phone_txt_summary;
	private View neigo_shop_divider, neigo_phone_divider, neigo_pickup_divider;
	private ImageView neigo_shop_img, neigo_phone_img, neigo_pickup_img;
	private View neigo_layoutShop, neigo_layoutPay, neigo_layoutPhone, neigo_layoutPickup;
	
	private View neigo_layoutPickup_Code;
	private TextView txt_pickup_code, txt_pickup_userId, txt_pickup_userEmail;
	
	private EditText et_pay;
    private TextView btn_pay_now;
    private TextView btn_cancel;
    
    /**
     * Filled from the "shareInfo" key of the initial response; doShare does nothing while this is
     * still null.
     */
    private ShareInfo shareInfo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_zheshangzhe);
		// The share library is started here and stopped in onDestroy, so its lifetime matches the
		// activity's.
		ShareSDK.initSDK(this);
		// Views must be bound before getData, because its response callback writes straight into
		// them.
		initViews();
		// Requires the launching intent to carry extras; getExtras() returning null would fail at
		// this point.
		id = getIntent().getExtras().getString("Id");
		getData(id);
	}
	
	/**
	 * Hides the keyboard before finishing so that it does not stay open over the previous screen.
	 */
	public void goback(View v){
		closeSoftInput();
		finish();
	}
	
	/**
	 * Uses the amount field's window token, which works because every view here lives in the same
	 * window.
	 */
	private void closeSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_pay.getWindowToken(), 0);
	}
	
	/**
	 * Looks up every step view and sets the starting colours: the shop step is highlighted as the
	 * current step, and the phone and pickup steps are shown as inactive.
	 */
	private void initViews(){
		listViewShop = (ListView)findViewById(R.id.listViewShop);
		
		neigo_layoutPay = findViewById(R.id.neigo_layoutPay);
		
		neigo_layoutShop = findViewById(R.id.neigo_layoutShop);
		neigo_layoutPhone = findViewById(R.id.neigo_layoutPhone);
		neigo_layoutPickup = findViewById(R.id.neigo_layoutPickup);
		
		neigo_shop_txt_tile_number = findViewById(R.id.neigo_shop_txt_tile_number);
		neigo_phone_txt_tile_number = findViewById(R.id.neigo_phone_txt_tile_number);
		neigo_pickup_txt_tile_number = findViewById(R.id.neigo_pickup_txt_tile_number);
		neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		neigo_pickup_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		
		neigo_shop_txt_tile = (TextView) findViewById(R.id.neigo_shop_txt_tile);
		neigo_phone_txt_tile = (TextView) findViewById(R.id.neigo_phone_txt_tile);
		neigo_pickup_txt_tile = (TextView) findViewById(R.id.neigo_pickup_txt_tile);
		neigo_shop_txt_summary = (TextView) findViewById(R.id.neigo_shop_txt_summary);
		neigo_phone_txt_summary = (TextView) findViewById(R.id.neigo_phone_txt_summary);
		
		neigo_shop_img = (ImageView) findViewById(R.id.neigo_shop_img);
		neigo_phone_img = (ImageView) findViewById(R.id.neigo_phone_img);
		neigo_pickup_img = (ImageView) findViewById(R.id.neigo_pickup_img);
		
		neigo_shop_divider = findViewById(R.id.neigo_shop_divider);
		neigo_phone_divider = findViewById(R.id.neigo_phone_divider);
		neigo_pickup_divider = findViewById(R.id.neigo_pickup_divider);
		
		neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		neigo_pickup_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		
		et_pay = (EditText) findViewById(R.id.et_pay);
	    btn_pay_now = (TextView) findViewById(R.id.btn_pay_now);
	    btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		
		neigo_layoutPickup_Code = findViewById(R.id.neigo_layoutPickup_Code);
		txt_pickup_code = (TextView) findViewById(R.id.txt_pickup_code);
		txt_pickup_userId = (TextView) findViewById(R.id.txt_pickup_userId);
		txt_pickup_userEmail = (TextView) findViewById(R.id.txt_pickup_userEmail);
		
		btn_pay_now.setOnClickListener(this);
		et_pay.setOnEditorActionListener(this);
		btn_cancel.setOnClickListener(this);
		// Only the shop header gets a click listener here; closeShopList toggles whether it is
		// enabled, which decides whether the user can go back to choosing a shop.
		neigo_layoutShop.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	/**
	 * Posts the activity Id together with the device id; the response is handled by callBack.
	 */
	private void getData(String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Id", id);
			jsonObject.put("deviceId", StoneConstants.User_DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.discountUseInfor, callBack, jsonObject, true, true);
	}
	  
	/**
	 * The current order, shared by every callback below; it is null until the server reports one,
	 * an order is created, or a cancel clears it.
	 */
	OrderInfo orderInfo;
    /**
     * Handles the initial load by walking the response's top-level keys, so the order of the keys
     * does not matter and any unknown keys are ignored.
     */
    ResponseCallBack callBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			
			ArrayList<ShopInfo> shopInfos = null;
			try {
				JSONObject jsonObject = new JSONObject(content);
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object valueObj = jsonObject.get(key);
					// Builds a fresh list every time, so a "shopList" key with an empty array
					// still produces an empty adapter rather than leaving shopInfos null.
					if (key.equals("shopList")) {
						shopInfos = new ArrayList<ShopInfo>();
						JSONArray jsonObject1 = (JSONArray) valueObj;
						int len = jsonObject1.length();
						for (int i = 0; i < len; i++) {
							Object arraySubObj = jsonObject1.get(i);
							// Each array element is turned back into text through string
							// concatenation, because ShopInfo parses from a JSON string.
							ShopInfo marketInfo = ShopInfo.convertJSONObject(arraySubObj + "");
							shopInfos.add(marketInfo);
						}
					} else if(key.equals("shareInfo")){
						shareInfo = ShareInfo.convertJSONObject(valueObj + "");
					} else if(key.equals("orderinfo")){
						orderInfo = OrderInfo.convertJSONObject(valueObj + "");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The adapter is given false as its third argument, and item clicks go to
			// NeigoShopItemClick.
			if (shopInfos != null) {
				listViewShop.setAdapter(new MemberShopAdapter(MemberZheshangZheActivity.this, shopInfos, false));
				listViewShop.setOnItemClickListener(new NeigoShopItemClick());
			}
			// An existing order restores the screen: the shop list opens and then closes at once
			// on the ordered shop, locked with canBack false, and the phone pay step opens.
			if (orderInfo != null) {
				showShopList();
				closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);
				showPhonePay();
				// With no pickup code yet, the order is still unpaid; with no price it only has a
				// reservation, so the amount stays editable under the "去支付" label.
				if(TextUtils.isEmpty(orderInfo.takeCode)){
					if(TextUtils.isEmpty(orderInfo.price)){
						btn_pay_now.setText("去支付");
						et_pay.setEnabled(true);
						Toast.makeText(MemberZheshangZheActivity.this, "您已经预约"+orderInfo.marketName+"商场"+orderInfo.shopName+"店铺，请直接支付吧！", Toast.LENGTH_LONG).show();
					} else {
						btn_pay_now.setText("重新支付");
				        et_pay.setText(orderInfo.price);
				        et_pay.setEnabled(false);
					}
					// The cancel button appears only in these unpaid states; choosing a shop hides
					// it again.
					btn_cancel.setVisibility(View.VISIBLE);
				} else if(TextUtils.equals(orderInfo.state, "3")){
					closePhonePay(Integer.valueOf(orderInfo.price));
					showPickup();
					txt_pickup_code.setText(orderInfo.takeCode);
					txt_pickup_userId.setText("取货账号: " + StoneConstants.User_CustomerId);
					txt_pickup_userEmail.setText("邮箱: support@mail.example");
				} else if(TextUtils.equals(orderInfo.state, "12")){
					Toast.makeText(MemberZheshangZheActivity.this, "今天不可以使用折上折，明天再来吧！", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	
	 /**
	  * Reads the ShopInfo from the row's view holder tag rather than from the position; rows
	  * without a tag are ignored.
	  */
	 private class NeigoShopItemClick implements AdapterView.OnItemClickListener {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
	            if (view.getTag() != null) {
	            	MemberShopAdapter.Holder holder = (MemberShopAdapter.Holder) view.getTag();
	                ShopInfo shopInfo = holder.data;
	                // A shop that is sold out for the day opens a dialog and keeps the list open.
	                if (TextUtils.equals(shopInfo.isSoldout, "true")) {
	                    DialogHelper.showDialog(MemberZheshangZheActivity.this, 0, "提示", "亲，今日名额用完啦！", "", "换个店铺", null, true);
	                    
	                    return;
	                }
	                // canBack is true here, so the shop header stays enabled and tapping it
	                // reopens the list.
	                closeShopList(shopInfo.shopName, shopInfo.shopId, shopInfo.groupbuyingDiscount, true);
                    showPhonePay();
                    
                    // The "支付" label makes the next tap on the pay button create a new order; the
                    // amount is cleared and editable.
                    btn_pay_now.setText("支付");
            		et_pay.setText("");
            		et_pay.setEnabled(true);
            		btn_cancel.setVisibility(View.GONE);
	            }
	        }
	    }
	
	 /**
	  * Expands the shop step: it shows the list, highlights the header, and anchors it directly
	  * under the title.
	  */
	 private void showShopList() {
		listViewShop.setVisibility(View.VISIBLE);
		neigo_layoutShop.setBackgroundColor(getResources().getColor(R.color.white));
		neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_shop_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_shop_txt_tile.setText("选择您所在的店铺");
		neigo_shop_img.setImageResource(R.drawable.shop_red);
		neigo_shop_img.setVisibility(View.VISIBLE);
		neigo_shop_txt_summary.setVisibility(View.GONE);
		// Clearing the tag drops the previously chosen shop id, which creatOrder reads back from
		// this tag.
		neigo_shop_txt_summary.setTag(null);
		neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.title);
        // An anchor of 0 clears any ABOVE rule, so only the BELOW rule positions the layout.
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutShop.setLayoutParams(params);
	}
	
	 /**
	  * Collapses the shop step into a one-line summary of shopName, and stores shopId as the
	  * summary's tag for creatOrder to read later.
	  */
	 private void closeShopList(String shopName, String shopId, String groupbuyingDiscount, boolean canBack) {
		int color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_none_bg);
		int color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt_none);
		int color_divider_bg = getResources().getColor(R.color.neigo_divider_none_bg);
		// A step the user can go back to keeps normal colours; a locked one (canBack false) uses
		// the dimmed "none" colours.
		if (canBack) {
			color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_bg);
			color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt);
			color_divider_bg = getResources().getColor(R.color.neigo_divider_bg);
		}
		
		// When disabled, the shop header ignores clicks, which keeps the user from changing the
		// shop of an order that already exists.
		neigo_layoutShop.setEnabled(canBack);
		listViewShop.setVisibility(View.GONE);
		neigo_layoutShop.setBackgroundColor(Color.TRANSPARENT);
		neigo_shop_txt_tile_number.setBackgroundColor(color_txt_number_bg);
		neigo_shop_txt_tile.setText("店铺");
		neigo_shop_txt_tile.setTextColor(color_txt_tile);
		neigo_shop_txt_summary.setText(shopName);
		neigo_shop_txt_summary.setTag(shopId);
		neigo_shop_txt_summary.setTextColor(color_txt_tile);
		neigo_shop_txt_summary.setVisibility(View.VISIBLE);
		neigo_shop_img.setVisibility(View.GONE);
		neigo_shop_divider.setBackgroundColor(color_divider_bg);
	}
	 
	/**
	 * Expands the phone pay step and anchors it under the shop layout, so it follows the collapsed
	 * shop summary.
	 */
	private void showPhonePay() {
		neigo_layoutPay.setVisibility(View.VISIBLE);
		neigo_layoutPhone.setBackgroundColor(getResources().getColor(R.color.white));
		neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_phone_img.setImageResource(R.drawable.phone_red);
		neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.neigo_layoutShop);
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutPhone.setLayoutParams(params);
	}
	
	/**
	 * Collapses the pay step into a paid summary; a price of 120, for example, is shown as "120元".
	 */
	private void closePhonePay(int price) {
		neigo_layoutPay.setVisibility(View.GONE);
		neigo_layoutPhone.setBackgroundColor(Color.TRANSPARENT);
		neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		neigo_phone_txt_tile.setText("已支付");
		neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
		neigo_phone_txt_summary.setText(price+"元");
		neigo_phone_txt_summary.setVisibility(View.VISIBLE);
		neigo_phone_txt_summary.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
		neigo_phone_img.setVisibility(View.GONE);
		neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
	}
	
	/**
	 * Returns the phone step to its initial inactive look and pins it above the pickup layout,
	 * clearing the BELOW anchor that showPhonePay set.
	 */
	private void resetPhonePay() {
		neigo_layoutPay.setVisibility(View.GONE);
		neigo_layoutPhone.setBackgroundColor(Color.TRANSPARENT);
		neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		neigo_phone_txt_tile.setText("手机支付");
		neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
		neigo_phone_txt_summary.setVisibility(View.GONE);
		neigo_phone_img.setVisibility(View.VISIBLE);
		neigo_phone_img.setImageResource(R.drawable.phone);
		neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ABOVE, R.id.neigo_layoutPickup);
        neigo_layoutPhone.setLayoutParams(params);
	}
	
	/**
	 * Expands the pickup step under the phone layout and recolours the two share prompts.
	 */
	private void showPickup() {
		neigo_layoutPickup_Code.setVisibility(View.VISIBLE);
		neigo_layoutPickup.setBackgroundColor(getResources().getColor(R.color.white));
		neigo_pickup_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_pickup_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_pickup_img.setImageResource(R.drawable.pickup_red);
		neigo_pickup_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.neigo_layoutPhone);
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutPickup.setLayoutParams(params);
        
        TextView tv_share_weixin = (TextView) findViewById(R.id.tv_share_weixin);
    	TextView tv_share_weibo = (TextView) findViewById(R.id.tv_share_weibo);
    	// The second argument is how many characters after the first two turn red: 2 for the first
    	// view and 4 for the second.
    	setTextColor(tv_share_weixin, 2);
    	setTextColor(tv_share_weibo, 4);
	}
	
	// Grays the text except for the index characters after the first two, which are shown in red
	private void setTextColor(TextView v, int index) {
		// For example, with text "ABCDEFGH" and index 2, characters 0–1 are gray, 2–3 are red and
		// 4–7 are gray. The text must be at least index + 2 characters long for the spans to fit.
		SpannableStringBuilder style = new SpannableStringBuilder(v.getText());
        style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.RED), 2, index + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), index + 2, v.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        v.setText(style);
}
	@Override
	public void onClick(View v) {
		// Ids other than the three handled below fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.neigo_layoutShop:
			closeSoftInput();
			// Going back to the shop list is allowed only while the pay form is visible; it drops
			// the current order locally but sends nothing to the server.
			if(neigo_layoutPay.getVisibility() == View.VISIBLE){
				orderInfo = null;
				resetPhonePay();
				showShopList();
			}
			break;
		case R.id.btn_pay_now:
			closeSoftInput();
			// The button's label decides the action: "支付" creates an order, "重新支付" re-queries the
			// existing one, and any other label, which in practice is "去支付", submits the entered
			// amount for a reserved order.
			if(btn_pay_now.getText().toString().equals("支付")){
				creatOrder();
			} else if(btn_pay_now.getText().toString().equals("重新支付")){
				getOrderInfo();
			} else {
				// Empty or non-positive amounts are ignored without any message; text that is not
				// an integer makes Integer.valueOf throw.
				String money = et_pay.getText().toString();
				if(!TextUtils.isEmpty(money)){
					int moneyInt = Integer.valueOf(money);
					if(moneyInt > 0){
						// The price is stored on the order before the request, so a later goPay
						// passes this same amount on.
						orderInfo.price = moneyInt + "";
						reserveApliy(orderInfo.orderId, orderInfo.price);
					}
				}
			}
			break;
		case R.id.btn_cancel:
			cancelOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the amount for a reserved order; on success, addPriceBack chains to getOrderInfo,
	 * which leads on to payment.
	 */
	private void reserveApliy(String orderId, String price) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("price", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCall().callPost(this, NetApiConfig.reserveApliy, addPriceBack, jsonObject, true, true);
	}
	ResponseCallBack addPriceBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.has("resultStatus")){
					// Nothing happens when resultStatus is false or missing.
					if(jsonObject.getBoolean("resultStatus")){
						getOrderInfo();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String Failure) {
			
		}
	};
	
	/**
	 * After a confirmed cancellation, the screen goes back to shop selection with no current
	 * order; a false status only shows a retry toast.
	 */
	ResponseCallBack cancelOrderCallBack =  new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.has("resultStatus")){
					if(jsonObject.getBoolean("resultStatus")){
						resetPhonePay();
						showShopList();
						orderInfo = null;
					} else {
						Toast.makeText(MemberZheshangZheActivity.this, "失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	/**
	 * Builds the confirmation text from the button label: a reservation under "去支付" needs no
	 * amount, while other states need a positive amount in the field, otherwise an "订单异常" toast is
	 * shown and no dialog opens.
	 */
	private void cancelOrder(){
		String message = "";
		String money = et_pay.getText().toString();
		if(btn_pay_now.getText().toString().equals("去支付")){
			message = "您要取消预约的订单吗？";
		} else {
			if(TextUtils.isEmpty(money)){
				Toast.makeText(this, "订单异常", Toast.LENGTH_SHORT).show();
				return;
			} else {
				int moneyInt = Integer.valueOf(money);
				// For example, an amount of 80 produces a prompt naming 80 yuan.
				if(moneyInt > 0){
					message = "您要取消金额为"+moneyInt +"元订单吗？";
				} else {
					Toast.makeText(this, "订单异常", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		DialogHelper.showDialog(this, 0, "提示", message, "确认", "取消", new DialogUtil.DialogCallback() {
			
			@Override
			public void callbackOk() {
				JSONObject jsonObject = new JSONObject();
				try {
					// Reads orderInfo when the user confirms, not when the dialog opens, so it
					// uses whatever order is current at that moment.
					jsonObject.put("orderId", orderInfo.orderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new NetWorkCall().callPost(MemberZheshangZheActivity.this, NetApiConfig.cancelOrder, cancelOrderCallBack, jsonObject, true, true);
			}
			
			@Override
			public void callbackCancel() {
				
			}
		}, true);
	}
	
	/**
	 * Handles the create-order response, which holds the order fields at its top level, unlike
	 * getOrderCallBack, which reads them from "body".
	 */
	ResponseCallBack creatOrderCallBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			OrderInfo newOrder = OrderInfo.convertJSONObject(content);
			// A resultStatus of "false" shows the server's message and keeps the form open;
			// otherwise an order id and name are both needed to continue.
			if(TextUtils.equals(newOrder.resultStatus, "false")){
				Common common = Common.convertJSONObject(content);
	            if (common != null) {
	                Toast.makeText(MemberZheshangZheActivity.this, common.message, Toast.LENGTH_SHORT).show();
	            }
			} else {
				if(!TextUtils.isEmpty(newOrder.orderId) && !TextUtils.isEmpty(newOrder.orderName)){
					// Locks the shop step with canBack false, now that an order exists for this
					// shop.
					closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);
					
					// Copies only the payment fields onto the locally built order, keeping the
					// shop and price set in creatOrder.
					orderInfo.orderId = newOrder.orderId;
					orderInfo.orderName = newOrder.orderName;
					orderInfo.accountContent = newOrder.accountContent;
					orderInfo.quarefenAccount = newOrder.quarefenAccount;
					orderInfo.isBig = newOrder.isBig;
					goPay();
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	/**
	 * Parses the amount as a long, so values beyond the int range are accepted here. It asks for
	 * confirmation before building the request.
	 */
	private void creatOrder(){
		String money = et_pay.getText().toString();
		if(!TextUtils.isEmpty(money)){
			final long moneyInt = Long.valueOf(money);
			if(moneyInt > 0){
				DialogHelper.showDialog(this, 0, "提示", "您已与导购确认以" + moneyInt + "元购买此商品", "确认", "取消", new DialogUtil.DialogCallback() {
					
					@Override
					public void callbackOk() {
						// Reuses an existing order object if there is one, otherwise creates one,
						// then fills it from the form.
						if(orderInfo == null) orderInfo = new OrderInfo();
						orderInfo.isPay = "false";
						// The shop id comes from the summary's tag, which closeShopList sets when
						// a shop is chosen.
						orderInfo.shopId = neigo_shop_txt_summary.getTag().toString();
						orderInfo.shopName = neigo_shop_txt_summary.getText().toString();
						orderInfo.price = moneyInt + "";
						
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("shopId", orderInfo.shopId);
							jsonObject.put("shopName", orderInfo.shopName);
							jsonObject.put("price", orderInfo.price);
							jsonObject.put("Id", id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sends the shop, price and activity Id; the response goes to
						// creatOrderCallBack.
						new NetWorkCall().callPost(MemberZheshangZheActivity.this, NetApiConfig.discountAdd, creatOrderCallBack, jsonObject, true, true);
						
					}
					
					@Override
					public void callbackCancel() {
						
					}
				}, true);
			}
		}
	}
	
	/**
	 * Passes every payment field of orderInfo to PayZheActivity; request code 0 is the case that
	 * onActivityResult handles.
	 */
	private void goPay(){
		Intent intent = new Intent(this, PayZheActivity.class);
		intent.putExtra("orderId", orderInfo.orderId);
		intent.putExtra("orderName", orderInfo.orderName);
		intent.putExtra("price", orderInfo.price);
		intent.putExtra("accountContent", orderInfo.accountContent);
		intent.putExtra("quarefenAccount", orderInfo.quarefenAccount);
		intent.putExtra("isBig", orderInfo.isBig);
		// Always marks the payment as a member payment.
		intent.putExtra("isMember", true);
		startActivityForResult(intent, 0);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		closeSoftInput();
		return true;
	}
	
	/**
	 * Returns the order id stored under Config.PAY_ORDERID_OK in "prefMain", or "" when none is
	 * stored; the pickup-code callback clears it once a code arrives.
	 */
	private String hasMyOrder(){
		 SharedPreferences sharedPreferences = this.getSharedPreferences( 
	                "prefMain", Context.MODE_PRIVATE);
		 String payOrderIdOK = sharedPreferences.getString(Config.PAY_ORDERID_OK, "");
		 return payOrderIdOK;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Any result other than RESULT_OK with extras, including the user backing out, falls
			// to the else branch, which sets the re-pay label with the stored price.
			if(resultCode == RESULT_OK && data != null && data.getExtras() != null){
				if(data.hasExtra("orderInfo")){
					// A returned order that already holds the pickup code is shown directly, with
					// no extra request.
					orderInfo = (OrderInfo) data.getParcelableExtra("orderInfo");
					
					setPickData(orderInfo.takeCode);
					closePhonePay(Integer.valueOf(orderInfo.price));
					showPickup();
				} else if(data.hasExtra("orderId")){
					String orderId = data.getStringExtra("orderId");
					String hasOrderId = hasMyOrder();
					if(TextUtils.isEmpty(orderId)){
						if(!TextUtils.isEmpty(hasOrderId)){
							orderId = hasOrderId;
						} else {
							return;
						}
					}
					getPickupCode(orderId, true);
				}
			} else {
				// This needs orderInfo to be set, which goPay's callers guarantee before launching
				// the payment screen.
				btn_pay_now.setText("重新支付");
		        et_pay.setText(orderInfo.price);
		        et_pay.setEnabled(false);
				btn_cancel.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Queries the current state of the order; getOrderCallBack then refreshes the payment fields
	 * and calls goPay again.
	 */
	private void getOrderInfo(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderInfo.orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCall().callPost(this, NetApiConfig.queryMemberState, getOrderCallBack, jsonObject, true, false);
	}
	ResponseCallBack getOrderCallBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.has("resultStatus")){
					// A false resultStatus stops here only when Common parses; if it returns null,
					// the code goes on to read "body".
					if(!jsonObject.getBoolean("resultStatus")){
						Common common = Common.convertJSONObject(content);
			            if (common != null) {
			                Toast.makeText(MemberZheshangZheActivity.this, common.message, Toast.LENGTH_SHORT).show();
			                return;
			            }
					}
				}
				
				String body = jsonObject.getString("body");
				OrderInfo newOrder = OrderInfo.convertJSONObject(body);
				// Applies only when the body holds both an order id and a name; the shop and price
				// already stored locally are kept.
				if(!TextUtils.isEmpty(newOrder.orderId) && !TextUtils.isEmpty(newOrder.orderName)){
					closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);
					
					orderInfo.orderId = newOrder.orderId;
					orderInfo.orderName = newOrder.orderName;
					orderInfo.accountContent = newOrder.accountContent;
					orderInfo.quarefenAccount = newOrder.quarefenAccount;
					orderInfo.isBig = newOrder.isBig;
					goPay();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	
	/**
	 * Asks the server for the pickup code of a successful payment, sending "isSuccess" as "1";
	 * isDialog is passed straight through to the network call.
	 */
	private void getPickupCode(String orderId, boolean isDialog) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("isSuccess", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCall().callPost(MemberZheshangZheActivity.this, NetApiConfig.getPickUpCode, pickupCodeCallBack, jsonObject, isDialog, true);
	}
	ResponseCallBack pickupCodeCallBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			String takeCode = "";
			try {
				JSONObject jsonObject = new JSONObject(content);
				Iterator<String> keyIter = jsonObject.keys();
				while(keyIter.hasNext()){
					String key = keyIter.next();
					Object valueObj = jsonObject.get(key);
					// Only the "takeCode" key is read; a non-string value there makes the cast
					// throw.
					if(key.equals("takeCode")){
						takeCode = (String) valueObj;
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reload is sent before the code is checked, so it happens even when no code came
			// back.
			if(hasOrderPayOk){
				getData(id);
			}
			// An empty code leaves the pay step open so the user can try again.
			if(!TextUtils.isEmpty(takeCode)){
				SharedPreferences sharedPreferences = MemberZheshangZheActivity.this.getSharedPreferences( 
		                "prefMain", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = sharedPreferences.edit();
			    // Clears the stored paid-order id, so a later empty id in onActivityResult no
			    // longer falls back to this order.
			    editor.putString(Config.PAY_ORDERID_OK, "");
		        editor.commit();
				setPickData(takeCode);
				// Marks the order as paid locally and moves the screen to the pickup step.
				orderInfo.takeCode = takeCode;
				orderInfo.isPay = "true";
				closePhonePay(Integer.valueOf(orderInfo.price));
				showPickup();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	
	/**
	 * Sets only the code and the account line, leaving the email line as it is.
	 */
	private void setPickData(String takeCode){
		txt_pickup_code.setText(takeCode);
		txt_pickup_userId.setText("取货账号: " + StoneConstants.User_CustomerId);
	}
	
	public void doShare(View v){
		// The share dialog uses the text, picture and link from shareInfo, with the same URL used
		// for both the link and the title link.
		if(shareInfo != null){
			OnekeyShare oks = new OnekeyShare();
	        String notif_title = getString(R.string.app_name);
			 oks.setNotification(R.drawable.ic_launcher, notif_title);
			String text = shareInfo.content;
	        oks.setTitle(text);
	        oks.setText(text);
	        oks.setDialogMode();
	        oks.setEditPageBackground(LayoutInflater.from(this).inflate(R.layout.edit_page_bg, null));
	        oks.setImageUrl(shareInfo.sharepic);
	        oks.setUrl(shareInfo.shareurl);
	        oks.setSilent(false);
	        oks.setTitleUrl(shareInfo.shareurl);
	        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
	        oks.show(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Only a touch-down that reaches the activity itself hides the keyboard, and only when
            // a view has focus and is attached to a window.
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            	closeSoftInput();
            }
        }
		return super.onTouchEvent(event);
	}
}
