/*
 * Shows the logged-in user's cart as an expandable list with one group per shop, where the user
 * ticks items and then deletes them or buys one shop's ticked items. The ticked state lives in
 * hashMap, keyed by group index with a list of child indexes as its value. The adapter's views,
 * the click handlers, delete and doBuy all read and write that map. getCartList runs on every
 * onResume and after each successful delete, and its callback refills arrayList. Because the
 * stored indexes point into arrayList, the selection is cleared before each reload.
 */
package com.quarefen;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.Cartgroup;
import com.quarefen.model.OrderList;
import com.quarefen.model.ShopList;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

/**
 * A sub-screen hosted by an activity group: goShopping casts getParent() to MainActivityGroup, and
 * back presses are passed to parentActivity.
 */
public class CartActivity extends AbsSubActivity {
	ExpandableListView listView;
	CartExpandableAdapter adapter;
	ImageLoaderQuareFen<ImageView> loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cart);

		loader = new ImageLoaderQuareFen<ImageView>(this, 500);
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		adapter = new CartExpandableAdapter();
		listView.setAdapter(adapter);
		// Tapping a group header toggles the whole shop. If every child is already ticked, the key
		// is removed; otherwise the list is replaced by all indexes. For example, a group with 3
		// items and 2 ticked becomes ["0","1","2"]. Returning true consumes the click, so the
		// list's own expand/collapse does not run.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView exListView, View view, int groupPosition, long id) {
				if (hashMap.containsKey(groupPosition + "")
						&& hashMap.get(groupPosition + "").size() == adapter.getChildrenCount(groupPosition)) {// 已经存在，删除
					hashMap.remove(groupPosition + "");
				} else {
					ArrayList<String> value = new ArrayList<String>();
					for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
						if (!value.contains(i + "")) {
							value.add(i + "");
						}
					}
					hashMap.put(groupPosition + "", value);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});

	}

	/**
	 * Maps a group position such as "1" to the ticked child positions such as ["0","2"], all
	 * stored as strings. The positions are only valid for the current contents of arrayList, so
	 * getCartList clears the map before it fetches new data.
	 */
	HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Does nothing but warn when nothing is ticked. Otherwise it asks for confirmation, and the
	 * actual removal happens in delete() through dialogCallback.callbackOk.
	 */
	public void doDelete(View v) {
		if (hashMap.isEmpty() || hashMap.size() == 0) {
			Toast.makeText(CartActivity.this, "未选中任何商品", Toast.LENGTH_SHORT).show();
		} else {
			DialogHelper.showDialog(this, 0, "提示", "确定要删除所选吗？", "确定", "取消", dialogCallback, true);
		}
	}

	/**
	 * Gathers the orderId of every ticked item across all shops into one request body,
	 * {"orderId":[...]}, and posts it to the cart-cancel endpoint. On success, deleteCallback
	 * reloads the list.
	 */
	private void delete() {
		Set<String> set = hashMap.keySet();
		Iterator<String> iterator = set.iterator();
		JSONArray array = new JSONArray();
		boolean flg = false;
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<String> lists = hashMap.get(key);
			for (int i = 0; i < lists.size(); i++) {
				String pos = lists.get(i);
				OrderList orderList = arrayList.get(Integer.valueOf(key)).cartList.get(Integer.valueOf(pos));
				array.put(orderList.orderId);
				flg = true;
			}
		}
		// The selection is cleared as soon as any id is collected, before the request is sent. If
		// the request fails, the user sees the old list with nothing ticked.
		if (flg) {
			hashMap.clear();
		}
		JSONObject jsonString = new JSONObject();
		// The array can be empty while the map is not: tapping the header of a shop with no items
		// stores an empty list.
		if (array.length() == 0) {
			Toast.makeText(CartActivity.this, "未选中任何商品", Toast.LENGTH_SHORT).show();
		} else {
			try {
				jsonString.put("orderId", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetWorkCallNew netWorkCallNew = new NetWorkCallNew();
			netWorkCallNew.callPost(this, NetApiConfig.cartCancel, deleteCallback, jsonString, true, true);

		}
	}

	/**
	 * Treats an empty customer id as logged out. In that case it opens the login/register dialog
	 * and returns false, so the caller can skip the network request.
	 */
	private boolean checkLoginState() {
		boolean bUserState = true;
		if (StoneConstants.User_CustomerId.equals("")) {
			showDialogSelect();
			bUserState = false;
		}
		return bUserState;
	}

	private Dialog mDialogSelect;

	/**
	 * Any previous dialog is cancelled first, so at most one is referenced. Each button cancels
	 * the dialog and nulls the field before acting. Login starts with request code 0, register
	 * with 1, and cancel just closes the dialog.
	 */
	private void showDialogSelect() {
		try {
			if (mDialogSelect != null) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}
			mDialogSelect = new Dialog(this, R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();

			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogSelect.cancel();
					mDialogSelect = null;
					Intent intent = new Intent();// 跳登陆
					intent.setClass(CartActivity.this, MyWowLoginActivity.class);
					startActivityForResult(intent, 0);
				}
			});

			mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogSelect.cancel();
					mDialogSelect = null;
					Intent intent = new Intent();// 跳注册
					intent.setClass(CartActivity.this, MyWowRegisterActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogSelect.cancel();
					mDialogSelect = null;
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * After a successful delete, the whole cart is fetched again instead of rows being removed
	 * locally. A failure is ignored and leaves the old rows on screen.
	 */
	ResponseCallBack deleteCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			Toast.makeText(CartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			getCartList();
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

		}
	};
	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {
		@Override
		public void callbackOk() {
			delete();
		}

		@Override
		public void callbackCancel() {
		}
	};

	/**
	 * If the user now has a login id, for example on returning from the login screen, a login
	 * dialog still showing is closed before the cart reloads. This check uses User_LoginID, while
	 * checkLoginState uses User_CustomerId.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(StoneConstants.User_LoginID) && mDialogSelect != null && mDialogSelect.isShowing()) {
			mDialogSelect.cancel();
			mDialogSelect = null;
		}
		getCartList();
	}

	/**
	 * 获取购物车列表
	 */
	private void getCartList() {
		// When logged out, the list is hidden but the selection map is left as it was.
		if (checkLoginState() == false) {
			listView.setVisibility(View.GONE);
		} else {
			hashMap.clear();
			JSONObject jsonString = new JSONObject();
			try {
				// Appending "" turns the customer id into a string before it goes into the JSON
				// body.
				jsonString.put("customerid", StoneConstants.User_CustomerId + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetWorkCallNew netWorkCallNew = new NetWorkCallNew();
			netWorkCallNew.callPost(this, NetApiConfig.cartList, callback, jsonString, true, true);
		}
	}

	/**
	 * Holds the shop groups from the last response. The adapter, delete and doBuy all index into
	 * it using positions from hashMap.
	 */
	ArrayList<Cartgroup> arrayList = new ArrayList<Cartgroup>();
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			// The old groups are dropped first. If parsing fails partway, the list keeps only the
			// groups parsed before the error. A response without "cartgroupList" leaves it empty.
			arrayList.clear();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(response);
				if (jsonObj.has("cartgroupList")) {
					JSONArray array = jsonObj.getJSONArray("cartgroupList");
					for (int i = 0; i < array.length(); i++) {
						Cartgroup cartgroup = Cartgroup.convertJSONObject(array.getString(i));
						arrayList.add(cartgroup);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (arrayList != null) {
				adapter.notifyDataSetChanged();
			}

			// With an empty cart, the delete button is made invisible (it still takes up space)
			// and the list is removed from the layout.
			if (arrayList.size() > 0) {
				findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

		}
	};

	public void goShopping(View v) {
		// Throws ClassCastException unless the hosting parent is a MainActivityGroup.
		MainActivityGroup parent = (MainActivityGroup) getParent();
		parent.switchSubs(parent.home_home);
	}

	/**
	 * Builds group rows from arrayList and child rows from each group's cartList, and reads
	 * hashMap to draw the tick marks. It also handles clicks on the child rows' controls, which
	 * find their positions through view tags set in getChildView.
	 */
	private class CartExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

		@Override
		public int getGroupCount() // 返回父列表个数
		{
			return arrayList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) // 返回子列表个数
		{
			return arrayList.get(groupPosition).cartList.size();
		}

		@Override
		public Object getGroup(int groupPosition){
			
			// Returns the Integer 0 for a shop with a null or empty item list, and the shop name
			// otherwise.
			return arrayList.get(groupPosition).cartList == null||arrayList.get(groupPosition).cartList.isEmpty()?0:arrayList.get(groupPosition).shopName;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return arrayList.get(groupPosition).cartList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, so ids are not meant to survive a
			// reload.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			for (int i = 0; i < getGroupCount(); i++)
				listView.expandGroup(i);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			try {
				GroupViewHolder groupHolder = null;
				if (convertView == null) {
					convertView = View.inflate(CartActivity.this, R.layout.cart_list_group_item, null);
					groupHolder = new GroupViewHolder();
					groupHolder.textViewShopName = (TextView) convertView.findViewById(R.id.textViewItemShopInfo);
					groupHolder.line = convertView.findViewById(R.id.line);
					groupHolder.online = convertView.findViewById(R.id.online);
					groupHolder.offline = convertView.findViewById(R.id.offline);
					groupHolder.ziti = convertView.findViewById(R.id.ziti);
					groupHolder.mail = convertView.findViewById(R.id.mail);

					convertView.setTag(groupHolder);
				} else {
					groupHolder = (GroupViewHolder) convertView.getTag();
				}
				// The separator line is hidden above the first shop only.
				if (groupPosition == 0) {
					groupHolder.line.setVisibility(View.GONE);
				} else {
					groupHolder.line.setVisibility(View.VISIBLE);
				}
				Cartgroup cartgroup = arrayList.get(groupPosition);
				// Each delivery flag counts only when it is exactly "1". Online shows if either
				// online option is set, offline if either offline option is set, ziti if either
				// pickup option is set, and mail if either mail option is set.
				if ("1".equals(cartgroup.isOnlinePickup) || "1".equals(cartgroup.isOnlineMail)) {
					groupHolder.online.setVisibility(View.VISIBLE);
				} else {
					groupHolder.online.setVisibility(View.GONE);
				}

				if ("1".equals(cartgroup.isOfflinePickup) || "1".equals(cartgroup.isOfflineMail)) {
					groupHolder.offline.setVisibility(View.VISIBLE);
				} else {
					groupHolder.offline.setVisibility(View.GONE);
				}

				if ("1".equals(cartgroup.isOfflinePickup) || "1".equals(cartgroup.isOnlinePickup)) {
					groupHolder.ziti.setVisibility(View.VISIBLE);
				} else {
					groupHolder.ziti.setVisibility(View.GONE);
				}
				if ("1".equals(cartgroup.isOfflineMail) || "1".equals(cartgroup.isOnlineMail)) {
					groupHolder.mail.setVisibility(View.VISIBLE);
				} else {
					groupHolder.mail.setVisibility(View.GONE);
				}

				groupHolder.textViewShopName.setText(cartgroup.shopName);
				// The shop's tick shows as checked only when all its children are ticked. A
				// partial selection draws the same unchecked icon as no selection.
				if (hashMap.containsKey(groupPosition + "")) {
					if (hashMap.get(groupPosition + "").size() == adapter.getChildrenCount(groupPosition)) {
						groupHolder.textViewShopName.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.duoxuan_xuanzhong, 0, 0, 0);
					} else {
						groupHolder.textViewShopName.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.duoxuan_weixuanzhong, 0, 0, 0);
					}
				} else {
					groupHolder.textViewShopName.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.duoxuan_weixuanzhong, 0, 0, 0);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		public class GroupViewHolder {
			TextView textViewShopName;
			View mail;
			View online;
			View offline;
			View ziti;
			View line;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder childViewHolder = null;
			if (convertView == null) {
				LayoutInflater inf = LayoutInflater.from(CartActivity.this);
				convertView = inf.inflate(R.layout.cart_list_child_item, null);

				childViewHolder = new ChildViewHolder();
				childViewHolder.textViewItemTitle = (TextView) convertView.findViewById(R.id.textViewItemTitle);
				childViewHolder.textViewItemSize = (TextView) convertView.findViewById(R.id.textViewItemSize);
				childViewHolder.textViewItemPrice = (TextView) convertView.findViewById(R.id.textViewItemPrice);
				childViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				childViewHolder.btn_checked = (TextView) convertView.findViewById(R.id.btn_checked);
				childViewHolder.checkedLayout = convertView.findViewById(R.id.checkedLayout);
				childViewHolder.buyLayout = convertView.findViewById(R.id.buyLayout);
				childViewHolder.count = (TextView) convertView.findViewById(R.id.count);
				childViewHolder.price = (TextView) convertView.findViewById(R.id.price);
				childViewHolder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
				childViewHolder.icon_lable = (TextView) convertView.findViewById(R.id.icon_lable);
				childViewHolder.btn_buy.setOnClickListener(this);
				childViewHolder.checkedLayout.setOnClickListener(this);
				childViewHolder.image.setOnClickListener(this);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			OrderList cartOrder = (OrderList) getChild(groupPosition, childPosition);
			// sellState must parse as an integer, or Integer.valueOf throws. 3 shows the expired
			// label, 2 shows the sold-out label, and any other value hides the label.
			int state = Integer.valueOf(cartOrder.sellState);
			ArrayList<String> chilPos = hashMap.get(groupPosition + "");
			if (state == 3) {
				childViewHolder.icon_lable.setText("已过期");
				childViewHolder.icon_lable.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				childViewHolder.icon_lable.setText("已售罄");
				childViewHolder.icon_lable.setVisibility(View.VISIBLE);
			} else {
				childViewHolder.icon_lable.setVisibility(View.GONE);
			}
			// Joins the non-empty parts with " / ". For color "red", size "M" and discount "8",
			// the text is "red / M / 8折". Without a discount, the text ends with " / ".
			String description = "";
			if (!TextUtils.isEmpty(cartOrder.color)) {
				description = cartOrder.color + " / ";
			}
			if (!TextUtils.isEmpty(cartOrder.strsize)) {
				description += cartOrder.strsize + " / ";
			}
			if (!TextUtils.isEmpty(cartOrder.discount)) {
				description += cartOrder.discount + "折";
			}
			childViewHolder.textViewItemTitle.setText(cartOrder.productName);
			childViewHolder.textViewItemSize.setText(description);
			childViewHolder.textViewItemPrice.setText(getString(R.string.sign_type) + cartOrder.discountPrice);
			if (chilPos != null) {
				if (chilPos.contains(childPosition + "")) {
					childViewHolder.btn_checked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duoxuan_xuanzhong, 0,
							0, 0);
				} else {
					childViewHolder.btn_checked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duoxuan_weixuanzhong,
							0, 0, 0);
				}

			} else {
				childViewHolder.btn_checked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duoxuan_weixuanzhong, 0,
						0, 0);
			}
			boolean canPay = true;
			// Only the last child of a shop carries the buy bar. It shows how many items are
			// ticked and the sum of their discountPrice values. For example, ticked prices "30"
			// and "45" give count 2 and price 75. Each price must parse with Integer.valueOf, so a
			// value like "9.9" throws here.
			if ((getChildrenCount(groupPosition) - 1) == childPosition) {
				childViewHolder.buyLayout.setVisibility(View.VISIBLE);
				int count = 0;
				int price = 0;
				if (hashMap.containsKey(groupPosition + "")) {
					ArrayList<String> childs = hashMap.get(groupPosition + "");
					count = childs.size();
					Cartgroup cartgroup = arrayList.get(groupPosition);
					for (int i = 0; i < count; i++) {
						String postion = childs.get(i);
						OrderList order = cartgroup.cartList.get(Integer.valueOf(postion));
						// canPay becomes false if any ticked item is sold out ("2") or expired
						// ("3"). The buy button carries this value to onClick.
						if ("2".equals(order.sellState) || "3".equals(order.sellState)) {
							canPay = false;
						}
						price += Integer.valueOf(order.discountPrice);
					}
				}
				childViewHolder.count.setText(count + "");
				childViewHolder.price.setText(getString(R.string.sign_type) + price);
			} else {
				childViewHolder.buyLayout.setVisibility(View.GONE);
			}
			// Rows are recycled, so the tags are reset on every bind. The plain tag holds the
			// group position. The tag keyed by R.id.btn_checked holds the child position, or the
			// canPay flag on the buy button.
			childViewHolder.checkedLayout.setTag(R.id.btn_checked, childPosition);
			childViewHolder.checkedLayout.setTag(groupPosition);
			childViewHolder.image.setTag(R.id.btn_checked, childPosition);
			childViewHolder.image.setTag(groupPosition);
			childViewHolder.btn_buy.setTag(groupPosition);
			childViewHolder.btn_buy.setTag(R.id.btn_checked, canPay);
			loader.DisplayImage(cartOrder.picUrl, childViewHolder.image, false);
			return convertView;
		}

		private class ChildViewHolder {
			ImageView image;
			TextView btn_checked;
			TextView textViewItemTitle;
			TextView textViewItemSize;
			TextView textViewItemPrice;
			View checkedLayout;
			View buyLayout;
			TextView count;
			TextView price;
			Button btn_buy;
			TextView icon_lable;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {

			return true;
		}

		/**
		 * A click on the tick area toggles that child in the group's list. A list that becomes
		 * empty is removed, so only the header tap can leave an empty list in the map. After each
		 * toggle, the view is refreshed so the shop tick, count and total are redrawn.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.checkedLayout:
				int groupPosition = (Integer) view.getTag();
				int childPosition = (Integer) view.getTag(R.id.btn_checked);
				if (hashMap.containsKey(groupPosition + "")) {
					if (hashMap.get(groupPosition + "").contains(childPosition + "")) {
						hashMap.get(groupPosition + "").remove(childPosition + "");
					} else {
						hashMap.get(groupPosition + "").add(childPosition + "");
					}
				} else {
					ArrayList<String> strings = new ArrayList<String>();
					strings.add(childPosition + "");
					hashMap.put(groupPosition + "", strings);
				}
				if (hashMap.get(groupPosition + "").size() == 0 || hashMap.get(groupPosition + "").isEmpty()) {
					hashMap.remove(groupPosition + "");
				}
				adapter.notifyDataSetChanged();
				break;
			// Uses the canPay value computed at the last bind of that shop's last row. It refuses
			// to buy if any ticked item is expired or sold out, and warns when the shop has no
			// entry in the map.
			case R.id.btn_buy:
				groupPosition = (Integer) view.getTag();
				boolean canPay = (Boolean) view.getTag(R.id.btn_checked);
				if (!canPay) {
					Toast.makeText(CartActivity.this, "选中包含过期或售罄的产品，无法支付", Toast.LENGTH_SHORT).show();
					break;
				}
				if (hashMap.containsKey(groupPosition + "")) {
					doBuy(groupPosition);
				} else {
					Toast.makeText(CartActivity.this, "未选中任何产品", Toast.LENGTH_SHORT).show();
				}
				break;
			// Tapping a thumbnail opens the product detail screen with that item's activity id and
			// category name.
			case R.id.image:
				groupPosition = (Integer) view.getTag();
				childPosition = (Integer) view.getTag(R.id.btn_checked);
				String strActivityIDExtras = arrayList.get(groupPosition).cartList.get(childPosition).activityId;
				String categoryname = arrayList.get(groupPosition).cartList.get(childPosition).categoryname;
				Intent intent = new Intent(CartActivity.this, ProductDetailActivity.class);
				intent.putExtra("strActivityIDExtras", strActivityIDExtras);
				intent.putExtra("categoryname", categoryname);
				startActivity(intent, 0);
				break;
			default:
				break;
			}
		}

		
	}

	/**
	 * Buys the ticked items of one shop only. Their activityId and orderId values are parsed as
	 * integers into parallel arrays, so non-numeric ids throw NumberFormatException. The selection
	 * is not cleared here.
	 */
	private void doBuy(int groupPosition) {

		ArrayList<String> childs = hashMap.get(groupPosition + "");
		int count = childs.size();
		Cartgroup cartgroup = arrayList.get(groupPosition);
		JSONArray activityArray = new JSONArray();
		JSONArray orderIdArray = new JSONArray();
		for (int i = 0; i < count; i++) {
			String postion = childs.get(i);
			OrderList order = cartgroup.cartList.get(Integer.valueOf(postion));
			activityArray.put(Integer.valueOf(order.activityId));
			orderIdArray.put(Integer.valueOf(order.orderId));
		}

		// This can only be true when the map holds an empty list for the shop.
		if (orderIdArray.length() == 0) {
			Toast.makeText(CartActivity.this, "没有选中商品", Toast.LENGTH_LONG).show();
		} else {
			// Copies the shop's identity and its four delivery flags, so the settlement screen
			// receives them alongside the raw buy response.
			final ShopList shopList = new ShopList();
			shopList.shopName = cartgroup.shopName;
			shopList.shopId = cartgroup.shopId;
			shopList.isOfflineMail = cartgroup.isOfflineMail;
			shopList.isOfflinePickup = cartgroup.isOfflinePickup;
			shopList.isOnlineMail = cartgroup.isOnlineMail;
			shopList.isOnlinePickup = cartgroup.isOnlinePickup;

			JSONObject jsonString = new JSONObject();
			try {
				jsonString.put("activityId", activityArray);
				jsonString.put("orderId", orderIdArray);
				jsonString.put("shopId", shopList.shopId);
				// The request also carries the shop id and a fixed "0" in the platform field.
				jsonString.put("platform", "0");
				SharedPreferences appData = this.getSharedPreferences("QuareFen", MODE_PRIVATE);
				// The city comes from the "QuareFen" preferences and falls back to an empty
				// string.
				String cityName = appData.getString("city", "");
				jsonString.put("cityName", cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			NetWorkCallNew netWorkCallNew = new NetWorkCallNew();
			netWorkCallNew.callPost(this, NetApiConfig.cartBuy, new ResponseCallBack() {

				@Override
				public void onSuccess(int statusCode, String response) {
					// On success, the unparsed response string is handed straight to
					// OrderSettleActivity. A failure does nothing.
					Intent intent = new Intent(CartActivity.this, OrderSettleActivity.class);
					intent.putExtra("response", response);
					intent.putExtra("shopList", shopList);
					startActivity(intent, 0);

				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
				}

			}, jsonString, true, true);

		}

	}

	@Override
	public void onBackPressed() {

		// Back is routed to the hosting activity group rather than finishing this screen.
		parentActivity.goBack();

	}
}
