/*
 * Loads images in the background from http(s) URLs or local file paths, and provides static
 * helpers that download a file to external storage or open an HTTP response stream. loadDrawable
 * and loadBitmap first check per-URL caches that are static and shared by every instance. On a hit
 * they return the image at once. On a miss they return null, decode the image on a fixed pool of
 * ten threads, cache any successful result and post the callback through a Handler. The decoders
 * read network images through getHttpClientInputStream. Both request helpers route through an HTTP
 * proxy when StoneConstants.PROXY_STATE is set, and return null on failure.
 */
package com.stone.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.stone.lib2.StoneConstants;

/**
 * 异步加载网络图片
 */
public class StoneAsyncTask {

	/** 缓存自定义Drawable **/
	private static HashMap<String, SoftReference<Drawable>> m_CacheDrawable = new HashMap<String, SoftReference<Drawable>>();

	/** 缓存自定义Bitmap **/
	private static HashMap<String, SoftReference<Bitmap>> m_CacheBitmap = new HashMap<String, SoftReference<Bitmap>>();

	/** 线程池 **/
	private ExecutorService m_ExecutorServiceDrawable = Executors.newFixedThreadPool(10);

	/** handler **/
	private final Handler m_HandlerDrawable = new Handler();

	/** 线程池 **/
	private ExecutorService m_ExecutorServiceBitmap = Executors.newFixedThreadPool(10);

	/** handler **/
	private final Handler m_HandlerBitmap = new Handler();

