/*
 * WebView handling for the older platforms. On low memory it clears the in-memory cache, and it
 * turns on zoom together with the built-in zoom controls.
 */
package org.rs.framework.sdk;

import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * API LEVEL 0-4 的处理：WebView没有freeMemory，低内存时清除内存中的缓存。
 */
public class SdkLevel4Processor implements SdkLevelProcessor {
	@Override
	public void onLowMemory(WebView webView) {
		webView.clearCache(false);
	}

	@Override
	public void setWebView(WebView webView, DisplayMetrics displayMetrics) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}
}
