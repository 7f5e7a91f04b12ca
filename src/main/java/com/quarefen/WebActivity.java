/*
 * Shows a web page whose URL and sharing details arrive as intent extras. Links open inside the
 * same WebView, and the progress bar tracks page loading. Back first steps through the page
 * history before closing the screen. Unless the title is 尺码, a non-empty id is posted to the
 * special-topic endpoint. shareClick passes the same extras to the one-key share panel.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网页
 */
public class WebActivity extends Activity {
	WebView mWebView;
	/**
	 * detailurl starts as an empty string and keeps it only when the intent has no extras.
	 */
	String detailurl = "", picUrl, picPath, id, introduction;
	ProgressBar progressBar;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		Bundle bundle = getIntent().getExtras();
		String titleStr = null;
		// ShareSDK is set up here, before shareClick can use OnekeyShare.
		ShareSDK.initSDK(this);
		if (bundle != null) {
			// 传过来的详情url
			detailurl = bundle.getString("detailurl");
			picUrl = bundle.getString("picUrl"); // 网络图片地址
			picPath = bundle.getString("picPath");
			id = bundle.getString("id");
			introduction = bundle.getString("introduction");
			titleStr = bundle.getString("title");
		}

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (!TextUtils.isEmpty(titleStr)) {
			txt_title.setText(titleStr); // 设置头部标题
		}

		mWebView = (WebView) findViewById(R.id.webView);
		// This client loads every clicked link in this WebView, so each page enters the history
		// that onBackPressed walks back through.
		mWebView.setWebViewClient(new WebViewClientDemo());

		this.progressBar = (ProgressBar) findViewById(R.id.progress);

		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true); // 设置WebView适应屏幕显示布局

		mWebView.loadUrl(detailurl);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				WebActivity.this.progressBar.setProgress(progress);
				// The bar hides at 100 and shows for any other value, so it reappears for each new
				// page load.
				if (progress == 100) {
					WebActivity.this.progressBar.setVisibility(View.INVISIBLE);
				} else {
					WebActivity.this.progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// 返回按钮
		findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 尺码不需要获取，其他均调接口 */
		if (!"尺码".equals(titleStr)) {
			if (TextUtils.isEmpty(id)) {
				return;
			}
			getData();
		}

	}

	/**
	 * 调用专题接口
	 */
	private void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCall mNetWorkCall = new NetWorkCall();
		// Posts the topic id without a response callback or the two optional flags.
		mNetWorkCall.callPost(this, NetApiConfig.specialTopic, null, object, false, false);
	}

	/**
	 * 将商品分享
	 * 
	 * @param v
	 */
	public void shareClick(View v) {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		String notif_title = getString(R.string.app_name);
		oks.setNotification(R.drawable.ic_launcher, notif_title);
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(introduction);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(introduction);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(picPath); // 确保SDcard下面存在此张图片
		oks.setImageUrl(picUrl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(detailurl);
		oks.setSilent(false);
		oks.setDialogMode();
		oks.setEditPageBackground(LayoutInflater.from(this).inflate(R.layout.edit_page_bg, null));
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	/**
	 * Returning true after loading the URL means the system does not open the link itself.
	 */
	private class WebViewClientDemo extends WebViewClient {
		// WebView加载页面资源loadUrl
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// 设置回退
	@Override
	public void onBackPressed() {
		// Back moves to the previous page while there is one, and closes the activity only once
		// history is exhausted.
		if (mWebView.canGoBack()) { // 表示按返回键 时的操作
			mWebView.goBack(); // 后退
		} else {
			finish();
		}

	}

}