	/**
	 * Receives the result of loadDrawable on the Handler's thread; drawable is null when fetching
	 * or decoding failed, and imageUrl is the requested key, so one callback can serve several
	 * requests.
	 */
	public interface DrawableCallback {
		public void drawableLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * Bitmap counterpart of DrawableCallback; bitmap is null when the load failed.
	 */
	public interface BitmapCallback {
		public void bitmapLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 异步下载drawable
	 * 
	 * @param imageUrl
	 * @param drawableCallback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final DrawableCallback drawableCallback) {
		// The cache map is shared by all instances, so every read and write locks on the map
		// itself; a hit whose soft reference the garbage collector has cleared falls through to a
		// fresh load.
		synchronized (m_CacheDrawable) {
			if (m_CacheDrawable.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = m_CacheDrawable.get(imageUrl);
				Drawable cachedDrawable = softReference.get();
				if (cachedDrawable != null) {
					return cachedDrawable;
				}
			}
		}
		// On a miss the method returns null at once and the image arrives later through the
		// callback; two calls for the same uncached URL each start their own download.
		m_ExecutorServiceDrawable.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = loadDrawableFromURL(imageUrl, 5);
					// Only successful decodes are cached, so a URL that failed is tried again on
					// the next call.
					if (drawable != null) {
						synchronized (m_CacheDrawable) {
							m_CacheDrawable.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
					}
					// The callback is posted even when drawable is null, and it runs on the thread
					// whose Looper the Handler was created with, normally the thread that
					// constructed this object.
					m_HandlerDrawable.post(new Runnable() {
						@Override
						public void run() {
							drawableCallback.drawableLoaded(drawable, imageUrl);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	/**
	 * 异步下载bitmap
	 * 
	 * @param imageUrl
	 * @param bitmapCallback
	 * @return
	 */
	public Bitmap loadBitmap(final String imageUrl, final BitmapCallback bitmapCallback) {
		synchronized (m_CacheBitmap) {
			if (m_CacheBitmap.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = m_CacheBitmap.get(imageUrl);
				Bitmap cachedBitmap = softReference.get();
				// A recycled bitmap cannot be drawn, so it counts as a miss, just like a cleared
				// reference.
				if (cachedBitmap != null && !cachedBitmap.isRecycled())
					return cachedBitmap;
			}
		}
		m_ExecutorServiceBitmap.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = loadBitmapFromURL(imageUrl, 5);
					if (bitmap != null && !bitmap.isRecycled()) {
						synchronized (m_CacheBitmap) {
							m_CacheBitmap.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}
					}
					m_HandlerBitmap.post(new Runnable() {
						@Override
						public void run() {
							bitmapCallback.bitmapLoaded(bitmap, imageUrl);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	public static Drawable loadDrawableFromURL(String strPhotoURL, int intScale) {
		Drawable returnDrawable = null;
		try {
			InputStream mInputStream = null;
			BitmapFactory.Options m_Options = new BitmapFactory.Options();
			// Values below 1 are raised to 1, which decodes at full size; e.g. intScale 0 becomes
			// 1, while the 5 used by the async loaders asks for a subsampled, smaller image.
			m_Options.inSampleSize = intScale < 1 ? (1) : (intScale);
			m_Options.inDither = true;
			m_Options.inPurgeable = true;

			// Only strings URLUtil reports as http or https URLs are fetched over the network. Any other
			// string is treated as a local file path, and a missing file yields null.
			if (URLUtil.isHttpUrl(strPhotoURL) || URLUtil.isHttpsUrl(strPhotoURL)) {
				// Network images are fetched with GET and no parameters; any reply other than 200
				// gives a null stream, and so a null result.
				mInputStream = getHttpClientInputStream(strPhotoURL, null, "GET");
			} else {
				File photoFile = new File(strPhotoURL);
				if (photoFile.exists())
					mInputStream = new BufferedInputStream(new FileInputStream(strPhotoURL));
			}
			if (mInputStream != null) {
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(mInputStream, null, m_Options);
					// decodeStream returns null for data it cannot parse, and that case maps to a
					// null Drawable rather than a wrapper around nothing.
					returnDrawable = bitmap == null ? null : new BitmapDrawable(bitmap);
				} finally {
					// Closing in finally releases the stream even when decoding throws.
					mInputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDrawable;
	}

	/**
	 * Uses the same source selection and decode options as loadDrawableFromURL but returns the raw
	 * Bitmap; any exception is printed and results in null.
	 */
	public static Bitmap loadBitmapFromURL(String strPhotoURL, int intScale) {
		Bitmap returnBirmap = null;
		try {
			InputStream mInputStream = null;
			BitmapFactory.Options m_Options = new BitmapFactory.Options();
			m_Options.inSampleSize = intScale < 1 ? (1) : (intScale);
			m_Options.inDither = true;
			m_Options.inPurgeable = true;

			if (URLUtil.isHttpUrl(strPhotoURL) || URLUtil.isHttpsUrl(strPhotoURL)) {
				mInputStream = getHttpClientInputStream(strPhotoURL, null, "GET");
			} else {
				File photoFile = new File(strPhotoURL);
				if (photoFile.exists())
					mInputStream = new BufferedInputStream(new FileInputStream(strPhotoURL));
			}
			if (mInputStream != null) {
				returnBirmap = BitmapFactory.decodeStream(mInputStream, null, m_Options);
				mInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnBirmap;
	}

	/**
	 * 下载网络文件 并创建file对象
	 * 
	 * @param strURL
	 * @param strNewPath
	 * @return
	 */
	public static String getNetworkFile(String strURL, String strNewPath) {
		// strNewPath is appended verbatim to the external storage root, so it needs its own
		// leading separator: "/img/a.png" gives <root>/img/a.png. This string is returned on every
		// outcome, including when nothing was written.
		String fileSD = Environment.getExternalStorageDirectory() + strNewPath;
		File file = new File(fileSD);
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		try {
			if (URLUtil.isHttpUrl(strURL) || URLUtil.isHttpsUrl(strURL))
				mInputStream = getInputStreamFromUrl(strURL);
			// A URL that is neither http nor https, or a failed connection, leaves no file created.
			if (mInputStream != null) {
				mOutputStream = new FileOutputStream(file);
				// Copies in 4 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[4 * 1024];
				int ret = -1;
				while ((ret = mInputStream.read(buffer)) > -1) {
					mOutputStream.write(buffer, 0, ret);
				}
				mOutputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure after the output file was opened deletes the partial file, so no
			// truncated copy stays at the returned path.
			if (mOutputStream != null)
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			try {
				if (mOutputStream != null)
					mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileSD;
	}

	/**
	 * 根据url网址得到输入流
	 * 
	 * @param urlStr
	 * @return
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) {
		// Opens a plain connection with default settings and no proxy; a malformed URL or an I/O
		// error while connecting gives null.
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * request 提交
	 * 
	 * @param requestUrl请求地址
	 * @param param请求参数
	 * @param strRequestMethod请求方式
	 *            POST or Get
	 * @return
	 */
	public static InputStream getHttpURLConnectionInputStream(String requestUrl, Map<String, String> param, String strRequestMethod) {
		InputStream returnInputStream = null;
		try {
			// A GET request carries its parameters in the address and sends no body.
			if (param != null && !strRequestMethod.trim().equalsIgnoreCase("POST")) {
				List<BasicNameValuePair> mListParams = new ArrayList<BasicNameValuePair>();
				for (Map.Entry<String, String> entry : param.entrySet())
					mListParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				requestUrl += (requestUrl.contains("?") ? "&" : "?") + URLEncodedUtils.format(mListParams, "utf-8");
				param = null;
			}
			URL url = new URL(requestUrl);
			/** 如代理已开启，则走代理 **/
			HttpURLConnection conn = null;
			// The proxy is an HTTP proxy at StoneConstants.PROXY_HOST and PROXY_PORT.
			if (StoneConstants.PROXY_STATE) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(StoneConstants.PROXY_HOST, StoneConstants.PROXY_PORT));
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// Ten-second limits apply to connecting and to each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (strRequestMethod.trim().toUpperCase().equalsIgnoreCase("POST"))
				conn.setRequestMethod("POST");
			else
				conn.setRequestMethod("GET");

			// Output is enabled only for POST, the only case that writes a body.
			conn.setDoOutput("POST".equals(conn.getRequestMethod()));
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			if (param != null) {
				OutputStream mOutputStream = conn.getOutputStream();
				StringBuilder mStringBuilder = new StringBuilder();
				Iterator<String> mIterator = param.keySet().iterator();
				String key;
				String value;

				while (mIterator.hasNext()) {
					key = mIterator.next();
					value = param.get(key);
					// Each pair is written as key=value& with a null value encoded as the text
					// "null"; the trailing ampersand is cut off below, so {a="1", b="2"} goes out
					// as a=1&b=2 in the map's iteration order.
					mStringBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
				}
				String strRerurn = mStringBuilder.toString().substring(0, mStringBuilder.length() - 1);
				System.out.println("请求的参数" + strRerurn);
				mOutputStream.write(strRerurn.getBytes("utf-8"));
				mOutputStream.close();
			}
			// The caller reads and closes the returned stream.
			if (conn != null)
				returnInputStream = conn.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnInputStream;
	}

	/**
	 * request 提交
	 * 
	 * @param requestUrl请求地址
	 * @param param请求参数
	 * @param strRequestMethod请求方式
	 *            POST or Get
	 * @return
	 */
	public static InputStream getHttpClientInputStream(String requestUrl, Map<String, String> param, String strRequestMethod) throws Exception {
		// Uses a new Apache HttpClient on each call and follows the same contract as
		// getHttpURLConnectionInputStream: a content stream for status 200, null for anything
		// else.
		InputStream returnInputStream = null;
		try {
			HttpClient client = new DefaultHttpClient();
			/** 如代理已开启，则走代理 **/
			if (StoneConstants.PROXY_STATE) {
				HttpHost proxy = new HttpHost(StoneConstants.PROXY_HOST, StoneConstants.PROXY_PORT);
				// Setting the default-proxy route parameter sends every request from this client
				// through the configured proxy.
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}

			if (strRequestMethod.trim().equalsIgnoreCase("POST")) {
				// URL连接访问
				HttpPost mHttpPost = new HttpPost();
				mHttpPost.setHeader("Charset", "UTF-8");
				mHttpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				if (param != null) {
					List<BasicNameValuePair> mList = new ArrayList<BasicNameValuePair>();
					Iterator<String> mIterator = param.keySet().iterator();
					String key;
					String value;
					while (mIterator.hasNext()) {
						key = mIterator.next();
						value = param.get(key);
						mList.add(new BasicNameValuePair(key, value));
					}
					// POST parameters travel as a UTF-8 form-encoded body, and a null param sends
					// no entity.
					mHttpPost.setEntity(new UrlEncodedFormEntity(mList, "UTF-8"));
				}
				mHttpPost.setURI(new URI(requestUrl));
				HttpResponse response = client.execute(mHttpPost);
				// Any status other than 200 shuts down this client's connection manager and leaves
				// the result null; on success the manager stays open because the returned content
				// stream still reads through it.
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
					returnInputStream = response.getEntity().getContent();
				else
					client.getConnectionManager().shutdown();

			} else {
				// URL连接访问
				HttpGet mHttpGet = new HttpGet();
				mHttpGet.setHeader("Charset", "UTF-8");
				mHttpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
				if (param != null) {
					List<BasicNameValuePair> mListParams = new ArrayList<BasicNameValuePair>();

					Iterator<String> mIterator = param.keySet().iterator();
					String key;
					String value;
					while (mIterator.hasNext()) {
						key = mIterator.next();
						value = param.get(key);
						mListParams.add(new BasicNameValuePair(key, value));
					}
					String paramString = URLEncodedUtils.format(mListParams, "utf-8");
					// GET parameters are joined to the query with & or ? in the same way as in
					// getHttpURLConnectionInputStream.
					requestUrl += (requestUrl.contains("?") ? "&" : "?") + paramString;
				}
				mHttpGet.setURI(new URI(requestUrl));
				HttpResponse response = client.execute(mHttpGet);
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					returnInputStream = response.getEntity().getContent();
				} else {
					client.getConnectionManager().shutdown();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnInputStream;
	}

}
