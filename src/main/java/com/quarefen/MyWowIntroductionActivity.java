/*
 * Shows the site introduction page as one of the AbsSubActivity screens.
 */
package com.quarefen;

import android.os.Bundle;
import android.view.View;

/** 我的-网站介绍 */
public class MyWowIntroductionActivity extends AbsSubActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_introduction_activity);
	}

	@Override
	protected void onPause() {
		// Cancels the app's single toast so it does not linger after leaving.
		ApplicationQuareFen.cancelToastPublic();
		super.onPause();
	}

	public void goback(View v) {
		goback();
	}
}
