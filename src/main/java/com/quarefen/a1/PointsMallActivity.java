/*
 * Runs a two-tab screen: a paged, sortable list of points-mall products and the logged-in user's
 * list of points orders, each fetched by a JSON POST through NetWorkCallNew. Mall requests build
 * their body from creditsType, the stored city and pageNumber, and mallCallBack-style handling in
 * callBack either replaces page 1 or appends later pages to pointsInfos. The order tab requires a
 * non-empty customer id, loads orderInfos in full each time, and lets rows open a shop map, open
 * product detail or cancel/delete an order, after which the order list is fetched again. The
 * adapters read the shared lists directly, so every change to a list is followed by an adapter
 * notification.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stone.lib2.StoneConstants;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.MyWowLoginActivity;
import com.quarefen.MyWowRegisterActivity;
import com.quarefen.ProductShopMapActivity;
import com.quarefen.R;
import com.quarefen.model1.PointsInfo;
import com.quarefen.model1.PointsOrderInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsMallActivity extends Activity implements View.OnClickListener {

	PullToRefreshListView refreshListView;
	ImageLoaderQuareFen<ImageView> imageLoader;

	private TextView tv_title;
	View btn_paixu;
	Button btn_defult;
	TextView txtSort;
	TextView tab_points_mall;
	TextView tab_points_order;
	/**
	 * Chooses how callBack refreshes the mall list: true after a sort change (invalidate), false
	 * after switching back to the mall tab (plain data change).
	 */
	boolean isInvalidated;
	/**
	 * Shared by both tabs; the order callback and the order-tab click set it from orderInfos, and
	 * selecting the mall tab always hides it.
	 */
	View emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_mall);
		// Created before initViews so both adapters can use it as soon as the lists bind rows.
		imageLoader = new ImageLoaderQuareFen<ImageView>(this, 5000);

		initViews();

		// First load uses the field defaults: page 1 and creditsType 0, so no sort key is sent.
		getDatas();
	}

	@Override
	protected void onDestroy() {

		// Stops the loader before the activity is torn down so no further image work targets its
		// views.
		if (imageLoader != null) {
			imageLoader.stop();
		}
		super.onDestroy();
	}

	private void initViews() {

		this.tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		this.btn_paixu = findViewById(R.id.btn_paixu);
		btn_paixu.setOnClickListener(this);
		this.btn_defult = (Button) findViewById(R.id.btn_defult);
		btn_defult.setOnClickListener(this);

		txtSort = (TextView) findViewById(R.id.txtSort);

		this.tab_points_mall = (TextView) findViewById(R.id.tab_points_mall);
		this.tab_points_order = (TextView) findViewById(R.id.tab_points_order);

		findViewById(R.id.layoutPointMall).setOnClickListener(this);
		findViewById(R.id.layoutPointOrder).setOnClickListener(this);

		emptyLayout = findViewById(R.id.emptyLayout);

		refreshListView = (PullToRefreshListView) findViewById(R.id.listViewMall);
		refreshListView.getRefreshableView().setDividerHeight(1);
		// Only pulling at the bottom triggers onRefresh, which makes the pull act as "load next
		// page" rather than reload.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		pointsMallAdapter = new PointsMallAdapter();
		refreshListView.setAdapter(pointsMallAdapter);
		refreshListView.setOnItemClickListener(pointsMallAdapter);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Advances the page before requesting; callBack appends for any page above 1, and
				// onFailure steps the page back so the next pull retries it.
				pageNumber++;
				getDatas();
			}
		});

		this.orderAdapter = new PointsOrderAdapter();
		this.listViewOrder = (ListView) findViewById(R.id.listViewOrder);
		// Row clicks are not used here; the order adapter handles clicks on the address, icon and
		// delete views inside each row.
		this.listViewOrder.setOnItemClickListener(null);
		listViewOrder.setAdapter(orderAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutPointMall: {

			tab_points_mall
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_points_mall_selected, 0, 0, 0);

			tab_points_order.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_points_order, 0, 0, 0);

			tab_points_mall.setTextColor(getResources().getColor(
					R.color.points_red_color));
			tab_points_order.setTextColor(getResources().getColor(
					R.color.points_btn_color));

			// Resets paging but keeps creditsType, so the chosen sort survives a trip to the order
			// tab and back.
			pageNumber = 1;
			findViewById(R.id.sortLayout).setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.VISIBLE);
			listViewOrder.setVisibility(View.INVISIBLE);
			// Plain notifyDataSetChanged is used for this reload, unlike the sort buttons.
			isInvalidated = false;
			getDatas();

			this.emptyLayout.setVisibility(View.GONE);

			break;
		}

		case R.id.layoutPointOrder: {

			// When no customer id is set, checkLoginState shows the login dialog instead and the
			// tab does not change.
			if (checkLoginState()) {

				visibyOrder();

				// Reflects orderInfos as it stands before the new request's reply;
				// oderListCallBack sets the empty view again from the freshly loaded list.
				if (orderInfos.isEmpty()) {

					this.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					this.emptyLayout.setVisibility(View.GONE);
				}

			}

			break;
		}
		// Cycles the sort: from 0 or 2 it goes to 1 with the up icon, from 1 it goes to 2 with the
		// down icon, e.g. 0 → 1 → 2 → 1 on three taps, each reloading page 1.
		case R.id.btn_paixu: {

			btn_paixu.setBackgroundResource(R.drawable.btn_points_selected);
			btn_defult.setBackgroundResource(R.drawable.btn_points_bg);
			int drawable;
			if (creditsType == 1) {

				creditsType = 2;
				drawable = R.drawable.points_down;
			} else {
				creditsType = 1;

				drawable = R.drawable.points_up;
			}

			txtSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
			txtSort.setTextColor(getResources().getColor(R.color.white));
			btn_defult.setTextColor(getResources().getColor(
					R.color.btn_points_txt_color));

			pageNumber = 1;
			findViewById(R.id.sortLayout).setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.VISIBLE);
			listViewOrder.setVisibility(View.INVISIBLE);
			isInvalidated = true;
			getDatas();
			break;
		}

		case R.id.btn_defult: {

			// Tapping the default button while already unsorted does nothing, so no duplicate
			// request is sent.
			if (creditsType != 0) {

				btn_paixu.setBackgroundResource(R.drawable.btn_points_bg);
				btn_defult.setBackgroundResource(R.drawable.btn_points_selected);
				creditsType = 0;

				txtSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				txtSort.setTextColor(getResources().getColor(
						R.color.btn_points_txt_color));
				btn_defult.setTextColor(getResources().getColor(R.color.white));

				pageNumber = 1;
				findViewById(R.id.sortLayout).setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.VISIBLE);
				listViewOrder.setVisibility(View.INVISIBLE);
				isInvalidated = true;
				getDatas();
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Switches the UI to the order tab and requests the order list; also used to reload orders
	 * after a cancel or a successful return from another screen.
	 */
	private void visibyOrder() {

		tab_points_mall.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_points_mall, 0, 0, 0);

		tab_points_order.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_points_order_selected, 0, 0, 0);

		tab_points_order.setTextColor(getResources().getColor(
				R.color.points_red_color));
		tab_points_mall.setTextColor(getResources().getColor(
				R.color.points_btn_color));

		findViewById(R.id.sortLayout).setVisibility(View.GONE);
		refreshListView.setVisibility(View.INVISIBLE);
		listViewOrder.setVisibility(View.VISIBLE);

		getPointsOderList();
	}

	/**
	 * Mall rows shared between callBack, which fills it, and PointsMallAdapter, which reads it.
	 */
	public ArrayList<PointsInfo> pointsInfos = new ArrayList<PointsInfo>();
	/**
	 * 0 means no sort key is sent; 1 pairs with the up-arrow icon and 2 with the down-arrow icon.
	 */
	int creditsType = 0;
	/**
	 * 1-based page requested next; 1 makes callBack replace the list, higher values append.
	 */
	int pageNumber = 1;

	/**
	 * Builds the mall request body and posts it; the reply is handled by callBack, which reads
	 * pageNumber again to decide between replace and append.
	 */
	private void getDatas() {

		this.tv_title.setText("积分商城");

		JSONObject jSONObject = new JSONObject();
		try {
			// Default sort is signalled by leaving the key out entirely rather than sending 0.
			if (creditsType != 0) {
				jSONObject.put("creditsType", creditsType);
			}

			SharedPreferences myGotoWowSharedPreferences = this
					.getSharedPreferences("QuareFen", MODE_PRIVATE);

			// Falls back to an empty city name when none has been stored in the "QuareFen"
			// preferences.
			String cityName = myGotoWowSharedPreferences.getString("city", "");
			jSONObject.put("cityName", cityName);

			jSONObject.put("pageNumber", pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetWorkCallNew workCallNew = new NetWorkCallNew();
		workCallNew.callPost(this, NetApiConfig.getPointsList, callBack,
				jSONObject, true, false);
	}

	/**
	 * Handles mall-list replies; it runs for both the first page and every pulled page, so it must
	 * tolerate either state of pointsInfos.
	 */
	ResponseCallBack callBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {

			// Ends the pull indicator for pulled loads; tab and sort reloads never start it, so
			// the check avoids calling onRefreshComplete needlessly.
			if (refreshListView.isRefreshing()) {

				refreshListView.onRefreshComplete();
			}

			try {
				JSONObject jSONObject = new JSONObject(content);

				// Clearing happens only after the reply parses, so content that is not valid JSON
				// leaves the previous rows in place.
				if (pageNumber == 1) {
					pointsInfos.clear();
				}
				if (jSONObject.has("list")) {

					JSONArray jSONArray = jSONObject.getJSONArray("list");
					for (int i = 0; i < jSONArray.length(); i++) {

						String string = jSONArray.getString(i);

						PointsInfo sortList = PointsInfo
								.convertJSONObject(string);

						// Entries that PointsInfo cannot convert are skipped, so the list may hold
						// fewer rows than the reply's array.
						if (sortList != null)
							pointsInfos.add(sortList);
					}

				}

				// Any JSONException jumps past this, so the adapter is not told about a partial
				// update in that case.
				if (isInvalidated) {
					pointsMallAdapter.notifyDataSetInvalidated();
				} else {
					pointsMallAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

			if (refreshListView.isRefreshing()) {

				refreshListView.onRefreshComplete();
			}
			// Undoes the increment made in onRefresh; page 1 is never decremented, so a failed
			// first load stays on page 1.
			if (pageNumber > 1) {
				pageNumber--;
			}
		}
	};

	/**
	 * Binds pointsInfos rows and also handles their clicks, since it is registered as the list's
	 * item click listener.
	 */
	public class PointsMallAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return pointsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return pointsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(PointsMallActivity.this)
						.inflate(R.layout.points_mall_list_item, null);
				holder.points_title = (TextView) convertView
						.findViewById(R.id.points_title);

				holder.points_icon = (ImageView) convertView
						.findViewById(R.id.points_icon);

				holder.points_content = (TextView) convertView
						.findViewById(R.id.points_content);

				holder.points_address = (TextView) convertView
						.findViewById(R.id.points_address);

				holder.points_txt = (TextView) convertView
						.findViewById(R.id.points_txt);

				holder.points_money_txt = (TextView) convertView
						.findViewById(R.id.points_money_txt);

				holder.points_money_txt.getPaint().setAntiAlias(true);
				// setFlags replaces the paint's flags outright, so anti-aliasing is included here
				// alongside the strike-through on the original price.
				holder.points_money_txt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加中划线
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			PointsInfo pointsInfo = pointsInfos.get(position);

			holder.points_money_txt.setText(getString(R.string.sign_type)
					+ pointsInfo.creditsexchangeValue);

			holder.points_txt.setText(pointsInfo.creditsexchange + "积分");
			holder.points_address.setText(pointsInfo.address);
			holder.points_content.setText(pointsInfo.creditsexchangeName);

			holder.points_title.setText(pointsInfo.differentShopName);

			// Clearing the image when there is no URL stops a recycled row from showing the
			// previous item's picture.
			if (!TextUtils.isEmpty(pointsInfo.picUrl)) {

				imageLoader.DisplayImage(pointsInfo.picUrl, holder.points_icon,
						false);
			} else {
				holder.points_icon.setImageDrawable(null);
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// the pull-to-refresh header occupies position 0
			PointsInfo pointsInfo = (PointsInfo) getItem(position - 1);

			Intent intent = new Intent(PointsMallActivity.this,
					PointsProductDetail.class);
			intent.putExtra("creditsexchangeproductId",
					pointsInfo.creditsexchangeproductId);
			// Uses request code 0, so a RESULT_OK return from the detail screen makes
			// onActivityResult switch to the order tab.
			startActivityForResult(intent, 0);
		}

		public class Holder {
			public TextView points_title;
			public ImageView points_icon;
			public TextView points_content;
			public TextView points_address;
			public TextView points_txt;
			public TextView points_money_txt;
		}

	}

	PointsMallAdapter pointsMallAdapter;
	/**
	 * Order rows shared by oderListCallBack and PointsOrderAdapter; replaced wholesale on each
	 * successful reply, with no paging.
	 */
	ArrayList<PointsOrderInfo> orderInfos = new ArrayList<PointsOrderInfo>();
	ListView listViewOrder;
	PointsOrderAdapter orderAdapter;

	/**
	 * Shows the customer id in the title and posts it as the only request field; called through
	 * visibyOrder after the login check.
	 */
	private void getPointsOderList() {

		this.tv_title.setText("您的ID:" + StoneConstants.User_CustomerId);

		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("customerId", StoneConstants.User_CustomerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetWorkCallNew workCallNew = new NetWorkCallNew();
		workCallNew.callPost(this, NetApiConfig.getOrderlist, oderListCallBack,
				jSONObject, true, false);
	}

	ResponseCallBack oderListCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {

			try {
				JSONObject jSONObject = new JSONObject(content);

				// The list is cleared before parsing the array, so an empty or missing "orderList"
				// leaves the tab empty.
				orderInfos.clear();

				if (jSONObject.has("orderList")) {

					JSONArray jSONArray = jSONObject.getJSONArray("orderList");
					for (int i = 0; i < jSONArray.length(); i++) {

						String string = jSONArray.getString(i);

						PointsOrderInfo sortList = PointsOrderInfo
								.convertJSONObject(string);

						if (sortList != null)
							orderInfos.add(sortList);
					}

				}

				if (orderInfos.isEmpty()) {

					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs even when parsing fails, keeping the adapter in step with whatever
				// orderInfos now holds.
				orderAdapter.notifyDataSetChanged();
			}
		}

		// A failed order request leaves the list, the empty view and the title as they were.
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

		}
	};

	/**
	 * The adapter is also the click listener for each row's address, icon and delete views; it
	 * finds the order through the view's tag.
	 */
	public class PointsOrderAdapter extends BaseAdapter implements
			View.OnClickListener {

		@Override
		public int getCount() {
			return orderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return orderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(PointsMallActivity.this)
						.inflate(R.layout.points_order_list_item, null);
				holder.points_title = (TextView) convertView
						.findViewById(R.id.points_title);

				holder.points_icon = (ImageView) convertView
						.findViewById(R.id.points_icon);

				holder.points_content = (TextView) convertView
						.findViewById(R.id.points_content);

				holder.points_address = (TextView) convertView
						.findViewById(R.id.points_address);

				holder.points_delete = (TextView) convertView
						.findViewById(R.id.points_delete);

				holder.points_count = (TextView) convertView
						.findViewById(R.id.points_count);

				holder.points_code = (TextView) convertView
						.findViewById(R.id.points_code);

				holder.points_time = (TextView) convertView
						.findViewById(R.id.points_time);

				holder.points_exchange = (TextView) convertView
						.findViewById(R.id.points_exchange);

				// Listeners are attached once per inflated row; the tags set during each bind tell
				// them which order the recycled row now shows.
				holder.points_delete.setOnClickListener(this);
				holder.points_address.setOnClickListener(this);
				holder.points_icon.setOnClickListener(this);

				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			PointsOrderInfo pointsInfo = orderInfos.get(position);

			holder.points_address.setText("地址：" + pointsInfo.address);
			holder.points_content.setText(pointsInfo.creditsexchangeName);

			holder.points_title.setText(pointsInfo.differentShopName);

			// Order state "0" shows the cancel label with a red pickup code; any other value shows
			// the expired label in grey.
			if ("0".equals(pointsInfo.orderState)) {
				holder.points_delete.setText("取消");
				holder.points_code.setTextColor(Color.rgb(255, 97, 97));
			} else {
				holder.points_delete.setText("过期");
				holder.points_code.setTextColor(Color.rgb(155, 155, 155));
			}

			// Tags are refreshed on every bind so a click on a recycled row acts on the order it
			// currently displays.
			holder.points_address.setTag(pointsInfo);
			holder.points_delete.setTag(pointsInfo);

			holder.points_count.setText("X" + pointsInfo.count);
			holder.points_code.setText("取货码：" + pointsInfo.takeCode);
			holder.points_exchange.setText(pointsInfo.creditsexchange);

			// Uses invalidTime when present and falls back to effectiveTime when it is null or
			// empty.
			String time = pointsInfo.invalidTime;
			if (TextUtils.isEmpty(time)) {
				time = pointsInfo.effectiveTime;
			}

			holder.points_time.setText("有效期至：" + time);
			holder.points_icon.setTag(pointsInfo);

			if (!TextUtils.isEmpty(pointsInfo.picUrl)) {

				imageLoader.DisplayImage(pointsInfo.picUrl, holder.points_icon,
						false);
			} else {
				holder.points_icon.setImageDrawable(null);
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {

			final PointsOrderInfo pointsInfo = (PointsOrderInfo) v.getTag();

			// Views bound before any tag was set carry no order, so the click is ignored.
			if (pointsInfo == null) {
				return;
			}

			switch (v.getId()) {
			case R.id.points_address: {
				Intent intent = new Intent(PointsMallActivity.this,
						ProductShopMapActivity.class);
				intent.putExtra("strTitleExtras", pointsInfo.differentShopName);
				intent.putExtra("latitude", pointsInfo.latitude);
				intent.putExtra("longitude", pointsInfo.longitude);
				startActivity(intent);
			}
				break;

			case R.id.points_icon: {

				Intent intent = new Intent(PointsMallActivity.this,
						PointsProductDetail.class);
				intent.putExtra("creditsexchangeproductId",
						pointsInfo.creditsexchangeproductId);
				startActivityForResult(intent, 0);

			}
				break;

			case R.id.points_delete: {

				String message = "订单过期， 积分已退回账户";
				String okStr = "删除订单";

				// The dialog text and confirm label depend on the state: "0" offers cancelling the
				// order, other states offer deleting an expired one.
				if ("0".equals(pointsInfo.orderState)) {

					message = "取消订单，积分将退回账户";
					okStr = "确定";
				}

				new AlertDialog.Builder(PointsMallActivity.this)
						.setCancelable(true)
						.setMessage(message)
						.setNegativeButton("取消", null)
						.setPositiveButton(okStr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										// The type sent is the order state plus one, built by
										// integer addition then string concatenation: state "0"
										// sends "1", state "1" sends "2"; a non-numeric state
										// throws NumberFormatException here.
										cancelPointsOder(Integer
												.valueOf(pointsInfo.orderState)
												+ 1 + "",
												pointsInfo.differentindustryallianceOrderId);

									}
								}).show();

			}
				break;

			default:
				break;
			}
		}

		public class Holder {
			public TextView points_title;
			public ImageView points_icon;
			public TextView points_content;
			public TextView points_address;
			public TextView points_delete;
			public TextView points_count;
			public TextView points_code;
			public TextView points_time;
			public TextView points_exchange;
		}

	}

	/**
	 * Reports the cancel/delete result; on success it re-runs visibyOrder so the changed order
	 * list is fetched again.
	 */
	ResponseCallBack cancelCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {

			Toast.makeText(PointsMallActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

			visibyOrder();
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			Toast.makeText(PointsMallActivity.this, "失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Posts the order id with the action type computed from the order state; the reply goes to
	 * cancelCallBack.
	 */
	private void cancelPointsOder(String type,
			String differentindustryallianceOrderId) {

		JSONObject jSONObject = new JSONObject();
		try {

			jSONObject.put("differentindustryallianceOrderId",
					differentindustryallianceOrderId);
			jSONObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetWorkCallNew workCallNew = new NetWorkCallNew();
		workCallNew.callPost(this, NetApiConfig.cancelPointsOrder,
				cancelCallBack, jSONObject, true, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is shared by the product detail screen and the login screen, so a
		// successful return from either reloads the order tab; registration uses code 1 and
		// triggers no reload.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			visibyOrder();
		}
	}

	// ////////登录或注册
	private boolean checkLoginState() {

		boolean bResult = true;

		// An empty customer id counts as not logged in; the login/register dialog is shown and the
		// caller is told to stop.
		if (StoneConstants.User_CustomerId.equals("")) {
			showDialogSelect();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Holds the currently shown login dialog so it can be cancelled before another is created and
	 * by its own buttons.
	 */
	private Dialog mDialogSelect;

	private void showDialogSelect() {
		try {
			// Cancels any dialog already open so at most one login dialog is on screen.
			if (mDialogSelect != null) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}

			mDialogSelect = new Dialog(PointsMallActivity.this,
					R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();

			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;

							Intent intent = new Intent();
							intent.setClass(PointsMallActivity.this,
									MyWowLoginActivity.class);
							// Login returns with request code 0, which onActivityResult uses to
							// open the order tab on success.
							startActivityForResult(intent, 0);
						}
					});

			mDialogSelect.findViewById(R.id.buttonRegister)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;

							Intent intent = new Intent();
							intent.setClass(PointsMallActivity.this,
									MyWowRegisterActivity.class);
							startActivityForResult(intent, 1);
						}
					});

			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
						}
					});
		} catch (Exception ex) {
			// Any failure while building or showing the dialog is only printed; the caller has
			// already returned false.
			ex.printStackTrace();
		}
	}

}
