/*
 * Displays the rebate description passed in the creditsdepiction extra, which PointsRebateActivity
 * supplies, with a back button that leaves the screen.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarefen.R;

public class RebateNoteActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebate_note);
		String note=getIntent().getStringExtra("creditsdepiction");
		// Without the extra, the note view keeps the text from its layout.
		if(note!=null)
			((TextView)findViewById(R.id.note)).setText(note);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
}
