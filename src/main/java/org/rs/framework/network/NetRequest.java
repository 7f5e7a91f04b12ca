/*
 * Holds the Context, an arbitrary data payload and the string parameter map that a NetMethod turns
 * into a request. The single-argument constructor makes its own map with platform and timestamp
 * entries. The three-argument constructor adopts the caller's map and adds platform and
 * versionName, but no timestamp. getHttpParams returns the live map, so changes made through it
 * reach the request.
 */
package org.rs.framework.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.rs.framework.logging.RsLogger;
import org.rs.framework.resource.Sys;
import org.rs.framework.util.DeviceUtil;

public class NetRequest {
	private static RsLogger log = RsLogger.getLogger();
	private Context context;
	private Object data;
	private Map<String, String> httpParams = new HashMap<String, String>();

	public NetRequest(Context aContext) {
		this.context = aContext;

		// 默认添加的参数
		this.httpParams.put("platform", "android"); // 平台
		// Construction time in milliseconds, as a decimal string.
		this.httpParams.put("timestamp", System.currentTimeMillis() + ""); // 调用远程服务的时间戳
	}

	public NetRequest(Context aContext, Object aData, Map<String, String> aHttpParams) {
		this.context = aContext;
		this.data = aData;
		// The caller's map is used directly, so it must be non-null and mutable, and the two puts
		// below change the caller's own map.
		this.httpParams = aHttpParams;

		// 默认添加的参数
		this.httpParams.put("platform", "android"); // 平台
		this.httpParams.put("versionName", DeviceUtil.getVersionName(aContext)); // 远程调用参数中增加版本名称项
	}

	public Context getContext() {
		return this.context;
	}

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Map<String, String> getHttpParams() {
		return this.httpParams;
	}

	public void setHttpParams(Map<String, String> httpParams) {
		this.httpParams = httpParams;
	}

	public void addHttpParam(String key, String value) {
		this.httpParams.put(key, value);
	}

	public void clearHttpParams() {
		this.httpParams.clear();
	}

	/**
	 * 添加经过两次URL编码的参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值，不用编码，本方法中按默认编码自动进行两次URL编码
	 */
	public void addEncodedHttpParam(String key, String value) {
		// Encodes twice with the configured default.encoding. Under UTF-8, for example, "a b"
		// becomes "a+b" and then "a%2Bb". If the encoding is unsupported, the error is logged and
		// the value stored is whatever had been encoded before the failure.
		try {
			String defaultEncoding = Sys.getValue("default.encoding");
			value = URLEncoder.encode(value, defaultEncoding);
			value = URLEncoder.encode(value, defaultEncoding);
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
		this.httpParams.put(key, value);
	}
}
