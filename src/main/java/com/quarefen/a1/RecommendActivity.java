/*
 * Shows the user's referral screen: locally saved referee and credit data, plus a QR image and
 * texts fetched from the server for the current customer id. setCount reads the "QuareFen"
 * preferences on create and again whenever a local ACTION_CHANGE_JIFEN broadcast arrives.
 * showCredit posts the customer id, fills the views from the reply and keeps the parsed Credits in
 * a field. The share button only works once that field is set. share then builds a OnekeyShare
 * dialog whose callback adjusts the content for each platform, using a launcher-icon file that
 * initImagePath writes to external storage.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.stone.lib2.StoneConstants;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.MainActivityGroup;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.model1.Credits;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.scan.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null until a successful showCredit reply arrives; onClick and the share callback both
	 * read it.
	 */
	Credits credits=null;
	TextView sweepDepiction,titleDepiction;
	ImageView codepic;
	ImageLoaderQuareFen<ImageView> imageLoader;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so counts only refresh while this
	 * screen exists.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setCount(); 
		}

	};

	/**
	 * When the referee flag is false, INVISIBLE hides the count block but keeps its layout space.
	 * A missing count key shows as 0.
	 */
	private void setCount(){
		SharedPreferences mSaveData = getSharedPreferences("QuareFen",
				MODE_PRIVATE);
		boolean isHavarefereeinfo = mSaveData.getBoolean("isHavarefereeinfo", false);
		View layoutCount = findViewById(R.id.layoutCount);
		if(isHavarefereeinfo)layoutCount.setVisibility(View.VISIBLE);
		else layoutCount.setVisibility(View.INVISIBLE);
		int creditsCount = mSaveData.getInt("creditsCount",0);
		TextView tv = (TextView)findViewById(R.id.tv_count);
		tv.setText(String.valueOf(creditsCount));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because setCount looks up its views through findViewById.
		setContentView(R.layout.recommend);
		IntentFilter f = new IntentFilter(MainActivityGroup.ACTION_CHANGE_JIFEN);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				f);
		
		ShareSDK.initSDK(this);
		imageLoader=new ImageLoaderQuareFen<ImageView>(this,5000);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		setCount();
		
		
		// The reply handler writes into codepic, sweepDepiction and titleDepiction, which
		// initViews assigns.
		showCredit();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		 if(imageLoader!=null)imageLoader.stop();
		 ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void initViews(){
		((TextView)findViewById(R.id.customerId)).setText("ID:"+StoneConstants.User_CustomerId);;
		codepic=(ImageView)findViewById(R.id.codepic);
		sweepDepiction=(TextView)findViewById(R.id.sweepDepiction);
		titleDepiction=(TextView)findViewById(R.id.titleDepiction);
		findViewById(R.id.layout_share).setOnClickListener(this);
		findViewById(R.id.layout_saoyisao).setOnClickListener(this);
		findViewById(R.id.layout_jifen).setOnClickListener(this);
	}
	
	/**
	 * Takes a View parameter so it matches the click-handler signature.
	 */
	public void showNote(View v) {
		 startActivity(new Intent(this,NoteActivity.class));
	}

	/**
	 * RESULT_OK tells the starting activity that the user chose to go buying.
	 */
	public void goBuy(View v) {
		this.setResult(Activity.RESULT_OK);
		finish();
	}
	
	 private void showCredit(){
		 JSONObject object=new JSONObject();
			 try {
				object.put("customerid", StoneConstants.User_CustomerId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
		 NetWorkCallNew netWorkCall=new NetWorkCallNew();
		 netWorkCall.callPost(this, NetApiConfig.showCredit, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				try{
					JSONObject j = new JSONObject(content);
					boolean resultStatus = false;
					// A reply without "resultStatus" counts as false and goes to showFailure.
					if (j.has("resultStatus"))
						resultStatus = j.getBoolean("resultStatus");
					if (resultStatus) {
						Credits credits=Credits.convertJSONObject(content);
						if(credits!=null){
							imageLoader.DisplayImage(credits.codepic, codepic, false);
							sweepDepiction.setText(credits.sweepDepiction);
							titleDepiction.setText(credits.titleDepiction);
							RecommendActivity.this.credits=credits;
						}
					} else {
						showFailure(content);
					}
				}catch (Exception e){
			    	e.printStackTrace();
			    } 
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				
			}
		}, object, true,true);
	 }
	 
	 private void showFailure(String content){
		 Common common=Common.convertJSONObject(content);
			String showStr="失败";
			// Falls back to the fixed text when the reply has no parsable common block or an empty
			// message.
			if(common!=null&&!TextUtils.isEmpty(common.message))showStr=common.message;
			Toast.makeText(this, showStr, Toast.LENGTH_SHORT).show();
	 }

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_share:
			// Taps before the credit data has loaded do nothing.
			if(credits!=null)share(credits);
			break;
		case R.id.layout_saoyisao:
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.putExtra("title", "我的推荐人");
			startActivity(intent);
			break;
		case R.id.layout_jifen:
			startActivity(new Intent(this,PointsRebateActivity.class));
			break;

		default:
			break;
		}
	}
	 
	
	 
	 private void share(Credits credits){
		 // Must run before show, because the share callback points Wechat and QQ at this local
		 // file.
		 initImagePath();
		 OnekeyShare oks = new OnekeyShare();
		 String notif_title=getString(R.string.app_name);
		 oks.setNotification(R.drawable.ic_launcher, notif_title);
		 oks.setSilent(false);
		 oks.setUrl(credits.shareurl);
		 oks.setText(credits.shareWeiboContent);
		 // Shares the QR image from the loader's cache file for codepic, not from the URL.
		 File shareImage=imageLoader.getFile(credits.codepic);
		 oks.setImagePath(shareImage.getAbsolutePath());
		 oks.setDialogMode();
		 View v= LayoutInflater.from(this).inflate(R.layout.edit_page_bg, null);
		 oks.setEditPageBackground(v);
		 oks.setShareContentCustomizeCallback(callback);
		 oks.show(this);
	 }
	 
	 /**
	  * Replaces the default title, text and image for the Wechat, WechatMoments and QQ targets
	  * only. The two Weibo branches change nothing, so those targets keep the values set in share.
	  */
	 ShareContentCustomizeCallback callback=new ShareContentCustomizeCallback(){

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	          
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setTitle("购引");
					paramsToShare.setText(credits.shareContent);
					paramsToShare.setImagePath(path);
				}else if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setImagePath(path);
					paramsToShare.setTitle(credits.shareFriendsCircle);
				}else if("QQ".equals(platform.getName())){
					paramsToShare.setTitle("购引");
					paramsToShare.setImagePath(path);
					paramsToShare.setTitleUrl(credits.shareurl); 
					paramsToShare.setText(credits.shareContent);
				}else if("TencentWeibo".equals(platform.getName())){
				}else if("SinaWeibo".equals(platform.getName())){
				}
			}
			
	 };
		String path = "/sdcard/quarefen/ic_launcher.png";
		private void initImagePath() {
			
			try {
				
				File file = new File(path);
				// The icon is written only once, and later calls reuse the existing file.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
					Bitmap pic = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher);
					FileOutputStream fos = new FileOutputStream(file);
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Removes a partly written file so the next share tries again.
				new File(path).delete();
			}
		}
}
