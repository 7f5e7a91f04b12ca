package com.quarefen.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Endless banner: with more than one picture, position n shows picture n % size, so the pager can
 * start far from 0 and go on in both directions.
 */
public class HotBannerPageAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public HotBannerPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	/**
	 * One view serves several positions: it belongs to the one next to the shown page, not to a
	 * position that a long jump (to size * 25) left behind while it scrolls.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		int position = (Integer) object;
		return view == views.get(position % views.size())
				&& Math.abs(position - ((ViewPager) view.getParent()).getCurrentItem()) <= 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		// With few pictures one view serves several nearby positions: it moves to the new one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view may already show another position; it stays until instantiateItem moves it.
	}
}
