/*
 * Runs the launch screen: it shows the welcome picture cached from an earlier launch, then 500 ms
 * after creation compares the installed version name with the one saved in the "QuareFen"
 * preferences. On a first run or a version change it saves the new name and shows a four-page
 * swipe guide. The last page of the guide opens the main tabs directly or after the server accepts
 * an invitation code. Otherwise, with a network, it requests the current home picture, caches its
 * URL in "prefMain" and, two seconds after either reply, calls getVersionCode through mHandler;
 * without a network it calls cancelUpdate. Fields nulled in onDestroy also act as guards for
 * callbacks that arrive late.
 */
package com.quarefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneGallery;
import com.stone.lib2.StoneConstants;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.imageload.ImageloadPhotoLoadListener;

/**
 * Implements Handler.Callback so the delayed messages sent through mHandler arrive in
 * handleMessage; the image-load listener method setSrcBitmap does nothing.
 */
public class LandingActivity extends UpdateActivity implements ImageloadPhotoLoadListener, Handler.Callback {
	private static final String TAG = "LandingActivity";

	/** 上下文Application */
	ApplicationQuareFen appContext;

	/** 上下文 */
	private Context mContext = null;

	/** 开始按钮 */
	private Button buttonStart = null;
	
	/** 主界面View */
	private View mViewGroupMain;


	/** 启动页索引 */
	private int intLandingIndex = 0;
	/** 图片加载 */
	ImageLoaderQuareFen<ImageView> mPhotoLoader;
	/** image */
	ImageView image;

	/** 广告展示 */
	private StoneGallery galleryAdShow;

