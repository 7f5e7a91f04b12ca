// Stand-in for the pull-to-refresh ListView (com.handmark.pulltorefresh.library.PullToRefreshListView);
// see PullToRefreshBase. The list's first row is the pull header, as its callers count
// positions.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}
}
