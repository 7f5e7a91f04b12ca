package org.rs.framework.sdk;

import android.util.DisplayMetrics;
import android.webkit.WebView;

/**
 * Framework共通的SDK版本别处理类。
 */
public interface SdkLevelProcessor {
	/**
	 * 系统处于低内存时调用的方法。
	 * @param webView 当前页面的{@link WebView}
	 */
	void onLowMemory(WebView webView);

	/**
	 * {@link WebView}的通用设置。<br/>
	 * <p>
	 *   比如：不同SDK下的{@link WebView}的放大镜设置。
	 * </p>
	 * @param webView 当前页面的{@link WebView}
	 * @param displayMetrics 当前手机的特征值
	 */
	void setWebView(WebView webView, DisplayMetrics displayMetrics);
}
