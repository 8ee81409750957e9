/*
 * ViewPager that reports single taps on the current page and can fade pages in place instead of
 * sliding them. A gesture detector sees each touch before the pager handles it, and a confirmed
 * single tap calls the listener with the current item index.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GenflixCarousel extends ViewPager implements ViewPager.PageTransformer {

    private OnItemClickListener mOnItemClickListener;

    public GenflixCarousel(Context context) {
        super(context);
        setup();
    }

    public GenflixCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        // Returning false leaves the event to ViewPager, so swipes still work while taps are being
        // detected.
        setOnTouchListener((v, event) -> {
            tapGestureDetector.onTouchEvent(event);
            return false;
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void transformPage(View page, float position) {
        // The translation cancels the pager's own offset, and alpha falls with distance: 1 at
        // position 0, 0.5 at 0.5, and 0 at -1 or 1.
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1 - Math.abs(position));
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }
}
