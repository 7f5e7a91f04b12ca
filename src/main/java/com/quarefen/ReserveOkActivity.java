/*
 * Shows the confirmation of a reservation received as the reserveOrder extra, and lets the user
 * share it or cancel it. Leaving through back or goback returns result 11 with the order. A
 * confirmed cancel returns 11 with no data, which ReserveActivity passes on to its own caller. The
 * share button depends on the optional shareInfo extra. The cancel flow runs a confirmation
 * dialog, then a network post, then cancelOrderCallBack.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.quarefen.model.Common;
import com.quarefen.model.OrderInfo;
import com.quarefen.model.ShareInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

public class ReserveOkActivity extends Activity {
	OrderInfo reserveOrder;
	ShareInfo shareInfo;
	
	/**
	 * Reads resultStatus by walking the reply's keys. Boolean.valueOf yields true only for the
	 * text "true" in any case, so a missing key keeps it false. The server message is toasted
	 * either way, but the screen closes only on success. A reply that is not a JSON object throws
	 * before the toast and is only logged.
	 */
	ResponseCallBack cancelOrderCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			boolean resultStatus = false;
			Common common = Common.convertJSONObject(content);
			try {
				JSONObject jsonObject = new JSONObject(content);
				Iterator<String> keyIter = jsonObject.keys();
				Object valueObj;
				String key;
				while (keyIter.hasNext()) {
					key = keyIter.next();
					valueObj = jsonObject.get(key);
					if (key.equals("resultStatus")) {
						resultStatus = Boolean.valueOf(valueObj.toString());
					}
				}
				Toast.makeText(ReserveOkActivity.this, common.message,
						Toast.LENGTH_SHORT).show();
				if (resultStatus) {
					setResult(11);
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_ok);
		reserveOrder = getIntent().getParcelableExtra("reserveOrder");
		// Without an order there is nothing to show, so the activity closes and returns before any
		// view is touched.
		if (reserveOrder == null) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return;
		}
		shareInfo = getIntent().getParcelableExtra("shareInfo");
		// With no share data the header's right button is hidden; doShare also checks for null.
		if (shareInfo == null) {
			findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		}
		initViews();
	}
	/**
	 * Hands the order back with result code 11 so that ReserveActivity closes and forwards it.
	 * onBackPressed also goes through here.
	 */
	public void goback(View v) {
		Intent in=new Intent();
		in.putExtra("reserveOrder",reserveOrder);
		setResult(11,in);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onBackPressed(){
		goback(null);
	}
	/**
	 * The share content string serves as both title and text, and shareurl as both the link and
	 * the title link.
	 */
	public void doShare(View v){
		if(shareInfo!=null){
			OnekeyShare oks = new OnekeyShare();
			// 分享时Notification的图标和文字
			String notif_title = getString(R.string.app_name);
			oks.setNotification(R.drawable.ic_launcher, notif_title);
			String text = this.shareInfo.content;
			oks.setTitle(text);
			oks.setText(text);
			oks.setDialogMode();
			oks.setEditPageBackground(LayoutInflater.from(this).inflate(
					R.layout.edit_page_bg, null));
			oks.setImageUrl(this.shareInfo.sharepic);
			oks.setUrl(this.shareInfo.shareurl);
			oks.setSilent(false);
			oks.setTitleUrl(this.shareInfo.shareurl);
			// 设置自定义的外部回调
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			oks.show(this);
		}	
	}

	private void initViews() {
		((TextView)findViewById(R.id.reserve_txt_discount)).setText("折上"+reserveOrder.discount+"折");
		
		String address=reserveOrder.shopAddress;
		// Falls back to the market name followed by the shop name when no address is set.
		if(TextUtils.isEmpty(address)){
			address=reserveOrder.marketName+reserveOrder.shopName;
		}
		
		((TextView)findViewById(R.id.reserve_position)).setText("地点："+address);
		((TextView)findViewById(R.id.reserve_date)).setText("预约到店日期："+reserveOrder.invalidtime);
	}
	public void doCancel(View v){
		DialogHelper.showDialog(this, 0, "提示", "您要取消预约的订单吗？", "确认", "取消", new DialogUtil.DialogCallback() {
			@Override
			public void callbackOk() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId", reserveOrder.orderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new NetWorkCall().callPost(ReserveOkActivity.this,
						NetApiConfig.cancelOrder, cancelOrderCallBack,
						jsonObject, true, true);
			}
			@Override
			public void callbackCancel() {					
			}
		}, true);
	}
}
