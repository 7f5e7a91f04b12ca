/*
 * Maps a url to the file name under which the disk cache stores it.
 */
package ashy.earl.async.diskcache;

/**
 * 根据url生成缓存文件名
 */
public interface CacheNameGenerator {
	String generate(String url);
}
