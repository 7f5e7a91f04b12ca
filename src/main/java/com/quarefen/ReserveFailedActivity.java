/*
 * Reservation-failed screen whose two buttons both simply close it, sliding out to the right.
 */
package com.quarefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 预约失败：重新预约回到选择商场和店铺，确定关闭本页。
 */
public class ReserveFailedActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_failed);
		findViewById(R.id.reserve_btn_reset).setOnClickListener(this);
		findViewById(R.id.reserve_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		// Plays the left-to-right slide on close; onBackPressed applies the same pair so both
		// exits look alike.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
