package org.rs.framework.effects;

import android.view.animation.Animation;

/**
 * desc  : 效果接口，主要用于切換特效时重写的接口类
 */
public interface Effect {
	/**
	 * 开始播放效果
	 * 
	 * @param aType
	 *            效果类型
	 */
	public void startEffect(int aType);

	/**
	 * Registers the listener for the animation events of the effect started by startEffect.
	 */
	public void setListener(Animation.AnimationListener l);
}
