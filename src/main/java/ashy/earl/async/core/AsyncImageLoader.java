/*
 * Singleton front end that loads images asynchronously through a memory cache, a disk cache and a
 * thread pool taken from an AsyncLoaderConfig. loadImage answers memory hits, and disk hits that
 * need no bitmap, on the caller's thread; every other request becomes a RequestInfo run by an
 * AsyncLoadTask on the executor, which reports back through ResultHandle. The package-level static
 * getters let tasks reach the current instance and return null once release has run, which is how
 * running tasks stop. A per-requester table of the latest url lets a newer request, cancelTask or
 * an empty url supersede earlier work for the same requester.
 */
package ashy.earl.async.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import ashy.earl.async.diskcache.DiskCache;
import ashy.earl.async.memcache.MemCache;
import ashy.earl.async.resultFactory.DefBitmapFactory;
import ashy.earl.async.resultFactory.ResultFactory;
import ashy.earl.async.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个异步加载图片的类。图片会被缓存在内存和磁盘中，可以选择预加载图片到磁盘中.<br>
 * 使用AsyncImageLoader.getInstance(Context)得到实例<br>
 * 使用{@link #load(Object, String, AsyncLoadListener)}或
 * {@link #loadImage(Object, String, boolean, AsyncLoadListener, ResultFactory)}加载图片<br>
 * 使用{@link #preLoad(String, AsyncLoadListener)}进行预加载图片<br>
 * 使用{@link #pause()}和{@link #resume()}暂停和恢复所有的任务<br>
 * 使用{@link #release()}释放图片加载器<br>
 */
public class AsyncImageLoader {
	/**
	 * Shared default factory; the four-argument loadImage passes it, so cacheToMem=true always has
	 * a factory on that path.
	 */
	public final static ResultFactory DEF_FACTORY = new DefBitmapFactory();
	/**
	 * Request code used for a null requester (preloads); tasks with this code skip the latest-url
	 * check and are never superseded.
	 */
	final static int EXTRA_SAME = -1;
	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully built
	 * loader.
	 */
	private static volatile AsyncImageLoader SELF;
	private final AtomicBoolean mPaused = new AtomicBoolean(false);
	/**
	 * One lock per url so tasks for the same url run their load one after another; the WeakHashMap
	 * lets an entry go once its key string is otherwise unreachable.
	 */
	private final Map<String, ReentrantLock> mURLLocks = new WeakHashMap<String, ReentrantLock>();
	private MemCache<String, Bitmap> mMemCache;
	private DiskCache<String> mDiskCache;
	private ExecutorService mExecutor;
	/**
	 * Maps requester.hashCode() to the url that requester asked for last; tasks compare their own
	 * url with this entry to decide whether they were superseded. Guarded by synchronizing on the
	 * array itself.
	 */
	private SparseArray<String> mCacheKeysForRequester = new SparseArray<String>();
	/**
	 * Created together with the loader, so as a Handler built without a Looper argument it
	 * delivers callbacks on the thread that first called getInstance.
	 */
	private ResultHandle mResultHandle = new ResultHandle();

	private AsyncImageLoader() {
	}

	/**
	 * 得到默认的AsyncImageLoader，内存缓存大小为memCacheSize，硬盘缓存大小为diskCacheSize
	 */
	public static AsyncImageLoader getInstance(Context context, int memCacheSize, int diskCacheSize) {
		return getInstance(AsyncLoaderConfig.createDefaultConfig(context, memCacheSize, diskCacheSize));
	}

	/**
	 * 得到默认的AsyncImageLoader，内存缓存大小为10M，硬盘缓存大小为40M
	 * 
	 * @param context
	 * @return
	 */
	public static AsyncImageLoader getInstance(Context context) {
		return getInstance(AsyncLoaderConfig.createDefaultConfig(context));
	}

	/**
	 * 得到一个自定义的AsyncImageLoader
	 */
	public static AsyncImageLoader getInstance(AsyncLoaderConfig config) {
		// Only the first call builds the loader; later calls return it and ignore their config
		// until release clears SELF.
		if (SELF == null) {
			synchronized (AsyncImageLoader.class) {
				if (SELF == null) {
					SELF = buildFromConfig(config);
				}
			}
		}
		return SELF;
	}

	static AsyncImageLoader getInstance() {
		return SELF;
	}

	private static AsyncImageLoader buildFromConfig(AsyncLoaderConfig config) {
		AsyncImageLoader loader = new AsyncImageLoader();
		loader.mDiskCache = config.diskCache;
		loader.mExecutor = config.executor;
		loader.mMemCache = config.memCache;
		return loader;
	}

	/**
	 * 关闭线程池{@link ExecutorService#shutdownNow()}，清空内存缓存，手动调用gc，然后单例对象引用置null
	 */
	public static void release() {
		// shutdownNow drops queued tasks and interrupts running ones; clearing SELF then makes the
		// static getters return null, so a running task stops at its next check. The disk cache is
		// left as it is.
		if (SELF != null) {
			SELF.mMemCache.clear();
			SELF.mCacheKeysForRequester.clear();
			SELF.mExecutor.shutdownNow();
			SELF = null;
			System.gc();
		}
	}

	/**
	 * 清空内存缓存和硬盘缓存
	 */
	public void clearCache() {
		mMemCache.clear();
		mDiskCache.clear();
	}

	/**
	 * 清空内存缓存，硬盘缓存中指定的url对应的缓存项
	 * 
	 * @param url
	 *            要缓存的图片的url
	 * @param releaseMem
	 *            是否要从内存中清除
	 * @param releaseDisk
	 *            是否要从硬盘中清除
	 */
	public void clearCache(String url, boolean releaseMem, boolean releaseDisk) {
		if (!TextUtils.isEmpty(url)) {
			if (releaseMem) {
				mMemCache.remove(url);
			}
			if (releaseDisk) {
				mDiskCache.remove(url);
			}
		}
	}

	/**
	 * 暂停所有的任务
	 */
	public void pause() {
		// Only sets the flag; a task reads it once at the start of run, so loads already past that
		// point carry on.
		mPaused.set(true);
	}

	/**
	 * 获得是否已经暂停任务
	 */
	static AtomicBoolean getPause() {
		return (SELF == null) ? null : SELF.mPaused;
	}

	/**
	 * 恢复所有的任务
	 */
	public void resume() {
		// Clears and notifies under the flag's monitor, which waiting tasks also hold, so a task
		// can't miss the wakeup between reading the flag and calling wait.
		synchronized (mPaused) {
			mPaused.set(false);
			mPaused.notifyAll();
		}
	}

	/**
	 * 得到一个图片缓存在本地的路径
	 */
	public String getPath(String url) {
		String result = null;
		if (!TextUtils.isEmpty(url)) {
			File file = mDiskCache.get(url);
			if (file != null) {
				result = file.getAbsolutePath();
			}
		}
		return result;
	}

	/**
	 * 异步加载图片到硬盘，加载完成后返回文件路径，不生成Bitmap<br>
	 * 将会调用{@link #loadImage(Object, String, boolean, AsyncLoadListener, ResultFactory)}
	 * 
	 * @param requester
	 *            发起请求的对象
	 * @param url
	 *            图片url
	 * @param loadListener
	 *            加载结果的回调
	 */
	public <Requester> void load(Requester requester, String url, AsyncLoadListener<Requester> loadListener) {
		loadImage(requester, url, false, loadListener, null);
	}

	/**
	 * 异步加载图片，使用{@link #DEF_FACTORY}生成Bitmap
	 * 
	 * @see #loadImage(Object, String, boolean, AsyncLoadListener, ResultFactory)
	 * @param cacheToMem
	 *            创建的Bitmap是否要缓存在内存中。true：缓存在内存中。false：不缓存在内存中
	 */
	public <Requester> void loadImage(Requester requester, String url, boolean cacheToMem, AsyncLoadListener<Requester> loadListener) {
		loadImage(requester, url, cacheToMem, loadListener, DEF_FACTORY);
	}

	/**
	 * 异步加载图片，加载完成后返回的requester和url与输入的参数相同，
	 * 返回由resultFactory构造的对象
	 * @param requester
	 *            发起请求的对象
	 * @param url
	 *            图片url
	 * @param cacheToMem
	 *            创建的Bitmap是否要缓存在内存中。true：缓存在内存中。false：不缓存在内存中
	 * @param loadListener
	 *            加载结果的回调
	 * @param resultFactory
	 *            根据图片路径生成结果的接口，需要接口实现者保证对相同的路径每次生成速度较快。可以为null
	 */
	public <Requester> void loadImage(Requester requester, String url, boolean cacheToMem, AsyncLoadListener<Requester> loadListener, ResultFactory<Requester> resultFactory) {
		// A bitmap kept in memory has to come from a factory, so this pairing is rejected before
		// any callback fires.
		if (cacheToMem && resultFactory == null) {
			throw new IllegalArgumentException("resultFactory should not be null when cacheToMem is true!!!");
		}

		// onStart runs on the caller's thread before every other callback, even for an empty url.
		if (loadListener != null) {
			loadListener.onStart(requester, url);
		}
		// Requesters are keyed by hashCode, so two requesters with equal hashes share one
		// latest-url entry.
		int requestCode = requester == null ? EXTRA_SAME : requester.hashCode();
		if (TextUtils.isEmpty(url)) {
			// Removing the entry makes any pending task for this requester fail checkTask and post
			// a cancel; onFailed is then called synchronously.
			if (requester != null) {
				synchronized (mCacheKeysForRequester) {
					mCacheKeysForRequester.remove(requestCode);
				}
			}
			if (loadListener != null) {
				loadListener.onFailed(requester, url, new IllegalArgumentException("uri is empty!!!"));
			}
		} else {
			// Memory hit: answered synchronously with isAsync=false, without touching the
			// latest-url table.
			Bitmap result = mMemCache.get(url);
			if (result != null && !result.isRecycled()) {
				if (loadListener != null) {
					// a local file is read in place, so its own path is the path (as in AsyncLoadTask)
					String path = url.startsWith("http://") || url.startsWith("https://") ? getPath(url) : new File(url).getAbsolutePath();
					loadListener.onSucceed(false, requester, url, path, result);
				}
			} else {
				/** 不需要生成Bitmap且不是预加载时，硬盘命中则直接返回路径 */
				if (!cacheToMem && resultFactory == null && requestCode != EXTRA_SAME) {
					// A preload (requestCode EXTRA_SAME) skips this shortcut and always goes
					// through a task, so it can download a missing file.
					File path = mDiskCache.get(url);
					if (path != null) {
						if (loadListener != null) {
							loadListener.onSucceed(false, requester, url, path.getAbsolutePath(), null);
						}
						return;
					}
				}

				/** 硬盘未命中 */
				/* 防止同一个Requester连续两次请求不同url，但是第一次请求的task在这次请求前 */
				synchronized (mCacheKeysForRequester) {
					// Recording the url before submitting means that a requester asking for url1
					// and then url2 leaves url2 here, so the url1 task fails checkTask and posts
					// onCanceled instead of delivering a stale image.
					mCacheKeysForRequester.put(requestCode, url);
				}
				RequestInfo<Requester> requestInfo = new RequestInfo<Requester>();
				requestInfo.cacheToMem = cacheToMem;
				// Tasks for the same url share this lock, so a second task finds the first one's
				// file on disk or bitmap in memory instead of downloading again.
				requestInfo.lock = getLockForUri(url);
				requestInfo.url = url;
				requestInfo.loadListener = loadListener;
				requestInfo.requester = requester;
				requestInfo.resultFactory = resultFactory;
				requestInfo.requestCode = requestCode;
				mExecutor.submit(new AsyncLoadTask<Requester>(requestInfo));
			}
		}
	}

	/**
	 * 异步预加载指定url的图片，调用
	 * {@link #loadImage(Object, String, boolean, AsyncLoadListener, ResultFactory)}，
	 * 其中requester=null，cacheToMem=false并且resultFactory=null
	 * 
	 * @param url
	 * @param loadListener
	 */
	public <Requester> void preLoad(String url, AsyncLoadListener<Requester> loadListener) {
		// An empty url is dropped here without onStart or onFailed, unlike a direct loadImage
		// call.
		if (!TextUtils.isEmpty(url)) {
			loadImage(null, url, false, loadListener, null);
		}
	}

	/**
	 * 取消加载指定requester加载图片的任务
	 * 
	 * @param requester
	 */
	public <Requester> void cancelTask(Requester requester) {
		// Only clears the latest-url entry; a task sees this at its next checkTask, and a success
		// already posted is turned into onCanceled by ResultHandle.
		if (requester != null) {
			synchronized (mCacheKeysForRequester) {
				mCacheKeysForRequester.remove(requester.hashCode());
			}
		}
	}

	/**
	 * 将正在下载的文件合并到硬盘缓存中
	 */
	public void combineFile(String url, File pendingFile) {
		// Only http/https urls with an existing pending file are moved; any other input is ignored
		// silently.
		if (!TextUtils.isEmpty(url) && pendingFile != null && pendingFile.exists()) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				String filePath = mDiskCache.generatePath(url);
				// renameTo can fail, for example across file systems, so the bytes are copied and
				// the source deleted instead.
				boolean moveResult = pendingFile.renameTo(new File(filePath));
				if (!moveResult) {
					Log.w(TAG, "remove file failed! source file:" + pendingFile + ", remove to :" + filePath + ". Copy file manualy");
					FileInputStream fis = null;
					FileOutputStream fos = null;
					try {
						fis = new FileInputStream(pendingFile);
						fos = new FileOutputStream(filePath);
						StreamUtil.copyStream(fis, fos);
						pendingFile.delete();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						StreamUtil.closeQuitely(fos);
						// After a copy error the target is closed and deleted so a truncated copy
						// isn't left under this url.
						new File(filePath).delete();
					} finally {
						StreamUtil.closeQuitely(fis);
						StreamUtil.closeQuitely(fos);
					}
				}
			}
		}
	}

	/**
	 * 得到这个对象最近的一次请求的图片地址
	 */
	static <Requester> String getLastedUrl(Requester requester) {
		String currentCacheKey = null;
		if (requester != null && SELF != null) {
			// Synchronizes on the same array as the writers, since SparseArray is not thread-safe.
			synchronized (SELF.mCacheKeysForRequester) {
				currentCacheKey = SELF.mCacheKeysForRequester.get(requester.hashCode());
			}
		}
		return currentCacheKey;
	}

	/**
	 * Returns the lock already registered for an equal url string, so tasks for that url
	 * serialize, or registers a new one.
	 */
	private ReentrantLock getLockForUri(String uri) {
		ReentrantLock lock = mURLLocks.get(uri);
		if (lock == null) {
			lock = new ReentrantLock();
			mURLLocks.put(uri, lock);
		}
		return lock;
	}

	// 以下方法供{@link AsyncLoadTask}使用
	static MemCache<String, Bitmap> getMemCache() {
		return (SELF == null) ? null : SELF.mMemCache;
	}

	static DiskCache<String> getDiskCache() {
		return (SELF == null) ? null : SELF.mDiskCache;
	}

	static ResultHandle getResultHandle() {
		return (SELF == null) ? null : SELF.mResultHandle;
	}
}
