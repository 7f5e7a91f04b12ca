/*
 * Shows a push notification's alert text full screen with no title bar, and closes the screen
 * after a short pause. onCreate reads the alert from the launching intent's extras. Pressing the
 * text, pressing the back button and pressing the back key all close the screen through
 * cancelUpdate.
 */
package com.quarefen.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quarefen.R;

public class TestActivity extends Activity{
	private TextView textView ;
	private Button   reButton ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.zzjpush);
		textView = (TextView) findViewById(R.id.zzjpush);
		reButton = (Button) findViewById(R.id.zzzbtnBack);
		String messgetext = "";
		Intent intent = getIntent();
		if(null != intent){
			Bundle bundle = getIntent().getExtras();
			// Shows the alert text that JPush put in the extras; with no extras or no alert the
			// text stays empty.
			if(null != bundle && null != bundle.getString(JPushInterface.EXTRA_ALERT)){
				messgetext = bundle.getString(JPushInterface.EXTRA_ALERT);
			}
			textView.setText(messgetext+"");
		}
		reButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancelUpdate();
			}
		});
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelUpdate();
			}
		});
	}  	
	 
	/**
	 * 短暂延迟后关闭当前界面
	 */
	public void cancelUpdate()
	{
		try
		{
			// The 100 ms sleep runs on the UI thread, so it holds off input for that time before
			// finish(). An interruption only cuts the wait short; the screen still closes.
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed (returns true) and closes the screen through cancelUpdate.
		// Every other key goes to the default Activity handling.
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			cancelUpdate();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
