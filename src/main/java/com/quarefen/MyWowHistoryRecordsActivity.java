/*
 * Lists the products the current customer has recently viewed in a grid, and opens a product's
 * detail page on tap. onCreate creates the image loader, binds the grid to an adapter that reads
 * mListProductListData, then requests the list for StoneConstants.User_CustomerId. The success
 * callback replaces that list with the scanList entries and asks the grid to redraw. The adapter
 * then builds each cell from the map keys, using defaults for missing ones. MobclickAgent is told
 * of each resume and pause, and an event is sent on each resume. onDestroy closes the progress
 * dialog, clears the context and stops the image loader.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWowHistoryRecordsActivity extends AbsSubActivity
{
	final private static String TAG = "MyWowHistoryRecordsActivity";

	private Context mContext = null;

	private Button btnBack;
	
	private GridView gridViewProduct;
	private ProductListAdapter mProductListAdapter;
	/**
	 * Null until the first successful response; the adapter treats null as zero items. Both
	 * getView and the item click handler index into it by grid position.
	 */
	private List<Map<String, Object>> mListProductListData = null;
	
	// 懒人图片加载器
 	public ImageLoaderQuareFen<ImageView> mPhotoLoader;

	// 点击监听器
	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 设置按钮的透明度变化效果
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);
			if (v == findViewById(R.id.btnBack))
			{
				goback();
			}
		}
	};
	
	private ProgressDialog mProgressDialog = null;
  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_historyrecords_activity);
		
		mContext = this;
		
 		// 懒人图片加载器初始化
 		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 200);	
 		
		initControllers();
		initNetData();
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Sent on every resume, including a return from a product detail page.
		MobclickAgent.onEvent(this, "zuiJinLiuLan");
	}

	@Override
	protected void onPause()
	{
		// Toast的影分身释放
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissed before releaseAll clears mContext, the context the dialog was built from.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();

		// 懒人图片加载器——End
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void releaseAll()
	{
		try {
			// 清理全局参数
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	private void initNetData()
	{
		//获取商品历史纪录
		getScannotesList(StoneConstants.User_CustomerId);
	}

	private void initControllers()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);
		
		//商品列表GridView
		gridViewProduct = (GridView)findViewById(R.id.gridViewProduct);
		mProductListAdapter = new ProductListAdapter();
		gridViewProduct.setAdapter(mProductListAdapter);
		gridViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each of the three extras falls back to the empty string when its key is missing,
				// so ProductDetailActivity is always given all three.
				String strActivityIDExtras = mListProductListData.get(position).containsKey("activityId") ? mListProductListData.get(position).get("activityId").toString() : "";
				String categoryname = mListProductListData.get(position).containsKey("categoryname") ? mListProductListData.get(position).get("categoryname").toString() : "";
				String strStyleTypeName = mListProductListData.get(position).containsKey("styleTypeName") ? mListProductListData.get(position).get("styleTypeName").toString() : "";
				
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("strActivityIDExtras", strActivityIDExtras);
				intent.putExtra("categoryname", categoryname);
				intent.putExtra("styleTypeName", strStyleTypeName);
				startActivity(intent, 0);
			}
			
		});
		
	}

	//获取商品历史纪录
	private boolean getScannotesList(String customerId)
	{
		try {
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getScannotesList(this, customerId, new StoneServerData.QuareFenCallBackListener(){
				@Override
				public void OnCallgetScannotesList(String response)
				{
					// The list is replaced only when the response has a scanList key; otherwise
					// the previous data and grid stay as they were.
					Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(response);
					if(mapResponse.containsKey("scanList")) {
						mListProductListData = new ArrayList<Map<String, Object>>();
						mListProductListData = JsonDataUtil.getListMapFromMapKey(mapResponse,"scanList");
						// notifyDataSetChanged is called only when the new list has at least one
						// entry.
						if(mListProductListData != null && !mListProductListData.isEmpty() && mListProductListData.size() > 0) {
							mProductListAdapter.notifyDataSetChanged();
						}
					}
					ShowProgressDialog(false);
				}

				@Override
				public void OnCallFailure(String errorMsg)
				{
					ShowProgressDialog(false);
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getScannotesList is error ! ErrorCode = " + ex.getMessage());
		}
		return false;
	}
	
	

	// 显示Dialog
	private Dialog mDialogProgressBar;

	/**
	 * Same lazy dialog as in the other screens: it is built from mContext on the first call, then
	 * shown for true and cancelled for false. Errors are logged only.
	 */
	private void ShowProgressDialog(boolean boolState)
	{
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
	
	//按键事件交由父类处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key, back included, takes the default path of the base class, as the screen is
		// opened on its own and not inside the tab group.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Item and id are both the position; getView reads the row map straight from
	 * mListProductListData.
	 */
	private class ProductListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListProductListData != null ? mListProductListData.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if(convertView == null) {
					// Inflation and the paint setup below run only for a new cell. A recycled cell
					// keeps its strike-through flags and holder through the tag.
					convertView = View.inflate(mContext, R.layout.productlist_item2, null);
					holder = new ViewHolder();
	
					// 找控件
					holder.imageViewItemIcon = (ImageView) convertView.findViewById(R.id.imageViewItemIcon);
					holder.imageViewItemBrandLogo = (ImageView) convertView.findViewById(R.id.imageViewItemBrandLogo);
					holder.textViewItemDiscount = (TextView) convertView.findViewById(R.id.textViewItemDiscount);
					holder.textViewItemPriceNew = (TextView) convertView.findViewById(R.id.textViewItemPriceNew);
					holder.textViewItemPriceOld = (TextView) convertView.findViewById(R.id.textViewItemPriceOld);
					holder.textViewProductName = (TextView) convertView.findViewById(R.id.textViewProductName);
					
					// 中线
					holder.textViewItemPriceOld.getPaint().setAntiAlias(true);
					// setFlags replaces all paint flags with strike-through plus anti-aliasing, so
					// the old price is drawn crossed out.
					holder.textViewItemPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
	
				// 赋值
				String strItemIcon = mListProductListData.get(position).containsKey("picUrl") ? mListProductListData.get(position).get("picUrl").toString() : "";
				String strItemDiscount = mListProductListData.get(position).containsKey("discount") ? mListProductListData.get(position).get("discount").toString() : "0";
				strItemDiscount = strItemDiscount += "折";
				
				String sign_type = getResources().getString(R.string.sign_type);
				String strItemPriceNew = sign_type;
				strItemPriceNew += mListProductListData.get(position).containsKey("discountPrice") ? mListProductListData.get(position).get("discountPrice").toString() : "0";
				
				String strItemPriceOld = sign_type;
				strItemPriceOld += mListProductListData.get(position).containsKey("price") ? mListProductListData.get(position).get("price").toString() : "0";
				String strItemBrandLogo = mListProductListData.get(position).containsKey("brandLogo") ? mListProductListData.get(position).get("brandLogo").toString() : "";
				String strItemProductName = mListProductListData.get(position).containsKey("productName") ? mListProductListData.get(position).get("productName").toString() : "";
				
				// The placeholder is set first, so a recycled cell does not keep the previous
				// row's picture while the new one loads. A row with no picUrl keeps the
				// placeholder.
				holder.imageViewItemIcon.setImageBitmap(StoneFunctions.getBitmapFromResFileID(ApplicationQuareFen.getInstance(),R.drawable.shuiyin_zhong));
				if(!TextUtils.isEmpty(strItemIcon)) {
					mPhotoLoader.DisplayImage(strItemIcon, holder.imageViewItemIcon ,false);
				}
				
				// Cleared for the same reason, since a recycled cell may hold another row's logo;
				// the brand logo has no placeholder.
				holder.imageViewItemBrandLogo.setImageDrawable(null);
				if(!TextUtils.isEmpty(strItemBrandLogo)) {
					mPhotoLoader.DisplayImage(strItemBrandLogo, holder.imageViewItemBrandLogo ,false);
				}
				
				holder.textViewProductName.setText(strItemProductName);
				holder.textViewItemDiscount.setText(strItemDiscount);
				holder.textViewItemPriceNew.setText(strItemPriceNew);
				holder.textViewItemPriceOld.setText(strItemPriceOld);
	
				convertView.setTag(holder);
			} catch(Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "ProductListAdapter getView is Error! errorCode = " + ex.getMessage());
			}
			
			return convertView;
		}
		
		/**
		 * Kept as the cell's tag, so findViewById runs only when a cell is inflated.
		 */
		private class ViewHolder
		{
			ImageView imageViewItemIcon;
			ImageView imageViewItemBrandLogo;
			
			TextView textViewItemDiscount;
			TextView textViewItemPriceNew;
			TextView textViewItemPriceOld;
			TextView textViewProductName;
		}

	}

}
