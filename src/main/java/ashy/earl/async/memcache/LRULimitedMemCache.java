/*
 * Bitmap memory cache kept under a byte limit. An access-ordered LinkedHashMap puts the least
 * recently used entry first, and mSize sums each bitmap's row bytes times its height.
 */
package ashy.earl.async.memcache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限制总字节数的内存缓存，超出时先清除最久没有使用的图片
 */
public class LRULimitedMemCache implements MemCache<String, Bitmap> {
	private final int mSizeLimit;
	private int mSize = 0;
	/** accessOrder为true：最近使用的排在最后 */
	private final LinkedHashMap<String, Bitmap> mMap = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);

	/**
	 * @param sizeBytes
	 *            缓存的最大字节数
	 */
	public LRULimitedMemCache(int sizeBytes) {
		mSizeLimit = sizeBytes;
	}

	@Override
	public synchronized Bitmap get(String key) {
		return mMap.get(key);
	}

	@Override
	public synchronized void put(String key, Bitmap value) {
		// Null keys or values are ignored, so sizeOf never sees null.
		if (key == null || value == null) {
			return;
		}
		// A replaced bitmap's size is subtracted so mSize counts each key once.
		Bitmap old = mMap.put(key, value);
		if (old != null) {
			mSize -= sizeOf(old);
		}
		mSize += sizeOf(value);
		// 从最久没有使用的开始清除，直到不超过限制
		Iterator<Map.Entry<String, Bitmap>> it = mMap.entrySet().iterator();
		// The new entry is last and can itself be evicted: with a limit of 100, a single 150-byte
		// bitmap empties the cache and leaves mSize at 0.
		while (mSize > mSizeLimit && it.hasNext()) {
			mSize -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	@Override
	public synchronized void remove(String key) {
		Bitmap old = mMap.remove(key);
		if (old != null) {
			mSize -= sizeOf(old);
		}
	}

	@Override
	public synchronized void clear() {
		mMap.clear();
		mSize = 0;
	}

	private static int sizeOf(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
