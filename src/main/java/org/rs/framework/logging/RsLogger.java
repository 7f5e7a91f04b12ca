package org.rs.framework.logging;

import android.util.Log;

/**
 * Framework logger. One shared instance writes to logcat under the tag "RsFramework"; messages
 * below the current level (VERBOSE, DEBUG, INFO, WARN, ERROR) are dropped.
 */
public class RsLogger {
	private static final String TAG = "RsFramework";
	private static final RsLogger LOGGER = new RsLogger();

	/** One of Log.VERBOSE .. Log.ERROR; INFO until Framework sets the configured level. */
	private volatile int level = Log.INFO;

	private RsLogger() {
	}

	public static RsLogger getLogger() {
		return LOGGER;
	}

	/**
	 * @param levelName VERBOSE, DEBUG, INFO, WARN or ERROR (any case); other names keep the level.
	 */
	public void setLevel(String levelName) {
		String[] names = { "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(levelName)) {
				level = Log.VERBOSE + i;
			}
		}
	}

	public boolean isVerbose() {
		return level <= Log.VERBOSE;
	}

	public boolean isDebug() {
		return level <= Log.DEBUG;
	}

	public void verbose(String msg) {
		if (isVerbose()) {
			Log.v(TAG, msg);
		}
	}

	public void debug(String msg) {
		if (isDebug()) {
			Log.d(TAG, msg);
		}
	}

	public void info(String msg) {
		if (level <= Log.INFO) {
			Log.i(TAG, msg);
		}
	}

	public void warn(String msg, Throwable tr) {
		if (level <= Log.WARN) {
			Log.w(TAG, msg, tr);
		}
	}

	public void error(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
