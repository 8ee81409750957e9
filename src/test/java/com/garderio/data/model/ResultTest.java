/*
 * Checks that each of the three result states hands back the value it carries. It also checks
 * which page results count as empty, and that the page of a null result is 1.
 */
package com.garderio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import kotlin.Pair;
import org.junit.Test;

public class ResultTest {
    @Test
    public void availableDataComesFromEveryState() {
        assertEquals("s", new Result.Success<>("s").getAvailableData());
        assertEquals("e", new Result.Error<>(new Exception(), "e").getAvailableData());
        assertEquals("l", new Result.Loading<>("l").getAvailableData());
    }

    @Test
    public void onlyAnEmptyFirstPageIsAnEmptyResult() {
        assertTrue(ResultKt.isEmptyResult(new Pair<>(Collections.emptyList(), 1)));
        // An empty list counts as an empty result only on page 1; on page 2 it does not, and
        // neither does a non-empty first page.
        assertFalse(ResultKt.isEmptyResult(new Pair<>(Collections.emptyList(), 2)));
        assertFalse(ResultKt.isEmptyResult(new Pair<>(Collections.singletonList("x"), 1)));
        // A null pair is treated as page 1.
        assertEquals(1, ResultKt.page(null));
    }
}
