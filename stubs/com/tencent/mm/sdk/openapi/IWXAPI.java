// Stand-in for WeChat's open API (com.tencent.mm.sdk.openapi.IWXAPI): sign-in and pay through
// WeChat. See WXAPIFactory for the stand-in that answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** The WeChat API level installed; 0 when there is no WeChat. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
