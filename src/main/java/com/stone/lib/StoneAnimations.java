package com.stone.lib;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 常用动画
 */
public class StoneAnimations {
	/**
	 * 透明度动画
	 * 
	 * @param view 动画的View
	 * @param fromAlpha 开始透明度
	 * @param toAlpha 结束透明度
	 * @param durationMillis 时长（毫秒）
	 * @param fillAfter 结束后是否停在结束状态
	 */
	public static void setAlphaAnimation(View view, float fromAlpha, float toAlpha, int durationMillis, boolean fillAfter) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMillis);
		animation.setFillAfter(fillAfter);
		view.startAnimation(animation);
	}
}
