/*
 * Key-value memory cache that stores, reads, removes and clears entries.
 */
package ashy.earl.async.memcache;

/**
 * 内存缓存
 */
public interface MemCache<K, V> {
	V get(K key);

	void put(K key, V value);

	void remove(K key);

	void clear();
}