	/**
	 * 界面加载
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.landing_activity);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		appContext = (ApplicationQuareFen) getApplication();
		mContext = this;
		// 主界面View
		mViewGroupMain = findViewById(R.id.layoutMain);

		// 获取更新图片
		image = (ImageView) findViewById(R.id.imgWelcome);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 2000);
		// The "prefMain" file holds the home picture URL saved by the homepage callback on a
		// previous launch, so nothing is shown here until one launch has cached a URL.
		SharedPreferences sharedPreferences = getSharedPreferences("prefMain", Context.MODE_PRIVATE);
		String homePic = sharedPreferences.getString(Config.HOME_PIC_URL, "");
		if(!TextUtils.isEmpty(homePic)) {
			mPhotoLoader.DisplayImage(homePic, image, true);
		}
			
		// 提高线程优先级
		android.os.Process.setThreadPriority(-15);
		// 构建界面控件
		initControls();
		// RedirectMainActivity runs 500 ms after creation on the main thread; releaseAll nulls
		// galleryAdShow, so a destroy inside that window stops the redirect.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (galleryAdShow != null) {
					RedirectMainActivity();
				}
			}
		}, 500);
	}

	@Override
	public void setSrcBitmap(Bitmap bitmap) {
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The loader is stopped and nulled before releaseAll, and the homepage callback checks
		// mPhotoLoader for null, so a late response does not display into a destroyed screen.
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		// 主动释放内存
		releaseAll();
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 释放内存空间
	 */
	private void releaseAll() {
		// Only references are cleared; nulling galleryAdShow also cancels the pending redirect
		// posted in onCreate.
		try {
			mContext = null;
			buttonStart = null;
			galleryAdShow = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LandingActivity.TAG, "releaseAll is error ! ErrorCode = "
					+ ex.getMessage());
		}
	}

	/**
	 * 预加载首页
	 */
	private void RedirectMainActivity() {
		// Acts only while the guide has not started; once intLandingIndex is 1 the click handler
		// advances it, and on the update path it stays 0.
		if (intLandingIndex < 1) {
			String versionName = null;
			try {
				// If the lookup throws, versionName stays null, which TextUtils.equals never
				// matches with the non-null stored string, so the guide path is taken.
				versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			SharedPreferences m_sharedPreferences = getSharedPreferences(
					"QuareFen", Context.MODE_PRIVATE);
			StoneConstants.m_strversionName = m_sharedPreferences.getString("viersion_name", "");
			// 如果当前版本号不是最新版本号，则进入启动页面第一张
			if (!TextUtils.equals(versionName, StoneConstants.m_strversionName)) {
				// 保存版本号信息至本地
				m_sharedPreferences.edit().putString("viersion_name", versionName).commit();
				// An index of 1 marks the guide as started; the background is cleared and the
				// gallery replaces the welcome image.
				intLandingIndex = 1;
				// 启动页背景
				mViewGroupMain.setBackgroundResource(0);
				// 启动页滑块
				galleryAdShow.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
			} else {
				// The network state chooses between fetching a new home picture, which later leads
				// to getVersionCode, and the inherited cancelUpdate.
				if (appContext.isNetworkConnected())
					loadImage();
				else
					cancelUpdate();
			}

		}
	}

	/**
	 * 构建界面控件
	 */
	private void initControls() {
		try {
			// The main layout and the start button share myClickListener, which tells them apart
			// by view identity.
			mViewGroupMain.setOnClickListener(myClickListener);
			// 开始按钮
			buttonStart = (Button) findViewById(R.id.buttonStart);
			buttonStart.setOnClickListener(myClickListener);
			// 顶部广告滑片
			galleryAdShow = (StoneGallery) findViewById(R.id.galleryAdShow);
			galleryAdShow.setAdapter(new AdImageAdapter());
			// 添加滑动事件
			galleryAdShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 2 is the third picture; the start button shows only there and is
					// hidden on the first two pages and on the invitation page at position 3.
					if (position == 2) {
						buttonStart.setVisibility(View.VISIBLE);
					} else {
						buttonStart.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 页面点击触发事件
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 控件点击是触发动画效果
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			// The fresh lookup does not depend on the buttonStart field, which releaseAll may
			// already have nulled.
			if (v == LandingActivity.this.findViewById(R.id.buttonStart)) {
				finish();
				startActivity(new Intent(mContext, MainActivityGroup.class));
			} else {
				// Only layout clicks after the guide started count: the first sets the index to 2,
				// the second sets it to 3 and reveals the start button, and later clicks fall to
				// default.
				if (intLandingIndex >= 1) {
					intLandingIndex++;
					switch (intLandingIndex) {
					case 1:
						mViewGroupMain.setBackgroundResource(R.drawable.welcome1);
						break;
					case 2:
						mViewGroupMain.setBackgroundResource(R.drawable.welcome1);
						break;
					case 3:
						buttonStart.setVisibility(View.VISIBLE);
						mViewGroupMain.setBackgroundResource(R.drawable.welcome1);
						break;
					default:
						break;
					}
				}
			}

		}
	};

	/** 画面集合 */
	private Integer[] mThumbIds = { R.drawable.welcome1,
			R.drawable.welcome2, R.drawable.welcome3, 0 };

	/**
	 * 图片滑块适配
	 */
	public class AdImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Four pages: three drawables plus a last entry whose slot getView fills with the
			// inflated invitation layout.
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 得到图片控件

			if (position == 3) {
				// Position 3 inflates a new layout on every call and ignores convertView; its
				// listeners capture the views from that inflation.
				View inflate = View.inflate(LandingActivity.this, R.layout.landing_page4, null);
				final View body_bottom = inflate.findViewById(R.id.body_bottom);
				final View body_input = inflate.findViewById(R.id.body_input);
				final EditText edit = (EditText) inflate.findViewById(R.id.edit);
				TextView text1 = (TextView) inflate.findViewById(R.id.text1);
				TextView text2 = (TextView) inflate.findViewById(R.id.text2);
				text1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, MainActivityGroup.class));
						finish();
					}
				});
				text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Swaps the bottom bar for the input area and forces the soft keyboard up
						// on the code field.
						body_bottom.setVisibility(View.INVISIBLE);
						body_input.setVisibility(View.VISIBLE);
						edit.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
					}
				});
				inflate.findViewById(R.id.btnCancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel clears the typed code, restores the bottom bar and hides
								// the keyboard through the field's window token.
								edit.setText("");
								body_bottom.setVisibility(View.VISIBLE);
								body_input.setVisibility(View.GONE);
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
							}
						});
				inflate.findViewById(R.id.queding).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String invitationCode = edit.getText().toString();
								// An empty code is rejected locally with a toast; only a non-empty
								// code reaches the server.
								if(TextUtils.isEmpty(invitationCode)) {
									Toast.makeText(LandingActivity.this,"邀请码不能为空",Toast.LENGTH_SHORT).show();
								} else {
									// 邀请码有效性验证
									invitationCode(invitationCode, edit);
								}
							}
						});
				return inflate;
			} else {

				ImageView i;
				// A recycled view is reused when the gallery supplies one; a new view fills the
				// gallery cell and stretches the picture with FIT_XY.
				if (convertView == null) {
					i = new ImageView(mContext);
					i.setAdjustViewBounds(true);
					i.setScaleType(ImageView.ScaleType.FIT_XY);
					i.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				} else {
					i = (ImageView) convertView;

				}
				// The modulo keeps the index in range; for positions 0 to 2 it equals the position
				// itself.
				i.setImageResource(mThumbIds[position % mThumbIds.length]);
				return i;
			}
		}
	}

	/**
	 * 邀请码验证
	 * @param invitationCode 邀请码
	 * @param edit
	 * **/
	private void invitationCode(String invitationCode, final EditText edit) {
		// Posts the device id and the entered code to the invitation endpoint; the callback below
		// handles the reply.
		NetWorkCall netWorkCall = new NetWorkCall();
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", StoneConstants.User_DeviceID);
			jsonObject.put("invitationCode", invitationCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		netWorkCall.callPost(this, NetApiConfig.invitationcode, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// If resultStatus is missing, getBoolean throws, so the catch runs and the
					// user sees a generic message.
					boolean resultStatus = jsonObject.getBoolean("resultStatus");
					if(resultStatus) {
						SharedPreferences preferences = getSharedPreferences("QuareFen",Context.MODE_PRIVATE);
						// The returned city is stored in the "QuareFen" preferences, not in
						// "prefMain".
						String string = jsonObject.getString("cityName");
						preferences .edit().putString("city", string).commit();
						startActivity(new Intent(mContext, MainActivityGroup.class));
						finish();
					}else{
						// On rejection the field is cleared, and the server's message replaces the
						// default text when Common parses a non-empty one.
						edit.setText("");
						String message = "邀请码错误，请输入有效邀请码";
						Common common = Common.convertJSONObject(content);
						if(common != null && !TextUtils.isEmpty(common.message)) {
							message = common.message;
						}
						Toast.makeText(LandingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LandingActivity.this, "验证失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A failed request shows nothing to the user; it only schedules the same delayed
				// getVersionCode call used after the homepage request.
				mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
			}
		}, jsonObject, true, false);
	}

	/**
	 * 加载图片信息
	 **/
	private void loadImage() {
		// 网络连接
		NetWorkCall netWorkCall = new NetWorkCall();

		// 封装参数
		final JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("phoneType", "3");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		netWorkCall.callPost(this, NetApiConfig.homepage, callback, jsonObject, false, true);
	}
	
	ResponseCallBack callback = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			// The message is queued before parsing, so a malformed reply, which is only logged,
			// still leads to the version check two seconds later.
			mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
			try {
				JSONObject jsonObject = new JSONObject(content);
				// getJSONObject throws instead of returning null when "homePic" is missing, so
				// that case ends in the catch.
				JSONObject object = jsonObject.getJSONObject("homePic");
				if(object != null) {
					String homePicture = object.getString("homePicure");
					if ( mPhotoLoader != null )
						mPhotoLoader.DisplayImage(homePicture, image, false);
					// Saving the URL lets the next onCreate show this picture right away from
					// "prefMain".
					SharedPreferences sharedPreferences = getSharedPreferences("prefMain", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString(Config.HOME_PIC_URL, homePicture);
					edit.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
		}
	};

	/**
	 * The handler is built with the activity as its callback while the activity is constructed, so
	 * every message, whatever its what value, runs the same handleMessage on that thread.
	 */
	private Handler mHandler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// getVersionCode is inherited and receives mContext, which releaseAll sets to null if the
		// activity is destroyed before the delayed message arrives.
		getVersionCode(mContext);
		return true;
	}

}
