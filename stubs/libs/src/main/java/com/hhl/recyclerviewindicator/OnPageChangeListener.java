// Stand-in for com.hhl.recyclerviewindicator.OnPageChangeListener (RecyclerView indicator, not served):
// what CirclePageIndicator reports page changes to.
package com.hhl.recyclerviewindicator;

public interface OnPageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);
}
