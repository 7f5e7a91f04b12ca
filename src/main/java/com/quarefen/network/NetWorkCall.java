/*
 * Posts a JSON request to a NetApi path through one reused AsyncHttpClient and reports the result
 * to a ResponseCallBack. callPost stores the context, dialog flags and callback in fields, adds a
 * "common" block of login data to the request, and sends it as the form field "jsonReq". The
 * shared responseHandler reads those fields when events arrive. A "401" responseStatus opens a
 * login prompt instead of the normal success path, while other successful replies first update the
 * order and cart counters. All state is per instance, so a second call made before the first reply
 * arrives replaces the callback and flags that both replies will use.
 */
package com.quarefen.network;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.stone.lib2.StoneConstants;
import com.quarefen.AbsActivityGroup;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.MyWowLoginActivity;
import com.quarefen.MyWowRegisterActivity;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.util.DialogHelper;
import com.quarefen.util.ToastManager;

import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;
import org.rs.framework.network.NetApi;

public class NetWorkCall {
	ResponseCallBack callback;
	Context mContext;
	AsyncHttpClient asyncHttpClient;
	ProgressDialog pDialog;
	boolean isDialog;
	boolean isCancel;

	/**
	 * One handler serves every request from this instance, and it reads callback, isDialog,
	 * isCancel and mContext when each event arrives, not when the request was made.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			Common common = Common.convertJSONObject(content);

			// The error body is parsed even on failure so that a "401" reply still raises the
			// login prompt. The callback then gets status 0 whatever the HTTP code was.
			if (common != null) {
				if ("401".equals(common.responseStatus)) {
					showDialogSelect();
				}
			}
			if (callback != null) {
				callback.onFailure(0, error, content);
			}
		}

		@Override
		public void onStart() {
			try {
				// A progress dialog is shown only when it was requested, none is already open, and
				// the context is an Activity. A request made while a dialog is open reuses that
				// dialog.
				if (isDialog && pDialog == null
						&& mContext instanceof Activity) {

					pDialog = DialogHelper
							.createProgress(mContext, dialogCallback);
					// With isCancel false the user cannot dismiss the dialog. When it can be
					// dismissed, dismissing goes through dialogCallback, which cancels the
					// requests for mContext.
					if (!isCancel) {
						pDialog.setCancelable(false);
					}
					pDialog.show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			// Clearing pDialog lets the next onStart create a fresh dialog.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Common common = Common.convertJSONObject(content);
			// A "401" inside a successful reply becomes onFailure carrying the server message, so
			// onSuccess is not called for it.
			if (common != null && "401".equals(common.responseStatus)) {
				if ("401".equals(common.responseStatus)) {
					showDialogSelect();
					if (callback != null)
						callback.onFailure(statusCode, new Throwable(
								common.message), null);
				}
			} else {

				try {
					// Counter keys are read as strings and parsed. For example, {"shoppeNum":"3"}
					// sets the order count to 3, and "orderNum" sets the cart count. If the
					// content is not JSON or a count is not numeric, the exception skips the
					// remaining keys, and onSuccess still follows with the raw content.
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("shoppeNum")) {
						String shoppeNum = jsonObject.getString("shoppeNum");
						AbsActivityGroup.setOrderCount(Integer
								.valueOf(shoppeNum));
					}
					if (jsonObject.has("orderNum")) {
						String orderNum = jsonObject.getString("orderNum");
						AbsActivityGroup.setCartCount(Integer.valueOf(orderNum));
					}
					if (jsonObject.has("mailNum")) {
						StoneConstants.User_Order_MailNum = jsonObject
								.getString("mailNum");
					}
					if (jsonObject.has("nopayNum")) {
						StoneConstants.User_Order_NopayNum = jsonObject
								.getString("nopayNum");
					}

					if (jsonObject.has("shopperNum")) {
						StoneConstants.User_Order_ShopperNum = jsonObject
								.getString("shopperNum");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onSuccess(statusCode, content);
			}

		}

	};
	/**
	 * Short form: no progress dialog, not cancelable, and a toast when offline.
	 */
	public void callPost(final Context c, NetApi netApi,
			ResponseCallBack callback, JSONObject jsonString) {
		this.callback = callback;
		callPost(c, netApi, jsonString, false, false,true);
	}

	public void callPost(final Context c, NetApi netApi,
			ResponseCallBack callback, JSONObject jsonString, boolean isDialog,
			boolean isCancel) {
		// The callback is stored here because the six-argument overload has no callback parameter
		// and uses whatever this field holds.
		this.callback = callback;
		callPost(c, netApi, jsonString, isDialog, isCancel,true);
	}

