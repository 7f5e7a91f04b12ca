// Stand-in for WeChat's response base class (com.tencent.mm.sdk.modelbase.BaseResp). errCode 0
// is success; getType() tells the kind of answer (5 = pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
