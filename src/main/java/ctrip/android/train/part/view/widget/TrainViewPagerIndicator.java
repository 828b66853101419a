package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * Tab row over a ViewPager: one tab per TrainTableTagInfoModel (its name, and its tag as a small
 * badge, orange when tagColor is "1"), a line under the current tab that follows the pager, and
 * taps that turn the pager. An InterruptChangeListener may refuse a page: the pager stays (or
 * goes back) and onInterrupt is called.
 */
public class TrainViewPagerIndicator extends LinearLayout {

    private ViewPager viewPager;
    /** The page shown (selected). */
    private int currentPosition = 0;
    /** Where the line is: the left page while scrolling and how far to the next one. */
    private int scrollPosition = 0;
    private float scrollOffset = 0f;
    private InterruptChangeListener interruptChangeListener;
    private PageChangeListener pageChangeListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;

    /**
     * Asked before a page is shown; true keeps the current page.
     */
    public interface InterruptChangeListener {
        boolean shouldInterrupt(int position);

        void onInterrupt();
    }

    /**
     * The pager's page events, passed on.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public TrainViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TrainViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = DeviceInfoUtil.getPixelFromDip(2);
        linePaint.setColor(Color.parseColor("#0086F6"));
    }

    public void setInterruptChange(InterruptChangeListener listener) {
        this.interruptChangeListener = listener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Follows pager from now on and shows position.
     */
    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (interruptChangeListener != null && interruptChangeListener.shouldInterrupt(position)) {
                    interruptChangeListener.onInterrupt();
                    viewPager.setCurrentItem(currentPosition, false);
                    return;
                }
                currentPosition = position;
                refreshTabs();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        currentPosition = position;
        scrollPosition = position;
        pager.setCurrentItem(position);
        refreshTabs();
    }

    /**
     * Rebuilds the tabs from the models (TrainTableTagInfoModel entries).
     */
    public void setTabs(List<?> tabs) {
        removeAllViews();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) instanceof TrainTableTagInfoModel) {
                addView(buildTab((TrainTableTagInfoModel) tabs.get(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        refreshTabs();
    }

    private View buildTab(TrainTableTagInfoModel model, final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        TextView nameView = new TextView(getContext());
        nameView.setText(model.name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(nameView);
        if (!StringUtil.emptyOrNull(model.tag)) {
            TextView tagView = new TextView(getContext());
            tagView.setText(model.tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tagView.setTextColor(Color.WHITE);
            tagView.setBackgroundColor(Color.parseColor("1".equals(model.tagColor) ? "#FF7D13" : "#99A3B5"));
            int padding = DeviceInfoUtil.getPixelFromDip(2);
            tagView.setPadding(padding * 2, 0, padding * 2, 0);
            LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagParams.leftMargin = padding * 2;
            tab.addView(tagView, tagParams);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        return tab;
    }

    private void onTabClick(int position) {
        if (interruptChangeListener != null && interruptChangeListener.shouldInterrupt(position)) {
            interruptChangeListener.onInterrupt();
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /** The current tab's name is blue and bold, the others grey. */
    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView nameView = (TextView) ((LinearLayout) getChildAt(i)).getChildAt(0);
            boolean current = i == currentPosition;
            nameView.setTextColor(Color.parseColor(current ? "#0086F6" : "#666666"));
            nameView.getPaint().setFakeBoldText(current);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft() + tab.getWidth() * scrollOffset;
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
    }
}
