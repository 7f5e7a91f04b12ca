/*
 * Holds the preference file name and keys, server result codes, and the volatile runtime settings
 * that Framework.init fills and HighlightAdapter updates.
 */
package org.rs.framework;

/**
 * Constant properties used by framework.
 * 
 * 
 */
public class RsConst {

	/**
	 * Private SharedPreferences file shared by Framework and HighlightAdapter.
	 */
	public static final String SHARED_PREF_MAIN = "prefMain";

	// common
	public static final int ASCII_LESS = '<';
	public static final long TAB_EFFECTS_TIME = 200;

	public static final int CODE_MANDATORY_UPGRADE = 1;
	public static final int CODE_LOGIN_FAIL = 106;

	/**
	 * Log level used when neither a stored preference nor the "default.log.level" property
	 * supplies one.
	 */
	public static final String LOG_LEVEL = "INFO";

	public static final int CODE_SUCESS = 0;

	// Cookie key

	public static final String KEY_COOKIE = "keyCookie";

	// User key

	public static class UserKey {
		public static final String KEY_NAME = "user_name";
		public static final String KEY_ID = "user_id";
		public static final String KEY_PASSWD = "user_passwd";
		public static final String KEY_TIME = "user_time";
		public static final String KEY_EMAIL = "user_email";
		public static final String KEY_GENDER = "user_gender";
		public static final String KEY_AGE = "user_age";
		public static final String KEY_AVATAR = "user_avatar";
	}

	// Setting key
	public static final String KEY_AUTO_SAVE_PASSWD = "autoSavePasswd";
	public static final String KEY_LAST_VERSION = "lastVersionCode";
	public static final String KEY_LOG_LEVEL = "keyLogLevel";
	/**
	 * Read at init to override the country-based server; HighlightAdapter writes it together with
	 * KEY_SERVER_ADDR_CUSTOM.
	 */
	public static final String KEY_SERVER_ADDR = "keyServerAddr";
	public static final String KEY_SERVER_ADDR_CUSTOM = "keyServerAddrCustom";
	public static final String KEY_SYS_ENV = "keySysEnv";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_PASSWD = "keyPasswd";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_VERSION_NAME = "versionName";

	// category
	public static final String CATEGORY_SECRET = "org.rs.category.SECRET";

	// dynamic settings
	public static volatile SysEnv sysEnv = SysEnv.RELEASE;

	/**
	 * Volatile, so a value written during init or by a settings screen is visible to other
	 * threads.
	 */
	public static volatile boolean isCmWap = false;

	public static volatile String serverAddr = null;
	
	public static volatile String country = null;
	/**
	 * A null country counts as China; otherwise the match ignores case, so "china" gives true and
	 * "US" gives false.
	 */
	public static final boolean isChina(){
		return country == null ? true :  country.equalsIgnoreCase("CHINA");
	}

	public static final int MSG_TYPE_EXCEPTION = 0;

	// session key pool
	public static final int[] SECRET_KEYS = { 0, 0, 0, 0, 0, 0, 0, 0, };
	
}
