package org.rs.framework.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.rs.framework.R;
import org.rs.framework.exception.SystemException;

/**
 * System configuration: the properties of res/raw/realm_properties (preset.class,
 * default.log.level, default.sys.env, default.country, default.encoding, connection.timeout).
 * Read through Res.resources, so Framework.init sets that first.
 */
public class Sys {
	private static Properties properties = new Properties();

	public static void load() {
		InputStream in = null;
		try {
			in = Res.resources.openRawResource(R.raw.realm_properties);
			Properties loaded = new Properties();
			loaded.load(in);
			properties = loaded;
		} catch (IOException e) {
			throw new SystemException("Load realm_properties error.", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}
	}

	/**
	 * @return the value, or null when the key is not set
	 */
	public static String getValue(String key) {
		return properties.getProperty(key);
	}

	public static String getValue(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public static int getValueAsInt(String key) {
		return Integer.parseInt(getValue(key).trim());
	}
}
