/*
 * Shows a web payment page for an order in a WebView and reports its outcome to the caller.
 * onCreate reads the order id, customer id and isNeiGo flag, then initControls formats one of two
 * StoneConstants URL templates with the two ids and loads it. The WebView client records each
 * navigated URL in the url field, and the chrome client checks that URL whenever a page reaches
 * 100% progress; a non-empty result query parameter is put into the returned intent and the
 * activity closes. goback always returns RESULT_OK, with a null intent unless a result was found.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.stone.lib2.StoneConstants;

/**
 * 网页支付
 */
public class PayWebActivity extends Activity {

	private WebView webViewPay=null;
	private ProgressBar progressBar;
	private static final String TAG="ShoppingPayWebActivity";
	/**
	 * Defaults used when the caller omits these extras; they are the two format arguments of the
	 * URL template, in this order.
	 */
	private String strOrderIDExtras="1";
    private String strCustomerIDExtras="1";
    /**
     * The last URL seen by shouldOverrideUrlLoading; it stays empty for the first page, which the
     * progress check therefore ignores.
     */
    private String url="";
	private boolean isNeiGo;
    /**
     * Stays null until a result is found, so leaving without one gives the caller null data, which
     * PayOrderActivity reports as failure.
     */
    Intent intent;
	
    public void goback(View view){
	 	setResult(Activity.RESULT_OK, intent);
		finish();
	 }
     @Override
    public void onBackPressed () {
	  // Back first walks the WebView history and leaves the page only when there is none.
	  if (webViewPay.canGoBack()) {
		  webViewPay.goBack();
		} else {
			goback(null);
		}
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_payweb_activity);
		findViewById(R.id.title).setVisibility(View.GONE);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("strOrderIDExtras")){
				strOrderIDExtras=bundle.getString("strOrderIDExtras");
			}
			if(bundle.containsKey("strCustomerIDExtras")){
				strCustomerIDExtras=bundle.getString("strCustomerIDExtras");
			}
			if(bundle.containsKey("isNeiGo")){
				isNeiGo = bundle.getBoolean("isNeiGo", false);
	    	}			
		}				
		initControls();
	}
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
	
	private void initControls(){
		webViewPay = (WebView) findViewById(R.id.webViewPay);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		WebSettings settings = webViewPay.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);  //自适应屏幕
        settings.setLoadWithOverviewMode(true); 
        // The client is installed before loadUrl, so later navigations pass through it and update
        // url.
        webViewPay.setWebViewClient(new WebViewClientDemo());
        String strUrl = StoneConstants.SERVER_BASE_URL_PRODUCT_PAY;
        if(isNeiGo){
			strUrl = StoneConstants.SERVER_BASE_URL_NEIGO_PAY;
        }
        webViewPay.loadUrl(String.format(strUrl, strOrderIDExtras,strCustomerIDExtras));   
        webViewPay.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress){ 
				progressBar.setProgress(newProgress);//设置进度值                       
				// The failure-image prefix is tested first because it also matches the broader
				// site prefix; in the other order the failure page would be treated as an ordinary
				// site page.
				if(newProgress==100)
        			{
        				progressBar.setVisibility(View.GONE);
        			    if (url!= null && url.startsWith("http://www.storefront.example/images/fail.png")) {
        			    	goback(null);
        				}else if (url!= null && url.startsWith("http://www.storefront.example")) {
        					// The page closes only on a non-empty result parameter; a site page
        					// without one stays open.
        					Uri uri = Uri.parse(url);
           					String result = uri.getQueryParameter("result");
           					if(!TextUtils.isEmpty(result)){
           						intent =new Intent();
           						intent.putExtra("result", result);

           						goback(null);
           					}
        				}
        			}
        			else
        			{                	
        				progressBar.setVisibility(View.VISIBLE);
        			}
		}
		});
	}
    
    /**
     * Returning true after loading the URL itself keeps every navigation inside this WebView while
     * recording its URL.
     */
    private class WebViewClientDemo extends WebViewClient {  
              @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
           	  PayWebActivity.this.url=url;
            	view.loadUrl(url);   
                return true;             
            }  
    }  
}
