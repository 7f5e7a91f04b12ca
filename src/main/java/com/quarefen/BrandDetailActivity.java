/*
 * Shows one brand's details, its shops and a follow toggle. onCreate reads the "brandId" extra
 * and, if it is present, sets up the views and posts a detail request. The reply becomes
 * brandInfo, and setData fills in the logo, description, first shop and a grid of every shop.
 * Choosing a grid item replaces shopInfo, which showMap and callPhone then use. The follow
 * checkbox posts add or cancel requests when a customer id is set, and otherwise unticks itself
 * and offers login; mRevertingFavorite lets the failure path untick the box without sending
 * another request.
 */
package com.quarefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.adapter.BrandDetailAdapter;
import com.quarefen.model.BrandInfo;
import com.quarefen.model.ShopInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.WowGridView;

import org.json.JSONException;
import org.json.JSONObject;

//品牌详情
public class BrandDetailActivity extends AbsSubActivity implements AdapterView.OnItemClickListener{

	private TextView txt_brand_detail;
	private ImageView img_brand_jiantou,img_brand_logo,img_brand_shopPicture;
	private WowGridView gridView;
	/**
	 * Set only by a successful detail reply; addFavorite and cancelFavorite read its brandId,
	 * which is why the checkbox listener is attached in setData only after it is set.
	 */
	private BrandInfo brandInfo;
	/**
	 * Shop shown in the header: the first shop after loading, then whichever grid item was chosen;
	 * null until data arrives, which showMap checks.
	 */
	private ShopInfo shopInfo;
	private TextView txt_shop_name;
	private BrandDetailAdapter adapter;
	private Dialog mDialogSelect;
	private CheckBox box_favorite;
	/**
	 * True only while onFailure unticks the box, so onCheckedChanged ignores that change instead
	 * of sending cancelFavorite.
	 */
	private boolean mRevertingFavorite;
	
	private ImageLoaderQuareFen<ImageView> mPhotoLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail);
		
		Intent mItent = getIntent();
		Bundle mBundle = mItent.getExtras();
		String brandid = mBundle.getString("brandId");
		// Without a brand id, onCreate returns before the loader and views are set up, so no
		// listeners are attached and onDestroy finds mPhotoLoader null.
		if (brandid == null || brandid.length() == 0) {
			return;
		}
		
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 3000);
		
		initViews();
		
		getData(brandid);
	}
	
