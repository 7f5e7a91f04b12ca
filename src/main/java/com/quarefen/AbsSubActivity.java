package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.stone.lib2.StoneConstants;
import com.quarefen.util.GoingUtil;

/**
 * Base of the screens shown inside MainActivityGroup's tabs. Inside the group each screen joins
 * AppManager's stack of its tab, and going back shows the screen below it there (the group's
 * goBack); screens of this kind open inside the group too, others full screen. The same screens
 * also run as plain full-screen activities, where going back just finishes.
 */
public class AbsSubActivity extends Activity {

	/** The tab host, or null when this screen runs full screen. */
	public MainActivityGroup parentActivity;

	/** The screen inside the group that waits for this one's result. */
	private AbsSubActivity requestSubActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getParent() instanceof MainActivityGroup) {
			parentActivity = (MainActivityGroup) getParent();
			AppManager.getAppManager().addActivity(getTab(StoneConstants.TAB_ID), this);
		}
	}

	/** AppManager's stack number (1 to 5) of a tab view id; 0 for any other id. */
	private static int getTab(int tabId) {
		switch (tabId) {
		case R.id.home_home:
			return StoneConstants.TAB_ONE;
		case R.id.home_see:
			return StoneConstants.TAB_TWO;
		case R.id.home_shopping:
			return StoneConstants.TAB_THREE;
		case R.id.home_pickup:
			return StoneConstants.TAB_FOUR;
		case R.id.home_wow:
			return StoneConstants.TAB_FIVE;
		default:
			return 0;
		}
	}

	/** True when the intent's screen is one of these and this screen is inside the group. */
	private boolean opensInGroup(Intent intent) {
		if (parentActivity == null || intent.getComponent() == null) {
			return false;
		}
		try {
			return AbsSubActivity.class.isAssignableFrom(
					Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens a screen from this one: inside the tab when both run in the group, else full screen.
	 * The callers pass 0 as the second argument.
	 */
	public void startActivity(Intent intent, int flag) {
		if (opensInGroup(intent)) {
			parentActivity.launchNewActivity(intent);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Opens a screen for a result. Inside the group the result comes back through goback /
	 * gobackWithResult of the opened screen; either way it reaches this screen's onActivityResult.
	 */
	public void startActivityForResult(int requestCode, Intent intent) {
		if (opensInGroup(intent)) {
			parentActivity.launchNewActivityForResult(this, intent, requestCode);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	/** Called by the group on the screen it opened for requestSubActivity's result. */
	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	public void goback() {
		if (parentActivity == null) {
			finish();
		} else {
			backInGroup(RESULT_CANCELED, null);
		}
	}

	public void gobackWithResult(int resultCode, Intent data) {
		if (parentActivity == null) {
			setResult(resultCode, data);
			finish();
		} else {
			backInGroup(resultCode, data);
		}
	}

	/** Shows the screen below this one in its tab, then hands the result to the waiting screen. */
	private void backInGroup(int resultCode, Intent data) {
		parentActivity.goBack();
		if (requestSubActivity != null) {
			AbsSubActivity requester = requestSubActivity;
			requestSubActivity = null;
			requester.onActivityResult(getIntent().getIntExtra("requestCode", 0), resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			GoingUtil.doSecretMenu(this, keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
