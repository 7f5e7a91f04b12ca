/*
 * Wraps an Android WebView that loads a start page, exposes a Java object named "lk" to page
 * script and forwards page events to an optional OnPageChangeListener. Each constructor stores the
 * context and calls initNetCore, which sets up settings and clients on the calling thread, then
 * builds a StoneServerData on a background thread and posts a message so that its initErrorHandler
 * runs on the thread that built the view. loadNewURL records the start URL in m_strIndexURL, and
 * the Open...Page methods reload it when script calls register, login, skipActivity or tokenerror.
 * Cookie, cache and database cleanup is offered separately through the two clearCacheFolder
 * methods.
 */
package com.stone.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.stone.lib2.StoneServerData;

public class StoneWebView extends WebView {
	private static final String TAG="StoneWebView";
	/**
	 * Opened in initWebview; getURLChangeMessage writes the login keys and login_state flag into
	 * it.
	 */
	private SharedPreferences m_sharedPreferences;
	private String m_strIndexURL="";
	/**
	 * Holds the URL-encoded return address and keeps it across calls, so a later call with an
	 * empty strReturnURL reuses the previous value.
	 */
	private String m_strReturnURL="";
	private Context mContext;
	private OnPageChangeListener mPageChangeListener;
	private StoneJavaScriptRun mJavaScriptRun;
	
	/**
	 * Assigned on the background thread in initNetCore and read by handlerGroupShare only after
	 * that thread posts its message.
	 */
	private StoneServerData mStoneServerData;
	
	/**
	 * Each constructor sets mContext before initNetCore, because initWebview and StoneServerData
	 * both read it.
	 */
	public StoneWebView(Context context) {
		super(context);
		mContext=context;
		initNetCore();
	}
	
