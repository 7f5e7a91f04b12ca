/*
 * Shows a no-network screen. The reload button finishes with RESULT_OK so the caller can retry,
 * while back leaves through onBackPressed, which returns the default cancelled result.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarefen.R;

/**
 * 重新加载
 * 
 */
public class ReLoadingActivity extends Activity {

	private TextView btn_reloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network);
		btn_reloading = (TextView) findViewById(R.id.btn_reloading);
		// 重新加载
		btn_reloading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				ReLoadingActivity.this.finish();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ReLoadingActivity.this.onBackPressed();
			}
		});
	}
}
