/*
 * Shows the signed-in customer's coupons in a list, fetched from the server when the activity is
 * created and again when the current/history radio choice changes. getCouponList shows a progress
 * dialog and asks ApplicationQuareFen.mStoneServerData for the list. Its response handler replaces
 * mCouponListData, refreshes ProductBigListAdapter and switches between the list and an
 * empty-state layout. Tapping a row or its state label opens MyWowCouponDetailActivity with the
 * coupon's fields, but only while the current tab is selected; the row's share icon posts the
 * coupon to WeChat through ShareSDK. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 */

@SuppressLint("NewApi")
public class MyWowCouponActivity extends AbsSubActivity {

	private static final String TAG = "MyWowCouponActivity";

	/**
	 * Set to this activity in onCreate and cleared in releaseAll; used to inflate rows, build the
	 * progress dialog and address intents.
	 */
	private Context mContext = null;

	private Button btnBack;

	/**
	 * Empty-state layout, shown in place of lvProductList when a response carries no coupons (see
	 * showCouponView).
	 */
	private RelativeLayout linearLayoutProduct0;
	private ProductBigListAdapter mProductBigListAdapter;
	private ListView lvProductList;
	private Dialog mDialogProgressBar; // 读进度条

	private RadioGroup rgMyOrderSelect;
	/**
	 * Tracks the checked tab. It starts on rbDangQian to match the first request, which uses
	 * orderType "0". It lets a re-check of the same button be ignored, and the detail screen only
	 * opens while it equals rbDangQian.
	 */
	private int rgSelectID = R.id.rbDangQian; // 默认当前
	/**
	 * Null until the first response that contains "couponList", then replaced wholesale on each
	 * such response. The adapter and every click handler index it by list position.
	 */
	private List<Map<String, Object>> mCouponListData = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_coupon_activity);

		// Paired with ShareSDK.stopSDK in onDestroy, so WeChat sharing only works between the two.
		ShareSDK.initSDK(this);

		mContext = this;
		// The request's response handler uses the adapter and views that initControllers creates,
		// so those must exist before the response is handled.
		initNetData();
		initControllers();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clears any app-wide toast so it does not linger over the next screen.
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog's window is not left attached to a destroyed activity.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();

		ShareSDK.stopSDK(this);
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void releaseAll() {
		try {
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * Fades the tapped view from 0.5 to full alpha over 300 ms, then identifies it by comparing it
	 * with views looked up by id; the back button calls goback.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if (v == findViewById(R.id.btnBack)) {
				goback();
			} else if (v == findViewById(R.id.linearLayoutProduct0)) { // linearLayoutProduct0
			}
		}
	};

	// / 初始化网络数据
	private void initNetData() {
		// 获取优惠券列表
		getCouponList(StoneConstants.User_CustomerId, "0", 1);
	}

	private void initControllers() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);

		rgMyOrderSelect = (RadioGroup) findViewById(R.id.rgMyOrderSelect);
		rgMyOrderSelect.setOnCheckedChangeListener(mChangeRadioGroup);

		linearLayoutProduct0 = (RelativeLayout) findViewById(R.id.linearLayoutProduct0);
		linearLayoutProduct0.setOnClickListener(myClickListener);

		lvProductList = (ListView) findViewById(R.id.lvProductList);

		mProductBigListAdapter = new ProductBigListAdapter();
		lvProductList.setAdapter(mProductBigListAdapter);
		
		// Only reacts on the current tab. Each field missing from the row's map falls back to a
		// default ("0" for price, empty for the rest), and all six values are passed to the detail
		// screen as string extras.
		lvProductList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rgSelectID == R.id.rbDangQian) {
					String couponId = "", couponEnddate = "", price = "0", couponNumber = "", cityName = "", shareLink = "";
					if (mCouponListData.get(position).containsKey("couponId")) {
						couponId = mCouponListData.get(position).get("couponId").toString();
					}
					if (mCouponListData.get(position).containsKey("couponEnddate")) {
						couponEnddate = mCouponListData.get(position).get("couponEnddate").toString();
					}
					// Shorter dates are kept whole. Only the first 10 characters are kept, so
					// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
					couponEnddate = couponEnddate.substring(0, Math.min(10, couponEnddate.length()));
					if (mCouponListData.get(position).containsKey("price")) {
						price = mCouponListData.get(position).get("price").toString();
					}
					if (mCouponListData.get(position).containsKey("couponNumber")) {
						couponNumber = mCouponListData.get(position).get("couponNumber").toString();
					}
					if (mCouponListData.get(position).containsKey("cityName")) {
						cityName = mCouponListData.get(position).get("cityName").toString();
					}
					if (mCouponListData.get(position).containsKey("shareLink")) {
						shareLink = mCouponListData.get(position).get("shareLink").toString();
					}

					Intent intent = new Intent();
					intent.putExtra("couponId", couponId);
					intent.putExtra("couponEnddate", couponEnddate);
					intent.putExtra("price", price);
					intent.putExtra("couponNumber", couponNumber);
					intent.putExtra("cityName", cityName);
					intent.putExtra("shareLink", shareLink);
					intent.setClass(mContext, MyWowCouponDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// / 显示优惠券界面
	private void showCouponView(boolean b) {
		// true shows the coupon list and hides the empty-state layout; false does the reverse.
		if (b) {
			linearLayoutProduct0.setVisibility(View.GONE);
			lvProductList.setVisibility(View.VISIBLE);
		} else {
			linearLayoutProduct0.setVisibility(View.VISIBLE);
			lvProductList.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param strPrice
	 *            优惠券金额
	 * @param strCouponNumber
	 *            优惠码
	 * @param strShareLink 分享链接
	 */
	private void shareWeChat(String strPrice, String strCouponNumber, String strShareLink) {
		String fileName; // 分享图标路径
		// Uses external storage when it is mounted and its root directory exists, otherwise the
		// app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
			fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ic_launcher.jpg";
		} else {
			fileName = getApplication().getFilesDir().getAbsolutePath() + "/ic_launcher.jpg";
		}
		File f = new File(fileName);
		// The launcher icon is written to ic_launcher.jpg only once and is reused by later shares.
		if (!f.exists()) {
			StoneFunctions.SaveBitmapToSD(StoneFunctions.getBitmapFromResFileID(mContext, R.drawable.ic_launcher), fileName);
		}

		Platform plat = ShareSDK.getPlatform(mContext, Wechat.NAME);

		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = 4;
		sp.imagePath = fileName;
		sp.title = getString(R.string.app_name);
		// For example, price "20" and code "AB12" give the text 送你"<app
		// name>"优惠券20元，优惠码：AB12，点击查看详情.
		sp.text = String.format("送你\"%s\"优惠券%s元，优惠码：%s，点击查看详情", getString(R.string.app_name), strPrice, strCouponNumber);
		sp.url = strShareLink;

		plat.share(sp);
	}

	/** 优惠券适配器 **/
	private class ProductBigListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports an empty list while no response has arrived yet.
			return mCouponListData != null ? mCouponListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the coupon map; callers read mCouponListData directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById calls.
		 */
		private class ViewHolder {
			LinearLayout linearLayoutBg;
			TextView textViewItemUseState;
			ImageView imageViewShare;
			TextView tvEndDate;
			TextView tvCouponPrice;
			TextView tvCouponNo;
			TextView tvCity;
			ImageView logo;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// A new row is inflated and its holder built only when there is no view to
				// recycle. The click listener is created once per inflated row, so it must not
				// capture position. Instead it reads the position from the clicked view's tag,
				// which is refreshed on every bind.
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.mywow_coupon_activity_item, null);

					holder = new ViewHolder();
					holder.linearLayoutBg = (LinearLayout) convertView.findViewById(R.id.linearLayoutBg); // 背景布局
					holder.textViewItemUseState = (TextView) convertView.findViewById(R.id.textViewItemUseState); // 使用状态
					holder.imageViewShare = (ImageView) convertView.findViewById(R.id.imageViewShare); // 分享
					holder.tvEndDate = (TextView) convertView.findViewById(R.id.tvEndDate); // 有效期
					holder.tvCouponPrice = (TextView) convertView.findViewById(R.id.tvCouponPrice); // 优惠券金额
					holder.tvCouponNo = (TextView) convertView.findViewById(R.id.tvCouponNo); // 优惠券码
					holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity); // 所在城市
					holder.logo = (ImageView) convertView.findViewById(R.id.logo);
					final ViewHolder itemHolder = holder;
					View.OnClickListener clickListener_item = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v == itemHolder.imageViewShare) {
								// The tag is the Integer set at the end of each bind, so its
								// string form parses back to the current position.
								int position = Integer.valueOf(v.getTag().toString());
								String price = "0", couponNumber = "", shareLink = "";
								if (mCouponListData.get(position).containsKey("price")) {
									price = mCouponListData.get(position).get("price").toString();
								}
								if (mCouponListData.get(position).containsKey("couponNumber")) {
									couponNumber = mCouponListData.get(position).get("couponNumber").toString();
								}
								if (mCouponListData.get(position).containsKey("shareLink")) {
									shareLink = mCouponListData.get(position).get("shareLink").toString();
								}
								shareWeChat(price, couponNumber, shareLink);
							} else if (v == itemHolder.textViewItemUseState) {
								// Same path as the list's item click: only the current tab opens
								// the detail screen, with the same defaults and the same
								// 10-character date.
								int position = Integer.valueOf(v.getTag().toString());

								if (rgSelectID == R.id.rbDangQian) {
									String couponId = "", couponEnddate = "", price = "0", couponNumber = "", cityName = "", shareLink = "";
									if (mCouponListData.get(position).containsKey("couponId")) {
										couponId = mCouponListData.get(position).get("couponId").toString();
									}
									if (mCouponListData.get(position).containsKey("couponEnddate")) {
										couponEnddate = mCouponListData.get(position).get("couponEnddate").toString();
									}
									// Trimmed to at most 10 characters here too, as in the item
									// click handler.
									couponEnddate = couponEnddate.substring(0, Math.min(10, couponEnddate.length()));
									if (mCouponListData.get(position).containsKey("price")) {
										price = mCouponListData.get(position).get("price").toString();
									}
									if (mCouponListData.get(position).containsKey("couponNumber")) {
										couponNumber = mCouponListData.get(position).get("couponNumber").toString();
									}
									if (mCouponListData.get(position).containsKey("cityName")) {
										cityName = mCouponListData.get(position).get("cityName").toString();
									}
									if (mCouponListData.get(position).containsKey("shareLink")) {
										shareLink = mCouponListData.get(position).get("shareLink").toString();
									}

									Intent intent = new Intent();
									intent.putExtra("couponId", couponId);
									intent.putExtra("couponEnddate", couponEnddate);
									intent.putExtra("price", price);
									intent.putExtra("couponNumber", couponNumber);
									intent.putExtra("cityName", cityName);
									intent.putExtra("shareLink", shareLink);
									intent.setClass(mContext, MyWowCouponDetailActivity.class);
									startActivity(intent);
								}

							}
						}
					};
					holder.textViewItemUseState.setOnClickListener(clickListener_item);
					holder.imageViewShare.setOnClickListener(clickListener_item);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Defaults shown when a key is absent: price "0", every other field empty.
				String strCouponEnddate = "", strPrice = "0", strCouponNumber = "", strState = "", strCityName = "";

				if (mCouponListData.get(position).containsKey("couponEnddate")) {
					strCouponEnddate = mCouponListData.get(position).get("couponEnddate").toString();
				}
				if (mCouponListData.get(position).containsKey("price")) {
					strPrice = mCouponListData.get(position).get("price").toString();
				}
				if (mCouponListData.get(position).containsKey("couponNumber")) {
					strCouponNumber = mCouponListData.get(position).get("couponNumber").toString();
				}
				if (mCouponListData.get(position).containsKey("state")) {
					strState = mCouponListData.get(position).get("state").toString();
				}
				if(mCouponListData.get(position).containsKey("cityName")) {
					strCityName = mCouponListData.get(position).get("cityName").toString();
				}

				holder.tvCouponNo.setText(strCouponNumber);
				holder.tvCouponPrice.setText(strPrice);
				
				// A date shorter than 10 characters is shown whole.
				strCouponEnddate = strCouponEnddate.substring(0, Math.min(10, strCouponEnddate.length()));
				holder.tvEndDate.setText(strCouponEnddate);
				
				holder.tvCity.setText(strCityName);

				// State "0" means unused, "2" used and "1" expired. Used and expired share the
				// grey background and the pass icon. Any other value leaves the label, background
				// and logo as they were last bound on a recycled row.
				if (strState.equals("0")) { 	// 未使用
					String mywow_mycoupon_state = getResources().getString(R.string.mywow_mycoupon_state1);
					holder.textViewItemUseState.setText(mywow_mycoupon_state);
					holder.linearLayoutBg.setBackgroundResource(R.color.coupon_list_item1);

					holder.logo.setImageResource(R.drawable.icon_coupon);
				} else if (strState.equals("2")) { // 已使用
					String mywow_mycoupon_state = getResources().getString(R.string.mywow_mycoupon_state2);
					holder.textViewItemUseState.setText(mywow_mycoupon_state);
					holder.linearLayoutBg.setBackgroundResource(R.color.coupon_list_item2);

					holder.logo.setImageResource(R.drawable.icon_coupon_pass);
				} else if (strState.equals("1")) { // 已过期
					String mywow_mycoupon_state = getResources().getString(R.string.mywow_mycoupon_state3);
					holder.textViewItemUseState.setText(mywow_mycoupon_state);
					holder.linearLayoutBg.setBackgroundResource(R.color.coupon_list_item2);

					holder.logo.setImageResource(R.drawable.icon_coupon_pass);
				}

				// Re-tagged on every bind because a recycled row now shows a different position.
				holder.textViewItemUseState.setTag(position);
				holder.imageViewShare.setTag(position);
				convertView.setTag(holder);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

	}
	
	/**
	 * Switching tabs refetches page 1 with orderType "0" (current) or "1" (history). Re-attaching
	 * the same adapter rebuilds the list from the old data until the response replaces
	 * mCouponListData.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadioGroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (rgSelectID != checkedId) {
				rgSelectID = checkedId;
				switch (checkedId) {
				case R.id.rbDangQian: // 当前
					// 获取优惠券列表
					getCouponList(StoneConstants.User_CustomerId, "0", 1);

					lvProductList.setAdapter(mProductBigListAdapter);
					break;
				case R.id.rbLiShi: // 历史
					// 获取优惠券列表
					getCouponList(StoneConstants.User_CustomerId, "1", 1);

					lvProductList.setAdapter(mProductBigListAdapter);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Opens the detail screen for a position fixed when the listener is built. Unlike the row
	 * handlers, it passes no shareLink extra, and it does nothing off the current tab.
	 */
	class TextViewListener implements View.OnClickListener {
		private int position = -1;

		TextViewListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (rgSelectID == R.id.rbDangQian) {
				String couponId = "", couponEnddate = "", price = "0", couponNumber = "", cityName = "";
				if (mCouponListData.get(position).containsKey("couponId")) {
					couponId = mCouponListData.get(position).get("couponId").toString();
				}
				if (mCouponListData.get(position).containsKey("couponEnddate")) {
					couponEnddate = mCouponListData.get(position).get("couponEnddate").toString();
				}
				// Keeps at most the first 10 characters of the end date, e.g. "2000-01-01
				// 00:00:00" becomes "2000-01-01".
				couponEnddate = couponEnddate.substring(0, Math.min(10, couponEnddate.length()));
				if (mCouponListData.get(position).containsKey("price")) {
					price = mCouponListData.get(position).get("price").toString();
				}
				if (mCouponListData.get(position).containsKey("couponNumber")) {
					couponNumber = mCouponListData.get(position).get("couponNumber").toString();
				}
				if (mCouponListData.get(position).containsKey("cityName")) {
					cityName = mCouponListData.get(position).get("cityName").toString();
				}

				Intent intent = new Intent();
				intent.putExtra("couponId", couponId);
				intent.putExtra("couponEnddate", couponEnddate);
				intent.putExtra("price", price);
				intent.putExtra("couponNumber", couponNumber);
				intent.putExtra("cityName", cityName);
				intent.setClass(mContext, MyWowCouponDetailActivity.class);
				startActivity(intent);
			}
		}

	};

	/** 获取优惠券列表 **/
	private void getCouponList(String customerId, String orderType, int pageNumber) {
		try {
			ShowProgressDialog(true);

			ApplicationQuareFen.mStoneServerData.getCouponList(this, customerId, orderType, 1, new StoneServerData.QuareFenCallBackListener() {

						@Override
						public void OnCallgetCouponList(String response) {
							Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(response);
							if (mapResponse.containsKey("couponList")) {
								mCouponListData = new ArrayList<Map<String, Object>>();
								mCouponListData = JsonDataUtil.getListMapFromMapKey(mapResponse, "couponList");

								// When the list is null or empty, only the empty-state layout is
								// shown and the adapter is not notified; the list it would draw
								// from is hidden anyway.
								if (mCouponListData == null || mCouponListData.isEmpty() || mCouponListData.size() <= 0) {
									showCouponView(false);
								} else {
									mProductBigListAdapter.notifyDataSetChanged(); // 更新适配器
									showCouponView(true);
								}
							}
							ShowProgressDialog(false);
						}

						@Override
						public void OnCallFailure(String errorMsg) {
							ShowProgressDialog(false);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCouponList is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * Builds the dialog once, on first use, and reuses it afterwards. It is cancelable, so the
	 * back key can close it while a request is still pending. true shows it and false cancels it.
	 */
	private void ShowProgressDialog(boolean boolState) {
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

	private ProgressDialog mProgressDialog = null;

}
