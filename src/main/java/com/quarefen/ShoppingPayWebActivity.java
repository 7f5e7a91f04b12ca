/*
 * Shows a back button and a `WebView` that loads a payment page. The URL is built by formatting
 * `StoneConstants.SERVER_BASE_URL_PRODUCT_PAY` with an order ID string and a customer ID, both
 * read from intent extras in `onCreate` before `initControls` runs.
 */
package com.quarefen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;

public class ShoppingPayWebActivity extends Activity 
{
	private static final String TAG = "ShoppingPayWebActivity";
	private Button buttonShoppingPayWebBack = null;
	private WebView webViewPay = null;
	/**
	 * Both IDs default to "1" when the intent has no extras or lacks either key.
	 */
	private String strOrderIDExtras = "1";
	private String strCustomerIDExtras = "1";
	
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.shopping_payweb_activity);		
		
		//获取从其他页面传递过来的订单ID和用户ID
		Bundle bundle = getIntent().getExtras();
    	if(bundle != null) {
    		if(bundle.containsKey("strOrderIDExtras")) {
    			// The order ID may be one ID or several joined by commas, and it is inserted into
    			// the URL as given.
    			strOrderIDExtras = bundle.getString("strOrderIDExtras");
    		}
    		
    		if(bundle.containsKey("strCustomerIDExtras")) {
    			strCustomerIDExtras = bundle.getString("strCustomerIDExtras");
    		}
    	}
    		
		initControls();
	}
	
	private OnClickListener myClickListener = new OnClickListener() {
        @Override
		public void onClick(View v) {
        	StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
        	
        	if(v == findViewById(R.id.buttonShoppingPayWebBack)) {
        		finish();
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
		releaseAll();
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	private void releaseAll() {	
		
	}
	
	private void initControls() {
		buttonShoppingPayWebBack = (Button)findViewById(R.id.buttonShoppingPayWebBack);
		buttonShoppingPayWebBack.setOnClickListener(myClickListener);
		
		webViewPay = (WebView)findViewById(R.id.webViewPay);		
		// Format arguments go in order: the order IDs first, then the customer ID, matching the
		// placeholders in the URL pattern.
		webViewPay.loadUrl(String.format(StoneConstants.SERVER_BASE_URL_PRODUCT_PAY, strOrderIDExtras, strCustomerIDExtras));
	}
}
