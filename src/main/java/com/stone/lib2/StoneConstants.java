/*
 * Holds app-wide values as static members of one final class. Most are compile-time constant keys,
 * action strings, paths and limits. A set of non-final static fields acts as shared in-memory
 * session state, covering user identity, counters, birthday, location, upload progress and proxy
 * settings. Every reader in the process sees the same values, and they last only as long as the
 * process. Implementing BaseColumns adds the _ID and _COUNT column names to these constants. The
 * storage paths are computed once, when the class is first loaded.
 */
package com.stone.lib2;

import android.os.Environment;
import android.provider.BaseColumns;

import com.quarefen.R;

/**
 * Stone Platform Constants
 *
 */
public final class StoneConstants implements BaseColumns {

	/**
	 * These flags are static final primitives, so the compiler inlines their values into code that
	 * reads them; changing one means recompiling that code.
	 */
	public static final boolean DEBUG = true;
	public static final boolean LOGIN_STYLE = true;
	public static final boolean QuareFen_ProgressDialogStyle = false;
	public static final boolean boolCameraPreviewStatus = false;
	
	/**
	 * The tab numbers run from 1 to 5 in order. TAB_ID is a mutable resource id that starts at the
	 * first radio button, so it holds a view id rather than one of these numbers.
	 */
	public static final int TAB_ONE = 1;
	public static final int TAB_TWO  = 2;
	public static final int TAB_THREE = 3;
	public static final int TAB_FOUR = 4;
	public static final int TAB_FIVE = 5;
	public static int TAB_ID = R.id.radioButton0 ;
	
	/**
	 * Each base string ends with a parameter name and an equals sign, so the caller appends the
	 * value directly. For the location strings that is a latitude,longitude pair; for the speech
	 * strings it is the URL-encoded text. The EN and CN variants differ only in their language
	 * parameter.
	 */
	public static final String LOCATION_INFO_EN = "http://maps.google.com/maps/api/geocode/json?sensor=true&language=EN&latlng=";
	public static final String LOCATION_INFO_CN = "http://maps.google.com/maps/api/geocode/json?sensor=true&language=zh-CN&latlng=";
	public static final String TTS_TextToSpeech_EN = "http://www.translate.google.com/translate_tts?tl=EN&q=";
	public static final String TTS_TextToSpeech_CN = "http://www.translate.google.com/translate_tts?tl=zh-CN&ie=UTF-8&q=";

	/**
	 * Session strings start empty rather than null, so string operations on them before login do
	 * not throw. Each is only as current as its last assignment in this process.
	 */
	public static String User_CustomerId = "";
	public static String User_LoginID = "";
	public static String User_RegisterType = "";
	public static String User_AuthorizeSign = "";
	
	public static String User_LoginID_1 = "";
	public static String User_Password_1 = "";
	public static String User_Password = "";

	public static String User_DeviceID = "";
	/**
	 * The shopping counts are ints starting at zero, but the order counts are decimal strings
	 * starting at "0" and must be parsed before any arithmetic.
	 */
	public static int User_ShoppingCount = 0;
	public static int User_ShoppeCount = 0;
	public static String User_Order_MailNum = "0";
	public static String User_Order_NopayNum = "0";
	public static String User_Order_ShopperNum = "0";
	
	public static boolean User_Set_Birthday = false;
	public static boolean User_Set_Device = false;
	/**
	 * Birthday parts use -1 for "not set", alongside User_Set_Birthday. A real year, month or day
	 * is never negative, so -1 cannot collide with a valid value.
	 */
	public static int User_Birthday_y = -1;
	public static int User_Birthday_m = -1;
	public static int User_Birthday_d = -1;
	
	public static String User_Credits = "";
	public static String User_QuarefenAccount = "";
	public static String User_Phone = "";
	
	/**
	 * These are not final, so the endpoints can be reassigned at runtime. Each pay template has
	 * two %s placeholders that String.format fills in order: first the id, then the customer id.
	 * For example, format(SERVER_BASE_URL_PRODUCT_PAY, "12", "34") ends in ?id=12&customerId=34.
	 */
	public static String SERVER_BASE_URL_API3 = "http://www.shopapp.example/api139/";
	public static String SERVER_BASE_URL_PRODUCT_PAY = "http://www.shopapp.example/shop/orderdetailpay/trade/?id=%s&customerId=%s";
	public static String SERVER_BASE_URL_NEIGO_PAY = "http://www.shopapp.example/shop/groupbuyingapliy/trade/?id=%s&customerId=%s";

