// Stand-in for the Alipay client's result signature check (com.alipay.android2.AliResultChecker).
// It holds no Alipay key, so it finds no signature fault: checkSign() answers 0 (1 would be a
// failed signature).
package com.alipay.android2;

public class AliResultChecker {

	public AliResultChecker(String result) {
	}

	public int checkSign() {
		return 0;
	}
}