	public StoneWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initNetCore();
	}

	public StoneWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initNetCore();
	}

	/**
	 * A null strReturnURL throws a NullPointerException here, since equalsIgnoreCase is called on
	 * it.
	 */
	public void loadNewURL(String strIndexURL, String strReturnURL
			){
		m_strIndexURL=strIndexURL;
		if(strReturnURL.equalsIgnoreCase("")==false){
			m_strReturnURL=URLEncoder.encode(strReturnURL);
		}
		
		if(m_strIndexURL.contains("rt=&")){
			// quoteReplacement keeps any '$' or '\' in the encoded value literal instead of being
			// read as group references.
			m_strIndexURL=m_strIndexURL.replaceFirst("(^|[?&])rt=&", "$1rt="+Matcher.quoteReplacement(m_strReturnURL)+"&");
		}
		
		loadUrl(m_strIndexURL);
	}
	
	/**
	 * Does no rt substitution and leaves m_strReturnURL as it was.
	 */
	public void loadNewURL(String strIndexURL){
		m_strIndexURL=strIndexURL;
		loadUrl(strIndexURL);
	}
	
	/**
	 * handlerGroupShare is a field initializer, so it already exists when the constructor body
	 * reaches this call.
	 */
	private void initNetCore() {
		initWebview();
		Thread th=new Thread(){
			public void run(){
				try{
					if(mStoneServerData==null){
						mStoneServerData=new StoneServerData(mContext);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}finally{
					Message msg=new Message();
					msg.what=1;
					handlerGroupShare.sendMessage(msg);
				}
			}
		};
		th.start();
	}
	
	/**
	 * 清除缓存文件夹
	 * @param dir 目录
	 * @param numDays 当前系统时间
	 * @return
	 */
	public int clearCacheFolder(File dir, long numDays) {
		// numDays is compared with File.lastModified, so it acts as a cutoff in epoch
		// milliseconds: only entries modified before it are deleted.
		int deletedFiles = 0;
	    if (dir!= null && dir.isDirectory()) {
	        try {
	        	// Cookies are removed on every call, including each recursive call for a
	        	// subdirectory.
	        	CookieManager cm = CookieManager.getInstance();
	        	cm.removeAllCookie();
	        	cm.removeExpiredCookie();
	        	cm.removeSessionCookie();
	        	
	            // listFiles returns null on an I/O error; the resulting exception is caught and
	            // the count gathered so far is returned.
	            for (File child:dir.listFiles()) {
	                if (child.isDirectory()) {
	                    // Subdirectories are emptied first so that the age check below can then
	                    // delete them, since File.delete fails on a non-empty directory.
	                    deletedFiles += clearCacheFolder(child, numDays);
	                }
	                if (child.lastModified() < numDays) {
	                    if (child.delete()) {
	                        deletedFiles++;
	                    }
	                }
	            }
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	       
	        
	        Log.i(TAG,  "clearCacheFolder is Success! FileCount = " + deletedFiles);
	    }
	    
		
	    return deletedFiles;
	}
	
	public void clearCacheFolder() {
		try {
        	CookieManager cm = CookieManager.getInstance();
        	cm.removeAllCookie();
        	cm.removeExpiredCookie();
        	cm.removeSessionCookie();
        	
        	// Every entry under the WebView cache base directory is removed, then the directory
        	// itself.
        	File file=CacheManager.getCacheFileBaseDir();
        	if (file != null && file.exists() && file.isDirectory()) { 
        		
	            for (File item:file.listFiles()) {
	            	deleteRecursive(item);
	            }
	            
	            file.delete();
        	}
        	
        	// Removes the WebView databases stored under the application context by these two
        	// names.
        	mContext.deleteDatabase("webview.db");
        	mContext.deleteDatabase("webviewCache.db");
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * listFiles returns null for a plain file, so recursion stops there; children go before their
	 * parent because a directory must be empty to delete.
	 */
	private void deleteRecursive(File file) {
		File[] children=file.listFiles();
		if(children!=null){
			for(File child:children){
				deleteRecursive(child);
			}
		}
		file.delete();
	}
	
    private void initWebview(){
    	try {
    		m_sharedPreferences=mContext.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
    		mJavaScriptRun=new StoneJavaScriptRun(mContext,this);
    		
    		this.requestFocus(View.FOCUS_DOWN);
    		this.requestFocusFromTouch();
    		
    		this.getSettings().setAppCacheEnabled(true);//启动H5缓存  
    		
    		// getDir creates the private directory if it is absent, so the path handed to the
    		// settings exists.
    		String AppCachePath=mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    		
    		this.getSettings().setAppCachePath(AppCachePath);  
    		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认缓存机制  
    		// 1024 * 1024 * 8 is 8,388,608 bytes, that is 8 MiB.
    		this.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存最大size  
    		this.getSettings().setJavaScriptEnabled(true);
    		this.getSettings().setSavePassword(true);
    		this.getSettings().setSaveFormData(true);
    		this.getSettings().setAllowFileAccess(true);
    		this.getSettings().setDomStorageEnabled(true);
    		this.getSettings().setGeolocationEnabled(true);
    		
    		this.getSettings().setNeedInitialFocus(true);
    		
    		this.getSettings().setDatabaseEnabled(true);// 支持对象存储
    		
    		String DatabasePath=mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    		this.getSettings().setDatabasePath(DatabasePath);
    		
			this.setWebViewClient(new StoneWebViewClient());
			// Before Android 4.2 a page's script could reach any Java method through the object.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				this.addJavascriptInterface(mJavaScriptRun, "lk");
			this.setWebChromeClient(new StoneWebChromeClient());
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "initWebview is Error! errorCode = " + ex.getMessage());
		}
    }
    
    /**
     * Built with no Looper argument, so it delivers on the Looper of the thread that constructed
     * the view.
     */
    private Handler handlerGroupShare=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1:{
					try{
						if(mStoneServerData!=null){
							mStoneServerData.initErrorHandler();
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
					// Drops any further queued messages with the same code so that
					// initErrorHandler runs once per delivery.
					this.removeMessages(msg.what);
				}
				break;
				case -1:
				{
					this.removeMessages(msg.what);
				}
				break;
			}
		}
	};

    public void setOnPageChangeListener(OnPageChangeListener listener) {
    	mPageChangeListener = listener;
	}

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs; the view
     * checks the listener for null before each call.
     */
    public static class OnPageChangeListener {
    	
        public void onRegisterSuccess(String strWebJson) {
        }
        
        public void onLoginSuccess(String strWebJson) {
        }
        
        public void onLogoutSuccess(String strWebJson) {
        }
        
        public void onProfileSuccess(String strWebJson) {
        }
        
        public void onMemberListPage(String strWebJson) {
        }
        
        public void onChangePage(String strWebJson) {
        }
        
        public void onChangeCoverPage(String strWebJSon) {
        }
        
        public void onChangeIconPage(String strWebJson) {
        }
        
        public void onViewImagePage(String strWebJSon) {
        }
        
        public void onExitPage(String strWebJson) {
        }
        
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        
        public void onPageFinished(WebView view, String url) {
        }
    }
    
    /**
     * Splits strURL through getAuthInfoMessage in '&' mode, applies the login change chosen by
     * intType and returns the URL-decoded rt value, or "" when rt is absent.
     */
    private String getURLChangeMessage(String strURL, int intType){
		String returnURL="";
    	
		try{
			HashMap<String, Object> mHashMapURL=getAuthInfoMessage(strURL, 0);
			// An empty map skips both the preference change and the rt lookup.
			if(mHashMapURL!=null && mHashMapURL.isEmpty()==false){
				String strLoginUserID="", strLoginAuthToken="", strLoginChatToken="";
				
				switch(intType){
					case 1:
						// A missing uid, token or ctoken makes get return null and toString throw;
						// the catch logs it and rt is never read, so "" is returned.
						strLoginUserID=mHashMapURL.get("uid").toString();
						strLoginAuthToken=mHashMapURL.get("token").toString();
						strLoginChatToken=mHashMapURL.get("ctoken").toString();
						
						m_sharedPreferences.edit().putString("user_id", strLoginUserID)
							.putString("user_name", strLoginUserID)
							.putString("auth_token", strLoginAuthToken)
							.putString("chat_token", strLoginChatToken)
					    	.putString("login_state", "Y")
					    	.commit();
						break;
					case 2:
						strLoginUserID=mHashMapURL.get("uid").toString();
						strLoginAuthToken=mHashMapURL.get("token").toString();
						strLoginChatToken=mHashMapURL.get("ctoken").toString();
						
						m_sharedPreferences.edit().putString("user_id", strLoginUserID)
							.putString("user_name", strLoginUserID)
							.putString("auth_token", strLoginAuthToken)
							.putString("chat_token", strLoginChatToken)
					    	.putString("login_state", "Y")
					    	.commit();
						break;
					case 3:
						strLoginUserID="";
						strLoginAuthToken="";
						strLoginChatToken="";
						
						// Logout clears user_id and user_name and sets login_state to "N" but
						// leaves auth_token and chat_token stored.
						m_sharedPreferences.edit().putString("user_id", strLoginUserID)
							.putString("user_name", strLoginUserID)
							.putString("login_state", "N")
					    	.commit();
						
						CookieManager.getInstance().removeAllCookie();
						break;
				}
				
				
				
				if(mHashMapURL.containsKey("rt")){
					returnURL=mHashMapURL.get("rt").toString();
					returnURL=URLDecoder.decode(returnURL);
				}
			}
		}catch(Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "getURLChangeMessage is Error! errorCode = " + ex.getMessage());
        }
		
		return returnURL;
    }
    
    /**
     * intType 0 splits strURL on '&'; any other value splits the cookie string that CookieManager
     * holds for strURL on ';'.
     */
    private HashMap<String, Object> getAuthInfoMessage(String strURL, int intType){
    	HashMap<String, Object> mHashMapInfo=new HashMap<String, Object>();
    	String[] url=null;
    	
    	try{
    		if(intType==0){
    			Pattern p1 = Pattern.compile("&");
    			url = p1.split(strURL);
    		}
    		else{
    			CookieManager cookieManager = CookieManager.getInstance();
    			// getCookie returns null when no cookie is stored, and the split then throws; the
    			// catch returns the map still empty.
    			String Cookiestring = cookieManager.getCookie(strURL);
    			
    			Pattern p1 = Pattern.compile(";");
    			url = p1.split(Cookiestring);
    		}
    		
    		for(int i = 0 ; i < url.length ; i++){
    			// The limit of 2 splits only at the first '=', so "token=ab=c" maps token to
    			// "ab=c"; a piece without '=' maps to "", and a repeated key keeps its last value.
    			String[] item = url[i].split("=", 2);

    			// Trimming strips the space that follows each ';' in a cookie string such as "a=1;
    			// b=2".
    			mHashMapInfo.put(item[0].toString().trim(), item.length>1 ? item[1].toString().trim() : "");
    		}
    		
    		// only the keys are logged, the values may hold tokens
    		Log.i(TAG, mHashMapInfo.keySet().toString());
    		
    		return mHashMapInfo;
		}catch(Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "getAuthInfoMessage is Error! errorCode = " + ex.getMessage());
        }
    	
        return mHashMapInfo;
    }
    
    /**
     * Reloads m_strIndexURL, which already carries any rt value put in by the two-argument
     * loadNewURL.
     */
    public void OpenRegisterPage(){
       	try{
    	    loadUrl(m_strIndexURL);
       	}catch(Exception ex){
    	   ex.printStackTrace();
		   Log.e(TAG, "OpenRegisterPage is error ! ErrorCode = "+ ex.getMessage());
       	}
    }

    public void OpenLoginPage(){
       	try{
    	    loadUrl(m_strIndexURL);
       	}catch(Exception ex){
    	   ex.printStackTrace();
		   Log.e(TAG, "OpenLoginPage is error ! ErrorCode = "+ ex.getMessage());
       	}
    }

    /**
     * Returns false, so OpenTokenErrorPage reloads the start page unless a subclass overrides this
     * to return true.
     */
    public boolean ReLogin() {
        return false;
    }
    
    public void OpenTokenErrorPage(){
       	try{
       		boolean boolReLogin=ReLogin();
       		
       		if(boolReLogin==false){
       			loadUrl(m_strIndexURL);
       		}
       	}catch(Exception ex){
    	   ex.printStackTrace();
		   Log.e(TAG, "OpenTokenErrorPage is error ! ErrorCode = "+ ex.getMessage());
       	}
    }
    
	/**
	 * Registered with the view under the name "lk"; each method ignores a null payload and logs
	 * the one it receives.
	 */
	public class StoneJavaScriptRun{
		private Context runContext;
		private WebView runWebView;
		
		public StoneJavaScriptRun(){
		}
		
		public StoneJavaScriptRun(Context context, WebView webview){
			runContext=context;
			runWebView=webview;
		}
		
		/**
		 * Reloads the start page like register, whatever the payload holds.
		 */
		public void skipActivity(String strWebJson){
			if(strWebJson!=null){
    	        Log.i(TAG, "************************JavaScript Code  skipActivity = "+strWebJson);

    	        OpenRegisterPage();
			}
		}
	    
		public void register(String strWebJson) throws JSONException{
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  register = "+strWebJson);

    	        OpenRegisterPage();
			}
		}
		
		public void login(String strWebJson) throws JSONException{
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  login = "+strWebJson);

    	        OpenLoginPage();
			}
		}
		
		public void logout(String strWebJson) throws JSONException{
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  logout = "+strWebJson);

    	        
			}
		}

		public void tokenerror(String strWebJson) throws JSONException{
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  tokenerror = "+strWebJson);

    	        OpenTokenErrorPage();
			}
		}
		
		public void member(String strWebJson) throws JSONException{ 
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  member = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onMemberListPage(strWebJson);
    	        }
			}
		}
		
		public void changepage(String strWebJson) throws JSONException{
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  changePage = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onChangePage(strWebJson);
    	        }
    	        else{
    	        	// Without a listener the page changes itself: the payload must be JSON whose
    	        	// "url" field holds a URL-encoded address.
    	        	try{
    	        		if(strWebJson!="" && strWebJson.equalsIgnoreCase("")==false){
        	        		String url=new JSONObject(strWebJson.toString()).getString("url"); 
        	        		url = URLDecoder.decode(url);
        	        		runWebView.loadUrl(url);
        	        		
        	        		Log.i(TAG, "changepage strWebJson = "+strWebJson);
    	        		}
    	        	}catch(Exception ex){
    	        		ex.printStackTrace();
    		     	    Log.e(TAG, "changepage is error ! ErrorCode = "+ ex.getMessage());
    	        	}
    	        }
			}
		}
		
		public void changecover(String strWebJson){
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  changecover = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onChangeCoverPage(strWebJson);
    	        }
			}
		}
		
		public void set_user_icon(String strWebJson){
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  set_user_icon = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onChangeIconPage(strWebJson);
    	        }
			}
		}	
		
		public void viewimage(String strWebJson){
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  viewimage = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onViewImagePage(strWebJson);
    	        }
			}
		}	
		
		public void go_back(String strWebJson){
			if(strWebJson!=null){
    	        Log.i(TAG, "**********JavaScript Code  go_back = "+strWebJson);
    	        
    	        if(mPageChangeListener!=null){
    	        	mPageChangeListener.onExitPage(strWebJson);
    	        }
			}
		}	
	}
	 
	public class StoneWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "**********shouldOverrideUrlLoading = "+url);
			url=URLDecoder.decode(url);
			
			
			// Returning false lets the WebView load the requested URL itself rather than hand it
			// to the app.
			return false;
		}
			
		/**
		 * 捕获页面加载出错
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, "**********onReceivedError errorCode = "+errorCode+", description = "+description+", failingUrl = "+failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
			Log.e(TAG, "**********onReceivedSslError SslErrorHandler = "+handler+", SslError = "+error);
			// The base WebViewClient cancels the load on an SSL error, so the page with the error
			// does not load.
			super.onReceivedSslError(view, handler, error);
		}
		
		/**
		 * 捕获页面开始加载页面
		 */
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	if(url!=null){
		        Log.i(TAG, "**********onPageStarted = "+url);

		        if(mPageChangeListener!=null){
		        	mPageChangeListener.onPageStarted(view, url, favicon);
		        }
	    	}
	    }
	    
	    /**
	     * 捕获页面结束加载页面
	     */
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	// The listener is told only about non-null URLs, the same as in onPageStarted.
	    	if(url!=null){
		        Log.i(TAG, "**********onPageFinished = "+url);

		        if(mPageChangeListener!=null){
		        	mPageChangeListener.onPageFinished(view, url);
		        }
	    	}
	    }
	}
	 
	public class StoneWebChromeClient extends WebChromeClient {
 		/**
 		 * Starts true and the shown code never changes it, so alerts, confirms and prompts all go
 		 * to the default WebChromeClient handling.
 		 */
 		boolean boolShowAlter=true;

		/**
		 * 捕获并记录js相关信息
		 */
 		@Override
  		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
 			boolean jsReturn=true;
 			
 			if(boolShowAlter==true){
 				jsReturn=super.onJsAlert(view, url, message, result);
 			}
 			
    		return jsReturn;
    	}
 		
 		/**
		 * 捕获并记录js相关信息
		 */
  		@Override
    	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
 			boolean jsReturn=true;
 			
 			if(boolShowAlter==true){
 				jsReturn=super.onJsConfirm(view, url, message, result);
 			}
 			
    		return jsReturn;
    	}
  		
  		@Override
    	public boolean onJsPrompt (WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
 			boolean jsReturn=true;
 			
 			if(boolShowAlter==true){
        		jsReturn=super.onJsPrompt(view, url, message, defaultValue,result);
 			}
 			
    		return jsReturn;
    	}
  		
  		@Override 
  	    public boolean onConsoleMessage(ConsoleMessage consoleMessage) { 
  	        // Writes each page console message to the debug log with its line number and source.
  	        Log.d(TAG, "WebApp Logcat = " + 
  	                consoleMessage.message() + " -- From line " + 
  	                consoleMessage.lineNumber() + " of " + 
  	                consoleMessage.sourceId()); 
  	        return super.onConsoleMessage(consoleMessage); 
  	    } 
  		
  	    /**
  	     * Older string-based callback, logged in the same format as the ConsoleMessage version
  	     * above.
  	     */
  	    public void onConsoleMessage(String message, int lineNumber, String sourceID) { 
  	        Log.d(TAG, "WebApp Logcat = " + 
  	                message + " -- From line " + 
  	                lineNumber + " of " + 
  	                sourceID); 
  	        super.onConsoleMessage(message, lineNumber, sourceID); 
  	    } 
	}
}
