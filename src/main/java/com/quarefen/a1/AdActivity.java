/*
 * Shows a grid of promotional activities matched by one picture-id extra from the launching
 * intent, and re-sorts it through three order buttons. onCreate keeps the first non-empty of the
 * four keys extras as keyIndex and value. Every getDatas call posts that pair, together with the
 * stored city and the current orderType, to the recommendactivity endpoint. The shared callBack
 * then refills activityList, which the inner adapter reads directly to draw each cell and to open
 * ProductDetailActivity on a tap. The onClick handler is the only place that changes type, isUp
 * and orderType before each reload.
 */
package com.quarefen.a1;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.stone.lib.StoneFunctions;
import com.quarefen.AbsSubActivity;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.ProductDetailActivity;
import com.quarefen.R;
import com.quarefen.model.ActivityInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends AbsSubActivity implements OnClickListener{
	Button btn_defult;
	View btn_price;
	View btn_discount;
	private TextView txt_count;
	PullToRefreshGridView gridViewProduct;
	ProductListAdapter adapter;
	
	TextView txtPrice,txtDiscount;
	ImageLoaderQuareFen<ImageView> mPhotoLoader;
	
	String value;
	int type = 0;//0默认，1价格，2折扣
	public ArrayList<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
	/**
	 * Sent as orderType in each request: 0 for the default button, 2 or 3 for price, 4 or 5 for
	 * discount, with the even code paired with the up arrow and the odd code with the down arrow.
	 */
	int orderType=0;
	
	/**
	 * The order of these keys decides which extra wins when the intent carries more than one.
	 */
	String[] keys = {"pictureIdOne","pictureIdTwo","pictureIdThr","pictureIdFour"};
	int keyIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(AdActivity.this, 5000);
		// With extras set for pictureIdTwo and pictureIdFour, the loop stops at i = 1, so keyIndex
		// is 1 and value holds pictureIdTwo's string. If no extra is non-empty, keyIndex stays 0
		// and value keeps whatever the last key returned.
		for (int i = 0; i < keys.length; i++) {
			 value = getIntent().getStringExtra(keys[i]);
			 if (!TextUtils.isEmpty(value)) {
				keyIndex = i;
				break;
			}
		}
		// Views and the adapter must exist before the first request, because the callback writes
		// to adapter and txt_count.
		initViews();
		getDatas();
	}
	
	@Override
	protected void onDestroy() {
		if (mPhotoLoader != null) {
			// The image loader is stopped here so it does not keep working for a destroyed screen.
			mPhotoLoader.stop();
		}
		super.onDestroy();
	}
	
	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		btn_defult = (Button)findViewById(R.id.btn_defult);
		btn_price = findViewById(R.id.btn_price);
		btn_discount = findViewById(R.id.btn_discount);
		txt_count = (TextView)findViewById(R.id.txt_count);
		txtPrice = (TextView)findViewById(R.id.txtPrice);
		txtDiscount = (TextView)findViewById(R.id.txtDiscount);
		gridViewProduct = (PullToRefreshGridView)findViewById(R.id.gridViewProduct);
		
		btn_defult.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_discount.setOnClickListener(this);
		adapter = new ProductListAdapter();
		gridViewProduct.setAdapter(adapter);
		// The same adapter object also handles taps on grid items.
		gridViewProduct.setOnItemClickListener(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_defult:
			// Tapping the default button while it is already selected neither restyles nor
			// reloads.
			if (type != 0) {
				type = 0;
				btn_defult.setBackgroundResource(R.drawable.icon_ad_btn_click);
				btn_price.setBackgroundResource(R.drawable.icon_ad_btn);
				btn_discount.setBackgroundResource(R.drawable.icon_ad_btn);
				txtPrice.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				txtDiscount.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				orderType = 0;
				getDatas();
			}
			break;

		case R.id.btn_price:
			int drawable; 
			// Coming from another sort resets isUp, so the first tap on price always shows the up
			// arrow with orderType 2. Each further tap flips it: 3 with the down arrow, then 2
			// again, and so on.
			if (type != 1) {
				isUp = true;
				type = 1;
			} 
				btn_defult.setBackgroundResource(R.drawable.icon_ad_btn);
				btn_price.setBackgroundResource(R.drawable.icon_ad_btn_click);
				btn_discount.setBackgroundResource(R.drawable.icon_ad_btn);
			if (isUp) {
				drawable = R.drawable.points_up;
				isUp = false;
				orderType = 2;
			} else {
				drawable = R.drawable.points_down;
				isUp = true;
				orderType = 3;
			}
			txtPrice.setCompoundDrawablesWithIntrinsicBounds(0,0,drawable,0);
			txtDiscount.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			// Unlike the default button, price and discount reload on every tap, because each tap
			// changes the order.
			getDatas();
			break;
		case R.id.btn_discount:
			// Works the same way as price, using codes 4 and 5. isUp is shared by both buttons,
			// which is why it is reset whenever the sort type changes.
			if (type != 2) {
				isUp = true;
				type = 2;
			}
				btn_defult.setBackgroundResource(R.drawable.icon_ad_btn);
				btn_price.setBackgroundResource(R.drawable.icon_ad_btn);
				btn_discount.setBackgroundResource(R.drawable.icon_ad_btn_click);
			if (isUp) {
				drawable = R.drawable.points_up;
				isUp = false;
				orderType = 4;
			} else {
				drawable = R.drawable.points_down;
				isUp = true;
				orderType = 5;
			}
			txtPrice.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			txtDiscount.setCompoundDrawablesWithIntrinsicBounds(0,0,drawable,0);
			getDatas();
			break;
		default:
			break;
		}
	}
	
	boolean isUp = true;//上下箭头
	int pageNumber = 1;//页码
	/**
	 * One callback serves every request from getDatas, whichever button triggered it.
	 */
	ResponseCallBack callBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				// The list is replaced rather than appended, so only the latest response is shown.
				activityList.clear();
				JSONObject jsonObject = new JSONObject(content);
				// A response without this key leaves the list empty and ends in the 0/0 message
				// below.
				if (jsonObject.has("avtivityList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("avtivityList");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						Object arraySubObj = jsonArray.get(i);
						// Each array element is converted from its string form, and elements that
						// convert to null are skipped.
						ActivityInfo activityInfo = ActivityInfo.convertJSONObject("" + arraySubObj);
						if (activityInfo != null)
							activityList.add(activityInfo);
					}
				}
				adapter.notifyDataSetInvalidated();
				if(activityList.isEmpty()){
					Toast.makeText(AdActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					txt_count.setText("0/0");
				}else{
					txt_count.setVisibility(View.VISIBLE);
					// Both sides of the counter are the list size, so 12 items show as "12/12".
					txt_count.setText(activityList.size()+"/"+activityList.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// On failure the list keeps its previous contents, but the toast and counter are the
			// same as for an empty result.
			Toast.makeText(AdActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			txt_count.setText("0/0");
		}
	};
	
	private void getDatas() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Falls back to an empty city name when none has been saved.
			String cityName = getSharedPreferences(
					"QuareFen", MODE_PRIVATE).getString(
					"city", "");
			jsonObject.put("cityName",cityName);
			jsonObject.put("orderType", orderType);
			// If value is null, JSONObject.put removes the key, so no picture id is sent.
			jsonObject.put(keys[keyIndex], value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this,
				NetApiConfig.recommendactivity,
				callBack,jsonObject,true,true);
	}
	
	private class ProductListAdapter extends BaseAdapter implements
			OnItemClickListener {

		@Override
		public int getCount() {
				// Reads the activity's list directly, so getView and onItemClick see the data as
				// of the last notify.
				return activityList != null ? activityList.size()
						: 0;
		}

		@Override
		public Object getItem(int position) {
				return activityList
						.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;

				// New cells inflate the layout and cache their child views in a ViewHolder, while
				// recycled cells reuse the holder stored in the tag.
				if (convertView == null) {
					convertView = View.inflate(AdActivity.this,
							R.layout.productlist_item2, null);
					holder = new ViewHolder();
					holder.imageViewItemIcon = (ImageView) convertView
							.findViewById(R.id.imageViewItemIcon);
					holder.imageViewItemBrandLogo = (ImageView) convertView
							.findViewById(R.id.imageViewItemBrandLogo);
					holder.textViewItemDiscount = (TextView) convertView
							.findViewById(R.id.textViewItemDiscount);
					holder.textViewItemPriceNew = (TextView) convertView
							.findViewById(R.id.textViewItemPriceNew);
					holder.textViewItemPriceOld = (TextView) convertView
							.findViewById(R.id.textViewItemPriceOld);
					holder.textViewItemTitle = (TextView) convertView
							.findViewById(R.id.textViewItemTitle);
					holder.textViewProductName = (TextView) convertView
							.findViewById(R.id.textViewProductName);
					// The old price is drawn with a strike-through line, and the flags are set
					// once when the cell is created.
					holder.textViewItemPriceOld.getPaint().setAntiAlias(true);
					holder.textViewItemPriceOld.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				ActivityInfo activityInfo = activityList
						.get(position);

				// Every holder field is checked for null, so a layout lacking one of these ids
				// still fills in the rest.
				if (holder.textViewItemTitle != null) {
					holder.textViewItemTitle.setText(activityInfo.productName);
				}

				if (holder.textViewProductName != null) {
					holder.textViewProductName
							.setText(activityInfo.productName);
				}

				if (holder.textViewItemDiscount != null) {
					holder.textViewItemDiscount.setText(activityInfo.discount
							+ "折");
				}

				if (holder.textViewItemPriceNew != null) {
					holder.textViewItemPriceNew.setText(getString(
							R.string.sign_type) + activityInfo.discountPrice);
				}

				if (holder.textViewItemPriceOld != null) {
					holder.textViewItemPriceOld.setText(getString(
							R.string.sign_type) + activityInfo.price);
				}

				if (holder.imageViewItemIcon != null) {
					// A recycled cell first shows the watermark placeholder, so the previous
					// item's picture is not left visible while the new URL loads or when it is
					// empty.
					holder.imageViewItemIcon
							.setImageBitmap(StoneFunctions
									.getBitmapFromResFileID(
											ApplicationQuareFen.getInstance(),
											R.drawable.shuiyin_zhong));

					holder.imageViewItemIcon.setTag(activityInfo.picUrl);

					if (!TextUtils.isEmpty(activityInfo.picUrl)) {
						mPhotoLoader.DisplayImage(
								activityInfo.picUrl,
								holder.imageViewItemIcon, false);
					}
				}

				if (holder.imageViewItemBrandLogo != null) {
					// The brand logo is cleared for the same reason; an item with no logo URL
					// shows nothing.
					holder.imageViewItemBrandLogo.setImageDrawable(null);
					holder.imageViewItemBrandLogo
							.setTag(activityInfo.brandLogo);

					if (!TextUtils.isEmpty(activityInfo.brandLogo)) {
						mPhotoLoader.DisplayImage(
								activityInfo.brandLogo,
								holder.imageViewItemBrandLogo, false);
					}
				}
				convertView.setTag(holder);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("logo", "ProductListAdapter getView is Error! errorCode = "
						+ ex.getMessage());
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ActivityInfo activityInfo = (ActivityInfo) this
					.getItem(position);
			Intent intent = new Intent(AdActivity.this,
					ProductDetailActivity.class);
			// Only the activity id and category name are passed on to the detail screen.
			intent.putExtra("strActivityIDExtras",
					activityInfo.activityId);
			intent.putExtra("categoryname", activityInfo.categoryname);
			startActivity(intent);
		}

		private class ViewHolder {
			ImageView imageViewItemIcon;
			ImageView imageViewItemBrandLogo;
			TextView textViewItemDiscount;
			TextView textViewItemPriceNew;
			TextView textViewItemPriceOld;
			TextView textViewProductName;
			TextView textViewItemTitle;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, takes the default path of the base class.
		return super.onKeyDown(keyCode, event);
	}
}
