package com.garderio.genflix.ui.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Defines method for subscribing ViewPager
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /**
   * Bind the indicator to a ViewPager.
   * @param view ViewPager
   */
  void setViewPager(ViewPager view);

  /**
   * Bind the indicator to a ViewPager.
   * @param view ViewPager
   * @param initialPosition the position to switch to after view pager has been initiated
   */
  void setViewPager(ViewPager view,int initialPosition);

  /**
   * Set the current page of both the ViewPager and indicator.
   * @param item position of item
   */
  void setCurrentItem(int item);

  /**
   * <p>Set a page change listener which will receive forwarded events.</p>
   * @param listener events
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the fragment list has changed.
   */
  void notifyDataSetChanged();
}
