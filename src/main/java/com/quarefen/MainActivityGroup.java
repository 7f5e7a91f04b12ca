/*
 * Gives the parent activity group its layout and five five-entry arrays that line up by index:
 * radio button ids, icons, labels and activity classes.
 */
package com.quarefen;

import android.app.Activity;

public class MainActivityGroup extends AbsActivityGroup {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.main_activitygroup;
	}

	@Override
	protected int[] getRadioButtonIds() {
		return new int[] { R.id.home_home, R.id.home_see,
			R.id.home_shopping, R.id.home_pickup, R.id.home_wow};
	}

	@Override
	protected int[] getRadioButtonImageIds() {
		// Every icon entry uses the same drawable; keep all arrays the same length and order when
		// adding or moving a tab.
		return new int[] { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
	}

	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] {"首页", "看时尚", "购物车", "专柜取货", "我的WOW"};
	}

	@Override
	public Class<? extends Activity>[] getClasses() {
		Class[] classes = {LandingEventsActivity2New.class, SeeActivity.class, CartActivity.class, OrderActivity.class, MyWowActivity.class};
		return classes;
	}

}
