/*
 * Removes an element from a string array, and detects a quick series of menu-key presses that
 * opens SecretMenuActivity. doSecretMenu keeps its press count and last press time in static
 * fields, so presses from every caller add to one shared sequence.
 */
package com.quarefen.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.rs.framework.RsConst;

public class GoingUtil {
	private static long now = 0;

	// 连续按键之间的最后操作时间
	private static long lastKeyDownTime = 0;

	// 连续按键的超时时间
	private static long KEY_DOWN_TIMEOUT = 500;

	// 连续按键之间的最小时间间隔
	private static long KEY_DOWN_MIN_INTERVAL = 100;

	// 已连续按下的菜单键次数，上限由 SECRET_KEYS 的长度决定
	private static int currentKeyIndex = 0;

	/**
	 * Copies the array into a list, removes the element at index and returns a new array, leaving
	 * the input unchanged. An index out of range throws IndexOutOfBoundsException.
	 */
	public static String[] removeStringsIndex(String[] StringArry, int index) {
		List<String> stringB = new ArrayList<String>();
		for (int i = 0; i < StringArry.length; i++) { // 利用循环将list添加进来
			stringB.add(StringArry[i]);
		}
		stringB.remove(index); // 删除需要的元素

		String[] elementB = stringB.toArray(new String[stringB.size()]);
		for (String b : elementB) {
			Log.v("logo", "elementB = " + b);
		}
		return elementB;
	}

	public static boolean doSecretMenu(Context context, int keyCode, KeyEvent event) {
		now = System.currentTimeMillis();
		long lastInterval = now - lastKeyDownTime;

		// Resets when the gap is over 500 ms or under 100 ms. On the first call lastKeyDownTime is
		// 0, so the gap equals the current epoch time, which is far above the timeout.
		if((lastInterval > KEY_DOWN_TIMEOUT) || (lastInterval < KEY_DOWN_MIN_INTERVAL)) {
			currentKeyIndex = 0;
			lastKeyDownTime = 0;
		}

		boolean isKeyValid = ((lastKeyDownTime == 0) || ((lastInterval >= KEY_DOWN_MIN_INTERVAL) && (lastInterval <= KEY_DOWN_TIMEOUT)));
		// Tells whether a series was already running before this press, since it is computed after
		// any reset.
		boolean isTriggered = (lastKeyDownTime != 0);

		// With SECRET_KEYS of length 3, valid menu presses raise the index 0→1→2, and the third
		// press starts SecretMenuActivity and resets the index. Keys other than menu neither
		// advance the count nor update the time.
		if((currentKeyIndex < RsConst.SECRET_KEYS.length - 1) && isKeyValid) {
			if(keyCode == KeyEvent.KEYCODE_MENU) {
				currentKeyIndex++;
				lastKeyDownTime = System.currentTimeMillis();
			}
		} else if((currentKeyIndex == RsConst.SECRET_KEYS.length - 1) && isKeyValid) {
			if(keyCode == KeyEvent.KEYCODE_MENU) {
				Intent intent = new Intent(context, SecretMenuActivity.class);
				context.startActivity(intent);
				// 重新开始计数
				currentKeyIndex = 0;
			}
		}
		return isTriggered;
	}
}
