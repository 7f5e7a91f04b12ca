/*
 * Keeps a cache directory under a byte limit by deleting the least recently used files first. A
 * LinkedHashMap in access order holds each tracked file with its length, and mSize is their sum.
 * track adds a file and evicts older ones, forget drops a file, and both keep mSize matching the
 * map.
 */
package ashy.earl.async.diskcache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限制缓存目录总字节数的硬盘缓存，超出时先删除最久没有使用的文件
 */
public class FileSizeLimitedDiskCache implements DiskCache<String> {
	private final int mSizeLimit;
	private final File mCacheDir;
	private final CacheNameGenerator mNameGenerator;
	private long mSize = 0;
	/** 已记录的文件及其大小，accessOrder为true：最近使用的排在最后 */
	private final LinkedHashMap<File, Long> mFiles = new LinkedHashMap<File, Long>(16, 0.75f, true);

	public FileSizeLimitedDiskCache(int sizeBytes, File cacheDir, CacheNameGenerator nameGenerator) {
		mSizeLimit = sizeBytes;
		mCacheDir = cacheDir;
		mNameGenerator = nameGenerator;
		mCacheDir.mkdirs();
		// 目录中已有的文件按修改时间从旧到新记录
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			// Oldest modified first, so existing files enter the order as least recently used and
			// are the first deleted if together they exceed the limit.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
				}
			});
			for (File file : files) {
				track(file);
			}
		}
	}

	@Override
	public synchronized File get(String key) {
		File file = new File(generatePath(key));
		if (!file.exists()) {
			forget(file);
			return null;
		}
		// 新写入的文件在这里记录；已记录的文件更新大小和使用顺序
		forget(file);
		track(file);
		return file;
	}

	@Override
	public String generatePath(String key) {
		mCacheDir.mkdirs();
		return new File(mCacheDir, mNameGenerator.generate(key)).getAbsolutePath();
	}

	@Override
	public synchronized void remove(String key) {
		File file = new File(generatePath(key));
		forget(file);
		file.delete();
	}

	@Override
	public synchronized void clear() {
		for (File file : mFiles.keySet()) {
			file.delete();
		}
		mFiles.clear();
		mSize = 0;
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private void track(File file) {
		long length = file.length();
		mFiles.put(file, length);
		mSize += length;
		// 删除最久没有使用的文件，刚记录的文件最后才删
		Iterator<Map.Entry<File, Long>> it = mFiles.entrySet().iterator();
		// With a limit of 100, a tracked 70-byte file plus a new 50-byte one gives 120, so the
		// 70-byte file is deleted, leaving 50. The new file itself is never deleted here, even
		// when it alone is over the limit.
		while (mSize > mSizeLimit && it.hasNext()) {
			Map.Entry<File, Long> entry = it.next();
			if (entry.getKey().equals(file)) {
				break;
			}
			mSize -= entry.getValue();
			entry.getKey().delete();
			it.remove();
		}
	}

	private void forget(File file) {
		Long length = mFiles.remove(file);
		if (length != null) {
			mSize -= length;
		}
	}
}
