/*
 * Checks that an Event's content goes only to the first observer that sees it, even across two
 * observers, while peekContent still returns it afterwards; a null content counts as an event too.
 */
package com.garderio.shared.helper.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventObserverTest {

    @Test
    public void eachEventIsHandledOnceAcrossObservers() {
        List<String> handled = new ArrayList<>();
        EventObserver<String> first = new EventObserver<>(content -> { handled.add(content); return null; });
        EventObserver<String> second = new EventObserver<>(content -> { handled.add(content); return null; });
        Event<String> event = new Event<>("a");
        Event<String> nullEvent = new Event<>(null);

        first.onChanged(event);
        first.onChanged(event);
        second.onChanged(event);
        second.onChanged(nullEvent);
        first.onChanged(nullEvent);

        // Five onChanged calls yield two entries: "a" once from first, and null once from second.
        assertEquals(Arrays.asList("a", null), handled);
        assertEquals("a", event.peekContent());
    }
}
