package com.lorrero.genflix.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold items of its end.
 * Page 1 is the caller's first request, so the first call asks for page 2. A page shorter than
 * pageSize is taken as the last one.
 */
public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private int pageSize;
    private int visibleThreshold;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessOnScrollListener(LinearLayoutManager layoutManager, int pageSize, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.pageSize = pageSize;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // A grown list means the page asked for has arrived.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && totalItemCount >= currentPage * pageSize
                && totalItemCount - 1 - lastVisibleItem <= visibleThreshold) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
