/*
 * Shows the friend-referral note; its back button behaves like the system back key.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quarefen.R;

/** 推荐好友的活动说明 */
public class NoteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
	}

	/**
	 * Called from the layout, same as the system back key.
	 */
	public void goback(View v) {
		onBackPressed();
	}
}
