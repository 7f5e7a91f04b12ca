// Stand-in for ShareSDK's stored account of a platform (cn.sharesdk.framework.PlatformDb).
// No account is bound here; the callers read the name "-1" as "not authorized".
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserName() {
		return "-1";
	}
}
