/*
 * Shows the detail of one promotional item chosen on the home page. onCreate reads the
 * homepagedisplayId extra and the screen width, then initViews wires the buttons and calls
 * getData. getData posts the id and the stored city to the activitydetail endpoint. On success the
 * callback parses the whole response into activityInfo, sizes the picture to the screen width,
 * loads it and shows the product name. The buy button opens ProductDetailActivity only after
 * activityInfo has been set.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.ProductDetailActivity;
import com.quarefen.R;
import com.quarefen.model.ActivityInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailActivity1 extends Activity{
	private ImageView imageViewAdShow;
	private TextView txtDetail;
	int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_new_detail);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(AdDetailActivity1.this, 2000);
	 	homepageDisplayId = getIntent().getStringExtra("homepagedisplayId");
	 	
	 	// Screen width in pixels, used as the picture's width and as the base of the scale below.
	 	width = getWindowManager().getDefaultDisplay().getWidth();
	 	
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			// Nulling the loader after stopping it means any later callback that reaches it throws
			// inside the try block.
			mPhotoLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * Stays null until a successful response arrives, so the buy button does nothing before then.
	 */
	ActivityInfo activityInfo;
	private void initViews() {
		findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageViewAdShow = (ImageView) findViewById(R.id.imageViewAdShow);
		txtDetail = (TextView)findViewById(R.id.txtDetail);
		findViewById(R.id.btnBuy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activityInfo != null){
					Intent intent = new Intent(AdDetailActivity1.this, ProductDetailActivity.class);
					intent.putExtra("strActivityIDExtras", activityInfo.activityId);
					intent.putExtra("categoryname", activityInfo.categoryname);
					startActivity(intent);
				}
			}
		});
		getData();
	}
	
	ImageLoaderQuareFen<ImageView> mPhotoLoader;
	String homepageDisplayId;
	
	ResponseCallBack callBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				activityInfo = ActivityInfo.convertJSONObject(content);
				//按屏幕宽度等比例算图片高度
				float scale = (float)width/activityInfo.width;
				// The height keeps the picture's aspect ratio: on a 1080-pixel screen a 540×300
				// picture gives a scale of 2.0 and a height of 600.
				float hight = scale*activityInfo.height;
				// The view is resized and loaded only when there is a picture URL, while the name
				// is set in either case.
				if (!TextUtils.isEmpty(activityInfo.picUrl)) {
					ViewGroup.LayoutParams params = imageViewAdShow.getLayoutParams();
					params.width = width;
					params.height = (int)hight;
					imageViewAdShow.setLayoutParams(params);
					mPhotoLoader.DisplayImage(activityInfo.picUrl, imageViewAdShow,
							false);
				}
				txtDetail.setText(activityInfo.productName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};
	
	private void getData() {
		JSONObject jsonString = new JSONObject();
		try {
			String cityName = getSharedPreferences(
					"QuareFen", MODE_PRIVATE).getString(
					"city", "");
			jsonString.put("cityName",cityName);
			// A missing extra gives null here, and JSONObject.put then leaves the key out.
			jsonString.put("homepageDisplayId", homepageDisplayId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this,
				NetApiConfig.activitydetail,
				callBack,jsonString,true,true);
	}
}
