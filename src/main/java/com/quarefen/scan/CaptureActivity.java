/*
 * Scans QR codes from the camera preview. onResume starts a decode thread, and the camera opens
 * once the surface exists and camera permission is granted; the camera then delivers one preview
 * frame at a time. onPreviewFrame hands that frame to the decode thread, which posts success or
 * failure back to the main thread. A failure, a server reply without success, or a network failure
 * asks for one more frame. A decoded code beeps, becomes the result and is posted to the server
 * with the customer id, and the activity finishes when the reply's resultStatus is true.
 */
package com.quarefen.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.stone.lib2.StoneConstants;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码：相机预览帧交给解码线程，解出的码按标题处理。
 * "我的推荐人"：creditsrebat/addscancode 添加推荐人；"扫一扫"：user/dealwithscore。
 * 解出的码也作为结果 extra "QRCode" 返回。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Handler.Callback {

	private String title;
	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; the camera opens only while this is
	 * true, since setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface;
	// 主线程：decode_succeeded、decode_failed、restart_preview
	private Handler handler;
	// 解码线程：decode、quit
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread and reset after each frame, so no state carries over from one
	 * frame to the next.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// Created on the UI thread, so this handler posts to the main looper; both handlers send
		// their messages to handleMessage, which picks the action by message id.
		handler = new Handler(this);

		// The scan line slides down 0.95 of the parent's height in 1500 ms, then back up, and
		// repeats forever.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.95f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		findViewById(R.id.capture_scan_line).startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is started on each resume because onPause quits the looper of the
		// previous one.
		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), this);
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		// On a resume while the surface is still alive, surfaceCreated does not fire again, so the
		// camera opens here.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The quit is queued behind any frame already posted, so that frame is decoded before the
		// decode looper stops.
		decodeHandler.sendEmptyMessage(R.id.quit);
		// Drops decode results already waiting on the main thread before the camera is released.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	public void goback(View v) {
		finish();
	}

	private void initCamera(SurfaceHolder holder) {
		// The early return keeps a second surfaceCreated or a permission grant from opening the
		// camera twice.
		if (camera != null) {
			return;
		}
		// Without the permission the camera is not opened here; onRequestPermissionsResult opens
		// it on a grant if the surface already exists, and finishes on a denial.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Only the on-screen preview is turned; frame bytes passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			// One-shot: only the next frame arrives, and handleMessage asks again after each
			// failure, so frames never pile up on the decode thread.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as from a cancelled request, counts as a denial and finishes the
		// activity.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				initCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
			}
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame size travels in arg1 and arg2 and the bytes in obj; decode reads them back on
		// the decode thread.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.decode:
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		case R.id.quit:
			// Looper.myLooper() here is the decode thread's own looper, so this ends that thread.
			Looper.myLooper().quit();
			break;
		case R.id.decode_succeeded:
			handleDecode((String) msg.obj);
			break;
		case R.id.decode_failed:
		case R.id.restart_preview:
			// camera is null after onPause, so a result that arrives late asks for no frame.
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
			break;
		default:
			// Returning false for an unknown id leaves the message to the Handler's own
			// handleMessage.
			return false;
		}
		return true;
	}

	/** 在解码线程上：预览帧的亮度平面即灰度图 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			// ReaderException covers both "no code found" and a code that fails its checksum or
			// format; either way one more frame is asked for.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(String code) {
		// create returns null when the sound can't be prepared, and the scan then goes on
		// silently; a player that does play releases itself when done.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		// The result is set at once, so the caller gets the code both when the activity finishes
		// on success and when the user leaves with goback.
		setResult(RESULT_OK, new Intent().putExtra("QRCode", code));

		JSONObject object = new JSONObject();
		try {
			object.put("customerid", StoneConstants.User_CustomerId);
			object.put("scanCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this,
				"我的推荐人".equals(title) ? NetApiConfig.addScanCode : NetApiConfig.dealwithscore,
				new ResponseCallBack() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// A non-empty server message replaces the default text; a missing
						// resultStatus, or one that can't be read as a boolean, counts as failure.
						Common common = Common.convertJSONObject(content);
						boolean resultStatus = false;
						try {
							JSONObject jsonObject = new JSONObject(content);
							resultStatus = jsonObject.has("resultStatus") && jsonObject.getBoolean("resultStatus");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String showStr = resultStatus ? "扫描成功" : "扫描失败";
						if (common != null && !TextUtils.isEmpty(common.message)) {
							showStr = common.message;
						}
						Toast.makeText(CaptureActivity.this, showStr, Toast.LENGTH_SHORT).show();
						// A true status ends the scan; otherwise the preview resumes for another
						// try, as it also does in onFailure, which shows no toast.
						if (resultStatus) {
							finish();
						} else {
							handler.sendEmptyMessage(R.id.restart_preview);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						handler.sendEmptyMessage(R.id.restart_preview);
					}
				}, object, true, true);
	}
}
