/*
 * A Gallery whose fling moves exactly one item: onFling turns the swipe's direction into a single
 * D-pad left or right key press. It returns true, so no free scroll follows.
 */
package com.stone.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一页的Gallery
 */
@SuppressWarnings("deprecation")
public class StoneGallery extends Gallery {
	public StoneGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX is a swipe to the right, which steps back to the previous item.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
