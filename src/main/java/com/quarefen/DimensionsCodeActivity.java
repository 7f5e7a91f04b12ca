/*
 * Shows the dimensions_code layout as an AbsSubActivity, adding nothing else.
 */
package com.quarefen;

import android.os.Bundle;

public class DimensionsCodeActivity extends AbsSubActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dimensions_code);
	}
}
