// Stand-in for the Alipay client's base activity (com.alipay.android2.AliBaseActivity): a pay
// screen that receives the Alipay result string through setPayResult.
package com.alipay.android2;

import android.app.Activity;

public abstract class AliBaseActivity extends Activity {

	/** Called on the main thread with "resultStatus={..};memo={..};result={..}". */
	public abstract void setPayResult(String result);
}