	/** Group主页缓存名称 */
	public static final String STATIC_CACHE_NAME = "StoneServerDataCache";

	/** 数据库名称 */
	public static final String STATIC_DATABASE_NAME = "lemeleme.db3";

	/** 手机相册路径 */
	public static final String UPLOAD_CAMERAROLL_PATH = ""+ Environment.getExternalStorageDirectory().getPath()+"/DCIM/";
	/**
	 * This is the same directory as UPLOAD_CAMERAROLL_PATH without the trailing slash. Both are
	 * read from external storage once at class load, so a later change of storage is not
	 * reflected.
	 */
	public static final String UPLOAD_CAMERAROLL_UPDATE = ""+ Environment.getExternalStorageDirectory().getPath()+"/DCIM";

	/** 同步通讯录的时间 */
	public static final int STATIC_UPLOAD_CONTACT_TIME = 90;
	
	/** 相册同步状态 */
	public static  boolean UPLOADPHOTO_SYNC_STATUS = false;
	public static boolean UPLOADPHOTO_CAMERAROLL_UI = false;
	/** 扫描数量 */
	public static  String UPLOADPHOTO_SYNC_SCANCOUNT = "0";
	/** 上传数量 */
	public static  String UPLOADPHOTO_SYNC_UPLOADCOUNT = "0";
	
	/** 代理服务器 */
	public static  boolean PROXY_STATE = false;
	/**
	 * The proxy starts disabled. Its host and port are mutable so they can be replaced at runtime.
	 * The PREF_KEY_PROXY_* keys below use these same field names as their strings.
	 */
	public static  String PROXY_HOST = "192.168.1.124";
	/** 代理服务器Port */
	public static  int PROXY_PORT = 8888;

	
	/** SD卡路径 */
	public static final String STATIC_SDCARD = Environment.getExternalStorageDirectory() + "";

	/** 图片缓存路径 */
	public static final String STATIC_IMAGE_PATH = STATIC_SDCARD	+ "/GroupShare/Image/";

	/** 数据缓存路径 */
	public static final String STATIC_DATA_PATH = STATIC_SDCARD	+ "/GroupShare/Data/";

	/** 执行的服务数量 */
	public static final int STATIC_EXECUTOR_SERVICE_NUMBER = 10;

	/** 更新个人信息服务 */
	public static final int STATIC_REFREASH_NUMBER = 1;

	/** Group信息后缀 */
	public static final String STR_FROM_GROUP_NAME = "From_group_name";
	public static final String STR_FROM_GROUP_ID = "From_group_id";

	/** Group发送消息后缀 */
	public static final String STR_FROM_MESSAGE = "From_Message";

	/** Group发送用户信息后缀 */
	public static final String STR_FROM_USER_ID = "From_user_id";
	/**
	 * These suffix keys are plain strings. Both the code that puts a value and the code that reads
	 * it must use the identical constant.
	 */
	public static final String STR_FROM_USER_NAME = "From_user_name";
	public static final String STR_FROM_USER_AVATAR = "From_user_avatar";
	public static final String STR_FROM_DATETIME = "From_Datetime";

	/** Socket Service Action */
	public static final String ACTION_STONEDATASERVICE_START = "com.android.im.StoneDataService_Start";
	/**
	 * Intent actions are compared as exact strings, so an intent filter or receiver only matches
	 * when it uses these values character for character.
	 */
	public static final String ACTION_STONEDATASERVICE_STOP = "com.android.im.StoneDataService_Stop";
	public static final String ACTION_STONEDATASERVICE_UPLOAD_START = "com.android.im.StoneDataService_Upload_Start";
	public static final String ACTION_STONEDATASERVICE_UPLOAD_STOP = "com.android.im.StoneDataService_Upload_Stop";
	public static final String ACTION_STONEDATASERVICE_UPLOAD_NEW = "com.android.im.StoneDataService_Upload_New";
	public static final String ACTION_STONEDATASERVICE_UPLOAD_DELETE = "com.android.im.StoneDataService_Upload_Delete";

	/**
	 * Posting a notification with the same fixed NOTIFICATION_ID replaces the earlier one instead
	 * of adding another. NOTIFICATION_COUNT is a separate mutable counter that starts at zero.
	 */
	public static final int NOTIFICATION_ID = 21321;
	public static int NOTIFICATION_COUNT = 0;

