/*
 * Names each cache file by the decimal hashCode of its url.
 */
package ashy.earl.async.diskcache;

/**
 * 以url的hashCode作为缓存文件名
 */
public class HashCodeNameGenerator implements CacheNameGenerator {
	@Override
	public String generate(String url) {
		return String.valueOf(url.hashCode());
	}
}
