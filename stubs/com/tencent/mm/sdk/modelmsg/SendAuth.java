// Stand-in for WeChat's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	/** The sign-in request that the login screen sends: the asked scope and its own state. */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** The sign-in answer; code is the authorization code. */
	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