	/** Socket Client 广播 */
	public static final String LOGIN_SUCCESS = "com.android.im.LOGIN_SUCCESS";
	public static final String LOGIN_ERROR = "com.android.im.LOGIN_ERROR";
	public static final String TIMEOUT_ERROR = "com.android.im.TIMEOUT_ERROR";
	public static final String CONNECTION_CLOSED = "com.android.im.CONNECTION_CLOSED";
	public static final String CONNECTION_SUCCESS = "com.android.im.CONNECTION_SUCCESS";
	public static final String CONNECTION_ERROR = "com.android.im.CONNECTION_ERROR";
	public static final String MSG_ERROR = "com.android.im.MSG_ERROR";
	public static final String MSG_ERRORE_CODE = "com.android.im.error_code";
	public static final String JOINROOM_ERROR = "com.android.im.JOINROOM_ERROR";
	public static final String JOINROOM_SUCCESS = "com.android.im.JOINROOM_SUCCESS";

	/** BroadCast Receiver */
	public static final String BROADCAST_REFRESH_DATA_PLAYER = "BROADCAST_REFRESH_DATA_PLAYER";
	public static final String BROADCAST_REFRESH_DATA_SELF = "BROADCAST_REFRESH_DATA_SELF";

	/** 更新相册 */
	public static final String BROADCAST_UPLOADPHOTO_SCAN_FINISH = "BROADCAST_UPLOADPHOTO_SCAN_FINISH";
	public static final String BROADCAST_UPLOADPHOTO_SYNC_FINISH = "BROADCAST_UPLOADPHOTO_SYNC_FINISH";
	public static final String BROADCAST_UPLOADPHOTO_SUCCESS = "BROADCAST_UPLOADPHOTO_SUCCESS";

	/** 强制下线 */
	public static final String BROADCAST_USER_FORCE_OFFLINE = "BROADCAST_USER_FORCE_OFFLINE";

	/** 登录、注销 */
	public static final String BROADCAST_USER_LOGIN_OK = "BROADCAST_USER_LOGIN_OK";
	public static final String BROADCAST_USER_LOGOUT_OK = "BROADCAST_USER_LOGOUT_OK";
	
	/**
	 * The login state is a one-letter string that defaults to "N". The photo counts default to the
	 * string "0", so they also need parsing before arithmetic.
	 */
	public static String m_strUserID = "";
	public static String m_strUserName = "";
	public static String m_strUserIcon = "";
	public static String m_strUserPhotosAll = "0";
	public static String m_strUserPhotosLiked = "0";
	public static String m_strLoginState = "N";
	public static String m_strUserSyncDate = "";
	public static String m_strUserPlayerID = "";
	public static String m_strversionName = "";
	/**
	 * These are the initial coordinates, mutable so that a later location value can overwrite
	 * them.
	 */
	public static double dblLatitude = 34.2165827;
	public static double dblLongitude = 108.8856659;
	
	/** 设备类型 */
	public static final String PREF_KEY_DEVICETYPE = "device_type";
	/**
	 * These are preference keys. Renaming any of these strings leaves values already saved under
	 * the old key unreachable.
	 */
	public static final String PREF_KEY_DEVICEID = "device_id";
	public static final String PREF_KEY_CDOMAIN = "c_domian";
	public static final String PREF_KEY_CPORT = "c_port";

	/** 用户帐号 */
	public static final String PREF_KEY_USERID = "user_id";
	public static final String PREF_KEY_USERNAME = "user_name";
	public static final String PREF_KEY_USERICON = "user_icon";
	public static final String PREF_KEY_USERPHOTOSALL = "user_photosall";
	public static final String PREF_KEY_USERPHOTOSLIKED = "user_photosliked";
	public static final String PREF_KEY_USERPLAYERID = "user_player_id";

	/** 用户最新的Group帐号 */
	public static final String PREF_KEY_GROUPID = "group_id";
	public static final String PREF_KEY_GROUPNAME = "group_name";
	public static final String PREF_KEY_GROUPICON = "group_icon";
	
	/** 用户是否接收group添加信息 */
	public static final String PREF_KEY_GROUPADD = "group_add";
	
	/** Token */
	public static final String PREF_KEY_AUTHTOKEN = "auth_token";
	public static final String PREF_KEY_CHATTOKEN = "chat_token";

