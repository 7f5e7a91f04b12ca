/*
 * Shows the points rule text fetched from the server. onCreate binds the back button and the text
 * view, then starts the request with the progress dialog shown. The success callback puts
 * creditText from the Credits object into the view, and both callbacks close the dialog. onDestroy
 * dismisses the dialog before releaseAll clears the context the dialog was built from.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.Map;

public class MyWowIntegralRuleActivity extends AbsSubActivity
{
	final private static String TAG = "MyWowIntegralRuleActivity";

	private Context mContext = null;


	private Button btnBack;
	
	private TextView tvIntegralRule;
	

	// 点击监听器
	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 设置按钮的透明度变化效果
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);
			if (v == findViewById(R.id.btnBack))
			{
				goback();
			}
		}
	};
	
	private ProgressDialog mProgressDialog = null;
  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_integralrule_activity);
		
		// Must be set before initNetData, because the first ShowProgressDialog call builds the
		// dialog from it.
		mContext = this;
		
		initControllers();
		initNetData();
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Toast的影分身释放
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void releaseAll()
	{
		try {
			// 清理全局参数
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	private void initControllers()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);

		tvIntegralRule = (TextView)findViewById(R.id.tvIntegralRule);
	}

	private void initNetData()
	{
		// Runs once in onCreate; the rule text is not refreshed on resume.
		getCreditsList();
	}

	//获取积分规则
	private void getCreditsList()
	{
		try {
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getCreditsList(this, new StoneServerData.QuareFenCallBackListener(){

				@Override
				public void OnCallgetCreditsList(String response)
				{
					// A missing or null creditText leaves the view showing an empty string rather
					// than the text null.
					Map<String, Object> map1 = JsonDataUtil.getMapFromMapKey(JsonDataUtil.getJsonString2MapALL(response),"Credits");
					String credits = "";
					if(map1.get("creditText") != null) {
						credits = map1.get("creditText").toString();
					}
					tvIntegralRule.setText(credits);
					
					ShowProgressDialog(false);
				}

				@Override
				public void OnCallFailure(String errorMsg)
				{
					ShowProgressDialog(false);
				}
			});
			
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getCouponUpdate is error ! ErrorCode = " + ex.getMessage());
		}
	}


	// 显示Dialog
	private Dialog mDialogProgressBar;

	/**
	 * Creates the dialog on the first call and reuses it afterwards; true shows it and false
	 * cancels it, and any error is only logged.
	 */
	private void ShowProgressDialog(boolean boolState)
	{
		try {
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}

			if (boolState) {
				mDialogProgressBar.show();
			} else {
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}

}
