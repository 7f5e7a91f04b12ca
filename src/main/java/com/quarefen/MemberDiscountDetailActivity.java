/*
 * Shows one discount coupon, found by the "Id" extra, and lets the member use or share it.
 * onCreate reads the Id. Each onResume posts it with the device id to the detail endpoint, and the
 * callback parses the reply into discountInfo and calls setDiscountInfo to fill the views. The
 * coupon's type chooses the background, and its state decides whether the use button opens
 * MemberZheshangZheActivity. doShare and shareCallback both read discountInfo, so they rely on a
 * reply having been parsed.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.DiscountInfo;
import com.quarefen.model.ShareInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDiscountDetailActivity extends Activity {

	/**
	 * Null until a reply parses. If a later reply throws while parsing, the previous coupon stays
	 * and is drawn again.
	 */
	DiscountInfo discountInfo;
	/**
	 * Stays null when the activity starts without extras, and is still sent in the request.
	 */
	String id;
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				discountInfo = DiscountInfo.convertJSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (discountInfo != null) {
				setDiscountInfo();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}

	};

	public void goback(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from the use screen redraws the coupon's current
		// state.
		getDetail(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_discount_detail);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			id = bundle.getString("Id");
		}
	}

	private void getDetail(String id) {
		JSONObject json = new JSONObject();
		try {
			json.put("Id", id);
			json.put("deviceId",StoneConstants.User_DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even if building the JSON failed, with whatever fields were put.
		new NetWorkCallNew().callPost(this, NetApiConfig.discountDetail, callback,
				json, true, true);
	}

	public void setDiscountInfo() {
		((TextView) findViewById(R.id.discountcouponName))
				.setText(discountInfo.discountcouponName);
		((TextView) findViewById(R.id.discount)).setText(discountInfo.discount);
		((TextView) findViewById(R.id.date)).setText("有效期:"
				+ discountInfo.discountcouponValid);
		((TextView) findViewById(R.id.brandName))
				.setText(discountInfo.discountcouponBrand);
		((TextView) findViewById(R.id.shopName)).setText(discountInfo.shopName);
		((TextView) findViewById(R.id.content)).setText(discountInfo.content);
		((TextView) findViewById(R.id.countdown))
				.setText(discountInfo.countdown);
		Button btn_use = (Button) findViewById(R.id.btn_use);
		View layoutDiscount = findViewById(R.id.layoutDiscount);
		// The coupon card and the detail section become visible only once data has arrived.
		layoutDiscount.setVisibility(View.VISIBLE);
		findViewById(R.id.detailLayout).setVisibility(View.VISIBLE);
		// A birthday coupon always shows its icon, but gets its own background only once
		// User_Set_Birthday is true and stays gray until then.
		if (discountInfo.discountCouponType.startsWith("生日")) {
			findViewById(R.id.icon_birthday).setVisibility(View.VISIBLE);
			if (StoneConstants.User_Set_Birthday) {
				layoutDiscount
						.setBackgroundResource(R.drawable.discount_shengri);
			} else {
				layoutDiscount.setBackgroundResource(R.drawable.discount_gray);
			}
		}else if(discountInfo.discountCouponType.startsWith("节日")) {
			layoutDiscount
			.setBackgroundResource(R.drawable.discount_jieri);
		}else if(discountInfo.discountCouponType.startsWith("活动")) {
			layoutDiscount
			.setBackgroundResource(R.drawable.discount_huodong);
		}else if(discountInfo.discountCouponType.startsWith("特殊")) {
			layoutDiscount
			.setBackgroundResource(R.drawable.discount_teshu);
		}
		// Only state "0" restyles, enables and wires the use button. Other states give it back the
		// plain button look, disable it and drop its click listener.
		if (discountInfo.state.equals("0")) {
			btn_use.setBackgroundResource(R.drawable.btn_conf);
			btn_use.setEnabled(true);
			final int padding = getResources().getDimensionPixelOffset(
					R.dimen.btn_use_padding);
			// Applied after the background, because setting a background drawable can reset the
			// view's padding.
			btn_use.setPadding(padding, padding, padding,
					padding);
			btn_use.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberDiscountDetailActivity.this,
							MemberZheshangZheActivity.class);
					// The use screen receives the same Id this screen was opened with.
					intent.putExtra("Id", id);
					startActivity(intent);
				}
			});
		} else {
			btn_use.setBackgroundResource(android.R.drawable.btn_default);
			btn_use.setEnabled(false);
			btn_use.setOnClickListener(null);
		}

		
	}
	/**
	 * Shares only when the loaded coupon is marked shareable.
	 */
	public void doShare(View v) {
		if (discountInfo.isShare) {
			share(discountInfo.shareInfo);
		}
	}
	private void share(ShareInfo shareInfo) {
		OnekeyShare oks = new OnekeyShare();
		String notif_title = this
				.getString(R.string.app_name);
		oks.addHiddenPlatform("SinaWeibo");
		oks.addHiddenPlatform("TencentWeibo");

		oks.setNotification(R.drawable.ic_launcher, notif_title);

		oks.setSilent(false);
		oks.showText(true);

		oks.setUrl(shareInfo.shareurl);
		oks.setText(shareInfo.content);
		oks.setImageUrl(shareInfo.sharepic);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		oks.setEditPageBackground(LayoutInflater.from(this).inflate(
				R.layout.edit_page_bg, null));
		// 设置分享内容编辑框回调接口
		oks.setShareContentCustomizeCallback(shareCallback);
		oks.show(this);
	}
	/**
	 * Applies the same per-platform tailoring as the list screen, but reads the content and url
	 * from discountInfo.shareInfo.
	 */
	ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {
		
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if ("Wechat".equals(platform.getName())) {
				paramsToShare.setTitle("购引");
				paramsToShare.setText(discountInfo.shareInfo.content);
			} else if ("WechatMoments".equals(platform.getName())) {
				paramsToShare.setTitle(discountInfo.shareInfo.content);
			} else if ("QQ".equals(platform.getName())) {
				paramsToShare.setTitle("购引");
				paramsToShare.setTitleUrl(discountInfo.shareInfo.shareurl);
				paramsToShare.setText(discountInfo.shareInfo.content);
			} else if ("TencentWeibo".equals(platform.getName())) {
			} else if ("SinaWeibo".equals(platform.getName())) {
			}
		}
	};
	
		
}
