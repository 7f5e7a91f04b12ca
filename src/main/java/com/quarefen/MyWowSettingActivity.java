/*
 * A settings screen that routes taps on its rows to other screens, edits the stored phone number
 * in a popup, binds or unbinds Sina and Tencent Weibo through ShareSDK, checks the old password
 * before a password change, and logs out. onCreate builds the Handler, starts ShareSDK and then
 * calls initControllers, which wires the listeners and shows the state of already authorized
 * platforms. The ShareSDK listener methods only pack each result into a Message, and handleMessage
 * later updates the toast and the label. The static user fields in StoneConstants are read here
 * for the register type, phone and login ID, and logout resets several of them.
 */
package com.quarefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.a1.ChangePasswordActivity;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.scan.CaptureActivity;
import com.quarefen.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-设置-主界面
 */
public class MyWowSettingActivity extends AbsSubActivity implements Handler.Callback, OnClickListener, PlatformActionListener {

	// 调试TAG
	private static final String TAG = "MyWowSettingActivity";

	// 返回按钮
	private Button btnBack;

	/**
	 * Set to this activity in onCreate and cleared in releaseAll during onDestroy, so any use of
	 * it after destruction sees null.
	 */
	private Context mContext = null;

	// 我的尺码
	private RelativeLayout trMySize;

	// 品牌偏好
	private RelativeLayout trMyBrand;

	// 我的地址
	private RelativeLayout trMyAdress;

	// 新浪微博
	private TextView tvSinaState;

	// 腾讯微博
	private TextView tvTengxunState;

	/**
	 * Created with this activity as its callback, so messages sent by the platform listener
	 * methods reach handleMessage on the thread that created it, which is the main thread because
	 * onCreate runs there.
	 */
	private Handler handler;

	/**
	 * Reassigned on every showPopWindow call; the popup's button listeners dismiss whichever
	 * instance is current.
	 */
	private PopupWindow popupWindow;

	/**
	 * Request code that onActivityResult matches before it reads a scanned code.
	 */
	private static final int BARCODE_SCAN = 15;

