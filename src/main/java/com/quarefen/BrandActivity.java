/*
 * Shows the user's followed brands as a list in which each row holds up to three brand tiles.
 * onCreate builds the views and then asks the shared ApplicationQuareFen.mStoneServerData for the
 * list. Its callback parses the JSON reply into mBrandListData, which BrandListAdapter reads for
 * its row count and for binding each row. Tapping a tile opens BrandDetailActivity with the brand
 * id kept in the tile's tag. The progress dialog is shown before the request and cancelled on both
 * success and failure, and onDestroy stops the image loader.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.List;
import java.util.Map;

/**
 * 美衣品牌关注
 */
public class BrandActivity extends AbsSubActivity {
	// 定义TAG
	private final static String TAG = "ShoppeBrandActivity";

	// 定义
	private Context mContext = null;
	/**
	 * Built on first use by ShowProgressDialog and then reused for every show and cancel;
	 * dismissed in onDestroy.
	 */
	private Dialog mDialogProgressBar;
	private Button btnBack = null;
	private Button buttonShoppeAll = null;
	private BrandListAdapter mBrandListAdapter;
	/**
	 * One map per list row, each of which may hold "one", "two" and "third" brand maps; null until
	 * a reply with the right key arrives, and the adapter reports zero rows while it is null.
	 */
	private List<Map<String, Object>> mBrandListData = null;
	/**
	 * Loads tile pictures for every row; stopped and cleared in onDestroy.
	 */
	private ImageLoaderQuareFen<ImageView> mPhotoLoader;
	private ListView listViewBrand;
	private ProgressDialog mProgressDialog = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 500);

		// Set before the request at the end of onCreate, because ShowProgressDialog builds its
		// Dialog from mContext and the adapter inflates rows with it.
		mContext = this;
		// 提高当前线程优先级
		android.os.Process.setThreadPriority(-15);

		initControls();

		// Starts loading at once; the list shows nothing (getCount returns 0) until the callback
		// fills mBrandListData.
		getFavoritesFavoriteBrandListWhitShop(1);
	}

	/**
	 * 处理返回键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the back key unhandled here so it passes on. Every other key is
		// passed to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 恢复
	 */
	@Override
	protected void onResume() {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, "onResume");
		}

		super.onResume();
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		// 取消Toast提示
		ApplicationQuareFen.cancelToastPublic();

		if (BuildConfig.DEBUG) {
			Log.i(TAG, "onPause");
		}

		super.onPause();
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Dismissed before releaseAll clears mContext, so the dialog is not left showing once the
		// activity is gone.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		// 释放资源
		releaseAll();

		// 退出图片解析
		if (mPhotoLoader != null) {
			// getView calls the loader without a null check, so no row may be bound after this
			// point.
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}

		if (BuildConfig.DEBUG) {
			Log.i(TAG, "onDestroy");
		}
		super.onDestroy();
	}

	/**
	 * 释放资源
	 */
	private void releaseAll() {
		try {
			// Once this runs, ShowProgressDialog and getView no longer have a Context to build a
			// Dialog or inflate rows with.
			mContext = null;

		} catch (Exception ex) {
			ex.printStackTrace();

			if (BuildConfig.DEBUG) {
				Log.e(TAG, "releaseAll is error ! ErrorCode = "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * 设置Listener
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compares against a fresh lookup of the back button, so only that view leads to
			// goback.
			if (v == findViewById(R.id.buttonBrandBack)) {
				// 返回
				goback();
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initControls() {
		btnBack = (Button) findViewById(R.id.buttonBrandBack);
		btnBack.setOnClickListener(myClickListener);

		// The adapter is attached before any data exists; it reads mBrandListData on every call,
		// so a later notifyDataSetChanged is enough to show the rows.
		mBrandListAdapter = new BrandListAdapter();
		listViewBrand = (ListView) findViewById(R.id.listViewBrand);
		listViewBrand.setAdapter(mBrandListAdapter);
	}

	/**
	 * 创建自定义Dialog
	 */
	private void ShowProgressDialog(boolean boolState) {
		try {
			// Creates the Dialog only on the first call; setCancelable(true) lets the user close
			// it with the back key.
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(
						mContext,
						com.quarefen.R.style.dialog);
				mDialogProgressBar
						.setContentView(com.quarefen.R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}

			if (boolState) {
				mDialogProgressBar.show();
			} else {
				// cancel only hides the window; the same instance is shown again on the next call
				// with true.
				mDialogProgressBar.cancel();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			if (BuildConfig.DEBUG) {
				Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Shows the progress dialog, starts the request and returns false on every path; the result
	 * arrives later through the callback.
	 */
	private boolean getFavoritesFavoriteBrandListWhitShop(final int pageNumber)
	{

		try {

		ShowProgressDialog(true);
	
	
	
		// Both callback methods below end by hiding the dialog shown just above.
		ApplicationQuareFen.mStoneServerData.getFavoritesFavoriteBrandListWhitShop(BrandActivity.this, 1, new StoneServerData.QuareFenCallBackListener() {
			
			@Override
			public void OnCallgetFavoritesFavoriteBrandListWhitShop(String response) {
				

				// When the parse gives null or the key is missing, mBrandListData keeps its
				// previous value, which is null on the first load.
				Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(response);

				if ((mapResponse != null)
						&& mapResponse.containsKey("favoritesBrandWithShopDtoList")) {
					mBrandListData = JsonDataUtil.getListMapFromMapKey(mapResponse,
							"favoritesBrandWithShopDtoList");
				}
				
				
				// Only a non-empty list triggers a refresh; an empty reply leaves the list as it
				// was.
				if ((mBrandListData != null) && mBrandListData.size() > 0) {
					mBrandListAdapter.notifyDataSetChanged();
				}
				ShowProgressDialog(false);
				
			}
			
			@Override
			public void OnCallFailure(String strErrorMsg) {
				// A failed request only hides the dialog; the list keeps whatever data it had.
				ShowProgressDialog(false);
			}
		}
		)
	;
	
			
		}

		catch (Exception ex) {
			// Exceptions thrown while starting the request are printed, and also logged with Log.e
			// in debug builds.
			ex.printStackTrace();

			if (BuildConfig.DEBUG) {
				Log.e(TAG,
						"getFavoritesFavoriteBrandListWhitShop is error ! ErrorCode = "
								+ ex.getMessage());
			}
		}

		return false;
	}

	/**
	 * 内部类 --- 通用自定义ListView适配器处理
	 * 
	 */
	private class BrandListAdapter extends BaseAdapter {

		/**
		 * Each row is one map of mBrandListData, which shows up to three brands.
		 */
		@Override
		public int getCount() {

			return (mBrandListData != null) ? mBrandListData.size() : 0;
		}

		/**
		 * -1 matches no row position, so with this value every row hides linearLayoutList.
		 */
		private int intSelectedPosition = -1;

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the row map; callers needing the data must
			// index mBrandListData.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Only a freshly inflated row gets a new holder and click listener; recycled rows
				// get both back through the view tag.
				if (convertView == null) {
					convertView = View.inflate(mContext,
							com.quarefen.R.layout.shoppe_brand_item, null);

					holder = new ViewHolder();
					holder.frameLayoutItem1 = (FrameLayout) convertView
							.findViewById(com.quarefen.R.id.frameLayoutItem1);
					holder.frameLayoutItem2 = (FrameLayout) convertView
							.findViewById(com.quarefen.R.id.frameLayoutItem2);
					holder.frameLayoutItem3 = (FrameLayout) convertView
							.findViewById(com.quarefen.R.id.frameLayoutItem3);
					holder.imageViewItemIcon1 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemIcon1);
					holder.imageViewItemIcon2 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemIcon2);
					holder.imageViewItemIcon3 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemIcon3);
					holder.imageViewItemSelected1 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemSelected1);
					holder.imageViewItemSelected2 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemSelected2);
					holder.imageViewItemSelected3 = (ImageView) convertView
							.findViewById(com.quarefen.R.id.imageViewItemSelected3);
					// Binding below sets these markers' image and tag but never their visibility,
					// so they stay hidden.
					holder.imageViewItemSelected1.setVisibility(View.GONE);
					holder.imageViewItemSelected2.setVisibility(View.GONE);
					holder.imageViewItemSelected3.setVisibility(View.GONE);

					holder.linearLayoutList = (LinearLayout) convertView
							.findViewById(com.quarefen.R.id.linearLayoutList);
					holder.linearLayoutList.setVisibility(View.GONE);

					
					// One listener serves all three icons; it reads the brand id from the clicked
					// icon's tag, which binding sets for each tile, so a recycled row still opens
					// the right brand.
					Button.OnClickListener clickListener = new Button.OnClickListener()
					{

						@Override
						public void onClick(View v) {
							
							// A tile whose map lacks "brandid" is tagged "", so
							// BrandDetailActivity receives an empty brandId and leaves onCreate
							// early.
							strBrandIDExtras = v.getTag().toString();
							
							Intent myIntent = new Intent(mContext, BrandDetailActivity.class);
							myIntent.putExtra("brandId", strBrandIDExtras);
						
							startActivity(myIntent);
							
						}
						
					};
					holder.imageViewItemIcon1.setOnClickListener(clickListener);
					holder.imageViewItemIcon2.setOnClickListener(clickListener);
					holder.imageViewItemIcon3.setOnClickListener(clickListener);
					 
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A row whose map lacks a tile key gives a null map below, which hides that tile.
				Map<String, Object> mapTemp = mBrandListData.get(position);

				if (intSelectedPosition == position) {
					holder.linearLayoutList.setVisibility(View.VISIBLE);
				} else {
					holder.linearLayoutList.setVisibility(View.GONE);
				}

				Map<String, Object> mapItem = JsonDataUtil.getMapFromMapKey(
						mapTemp, "one");
				// A tile is shown only when its map has more than two entries; for example, a map
				// holding only brandid and pictureurl (2 entries) makes the first tile INVISIBLE,
				// keeping its space.
				if ((mapItem != null) && (mapItem.size() > 2)) {
					holder.frameLayoutItem1.setVisibility(View.VISIBLE);

					String brandid = "";
					if (mapItem.containsKey("brandid")) {
						brandid = mapItem.get("brandid").toString();
					}
					// A missing ishave defaults to "0", which takes the guanzhupinpai_weixuanzhong
					// branch below.
					String ishave = "0";
					if (mapItem.containsKey("ishave")) {
						ishave = mapItem.get("ishave").toString();
					}
					String pictureurl = "";
					if (mapItem.containsKey("pictureurl")) {
						pictureurl = mapItem.get("pictureurl").toString();
					}

					holder.imageViewItemSelected1.setTag(ishave);
					holder.imageViewItemIcon1.setTag(brandid);

					// 刷新图片
					holder.imageViewItemIcon1.setImageDrawable(null);
					mPhotoLoader.DisplayImage(pictureurl,
							holder.imageViewItemIcon1, false);
					
					
					
					// Any value other than exactly "0", for example "1", picks
					// guanzhupinpai_xuanzhong.
					if (ishave.equals("0")) {
						holder.imageViewItemSelected1.setImageResource(com.quarefen.R.drawable.guanzhupinpai_weixuanzhong);
					} else {
						holder.imageViewItemSelected1.setImageResource(com.quarefen.R.drawable.guanzhupinpai_xuanzhong);
					
						
					}
				} else {
					holder.frameLayoutItem1.setVisibility(View.INVISIBLE);
				}

				mapItem = JsonDataUtil.getMapFromMapKey(mapTemp, "two");
				if ((mapItem != null) && (mapItem.size() > 2)) {
					holder.frameLayoutItem2.setVisibility(View.VISIBLE);

					String brandid = "";
					if (mapItem.containsKey("brandid")) {
						brandid = mapItem.get("brandid").toString();
					}
					String shopId = "";
					if (mapItem.containsKey("shopId")) {
						shopId = mapItem.get("shopId").toString();
					}
					String ishave = "0";
					if (mapItem.containsKey("ishave")) {
						ishave = mapItem.get("ishave").toString();
					}
					String pictureurl = "";
					if (mapItem.containsKey("pictureurl")) {
						pictureurl = mapItem.get("pictureurl").toString();
					}

					holder.imageViewItemSelected2.setTag(ishave);
					holder.imageViewItemIcon2.setTag(brandid);

					// 刷新图片
					holder.imageViewItemIcon2.setImageDrawable(null);
					mPhotoLoader.DisplayImage(pictureurl,
							holder.imageViewItemIcon2, false);
					if (ishave.equals("0")) {
						holder.imageViewItemSelected2.setImageResource(com.quarefen.R.drawable.guanzhupinpai_weixuanzhong);
					} else {
						holder.imageViewItemSelected2.setImageResource(com.quarefen.R.drawable.guanzhupinpai_xuanzhong);
						
					}
				} else {
					holder.frameLayoutItem2.setVisibility(View.INVISIBLE);
				}

				mapItem = JsonDataUtil.getMapFromMapKey(mapTemp, "third");
				if ((mapItem != null) && (mapItem.size() > 2)) {
					holder.frameLayoutItem3.setVisibility(View.VISIBLE);

					String brandid = "";
					if (mapItem.containsKey("brandid")) {
						brandid = mapItem.get("brandid").toString();
					}
					String ishave = "0";
					if (mapItem.containsKey("ishave")) {
						ishave = mapItem.get("ishave").toString();
					}
					String pictureurl = "";
					if (mapItem.containsKey("pictureurl")) {
						pictureurl = mapItem.get("pictureurl").toString();
					}

					holder.imageViewItemSelected3.setTag(ishave);
					holder.imageViewItemIcon3.setTag(brandid);

					// 刷新图片
					holder.imageViewItemIcon3.setImageDrawable(null);
					mPhotoLoader.DisplayImage(pictureurl,
							holder.imageViewItemIcon3, false);
					if (ishave.equals("0")) {
						holder.imageViewItemSelected3.setImageResource(com.quarefen.R.drawable.guanzhupinpai_weixuanzhong);
					} else {
						holder.imageViewItemSelected3.setImageResource(com.quarefen.R.drawable.guanzhupinpai_xuanzhong);
					}
				} else {
					// With no third tile, even rows keep its space with INVISIBLE and odd rows
					// collapse it with GONE; for example, row 0 still lays out three slots while
					// row 1 lays out two.
					if ((position % 2) == 0) {
						holder.frameLayoutItem3.setVisibility(View.INVISIBLE);
					} else {
						holder.frameLayoutItem3.setVisibility(View.GONE);
					}
				}

				convertView.setTag(holder);
			} catch (Exception ex) {
				// A binding error is only printed; the row is returned as far as it got, and it is
				// null if inflation itself failed.
				ex.printStackTrace();
			}

			return convertView;
		}

		/****
		 * 提高ListView效率---自定义Holder
		 * 
		 */
		private class ViewHolder {
			/**
			 * Holds, for tile positions 1 to 3, the frame, the brand icon and the selected marker,
			 * looked up once per inflated row.
			 */
			public FrameLayout frameLayoutItem1;
			public FrameLayout frameLayoutItem2;
			public FrameLayout frameLayoutItem3;
			public ImageView imageViewItemIcon1;
			public ImageView imageViewItemIcon2;
			public ImageView imageViewItemIcon3;
			public ImageView imageViewItemSelected1;
			public ImageView imageViewItemSelected2;
			public ImageView imageViewItemSelected3;

			/**
			 * Shown only for the row equal to intSelectedPosition.
			 */
			public LinearLayout linearLayoutList;

		}
	}
	
	/**
	 * Brand id of the last tile tapped; written by the tile listener just before
	 * BrandDetailActivity starts.
	 */
	private String strBrandIDExtras = "";
}
