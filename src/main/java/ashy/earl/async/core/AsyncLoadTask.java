/*
 * Runs one load on the executor: wait while the loader is paused, then, holding the url's lock,
 * take the bitmap from memory or build it from the disk file, downloading the file first when
 * needed, and post the outcome through ResultHandle. checkTask is repeated before locking, after
 * locking, before caching and before notifying, so a task superseded by a newer request from the
 * same requester posts a cancel instead of a stale result. A static getter returning null means
 * the loader was released, and the task then returns quietly.
 */
package ashy.earl.async.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ashy.earl.async.diskcache.DiskCache;
import ashy.earl.async.memcache.MemCache;
import ashy.earl.async.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加载图片的任务，保证对同一个文件不会下载两次<br>
 */
final class AsyncLoadTask<Requester> implements Runnable {
	private final BitmapFactory.Options mGetSizeOptions;
	private final String mUrl;
	private final Requester mRequester;
	private final RequestInfo<Requester> mRequestInfo;
	private boolean mBuildFailed;

	AsyncLoadTask(RequestInfo<Requester> requestInfo) {
		this.mUrl = requestInfo.url;
		this.mRequester = requestInfo.requester;
		this.mRequestInfo = requestInfo;
		mGetSizeOptions = new BitmapFactory.Options();
		// Bounds-only decoding: BitmapFactory fills outWidth/outHeight without allocating pixels,
		// or sets them to -1 when the file isn't a decodable image.
		mGetSizeOptions.inJustDecodeBounds = true;
	}

	@Override
	public void run() {
		AtomicBoolean pause = AsyncImageLoader.getPause();
		if (pause == null) {
			return;
		}
		synchronized (pause) {
			while (pause.get()) {
				try {
					pause.wait();
				} catch (InterruptedException e) {
					// An interrupt, such as the one from release calling shutdownNow, ends the
					// task with no callback.
					return;
				}
			}
		}
		if (checkTask()) {
			final ReentrantLock lockForUrl = mRequestInfo.lock;
			lockForUrl.lock();
			try {
				// Checked again because a newer request may have arrived while this task waited
				// for the lock.
				if (checkTask()) {
					MemCache<String, Bitmap> memCache = AsyncImageLoader.getMemCache();
					if (memCache == null) {
						return;
					}
					// A memory hit here leaves resultPath unset, so onSucceed receives a null
					// path.
					mRequestInfo.resultBitmap = memCache.get(mUrl);
					if (mRequestInfo.resultBitmap == null) {
						if (buildResult()) {
							if (checkTask()) {
								if (mRequestInfo.cacheToMem) {
									memCache.put(mUrl, mRequestInfo.resultBitmap);
								}
							} else {
								return;
							}
						} else {
							return;
						}
					}
				} else {
					return;
				}
			} finally {
				lockForUrl.unlock();
			}
			if (checkTask()) {
				notifySucceed();
			}
		}

	}

	private boolean buildResult() {
		if (!loadFromFile()) {
			// The factory already threw and posted onFailed, so a download would not help.
			if (mBuildFailed) {
				return false;
			}
			// 硬盘未命中
			if (downloadFile()) {
				if (loadFromFile()) {
					// 下载后从硬盘加载成功
					return true;
				} else if (!mBuildFailed) {
					mRequestInfo.resultException = new RuntimeException("download or load resource failed");
					notifyFailed();
				}
			} else {
				// resultException is whatever downloadFile caught, or null for a non-http url.
				notifyFailed();
			}
		} else {
			return true;
		}
		return false;
	}

	private boolean loadFromFile() {
		boolean result = false;
		DiskCache<String> diskCache = AsyncImageLoader.getDiskCache();
		if (diskCache == null) {
			return result;
		}
		File cacheFile;
		if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
			cacheFile = diskCache.get(mUrl);
			if (cacheFile == null) {
				return result;
			}
		} else {
			cacheFile = new File(mUrl);
		}
		mRequestInfo.resultPath = cacheFile.getAbsolutePath();
		if (cacheFile != null) {
			if (mRequestInfo.resultFactory != null) {
				BitmapFactory.decodeFile(mRequestInfo.resultPath, mGetSizeOptions);
				// A cached file that doesn't decode counts as a miss, so buildResult downloads it
				// again to the same path.
				if (mGetSizeOptions.outWidth == -1 || mGetSizeOptions.outHeight == -1) {
					return result;
				}
				try {
					mRequestInfo.resultBitmap = mRequestInfo.resultFactory.buildResult(cacheFile, mRequester);
					result = true;
				} catch (Exception e) {
					mBuildFailed = true;
					mRequestInfo.resultException = e;
					notifyFailed();
				} catch (OutOfMemoryError e) {
					mBuildFailed = true;
					mRequestInfo.resultException = new RuntimeException("build bitmap OOM (- -)");
					notifyFailed();
				}
			} else {
				// 不需要将文件构成bitmap
				result = true;
			}
		}
		return result;
	}

	private boolean downloadFile() {
		if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
			InputStream is = null;
			FileOutputStream fos = null;
			boolean result = false;
			try {
				URL url = new URL(mUrl);
				URLConnection con = url.openConnection();
				con.setConnectTimeout(5000);
				is = con.getInputStream();
				DiskCache<String> diskCache = AsyncImageLoader.getDiskCache();
				if (diskCache != null) {
					fos = new FileOutputStream(diskCache.generatePath(mUrl));
					StreamUtil.copyStream(is, fos);
					result = true;
				} else {
					notifyCancel();
				}
			} catch (Exception e) {
				result = false;
				mRequestInfo.resultException = e;
				if (fos != null) {
					StreamUtil.closeQuitely(fos);
					// Removes the partial download so a later loadFromFile doesn't find a
					// truncated file.
					AsyncImageLoader.getDiskCache().remove(mUrl);
				}
			} finally {
				StreamUtil.closeQuitely(is);
				StreamUtil.closeQuitely(fos);
			}
			return result;
		} else {
			return false;
		}
	}

	/**
	 * 检查通知是否要取消了
	 */
	private boolean checkTask() {
		// Preloads have no requester that could supersede them, so they always continue.
		if (mRequestInfo.requestCode == AsyncImageLoader.EXTRA_SAME) {
			return true;
		} else {
			String currentCacheKey = AsyncImageLoader.getLastedUrl(mRequester);
			// No entry means cancelTask, an empty url or release has cleared it.
			if (currentCacheKey == null) {
				notifyCancel();
				return false;
			}
			boolean isTaskNotLasted = !mUrl.equals(currentCacheKey);
			if (isTaskNotLasted) {
				notifyCancel();
			}
			return !isTaskNotLasted;
		}
	}

	private void notifyCancel() {
		ResultHandle handle = AsyncImageLoader.getResultHandle();
		if (handle != null) {
			handle.taskCanceled(mRequestInfo);
		}
	}

	private void notifySucceed() {
		ResultHandle handle = AsyncImageLoader.getResultHandle();
		if (handle != null) {
			handle.taskSucceed(mRequestInfo);
		}
	}

	private void notifyFailed() {
		ResultHandle handle = AsyncImageLoader.getResultHandle();
		if (handle != null) {
			handle.taskFailed(mRequestInfo);
		}
	}
}