	/**
	 * 默认点击事件处理
	 */
	private OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every tap first runs an alpha animation on the tapped view. The branches below then
			// compare the view with the one found by each id, so dispatch goes by view identity
			// rather than by getId.
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);

			// 返回按钮
			if (v == findViewById(R.id.btnBack)) {
				Intent intent = new Intent();
				// Back passes result code 2 and an empty intent to gobackWithResult.
				gobackWithResult(2, intent);
			}

			if (v == findViewById(R.id.trMyTell)) {
				// The phone row opens the phone editor popup centred over this view.
				showPopWindow(v);
			}

			if (v == findViewById(R.id.trMySize)) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowMySizeActivity.class);
				startActivity(intent);
			}

			if (v == findViewById(R.id.trMyBrand)) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyWowMyBrandActivity.class);
				startActivity(intent);
			}
			
			if (v == findViewById(R.id.trMyAdress)) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddressListActivity.class);
				startActivity(intent);
			}
			
			if (v == findViewById(R.id.trMySaoyisao)) {
				Intent intent = new Intent();
				intent.setClass(mContext, CaptureActivity.class);
				// The scanner screen gets its title through this extra.
				intent.putExtra("title","扫一扫");
				startActivity(intent);
			}

		}

	};

	private ProgressDialog mProgressDialog = null;

	/**
	 * 创建函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 向Activity 中加入 view(View)
		setContentView(R.layout.mywow_setting_activity);

		mContext = this;
		// The Handler must exist before any ShareSDK callback can post to it.
		handler = new Handler(this);
		// ShareSDK is started before initControllers because that method asks it for the platform
		// list; onDestroy stops it again.
		ShareSDK.initSDK(this);

		// 初始化设置
		initControllers();

		// Only register type "1" may change the password; for any other type the label is greyed,
		// and goChangePassWord does nothing.
		if (!"1".equals(StoneConstants.User_RegisterType)) {
			TextView tv_change_passwod = (TextView) findViewById(R.id.tv_change_passwod);
			tv_change_passwod.setTextColor(getResources().getColor(R.color.gray));
		}

	}

	/**
	 * 激活函数
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	/**
	 * 暂停函数
	 */
	@Override
	protected void onPause() {
		// Clears any toast shown through the application class so it does not stay on screen after
		// this activity leaves.
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	/**
	 * 销毁函数
	 */
	@Override
	protected void onDestroy() {
		// The lazily created progress dialog is dismissed before the activity's window goes away.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		ShareSDK.stopSDK(this);
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 内存释放函数
	 */
	private void releaseAll() {
		try {

			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only BARCODE_SCAN is handled; every other request code is ignored.
		switch (requestCode) {
		case BARCODE_SCAN:
			// The scanned QRCode extra is only logged.
			if (resultCode == RESULT_OK && null != data) {
				try {
					// A missing extras bundle or QRCode key throws here, and the catch only prints
					// the stack trace.
					Object object = data.getExtras().get("QRCode");
					String strQRCode = object.toString();
					Log.i(TAG, "strQRCode = " + strQRCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * 初始化设置
	 */
	private void initControllers() {
		// 返回按钮
		btnBack = (Button) findViewById(R.id.btnBack);
		// Each row shares myClickListener, which tells them apart by view identity.
		btnBack.setOnClickListener(myClickListener);

		// 我的尺码
		trMySize = (RelativeLayout) findViewById(R.id.trMySize);
		trMySize.setOnClickListener(myClickListener);

		// 品牌偏好
		trMyBrand = (RelativeLayout) findViewById(R.id.trMyBrand);
		trMyBrand.setOnClickListener(myClickListener);

		// 我的地址
		trMyAdress = (RelativeLayout) findViewById(R.id.trMyAdress);
		trMyAdress.setOnClickListener(myClickListener);

		// 电话
		findViewById(R.id.trMyTell).setOnClickListener(myClickListener);

		// 扫一扫
		findViewById(R.id.trMySaoyisao).setOnClickListener(myClickListener);

		tvSinaState = (TextView) findViewById(R.id.tvSinaState);
		// The two Weibo labels use the activity's own onClick(View) rather than myClickListener.
		tvSinaState.setOnClickListener(this);
		tvTengxunState = (TextView) findViewById(R.id.tvTengxunState);
		tvTengxunState.setOnClickListener(this);

		// 显示已授权平台的用户名
		Platform[] weibos = ShareSDK.getPlatformList(mContext);
		// Only valid platforms update a label, and platforms other than the two Weibos get null
		// from getView and are skipped. Labels of invalid platforms keep the text from the layout.
		for (Platform weibo : weibos) {
			if (weibo.isValid()) {
				TextView ctv = getView(weibo);
				if (ctv != null) {
					String userName = weibo.getDb().getUserName();
					
					// The mapping handleMessage uses for a valid platform: a null, empty or "null"
					// name shows authorized, and "-1" shows not authorized.
					if (userName==null||userName.length()<=0||"null".equals(userName)) {
						userName = getResources().getString(R.string.yes_yet_authorized);
					}
					if (userName.equals("-1")) {
						userName = getResources().getString(R.string.not_yet_authorized);
					}
					ctv.setText(userName);

				}
			}
		}
	}

	/**
	 * Maps a platform to its status label by comparing names. A null platform, a null name or any
	 * other platform yields null.
	 */
	private TextView getView(Platform weibo) {

		if (weibo == null)
			return null;
		String name = weibo.getName();
		if (name == null)
			return null;

		View v = null;
		if (SinaWeibo.NAME.equals(name)) {
			v = tvSinaState;
		} else if (TencentWeibo.NAME.equals(name)) {
			v = tvTengxunState;
		}

		if (v == null)
			return null;

		if (!(v instanceof TextView))
			return null;

		TextView ctv = (TextView) v;

		return ctv;
	}

	/*
	 * 在点击微博图标时判断是否已授权
	 */
	public void onClick(View v) {

		// The cast is sound because this listener is registered only on the two Weibo TextViews.
		final Platform weibo = getWeibo(v.getId());
		final TextView ctv = (TextView) v;

		if (weibo == null) {
			// An unmatched label id gives no platform, so the label just shows not authorized.
			ctv.setText(R.string.not_yet_authorized);
			return;
		}

		// An already authorized platform gets a confirm dialog. Yes removes the account and resets
		// the label, No only closes the dialog, and no user request is made.
		if (weibo.isValid()) {
			AlertDialog.Builder cancelDialog = new AlertDialog.Builder(
					mContext);
			cancelDialog.setMessage(R.string.is_authorized_cancel);
			cancelDialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							weibo.removeAccount();
							ctv.setText(R.string.not_yet_authorized);
						}
					});
			cancelDialog.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			cancelDialog.show();
			return;
		}

		// An unauthorized platform gets this activity as its listener before showUser(null), so
		// the outcome arrives in onComplete, onError or onCancel.
		weibo.setPlatformActionListener(this);
		weibo.showUser(null);

	}

	/**
	 * Turns a label id into its ShareSDK platform. Any other id leaves name null and returns null.
	 */
	private Platform getWeibo(int vid) {
		String name = null;
		switch (vid) {
		case R.id.tvSinaState:
			name = SinaWeibo.NAME;
			break;
		case R.id.tvTengxunState:
			name = TencentWeibo.NAME;
			break;
		}

		if (name != null) {
			return ShareSDK.getPlatform(mContext, name);
		}
		return null;
	}

	@Override
	public void onComplete(Platform weibo, int res, HashMap<String, Object> arg2) {
		// Success is marked with arg1 1, the action code goes in arg2 and the platform in obj.
		// Every UI change waits for handleMessage.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = res;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform weibo, int res) {
		Message msg = new Message();
		// Cancel is marked with arg1 3.
		msg.arg1 = 3;
		msg.arg2 = res;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform weibo, int res, Throwable t) {
		Message msg = new Message();
		// Error is marked with arg1 2; the Throwable is not passed on.
		msg.arg1 = 2;
		msg.arg2 = res;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	/** 处理操作结果 */
	public boolean handleMessage(Message msg) {
		Platform weibo = (Platform) msg.obj;
		// The text starts as the action name from Config.actionToString and is replaced for arg1 1
		// to 3. For example, arg1 2 for the Sina platform gives its name followed by the
		// bind-failed text.
		String text = Config.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = weibo.getName() + "绑定成功";
		}
			break;
		case 2: {
			// 失败
			text = weibo.getName() + "绑定失败";
		}
			break;
		case 3: {
			// 取消
			text = weibo.getName() + "绑定操作已取消";
		}
			break;
		}

		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		TextView ctv = getView(weibo);
		if (ctv != null) {
			String userName = weibo.getDb().getUserName();
			// The null check comes first so the later equals calls cannot throw. A null, empty or
			// literal "null" name shows the authorized label when the platform is valid and the
			// not-authorized label otherwise, and "-1" shows the not-authorized label.
			if (userName==null||userName.length()<=0||"null".equals(userName)) {
				userName = getResources().getString(weibo.isValid() ? R.string.yes_yet_authorized
						: R.string.not_yet_authorized);
			}
			if (userName.equals("-1")) {
				userName = getResources().getString(
						R.string.not_yet_authorized);
			}
			ctv.setText(userName);
		}

		// Returning false lets the Handler also run its own handleMessage, which this Handler does
		// not override.
		return false;
	}

	/**
	 * 弹出电话
	 */
	@SuppressWarnings("unused")
	private void showPopWindow(View viewParent) {

		// Any exception while building or filling the popup is only printed.
		try {

			// 找到弹框布局
			View contentView = View.inflate(mContext, R.layout.mywow_telephone_messagebox, null);

			// 设置PopupWindow
			popupWindow = new PopupWindow(mContext);
			popupWindow.setContentView(contentView);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			// The background drawable, together with outside touch, lets taps outside the popup
			// close it on older Android versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAtLocation(viewParent, Gravity.CENTER, 0, 0);

			String phone = StoneConstants.User_Phone;
			final EditText etTel = (EditText) contentView.findViewById(R.id.etTel);
			etTel.setText(phone);
			// The editor is prefilled with the stored phone, with the cursor at its end.
			etTel.setSelection(phone.length());

			contentView.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			contentView.findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Invalid input keeps the popup open and shows a toast from checkInputMessage.
					// Valid input is sent to getUserAdd as its only non-empty value, and the
					// callback stores the phone locally and closes the popup.
					final String strPhone = etTel.getText().toString();
					if (checkInputMessage(strPhone)) {
						ApplicationQuareFen.mStoneServerData.getUserAdd(mContext, "", "", "", "", "", "", "", "", strPhone,
								new StoneServerData.QuareFenCallBackListener() {
									@Override
									public void OnCallgetUserAdd(String statesJson) {
										ApplicationQuareFen.mStoneServerData.savePhoneInfo(strPhone);
										popupWindow.dismiss();
									}
								});
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	private boolean checkInputMessage(String phone) {
		boolean isCheckSuccess = false;

		// The do-while(false) gives one exit: the first failed check shows its toast and breaks
		// with false. For example, "" fails the empty check, and the format check never runs.
		do {

			// 输入的手机号是否为空验证
			if (TextUtils.isEmpty(phone)) {
				String check_phone_null = getResources().getString(R.string.check_phone_null);
				// 请输入您的手机号
				ApplicationQuareFen.showToastPublic(check_phone_null);
				break;
			}

			// 输入的手机号是否符合格式
			if (!Util.isPhoneNum(phone)) {
				String check_phone_message = getResources().getString(R.string.check_phone_message);
				// 手机号格式不正确
				ApplicationQuareFen.showToastPublic(check_phone_message);
				break;
			}

			isCheckSuccess = true;

		} while (false);

		return isCheckSuccess;
	}

	/**
	 * Created on the first ShowProgressDialog call and dismissed in onDestroy.
	 */
	private Dialog mDialogProgressBar;

	/**
	 * 显示和关闭进度条
	 * 
	 * @param isShow
	 *            是否显示进度条
	 */
	@SuppressWarnings("unused")
	private void ShowProgressDialog(boolean isShow) {
		try {
			// The same dialog is reused for every later show and hide.
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}

			if (isShow) {
				mDialogProgressBar.show();
			} else {
				// Cancel only hides the dialog, and the field keeps it for the next show.
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * 常见问题按钮点击响应
	 * 
	 * @param v
	 */
	public void goProblem(View v) {
		startActivity(new Intent(this, MyWowCommonProblemActivity.class));
	}

	/**
	 * 网站介绍按钮点击响应
	 * 
	 * @param v
	 */
	public void goIntroduction(View v) {
		startActivity(new Intent(this, MyWowIntroductionActivity.class));
	}

	/**
	 * 积分规则按钮点击响应
	 * 
	 * @param v
	 */
	public void goIntegralRule(View v) {
		startActivity(new Intent(this, MyWowIntegralRuleActivity.class));
	}
	
	/**
	 * 修改密码按钮点击响应
	 * 
	 * @param v
	 */
	public void goChangePassWord(View v) {
		if ("1".equals(StoneConstants.User_RegisterType)) {
			
			final EditText editText = new EditText(this);
			// The typed old password is masked.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Asks for the old password in a masked field; OK hides the keyboard and passes the
			// text to checkPwd.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("验证原密码").setView(editText).setMessage("为了保障您的数据安全，修改密码请填写原始密码")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					  @Override
				 public void onClick(DialogInterface dialogInterface, int i) {
							// The keyboard is hidden on both buttons so it does not stay open after
							// the dialog closes.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  	     		    imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
									checkPwd(editText.getText().toString());
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			  	     		        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
								}
							});
	        
	    	
			builder.show();
		}
		
	}
	
	private void checkPwd(String password){
		// An empty password shows a toast and sends no request.
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(MyWowSettingActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else {
    		// The request body carries the login ID as email and the typed old password.
    		JSONObject object=new JSONObject();
    		try {
				object.put("email", StoneConstants.User_LoginID);
				object.put("oldpassword", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		new NetWorkCallNew().callPost(this, NetApiConfig.checkOldPassword, new ResponseCallBack() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
            		try {
						JSONObject jsonObject=new JSONObject(content);
    					// A response without resultStatus does nothing. true opens
    					// ChangePasswordActivity with isShowToast set, and false shows the
    					// server's message, or a default wrong-password text when that message is
    					// missing or empty.
    					if (jsonObject.has("resultStatus")) {
							boolean resultStatus=jsonObject.getBoolean("resultStatus");
							if (resultStatus) {
								startActivity(new Intent(MyWowSettingActivity.this,ChangePasswordActivity.class)
								.putExtra("isShowToast", true));
							}else {
								Common common=Common.convertJSONObject(content);
		        				String showStr = "原密码输入错误";
		        				if (common!=null&&!TextUtils.isEmpty(common.message)) {
		        					showStr=common.message;
								}
		        				Toast.makeText(MyWowSettingActivity.this, showStr, Toast.LENGTH_SHORT).show();
							}
	        				
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					
				}
			}, object,true,true);
			
		}
	}

	/**
	 * 注销按钮响应方法
	 * 
	 * @param v
	 */
	public void doLogout(View v) {
		// 清理缓存数据
		ApplicationQuareFen.mStoneServerData.clearCacheData();

		// 通知购物车刷新
		Intent intent = new Intent("RefreshShoppingCountBroadcast");
		intent.putExtra("isServerData", false);
		// Both count refresh broadcasts are ordered and carry isServerData false.
		sendOrderedBroadcast(intent,null);

		Intent shoppeBroadcast = new Intent("RefreshShoppeCountBroadcast");
		shoppeBroadcast.putExtra("isServerData", false);
		sendOrderedBroadcast(shoppeBroadcast,null);
		
		
		// The in-memory cart, shoppe and order counters are reset after the cache is cleared.
		StoneConstants.User_ShoppingCount=0;
		StoneConstants.User_ShoppeCount=0;
		StoneConstants.User_Order_MailNum = "0";
		StoneConstants.User_Order_NopayNum = "0";
		StoneConstants.User_Order_ShopperNum = "0";
		 //清空推荐Id
		SharedPreferences sharedPreferences = getSharedPreferences(
				"QuareFen", Context.MODE_PRIVATE);
		// The referee flag is stored as false in the QuareFen preferences and also sent to local
		// receivers through ACTION_CHANGE_JIFEN.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isHavarefereeinfo", false);
		edit.commit();
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(MainActivityGroup.ACTION_CHANGE_JIFEN)
		.putExtra("isHavarefereeinfo", false));

		// The screen closes only after every reset and broadcast above.
		goback();
	}

}
