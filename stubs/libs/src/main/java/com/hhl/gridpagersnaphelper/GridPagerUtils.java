// Stand-in for com.hhl.gridpagersnaphelper.GridPagerUtils (grid pager helper, not served; a small
// working replacement): pads a list with nulls to whole pages and reorders it for row-by-row pages.
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;

import java.util.ArrayList;
import java.util.List;

public final class GridPagerUtils {
    private GridPagerUtils() {
    }

    /** A new list: data (null counts as empty) padded with nulls to a multiple of the page size, reordered. */
    public static <T> List<T> transformAndFillEmptyData(TwoRowDataTransform<T> transform, List<T> data) {
        List<T> padded = data == null ? new ArrayList<>() : new ArrayList<>(data);
        int pageSize = transform.getPageSize();
        while (padded.size() % pageSize != 0) padded.add(null);
        return transform.transform(padded);
    }
}
