/*
 * Turns API error reports posted to this Handler into a centered, colored Toast. handleMessage
 * sends messages whose what is 200 to ThrowsServerErrorMessage, which casts msg.obj to a map,
 * reads req_method, error_code and error_msg from it, and shows them as HTML in a custom TextView.
 * Other message codes go to the base Handler.
 */
package com.stone.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

/**
 * 公共消息Handler类
 */
public class StoneServerDataHandler extends Handler {

	private static final String TAG = StoneServerDataHandler.class.getSimpleName();

	private final Context mContext;

	/**
	 * 公共API错误映射Handler信息
	 */
	private final int API_ERROR_MESSAGE = 200;

	public StoneServerDataHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Senders must post what 200 with an error map in obj for a toast to appear.
		case API_ERROR_MESSAGE:
			ThrowsServerErrorMessage(msg.obj);
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * 通过Toast对象，以自定义格式的文字，格式化输出API错误时返回的错误信息
	 * 
	 * @param objError
	 *            API错误时返回的错误信息
	 */
	public void ThrowsServerErrorMessage(Object objError) {

		// A null obj reaches the map overload and returns there; an obj that is not a Map throws
		// ClassCastException.
		ThrowsServerErrorMessage((Map<String, Object>) objError);
	}

	/**
	 * 通过Toast对象，以自定义格式的文字，格式化输出API错误时返回的错误信息
	 * 
	 * @param mapError
	 *            API错误时返回的信息
	 */
	public void ThrowsServerErrorMessage(Map<String, Object> mapError) {

		// Each field defaults to empty, so a missing key appears as blank text in the toast.
		String req_method = "", error_code = "", error_msg = "";

		// A null or empty map shows nothing and logs nothing.
		if (mapError == null || mapError.size() <= 0) {
			return;
		} else {
			Log.i(TAG, "ThrowsServerErrorMessage is Ok!");
		}

		// A key that is present but mapped to null throws NullPointerException from toString.
		if (mapError.containsKey("req_method")) req_method = mapError.get("req_method").toString();
		if (mapError.containsKey("error_code")) error_code = mapError.get("error_code").toString();
		if (mapError.containsKey("error_msg")) error_msg = mapError.get("error_msg").toString();

		Toast.makeText(mContext, String.format("请求API接口[%s]失败!error_code:%s!error_msg:%s", req_method, error_code, error_msg), Toast.LENGTH_LONG);

		// 绘制widget.Toast对象
		TextView tvToastMsg = new TextView(mContext);
		// ARGB color: black at alpha 0xBB, about 73% opaque.
		tvToastMsg.setBackgroundColor(0xBB000000);
		tvToastMsg.setPadding(20, 20, 20, 20);
		tvToastMsg.setGravity(Gravity.CENTER);
		String htmlMessage = "<font size=\"3\" color=\"green\">请求API接口[%s]失败!</font>"
				+ "<font size=\"3\" color=\"red\">error_code:%s</font>"
				+ "<font size=\"3\" color=\"red\">error_msg:%s</font>";
		// Values are HTML-encoded before being placed into the HTML, so markup characters inside them
		// are shown as plain text.
		tvToastMsg.setText(Html.fromHtml(String.format(htmlMessage, TextUtils.htmlEncode(req_method),
				TextUtils.htmlEncode(error_code), TextUtils.htmlEncode(error_msg))));
		// 创建Toast对象

		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
		// The toast shows this TextView in place of its default layout.
		toast.setView(tvToastMsg);

		// 居中显示在屏幕中间
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
