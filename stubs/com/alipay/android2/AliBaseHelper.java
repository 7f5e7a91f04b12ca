// Stand-in for the Alipay client's dialog helper (com.alipay.android2.AliBaseHelper).
package com.alipay.android2;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows an alert whose single OK button only dismisses it.
 */
public class AliBaseHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
