/*
 * Measures with an AT_MOST height far beyond any screen, shifted right by two to fit a
 * MeasureSpec's size bits, so GridView takes the full height of its rows.
 */
package com.stone.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在可滚动的父View（如ListView的一项）中显示全部行的GridView
 */
public class StoneGridView extends GridView {
	public StoneGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
