/*
 * Wraps exactly one GridView declared in layout XML and adds a pull-down-to-refresh header above
 * it and a load-more footer below it. onFinishInflate inserts the header at index 0 and the footer
 * at the end, then registers this view as the grid's scroll and touch listener. Touch moves drive
 * a small state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING) that slides the
 * header by changing its top padding by the finger distance divided by RATIO; lifting the finger
 * in the release state fires the refresh listener, and the caller must call onRefreshComplete to
 * hide the header again. Load-more fires when a fling or an upward drag reaches the grid's bottom
 * edge, revealing the footer through its bottom padding until onMoreComplete hides it. Each
 * feature stays inactive until its listener is set.
 */
package org.rs.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.rs.framework.R;

/**
 * 继承LinearLayout，实现一个自定义的带下拉刷新和上翻显示更多功能的GridView
 * 里面包含一个GridView
 *
 */
public class GridViewHeadView extends LinearLayout implements

        AbsListView.OnScrollListener, View.OnTouchListener {

    /**
     * Used both to inflate the header and footer layouts and to look up the tip strings.
     */
    private Context mContext;
    /**
     * Inflated header container, added as the first child; headRefresh inside it is the part whose
     * top padding slides.
     */
    private LinearLayout headViewRoot;
    /**
     * The single XML child, assigned in onFinishInflate; the footer drag code relies on it being
     * set.
     */
    private GridView gridView;

    // 头部View
    private LinearLayout headRefresh;
    private ImageView arrowImageView;
    private ProgressBar progressBarHead;
    private TextView tipsTextview;
    /**
     * Rotates the arrow 0 to -180 degrees about its centre when entering the release state;
     * reverseAnimation turns it back when the drag returns to the pull state.
     */
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    // 底部View
    private LinearLayout mListFooter;
    /**
     * Gates all footer logic in both onScroll and onTouch.
     */
    private boolean isMoreAble;
    /**
     * Measured footer height; a bottom padding of minus this value hides the footer completely.
     */
    private int footContentHeight;
    /**
     * Accumulated upward drag distance for the footer, clamped to 0..footContentHeight by
     * setFooterPadding.
     */
    private int botpadding;
    /**
     * Latest scroll state from onScrollStateChanged, read by onScroll so load-more fires there
     * only during a fling.
     */
    private int scrollState;
    /**
     * True while a load-more is in progress, so onMore is not called again until onMoreComplete
     * clears it.
     */
    private boolean mIsMoreing;
    /**
     * Set by onScroll when the last visible item is the last item of the adapter.
     */
    private boolean isScrollBottom;
    /**
     * Set once a drag has reached the grid's real bottom edge so later moves keep resizing the
     * footer; cleared on ACTION_UP.
     */
    private boolean isFootRecored;
    /**
     * Y of the previous touch event, so each footer offset is a per-event delta rather than a
     * total.
     */
    private int startFooterY;

    /**
     * First visible position from onScroll; a pull can only start while this is 0.
     */
    private int firstItemIndex;
    /**
     * True once startY has been recorded for the current gesture; reset on ACTION_UP.
     */
    private boolean isRecored;
    /**
     * Set when entering the release state so the next return to the pull state plays
     * reverseAnimation.
     */
    private boolean isBack;
    private boolean isRefreshable;
    /**
     * Measured header height, used both to hide the header and as the pull threshold after
     * dividing the drag by RATIO.
     */
    private int headContentHeight;

    /**
     * Finger Y at the ACTION_DOWN that started a pull from the top.
     */
    private int startY;
    /**
     * Current header state, one of the constants below.
     */
    private int state;

    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;
    /**
     * Finger movement is divided by this before moving the header, so a 300 px drag shifts the
     * header by 100 px.
     */
    private final static int RATIO = 3;
    private OnRefreshListener refreshListener;
    private OnMoreListener moreListener;

    public GridViewHeadView(Context context) {
        this(context, null);
    }

    public GridViewHeadView(Context context, AttributeSet attrs) {
        // init runs after super so the layout exists; vertical orientation stacks header, grid and
        // footer.
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        inflater.inflate(R.layout.list_head_refresh, null);
        headViewRoot = (LinearLayout) inflater.inflate(R.layout.list_head_refresh, null);
        headRefresh = (LinearLayout) headViewRoot.findViewById(R.id.refreshHeadView);
        arrowImageView = (ImageView) headRefresh.findViewById(R.id.imgHeadArrow);
        progressBarHead = (ProgressBar) headRefresh
                .findViewById(R.id.progressBarHead);
        tipsTextview = (TextView) headRefresh.findViewById(R.id.txtHeadTips);

        // Measured by hand because the header is not attached yet and no layout pass has given it
        // a height.
        measureView(headViewRoot);
        headContentHeight = headRefresh.getMeasuredHeight();

        // A negative top padding equal to its own height pushes the header fully out of sight.
        headRefresh.setPadding(0, -1 * headContentHeight, 0, 0);

        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());

        animation.setDuration(250);
        animation.setFillAfter(true); // 设置动画停留在结束位置

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());

        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        // Starts idle with the header hidden; pull-to-refresh stays off until a refresh listener
        // is set.
        state = DONE;
        // 是否允许下拉刷新
        isRefreshable = false;

        mListFooter = (LinearLayout) inflater.inflate(R.layout.list_load_footer, null);
        measureView(mListFooter);
        footContentHeight = mListFooter.getMeasuredHeight();
        // Footer starts hidden by a negative bottom padding equal to its height.
        mListFooter.setPadding(0, 0, 0, -1 * footContentHeight);
        isMoreAble = false;
        mIsMoreing = false;
    }

    /**
     * 设置下拉刷新的顶部提示栏
     *
     * @param tipHeadView
     */
    public void setTipHeadView(View tipHeadView) {
        // The tip view is added only once; the header is then re-measured and re-hidden using the
        // height read back from headRefresh.
        if (headViewRoot.indexOfChild(tipHeadView) == -1){
            headViewRoot.addView(tipHeadView);
            measureView(headViewRoot);
            headContentHeight = headRefresh.getMeasuredHeight();
            headRefresh.setPadding(0, -1 * headContentHeight, 0, 0);
        }
    }

    /**
     * 实现刷新事件
     *
     *
     */
    public interface OnRefreshListener {
        /**
         * 刷新事件
         */
        public void onRefresh();
    }

    /**
     * Sets the listener that receives refresh events.
     *
     * @param onRefreshListener The listener that receives refresh events.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
        // Setting a listener is the only place pull-to-refresh gets enabled.
        isRefreshable = true;
    }

    /**
     * 完成刷新
     */
    public void onRefreshComplete() {
        // Must be called once the refresh work ends; while state stays REFRESHING, touch moves and
        // releases leave the header alone.
        state = DONE;
        changeHeaderViewByState();
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 实现更多事件
     *
     *
     */
    public interface OnMoreListener {
        /**
         * 显示更多事件
         *
         * @param view
         */
        public void onMore(AbsListView view);
    }

    /**
     * Sets the listener that receives request more events.
     *
     * @param moreListener The listener that receives more events.
     */
    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
        // Setting a listener also turns load-more on; setMoreAble can switch it afterwards.
        isMoreAble = true;
    }

    public void setMoreAble(boolean moreAble) {
        this.isMoreAble = moreAble;
    }

    public void onMoreComplete() {
        // Clearing the flag lets the next bottom fling or drag call onMore again; the footer is
        // hidden again.
        mIsMoreing = false;
        isScrollBottom = false;
        mListFooter.setPadding(0, 0, 0, -1 * footContentHeight);
    }


    /**
     * 根据当前状态改变刷新头部的样式
     */
    private void changeHeaderViewByState() {
        // Called after every state change: REFRESHING pins the header fully visible at zero
        // padding and DONE hides it, while the pull and release states leave the padding to
        // onTouch.
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBarHead.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);

                // Clearing first restarts the rotation from its start even if an animation is
                // already held at its end.
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);

                tipsTextview.setText(mContext.getString(R.string.msg_release_refresh));
                break;

            case PULL_To_REFRESH:
                progressBarHead.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);

                    tipsTextview.setText(mContext.getString(R.string.msg_pulldown_refresh));
                } else {
                    tipsTextview.setText(mContext.getString(R.string.msg_pulldown_refresh));
                }
                break;

            case REFRESHING:
                headRefresh.setPadding(0, 0, 0, 0);

                progressBarHead.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(mContext.getString(R.string.msg_refreshing));
                break;

            case DONE:
                headRefresh.setPadding(0, -1 * headContentHeight, 0, 0);

                progressBarHead.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // Restores the down arrow image for the next pull.
                arrowImageView.setImageResource(R.drawable.arrow_down);
                tipsTextview.setText(mContext.getString(R.string.msg_pulldown_refresh));
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = this.getChildCount();

        // Checked before the header and footer are added, so the count is only the children
        // declared in XML.
        if (childCount != 1) {
            throw new IllegalStateException("child count not one");
        }

        View child = this.getChildAt(0);

        if (!(child instanceof GridView)) {
            throw new IllegalStateException("child must be GridView");
        }

        gridView = (GridView) child;

        // Index 0 places the header above the grid; the footer is appended below it.
        this.addView(headViewRoot, 0);
        this.addView(mListFooter);

        // Replaces any scroll or touch listener already set on the grid.
        gridView.setOnScrollListener(this);
        gridView.setOnTouchListener(this);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        // A view inflated without a parent has no layout params yet, so defaults are assumed for
        // measuring.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;

        // A positive fixed height is measured exactly; otherwise the view is measured
        // unconstrained and reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    // ***********************下拉刷新事件**************************

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        // For example, first 10 plus 6 visible equals a total of 16, so the grid is at its end.
        isScrollBottom = (firstVisibleItem + visibleItemCount == totalItemCount);

        //向上翻页逻辑
        if (isMoreAble && (firstVisibleItem != 0) && isScrollBottom) {
            View view2 = view.getChildAt(view.getChildCount() - 1);

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING: // 快速滑动时，列表最后一项的下边缘到底的情况

                    // The last child's bottom plus the list's bottom padding equal to the grid
                    // height means the last row touches the bottom edge.
                    if ((view2.getBottom() + view.getListPaddingBottom()) == view
                            .getHeight()) {

                        if (!mIsMoreing) {
                            mIsMoreing = true;
                            if (moreListener != null) {
                                moreListener.onMore(view);
                            }
                        }
                        // The footer is shown fully each time this edge condition is met during a
                        // fling.
                        mListFooter.setPadding(0, 0, 0, 0);
                    }
                    break;
            }
        }
    }

    private void setFooterPadding(int deltaHeight) {
        // Clamped so the footer never grows past its height nor shrinks below hidden; with height
        // 60, 50 plus 20 becomes 60 (padding 0, fully shown) and 50 minus 70 becomes 0 (padding
        // -60, hidden).
        botpadding += deltaHeight;

        if (botpadding > footContentHeight) {
            botpadding = footContentHeight;
        } else if (botpadding < 0) {
            botpadding = 0;
        }

        mListFooter.setPadding(0, 0, 0, botpadding - footContentHeight);
        if (botpadding != 0){
            // While any of the footer shows, the grid is scrolled to the end so the footer stays
            // in view.
            gridView.setSelection(gridView.getAdapter().getCount());
        }
        // Any footer drag that reaches here starts a load-more if none is running, even when the
        // clamped padding is 0.
        if (!mIsMoreing) {
            mIsMoreing = true;
            if (moreListener != null) {
                moreListener.onMore(gridView);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //向上翻页逻辑
        if (isMoreAble) {
            int tempY = (int) event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:

                    isFootRecored = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // footer逻辑
                    int offset = startFooterY - tempY;
                    if (isScrollBottom){
                        View view2 = gridView.getChildAt(gridView.getChildCount() - 1);
                        // The drag counts as at the bottom only when the last child's bottom meets
                        // the grid's bottom edge.
                        if (view2 != null && (view2.getBottom() + gridView.getListPaddingBottom()) == gridView.getHeight()){
                            isFootRecored = true;// 记录当前正在下载更多状态
                            setFooterPadding(offset);
                            break;
                        }
                        // 如果见到储备状态继续拖动底部视图
                        if (isFootRecored && botpadding != 0){
                            setFooterPadding(offset);
                        }
                    }else{
                        // Away from the end the footer is forced back to hidden, skipping the call
                        // if it already is.
                        if(mListFooter.getPaddingBottom() != -1 * footContentHeight){
                            mListFooter.setPadding(0, 0, 0, -1 * footContentHeight);
                        }
                    }
                    break;
            }

            // Updated for every action, including ACTION_DOWN, so the first move's offset is
            // measured from the touch-down point.
            startFooterY = tempY;
        }

        //下拉刷新逻辑
        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // A pull is recorded only when the grid is scrolled fully to the top: first
                    // item visible and its top at the list's top padding.
                    if (firstItemIndex == 0 && !isRecored) {
                        final View child = gridView.getChildAt(0);

                        if ((child != null ? child.getTop() : -1) == gridView.getListPaddingTop()) {
                            isRecored = true;
                            startY = (int) event.getY();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    // On release, PULL_To_REFRESH falls back to DONE (not pulled far enough) and
                    // RELEASE_To_REFRESH starts refreshing; nothing changes while refreshing.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState();
                        }

                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                        }
                    }

                    isRecored = false;
                    isBack = false;

                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // Moves are ignored while refreshing or when no start point was recorded for
                    // this gesture.
                    if (state != REFRESHING && isRecored && state != LOADING) {
                        if (state == RELEASE_To_REFRESH) {
                            // Keeps the grid pinned at its first item while the header is being
                            // dragged.
                            gridView.setSelection(0);

                            // 往上推了推
                            if (((tempY - startY) / RATIO < headContentHeight)
                                    && (tempY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {// 一下子推到顶了
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        if (state == PULL_To_REFRESH) {
                            gridView.setSelection(0);

                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if ((tempY - startY) / RATIO >= headContentHeight) {
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {// 上推到顶了
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        // Checked after the pull branch, so an event that leaves DONE only reaches
                        // pull and cannot jump straight to release in the same move.
                        if (state == DONE) {
                            if (tempY - startY > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState();
                            }
                        }

                        if (state == PULL_To_REFRESH) {
                            // Header top padding follows the finger: height 60 and a 90 px drag
                            // give -60 + 30 = -30, so half the header shows.
                            headRefresh.setPadding(0, -1 * headContentHeight
                                    + (tempY - startY) / RATIO, 0, 0);

                        }
                        if (state == RELEASE_To_REFRESH) {
                            // Same formula past the threshold, where the padding turns positive
                            // and pushes the header lower than its own height.
                            headRefresh.setPadding(0, (tempY - startY) / RATIO
                                    - headContentHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // Returning false lets the grid still handle the event, so normal scrolling keeps working.
        return false;
    }
}
