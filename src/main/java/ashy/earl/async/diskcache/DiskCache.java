package ashy.earl.async.diskcache;

import java.io.File;

/**
 * 硬盘缓存，每个key对应缓存目录中的一个文件
 */
public interface DiskCache<K> {
	/**
	 * 得到key对应的缓存文件，文件不存在时返回null
	 */
	File get(K key);

	/**
	 * 得到key对应的缓存文件路径，调用者把内容写到这个路径
	 */
	String generatePath(K key);

	/**
	 * 删除key对应的缓存文件
	 */
	void remove(K key);

	/**
	 * 删除所有缓存文件
	 */
	void clear();
}
