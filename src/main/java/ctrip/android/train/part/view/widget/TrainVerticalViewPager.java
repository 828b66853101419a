/*
 * Turns a ViewPager into one that pages vertically. A page transformer cancels the built-in
 * horizontal slide and moves pages along the y axis with a fade. Touch events reach the stock
 * horizontal paging logic with their x and y swapped.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.view.ViewPager;

public class TrainVerticalViewPager extends ViewPager  {

    public TrainVerticalViewPager(Context context) {
        this(context, null);
    }

    public TrainVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 将自己的页面转换器传入系统中
        setPageTransformer(false, new VerticalPageTransformer());
    }

    // ViewPager转化器
    class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Alpha is 1 at position 0 and falls linearly to 0 at ±1; for example, positions 0.25
            // and -0.25 both give 0.75. Pages beyond that range are fully transparent.
            float alpha;
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = position + 1;
            } else {
                alpha = 0;
            }
            page.setAlpha(alpha);
            // Shifting by width times -position cancels the pager's own horizontal offset, and
            // height times position moves the page vertically, so at position 1 the page sits one
            // full height below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    // 交换触摸坐标的x、y，让横向翻页逻辑处理纵向滑动
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Coordinates are mapped by proportion, not copied: the y fraction of the height becomes
        // the x fraction of the width. On a 1080x1920 view, a touch at (0, 1920) becomes (1080,
        // 0).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // MotionEvent.obtain makes a copy, so swapping the coordinates leaves the caller's event
        // unchanged.
        return super.onInterceptTouchEvent(swapXY(MotionEvent.obtain(ev)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(MotionEvent.obtain(ev)));
    }

}
