// Stand-in for the Alipay client's pay call (com.alipay.android2.AliPay2). There is no Alipay
// here: every order is answered unpaid (6001). Only a test's own call to setNextResultStatus
// makes the next answer carry another status.
package com.alipay.android2;

import android.os.Handler;
import android.os.Looper;

public class AliPay2 {

	public static final String UNPAID = "6001";

	private static String nextResultStatus;

	private final AliBaseActivity activity;

	public AliPay2(AliBaseActivity activity) {
		this.activity = activity;
	}

	/** For tests only: the status of the next answer, after which answers are unpaid again. */
	public static void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	public void pay(String orderId, String productName, String count, String price) {
		String status = nextResultStatus != null ? nextResultStatus : UNPAID;
		nextResultStatus = null;
		String memo = UNPAID.equals(status) ? "未付款：本机没有支付宝" : "";
		final String result = "resultStatus={" + status + "};memo={" + memo + "};result={}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.setPayResult(result);
			}
		});
	}
}
