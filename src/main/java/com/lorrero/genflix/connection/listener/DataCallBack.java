/*
 * Generic listener receiving a list of Yudha items, an empty-result signal, or an error message.
 */
package com.lorrero.genflix.connection.listener;

import java.util.ArrayList;

public interface DataCallBack<Yudha> {
    void onRequestCallBack(ArrayList<Yudha> arrayList);
    void onDataIsEmpty();
    void onRequestError(String message);
}
