/*
 * An activity subclass whose creation only defers to its parent class.
 */
package com.quarefen;

import android.os.Bundle;

public class MallsActivity extends AbsSubActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
