/*
 * Checkout screen that turns intent extras into the orders being paid, a total, and an amount left
 * to pay after the account balance. `initControls` builds a list of maps from either a single
 * order or a JSON response filtered by the chosen activity IDs. It adds up quantity and price,
 * then shows the rows in a list sized to its content. A submit click sends the comma-joined order
 * IDs either to a web payment activity or to the `AliPay2` client. The results come back through
 * `onActivityResult` or `setPayResult`, and `boolPaySuccess` blocks a second payment after a
 * client success.
 */
package com.quarefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android2.AliBaseActivity;
import com.alipay.android2.AliBaseHelper;
import com.alipay.android2.AliPay2;
import com.alipay.android2.AliResultChecker;
import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.quarefen.util.DialogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rs.framework.util.DialogUtil;
import org.rs.framework.util.DialogUtil.DialogCallback;

public class ShoppingPayActivity extends AliBaseActivity 
{
	private static final String TAG = "ShoppingPayActivity";
	private Context mContext = null;
	private Button buttonShoppingPayBack = null;
	private CheckBox checkBoxPayWeb = null;
	private CheckBox checkBoxPayClient = null;
	private String orderId = "";
	private String productName = "";
	private String response = "";
	private String discountPrice = "";
	/**
	 * Quantity from the intent; in the multi-order path each selected row's count is added on top
	 * of this starting value.
	 */
	int count = 0 ;
	/**
	 * Order IDs sent to either payment route, joined by commas when several orders are selected,
	 * for example "A,B".
	 */
	private String orderIdList = "";
	private String activityId;
	private List<Map<String, Object>> mListProductListData = null;
	private TextView textViewProductCountTotal;
	private TextView textViewProductPrice;
	private TextView textViewAccountMoney;
	private TextView textViewPayMoney;
	private ListView lvProductList;
	private String sign_type ="";
	private ProductListAdapter mProductListAdapter;
	private ArrayList<String> chooseList;   // 用户选择购买的活动列表
	private ArrayList<String> orderIds;   	// 用户选择购买的活动订单号列表
	private ArrayList<String> activityIds;  // 用户选择购买的活动id列表
	private Button buttonShoppingPaySubmit;
	private Button buttonShoppingPaySubmit2;
	/**
	 * Set only by `setPayResult` on status "9000"; once true, the submit buttons show a toast
	 * instead of paying again.
	 */
	private boolean boolPaySuccess = false;
	
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.shopping_pay_activity);		
		mContext = this;
		
		Bundle bundle = getIntent().getExtras();
    	if(bundle != null) {
    		//从Intent中获取活动信息
    		orderId = bundle.containsKey("orderId") ? bundle.get("orderId").toString() : "";
    		productName = bundle.containsKey("productName") ? bundle.get("productName").toString() : "";
    		count = bundle.containsKey("count") ? bundle.getInt("count", 0) : 0;
    		activityId = bundle.containsKey("activityId") ? bundle.get("activityId").toString() : "";
    		// Falls back to "0" so `Double.valueOf(discountPrice)` in `initControls` has a
    		// parseable value when the key is absent.
    		discountPrice = bundle.containsKey("discountPrice") ? bundle.get("discountPrice").toString() : "0";
    		response = bundle.containsKey("response") ? bundle.get("response").toString() : "";
    		chooseList = bundle.containsKey("chooseList") ? bundle.getStringArrayList("chooseList") : new ArrayList<String>();
    	}
    	
    	// Currency sign put in front of every amount shown on this screen and in each list row.
    	sign_type = getResources().getString(R.string.sign_type);
    	
		initControls();
	}
	
	/**
	 * Compares the clicked view against fresh `findViewById` results; the two submit buttons share
	 * the same duplicate-payment and method-selected checks before `startPay`.
	 */
	private OnClickListener myClickListener = new OnClickListener() {
        @Override
		public void onClick(View v) {
        	StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
        	
        	if(v == findViewById(R.id.buttonShoppingPayBack)) {
        		finish();
        	} else if(v == findViewById(R.id.buttonShoppingPaySubmit) ||
        			 v == findViewById(R.id.buttonShoppingPaySubmit2)) {
				if(boolPaySuccess) {
					ApplicationQuareFen.showToastPublic("此订单已经支付过！");
				} else {
		        	if(!checkBoxPayWeb.isChecked() && !checkBoxPayClient.isChecked()) {
		        		ApplicationQuareFen.showToastPublic("请先选择支付方式！");
		        	} else {
		        		startPay();
		        	}			
				}
			}	
       }
    };
	
	@Override
	protected void onResume() {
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
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	private void initControls() {		
		buttonShoppingPayBack = (Button)findViewById(R.id.buttonShoppingPayBack);
		buttonShoppingPayBack.setOnClickListener(myClickListener);

		buttonShoppingPaySubmit = (Button)findViewById(R.id.buttonShoppingPaySubmit);
		buttonShoppingPaySubmit.setOnClickListener(myClickListener);
		
		buttonShoppingPaySubmit2 = (Button)findViewById(R.id.buttonShoppingPaySubmit2);
		buttonShoppingPaySubmit2.setOnClickListener(myClickListener);
		
		textViewProductCountTotal = (TextView)findViewById(R.id.textViewProductCountTotal);
		textViewProductPrice = (TextView)findViewById(R.id.textViewProductPrice);
		textViewAccountMoney = (TextView)findViewById(R.id.textViewAccountMoney);
		textViewPayMoney = (TextView)findViewById(R.id.textViewPayMoney);
		checkBoxPayWeb = (CheckBox)findViewById(R.id.checkBoxPayWeb);
		// The two checkboxes act as a radio pair: checking one clears the other, but unchecking
		// leaves both clear, which the submit handler then rejects.
		checkBoxPayWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkBoxPayWeb.isChecked()) {
					checkBoxPayClient.setChecked(false);
				}
			}
		});
		
		checkBoxPayClient = (CheckBox)findViewById(R.id.checkBoxPayClient);
		checkBoxPayClient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkBoxPayClient.isChecked()) {
					checkBoxPayWeb.setChecked(false);
				}
			}
		});
		
		mListProductListData = new ArrayList<Map<String,Object>>();
		double dblProductPrice = 0;
		
		//只显示用户选择过的
		orderIdList = orderId;
		// With no JSON response, the single order from the extras becomes the only row; otherwise
		// the response is parsed and filtered by `chooseList`.
		if(TextUtils.isEmpty(response) && orderId.length() > 0) {
			Map<String, Object> mapList = new HashMap<String, Object>();
			mapList.put("orderId", orderId);
			mapList.put("productName", productName); 
			mapList.put("count", count);
			mapList.put("discountPrice", discountPrice);
			mapList.put("activityId", this.activityId); 
			mListProductListData.add(mapList);	
			dblProductPrice = Double.valueOf(discountPrice);
			// A count of zero or less is billed as one item, so count 0 with price 12.5 gives a
			// total of 12.5.
			dPayMoney = (count > 0 ? count : 1) * dblProductPrice;
		} else {
			List<Map<String, Object>> removeList = new ArrayList<Map<String,Object>>();
			mListProductListData = JsonDataUtil.getJsonString2ListMapALL(response);
			
			orderIds = new ArrayList<String>();			
			activityIds = new ArrayList<String>();
			// Keeps the rows whose activityId is in `chooseList` and queues the others for removal
			// after the loop, so indices stay valid while iterating.
			for(int i=0; i<mListProductListData.size(); i++) {
				String activityId = mListProductListData.get(i).containsKey("activityId") ? mListProductListData.get(i).get("activityId").toString() :
					"";
				
				if(chooseList.contains(activityId)) {
					orderId = mListProductListData.get(i).containsKey("orderId") ? mListProductListData.get(i).get("orderId").toString() : "";
					productName = mListProductListData.get(i).containsKey("productName") ? mListProductListData.get(i).get("productName").toString() :
						"";
					dblProductPrice = Double.valueOf(mListProductListData.get(i).containsKey("discountPrice") ? mListProductListData.get(i).get("discountPrice").toString() :
						"0");
					// A row with no count is billed as a quantity of 1.
					int cnt = (mListProductListData.get(i).containsKey("count") ? Integer.valueOf(mListProductListData.get(i).get("count").toString()) : 1);
				
					//orderId存放在同一个提交的字符串
					if(orderIds.size() > 0) {
						orderIdList = orderIdList + "," + orderId;
					} else {
						orderIdList = orderId;
					}
					//本地留着缓存
					orderIds.add(orderId);
					activityIds.add(activityId);
					
					count += cnt;
					// The running total relies on the `dPayMoney` field starting at 0.0; for
					// example, rows of 2×12.5 and 1×5.0 give 30.0.
					dPayMoney += (cnt*dblProductPrice);
				} else {
					removeList.add(mListProductListData.get(i));
				}
			}
			
			//把没有被用户选择的活动删除
			mListProductListData.removeAll(removeList);
		}
		// Shows the gross total before the account balance is deducted.
		textViewProductPrice.setText(sign_type+dPayMoney);
		// Subtracts the user's account balance, rounds to cents, and bills at least 0.01. For
		// example, a total of 30.0 with a balance of 10 gives 20.0, and a balance of 40 gives
		// -10.0, clamped to 0.01.
		dPayMoney = dPayMoney - Double.valueOf(StoneConstants.User_QuarefenAccount);
		dPayMoney = round(dPayMoney,2);
		if(dPayMoney <= 0)
			dPayMoney = 0.01; //最少1分
		
		// After the multi-order loop, this holds the price of the last selected row only.
		discountPrice = String.valueOf(dblProductPrice);
		textViewProductCountTotal.setText(String.valueOf(count));
		textViewAccountMoney.setText(sign_type+StoneConstants.User_QuarefenAccount);
		textViewPayMoney.setText(sign_type+dPayMoney);
		
		lvProductList = (ListView)findViewById(R.id.lvProductList);
		mProductListAdapter = new ProductListAdapter();
		lvProductList.setAdapter(mProductListAdapter);
		// The list is sized to show every row at full height instead of scrolling inside the
		// screen.
		setListViewHeightBasedOnChildren(lvProductList);
	}
	
	
	 /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(Double v,int scale){
        // Rounds half-up by dividing by one at the given scale. For example, 20.005 becomes 20.01.
        // `Double.toString` keeps the short decimal form instead of the exact binary expansion. A
        // scale of zero or less returns the value unchanged.
        if(scale>0){
        	BigDecimal b;
        	if(v == null)
        		b =new BigDecimal("0.0");
        	else
        		b= new BigDecimal(Double.toString(v));
        	BigDecimal one =new BigDecimal("1");
            return b.divide(one,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
        } 
        return v;
    }
    
    /**
     * Sums each row's measured height plus the dividers between rows and writes the result as the
     * list's fixed height. The adapter must already be set, or nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) { 
    	// 获取ListView对应的Adapter 
    	ListAdapter listAdapter = listView.getAdapter(); 
    	if (listAdapter == null) { 
    		return; 
    	}
    	int totalHeight = 0; 
    	for (int i = 0, len = listAdapter.getCount(); i < len; i++)
    	{ 
    		// listAdapter.getCount()返回数据项的数目 
    		View listItem = listAdapter.getView(i, null, listView); 
    		// 计算子项View 的宽高 
    		listItem.measure(0, 0); 
    		// 统计所有子项的总高度 
    		totalHeight += listItem.getMeasuredHeight(); 
    	} 

    	ViewGroup.LayoutParams params = listView.getLayoutParams(); 
    	//listView.getDividerHeight()获取子项间分隔符占用的高度 
    	//params.height最后得到整个ListView完整显示需要的高度
    	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
    	listView.setLayoutParams(params); 
    }
	
	
	/**
	 * Amount to pay, written by `initControls`. It is sent to the client payment as a string, so
	 * it must already be rounded and at least 0.01.
	 */
	double dPayMoney;
	/**
	 * Only one route runs in practice, because the checkbox listeners keep at most one box checked
	 * and the click handler requires one.
	 */
	private void startPay() {
		//网页支付
		if(checkBoxPayWeb.isChecked()) {	
			Intent intent = new Intent(mContext, PayWebActivity.class);     
        	//把对应产品的信息传递过去  
			intent.putExtra("strOrderIDExtras",orderIdList);
        	intent.putExtra("strCustomerIDExtras",StoneConstants.User_CustomerId);
        	// Request code 10; `onActivityResult` does not check it and reacts to any returned
        	// intent whose "result" extra is "success".
        	startActivityForResult(intent, 10);
		}
		
		//客户端支付（支付宝）
		if(checkBoxPayClient.isChecked()) {
			AliPay2 alixpay = new AliPay2(this);
			// Quantity and amount are passed as strings built by concatenation, for example "3"
			// and "20.0".
			alixpay.pay(orderIdList, productName, count+"", dPayMoney+"");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, as when the user backs out without a result, shows nothing and keeps the
		// screen open.
		if(data != null) {
			String result = data.getStringExtra("result");
			if(!TextUtils.isEmpty(result) && result.equals("success")) {
				Toast.makeText(this, "支付成功请在专柜取货中查看", Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
	    		this.finish();

			} else {
				Toast.makeText(this, "支付失败,请重新支付", Toast.LENGTH_LONG).show();
			}			
		}
	}
	
	@Override
	/**
	 * 支付回调结果处理
	 */
	public void setPayResult(String strRet) {
		try {
			String tradeStatus = "resultStatus={";
			int imemoStart = strRet.indexOf("resultStatus=");
			imemoStart += tradeStatus.length();
			int imemoEnd = strRet.indexOf("};memo=");
			tradeStatus = strRet.substring(imemoStart, imemoEnd);
			
			String tradeMemo = ";memo={";
			// `imemoEnd` points at the "}" before ";memo=", so adding 1 skips that brace, and
			// adding the marker length skips ";memo={".
			int mStart = imemoEnd + 1;
			mStart += tradeMemo.length();
			int mEnd = strRet.indexOf("};result=");
			tradeMemo = strRet.substring(mStart, mEnd);
			
			AliResultChecker resultChecker = new AliResultChecker(strRet);
			int retVal = resultChecker.checkSign();

			// 验证签名失败
			if(retVal == 1) {
				AliBaseHelper.showDialog(ShoppingPayActivity.this, "提示", getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
			} else {
				//验证交易状态码
				if(tradeStatus.equals("9000")) {
					boolPaySuccess = true;
					String content = "支付成功。";
					DialogHelper.showDialog(ShoppingPayActivity.this, R.drawable.infoicon, "提示", content, "确定", "", dialogCallback, false);
				} else {
					boolPaySuccess = false;
					String content = "支付失败:" + tradeMemo;
					DialogHelper.showDialog(ShoppingPayActivity.this, R.drawable.infoicon, "提示", content, "", "确定", dialogCallback, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AliBaseHelper.showDialog(ShoppingPayActivity.this, "提示", strRet, R.drawable.color_huise);
		}
	}
	
	/**
	 * Both buttons make sure `orderIds` holds at least the single intent order. Only OK returns
	 * `RESULT_OK` and closes the screen; cancel leaves it open for another attempt.
	 */
	DialogCallback dialogCallback = new DialogCallback() {
		@Override
		public void callbackOk() {
			if(orderIds == null || orderIds.isEmpty()) {
				orderIds = new ArrayList<String>();
				orderIds.add(orderId);
			}
			ShoppingPayActivity.this.setResult(RESULT_OK);
			ShoppingPayActivity.this.finish();
		}

		@Override
		public void callbackCancel() {
			if(orderIds == null || orderIds.isEmpty()) {
				orderIds = new ArrayList<String>();
				orderIds.add(orderId);
			}
		}
	};

	/**
	 * Binds each row map to the name, the count, and the line total (discount price × count)
	 * computed with `BigDecimal`.
	 */
	private class ProductListAdapter extends BaseAdapter {
        private class ViewHolder {
        	TextView tvProductName;
        	TextView tvCount;
        	TextView tvDiscountPrice;
        }
        
        @Override
		public int getCount() {
			return (mListProductListData!=null)?mListProductListData.size():0;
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
			try {
				ViewHolder holder = null;
				// Reuses a recycled row's `ViewHolder` from its tag so the three `findViewById`
				// lookups run only when a row is first inflated.
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.shopping_pay_activity_item, null);
					holder = new ViewHolder();
					holder.tvProductName = (TextView)convertView.findViewById(R.id.tvProductName);
					holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
					holder.tvDiscountPrice = (TextView)convertView.findViewById(R.id.tvDiscountPrice);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				//获取当前Item的数据项信息
				int tvCount = mListProductListData.get(position).containsKey("count") ? Integer.valueOf(mListProductListData.get(position).get("count").toString()) : 0;
				String tvProductName = mListProductListData.get(position).containsKey("productName") ? mListProductListData.get(position).get("productName").toString() : "";
	         	BigDecimal tvDiscountPrice = mListProductListData.get(position).containsKey("discountPrice") ? new BigDecimal(mListProductListData.get(position).get("discountPrice").toString()) : BigDecimal.ZERO;
	         	tvDiscountPrice = tvDiscountPrice.multiply(new BigDecimal(tvCount));
				
				holder.tvProductName.setText(tvProductName);
				holder.tvCount.setText(String.valueOf(tvCount));
				holder.tvDiscountPrice.setText(sign_type+tvDiscountPrice);
				
				convertView.setTag(holder);         
			} catch(Exception ex) {
				ex.printStackTrace();
				// Parse errors in a row's values are logged, and the row is returned with whatever
				// text it had.
				Log.e(TAG, "ProductListAdapter getView is Error! errorCode = " + ex.getMessage());
			}
			return convertView;
		}				
	}
}
