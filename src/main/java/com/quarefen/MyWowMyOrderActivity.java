/*
 * Shows one category of the signed-in user's orders, picked by the "payType" intent extra.
 * onCreate reads that extra, sets the title, and loads data only if StoneConstants.User_CustomerId
 * is non-empty; otherwise it shows a dialog that opens the login or register screen, and
 * onActivityResult tries the load again. The request posts orderType and the saved city. The
 * response callback appends parsed OrderList items to arrayList, which the inner adapter reads
 * directly. It then switches between the list and the empty-orders layout.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;
import com.quarefen.model.OrderList;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the View.inflate calls in this class that pass a null parent.
 */
@SuppressLint("InflateParams")
public class MyWowMyOrderActivity extends AbsSubActivity{
	private static final String TAG = "MyWowMyOrderActivity";
	
	/**
	 * Set in onCreate and cleared by releaseAll during onDestroy. Dialog creation, view inflation
	 * and intents all use it, so none of them may run after destruction.
	 */
	private Context mContext = null;
	
	private Button btnBack;
	private LinearLayout linearLayoutProduct0 = null;
	private Button buttonGoShopping = null;
	private ListView lvProductList;
	
	private ViewGroup mViewGroupMain = null;
	private FrameLayout.LayoutParams layoutParams = null;
	
	/**
	 * Created hidden by initLandingEvents and added on top of mViewGroupMain as a full-screen
	 * overlay.
	 */
	private View viewLandingEventsTuiKuan = null;	//退款说明界面
	
	public ImageLoaderQuareFen<ImageView> mPhotoLoader = null;	//图片提供器
	
	private Dialog mDialogSelect = null;
	private Dialog mDialogProgressBar = null;
	