	public void callPost(final Context c, NetApi netApi, JSONObject jsonString,
			boolean isDialog, boolean isCancel,boolean isShowNetWork) {
		// A null body becomes an empty object so the common block can still be attached.
		if (jsonString == null) {
			jsonString = new JSONObject();
		}
		mContext = c;
		this.isDialog = isDialog;
		this.isCancel = isCancel;
		if (isNetWorkOpen(c)) {
			if (asyncHttpClient == null)
				asyncHttpClient = new AsyncHttpClient();
			// The timeout is 30 * 1000 = 30000 ms and is reapplied on each call to the shared
			// client.
			asyncHttpClient.setTimeout(30 * 1000);
			// This changes jsonString in place, and the return value is ignored. If building
			// fails, the request goes out without a "common" key.
			getNewCommonAPI(jsonString);
			RequestParams params = new RequestParams("jsonReq",
					jsonString.toString());
			try {
				// Registering the request under c is what lets cancelRequests(mContext, true) in
				// stop and dialogCallback find it.
				asyncHttpClient.post(c, netApi.getPath(), params, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// When offline, no request is made, but the callback still gets onFailure with status
			// 0, a null error and the no-network text.
			if(isShowNetWork)
				ToastManager.getInstance(c).showText(R.string.net_call_no_network);
			if (callback != null) {
				callback.onFailure(0, null,
						c.getString(R.string.net_call_no_network));
			}
		}

	}

	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {

		}

		@Override
		public void callbackCancel() {
			asyncHttpClient.cancelRequests(mContext, true);

		}
	};

	/**
	 * Cancels pending requests for the last context passed to callPost. Before any online call the
	 * client is null and nothing happens.
	 */
	public void stop() {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(mContext, true);
		}
	}

	/**
	 * Returns true when the active network is mobile, Wi-Fi, or any other type that is connected
	 * or connecting, and false when there is no active network.
	 */
	public static boolean isNetWorkOpen(Context context) {

		// stays true if the connectivity lookup itself fails
		boolean isNetworkAvailable = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivityManager
					.getActiveNetworkInfo();

			if (networkinfo != null) {
				int type = networkinfo.getType();
				if (type == ConnectivityManager.TYPE_MOBILE
						|| type == ConnectivityManager.TYPE_WIFI
						|| networkinfo.isConnectedOrConnecting())
					return isNetworkAvailable;
			}
			isNetworkAvailable = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isNetworkAvailable;
	}

	/**
	 * Wraps the stored login fields into a "common" object. An empty registerType is written back
	 * to StoneConstants as "1", and authorizeSign is sent only when the type is not "1". For
	 * example, type "2" sends loginId, password, registerType and authorizeSign.
	 */
	public JSONObject getNewCommonAPI(JSONObject jsonReturn) {
		try {
			JSONObject jsonParms = new JSONObject();
			jsonParms.put("loginId", StoneConstants.User_LoginID);
			jsonParms.put("password", StoneConstants.User_Password);
			if (TextUtils.isEmpty(StoneConstants.User_RegisterType)) {
				StoneConstants.User_RegisterType = "1";
			}
			jsonParms.put("registerType", StoneConstants.User_RegisterType);
			if (!"1".equals(StoneConstants.User_RegisterType))
				jsonParms.put("authorizeSign",
						StoneConstants.User_AuthorizeSign);
			jsonReturn.put("common", jsonParms);
		} catch (Exception ex) {
			ex.printStackTrace();
			jsonReturn = null;
		}
		return jsonReturn;
	}

	private Dialog mDialogSelect;

	/**
	 * Replaces any open login prompt with a new one and clears the server data cache as soon as it
	 * shows. Any exception while building the prompt is printed and swallowed.
	 */
	private void showDialogSelect() {
		try {
			if (mDialogSelect != null) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}
			mDialogSelect = new Dialog(mContext, R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();

			ApplicationQuareFen.mStoneServerData.clearCacheData();

			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The login and register buttons both close the prompt, cast mContext
							// to Activity, and start their screen with request code 0 for login
							// and 1 for register.
							mDialogSelect.cancel();
							mDialogSelect = null;

							Intent intent = new Intent();
							intent.setClass(mContext, MyWowLoginActivity.class);
							((Activity) mContext).startActivityForResult(intent,
									0);
						}
					});
			mDialogSelect.findViewById(R.id.buttonRegister)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;

							Intent intent = new Intent();
							intent.setClass(mContext,
									MyWowRegisterActivity.class);
							((Activity) mContext).startActivityForResult(
									intent, 1);
						}
					});

			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
