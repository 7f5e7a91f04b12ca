/*
 * Stream helpers that copy one stream into another through an 8 KB buffer, and close a stream
 * while swallowing failures.
 */
package ashy.earl.async.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作工具
 */
public class StreamUtil {
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 把输入流的内容全部写入输出流，两个流都不关闭
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		// Flushed so buffered output reaches its target even though the stream stays open.
		os.flush();
	}

	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeQuitely(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
