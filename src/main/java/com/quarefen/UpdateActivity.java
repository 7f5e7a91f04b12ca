/*
 * Decides at startup whether to offer an update. It asks the server for the latest version code
 * through a callback and compares it with the installed one. A newer code shows a dialog whose
 * button opens InstallActivity with the download URL, file name and target folder. Equal or lower
 * codes, failures and parse errors all open MainActivityGroup and close this screen.
 */
package com.quarefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新
 */
public class UpdateActivity extends Activity {
	/**
	 * Fields parsed from the last version response; getJson fills it and the callback reads
	 * versionCode from it.
	 */
	public Map<String, String> mVersionData = null;

	/**
	 * 判断版本号
	 * 
	 * @param context
	 * @return
	 */
	public boolean getVersionCode(final Context context) {
		// The result is delivered through the callback, not the return value, which is always
		// false.
		try {
			ApplicationQuareFen.mStoneServerData.getVersionCode(this, new StoneServerData.QuareFenCallBackListener() {
				@Override
				public void OnCallgetUpdateGress(String mResult) {
					try {
						mVersionData = getJson(mResult);
						// 判断版本号
						String versionCode = mVersionData.get("versionCode");
						// A missing or empty versionCode is treated as 1.
						if (versionCode == null || "".equals(versionCode) || versionCode.length() == 0) {
							versionCode = "1";
						}

						// A non-numeric value throws here and is printed below. In that case
						// the main page opens.
						int mNewVersion = Integer.parseInt(versionCode);
						// For example, a server versionCode of "1" against an installed code of 1
						// is not greater, so the main page opens.
						int oldVersionCode = Config.getVerCode(context);
						if (mNewVersion > oldVersionCode) {
							doNewVersionUpdate();
						} else {
							cancelUpdate();
						}
					} catch (Exception e) {
						e.printStackTrace();
						cancelUpdate();
					}
				}

				@Override
				public void OnCallFailure(String mResult) {
					cancelUpdate();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	};

	public Map<String, String> getJson(String result) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// An empty or null response gives an empty map, so versionCode is missing and the callback
		// treats it as 1.
		if ((result != null && !"".equals(result)) && result.length() > 0) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject object = jsonObject.getJSONObject("common");
			String responseStatus = object.getString("responseStatus");
			String returnCode = object.getString("returnCode");
			// 设置键值
			map.put("responseStatus", responseStatus);
			map.put("returnCode", returnCode);
			map.put("versionCode", jsonObject.getString("versionCode"));
			map.put("versionName", jsonObject.getString("versionName"));
		}
		return map;
	}

	/**
	 * 更新
	 */
	public void doNewVersionUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.version).setMessage(R.string.version_new)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					// 确定下载
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		// The notice cannot be dismissed with back or an outside tap; the only way on is the
		// positive button.
		noticeDialog.setCancelable(false); // 不能取消
		noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// 退出
				finish();
			}
		});
		noticeDialog.show();
	}

	/**
	 * 取消更新
	 */
	public void cancelUpdate() {
		// 进入主页
		Intent intent = new Intent(UpdateActivity.this, MainActivityGroup.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示下载对话框
	 */
	public void showDownloadDialog() {
		// Builds the download URL from the server base and the APK path. It creates the folder
		// under external storage before handing both to InstallActivity.
		String down_url = StoneConstants.SERVER_BASE_URL_API3 + Config.APK_PATH;
		String apk_name = Config.APK_NAME;
		// 获得存储卡的路径
		String dir = Environment.getExternalStorageDirectory() + File.separator + "QuareFen" + File.separator + "apk"
				+ File.separator;
		// 判断文件是否存在，不存在则创建
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		Intent intent = new Intent(UpdateActivity.this, InstallActivity.class);
		intent.putExtra("name", apk_name);
		intent.putExtra("path", down_url);
		intent.putExtra("dir", dir);
		startActivity(intent);
	}
}
