/*
 * Keeps one stack of open activities for each of the five tabs named by StoneConstants TAB_ONE to
 * TAB_FIVE. Through these stacks, activities can be added, looked up, finished singly or by class,
 * finished per tab, and the whole app can be exited. The stacks are static, so every caller of the
 * singleton shares them. Only init, addActivity and getCount create missing stacks.
 * currentActivity, finishActivity and finishAllActivity use a stack directly, so one of the
 * creators must have run for that tag first. A tag outside the five constants matches no case and
 * changes nothing.
 */
package com.quarefen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.stone.lib2.StoneConstants;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Each stack's last element is the activity added most recently for that tab.
	 */
	protected static Stack<Activity> homeActivityStack;// 首页 

	protected static Stack<Activity> seeActivityStack;// 找一找 

	protected static Stack<Activity> shoppingActivityStack;// 购物车

	protected static Stack<Activity> pickupActivityStack;// 取货处

	protected static Stack<Activity> wowActivityStack;// wow之家

	/**
	 * Created on the first call to getAppManager.
	 */
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
	
	/**
	 * Creates only the missing stacks; later calls keep the existing stacks and their contents.
	 */
	public void init(){
		if (homeActivityStack == null) {
			homeActivityStack = new Stack<Activity>();
		}

		if (seeActivityStack == null) {
			seeActivityStack = new Stack<Activity>();
		}

		if (shoppingActivityStack == null) {
			shoppingActivityStack = new Stack<Activity>();
		}

		if (pickupActivityStack == null) {
			pickupActivityStack = new Stack<Activity>();
		}

		if (wowActivityStack == null) {
			wowActivityStack = new Stack<Activity>();
		}
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(int tag, Activity activity) {
		// The tag picks the stack. An unknown tag drops the activity, and adding the same activity
		// twice stores it twice.
		switch (tag) {
		case StoneConstants.TAB_ONE:
			if (homeActivityStack == null) {
				homeActivityStack = new Stack<Activity>();
			}
			homeActivityStack.add(activity);
			break;
		case StoneConstants.TAB_TWO:
			if (seeActivityStack == null) {
				seeActivityStack = new Stack<Activity>();
			}
			seeActivityStack.add(activity);
			break;
		case StoneConstants.TAB_THREE:
			if (shoppingActivityStack == null) {
				shoppingActivityStack = new Stack<Activity>();
			}
			shoppingActivityStack.add(activity);
			break;
		case StoneConstants.TAB_FOUR:
			if (pickupActivityStack == null) {
				pickupActivityStack = new Stack<Activity>();
			}
			pickupActivityStack.add(activity);
			break;
		case StoneConstants.TAB_FIVE:
			if (wowActivityStack == null) {
				wowActivityStack = new Stack<Activity>();
			}
			wowActivityStack.add(activity);
			break;
		}
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity(int tag) {
		// For an empty stack, lastElement throws NoSuchElementException; an unknown tag returns
		// null.
		Activity activity = null;
		switch (tag) {
		case StoneConstants.TAB_ONE:
			activity = homeActivityStack.lastElement();
			break;
		case StoneConstants.TAB_TWO:
			activity = seeActivityStack.lastElement();
			break;
		case StoneConstants.TAB_THREE:
			activity = shoppingActivityStack.lastElement();
			break;
		case StoneConstants.TAB_FOUR:
			activity = pickupActivityStack.lastElement();
			break;
		case StoneConstants.TAB_FIVE:
			activity = wowActivityStack.lastElement();
			break;
		}
		return activity;
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity(int tag) {
		// Finds the tab's top activity and delegates; an unknown tag passes null, which the
		// two-argument overload ignores.
		Activity activity = null;
		switch (tag) {
		case StoneConstants.TAB_ONE:
			activity = homeActivityStack.lastElement();
			break;
		case StoneConstants.TAB_TWO:
			activity = seeActivityStack.lastElement();
			break;
		case StoneConstants.TAB_THREE:
			activity = shoppingActivityStack.lastElement();
			break;
		case StoneConstants.TAB_FOUR:
			activity = pickupActivityStack.lastElement();
			break;
		case StoneConstants.TAB_FIVE:
			activity = wowActivityStack.lastElement();
			break;
		default:
			break;
		}
		finishActivity(tag, activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(int tag, Activity activity) {
		// Removes the first matching entry from the stack, then finishes the activity; null is
		// ignored.
		if (activity != null) {
			switch (tag) {
			case StoneConstants.TAB_ONE:
				homeActivityStack.remove(activity);
				break;
			case StoneConstants.TAB_TWO:
				seeActivityStack.remove(activity);
				break;
			case StoneConstants.TAB_THREE:
				shoppingActivityStack.remove(activity);
				break;
			case StoneConstants.TAB_FOUR:
				pickupActivityStack.remove(activity);
				break;
			case StoneConstants.TAB_FIVE:
				wowActivityStack.remove(activity);
				break;
			default:
				break;
			}
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(int tag, Class<?> cls) {
		// iterate over copies, since finishActivity removes entries from the stack
		switch (tag) {
		case StoneConstants.TAB_ONE:
			for (Activity activity : new ArrayList<Activity>(homeActivityStack)) {
				// The match is on the exact class, so instances of subclasses are kept.
				if (activity.getClass().equals(cls)) {
					finishActivity(tag, activity);
				}
			}
			break;
		case StoneConstants.TAB_TWO:
			for (Activity activity : new ArrayList<Activity>(seeActivityStack)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(tag, activity);
				}
			}
			break;
		case StoneConstants.TAB_THREE:
			for (Activity activity : new ArrayList<Activity>(shoppingActivityStack)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(tag, activity);
				}
			}
			break;
		case StoneConstants.TAB_FOUR:
			for (Activity activity : new ArrayList<Activity>(pickupActivityStack)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(tag, activity);
				}
			}
			break;
		case StoneConstants.TAB_FIVE:
			for (Activity activity : new ArrayList<Activity>(wowActivityStack)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(tag, activity);
				}
			}
			break;
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity(int tag) {
		switch (tag) {
		case StoneConstants.TAB_ONE:
			// Finishes the entries from bottom to top, skipping nulls, and empties the stack in
			// one step afterwards.
			for (int i = 0, size = homeActivityStack.size(); i < size; i++) {
				if (null != homeActivityStack.get(i)) {
					homeActivityStack.get(i).finish();
				}
			}
			homeActivityStack.clear();
			break;
		case StoneConstants.TAB_TWO:
			for (int i = 0, size = seeActivityStack.size(); i < size; i++) {
				if (null != seeActivityStack.get(i)) {
					seeActivityStack.get(i).finish();
				}
			}
			seeActivityStack.clear();
			break;
		case StoneConstants.TAB_THREE:
			for (int i = 0, size = shoppingActivityStack.size(); i < size; i++) {
				if (null != shoppingActivityStack.get(i)) {
					shoppingActivityStack.get(i).finish();
				}
			}
			shoppingActivityStack.clear();
			break;
		case StoneConstants.TAB_FOUR:
			for (int i = 0, size = pickupActivityStack.size(); i < size; i++) {
				if (null != pickupActivityStack.get(i)) {
					pickupActivityStack.get(i).finish();
				}
			}
			pickupActivityStack.clear();
			break;
		case StoneConstants.TAB_FIVE:
			for (int i = 0, size = wowActivityStack.size(); i < size; i++) {
				if (null != wowActivityStack.get(i)) {
					wowActivityStack.get(i).finish();
				}
			}
			wowActivityStack.clear();
			break;
		}
	}

	/**
	 * Like addActivity, creates a missing stack, so it works before init; an unknown tag gives 0.
	 */
	public Integer getCount(int tag) {
		int count = 0;
		switch (tag) {
		case StoneConstants.TAB_ONE:
			if (homeActivityStack == null) {
				homeActivityStack = new Stack<Activity>();
			}
			count = homeActivityStack.size();
			break;
		case StoneConstants.TAB_TWO:
			if (seeActivityStack == null) {
				seeActivityStack = new Stack<Activity>();
			}
			count = seeActivityStack.size();
			break;
		case StoneConstants.TAB_THREE:
			if (shoppingActivityStack == null) {
				shoppingActivityStack = new Stack<Activity>();
			}
			count = shoppingActivityStack.size();
			break;
		case StoneConstants.TAB_FOUR:
			if (pickupActivityStack == null) {
				pickupActivityStack = new Stack<Activity>();
			}
			count = pickupActivityStack.size();
			break;
		case StoneConstants.TAB_FIVE:
			if (wowActivityStack == null) {
				wowActivityStack = new Stack<Activity>();
			}
			count = wowActivityStack.size();
			break;
		}
		return count;
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		// Finishes every tab's activities, then asks ActivityManager to restart this package and
		// ends the process with System.exit(0). An exception from any step is swallowed, and the
		// steps after it are skipped.
		try {
			finishAllActivity(StoneConstants.TAB_ONE);
			finishAllActivity(StoneConstants.TAB_TWO);
			finishAllActivity(StoneConstants.TAB_THREE);
			finishAllActivity(StoneConstants.TAB_FOUR);
			finishAllActivity(StoneConstants.TAB_FIVE);
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
