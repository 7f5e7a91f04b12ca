/*
 * Loads images for views of type T on a five-thread pool and shows them on the main thread.
 * DisplayImage records the url as the view's latest request, then either shows a bitmap from the
 * in-memory LRU cache at once or queues a PhotoLoader. The loader reads the subclass's cache file,
 * downloads into it when allowed, stores the bitmap in memory and posts show. It skips both the
 * work and the display if the view has since asked for another url. After stop, the pool rejects
 * any further submit.
 */
package org.rs.framework.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ashy.earl.async.memcache.LRULimitedMemCache;
import ashy.earl.async.memcache.MemCache;
import ashy.earl.async.util.StreamUtil;

import org.rs.framework.logging.RsLogger;

/**
 * 图片加载：先查内存缓存，再在后台线程中读文件缓存（子类的getFile），没有时从网络下载到该文件，
 * 然后在UI线程中显示到最近一次请求这个url的View上。
 * 图片按imgSize缩小解码（宽高都不小于imgSize时每次减半）。
 * 如果Context实现了ImageloadPhotoLoadListener，每次显示后把图片交给它。
 */
public abstract class ImageLoader<T> {
	private static RsLogger log = RsLogger.getLogger();
	private static final int DEFAULT_IMG_SIZE = 1000;
	private static final int THREAD_COUNT = 5;
	private static final int TIMEOUT = 30 * 1000;

	protected Context mContext;
	private int mImgSize;
	/**
	 * The cache size limit is taken from an eighth of Runtime.maxMemory().
	 */
	private MemCache<String, Bitmap> mMemCache = new LRULimitedMemCache((int) (Runtime.getRuntime().maxMemory() / 8));
	/** 每个View最近一次请求的url */
	private Map<T, String> mViews = Collections.synchronizedMap(new WeakHashMap<T, String>());
	private ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
	/**
	 * Bound to the main looper, so show runs on the UI thread whichever thread made the loader.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this(context, DEFAULT_IMG_SIZE);
	}

	public ImageLoader(Context context, int imgSize) {
		mContext = context;
		mImgSize = imgSize;
	}

	/**
	 * 图片url对应的缓存文件
	 */
	public abstract File getFile(String url);

	/**
	 * 是否允许从网络下载
	 */
	protected boolean isCallNet() {
		return true;
	}

	/**
	 * 显示图片
	 * 
	 * @param url 图片url
	 * @param view 显示图片的View
	 * @param onlyCache true：只从缓存读取，不从网络下载
	 */
	public void DisplayImage(String url, T view, boolean onlyCache) {
		// The url is recorded before the cache check, so a load still queued for this view's
		// previous url sees the change and drops its result.
		mViews.put(view, url);
		Bitmap bitmap = mMemCache.get(url);
		if (bitmap != null) {
			// A memory hit is shown on the calling thread, so DisplayImage has to be called on the
			// main thread.
			show(view, bitmap);
		} else {
			mExecutor.submit(new PhotoLoader(url, view, onlyCache));
		}
	}

	/**
	 * 停止所有加载，清空内存缓存
	 */
	public void stop() {
		mExecutor.shutdownNow();
		mViews.clear();
		mMemCache.clear();
	}

	private void show(T view, Bitmap bitmap) {
		// A view that isn't an ImageView gets nothing set; only the listener, if any, receives the
		// bitmap.
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		}
		if (mContext instanceof ImageloadPhotoLoadListener) {
			((ImageloadPhotoLoadListener) mContext).setSrcBitmap(bitmap);
		}
	}

	/** View已经请求了别的url */
	private boolean isReused(T view, String url) {
		// After stop clears mViews, get returns null, so any load still running counts as reused
		// and shows nothing.
		return !url.equals(mViews.get(view));
	}

	private Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Only the size is read here, with no pixels decoded.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int scale = 1;
		// Worked example: a 4000x3000 file with mImgSize 1000 goes to scale 2, since 2000 and 1500
		// are both at least 1000; it stops there because 750 < 1000, giving 2000x1500. A 3000x800
		// file stays at scale 1.
		while (bounds.outWidth / scale / 2 >= mImgSize && bounds.outHeight / scale / 2 >= mImgSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** 下载到临时文件，完成后再改名，中断的下载不会留下半个文件 */
	private void download(String url, File file) throws Exception {
		File temp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = conn.getInputStream();
			os = new FileOutputStream(temp);
			StreamUtil.copyStream(is, os);
		} finally {
			// If connecting or copying throws, this cleanup still runs and the exception reaches
			// PhotoLoader.run; the rename below is skipped, so the target file is not touched.
			StreamUtil.closeQuitely(is);
			StreamUtil.closeQuitely(os);
			conn.disconnect();
		}
		// If the rename fails, the temp file is deleted and the target stays absent, so the next
		// decodeFile returns null and nothing is shown.
		if (!temp.renameTo(file)) {
			temp.delete();
		}
	}

	private class PhotoLoader implements Runnable {
		private String url;
		private T view;
		private boolean onlyCache;

		PhotoLoader(String url, T view, boolean onlyCache) {
			this.url = url;
			this.view = view;
			this.onlyCache = onlyCache;
		}

		@Override
		public void run() {
			// This is checked first so a view that moved on to another url skips the disk and
			// network work.
			if (isReused(view, url)) {
				return;
			}
			try {
				File file = getFile(url);
				Bitmap bitmap = decodeFile(file);
				// The download runs only when nothing could be decoded from disk, the caller
				// didn't ask for cache only, and the subclass allows network use.
				if (bitmap == null && !onlyCache && isCallNet()) {
					download(url, file);
					bitmap = decodeFile(file);
				}
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached even if the view has moved on, so a later request for this
				// url hits memory.
				mMemCache.put(url, bitmap);
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, since the view may have asked for
						// another url while this one loaded.
						if (!isReused(view, url)) {
							show(view, result);
						}
					}
				});
			} catch (Exception e) {
				// An error from getFile, the download or decoding is only logged, and the view
				// keeps what it showed.
				log.warn("Load image " + url + " error.", e);
			}
		}
	}
}
