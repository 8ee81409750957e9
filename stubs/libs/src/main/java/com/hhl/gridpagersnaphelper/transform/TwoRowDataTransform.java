// Stand-in for com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform (grid pager helper, not
// served; a small working replacement). A horizontal GridLayoutManager with two rows lays items out
// column by column (0 above 1, 2 above 3, ...); paged by `columns` columns, this reorders a list so
// each page reads row by row instead: page items 0..columns-1 on the top row, the rest below.
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

public class TwoRowDataTransform<T> {
    private static final int ROWS = 2;
    private final int columns;

    public TwoRowDataTransform(int columns) {
        if (columns <= 0) throw new IllegalArgumentException("columns must be positive");
        this.columns = columns;
    }

    public int getPageSize() {
        return columns * ROWS;
    }

    /** Reorders a list whose size is a whole number of pages. */
    public List<T> transform(List<T> data) {
        List<T> out = new ArrayList<>(data.size());
        for (int p = 0; p < data.size(); p++) {
            int column = p / ROWS;
            int row = p % ROWS;
            int page = column / columns;
            out.add(data.get(page * getPageSize() + row * columns + column % columns));
        }
        return out;
    }
}
