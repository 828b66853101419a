package ctrip.android.train.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Vertical layout around one scrolling child (a ScrollView, list or RecyclerView) that adds a
 * refresh header above it. Pulling the child down from its top shows the header; releasing it
 * once fully shown starts a refresh: the header stays, pulls are locked and the
 * OnHeaderRefreshListener is called. onHeaderRefreshComplete hides the header again.
 */
public class TrainPullToRefreshView extends LinearLayout {

    private static final int STATE_PULL_TO_REFRESH = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout mHeaderView;
    private TextView mHeaderTextView;
    private ProgressBar mHeaderProgressBar;
    private TextView mFooterView;
    private int mHeaderViewHeight;
    private int mTouchSlop;
    private float mLastMotionY;
    private float mDownMotionY;
    private int mHeaderState = STATE_PULL_TO_REFRESH;
    private boolean mHeadRefreshable = true;
    /** Pull-up refresh is not offered (no listener for it); callers only switch it off. */
    private boolean mFootRefreshAble = true;
    /** Set while refreshing: no new pull starts until it is cleared. */
    private boolean mLock = false;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnRefreshCompleteListener mRefreshCompleteListener;

    /**
     * Told that the user (or headerRefreshing) started a refresh.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(TrainPullToRefreshView view);
    }

    /**
     * Told when a refresh has been completed.
     */
    public interface OnRefreshCompleteListener {
        void onHeaderRefreshComplete(TrainPullToRefreshView view);

        void onFooterRefreshComplete(TrainPullToRefreshView view);
    }

    public TrainPullToRefreshView(Context context) {
        this(context, null);
    }

    public TrainPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderViewHeight = DeviceInfoUtil.getPixelFromDip(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context);
        mHeaderProgressBar.setVisibility(View.GONE);
        int progressSize = DeviceInfoUtil.getPixelFromDip(20);
        mHeaderView.addView(mHeaderProgressBar, new LayoutParams(progressSize, progressSize));
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderTextView.setTextColor(Color.parseColor("#999999"));
        mHeaderTextView.setPadding(DeviceInfoUtil.getPixelFromDip(8), 0, 0, 0);
        mHeaderView.addView(mHeaderTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        headerParams.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, headerParams);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(Color.parseColor("#999999"));
        mFooterView.setText("上拉加载更多");
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        setHeaderState(STATE_PULL_TO_REFRESH);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's child was added after the footer: the footer goes back to the end.
        removeView(mFooterView);
        addView(mFooterView);
    }

    /** The scrolling child between header and footer. */
    private View getContentView() {
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionY = ev.getY();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mDownMotionY;
                if (deltaY > mTouchSlop && canPullDown()) {
                    mLastMotionY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** A pull may start: refresh allowed, not locked, and the child is at its top. */
    private boolean canPullDown() {
        View content = getContentView();
        return mHeadRefreshable && !mLock && mHeaderState != STATE_REFRESHING
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLock || !mHeadRefreshable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // Half of the finger's way, so the pull feels resisted.
                int topMargin = getHeaderTopMargin() + (int) (deltaY / 2);
                topMargin = Math.max(-mHeaderViewHeight, Math.min(topMargin, mHeaderViewHeight));
                setHeaderTopMargin(topMargin);
                setHeaderState(topMargin >= 0 ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getHeaderTopMargin() >= 0) {
                    headerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows the header as refreshing, locks pulls and calls the OnHeaderRefreshListener.
     */
    public void headerRefreshing() {
        mLock = true;
        setHeaderState(STATE_REFRESHING);
        setHeaderTopMargin(0);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Ends a refresh: hides the header, unlocks pulls and tells the OnRefreshCompleteListener.
     */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        setHeaderState(STATE_PULL_TO_REFRESH);
        mLock = false;
        if (mRefreshCompleteListener != null) {
            mRefreshCompleteListener.onHeaderRefreshComplete(this);
        }
    }

    /** Allows new pulls again. */
    public void unlock() {
        mLock = false;
    }

    /** Switches pull-down refresh on or off. */
    public void setHeadRefreshable(boolean headRefreshable) {
        this.mHeadRefreshable = headRefreshable;
    }

    public void setFooterViewVisibility(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    public void setmFootRefreshAble(boolean footRefreshAble) {
        this.mFootRefreshAble = footRefreshAble;
    }

    /** Background (colour or drawable resource) of the header. */
    public void setmHeaderViewBackground(int resId) {
        mHeaderView.setBackgroundResource(resId);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.mOnHeaderRefreshListener = listener;
    }

    public void setRefreshListener(OnRefreshCompleteListener listener) {
        this.mRefreshCompleteListener = listener;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        if (state == STATE_REFRESHING) {
            mHeaderTextView.setText("正在刷新...");
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("松开刷新");
            mHeaderProgressBar.setVisibility(View.GONE);
        } else {
            mHeaderTextView.setText("下拉刷新");
            mHeaderProgressBar.setVisibility(View.GONE);
        }
    }
}
