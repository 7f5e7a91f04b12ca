/*
 * Wraps a stream and passes every call through unchanged, adding nothing.
 */
package ashy.earl.async.core;

import java.io.FilterInputStream;
import java.io.InputStream;

public class CountedInputStream extends FilterInputStream {
	public CountedInputStream(InputStream is) {
		super(is);
	}
}
