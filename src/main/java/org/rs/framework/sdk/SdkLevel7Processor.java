/*
 * Extends the older handling. Low memory frees the WebView's memory instead of clearing its cache,
 * and after the parent's zoom setup the default zoom follows the screen density.
 */
package org.rs.framework.sdk;

import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * API LEVEL 5-* 的处理：低内存时释放WebView的内存，放大倍数按屏幕密度设定。
 */
public class SdkLevel7Processor extends SdkLevel4Processor {
	@Override
	public void onLowMemory(WebView webView) {
		webView.freeMemory();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setWebView(WebView webView, DisplayMetrics displayMetrics) {
		super.setWebView(webView, displayMetrics);
		WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
		// High density and above gets FAR, low density and below gets CLOSE, and every density in
		// between stays MEDIUM.
		if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			zoom = WebSettings.ZoomDensity.FAR;
		} else if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
			zoom = WebSettings.ZoomDensity.CLOSE;
		}
		webView.getSettings().setDefaultZoom(zoom);
	}
}
