// Stand-in for WeChat's share messages (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	/** The answer to a shared message. */
	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2;
		}
	}
}
