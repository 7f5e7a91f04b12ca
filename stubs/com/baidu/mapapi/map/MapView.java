// Stand-in for Baidu's map renderer (com.baidu.mapapi.map.MapView): a plain ViewGroup that draws
// no map tiles or layers. It holds its overlays and lays the views added to it out at their
// points, each point placed from the controller's centre and zoom (256 pixels span the world
// at zoom 0, as on a web map).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	// The map keeps no state of its own beyond the views and overlays, and runs nothing while
	// paused.
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double pixelsPerE6 = 256.0 * Math.pow(2, controller.zoom) / 360e6;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = getWidth() / 2;
			int y = getHeight() / 2;
			int height = child.getMeasuredHeight();
			int top = y - height / 2;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null && controller.center != null) {
				LayoutParams lp = (LayoutParams) params;
				x += (int) ((lp.point.getLongitudeE6() - controller.center.getLongitudeE6()) * pixelsPerE6);
				y -= (int) ((lp.point.getLatitudeE6() - controller.center.getLatitudeE6()) * pixelsPerE6);
				top = lp.alignment == LayoutParams.BOTTOM_CENTER ? y - height : y - height / 2;
			}
			int left = x - child.getMeasuredWidth() / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + height);
		}
	}

	/** Places a child at a point of the map, aligned to it by one of its edges. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** The child's bottom centre sits on the point; otherwise its centre does. */
		public static final int BOTTOM_CENTER = 1;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
