/*
 * Shows a grid of brand images fetched from the server and opens ProductActivity for the tapped
 * brand. The "strTitleExtras" extra sets the title and also drives getData, which requests brand
 * data only when the title equals one fixed string. onResume repeats that request while
 * mListProductListData is null or empty. The response's "body" list becomes that field, which the
 * adapter reads directly, so notifyDataSetChanged redraws the grid. Each cell shows a placeholder
 * and passes its "brandPic" URL to the shared ImageLoaderQuareFen, which onDestroy stops.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.List;
import java.util.Map;

public class ProductBrandActivity extends AbsSubActivity {
	private static final String TAG = "ProductBrandActivity";
	private Context mContext = null;
	private TextView textViewHomeTitle;
	private Button buttonBrandBack = null;

	private GridView gridViewProduct;
	private ProductListAdapter mProductListAdapter;
	private List<Map<String, Object>> mListProductListData = null;
	private ImageLoaderQuareFen<ImageView> mPhotoLoader;

	/**
	 * This default title survives only when there is no extras bundle; a bundle without the key
	 * makes the title empty.
	 */
	private String strTitleExtras = "BrandID";

	private Dialog mDialogProgressBar;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_brand_activity);

		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 300);
		mContext = this;
		// Raises the calling main thread's scheduling priority; on Android, lower nice values mean
		// higher priority.
		android.os.Process.setThreadPriority(-15);
		Bundle mBundle = ProductBrandActivity.this.getIntent().getExtras();
		if (mBundle != null) {
			if (mBundle.containsKey("strTitleExtras")) {
				strTitleExtras = mBundle.getString("strTitleExtras");
			}
			// Overrides the assignment just above: when the key is present it yields the same
			// value via toString, and when it is missing the title becomes an empty string.
			strTitleExtras = mBundle.containsKey("strTitleExtras") ? mBundle
					.get("strTitleExtras").toString() : "";

		}
		initControls();

	}

	@Override
	protected void onResume() {
		// Runs each time the screen comes to the front until a non-empty list has arrived, so a
		// failed or empty response is requested again on the next resume.
		if (mListProductListData == null || mListProductListData.isEmpty()) {
			getData();
		}
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from staying attached to the destroyed window.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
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

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			StoneAnimations.setAlphaAnimation(view, 0.5f, 1.0f, 300, false);
			// Compares against the view found by ID, so this listener ignores clicks from any
			// other view it is attached to.
			if (view == findViewById(R.id.buttonBrandBack)) {
				ProductBrandActivity.this.goback();
			}

		}
	};

	private void initControls() {

		textViewHomeTitle = (TextView) findViewById(R.id.textViewHomeTitle);
		textViewHomeTitle.setText(strTitleExtras);

		buttonBrandBack = (Button) findViewById(R.id.buttonBrandBack);
		buttonBrandBack.setOnClickListener(myClickListener);

		mProductListAdapter = new ProductListAdapter();
		gridViewProduct = (GridView) findViewById(R.id.gridViewProduct);
		gridViewProduct.setAdapter(mProductListAdapter);
		gridViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String strBrandIdExtras = "";
				// A missing key falls back to an empty ID, and a missing name falls back to the
				// screen title.
				strBrandIdExtras = mListProductListData.get(position).containsKey("brandId") ? mListProductListData.get(position).get("brandId").toString() : "";
				String strBrandName = "";
				strBrandName = mListProductListData.get(position).containsKey("brandName") ? mListProductListData.get(position).get("brandName").toString() : strTitleExtras;				
				Intent mIntent = new Intent(mContext, ProductActivity.class);
				mIntent.putExtra("strBrandNameExtras", strBrandName);
				mIntent.putExtra("strBrandExtras", strBrandIdExtras);
				ProductBrandActivity.this.startActivity(mIntent);

			}
		});

	}

	private void getData() {
		// Needs an exact string match on the title; any other title leaves the grid empty and
		// shows no progress.
		if (strTitleExtras.equals("热门品牌"))
			getProductShopBrandInfor();
	}

	/**
	 * Builds the progress dialog once, on first use, and reuses it after that; true shows it and
	 * false cancels it. Any error is only logged.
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

	private boolean getProductShopBrandInfor() {
		try {
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getProductShopBrandInfor(this, new StoneServerData.QuareFenCallBackListener() {
						@Override
						public void OnCallgetProductShopBrandInfor(
								String statesJsonString) {
							
							ShowProgressDialog(false);
							Map<String, Object> mMapProuductJsonALL = JsonDataUtil
									.getJsonString2MapALL(statesJsonString);
							// A response without "body" leaves the earlier list untouched; only a
							// non-empty list triggers a redraw.
							if (mMapProuductJsonALL != null
									&& mMapProuductJsonALL.containsKey("body")) {
								mListProductListData = JsonDataUtil
										.getListMapFromMapKey(
												mMapProuductJsonALL, "body");
							}
							if (mListProductListData != null
									&& mListProductListData.size() > 0) {
								mProductListAdapter.notifyDataSetChanged();
							}

						}

						@Override
						public void OnCallFailure(String errorMessage) {
							// A failure only hides the progress; the still-empty list makes
							// onResume request again.
							ShowProgressDialog(false);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getProductShopBrandInfor is error ! ErrorCode = " + ex.getMessage());
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK returns false (not handled) without calling super, while every other key goes to the
		// Activity's default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ProductListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero items, so the grid can be bound before any data arrives.
			return mListProductListData != null ? mListProductListData.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			try {
				ViewHolder mViewHolder = null;
				if (convertView == null) {
					convertView = View.inflate(mContext,
							R.layout.product_brand_item, null);
					mViewHolder = new ViewHolder();
					mViewHolder.imageViewItemIcon = (ImageView) convertView.findViewById(R.id.imageViewItemIcon);
					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) convertView.getTag();
				}

				String strID = "0";
				// A missing ID falls back to "0" and a missing picture to an empty string, which
				// skips the network load.
				strID = mListProductListData.get(position).containsKey("brandId") ? mListProductListData.get(position).get("brandId").toString() : "0";
				String strpic = "";
				strpic = mListProductListData.get(position).containsKey("brandPic") ? mListProductListData.get(position).get("brandPic").toString() : "";
				mViewHolder.imageViewItemIcon.setTag(strID);
				// The placeholder is set first so a recycled cell does not keep the previous
				// brand's picture; it stays as it is when the brand has no picture.
				mViewHolder.imageViewItemIcon.setImageBitmap(StoneFunctions.getBitmapFromResFileID(ApplicationQuareFen.getInstance(),R.drawable.shuiyin_dianpurukou));
				if (!TextUtils.isEmpty(strpic)) {
					mPhotoLoader.DisplayImage(strpic,mViewHolder.imageViewItemIcon, false);
				}
				convertView.setTag(mViewHolder);

			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "ProductListAdapter getView is Error! errorCode = "
						+ ex.getMessage());
			}
			return convertView;

		}

		/**
		 * Holds the icon lookup on the inflated row so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView imageViewItemIcon;
		}

	
	}

}
