/*
 * Shows the common-problems page. Its only wired control is the back button, which plays a
 * StoneAnimations alpha animation and then calls goback().
 */
package com.quarefen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.stone.lib.StoneAnimations;

/** 我的-常见问题*/ 
public class MyWowCommonProblemActivity extends AbsSubActivity {
	
	private Button btnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mywow_commonproblem_activity);
		
		initControllers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Cancels any pending app toast through ApplicationQuareFen when the page goes into the
		// background.
		ApplicationQuareFen.cancelToastPublic();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		releaseAll();
		super.onDestroy();
	}
	
	private void releaseAll() {
		
	}

	/*** 控件*/ 
	private void initControllers() {
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);
	}
	
	/** 控件区*/ 
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The animation runs for every click before the button check, so it plays on any view
			// that uses this listener.
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			
			if( v == findViewById(R.id.btnBack) ) {
				goback();
			}
		}
	};
	
}
