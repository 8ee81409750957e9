/*
 * Generic callback reporting a long-pressed item of type T to the implementer.
 */
package com.lorrero.genflix.adapter.listener;

public interface OnLongClickObject<T> {
    void onLongClicked(T object);
}
