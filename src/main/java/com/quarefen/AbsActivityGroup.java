/*
 * Hosts a bottom bar of five tabs and shows each tab's screen as a child activity, whose window is
 * placed into frameLayout through the LocalActivityManager. Subclasses supply the tab view ids and
 * activity classes, which setData pairs by index. current_view marks the selected tab, and
 * switchSubs swaps the tab icons and stores each tab's last screen in currentClasses. Broadcasts
 * switch tabs, toggle a badge and refresh the cart and pickup counts, while Back walks
 * AppManager's per-tab stacks. The static self and badge views are shared with the static count
 * setters and cleared in onDestroy.
 */
package com.quarefen;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class AbsActivityGroup extends ActivityGroup {

	/**
	 * Latest created instance; onDestroy resets it only when it still points at the instance being
	 * destroyed.
	 */
	public static AbsActivityGroup self;
	public static String TAG = "AbsActivityGroup";
	/**
	 * curActivity, curList and curCount are filled by getCurrentValue for the selected tab and
	 * read by goBack and redirect; they keep old values until getCurrentValue runs again.
	 */
	public Activity curActivity = null;
	public Stack<Activity> curList = null;
	public int curCount = 0;
	public static String ACTION_CHANGE_JIFEN = "action_change_jifen";

	protected Intent fromIntent;

	public FrameLayout frameLayout = null;
	/**
	 * Reused for every tab switch: setClass replaces only its component, and each launch method
	 * ORs its flag into it, so once both launch paths have run it carries CLEAR_TOP and SINGLE_TOP
	 * together.
	 */
	protected Intent targetIntent = new Intent();
	protected abstract int getLayoutResourceId();
	protected abstract int[] getRadioButtonImageIds();
	protected abstract int[] getRadioButtonIds();
	protected abstract String[] getRadioButtonTexts();
	public abstract Class<? extends Activity>[] getClasses();

	private int[] radioButtonIds = null;
	private int[] radioButtonImageIds = null;
	private String[] radioButtonTexts= null;
	/**
	 * Fixed mapping from tab view id to that tab's root activity class, filled once by setData.
	 */
	private Map<Integer, Class<? extends Activity>> classes = new HashMap<Integer, Class<? extends Activity>>();
	/**
	 * Starts with the same entries as classes; switchSubs overwrites a tab's entry with the class
	 * shown when the user left it, so returning to the tab reopens that screen.
	 */
	public Map<Integer, Class<? extends Activity>> currentClasses = new HashMap<Integer, Class<? extends Activity>>();
	
	
	public ImageView home_home;
	public ImageView home_see;
	public ImageView home_shopping;
	public ImageView home_pickup;
	public ImageView home_wow;
	public View current_view;
	
	public SharedPreferences share;
	public SharedPreferences.Editor edit;
	
	private String strPageExtras = "";
	private String strTitleExtras = "";
	private String strAdvertismentIDExtras = "";
	
	/**
	 * Static so setCartCount and setOrderCount can reach them without an instance; they are null
	 * before initWidgetStatic and after the owning instance is destroyed.
	 */
	public static TextView home_shopping_count;
	public static TextView home_pickup_count;
	
	/**
	 * The count is stored even when no badge view exists yet, and initWidgetStatic later copies it
	 * into the text. A count of 3 shows "3", zero hides the badge with GONE, and any other value,
	 * negatives included, is shown.
	 */
	public static void setCartCount(int cartCount){
		StoneConstants.User_ShoppingCount = cartCount;
		if(home_shopping_count != null){
			if (cartCount != 0) {
				home_shopping_count.setVisibility(View.VISIBLE);
				home_shopping_count.setText(cartCount + "");
			} else {
				home_shopping_count.setVisibility(View.GONE);
			}
		}
	}
	public static void setOrderCount(int orderCount){
		StoneConstants.User_ShoppeCount = orderCount;
		if(home_pickup_count != null){
			if (orderCount != 0) {
				home_pickup_count.setVisibility(View.VISIBLE);
				home_pickup_count.setText(orderCount + "");
			} else {
				home_pickup_count.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		IntentFilter filter = new IntentFilter(ACTION_CHANGE_JIFEN);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
		// Must be found before initWidgetStatic, whose first launch adds a child to it.
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		
		// Global receiver for tab switches, unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("switch_tab"));

		
		ViewGroup.MarginLayoutParams frameParams = (ViewGroup.MarginLayoutParams) frameLayout
				.getLayoutParams();
		View bottomView = findViewById(R.id.bottom);
		// Content width is the display width minus the bottom bar's declared layout width, e.g.
		// 480 - 80 = 400; the height is the full display height. The params object is changed in
		// place.
		int mWidth = getWindowManager().getDefaultDisplay().getWidth()
				- bottomView.getLayoutParams().width;
		int mHeight = getWindowManager().getDefaultDisplay().getHeight();
		frameParams.width = mWidth;
		frameParams.height = mHeight;

		// Set before the FlashSale branch below, which builds its intent from self.
		self = this;

		fromIntent = getIntent();
		// setData must run before initWidgetStatic, because initWidgetStatic looks up the home
		// class in currentClasses and launches it.
		setData();
		initWidgetStatic();
		// With no extras the group opens on home. With extras, each missing key becomes an empty
		// string, and an empty page name leaves the home tab shown.
		if (fromIntent.getExtras() == null) {
			strTitleExtras = "购引";
			strPageExtras = "home";
		} else {
			strPageExtras = fromIntent.getExtras().containsKey("strPageExtras") ? fromIntent
					.getExtras().get("strPageExtras").toString() : "";
			strTitleExtras = fromIntent.getExtras().containsKey(
					"strTitleExtras") ? fromIntent.getExtras()
					.get("strTitleExtras").toString() : "";
			strAdvertismentIDExtras = fromIntent.getExtras().containsKey(
					"strAdvertismentIDExtras") ? fromIntent.getExtras()
					.get("strAdvertismentIDExtras").toString() : "";

		}

		if (!strPageExtras.equalsIgnoreCase("home")) {
			// switchIds compares its argument with tab view ids. FlashSale's 0 matches none of
			// them, so current_view stays unchanged.
			if (strPageExtras.equalsIgnoreCase("Shoppe")) {
				// switchIds has already moved current_view to the pickup view, so switchSubs sees
				// the same view and returns at once. The launch then uses the pickup root class
				// from classes.
				setSelectedRadioButton(R.id.home_pickup, null);
			} else if (strPageExtras.equalsIgnoreCase("FlashSale")) {
				// Opens the product list inside the home tab's frame; its record id joins
				// ProductActivity's short class name with the home tab id.
				Intent intent = new Intent(self, ProductActivity.class);
				intent.putExtra("hasAll", true);
				intent.putExtra("strTitleExtras", strTitleExtras);
				intent.putExtra("strAdvertismentIDExtras", strAdvertismentIDExtras);
				setSelectedRadioButton(0, intent);
			}
		}
		
		registerBroadCastReceiver();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		ApplicationQuareFen.cancelToastPublic();
		unregisterBroadCastReceiver();
		if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		// Only the instance that self points at clears the statics, so destroying an older group
		// after a newer one was created keeps the newer group's references.
		if (self == this) {
			self = null;
			home_shopping_count = null;
			home_pickup_count = null;
		}
		super.onDestroy();
	}

	/**
	 * Pairs ids and classes by index, so getClasses() must return at least as many entries as
	 * getRadioButtonIds(); a duplicate id keeps the class of its last index.
	 */
	protected void setData() {
		radioButtonIds = getRadioButtonIds();
		radioButtonImageIds = getRadioButtonImageIds();
		radioButtonTexts = getRadioButtonTexts();
		for (int i = 0; i < radioButtonIds.length; i++) {
			classes.put(radioButtonIds[i], getClasses()[i]);
			currentClasses.put(radioButtonIds[i], getClasses()[i]);
		}
	
	}

	/**
	 * Badges start invisible, holding the stored counts, until a setter or refresh broadcast shows
	 * them. Home is then selected, TAB_ID written and the home class launched as the first child
	 * of frameLayout.
	 */
	protected void initWidgetStatic() {
		home_shopping_count = (TextView) findViewById(R.id.home_shopping_count);
		home_pickup_count = (TextView) findViewById(R.id.home_pickup_count);
		home_shopping_count.setVisibility(View.INVISIBLE);
		home_pickup_count.setVisibility(View.INVISIBLE);
		home_shopping_count.setText(String.valueOf(StoneConstants.User_ShoppingCount));
		home_pickup_count.setText(String.valueOf(StoneConstants.User_ShoppeCount));
		home_home = (ImageView)findViewById(R.id.home_home);
		home_see = (ImageView)findViewById(R.id.home_see);
		home_shopping = (ImageView)findViewById(R.id.home_shopping);
		home_pickup = (ImageView)findViewById(R.id.home_pickup);
		home_wow = (ImageView)findViewById(R.id.home_wow);
		
		current_view = home_home;
		StoneConstants.TAB_ID = current_view.getId();
		setTargetIntent(current_view.getId());
		launchNewActivity(targetIntent);
	}

	/**
	 * checkedId must be a tab id registered by setData.
	 */
	protected void setTargetIntent(int checkedId) {
		targetIntent.setClass(this, currentClasses.get(checkedId));
	}

	/**
	 * The record id is the short class name plus the selected tab's view id, so one class opened
	 * from two tabs gets two separate records. CLEAR_TOP asks the LocalActivityManager to restart
	 * a record already running under that id. The intent needs an explicit component, because
	 * getComponent() is dereferenced.
	 */
	public void launchNewActivity(Intent intent) {
		frameLayout.removeAllViews();
		frameLayout.addView(getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}
	
	/**
	 * The requestCode travels as an extra. After the launch, the new current child must be an
	 * AbsSubActivity, because it is cast and given the requesting activity.
	 */
	public void launchNewActivityForResult(AbsSubActivity requestSubActivity, Intent intent,int requestCode) {
		intent.putExtra("requestCode", requestCode);
		frameLayout.removeAllViews();
		frameLayout.addView(getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		
		((AbsSubActivity) getCurrentActivity()).setRequestSubActivity(requestSubActivity);
	}

	/**
	 * Same as launchNewActivity but with SINGLE_TOP, which asks the LocalActivityManager to keep a
	 * record already running under that id and pass it the intent.
	 */
	public void launchActivity(Intent intent) {
		frameLayout.removeAllViews();
		frameLayout.addView(getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView());
	}

	/**
	 * The selected tab's view id, which is the suffix of every child record id.
	 */
	public int getCheckedRadioButtonId() {
		return current_view.getId();
	}

	/**
	 * With a null intent the tab's root class from classes is opened; otherwise the given intent
	 * opens inside the selected tab.
	 */
	public void setSelectedRadioButton(int intSelect, Intent intent) {
		switchIds(intSelect);
		switchSubs(current_view);
		if(intent == null) {
			targetIntent.setClass(this, classes.get(current_view.getId()));
			launchNewActivity(targetIntent);
		} else {
			launchNewActivity(intent);
		}
	}
	
	/**
	 * Ids that are not one of the five tab views, such as 0, leave current_view as it is.
	 */
	private void switchIds(int intSelect){
		switch(intSelect){
		case R.id.home_home:
			current_view = home_home;
			break;
		case R.id.home_see:
			current_view = home_see;
			break;
		case R.id.home_shopping:
			current_view = home_shopping;
			break;
		case R.id.home_pickup:
			current_view = home_pickup;
			break;
		case R.id.home_wow:
			current_view = home_wow;
			break;
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause are paired here to time each visit.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Does nothing when btnView is already the selected tab.
	 */
	public void switchSubs(View btnView) {
		// Captured before current_view is replaced, so the screen being left can be stored under
		// the old tab.
		int lastId = current_view.getId();
		if (current_view != btnView) {
			current_view = btnView;

			if (btnView == home_home) {
				MobclickAgent.onEvent(this, "逛商场");
				home_home.setImageResource(R.drawable.shouye_xuanzhong);
			} else {
				home_home.setImageResource(R.drawable.selector_home);
			}
			if (btnView == home_see) {
				MobclickAgent.onEvent(this, "kanShiShang");
				home_see.setImageResource(R.drawable.kanshishang_xuanzhong);
			} else {
				home_see.setImageResource(R.drawable.selector_see);
			}
			if (btnView == home_shopping) {
				MobclickAgent.onEvent(this, "shopCart");
				home_shopping.setImageResource(R.drawable.gouwuche_xuanzhong);
			} else {
				home_shopping.setImageResource(R.drawable.selector_shopping);
			}
			if (btnView == home_pickup) {
				MobclickAgent.onEvent(this, "quhuo");
				home_pickup.setImageResource(R.drawable.zhuanguiquhuo_xuanzhong);
			} else {
				home_pickup.setImageResource(R.drawable.selector_shoppe);
			}
			if (btnView == home_wow) {
				MobclickAgent.onEvent(this, "myWow");
				home_wow.setImageResource(R.drawable.wow_xuanzhong);
			} else {
				home_wow.setImageResource(R.drawable.selector_mywow);
			}			
			StoneConstants.TAB_ID = current_view.getId();
			// getCurrentActivity still returns the old tab's child here, because the new tab is
			// launched only on the following lines.
			currentClasses.put(lastId, getCurrentActivity().getClass());
			setTargetIntent(current_view.getId());
			// With SINGLE_TOP, a tab opened earlier returns to its running record under the same
			// class-plus-tab id.
			launchActivity(targetIntent);
			switchIds(current_view.getId());
			changedFlag = true;
		}
	}

	
	BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The home_wow_count badge is shown only when the extra is true; a missing extra hides
			// it.
			boolean isHavarefereeinfo = intent.getBooleanExtra("isHavarefereeinfo", false);
			View v = findViewById(R.id.home_wow_count);
			if (isHavarefereeinfo) {
				v.setVisibility(View.VISIBLE);
			}else{
				v.setVisibility(View.INVISIBLE);
			}
		}};
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent data) {
			// The sender must attach extras with a "view" id. A missing key gives 0, and an id not
			// found in this layout is ignored.
			int viewId = data.getExtras().getInt("view");
			View v = findViewById(viewId);
			if (v != null) {
				switchSubs(v);
			}
		}
	};
	
	private boolean changedFlag;
	private BroadcastReceiver receiveRefreshShoppingCountBroadcast;
	private BroadcastReceiver receiveRefreshShoppeCountBroadcast;
	
	private void registerBroadCastReceiver(){
		receiveRefreshShoppingCountBroadcast = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
				// Counts come from StoneConstants, not the intent. The badge is refreshed only
				// when the intent has no extras or sets isServerData to false; extras without that
				// key default to true and change nothing.
				if(intent == null || intent.getExtras() == null || intent.getBooleanExtra("isServerData", true) == false){
					if(StoneConstants.User_ShoppingCount > 0)  {
						home_shopping_count.setText(String.valueOf(StoneConstants.User_ShoppingCount));
						home_shopping_count.setVisibility(View.VISIBLE);
					} else {
						home_shopping_count.setVisibility(View.INVISIBLE);
					}
				}
				
				// abortBroadcast stops an ordered broadcast from reaching lower-priority
				// receivers, whether or not the badge changed.
				abortBroadcast();
			}
		};
		IntentFilter intentFilterRefreshShoppingCount = new IntentFilter("RefreshShoppingCountBroadcast");
		registerReceiver(receiveRefreshShoppingCountBroadcast, intentFilterRefreshShoppingCount);
		
		receiveRefreshShoppeCountBroadcast = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
				// Same rule as the cart badge, applied to the pickup count.
				if(intent == null || intent.getExtras() == null || intent.getBooleanExtra("isServerData", true) == false){
					if(StoneConstants.User_ShoppeCount > 0)  {
						home_pickup_count.setText(String.valueOf(StoneConstants.User_ShoppeCount));
						home_pickup_count.setVisibility(View.VISIBLE);
					} else {
						home_pickup_count.setVisibility(View.INVISIBLE);
					}
				}
				
				abortBroadcast();
			}
		};
		IntentFilter intentFilterRefreshShoppeCount = new IntentFilter("RefreshShoppeCountBroadcast");
		registerReceiver(receiveRefreshShoppeCountBroadcast, intentFilterRefreshShoppeCount);
	}
	
	private void unregisterBroadCastReceiver(){
		// Exceptions are printed and swallowed so onDestroy can continue.
		try{
			unregisterReceiver(receiveRefreshShoppingCountBroadcast);
			unregisterReceiver(receiveRefreshShoppeCountBroadcast);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 点击返回键时, 的动作 */
	public void goBack() {
		 // curActivity must be non-null after this call, because isCurrent dereferences it.
		 getCurrentValue();
		// On a tab's root screen, Back asks to confirm exit, and the positive button finishes the
		// whole group.
		if(isCurrent(curActivity)){
		new AlertDialog.Builder(AbsActivityGroup.this)
		.setTitle("你确定要退出程序吗？")
		.setCancelable(true)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,  
					int id) {  
				finish();  
				
			}  
		})
		.show();
		}else{
		// With one screen in the tab's stack, every tab is finished along with the group. With
		// more, the entry below the top is shown again: stack A, B, C with count 3 reopens B at
		// index 1. A count of 0 does nothing.
		if (curCount == 1) {
			clearOut();
		} else if (curCount > 1) {
			Activity activity = curList.get(curCount - 2);
				redirect(activity);
		}
	 }
	     
	}

	/**
	 * Maps the selected tab to its TAB_ONE to TAB_FIVE slot in AppManager; any other id leaves the
	 * previous values.
	 */
	public void getCurrentValue() {

		switch (current_view.getId()) {

		case R.id.home_home:
			curCount = AppManager.getAppManager().getCount(StoneConstants.TAB_ONE);
			curActivity = AppManager.getAppManager().currentActivity(StoneConstants.TAB_ONE);
			curList = AppManager.homeActivityStack;
			break;

		case R.id.home_see:
			curCount = AppManager.getAppManager().getCount(StoneConstants.TAB_TWO);
			curActivity = AppManager.getAppManager().currentActivity(StoneConstants.TAB_TWO);
			curList = AppManager.seeActivityStack;
			break;
			

		case R.id.home_shopping:
			curCount = AppManager.getAppManager().getCount(StoneConstants.TAB_THREE);
			curActivity = AppManager.getAppManager().currentActivity(StoneConstants.TAB_THREE);
			curList = AppManager.shoppingActivityStack;
			break;
		
		case R.id.home_pickup:
			curCount = AppManager.getAppManager().getCount(StoneConstants.TAB_FOUR);
			curActivity = AppManager.getAppManager().currentActivity(StoneConstants.TAB_FOUR);
			curList = AppManager.pickupActivityStack;
			break;
			
		case R.id.home_wow:
			curCount = AppManager.getAppManager().getCount(StoneConstants.TAB_FIVE);
			curActivity = AppManager.getAppManager().currentActivity(StoneConstants.TAB_FIVE);
			curList = AppManager.wowActivityStack;
			break;

		}

	}
	
	/**
	 * Compares the simple class name, ignoring case, with the five tab root screen names.
	 */
	public boolean isCurrent(Activity activity){
		
		String name=activity.getClass().getSimpleName();
		
		if("LandingEventsActivity2New".equalsIgnoreCase(name)
				||"SeeActivity".equalsIgnoreCase(name)
		    ||"CartActivity".equalsIgnoreCase(name)
		    ||"MyWowActivity".equalsIgnoreCase(name)
		    ||"OrderActivity".equalsIgnoreCase(name))
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Empties all five tab stacks in AppManager, then finishes the group itself.
	 */
	public void clearOut() {
		AppManager.getAppManager().finishAllActivity(StoneConstants.TAB_ONE);
		AppManager.getAppManager().finishAllActivity(StoneConstants.TAB_TWO);
		AppManager.getAppManager().finishAllActivity(StoneConstants.TAB_THREE);
		AppManager.getAppManager().finishAllActivity(StoneConstants.TAB_FOUR);
		AppManager.getAppManager().finishAllActivity(StoneConstants.TAB_FIVE);
		AppManager.homeActivityStack.clear();
		AppManager.seeActivityStack.clear();
		AppManager.shoppingActivityStack.clear();
		AppManager.pickupActivityStack.clear();
		AppManager.wowActivityStack.clear();

		finish();
	}

	/**
	 * Class.forName on the activity's own class name gives the same class; if it threw, clazz
	 * would stay null. The top entry, curActivity, is dropped from the selected tab's stack before
	 * the earlier screen is relaunched under its record id with SINGLE_TOP.
	 */
	public void redirect(Activity activity) {
		Class<Activity> clazz = null;
		try {
			clazz = (Class<Activity>) Class.forName(activity.getClass()
					.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		switch (current_view.getId()) {
		case R.id.home_home:
			AppManager.homeActivityStack.remove(curActivity);
			break;			
		case R.id.home_see:
			AppManager.seeActivityStack.remove(curActivity);
			break;	
		case R.id.home_shopping:
			AppManager.shoppingActivityStack.remove(curActivity);
			break;			
		case R.id.home_pickup:
			AppManager.pickupActivityStack.remove(curActivity);
			break;			
		case R.id.home_wow:
			AppManager.wowActivityStack.remove(curActivity);
			break;	
		}

		Intent intent = new Intent(AbsActivityGroup.this, clazz);
		
		launchActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Back is always handled by goBack. Every other key goes on to super.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
