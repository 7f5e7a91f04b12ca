// Stand-in for the SlidingMenu widget (com.slidingmenu.lib.SlidingMenu). It holds the content and
// a secondary menu and shows the menu over the content or hides it again; it draws no sliding.
// From a layout it takes the content and menus from the attributes viewAbove, viewBehind and
// viewSecondBehind (layout references), or else from its children: the first is the content,
// the next the secondary menu. showSecondaryMenu shows the second-behind menu, or the behind one
// when there is no other.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	private View content;
	private View menu;
	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		int above = 0, behind = 0, secondBehind = 0;
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("viewAbove".equals(name)) {
				above = attrs.getAttributeResourceValue(i, 0);
			} else if ("viewBehind".equals(name)) {
				behind = attrs.getAttributeResourceValue(i, 0);
			} else if ("viewSecondBehind".equals(name)) {
				secondBehind = attrs.getAttributeResourceValue(i, 0);
			}
		}
		content = inflate(above);
		View behindView = inflate(behind);
		menu = secondBehind != 0 ? inflate(secondBehind) : behindView;
		if (behindView != null) {
			behindView.setVisibility(GONE);
		}
	}

	private View inflate(int layout) {
		if (layout == 0) {
			return null;
		}
		View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
		addView(view);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (content == null && getChildCount() > 0) {
			content = getChildAt(0);
		}
		if (menu == null && getChildCount() > 1) {
			menu = getChildAt(1);
		}
		if (menu != null) {
			menu.setVisibility(GONE);
		}
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showSecondaryMenu() {
		if (menu == null || isMenuShowing()) {
			return;
		}
		menu.setVisibility(VISIBLE);
		menu.bringToFront();
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(GONE);
		}
	}

	/** No sideways drag opens the menu here, enabled or not: only showSecondaryMenu does. */
	public void setSlidingEnabled(boolean enabled) {
	}
}
