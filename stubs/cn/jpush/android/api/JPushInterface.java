// Stand-in for JPush's push interface (cn.jpush.android.api.JPushInterface): the extra key the
// app reads from a push notification's intent.
package cn.jpush.android.api;

public class JPushInterface {

	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
}