	private MyOrderAdapterPayInvalid mMyOrderAdapterPayInvalid;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Holds the raw "payType" extra. It is sent as orderType, and getView compares it with "1" to
	 * decide whether each row shows the bill button.
	 */
	String type;//订单类型，1已取货，2无效订单
	/**
	 * Shared by the response callback, which appends to it, and the adapter, which reads it.
	 * showProductListData contacts the server only while this list is empty.
	 */
	ArrayList<OrderList> arrayList = new ArrayList<OrderList>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_myorder_activity);
		mViewGroupMain = (ViewGroup)findViewById(R.id.layoutMain);
		
		//初始化
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this);
		mContext = this;
		ShareSDK.initSDK(this);
		
		//控件初始化
		initControllers();
		
		//网络数据获取
		type = this.getIntent().getStringExtra("payType");
		// With no "payType" extra the title stays unchanged and no request is made, so the list
		// stays empty.
		if(!TextUtils.isEmpty(type))
		{
			if("1".equals(type))
			{
				((TextView)findViewById(R.id.title)).setText("已取货");
			}
			else if("2".equals(type))
			{
				((TextView)findViewById(R.id.title)).setText("无效订单");
			}
			getData(type);
		}
		
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from the login or register screen, orders are requested once logged in.
		if((requestCode == 0 || requestCode == 1) && !TextUtils.isEmpty(type)
				&& !"".equals(StoneConstants.User_CustomerId))
		{
			// If orders were already loaded, this only rebinds the adapter. Otherwise it issues
			// the network request.
			showProductListData(type);
		}
	}
	
	@Override
	protected void onPause() {
		// Cancels any toast still showing so it does not outlive this screen.
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
        super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before releaseAll clears mContext, the context they were
		// built with.
		if (mDialogSelect != null) {
			mDialogSelect.dismiss();
		}
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		
		if(mPhotoLoader != null)
		{
			// The loader is stopped and dropped so that no image callbacks reach rows after
			// destruction.
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		
		ShareSDK.stopSDK(this);
		Log.i(TAG, "onDestroy");
        super.onDestroy();
	}

	private void releaseAll() {
		try
		{
			mContext = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * 获取服务器端的购物订单信息
	 * @param type 订单类型，1已取货，2无效订单
	 */
	private void getData(String type)
	{
		//登录验证
		if(checkLoginState())
		{
			showProductListData(type);
		}
	}
	/**
	 * 检测用戶是否有登錄
	 * @return 成功登錄 = true, 否則 = false
	 */
	private boolean checkLoginState()
	{
		boolean bState = true;
		// An empty customer id means logged out. The login dialog is shown as a side effect, and
		// the caller gets false and skips the load.
		if (StoneConstants.User_CustomerId.equals(""))
		{
			bState = false;
			showDialogSelect();
		}
		return bState;
	}
	
	private void showDialogSelect()
	{
		try
		{
			// Any earlier dialog is cancelled first, so repeated calls never stack two login
			// prompts.
			if (mDialogSelect != null)
			{
				mDialogSelect.cancel();
				mDialogSelect = null;
			}
			mDialogSelect = new Dialog(mContext, R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();
			
			//点击
			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Request code 0 here and 1 in the register handler are the two codes
					// onActivityResult accepts before loading orders again.
					mDialogSelect.cancel();
					mDialogSelect = null;
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowLoginActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			
			//点击
			mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mDialogSelect.cancel();
					mDialogSelect = null;
					Intent intent = new Intent();
					intent.setClass(mContext, MyWowRegisterActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			
			//点击
			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Cancel only closes the prompt, so the screen stays on its empty list.
					mDialogSelect.cancel();
					mDialogSelect = null;
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "showDialogSelectForInviteWay is Error! errorCode = " + ex.getMessage());
		}
	}
	
	private void initControllers()
	{
		btnBack = (Button)findViewById(R.id.btnBack);
		// The back and go-shopping buttons share one listener, which tells them apart by view
		// identity.
		btnBack.setOnClickListener(myClickListener);
		mMyOrderAdapterPayInvalid = new MyOrderAdapterPayInvalid();
		
		//无订单时显示的布局
		linearLayoutProduct0 = (LinearLayout)findViewById(R.id.linearLayoutProduct0);
		
		buttonGoShopping = (Button)findViewById(R.id.buttonGoShopping);
		buttonGoShopping.setOnClickListener(myClickListener);
		
		//商品的列表
		lvProductList = (ListView)findViewById(R.id.lvProductList);
		
		//初始化适配器
		lvProductList.setAdapter(mMyOrderAdapterPayInvalid);
	}
	
	/**
	 * @desc 获取我的订单
	 * @param type 订单类型，1已取货，2无效订单
	 */
	private void getOrderHistory(String type){
		NetWorkCallNew mNet = new NetWorkCallNew();
		
		//拼接要传送的json数据
		JSONObject jsonString = new JSONObject();
		// If a put fails, the JSONException is only printed and the request is still sent with
		// whatever fields were added.
		try {
			jsonString.put("orderType", type);
			SharedPreferences sharedPreferences = getSharedPreferences("QuareFen",
					Context.MODE_PRIVATE);
			// Falls back to an empty city name when none has been saved under "city".
			String cityName = sharedPreferences.getString("city", "");
			jsonString.put("cityName", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mNet.callPost(MyWowMyOrderActivity.this, NetApiConfig.mywowOrder, deleteCallback , jsonString, true, true);
	}
	/**
	 * Despite its name, this callback handles the order-list response from getOrderHistory.
	 */
	ResponseCallBack deleteCallback = new ResponseCallBack(){
		@Override
		public void onSuccess(int statusCode, String content) {
			try{
				JSONObject jsonObj = new JSONObject(content);
				// A response without "orderlist" adds nothing. A parse error partway through keeps
				// the items already appended and still runs the visibility switch below.
				if (jsonObj.has("orderlist")) {
					JSONArray JSONArray = jsonObj.getJSONArray("orderlist");
					for (int i = 0; i < JSONArray.length(); i++) {
						OrderList sortList = OrderList.convertJSONObject(JSONArray.getString(i));
						arrayList.add(sortList);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Example: a response with two orders shows the list and hides linearLayoutProduct0,
			// while an empty or unparsable response shows the empty-orders layout.
			if (arrayList != null && !arrayList.isEmpty()) {
				lvProductList.setVisibility(View.VISIBLE);
				linearLayoutProduct0.setVisibility(View.GONE);
				mMyOrderAdapterPayInvalid.notifyDataSetChanged();
			}else {
				lvProductList.setVisibility(View.GONE);
				linearLayoutProduct0.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};
	private void initLandingEvents()
	{
		try
		{
			// MATCH_PARENT in both directions makes the overlay cover the whole main layout.
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
			//退款说明
			viewLandingEventsTuiKuan = View.inflate(mContext, R.layout.mywow_refund_messagebox, null);
			((Button)viewLandingEventsTuiKuan.findViewById(R.id.btnExit)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					viewLandingEventsTuiKuan.setVisibility(View.GONE);
				}
			});
			// The overlay is added hidden. The exit button hides it again after something sets it
			// visible.
			viewLandingEventsTuiKuan.setVisibility(View.GONE);
			mViewGroupMain.addView(viewLandingEventsTuiKuan,layoutParams);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 显示数据列表
	 * @param type 订单类型，1已取货，2无效订单
	 */
	private void showProductListData(String type)
	{
		// Example: returning from login after orders were already loaded reaches the else branch,
		// so no second request is sent and no duplicate rows are appended.
		if(arrayList.isEmpty())
		{
			//从服务器端获取
			getOrderHistory(type);
		}
		else
		{
			//从客户端获取
			lvProductList.setAdapter(mMyOrderAdapterPayInvalid);
			linearLayoutProduct0.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The dialog is created once on first use and reused. true shows it and false cancels it, and
	 * setCancelable lets the user dismiss it with back.
	 */
	private void ShowProgressDialog(boolean boolState)
	{
		try
		{
			if (mDialogProgressBar == null)
			{
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}
			if (boolState)
			{
				mDialogProgressBar.show();
			}
			else
			{
				mDialogProgressBar.cancel();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = "+ ex.getMessage());
		}
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			// Each click compares the clicked view with a fresh findViewById lookup to pick the
			// action.
			if(v == findViewById(R.id.btnBack)){
				goback();
			}else if(v == findViewById(R.id.buttonGoShopping)){
				// The cast requires that this activity is hosted inside MainActivityGroup, which
				// is then told to switch to its home_home sub-screen.
				MainActivityGroup parent = (MainActivityGroup)getParent();
				parent.switchSubs(parent.home_home);
			}
	
		}
	};
	@Override
	public void onBackPressed() {
		// The back key follows the same goback path as the on-screen back button.
		goback();
	}
	/**
	 * 订单列表数据适配器
	 */
	private class MyOrderAdapterPayInvalid extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than an OrderList, so callers must index
			// arrayList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){ 
			try
			{
				// A view holder is built only for newly inflated rows and stored in the row's tag.
				// Recycled rows reuse it and skip the findViewById calls.
				ViewHolder holder;  
				
				//获取内容
				if (convertView == null) {  
					convertView =  View.inflate(mContext, R.layout.mywow_myorder_activity_item3, null);  
	            	
	                holder = new ViewHolder(); 
	                
	                holder.imageViewItemIcon = (ImageView)convertView.findViewById(R.id.imageViewItemIcon);
	                holder.textViewItemOrderID = (TextView)convertView.findViewById(R.id.textViewItemOrderID);
	                holder.textViewItemName = (TextView)convertView.findViewById(R.id.textViewItemName);
	                holder.textViewItemColorSize = (TextView)convertView.findViewById(R.id.textViewItemColorSize);
	                holder.textViewItemTotal = (TextView)convertView.findViewById(R.id.textViewItemTotal);
	                holder.textViewItemBuyTime = (TextView)convertView.findViewById(R.id.textViewItemBuyTime);
	                holder.textViewItemOrderExpire = (TextView)convertView.findViewById(R.id.textViewItemOrderExpire);
	                holder.buttonShoppingBill = (Button)convertView.findViewById(R.id.buttonShoppingBill);
	                
	                // A final copy is needed so the anonymous listener can compare the clicked
	                // view with this row's bill button.
	                final ViewHolder holder1 = holder;
	                //实例化监听对象
	                OnClickListener clickListener_item = new OnClickListener() {
						public void onClick(View v) {
							StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
							if(v == holder1.buttonShoppingBill){
								if(v.getTag() != null){
									// The position is read from the button tag at click time, not
									// captured here, because the row may be recycled for another
									// order. The tag is set only when type is "1".
									int position = Integer.valueOf(v.getTag().toString());
									Intent intent = new Intent();
									intent.putExtra("productkinds", arrayList.get(position).productkinds);
									intent.putExtra("orderId", arrayList.get(position).orderId);
									intent.setClass(MyWowMyOrderActivity.this, MyWowShoppingBillActivity.class);
									startActivity(intent);
								}
							}
						}
					};
	                
					//绑定监听
	                holder.buttonShoppingBill.setOnClickListener(clickListener_item);
	                convertView.setTag(holder);
	            } else {
	            	holder = (ViewHolder) convertView.getTag();
	            }
	            
	            //获取数据
	            OrderList list = arrayList.get(position);
	            //设置订单号
	            holder.textViewItemOrderID.setText(list.orderNumber);
	            
	            //设置名字
	            holder.textViewItemName.setText(list.productName);
	            
	            //颜色尺码折扣
	            String str = "";
	            // Example: color "Red", size "M" and discount "8" give "Red / M / 8折". With an
	            // empty discount the text ends in " / ".
	            if(!TextUtils.isEmpty(list.color)){
	            	str = str+list.color+" / ";
	            }
	            if(!TextUtils.isEmpty(list.strsize)){
	            	str = str+list.strsize+" / ";
	            }
	            if(!TextUtils.isEmpty(list.discount)){
	            	str = str+list.discount+"折";
	            }
	            holder.textViewItemColorSize.setText(str);
	            
	            //设置总项
	            holder.textViewItemTotal.setText(list.discountPrice);
	            
	            //设置下单时间
	            holder.textViewItemBuyTime.setText(list.createTime);
	            
	            //设置过期时间
	            holder.textViewItemOrderExpire.setText(list.orderContent);
	            // When orderContent is empty, the expiry text is built instead from createTime and
	            // takeTime.
	            if(TextUtils.isEmpty(list.orderContent))
	            {
	            	 holder.textViewItemOrderExpire.setText( "您于"+list.createTime+"创建订单，"+list.takeTime+"订单失效");
	            }
	            //是否显示“订单查看”
	            if("1".equals(type)){
	            	holder.buttonShoppingBill.setVisibility(View.VISIBLE);
                	holder.buttonShoppingBill.setTag(position);
	            }else{
	            	// INVISIBLE rather than GONE keeps the button's space, so row layouts match
	            	// across both order types.
	            	holder.buttonShoppingBill.setVisibility(View.INVISIBLE);
	            }
				// The old image is cleared first so that a recycled row without a picUrl does not
				// keep the previous order's picture.
				holder.imageViewItemIcon.setImageDrawable(null);
	            if(!TextUtils.isEmpty(list.picUrl)){
	            	mPhotoLoader.DisplayImage(list.picUrl, holder.imageViewItemIcon,false);
	            }

	            convertView.setTag(holder);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return convertView;  
		}  
		
		
		/**
		 * Caches one row's child views so that rebinding a recycled row skips the lookups.
		 */
		private class ViewHolder { 
			ImageView imageViewItemIcon;
			TextView textViewItemOrderID;
			TextView textViewItemName;
			TextView textViewItemColorSize;
			TextView textViewItemTotal;
			TextView textViewItemBuyTime;
			TextView textViewItemOrderExpire;
			Button buttonShoppingBill;
		} 
	}


}
