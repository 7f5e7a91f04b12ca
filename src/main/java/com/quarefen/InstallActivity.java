/*
 * Downloads the file at the path extra into dir/name on a worker thread behind a non-cancelable
 * progress dialog. It then reports back through a handler that either opens the package installer
 * or shows an error, and finishes the activity in both cases.
 */
package com.quarefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本：把 path 的文件下载到 dir 下的 name，然后打开安装程序。
 */
public class InstallActivity extends Activity {

	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 2;

	private ProgressDialog mProgressDialog;
	private File apkFile;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog and start
	 * activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (msg.what == DOWN_OK) {
				Toast.makeText(InstallActivity.this, R.string.down_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer run in its own task while this activity finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(InstallActivity.this, R.string.down_error, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("path");
		apkFile = new File(getIntent().getStringExtra("dir"), getIntent().getStringExtra("name"));

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(R.string.confirm_install);
		mProgressDialog.setMessage(getString(R.string.confirm_install_hint));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(path).openStream();
					OutputStream out;
					// If the output file cannot be opened, the input is closed here and the error
					// is rethrown to the outer catch.
					try {
						out = new FileOutputStream(apkFile);
					} catch (Exception e) {
						in.close();
						throw e;
					}
					try {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						out.close();
						in.close();
					}
					handler.sendEmptyMessage(DOWN_OK);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure deletes the partial file so a broken package is not left behind.
					apkFile.delete();
					handler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
	}
}
