// Stand-in for the pull-to-refresh widget library's base view
// (com.handmark.pulltorefresh.library.PullToRefreshBase). It wraps a list or grid (the
// refreshable view) and keeps the refreshing state and the mode. A pull down at the top of the
// list starts a refresh from the start; a pull up at its end, or a scroll that brings it to its
// end, starts one from the end. The listener is told, and the caller ends the refresh with
// onRefreshComplete(). The mode comes from the layout's ptrMode (0 disabled, 1 pullFromStart,
// 2 pullFromEnd, 3 both) or setMode; it is both when neither gives it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private Mode mode = Mode.BOTH;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	/** The pull under way: 1 from the start, -1 from the end, 0 none. */
	private int pull;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean endBeforeScroll;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i))) {
				mode = Mode.values()[attrs.getAttributeIntValue(i, 3) & 3];
			}
		}
		refreshableView = createRefreshableView(context, attrs);
		// The wrapper keeps the layout's id; the view inside takes the layout's other attributes.
		refreshableView.setId(View.NO_ID);
		refreshableView.setOnScrollListener(this);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private boolean isAtStart() {
		T v = refreshableView;
		return v.getChildCount() == 0 || v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
	}

	private boolean isAtEnd() {
		T v = refreshableView;
		int count = v.getChildCount();
		return count == 0 || v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(count - 1).getBottom() <= v.getHeight() - v.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (pull == 0 && !refreshing && Math.abs(dy) > touchSlop) {
				if (dy > 0 && mode.fromStart() && isAtStart()) {
					pull = 1;
				} else if (dy < 0 && mode.fromEnd() && isAtEnd()) {
					pull = -1;
				}
			}
			break;
		}
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (pull != 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			boolean fromStart = pull > 0;
			pull = 0;
			if (action == MotionEvent.ACTION_UP) {
				refresh(fromStart);
			}
			return true;
		}
		return pull != 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int newState) {
		if (scrollState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
			endBeforeScroll = isAtEnd();
		} else if (newState == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE && !endBeforeScroll && !refreshing
				&& mode.fromEnd() && isAtEnd()) {
			refresh(false);
		}
		scrollState = newState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