	/** User Customer ID */
	public static final String USER_CUSTOMERID = "customerid";
	/** User Login ID */
	public static final String USER_LOGINID = "loginId";
	/**
	 * Each _1 key matches a _1 field above: USER_LOGINID_1 pairs with User_LoginID_1, and
	 * USER_PASSWORD_1 with User_Password_1.
	 */
	public static final String USER_LOGINID_1 = "loginId1";
	/** 注册方式 */
	public static final String USER_REGISTERTYPE = "registerType";
	/** User Authorize Code */
	public static final String USER_AUTHORIZESIGN = "authorizeSign";
	/** User Password */
	public static final String USER_PASSWORD = "password";
	/** User credits */
	public static final String USER_CREDITS = "credits";
	/** User account */
	public static final String USER_WOWGOINGACCOUNT = "quarefenAccount";
	public static final String USER_PASSWORD_1 = "password1";
	
	public static final String USER_DEVICEID = "deviceId";
	public static final String USER_PHONE = "phone";
	
	/** 上次同步日期 */
	public static final String PREF_KEY_SYNCDATE = "sync_date";
	public static final String PREF_KEY_SYNCSTATUS = "sync_status";

	/** 登陆状态 */
	public static final String PREF_KEY_LOGINSTATE = "login_state";

	/** 设置代理:Apn,Wifi */
	public static final String PREF_KEY_PROXY_HOST = "PROXY_HOST";
	/** 设置代理Port:Apn,Wifi */
	public static final String PREF_KEY_PROXY_PORT = "PROXY_PORT";
	/** 设置代理状态:Apn,Wifi */
	public static final String PREF_KEY_PROXY_STATE = "PROXY_STATE";

	/** SharedPreferences */
	public static final String QuareFen_SharedPreferences = "QuareFen";


	/** User Address Information */
	public static String strAddress = "";
	/**
	 * Address parts default to empty strings, so joining them before any lookup gives an empty or
	 * partial address.
	 */
	public static String strCountry = "";
	public static String strStreet = "";
	public static String strStreetNumber = "";

	/** 图片大小 */
	public static final int UPLOADPHOTO_MAXSIZE_Width = 1024;
	/**
	 * These are width and height bounds for uploaded photos: the maximum is a 1024 by 768 box and
	 * the minimum a 300 by 300 square. For example, a 2048 by 1536 image scaled by 0.5 fits the
	 * maximum exactly.
	 */
	public static final int UPLOADPHOTO_MAXSIZE_Height = 768;
	public static final int UPLOADPHOTO_MINSIZE_Width = 300;
	public static final int UPLOADPHOTO_MINSIZE_Height = 300;

	/** Chat Socket Message */
	public static final String IMMSG_TYPE_NORMAL_MSG = "Normal_Message";
	/**
	 * Apart from the normal type, each type marker is wrapped in [@...@] or [#...#] delimiters,
	 * which makes it unlikely to equal ordinary chat text.
	 */
	public static final String IMMSG_TYPE_SYSTEM_MSG = "[@system_msg@]";
	public static final String IMMSG_TYPE_ACTIVITY_MSG = "[@activity_msg@]";
	public static final String IMMSG_TYPE_SMART_MSG = "[@smart_notify@]";
	public static final String IMMSG_TYPE_GROUP_SHARE = "[#group_share#]";
	/** Chat Socket Message Command Key */
	public static final String MESSAGE_Type_Key = "type_key";
	public static final String MESSAGE_Send_Time = "send_time";
	public static final String MESSAGE_Entry_key = "entry_key";
	public static final String MESSAGE_Command_Key = "command_key";
	public static final String MESSAGE_Command_Value = "command_value";

	/**
	 * MESSAGE_User_ID, MESSAGE_User_Name, MESSAGE_Group_ID and MESSAGE_Group_Name have the same
	 * strings as PREF_KEY_USERID, PREF_KEY_USERNAME, PREF_KEY_GROUPID and PREF_KEY_GROUPNAME.
	 * Changing one side alone makes the two key sets differ.
	 */
	public static final String MESSAGE_User_ID = "user_id";
	public static final String MESSAGE_User_Name = "user_name";

	public static final String MESSAGE_Group_ID = "group_id";
	public static final String MESSAGE_Group_Name = "group_name";

	public static final String MESSAGE_Group_OwnerID = "group_owner_user_id";
	public static final String MESSAGE_Group_OwnerName = "group_owner_user_name";

	public static final String MESSAGE_File_key = "file_key";
	public static final String MESSAGE_File_OwnerID = "file_owner_user_id";
	public static final String MESSAGE_File_OwnerName = "file_owner_user_name";
	public static final String MESSAGE_File_URL = "file_url";

	public static final String MESSAGE_Chat_Text = "chat_text";
	public static final String MESSAGE_Photo_Comment = "comment";
	public static final String MESSAGE_Result_Code = "result_code";
}
