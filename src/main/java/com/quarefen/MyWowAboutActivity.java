/*
 * An about screen that shows the app name with the installed version name and links to the help,
 * introduction, rule, feedback and QR code screens. The back button is wired in code and fades in
 * when tapped. The go* methods take a View so they can act as click handlers.
 */
package com.quarefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stone.lib.StoneAnimations;
import com.umeng.fb.FeedbackAgent;

import org.rs.framework.util.DeviceUtil;

public class MyWowAboutActivity extends AbsSubActivity {

	private View.OnClickListener myClickListener;
	private Button btnBack;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywow_about_activity);
		initControllers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cancels any toast still showing through ApplicationQuareFen when this screen leaves the
		// foreground.
		ApplicationQuareFen.cancelToastPublic();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initControllers() {
		myClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 透明度的渐变动画
				StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
				// Every click fades the view in first, but only the back button is acted on.
				if (v == findViewById(R.id.btnBack)) {
					goback();
				}
			}
		};
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);
		TextView about_version = (TextView) findViewById(R.id.txt_version);
		// The version text comes from DeviceUtil.getVersionName.
		about_version.setText("购引" + "   v" + DeviceUtil.getVersionName(this));
	}

	public void goProblem(View v) {
		Intent i = new Intent(this, MyWowCommonProblemActivity.class);
		startActivity(i);
	}

	public void goIntroduction(View v) {
		Intent i = new Intent(this, MyWowIntroductionActivity.class);
		startActivity(i);
	}

	public void goRule(View v) {
		Intent i = new Intent(this, MyWowIntegralRuleActivity.class);
		startActivity(i);
	}

	// 意见反馈
	public void goFeedback(View v) {
		// Feedback is handled by the Umeng FeedbackAgent's own screen.
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	public void goDimensionsCode(View v) {
		Intent i = new Intent(this, DimensionsCodeActivity.class);
		startActivity(i);
	}

	
}
