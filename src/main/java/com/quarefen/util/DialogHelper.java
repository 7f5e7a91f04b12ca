/*
 * Static helpers that build Android alert and progress dialogs and forward button presses to a
 * DialogCallback's callbackOk or callbackCancel. showTransport and showDialog display the dialog
 * at once. createProgressDialog only builds one and leaves showing and dismissing to the caller.
 * Cancellation by the back key reaches callbackCancel in showTransport always, and in showDialog
 * only when needOnCancel is set.
 */
package com.quarefen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.View;

import org.rs.framework.util.DialogUtil.DialogCallback;

public class DialogHelper {

	/**
	 * Shows a list under a fixed title with a cancel button; clickItems receives the index of the
	 * tapped item.
	 */
	public static void showItemsDialog(Context context, String[] items, OnClickListener clickItems) {
		new AlertDialog.Builder(context).setItems(items, clickItems)
			.setNegativeButton("取消", null)
			.setTitle("请选择操作")
			.show();
	}
	/**
	 * Same as the other overload, but with a caller-supplied title.
	 */
	public static void showItemsDialog(Context context,String title, String[] items, OnClickListener clickItems) {
		new AlertDialog.Builder(context).setItems(items, clickItems)
				.setNegativeButton("取消", null)
				.setTitle(title)
				.show();
	}
		/**
	 * 
	 * Show dialog
	 * 
	 * @param drawble
	 *            Resource ID of the icon. 0 means no icon.
	 * @param msg
	 *            Main information to show.
	 * @param title
	 *            Caption of this dialog.
	 * @param okStr
	 *            Text of "OK" button.
	 * @param cancelStr
	 *            Text of "Cancel" button. "" means no CANCEL option.
	 * @param v
	 *            View object to display. null means nothing to show.
	 * @param dialogCallback
	 *            Callback method if click buttons. null means nothing.
	 */
	public static void showTransport(final Context context,
			int drawble,
			String msg,
			String title,
			final String okStr,
			final String cancelStr,
			final View v,
			final DialogCallback dialogCallback) 
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		if (drawble != 0)
			localBuilder.setIcon(drawble);
		localBuilder.setMessage(msg);
		localBuilder.setTitle(title);
		localBuilder.setView(v);
		localBuilder.setPositiveButton(okStr, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Any exception thrown by the callback is swallowed, so a button press cannot
				// crash the caller.
				try {
					if(dialogCallback != null)
						dialogCallback.callbackOk();
				} catch (Exception ex) {}
			}
		});
		// Only the exact empty string suppresses the cancel button; a null cancelStr still reaches
		// setNegativeButton.
		if (!"".equals(cancelStr))
			localBuilder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if(dialogCallback != null) {
							dialogCallback.callbackCancel();
						}
					} catch (Exception ex) {
					}
				}
			});
		AlertDialog dialog = localBuilder.create();
		
		// Cancelling with the back key also calls callbackCancel. The catch also covers a null
		// dialogCallback here, because this call has no null check.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					dialogCallback.callbackCancel();
				} catch (Exception ex) {
				}
			}
		});
		
		dialog.show();
	}
	

	public static ProgressDialog createProgress(Context context, DialogCallback dialogCallback) {
		
		// Cancelable progress dialog showing "Loading..." with no buttons. With null button texts,
		// the callback is never attached to anything.
		return createProgressDialog(context, 0, null , "Loading...", null, null, dialogCallback, true);
	}
	
	public static ProgressDialog createProgress(Context context) {
		// Non-cancelable and blank, so the back key cannot dismiss it; the caller must dismiss it.
		return createProgressDialog(context, 0, null, null, null, null, null, false);
	}
	
	@SuppressWarnings("deprecation")
	public  static ProgressDialog createProgressDialog(
			Context context,
			int drawble,
			String title,
			String msg,
			final String okStr,
			final String cancelStr,
			final DialogCallback dialogCallback,
			boolean isCancel
			) {
		ProgressDialog pDialog = new ProgressDialog(context);
		if (drawble != 0)
			pDialog.setIcon(drawble);
		if (title != null)
			pDialog.setTitle(title);
		if (msg != null)
			pDialog.setMessage(msg);
		pDialog.setCancelable(isCancel);
		// A null okStr means no positive button, but an empty string still adds one. This differs
		// from cancelStr, which must be non-empty.
		if(okStr != null) {
			pDialog.setButton(okStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialogCallback != null) {
						dialogCallback.callbackOk();
					}
					
				}
			});
		}
		if(cancelStr != null && !"".equals(cancelStr)) {
			pDialog.setButton2(cancelStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialogCallback != null) {
						dialogCallback.callbackCancel();
					}
				}
			});
			
		}
		return pDialog;
	}
	
	/**
	 * Unlike showTransport, the callbacks here are not wrapped in try/catch, so an exception from
	 * them propagates.
	 */
	public static void showDialog(Context context, int icon, String title, String message, 
			String okText, String cancelText, final DialogCallback dialogCallback, 
			boolean needOnCancel) {
		Builder builder = new AlertDialog.Builder(context);
		if(message != null) {
			builder.setMessage(message);
		}
		if(title != null) {
			builder.setTitle(title);
		}
		if(icon != 0) {
			builder.setIcon(icon);
		}
		
		// TextUtils.isEmpty treats null and "" alike, so either value omits the button.
		if(!TextUtils.isEmpty(okText)) {
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialogCallback != null) {
						dialogCallback.callbackOk();
					}
					
				}
			});
		}
		if(!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialogCallback != null) {
						dialogCallback.callbackCancel();
					}
				}
			});
		}
		
		android.app.AlertDialog dialog = builder.create();
		// With needOnCancel false, the back key cannot dismiss the dialog, so the buttons are the
		// only way out.
		dialog.setCancelable(needOnCancel);
		if(needOnCancel) {
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(dialogCallback != null) {
						dialogCallback.callbackCancel();
					}
				}
			});
		}
		// context must be an Activity or the cast throws ClassCastException. On a finishing
		// Activity the dialog is built but never shown.
		Activity act = (Activity) context;
		if(!act.isFinishing()) {
			dialog.show();
		}
	}
}
