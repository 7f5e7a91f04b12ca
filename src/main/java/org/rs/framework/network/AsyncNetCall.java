/*
 * Runs one HTTP request as an AsyncTask. doInBackground adds a stored cookie header, builds the
 * request through NetMethod, executes it with httpCall, and turns the body into a result with
 * parseResponse according to NetApi's response type. On HTTP 200 it passes the NetResponse to the
 * callback's doInBackground on the worker thread. Failures are not thrown: each is stored in
 * response.exception, so onPostExecute hands every response to onCallback on the UI thread. The
 * start field is written on the worker thread and read in onPostExecute to log elapsed time.
 */
package org.rs.framework.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.rs.framework.exception.ExceptionHandler;
import org.rs.framework.exception.NetworkException;
import org.rs.framework.exception.NetworkInfoException;
import org.rs.framework.exception.SpaceShortageException;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.resource.Res;
import org.rs.framework.resource.Sys;
import org.rs.framework.util.ExceptionUtil;
import org.rs.framework.util.StringUtil;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AsyncNetCall extends AsyncTask<Object, Integer, NetResponse> {
	private static RsLogger log = RsLogger.getLogger();
	private ExceptionHandler exceptionHandler;
	private NetApi netApi;
	private NetMethod netMethod;
	private NetRequest netRequest;
	private NetCallback netCallback;
	/**
	 * Set at the start of doInBackground and used by onPostExecute to log how long the call took.
	 */
	private long start;

	public AsyncNetCall(ExceptionHandler exceptionHandler, NetApi netApi, NetMethod netMethod, NetRequest netRequest, NetCallback netCallback) {
		this.exceptionHandler = exceptionHandler;
		this.netApi = netApi;
		this.netMethod = netMethod;
		this.netRequest = netRequest;
		this.netCallback = netCallback;
	}

	/**
	 * Exposes the protected publishProgress, so callback code that receives this instance in
	 * doInBackground can report progress to onProgressUpdate.
	 */
	public void pubProgress(Integer aProgress) {
		this.publishProgress(aProgress);
	}

	// 此地会有系统创建的工作线程运行，不是在UI线程运行
	@Override
	protected NetResponse doInBackground(Object... params) {
		start = System.currentTimeMillis();
		// Progress 0 is published before any network work, so the callback sees the call has
		// begun.
		this.publishProgress(0);

		NetResponse response = new NetResponse();
		try {
			// Cookie
			SharedPreferences cookiePreference = this.netRequest.getContext().getSharedPreferences("prefMain", Context.MODE_PRIVATE);
			// The cookie stored under keyCookie in prefMain is put into netApi's extra headers
			// only when non-blank, before the request is built from netApi on the next step.
			String cookieValue = cookiePreference.getString("keyCookie", "");
			if (!StringUtil.isBlank(cookieValue)) {
				this.netApi.addExtraHeader("Cookie", cookieValue);
			}

			HttpUriRequest httpUriRequest = this.netMethod.getHttpUriRequest(this.netApi, this.netRequest);

			// Debug logging only. The query string here is rebuilt just for the log and keeps a
			// trailing '&'; for example {platform=android} prints "?platform=android&". Cookie
			// header values are masked as ***.
			if (log.isDebug()) {
				StringBuilder params1 = new StringBuilder();
				params1.append("?");
				for (Map.Entry<String, String> entry : this.netRequest.getHttpParams().entrySet()) {
					params1.append(entry.getKey() + "=" + entry.getValue() + "&");
				}
				log.debug("Server request: \nURL=" + this.netApi.getPath() + params1.toString() + "\nURI=" + httpUriRequest.getURI().toURL().getFile() + "\nProxy=" + this.netApi.getProxy());

				StringBuilder headers1 = new StringBuilder();
				for (Map.Entry<String, String> entry : this.netApi.getHeaders().entrySet()) {
					// Cookie值不输出到日志
					String headerValue = "Cookie".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue();
					headers1.append("\n" + entry.getKey() + "=" + headerValue);
				}
				log.debug("HTTP Headers: " + headers1.toString());

				StringBuilder params2 = new StringBuilder();
				for (Map.Entry<String, String> entry : this.netRequest.getHttpParams().entrySet()) {
					params2.append("\n" + entry.getKey() + "=" + entry.getValue());
				}
				log.debug("HTTP Parameters: " + params2.toString());
			}

			HttpResponse httpResponse = this.httpCall(httpUriRequest);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			// The body is parsed before the status check, so even a non-200 reply leaves result,
			// entity and httpResponse filled in next to the exception.
			Object object = this.parseResponse(httpResponse);
			response.result = object;
			response.entity = httpResponse.getEntity();
			response.httpResponse = httpResponse;

			// A 500 gives a NetworkInfoException with a localized message. Any other non-200
			// status, such as 404, gives the checked NetworkErrorException, which the final catch
			// wraps in a NetworkException.
			if (HttpStatus.SC_OK != statusCode) {
				if (HttpStatus.SC_INTERNAL_SERVER_ERROR == statusCode) {
					throw new NetworkInfoException(Res.resources.getString(R.string.msg_network_error_500));
				} else {
					throw new NetworkErrorException("Network invocation error. Detail is: " + statusCode + " - " + reasonPhrase);
				}
			}

			// 远程调用返回成功时
			try {
				// 回调方法处理
				this.netCallback.doInBackground(this, response);
			} catch (AppException e) {
				// Reached only on HTTP 200. AppException and SpaceShortageException from the
				// callback are kept as they are; any other exception is wrapped in a
				// NetworkException.
				response.exception = e;
			} catch (SpaceShortageException e) {
				response.exception = e;
			} catch (Exception e) {
				response.exception = new NetworkException("NetCallback.doInBackground() error.", e);
			}
		} catch (ConnectTimeoutException e) {
			// The specific catches must stay ahead of the final Exception catch. Connect and
			// socket timeouts become the timeout message, a refused connection becomes the
			// unreachable message, and AppException and NetworkInfoException pass through
			// unchanged.
			response.exception = new AppException(Res.resources.getString(R.string.msg_network_timeout), e);
		} catch (SocketTimeoutException e) {
			response.exception = new AppException(Res.resources.getString(R.string.msg_network_timeout), e);
		} catch (ConnectException e) {
			response.exception = new AppException(Res.resources.getString(R.string.msg_network_unreachable), e);
		} catch (AppException ex) {
			response.exception = ex;
		} catch (NetworkInfoException ex) {
			response.exception = ex;
		} catch (Exception e) {
			// Every other failure, including a non-200 NetworkErrorException or a parser error, is
			// wrapped with its message.
			response.exception = new NetworkException("Network access error. Error message is: " + e.getMessage(), e);
		}
		return response;
	}

	// 在eventQueue队列中运行，是在UI线程中运行
	@Override
	protected void onPostExecute(NetResponse response) {
		long end = System.currentTimeMillis();
		log.verbose("Cost time of network call: " + (end - start));

		response.getException();

		// 回调方法处理，UI显示等
		try {
			// Runs on the UI thread. If the callback throws, the exception goes to
			// exceptionHandler and super.onPostExecute is skipped.
			netCallback.onCallback(response);
		} catch (Exception e) {
			ExceptionUtil.sendExceptionMsg(exceptionHandler, e);
			return;
		}
		super.onPostExecute(response);
	}

	// 在eventQueue队列中运行，是在UI线程中运行
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Only the first published value is logged and forwarded to the callback.
		log.debug("onProgressUpdate() progress=" + progress[0]);

		try {
			// 回调方法处理
			netCallback.onProgressUpdate(progress[0]);
		} catch (Exception e) {
			ExceptionUtil.sendExceptionMsg(exceptionHandler, e);
		}
	}

	/**
	 * Varargs form of pubProgress; onProgressUpdate forwards only the first value given.
	 */
	public void updateProgress(Integer... progress) {
		this.publishProgress(progress);
	}

	/**
	 * 远程调用
	 */
	private HttpResponse httpCall(HttpUriRequest httpUriRequest) throws Exception {
		// A new client is built for every call. The configured connection.timeout is used as both
		// the connect and the socket-read timeout.
		HttpParams httpParams = new BasicHttpParams();
		int timeOut = Sys.getValueAsInt("connection.timeout");
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		// 判断执行远程调用的手机是否是CM-WAP网络，如果是CM-WAP网络，则设置代理
		if (RsConst.isCmWap) {
			// On a CM-WAP network, requests go through netApi's proxy, and the same timeout is
			// also set as the connection-manager wait, as a long.
			log.debug("GlobalVars.isCmWap (network call): " + RsConst.isCmWap);
			HttpParams params = httpClient.getParams();
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, this.netApi.getProxy());
			params.setParameter(ConnManagerPNames.TIMEOUT, (long) timeOut);
		}

		HttpResponse httpResponse = httpClient.execute(httpUriRequest);
		// A null response is turned into an exception, so callers can rely on a non-null
		// HttpResponse.
		if (httpResponse == null) {
			throw new NetworkErrorException("Network invocation error, HttpResponse is null.");
		}
		return httpResponse;
	}

	/**
	 * 解析返回信息
	 */
	private Object parseResponse(HttpResponse httpResponse) throws Exception {
		Object object = null;

		// Response headers are logged only at verbose level.
		if (log.isVerbose()) {
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				String name = header.getName();
				String value = header.getValue();
				log.verbose("HTTP Header: " + name + "=" + value);
			}
		}

		// 返回值
		HttpEntity httpEntity = httpResponse.getEntity();

		// 直接将HTTP返回的数据流以InputStream的形式返回给调用端
		InputStream in = httpEntity.getContent();
		// bin is returned only for STREAM; the XML and JSON branches read from the raw stream in.
		BufferedInputStream bin = new BufferedInputStream(in);

		// 根据接收数据的方式处理返回数据
		switch (this.netApi.getResponseType()) {
			case STREAM:
				// The stream is handed back unread; whoever takes response.result must read and
				// close it.
				object = bin;
				break;
			case XML:
				// 跳过第一个'<'之前的内容
				long skip = 0;
				// The loop consumes bytes up to and including the first '<', or up to end of
				// stream.
				int skipChar = RsConst.ASCII_LESS;
				// Reads raw bytes one at a time until the first '<' or end of stream, counting the
				// bytes dropped. For a body of "\n\n<a/>", skip is 2 and the '<' has also been
				// consumed.
				while (true) {
					int ch = in.read();
					if (ch == skipChar || ch == -1) {
						break;
					}
					skip++;
				}
				log.debug("Response skip: " + skip);
				// The consumed '<' is put back in front of the rest of the stream, so the parser
				// sees "<a/>". If no '<' was found, the parser sees only "<".
				bin = new BufferedInputStream(new SequenceInputStream(new ByteArrayInputStream(new byte[] { (byte) skipChar }), in));

				// 输出返回内容
				if (log.isVerbose()) {
					// Verbose mode reads the whole remaining body into memory. readLine drops line
					// breaks, so lines are joined with nothing between them.
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder sb = new StringBuilder();
					String tmpLine;
					while ((tmpLine = reader.readLine()) != null) {// result是服务返回的xml
						sb.append(tmpLine);
					}
					// An empty remainder is rejected with the "return empty" message, but only in
					// verbose mode.
					if (StringUtil.isBlank(sb.toString())) {
						throw new AppException(Res.resources.getString(R.string.msg_network_return_empty));
					}
					// The '<' taken by the skip loop is added back here, and the text then
					// replaces bin as the parser input.
					String result = "<" + sb.toString();
					log.verbose("Server response: \n" + result);
					bin = new BufferedInputStream(new ByteArrayInputStream(result.getBytes()));
				}

				// The parser is returned unstarted, with its input set; the caller pulls events
				// from it.
				BufferedReader reader = new BufferedReader(new InputStreamReader(bin));
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(reader);
				object = parser;
				break;
			case JSON:
				// The whole JSON body is read as text with line breaks removed and returned as a
				// String.
				BufferedReader reader2 = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String tmpLine;
				while ((tmpLine = reader2.readLine()) != null) {// result是服务返回的json
					sb.append(tmpLine);
				}
				String result = sb.toString();
				log.verbose("Server response: \n" + result);
				object = result;
				break;
			// Any other response type leaves the result null.
			default:
				break;
		}
		return object;
	}
}
