/*
 * Shows the no-city layout and has no other behaviour.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.os.Bundle;

import com.quarefen.R;

public class NoCityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_city);
	}
	
}