/**
 * 释放图片资源
 */
	protected void onDestroy()
	{
		if (mDialogSelect != null) {
			mDialogSelect.dismiss();
		}
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		super.onDestroy();
	}
	
	private void initViews()
	{
		box_favorite = (CheckBox) findViewById(R.id.box_favorite);
		img_brand_jiantou = (ImageView) findViewById(R.id.img_brand_jiantou);
		txt_brand_detail = (TextView) findViewById(R.id.txt_brand_detail);
		img_brand_logo = (ImageView) findViewById(R.id.img_brand_logo);
		txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
		img_brand_shopPicture = (ImageView) findViewById(R.id.img_brand_shopPicture);
		gridView = (WowGridView) findViewById(R.id.gridView);
		gridView.setFocusable(false);
		// The description starts hidden; showDetail toggles it together with the arrow image.
		txt_brand_detail.setVisibility(View.GONE);
		
		findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goback();
						
			}
		});
	}
	
	//如果未登录,则显示登录对话框
		private void showDialogSelect() {
			try {
				// 取消对话框
						
						if (mDialogSelect != null) {
							// Any earlier dialog is cancelled and dropped first, so only one login
							// dialog exists at a time.
							mDialogSelect.cancel();
							mDialogSelect = null;
						}
				
						mDialogSelect = new Dialog(this,
								com.quarefen.R.style.dialog);
						mDialogSelect
								.setContentView(com.quarefen.R.layout.dialogstyle_login);
		

				mDialogSelect.show();

				// 登录

		mDialogSelect.findViewById(com.quarefen.R.id.buttonLogin)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 取消对话框
										mDialogSelect.cancel();
										mDialogSelect = null;

										// 登录
										Intent intent = new Intent();
										intent.setClass(BrandDetailActivity.this,
												MyWowLoginActivity.class);
										// Request code 0 marks the login screen and 1, below, the
										// register screen.
										startActivityForResult(intent, 0);
									}
								});

				// 注册按钮
				mDialogSelect.findViewById(com.quarefen.R.id.buttonRegister)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 取消对话框
										mDialogSelect.cancel();
										mDialogSelect = null;

										// 注册
										Intent intent = new Intent();
										intent.setClass(BrandDetailActivity.this,
												MyWowRegisterActivity.class);
										startActivityForResult(intent, 1);
									}
								});

				// 取消选择
				mDialogSelect.findViewById(com.quarefen.R.id.buttonCancel)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 取消对话框
										mDialogSelect.cancel();
										mDialogSelect = null;

						
									}
								});

			} catch (Exception ex) {
				ex.printStackTrace();
				
			}
		}
		

		//关注品牌
		private void addFavorite()
		{
			
			try{
				JSONObject param = new JSONObject();


				// The add request sends the id under brandIdListStr, while cancelFavorite sends it
				// under brandId.
				param.put("brandIdListStr", brandInfo.brandId);
				
				
			
				
				// The box is unticked again if the request fails.
				new NetWorkCall().callPost(BrandDetailActivity.this, NetApiConfig.addFavorites, new ResponseCallBack() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Toast.makeText(BrandDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// The flag is raised around setChecked so the listener in setData returns
						// early rather than treating the revert as an unfollow.
						mRevertingFavorite = true;
						box_favorite.setChecked(false);
						mRevertingFavorite = false;
						Toast.makeText(BrandDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				}, param, false, false);
				
				
			    
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		 
		}
		//取消关注
		private void cancelFavorite()
		{
		    
			
			try{
				JSONObject param = new JSONObject();


				param.put("brandId", brandInfo.brandId);
				
				
			
				
				// With a null callback the outcome is not reported; the unfollow toast in setData
				// shows whether or not this succeeds.
				new NetWorkCall().callPost(BrandDetailActivity.this, NetApiConfig.cancelFavorites, null, param, false, false);
				
				
			    
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		 
		}

		
		private void getData(String brandId)
		{
			JSONObject param = new JSONObject();
			try {
				param.put("brandId", brandId);
				// City comes from the "QuareFen" preferences under "city"; an empty string is sent
				// when none is stored.
				SharedPreferences preferences = getSharedPreferences(
						"QuareFen", 0);
				String cityName =  preferences.getString("city", "");
				param.put("cityName", cityName);
				param.put("deviceId", StoneConstants.User_DeviceID);
			} catch (JSONException e) {
				// If building param fails, the request still goes out with whatever keys were
				// added before the error.
				e.printStackTrace();
			}
			
			new NetWorkCall().callPost(BrandDetailActivity.this, NetApiConfig.getBrandDetail,callBack,param, true, true);
		}
		
		ResponseCallBack callBack = new ResponseCallBack() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// A reply that BrandInfo cannot convert gives null and the screen stays unfilled;
				// failures are ignored below.
				brandInfo = BrandInfo.convertJSONObject(content);
				if (brandInfo != null) {
				    setData();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,String content) {
				
			}
		};
		
		private void setData()
		{
			// The starting state is set before the listener is attached, so loading the screen
			// sends no follow request.
			box_favorite.setChecked(Boolean.valueOf(brandInfo.isFavorite));
			box_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
			@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (mRevertingFavorite) {
						return;
					}
					// An empty customer id means not logged in. Unticking from inside the listener
					// fires it again with isChecked false; that nested call takes this same
					// branch, and the outer showDialogSelect then cancels the dialog the nested
					// call opened, so one dialog stays.
					if (StoneConstants.User_CustomerId.equals("")) {
						//未登录
						box_favorite.setChecked(false);
						showDialogSelect();
					}else {
						if (isChecked) {
							//关注
							addFavorite();
							// The toast appears once the request finishes.
						}else {
							//取消关注
							cancelFavorite();
							Toast.makeText(BrandDetailActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			txt_brand_detail.setText(brandInfo.brandDetail.description);
			mPhotoLoader.DisplayImage(brandInfo.brandDetail.brandLogo, img_brand_logo, false);
			// Shop views and the grid are filled only for a non-empty shop list; otherwise
			// shopInfo stays null.
			if (brandInfo.shopList != null && brandInfo.shopList.size() > 0) {
				shopInfo = brandInfo.shopList.get(0);
				mPhotoLoader.DisplayImage(shopInfo.shopPicture, img_brand_shopPicture, false);
				txt_shop_name.setText(shopInfo.address);
				adapter = new BrandDetailAdapter(this, brandInfo.shopList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(this);
			}
		}
		
		/**
		 * 箭头点击,显示/隐藏品牌介绍
		 * @param v
		 */
		public void showDetail(View v)
		{
			if (txt_brand_detail == null) {
				return;
			}
			if (txt_brand_detail.getVisibility() == View.VISIBLE) {
				txt_brand_detail.setVisibility(View.GONE);
				img_brand_jiantou.setImageResource(R.drawable.brand_jiantou_down);
			}else {
				txt_brand_detail.setVisibility(View.VISIBLE);
				img_brand_jiantou.setImageResource(R.drawable.brand_jiantou_up);
			}
		}
		
		protected void onResume()
		{
			// Reattaches the adapter that onPause removes, but only once the data has loaded.
			if (shopInfo != null && adapter != null) {
				gridView.setAdapter(adapter);
			}
			Log.i(getLocalClassName(), "onResume");
			super.onResume();
		}
		
		protected void onPause()
		{
			if (gridView != null) {
				gridView.setAdapter(null);
			}
			
			super.onPause();
		}
		
		public void showMap(View v)
		{
			if (shopInfo == null) {
				Toast.makeText(BrandDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = new Intent(BrandDetailActivity.this, ProductShopMapActivity.class);
			// The map screen reads the title and the coordinates under these extra names.
			intent.putExtra("strTitleExtras", shopInfo.address);
			//纬度
			intent.putExtra("latitude", shopInfo.latitude);
			//经度
			intent.putExtra("longitude", shopInfo.longitude);
			startActivity(intent);
		}

		public void callPhone(View v)
		{
			if (shopInfo != null) {
				 // Asks for confirmation with the number shown before calling; nothing happens
				 // while shopInfo is null.
				 new AlertDialog.Builder(BrandDetailActivity.this)
				  .setTitle("是否拨打电话？")
				  .setCancelable(true)
				  .setNegativeButton("取消", null)
				  .setMessage(shopInfo.phone1)
				  .setPositiveButton("确定", new DialogInterface.OnClickListener()
				  {
				   @Override
				   public void onClick(DialogInterface paramDialogInterface,
				     int paramInt) {
				    	  	// ACTION_CALL places the call directly rather than opening the dialer,
				    	  	// so the app needs the CALL_PHONE permission.
				    	  	Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				    	  			Uri.parse(String.format("tel:%s", shopInfo.phone1)));
				        	phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	startActivity(phoneIntent);
				   }
				  }).show();
			}

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked cell's holder supplies the shop, and the adapter is told the chosen
			// position.
			BrandDetailAdapter.Holder holder = (BrandDetailAdapter.Holder) arg1.getTag();
			adapter.setCurrentSelect(arg2);
			shopInfo = holder.shopInfo;
			if (shopInfo != null) {
				// The placeholder replaces the previous shop's picture while the new one loads.
				img_brand_shopPicture.setImageResource(R.drawable.addefault);
				mPhotoLoader.DisplayImage(shopInfo.shopPicture, img_brand_shopPicture, false);
				txt_shop_name.setText(shopInfo.address);
			}
		}

}
