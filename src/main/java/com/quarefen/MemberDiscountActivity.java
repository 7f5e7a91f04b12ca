/*
 * Lists the member's discount coupons and lets the member open a coupon's detail, claim a birthday
 * coupon or share a coupon. Each onResume posts the saved city and the device id to the discount
 * list endpoint. The response callback rebuilds discountInfos from the reply's JSON array and
 * tells the adapter to redraw. DiscountAdapter binds each coupon's type, state and countdown to a
 * recycled row, and it also handles clicks on each row's receive and share buttons. The birthday
 * flags in StoneConstants decide which birthday coupons can be opened and whether the receive
 * button shows.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.DiscountInfo;
import com.quarefen.model.ShareInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDiscountActivity extends Activity {

	/**
	 * Created in onCreate, before the first request in onResume, because the response callback
	 * calls notifyDataSetChanged on it.
	 */
	DiscountAdapter adapter;
	/**
	 * Backing list shared by the adapter, the item click handler and the response callback; the
	 * callback refills it in place, so the adapter never needs a new list.
	 */
	ArrayList<DiscountInfo> discountInfos = new ArrayList<>();
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(content);
				// The list is cleared only once the reply has parsed as a JSON array. If content
				// is not an array, the exception is thrown at the line above and the old coupons
				// stay. If a later element throws, the list keeps only the entries added before
				// it.
				discountInfos.clear();

				for (int i = 0; i < jsonArray.length(); i++) {
					// Each array element is read back as a string and parsed by
					// DiscountInfo.convertJSONObject.
					DiscountInfo sortList = DiscountInfo.convertJSONObject(jsonArray
							.getString(i));
					discountInfos.add(sortList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs whether or not parsing succeeded, so a bad reply redraws whatever the list
			// holds.
			adapter.notifyDataSetChanged();
		}

		// A failed request leaves the list and the rows as they were.
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}

	};
	/**
	 * Hidden share area that mHandler reveals once a shareable coupon has been bound to a row.
	 */
	View layoutShare;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_discount);
		// Started here and stopped in onDestroy, so the share calls in the adapter run between the
		// two.
		ShareSDK.initSDK(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		layoutShare = findViewById(R.id.layoutShare);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.textViewHomeTitle)).setText(title);
		adapter = new DiscountAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A coupon whose type starts with "生日" opens only when User_Set_Birthday is true,
				// and every other type always opens. The coupon's Id goes in the "Id" extra, which
				// MemberDiscountDetailActivity reads.
				if (!discountInfos.get(position).discountCouponType
						.startsWith("生日") || StoneConstants.User_Set_Birthday) {
					Intent intent = new Intent();
					intent.setClass(MemberDiscountActivity.this,
							MemberDiscountDetailActivity.class);
					intent.putExtra("Id", discountInfos.get(position).Id);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, so the list reflects changes made on the detail or birthday
		// screens.
		getDiscount();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void goback(View v) {
		finish();
	}

	public void goZheShangZhe(View v) {
		Intent intent = new Intent();
		intent.setClass(this, NeiGoActivity.class);
		intent.putExtra("titleStr", "尊享使用");
		startActivity(intent);
	}

	/**
	 * Sends the city stored under "city" in the "QuareFen" preferences, or "" when none is stored,
	 * together with the device id.
	 */
	private void getDiscount() {

		JSONObject json = new JSONObject();
		try {
			SharedPreferences settings = this.getSharedPreferences(
					"QuareFen", 0);
			String mCurrentCity = settings.getString("city", "");
			json.put("cityName", mCurrentCity);
			json.put("deviceId", StoneConstants.User_DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even if building the JSON failed, carrying whatever fields were put
		// before the failure.
		new NetWorkCallNew().callPost(this, NetApiConfig.discountList, callback,
				json, true, true);
	}

	/**
	 * The adapter is also the click listener for each row's receive and share buttons. It is
	 * attached once per inflated row, and onClick tells the buttons apart by view id.
	 */
	private class DiscountAdapter extends BaseAdapter implements
			View.OnClickListener {

		@Override
		public int getCount() {
			return discountInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the coupon, so callers read discountInfos directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder viewHolder;
				// A new row is inflated only when none is recycled; its child views are looked up
				// once and cached in a ViewHolder kept in the row's tag.
				if (convertView == null) {
					convertView = View.inflate(MemberDiscountActivity.this,
							R.layout.member_discount_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.discountcouponName = (TextView) convertView
							.findViewById(R.id.discountcouponName);
					viewHolder.discount = (TextView) convertView
							.findViewById(R.id.discount);
					viewHolder.btn_receive = (TextView) convertView
							.findViewById(R.id.btn_receive);
					viewHolder.cityName = (TextView) convertView
							.findViewById(R.id.cityName);
					viewHolder.countdown = (TextView) convertView
							.findViewById(R.id.countdown);
					viewHolder.date = (TextView) convertView
							.findViewById(R.id.date);
					viewHolder.layoutDiscount = convertView
							.findViewById(R.id.layoutDiscount);
					viewHolder.icon_birthday = convertView
							.findViewById(R.id.icon_birthday);
					viewHolder.btnShareDiscount = convertView
							.findViewById(R.id.btnShareDiscount);
					viewHolder.btn_receive.setOnClickListener(this);
					viewHolder.btnShareDiscount.setOnClickListener(this);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				DiscountInfo discountInfo = discountInfos.get(position);
				viewHolder.discountInfo = discountInfo;
				viewHolder.discountcouponName
						.setText(discountInfo.discountcouponName);
				viewHolder.discount.setText(discountInfo.discount);
				viewHolder.cityName.setText("使用城市：" + discountInfo.cityName);
				viewHolder.date.setText("有效期:" + discountInfo.discountcouponValid);
				// A birthday coupon's validity date is INVISIBLE, which keeps its space, until the
				// member has set a birthday; other types always show it.
				if (discountInfo.discountCouponType.startsWith("生日")) {
					if (StoneConstants.User_Set_Birthday) {
						viewHolder.date.setVisibility(View.VISIBLE);
					} else {
						viewHolder.date.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.date.setVisibility(View.VISIBLE);
				}
				// With an empty countdown, the countdown text collapses and the receive button
				// shows only while no birthday is set. For example, countdown "" and
				// User_Set_Birthday false make the receive button visible. A non-empty countdown
				// always hides the receive button and shows the countdown text.
				if (TextUtils.isEmpty(discountInfo.countdown)) {
					viewHolder.countdown.setVisibility(View.GONE);
					if (StoneConstants.User_Set_Birthday) {
						viewHolder.btn_receive.setVisibility(View.GONE);
					} else {
						viewHolder.btn_receive.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.btn_receive.setVisibility(View.GONE);
					viewHolder.countdown.setVisibility(View.VISIBLE);
					viewHolder.countdown.setText(discountInfo.countdown);
				}
				// state "0" shows the coupon type's own background, the others a gray one
				if ("0".equals(discountInfo.state)) {
					if (discountInfo.discountCouponType.startsWith("生日")) {
						viewHolder.layoutDiscount
								.setBackgroundResource(R.drawable.discount_shengri);
						viewHolder.icon_birthday.setVisibility(View.VISIBLE);
					} else if (discountInfo.discountCouponType
							.startsWith("节日")) {
						viewHolder.layoutDiscount
								.setBackgroundResource(R.drawable.discount_jieri);
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					} else if (discountInfo.discountCouponType
							.startsWith("活动")) {
						viewHolder.layoutDiscount
								.setBackgroundResource(R.drawable.discount_huodong);
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					} else if (discountInfo.discountCouponType
							.startsWith("特殊")) {
						viewHolder.layoutDiscount
								.setBackgroundResource(R.drawable.discount_teshu);
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					}
				} else if ("1".equals(discountInfo.state)) {
					if (discountInfo.discountCouponType.startsWith("生日")) {
						viewHolder.icon_birthday.setVisibility(View.VISIBLE);
					} else {
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					}
					viewHolder.layoutDiscount
							.setBackgroundResource(R.drawable.discount_gray);
					// States 1, 2 and 3 share the gray background and differ only in the clock
					// icon, which is white for state 1 and yellow for states 2 and 3.
					viewHolder.countdown.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_clock_white, 0, 0, 0);
				} else if ("2".equals(discountInfo.state)) {
					if (discountInfo.discountCouponType.startsWith("生日")) {
						viewHolder.icon_birthday.setVisibility(View.VISIBLE);
					} else {
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					}
					viewHolder.layoutDiscount
							.setBackgroundResource(R.drawable.discount_gray);
					viewHolder.countdown.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_clock_yellow, 0, 0, 0);
				} else if ("3".equals(discountInfo.state)) {
					if (discountInfo.discountCouponType.startsWith("生日")) {
						viewHolder.icon_birthday.setVisibility(View.VISIBLE);
					} else {
						viewHolder.icon_birthday.setVisibility(View.INVISIBLE);
					}
					viewHolder.layoutDiscount
							.setBackgroundResource(R.drawable.discount_gray);
					viewHolder.countdown.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_clock_yellow, 0, 0, 0);
				}

				// The row's coupon is stored on its share button, so onClick can find the coupon
				// without a position.
				viewHolder.btnShareDiscount.setTag(discountInfo);
				// Reveals the share area through mHandler instead of directly. The message is sent
				// only while the area is still hidden, so several shareable rows bound in one pass
				// can each queue a message before it runs.
				if (discountInfo.isShare && layoutShare.getVisibility() != View.VISIBLE) {
					mHandler.sendEmptyMessage(0);
				}
			} catch (Exception ex) {
				// Any exception while binding is printed and the row is returned partly filled.
				ex.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Holds the coupon being shared; share() sets it before showing the dialog because the
		 * customize callback reads it.
		 */
		ShareInfo info;
	
		private void share(ShareInfo shareInfo) {
			info = shareInfo;
			OnekeyShare oks = new OnekeyShare();
			String notif_title = MemberDiscountActivity.this
					.getString(R.string.app_name);
			// Both Weibo platforms are hidden from the share menu.
			oks.addHiddenPlatform("SinaWeibo");
			oks.addHiddenPlatform("TencentWeibo");

			oks.showText(true);

			oks.setNotification(R.drawable.ic_launcher, notif_title);

			oks.setSilent(false);

			oks.setUrl(shareInfo.shareurl);
			oks.setText(shareInfo.content);
			oks.setImageUrl(shareInfo.sharepic);
			// 令编辑页面显示为Dialog模式
			oks.setDialogMode();

			oks.setEditPageBackground(LayoutInflater.from(
					MemberDiscountActivity.this).inflate(R.layout.edit_page_bg,
					null));
			// 设置分享内容编辑框回调接口
			oks.setShareContentCustomizeCallback(callback);
			oks.show(MemberDiscountActivity.this);
		}

		private class ViewHolder {
			TextView discountcouponName;
			TextView discount;
			TextView cityName;
			TextView date;
			TextView btn_receive;
			TextView countdown;
			View layoutDiscount;
			View icon_birthday;
			View btnShareDiscount;
			DiscountInfo discountInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_receive:
				String message = "";
				// The two flags choose the outcome. A device that is set without a birthday, or
				// with one, gets a toast. Only when neither flag is set does BirthdayActivity
				// open. A set birthday with an unset device flag does nothing.
				if (!StoneConstants.User_Set_Birthday && StoneConstants.User_Set_Device) {
					message = "该设备已设置过生日";
					Toast.makeText(MemberDiscountActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else if (StoneConstants.User_Set_Birthday
						&& StoneConstants.User_Set_Device) {
					message = "生日已设置";
					Toast.makeText(MemberDiscountActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else if (!StoneConstants.User_Set_Device
						&& !StoneConstants.User_Set_Birthday) {
					MemberDiscountActivity.this.startActivity(new Intent(
							MemberDiscountActivity.this,
							BirthdayActivity.class));
				}
				break;
			case R.id.btnShareDiscount:
				// The coupon stored on the share button while binding the row.
				DiscountInfo item = (DiscountInfo)v.getTag();
				if (item.isShare) {
					share(item.shareInfo);
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Tailors the parameters per platform from info. Wechat gets a fixed title and the content
		 * as text. WechatMoments uses the content as its title. QQ also gets a title url. Any
		 * other platform keeps what share() set.
		 */
		ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setTitle("购引");
					paramsToShare.setText(info.content);
				} else if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle(info.content);
				} else if ("QQ".equals(platform.getName())) {
					paramsToShare.setTitle("购引");
					paramsToShare.setTitleUrl(info.shareurl);
					paramsToShare.setText(info.content);
				} else if ("TencentWeibo".equals(platform.getName())) {
				} else if ("SinaWeibo".equals(platform.getName())) {
				}
			}
		};

	}
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and can
	 * change layoutShare's visibility.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			layoutShare.setVisibility(View.VISIBLE);
		}
	};

}
