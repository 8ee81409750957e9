/*
 * Generic callback reporting a tapped item whose type is the parameter Yudha.
 */
package com.lorrero.genflix.adapter.listener;

public interface StringCallBack<Yudha> {
    void onDataClicked(Yudha yudha);
}
