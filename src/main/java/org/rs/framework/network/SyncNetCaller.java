/*
 * Blocking counterpart of AsyncNetCall. doGet logs the request, builds a GET through
 * NetMethod.GET, executes it on the calling thread, and returns the entity for HTTP 200. Unlike
 * the async path, failures are thrown rather than stored. Because doGet declares no checked
 * exceptions, everything it throws is unchecked. The two httpCall overloads set up the client the
 * same way; the protected one builds an HttpGet from a bare URL and takes only the proxy from
 * NetApi.
 */
package org.rs.framework.network;

import android.accounts.NetworkErrorException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.rs.framework.R;
import org.rs.framework.RsConst;
import org.rs.framework.exception.AppException;
import org.rs.framework.exception.NetworkException;
import org.rs.framework.exception.NetworkInfoException;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.resource.Res;
import org.rs.framework.resource.Sys;

public class SyncNetCaller {
	private static RsLogger log = RsLogger.getLogger();

	public static HttpEntity doGet(NetApi netApi, NetRequest req) {
		// url is used only for the debug log; the request itself is built from netApi and req.
		String url = netApi.getPath();
		try {
			if (log.isDebug()) {
				log.debug("Server request: \nURL=" + url + "\nProxy=" + netApi.getProxy());
				StringBuilder headers = new StringBuilder();
				for (Map.Entry<String, String> entry : netApi.getHeaders().entrySet()) {
					// Cookie值不输出到日志
					String headerValue = "Cookie".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue();
					headers.append("\n" + entry.getKey() + "=" + headerValue);
				}
				log.debug("HTTP Headers: " + headers.toString());
			}

			HttpUriRequest httpUriRequest = NetMethod.GET.getHttpUriRequest(netApi, req);

			HttpResponse httpResponse = SyncNetCaller.httpCall(httpUriRequest, netApi);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			// The entity is taken before the status check, but it is returned only on 200.
			HttpEntity entity = httpResponse.getEntity();

			// HTTP状态码不是200时视为远程调用失败
			if (HttpStatus.SC_OK != statusCode) {
				// The request is aborted before throwing, since the entity will not reach a caller
				// to be consumed.
				httpUriRequest.abort();
				if (HttpStatus.SC_INTERNAL_SERVER_ERROR == statusCode) {
					throw new NetworkInfoException(Res.resources.getString(R.string.msg_network_error_500));
				} else {
					throw new NetworkErrorException("Network invocation error. Detail is: " + statusCode + " - " + reasonPhrase);
				}
			}
			// The caller receives an unconsumed entity and is responsible for reading its content.
			return entity;
		} catch (ConnectTimeoutException e) {
			// Same mapping as AsyncNetCall, but thrown instead of stored. A 404, for example, ends
			// up as a NetworkException whose message includes "404 - " and the reason phrase.
			throw new AppException(Res.resources.getString(R.string.msg_network_timeout), e);
		} catch (SocketTimeoutException e) {
			throw new AppException(Res.resources.getString(R.string.msg_network_timeout), e);
		} catch (ConnectException e) {
			throw new AppException(Res.resources.getString(R.string.msg_network_unreachable), e);
		} catch (AppException ex) {
			throw ex;
		} catch (NetworkInfoException ex) {
			throw ex;
		} catch (Exception e) {
			throw new NetworkException("Network access error. Error message is: " + e.getMessage(), e);
		}
	}

	/**
	 * 远程调用
	 */
	protected static HttpResponse httpCall(NetApi netApi, String url) throws Exception {
		// 执行远程调用的Http客户端参数
		HttpParams httpParams = new BasicHttpParams();
		// The configured connection.timeout is used for both connect and socket read. Under CM-WAP
		// it is also set as the connection-manager wait, and the request goes through netApi's
		// proxy.
		int timeOut = Sys.getValueAsInt("connection.timeout");
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		// 执行远程调用的Http客户端
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// 判断执行远程调用的手机是否是CM-WAP网络，如果是CM-WAP网络，则设置代理
		if (RsConst.isCmWap) {
			log.debug("GlobalVars.isCmWap (network call): " + RsConst.isCmWap);
			HttpParams params = httpClient.getParams();
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, netApi.getProxy());
			params.setParameter(ConnManagerPNames.TIMEOUT, (long) timeOut);
		}

		// GET调用参数
		HttpGet httpGet = new HttpGet(url);

		// Only the proxy is taken from netApi; the bare URL is requested without building through
		// NetMethod.
		HttpResponse httpResponse = httpClient.execute(httpGet);
		// A null response is turned into an exception, so a returned HttpResponse is never null.
		if (httpResponse == null) {
			throw new NetworkErrorException("Network invocation error, HttpResponse is null.");
		}
		return httpResponse;
	}

	/**
	 * 远程调用
	 */
	private static HttpResponse httpCall(HttpUriRequest httpUriRequest, NetApi netApi) throws Exception {
		// 执行远程调用的Http客户端参数
		HttpParams httpParams = new BasicHttpParams();
		int timeOut = Sys.getValueAsInt("connection.timeout");
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		// 执行远程调用的Http客户端
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// 判断执行远程调用的手机是否是CM-WAP网络，如果是CM-WAP网络，则设置代理
		if (RsConst.isCmWap) {
			log.debug("GlobalVars.isCmWap (network call): " + RsConst.isCmWap);
			HttpParams params = httpClient.getParams();
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, netApi.getProxy());
			params.setParameter(ConnManagerPNames.TIMEOUT, (long) timeOut);
		}

		// Executes the request already built by NetMethod with a new client for each call; a null
		// response is rejected just below.
		HttpResponse httpResponse = httpClient.execute(httpUriRequest);
		if (httpResponse == null) {
			throw new NetworkErrorException("Network invocation error, HttpResponse is null.");
		}
		return httpResponse;
	}
}
