/*
 * Shows the details of one coupon: the id, end date, price, number, city and share link arrive as
 * intent extras, and the shop name and coupon text are fetched from the server by coupon id.
 * onCreate reads the extras and binds the views with the page layout hidden, then starts the
 * request. The success callback reveals the page and fills all six text views. Either callback
 * closes the progress dialog. The single dialog is created on first use and shared by the request
 * start, both callbacks and onDestroy, which dismisses it before clearing the context.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.Map;

public class MyWowCouponDetailActivity extends AbsSubActivity
{
	final private static String TAG = "MyWowCouponDetailActivity";
	
	private Context mContext = null;


	/**
	 * Copied from the launching intent with toString, so non-string extras still show as text.
	 * Each stays the empty string when its key is absent or there are no extras, and the matching
	 * view then shows nothing.
	 */
	private String strCouponId = "";
	private String strCouponEnddate = "";
	private String strPrice = "";
	private String strCouponNumber = "";
	private String strCityName = "";
	private String strShareLink = "";

	private Button btnBack;
	
	private TextView tvCouponPrice;
	private TextView tvCouponNo;
	private TextView tvEndDate;
	private TextView tvCity;
	private TextView tvShop;
	private TextView tvContent;
	private LinearLayout linearLayoutPage;
	

	// 点击监听器
	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 设置按钮的透明度变化效果
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);
			// Compares against the view found by id, so only the back button leads back; any other
			// view given this listener only gets the fade.
			if (v == findViewById(R.id.btnBack))
			{
				goback();
			}
		}
	};
	
	private ProgressDialog mProgressDialog = null;
  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_coupondetail_activity);
		
		// 初始化分享SDK
		ShareSDK.initSDK(this);
		
		// Set before initNetData, because ShowProgressDialog builds its dialog from mContext on
		// first use.
		mContext = this;
		
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	strCouponId = extras.containsKey("couponId") ? extras.get("couponId").toString() : "";
        	strCouponEnddate = extras.containsKey("couponEnddate") ? extras.get("couponEnddate").toString() : "";
        	strPrice = extras.containsKey("price") ? extras.get("price").toString() : "";
        	strCouponNumber = extras.containsKey("couponNumber") ? extras.get("couponNumber").toString() : "";
        	strCityName = extras.containsKey("cityName") ? extras.get("cityName").toString() : "";
        	strShareLink = extras.containsKey("shareLink") ? extras.get("shareLink").toString() : "";
        }
        
		// Views must be bound before the request starts, since the success callback writes to
		// them.
		initControllers();
		initNetData();
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Toast的影分身释放
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		releaseAll();
		
		// 关闭分享SDK
		ShareSDK.stopSDK(this);
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void releaseAll()
	{
		try {
			// The dialog exists only once ShowProgressDialog has run, hence the null check.
			if (mDialogProgressBar != null) {
				mDialogProgressBar.dismiss();
			}
			// 清理全局参数
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	private void initControllers()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);

		tvCouponPrice = (TextView)findViewById(R.id.tvCouponPrice);
		tvCouponNo = (TextView)findViewById(R.id.tvCouponNo);
		tvEndDate = (TextView)findViewById(R.id.tvEndDate);
		tvCity = (TextView)findViewById(R.id.tvCity);
		tvShop = (TextView)findViewById(R.id.tvShop);
		tvContent = (TextView)findViewById(R.id.tvContent);
		linearLayoutPage = (LinearLayout)findViewById(R.id.linearLayoutPage);
		// Hidden until the detail response parses, so a failed or malformed response leaves an
		// empty screen rather than half-filled fields.
		linearLayoutPage.setVisibility(View.GONE);
	}

	private void initNetData()
	{
		getCouponDetail(strCouponId);
	}

	//获取卡券数据
	private void getCouponDetail(String couponId)
	{
		try {
			// Shown before the request, so the ShowProgressDialog(false) in either callback has
			// something to close.
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getCouponDetail(this, couponId, new StoneServerData.QuareFenCallBackListener(){

				@Override
				public void OnCallgetCouponDetail(String response)
				{
					// The detailDto value is itself a JSON string, so it is parsed a second time.
					// shopName and couponContent are read from that inner map. If either is
					// missing, the page stays hidden and only the dialog is closed.
					String shopName;
					String couponContent;
					try {
						String detailDto = JsonDataUtil.getJsonString2Map(response).get("detailDto").toString();
						Map<String, Object> mapDetailDto = JsonDataUtil.getJsonString2Map(detailDto);
						shopName = mapDetailDto.get("shopName").toString();
						couponContent = mapDetailDto.get("couponContent").toString();
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e(TAG, "OnCallgetCouponDetail is error ! ErrorCode = " + ex.getMessage());
						ShowProgressDialog(false);
						return;
					}
					
					// Four of the six fields come from the intent extras; only shop and content
					// come from the response.
					linearLayoutPage.setVisibility(View.VISIBLE);
					tvCouponPrice.setText(strPrice);
					tvCouponNo.setText(strCouponNumber);
					tvEndDate.setText(strCouponEnddate);
					tvCity.setText(strCityName);
					tvShop.setText(shopName);
					tvContent.setText(couponContent);
					
					ShowProgressDialog(false);
				}

				@Override
				public void OnCallFailure(String errorMsg)
				{
					ShowProgressDialog(false);
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCouponDetail is error ! ErrorCode = " + ex.getMessage());
		}
	}


	// 显示Dialog
	private Dialog mDialogProgressBar;

	/**
	 * Builds the dialog from mContext on the first call and reuses it afterwards; true shows it
	 * and false cancels it. It is cancelable, so the back key can close it while a request is
	 * still running. Any exception is logged and swallowed.
	 */
	private void ShowProgressDialog(boolean boolState)
	{
		try {
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}

			if (boolState) {
				mDialogProgressBar.show();
			} else {
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}

}
