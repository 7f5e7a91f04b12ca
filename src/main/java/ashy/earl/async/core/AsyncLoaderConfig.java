/*
 * Holds the memory cache, disk cache and executor that AsyncImageLoader copies when it is first
 * built. Builder sets each part, and createDefaultConfig assembles a default set from a Context:
 * an LRU memory cache, a size-limited disk cache with hash-based file names, and a fixed pool of
 * DEF_THREAD_COUNT threads.
 */
package ashy.earl.async.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import ashy.earl.async.diskcache.CacheNameGenerator;
import ashy.earl.async.diskcache.DiskCache;
import ashy.earl.async.diskcache.FileSizeLimitedDiskCache;
import ashy.earl.async.diskcache.HashCodeNameGenerator;
import ashy.earl.async.memcache.LRULimitedMemCache;
import ashy.earl.async.memcache.MemCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoaderConfig {
	/**
	 * 10 * 1024 * 1024 = 10,485,760 and 40 * 1024 * 1024 = 41,943,040, passed on as the cache
	 * limits.
	 */
	private static final int MEM_CACHE_SIZE = 10 * 1024 * 1024;
	private static final int DISK_CACHE_SIZE = 40 * 1024 * 1024;
	MemCache<String, Bitmap> memCache;
	DiskCache<String> diskCache;
	ExecutorService executor;
	public final static int DEF_THREAD_COUNT = 5;

	/**
	 * 使用指定的大小创建默认的AsyncLoaderConfig<br>
	 * 内存缓存：LRULimitedMemCache<br>
	 * 硬盘缓存：{@link FileSizeLimitedDiskCache}, 以{@link HashCodeNameGenerator}生成路径
	 * @param context
	 * @param memCacheSize
	 *            内存缓存大小
	 * @param diskCacheSize
	 *            硬盘缓存大小
	 */
	static AsyncLoaderConfig createDefaultConfig(Context context, int memCacheSize, int diskCacheSize) {
		// The cache directory is the app's package folder under Android/data on external storage.
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationInfo().packageName + "/cache/");
		CacheNameGenerator fileNameGenerator = new HashCodeNameGenerator();
		DiskCache<String> diskCache = new FileSizeLimitedDiskCache(diskCacheSize, cacheDir, fileNameGenerator);
		return new AsyncLoaderConfig.Builder().memCache(new LRULimitedMemCache(memCacheSize)).diskCache(diskCache).threadPool(Executors.newFixedThreadPool(DEF_THREAD_COUNT)).build();
	}

	/**
	 * 使用默认的大小创建默认的AsyncLoaderConfig<br>
	 * 内存缓存：{@link #MEM_CACHE_SIZE}<br>
	 * 硬盘缓存：{@link #DISK_CACHE_SIZE}，以{@link HashCodeNameGenerator}生成路径
	 */
	static AsyncLoaderConfig createDefaultConfig(Context context) {
		return createDefaultConfig(context, MEM_CACHE_SIZE, DISK_CACHE_SIZE);
	}

	public static class Builder {
		MemCache<String, Bitmap> memCache;
		DiskCache<String> diskCache;
		ExecutorService executor;

		/**
		 * 缓存内存。
		 */
		public Builder memCache(MemCache<String, Bitmap> memCache) {
			this.memCache = memCache;
			return this;
		}

		/**
		 * 缓存本地磁盘。
		 */
		public Builder diskCache(DiskCache<String> diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		/**
		 * 设置用于任务的线程池。
		 * 
		 * @param executor
		 * @return
		 */
		public Builder threadPool(ExecutorService executor) {
			this.executor = executor;
			return this;
		}

		/**
		 * Fields left unset stay null and pass to the loader as they are.
		 */
		public AsyncLoaderConfig build() {
			AsyncLoaderConfig config = new AsyncLoaderConfig();
			config.diskCache = diskCache;
			config.memCache = memCache;
			config.executor = executor;
			return config;
		}
	}
}
