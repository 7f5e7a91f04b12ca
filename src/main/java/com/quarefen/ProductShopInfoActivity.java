/*
 * Shows one shop's details. onCreate reads the shop, activity and brand ids from the launching
 * intent, finds the views, then requests the shop record from the shared server-data object while
 * a progress dialog is shown. The success callback parses the JSON reply and keeps its shopDto map
 * in mapShopInfo. loadProductData then fills the address and phone text, caches the address,
 * coordinates and phone in fields, and passes the two image URLs to the photo loader. The click
 * listener later reads those cached fields to open the map screen or place a call, so they hold
 * their defaults until a reply has been loaded.
 */
package com.quarefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.Map;

public class ProductShopInfoActivity extends AbsSubActivity {
	private static final String TAG = "ProductShopInfoActivity";
	private Context mContext = null;
	private Button buttonShopInfoBack = null;
	private Button buttonShopInfoList = null;
	private TextView textViewShopAddress = null;
	private TextView textViewShopLocation = null;
	private TextView textViewShopPhoneNumber = null;
	private TextView textViewShopPhoneCall = null;
	
	private ImageView imageViewBrandLogo = null;
	private ImageView imageViewShopIcon = null;
	/**
	 * Created in onCreate and stopped and set to null in onDestroy; a reply that arrives after
	 * that meets a null loader, and loadProductData's catch logs the exception.
	 */
	ImageLoaderQuareFen <ImageView> mPhotoLoader;
	private Dialog mDialogProgressBar;
	/**
	 * The ids stay empty strings when the intent has no extras or lacks a key, and are sent to the
	 * server that way.
	 */
	private String strShopIDExtras = "";
    private String activityId = "";
	private String brandId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_shopinfo_activity);
		mContext=this;
		mPhotoLoader=new ImageLoaderQuareFen <ImageView>(ProductShopInfoActivity.this, 1000);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// containsKey guards only against an absent key; toString accepts any extra type, so
			// an integer extra 12 becomes "12".
			strShopIDExtras = extras.containsKey("strShopIDExtras") ? extras.get("strShopIDExtras").toString() : "";
			activityId = extras.containsKey("activityId") ? extras.get("activityId").toString() : "";
			brandId = extras.containsKey("brandId") ? extras.get("brandId").toString() : "";
		}
		initControls();
		// The request starts only after initControls, because the reply handler writes into the
		// views found there.
		getCartFindShopInfor(strShopIDExtras, activityId, brandId);
	}
	/**
	 * The hardware back key is ignored here; the on-screen back button, through goback(), is the
	 * route out of this screen.
	 */
	@Override
    public void onBackPressed(){
	}
	@Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }
	@Override  
    protected void onPause(){
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
        super.onPause();
    }
	@Override  
    protected void onDestroy(){
		// The dialog is dismissed before the activity goes away, so no dialog window stays
		// attached to a destroyed activity.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		if(mPhotoLoader != null)
		{
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
	/**
	 * Clears only mContext, and runs after the dialog is dismissed, because ShowProgressDialog
	 * needs mContext to build the dialog.
	 */
	private void releaseAll(){
		try{
			mContext = null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}
	
	/**
	 * One listener serves four views. Each branch compares v with findViewById for one id, so
	 * exactly one branch matches. Every click first plays an alpha fade from 0.5 to 1.0 over 300
	 * ms.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if (v == findViewById(R.id.buttonShopInfoBack))
			{
				goback();
			}
			else if (v == findViewById(R.id.buttonShopInfoList))
			{
				showPopWindow(v);
			}
			else if (v == findViewById(R.id.textViewShopLocation))
			{
				// Sends the cached address and the coordinate strings; before the reply is loaded
				// these are "", "0" and "0".
				Intent intent = new Intent(mContext,ProductShopMapActivity.class);
				intent.putExtra("strTitleExtras", address);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
			else if (v == findViewById(R.id.textViewShopPhoneCall))
			{
				// 点击联系电话后弹出拨打电话提醒
				new AlertDialog.Builder(mContext).setTitle("是否拨打电话？")    //设置标题    
				.setCancelable(true) //按返回键取消    
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					// Does nothing; the dialog closes itself when either button is pressed.
					public void onClick(DialogInterface dialog,	int id) {
					}
				})
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		        {
		        	public void onClick(DialogInterface dialog, int id)
		        	{
		        		// Dials the phone1 field, which is "0" before data arrives. ACTION_CALL
		        		// places the call directly rather than opening the dialer, which needs the
		        		// CALL_PHONE permission.
		        		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", phone1)));
		    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			startActivity(intent); 	
		        	}
		        }).show();
				
			}
		}
	};
	private void initControls()
	{
		buttonShopInfoBack = (Button)findViewById(R.id.buttonShopInfoBack);
		buttonShopInfoBack.setOnClickListener(myClickListener);
		buttonShopInfoList = (Button)findViewById(R.id.buttonShopInfoList);
		buttonShopInfoList.setOnClickListener(myClickListener);
		
		textViewShopAddress = (TextView)findViewById(R.id.textViewShopAddress);
		textViewShopPhoneNumber = (TextView)findViewById(R.id.textViewShopPhoneNumber);
		textViewShopLocation = (TextView)findViewById(R.id.textViewShopLocation);
		textViewShopLocation.setOnClickListener(myClickListener);
		textViewShopPhoneCall = (TextView)findViewById(R.id.textViewShopPhoneCall);
		textViewShopPhoneCall.setOnClickListener(myClickListener);
		
		imageViewBrandLogo = (ImageView)findViewById(R.id.imageViewBrandLogo);
		imageViewShopIcon = (ImageView)findViewById(R.id.imageViewShopIcon);
	}
	
	/**
	 * Each click builds a new PopupWindow anchored below the clicked view. Picking any row only
	 * dismisses the window. Any exception is logged, and the screen goes on without the popup.
	 */
	private void showPopWindow(View viewParent) {
		//加载布局 
		
		try{
			View contentView=View.inflate(mContext, R.layout.popupwindow_listview, null);
			contentView.setBackgroundResource(R.drawable.ditu_dianpuliebiao_wanzheng);
			//得到ListView
			ListView listViewShowData=(ListView)contentView.findViewById(R.id.listViewShowData);
			//1、申明窗口
			final PopupWindow popupWindow=new PopupWindow(mContext);
			//2.1、设置布局
			popupWindow.setContentView(contentView);
			//2.2、设置宽高
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);    
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);   
			//3.1、设置焦点
			popupWindow.setFocusable(true);
			//1.触摸有效
			popupWindow.setTouchable(true);
			//设置点击外部可取消
			popupWindow.setOutsideTouchable(true);    
			//3.2、设置进入退出动画
			popupWindow.setAnimationStyle(android.R.style.Animation_Toast);  
			// A background drawable must be set, or touches outside the window and the back key
			// will not dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			//3.3、点击列表项后关闭窗口
			listViewShowData.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
				}
			});
			//3.4、显示popupWindow
			popupWindow.showAsDropDown(viewParent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "showPopWindow is Error! errorCode = " + ex.getMessage());
		}
	}
	
	/**
	 * Creates the dialog lazily once with mContext and reuses it: true shows it, false cancels it.
	 * Errors are logged rather than thrown, so the callbacks can call it in any state.
	 */
	private void ShowProgressDialog(boolean boolState)
	{
		try
		{
			if(mDialogProgressBar == null)
			{
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
			}
			
			if(boolState)
			{
				mDialogProgressBar.show();
			}
			else
			{
				mDialogProgressBar.cancel();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}
	/**
	 * Set only by the success callback. It stays null, or keeps an earlier value, when a reply has
	 * no shopDto key.
	 */
	private Map<String, Object> mapShopInfo;
	/**
	 * The shop data is delivered only through the listener; the returned value is always false.
	 */
	private boolean getCartFindShopInfor(String shopId,String activityId,String brandId)
	{
		try
		{
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getCartFindShopInfor(ProductShopInfoActivity.this, shopId,activityId, brandId, new StoneServerData.QuareFenCallBackListener(){
				public void OnCallgetCartFindShopInfor(String response) {
					// The dialog is closed before parsing, so it closes even when the reply is
					// empty or lacks shopDto.
					ShowProgressDialog(false);
					Map<String, Object> responseShopInfo = JsonDataUtil.getJsonString2MapALL(response);
					if(responseShopInfo != null && responseShopInfo.size() > 0)
					{
						if(responseShopInfo.containsKey("shopDto"))
						{
							mapShopInfo = JsonDataUtil.getMapFromMapKey(responseShopInfo, "shopDto");
						}
						
						// Nothing is loaded when no shopDto map has been obtained, and the views
						// keep their layout defaults.
						if(mapShopInfo != null)
						{
							loadProductData();
						}
					}
				}
	
				@Override
				public void OnCallFailure(String errorMsg) {
					// A failure only closes the dialog and leaves the screen unfilled.
					ShowProgressDialog(false);
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCartFindShopInfor is error ! ErrorCode = " + ex.getMessage());
			// If starting the request throws, the dialog opened above would otherwise stay on
			// screen.
			ShowProgressDialog(false);
		}

		return false;
	}
	/**
	 * These four fields are read by the click listener, so they must keep usable defaults until
	 * loadProductData overwrites them.
	 */
	private String address = "";
	private String latitude = "0";
	private String longitude = "0";
	private String phone1 = "0";
	private void loadProductData()
	{
		try
		{
			//store_address
			address = mapShopInfo.containsKey("address") ? mapShopInfo.get("address").toString() : "";
			// Missing keys fall back to "0" for the coordinates and phone. The map screen then
			// gets "0" to parse, and the dialer gets "tel:0".
			latitude = mapShopInfo.containsKey("latitude") ? mapShopInfo.get("latitude").toString() : "0";
			longitude = mapShopInfo.containsKey("longitude") ? mapShopInfo.get("longitude").toString() : "0";
			phone1 = mapShopInfo.containsKey("phone1") ? mapShopInfo.get("phone1").toString() : "0";
			String brandLogo = mapShopInfo.containsKey("brandLogo") ? mapShopInfo.get("brandLogo").toString() : "";
			String shopPicture = mapShopInfo.containsKey("shopPicture") ? mapShopInfo.get("shopPicture").toString() : "";
			
			textViewShopAddress.setText(address);
			textViewShopPhoneNumber.setText(phone1);
			// The phone number is also stored as the call view's tag, although the call handler
			// reads phone1 instead.
			textViewShopPhoneCall.setTag(phone1);
			
			// The old logo is cleared before the new URL is requested, so a stale image does not
			// show while loading.
			imageViewBrandLogo.setImageDrawable(null);
			
			mPhotoLoader.DisplayImage(brandLogo, imageViewBrandLogo, false);
			mPhotoLoader.DisplayImage(shopPicture, imageViewShopIcon, false);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getAdvertisementList is error ! ErrorCode = " + ex.getMessage());
		}
	}
}
