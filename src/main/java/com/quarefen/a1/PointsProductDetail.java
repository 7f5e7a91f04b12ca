/*
 * Shows one points-exchange product. onCreate reads the product id from the launching intent and
 * initViews binds the widgets and listeners. getDatas then posts the id, and callBack parses the
 * reply into the shared pointsInfo field and fills the screen through setDatas and initImage. The
 * exchange button first calls checkLoginState, which opens a login/register dialog when no
 * customer id is set; otherwise it posts the exchange request, and the reply text goes to showPop
 * as a QR code string. Map and phone taps read their data from view tags that are set when the
 * details load.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.MyWowLoginActivity;
import com.quarefen.MyWowRegisterActivity;
import com.quarefen.ProductShopMapActivity;
import com.quarefen.R;
import com.quarefen.adapter.MyPagerAdapter;
import com.quarefen.model1.PointsInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsProductDetail extends Activity implements View.OnClickListener {

	public TextView txt_points_name;
	public TextView txt_points_detail;
	public TextView points_txt;
	public TextView points_money_txt;
	public Button btn_exchange;
	public TextView map_txt_name;
	public TextView map_txt_address;
	public TextView txt_validity_content;
	public TextView txt_use_time_content;
	public TextView txt_reminder_content;
	public TextView txt_usage_rules_content;
	public ImageView img_map;
	public ImageView img_phone;

	private ViewPager viewPager;
	private RadioGroup raGrop_indicator;
	private RelativeLayout.LayoutParams layoutParams;
	private ImageLoaderQuareFen<ImageView> mPreviewPhotoLoader;

	/**
	 * Set only by callBack from the detail reply, and null until that reply parses, so the
	 * exchange button does nothing before the data arrives.
	 */
	PointsInfo pointsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_product_detail);
		// getExtras() must return non-null here, so the starting intent has to carry extras, and
		// this product id is read from them.
		String creditsexchangeproductId = getIntent().getExtras()
				.getString("creditsexchangeproductId");
		mPreviewPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 5000);
		// Views are bound before the request starts because the response callback writes straight
		// into these fields.
		initViews();
		getDatas(creditsexchangeproductId);
	}

	/**
	 * @Title: initViews
	 */
	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		txt_points_name = (TextView) findViewById(R.id.txt_points_name);
		txt_points_detail= (TextView) findViewById(R.id.txt_points_detail);
		points_txt = (TextView) findViewById(R.id.points_txt);
		points_money_txt = (TextView) findViewById(R.id.points_money_txt);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		map_txt_name = (TextView) findViewById(R.id.map_txt_name);
		map_txt_address = (TextView) findViewById(R.id.map_txt_address);
		img_map = (ImageView) findViewById(R.id.img_map);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		txt_validity_content = (TextView) findViewById(R.id.txt_validity_content);
		txt_use_time_content = (TextView) findViewById(R.id.txt_use_time_content);
		txt_reminder_content = (TextView) findViewById(R.id.txt_reminder_content);
		txt_usage_rules_content = (TextView) findViewById(R.id.txt_usage_rules_content);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		raGrop_indicator = (RadioGroup) findViewById(R.id.raGrop_indicator);

		// The pager is made square at the full display width, and initImage reuses this same
		// layoutParams object for every page image so each image matches the pager size.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams = new RelativeLayout.LayoutParams(width, width);
		viewPager.setLayoutParams(layoutParams);
		// 中间添加横线
		points_money_txt.getPaint().setAntiAlias(true);
		// Setting the flags replaces the whole flag set, so anti-aliasing is passed again
		// alongside the strike-through.
		points_money_txt.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		btn_exchange.setOnClickListener(this);
		img_map.setOnClickListener(this);
		img_phone.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// initImage gives each indicator button an id equal to its page index, so checking
				// the page number selects the matching dot; for example, swiping to the third page
				// checks id 2.
				raGrop_indicator.check(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.img_map: {
			// The tag is the PointsInfo set in setDatas; before the details load it is null and
			// the tap is ignored.
			PointsInfo pointsInfo = (PointsInfo) v.getTag();
			if (null != pointsInfo) {
				Intent intent = new Intent(PointsProductDetail.this,
						ProductShopMapActivity.class);
				intent.putExtra("strTitleExtras", pointsInfo.differentShopName);
				intent.putExtra("latitude", pointsInfo.latitude);
				intent.putExtra("longitude", pointsInfo.longitude);
				startActivity(intent);
			}
			break;
		}
		case R.id.img_phone:
			// The tag holds the phone string from setDatas. The call starts only after the user
			// confirms, using a tel: URI built from that string.
			if (null != v.getTag())
			new AlertDialog.Builder(this).setTitle("拨打" + v.getTag())
					.setCancelable(true)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse(String.format("tel:%s", v.getTag())));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}).show();
			break;
		case R.id.btn_exchange://兑换
			// Reads the pointsInfo field rather than the button tag; the exchange request is sent
			// only when details are loaded and checkLoginState reports a customer id.
			if(pointsInfo!=null) {
				if(checkLoginState())
					doExchange(pointsInfo.creditsexchangeproductId);
			}
			break;
		}
	}

	/**
	 * qrcode is the raw exchange response text. The popup receives the shared image loader and is
	 * anchored to the bottom centre of layout1.
	 */
	private void showPop(PointsInfo pointsInfo, String qrcode) {
		CompleteActionPlusActivity mCompleteActionPlusActivity = new CompleteActionPlusActivity(
				this, mPreviewPhotoLoader, pointsInfo, qrcode);
		mCompleteActionPlusActivity.setAnimationStyle(R.style.AnimBottom);
		mCompleteActionPlusActivity.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.complete_bg_tran));
		mCompleteActionPlusActivity.showAtLocation(
				(View) this.findViewById(R.id.layout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 返回数据填充
	 * @param pointsInfo
	 */
	private void setDatas(PointsInfo pointsInfo) {
		// A null argument leaves every view untouched, which is what happens when the reply had no
		// body.
		if (pointsInfo != null) {
			txt_points_name.setText(pointsInfo.differentShopName);
			txt_points_detail.setText(pointsInfo.creditsexchangeName);
			points_txt.setText(pointsInfo.creditsexchange+ "积分");
			points_money_txt.setText(getString(R.string.sign_type)
					+ pointsInfo.creditsexchangeValue);
			map_txt_name.setText(pointsInfo.differentShopName);
			map_txt_address.setText(pointsInfo.address);
			txt_validity_content.setText(pointsInfo.effectiveTime);
			txt_use_time_content.setText(pointsInfo.useTime);
			txt_reminder_content.setText(pointsInfo.appointmentReminder);
			txt_usage_rules_content.setText(pointsInfo.serviceRegulations);
			// An expired product disables the button and relabels it; this class does not
			// re-enable it afterwards.
			if(pointsInfo.isovertime) {
				btn_exchange.setEnabled(false);
				btn_exchange.setText("已下线");
			}
			// These tags are what onClick reads: the map view gets the whole record, and the phone
			// view gets only the number string.
			img_map.setTag(pointsInfo);
			img_phone.setTag(pointsInfo.phone);
			btn_exchange.setTag(pointsInfo);
			// 生成图片view
			initImage(pointsInfo.picUrls);

		}
	}

	/**
	 * 初始化小图标，和图片信息
	 * 
	 * @Title: initImage
	 * @param picUrls
	 *            void
	 */
	private void initImage(ArrayList<String> picUrls) {
		ArrayList<View> mListViews = new ArrayList<View>();
		if (null != picUrls&&!picUrls.isEmpty()) {
			// The first existing child is kept before the group is cleared and is used as the
			// layout template for each new dot, so the layout must supply at least one indicator
			// child.
			RadioButton rb0 = (RadioButton) raGrop_indicator.getChildAt(0);
			raGrop_indicator.removeAllViews();
			for (int i = 0; i < picUrls.size(); i++) {
				View imgLayout = View.inflate(this,
						R.layout.detail_viewpager_item, null);
				ImageView imageView = (ImageView) imgLayout
						.findViewById(R.id.imageView);

				// 动态生成小图标
				RadioButton rb = new RadioButton(PointsProductDetail.this);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.selector_indicator);
				rb.setLayoutParams(rb0.getLayoutParams());
				// The id equals the page index so that check(position) in the page listener lines
				// up. The dots are disabled and not clickable, so they only reflect paging and
				// cannot drive it.
				rb.setId(i);
				rb.setEnabled(false);
				rb.setClickable(false);
				raGrop_indicator.addView(rb);

				imageView.setLayoutParams(layoutParams);
				mPreviewPhotoLoader.DisplayImage(picUrls.get(i).toString(),
						imageView, false);
				mListViews.add(imgLayout);
			}
			// A new adapter replaces any earlier one, and check(0) marks the first dot because the
			// pager starts on page 0.
			viewPager.setAdapter(new MyPagerAdapter(mListViews));
			raGrop_indicator.check(0);
		} else {
			// With no URLs, a single placeholder page with no image request is shown, and the
			// indicator group stays as the layout defined it.
			View imgLayout = View.inflate(this,
					R.layout.detail_viewpager_item, null);
			ImageView imageView = (ImageView) imgLayout
					.findViewById(R.id.imageView);
			imageView.setLayoutParams(layoutParams);
			mListViews.add(imgLayout);
			viewPager.setAdapter(new MyPagerAdapter(mListViews));
		}
	}

	// 获取积分兑换产品详情
	private void getDatas(String creditsexchangeproductId) {
		// A JSONException while putting the id is only logged; the request is still sent with
		// whatever the object holds.
		JSONObject object = new JSONObject();
		try {
			object.put("creditsexchangeproductId", creditsexchangeproductId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCall netWorkCall = new NetWorkCall();
		netWorkCall.callPost(this, NetApiConfig.getPointsDetail, callBack,
				object, true, false);
	}

	/**
	 * 获取积分兑换产品详情
	 */
	ResponseCallBack callBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject object = new JSONObject(content);
				// The body field is itself a JSON string handed to PointsInfo.convertJSONObject;
				// without it, pointsInfo keeps its previous value.
				if (object.has("body")) {
					String body = object.getString("body");
					pointsInfo = PointsInfo.convertJSONObject(body);
				}
				// isovertime is read from the top level of the reply, not from the body, and is
				// assigned after parsing, so it replaces any value the parse set.
				if(object.has("isovertime")&&pointsInfo!=null){
					pointsInfo.isovertime = object.getBoolean("isovertime");
				}
				setDatas(pointsInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};

	
	/**
	 * 兑换
	 */
	private void doExchange(String creditsexchangeproductId) {
		JSONObject object = new JSONObject();
		try {
			object.put("creditsexchangeproductId", creditsexchangeproductId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCall netWorkCall = new NetWorkCall();
		netWorkCall.callPost(this, NetApiConfig.toExchange, exchangeCallBack,
				object, true, false);
	}

	/**
	 * 兑换
	 */
	ResponseCallBack exchangeCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			// The whole response text is passed on as the QR code string, together with the
			// currently loaded product.
			showPop(pointsInfo, content);
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};

	/**
	 * 检查登录状态
	 * 
	 * @Title: checkLoginState
	 * @return boolean
	 */
	private boolean checkLoginState() {
		// An empty global customer id counts as logged out: the login dialog is shown and false
		// stops the exchange.
		if (StoneConstants.User_CustomerId.equals("")) {
			showDialogSelect();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 点击操作是选择对话框
	 */
	private Dialog mDialogSelect;

	/**
	 * 自定义主菜单对话框
	 */
	private void showDialogSelect() {
		try {
			// Any dialog still open is cancelled first, so repeated taps never stack more than
			// one.
			if (mDialogSelect != null) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}
			// 实例化选择对话框
			mDialogSelect = new Dialog(this, R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();
			// 添加按钮点击监听器
			// 登录
			mDialogSelect.findViewById(R.id.buttonLogin)
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
							Intent intent = new Intent();
							intent.setClass(PointsProductDetail.this,
									MyWowLoginActivity.class);
							// Request code 0 marks a login launch, and 1 in the register handler
							// marks a registration launch.
							startActivityForResult(intent, 0);
						}
					});
			// 注册
			mDialogSelect.findViewById(R.id.buttonRegister)
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
							Intent intent = new Intent();
							intent.setClass(PointsProductDetail.this,
									MyWowRegisterActivity.class);
							startActivityForResult(intent, 1);
						}
					});
			// 取消
			mDialogSelect.findViewById(R.id.buttonCancel)
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
